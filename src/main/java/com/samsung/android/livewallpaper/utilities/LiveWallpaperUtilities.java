package com.samsung.android.livewallpaper.utilities;

// holds the random source that the opengl objects draw from
public class LiveWallpaperUtilities {
	public static Random2 mRandomObj = new Random2();
}
