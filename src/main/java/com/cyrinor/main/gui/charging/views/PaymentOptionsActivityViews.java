/*
 * Holds the step header, balance and info texts and the grid of payment options for
 * PaymentOptionsActivity. They are looked up when this object is created, so the activity must
 * have set its content view first.
 */
package com.cyrinor.main.gui.charging.views;

import android.widget.GridView;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.charging.PaymentOptionsActivity;
import com.cyrinor.main.gui.charging.custom.StepHeaderView;

public class PaymentOptionsActivityViews {
	public PaymentOptionsActivity activity;
	
	public StepHeaderView stepHeader;
	public TextView tvInfoTopUp, tvCurrentBalance, tvPaymentOption;
	/**
	 * This grid is the view that a payment-option adapter would fill with cells.
	 */
	public GridView gridOptions;

	public PaymentOptionsActivityViews(PaymentOptionsActivity activity) {
		this.activity = activity;
		initViewComponents();
	}

	/**
	 * Initialize the views
	 */
	public void initViewComponents() {
		this.stepHeader = (StepHeaderView)activity.findViewById(R.id.stepHeader);
		this.tvInfoTopUp = (TextView)activity.findViewById(R.id.tvInfoTopUp);
		this.tvCurrentBalance = (TextView)activity.findViewById(R.id.tvCurrentBalance);
		this.tvPaymentOption = (TextView)activity.findViewById(R.id.tvPaymentOption);
		this.gridOptions = (GridView)activity.findViewById(R.id.gridOptions);
	}
}
