package com.samsung.android.livewallpaper.opengl;

import android.util.Log;

import java.util.Vector;

/**
 * Holds every Animate; each one adds itself from its constructor.
 */
public class AnimateManager {
	private Vector<Animate> mAnimates = new Vector<Animate>();

	// singleton instance
	private static AnimateManager mManager = null;
	
	// the singleton instance
	public static AnimateManager getInstance() 
	{
		if(mManager == null)
			mManager = new AnimateManager();
		
		return mManager;
	}
	
	// Can't create this class from the outside world, make just one instance, the singleton 
	// and use it to update all animations.
	private AnimateManager() 
	{
	
	};
	
	public void addAnimate(Animate newAnimate)
	{
		// Duplicates are ignored, so an animation is advanced only once per update.
		if(mAnimates.contains(newAnimate))
			Log.w("AnimationManager", "animate = " + newAnimate + " was already in the animation manager!?");
		else
			mAnimates.add(newAnimate);
	}

	public void removeAnimate(Animate removeAnimate)
	{
		if(!mAnimates.remove(removeAnimate))
			Log.e("AnimationManager", "animation = " + removeAnimate + " was not removed!?");
	}

	public void clearAllAnimates()
	{
		mAnimates.clear();
	}

	public void update(float deltaSeconds)
	{
		// Passes the same delta to every registered animation, in registration order.
		for(int i = 0; i < mAnimates.size(); i++)
			mAnimates.get(i).updateTime(deltaSeconds);
	}
}
