/*
 * Shows a toast telling the user to pick this wallpaper, opens the system live wallpaper chooser,
 * then finishes so the activity does not stay open behind it.
 */
package com.samsung.android.livewallpaper.parallaxwallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class InstallPopupActivity extends Activity {
	@Override
	public void onCreate (Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The toast text joins three string resources with spaces.
    	Toast.makeText(this, getResources().getString(R.string.choose) + " " + getResources().getString(R.string.wallpaper_parallax) + " " + getResources().getString(R.string.from_list), Toast.LENGTH_LONG).show();
    	Intent chooserIntent = new Intent();
    	chooserIntent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
    	startActivity(chooserIntent);
    	finish();
	}

}
