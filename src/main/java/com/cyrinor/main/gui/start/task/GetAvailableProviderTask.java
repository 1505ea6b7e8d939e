package com.cyrinor.main.gui.start.task;

import android.content.Context;
import android.os.AsyncTask;

import com.cyrinor.main.MyApplication;
import com.cyrinor.main.backend.web.BackendException;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.entities.balance.Credentials;
import com.cyrinor.main.entities.provider.ProviderResponse;

/**
 * Loads the providers that support the balance login, off the UI thread. The callback is called
 * on the UI thread.
 */
public class GetAvailableProviderTask extends AsyncTask<Void, Void, ProviderResponse> {
	private static final String TAG = GetAvailableProviderTask.class.getName();

	private Context mContext;
	private AvailableProviderCallback mCallback;

	/**
	 * Progress and result of the provider request.
	 */
	public interface AvailableProviderCallback {
		void startLoading();

		void onProviderLoadingError();

		void onProviderLoaded(ProviderResponse providerResponse);
	}

	public GetAvailableProviderTask(Context context) {
		mContext = context;
	}

	public void setCallback(AvailableProviderCallback callback) {
		mCallback = callback;
	}

	@Override
	protected void onPreExecute() {
		mCallback.startLoading();
	}

	@Override
	protected ProviderResponse doInBackground(Void... params) {
		try {
			return MyApplication.getInstance().getBackendProxy().getProvider(new Credentials());
		} catch (BackendException e) {
			MyLog.e(TAG, "providers not loaded: " + e.getErrorCode());
			return null;
		}
	}

	/**
	 * No response, whatever the cause, counts as a loading error.
	 */
	@Override
	protected void onPostExecute(ProviderResponse result) {
		if (result == null) {
			mCallback.onProviderLoadingError();
		} else {
			mCallback.onProviderLoaded(result);
		}
	}
}
