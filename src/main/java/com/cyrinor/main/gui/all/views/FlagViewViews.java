/*
 * Holds direct references to the child views of one flag row layout. They are looked up once in
 * the constructor, so callers reach them through public fields instead of repeating findViewById
 * calls.
 */
package com.cyrinor.main.gui.all.views;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrinor.main.R;

public class FlagViewViews {
	public View row;
	public FrameLayout flFlagMain;
	public TextView tvText;
	public RelativeLayout rlFlagContent;
	public EditText etText;
	public ImageView ivFlagImage;
	public TextView tvHeaderText;
	
	public FlagViewViews(View view) {
		row = view;
		initViewComponents();
	}
	
	/**
	 * Public, so callers may run it again after the row's children change. Any id missing from the
	 * row leaves its field null.
	 */
	public void initViewComponents() {
		flFlagMain = (FrameLayout) row.findViewById(R.id.flFlagMain);
		tvText = (TextView) row.findViewById(R.id.tvText);
		rlFlagContent = (RelativeLayout) row.findViewById(R.id.rlFlagContent);
		etText = (EditText) row.findViewById(R.id.etText);
		ivFlagImage = (ImageView) row.findViewById(R.id.ivFlagImage);
		tvHeaderText = (TextView) row.findViewById(R.id.tvHeaderText);
	}
}
