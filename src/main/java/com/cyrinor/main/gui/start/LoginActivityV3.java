/*
 * Runs the login screen, which collects a phone number and a mobile operator and then opens
 * TabHostActivity. onCreate reads the SIM operator code and name from the launch intent's
 * "code"/"name" extras, or from TelephonyManager if there are no extras. It compares them with the
 * stored login preferences and either restores the saved number and provider or wipes the stored
 * login data. If a profile id and token are already stored, it can skip the form. Otherwise "show
 * balance" runs verifyMsisdn, whose callback calls createCustomerAccount, whose callback stores
 * the new profile and moves on; the steps share state through BalanceHelper's static fields.
 */
package com.cyrinor.main.gui.start;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.backend.balance.interfaces.IBalanceCallback;
import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.ContentCallback;
import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.backend.web.BackendException;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.data.GlobalDataHolder;
import com.cyrinor.main.classes.util.DeleteDataHelper;
import com.cyrinor.main.classes.util.UtilDialog;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.classes.util.UtilsTextFormat;
import com.cyrinor.main.entities.backend.customeraccount.CustomerAccountResponse;
import com.cyrinor.main.entities.backend.customeraccount.VerifyMSISDNResponse;
import com.cyrinor.main.entities.backend.providers.Provider;
import com.cyrinor.main.entities.balance.BalanceResponse;
import com.cyrinor.main.gui.start.dialog.MyProgressDialog;
import com.cyrinor.main.gui.start.dialog.OperatorDialog;
import com.cyrinor.main.gui.start.views.LoginActivityV3Views;

import java.util.Iterator;

public class LoginActivityV3 extends SherlockFragmentActivity
{

	private static final String TAG = LoginActivityV3.class.getName();
	/**
	 * Holds the StringUtil singleton that all UI texts and error messages on this screen are
	 * looked up from; createObjects always assigns it.
	 */
	private StringUtil mStringUtil;
	private SharedPreferences mPrefs;
	/**
	 * One editor shared by resetPreferences and the profile callback, so both write their login
	 * keys into the default preferences through the same pending edit.
	 */
	private Editor mEditor;
	private TelephonyManager mTelManager;

	private LoginActivityV3Views views;
	/**
	 * Operator code and name of the current SIM (or of the intent extras); checkSimValuesChanged
	 * compares them against the stored login values.
	 */
	private String mSIMOperator, mSIMOperatorName;

	public static final int DIALOG_OPERATOR = 101;
	/**
	 * Time in milliseconds of the last accepted startApp call; it starts at 0, so the first call
	 * always passes the one-second guard.
	 */
	private long mLastAppStart;
	private OperatorDialog mOperatorDialog;

	private MyProgressDialog mProgress;

	/**
	 * Normalises both number fields before opening the operator chooser, which showDialog obtains
	 * through onCreateDialog.
	 */
	private View.OnClickListener onOperatorClicked = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			MyLog.d(TAG, "onFlagOperatorClicked");
			formatNumber();
			showDialog(DIALOG_OPERATOR);
		}
	};

	// Formats the entered phone numbers when a number field loses focus
	private View.OnFocusChangeListener focusChanged = new View.OnFocusChangeListener()
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			MyLog.d(TAG, "focusChanged: " + hasFocus);
			if (!hasFocus)
			{
				formatNumber();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		MyLog.d(TAG, "onCreate");
		// Window features have to be requested before setContentView, otherwise the action bar's
		// indeterminate spinner cannot be shown later.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		views = new LoginActivityV3Views(this);
		// Loads the UI strings from external storage only when the singleton is still empty, so
		// reopening the screen does not reload them.
		if (!StringUtil.getInstance().isFilled())
		{
			StringUtil.getInstance().loadFromSDCard(this);
			mStringUtil = StringUtil.getInstance();
		}

		// Order matters: getActualSimValues needs mPrefs, mTelManager and mOperatorDialog from
		// createObjects, and startInitialisation needs the SIM values to compare and the views
		// filled by initUI.
		createObjects();
		getActualSimValues();
		initUI();
		validateEmailEntrys();
		startInitialisation();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		((MyApplication) getApplication()).getTracker().trackScreenView("enter_number_and_operator + verify_mTan");
	}

	@Override
	protected void onDestroy()
	{
		// Drops the ContentManager callbacks registered under the two request paths this screen
		// uses, before the activity goes away.
		ContentManager.getInstance().removeCallbacks("shops/$SHOP/verify-msisdn/$MSISDN");
		ContentManager.getInstance().removeCallbacks("shops/$SHOP/customeraccount");
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		// Only DIALOG_OPERATOR is built here; any other id falls through to the default activity
		// handling.
		switch (id)
		{
			case DIALOG_OPERATOR:
				dialog = mOperatorDialog.createOperatorDialog();
				break;
			default:
				dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private void createObjects()
	{
		mTelManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mStringUtil = StringUtil.getInstance();
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mEditor = mPrefs.edit();
		mOperatorDialog = new OperatorDialog(this, views);
	}

	private void getActualSimValues()
	{
		// Yields null when no number has been stored yet; checkSimValuesChanged may overwrite it
		// with the stored value or an empty string.
		BalanceHelper.currentPhoneNumber = mPrefs.getString("prefs_login_phone_number", null);
		// If the intent has extras but lacks "code" or "name", getStringExtra returns null. The
		// later comparison with the stored strings then fails, and the stored login data is reset.
		if (getIntent().getExtras() != null)
		{
			mSIMOperator = getIntent().getStringExtra("code");
			BalanceHelper.defaultOperatorCode = mSIMOperator;
			mSIMOperatorName = getIntent().getStringExtra("name");
			BalanceHelper.defaultOperatorName = mSIMOperatorName;
		}
		else
		{
			getCurrentCodes();
		}
		MyLog.d(TAG, "op: " + mSIMOperator);
		MyLog.d(TAG, "opname: " + mSIMOperatorName);

		// The operator dialog receives the same SIM values so it can offer them as its starting
		// choice.
		mOperatorDialog.initValues(mSIMOperator, mSIMOperatorName);
	}

	private void initUI()
	{
		setupActionbar();
		setupTexts();
		setupListener();
	}

	private void setupActionbar()
	{
		getSupportActionBar().setTitle("");
		setSupportProgressBarIndeterminateVisibility(false);
	}

	private void setupTexts()
	{
		views.tvWelcome.setText(mStringUtil.getString("app_0_title"));
		views.tvHeader.setText(mStringUtil.getString("app_0_intro"));
		views.flagNumber.setHeaderText(mStringUtil.getString("app_0.0.1_mobilenumberflag"));
		views.flagNumber.setHint(mStringUtil.getString("app_0_enterMSISDN"));
		views.flagNumber2.setHint(mStringUtil.getString("app_6_gift_Box5"));
		views.flagOperator.setHeaderText(mStringUtil.getString("app_0_mobileOperator"));
		views.btShowBalance.setText(mStringUtil.getString("app_0_buttonShowBalance"));
	}

	private void setupListener()
	{
		views.flagOperator.setOnFlagClickListener(onOperatorClicked);

		views.flagNumber.getCurrentText().setOnFocusChangeListener(focusChanged);
		views.flagNumber2.getCurrentText().setOnFocusChangeListener(focusChanged);
	}

	/**
	 * Copies the manually stored e-mail into the second e-mail key whenever that key is still
	 * empty, so both keys hold an address after the first run.
	 */
	private void validateEmailEntrys()
	{
		SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);

		String manualMail = p.getString("prefs_stored_user_email", "");
		String autoMail = p.getString("prefs_stored_user_email_euro_guideline", "");

		if (autoMail.isEmpty() || autoMail.equals(""))
		{
			Editor edit = p.edit();
			edit.putString("prefs_stored_user_email_euro_guideline", manualMail);
			SharedPreferencesHelper.savePreferences(edit);
		}

	}

	/**
	 * Reads the live SIM values and publishes them in BalanceHelper, which the profile callback
	 * later saves as the stored operator code and name.
	 */
	private void getCurrentCodes()
	{
		mSIMOperator = mTelManager.getSimOperator();
		BalanceHelper.defaultOperatorCode = mSIMOperator;
		mSIMOperatorName = mTelManager.getSimOperatorName();
		BalanceHelper.defaultOperatorName = mSIMOperatorName;
	}

	/**
	 * Restores or resets the saved login first; only an already stored profile lets the screen
	 * jump ahead without user input.
	 */
	private void startInitialisation()
	{
		checkSimValuesChanged();
		if (isProfileAvailable())
		{
			startBalanceLoading();
		}
	}

	/**
	 * True once a provider has been chosen, either restored by setCurrentProvider or picked
	 * elsewhere.
	 */
	private boolean checkCurrentOperator()
	{
		if (BalanceHelper.currentOperator != null)
		{
			return true;
		}
		return false;
	}

	/**
	 * Reformats each non-empty number field with the phone number country code, so the two entries
	 * are compared in the same format.
	 */
	public void formatNumber()
	{
		String currentNumber = views.flagNumber.getText();
		if (currentNumber.length() > 0)
		{
			views.flagNumber.setText(UtilsTextFormat.formatPhoneNumber(currentNumber, UtilsTextFormat.getCountryCodeForPhonenumber()));
		}
		currentNumber = views.flagNumber2.getText();
		if (currentNumber.length() > 0)
		{
			views.flagNumber2.setText(UtilsTextFormat.formatPhoneNumber(currentNumber, UtilsTextFormat.getCountryCodeForPhonenumber()));
		}
	}

	/**
	 * Opens the tab host only when a current operator exists and it either carries mobile provider
	 * data or a profile id and token are stored; otherwise the login form stays visible.
	 */
	public void startBalanceLoading()
	{

		MyLog.d(TAG, "startApp with loading Balance");
		if (checkCurrentOperator() && (BalanceHelper.currentOperator.getMobileProviderData() != null || isProfileAvailable()))
		{
			startTabHostActivity();
		}
	}

	/**
	 * Returns true and clears the stored login when the saved operator name or code differs from
	 * the SIM. Example: on a fresh install both stored values are "" while the SIM reports name
	 * "A" and code "1", so the data is reset. When both match, the saved provider and number are
	 * restored into BalanceHelper and the first field.
	 */
	private boolean checkSimValuesChanged()
	{
		MyLog.d(TAG, "checkSIMValuesChanged");

		boolean simValuesChanged = false;
		String opName, operator, number, opNumber;
		opName = mPrefs.getString("prefs_login_operator_name", "");
		operator = mPrefs.getString("prefs_login_operator", "");
		opNumber = mPrefs.getString("prefs_login_operator_code", "");
		number = mPrefs.getString("prefs_login_phone_number", "");
		MyLog.d(TAG, "opName: " + mSIMOperatorName);
		MyLog.d(TAG, "operator: " + mSIMOperator);
		MyLog.d(TAG, "operatorname: " + opName);
		MyLog.d(TAG, "opNumber: " + opNumber);
		MyLog.d(TAG, "number: " + number);

		MyLog.d(TAG, "simOperatorName equals: " + opName.equals(mSIMOperatorName));
		MyLog.d(TAG, "simOperator equals: " + opNumber.equals(mSIMOperator));
		if (opName.equals(mSIMOperatorName) && opNumber.equals(mSIMOperator))
		{
			setCurrentProvider(operator);
			BalanceHelper.currentPhoneNumber = number;
			views.flagNumber.setText(number);
			MyLog.d(TAG, "sim values equal");
		}
		else
		{
			resetPreferences();
			simValuesChanged = true;
		}

		return simValuesChanged;
	}

	/**
	 * Wipes the stored credentials, operator, widget update counters, verification flag and cached
	 * balance, refreshes the widgets and clears the local cache.
	 */
	private void resetPreferences()
	{
		mEditor.putString("prefs_login_phone_number", "");
		mEditor.putString("prefs_login_operator", "");
		mEditor.putString("prefs_login_operator_code", "");
		mEditor.putString("prefs_login_operator_name", "");
		mEditor.putString("prefs_login_password", "");
		mEditor.putString("prefs_login_username", "");
		mEditor.putInt("prefs_manual_widget_update_count", 0);
		mEditor.putLong("prefs_last_manual_widget_update", 0);
		mEditor.putBoolean("prefs_mtan_verified", false);
		// Float.MIN_VALUE is the smallest positive float, not a negative number, so readers of
		// this key see a tiny positive balance.
		mEditor.putFloat("prefs_current_balance", Float.MIN_VALUE);
		mEditor.putString("prefs_current_balance_currency", "");
		Utils.updateWidgets(this);
		SharedPreferencesHelper.savePreferences(mEditor);
		new DeleteDataHelper(this).clearLocalCache();
	}

	/**
	 * Scans the available providers linearly and takes the first whose code matches the stored
	 * operator. If the provider map is null or nothing matches, BalanceHelper.currentOperator
	 * keeps its previous value.
	 */
	private void setCurrentProvider(String operator)
	{
		MyLog.d(TAG, "set current provider: " + operator);
		if (GlobalDataHolder.getAvailableProviders() != null)
		{
			Iterator<Provider> iterator = GlobalDataHolder.getAvailableProviders().values().iterator();
			while (iterator.hasNext())
			{
				Provider prov = iterator.next();
				if (prov.getCode().equals(operator))
				{
					MyLog.d(TAG, "set current operator: " + prov.getName());
					BalanceHelper.currentOperator = prov;
					return;
				}
			}
		}
		MyLog.d(TAG, "no current provider available");
	}

	/**
	 * Guarded by preventDoubleStarting, so repeated balance results within a second open the tab
	 * host only once.
	 */
	public void startApp()
	{
		if (preventDoubleStarting())
		{
			Utils.hideSoftInput(this, views.flagNumber.getCurrentEditText());
			Intent intent = new Intent(LoginActivityV3.this, TabHostActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Accepts a start only if more than 1000 ms have passed since the last accepted one. Example:
	 * accepted at 5000, rejected at 5600, accepted at 6001.
	 */
	private boolean preventDoubleStarting()
	{
		MyLog.d(TAG, "preventDoubleStarting");
		long currentTime = System.currentTimeMillis();
		if (currentTime > mLastAppStart + 1000)
		{
			mLastAppStart = currentTime;
			MyLog.d(TAG, "everything ok");
			return true;
		}

		MyLog.d(TAG, "preventfrom double starting");
		return false;
	}

	/**
	 * Unlike startApp this path has no time guard. It keeps the tab already requested through
	 * SplashActivity extras and computes one only when there is none.
	 */
	public void startTabHostActivity()
	{
		if (!SplashActivity.hasExtra)
		{
			SplashActivity.TAB_TO_OPEN = getStartTab();
		}
		else
		{
			MyLog.i(TAG, "Has extras!!!!");
		}
		Intent intent = new Intent(this, TabHostActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * A verified OBI login always selects tab 0. On the first start after a reboot, tab 0 is
	 * chosen only if OBI is possible. Every other case opens tab 1.
	 */
	private int getStartTab()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Two stores are read: the default preferences hold the OBI verification flag, and the
		// private "pref_global" file holds the start and top-up flags.
		SharedPreferences privatePrefs = getApplicationContext().getSharedPreferences("pref_global", Context.MODE_PRIVATE);

		boolean isFirstStart = privatePrefs.getBoolean("prefs_first_start_after_reboot", true);
		boolean isObiPossible = BalanceHelper.isObiPossible();
		boolean isObiLoggedIn = prefs.getBoolean("prefs_obi_verified", false);
		boolean isTopUpPossible = privatePrefs.getBoolean("prefs_topup_possible", false);

		MyLog.d(TAG, "isFirstStart: " + isFirstStart);
		MyLog.d(TAG, "isObiPossible: " + isObiPossible);
		MyLog.d(TAG, "isObiLoggedIn: " + isObiLoggedIn);
		MyLog.d(TAG, "isTopUpPossible: " + isTopUpPossible);

		int tabToOpen;

		if (isObiLoggedIn)
		{
			tabToOpen = 0;
		}
		else if (isFirstStart)
		{
			if (isObiPossible)
			{
				tabToOpen = 0;
			}
			else
			{
				tabToOpen = 1;
			}
		}
		else
		{
			tabToOpen = 1;
		}

		return tabToOpen;
	}

	/**
	 * Requests a new customer account for the verified number only when no profile id and token
	 * are stored yet; the response arrives in mProfileCallback.
	 */
	private void createCustomerAccount()
	{
		if (!isProfileAvailable())
		{
			String msisdn = BalanceHelper.currentPhoneNumber;
			MyLog.d(TAG, "creating Customer Account: " + msisdn);
			ContentManager.getInstance().createCustomerAccount(mProfileCallback, msisdn);
		}
		else
		{
			MyLog.i(TAG, "Customer Account already exists");
		}
	}

	/**
	 * A profile counts as present only when both id and token are non-empty in "pref_global"; one
	 * of them alone is not enough.
	 */
	private boolean isProfileAvailable()
	{
		boolean isProfileAvailable = false;
		SharedPreferences prefs = getApplicationContext().getSharedPreferences("pref_global", Context.MODE_PRIVATE);
		String profileId = prefs.getString("prefs_profile_id", "");
		String profileToken = prefs.getString("prefs_profile_token", "");

		if (!profileId.isEmpty() && !profileToken.isEmpty())
		{
			isProfileAvailable = true;
		}

		if (isProfileAvailable)
		{
			MyLog.d(TAG, "profile already exists: " + profileId);
		}
		else
		{
			MyLog.d(TAG, "no profile found");
		}
		return isProfileAvailable;
	}

	/**
	 * Click handler for the balance button; all checks happen in startValidation.
	 */
	public void onShowBalanceClicked(View v)
	{
		startValidation();

	}

	/**
	 * Checks in order: both fields filled, both equal after formatting, operator chosen. For
	 * example, "0171…" against "0172…" shows the mismatch error and sends no request. On success
	 * the button is disabled until the verify callback re-enables it, which blocks duplicate
	 * requests.
	 */
	public void startValidation()
	{
		formatNumber();
		String number = views.flagNumber.getText();
		String number2 = views.flagNumber2.getText();

		if (number == null || number.equals("") || number2 == null || number2.equals(""))
		{
			UtilDialog.showErrorDialog(getSupportFragmentManager(), null, mStringUtil.getString("app_0_insertPhoneNumber"));
		}
		else if (!number.equals(number2))
		{
			UtilDialog.showErrorDialog(getSupportFragmentManager(), null, mStringUtil.getString("app_6_gift_Error3"));
		}
		else
		{
			if (!checkCurrentOperator())
			{
				UtilDialog.showErrorDialog(getSupportFragmentManager(), null, mStringUtil.getString("app_0_chooseprovider"));
			}
			else
			{
				views.btShowBalance.setEnabled(false);
				MyLog.d(TAG, "number: " + number);
				setSupportProgressBarIndeterminateVisibility(true);
				ContentManager.getInstance().verifyMsisdn(verifyMSISDNResponseContentCallback, number);
			}
		}
	}

	/**
	 * On success it dismisses any progress dialog, stores the balance in BalanceHelper and goes
	 * through the debounced startApp. On failure it still opens the tab host.
	 */
	private IBalanceCallback mBalanceCallback = new IBalanceCallback()
	{

		@Override
		public void onBalanceLoaded(BalanceResponse balance)
		{
			MyLog.d(TAG, "balance loaded: " + balance);
			if (mProgress != null && mProgress.getDialog() != null)
				mProgress.dismiss();
			BalanceHelper.currentBalance = balance.getBalance();
			BalanceHelper.balanceResponse = balance;
			startApp();
		}

		@Override
		public void onBalanceFailed(int errorCode, BackendException exception)
		{
			MyLog.d(TAG, "balance failed");
			if (mProgress != null && mProgress.getDialog() != null)
				mProgress.dismiss();
			startTabHostActivity();
		}

		@Override
		public void onOBIBalanceLoadingStarted()
		{
			// The progress dialog is created only when OBI balance loading starts, which is why
			// both result paths check it for null first.
			mProgress = MyProgressDialog.newInstance();
			if (mProgress != null)
				mProgress.show(getSupportFragmentManager(), "progress");
		}
	};

	/**
	 * Accepts a profile only when both id and token are non-empty. It saves them to "pref_global"
	 * and the login data to the default preferences, then opens the app.
	 */
	private ContentCallback<CustomerAccountResponse> mProfileCallback = new ContentCallback<CustomerAccountResponse>()
	{

		@Override
		public void onDataLoaded(String requestID, CustomerAccountResponse data)
		{
			if (data != null)
			{
				String profileId = data.getCustomerAccount().getCustomerAccountId();
				String profileToken = data.getCustomerAccountToken();
				if (profileId != null && !profileId.isEmpty() && profileToken != null && !profileToken.isEmpty())
				{
					MyLog.d(TAG, "received new valid profile!");
					MyLog.d(TAG, "profileId: " + profileId);
					SharedPreferences prefs = getApplicationContext().getSharedPreferences("pref_global", Context.MODE_PRIVATE);
					Editor editor = prefs.edit();

					editor.putString("prefs_profile_id", profileId);
					editor.putString("prefs_profile_token", profileToken);

					SharedPreferencesHelper.savePreferences(editor);

					((MyApplication) getApplication()).getTracker().setUserId(profileId);

					mEditor.putString("prefs_login_username", "");
					mEditor.putBoolean("prefs_mtan_verified", true);
					mEditor.putString("prefs_login_phone_number", BalanceHelper.currentPhoneNumber);
					// currentOperator is non-null here because createCustomerAccount is only
					// reached after checkCurrentOperator succeeded in the verify callback.
					mEditor.putString("prefs_login_operator", BalanceHelper.currentOperator.getCode());
					mEditor.putString("prefs_login_operator_name", BalanceHelper.defaultOperatorName);
					mEditor.putString("prefs_login_operator_code", BalanceHelper.defaultOperatorCode);
					MyLog.d(TAG, "store operator name: " + BalanceHelper.defaultOperatorName);
					SharedPreferencesHelper.savePreferences(mEditor);

					// With a verified OBI login it goes through startBalanceLoading; otherwise it
					// opens the tab host directly.
					if (mPrefs.getBoolean("prefs_obi_verified", false))
					{
						MyLog.d(TAG, "ussd running or User verified - start balance loading");
						startBalanceLoading();
					}
					else
					{
						startTabHostActivity();
					}

				}
				else
				{
					MyLog.d(TAG, "profile values invalid!");
					removeProgressbarAndShowErrorDialog(null);
				}
			}
			else
			{
				MyLog.d(TAG, "profile data is null");
				removeProgressbarAndShowErrorDialog(null);
			}
		}

		@Override
		public void onError(APIException e)
		{
			removeProgressbarAndShowErrorDialog(e);
		}

	};

	/**
	 * The response is handled on the UI thread because it changes views. The button and spinner
	 * are reset first. A null response or a non-zero status is only logged, so the user can simply
	 * try again.
	 */
	private ContentCallback<VerifyMSISDNResponse> verifyMSISDNResponseContentCallback = new ContentCallback<VerifyMSISDNResponse>()
	{

		@Override
		public void onDataLoaded(String requestID, final VerifyMSISDNResponse data)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					views.btShowBalance.setEnabled(true);
					setSupportProgressBarIndeterminateVisibility(false);
					if (data != null)
					{
						if (data.getStatusCodeNumeric() == 0)
						{
							// The field shows the normalised number even if the number is then
							// rejected as invalid.
							views.flagNumber.setText(data.getNormalizedMsisdn());
							if (data.isValid())
							{
								BalanceHelper.currentPhoneNumber = data.getNormalizedMsisdn();
								if (checkCurrentOperator())
								{
									// Disables the button again while the customer account request
									// runs; the profile callback or the error path re-enables it.
									views.btShowBalance.setEnabled(false);
									setSupportProgressBarIndeterminateVisibility(true);
									createCustomerAccount();
								}
								else
								{
									Toast.makeText(LoginActivityV3.this, mStringUtil.getString("app_0_chooseprovider"), Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								Toast.makeText(LoginActivityV3.this, mStringUtil.getString("app_0_insertPhoneNumber"), Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							MyLog.d(TAG, "status code is not 0!");
						}
					}
					else
					{
						MyLog.d(TAG, "data is null!");
					}
				}
			});

		}

		@Override
		public void onError(final APIException e)
		{
			// Re-enables the button on the UI thread; removeProgressbarAndShowErrorDialog posts
			// its own UI work, so it can be called from this callback's thread.
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					views.btShowBalance.setEnabled(true);
				}
			});
			removeProgressbarAndShowErrorDialog(e);
		}

	};

	/**
	 * Resets the button and spinner and shows the error dialog. When the exception is null or has
	 * no customer message, the dialog body is empty and only the header text is shown.
	 */
	private void removeProgressbarAndShowErrorDialog(final APIException e)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				views.btShowBalance.setEnabled(true);
				setSupportProgressBarIndeterminateVisibility(false);
				String msg = "";
				if (e != null && e.getCustomerMessage() != null)
					msg = e.getCustomerMessage();
				UtilDialog.showErrorDialog(getSupportFragmentManager(), mStringUtil.getString("app_0.1_errorDialogHeader"), msg);
			}
		});

	}

};
