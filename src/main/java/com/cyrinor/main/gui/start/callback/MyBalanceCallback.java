/*
 * Drives the UI around a balance request: a progress dialog while it runs, then either storing the
 * balance and moving on to the tab screen, or showing an error dialog.
 */
package com.cyrinor.main.gui.start.callback;

import android.content.Intent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.backend.web.BackendException;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.util.UtilDialog;
import com.cyrinor.main.entities.balance.BalanceResponse;
import com.cyrinor.main.gui.start.TabHostActivity;
import com.cyrinor.main.gui.start.dialog.MyProgressDialog;
import com.cyrinor.main.gui.start.task.GetBalanceTask;

public class MyBalanceCallback implements GetBalanceTask.GetBalanceCallback {
	
	private SherlockFragmentActivity mActivity;
	private MyProgressDialog mProgress;

	public MyBalanceCallback(SherlockFragmentActivity activity) {
		mActivity = activity;
	}
	
	@Override
	public void onBalanceStarted() {
		mProgress = MyProgressDialog.newInstance();
		if (mProgress != null) {
			mProgress.show(mActivity.getSupportFragmentManager(), "progress");
		}
	}

	@Override
	public void onBalance(BalanceResponse result) {
		if (mProgress != null) {
			mProgress.dismiss();
		}
		
		if (result != null) {
			// Status code 0 is success. The result is kept in BalanceHelper's static fields before
			// TabHostActivity starts, and the current activity is finished so back does not return
			// to it.
			if (result.getStatusCodeNumeric() == 0) {
				BalanceHelper.currentBalance = result.getBalance();
				BalanceHelper.balanceResponse = result;
				startApp();
			} else {
				showError(result);
			}
			
		} else {
			// A missing response is treated like a backend failure and gets the generic error
			// dialog.
			onBalanceError(null);
		}
	}

	@Override
	public void onBalanceError(BackendException exception) {
		if (mProgress != null && mProgress.isVisible()) {
			mProgress.dismiss();
		}
		
		UtilDialog.showErrorDialog(mActivity.getSupportFragmentManager(), StringUtil.getInstance().getString("app_0.1_error"), null);
	}
	

	private void showError(final BalanceResponse errorResponse) {
		// The message key is built from the status code; for example, code 3 looks up
		// "app_0.1_gutigsResultCode3".
		UtilDialog.showErrorDialog(mActivity.getSupportFragmentManager(), null, StringUtil.getInstance().getString("app_0.1_gutigsResultCode" + errorResponse.getStatusCodeNumeric()));
	}
	
	private void startApp() {
		final Intent intent = new Intent(mActivity, TabHostActivity.class);
		mActivity.startActivity(intent);
		mActivity.finish();
	}

}
