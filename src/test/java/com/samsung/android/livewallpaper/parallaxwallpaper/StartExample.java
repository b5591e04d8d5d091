/*
 * Runs the whole wallpaper under Robolectric on a 480x800 mdpi screen and prints what happened
 * instead of asserting. WallpaperHost attaches the engine and returns the RecordingGL that holds
 * its frames. The run then prints the textures in use, shifts the launcher offset, rewrites
 * settings, opens the settings screen and the install helper, and detaches. After each change it
 * waits for two more frames before printing the latest one.
 */
package com.samsung.android.livewallpaper.parallaxwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.samsung.android.livewallpaper.opengl.GLImageObject;
import com.samsung.android.livewallpaper.opengl.TextureManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.egl.RecordingGL;

/**
 * Starts the wallpaper and its two screens as Android would, with Robolectric as the host and the
 * recording stand-in from stubs/ as the GPU, and prints what came back. Not part of the test run:
 * mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class StartExample {
	WallpaperHost mHost = new WallpaperHost();

	@Test
	public void start() throws Exception {
		RecordingGL gl = mHost.attach(480, 800, false).frames(3);
		ParallaxWallpaper.ParallaxEngine engine = mHost.mEngine;
		System.out.println("wallpaper attached, surface " + engine.getSurfaceHolder().getSurfaceFrame().toShortString()
				+ ", world " + Globals.mWorldBounds.toShortString() + ", " + gl.frames() + " frames drawn");
		// A LinkedHashSet keeps each drawable once, in the order images first use it, since images
		// that share a drawable would otherwise print the same texture twice.
		Set<Integer> drawables = new LinkedHashSet<Integer>();
		for (ParallaxImage image : engine.mvParallaxImages)
			drawables.add(image.getResourceId());
		for (int drawable : drawables) {
			TextureManager.TextureInfo info = mHost.mEngine.mTextureMgr.getTextureInfo(drawable);
			System.out.println("  texture " + info.getTextureId() + ": " + mHost.mWallpaper.getResources().getResourceEntryName(drawable)
					+ " " + info.getBitmapWidth() + "x" + info.getBitmapHeight() + " in " + info.getTextureWidth() + "x"
					+ info.getTextureHeight());
		}
		printFrame(engine, gl);

		// a launcher that scrolls sends other offsets before 0.5, the middle of the world
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		// Waits for two frames so that the printed frame is drawn after the offset change.
		gl.awaitFrames(2);
		System.out.println("launcher offset 0.5:");
		printFrame(engine, gl);

		// The values are written straight into the shared preferences, as the settings screen
		// would store them.
		WallpaperTest.settings().putInt(Globals.SNOWFLAKE_COUNT, 10).putString(Globals.ANIMATION_SPEED, "Fast").commit();
		gl.awaitFrames(2);
		System.out.println("settings saved (count 10, Fast):");
		printFrame(engine, gl);

		ParallaxActivity settings = Robolectric.setupActivity(ParallaxActivity.class);
		PreferenceScreen screen = settings.getPreferenceScreen();
		System.out.println("settings screen:");
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference preference = screen.getPreference(i);
			// Each line gives the key, the title and the stored value, which is null for a key
			// nothing has written.
			System.out.println("  " + preference.getKey() + " | " + preference.getTitle() + " | "
					+ screen.getSharedPreferences().getAll().get(preference.getKey()));
		}
		settings.findPreference(settings.getString(R.string.text_a_friend)).performClick(screen);
		print("send to a friend starts", shadowOf(settings).getNextStartedActivity());

		InstallPopupActivity install = Robolectric.setupActivity(InstallPopupActivity.class);
		System.out.println("install helper toast: " + ShadowToast.getTextOfLatestToast());
		print("install helper starts", shadowOf(install).getNextStartedActivity());

		mHost.detach();
		System.out.println("wallpaper detached");
	}

	static void print(String what, Intent intent) {
		System.out.println(what + ": " + intent + " " + intent.getExtras());
	}

	/**
	 * The n-th glTranslatef of the latest frame is paired with the n-th GL object, which lines up
	 * only if each object issues one translate in list order; the first argument is the x shift.
	 */
	static void printFrame(ParallaxWallpaper.ParallaxEngine engine, RecordingGL gl) {
		System.out.println("  " + engine.mvParallaxImages.size() + " images in " + engine.mvGLImageObjects.size()
				+ " GL objects; the latest frame draws:");
		List<RecordingGL.Call> shifts = RecordingGL.named(gl.latestFrame(), "glTranslatef");
		for (int i = 0; i < shifts.size(); i++) {
			GLImageObject object = engine.mvGLImageObjects.get(i);
			System.out.println("    texture " + object.getTextureID() + " level " + WallpaperTest.levelOf(engine, object)
					+ " shifted by " + shifts.get(i).args.get(0));
		}
	}
}
