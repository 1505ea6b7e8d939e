/*
 * Shows one character of a digital-clock balance as two stacked text views: a lit foreground digit
 * and, optionally, a backdrop of fully lit segments behind it. The constructor inflates the
 * layout, loads the monospaced font and looks up both views. Callers then use one of the two
 * setters, which store the text and style both views.
 */
package com.cyrinor.main.gui.balance.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrinor.main.R;

public class BalanceClockDigitView extends FrameLayout {
	private String mText;
	private Typeface myBalanceTypeface;
	public TextView tvDigit;
	public TextView tvDigitBackground;

	public View row;
	protected int mResource = R.layout.custom_balance_clock_digit;
	
	public BalanceClockDigitView(Context context) {
		super(context);
		init();
	}

	public void init() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			row = inflater.inflate(mResource, this);
		}
		
		myBalanceTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/digital-7 (mono).ttf");
		// Both views are looked up in the inflated row, so init must finish before either setter
		// is called.
		tvDigit= (TextView) row.findViewById(R.id.tvDigit);
		tvDigitBackground= (TextView) row.findViewById(R.id.tvDigitBackground);
	}
	
	public String getText() {
		return mText;
	}

	public void setTextWithBackgroundDigit(String text) {
		mText = text;
		tvDigitBackground.setTypeface(myBalanceTypeface);
		// an "8" lights every segment, giving the unlit-digit backdrop
		String backgroundText="";
		for(int i=0; i<text.length(); i++) {
			backgroundText+="8";
		}
		tvDigitBackground.setText(backgroundText);
		
		tvDigit.setTypeface(myBalanceTypeface);
		tvDigit.setText(mText);
	}
	
	public void setTextWithNoBackgroundDigit(String text) {
		mText = text;

		// The non-mono font is loaded again on each call. Clearing the background text means no
		// segment backdrop shows behind separators or currency text.
		tvDigitBackground.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/digital-7.ttf"));
		tvDigitBackground.setText("");
		
		tvDigit.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/digital-7.ttf"));
		tvDigit.setText(mText);
	}
}
