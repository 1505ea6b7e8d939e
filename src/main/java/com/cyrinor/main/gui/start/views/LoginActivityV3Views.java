package com.cyrinor.main.gui.start.views;

import android.widget.Button;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.start.LoginActivityV3;

/**
 * Widget holder for LoginActivityV3: welcome texts, the two number fields, the operator field and
 * the show-balance button.
 */
public class LoginActivityV3Views {
	public LoginActivityV3 activity;
	public TextView tvWelcome, tvHeader;
	public FlagView flagNumber, flagNumber2, flagOperator;
	public Button btShowBalance;

	public LoginActivityV3Views(LoginActivityV3 activity) {
		this.activity = activity;
		initViewComponents();
	}

	/**
	 * Called from the constructor, so create this only after the content view is set.
	 */
	public void initViewComponents() {
		tvWelcome = (TextView) activity.findViewById(R.id.tvWelcome);
		tvHeader = (TextView) activity.findViewById(R.id.tvHeader);
		flagNumber = (FlagView) activity.findViewById(R.id.flagNumber);
		flagNumber2 = (FlagView) activity.findViewById(R.id.flagNumber2);
		flagOperator = (FlagView) activity.findViewById(R.id.flagOperator);
		btShowBalance = (Button) activity.findViewById(R.id.btShowBalance);
	}
}
