/*
 * Digit view using the big layout; it sets mResource before init so init inflates it.
 */
package com.cyrinor.main.gui.balance.custom;

import android.content.Context;

import com.cyrinor.main.R;

public class BigBalanceDigitView extends BalanceDigitViewBase {
	public BigBalanceDigitView(Context context) {
		super(context);
		mResource = R.layout.custom_balance_digit_big;
		init();
	}

}
