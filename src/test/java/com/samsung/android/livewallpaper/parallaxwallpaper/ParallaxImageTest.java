/*
 * Steps a snowflake ParallaxImage falling in a 2400x800 world, checks that it starts again above
 * the top once below the bottom, and checks the test for being above the world.
 */
package com.samsung.android.livewallpaper.parallaxwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;

import com.samsung.android.livewallpaper.opengl.GLImageObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParallaxImageTest {

	@Test
	public void aFallingImageStartsAgainAboveTheWorldOnceBelowIt() {
		Globals.mWorldBounds = new RectF(0, 0, 2400, 800);
		GLImageObject object = new GLImageObject(GLImageObject.EType.kEnumTriangle, 1, true, 5, true, false, false);
		// It starts at y 805, below the world's 800. The first step returns true and puts it at
		// -54; the second only moves it 10 further down, to -44, and returns false.
		ParallaxImage flake = new ParallaxImage(100, 805, 64, 64, 5, object, object.addTriangleQuad(64, 64, 1, 1), 0, "snowflake3");
		flake.setAnimationRate(10);
		flake.setAnimationDirection(ParallaxImage.animationDirection.eDown);
		assertTrue(flake.step(0.1f));
		assertEquals(new PointF(0, -54), flake.getImagePos());
		assertFalse(flake.step(0.1f));
		assertEquals(new PointF(0, -44), flake.getImagePos());

		// above the world means its height or more over the top
		assertFalse(flake.isAboveWorld(Globals.mWorldBounds));
		// Here -65 is more than its 64 height over the top, while -44 was not.
		flake.setImagePos(0, -65);
		assertTrue(flake.isAboveWorld(Globals.mWorldBounds));
	}
}
