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

	Animate fling() {
		Animate fling = new Animate(0, 480, 0.0f, 0.4f, Animate.InterpolationType.EDeccelerate);
		fling.addAnimationListener(new AnimateListener() {
			public void AnimationStarted(Animate aAnimate) {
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
		fling.startAnimation();
		return fling;
	}

	@Test
	public void aDecelerationReportsEachUpdateAndEndsOnceAtItsEndValue() {
		Animate fling = fling();
		AnimateManager.getInstance().update(0.1f);
		// three quarters of the way at half the time and more than linear before that
		assertTrue(mUpdates.get(0) > 48);
		for (int i = 0; i < 6; i++)
			AnimateManager.getInstance().update(0.1f);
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
		AnimateManager.getInstance().update(0.5f);
		assertEquals(stoppedAt, fling.getCurrentValue(), 0);
		assertEquals(1, mUpdates.size());
		fling.destroyAnimation();
	}
}
