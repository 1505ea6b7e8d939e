/*
 * Shows a list of PaymentType entries in an AdapterView as cells, each with a logo loaded from a
 * URL built from the payment-type code and a localized service-fee line. The list starts out
 * empty. setData puts the caller's list in its place, and clear empties whichever list is current.
 * Both then call notifyDataSetChanged so the host view redraws.
 */
package com.cyrinor.main.gui.charging.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.backend.images.ImageUtils;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.data.PaySession;
import com.cyrinor.main.classes.image.ImageLoader;
import com.cyrinor.main.classes.util.UtilsTextFormat;
import com.cyrinor.main.entities.backend.payment.PaymentType;

import java.util.ArrayList;
import java.util.List;

public class PaymentOptionsAdapter extends BaseAdapter {
	private static final String TAG = PaymentOptionsAdapter.class.getName();
	private Context mContext;
	private List<PaymentType> mDataset;
	private StringUtil mStringUtils;
	private PaySession mPaySession;
	private ImageUtils mImageUtils;

	public PaymentOptionsAdapter(Context context) {
		mContext = context;
		mImageUtils = ImageUtils.getInstance();
		mStringUtils = StringUtil.getInstance();
		mPaySession = PaySession.getInstance();
		mDataset = new ArrayList<PaymentType>();
	}

	public void setData(List<PaymentType> data) {
		// Only the reference is stored, so a later clear() empties the caller's own list object.
		this.mDataset = data;
		notifyDataSetChanged();
	}

	public void clear() {
		this.mDataset.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataset.size();
	}

	@Override
	public PaymentType getItem(int position) {
		return mDataset.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows can be told apart only by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// convertView is not reused: each call inflates a fresh cell, so nothing from an earlier
		// row carries over.
		final PaymentType item = mDataset.get(position);

		// Inflate views
		View v = View.inflate(mContext, R.layout.adapter_payment_option, null);
		final ImageView image = (ImageView)v.findViewById(R.id.ivOption);
		String imageUrl = mImageUtils.getPaymentTypeUrl(item.getCode());
		ImageLoader.loadImage(image, imageUrl);

		final TextView tvFee = (TextView)v.findViewById(R.id.tvFee);
		// The label is the localized fee caption, then ": ", then whatever calculateServiceFee
		// returns for this entry's fixed fee, percentage, VAT and fee limit.
		tvFee.setText(mStringUtils.getString("app_2.4_servicefees") + ": " + UtilsTextFormat.calculateServiceFee(item.getFeeFixAmount(), item.getFeePercentage(), item.getVat(), item.getFeeLimit()));

		return v;
	}
}
