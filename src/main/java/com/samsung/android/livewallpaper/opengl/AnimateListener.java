package com.samsung.android.livewallpaper.opengl;

/**
 * Told by Animate when its animation starts, pauses, unpauses, updates and ends.
 */
public interface AnimateListener {
	public void AnimationStarted(Animate aAnimate);

	public void AnimationPaused(Animate aAnimate);

	public void AnimationUnPaused(Animate aAnimate);

	public void AnimationUpdated(Animate aAnimate);

	public void AnimationEnded(Animate aAnimate);
}
