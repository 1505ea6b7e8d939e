/*
 * Shows a one-time welcome screen with a remote start image, or goes straight to
 * DebugLoginActivity when there is nothing new to show. onCreate calls shouldShowStartMessage,
 * which compares the configured image URL with the one stored under
 * prefs_start_message_last_image_url. Only after that check does it store the current URL, so the
 * same URL is not shown again on a later launch. When the screen is shown, the image is loaded
 * into the views holder, a single action bar button leads on to DebugLoginActivity, and tapping
 * the image opens the image entry's link.
 */
package com.cyrinor.main.gui.start;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.cyrinor.main.MyApplication;
import com.cyrinor.main.R;
import com.cyrinor.main.backend.images.ImageUtils;
import com.cyrinor.main.backend.strings.StringUtil;
import com.cyrinor.main.classes.SharedPreferencesHelper;
import com.cyrinor.main.classes.image.ImageLoader;
import com.cyrinor.main.entities.backend.imagecontent.ImageEntry;
import com.cyrinor.main.gui.start.views.StartMessageActivityViews;

public class StartMessageActivity extends SherlockFragmentActivity
{
   private StartMessageActivityViews  views;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // The check must run before putURLStringToSharedPreferences. Storing first would make the
      // stored and current URLs equal, and the message would never appear.
      if ( !shouldShowStartMessage() )
      {
         putURLStringToSharedPreferences();

         Intent i = new Intent(this, DebugLoginActivity.class);
         startActivity(i);
         finish();
      }
      else
      {
         putURLStringToSharedPreferences();
         setContentView(R.layout.activity_start_message);
         views = new StartMessageActivityViews(this);
         
         // Strings are loaded from the SD card when not yet filled, because onCreateOptionsMenu
         // takes the button label from StringUtil.
         if(!StringUtil.getInstance().isFilled()){
        	 StringUtil.getInstance().loadFromSDCard(this);
         }
         setValues();
      }
   }
   
   @Override
	protected void onResume() {
		super.onResume();

		((MyApplication) getApplication()).getTracker().trackScreenView("Welcome_Pop_Up");
	}

   private void putURLStringToSharedPreferences()
   {
      // Stores whatever getUrl returns, including an empty or unconfigured value, so the next
      // shouldShowStartMessage compares against exactly this string.
      String urlString = ImageUtils.getInstance().getUrl("app_infoimage_android");
      SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
      edit.putString("prefs_start_message_last_image_url", urlString);
      SharedPreferencesHelper.savePreferences(edit);
   }

   // The message is shown only when a start image is configured and differs from the last one shown
   private Boolean shouldShowStartMessage()
   {
      Boolean show = true;

      String urlString = ImageUtils.getInstance().getUrl("app_infoimage_android");
      
      // A result equal to the lookup key itself, or an empty one, counts as no image configured.
      if(urlString.equals("app_infoimage_android") || urlString.isEmpty())
      {
         show = false;
      }
      else
      {
    	  // The default "" can never equal the non-empty URL reaching this branch, so a first
    	  // launch with an image configured shows the message.
    	  String lastStartMessageImageURL = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("prefs_start_message_last_image_url", "");
    	  
          if(lastStartMessageImageURL.equals(urlString))
          {
         	 show = false;
          }
      }
      
      return show;
   }

   private void setValues()
   {
      getSupportActionBar().setTitle("");
      
      String url = ImageUtils.getInstance().getUrl("app_infoimage_android");
      
      ImageLoader.loadImage(views.imageStartMessage, url);
      
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu)
   {
      // Item id 0 is the id that onOptionsItemSelected treats as continuing to DebugLoginActivity.
      menu.add(0, 0, 0, StringUtil.getInstance().getString("app_7_message_Button"))
      .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      boolean handled = false;
      switch (item.getItemId())
      {
         case 0:
            Intent i = new Intent(this, DebugLoginActivity.class);
            startActivity(i);
            // finish removes this screen from the back stack, so pressing back on the login screen
            // does not return here.
            finish();
            handled = true;
            break;
         default:
            handled = super.onOptionsItemSelected(item);
      }
      return handled;
   }

   public void onImageClicked(View v)
   {
      ImageEntry imageEntry = ImageUtils.getInstance().getImageEntry("app_infoimage_android");

      // Nothing happens unless an entry exists with a non-empty link URL. That URL is parsed as is
      // and handed to whatever app handles ACTION_VIEW.
      if ((imageEntry != null) && (imageEntry.getLinkUrl() != null) && !imageEntry.getLinkUrl().isEmpty())
      {

         Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(imageEntry.getLinkUrl()));
         startActivity(browserIntent);
      }
   }
}
