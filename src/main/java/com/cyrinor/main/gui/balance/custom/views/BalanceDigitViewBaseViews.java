/*
 * Looks up the digit TextView inside a given row view once at construction, so callers reach it
 * through the tvDigit field.
 */
package com.cyrinor.main.gui.balance.custom.views;

import android.view.View;
import android.widget.TextView;

import com.cyrinor.main.R;

public class BalanceDigitViewBaseViews {

	public View row;
	public TextView tvDigit;

	public BalanceDigitViewBaseViews(View row) {
		this.row = row;
		initViewComponents();
	}

	public void initViewComponents() {
		tvDigit = (TextView) row.findViewById(R.id.tvDigit);
	}

}
