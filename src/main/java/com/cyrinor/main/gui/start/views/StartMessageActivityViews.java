package com.cyrinor.main.gui.start.views;

import android.widget.ImageView;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.start.StartMessageActivity;

/**
 * Widget holder for StartMessageActivity: the start image.
 */
public class StartMessageActivityViews {
	public StartMessageActivity activity;
	public ImageView imageStartMessage;

	public StartMessageActivityViews(StartMessageActivity activity) {
		this.activity = activity;
		initViewComponents();
	}

	/**
	 * Called from the constructor, so create this only after the content view is set.
	 */
	public void initViewComponents() {
		imageStartMessage = (ImageView) activity.findViewById(R.id.imageStartMessage);
	}
}
