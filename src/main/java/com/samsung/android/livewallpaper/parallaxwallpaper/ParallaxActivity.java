/*
 * Builds the settings screen from the parallax_setting XML, stored under the shared preference
 * name the wallpaper reads, and wires two preferences to launch intents: one opens an SMS composer
 * prefilled with a message and link, the other opens a market URI.
 */
package com.samsung.android.livewallpaper.parallaxwallpaper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class ParallaxActivity extends PreferenceActivity {
	
	Preference mSmsButton = null;
	Intent mSmsIntent = null;
	
	Preference mBrowserButton = null;
	Intent mBrowserIntent = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before addPreferencesFromResource so the preferences load and save under
        // Globals.SHARED_PREFS_NAME rather than the default file.
        getPreferenceManager().setSharedPreferencesName(Globals.SHARED_PREFS_NAME);
        addPreferencesFromResource(R.xml.parallax_setting);
        
        // set up the sms button
        mSmsButton = findPreference(getString(R.string.text_a_friend));
        mSmsIntent = new Intent(Intent.ACTION_VIEW);
        mSmsIntent.setType("vnd.android-dir/mms-sms");
        
        mSmsIntent.putExtra("sms_body", getString(R.string.wallpapers_from_samsung) + " " + getString(R.string.samsung_wallpaper_uri));
        
        // listen to the click message
        mSmsButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(mSmsIntent);
				// Returning false leaves the click unconsumed, so default preference handling
				// still runs after the activity starts.
				return false;
			}
        });
        
        // set up the more button
        mBrowserButton = findPreference(getString(R.string.more_wallpapers));
        mBrowserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.samsung_developer_market_uri)));
        
        // listen to the click message
        mBrowserButton.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				startActivity(mBrowserIntent);
				// As with the SMS handler, false leaves the click unconsumed.
				return false;
			}
        });
    }
}
