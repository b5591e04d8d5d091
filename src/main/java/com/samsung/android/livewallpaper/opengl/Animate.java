package com.samsung.android.livewallpaper.opengl;

import android.util.Log;

import java.util.Vector;

/**
 * Animates one float from a from-value to a to-value between a start time and an end time,
 * measured in seconds of elapsed time since the last reset(). AnimateManager drives it by calling
 * updateTime each tick, and listeners hear about start, pause, update and end.
 */
public class Animate {
	
	// animateListeners are objects to notify when animation events occur.
	private Vector<AnimateListener> mAnimateListeners = new Vector<AnimateListener>();
	
	// specifies if an animation repeats itself or not.
	private boolean mbLoopedAnimation = false;
	
	// specifies if an animation is currently running.
	private boolean mbAnimateRunning = false;
	
	// specifies if an animation is currently paused.
	private boolean mbPaused = false;
	
	// specifies if an animation was reversed.
	private boolean mbReverse = false;
	
	// specifies that the animation should play in the reverse while looping.
	private boolean mbReverseOnLoop = false;
	
	// specifies if an animation has ended or not.
	private boolean mbEnded = false;
	
	// starting animation value to interpolate with.
	private float mFromValue = -1.0f;
	
	// ending animation value to interpolate with.
	private float mToValue = -1.0f;

	// distance between start and end value (mEnd - mStart) throughout the interpolation path.
	private float mInterpDistance = -1.0f;
	
	// current animation value just after an interperlation or setting the animation value.
	private float mCurrentValue = -1.0f;
	
	// specifies the time to wait before starting the interpolation from start value to end value.
	private float mStartTime = -1.0f;
	
	// specifies the end of the interpolation, after which time, the current value will always be the end value.
	private float mEndTime = -1.0f;

	// specifies the time since the animation started.
	private float mEllapsedTime = 0.0f;

	//specifies the durations time of this animation. (mEnd -mStart), as computed automtically by the call to calculateDuration
	private float mDurationTime = -1.0f;
	
	// time delay in seconds between repeatitions
	private float mLoopDelayTime = -1.0f;

	// interpolation type, such as linear, cosine, or acceleration.
	private InterpolationType mInterpolationType = InterpolationType.ELinear;
	
	public static enum InterpolationType {
		ELinear,
		ECosine,
		ESmoothStep,
		EAccelerate,
		EDeccelerate
	}
	
	
	/**
	 * Even this placeholder instance registers itself with AnimateManager and is updated every
	 * tick.
	 */
	protected Animate()
	{
		this(0, 0, 0, 0, InterpolationType.ELinear, false, 0, false);
	}
	
	// construct an animation with the given values.
	public Animate(float startValue, float endValue,
			float startTime, float endTime, InterpolationType interpolationType)
	{
		this(startValue, endValue, startTime, endTime, interpolationType, false, 0, false);
	}
	
	// construct an animation with the given values.
	public Animate(float startValue, float endValue,
			float startTime, float endTime, InterpolationType interpolationType,
			boolean loopedAnimation, float loopDelayTime, boolean alternateReverse)
	{
		// Each value setter recomputes the distance, and the duration is only computed once both
		// times differ from -1, so the end-time call here is the one that sets it.
		setFromValue(startValue);
		setToValue(endValue);
		setStartTime(startTime);
		setEndTime(endTime);
		setLoopAnimation(loopedAnimation, loopDelayTime);
		setInterpolationType(interpolationType);
		setReverseOnLoop(alternateReverse);
		
		//add this animation to the animation manager so updates can occur.
		AnimateManager.getInstance().addAnimate(this);
	}
	
	/**
	 * Until this is called, the manager keeps a reference to this animation and keeps updating it.
	 */
	public void destroyAnimation()
	{
		AnimateManager.getInstance().removeAnimate(this);
	}
	
	// notify listeners that the animation started and mark it as running.
	public void startAnimation()
	{
		// Listeners are notified before the flag changes, so they still see the previous running
		// state.
		notifyAnimateStarted();
		mbAnimateRunning = true;
	}
	
	// set the animation paused state to true, so no updates occur until this is false again.
	public void pauseAnimation(){
		notifyAnimatePaused();
		mbPaused = true;
	}
	
	// set the animation paused state to false, so updates can occur again.
	public void unPauseAnimation(){
		notifyAnimateUnPaused();
		mbPaused = false;
	}
	
	//stop the animation.
	public void stopAnimation()
	{
		// Leaves the current value where it is. notifyAnimateEnded marks the animation ended, so
		// updateTime stops interpolating until reset().
		notifyAnimateEnded();
		mbAnimateRunning = false;
	}
	
	//set the animation value to the last value and notify all listeners that the animation ended.
	public void endAnimation()
	{
		// Listeners run before the value jumps to the to-value, so inside AnimationEnded they
		// still see the last interpolated value.
		notifyAnimateEnded();
		mCurrentValue = mToValue;
		mbAnimateRunning = false;
	}

	//set the duration time in seconds.
	void setDuration(float inTimeInSeconds)
	{
		mDurationTime = inTimeInSeconds;
	}
	
	// gets the animation duration time in seconds.
	float getDuration()
	{
		return mDurationTime;
	}
	
	// set the animation start time in seconds.
	void setStartTime(float startTimeInSeconds)
	{
		mStartTime = startTimeInSeconds;
		calculateDuration();
	}
	
	// get the animation start time in seconds.
	float getStartTime()
	{
		return mStartTime;
	}

	// get the animation end time in seconds.
	float getEndTime()
	{
		return mEndTime;
	}
	//set the animation end time in seconds.
	void setEndTime(float endTimeInSeconds)
	{
		mEndTime = endTimeInSeconds;
		calculateDuration();
	}
	
	// set the type of interpolation, such as linear, cosine, acceleration.
	void setInterpolationType(InterpolationType aType)
	{
		mInterpolationType = aType;
	}
	
	void setReverseOnLoop(boolean bReverse)
	{
		mbReverseOnLoop = bReverse;
	}
	
	// reverse normal from mStartValue ---> mDestValue into mDestValuen -----> mStartValue
	// on the next pass through.
	public void reverse()
	{
		// Only from and to are swapped; start and end times stay, so the next pass runs backwards
		// over the same time span.
		mbReverse = !mbReverse;
		float temp = mToValue;
		mToValue = mFromValue;
		mFromValue = temp;
		calculateDistance();
	}
	
	// calculate the duration from the start and end times automatically, once both are set. (mEnd - mStart)
	void calculateDuration()
	{
		// -1 means unset, so a time of exactly -1 never yields a duration. Example: start 1, end 3
		// gives a duration of 2.
		if(mEndTime != -1 && mStartTime != -1)
			mDurationTime = mEndTime - mStartTime;
	}
	
	// calculate the distance from the start to end values automatically. (mEnd - mStart)
	void calculateDistance()
	{
		mInterpDistance = (mToValue - mFromValue);
	}
	
	// set the animation start value, also calls calculateDistance()
	void setFromValue(float startValue)
	{
		mFromValue = startValue;
		calculateDistance();
	}
	
	// set the animation end value, also calls calculateDistance()
	void setToValue(float endValue)
	{
		mToValue = endValue;
		calculateDistance();
	}
	
	// set whether the animation loops and the delay in seconds between loops.
	void setLoopAnimation(boolean bLoopThisAnimation, float inDelayBetweenLooperStartsInSeconds)
	{
		mbLoopedAnimation = bLoopThisAnimation;
		mLoopDelayTime = inDelayBetweenLooperStartsInSeconds;
	}
	
	public float getCurrentValue()
	{
		return mCurrentValue;
	}
	
	public boolean isAnimationRunning()
	{
		return mbAnimateRunning;
	}

	public void updateTime(float deltaSeconds)
	{	
		// Looped animations advance their clock even before startAnimation, but the end and
		// restart handling below also needs the running flag.
		if(!(mbAnimateRunning || mbLoopedAnimation))
			return;
		
		if(mbPaused)
			return;
		
		//increment the elapsed time of this animation.
		mEllapsedTime += deltaSeconds;

		// Interpolates only inside [start, end), so the fraction runs from 0 up to just under 1.
		// If end equals start, the interval is empty and the division by a zero duration is never
		// reached. Example: start 1, end 3, elapsed 2 gives 0.5.
		if(mbEnded == false && mEllapsedTime >= mStartTime && mEllapsedTime < mEndTime)
		{	
			float timeEllapsed = mEllapsedTime - mStartTime;
			float percentThroughAnimation = (timeEllapsed / mDurationTime);
			
			
			if(mInterpolationType == InterpolationType.ELinear)
				mCurrentValue = linearInterpolation(mFromValue, mToValue, percentThroughAnimation);
			else if(mInterpolationType == InterpolationType.EAccelerate)
				mCurrentValue = accelerationInterpolation(mFromValue, mToValue, percentThroughAnimation);
			else if(mInterpolationType == InterpolationType.EDeccelerate)
				mCurrentValue = decelerationInterpolation(mFromValue, mToValue, percentThroughAnimation);
			else if(mInterpolationType == InterpolationType.ECosine)
				mCurrentValue = cosineInterpolation(mFromValue, mToValue, percentThroughAnimation);
			else if(mInterpolationType == InterpolationType.ESmoothStep)
				mCurrentValue = smoothStepInterpolation(mFromValue, mToValue, percentThroughAnimation);
			else
				Log.e("Animate", "unknown interpolation type");
			
			this.notifyAnimateUpdated();
		}

		//if we've passed the end time for the animation then stop the animation
		if(mbEnded == false && mEllapsedTime >= mEndTime && mbAnimateRunning)
		{
			//the animation is over, so make one last update at the end value.
			mCurrentValue = mToValue;
			this.notifyAnimateUpdated();
			
			//notify the listeners, which also sets mbEnded to true.
			this.notifyAnimateEnded();
			
			//if this is a looped animation just stop for a bit before doing it again.
			if(mbLoopedAnimation)
			{
				// Clearing the ended flag makes this block run again on every later tick, so
				// listeners get AnimationEnded on each tick until the loop delay has passed.
				mbEnded = false;
				
				//restart only once the loop delay has passed since the end time.
				if(mEllapsedTime - mEndTime > mLoopDelayTime){
					// the clock starts again from zero below, so the next pass starts at once
					mStartTime = 0;
					mEndTime = mStartTime + mDurationTime;
					
					//if this loop should alternate reverse the next time through, then reverse it now.
					this.reset();
					// Reversing after reset swaps from and to for the coming pass. startAnimation
					// then fires AnimationStarted again on every loop.
					if(mbReverseOnLoop)
						reverse();
					
					startAnimation();
				}
			}
			else
				mbAnimateRunning = false;
		}
	}

	/**
	 * time is the 0..1 fraction; for example, 2 to 6 at 0.25 gives 3. The other curves only
	 * reshape this fraction before calling here.
	 */
	public float linearInterpolation(float x0, float x1, float time)
	{
		float distance = (x1 - x0);
		return x0 + distance*time;
	}
	
	public float cosineInterpolation(float x0, float x1, float time)
	{
		// Maps 0 to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
		float alphaCosine = (float)(-Math.cos(time * Math.PI)/ 2) + 0.5f;
		return linearInterpolation(x0, x1, alphaCosine);
	}
	
	public float smoothStepInterpolation(float x0, float x1, float time)
	{
		// 3t² - 2t³: 0.5 stays 0.5, and 0.25 becomes 0.15625.
		float alphaSmoothStep = time*time*(3 - 2*time);
		return linearInterpolation(x0, x1, alphaSmoothStep);
	}
	
	public float accelerationInterpolation(float x0, float x1, float time)
	{
		// At a fraction of 0.5 the value is only a quarter of the way.
		float alphaAcceleration = time*time;
		return linearInterpolation(x0, x1, alphaAcceleration);
	}
	
	public float decelerationInterpolation(float x0, float x1, float time)
	{
		// Mirror of acceleration: at a fraction of 0.5 the value is already three quarters of the
		// way.
		float alphaDeceleration = 1 - ((1-time)*(1-time));
		return linearInterpolation(x0, x1, alphaDeceleration);
	}

	public void reset()
	{
		// Only the clock and the ended flag are cleared; times, values and the running flag stay
		// as they are.
		mEllapsedTime = 0f;
		mbEnded = false;
	}

	public boolean addAnimationListener(AnimateListener aListener)
	{
		// Compares by identity and refuses duplicates, so each listener is notified once per
		// event. Returns false if it was already present.
		for(int i = 0; i < mAnimateListeners.size(); i++)
			if(mAnimateListeners.get(i) == aListener)
				return false;

		mAnimateListeners.add(aListener);

		return true;
	}

	public boolean removeAnimateListener(AnimateListener aListener)
	{
		// Matches with equals() through Vector.remove and returns false if the listener was not
		// registered.
		return mAnimateListeners.remove(aListener);
	}

    /**
     * Setting mbEnded here is what stops updateTime from interpolating or ending again until
     * something clears it.
     */
    private void notifyAnimateEnded()
    {
    	//set the animation state to ended.
    	mbEnded = true;

    	//notify all the listeners that the animation ended.
    	for(int i = 0; i < mAnimateListeners.size(); i++)
    		mAnimateListeners.get(i).AnimationEnded(this);
    }
    
	private void notifyAnimateStarted()
	{
		for(int i = 0; i < mAnimateListeners.size(); i++)
    		mAnimateListeners.get(i).AnimationStarted(this);
	}
	
	private void notifyAnimatePaused()
	{
		for(int i = 0; i < mAnimateListeners.size(); i++)
    		mAnimateListeners.get(i).AnimationPaused(this);
	}
	
	private void notifyAnimateUnPaused()
	{
		for(int i = 0; i < mAnimateListeners.size(); i++)
    		mAnimateListeners.get(i).AnimationUnPaused(this);
	}

	private void notifyAnimateUpdated()
	{
		for(int i = 0; i < mAnimateListeners.size(); i++)
    		mAnimateListeners.get(i).AnimationUpdated(this);
	}
}
