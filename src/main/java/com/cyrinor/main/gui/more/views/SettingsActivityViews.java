/*
 * Finds all views of the settings screen in one pass when constructed: header texts, a radio group
 * with three choices and matching images, a data-deletion block, a PIN block and a second pair of
 * radio buttons with their info text. The fields are public and are filled only once, so the
 * activity's content view must be set before this object is created.
 */
package com.cyrinor.main.gui.more.views;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.more.SettingsActivity;

public class SettingsActivityViews{

	public SettingsActivity activity;
	public ScrollView svSettingsMain;
	public TextView tvHeader,tvBalanceHeader,tvDeleteData,tvDeleteDataText,tvPin,tvPiwikInfo;
	public LinearLayout llImages;
	public ImageView ivVarA,ivVarB,ivVarC;
	/**
	 * Group that holds radioA, radioB and radioC.
	 */
	public RadioGroup rgBalanceType;
	public RadioButton radioA,radioB,radioC,radioPiwik0,radioPiwik1;
	public Button btDeleteData,btPin;

	public SettingsActivityViews(SettingsActivity activity) {
		this.activity = activity; 
		initViewComponents();
	}
	
	public void initViewComponents() {
		// Each lookup returns null when the id is absent from the current layout, and the cast
		// then passes silently.
		svSettingsMain = (ScrollView) activity.findViewById(R.id.svSettingsMain);
		tvHeader = (TextView) activity.findViewById(R.id.tvHeader);
		tvBalanceHeader = (TextView) activity.findViewById(R.id.tvBalanceHeader);
		llImages = (LinearLayout) activity.findViewById(R.id.llImages);
		rgBalanceType = (RadioGroup) activity.findViewById(R.id.rgBalanceType);
		radioA = (RadioButton) activity.findViewById(R.id.radioA);
		radioB = (RadioButton) activity.findViewById(R.id.radioB);
		radioC = (RadioButton) activity.findViewById(R.id.radioC);
		
		tvDeleteData= (TextView) activity.findViewById(R.id.tvDeleteData);
		tvDeleteDataText= (TextView) activity.findViewById(R.id.tvDeleteDataText);
		btDeleteData= (Button) activity.findViewById(R.id.btDeleteData);
		
		tvPin= (TextView) activity.findViewById(R.id.tvPin);
		btPin= (Button) activity.findViewById(R.id.btPin);
		
		// Layout ids with underscores map onto the camel-case fields, ivVar_a to ivVarA and so on.
		ivVarA = (ImageView) activity.findViewById(R.id.ivVar_a);
		ivVarB = (ImageView) activity.findViewById(R.id.ivVar_b);
		ivVarC = (ImageView) activity.findViewById(R.id.ivVar_c);
		
		tvPiwikInfo = (TextView) activity.findViewById(R.id.tvPiwikInfo);
		// These fields take the generic ids radio0 and radio1, which sit outside rgBalanceType's
		// three.
		radioPiwik0 = (RadioButton) activity.findViewById(R.id.radio0);
		radioPiwik1 = (RadioButton) activity.findViewById(R.id.radio1);
	}
}
