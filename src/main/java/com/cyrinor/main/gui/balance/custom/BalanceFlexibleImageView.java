package com.cyrinor.main.gui.balance.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The ad banner of the balance tab: as wide as it is allowed to be, with a height that keeps the
 * image's aspect ratio.
 */
public class BalanceFlexibleImageView extends ImageView {
	private static final String TAG = BalanceFlexibleImageView.class.getName();

	public BalanceFlexibleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable image = getDrawable();
		if (image == null || image.getIntrinsicWidth() <= 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = width * image.getIntrinsicHeight() / image.getIntrinsicWidth();
		setMeasuredDimension(width, height);
	}
}
