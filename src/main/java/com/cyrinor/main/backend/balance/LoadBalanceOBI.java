/*
 * Runs one balance request with a fixed number, credentials and provider code, and translates the
 * outcome for an IBackgroundBalanceLoading callback. loadBalance stores the callback, then posts
 * to the main looper. There a GetBalanceTask is created from the constructor values and given
 * mOBIBalanceCallback. That callback maps the task's error, an empty result or the status code to
 * onBalanceFailed or onBalanceLoaded. Because mCallback is a field, a second loadBalance call on
 * the same instance redirects all later results to the newer callback.
 */
package com.cyrinor.main.backend.balance;

import android.content.Context;
import android.os.Handler;

import com.cyrinor.main.backend.balance.interfaces.IBackgroundBalanceLoading;
import com.cyrinor.main.backend.balance.interfaces.ILoadBalance;
import com.cyrinor.main.backend.web.BackendException;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.balance.BalanceResponse;
import com.cyrinor.main.gui.start.task.GetBalanceTask;

public class LoadBalanceOBI implements ILoadBalance {

    final static protected String TAG = null;
    private Context mContext;
    private IBackgroundBalanceLoading mCallback;
    private String mNumber;
    private String mUsername;
    private String mPassword;
    private String mProviderCode;

    private GetBalanceTask.GetBalanceCallback mOBIBalanceCallback = new GetBalanceTask.GetBalanceCallback() {

	@Override
	public void onBalanceStarted() {
	    MyLog.d(TAG, "balance load started");
	}

	@Override
	public void onBalanceError(BackendException exception) {
	    mCallback.onBalanceFailed(BalanceErrors.OBI_BALANCE_FAILED, exception);
	}

	@Override
	public void onBalance(BalanceResponse result) {

	    MyLog.d(TAG, "balance load finished: " + result);
	    BackendException statusException = null;
	    // A null result yields OBI_BALANCE_FAILED with a null exception, because statusException
	    // is only built for a non-null result.
	    if (result != null) {
		MyLog.d(TAG, "balance load resultcode: " + result.getStatusCodeNumeric());
		statusException = new BackendException(result.getStatusCodeNumeric(), result.getMessage());

		// Any non-zero status counts as an error: status 3 gives OBI_BALANCE_ERROR and keeps the
		// response in BalanceHelper.obiResponse, while status 0 passes the result on as loaded.
		if (result.getStatusCodeNumeric() != 0) {
		    // error!
		    MyLog.d(TAG, "OBI balance error");

		    BalanceHelper.obiResponse = result;

		    // When a customer message exists, a new exception carrying it is sent instead of
		    // statusException.
		    if (result.getCustomerMessage() != null) {
			mCallback.onBalanceFailed(BalanceErrors.OBI_BALANCE_ERROR, new BackendException(result.getStatusCodeNumeric(), result.getMessage(), result.getCustomerMessage()));
		    } else {
			mCallback.onBalanceFailed(BalanceErrors.OBI_BALANCE_ERROR, statusException);
		    }

		} else {
		    // everything as expected
		    mCallback.onBalanceLoaded(result);
		}
	    } else {
		mCallback.onBalanceFailed(BalanceErrors.OBI_BALANCE_FAILED, statusException);
	    }
	}
    };

    public LoadBalanceOBI(Context context, String number, String username, String password, String providerCode) {
	mContext = context;
	mNumber = number;
	mUsername = username;
	mPassword = password;
	mProviderCode = providerCode;
    }

    @Override
    public void loadBalance(final IBackgroundBalanceLoading callback) {
	MyLog.d(TAG, "loadBalance");
	mCallback = callback;
	// Posting to the main looper makes the task be created and started on the main thread,
	// whichever thread calls loadBalance.
	Handler handler = new Handler(mContext.getMainLooper());
	handler.post(new Runnable() {

	    @Override
	    public void run() {
		GetBalanceTask task = new GetBalanceTask(mContext, mNumber, mUsername, mPassword, mProviderCode);
		task.setCallback(mOBIBalanceCallback);

		task.execute();
	    }
	});

    }

}
