/*
 * Looks up the views of the address-verification screen from its activity: the step header, the
 * PayPal header and info texts, the four input flags and the next button. It must be created after
 * the activity's content view is set, or the lookups return null.
 */
package com.cyrinor.main.gui.charging.views;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.charging.custom.StepHeaderView;

public class AddressVerificationViews {
	/**
	 * This is kept only for the lookups in initValue.
	 */
	private Activity activity;

	public StepHeaderView stepHeader;
	public TextView tvInfoPayPalSubmit;
	public TextView tvPayPalHeader;

	public FlagView flagAddress, flagCity, flagPostalCode, flagEmail;

	public Button btNext;

	public AddressVerificationViews(Activity activity) {
		this.activity = activity;
		initValue();
	}

	private void initValue() {
		stepHeader = (StepHeaderView)activity.findViewById(R.id.stepHeader);
		tvInfoPayPalSubmit = (TextView) activity.findViewById(R.id.tvInfoPayPalSubmit);
		tvPayPalHeader = (TextView) activity.findViewById(R.id.tvPayPalHeader);
		// The order of these lookups does not matter, but each cast must match the view type the
		// layout declares, or it throws ClassCastException.
		flagAddress = (FlagView) activity.findViewById(R.id.flagAddress);
		flagCity = (FlagView) activity.findViewById(R.id.flagCity);
		flagEmail = (FlagView)activity.findViewById(R.id.flagEmail);
		flagPostalCode = (FlagView) activity.findViewById(R.id.flagPostalCode);
		btNext = (Button)activity.findViewById(R.id.btNext);
	}
}
