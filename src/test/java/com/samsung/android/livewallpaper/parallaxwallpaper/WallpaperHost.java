package com.samsung.android.livewallpaper.parallaxwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.hardware.display.DisplayManagerGlobal;
import android.view.Display;
import android.view.DisplayInfo;
import android.view.WindowManager;

import javax.microedition.khronos.egl.RecordingGL;
import javax.microedition.khronos.egl.StandInEGL;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Does the system's part for the wallpaper: binds ParallaxWallpaper and attaches an engine
 * through IWallpaperService, then hands the tests that engine and the GL it draws with.
 */
class WallpaperHost {
	final IBinder mWindowToken = new Binder();
	ParallaxWallpaper mWallpaper;
	IWallpaperService mService;
	IWallpaperEngine mEngineBinder;
	ParallaxWallpaper.ParallaxEngine mEngine;

	WallpaperHost attach(int width, int height, boolean preview) throws Exception {
		// the screen is on, as the system reports it to a wallpaper that is shown
		DisplayInfo display = DisplayManagerGlobal.getInstance().getDisplayInfo(Display.DEFAULT_DISPLAY);
		display.committedState = Display.STATE_ON;
		ReflectionHelpers.callInstanceMethod(Shadow.extract(DisplayManagerGlobal.getInstance()), "changeDisplay",
				ClassParameter.from(int.class, Display.DEFAULT_DISPLAY), ClassParameter.from(DisplayInfo.class, display));
		idle();
		mWallpaper = Robolectric.buildService(ParallaxWallpaper.class).create().get();
		mService = IWallpaperService.Stub.asInterface(
				mWallpaper.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
		return attachEngine(width, height, preview);
	}

	// a preview's engine of the same service, beside the one this host attached
	WallpaperHost attachPreview() throws Exception {
		WallpaperHost host = new WallpaperHost();
		host.mWallpaper = mWallpaper;
		host.mService = mService;
		return host.attachEngine(480, 800, true);
	}

	WallpaperHost attachEngine(int width, int height, boolean preview) throws Exception {
		mService.attach(new IWallpaperConnection.Stub() {
			public void attachEngine(IWallpaperEngine engine, int displayId) {
				mEngineBinder = engine;
			}

			public void engineShown(IWallpaperEngine engine) {
			}

			public ParcelFileDescriptor setWallpaper(String name) {
				return null;
			}

			public void onWallpaperColorsChanged(android.app.WallpaperColors colors, int displayId) {
			}

			public void onLocalWallpaperColorsChanged(android.graphics.RectF area,
					android.app.WallpaperColors colors, int displayId) {
			}
		}, mWindowToken, WindowManager.LayoutParams.TYPE_WALLPAPER, preview, width, height, new Rect(), 0, 1, null);
		idle();
		mEngine = ReflectionHelpers.getField(mEngineBinder, "mEngine");
		mEngineBinder.setVisibility(true);
		idle();
		return this;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// the GL of the engine's current context, once it has drawn count frames on it
	RecordingGL frames(int count) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (StandInEGL.latestGL() == null && System.currentTimeMillis() < end)
			Thread.sleep(10);
		RecordingGL gl = StandInEGL.latestGL();
		gl.awaitFrames(count);
		return gl;
	}

	void detach() throws Exception {
		mService.detach(mWindowToken);
		idle();
	}
}
