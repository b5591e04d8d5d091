/*
 * Tests ParallaxWallpaper's engine end to end. Each test attaches an engine through WallpaperHost,
 * waits on the engine's RecordingGL for whole frames, then compares what the engine holds (image
 * lists, texture manager, private fields) with the GL calls of the latest frame. Settings travel
 * through the app's shared preferences: saveSettings commits a known set before each test, tests
 * commit changes while the engine runs, and detach releases the engine after. The GL thread draws
 * on its own, so tests wait with awaitFrames rather than only idling the main looper.
 */
package com.samsung.android.livewallpaper.parallaxwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;

import com.samsung.android.livewallpaper.opengl.GLImageObject;
import com.samsung.android.livewallpaper.opengl.TextureManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.khronos.egl.RecordingGL;

/**
 * What the wallpaper does, through an engine attached as the system attaches it, drawing on the
 * stand-in EGL and GL from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * Snowflake count committed before each test; expected image counts derive from it as 4*COUNT
	 * small, 2*COUNT middle and COUNT/2 big flakes, so 16 + 8 + 2 = 26 flakes at 4.
	 */
	static final int COUNT = 4;
	// background, mountains 1 + 6, clouds 6, snow strips 3, cabin and glow, 12 + 12 trees, snowman
	static final int FIXED_LAYERS = 44;

	/**
	 * JUnit makes a new test instance per test, so each test gets a host of its own.
	 */
	WallpaperHost mHost = new WallpaperHost();

	/**
	 * Opens the same preferences file the wallpaper reads; commit writes synchronously, so the
	 * value is stored before the next line runs.
	 */
	static SharedPreferences.Editor settings() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Globals.SHARED_PREFS_NAME, 0).edit();
	}

	@Before
	public void saveSettings() {
		// Commits every setting the tests depend on, so each test starts from the same values;
		// tests that need others commit them before or after attaching.
		settings().putInt(Globals.SNOWFLAKE_COUNT, COUNT).putString(Globals.SNOWFLAKE_TYPE, "Cartoon")
				.putString(Globals.ANIMATION_SPEED, "Medium").putBoolean(Globals.TOUCH_ADDS_SNOWFLAKES, false)
				.commit();
	}

	@After
	public void detach() throws Exception {
		// Releases the host's engine; a test that attaches a second host detaches that one itself.
		mHost.detach();
	}

	/**
	 * Finds by identity the image drawing with a GL object; its level sets the divisor 6 - level
	 * in the scroll checks.
	 */
	static float levelOf(ParallaxWallpaper.ParallaxEngine engine, GLImageObject object) {
		for (ParallaxImage image : engine.mvParallaxImages)
			if (image.mImageObject == object)
				return image.getLevel();
		throw new AssertionError("no image draws with this object");
	}

	static List<PointF> positions(ParallaxWallpaper.ParallaxEngine engine, String... idPrefixes) {
		List<PointF> positions = new ArrayList<PointF>();
		// Iterates a copy because the engine's list grows and shrinks between frames. Results
		// follow list order, so comparing two calls index by index assumes the same images in the
		// same order.
		for (ParallaxImage image : new ArrayList<ParallaxImage>(engine.mvParallaxImages))
			for (String prefix : idPrefixes)
				if (image.getId().startsWith(prefix))
					positions.add(image.getImagePos());
		return positions;
	}

	// the x shift each GL object of the latest frame is drawn with
	static List<Float> shifts(RecordingGL gl) {
		List<Float> shifts = new ArrayList<Float>();
		// One glTranslatef per GL object of the last whole frame, in mvGLImageObjects order; its
		// first argument is the x shift.
		for (RecordingGL.Call call : RecordingGL.named(gl.latestFrame(), "glTranslatef"))
			shifts.add((Float) call.args.get(0));
		return shifts;
	}

	@Test
	public void startDrawsTheWholeScene() throws Exception {
		// Waits for the first context to be made current, then three whole frames.
		RecordingGL gl = mHost.attach(480, 800, false).frames(3);
		ParallaxWallpaper.ParallaxEngine engine = mHost.mEngine;

		// The world spans five surface widths: 5 * 480 = 2400.
		assertEquals(5 * engine.getSurfaceHolder().getSurfaceFrame().width(), Globals.mWorldBounds.width(), 0);
		// At COUNT 4 that is 16 + 8 + 2 + 44 = 70 images.
		assertEquals(4 * COUNT + 2 * COUNT + COUNT / 2 + FIXED_LAYERS, engine.mvParallaxImages.size());

		// one texture for each drawable, and those are the textures drawn
		Set<Integer> drawables = new HashSet<Integer>();
		Set<Integer> textureIds = new HashSet<Integer>();
		for (ParallaxImage image : engine.mvParallaxImages) {
			drawables.add(image.getResourceId());
			textureIds.add(mHost.mEngine.mTextureMgr.getTextureInfo(image.getResourceId()).getTextureId());
		}
		assertEquals(22, drawables.size());
		assertEquals(22, textureIds.size());
		Set<Integer> bound = new HashSet<Integer>();
		for (RecordingGL.Call call : RecordingGL.named(gl.latestFrame(), "glBindTexture"))
			bound.add((Integer) call.args.get(1));
		// Every loaded texture is bound in a frame and nothing else is.
		assertEquals(textureIds, bound);
		// One glDrawArrays per GL object in each frame.
		assertEquals(engine.mvGLImageObjects.size(), RecordingGL.named(gl.latestFrame(), "glDrawArrays").size());
		assertTrue(drawables.contains(R.drawable.snowflake16x16_real));

		List<RectF> boxes = new ArrayList<RectF>();
		for (ParallaxImage image : engine.mvParallaxImages)
			if (image.getId().matches("tree\\d._level3|cabin"))
				boxes.add(image.getBBox());
		assertEquals(13, boxes.size());
		for (int i = 0; i < boxes.size(); i++)
			for (int j = i + 1; j < boxes.size(); j++)
				assertFalse(boxes.get(i) + " overlaps " + boxes.get(j), RectF.intersects(boxes.get(i), boxes.get(j)));
	}

	/**
	 * Reads the private mAnimationRate of the first image with exactly this id.
	 */
	float rateOf(String id) {
		for (ParallaxImage image : mHost.mEngine.mvParallaxImages)
			if (image.getId().equals(id))
				return ReflectionHelpers.getField(image, "mAnimationRate");
		throw new AssertionError("no " + id);
	}

	@Test
	public void savedSettingsRebuildTheSceneOnTheNextFrames() throws Exception {
		RecordingGL gl = mHost.attach(480, 800, false).frames(2);
		// The running engine must pick these up within two frames, with no new attach.
		settings().putInt(Globals.SNOWFLAKE_COUNT, 10).putString(Globals.SNOWFLAKE_TYPE, "Blurry")
				.putString(Globals.ANIMATION_SPEED, "Fast").commit();
		gl.awaitFrames(2);
		// At count 10: 40 + 20 + 5 + 44 = 109 images.
		assertEquals(40 + 20 + 5 + FIXED_LAYERS, mHost.mEngine.mvParallaxImages.size());
		assertEquals(40, positions(mHost.mEngine, "snowflake1").size());
		assertEquals(5, positions(mHost.mEngine, "snowflake3").size());
		for (int blurry : new int[] { R.drawable.snowflake16x16, R.drawable.snowflake32x32, R.drawable.snowflake64x64 })
			assertNotNull(mHost.mEngine.mTextureMgr.getTextureInfo(blurry));
		assertEquals(0.5f, rateOf("snowflake1"), 0);
		assertEquals(2.0f, rateOf("snowflake2"), 0);
		assertEquals(5.0f, rateOf("snowflake3"), 0);

		settings().putString(Globals.ANIMATION_SPEED, "Ludicrous").commit();
		// Checked straight after commit with no frames awaited; an unknown speed name leaves the
		// value at 0.5.
		assertEquals(0.5f, Globals.mAnimationSpeed, 0);
	}

	@Test
	public void snowflakesAndCloudsMoveAtTheSavedSpeed() throws Exception {
		RecordingGL gl = mHost.attach(480, 800, false).frames(2);
		// Both "clould" and "cloud" are matched, so cloud images under either id count.
		List<PointF> before = positions(mHost.mEngine, "snowflake", "clould", "cloud");
		gl.awaitFrames(2);
		List<PointF> after = positions(mHost.mEngine, "snowflake", "clould", "cloud");
		assertEquals(COUNT * 4 + COUNT * 2 + COUNT / 2 + 6, before.size());
		// Every flake and cloud must have moved in two frames.
		for (int i = 0; i < before.size(); i++)
			assertNotEquals(before.get(i), after.get(i));
		// each snowflake keeps to its line, which runs between two points of the world's width
		for (PointF flake : positions(mHost.mEngine, "snowflake"))
			assertTrue(flake + " is off its line", flake.x >= 0 && flake.x <= Globals.mWorldBounds.width());

		// Two frames let the pause take effect before the positions are sampled, then two more
		// must leave each one unchanged.
		settings().putString(Globals.ANIMATION_SPEED, "Paused").commit();
		gl.awaitFrames(2);
		before = positions(mHost.mEngine, "snowflake", "clould", "cloud");
		gl.awaitFrames(2);
		assertEquals(before, positions(mHost.mEngine, "snowflake", "clould", "cloud"));
	}

	@Test
	public void dragsAndLauncherOffsetsScrollEachLayerByItsLevel() throws Exception {
		RecordingGL gl = mHost.attach(480, 800, false).frames(2);
		ParallaxWallpaper.ParallaxEngine engine = mHost.mEngine;

		// no launcher offsets yet: dragging left by 200 px moves the view right
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 100, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100, 0));
		gl.awaitFrames(2);
		List<Float> shifts = shifts(gl);
		for (int i = 0; i < shifts.size(); i++)
			assertEquals(-(200 / (6 - levelOf(engine, engine.mvGLImageObjects.get(i)))), shifts.get(i), 0.001f);
		// dragging right past the start stops at 0
		engine.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 1300, 100, 0));
		engine.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 1300, 100, 0));
		gl.awaitFrames(2);
		for (float shift : shifts(gl))
			assertEquals(0, shift, 0);
		// a fling to the left, after a 100 px drag, moves the view one screen further within 0.4 s
		engine.onTouchEvent(MotionEvent.obtain(40, 40, MotionEvent.ACTION_DOWN, 400, 100, 0));
		engine.onTouchEvent(MotionEvent.obtain(40, 50, MotionEvent.ACTION_MOVE, 300, 100, 0));
		engine.onTouchEvent(MotionEvent.obtain(40, 60, MotionEvent.ACTION_UP, 200, 100, 0));
		// Robolectric's clock moves only when the test moves it: 0.1 s for each of five frames
		for (int i = 0; i < 5; i++) {
			// The fling is timed on the main looper's clock, so each step moves it 100 ms; five
			// steps reach 0.5 s, past the 0.4 s the fling may take.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			gl.awaitFrames(2);
		}
		int width = engine.getSurfaceHolder().getSurfaceFrame().width();
		// Only the last GL object is checked: -(100 + 480) = -580 at a 480 px surface.
		assertEquals(-(100 + width), shifts(gl).get(engine.mvGLImageObjects.size() - 1), 0.001f);

		// a launcher that scrolls: its first offset that isn't 0 or 0.5 makes offsets count
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
		gl.awaitFrames(2);
		// At 480 px wide: (int) (0.5 * (2400 - 480)) = 960, so a level 5 layer shifts by -960.
		int offset = (int) (0.5f * (Globals.mWorldBounds.width() - engine.getSurfaceHolder().getSurfaceFrame().width()));
		shifts = shifts(gl);
		assertEquals(engine.mvGLImageObjects.size(), shifts.size());
		for (int i = 0; i < shifts.size(); i++)
			assertEquals(-(offset / (6 - levelOf(engine, engine.mvGLImageObjects.get(i)))), shifts.get(i), 0.001f);
	}

	@Test
	public void touchAddsBigSnowflakesWhileAFingerIsDownAndTheSettingIsOn() throws Exception {
		// Very fast makes the added flakes fall out of the world within the 90 frames awaited
		// below.
		settings().putBoolean(Globals.TOUCH_ADDS_SNOWFLAKES, true).putString(Globals.ANIMATION_SPEED, "Very fast").commit();
		RecordingGL gl = mHost.attach(480, 800, false).frames(2);
		ParallaxWallpaper.ParallaxEngine engine = mHost.mEngine;
		int scene = engine.mvParallaxImages.size();
		GLImageObject bigFlakes = engine.getParallaxImageById("snowflake3").mImageObject;
		// Each quad takes 12 floats in mVertices (four vertices of three coordinates), so this
		// counts the big flakes' quads before any are added.
		int quads = bigFlakes.mVertices.length / 12;

		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		gl.awaitFrames(5);
		engine.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
		gl.awaitFrames(1);
		int added = engine.mvParallaxImages.size();
		// Five frames with the finger down must add more than three images.
		assertTrue(added + " after five frames", added > scene + 3);
		// at 10 px a frame each soon falls out of the world, and its quad goes with it
		gl.awaitFrames(90);
		assertEquals(scene, engine.mvParallaxImages.size());
		// Removing the added flakes must shrink the vertex array, its buffer and the rotations
		// back to the scene's own quads.
		assertEquals(quads * 12, bigFlakes.mVertices.length);
		assertEquals(quads * 12, bigFlakes.mVerticesBuffer.capacity());
		assertEquals(quads, bigFlakes.mRotations.length);

		// The finger is put down and never lifted; with the setting off, three frames still add
		// nothing.
		settings().putBoolean(Globals.TOUCH_ADDS_SNOWFLAKES, false).commit();
		gl.awaitFrames(2);
		engine.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 100, 100, 0));
		gl.awaitFrames(3);
		assertEquals(scene, engine.mvParallaxImages.size());
	}

	@Test
	public void hiddenStopsDrawingAndANewContextReloadsTheCachedBitmaps() throws Exception {
		RecordingGL first = mHost.attach(480, 800, false).frames(2);
		ParallaxWallpaper.ParallaxEngine engine = mHost.mEngine;
		List<PointF> trees = positions(engine, "tree", "bigtree");
		Set<Integer> oldTextures = new HashSet<Integer>();
		for (GLImageObject object : engine.mvGLImageObjects)
			oldTextures.add(object.getTextureID());

		mHost.mEngineBinder.setVisibility(false);
		WallpaperHost.idle();
		// At about 16 ms a swap, 200 ms would allow some twelve frames; none may be drawn while
		// hidden.
		int frames = first.frames();
		Thread.sleep(200);
		assertEquals(frames, first.frames());

		mHost.mEngineBinder.setVisibility(true);
		WallpaperHost.idle();
		// Waits for a context made current after showing again; RecordingGL ids are never reused,
		// so a reloaded texture gets an id the first context never had.
		RecordingGL second = mHost.frames(2);
		assertNotSame(first, second);
		TextureManager textures = mHost.mEngine.mTextureMgr;
		for (ParallaxImage image : engine.mvParallaxImages) {
			int textureId = textures.getTextureInfo(image.getResourceId()).getTextureId();
			assertFalse(oldTextures.contains(textureId));
			assertEquals(textureId, image.mImageObject.getTextureID());
		}
		// Only the textures are rebuilt; the trees stay where they were.
		assertEquals(trees, positions(engine, "tree", "bigtree"));
	}

	@Test
	public void aPreviewBesideTheHomeScreenHasTexturesOfItsOwn() throws Exception {
		mHost.attach(480, 800, false).frames(2);
		// Shares the service with the home-screen engine; each engine's images must use its own
		// texture manager's ids.
		WallpaperHost preview = mHost.attachPreview();
		preview.frames(2);
		for (WallpaperHost host : new WallpaperHost[] { mHost, preview })
			for (ParallaxImage image : host.mEngine.mvParallaxImages)
				assertEquals(host.mEngine.mTextureMgr.getTextureInfo(image.getResourceId()).getTextureId(),
						image.mImageObject.getTextureID());
		preview.detach();
	}

	@Test
	public void aHiddenPreviewKeepsDrawing() throws Exception {
		RecordingGL gl = mHost.attach(480, 800, true).frames(2);
		mHost.mEngineBinder.setVisibility(false);
		WallpaperHost.idle();
		int frames = gl.frames();
		gl.awaitFrames(2);
		// Hiding a preview engine must not stop its frames: at least two more are drawn.
		assertTrue(gl.frames() >= frames + 2);
	}
}
