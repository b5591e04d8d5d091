package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.RecordingGL;
import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the native EGL context, so that EGL10's constants load without native GL. Each
 * context hands out its own RecordingGL.
 */
public class EGLContextImpl extends EGLContext {
	private final RecordingGL mRecorder = new RecordingGL();

	public EGLContextImpl(long context) {
	}

	public RecordingGL getRecorder() {
		return mRecorder;
	}

	@Override
	public GL getGL() {
		return mRecorder.gl;
	}
}
