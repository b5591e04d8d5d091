/*
 * Runs TextureManager against a RecordingGL that the instance initializer hands over, so each test
 * starts with a fresh manager and recorder and reads the GL calls back from its current frame.
 */
package com.samsung.android.livewallpaper.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import javax.microedition.khronos.egl.RecordingGL;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class TextureManagerTest {
	RecordingGL mRecorder = new RecordingGL();
	TextureManager mTextures = new TextureManager(RuntimeEnvironment.getApplication());

	{
		mTextures.setGLContext(mRecorder.gl);
	}

	@Test
	public void aResourceIsUploadedOnceIntoAPowerOfTwoTexture() {
		int textureId = mTextures.loadTexture(R.drawable.cabin, true);
		// A second load of the same resource must return the same id, and the single glTexImage2D
		// below shows it was not uploaded again.
		assertEquals(textureId, mTextures.loadTexture(R.drawable.cabin, true));

		List<RecordingGL.Call> uploads = RecordingGL.named(mRecorder.thisFrame(), "glTexImage2D");
		assertEquals(1, uploads.size());
		TextureManager.TextureInfo info = mTextures.getTextureInfo(R.drawable.cabin);
		assertEquals(textureId, info.getTextureId());
		assertEquals(160, info.getBitmapWidth());
		assertEquals(140, info.getBitmapHeight());
		assertEquals(256, info.getTextureWidth());
		assertEquals(256, info.getTextureHeight());
		// Arguments 3 and 4 of glTexImage2D are the width and height, so GL gets the padded size
		// and not the 160x140 bitmap.
		assertEquals(256, uploads.get(0).args.get(3));
		assertEquals(256, uploads.get(0).args.get(4));
		// a repeated texture wraps
		boolean wraps = false;
		for (RecordingGL.Call call : RecordingGL.named(mRecorder.thisFrame(), "glTexParameterf"))
			wraps |= call.args.get(1).equals(GL10.GL_TEXTURE_WRAP_S) && call.args.get(2).equals((float) GL10.GL_REPEAT);
		assertEquals(true, wraps);
	}

	@Test
	public void cachedBitmapsComeBackUnderNewTexturesAfterADelete() {
		mTextures.setBitmapCaching(true);
		int cabin = mTextures.loadTexture(R.drawable.cabin, true);
		mTextures.loadTexture(R.drawable.snowman, true);
		mTextures.deleteTextures();
		assertNull(mTextures.getTextureInfo(R.drawable.cabin));

		mTextures.loadCachedBitmapsToTextures();
		TextureManager.TextureInfo info = mTextures.getTextureInfo(R.drawable.cabin);
		// A different id shows the cached bitmap was uploaded again under a new name.
		assertNotEquals(cabin, info.getTextureId());
		assertEquals(160, info.getBitmapWidth());
		assertEquals(256, info.getTextureHeight());
		assertEquals(100, mTextures.getTextureInfo(R.drawable.snowman).getBitmapWidth());

		// Without caching the bitmap was recycled after the first upload, so the reload has
		// nothing to upload and the resource stays unmapped.
		TextureManager uncached = new TextureManager(RuntimeEnvironment.getApplication());
		uncached.setGLContext(mRecorder.gl);
		uncached.loadTexture(R.drawable.cabin, true);
		uncached.deleteTextures();
		uncached.loadCachedBitmapsToTextures();
		assertNull(uncached.getTextureInfo(R.drawable.cabin));
	}
}
