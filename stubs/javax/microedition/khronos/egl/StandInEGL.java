package javax.microedition.khronos.egl;

import com.google.android.gles_jni.EGLContextImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stand-in for the device's EGL, which can't be had here: an EGL10 that answers display, config,
 * context, window surface, make-current and swap, with no native EGL behind it. Each context it
 * makes hands out a RecordingGL; a swap ends that GL's frame and waits about a frame's time, as a
 * display would. Any other EGL call fails. It sits in javax so that the tests, inside
 * Robolectric's sandbox, and the EGL that the GL thread gets share one copy of it.
 */
public class StandInEGL implements InvocationHandler {
	private static RecordingGL sLatestGL;
	// as in EGL, each thread has its own current context
	private ThreadLocal<EGLContextImpl> mCurrent = new ThreadLocal<EGLContextImpl>();

	public static EGL10 create() {
		return (EGL10) Proxy.newProxyInstance(EGL10.class.getClassLoader(), new Class<?>[] { EGL10.class },
				new StandInEGL());
	}

	// the GL of the context made current last, while that context lasts
	public static synchronized RecordingGL latestGL() {
		return sLatestGL;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws InterruptedException {
		switch (method.getName()) {
		case "eglGetDisplay":
			return new EGLDisplay() {
			};
		case "eglChooseConfig":
			((EGLConfig[]) args[2])[0] = new EGLConfig() {
			};
			((int[]) args[4])[0] = 1;
			return true;
		case "eglCreateContext":
			return new EGLContextImpl(1);
		case "eglCreateWindowSurface":
			return new EGLSurface() {
			};
		case "eglMakeCurrent":
			mCurrent.set(args[3] == EGL10.EGL_NO_CONTEXT ? null : (EGLContextImpl) args[3]);
			if (mCurrent.get() != null) {
				synchronized (StandInEGL.class) {
					sLatestGL = mCurrent.get().getRecorder();
				}
			}
			return true;
		case "eglSwapBuffers":
			Thread.sleep(16);
			mCurrent.get().getRecorder().endFrame();
			return true;
		case "eglDestroyContext":
			synchronized (StandInEGL.class) {
				if (sLatestGL == ((EGLContextImpl) args[1]).getRecorder())
					sLatestGL = null;
			}
			return true;
		case "eglInitialize":
		case "eglDestroySurface":
		case "eglTerminate":
			return true;
		default:
			throw new UnsupportedOperationException(method.getName());
		}
	}
}
