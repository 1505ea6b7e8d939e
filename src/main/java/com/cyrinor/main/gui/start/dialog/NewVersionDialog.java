/*
 * Shows a once-per-version info dialog whose title and text are looked up by keys ending in the
 * app's version info. Confirming it records that version in the default shared preferences and
 * lets SplashActivity continue. hasLastInfoDialogShown compares that record with the running
 * version to tell whether the dialog is still due.
 */
package com.cyrinor.main.gui.start.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.util.Utils;

public class NewVersionDialog extends DialogFragment {

	public static NewVersionDialog newInstance() {
		NewVersionDialog frag = new NewVersionDialog();
		Bundle args = new Bundle();
		frag.setArguments(args);
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		String title = StringUtil.getInstance().getString("app_infoheadline_android_" + Utils.getVersionInfo(getActivity().getApplicationContext()));
		String text = StringUtil.getInstance().getString("app_infotext_android_" + Utils.getVersionInfo(getActivity().getApplicationContext()));

		return new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(title).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).setMessage(text)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dismiss();
						// The version is stored before startApp, so the dialog is not due again
						// for this version; the host must be a SplashActivity for the cast.
						storeDialogShown(getActivity());
						((SplashActivity) getActivity()).startApp();
					}
				}).create();
	}
	
	public static boolean hasLastInfoDialogShown(final Context context) {
		final String lastInfoVersion = PreferenceManager.getDefaultSharedPreferences(context).getString("prefs_last_info_dialog_version", "");
		final String curVersion = Utils.getVersionInfo(context);
		// True only for an exact string match, so any change in the version info makes the dialog
		// due again.
		return lastInfoVersion.equals(curVersion);
	}
	
	@Override
	public int show(FragmentTransaction transaction, String tag) {
		// Stays -1 when the base show throws IllegalStateException; that exception is swallowed,
		// and the dialog is just not shown.
		int result = -1;
		try {
			result = super.show(transaction, tag);
		} catch (IllegalStateException ise) { }
		return result;
	}
	
	@Override
	public void show(FragmentManager manager, String tag) {
		// Same swallowing as above, without a return value.
		try {
			super.show(manager, tag);
		} catch (IllegalStateException ise) { }
	}

	public static void storeDialogShown(final Context context) {
		final SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putString("prefs_last_info_dialog_version", Utils.getVersionInfo(context));
		SharedPreferencesHelper.savePreferences(edit);
	}
}
