/*
 * Shows a yes/no alert about deleting all data and sends the answer to a YesNoFragmentCallback.
 * DialogBase uses the same callback type. The activity passed to the constructor supplies the
 * alert's context, and setCallback must be called before the user can tap a button. All texts are
 * looked up by key in StringUtil.
 */
package com.cyrinor.main.gui.more.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.MyLog;

/**
 * Asks whether all data shall be deleted and reports the answer to the callback.
 */
public class DeleteDataDialogFragment extends DialogFragment {
	private final static String TAG = DeleteDataDialogFragment.class.getName();

	private Activity mActivity;
	private YesNoFragmentCallback mCallback;

	/**
	 * Answer of a yes/no dialog.
	 */
	public interface YesNoFragmentCallback {
		/**
		 * Called from the positive button.
		 */
		void onYesClicked();

		void onNoClicked();
	}

	public DeleteDataDialogFragment(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Both button listeners call mCallback without a null check, so set it before the dialog is
	 * shown.
	 */
	public void setCallback(YesNoFragmentCallback callback) {
		mCallback = callback;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		StringUtil strings = StringUtil.getInstance();
		// The texts come from StringUtil by key, so they follow the default or downloaded content
		// rather than Android resources.
		return new AlertDialog.Builder(mActivity).setTitle(strings.getString("app_5_Button_delete_Data"))
				.setMessage(strings.getString("app_5_Text2"))
				.setPositiveButton(strings.getString("app_5_DeleteData_button_yes"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						MyLog.d(TAG, "delete data: yes");
						mCallback.onYesClicked();
					}
				}).setNegativeButton(strings.getString("app_5_DeleteData_button_no"), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						MyLog.d(TAG, "delete data: no");
						mCallback.onNoClicked();
					}
				}).create();
	}
}
