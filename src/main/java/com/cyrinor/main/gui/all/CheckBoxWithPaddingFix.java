package com.cyrinor.main.gui.all;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A CheckBox whose text starts after its box on every Android version, whatever left padding the
 * layout gives it.
 */
public class CheckBoxWithPaddingFix extends CheckBox {
	private static final String TAG = CheckBoxWithPaddingFix.class.getName();

	private Drawable mButton;

	public CheckBoxWithPaddingFix(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setButtonDrawable(Drawable d) {
		super.setButtonDrawable(d);
		mButton = d;
	}

	/**
	 * From 4.2 on the left padding includes the box; before, the text would be drawn over it.
	 */
	@Override
	public int getCompoundPaddingLeft() {
		int padding = super.getCompoundPaddingLeft();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && mButton != null) {
			padding += mButton.getIntrinsicWidth();
		}
		return padding;
	}
}
