package com.cyrinor.main.gui.start.views;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.start.DebugLoginActivity;

/**
 * Widget holder for DebugLoginActivity: SIM operator code and name, and the USSD result.
 */
public class DebugLoginActivityViews {
	public DebugLoginActivity activity;
	public FlagView flagSimOperator, flagSimOperatorName, flagUSSDResult;

	public DebugLoginActivityViews(DebugLoginActivity activity) {
		this.activity = activity;
		initViewComponents();
	}

	/**
	 * Called from the constructor, so create this only after the content view is set.
	 */
	public void initViewComponents() {
		flagSimOperator = (FlagView) activity.findViewById(R.id.flagSimOperator);
		flagSimOperatorName = (FlagView) activity.findViewById(R.id.flagSimOperatorName);
		flagUSSDResult = (FlagView) activity.findViewById(R.id.flagUSSDResult);
	}
}
