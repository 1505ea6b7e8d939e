/*
 * Gathers the views of the "more" screen from its activity: six tiles and the version area with
 * its three text fields. The constructor performs every lookup at once, so it must run after the
 * activity has set its content view, or each field stays null.
 */
package com.cyrinor.main.gui.more.views;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.more.MoreActivity;

public class MoreActivityViews {

	public MoreActivity activity;
	/**
	 * SquareLayout is used without an import, so it is a class of this same views package.
	 */
	public SquareLayout btHistory,btSettings,btFAQ,btAGB,btData,btImpressum;
	public LinearLayout llVersions;
	public TextView tvVersionNumber,tvVersionNumberCore,tvInstallation;

	public MoreActivityViews(MoreActivity activity) {
		this.activity = activity;
		initViewComponents();
	}

	public void initViewComponents() {
		btHistory = (SquareLayout) activity.findViewById(R.id.btHistory);
		btSettings= (SquareLayout) activity.findViewById(R.id.btSettings);
		btFAQ = (SquareLayout) activity.findViewById(R.id.btFAQ);
		btAGB = (SquareLayout) activity.findViewById(R.id.btAGB);
		btData = (SquareLayout) activity.findViewById(R.id.btData);
		btImpressum= (SquareLayout) activity.findViewById(R.id.btImpressum);
		
		llVersions = (LinearLayout) activity.findViewById(R.id.llVersions);
		tvVersionNumber= (TextView) activity.findViewById(R.id.tvVersionNumber);
		tvVersionNumberCore= (TextView) activity.findViewById(R.id.tvVersionNumberCore);
		tvInstallation= (TextView) activity.findViewById(R.id.tvInstallation);
	}
	
}
