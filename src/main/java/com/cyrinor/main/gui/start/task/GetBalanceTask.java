/*
 * Sends one balance request per task instance. onPreExecute tells the callback on the UI thread
 * that loading started. doInBackground builds the request from the constructor values and calls
 * the backend proxy. A BackendException is parked in a field instead of the result, and
 * onPostExecute reads that field to choose between the error and success callbacks. setCallback
 * must come before execute().
 */
package com.cyrinor.main.gui.start.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cyrinor.main.MyApplication;
import com.cyrinor.main.backend.web.BackendException;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.balance.BalanceRequest;
import com.cyrinor.main.entities.balance.BalanceRequestObject;
import com.cyrinor.main.entities.balance.BalanceResponse;

/**
 * Asks the backend for the balance of a number with the user's provider login, off the UI thread.
 * The callback is called on the UI thread.
 */
public class GetBalanceTask extends AsyncTask<Void, Void, BalanceResponse> {
	private static final String TAG = GetBalanceTask.class.getName();

	private Context mContext;
	private String mNumber;
	private String mUsername;
	private String mPassword;
	private String mProviderCode;
	private GetBalanceCallback mCallback;
	/**
	 * Written on the worker thread and read in onPostExecute; AsyncTask makes background writes
	 * visible to onPostExecute.
	 */
	private BackendException mException;

	/**
	 * Results of one balance request.
	 */
	public interface GetBalanceCallback {
		void onBalanceStarted();

		void onBalance(BalanceResponse result);

		void onBalanceError(BackendException exception);
	}

	public GetBalanceTask(Context context, String number, String username, String password, String providerCode) {
		mContext = context;
		mNumber = number;
		mUsername = username;
		mPassword = password;
		mProviderCode = providerCode;
	}

	/**
	 * Must be set before execute(), since onPreExecute calls the callback straight away.
	 */
	public void setCallback(GetBalanceCallback callback) {
		mCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		mCallback.onBalanceStarted();
	}

	@Override
	protected BalanceResponse doInBackground(Void... params) {
		MyLog.d(TAG, "get balance for provider " + mProviderCode);
		// The number goes in as MSISDN together with the provider login name and password, then
		// the object is wrapped in a BalanceRequest.
		BalanceRequestObject requestObject = new BalanceRequestObject();
		requestObject.setMSISDN(mNumber);
		requestObject.setLoginName(mUsername);
		requestObject.setPassword(mPassword);
		BalanceRequest request = new BalanceRequest();
		request.setBalanceRequest(requestObject);
		try {
			return MyApplication.getInstance().getBackendProxy().getBalance(request);
		} catch (BackendException e) {
			// Returns null and remembers the exception, so onPostExecute can tell a failure apart
			// from an empty response.
			mException = e;
			return null;
		}
	}

	/**
	 * A BackendException goes to onBalanceError; any other outcome, null included, to onBalance.
	 */
	@Override
	protected void onPostExecute(BalanceResponse result) {
		// An AsyncTask runs only once, so a set mException always belongs to this run.
		if (mException != null) {
			mCallback.onBalanceError(mException);
		} else {
			mCallback.onBalance(result);
		}
	}
}
