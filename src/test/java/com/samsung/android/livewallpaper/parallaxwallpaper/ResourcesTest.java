/*
 * Checks the packaged resources through R: that each name in R's nested classes has the id the app
 * really ships, that the drawables have the sizes the wallpaper relies on, and that the manifest
 * and XML tie the wallpaper service to its settings screen.
 */
package com.samsung.android.livewallpaper.parallaxwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;

/**
 * The packaged resource table, read through the committed R's ids.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	static final String ANDROID = "http://schemas.android.com/apk/res/android";
	Context mContext = RuntimeEnvironment.getApplication();
	Resources mResources = mContext.getResources();

	Bitmap drawable(int id) {
		return BitmapFactory.decodeResource(mResources, id);
	}

	/**
	 * A positive power of two has exactly one bit set: 256 is 100000000 in binary, while 160
	 * (10100000) has two.
	 */
	static boolean powerOfTwo(int size) {
		return Integer.bitCount(size) == 1;
	}

	@Test
	public void everyShippedResourceHasTheIdThatRGivesIt() throws Exception {
		int drawables = 0;
		for (Class<?> type : R.class.getClasses())
			for (Field field : type.getFields()) {
				if (field.getType() != int.class)
					continue;
				// getIdentifier gives 0 for a name the resource table lacks, so R fields with no
				// shipped resource are skipped, not failed.
				int shipped = mResources.getIdentifier(field.getName(), type.getSimpleName(), mContext.getPackageName());
				if (shipped != 0)
					assertEquals(field.getName(), field.getInt(null), shipped);
				if (shipped != 0 && type == R.drawable.class)
					drawables++;
			}
		// Only drawables found in the table are counted, so this pins the shipped drawables at 25.
		assertEquals(25, drawables);
		assertEquals("Medium", mResources.getString(R.string.medium));
		assertEquals(5, mResources.getStringArray(R.array.animation_speeds).length);
	}

	@Test
	public void drawablesHaveTheSizesTheLayoutNeeds() {
		// With a power-of-two width, TextureManager adds no padding columns, so texture
		// coordinates across the full width reach exactly 1.0.
		for (int id : new int[] { R.drawable.background_tile, R.drawable.mountain_group_level1, R.drawable.snow1_level3,
				R.drawable.snow2_level3, R.drawable.snow1_level5 })
			assertTrue(mResources.getResourceEntryName(id), powerOfTwo(drawable(id).getWidth()));
		assertTrue(powerOfTwo(drawable(R.drawable.background_tile).getHeight()));
		assertTrue(drawable(R.drawable.tree1_level3).getHeight() > 56);
		assertTrue(drawable(R.drawable.tree2_level3).getHeight() > 56);
		assertTrue(drawable(R.drawable.bigtree1_level5).getHeight() > 120);
		assertTrue(drawable(R.drawable.bigtree2_level5).getHeight() > 120);
		// Each row pairs two snowflake drawables with the side length both must have, as squares.
		int[][] snowflakes = { { R.drawable.snowflake16x16, R.drawable.snowflake16x16_real, 16 },
				{ R.drawable.snowflake32x32, R.drawable.snowflake32x32_real, 32 },
				{ R.drawable.snowflake64x64, R.drawable.snowflake64x64_real, 64 } };
		for (int[] snowflake : snowflakes)
			for (int i = 0; i < 2; i++) {
				assertEquals(snowflake[2], drawable(snowflake[i]).getWidth());
				assertEquals(snowflake[2], drawable(snowflake[i]).getHeight());
			}
		// These only need to decode; a missing or unreadable drawable makes decodeResource return
		// null and getWidth throw.
		for (int id : new int[] { R.drawable.mountain1_level2_tight, R.drawable.mountain2_level2_tight,
				R.drawable.mountain3_level2_tight, R.drawable.mountain4_level2_tight, R.drawable.cloud1_level4,
				R.drawable.cloud2_level4, R.drawable.cloud3_level4, R.drawable.cabin, R.drawable.cabin_glow,
				R.drawable.snowman })
			assertTrue(drawable(id).getWidth() > 0);
	}

	@Test
	public void theWallpaperServiceNamesItsSettingsScreen() throws Exception {
		// GET_META_DATA is needed for service.metaData to be filled in; without it, the
		// android.service.wallpaper lookup below has nothing to read.
		ServiceInfo service = mContext.getPackageManager().getServiceInfo(
				new ComponentName(mContext, ParallaxWallpaper.class), PackageManager.GET_META_DATA);
		assertEquals(Manifest.permission.BIND_WALLPAPER, service.permission);
		assertEquals(R.xml.parallaxwallpaper, service.metaData.getInt("android.service.wallpaper"));
		XmlResourceParser xml = mResources.getXml(R.xml.parallaxwallpaper);
		// Skips the document start and anything before the first element, so getName reads the
		// root tag.
		while (xml.next() != XmlPullParser.START_TAG)
			;
		assertEquals("wallpaper", xml.getName());
		assertEquals(ParallaxActivity.class.getName(), xml.getAttributeValue(ANDROID, "settingsActivity"));
		xml = mResources.getXml(R.xml.parallax_setting);
		while (xml.next() != XmlPullParser.START_TAG)
			;
		assertEquals("PreferenceScreen", xml.getName());
	}
}
