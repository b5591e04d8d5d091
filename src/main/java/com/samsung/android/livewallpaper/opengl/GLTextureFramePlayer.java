/*
 * Plays a sequence of image objects like a flipbook, showing one at a time. It is a looped Animate
 * that listens to itself: starting shows the first object, and each pass's end hides the current
 * object and shows the next. Frames only advance after startAnimation is called, since the end
 * step in updateTime requires the running flag.
 */
package com.samsung.android.livewallpaper.opengl;

import android.util.Log;

import java.util.Vector;

public class GLTextureFramePlayer extends Animate implements AnimateListener {
	private final static String TAG = "GLTextureFramePlayer";
	
	Vector<GLImageObject> mObjects = new Vector<GLImageObject>();
	int mCurrentObjectIndex = -1;
	
	public GLTextureFramePlayer()
	{
		// Loops 0 to 1 over 0.015 seconds with no delay between passes.
		super(0.0f, 1.0f, 0.0f, .015f, InterpolationType.ELinear, true, 0.0f, false);
		this.addAnimationListener(this);
	}

	public void addObject(GLImageObject aObject)
	{
		// Objects are added hidden so that only the frame picked by the start and end callbacks is
		// visible.
		aObject.setVisibility(false);
		mObjects.add(aObject);
	}

	public void addObjects(GLImageObject[] aObjects)
	{
		for(int i = 0; i < aObjects.length; i++)
		{
			aObjects[i].setVisibility(false);
			mObjects.add(aObjects[i]);
		}
	}

	@Override
	public void AnimationEnded(Animate aAnimate) 
	{
		if(mCurrentObjectIndex >= mObjects.size())
			mCurrentObjectIndex = 0;

		//set this object to not be visible.
		Log.d(TAG, "visibility false on index = " + mCurrentObjectIndex);
		mObjects.get(mCurrentObjectIndex).setVisibility(false);
		
		//increment the current object to view and set it to visible.
		mCurrentObjectIndex++;
		// With 3 objects, index 2 advances to 3 and wraps back to 0.
		if(mCurrentObjectIndex >= mObjects.size()) mCurrentObjectIndex = 0;
		Log.d(TAG, "visibility true on index = " + mCurrentObjectIndex);
		mObjects.get(mCurrentObjectIndex).setVisibility(true);
	}

	@Override
	public void AnimationPaused(Animate aAnimate) 
	{
		
	}

	@Override
	public void AnimationStarted(Animate aAnimate)
	{
		// Looped restarts call startAnimation again, but by then the index is no longer -1, so
		// only the first start shows frame 0.
		if(mCurrentObjectIndex == -1 && mObjects.size() > 0)
		{
			mCurrentObjectIndex = 0;
			mObjects.get(mCurrentObjectIndex).setVisibility(true);
		}
	}

	@Override
	public void AnimationUpdated(Animate aAnimate) 
	{
		
	}

	@Override
	public void AnimationUnPaused(Animate aAnimate) 
	{
		
	}

	public GLImageObject getCurrentTexture()
	{
		if(mCurrentObjectIndex == -1)
			Log.w(TAG, "getCurrentTexture called with not objects?");
		
		return mObjects.get(mCurrentObjectIndex);
	}
}
