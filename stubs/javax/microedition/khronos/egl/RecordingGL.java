package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the GPU: a GL11 that draws nothing and records the calls it gets, names and
 * arguments. It keeps the calls of the frame being drawn and those of the latest whole frame,
 * not every frame. glGenTextures fills in ids that no context has handed out before.
 */
public class RecordingGL implements InvocationHandler {
	private static final AtomicInteger sLastTextureId = new AtomicInteger();

	public static class Call {
		public final String name;
		public final List<Object> args;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = args == null ? new ArrayList<Object>() : Arrays.asList(args);
		}
	}

	public final GL11 gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class },
			this);
	private List<Call> mFrame = new ArrayList<Call>();
	private List<Call> mLatestFrame = new ArrayList<Call>();
	private int mFrames = 0;

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		if (method.getName().equals("glGenTextures")) {
			int[] textures = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
				textures[(Integer) args[2] + i] = sLastTextureId.incrementAndGet();
		}
		mFrame.add(new Call(method.getName(), args));
		// glGetError: GL_NO_ERROR
		return method.getReturnType() == int.class ? 0 : null;
	}

	synchronized void endFrame() {
		mLatestFrame = mFrame;
		mFrame = new ArrayList<Call>();
		mFrames++;
		notifyAll();
	}

	// the calls since the latest swap
	public synchronized List<Call> thisFrame() {
		return new ArrayList<Call>(mFrame);
	}

	public synchronized List<Call> latestFrame() {
		return mLatestFrame;
	}

	public synchronized int frames() {
		return mFrames;
	}

	public static List<Call> named(List<Call> calls, String name) {
		List<Call> named = new ArrayList<Call>();
		for (Call call : calls)
			if (call.name.equals(name))
				named.add(call);
		return named;
	}

	// waits for count more whole frames, or gives up after ten seconds
	public synchronized void awaitFrames(int count) throws InterruptedException {
		int until = mFrames + count;
		long end = System.currentTimeMillis() + 10000;
		while (mFrames < until && System.currentTimeMillis() < end)
			wait(100);
	}
}
