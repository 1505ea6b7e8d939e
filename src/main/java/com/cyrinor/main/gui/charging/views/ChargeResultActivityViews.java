/*
 * Holds the views of the charge-result screen, looked up from ChargeResultActivity when this
 * object is created. They cover the header, balance display, tip text and finish and app-store
 * buttons, plus a voucher section with a PIN flag, copy and cash-in buttons and voucher info. The
 * activity must have set its content view first.
 */
package com.cyrinor.main.gui.charging.views;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.balance.custom.BalanceView;
import com.cyrinor.main.gui.charging.ChargeResultActivity;
import com.cyrinor.main.gui.charging.custom.StepHeaderView;

public class ChargeResultActivityViews {
	/**
	 * This is public, so callers can reach the owning activity through this holder.
	 */
	public ChargeResultActivity activity;

	public LinearLayout llMain;
	public StepHeaderView stepHeader;
	public ScrollView scroller;
	public TextView tvResultHeader;
	public BalanceView balance;
	public TextView tvDynamicTip;
	public Button btAppStore, btFinish;

	// Voucher
	public RelativeLayout rlResultVoucher;
	public FlagView flagPin;
	public Button btCopy, btCashIn;
	public TextView tvInfoVoucher;

	public ChargeResultActivityViews(ChargeResultActivity activity) {
		this.activity = activity;
		initViewComponents();
	}

	/**
	 * This is public, so the lookups can be repeated, for example after the content view is
	 * replaced.
	 */
	public void initViewComponents() {
		this.llMain = (LinearLayout)activity.findViewById(R.id.llMain);
		this.stepHeader = (StepHeaderView)activity.findViewById(R.id.stepHeader);
		this.scroller = (ScrollView)activity.findViewById(R.id.scroller);
		this.tvResultHeader = (TextView)activity.findViewById(R.id.tvResultHeader);
		this.balance = (BalanceView)activity.findViewById(R.id.balance);
		this.tvDynamicTip = (TextView)activity.findViewById(R.id.tvDynamicTip);
		this.btAppStore = (Button)activity.findViewById(R.id.btAppStore);
		this.btFinish = (Button)activity.findViewById(R.id.btFinish);

		// Voucher
		this.rlResultVoucher = (RelativeLayout)activity.findViewById(R.id.rlResult);
		this.flagPin = (FlagView)activity.findViewById(R.id.flagPin);
		this.btCopy = (Button)activity.findViewById(R.id.btCopy);
		this.btCashIn = (Button)activity.findViewById(R.id.btCashIn);
		this.tvInfoVoucher = (TextView)activity.findViewById(R.id.tvInfoVoucher);
	}
}
