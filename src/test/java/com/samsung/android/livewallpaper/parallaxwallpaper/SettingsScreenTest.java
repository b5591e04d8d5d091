/*
 * Drives both activities under Robolectric. It checks the preference screen's stored defaults, a
 * speed picked through the list dialog, and the intents of the two buttons. It also checks the
 * install helper's toast and its chooser intent.
 */
package com.samsung.android.livewallpaper.parallaxwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.net.Uri;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

	@Test
	public void settingsAreStoredForTheWallpaperAndTheButtonsOpenMessagingAndTheMarket() {
		ParallaxActivity activity = Robolectric.setupActivity(ParallaxActivity.class);
		PreferenceScreen screen = activity.getPreferenceScreen();
		assertEquals(6, screen.getPreferenceCount());
		// The 200 is read back right after the screen is set up; a value of 0 from getInt's
		// default would mean it was never written.
		assertEquals(200, activity.getSharedPreferences(Globals.SHARED_PREFS_NAME, 0).getInt(Globals.SNOWFLAKE_COUNT, 0));

		ListPreference speed = (ListPreference) activity.findPreference(Globals.ANIMATION_SPEED);
		assertEquals(activity.getString(R.string.medium), speed.getValue());
		speed.performClick(screen);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The item is picked by the index of the Fast value, so the test does not depend on the
		// order of the list.
		shadowOf(dialog.getListView()).performItemClick(speed.findIndexOfValue(activity.getString(R.string.fast)));
		// the list closes its dialog from the dialog's next frame, which doesn't come here
		dialog.dismiss();
		WallpaperHost.idle();
		assertEquals("Fast", RuntimeEnvironment.getApplication().getSharedPreferences(Globals.SHARED_PREFS_NAME, 0)
				.getString(Globals.ANIMATION_SPEED, null));

		// Both buttons are found by keys from the string resources, and each click's intent is
		// taken from the shadow right after that click.
		activity.findPreference(activity.getString(R.string.text_a_friend)).performClick(screen);
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The message body is the two strings joined by a single space.
		assertEquals(activity.getString(R.string.wallpapers_from_samsung) + " "
				+ activity.getString(R.string.samsung_wallpaper_uri), sms.getStringExtra("sms_body"));

		activity.findPreference(activity.getString(R.string.more_wallpapers)).performClick(screen);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals(Uri.parse(activity.getString(R.string.samsung_developer_market_uri)), market.getData());
	}

	@Test
	public void theInstallHelperSendsTheUserToTheWallpaperChooser() {
		InstallPopupActivity activity = Robolectric.setupActivity(InstallPopupActivity.class);
		assertEquals("Choose Winter Parallax from the list", ShadowToast.getTextOfLatestToast());
		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(activity).getNextStartedActivity().getAction());
		// The helper finishes itself after starting the chooser, so it leaves no screen behind.
		assertTrue(activity.isFinishing());
	}
}
