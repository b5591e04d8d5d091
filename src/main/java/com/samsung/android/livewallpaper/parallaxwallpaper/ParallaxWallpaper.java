/*
 * Draws a layered winter landscape as an OpenGL live wallpaper that scrolls sideways across a
 * world five screens wide. ParallaxEngine copies user preferences into the static Globals fields
 * and turns touch drags and flings into a scroll offset. ParallaxRenderer runs on the GL thread.
 * When mNeedsInitialized is set it either builds the whole scene or only reloads cached textures,
 * and on each frame it steps every image and draws the shared vertex objects shifted by the view
 * offset. onSurfaceChanged has to call refreshScreenMetrics before the scene is built, because
 * every size and position comes from Globals.mWorldBounds.
 */
package com.samsung.android.livewallpaper.parallaxwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.samsung.android.livewallpaper.opengl.Animate;
import com.samsung.android.livewallpaper.opengl.AnimateListener;
import com.samsung.android.livewallpaper.opengl.AnimateManager;
import com.samsung.android.livewallpaper.opengl.GLImageObject;
import com.samsung.android.livewallpaper.opengl.GLSurface;
import com.samsung.android.livewallpaper.opengl.TextureManager;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ParallaxWallpaper extends WallpaperService {
	private static final String TAG = "ParallaxWallpaper";

	private static final boolean DEBUG = false;


	@Override
	public Engine onCreateEngine() {
		// Every call creates a separate engine, such as one for the home screen and one for a
		// preview, and each gets the service as its Context.
		return new ParallaxEngine(this);
	}

	/**
	 * Engine that owns the scene state shared with its ParallaxRenderer. Touch callbacks write the
	 * scroll fields on the UI thread, and the renderer reads them on the GL thread.
	 */
	class ParallaxEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener,SensorEventListener {
		private GLSurface mGLSurface;
		private Context mContext;	
		/**
		 * Created in onCreate. It loads textures by resource id and keeps their bitmaps so a lost
		 * GL context can be restored without rebuilding the scene.
		 */
		public TextureManager mTextureMgr;
		private int mScreenWidth;
		private int mScreenHeight;
		/**
		 * Gives trees x positions that keep clear of the boxes registered in its non-colliding
		 * list, which layoutParallaxImages refills for each tree level.
		 */
		public CollisionManager mCollisionMgr;
		/**
		 * One GLImageObject per texture id, holding the vertices of every image that uses that
		 * texture. The renderer draws them in creation order, so a texture's first load fixes its
		 * layer.
		 */
		Vector<GLImageObject> mvGLImageObjects ;
		/**
		 * Every image placed in the scene, in load order. The renderer steps each one per frame,
		 * and loadParallaxImages replaces the whole list.
		 */
		Vector<ParallaxImage> mvParallaxImages ;
		

		/**
		 * Named images are kept so that layoutParallaxImages can position them against each other
		 * after loading.
		 */
		ParallaxImage mSnow1_level3 = null;
		ParallaxImage mSnow2_level3 = null;
		ParallaxImage mCloud1_level4 = null;
		ParallaxImage mCloud2_level4 = null;
		ParallaxImage mCloud3_level4 = null;
		ParallaxImage mCloud4_level4 = null;
		ParallaxImage mCloud5_level4 = null;
		ParallaxImage mCloud6_level4 = null;
		ParallaxImage mMountain_groupa_level1 = null;
		ParallaxImage mMountain1_level2 = null;
		ParallaxImage mMountain2_level2 = null;
		ParallaxImage mMountain3_level2 = null;
		ParallaxImage mMountain4_level2 = null;
		ParallaxImage mMountain5_level2 = null;
		ParallaxImage mMountain6_level2 = null;
		ParallaxImage mSnowman = null;
		ParallaxImage mCabin = null;
		ParallaxImage mCabinGlow = null;
		ParallaxImage mBigtree1a_level5 = null;
		ParallaxImage mBigtree1b_level5 = null;
		ParallaxImage mBigtree1c_level5 = null;
		ParallaxImage mBigtree1d_level5 = null;
		ParallaxImage mBigtree1e_level5 = null;
		ParallaxImage mBigtree1f_level5 = null;
		ParallaxImage mBigtree2a_level5 = null;
		ParallaxImage mBigtree2b_level5 = null;
		ParallaxImage mBigtree2c_level5 = null;
		ParallaxImage mBigtree2d_level5 = null;
		ParallaxImage mBigtree2e_level5 = null;
		ParallaxImage mBigtree2f_level5 = null;

		ParallaxImage mTree1a_level3 = null;
		ParallaxImage mTree1b_level3 = null;
		ParallaxImage mTree1c_level3 = null;
		ParallaxImage mTree1d_level3 = null;
		ParallaxImage mTree1e_level3 = null;
		ParallaxImage mTree1f_level3 = null;
		ParallaxImage mTree2a_level3 = null;
		ParallaxImage mTree2b_level3 = null;
		ParallaxImage mTree2c_level3 = null;
		ParallaxImage mTree2d_level3 = null;
		ParallaxImage mTree2e_level3 = null;
		ParallaxImage mTree2f_level3 = null;
		ParallaxImage mSnow1_level5 = null;
		

		/**
		 * Filled on the first layout and reused after that, so the trees stay in the same places
		 * across relayouts. x is an absolute world position and y is the depth below the top of
		 * the snow strip.
		 */
		Vector<Point> mvMiddleTreeCoordinates;
		Vector<Point> mvBottomTreeCoordinates;
		
		private SharedPreferences mPrefs;
		/**
		 * Last xOffset from the launcher, a fraction from 0 to 1 of the scrollable range.
		 */
		private float mViewXOffset = 0.0f;
		/**
		 * Set by updateSettings and by both renderer surface callbacks. onDrawFrame clears it
		 * after rebuilding or reloading the scene.
		 */
		private boolean mNeedsInitialized = false;
		/**
		 * Makes the next initialisation a full rebuild, not a texture reload, because counts,
		 * flake type and speeds are fixed into the images when they load.
		 */
		private boolean mSettingsUpdated = false;
		/**
		 * Finger contact area in screen pixels. It is empty when no finger is down, and while it
		 * is not empty the renderer spawns snowflakes from its left-top corner.
		 */
		private RectF mTouchRect = new RectF();
		boolean mPaused = false;
		/**
		 * Fling animation currently driving mTotalTouchOffsetX. It is stopped before a new one
		 * replaces it.
		 */
		Animate mSwipeAnim = null;
		/**
		 * Becomes true once the launcher sends an offset other than 0 or 0.5 and is never reset.
		 * From then on scrolling follows the launcher and touch gestures are ignored.
		 */
		boolean mbOffsetsChangeWorking = false;
		
		/**
		 * Reads the preferences into Globals before any surface exists. The constructor registers
		 * for later changes and calls updateSettings so that the first frame does a full build.
		 */
		ParallaxEngine(Context context)
		{
			super();
			mContext = context;

			// getSharedPreferences resolves to the enclosing service, because an Engine is not
			// itself a Context.
			mPrefs = getSharedPreferences(Globals.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);

			Globals.mSnowflakesToMake = mPrefs.getInt(Globals.SNOWFLAKE_COUNT,
					Globals.mSnowFlakeCountDefault);
			
			// A missing key yields null, and both setters then keep the current Globals value.
			setSnowFlakeType(mPrefs.getString(Globals.SNOWFLAKE_TYPE, null));
			setAnimationSpeed(mPrefs.getString(Globals.ANIMATION_SPEED, null));
			Globals.mTouchAddsSnowflakes = mPrefs.getBoolean(Globals.TOUCH_ADDS_SNOWFLAKES,Globals.mTouchAddsSnowflakes);


			updateSettings();

			// The detector sits behind an OnTouchListener so onTouchEvent can forward raw events
			// to it. The View argument is never read.
			gestureDetector = new GestureDetector(new MyGestureDetector());
			gestureListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			};

		}

		/**
		 * World x of the screen's left edge in touch-scroll mode, in pixels. Drags and fling
		 * animations change it, and getViewOffset clamps it.
		 */
		private float mTotalTouchOffsetX = 0;
		private float mPrevMoveX = 0.0f;

        private GestureDetector gestureDetector;
        View.OnTouchListener gestureListener;

		/**
		 * Fling limits in pixels and pixels per second, applied in onFling.
		 */
		private static final int SWIPE_MIN_DISTANCE = 25;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;

		/**
		 * Turns a fast, mostly horizontal fling into an animated scroll of exactly one screen
		 * width.
		 */
		class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {



			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				try {
					if (Math
							.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
						return false;

					// right to left swipe
					if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

						// No page is started when the offset already sits at or past the world's
						// right edge.
						if ((mTotalTouchOffsetX >=Globals.mWorldBounds.width())) {
							return false;
						}

						// Stops the running animation so that two listeners never write the offset
						// at once.
						if(mSwipeAnim!=null)
						{
							mSwipeAnim.stopAnimation();
						}
						

						// Animates the offset from its current value to one screen width further
						// right, with decelerating interpolation.
						mSwipeAnim = new Animate(mTotalTouchOffsetX, mTotalTouchOffsetX+mScreenWidth, 0.0f, 0.4f, Animate.InterpolationType.EDeccelerate);
						mSwipeAnim.addAnimationListener(new AnimateListener() {

							@Override
							public void AnimationEnded(Animate aAnimate) {
								
							}

							@Override
							public void AnimationStarted(Animate aAnimate) {
								
							}

							@Override
							public void AnimationPaused(Animate aAnimate) {
								
							}

							@Override
							public void AnimationUnPaused(Animate aAnimate) {
								
							}

							@Override
							public void AnimationUpdated(Animate aAnimate) {
								// Each update overwrites mTotalTouchOffsetX, so a drag made during
								// the animation is replaced on the next tick.
								mTotalTouchOffsetX = aAnimate.getCurrentValue();
								
							}
						});
						
						mSwipeAnim.startAnimation();
					}
					// left to right swipe
					else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

						// Already at the left edge, so there is nowhere to page back to.
						if ((mTotalTouchOffsetX <=0)) {
							return false;
						}

						if(mSwipeAnim!=null){
							mSwipeAnim.stopAnimation();
						}
						

						// Same animation as the right-to-left case, but one screen width back
						// toward 0.
						mSwipeAnim = new Animate(mTotalTouchOffsetX, mTotalTouchOffsetX-mScreenWidth, 0.0f, 0.4f, Animate.InterpolationType.EDeccelerate);
						mSwipeAnim.addAnimationListener(new AnimateListener() {

							@Override
							public void AnimationEnded(Animate aAnimate) {

							}

							@Override
							public void AnimationStarted(Animate aAnimate) {

							}

							@Override
							public void AnimationPaused(Animate aAnimate) {

							}

							@Override
							public void AnimationUnPaused(Animate aAnimate) {

							}

							@Override
							public void AnimationUpdated(Animate aAnimate) {
								mTotalTouchOffsetX = aAnimate.getCurrentValue();

							}
						});
						mSwipeAnim.startAnimation();

					}
				} catch (Exception e) {
					// nothing
				}
				return false;
			}
		}
		/**
		 * Resets the scale and alpha limits and the ranges taken from them. For example, the scale
		 * range is 1.0 - 0.2 = 0.8. Setting both flags makes the next frame reload every image
		 * with the current Globals.
		 */
		public void updateSettings() {
			Globals.mMinScale = 0.2f;
			Globals.mMaxScale = 1.0f;
			Globals.mMaxAlphaAmount = 153;
			// Each range is computed only after its maximum is set, so these lines must keep this
			// order.
			Globals.mAlphaRange = Globals.mMaxAlphaAmount - Globals.mMinAlphaAmount;
			Globals.mScaleRange = Globals.mMaxScale - Globals.mMinScale;

			// reinitialize
			mNeedsInitialized = true;
			mSettingsUpdated = true;
		}

		boolean isPaused() {
			return mPaused;
		}

		/**
		 * The world is five screens wide and one screen high. For example, 720x1280 gives a world
		 * of 3600x1280. This must run before loadParallaxImages, which sizes the strips and
		 * spreads the flakes from these bounds.
		 */
		public void refreshScreenMetrics(int width, int height) {
			mScreenWidth = width;
			mScreenHeight = height;
            //5 screen wide land scape
			Globals.mWorldBounds = new RectF(0, 0, mScreenWidth*5, mScreenHeight);
		}
		/**
		 * Loads the texture, then finds the GLImageObject already using that texture id or creates
		 * one, and adds a point or a quad for this image. The texture coordinates are size divided
		 * by texture size. For example, a 300 px bitmap in a 512 px texture gives 0.586, and a
		 * repeat width of 3600 gives about 7.03. The new ParallaxImage records its vertex index so
		 * it can move its own vertices inside the shared object.
		 */
		private ParallaxImage loadParallaxImage(int resourceid,float x,float y,float parallaxLevel,String id,boolean blend,GLImageObject.EType type,int repeatToWidth,int repeatToHeight)
		{
			int textureId = mTextureMgr.loadTexture(resourceid,true);
			TextureManager.TextureInfo textureInfo =mTextureMgr.getTextureInfo(resourceid);
			if(textureInfo==null)
			{
				// Falls back to a texture id of -1 and zero sizes when no texture info exists, so
				// an image object is still created.
				textureInfo = new TextureManager.TextureInfo(-1,0,0,0,0);
			}
			GLImageObject imageObject = null;
			int i;
			GLImageObject curObj;
			// The loop has no break, so if several objects share the texture id, the last one
			// wins.
			for(i = 0; i <mvGLImageObjects.size(); i++)
			{
				curObj = mvGLImageObjects.get(i);
				if(curObj.getTextureID()==textureId)
					imageObject = curObj;
			}
			if(imageObject==null)
			{
				if(type==GLImageObject.EType.kEnumPoint)
					imageObject = new GLImageObject(type, textureId,  blend,parallaxLevel,false,false,false);
				else
					imageObject = new GLImageObject(type, textureId,  blend,parallaxLevel,true,false,false);
				mvGLImageObjects.add(imageObject);
			}
			// Stays -1 for the strip type, which adds no geometry here.
			int vertexIndex = -1;
			
			int glObjectWidthToCreate = textureInfo.getBitmapWidth();
			int glObjectHeightToCreate = textureInfo.getBitmapHeight();
			// A repeat size of -1 means the image uses the bitmap's own dimension.
			if(repeatToWidth!=-1)
				glObjectWidthToCreate = repeatToWidth;
			if(repeatToHeight!=-1)
				glObjectHeightToCreate= repeatToHeight;
			if(type==GLImageObject.EType.kEnumPoint)
			{
				vertexIndex = imageObject.addPoint(glObjectWidthToCreate,glObjectHeightToCreate,((float)glObjectWidthToCreate )/textureInfo.getTextureWidth(),((float)glObjectHeightToCreate)/textureInfo.getTextureHeight());
			}
			else if(type==GLImageObject.EType.kEnumTriangle)
			{
				vertexIndex = imageObject.addTriangleQuad(glObjectWidthToCreate,glObjectHeightToCreate,((float)glObjectWidthToCreate )/textureInfo.getTextureWidth(),((float)glObjectHeightToCreate)/textureInfo.getTextureHeight());
			}
			else if(type==GLImageObject.EType.kEnumTriangleStrip)
			{
			}
			ParallaxImage glImage;
			glImage = new ParallaxImage(x,y,glObjectWidthToCreate,glObjectHeightToCreate,parallaxLevel,imageObject,vertexIndex,resourceid,id);
			mvParallaxImages.add(glImage);
			return glImage;

		}
		/**
		 * Rebuilds both lists from nothing. Textures first loaded earlier in this method are drawn
		 * beneath those loaded later. Flake counts come from mSnowflakesToMake: for 20 that gives
		 * 80 small, 40 medium and 10 large flakes.
		 */
		public void loadParallaxImages() {
			mvParallaxImages = new Vector<ParallaxImage>();
			mvGLImageObjects = new Vector<GLImageObject>();

			// The larger world dimension serves as the tile length. For example, 3600x1280 gives
			// 3600, so the background is a 3600 square and the ground strips are 3600 wide.
			float lWorldWidth = Globals.mWorldBounds.width();
			float lWorldHeight= Globals.mWorldBounds.height();
			float longestDimension = lWorldWidth;
			if(lWorldHeight>lWorldWidth)
				longestDimension = lWorldHeight;


			// The background is not kept in a field because it is never repositioned after
			// loading.
			loadParallaxImage(R.drawable.background_tile,0, 0, 1.0f, "background_tile",false,GLImageObject.EType.kEnumTriangle,(int)longestDimension,(int)longestDimension);
			mMountain_groupa_level1 = loadParallaxImage(R.drawable.mountain_group_level1, 0, 0, 1.5f, "mountain_groupa_level1",true,GLImageObject.EType.kEnumTriangle,(int)longestDimension,-1);
			ParallaxImage snowflake1;
			// Small flakes are points at parallax level 2.0, scattered over the whole world width
			// and one screen height.
			for(int i=0;i<(Globals.mSnowflakesToMake*4);i++)
			{
				if(Globals.mSnowflakeType==Globals.SnowFlakeType.ECartoon)
					snowflake1 = loadParallaxImage(R.drawable.snowflake16x16_real, 0, 0, 2.0f, "snowflake1",true,GLImageObject.EType.kEnumPoint,-1,-1);
				else
					snowflake1 = loadParallaxImage(R.drawable.snowflake16x16, 0, 0, 2.0f, "snowflake1",true,GLImageObject.EType.kEnumPoint,-1,-1);
				// Each rate is a base factor times the global speed, so changing the speed
				// preference rescales every moving image together.
				snowflake1.setAnimationRate(0.5f * Globals.mAnimationSpeed);
				snowflake1.setAnimationDirection(ParallaxImage.animationDirection.eRandomLine);
				snowflake1.setRotationRate(Globals.mRandomObj.nextFloat(0.0f, 0.01f), Globals.mRandomObj.nextFloat(0.0f, 0.01f), Globals.mRandomObj.nextFloat(0.0f, 0.01f));
				snowflake1.setImagePos(Globals.mRandomObj.nextFloat(0, lWorldWidth), Globals.mRandomObj.nextFloat(0, mScreenHeight));
			}

			mMountain1_level2= loadParallaxImage(R.drawable.mountain1_level2_tight, 0, 0, 2.8f, "mountain1_level2",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mMountain2_level2= loadParallaxImage(R.drawable.mountain2_level2_tight, 0, 0, 2.8f, "mountain2_level2",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mMountain3_level2= loadParallaxImage(R.drawable.mountain3_level2_tight, 0, 0, 2.8f, "mountain3_level2",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mMountain4_level2= loadParallaxImage(R.drawable.mountain4_level2_tight, 0, 0, 2.8f, "mountain4_level2",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			// mountain5 reuses mountain4's texture and mountain6 reuses mountain2's, so each pair
			// shares one GLImageObject.
			mMountain5_level2= loadParallaxImage(R.drawable.mountain4_level2_tight, 0, 0, 2.8f, "mountain5_level2",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mMountain6_level2= loadParallaxImage(R.drawable.mountain2_level2_tight, 0, 0, 2.8f, "mountain6_level2",true,GLImageObject.EType.kEnumTriangle,-1,-1);

			ParallaxImage snowflake2;
			for(int i=0;i<(Globals.mSnowflakesToMake*2);i++)
			{
				if(Globals.mSnowflakeType==Globals.SnowFlakeType.ECartoon)
					snowflake2 = loadParallaxImage(R.drawable.snowflake32x32_real, 0, 0, 4.0f, "snowflake2",true,GLImageObject.EType.kEnumPoint,-1,-1);
				else
					snowflake2 = loadParallaxImage(R.drawable.snowflake32x32, 0, 0, 4.0f, "snowflake2",true,GLImageObject.EType.kEnumPoint,-1,-1);
				snowflake2.setAnimationRate(2.0f*Globals.mAnimationSpeed);
				snowflake2.setAnimationDirection(ParallaxImage.animationDirection.eRandomLine);
				snowflake2.setRotationRate(Globals.mRandomObj.nextFloat(0.0f, 1.0f), Globals.mRandomObj.nextFloat(0.0f, 1.0f), Globals.mRandomObj.nextFloat(0.0f, 1.0f));
				snowflake2.setImagePos(Globals.mRandomObj.nextFloat(0, lWorldWidth), Globals.mRandomObj.nextFloat(0, mScreenHeight ));
			}

			// Clouds start at fixed x positions and drift right, each at a slightly different
			// rate.
			mCloud1_level4= loadParallaxImage(R.drawable.cloud1_level4, 100, 0, 4.0f, "clould1_level4",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mCloud1_level4.setAnimationRate(0.5f*Globals.mAnimationSpeed);
			mCloud1_level4.setAnimationDirection(ParallaxImage.animationDirection.eRight);


			mCloud2_level4= loadParallaxImage(R.drawable.cloud2_level4, 500, 0, 4.0f, "clould2_level4",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mCloud2_level4.setAnimationRate(0.45f*Globals.mAnimationSpeed);
			mCloud2_level4.setAnimationDirection(ParallaxImage.animationDirection.eRight);

			mCloud3_level4= loadParallaxImage(R.drawable.cloud3_level4, 900, 0, 4.0f, "clould3_level4",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mCloud3_level4.setAnimationRate(0.65f*Globals.mAnimationSpeed);
			mCloud3_level4.setAnimationDirection(ParallaxImage.animationDirection.eRight);

			mCloud4_level4= loadParallaxImage(R.drawable.cloud1_level4, 1200, 0, 4.0f, "cloud4_level4",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mCloud4_level4.setAnimationRate(0.55f*Globals.mAnimationSpeed);
			mCloud4_level4.setAnimationDirection(ParallaxImage.animationDirection.eRight);

			mCloud5_level4= loadParallaxImage(R.drawable.cloud2_level4, 1500, 0, 4.0f, "cloud5_level4",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mCloud5_level4.setAnimationRate(0.6f*Globals.mAnimationSpeed);
			mCloud5_level4.setAnimationDirection(ParallaxImage.animationDirection.eRight);

			mCloud6_level4= loadParallaxImage(R.drawable.cloud3_level4, 2200, 0, 4.0f, "clould6_level4",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mCloud6_level4.setAnimationRate(0.7f*Globals.mAnimationSpeed);
			mCloud6_level4.setAnimationDirection(ParallaxImage.animationDirection.eRight);

			//TILED IMAGES
			mSnow2_level3 = loadParallaxImage(R.drawable.snow2_level3,0, 0, 3.0f, "snow2_level3",false,GLImageObject.EType.kEnumTriangle,(int)longestDimension,-1);
			mSnow1_level3 = loadParallaxImage(R.drawable.snow1_level3,0, 0, 3.0f, "snow1_level3",true,GLImageObject.EType.kEnumTriangle,(int)longestDimension,-1);
			
			mCabin = loadParallaxImage(R.drawable.cabin, 0, 0, 3.0f, "cabin",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mCabinGlow = loadParallaxImage(R.drawable.cabin_glow, 0, 0, 3.0f, "cabinglow",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			// Only the glow gets an alpha animation, and its rate also follows the global speed.
			mCabinGlow.setAlphaAnimationRate(0.1f*Globals.mAnimationSpeed);


            //TREES ONLY OCCUR IN LEFT HALF OF LANDSCAPE.
			mTree1a_level3= loadParallaxImage(R.drawable.tree1_level3, 0, 0, 3.0f, "tree1a_level3",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mTree1b_level3= loadParallaxImage(R.drawable.tree1_level3, 0, 0, 3.0f, "tree1b_level3",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mTree1c_level3= loadParallaxImage(R.drawable.tree1_level3, 0, 0, 3.0f, "tree1c_level3",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mTree1d_level3= loadParallaxImage(R.drawable.tree1_level3, 0, 0, 3.0f, "tree1d_level3",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mTree1e_level3= loadParallaxImage(R.drawable.tree1_level3, 0, 0, 3.0f, "tree1e_level3",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mTree1f_level3= loadParallaxImage(R.drawable.tree1_level3, 0, 0, 3.0f, "tree1f_level3",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mTree2a_level3= loadParallaxImage(R.drawable.tree2_level3, 0, 0, 3.0f, "tree2a_level3",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mTree2b_level3= loadParallaxImage(R.drawable.tree2_level3, 0, 0, 3.0f, "tree2b_level3",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mTree2c_level3= loadParallaxImage(R.drawable.tree2_level3, 0, 0, 3.0f, "tree2c_level3",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mTree2d_level3= loadParallaxImage(R.drawable.tree2_level3, 0, 0, 3.0f, "tree2d_level3",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mTree2e_level3= loadParallaxImage(R.drawable.tree2_level3, 0, 0, 3.0f, "tree2e_level3",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mTree2f_level3= loadParallaxImage(R.drawable.tree2_level3, 0, 0, 3.0f, "tree2f_level3",true,GLImageObject.EType.kEnumTriangle,-1,-1);


			// This front strip repeats to twice the longest dimension, wider than the world
			// itself.
			mSnow1_level5= loadParallaxImage(R.drawable.snow1_level5,0, 0, 5.0f, "snow1_level5",true,GLImageObject.EType.kEnumTriangle,(int)longestDimension*2,-1);
			mSnowman= loadParallaxImage(R.drawable.snowman,0, 0, 5.0f, "snowman",true,GLImageObject.EType.kEnumTriangle,-1,-1);

			mBigtree1a_level5= loadParallaxImage(R.drawable.bigtree1_level5, 0, 0, 5.0f, "bigtree1a_level5",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mBigtree1b_level5= loadParallaxImage(R.drawable.bigtree1_level5, 0, 0, 5.0f, "bigtree1b_level5",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mBigtree1c_level5= loadParallaxImage(R.drawable.bigtree1_level5, 0, 0, 5.0f, "bigtree1c_level5",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mBigtree1d_level5= loadParallaxImage(R.drawable.bigtree1_level5, 0, 0, 5.0f, "bigtree1d_level5",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mBigtree1e_level5= loadParallaxImage(R.drawable.bigtree1_level5, 0, 0, 5.0f, "bigtree1e_level5",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mBigtree1f_level5= loadParallaxImage(R.drawable.bigtree1_level5, 0, 0, 5.0f, "bigtree1f_level5",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mBigtree2a_level5= loadParallaxImage(R.drawable.bigtree2_level5, 0, 0, 5.0f, "bigtree2a_level5",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mBigtree2b_level5= loadParallaxImage(R.drawable.bigtree2_level5, 0, 0, 5.0f, "bigtree2b_level5",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mBigtree2c_level5= loadParallaxImage(R.drawable.bigtree2_level5, 0, 0, 5.0f, "bigtree2c_level5",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mBigtree2d_level5= loadParallaxImage(R.drawable.bigtree2_level5, 0, 0, 5.0f, "bigtree2d_level5",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mBigtree2e_level5= loadParallaxImage(R.drawable.bigtree2_level5, 0, 0, 5.0f, "bigtree2e_level5",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			mBigtree2f_level5= loadParallaxImage(R.drawable.bigtree2_level5, 0, 0, 5.0f, "bigtree2f_level5",true,GLImageObject.EType.kEnumTriangle,-1,-1);


			// Integer division, so a count of 1 yields no large flakes and a count of 5 yields 2.
			for(int i=0;i<Globals.mSnowflakesToMake/2;i++)
			{
				ParallaxImage snowflake3;
				if(Globals.mSnowflakeType==Globals.SnowFlakeType.ECartoon)
					snowflake3 = loadParallaxImage(R.drawable.snowflake64x64_real, 0, 0, 5.0f, "snowflake3",true,GLImageObject.EType.kEnumTriangle,-1,-1);
				else
					snowflake3 = loadParallaxImage(R.drawable.snowflake64x64, 0, 0, 5.0f, "snowflake3",true,GLImageObject.EType.kEnumTriangle,-1,-1);
	
				snowflake3.setAnimationRate(5.0f * Globals.mAnimationSpeed);
				snowflake3.setAnimationDirection(ParallaxImage.animationDirection.eRandomLine);
				snowflake3.setRotationRate(Globals.mRandomObj.nextFloat(0.0f, 1.0f), Globals.mRandomObj.nextFloat(0.0f, 1.0f), Globals.mRandomObj.nextFloat(0.0f, 1.0f));
				snowflake3.setImagePos(Globals.mRandomObj.nextFloat(0, lWorldWidth), Globals.mRandomObj.nextFloat(0, mScreenHeight));
				snowflake3.scaleImage(10f, 10f);
			}
			

		}
		/**
		 * Linear search that returns the first image with an equal id. When none matches it logs
		 * an error and returns null.
		 */
		public ParallaxImage getParallaxImageById(String id)
		{
			int i;
			ParallaxImage currentImage;
			for(i = 0; i <mvParallaxImages.size(); i++)
			{
				currentImage = mvParallaxImages.get(i);
				if(currentImage.getId().equals(id))
					return currentImage;
			}
			Log.e(TAG, "no element has id = "+id);
			return null;
		}

		/**
		 * Stacks the ground strips upward from the bottom of the screen, with y growing downward.
		 * For example, on a 1280 px screen a 200 px strip gets its top at 1080, and a 150 px strip
		 * above it starts at 930. Everything else is placed relative to those tops.
		 */
		public void layoutParallaxImages() {
			float lHalfWorldWidth = Globals.mWorldBounds.width()/2;
			float lWorldWidth = Globals.mWorldBounds.width();

			mSnow2_level3.setImagePos(0, mScreenHeight - mSnow2_level3.getBBox().height());
			float snow2_level3Top = mSnow2_level3.getBBox().top;

			mSnow1_level3.setImagePos(0, snow2_level3Top - mSnow1_level3.getBBox().height());
			float snow1_level3Top = mSnow1_level3.getBBox().top;
			
			
			mSnow1_level5.setImagePos(0, mScreenHeight - mSnow1_level5.getBBox().height());
			float snow1_level5Top = mSnow1_level5.getBBox().top;
			
			// The mountain group sits 100 px left of the world origin and 42 px above the lower
			// snow top.
			mMountain_groupa_level1.setImagePos(-100,snow2_level3Top - mMountain_groupa_level1.getBBox().height() - 42);
			mMountain1_level2.setImagePos(0, snow2_level3Top - mMountain1_level2.getBBox().height());
			// Each mountain starts from the previous one's right edge. Positive offsets leave a
			// gap and negative ones make them overlap.
			float mountain1_level2_right = mMountain1_level2.getBBox().right;
			mMountain2_level2.setImagePos(mountain1_level2_right+420,snow2_level3Top - mMountain2_level2.getBBox().height());
			float mountain2_level2_right = mMountain2_level2.getBBox().right;
			mMountain3_level2.setImagePos(mountain2_level2_right-160,snow2_level3Top - mMountain3_level2.getBBox().height());
			float mountain3_level2_right = mMountain3_level2.getBBox().right;
			mMountain4_level2.setImagePos(mountain3_level2_right-170,snow2_level3Top - mMountain4_level2.getBBox().height());
			float mountain4_level2_right = mMountain4_level2.getBBox().right;
			mMountain5_level2.setImagePos(mountain4_level2_right+420,snow2_level3Top - mMountain5_level2.getBBox().height());
			float mountain5_level2_right = mMountain5_level2.getBBox().right;
			mMountain6_level2.setImagePos(mountain5_level2_right+1400,snow2_level3Top - mMountain6_level2.getBBox().height());


			// Cleared so that the middle-level trees avoid only the cabin.
			mCollisionMgr.clearNonCollidingList();
			// The cabin sits 1.5 screen widths into the world and sinks 80 px into the upper snow
			// strip.
			float cabinX =  (float) (mScreenWidth * 1.5);
			mCabin.setImagePos(cabinX, snow1_level3Top - mCabin.getBBox().height() + 80);
			mCollisionMgr.addToNonCollidingList(mCabin.getBBox());
			// The glow is placed from the cabin's box, so the cabin must be positioned first.
			mCabinGlow.setImagePos(mCabin.getBBox().left + 110, mCabin.getBBox().top + 55);

			//same orientation as for trees at level 5
			if (mvMiddleTreeCoordinates != null) {
				mTree1a_level3.setImagePos(mvMiddleTreeCoordinates.elementAt(0).x,snow1_level3Top - mvMiddleTreeCoordinates.elementAt(0).y);
				mTree1b_level3.setImagePos(mvMiddleTreeCoordinates.elementAt(1).x,snow1_level3Top - mvMiddleTreeCoordinates.elementAt(1).y);
				mTree1c_level3.setImagePos(mvMiddleTreeCoordinates.elementAt(2).x,snow1_level3Top - mvMiddleTreeCoordinates.elementAt(2).y);
				mTree1d_level3.setImagePos(mvMiddleTreeCoordinates.elementAt(3).x,snow1_level3Top - mvMiddleTreeCoordinates.elementAt(3).y);
				mTree1e_level3.setImagePos(mvMiddleTreeCoordinates.elementAt(4).x,snow1_level3Top - mvMiddleTreeCoordinates.elementAt(4).y);
				mTree1f_level3.setImagePos(mvMiddleTreeCoordinates.elementAt(5).x,snow1_level3Top - mvMiddleTreeCoordinates.elementAt(5).y);
				mTree2a_level3.setImagePos(mvMiddleTreeCoordinates.elementAt(6).x,snow1_level3Top - mvMiddleTreeCoordinates.elementAt(6).y);
				mTree2b_level3.setImagePos(mvMiddleTreeCoordinates.elementAt(7).x,snow1_level3Top - mvMiddleTreeCoordinates.elementAt(7).y);
				mTree2c_level3.setImagePos(mvMiddleTreeCoordinates.elementAt(8).x,snow1_level3Top - mvMiddleTreeCoordinates.elementAt(8).y);
				mTree2d_level3.setImagePos(mvMiddleTreeCoordinates.elementAt(9).x,snow1_level3Top - mvMiddleTreeCoordinates.elementAt(9).y);
				mTree2e_level3.setImagePos(mvMiddleTreeCoordinates.elementAt(10).x,snow1_level3Top - mvMiddleTreeCoordinates.elementAt(10).y);
				mTree2f_level3.setImagePos(mvMiddleTreeCoordinates.elementAt(11).x,snow1_level3Top - mvMiddleTreeCoordinates.elementAt(11).y);
			}
			else
			{
				// For each tree the depth is a random value between 30 and its height minus 26. y
				// is set first so that the box has its final vertical extent before the collision
				// manager picks an x in the left half. The tree then moves to that x with its top
				// kept.
				int heightOffset = 26;
				mvMiddleTreeCoordinates = new Vector<Point>();
				Point treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(30,(int) mTree1a_level3
						.getBBox().height() - heightOffset);
				mTree1a_level3.setImagePos(0, snow1_level3Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lHalfWorldWidth, mTree1a_level3.getBBox());
				mTree1a_level3.setImagePos(treeCoordinate.x,  mTree1a_level3.getBBox().top);
				mvMiddleTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(30,(int) mTree1b_level3
						.getBBox().height() - heightOffset);
				mTree1b_level3.setImagePos(0, snow1_level3Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lHalfWorldWidth, mTree1b_level3.getBBox());
				mTree1b_level3.setImagePos(treeCoordinate.x,  mTree1b_level3.getBBox().top);
				mvMiddleTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(30,(int) mTree1c_level3
						.getBBox().height() - heightOffset);
				mTree1c_level3.setImagePos(0, snow1_level3Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lHalfWorldWidth, mTree1c_level3.getBBox());
				mTree1c_level3.setImagePos(treeCoordinate.x,  mTree1c_level3.getBBox().top);
				mvMiddleTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(30,(int) mTree1d_level3
						.getBBox().height() - heightOffset);
				mTree1d_level3.setImagePos(0, snow1_level3Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int) lHalfWorldWidth, mTree1d_level3.getBBox());
				mTree1d_level3.setImagePos(treeCoordinate.x,  mTree1d_level3.getBBox().top);
				mvMiddleTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(30,(int) mTree1e_level3
						.getBBox().height() - heightOffset);
				mTree1e_level3.setImagePos(0, snow1_level3Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lHalfWorldWidth, mTree1e_level3.getBBox());
				mTree1e_level3.setImagePos(treeCoordinate.x,  mTree1e_level3.getBBox().top);
				mvMiddleTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(30,(int) mTree1f_level3
						.getBBox().height() - heightOffset);
				mTree1f_level3.setImagePos(0, snow1_level3Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lHalfWorldWidth, mTree1f_level3.getBBox());
				mTree1f_level3.setImagePos(treeCoordinate.x,  mTree1f_level3.getBBox().top);
				mvMiddleTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(30,(int) mTree2a_level3
						.getBBox().height() - heightOffset);
				mTree2a_level3.setImagePos(0, snow1_level3Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lHalfWorldWidth, mTree2a_level3.getBBox());
				mTree2a_level3.setImagePos(treeCoordinate.x,  mTree2a_level3.getBBox().top);
				mvMiddleTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(30,(int) mTree2b_level3
						.getBBox().height() - heightOffset);
				mTree2b_level3.setImagePos(0, snow1_level3Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lHalfWorldWidth, mTree2b_level3.getBBox());
				mTree2b_level3.setImagePos(treeCoordinate.x,  mTree2b_level3.getBBox().top);
				mvMiddleTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(30,(int) mTree2c_level3
						.getBBox().height() - heightOffset);
				mTree2c_level3.setImagePos(0, snow1_level3Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lHalfWorldWidth, mTree2c_level3.getBBox());
				mTree2c_level3.setImagePos(treeCoordinate.x,  mTree2c_level3.getBBox().top);
				mvMiddleTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(30,(int) mTree2d_level3
						.getBBox().height() - heightOffset);
				mTree2d_level3.setImagePos(0, snow1_level3Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0, (int)lHalfWorldWidth, mTree2d_level3.getBBox());
				mTree2d_level3.setImagePos(treeCoordinate.x,  mTree2d_level3.getBBox().top);
				mvMiddleTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(30,(int) mTree2e_level3
						.getBBox().height() - heightOffset);
				mTree2e_level3.setImagePos(0, snow1_level3Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lHalfWorldWidth, mTree2e_level3.getBBox());
				mTree2e_level3.setImagePos(treeCoordinate.x,  mTree2e_level3.getBBox().top);
				mvMiddleTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(30,(int) mTree2f_level3
						.getBBox().height() - heightOffset);
				mTree2f_level3.setImagePos(0, snow1_level3Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lHalfWorldWidth, mTree2f_level3.getBBox());
				mTree2f_level3.setImagePos(treeCoordinate.x, mTree2f_level3.getBBox().top);
				mvMiddleTreeCoordinates.add(treeCoordinate);
			}

			// Cleared again so the front-level trees avoid only the snowman, and they may be
			// placed across the whole world width.
			mCollisionMgr.clearNonCollidingList();
			float snowX = 300;
			// The snowman stands at a fixed world x of 300 and sinks 80 px into the front snow
			// strip.
			mSnowman.setImagePos(snowX, snow1_level5Top - mSnowman.getBBox().height() +80);
			mCollisionMgr.addToNonCollidingList(mSnowman.getBBox());
			if (mvBottomTreeCoordinates != null) {
				mBigtree1a_level5.setImagePos(mvBottomTreeCoordinates.elementAt(0).x, snow1_level5Top- mvBottomTreeCoordinates.elementAt(0).y);
				mBigtree1b_level5.setImagePos(mvBottomTreeCoordinates.elementAt(1).x, snow1_level5Top- mvBottomTreeCoordinates.elementAt(1).y);
				mBigtree1c_level5.setImagePos(mvBottomTreeCoordinates.elementAt(2).x, snow1_level5Top- mvBottomTreeCoordinates.elementAt(2).y);
				mBigtree1d_level5.setImagePos(mvBottomTreeCoordinates.elementAt(3).x, snow1_level5Top- mvBottomTreeCoordinates.elementAt(3).y);
				mBigtree1e_level5.setImagePos(mvBottomTreeCoordinates.elementAt(4).x, snow1_level5Top- mvBottomTreeCoordinates.elementAt(4).y);
				mBigtree1f_level5.setImagePos(mvBottomTreeCoordinates.elementAt(5).x, snow1_level5Top- mvBottomTreeCoordinates.elementAt(5).y);
				mBigtree2a_level5.setImagePos(mvBottomTreeCoordinates.elementAt(6).x, snow1_level5Top- mvBottomTreeCoordinates.elementAt(6).y);
				mBigtree2b_level5.setImagePos(mvBottomTreeCoordinates.elementAt(7).x, snow1_level5Top- mvBottomTreeCoordinates.elementAt(7).y);
				mBigtree2c_level5.setImagePos(mvBottomTreeCoordinates.elementAt(8).x, snow1_level5Top- mvBottomTreeCoordinates.elementAt(8).y);
				mBigtree2d_level5.setImagePos(mvBottomTreeCoordinates.elementAt(9).x, snow1_level5Top- mvBottomTreeCoordinates.elementAt(9).y);
				mBigtree2e_level5.setImagePos(mvBottomTreeCoordinates.elementAt(10).x, snow1_level5Top- mvBottomTreeCoordinates.elementAt(10).y);
				mBigtree2f_level5.setImagePos(mvBottomTreeCoordinates.elementAt(11).x, snow1_level5Top- mvBottomTreeCoordinates.elementAt(11).y);
			}
			else
			{
				// Front trees use a larger depth range, from 60 to their height minus 60.
				int bigTreeHeightOffset = 60;
				mvBottomTreeCoordinates = new Vector<Point>();
				Point treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(60,(int) mBigtree1a_level5
						.getBBox().height() - bigTreeHeightOffset);
				mBigtree1a_level5.setImagePos(0, snow1_level5Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lWorldWidth, mBigtree1a_level5.getBBox());
				mBigtree1a_level5.setImagePos(treeCoordinate.x,  mBigtree1a_level5.getBBox().top);
				mvBottomTreeCoordinates.add(treeCoordinate);


				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(60,(int) mBigtree1b_level5
						.getBBox().height() - bigTreeHeightOffset);
				mBigtree1b_level5.setImagePos(0, snow1_level5Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lWorldWidth, mBigtree1b_level5.getBBox());
				mBigtree1b_level5.setImagePos(treeCoordinate.x,  mBigtree1b_level5.getBBox().top);
				mvBottomTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(60,(int) mBigtree1c_level5
						.getBBox().height() - bigTreeHeightOffset);
				mBigtree1c_level5.setImagePos(0, snow1_level5Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lWorldWidth, mBigtree1c_level5.getBBox());
				mBigtree1c_level5.setImagePos(treeCoordinate.x,  mBigtree1c_level5.getBBox().top);
				mvBottomTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(60,(int) mBigtree1d_level5
						.getBBox().height() - bigTreeHeightOffset);
				mBigtree1d_level5.setImagePos(0, snow1_level5Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lWorldWidth, mBigtree1d_level5.getBBox());
				mBigtree1d_level5.setImagePos(treeCoordinate.x,  mBigtree1d_level5.getBBox().top);
				mvBottomTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(60,(int) mBigtree1e_level5
						.getBBox().height() - bigTreeHeightOffset);
				mBigtree1e_level5.setImagePos(0, snow1_level5Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lWorldWidth, mBigtree1e_level5.getBBox());
				mBigtree1e_level5.setImagePos(treeCoordinate.x,  mBigtree1e_level5.getBBox().top);
				mvBottomTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(60,(int) mBigtree1f_level5
						.getBBox().height() - bigTreeHeightOffset);
				mBigtree1f_level5.setImagePos(0, snow1_level5Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lWorldWidth, mBigtree1f_level5.getBBox());
				mBigtree1f_level5.setImagePos(treeCoordinate.x,  mBigtree1f_level5.getBBox().top);
				mvBottomTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(60,(int) mBigtree2a_level5
						.getBBox().height() - bigTreeHeightOffset);
				mBigtree2a_level5.setImagePos(0, snow1_level5Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lWorldWidth, mBigtree2a_level5.getBBox());
				mBigtree2a_level5.setImagePos(treeCoordinate.x,  mBigtree2a_level5.getBBox().top);
				mvBottomTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(60,(int) mBigtree2b_level5
						.getBBox().height() - bigTreeHeightOffset);
				mBigtree2b_level5.setImagePos(0, snow1_level5Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lWorldWidth, mBigtree2b_level5.getBBox());
				mBigtree2b_level5.setImagePos(treeCoordinate.x,  mBigtree2b_level5.getBBox().top);
				mvBottomTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(60,(int) mBigtree2c_level5
						.getBBox().height() - bigTreeHeightOffset);
				mBigtree2c_level5.setImagePos(0, snow1_level5Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lWorldWidth, mBigtree2c_level5.getBBox());
				mBigtree2c_level5.setImagePos(treeCoordinate.x,  mBigtree2c_level5.getBBox().top);
				mvBottomTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(60,(int) mBigtree2d_level5
						.getBBox().height() - bigTreeHeightOffset);
				mBigtree2d_level5.setImagePos(0, snow1_level5Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lWorldWidth, mBigtree2d_level5.getBBox());
				mBigtree2d_level5.setImagePos(treeCoordinate.x,  mBigtree2d_level5.getBBox().top);
				mvBottomTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(60,(int) mBigtree2e_level5
						.getBBox().height() - bigTreeHeightOffset);
				mBigtree2e_level5.setImagePos(0, snow1_level5Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lWorldWidth, mBigtree2e_level5.getBBox());
				mBigtree2e_level5.setImagePos(treeCoordinate.x,  mBigtree2e_level5.getBBox().top);
				mvBottomTreeCoordinates.add(treeCoordinate);

				treeCoordinate = new Point();
				treeCoordinate.y =  Globals.mRandomObj.nextInt(60,(int) mBigtree2f_level5
						.getBBox().height() - bigTreeHeightOffset);
				mBigtree2f_level5.setImagePos(0, snow1_level5Top - treeCoordinate.y);
				treeCoordinate.x = mCollisionMgr.getNonCollidingPosition(0,(int)lWorldWidth, mBigtree2f_level5.getBBox());
				mBigtree2f_level5.setImagePos(treeCoordinate.x, mBigtree2f_level5.getBBox().top);
				mvBottomTreeCoordinates.add(treeCoordinate);
			}
		}
		/**
		 * Turns a screen point into world x by adding the current view offset, then adds a large
		 * flake that falls straight down. The one-time flag lets the renderer remove it once step
		 * reports it finished. The renderer calls this on every frame while a finger is down, and
		 * each flake adds a quad to the large-flake texture's shared object.
		 */
		public void createBigSnowflake(float x,float y)
		{
			ParallaxImage bigSnowflake;
			if(Globals.mSnowflakeType==Globals.SnowFlakeType.ECartoon)
				bigSnowflake = loadParallaxImage(R.drawable.snowflake64x64_real, 0, 0, 5.0f, "snowflake3",true,GLImageObject.EType.kEnumTriangle,-1,-1);
			else
				bigSnowflake = loadParallaxImage(R.drawable.snowflake64x64, 0, 0, 5.0f, "snowflake3",true,GLImageObject.EType.kEnumTriangle,-1,-1);
		
			bigSnowflake.setAnimationRate(5.0f * Globals.mAnimationSpeed);
			bigSnowflake.setAnimationDirection(ParallaxImage.animationDirection.eDown);
			bigSnowflake.setRotationRate(Globals.mRandomObj.nextFloat(0.0f, 1.0f), Globals.mRandomObj.nextFloat(0.0f, 1.0f), Globals.mRandomObj.nextFloat(0.0f, 1.0f));
			bigSnowflake.setImagePos(getViewOffset() + x, y);
			bigSnowflake.setOneTimeAnimation(true);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs,String key) {
			Globals.mSnowflakesToMake = mPrefs.getInt(Globals.SNOWFLAKE_COUNT,
					Globals.mSnowFlakeCountDefault);
			setSnowFlakeType(mPrefs.getString(Globals.SNOWFLAKE_TYPE, null));
			setAnimationSpeed(mPrefs.getString(Globals.ANIMATION_SPEED, null));
			Globals.mTouchAddsSnowflakes = mPrefs.getBoolean(Globals.TOUCH_ADDS_SNOWFLAKES,Globals.mTouchAddsSnowflakes);
			updateSettings();
		}
		/**
		 * A null leaves the speed unchanged, and an unknown string falls back to medium. The names
		 * are compared with the localized resource strings.
		 */
		public void setAnimationSpeed(String type)
		{
			if (type != null) {
				if (type.equals(getResources().getString(
						R.string.paused))) {
					Globals.mAnimationSpeed = Globals.PAUSED_SPEED;
				} else if (type.equals(getResources().getString(
						R.string.slow))) {
					Globals.mAnimationSpeed = Globals.SLOW_SPEED;
				} else if (type.equals(getResources().getString(
						R.string.medium))) {
					Globals.mAnimationSpeed = Globals.MEDIUM_SPEED;
				} else if (type.equals(getResources().getString(
						R.string.fast))) {
					Globals.mAnimationSpeed = Globals.FAST_SPEED;
				} else if (type.equals(getResources().getString(
						R.string.very_fast))) {
					Globals.mAnimationSpeed = Globals.VERY_FAST_SPEED;
				} else
					Globals.mAnimationSpeed = Globals.MEDIUM_SPEED;
			}
		}
		/**
		 * A null leaves the type unchanged. The blur string selects EBlurry, and any other string
		 * selects ECartoon.
		 */
		public void setSnowFlakeType(String type)
		{
			if (type != null) {
				if (type.equals(getResources().getString(
						R.string.snowflake_blur))) {
					Globals.mSnowflakeType = Globals.SnowFlakeType.EBlurry;
				} else if (type.equals(getResources().getString(
						R.string.snowflake_cartoon))) {
					Globals.mSnowflakeType = Globals.SnowFlakeType.ECartoon;

				} else
					Globals.mSnowflakeType = Globals.SnowFlakeType.ECartoon;
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			mGLSurface = new GLSurface(surfaceHolder);
			mGLSurface.setRenderer(new ParallaxRenderer(this));
			setTouchEventsEnabled(true);
			
			// Each engine, the home screen's and a preview's, has its own texture manager for its
			// own GL context. Bitmap caching keeps the bitmaps that the reload path in
			// onDrawFrame needs.
			mTextureMgr =new TextureManager(mContext);
			mTextureMgr.setBitmapCaching(true);

			mCollisionMgr =new CollisionManager();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
			mGLSurface.onDestroy();
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mPaused = !visible;
			if (visible) {
				mGLSurface.onResume();
			} else if (!isPreview()) {
				mGLSurface.onPause();
			}
		}

		@Override
		public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);

		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,float xOffsetStep, float yOffsetStep, int xPixelOffset,int yPixelOffset) {
			
			// offsets of 0 or 0.5 are not trusted; touch scrolling is used until other values arrive
			if(xOffset!=0.0f && xOffset!=0.5)
				mbOffsetsChangeWorking = true;
			
			mViewXOffset = xOffset;
			
			
		}

		/**
		 * In launcher mode the offset is the fraction times the range that can scroll. For
		 * example, 0.5 × (3600 - 720) = 1440. In touch mode the stored offset is clamped to 0
		 * through the world width and written back, so the clamp persists for later drags.
		 */
		private int getViewOffset() {
			if(mbOffsetsChangeWorking)
				return (int) (mViewXOffset * (Globals.mWorldBounds.width() - mScreenWidth));
			else
			{
				if(mTotalTouchOffsetX<0)
					mTotalTouchOffsetX = 0;
				if(mTotalTouchOffsetX>Globals.mWorldBounds.width())
					mTotalTouchOffsetX = Globals.mWorldBounds.width();
				return (int) mTotalTouchOffsetX;
			}
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}

		@Override
		public void onTouchEvent(MotionEvent event) {

			final int action = event.getAction();
			final float x = event.getX();
			final float y = event.getY();


		    if(!mbOffsetsChangeWorking)
				gestureListener.onTouch(null, event);

			if (action == MotionEvent.ACTION_DOWN) {
				mPrevMoveX = event.getX();
			} else if (action == MotionEvent.ACTION_MOVE) {
				// dragging left scrolls right
				mTotalTouchOffsetX = mTotalTouchOffsetX + (mPrevMoveX - x);
				mPrevMoveX = x;
			}

			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
				// The renderer reads only the left and top of this rectangle.
				mTouchRect.set(x, event.getY(), event.getSize() + x, y + event.getSize());

			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mTouchRect.setEmpty();
			}
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			event.sensor.getType();

		}

	}

	/**
	 * Renderer driven by GLSurface that turns the engine's flags into texture loads and scene
	 * rebuilds, then steps and draws the images on every frame.
	 */
	class ParallaxRenderer implements GLSurface.Renderer {

		/**
		 * Starts at 0, so the first frame's elapsed time is huge and the clamp in onDrawFrame cuts
		 * it to 0.1 s.
		 */
		private long mLastTime;
		 GLImageObject mObjModelTest;
		RectF tempRect = new RectF();
		private ParallaxEngine mEngine;

		public ParallaxRenderer(ParallaxEngine engine) {
			mEngine = engine;
		}

		

		public void onSurfaceCreated(GL10 gl, EGLConfig config) {

			// A new GL context holds no textures, so the next frame must reinitialise.
			mEngine.mNeedsInitialized = true;

		}

	
		/**
		 * Sets an orthographic projection flipped so that the origin is at the top left and y
		 * grows downward, which matches the layout. Depth runs from -100 to 100. While paused it
		 * returns early and leaves the metrics and the flag unchanged.
		 */
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			if (mEngine.isPaused()) {
				Log.d(TAG,
						"Wallpaper is paused. ignoring onSurfaceChanged");
				return;
			}

			gl.glViewport(0, 0, width, height);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glOrthof(0.0f, width, 0.0f, height, -100, 100.0f);
			gl.glTranslatef(0.0f, height, 0.0f);
			gl.glScalef(1.0f, -1.0f, 1.0f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
			gl.glDisable(GL10.GL_CULL_FACE);
			// The metrics are refreshed before the flag is set, so the rebuild sees the new world
			// bounds.
			mEngine.refreshScreenMetrics(width, height);
			mEngine.mNeedsInitialized = true;

		}

		/**
		 * Reinitialises if needed, spawns touch flakes, advances animations by the clamped frame
		 * time, steps every image, then draws each shared vertex object at the view offset.
		 */
		public void onDrawFrame(GL10 gl) {
			int i;
			
			if (mEngine.mNeedsInitialized) {

				// The texture manager receives the current context before any texture is deleted
				// or loaded.
				mEngine.mTextureMgr.setGLContext(gl);

				// only the GL context was lost: reload cached bitmaps instead of rebuilding the scene
				if (!mEngine.mSettingsUpdated && mEngine.mvParallaxImages!=null && mEngine.mvParallaxImages.size()>0){
					mEngine.mTextureMgr.deleteTextures();
					mEngine.mTextureMgr.loadCachedBitmapsToTextures();
					for (i = 0; i < mEngine.mvParallaxImages.size(); i++) {
						// An image whose resource has no texture info is removed, and the i--
						// keeps the next element from being skipped. The layout then runs again
						// with the stored tree coordinates, because the screen size may have
						// changed.
						TextureManager.TextureInfo textureInf = mEngine.mTextureMgr.getTextureInfo(mEngine.mvParallaxImages.elementAt(i).getResourceId());
						if(textureInf!=null)
							mEngine.mvParallaxImages.elementAt(i).mImageObject.setTextureID(textureInf.getTextureId());
						else
						{
							mEngine.mvParallaxImages.removeElementAt(i);
							i--;
						}
					}	
					mEngine.layoutParallaxImages();
					mEngine.mNeedsInitialized = false;
				}
				else
				{
					// Full rebuild: old textures are deleted, the images are reloaded and laid
					// out, and both flags are cleared.
					mEngine.mTextureMgr.deleteTextures();
					mEngine.loadParallaxImages();
					mEngine.layoutParallaxImages();
					mEngine.mNeedsInitialized = false;
					mEngine.mSettingsUpdated = false;
				}
				
					
			}
			
			if(Globals.mTouchAddsSnowflakes)
			{
				RectF touchRect = mEngine.mTouchRect;
				if(!touchRect.isEmpty())
				{
					mEngine.createBigSnowflake(touchRect.left, touchRect.top);
				}
			}

			long now = SystemClock.elapsedRealtime();
			// Caps the time step at 0.1 s. For example, a 250 ms stall advances the animations by
			// only 0.1 s, so images do not jump.
			float elapsed = Math.min(0.1f, (now - mLastTime) / 1000f);
			mLastTime = now;
			// Advances registered animations, including swipe animations, before the images move.
			AnimateManager.getInstance().update(elapsed);
			gl.glClearColor(0f, 0f, 0f, 1.0f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			gl.glEnable(GL10.GL_BLEND);
			// This blend mode treats texture colours as already multiplied by alpha.
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);


			 int glObjectsToDraw;
			 ParallaxImage currentImage;

			for (i = 0; i < mEngine.mvParallaxImages.size(); i++) {
				currentImage = mEngine.mvParallaxImages.elementAt(i);
				// A one-time image is dropped from the list once step reports it finished. The i--
				// keeps the element that slides into slot i from being skipped. Its quad leaves the
				// shared GLImageObject too, so the quads after it there move down by 12 floats.
				if(currentImage.step(elapsed) && currentImage.isOneTimeAnimation())
				{
					mEngine.mvParallaxImages.remove(i);
					i--;
					currentImage.mImageObject.removeTriangleQuad(currentImage.mVertexIndex);
					for (ParallaxImage image : mEngine.mvParallaxImages)
						if (image.mImageObject == currentImage.mImageObject && image.mVertexIndex > currentImage.mVertexIndex)
							image.mVertexIndex -= 12;
				}
			}
			GLImageObject glVerticesObj;
			// Objects are drawn in creation order, which sets the layering. updateFloatBuffers
			// runs first so that the vertex moves made by this frame's steps are drawn.
			glObjectsToDraw = mEngine.mvGLImageObjects.size();
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			for(i = 0;i<glObjectsToDraw;i++)
			{
				glVerticesObj = mEngine.mvGLImageObjects.elementAt(i);
				glVerticesObj.updateFloatBuffers();
				int offset = mEngine.getViewOffset();
				glVerticesObj.draws((GL11) gl,offset );
			}
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

			// Reads and clears the GL error flag at the end of the frame.
			gl.glGetError();
		}

		public void onPause(GL10 gl) {
		}

	}
}
