package com.cyrinor.main.gui.more.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A menu tile: its children (icon and label, from the layout) stacked and centred, as high as it
 * is wide. The label is the first TextView child.
 */
public class SquareLayout extends LinearLayout {
	private static final String TAG = SquareLayout.class.getName();

	private TextView mLabel;

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount() && mLabel == null; i++) {
			if (getChildAt(i) instanceof TextView) {
				mLabel = (TextView) getChildAt(i);
			}
		}
	}

	public void setText(String text) {
		mLabel.setText(text);
	}

	/**
	 * Measures the width as usual, then makes the height the same.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int size = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		super.onMeasure(size, size);
	}
}
