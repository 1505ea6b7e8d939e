/*
 * A three-step header bar that inflates its own layout and gets its children through
 * StepHeaderViewViews. It labels the steps with localized captions and highlights one step.
 * setCurrentStep stores the step number and restyles all three steps at once. refreshText
 * reapplies the captions after the strings change.
 */
package com.cyrinor.main.gui.charging.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.gui.charging.custom.views.StepHeaderViewViews;

public class StepHeaderView extends RelativeLayout {
	// Objects
	private StepHeaderViewViews views;
	private StringUtil mStringUtil;

	// States / Types
	private static final int SELECTED = 0, UNSELECTED = 1;
	private int[] mBGResources = new int[] {
		R.drawable.head_nav_active_total_android, // Selected
		R.drawable.head_nav_passive_android // Not selected
	};

	// Values
	private int mCurrentStep;
	
	public StepHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Get view
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the children directly. That has to happen before
		// StepHeaderViewViews searches this view for them.
		inflater.inflate(R.layout.custom_step_header, this);

		// Initialize
		mStringUtil = StringUtil.getInstance();
		views = new StepHeaderViewViews(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		views.tvStep1Text.setText(mStringUtil.getString("app_2_tabAmount"));
		views.tvStep2Text.setText(mStringUtil.getString("app_2_tabPaymentMethod"));
		views.tvStep3Text.setText(mStringUtil.getString("app_2_tabTopUp"));
	}

	/**
	 * Mark the current step header
	 */
	private void setValues() {
		// Only the matching step is highlighted. For example, step 2 turns step 2 black on the
		// active background and leaves steps 1 and 3 orange. Any value outside 1 to 3 leaves all
		// three unselected.
		setCurrentItem(views.rlStep1, views.tvStep1, mCurrentStep == 1);
		setCurrentItem(views.rlStep2, views.tvStep2, mCurrentStep == 2);
		setCurrentItem(views.rlStep3, views.tvStep3, mCurrentStep == 3);
	}

	private void setCurrentItem(RelativeLayout rl, TextView tv, boolean isCurrentState) {
		if (isCurrentState) {
			tv.setTextColor(Color.BLACK);
			rl.setBackgroundResource(mBGResources[SELECTED]);
		} else {
			tv.setTextColor(getContext().getResources().getColor(R.color.CYRINOR_ORANGE));
			rl.setBackgroundResource(mBGResources[UNSELECTED]);
		}
	}

	public int getCurrentStep() {
		return mCurrentStep;
	}

	public void setCurrentStep(int currentStep) {
		this.mCurrentStep = currentStep;
		setValues();
	}
	
	public void refreshText() {
		views.tvStep1Text.setText(mStringUtil.getString("app_2_tabAmount"));
		views.tvStep2Text.setText(mStringUtil.getString("app_2_tabPaymentMethod"));
		views.tvStep3Text.setText(mStringUtil.getString("app_2_tabTopUp"));
	}
}
