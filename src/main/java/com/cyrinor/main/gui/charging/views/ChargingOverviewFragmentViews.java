/*
 * Holds the views of the charging-overview fragment, searched under the fragment's root view. They
 * cover the step header, balance and info texts, the product grid and a separate no-data group.
 */
package com.cyrinor.main.gui.charging.views;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.charging.custom.StepHeaderView;

public class ChargingOverviewFragmentViews {
	/**
	 * This must be the inflated fragment layout, because every lookup searches only below it.
	 */
	public View row;

	public StepHeaderView stepHeader;
	public TextView tvInfoTopUp, tvCurrentBalance, tvAddBalance, tvInfoVoucher;
	public GridView gvProducts;

	// No list data
	public LinearLayout llNoListData;
	public TextView tvNoListData;
	public Button btnGift;
	
	public ChargingOverviewFragmentViews(View row) {
		this.row = row;
		initViewComponents();
	}

	/**
	 * Initialize the views
	 */
	public void initViewComponents() {
		this.stepHeader = (StepHeaderView)row.findViewById(R.id.stepHeader);
		this.tvInfoTopUp = (TextView)row.findViewById(R.id.tvInfoTopUp);
		this.tvCurrentBalance = (TextView)row.findViewById(R.id.tvCurrentBalance);
		this.tvAddBalance = (TextView)row.findViewById(R.id.tvAddBalance);
		this.tvInfoVoucher = (TextView)row.findViewById(R.id.tvInfoVoucher);
		this.gvProducts = (GridView)row.findViewById(R.id.gvProducts);
		this.llNoListData = (LinearLayout)row.findViewById(R.id.llNoListData);
		this.tvNoListData = (TextView)row.findViewById(R.id.tvNoListData);
		this.btnGift = (Button)row.findViewById(R.id.btnGift);
	}
}
