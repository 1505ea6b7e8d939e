/*
 * Holds the server's reply to an order request: identifiers, status, a payment URL and POST
 * parameters that arrive as a JSON object string. getParsedPostParams turns that JSON into a
 * single string of key=value pairs joined by ampersands.
 */
package com.cyrinor.main.entities.backend.order;

import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.backend.BaseEntity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResponse extends BaseEntity {
	
	private static final String TAG = OrderResponse.class.getName();

	private String mOrderId;
	private String mTransactionId;
	private OrderStatus mOrderStatus;
	private String mPaymentUrl;
	private String mPostParams;

	public String getOrderId() {
		return mOrderId;
	}

	public void setOrderId(String OrderId) {
		this.mOrderId = OrderId;
	}

	public String getTransactionId() {
		return mTransactionId;
	}

	public void setTransactionId(String TransactionId) {
		this.mTransactionId = TransactionId;
	}

	public OrderStatus getOrderStatus() {
		return mOrderStatus;
	}

	public void setOrderStatus(OrderStatus OrderStatus) {
		this.mOrderStatus = OrderStatus;
	}

	public String getPaymentUrl() {
		return mPaymentUrl;
	}

	public void setPaymentUrl(String PaymentUrl) {
		this.mPaymentUrl = PaymentUrl;
	}
	
	public String getPostParams() {
		return mPostParams;
	}

	public void setPostParams(String PostParams) {
		this.mPostParams = PostParams;
	}

	/**
	 * Returns null when mPostParams is not valid JSON, because rc is assigned only after the whole
	 * object has been walked, so a partly built string is never returned.
	 */
	public String getParsedPostParams() {
		String rc = null;

		StringBuilder sb = new StringBuilder();
		
		try {
			JSONObject jsonObj = new JSONObject(mPostParams);

			Iterator<String> it = jsonObj.keys();

			boolean firstLoop = true;

			while (it.hasNext()) {
				// The flag puts an ampersand between pairs but not before the first;
				// {"a":"1","b":2} becomes a=1&b=2, in whatever order the JSONObject key iterator
				// yields.
				if (firstLoop) {
					firstLoop = false;
				} else {
					sb.append("&");
				}
				
				String key = it.next();
				sb.append(key);
				sb.append("=");
				sb.append(jsonObj.get(key));
			}
			
			rc = sb.toString();

			MyLog.d(TAG, "parsed post params: " + rc);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return rc;
	}
}
