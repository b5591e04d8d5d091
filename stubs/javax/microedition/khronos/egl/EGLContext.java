package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL entry point, which needs native EGL: getEGL() hands out the
 * stand-in EGL10 of StandInEGL. On the test class path it comes before android-all.
 */
public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = StandInEGL.create();

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
