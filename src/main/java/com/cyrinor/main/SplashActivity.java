/*
 * Launch screen that carries a cold start through to the start message screen. onCreate resets
 * shared static state, prepares files, texts and preferences, and requests the shop list. The shop
 * callback picks a shop and then either starts loading or, when Constants.DEBUG is set, first
 * offers a backend choice whose test or stage option deletes local data. startWorking checks the
 * connection and runs the startup data loader, whose callbacks update the percentage and lead to
 * startApp. startApp asks for a stored PIN, allowing three tries before data is deleted and the
 * activity restarts; without a PIN it opens the next screen directly.
 */
package com.cyrinor.main;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrinor.main.backend.peaches.APIException;
import com.cyrinor.main.backend.peaches.ContentCallback;
import com.cyrinor.main.backend.peaches.ContentManager;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.data.GlobalDataHolder;
import com.cyrinor.main.classes.data.StartupDataLoader;
import com.cyrinor.main.classes.util.ConnectionChecker;
import com.cyrinor.main.classes.util.DeleteDataHelper;
import com.cyrinor.main.classes.util.LocalFileHelper;
import com.cyrinor.main.classes.util.UtilDialog;
import com.cyrinor.main.classes.util.UtilInstallationID;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.dialog.SwitchEnvironmentDialog;
import com.cyrinor.main.entities.backend.shop.ShopData;
import com.cyrinor.main.entities.backend.shop.ShopResponse;
import com.cyrinor.main.gui.all.FlagView;
import com.cyrinor.main.gui.more.dialog.DeleteDataDialogFragment;
import com.cyrinor.main.gui.start.StartMessageActivity;
import com.cyrinor.main.gui.start.dialog.NewVersionDialog;

/**
 * This activity represents the launch screen.
 *
 */
public class SplashActivity extends FragmentActivity {

    /**********************************************************************************************
     * Fields
     *********************************************************************************************/
	private static final String TAG = SplashActivity.class.getName();

	/**
	 * Id for the managed dialog API: showDialog with it makes onCreateDialog build the PIN dialog,
	 * and dismissDialog hides it.
	 */
	public static final int DIALOG_ENTER_PIN = 101;
	
	private SharedPreferences mPrefs;
	/**
	 * One editor kept for the activity's lifetime; the PIN handler writes the remaining-tries
	 * count through it.
	 */
	private SharedPreferences.Editor mEditor;
	
	private DeleteDataHelper mDeleteHelper;
	private TextView mTvPinText;
	
	private StringUtil mStringUtil;
	
	/**
	 * PIN read from default preferences; an empty value means no PIN is set, and startApp then
	 * goes straight to login.
	 */
	private String mPassword;
	/**
	 * Guards startApp so the PIN dialog or login opens at most once per activity instance;
	 * onCreate clears it again.
	 */
	private boolean startAppCalled;

	/**
	 * Running sum of the loader's increments, shown as text; each new instance starts at 0.
	 */
	private int percentage = 0;

	/**
	 * These public static fields are shared by all instances and readable from other classes; a
	 * new instance does not clear them except where onCreate or the handlers assign them.
	 */
	public static int TAB_TO_OPEN = 0; //default
	public static boolean verifyEmail = false;
	/**
	 * Backend address picked in the debug dialog; deleteData and the delete callback write it to
	 * preferences under api_base_url_debug.
	 */
	public static String debugApi = "";
	public static boolean CHARGE_ONLY_MODE;

	/**
	 * Set from the intent's extras in onCreate; left as it was when the intent carries no extras.
	 */
	public static boolean hasExtra;

    /**********************************************************************************************
     * Activity life cycle
     *********************************************************************************************/
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent, so later getIntent calls in onResume, startWorking and
		// restart see the newest extras.
		setIntent(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // An activity started with the prefs_restart_app extra set to true passes the task-root
        // check below.
        boolean isRestart = getIntent().getBooleanExtra("prefs_restart_app", false);
        // if the activity is not the launch activity of the app (task root) , finish it
        if (!isTaskRoot() && !isRestart) {
            MyLog.i(TAG, "Finish Splash. Task is not Root!!!");
            // The return keeps the rest of onCreate, including the shop request, from running on
            // an instance that is already finishing.
            finish();
            return;
        }

		if (getIntent().getExtras() != null) {
			if(getIntent().getExtras().containsKey("extra_tab_to_open")){
				hasExtra = true;
				MyLog.d(TAG, "onCreate: tab to open from intent: " + getIntent().getIntExtra("extra_tab_to_open", 0));
			} else {
				hasExtra = false;
			}
			// verifyEmail is set to true only when the step extra equals 2; any other value leaves
			// it unchanged.
			if (getIntent().getExtras().containsKey("extra_order_verify_email_step") && getIntent().getIntExtra("extra_order_verify_email_step", 0) == 2) {
				verifyEmail = true;
			}
		}
		setContentView(R.layout.activity_splash);

		ContentManager.getInstance().init(this);
		
		// reset static state
		SplashActivity.CHARGE_ONLY_MODE = false;
		startAppCalled = false;
		// Static values survive from an earlier run in the same process, so they are zeroed for
		// each fresh launch.
		BalanceHelper.currentBalance = 0;
		
		// log version info
		logVersionInfo();
		// is installation id available, if not generate it
		UtilInstallationID.generateInstallationIDIfNecessary(this);
		// copy default content files
		LocalFileHelper localFileHelper = new LocalFileHelper();
		localFileHelper.copyFilesAtFirstStart(this);

		// get share preferences
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mEditor = mPrefs.edit();
		mPassword = mPrefs.getString("prefs_pin_code", "");

		// get string util
		mStringUtil = StringUtil.getInstance();

		// init delete helper
		mDeleteHelper = new DeleteDataHelper(this);
				
		progressBar = (ProgressBar) findViewById(R.id.progress);
		mTvPercentage = (TextView) findViewById(R.id.tvPercentage);

		StringUtil stringUtils = StringUtil.getInstance();
		stringUtils.loadFromSDCard(getApplicationContext());
		// When no texts could be loaded, the flag prefs_retrieve_initial_text_content is saved as
		// true in default preferences.
		if (!stringUtils.isFilled())
		{
			SharedPreferences.Editor edit = mPrefs.edit();
			edit.putBoolean("prefs_retrieve_initial_text_content", true);
			SharedPreferencesHelper.savePreferences(edit);
		}
		
		// Clears a shop response kept from an earlier run, so only the result of the request below
		// is used; mShopCallback continues the start-up when it answers.
		GlobalDataHolder.setShopResponse(null);
		ContentManager cm = ContentManager.getInstance();
		cm.getShop(mShopCallback);

	}

	@Override
	protected void onResume() {
		// After the base call, the tracking user id is taken from the pref_global preferences, and
		// is empty when no profile id is stored; getTracker creates the helper on first use.
		super.onResume();

		// piwik logging
		String customerProfileId = getApplicationContext().getSharedPreferences("pref_global", MODE_PRIVATE).getString("prefs_profile_id", "");
		((MyApplication)this.getApplication()).getTracker().setUserId(customerProfileId);




		// The extras are only logged here; startWorking is what stores the tab index into
		// TAB_TO_OPEN.
		if (getIntent().getExtras() != null) {
			MyLog.d(TAG, "onResume: tab to open from intent: " + getIntent().getIntExtra("extra_tab_to_open", 0));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Drops the callbacks registered under these three request paths when the activity leaves
		// the foreground; the shop callback stays until onDestroy.
		ContentManager.getInstance().removeCallbacks("shops/$SHOP/payments");
		ContentManager.getInstance().removeCallbacks("obi/$SHOP/providers");
		ContentManager.getInstance().removeCallbacks("shops/$SHOP/products");
	}

	@Override
	protected void onDestroy() {
		// The shop request started in onCreate must not reach this instance once it is gone.
		ContentManager.getInstance().removeCallback("shops", mShopCallback);
		super.onDestroy();
	}

	/* (non-Javadoc)
      * @see android.app.Activity#onCreateDialog(int)
      */
	 @Override
	 protected Dialog onCreateDialog(int id) {
		 // Called by the managed dialog API for an id the first time showDialog uses it; ids other
		 // than DIALOG_ENTER_PIN go to the default.
		 Dialog dialog = null;

		 switch (id) {
		 case DIALOG_ENTER_PIN:
			 dialog = new Dialog(this, android.R.style.Theme_Dialog);
			 // Not cancelable, so back presses and outside touches can't skip the PIN; only the
			 // two buttons act on it.
			 dialog.setCancelable(false);
			 dialog.setContentView(R.layout.dialog_pin);
			 dialog.setTitle(mStringUtil.getString("app_0_enterPIN"));
			 
			 // mTvPinText is assigned only here, so setWrongPinText works only after this dialog
			 // has been built.
			 mTvPinText = (TextView) dialog.findViewById(R.id.tvMessage);
			 final FlagView flagPin = (FlagView) dialog.findViewById(R.id.flagPin);
			 Button btCheck = (Button)dialog.findViewById(R.id.btLogin);
			 Button btCancel = (Button)dialog.findViewById(R.id.btCancel);
			 btCheck.setText(android.R.string.ok);
			 btCancel.setText(android.R.string.cancel);
			 flagPin.setHeaderText(mStringUtil.getString("app_0_enterPIN"));
			 
			// initially invisible
			 mTvPinText.setVisibility(View.GONE);
			 // Shows the remaining tries; with a count of 3 the text stays hidden.
			 setWrongPinText();
			 
			 btCheck.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String value = flagPin.getText();
					if (mPassword.equals(value)) {
						dismissDialog(DIALOG_ENTER_PIN);
						
						// Saving the reset pin count in the shared pref
						mEditor.putInt("prefs_pin_input_count", 3);
						SharedPreferencesHelper.savePreferences(mEditor);
						//close keyboard
						Utils.hideSoftInput(SplashActivity.this, flagPin.getCurrentEditText());
						// For hiding the keyboard without leaving a white space
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
						//close keyboard if it's still open
						imm.hideSoftInputFromWindow(flagPin.getCurrentEditText().getWindowToken(), 0);
						
						// login
						launchLogin();
					} else {
						flagPin.setText("");
						
						//get number of input tries
						int inputCount = mPrefs.getInt("prefs_pin_input_count", 3);
						// Example: the count starts at 3. A wrong entry saves 2 and the text shows
						// 2, the next saves 1, and the third makes it 0, which resets the app
						// instead of saving.
						if (--inputCount == 0){
							// Reset the App if wrong PIN is entered for 3 times	
							resetApp();
						} else {
							//reduce the input count by one in case of wrong pin
							mEditor.putInt("prefs_pin_input_count", inputCount);
							SharedPreferencesHelper.savePreferences(mEditor);
							
							//show toast
							Toast.makeText(SplashActivity.this, mStringUtil.getString("app_0_pinWrong"), Toast.LENGTH_SHORT).show();
							setWrongPinText();
						}
					}
				}
			});
			 
			btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the launch screen without logging in.
                    SplashActivity.this.finish();
                }
            });
			 break;

		 default:
			 dialog = super.onCreateDialog(id);
		 }

		 return dialog;
	 }

    /**********************************************************************************************
     * Methods
     *********************************************************************************************/
	public void startWorking(){
        // Posted to the UI thread, so the views can be touched whichever thread calls in. Without
        // a connection it only shows a dialog, and loading does not start.
        MyLog.d(TAG, "startWorking()");
		runOnUiThread(new Runnable() {
			public void run() {
				 if (checkConnection()){
					 	progressBar.setVisibility(View.VISIBLE);
						mTvPercentage.setVisibility(View.VISIBLE);
						// The loader reports completion or failure through startupCallback and
						// progress through updateLoadingIndicator.
						StartupDataLoader startupDataLoader = new StartupDataLoader(startupCallback, mPrefs);
						startupDataLoader.loadData(SplashActivity.this, updateLoadingIndicator);
						if(SplashActivity.this.getIntent().getExtras() != null){
							// TAB_TO_OPEN takes the intent's tab, or 0 when that extra is absent;
							// with no extras at all it keeps its previous value.
							SplashActivity.TAB_TO_OPEN = SplashActivity.this.getIntent().getIntExtra("extra_tab_to_open", 0);
							MyLog.d(TAG, "tab to open from intent: " + SplashActivity.TAB_TO_OPEN);
						}
				        MyLog.d(TAG, "tab to open: " + SplashActivity.TAB_TO_OPEN);
				 }
			}
		});
	}

	/**
	 * This method get called once the data from the server were loaded
	 */
	public void startApp() {
		// Each instance passes this check once; startAppCalled is reset only in onCreate.
		if (!startAppCalled) {
			startAppCalled = true;
			// if pin enabled
			if (mPassword.length() > 0) {
				// show pin dialog
				showDialog(DIALOG_ENTER_PIN);
			} else {
				launchLogin();
			}
		}
	}

	/**
	 * Runs after the third wrong PIN. The toast appears before deletion starts, and deletion is
	 * keyed by the stored login phone number, which may be empty;
	 * mDeleteCallback.dataDeleteComplete then restarts the activity.
	 */
	private void resetApp() {
		// delete the cache files
		Toast.makeText(this, mStringUtil.getString("app_5_dataDeleted"), Toast.LENGTH_SHORT).show();
		String msisdn = mPrefs.getString("prefs_login_phone_number", "");
		mDeleteHelper.setCallback(mDeleteCallback);
		mDeleteHelper.startDelete(msisdn, this);
	}

	private void restart() {
		// Reuses the current intent, so its extras are delivered again. Zero transitions around
		// finish and startActivity, plus the no-animation flag, make the restart show no
		// animation.
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	public void launchLogin(){

		Intent startIntent;

		startIntent = new Intent(this, StartMessageActivity.class);


		// Finishing after starting the next screen removes the splash from the back stack, so back
		// does not return to it.
		startActivity(startIntent);
		finish();
	}

	private void deleteData(){
		// Without a stored phone number, the local cache and preferences are cleared at once and
		// loading starts. Otherwise the helper deletes the whole data for that number, and
		// mDeleteCallback.wholeDataDeleteComplete continues from there.
		if("".equals(mPrefs.getString("prefs_login_phone_number", "")))
		{
			mDeleteHelper.clearAllCache();
			mDeleteHelper.deletePreferencesData();
			// The chosen backend address is written after deletePreferencesData, so it is in
			// preferences when startWorking runs.
			SharedPreferences.Editor edit = mPrefs.edit();
			edit.putString("api_base_url_debug", debugApi);
			SharedPreferencesHelper.savePreferences(edit);
			startWorking();
		}else{
			mDeleteHelper.setCallback(mDeleteCallback);
			mDeleteHelper.startDeleteWholeData(mPrefs.getString("prefs_login_phone_number", ""), SplashActivity.this);
		}

	}

	public void setWrongPinText()
	{
		// Replaces the XY placeholder with the stored count, which is 3 when none is saved; a
		// count of 2 makes the text show 2 in place of XY.
		int currentCount = mPrefs.getInt("prefs_pin_input_count", 3);
		String pinMessage = mStringUtil.getString("app_0.1_pinCount").replace("XY", ""+currentCount);
		mTvPinText.setText(pinMessage);
		if(currentCount == 3)
		{
			//set the text invisible once user is entered after input error
			mTvPinText.setVisibility(View.GONE);
		}
		else
		{
			//set the text visible, 
			mTvPinText.setVisibility(View.VISIBLE);
		}
	}
	
	private boolean hasVersionInfoTexts(){
		// True only when both the title and the text of the version info are non-blank after
		// trimming.
		String title = mStringUtil.getString("app_0.0.1_generalinformation_title");
		String text = mStringUtil.getString("app_0.0.1_generalinformation_text");
		//check if there is text for the current version info
		return title.trim().length() > 0 && text.trim().length() > 0;
	}

    /**********************************************************************************************
     * Methods Connection warning and checking
     *********************************************************************************************/
	private boolean checkConnection(){
		// check connection state:
		// if no connection, inform user
		ConnectionChecker checker = new ConnectionChecker();
		// Three outcomes: a connection returns true; airplane mode shows the notification dialog;
		// any other state shows the error dialog without a message. Both false cases stop
		// startWorking from loading.
		ConnectionChecker.CONNECTION_STATE conState = checker.getCurrentConnectionState(this);
		
		if(conState == ConnectionChecker.CONNECTION_STATE.CONNECTION_AVAILABLE){
			return true;
		}else if (conState == ConnectionChecker.CONNECTION_STATE.AIRPLANE_MODE_ON){
			showAirplaneDialog();
			return false;
		}else{
			showLoadingErrorDialog(null);
			return false;
		}
	}
	
	public void showAirplaneDialog(){
		UtilDialog.showNotificationDialog(getSupportFragmentManager(), this);
	}

	/**
	 * Posted to the UI thread. The message is empty unless the exception has a customer message,
	 * and either button finishes the activity, so a failed start ends the launch.
	 */
	public void showLoadingErrorDialog(final APIException e) {
		runOnUiThread(new Runnable() {
			public void run() {
				progressBar.setVisibility(View.GONE);
				String msg = "";
				if (e != null && e.getCustomerMessage() != null) {
					msg = e.getCustomerMessage();
				}
				UtilDialog.showErrorDialog(getSupportFragmentManager(), mStringUtil.getString("app_0.1_errorDialogHeader"), msg, new DeleteDataDialogFragment.YesNoFragmentCallback() {

					@Override
					public void onNoClicked() {
						finish();
					}

					@Override
					public void onYesClicked() {
						finish();
					}
				});

			}
		});
	}

	private void showLastInfoDialog() {
		// Hides the progress bar and shows the version dialog as non-cancelable under the tag
		// info_dialog; startApp is not called from here.
		progressBar.setVisibility(View.GONE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		NewVersionDialog dialog = NewVersionDialog.newInstance();
		dialog.setCancelable(false);
		dialog.show(ft, "info_dialog");
	}

    /**********************************************************************************************
     * Logging methods
     *********************************************************************************************/
	private void logVersionInfo(){
		// Appends (DEBUG) or (LIVE) according to Constants.DEBUG, so with the production settings
		// a version string V is logged as V (LIVE).
		String version = Utils.getVersionInfo(this);
		
		if (Constants.DEBUG) {
			version += " (DEBUG)";
		} else {
			version += " (LIVE)";
		}
		
		MyLog.d(TAG, "versioninfo: " + version);
	}

    /**********************************************************************************************
     * ProgressBar
     *********************************************************************************************/
	private ProgressBar progressBar;
	private TextView mTvPercentage;

	public int getPercentage() {
		return percentage;
	}

	public void setPercentage(int percentage) {
		this.percentage = percentage;
	}

    /**********************************************************************************************
     * Startup Data Loader
     *********************************************************************************************/
	private StartupDataLoader.StartupDataCallback startupCallback = new StartupDataLoader.StartupDataCallback() {

		@Override
		public void errorDuringLoading() {
            MyLog.d(TAG, "errorDuringLoading");
			// Load errors and missing required data both end in the error dialog without a
			// message.
			showLoadingErrorDialog(null);
		}

		@Override
		public void dataLoaded() {
			runOnUiThread(new Runnable() {
				public void run() {
                    MyLog.d(TAG, "startupCallback: dataLoaded");
					progressBar.setVisibility(View.GONE);
					mTvPercentage.setVisibility(View.GONE);
					// The version info dialog shows only when it has not been shown before and
					// both its texts exist; every other case goes straight to startApp.
					if (!NewVersionDialog.hasLastInfoDialogShown(SplashActivity.this)) {
						// if there is a version info text, display the info dialog
						if (hasVersionInfoTexts()) {
							showLastInfoDialog();
						} else {
							startApp();
						}
					} else {
						startApp();
					}
				}
			});
			
		}

		@Override
		public void neededDataNotAvailable() {
            MyLog.d(TAG, "errorDuringLoading2");
			showLoadingErrorDialog(null);
		}
	};

	private DeleteDataHelper.OnDeleteData mDeleteCallback = new DeleteDataHelper.OnDeleteData() {

		@Override
		public void wholeDataDeleteComplete(Boolean successful) {
			// Whole-data deletion started by deleteData stores the chosen backend address and
			// starts loading, whatever the successful flag says.
			SharedPreferences.Editor edit = mPrefs.edit();
			edit.putString("api_base_url_debug", debugApi);
			SharedPreferencesHelper.savePreferences(edit);
			startWorking();
			
		}
		
		@Override
		public void dataDeleteComplete(boolean successful) {
			// Deletion after three wrong PINs closes the PIN dialog and restarts the activity,
			// whatever the successful flag says.
			dismissDialog(DIALOG_ENTER_PIN);
			restart();
		}
	};

	private StartupDataLoader.UpdateLoadingIndicator updateLoadingIndicator = new StartupDataLoader.UpdateLoadingIndicator(){
		@Override
		public void update(final int increment) {
			runOnUiThread(new Runnable() {
				public void run() {
					// Increments add up on the UI thread: starting from 0, updates of 30 and 45
					// show 30% and then 75%.
					percentage = percentage + increment;
					mTvPercentage.setText(percentage + "%");
				}
			});
		}
	};

	//#########################Shop retrieval#########################//
	private ContentCallback<ShopResponse> mShopCallback = new ContentCallback<ShopResponse>() {

		@Override
		public void onError(APIException cause) {
			MyLog.d(TAG, "error while loading shop");
			// A failed shop request shows its customer message, if any, and ends with the activity
			// finishing.
			showLoadingErrorDialog(cause);
		}

		@Override
		public void onDataLoaded(String requestID, ShopResponse data) {
			MyLog.d(TAG, "shop retrieved");
			// With null data no shop is chosen, but start-up still continues below.
			if(data != null){
				GlobalDataHolder.setShopResponse(data);

				MyLog.d(TAG, "searching for shop '" + Constants.DEFAULT_SHOP + "'");
				boolean shopFound = false;
				// The loop does not stop at a match, so when several entries share the default
				// code, the last one wins.
				for (ShopData shop: data.getResult()) {
					if (shop.getCode().equals(Constants.DEFAULT_SHOP)) {
						MyLog.d(TAG, "found!");
						GlobalDataHolder.setShopResponse(data);
						GlobalDataHolder.setShopData(shop);
						GlobalDataHolder.setShop(shop.getCode());
						shopFound = true;
					}
				}

				// fall back to the first shop if the default shop is not in the list
				if ( !shopFound && (data.getResult().size()>0) ) {
					// Example: with result entries A and B and no default match, A becomes the
					// shop; an empty list leaves the shop unset.
					MyLog.d(TAG, "using first shop");
					GlobalDataHolder.setShopResponse(data);
					GlobalDataHolder.setShopData(data.getResult().get(0));
					GlobalDataHolder.setShop(data.getResult().get(0).getCode());
				}
			}
			// Debug builds wait for a backend choice in SwitchEnvironmentDialog before loading;
			// production builds load right away.
			if(Constants.DEBUG){
				runOnUiThread(new Runnable() {
					public void run() {
						SwitchEnvironmentDialog switchDialog = new SwitchEnvironmentDialog(SplashActivity.this);
						switchDialog.setCallback(switchDialogCallback);
						// This local variable hides the static debugApi field; it holds the
						// address stored in preferences.
						String debugApi = mPrefs.getString("api_base_url_debug", "");
						// The dialog opens as a first choice unless an address is already stored.
						if("".equals(debugApi))
						{
							switchDialog.setIsFirst(true);
						}
						else
						{
							switchDialog.setIsFirst(false);
							switchDialog.setCurrentEnvironment(debugApi);
						}
						// A dialog restored after the screen was recreated has lost its callback, so
						// the new one replaces it.
						FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
						Fragment restored = getSupportFragmentManager().findFragmentByTag("SwitchDialog");
						if (restored != null) {
							tr.remove(restored);
						}
						switchDialog.show(tr, "SwitchDialog");
					}
				});
			}
			else
			{
				//Debugging not enabled
				startWorking();
			}

		}
	};

	private SwitchEnvironmentDialog.SwitchDialogCallback switchDialogCallback = new SwitchEnvironmentDialog.SwitchDialogCallback() {

		@Override
		public void onTestClicked() {
			// Test and stage each set debugApi and clear local data through deleteData before
			// loading; Current keeps the existing data and loads at once.
			debugApi = "https://rest.test.shopbackend.example";
			deleteData();
		}

		@Override
		public void onStageClicked() {
			debugApi = "https://rest.stage.shopbackend.example";
			deleteData();
		}

		@Override
		public void onCurrentClicked() {
			startWorking();
		}
	};
}
