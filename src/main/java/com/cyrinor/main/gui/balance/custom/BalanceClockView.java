/*
 * Builds a clock-style balance row by inflating a layout and filling its digit container with one
 * BalanceClockDigitView per formatted character, then a currency view. setBalance stores the value
 * and rebuilds the whole row each time. The header text is set from a string key once inflation
 * finishes.
 */
package com.cyrinor.main.gui.balance.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.gui.balance.custom.views.BalanceViewViews;

import java.text.DecimalFormat;

public class BalanceClockView extends RelativeLayout {

	private BalanceViewViews views;
	private double mBalance;
	private StringUtil mStringUtil = StringUtil.getInstance();

	public BalanceClockView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (inflater != null) {
			View view = inflater.inflate(R.layout.custom_clock_balance, this);
			views = new BalanceViewViews(view);

		}

	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		views.tvHeader.setText(mStringUtil.getString("app_1_currentBalance"));
	}
	private void updateUI() {
		// Caps the value so the three-integer-digit pattern below never needs a fourth digit.
		if(mBalance > 999.99)
			mBalance = 999.99;
		
		// Clears the previous digits so repeated setBalance calls do not stack rows.
		views.llBalance.removeAllViews();

		// Example: 42.5 formats to "042.50". The leading '0' becomes a blank over a lit backdrop,
		// the separator gets no backdrop, and every other digit is shown over "8".
		DecimalFormat f = new DecimalFormat("000.00");
		String formatted = f.format(mBalance);
		
		for(int i=0; i<formatted.length(); i++) {
			String digitString = formatted.substring(i, i+1);
			BalanceClockDigitView bView = new BalanceClockDigitView(getContext());
			if(!Character.isDigit(digitString.charAt(0))) {
				bView.setTextWithNoBackgroundDigit(digitString);
			}
			else if(digitString.equals("0") && i==0) {
				// blank leading zero
				bView.setTextWithBackgroundDigit(" ");
			}
			else {
				bView.setTextWithBackgroundDigit(digitString);
			}
			views.llBalance.addView(bView);
		}
		BalanceClockDigitView currencyView = new BalanceClockDigitView(getContext());
		// The currency is read from the shared BalanceHelper response, prefixed by a space, and
		// drawn without a backdrop.
		currencyView.setTextWithNoBackgroundDigit(" " + BalanceHelper.balanceResponse.getCurrency());
		views.llBalance.addView(currencyView);
	}

	public double getBalance() {
		return mBalance;
	}

	public void setBalance(double balance) {
		mBalance = balance;

		updateUI();
	}
	

	public void setHeaderText(int resid) {
		views.tvHeader.setText(resid);
	}

	public void setHeaderText(String text) {
		views.tvHeader.setText(text);
	}

}
