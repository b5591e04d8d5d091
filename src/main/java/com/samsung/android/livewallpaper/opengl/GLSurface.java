package com.samsung.android.livewallpaper.opengl;

import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The wallpaper's GL thread: what GLSurfaceView does for a view, this does for a wallpaper
 * engine's SurfaceHolder. It draws with an OpenGL ES 1.x context while the holder has a surface
 * of a known size and it is not paused.
 */
public class GLSurface implements SurfaceHolder.Callback {

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);

		void onPause(GL10 gl);
	}

	private SurfaceHolder mHolder;
	private Renderer mRenderer;
	private Thread mThread;

	// what the engine asks for, guarded by this
	private boolean mHasSurface = false;
	private boolean mPaused = false;
	private boolean mExit = false;
	private boolean mSizeChanged = false;
	private int mWidth = 0;
	private int mHeight = 0;

	// made and let go of on the GL thread only, while it holds this
	private EGL10 mEgl;
	private EGLDisplay mDisplay;
	private EGLConfig mConfig;
	private EGLContext mContext = null;
	private EGLSurface mSurface = null;
	private GL10 mGL;

	public GLSurface(SurfaceHolder holder) {
		mHolder = holder;
		holder.addCallback(this);
	}

	public void setRenderer(Renderer renderer) {
		mRenderer = renderer;
		mThread = new Thread(new Runnable() {
			public void run() {
				guardedRun();
			}
		}, "GLSurface");
		mThread.start();
	}

	// returns once the GL thread has let go of its context
	public synchronized void onPause() {
		mPaused = true;
		notifyAll();
		try {
			while (mContext != null && mThread.isAlive())
				wait();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public synchronized void onResume() {
		mPaused = false;
		notifyAll();
	}

	public void onDestroy() {
		synchronized (this) {
			mExit = true;
			notifyAll();
		}
		try {
			mThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public synchronized void surfaceCreated(SurfaceHolder holder) {
		mHasSurface = true;
		notifyAll();
	}

	// returns once the renderer has had the new size, unless the GL thread is not drawing; the
	// engine hears of its visibility only after this
	public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		mWidth = width;
		mHeight = height;
		mSizeChanged = true;
		notifyAll();
		try {
			while (mSizeChanged && mHasSurface && width > 0 && height > 0 && !mPaused && !mExit && mThread.isAlive())
				wait();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// returns once the GL thread has let go of the window surface
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
		notifyAll();
		try {
			while (mSurface != null && mThread.isAlive())
				wait();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void guardedRun() {
		mEgl = (EGL10) EGLContext.getEGL();
		mDisplay = mEgl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		mEgl.eglInitialize(mDisplay, new int[2]);
		EGLConfig[] configs = new EGLConfig[1];
		mEgl.eglChooseConfig(mDisplay, new int[] { EGL10.EGL_NONE }, configs, 1, new int[1]);
		mConfig = configs[0];
		try {
			while (prepareFrame()) {
				mRenderer.onDrawFrame(mGL);
				// a lost context is dropped, so the next frame makes a new one
				if (!mEgl.eglSwapBuffers(mDisplay, mSurface) && mEgl.eglGetError() == EGL11.EGL_CONTEXT_LOST) {
					synchronized (this) {
						letGoOfContext();
					}
				}
			}
		} catch (InterruptedException e) {
			// the thread ends
		} finally {
			synchronized (this) {
				letGoOfContext();
				notifyAll();
			}
			mEgl.eglTerminate(mDisplay);
		}
	}

	// waits until there is something to draw on, then makes what is missing of the context and
	// the window surface; false once the thread is to end
	private synchronized boolean prepareFrame() throws InterruptedException {
		while (mExit || mPaused || !mHasSurface || mWidth == 0 || mHeight == 0) {
			if (mPaused && mContext != null) {
				mRenderer.onPause(mGL);
				letGoOfContext();
			}
			if (!mHasSurface)
				letGoOfSurface();
			notifyAll();
			if (mExit)
				return false;
			wait();
		}
		boolean contextCreated = false;
		boolean sizeChanged = mSizeChanged;
		mSizeChanged = false;
		if (mContext == null) {
			mContext = mEgl.eglCreateContext(mDisplay, mConfig, EGL10.EGL_NO_CONTEXT, null);
			mGL = (GL10) mContext.getGL();
			contextCreated = true;
		}
		if (mSurface == null) {
			mSurface = mEgl.eglCreateWindowSurface(mDisplay, mConfig, mHolder, null);
			mEgl.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
			sizeChanged = true;
		}
		if (contextCreated)
			mRenderer.onSurfaceCreated(mGL, mConfig);
		if (sizeChanged)
			mRenderer.onSurfaceChanged(mGL, mWidth, mHeight);
		notifyAll();
		return true;
	}

	private void letGoOfSurface() {
		if (mSurface != null) {
			mEgl.eglMakeCurrent(mDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			mEgl.eglDestroySurface(mDisplay, mSurface);
			mSurface = null;
		}
	}

	private void letGoOfContext() {
		letGoOfSurface();
		if (mContext != null) {
			mEgl.eglDestroyContext(mDisplay, mContext);
			mContext = null;
		}
	}
}
