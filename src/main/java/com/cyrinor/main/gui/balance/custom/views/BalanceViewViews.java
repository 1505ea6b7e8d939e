/*
 * Holds the container, header and balance-list views found inside one row view; the constructor
 * resolves all three right away, so callers read them as public fields without further lookups.
 */
package com.cyrinor.main.gui.balance.custom.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrinor.main.R;

public class BalanceViewViews {
	public View row;
	public RelativeLayout llBalanceContainer;
	public TextView tvHeader;
	public LinearLayout llBalance;

	public BalanceViewViews(View row) {
		this.row = row;
		initViewComponents();
	}

	public void initViewComponents() {
		llBalanceContainer = (RelativeLayout) row
				.findViewById(R.id.llBalanceContainer);
		tvHeader = (TextView) row.findViewById(R.id.tvHeader);
		llBalance = (LinearLayout) row.findViewById(R.id.llBalance);

	}
}
