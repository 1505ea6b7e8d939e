/*
 * Shows the balance as a row of big digit views sized to the screen width. A small currency view
 * comes first. setBalance caps the value, formats it, and rebuilds the row. Each digit's height
 * keeps the aspect ratio of a clock-field drawable. The header is set from a string key after
 * inflation. The stored BalanceResponse is only kept and returned.
 */
package com.cyrinor.main.gui.balance.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.balance.BalanceResponse;
import com.cyrinor.main.gui.balance.custom.views.BalanceViewViews;

import java.text.DecimalFormat;

public class BalanceView extends RelativeLayout {
	private static final String TAG = BalanceView.class.getName();

	private BalanceViewViews views;
	private double mBalance;
	private BalanceResponse balanceResponse;
	private StringUtil mStringUtil;
	
	public BalanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MyLog.d(TAG, "constructor");
		
		mStringUtil = StringUtil.getInstance();
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			View view = inflater.inflate(R.layout.custom_balance, this);
			views = new BalanceViewViews(view);

		}

	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		MyLog.d(TAG, "onFinishInfalte");
		views.tvHeader.setText(mStringUtil.getString("app_1_currentBalance"));
	}
	private void updateUI() {
		if(mBalance > 999.99)
			mBalance = 999.99;
		
		views.llBalance.removeAllViews();
		MyLog.d(TAG, "balance view count: " + views.llBalance.getChildCount());

		// Example: 7.5 formats to "07.50" (5 characters), and the cap of 999.99 gives "999.99" (6
		// characters).
		DecimalFormat f = new DecimalFormat("00.00");
		String formatted = f.format(mBalance);

		BalanceDigitViewBase currencyView = new SmallBalanceDigitView(getContext());
		currencyView.setText(BalanceHelper.getBalanceCurrency());
		views.llBalance.addView(currencyView);
		
		// INVISIBLE still keeps the view's layout space, so the currency slot takes room without
		// being drawn.
		currencyView.setVisibility(View.INVISIBLE);
		
		WindowManager wm = (WindowManager) MyApplication.getStaticContext().getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		width-=(width*0.1); // leave 10% of the screen width for margins

		// size each digit from the screen width, keeping the digit bitmap's aspect ratio
		int digitWidth = width / formatted.length();
		float percent=(100f/getBitmap().getWidth()*digitWidth);
		
		// The cast truncates percent to a whole number before scaling the height. Example: a
		// 100×150 bitmap with 194 px digits gives percent 194 and height 194 * 150 / 100 = 291.
		int digitHeight = (int) percent * getBitmap().getHeight()/100;
		
		for (int i = 0; i < formatted.length(); i++) {
			BalanceDigitViewBase bView = new BigBalanceDigitView(getContext());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(digitWidth, digitHeight);
			bView.setLayoutParams(lp);
			bView.invalidate();
			bView.setText(formatted.substring(i, i+1));
			// Below 10 the leading zero is blanked, so "07.50" reads as " 7.50".
			if(i==0 && mBalance<10)
				bView.setText("");
			views.llBalance.addView(bView);

		}
	}

	public double getBalance() {
		return mBalance;
	}

	public void setBalance(double balance) {
		mBalance = balance;

		updateUI();
	}

	public void setBalanceResponse(BalanceResponse balanceResponse) {
		this.balanceResponse = balanceResponse;
	}

	public BalanceResponse getBalanceResponse() {
		return this.balanceResponse;
	}
	public void setHeaderText(int resid) {
		views.tvHeader.setText(resid);
	}

	public void setHeaderText(String text) {
		views.tvHeader.setText(text);
	}
	private Bitmap getBitmap() {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Decodes at the default 160 dpi target, so the ratio uses sizes that do not depend on the
		// device density. Each call decodes the drawable again.
		o.inTargetDensity = DisplayMetrics.DENSITY_DEFAULT;
		Bitmap bmp = BitmapFactory.decodeResource(MyApplication.getStaticContext().getResources(), R.drawable.clock_field_android, o);
		return bmp;
	}
}
