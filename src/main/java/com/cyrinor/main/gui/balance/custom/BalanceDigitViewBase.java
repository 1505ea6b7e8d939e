/*
 * Base for single-character balance views: init inflates the layout named by mResource, wraps it
 * in a views holder and loads the balance font. setText stores the text and applies the font and
 * text to the digit view. The constructors do not call init, so subclasses must set mResource
 * first and then call init themselves.
 */
package com.cyrinor.main.gui.balance.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrinor.main.gui.balance.custom.views.BalanceDigitViewBaseViews;

public class BalanceDigitViewBase extends FrameLayout {
	private String mText;
	private Typeface myBalanceTypeface;
	private BalanceDigitViewBaseViews views;

	/**
	 * Assigned by subclasses before init; init inflates whatever it holds.
	 */
	protected int mResource;
	
	public BalanceDigitViewBase(Context context) {
		super(context);
	}
	
	public BalanceDigitViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		myBalanceTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/balance.ttf");
		if (inflater != null) {
			View view = inflater.inflate(mResource, this);
			views = new BalanceDigitViewBaseViews(view);
		}
	}

	private void updateUI() {
		// views is assigned only when init inflates successfully, so setText works only after
		// that.
		views.tvDigit.setTypeface(myBalanceTypeface);
		views.tvDigit.setText(mText);
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
		updateUI();
	}
	

}
