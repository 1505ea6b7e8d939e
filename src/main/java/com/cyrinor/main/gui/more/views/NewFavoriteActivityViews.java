/*
 * Finds the info text, four FlagView inputs and the two save buttons of the new-favorite layout by
 * id. It keeps no reference to the activity after these lookups, and any id that is missing from
 * the layout leaves its field null.
 */
package com.cyrinor.main.gui.more.views;

import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyrinor.main.R;
import com.cyrinor.main.gui.all.FlagView;

public class NewFavoriteActivityViews  {
	
	public TextView tvInfoOtherNumber;
	public FlagView fvName,fvMsisdn,fvMsisdnCheck,fvProvider;
	public Button btnSave,btnSaveAndCharge;

	
	/**
	 * Takes any SherlockFragmentActivity whose content view holds these ids, not only one
	 * particular screen.
	 */
	public NewFavoriteActivityViews(SherlockFragmentActivity activity) {

		tvInfoOtherNumber=(TextView) activity.findViewById(R.id.tvInfoOtherNumber);
		fvName = (FlagView) activity.findViewById(R.id.fvName);
		fvMsisdn = (FlagView) activity.findViewById(R.id.fvMsisdn);
		fvMsisdnCheck = (FlagView) activity.findViewById(R.id.fvMsisdnCheck);
		fvProvider = (FlagView) activity.findViewById(R.id.fvProvider);
		btnSave = (Button) activity.findViewById(R.id.btnSave);
		btnSaveAndCharge = (Button) activity.findViewById(R.id.btnSaveAndCharge);
		
	}

}
