/*
 * Digit view using the small layout; it sets mResource before init so init inflates it.
 */
package com.cyrinor.main.gui.balance.custom;

import android.content.Context;

import com.cyrinor.main.R;

public class SmallBalanceDigitView extends BalanceDigitViewBase {
	public SmallBalanceDigitView(Context context) {
		super(context);
		mResource = R.layout.custom_balance_digit_small;
		init();
	}

}
