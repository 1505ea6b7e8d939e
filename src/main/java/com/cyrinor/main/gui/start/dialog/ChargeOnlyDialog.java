/*
 * Builds a non-cancelable alert from localized strings; both buttons dismiss it and switch the
 * host's action bar to navigation item 1.
 */
package com.cyrinor.main.gui.start.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.gui.start.TabHostActivity;

public class ChargeOnlyDialog extends DialogFragment {

	public static ChargeOnlyDialog newInstance() {
		ChargeOnlyDialog frag = new ChargeOnlyDialog();
		Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = StringUtil.getInstance().getString("app_1.1_OGA_providernotsupported_title");
		String text = StringUtil.getInstance().getString("app_1.1_OGA_providernotsupported_text");
		String buttonTextOk = StringUtil.getInstance().getString("app_1.1_OGA_button_skip");
		String buttonTextNotShowAgain = StringUtil.getInstance().getString("app_1.1_OGA_button_not_show");

		// With setCancelable(false), back presses and outside taps cannot close it, so the user
		// has to pick one of the two buttons.
		return new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(title).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).setMessage(text)
				.setPositiveButton(buttonTextOk, new DialogInterface.OnClickListener() {
					// The host activity must be a TabHostActivity, or the casts in both handlers
					// fail.
					public void onClick(DialogInterface dialog, int whichButton) {
						dismiss();
						((TabHostActivity) getActivity()).getSupportActionBar().setSelectedNavigationItem(1);
					}
				}).setNegativeButton(buttonTextNotShowAgain, new DialogInterface.OnClickListener() {
					// Unlike the positive button, this first tells the host to stop showing the
					// dialog, through setNotShowChargeDialog.
					public void onClick(DialogInterface dialog, int whichButton) {
						((TabHostActivity) getActivity()).setNotShowChargeDialog();
						dismiss();
						((TabHostActivity) getActivity()).getSupportActionBar().setSelectedNavigationItem(1);
					}
				}).create();
	}
}
