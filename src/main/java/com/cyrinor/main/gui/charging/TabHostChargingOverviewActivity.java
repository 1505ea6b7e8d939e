/*
 * Hosts the charging overview screen. onCreate resets the charge-only flag and the session's
 * charging favorite, takes an optional favorite from the intent's "extra_favorite" extra, and
 * places a new ChargingOverviewFragment in the content area. The action bar gets an up button and
 * a "More" item that opens MoreActivity. Each resume reloads the string table if it is not filled.
 */
package com.cyrinor.main.gui.charging;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.BalanceHelper;
import com.cyrinor.main.classes.MyLog;
import com.cyrinor.main.classes.data.PaySession;
import com.cyrinor.main.classes.favorites.Favorite;
import com.cyrinor.main.gui.more.MoreActivity;
import com.cyrinor.main.gui.start.views.ViewPagerActivityViews;

public class TabHostChargingOverviewActivity extends SherlockFragmentActivity {

    private static final String TAG = TabHostChargingOverviewActivity.class.getName();

    private static final int MENU_MORE = 101;

    private static int mErrorDialogError = 0;

    private StringUtil mStringUtil;

    /**
     * This public static flag is reset to false on every creation of this activity.
     */
    public static boolean chargeOnly = false;

    private ViewPagerActivityViews views;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only onCreate reads the favorite extra, so an intent delivered here updates getIntent()
        // but not the session favorite.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(android.view.Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viewpager);
        MyLog.d(TAG, "onCreate");

        chargeOnly = false;
        // The favorite is cleared before the extras are read, so one left in the session from an
        // earlier flow does not carry over. It stays null when there are no extras or no
        // "extra_favorite" entry.
        PaySession.getInstance().setChargingFavorite(null);
        if (getIntent().getExtras() != null) {
            PaySession.getInstance().setChargingFavorite(
                    (Favorite) getIntent().getExtras().getSerializable("extra_favorite"));
        }

        setValues();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyLog.d(TAG, "onResume");

        MyLog.d(TAG, "currentoperator: " + BalanceHelper.currentOperator);

        checkStrings();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * checks, if strings are loaded
     */
    private void checkStrings() {
        StringUtil stringUtil = StringUtil.getInstance();

        if (!stringUtil.isFilled()) {
            stringUtil.loadFromSDCard(this);
        }
    }

    private void setValues() {

        mStringUtil = StringUtil.getInstance();
        setupTabs();
        setupActionbar();
    }

    private void setupActionbar() {
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setSupportProgressBarIndeterminateVisibility(Boolean.FALSE);
        getSupportActionBar().setDisplayUseLogoEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // mStringUtil is set in onCreate through setValues, so the item is normally added. The
        // check only skips the item if the menu is built earlier than that.
        if (mStringUtil != null) {
            menu.add(Menu.NONE, MENU_MORE, Menu.NONE, mStringUtil.getString("app_0_menuMore")).setIcon(R.drawable.menu_more)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // MENU_MORE is the id given to the item created in onCreateOptionsMenu.
        case MENU_MORE:
            startMoreIntent();
            return true;

        case android.R.id.home:
            finish();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    private void startMoreIntent() {
        Intent moreIntent = new Intent(this, MoreActivity.class);
        startActivity(moreIntent);
    }

    public void setupTabs() {

        ChargingOverviewFragment overviewFragment = new ChargingOverviewFragment();

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // A fresh fragment is made on every onCreate, including recreation. replace removes any
        // fragment already in the content container.
        ft.replace(android.R.id.content, overviewFragment);
        ft.commit();

        // Standard mode means the action bar shows no tabs or list navigation.
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

}
