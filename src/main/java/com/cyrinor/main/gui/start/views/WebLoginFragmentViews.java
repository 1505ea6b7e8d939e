/*
 * Holds the widgets of WebLoginFragment. Unlike the activity holders, it looks them up in the
 * constructor from a root view it is given, not from an activity. It must therefore be created
 * after the fragment's layout is inflated, with that inflated root.
 */
package com.cyrinor.main.gui.start.views;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrinor.main.R;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.start.WebLoginFragment;

/**
 * Widget holder for WebLoginFragment, looked up once from the fragment's root view.
 */
public class WebLoginFragmentViews {
	public WebLoginFragment fragment;
	public Button btGotoWebPage, btWebLogin, btCharge;
	public FlagView flagPassword, flagUsername, flagNumber;
	public TextView tvHeader, tvNoData, tvErrorText, tvNotSupported;
	public View llFlags, llUserData;

	/**
	 * Any id missing from the root's layout leaves its field null, since findViewById returns
	 * null.
	 */
	public WebLoginFragmentViews(WebLoginFragment fragment, View root) {
		this.fragment = fragment;
		btGotoWebPage = (Button) root.findViewById(R.id.btGotoWebPage);
		btWebLogin = (Button) root.findViewById(R.id.btWebLogin);
		btCharge = (Button) root.findViewById(R.id.btCharge);
		flagPassword = (FlagView) root.findViewById(R.id.flagPassword);
		flagUsername = (FlagView) root.findViewById(R.id.flagUsername);
		flagNumber = (FlagView) root.findViewById(R.id.flagNumber);
		tvHeader = (TextView) root.findViewById(R.id.tvHeader);
		tvNoData = (TextView) root.findViewById(R.id.tvNoData);
		tvErrorText = (TextView) root.findViewById(R.id.tvErrorText);
		tvNotSupported = (TextView) root.findViewById(R.id.tvNotSupported);
		// These two containers stay plain Views, because callers only need View methods such as
		// visibility on them.
		llFlags = root.findViewById(R.id.llFlags);
		llUserData = root.findViewById(R.id.llUserData);
	}
}
