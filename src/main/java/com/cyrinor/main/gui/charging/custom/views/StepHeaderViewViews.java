/*
 * Looks up and holds the container, number label and caption label for each of the three steps,
 * searched from a given root view.
 */
package com.cyrinor.main.gui.charging.custom.views;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrinor.main.R;

public class StepHeaderViewViews {
	/**
	 * This root must already contain the inflated step-header layout. Any id that is not found
	 * leaves its field null.
	 */
	public View row;

	public RelativeLayout rlStep1, rlStep2, rlStep3;
	public TextView tvStep1, tvStep1Text;
	public TextView tvStep2, tvStep2Text;
	public TextView tvStep3, tvStep3Text;
	
	public StepHeaderViewViews(View row) {
		this.row = row;
		initViewComponents();
	}

	/**
	 * Initialize the views
	 */
	public void initViewComponents() {
		this.rlStep1 = (RelativeLayout)row.findViewById(R.id.rlStep1);
		this.tvStep1 = (TextView)row.findViewById(R.id.tvStep1);
		this.tvStep1Text = (TextView)row.findViewById(R.id.tvStep1Text);
		this.rlStep2 = (RelativeLayout)row.findViewById(R.id.rlStep2);
		this.tvStep2 = (TextView)row.findViewById(R.id.tvStep2);
		this.tvStep2Text = (TextView)row.findViewById(R.id.tvStep2Text);
		this.rlStep3 = (RelativeLayout)row.findViewById(R.id.rlStep3);
		this.tvStep3 = (TextView)row.findViewById(R.id.tvStep3);
		this.tvStep3Text = (TextView)row.findViewById(R.id.tvStep3Text);
	}
}
