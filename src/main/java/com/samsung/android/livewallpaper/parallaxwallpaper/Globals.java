/*
 * Holds static settings and shared state read by the wallpaper objects: preference key names,
 * speed presets, ranges for alpha, rotation, scale and drift, one shared random source, and the
 * world bounds. The fields are mutable statics, so every reader sees the latest write.
 */
package com.samsung.android.livewallpaper.parallaxwallpaper;

import android.graphics.RectF;

import com.samsung.android.livewallpaper.utilities.Random2;

// holds global data for use by all the wallpaper objects
public class Globals {
	public static final String SHARED_PREFS_NAME = "parallax_settings";
	public static float mAnimationSpeed = .5f;
	public enum SnowFlakeType {EBlurry, ECartoon};
	public static SnowFlakeType mSnowflakeType = SnowFlakeType.ECartoon;
	public static boolean mTouchAddsSnowflakes = false;
	public static boolean mWheelsSharingBitmap = true;
	/**
	 * Integer division: 255/15 is 17, so the minimum alpha is 17 and the maximum below is 17*2 =
	 * 34.
	 */
	public static int mMinAlphaAmount = 255/15;
	public static int mMaxAlphaAmount = 255/15*2;
	public static float mMinRotationAmount = -1;
	public static float mMaxRotationAmount = +1;
	public static boolean mRotationOff = false;
	public static float mMinScale = .2f;
	public static float mMaxScale = 1;
	public static final float mMinScaleAmount = -.1f;
	public static final float mMaxScaleAmount = .1f;
	/**
	 * Derived once when the class loads (1 - .2 = .8); assigning mMinScale or mMaxScale later does
	 * not refresh it, and mAlphaRange likewise stays 17.
	 */
	public static float mScaleRange = mMaxScale - mMinScale;
	public static float mAlphaRange = mMaxAlphaAmount - mMinAlphaAmount;
	
	// to help with the snow drift
	public static int mMinSnowDrift = 0;
	public static int mMaxSnowDrift = 2;
	
	public static final String SNOWFLAKE_COUNT = "snowflake_count_key";
	public static int mSnowFlakeCountDefault = 200;
	public static int mSnowflakesToMake = mSnowFlakeCountDefault;	// number of snowflakes to make
	public static final String SNOWFLAKE_TYPE = "snowflake_type";
	public static final float MEDIUM_SPEED = .5f;
	public static final float SLOW_SPEED = .2f;
	public static final float PAUSED_SPEED = 0f;
	public static final float FAST_SPEED = 1.0f;
	public static final float VERY_FAST_SPEED = 2.0f;
	public static final String ANIMATION_SPEED = "animation_speed";
	public static final String TOUCH_ADDS_SNOWFLAKES = "touch_adds_snowflakes";
	public static Random2 mRandomObj = new Random2();
	
	/**
	 * Stays null until assigned; ParallaxImage reads its width and height, so it must be set
	 * before images position themselves.
	 */
	public static RectF mWorldBounds = null;	// our world's bounding box
	public static final String IMAGE_TYPE = "image_type";
}
