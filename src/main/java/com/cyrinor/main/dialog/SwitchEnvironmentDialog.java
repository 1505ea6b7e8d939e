/*
 * Shows a non-cancelable alert where the user picks an environment (stage, test, or, after the
 * first run, current) and reports the pick through SwitchDialogCallback. The caller sets the flag,
 * environment name and callback before the dialog is shown, and onCreateDialog builds the buttons
 * from those fields. onSaveInstanceState stores only the flag and environment name, so a recreated
 * dialog rebuilds the same buttons. The callback is not saved, so after recreation clicks only
 * dismiss until setCallback is called again.
 */
package com.cyrinor.main.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cyrinor.main.classes.util.UtilsTextFormat;

public class SwitchEnvironmentDialog extends DialogFragment {

	/**
	 * Implemented by the host; each method runs after the dialog has been dismissed.
	 */
	public interface SwitchDialogCallback {
		public void onStageClicked();
		public void onTestClicked();
		public void onCurrentClicked();
	}

	private Context mContext;
	private SwitchDialogCallback mCallback;
	/**
	 * True shows only stage and test; false adds a third, current, button.
	 */
	private Boolean isFirst = true;
	/**
	 * Appended to the title after a space; stays "none" unless setCurrentEnvironment is called.
	 */
	private String currentEnvironment="none";

	/**
	 * Used when the framework recreates the dialog: the context is then the activity, and the
	 * choice and environment come from the saved state.
	 */
	public SwitchEnvironmentDialog() {
	}

	public SwitchEnvironmentDialog(Context mContext){
		this.mContext=mContext;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The no-arg constructor leaves the context null, so the activity is used instead.
		if (mContext == null) {
			mContext = getActivity();
		}
		// Restored values replace whatever the setters stored, keeping the recreated dialog
		// consistent with the one that was saved.
		if (savedInstanceState != null) {
			isFirst = savedInstanceState.getBoolean("isFirst", isFirst);
			currentEnvironment = savedInstanceState.getString("currentEnvironment");
		}
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
		alertDialogBuilder.setTitle(UtilsTextFormat.getStringFromResources("switch_environment_dialog_title", mContext)+" " +currentEnvironment);
		alertDialogBuilder.setMessage(UtilsTextFormat.getStringFromResources("switch_environment_dialog_message", mContext));

		// Together with the builder flag below, this blocks back-press and outside-touch
		// dismissal, so the user must press a button.
		setCancelable(false);

		alertDialogBuilder.setPositiveButton(UtilsTextFormat.getStringFromResources("switch_environment_dialog_stage", mContext), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if(mCallback!=null) mCallback.onStageClicked();
			}
		});
		// Button slots differ: when first, stage is positive and test is negative; otherwise stage
		// is positive, test moves to neutral and current takes negative.
		if(! isFirst){
			alertDialogBuilder.setNeutralButton(UtilsTextFormat.getStringFromResources("switch_environment_dialog_test", mContext), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(mCallback!=null) mCallback.onTestClicked();
				}
			});

			alertDialogBuilder.setNegativeButton(UtilsTextFormat.getStringFromResources("switch_environment_dialog_current", mContext), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(mCallback!=null) mCallback.onCurrentClicked();
				}
			});
		} else {
			alertDialogBuilder.setNegativeButton(UtilsTextFormat.getStringFromResources("switch_environment_dialog_test", mContext), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(mCallback!=null) mCallback.onTestClicked();
				}
			});
		}
		

		alertDialogBuilder.setCancelable(false);

		return alertDialogBuilder.create();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read in onCreateDialog.
		outState.putBoolean("isFirst", isFirst);
		outState.putString("currentEnvironment", currentEnvironment);
	}

	public SwitchDialogCallback getCallback() {
		return mCallback;
	}

	public void setCallback(SwitchDialogCallback mCallback) {
		this.mCallback = mCallback;
	}

	public Boolean isFirst() {
		return isFirst;
	}

	/**
	 * Takes effect only if called before onCreateDialog; an already-built dialog keeps its
	 * buttons.
	 */
	public void setIsFirst(Boolean isFirst) {
		this.isFirst = isFirst;
	}

	public void setCurrentEnvironment(String currentEnvironment) {
		this.currentEnvironment = currentEnvironment;
	}
}
