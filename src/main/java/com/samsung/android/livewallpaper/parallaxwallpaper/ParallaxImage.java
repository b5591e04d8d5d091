package com.samsung.android.livewallpaper.parallaxwallpaper;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.samsung.android.livewallpaper.opengl.GLImageObject;

/**
 * One animated sprite. It holds its bounds, parallax level and motion settings, and writes its
 * position into the shared GLImageObject slot at mVertexIndex.
 */
class ParallaxImage {

	// This class holds information about each object we keep for animation
	public static enum animationDirection { eDown, eUp, eLeft, eRight, eRandomLine }

	private RectF mImageBounds = new RectF();		// coordinates we should render it into during a frame
	private float mImageRotationDegrees = 0;
	private float mParallaxLevel = 1f;
	private float mImageScaleX = 1;
	private float mImageScaleY = 1;
	private float mAnimationRate = 0;		// how many pixels per step to animate the object
	private animationDirection mAnimationDirection = animationDirection.eLeft;
	private float mAlphaAnimationRate = 0;
	private boolean mbFirstFrame = true;
	private boolean mbChangedPos = true;
	private RectF	mScreenBBox = new RectF();
	private Matrix	mMatrix = new Matrix();
	private boolean mAnimateObjectOneTime = false;
	private float mRotationRateX = 0f;
	private float mRotationRateY = 0f;
	private float mRotationRateZ = 0;
	private boolean mbRotationOn = false;
	private float mTextureTranslateX = 0;
	private float mTextureTranslateY = 0;
	private boolean mbTextureTranslationOn = false;
	private float mSlopeOfFall = Globals.mRandomObj.nextFloat(-1, 1);
	private	float mYIntercept = 0;
	private int mResourceId;
	private String mId;
	
	int mVertexIndex;
	GLImageObject mImageObject;

	// for drawing
	private Paint mParallaxImagePaint;

	/**
	 * Bounds run from (aX, aY) to (aX+aW, aY+aH). A negative aVertexIndex makes step() only log.
	 */
	ParallaxImage(float aX, float aY, float aW, float aH, float aParallaxAmount, GLImageObject aObject, int aVertexIndex, int aResourceId, String aId) {
		mVertexIndex = aVertexIndex;
		mImageObject = aObject;
		mImageBounds.set(aX, aY, aX + aW, aY + aH);
		mResourceId = aResourceId;
		mId = aId;

		mParallaxImagePaint = new Paint();
		mParallaxImagePaint.setAntiAlias(true);
		mParallaxImagePaint.setFilterBitmap(true);
		mParallaxImagePaint.setStyle(Paint.Style.FILL);
		mParallaxLevel = aParallaxAmount;
	}
	
	public void calculateRandomLineToFallOn () {
		// calculate a random line for the snowflake to fall on
		// first pick a random starting point at the top of the screen
		float xStart = Globals.mRandomObj.nextFloat(0, Globals.mWorldBounds.width());
		// Negated so the start sits above the top edge, at least one image height up.
		float yStart = -Globals.mRandomObj.nextFloat(mImageBounds.height(), Globals.mWorldBounds.height());
		setImagePos(xStart, yStart);
		
		// we will pick some random point at the bottom of the screen for the snowflake to land
		float xFinish = Globals.mRandomObj.nextFloat(0, Globals.mWorldBounds.width() * (mParallaxLevel/6));
		float yFinish = Globals.mWorldBounds.height();
		
		// now pick the slope (dy/dx, for y = slope*x + yIntercept) and yIntercept
		mSlopeOfFall = (yFinish-yStart)/(xFinish - xStart);
		// A start at (100, -200) with a slope of -4 gives an intercept of -200 - (-4*100) = 200.
		mYIntercept = yStart - (mSlopeOfFall*xStart);
	}

	// get the next x position for this dy on the line we are falling on
	public float getNextXOnRandomLine (float aDY) {
		float newY = mImageBounds.top + aDY;
		float newX = (newY - mYIntercept)/mSlopeOfFall;
		return newX;
	}

	public boolean isAnimated() {
		// Zero or negative rates mean the image does not move.
		return mAnimationRate > 0;
	}

	public void setAlphaAnimationRate(float aRate) {
		mAlphaAnimationRate = aRate;
	}
	
	public void subtractAlpha (float aAmountToSubtract) {
		float newAlpha = mImageObject.getAlpha() - aAmountToSubtract;
		// Values outside 0.25..1 snap back to fully opaque, so alpha always stays within 0.25..1.
		if (newAlpha < .25 || newAlpha > 1) {
			newAlpha = 1;
		}
		mImageObject.setAlpha(newAlpha);
	}
	
	public void setAnimationRate(float aRate) {
		mAnimationRate = aRate;
	}

	public void setAnimationDirection(animationDirection aDirection) {
		mAnimationDirection = aDirection;
		
		// set up a random line to fall on
		if (aDirection == animationDirection.eRandomLine)
			calculateRandomLineToFallOn();
	}

	public int getResourceId () {
		return mResourceId;
	}

	public String getId() {
		return mId;
	}

	public RectF getBBox () {
		// This is the live rect. Changing it moves the image without setting mbChangedPos, so the
		// vertices are not rewritten.
		return mImageBounds;
	}
	
	public void setVisibility (boolean aVisible) {
		mImageObject.setVisibility(aVisible);
	}

	public boolean getVisibility () {
		return mImageObject.getVisibility();
	}
	
	public boolean isRightOfWorld () {
		// return true if its completely outside the bbox
		return (mImageBounds.left > Globals.mWorldBounds.width());
	}

	public boolean isBelowWorld () {
		// return true if its completely below the bbox
		return (mImageBounds.top > Globals.mWorldBounds.height());
	}

	public boolean isAboveWorld (RectF aWorldBBox) {
		// return true if object is above the screen by height of the object
		return (mImageBounds.top < aWorldBBox.top - mImageBounds.height());
	}

	public boolean isInWorld(float level) {

		// True while any part overlaps the world. Shared edges do not count.
		return RectF.intersects(Globals.mWorldBounds, mImageBounds);
	}

	public void updateScreenBBox () {
		
		mMatrix.setTranslate(mImageBounds.left, mImageBounds.top);
		mMatrix.setScale(mImageScaleX, mImageScaleY);
		mMatrix.mapRect (mScreenBBox, mImageBounds);
	}
	
	public void setOneTimeAnimation(boolean aAnimateObjectOneTime) {
		mAnimateObjectOneTime  = aAnimateObjectOneTime;
	}
	
	public boolean isOneTimeAnimation () {
		return mAnimateObjectOneTime;
	}

	public float getLevel() {
		return mParallaxLevel;
	}
	
	public void scaleImage (float aAmountX, float aAmountY) {
		mImageScaleX += aAmountX;
		mImageScaleY += aAmountY;
	}
	
	public PointF getImagePos() {
		return new PointF(mImageBounds.left, mImageBounds.top);
	}

	public void setImagePos (float aX, float aY)
	{
		// Only a real change sets the flag, which avoids a needless vertex rewrite.
		if (mImageBounds.left != aX || mImageBounds.top != aY) {
			mImageBounds.offsetTo(aX, aY);
			mbChangedPos = true;
		}
	}
	
	private void moveImage (float aOffsetX, float aOffsetY)
	{
		if (aOffsetX != 0 || aOffsetY != 0) {
			mbChangedPos = true;
			mImageBounds.offset(aOffsetX, aOffsetY);
		}
	}
	
	public void setRotationRate (float aX, float aY, float aZ) {
		mbRotationOn = true;
		mRotationRateX = aX;
		mRotationRateY = aY;
		mRotationRateZ = aZ;
	}
	
	public void setTextureTranslateRate (float aX, float aY) {

		// Translation turns on only if a rate is positive. Zero or negative rates are stored but
		// not applied.
		if (aX > 0 || aY > 0) {
			mbTextureTranslationOn = true;
		} else {
			mbTextureTranslationOn = false;
		}

		mTextureTranslateX = aX;
		mTextureTranslateY = aY;
	}
	
	
	public void rotateImage (float aDeltaRotation)
	{
		mImageRotationDegrees += aDeltaRotation;
	}

	/**
	 * Returns true when the image wrapped around or picked a new line during this step, so the
	 * caller can recycle it.
	 */
	public boolean step(float ellapsedTime) {
		boolean bRecycleMe = false;
	
		if ((mVertexIndex >= 0)) {
			// first update the alpha rate. Do this first so that we can make sure the
			// alpha is in range
			if (mAlphaAnimationRate > 0) {
				// Random jitter of plus or minus 0.05 per step. subtractAlpha keeps the result
				// within 0.25..1.
				subtractAlpha(Globals.mRandomObj.nextFloat(-.05f, .05f));
			}
			
			// only update the animation if need an animation
			if (mAnimationRate > 0) {
				if (mAnimationDirection == animationDirection.eRight) {
					// resett view to left of world if needed
					if (!isInWorld(mParallaxLevel)) {
						// The image is reset to just left of the world at y = 0, and still moves
						// by one step below.
						setImagePos((Globals.mWorldBounds.left - mImageBounds.width()), 0);
						bRecycleMe = true;
					}

					// actual animate it
					moveImage(mAnimationRate, 0);
				} else if (mAnimationDirection == animationDirection.eLeft) {
					// reset view to the right of the world if needed
					if (!isInWorld(mParallaxLevel)) {
						setImagePos(Globals.mWorldBounds.right, 0);
						bRecycleMe = true;
					}

					// animate it
					moveImage(-mAnimationRate, 0);

				} else if (mAnimationDirection == animationDirection.eRandomLine) {
					
					// pick a new line once it has fallen below the world
					if (isBelowWorld()) {
						// A new line is picked and the image is repositioned, but it does not move
						// during this step.
						calculateRandomLineToFallOn();
						bRecycleMe = true;
					} else {
						// animate it along the line
						setImagePos(getNextXOnRandomLine(mAnimationRate), mImageBounds.top + mAnimationRate);
					}
					
				} else if (mAnimationDirection == animationDirection.eDown) {

					if (isBelowWorld()) {
						setImagePos(0, Globals.mWorldBounds.top - mImageBounds.height());
						bRecycleMe = true;
					}

					// animate it
					moveImage(0, mAnimationRate);
				}
			}
			// now force an update if needed
			if (mbChangedPos || mbFirstFrame) {

				if (mImageObject.getType() == GLImageObject.EType.kEnumPoint)
					mImageObject.updatePoint(mVertexIndex, mImageBounds);
				else if (mImageObject.getType() == GLImageObject.EType.kEnumTriangle)
					mImageObject.updateTriangleQuad(mVertexIndex, mImageBounds, -1, -1);
				else
					Log.e("ParallaxImage", "Unknown OpenGL object type");

				// The flags are cleared only after the vertex write.
				mbChangedPos = false;
				mbFirstFrame = false;
			}
			
			// then update the texture translation
			if (mbTextureTranslationOn) {
				// Applied on every step while translation is on.
				mImageObject.updateTriangleQuadTexturePosition (mVertexIndex, mTextureTranslateX, mTextureTranslateY);
			}
		}
		else
		{
			Log.e("ParallaxImage", "vertices weren't allocated");
		}
		return bRecycleMe;
	}
}
