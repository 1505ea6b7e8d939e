/*
 * Resolves every view of the balance screen layout from one root view, among them the scroll view,
 * the tachometer, the clock, the balance display, two flag views, a charge-only label and an image
 * view. The constructor looks each one up right away, so callers use the public fields directly
 * instead of repeating findViewById.
 */
package com.cyrinor.main.gui.balance.views;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.balance.custom.BalanceClockView;
import com.cyrinor.main.gui.balance.custom.BalanceFlexibleImageView;
import com.cyrinor.main.gui.balance.custom.BalanceView;
import com.cyrinor.main.gui.balance.custom.Tachometer;

public class BalanceFragmentViews {

	public View row;

	public ScrollView svBalanceMain;
	public LinearLayout llBalanceContainer;
	public LinearLayout llBalanceTacho;
	public Tachometer tacho;
	public BalanceClockView clock;
	public BalanceView balance;
	public FlagView flagNumber;
	public FlagView flagOperator;
	public TextView tvChargeOnly;

	public BalanceFlexibleImageView adImageView;

	public BalanceFragmentViews(View row) {
		this.row = row;
		initViewComponents();
	}

	/**
	 * Each cast assumes the layout holds a view of exactly that class under the id: a different
	 * class there throws ClassCastException, and an id missing from the layout leaves its field
	 * null.
	 */
	public void initViewComponents() {
		svBalanceMain = (ScrollView) row.findViewById(R.id.svBalanceMain);
		llBalanceContainer = (LinearLayout) row
				.findViewById(R.id.llBalanceContainer);
		llBalanceTacho = (LinearLayout) row.findViewById(R.id.llBalanceTacho);
		tacho = (Tachometer) row.findViewById(R.id.tacho);
		clock = (BalanceClockView) row.findViewById(R.id.clock);
		balance = (BalanceView) row.findViewById(R.id.balance);
		flagNumber = (FlagView) row.findViewById(R.id.flagNumber);
		flagOperator = (FlagView) row.findViewById(R.id.flagOperator);
		tvChargeOnly= (TextView)row.findViewById(R.id.tvChargeOnly);
		
		// The lookup id is adimage, which differs from the field name adImageView.
		adImageView=(BalanceFlexibleImageView)row.findViewById(R.id.adimage);

	}
}
