/*
 * Shows a login screen that checks whether the device's current operator is supported, then lets
 * the user fetch their balance with provider credentials. Once the view is built, setValues fills
 * the labels from StringUtil and saved preferences and starts GetAvailableProviderTask.
 * mProviderCallback matches BalanceHelper.currentOperator against the returned list and keeps the
 * match in mCurrentProvider. It then shows the login form, fetching the balance at once if
 * credentials are saved, or switches to charging. mBalanceCallback dismisses mProgressDialog, then
 * either marks the account verified and opens BalanceFragment, or shows an error dialog.
 */
package com.cyrinor.main.gui.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.balance.Balance;
import com.cyrinor.main.backend.balance.interfaces.IBalanceCallback;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.backend.web.BackendException;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.Constants;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.entities.balance.BalanceResponse;
import com.cyrinor.main.entities.provider.Provider;
import com.cyrinor.main.entities.provider.ProviderResponse;
import com.cyrinor.main.gui.balance.BalanceFragment;
import com.cyrinor.main.gui.start.dialog.MyProgressDialog;
import com.cyrinor.main.gui.start.task.GetAvailableProviderTask;
import com.cyrinor.main.gui.start.views.WebLoginFragmentViews;

public class WebLoginFragment extends SherlockFragment {

  public static final int DIALOG_RESULT_ERROR = 2;
  public static final int DIALOG_ERROR = 3;
	protected static final String TAG = WebLoginFragment.class.getName();
	private SharedPreferences mPrefs;
	private WebLoginFragmentViews views;

	private StringUtil mStringUtil;

	/**
	 * Set only by checkProviderSupported and cleared by loadAvailableProviders; while null, the
	 * web page button does nothing and no operator id is saved at login.
	 */
	private Provider mCurrentProvider;

	private Balance mBalance;

	/**
	 * Created in onOBIBalanceLoadingStarted and dismissed by both balance results and by onPause.
	 */
	private MyProgressDialog mProgressDialog;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    ((MyApplication)getActivity().getApplication()).getTracker().trackScreenView("OBI_Login");
  }

  @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_web_login, container, false);

		views = new WebLoginFragmentViews(this, view);
		setValues();
		return view;
	}

	@Override
	public void onPause() {
	  super.onPause();
	  // Dismisses only when the dialog fragment actually holds a dialog; nulling the field makes
	  // later balance callbacks skip their own dismiss.
	  if (mProgressDialog != null && mProgressDialog.getDialog() != null) {
      mProgressDialog.dismiss();
      mProgressDialog = null;
    }
	}

	/**
	 * Must run after views is assigned in onCreateView, because it wires listeners and texts into
	 * views; mPrefs is read before the fields are prefilled, and the provider load is started last
	 * so its callback finds prefs and views ready.
	 */
	private void setValues() {
		mBalance = new Balance(getActivity());
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);

		mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		mStringUtil = StringUtil.getInstance();

		views.btGotoWebPage.setOnClickListener(gotoWebListener);
		views.btWebLogin.setOnClickListener(webLoginListener);
		views.btCharge.setOnClickListener(goToChargeListener);

		if (Constants.MY_DEBUG) {
			views.flagPassword.setText("DEBUG_PASSWORD_PLACEHOLDER");
		}

		views.btWebLogin.setText(mStringUtil.getString("app_0.1_buttonShowBalance"));
		views.tvHeader.setText(mStringUtil.getString("app_0.1_intro"));
		views.tvNoData.setText(mStringUtil.getString("app_0.1_desclinkprovider"));
		views.flagUsername.setHeaderText(mStringUtil.getString("app_0.1_usernameflag"));
		views.flagUsername.setHint(mStringUtil.getString("app_0_enterusername"));
		// Prefills with the values the login button saved on an earlier attempt, or an empty
		// string.
		views.flagUsername.setText(mPrefs.getString("prefs_login_username", ""));
		        
		views.flagPassword.setHeaderText(mStringUtil.getString("app_0.1_passwordflag"));
		views.flagPassword.setText(mPrefs.getString("prefs_login_password", ""));
		views.flagPassword.setHint(mStringUtil.getString("app_0_enterpassword"));

		views.btGotoWebPage.setText(mStringUtil.getString("app_0.1_gotoWeb"));
		views.flagNumber.setHeaderText(mStringUtil.getString("app_0.0.1_mobilenumberflag"));

		views.tvErrorText.setText(mStringUtil.getString("app_0.1_providerNotSupported"));
		// The number comes from the static BalanceHelper state, not from preferences.
		views.flagNumber.setText(BalanceHelper.currentPhoneNumber);
		
		views.btCharge.setText(mStringUtil.getString("app_0.1_topuponly_button"));
		views.tvNotSupported.setText(mStringUtil.getString("app_0.1_topuponly_text"));

		setupActionbar();
		loadAvailableProviders();
	}
	
  private void loadAvailableProviders() {
    // Cleared first so a provider matched by an earlier load is not kept when the new list has no
    // match.
    mCurrentProvider = null;
    GetAvailableProviderTask providerTask = new GetAvailableProviderTask(getActivity());
    providerTask.setCallback(mProviderCallback);
    providerTask.execute();
  }



  /**
   * Switches the host's action bar to navigation item 1; the cast requires the host activity to be
   * a TabHostActivity.
   */
  private View.OnClickListener goToChargeListener = new View.OnClickListener() {
    
    @Override
    public void onClick(View v) {
      ((TabHostActivity)getActivity()).getSupportActionBar().setSelectedNavigationItem(1);
    }
  };


  private View.OnClickListener gotoWebListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Does nothing until a provider has been matched, since the registration URL comes
			// from it.
			if (mCurrentProvider != null) {
				Intent intent = new Intent(getActivity(), WebPageProviderActivity.class);
				intent.putExtra("extra_web_page_provider_url", mCurrentProvider.getRegistrationURL());
				startActivity(intent);
			}
		}
	};

	private View.OnClickListener webLoginListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			SharedPreferences.Editor editor = mPrefs.edit();
			String username = views.flagUsername.getText();
			String password = views.flagPassword.getText();
			// An empty username is reported first, then a null or empty password; only when both
			// are filled are the values saved and the balance requested.
			if (username.length() == 0) {
				makeToastWithMessage(StringUtil.getInstance().getString("app_0_enter_username"));
			} else if (password == null || password.length() == 0) {
				makeToastWithMessage(StringUtil.getInstance().getString("app_0_enter_password"));
			} else {
				MyLog.d(TAG, "save password");
				editor.putString("prefs_login_username", username);
				editor.putString("prefs_login_password", password);
				editor.putString("prefs_login_phone_number", views.flagNumber.getText());
				// The operator id is written only when a provider was matched, so an earlier saved
				// id stays otherwise.
				if (mCurrentProvider != null) {
					editor.putString("prefs_login_operator", mCurrentProvider.getID());
				}
				SharedPreferencesHelper.savePreferences(editor);

				// The result arrives through mBalanceCallback.
				mBalance.getBalance(mBalanceCallback);
			}
		}

	};


  /**
   * the callback for the balance
   */
  private IBalanceCallback mBalanceCallback = new IBalanceCallback() {

    // we got the balance
    @Override
    public void onBalanceLoaded(BalanceResponse balance) {
      // getActivity() is null once the fragment is detached, so the spinner is only touched while
      // attached.
      if (getActivity() != null) {
        ((TabHostActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);
      }  
      MyLog.d(TAG, "balance loaded: " + balance);
      if (mProgressDialog != null && mProgressDialog.getDialog() != null) {
        mProgressDialog.dismiss();
      }
      // The verified flag is set only on a successful load.
      SharedPreferences.Editor editor = mPrefs.edit();
      editor.putBoolean("prefs_obi_verified", true);
      SharedPreferencesHelper.savePreferences(editor);

      BalanceHelper.currentBalance = balance.getBalance();
      BalanceHelper.balanceResponse = balance;
      // The 0 is only logged; the method always moves on to the balance tab.
      startAppWithError(0);
    }

    @Override
    public void onBalanceFailed(final int errorCode, final BackendException exception) {
      if (getActivity() != null) {
        // UI work is posted to the activity's UI thread, and nothing at all happens if the
        // fragment is already detached.
        getActivity().runOnUiThread(new Runnable() {
          
          @Override
          public void run() {
            if (getActivity() != null) {
              ((TabHostActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(false);
            }
            if (mProgressDialog != null && mProgressDialog.getDialog() != null) {
              mProgressDialog.dismiss();
            }
            
              try {
                // Every branch shows the same dialog; the error code only changes the log line.
                switch (exception.getErrorCode()) {
                case 6024:
                  MyLog.d(TAG,
                      "Unknown error during balance query");
                  showErrorDialog(exception);
                  break;
                case 6027:
                  MyLog.d(TAG,
                      "Provider login was not possible (username or password wrong)");
                  showErrorDialog(exception);
                  break;
                default:
                  MyLog.d(TAG, exception.getErrorMessage());
                  showErrorDialog(exception);
                }
              } catch (Exception e) {
                // Any exception raised while handling the error is swallowed, with a stack trace
                // only when Constants.DEBUG is set.
                if (Constants.DEBUG) {
                  e.printStackTrace();
                }
              }
            }
          });
        }
    }



    @Override
    public void onOBIBalanceLoadingStarted() {
      // Kept in the field so the success, failure and onPause paths can dismiss it.
      mProgressDialog = MyProgressDialog.newInstance();
      mProgressDialog.show(getSherlockActivity().getSupportFragmentManager(), "progress");
      if (getActivity() != null) {
        ((TabHostActivity)getActivity()).setSupportProgressBarIndeterminateVisibility(true);
      }
    }
  };

  private void makeToastWithMessage(String msg) {
    Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
    toast.show();
  }

	/**
	 * True when a password is saved and either a username or a phone number is saved. For example,
	 * username "", number "0123" and password "x" give true; username "a" with password "" gives
	 * false.
	 */
	private boolean isOBIDataAvailable() {
		String username = mPrefs.getString("prefs_login_username", "");
		String password = mPrefs.getString("prefs_login_password", "");
		String number = mPrefs.getString("prefs_login_phone_number", null);
		
		MyLog.d(TAG, "username: " + username);
		MyLog.d(TAG, "number: " + number);
		MyLog.d(TAG, "password set: " + (password.length() > 0));

		return (username.length() > 0 || (number != null && number.length() > 0)) && password.length() > 0;
	}

  private GetAvailableProviderTask.AvailableProviderCallback mProviderCallback = new GetAvailableProviderTask.AvailableProviderCallback() {
    
    @Override
    public void startLoading() {
      // Hides the form while the list loads; the error path shows it again, and a supported result
      // shows it through setSupportedUI.
      views.llFlags.setVisibility(View.GONE);
      getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
    }
    
    @Override
    public void onProviderLoadingError() {
      if (getSherlockActivity() != null) {
        getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
      }
      views.llFlags.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onProviderLoaded(ProviderResponse providerResponse) {
      if (getSherlockActivity() != null) {
        getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
      }      
      // On a missing response, list or device operator the method returns early, leaving llFlags
      // hidden from startLoading.
      if (providerResponse == null
              || providerResponse.getProviderList() == null
              || BalanceHelper.currentOperator == null) {
        return;
      }

      String currentProviderCode = BalanceHelper.currentOperator.getCode();

      MyLog.d(TAG, "current operator code: " + currentProviderCode);

      boolean supported = checkProviderSupported(providerResponse, currentProviderCode);
      // A supported operator shows the form and also fetches the balance at once when credentials
      // are saved; an unsupported one goes straight to the charging screen.
      if (supported) {
        if (isOBIDataAvailable()) {
          MyLog.d(TAG, "OBI data is available");
          if (getActivity() != null) {
            // Uses a fresh Balance and getOBIBalance rather than mBalance, but reports through the
            // same callback as the login button.
            new Balance(getActivity()).getOBIBalance(mBalanceCallback);
          }
        }

        setSupportedUI(supported);
        MyLog.d(TAG, "OBI data is NOT available");
      } else {
        // Start topup activity here
        goToCharge(null);
      }
    }
  };


	private void setupActionbar() {
		getSherlockActivity().getSupportActionBar().setTitle("");
	}

	/**
	 * Compares each provider ID with the operator code ignoring case, so "abc" matches "ABC"; the
	 * first match is stored in mCurrentProvider. With no match, or an empty list, it returns false
	 * and leaves the field as it was.
	 */
	public boolean checkProviderSupported(ProviderResponse providerResponse,
			final String currentProviderCode) {
		// check if the current operator is supported
		for (Provider oper : providerResponse.getProviderList()) {
			if (oper.getID().equalsIgnoreCase(currentProviderCode)) {
				mCurrentProvider = oper;
				return true;
			}
		}
		return false;
	}

	/**
	 * llFlags is always shown; the user data section is shown and configured only when supported
	 * and a provider is set, otherwise hidden.
	 */
	public void setSupportedUI(boolean supported) {
		views.llFlags.setVisibility(View.VISIBLE);

		if (supported && mCurrentProvider != null) {
			views.llUserData.setVisibility(View.VISIBLE);
			setupLoginFormFields();
			return;
		}

		views.llUserData.setVisibility(View.GONE);
	}

	/**
	 * Requires mCurrentProvider to be non-null. For the "MSISDN" login method the username field
	 * is hidden but filled with the current phone number, so the login button reads the number as
	 * the username.
	 */
	public void setupLoginFormFields() {
		views.flagNumber.setVisibility(View.VISIBLE);
		if (mCurrentProvider.getLoginMethod().equalsIgnoreCase("MSISDN")) {
			views.flagUsername.setVisibility(View.GONE);
			views.flagUsername.setText(BalanceHelper.currentPhoneNumber);
		} else {
			views.flagUsername.setText(mPrefs.getString("prefs_login_username", ""));
			views.flagUsername.setVisibility(View.VISIBLE);
		}
	}

	public void goToCharge(View view) {
		if (getActivity() != null) {
		  ((TabHostActivity)getActivity()).goToCharge(view);
		}
	}

	/**
	 * Hides the soft keyboard for all three input fields before replacing the balance tab's
	 * content with a new BalanceFragment.
	 */
	private void startAppWithError(int errorCode) {
	  MyLog.d(TAG, "startAppWithErrorCode: " + errorCode);
	  Utils.hideSoftInput(getActivity(), views.flagNumber.getCurrentEditText());
	  Utils.hideSoftInput(getActivity(), views.flagPassword.getCurrentEditText());
	  Utils.hideSoftInput(getActivity(), views.flagUsername.getCurrentEditText());
	  if (getActivity() != null) {
      ((TabHostActivity)getActivity()).showFragmentInBalanceTab(new BalanceFragment());
    }
	}


  private void showErrorDialog(BackendException exception) {
    // The error code doubles as the StringUtil key, so code 6027 looks up "6027"; a customer
    // message on the exception replaces that text.
    String msg = mStringUtil.getString(Integer.toString(exception.getErrorCode()));
    if (exception.getCustomerMessage() != null) {
      msg = exception.getCustomerMessage();
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(getSherlockActivity());
    // The title is the exception's own message; the Ok button only closes the dialog.
    builder.setTitle(exception.getMessage());
    builder.setMessage(msg);
    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
      
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        }
    });
    builder.show();
  }

}
