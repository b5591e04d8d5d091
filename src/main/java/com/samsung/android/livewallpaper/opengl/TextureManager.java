/*
 * Turns drawable resources into GL textures through the GL10 given to setGLContext, which must be
 * set before any load, delete or reload. loadTexture returns the id already mapped to a resource,
 * or it decodes the drawable (or takes a kept bitmap) and passes it to upload. upload pads the
 * image to power-of-two sides, premultiplies alpha and records a TextureInfo. With caching on,
 * deleteTextures followed by loadCachedBitmapsToTextures brings every kept bitmap back under new
 * ids, and the repeat set restores the wrapping.
 */
package com.samsung.android.livewallpaper.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loads drawables into GL textures, one texture per resource id, through the GL10 it was handed.
 * Each texture is power-of-two in both sides with the bitmap at its top left, so bitmap size /
 * texture size are the texture coordinates that cover the image.
 */
public class TextureManager {

	/**
	 * getBitmapWidth / getTextureWidth is the largest s coordinate still inside the image; for
	 * example 160 / 256 = 0.625.
	 */
	public static class TextureInfo {
		private int mTextureId;
		private int mBitmapWidth;
		private int mBitmapHeight;
		private int mTextureWidth;
		private int mTextureHeight;

		public TextureInfo(int textureId, int bitmapWidth, int bitmapHeight, int textureWidth, int textureHeight) {
			mTextureId = textureId;
			mBitmapWidth = bitmapWidth;
			mBitmapHeight = bitmapHeight;
			mTextureWidth = textureWidth;
			mTextureHeight = textureHeight;
		}

		public int getTextureId() {
			return mTextureId;
		}

		public int getBitmapWidth() {
			return mBitmapWidth;
		}

		public int getBitmapHeight() {
			return mBitmapHeight;
		}

		public int getTextureWidth() {
			return mTextureWidth;
		}

		public int getTextureHeight() {
			return mTextureHeight;
		}
	}

	private Context mContext;
	private GL10 mGL;
	/**
	 * This is read only when a resource is first loaded, so a bitmap loaded while it was false is
	 * recycled and can never come back through loadCachedBitmapsToTextures.
	 */
	private boolean mbBitmapCaching = false;
	// keyed by resource id
	private HashMap<Integer, TextureInfo> mTextures = new HashMap<Integer, TextureInfo>();
	private HashMap<Integer, Bitmap> mCachedBitmaps = new HashMap<Integer, Bitmap>();
	/**
	 * An id added here is never removed, so later uploads of that resource, including reloads from
	 * the cache, use GL_REPEAT even if a later call passes false.
	 */
	private HashSet<Integer> mRepeatedResources = new HashSet<Integer>();

	public TextureManager(Context context) {
		mContext = context;
	}

	public void setGLContext(GL10 gl) {
		mGL = gl;
	}

	// kept bitmaps let a lost GL context be restored without decoding again
	public void setBitmapCaching(boolean bitmapCaching) {
		mbBitmapCaching = bitmapCaching;
	}

	/**
	 * The repeat flag counts only on the first load; once a resource is mapped, its stored id is
	 * returned with no decode and no upload.
	 */
	public int loadTexture(int resourceId, boolean repeat) {
		TextureInfo textureInfo = mTextures.get(resourceId);
		if (textureInfo == null) {
			// A kept bitmap comes first, so a reload after deleteTextures with caching on skips
			// BitmapFactory.
			Bitmap bitmap = mCachedBitmaps.get(resourceId);
			if (bitmap == null)
				bitmap = BitmapFactory.decodeResource(mContext.getResources(), resourceId);
			if (repeat)
				mRepeatedResources.add(resourceId);
			textureInfo = upload(resourceId, bitmap);
			if (mbBitmapCaching)
				mCachedBitmaps.put(resourceId, bitmap);
			else
				bitmap.recycle();
		}
		return textureInfo.getTextureId();
	}

	public TextureInfo getTextureInfo(int resourceId) {
		return mTextures.get(resourceId);
	}

	/**
	 * This forgets the names but keeps the cached bitmaps and the repeat set, so the next
	 * loadTexture of a resource uploads it anew.
	 */
	public void deleteTextures() {
		for (TextureInfo textureInfo : mTextures.values())
			mGL.glDeleteTextures(1, new int[] { textureInfo.getTextureId() }, 0);
		mTextures.clear();
	}

	public void loadCachedBitmapsToTextures() {
		for (Map.Entry<Integer, Bitmap> cached : mCachedBitmaps.entrySet())
			upload(cached.getKey(), cached.getValue());
	}

	private TextureInfo upload(int resourceId, Bitmap bitmap) {
		int[] textureIds = new int[1];
		mGL.glGenTextures(1, textureIds, 0);
		mGL.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// tiled layers use texture coordinates past 1.0
		int wrap = mRepeatedResources.contains(resourceId) ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE;
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrap);
		mGL.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrap);

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		// Each side rounds up on its own, so a 160x140 bitmap goes into a 256x256 texture.
		int textureWidth = powerOfTwo(bitmapWidth);
		int textureHeight = powerOfTwo(bitmapHeight);
		int[] argb = new int[textureWidth * textureHeight];
		// The stride is textureWidth, so each bitmap row starts its own texture row, and the
		// padding to the right and below stays 0, which is fully transparent.
		bitmap.getPixels(argb, 0, textureWidth, 0, 0, bitmapWidth, bitmapHeight);
		// RGBA bytes with premultiplied alpha, for the renderer's GL_ONE, GL_ONE_MINUS_SRC_ALPHA
		ByteBuffer pixels = ByteBuffer.allocateDirect(argb.length * 4);
		for (int color : argb) {
			// With >>>, alpha stays in 0..255 even for a negative int; for half-transparent white
			// (alpha 128), each colour byte is 255 * 128 / 255 = 128.
			int alpha = color >>> 24;
			pixels.put((byte) (((color >> 16) & 0xFF) * alpha / 255));
			pixels.put((byte) (((color >> 8) & 0xFF) * alpha / 255));
			pixels.put((byte) ((color & 0xFF) * alpha / 255));
			pixels.put((byte) alpha);
		}
		// The puts left the position at the end, and glTexImage2D reads from the position, so it
		// goes back to 0 first.
		pixels.position(0);
		mGL.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, textureWidth, textureHeight, 0, GL10.GL_RGBA,
				GL10.GL_UNSIGNED_BYTE, pixels);

		TextureInfo textureInfo = new TextureInfo(textureIds[0], bitmapWidth, bitmapHeight, textureWidth, textureHeight);
		mTextures.put(resourceId, textureInfo);
		return textureInfo;
	}

	/**
	 * This finds the smallest power of two not below size: 140 walks 1, 2, ..., 128, 256, and a
	 * size of 0 or less gives 1.
	 */
	private static int powerOfTwo(int size) {
		int powerOfTwo = 1;
		while (powerOfTwo < size)
			powerOfTwo *= 2;
		return powerOfTwo;
	}
}
