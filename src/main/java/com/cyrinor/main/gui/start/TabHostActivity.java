/*
 * Hosts the main screen as three action bar tabs (amount, charge, favourites) driven by
 * MyTabListener, and keeps a charge-only mode in step across static fields,
 * SplashActivity.CHARGE_ONLY_MODE, the prefs_charge_only preference and home screen widgets.
 * onCreate reads the launch intent's extras into static flags, builds the tabs and may show rating
 * or email verification screens. onResume then reacts to those flags and to a shop-result
 * broadcast. setValues must run in onCreate before onResume, onSaveInstanceState or the back key,
 * because it creates the tab listener and StringUtil reference they use.
 */
package com.cyrinor.main.gui.start;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.cyrinor.main.R;
import com.cyrinor.main.SplashActivity;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.data.GlobalDataHolder;
import com.cyrinor.main.classes.data.PaySession;
import com.cyrinor.main.classes.favorites.Favorite;
import com.cyrinor.main.classes.util.Utils;
import com.cyrinor.main.entities.balance.BalanceResponse;
import com.cyrinor.main.gui.charging.EmailVerificationActivity;
import com.cyrinor.main.gui.more.MoreActivity;
import com.cyrinor.main.gui.start.adapter.MyTabListener;
import com.cyrinor.main.gui.start.dialog.ChargeOnlyDialog;
import com.cyrinor.main.gui.start.dialog.RatingDialog;
import com.cyrinor.main.gui.start.views.ViewPagerActivityViews;

public class TabHostActivity extends SherlockFragmentActivity 
{
   private static final String TAG = TabHostActivity.class.getName();

   /**
    * Menu item id for the "more" entry, matched in onOptionsItemSelected.
    */
   private static final int MENU_MORE = 101;

   /**
    * These fields are static, so they outlive this instance. onCreate resets all three before
    * reading the intent's extras.
    */
   public static boolean chargeOnly = false;
   private static boolean mShowDialog = false;
   private static int mErrorDialogError = 0;

   private ViewPagerActivityViews views;

   private StringUtil mStringUtil;
   private MyTabListener mTabListener;

   /**
    * Created in onCreateDialog and filled in onPrepareDialog each time the result-error dialog is
    * shown.
    */
   private TextView tvBalanceResult;
   private BalanceResponse mBalanceResult;

   @Override
   protected void onNewIntent(Intent intent)
   {
      super.onNewIntent(intent);
      // Replacing the stored intent makes later getIntent calls, such as in
      // comingFromGiftActivity, see the newest launch. onCreate does not run again, so the static
      // flags keep their earlier values.
      setIntent(intent);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      // Window features must be requested before setContentView; this enables the indeterminate
      // progress indicator that setupActionbar hides.
      requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_viewpager);
      MyLog.d(TAG, "onCreate");

      SharedPreferences prefs = getApplicationContext().getSharedPreferences("pref_global", Context.MODE_PRIVATE);
      SharedPreferences.Editor edit = prefs.edit();
      // Written to the separate "pref_global" file, not the default preferences used elsewhere in
      // this class.
      edit.putBoolean("prefs_first_start_after_reboot", false);
      SharedPreferencesHelper.savePreferences(edit);

      // Reset before the extras are read, so a launch without extras opens in normal mode with no
      // gift favorite and no error.
      TabHostActivity.chargeOnly = false;
      TabHostActivity.mShowDialog = false;
      TabHostActivity.mErrorDialogError = 0;

      PaySession.getInstance().setChargingFavorite(null);

      if (getIntent().getExtras() != null)
      {
         // If the extra is missing, this sets the favorite back to null, matching the reset above.
         PaySession.getInstance().setChargingFavorite((Favorite) getIntent().getExtras().getSerializable("extra_favorite"));

         TabHostActivity.chargeOnly = getIntent().getBooleanExtra("chargeOnly", false);
         mShowDialog = getIntent().getBooleanExtra("showDialog", false);
         mErrorDialogError = getIntent().getIntExtra("errorCode", 0);
         MyLog.d(TAG, "mShowErrorDialog:" + mErrorDialogError);
         MyLog.d(TAG, "is charge only");
         SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
         SharedPreferences.Editor e = p.edit();
         // chargeOnly is persisted only when extras exist. A launch without extras leaves the
         // stored value as it was, even though the static field is now false.
         e.putBoolean("prefs_charge_only", TabHostActivity.chargeOnly);
         SharedPreferencesHelper.savePreferences(e);
      }

      Utils.updateWidgets(this);

      // Mirrors the flag into SplashActivity so code reading CHARGE_ONLY_MODE sees the same mode
      // as this activity.
      SplashActivity.CHARGE_ONLY_MODE = chargeOnly;

      views = new ViewPagerActivityViews(this);
      setValues();

      if (RatingDialog.shouldShowRatingDialog(this))
      {
         RatingDialog dialog = RatingDialog.newInstance();
         dialog.show(getSupportFragmentManager(), "rating_dialog");
      }

      if (SplashActivity.verifyEmail)
      {
         Intent i = new Intent(this, EmailVerificationActivity.class);
         startActivity(i);
         // Clearing the flag after starting the verification screen means later onCreate calls do
         // not open it again.
         SplashActivity.verifyEmail = false;
      }
   }

   @Override
   protected void onResume()
   {
      super.onResume();
      MyLog.d(TAG, "onResume");
      MyLog.d(TAG, "currentoperator: " + BalanceHelper.currentOperator);

      // Pairs with onSaveInstanceState, which sets doNotCommit(true); clearing it here tells the
      // listener the activity is interactive again.
      mTabListener.doNotCommit(false);
      checkStrings();

      if (GlobalDataHolder.getShopResponse() != null)
      {
         showShopDialog();
      }

      // Registered here and unregistered in onPause, so shop results are only handled while this
      // activity is in the foreground.
      registerReceiver(mShopInfoReceiver, new IntentFilter("com.cyrinor.app.SHOP_RESULT_ACTION"));

      // mShowDialog is static and only reset in onCreate, so this check repeats on every resume
      // until the next launch.
      if (mShowDialog)
      {
         showChargeOnlyDialog();
      }
   }

   @Override
   protected void onPause()
   {
      super.onPause();
      unregisterReceiver(mShopInfoReceiver);
   }

   private BroadcastReceiver mShopInfoReceiver = new BroadcastReceiver()
   {
      @Override
      public void onReceive(Context context, Intent intent)
      {
         showShopDialog();
      }
   };

   private void checkStrings()
   {
      StringUtil su = StringUtil.getInstance();
      if (!su.isFilled())
      {
         su.loadFromSDCard(this);
      }
   }

   private void setValues()
   {
      mStringUtil = StringUtil.getInstance();
      setupTabs();

      setupActionbar();
   }

   private void setupActionbar()
   {
      getSupportActionBar().setTitle("");
      getSupportActionBar().setHomeButtonEnabled(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(false);
      setSupportProgressBarIndeterminateVisibility(false);
      getSupportActionBar().setDisplayUseLogoEnabled(true);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      // mStringUtil is set in setValues; if the menu is built before that, no "more" item is
      // added.
      if (mStringUtil != null)
      {
         menu.add(0, MENU_MORE, 0, mStringUtil.getString("app_0_menuMore")).setIcon(R.drawable.menu_more)
               .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      }
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      boolean handled = false;

      switch (item.getItemId())
      {
         case MENU_MORE:
            startMoreIntent();
            handled = true;
            break;
         default:
            handled = super.onOptionsItemSelected(item);
      }
      return handled;
   }

   private void startMoreIntent()
   {
      Intent i = new Intent(this, MoreActivity.class);
      startActivity(i);

   }

   public void setupTabs()
   {
      // A fresh listener is made for each call, and onResume, onSaveInstanceState and
      // showFragmentInBalanceTab rely on it being non-null.
      mTabListener = new MyTabListener(getSupportActionBar(), this);
      mTabListener.setShowErrorDialogError(mErrorDialogError);

      ActionBar.Tab tab = getSupportActionBar().newTab().setText(mStringUtil.getString("app_0_tabAmount")).setTabListener(mTabListener);

      // Tabs are added in order, so indexes are 0 amount, 1 charge, 2 favourites, as used by
      // onKeyDown, showChargeOnlyDialog and goToCharge.
      getSupportActionBar().addTab(tab);

      tab = getSupportActionBar().newTab().setText(mStringUtil.getString("app_0_tabCharge")).setTabListener(mTabListener);

      getSupportActionBar().addTab(tab);

      tab = getSupportActionBar().newTab().setText(mStringUtil.getString("app_0_tabFavourites")).setTabListener(mTabListener);

      getSupportActionBar().addTab(tab);

      getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

      MyLog.d(TAG, "tab to open: " + SplashActivity.TAB_TO_OPEN);
      getSupportActionBar().setSelectedNavigationItem(SplashActivity.TAB_TO_OPEN);

      // The charge-only flag reaches the listener only after the initial tab has been selected.
      mTabListener.setChargeOnly(chargeOnly);
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      if (keyCode == KeyEvent.KEYCODE_BACK)
      {
         if (comingFromGiftActivity())
         {
            // A gift launch (intent carrying extra_favorite) closes the activity on back instead
            // of switching tabs.
            finish();
            return true;
         }

         // Back returns to the first tab (the charge tab in charge-only mode)
         int selectedNavigationIndex = getSupportActionBar().getSelectedNavigationIndex();
         // Example: in charge-only mode on tab 2, index is 1 and 2 > 1, so tab 1 is selected; on
         // tab 1, back falls through to the default handling.
         int index = chargeOnly ? 1 : 0;

         if (selectedNavigationIndex > index)
         {
            getSupportActionBar().setSelectedNavigationItem(index);
            return true;
         }
      }
      return super.onKeyDown(keyCode, event);
   }

   private boolean comingFromGiftActivity()
   {
      // Reads the current intent, which onNewIntent may have replaced since onCreate.
      return getIntent().getExtras() != null && getIntent().getExtras().getSerializable("extra_favorite") != null;
   }

   public void showShopDialog()
   {
   }

   @Override
   protected void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      MyLog.d(TAG, "onsaveinstancestate tab");
      mTabListener.doNotCommit(true);

   }

   public void showChargeOnlyDialog()
   {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      // Defaults to true, so the dialog appears until setNotShowChargeDialog has stored false.
      boolean showDialog = prefs.getBoolean("prefs_show_charge_only_dialog", true);

      MyLog.d(TAG, "showChargeOnlydDialog: " + showDialog);
      if (showDialog)
      {
         ChargeOnlyDialog dialog = ChargeOnlyDialog.newInstance();
         // Not cancelable, so the dialog cannot be dismissed by back or by touching outside it.
         dialog.setCancelable(false);
         dialog.show(getSupportFragmentManager(), "charge_only_dialog");
      }
      else
      {
         // With the dialog turned off, the charge tab (index 1) is opened directly.
         getSupportActionBar().setSelectedNavigationItem(1);
      }

   }

   public void setNotShowChargeDialog()
   {
      MyLog.d(TAG, "set not show charge dialog");
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      SharedPreferences.Editor e = prefs.edit();
      e.putBoolean("prefs_show_charge_only_dialog", false);
      SharedPreferencesHelper.savePreferences(e);
   }

   public boolean isChargeOnly()
   {
      return chargeOnly;
   }

   @Override
   protected Dialog onCreateDialog(int id)
   {
      Dialog dialog = null;

      // Uses the deprecated managed-dialog API with ids defined in WebLoginFragment. Any other id
      // returns null.
      ContextThemeWrapper ctw = new ContextThemeWrapper(this, android.R.style.Theme_Dialog);

      switch (id)
      {
         case WebLoginFragment.DIALOG_RESULT_ERROR:
            tvBalanceResult = new TextView(this);
            tvBalanceResult.setTextColor(Color.GRAY);

            dialog = new AlertDialog.Builder(ctw).setTitle(mStringUtil.getString("app_0.1_errorDialogHeader"))
                  .setView(tvBalanceResult).setPositiveButton(android.R.string.ok, null).create();
            break;
         case WebLoginFragment.DIALOG_ERROR:
            dialog = new AlertDialog.Builder(ctw).setMessage(mStringUtil.getString("app_0.1_error"))
                  .setPositiveButton(android.R.string.ok, null).create();
            break;
      }

      return dialog;
   }

   @Override
   protected void onPrepareDialog(int id, Dialog dialog)
   {

      switch (id)
      {
         case WebLoginFragment.DIALOG_RESULT_ERROR:
            // The key is the prefix plus the numeric status code; for example code 3 looks up
            // "app_0.1_gutigsResultCode3". mBalanceResult must be set before this dialog is shown.
            tvBalanceResult.setText(mStringUtil.getString("app_0.1_gutigsResultCode" + mBalanceResult.getStatusCodeNumeric()));
            break;
      }

      super.onPrepareDialog(id, dialog);
   }

   public void showFragmentInBalanceTab(Fragment fragmentToShow)
   {
      mTabListener.setFragmentToShow(fragmentToShow);

   }

   public void goToCharge(View v)
   {
      // A null view selects tab 0; a call with a view, such as from a click, selects the charge
      // tab 1.
      int tabToShow = 0;

      if (v != null)
      {
         tabToShow = 1;
      }

      // Switching into charge-only mode here updates the static field, SplashActivity, the
      // listener and the stored preference together.
      chargeOnly = true;
      SplashActivity.CHARGE_ONLY_MODE = chargeOnly;
      mTabListener.setChargeOnly(chargeOnly);

      saveChargeOnlyPrefs();

      getSupportActionBar().setSelectedNavigationItem(tabToShow);
   }

   private void saveChargeOnlyPrefs()
   {
      SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
      SharedPreferences.Editor e = p.edit();
      // Uses the same key onCreate writes, then refreshes widgets so they show the new mode.
      e.putBoolean("prefs_charge_only", TabHostActivity.chargeOnly);
      SharedPreferencesHelper.savePreferences(e);

      Utils.updateWidgets(this);
   }

   public void resetGiftSession()
   {
      // Clears the gift favorite that onCreate took from the extra_favorite extra.
      PaySession.getInstance().setChargingFavorite(null);
   }
}
