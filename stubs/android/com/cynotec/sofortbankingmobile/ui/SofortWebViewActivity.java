/*
 * STAND-IN for the Sofort banking payment library's SofortWebViewActivity (a billing service that
 * cannot be had here). It only shows the payment URL it was started with; no payment happens, so
 * leaving it always answers "not paid": RESULT_NOT_PAID, neither RESULT_OK nor RESULT_CANCELED.
 */
package com.cynotec.sofortbankingmobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SofortWebViewActivity extends Activity {
	private static final String TAG = SofortWebViewActivity.class.getName();

	/** Intent extra: the payment page to open. */
	public static final String PAYMENT_URL = "PAYMENT_URL";

	/** Result when the user leaves without paying. */
	private static final int RESULT_NOT_PAID = RESULT_FIRST_USER;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String url = getIntent().getStringExtra(PAYMENT_URL);
		Log.i(TAG, "payment page (not opened, stand-in): " + url);
		// Any way out, Back included, reports the payment as not completed.
		setResult(RESULT_NOT_PAID);

		TextView text = new TextView(this);
		text.setText("Payment page:\n" + url);
		Button close = new Button(this);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(text);
		layout.addView(close);
		setContentView(layout);
	}
}
