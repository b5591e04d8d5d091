/*
 * Drives Animate instances through the shared AnimateManager with fixed 0.1 s updates. The
 * listener records each updated value, the number of ends and the tick of each start. Each test
 * destroys its animation when done.
 */
package com.samsung.android.livewallpaper.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A fling as the wallpaper makes it: an Animate driven by AnimateManager.update each frame.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimateTest {
	List<Float> mUpdates = new ArrayList<Float>();
	int mEnds = 0;
	int mTick = 0;
	List<Integer> mStartTicks = new ArrayList<Integer>();

	/**
	 * The listener is attached before startAnimation, so the first start is heard too; starts are
	 * logged with mTick, which stays 0 unless a test counts it up.
	 */
	Animate listenTo(Animate animate) {
		animate.addAnimationListener(new AnimateListener() {
			public void AnimationStarted(Animate aAnimate) {
				mStartTicks.add(mTick);
			}

			public void AnimationPaused(Animate aAnimate) {
			}

			public void AnimationUnPaused(Animate aAnimate) {
			}

			public void AnimationUpdated(Animate aAnimate) {
				mUpdates.add(aAnimate.getCurrentValue());
			}

			public void AnimationEnded(Animate aAnimate) {
				mEnds++;
			}
		});
		animate.startAnimation();
		return animate;
	}

	Animate fling() {
		// Goes from 0 to 480 over 0.4 s, decelerating, so the seven 0.1 s updates of the first
		// test run well past the end.
		return listenTo(new Animate(0, 480, 0.0f, 0.4f, Animate.InterpolationType.EDeccelerate));
	}

	@Test
	public void aDecelerationReportsEachUpdateAndEndsOnceAtItsEndValue() {
		Animate fling = fling();
		AnimateManager.getInstance().update(0.1f);
		// three quarters of the way at half the time and more than linear before that
		assertTrue(mUpdates.get(0) > 48);
		for (int i = 0; i < 6; i++)
			AnimateManager.getInstance().update(0.1f);
		// The values must rise strictly, so an update that repeated 480 after the end would fail
		// here.
		for (int i = 1; i < mUpdates.size(); i++)
			assertTrue(mUpdates.get(i) > mUpdates.get(i - 1));
		assertEquals(480, mUpdates.get(mUpdates.size() - 1), 0);
		assertEquals(480, fling.getCurrentValue(), 0);
		assertEquals(1, mEnds);
		fling.destroyAnimation();
	}

	@Test
	public void aStoppedAnimationKeepsItsValue() {
		Animate fling = fling();
		AnimateManager.getInstance().update(0.1f);
		float stoppedAt = fling.getCurrentValue();
		fling.stopAnimation();
		AnimateManager.getInstance().update(0.1f);
		// Even a 0.5 s update after stopAnimation must report nothing and move nothing.
		AnimateManager.getInstance().update(0.5f);
		assertEquals(stoppedAt, fling.getCurrentValue(), 0);
		assertEquals(1, mUpdates.size());
		fling.destroyAnimation();
	}

	@Test
	public void aLoopStartsAgainEachTimeItsDelayHasPassed() {
		// a pass of 1 s, then 0.45 s of delay: the next pass starts 1.5 s after the last one
		Animate loop = listenTo(new Animate(0, 1, 0.0f, 1.0f, Animate.InterpolationType.ELinear, true, 0.45f, false));
		// The loop counts with the field the listener reads; starts at ticks 0, 15, 30 and 45 mean
		// one cycle every 15 updates, which is 1.5 s.
		for (mTick = 1; mTick <= 55; mTick++)
			AnimateManager.getInstance().update(0.1f);
		assertEquals(List.of(0, 15, 30, 45), mStartTicks);
		loop.destroyAnimation();
	}
}
