/*
 * Keeps one batch of OpenGL ES 1.x geometry as plain float arrays, lets callers append and edit
 * shapes in them on the CPU, and draws the batch from direct FloatBuffers. The EType fixed at
 * construction decides which add and update methods accept work and which draw routine runs. The
 * add methods that return an int give the float offset of the new shape, which the caller keeps
 * and passes back to the update, rotate, colour and remove methods. Edits raise public dirty
 * flags, and updateFloatBuffers either rebuilds the buffers after a size change or copies edited
 * arrays into the existing ones, then clears the flags. draws takes its vertex data from the
 * buffers, so updateFloatBuffers has to run between editing and drawing.
 */
package com.samsung.android.livewallpaper.opengl;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.Matrix;
import android.util.Log;

import com.samsung.android.livewallpaper.utilities.LiveWallpaperUtilities;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class GLImageObject {
	private static final String TAG = "GLImageObject";
	static float rotation = 10.0f;
    
    /**
     * Vertex data whose stride depends on the type: 2 floats (x, y) per point and per
     * triangle-quad vertex, so 12 per triangle quad; 3 per cube vertex, so 108 per cube; and 4 per
     * grid vertex, so 24 per tile. The draw routines divide its length by the same stride to get
     * the vertex count, so the layout and the routine must match.
     */
    public float[] mVertices;
    /**
     * Two floats (s, t) per vertex, so a triangle quad uses 12, the same count as its vertex
     * floats; that lets removeTriangleQuad and updateTriangleQuad reuse the vertex offset for
     * texture coordinates.
     */
    public float[] mTexcoords;
    /**
     * Handed to glNormalPointer and copied into mSurfaceNormalsBuffer only when mbNormalsOn is
     * set; print logs it under the label indices.
     */
    public float[] mSurfaceNormals;
    /**
     * Four floats (RGBA) per vertex, so 24 per triangle quad; a quad whose vertices start at
     * offset v has its colours at 2v. Only addTriangleQuad grows this array.
     */
    public float[] mColors;
	/**
	 * Pixel size passed to glPointSize in drawPoints; addPoint overwrites it with its x argument
	 * on each call, so the last point added sets the size for every point.
	 */
	private float mPointSize = 0;
    
	/**
	 * Direct copies of the arrays above, made by updateFloatBuffers; they stay null until its
	 * first rebuild, and the draw routines hand them to the GL pointer calls.
	 */
	public FloatBuffer mVerticesBuffer;
    public FloatBuffer mTexCoordsBuffer;
    public FloatBuffer mSurfaceNormalsBuffer;
    public FloatBuffer mColorBuffer;
    /**
     * A value of -1 makes draws skip glBindTexture, so whatever texture is already bound stays
     * bound.
     */
    private int mTextureID = -1;
    private EType mType = EType.kEnumInvalid;
    /**
     * Dirty flags read and cleared by updateFloatBuffers. A size change forces new buffers for
     * every enabled array; the other four only ask for the matching array to be copied into its
     * existing buffer.
     */
    public boolean mbVertexArraySizeChanged = false;
    public boolean mbVertexArrayPointsUpdated = false;
    public boolean mbTextureCoordsUpdated = false;
    public boolean mbColorsUpdated = false;
    public boolean mbNormalsUpdated = false;
    private boolean mbBlend = false;
    /**
     * Set through setAlpha and applied in draws through glColor4f; it starts fully opaque.
     */
    private float mAlpha = 1.0f;
    private boolean mbNormalsOn = false;
    private boolean mbColorsOn = false;
    private boolean mbTexCoordsOn = false;
    /**
     * Controls how far draws shifts the object for a given scroll offset: the divisor is 6 minus
     * this value, so larger levels move further, and a level of 6 divides by zero.
     */
    private float mParallaxLevel = 1.0f;
    /**
     * Last rectangle given to updatePoint or updateTriangleQuad; randomQuadGridCellsScatter slides
     * tiles along lines through its centre. Until one of those runs it is an empty RectF with
     * centre (0, 0).
     */
    private RectF mBounds = new RectF();
    private boolean mbRotationOn = false;
    /**
     * One angle in degrees per triangle quad, in slot index/12 for the quad whose vertices start
     * at index; addTriangleQuad seeds it, addRotation adds to it and rotateTriangleQuad applies
     * it.
     */
    public float[] mRotations;
    /**
     * When false, draws returns without touching any GL state.
     */
    private boolean mbVisible = true;

    
    
    /**
     * kEnumInvalid is the field default; the constructor replaces it with the caller's type, and
     * draws logs an error for any type it has no routine for.
     */
    public enum EType {
    	kEnumPoint, kEnumTriangle, kEnumTriangleStrip, kEnumObjModel, kEnumTriangleQuadGrid, kEnumQuadCube, kEnumInvalid
    }
    
    /**
     * Only stores settings; the geometry arrays and buffers start null, so the first add call
     * allocates the arrays and the first updateFloatBuffers after it builds the buffers.
     * mMatrix4x4 is allocated here because the rotate methods reuse it as scratch.
     */
    public GLImageObject(EType objectType, int textureID, boolean blend, float parallaxLevel, boolean texCoordsOn, boolean colorsOn, boolean normalsOn) {
    	mTextureID = textureID;
    	mbBlend = blend;
    	mType = objectType;
    	mParallaxLevel = parallaxLevel;
		mMatrix4x4 = new float[16];
    	mbNormalsOn = normalsOn;
    	mbColorsOn = colorsOn;
    	mbTexCoordsOn = texCoordsOn;
    }
    
    /**
     * Debug dump of the four arrays; Arrays.toString prints null for an array not yet allocated.
     */
    public void print() {
    	Log.d(TAG, "vertices=" + Arrays.toString(mVertices));
    	Log.d(TAG, "tex=" + Arrays.toString(mTexcoords));
    	Log.d(TAG, "indices=" + Arrays.toString(mSurfaceNormals));
    	Log.d(TAG, "colors=" + Arrays.toString(mColors));
    }
    
    public int getTextureID() {
    	return mTextureID;
    }
    
    public void setTextureID(int textureId) {
    	mTextureID = textureId;
    }
    
    public RectF getBounds() {
    	return mBounds;
    }
    
    /**
     * Stores the caller's RectF itself, not a copy, so later changes the caller makes to that
     * object show up in getBounds and in the scatter centre.
     */
    private void setBounds(RectF bounds) {
    	mBounds = bounds;
    }
    
    public void setVisibility(boolean visible) {
    	mbVisible = visible;
    }
    
    public boolean getVisibility() {
    	return mbVisible;
    }
	
	/**
	 * Appends one 2-float point and returns its offset, or returns -1 with nothing changed when
	 * the object is not a point list. The array grows by exactly 2 on each call, so the offsets
	 * run 0, 2, 4 and so on.
	 */
	public int addPoint(int x, int y, float maxTF_x, float maxTF_y) {
		int index = -1;
		if (mType != EType.kEnumPoint) {
			Log.e(TAG, "Error: can't add this type to a quad list");
		} else {
			mPointSize = x;
			mbVertexArraySizeChanged = true;
			if (mVertices != null) {
		        float[] vert = new float[mVertices.length+2];
		        for (int idx = 0; idx < mVertices.length; ++idx) {
		            vert[idx] = mVertices[idx];
		        }
		        mVertices = vert;
			} else {
				mVertices = new float[2];
			}
	        // x and y are ints, so x/2 is integer division: a point added with x = 5 and y = 8 is
	        // stored at (2, 4). updatePoint later overwrites both values with a bounds centre.
	        mVertices[mVertices.length - 2] = x/2;
	        mVertices[mVertices.length - 1] = y/2;
	        
	        index = mVertices.length - 2;
		}
    	
        return index;
	}
   
    /**
     * Appends one quad as two triangles, x by y with a corner at the origin, and returns the
     * offset of its 12 vertex floats, or -1 when the object is not a triangle list. Each call also
     * appends a rotation slot and, when enabled, 12 texture floats and 24 colour floats, so the
     * offsets stay in step: the third quad returns 24, its rotation is in slot 2 and its colours
     * start at 48. Each growth copies the whole array, so n adds copy on the order of n squared
     * floats.
     */
    public int addTriangleQuad(int x, int y, float maxTF_x, float maxTF_y) {
    	int index = -1;
    	if (mType != EType.kEnumTriangle) {
    		Log.e(TAG, "Error: must add a triangle to a triangle list");
    	} else {
        	mbVertexArraySizeChanged = true;
        	{
                if (mVertices != null) {
                    float[] vert = new float[mVertices.length+12];
                    for (int idx = 0; idx < mVertices.length; ++idx) {
                        vert[idx] = mVertices[idx];
                    }
                    mVertices = vert;
                } else {
                    mVertices = new float[12];
                }
                if (mRotations != null) {
                	float[] rotations = new float[mRotations.length+1];
                	for (int idx = 0; idx < mRotations.length; ++idx) {
                		rotations[idx] = mRotations[idx];
                	}
                	mRotations = rotations;
                } else {
                	mRotations = new float[1];

                }
                // The quad's starting angle comes from
                // LiveWallpaperUtilities.mRandomObj.nextFloat(0, 360) and is used in degrees by
                // rotateTriangleQuad.
                mRotations[mRotations.length - 1] = LiveWallpaperUtilities.mRandomObj.nextFloat(0, 360);
	            // Two triangles sharing the diagonal from (0, 0) to (x, y): (0, y), (0, 0), (x, y)
	            // and then (0, 0), (x, 0), (x, y). updateTriangleQuad writes the same vertex order
	            // from a RectF, so the two must change together.
	            mVertices[mVertices.length - 12] = 0;
	            mVertices[mVertices.length - 11] = y;
	            mVertices[mVertices.length - 10] = 0;
	            mVertices[mVertices.length -  9] = 0;
	            mVertices[mVertices.length -  8] = x;
	            mVertices[mVertices.length -  7] = y;
	            mVertices[mVertices.length -  6] = 0;
	            mVertices[mVertices.length -  5] = 0;
	            mVertices[mVertices.length -  4] = x;
	            mVertices[mVertices.length -  3] = 0;
	            mVertices[mVertices.length -  2] = x;
	            mVertices[mVertices.length -  1] = y;
	            
	          

                // Texture coordinates follow the vertex order, mapping corner (0, 0) to (0, 0) and
                // corner (x, y) to (maxTF_x, maxTF_y), so the quad shows the texture region
                // between those limits.
                if (mbTexCoordsOn) {
                    if (mTexcoords != null) {
                        float[] tex = new float[mTexcoords.length+12];
                        for (int idx = 0; idx < mTexcoords.length; ++idx) {
                            tex[idx] = mTexcoords[idx];
                        }
                        mTexcoords = tex;
                    } else {
                        mTexcoords = new float[12];
                    }
    	            mTexcoords[mTexcoords.length - 12] = 0;
    	            mTexcoords[mTexcoords.length - 11] = maxTF_y;
    	            mTexcoords[mTexcoords.length - 10] = 0;
    	            mTexcoords[mTexcoords.length -  9] = 0;
    	            mTexcoords[mTexcoords.length -  8] = maxTF_x;
    	            mTexcoords[mTexcoords.length -  7] = maxTF_y;
    	            mTexcoords[mTexcoords.length -  6] = 0;
    	            mTexcoords[mTexcoords.length -  5] = 0;
    	            mTexcoords[mTexcoords.length -  4] = maxTF_x;
    	            mTexcoords[mTexcoords.length -  3] = 0;
    	            mTexcoords[mTexcoords.length -  2] = maxTF_x;
    	            mTexcoords[mTexcoords.length -  1] = maxTF_y;
                }

                // Starts all six vertices as opaque white, 4 floats each; updateColor replaces
                // them per quad.
                if (mbColorsOn) {
                    if (mColors != null) {
                        float[] newcolors = new float[mColors.length+24];
                        for (int idx = 0; idx < mColors.length; ++idx) {
                            newcolors[idx] = mColors[idx];
                        }
                        mColors = newcolors;
                    } else {
                        mColors = new float[24];
                    }
                    mColors[mColors.length - 24] = 1;
                    mColors[mColors.length - 23] = 1;
                    mColors[mColors.length - 22] = 1;
                    mColors[mColors.length - 21] = 1;
                    mColors[mColors.length - 20] = 1;
                    mColors[mColors.length - 19] = 1;
                    mColors[mColors.length - 18] = 1;
                    mColors[mColors.length - 17] = 1;
                    mColors[mColors.length - 16] = 1;
                    mColors[mColors.length - 15] = 1;
                    mColors[mColors.length - 14] = 1;
                    mColors[mColors.length - 13] = 1;
                    mColors[mColors.length - 12] = 1;
                    mColors[mColors.length - 11] = 1;
                    mColors[mColors.length - 10] = 1;
                    mColors[mColors.length - 9] = 1;
                    mColors[mColors.length - 8] = 1;
                    mColors[mColors.length - 7] = 1;
                    mColors[mColors.length - 6] = 1;
                    mColors[mColors.length - 5] = 1;
                    mColors[mColors.length - 4] = 1;
                    mColors[mColors.length - 3] = 1;
                    mColors[mColors.length - 2] = 1;
                    mColors[mColors.length - 1] = 1;
                }

                // Offset of the first of the 12 vertex floats just written, which is the value the
                // update, rotate and remove methods expect.
                index = mVertices.length - 12;
    		}
    	}
    	
        return index;
    }
    
    /**
     * Checks only the alpha byte of an ARGB int: 0x00FFFFFF counts as transparent, while
     * 0x01000000 does not.
     */
    public boolean isTransparent(int aPixel) {
        if ((0xFF000000 & aPixel) == 0) {
        	return true;
        }
        
        return false;
    }
    
    /**
     * Replaces mVertices, rather than appending to it, with a fan of triangles built from the
     * opaque pixels of the bitmap, read one by one with getPixel. Vertices are 3 floats each,
     * pixel coordinates with z = 0. mbVertexArraySizeChanged is left as it is, so
     * updateFloatBuffers rebuilds buffers from this data only when that flag has been set
     * elsewhere.
     */
    public void addTightlyBoundImage(Bitmap bitmap) {
    	Vector<Point> outsideEdge = new Vector<Point>();
    	// Only every second row is scanned (y = 0, 2, 4 and so on), while every column of those
    	// rows is checked.
    	for (int y=0; y<bitmap.getHeight(); y=y+2) {
    		for (int x=0; x<bitmap.getWidth(); x=x+1) {
    			int aPixel = bitmap.getPixel(x,y);
    			if (!isTransparent(aPixel)) {
    				// Each opaque pixel at x adds itself and then every opaque pixel from the
    				// right edge back down to x, x included, so points repeat: a row opaque only
    				// at columns 3 and 4 adds 3, 4, 3 from x = 3 and then 4, 4 from x = 4, five
    				// points in all.
    				outsideEdge.add(new Point(x,y));
        			for (int x2=bitmap.getWidth()-1; x2>=x; x2=x2-1) {
        				aPixel = bitmap.getPixel(x2,y);
        				if (!isTransparent(aPixel)) {
            				outsideEdge.add(new Point(x2,y));
        				}
        			}
    			}
    		}
		}
    	
    	// coallate this vector into a set of vertices
    	Point lastPoint = outsideEdge.get(outsideEdge.size()-1);
    	// Nine floats per collected point. With no opaque pixel in the scanned rows the vector is
    	// empty, and the get just above throws ArrayIndexOutOfBoundsException.
    	mVertices = new float[outsideEdge.size()*9];
    	// one triangle of 9 floats for each point and the next, with the last point as its third
    	for (int i=0; i<mVertices.length-9; i=i+9) {
    		Point aPointOnEdge = outsideEdge.get(i/9);
    		mVertices[i] = aPointOnEdge.x;
    		mVertices[i+1] = aPointOnEdge.y;
    		mVertices[i+2] = 0;
    		aPointOnEdge = outsideEdge.get(i/9+1);
    		mVertices[i+3] = aPointOnEdge.x;
    		mVertices[i+4] = aPointOnEdge.y;
    		mVertices[i+5] = 0;
    		mVertices[i+6] = lastPoint.x;
    		mVertices[i+7] = lastPoint.y;
    		mVertices[i+8] = 0;
    	}
    	
        // Always exactly 12 texture floats, one quad's worth, whatever the number of triangles
        // above.
        if (mbTexCoordsOn) {
            mTexcoords = new float[12];
            mTexcoords[0] = 0;
            mTexcoords[1] = 1;
            mTexcoords[2] = 0;
            mTexcoords[3] = 0;
            mTexcoords[4] = 1;
            mTexcoords[5] = 1;
            mTexcoords[6] = 0;
            mTexcoords[7] = 0;
            mTexcoords[8] = 1;
            mTexcoords[9] = 0;
            mTexcoords[10] = 1;
            mTexcoords[11] = 1;
        }
    }
    
    /**
     * Appends a box spanning x from 0 to width, y from 0 to height and z from 0 to -depth as 12
     * triangles of 3-float vertices, 108 floats, and returns their offset, or -1 when the object
     * is not a quad-cube list. Colours are never added here, only texture coordinates.
     */
    public int addTriangleQuadCube(int width, int height, float depth, float maxTF_x, float maxTF_y) {
    	int index = -1;
    	if (mType != EType.kEnumQuadCube) {
    		Log.e(TAG, "Error: must add a quad cube to a quad cube list");
    	} else {
        	mbVertexArraySizeChanged = true;
        	{
                if (mVertices != null) {
                    float[] vert = new float[mVertices.length+108];
                    for (int idx = 0; idx < mVertices.length; ++idx) {
                        vert[idx] = mVertices[idx];
                    }
                    mVertices = vert;
                } else {
                    mVertices = new float[108];
                }

                // Faces in order, 18 floats each: back at z = -depth, bottom at y = 0, top at y =
                // height, right at x = width, left at x = 0, and front at z = 0.
                mVertices[mVertices.length - 108] = 0;
                mVertices[mVertices.length - 107] = height;
                mVertices[mVertices.length - 106] = -depth;
                mVertices[mVertices.length - 105] = 0;
                mVertices[mVertices.length - 104] = 0;
                mVertices[mVertices.length - 103] = -depth;
                mVertices[mVertices.length - 102] = width;
                mVertices[mVertices.length - 101] = height;
                mVertices[mVertices.length - 100] = -depth;
                mVertices[mVertices.length -  99] = 0;
                mVertices[mVertices.length -  98] = 0;
                mVertices[mVertices.length -  97] = -depth;
                mVertices[mVertices.length -  96] = width;
                mVertices[mVertices.length -  95] = 0;
                mVertices[mVertices.length -  94] = -depth;
                mVertices[mVertices.length -  93] = width;
                mVertices[mVertices.length -  92] = height;
                mVertices[mVertices.length -  91] = -depth;
                mVertices[mVertices.length -  90] = 0;
                mVertices[mVertices.length -  89] = 0;
                mVertices[mVertices.length -  88] = 0;
                mVertices[mVertices.length -  87] = 0;
                mVertices[mVertices.length -  86] = 0;
                mVertices[mVertices.length -  85] = -depth;
                mVertices[mVertices.length -  84] = width;
                mVertices[mVertices.length -  83] = 0;
                mVertices[mVertices.length -  82] = 0;
                mVertices[mVertices.length -  81] = 0;
                mVertices[mVertices.length -  80] = 0;
                mVertices[mVertices.length -  79] = -depth;
                mVertices[mVertices.length -  78] = width;
                mVertices[mVertices.length -  77] = 0;
                mVertices[mVertices.length -  76] = -depth;
                mVertices[mVertices.length -  75] = width;
                mVertices[mVertices.length -  74] = 0;
                mVertices[mVertices.length -  73] = 0;
                mVertices[mVertices.length -  72] = 0;
                mVertices[mVertices.length -  71] = height;
                mVertices[mVertices.length -  70] = 0;
                mVertices[mVertices.length -  69] = 0;
                mVertices[mVertices.length -  68] = height;
                mVertices[mVertices.length -  67] = -depth;
                mVertices[mVertices.length -  66] = width;
                mVertices[mVertices.length -  65] = height;
                mVertices[mVertices.length -  64] = 0;
                mVertices[mVertices.length -  63] = 0;
                mVertices[mVertices.length -  62] = height;
                mVertices[mVertices.length -  61] = -depth;
                mVertices[mVertices.length -  60] = width;
                mVertices[mVertices.length -  59] = height;
                mVertices[mVertices.length -  58] = -depth;
                mVertices[mVertices.length -  57] = width;
                mVertices[mVertices.length -  56] = height;
                mVertices[mVertices.length -  55] = 0;
                mVertices[mVertices.length -  54] = width;
                mVertices[mVertices.length -  53] = height;
                mVertices[mVertices.length -  52] = 0;
                mVertices[mVertices.length -  51] = width;
                mVertices[mVertices.length -  50] = 0;
                mVertices[mVertices.length -  49] = 0;
                mVertices[mVertices.length -  48] = width;
                mVertices[mVertices.length -  47] = height;
                mVertices[mVertices.length -  46] = -depth;
                mVertices[mVertices.length -  45] = width;
                mVertices[mVertices.length -  44] = 0;
                mVertices[mVertices.length -  43] = 0;
                mVertices[mVertices.length -  42] = width;
                mVertices[mVertices.length -  41] = 0;
                mVertices[mVertices.length -  40] = -depth;
                mVertices[mVertices.length -  39] = width;
                mVertices[mVertices.length -  38] = height;
                mVertices[mVertices.length -  37] = -depth;
                mVertices[mVertices.length -  36] = 0;
                mVertices[mVertices.length -  35] = height;
                mVertices[mVertices.length -  34] = -depth;
                mVertices[mVertices.length -  33] = 0;
                mVertices[mVertices.length -  32] = 0;
                mVertices[mVertices.length -  31] = -depth;
                mVertices[mVertices.length -  30] = 0;
                mVertices[mVertices.length -  29] = height;
                mVertices[mVertices.length -  28] = 0;
                mVertices[mVertices.length -  27] = 0;
                mVertices[mVertices.length -  26] = 0;
                mVertices[mVertices.length -  25] = -depth;
                mVertices[mVertices.length -  24] = 0;
                mVertices[mVertices.length -  23] = 0;
                mVertices[mVertices.length -  22] = 0;
                mVertices[mVertices.length -  21] = 0;
                mVertices[mVertices.length -  20] = height;
                mVertices[mVertices.length -  19] = 0;
                mVertices[mVertices.length -  18] = 0;
                mVertices[mVertices.length -  17] = height;
                mVertices[mVertices.length -  16] = 0;
                mVertices[mVertices.length -  15] = 0;
                mVertices[mVertices.length -  14] = 0;
                mVertices[mVertices.length -  13] = 0;
                mVertices[mVertices.length -  12] = width;
                mVertices[mVertices.length -  11] = height;
                mVertices[mVertices.length -  10] = 0;
                mVertices[mVertices.length -   9] = 0;
                mVertices[mVertices.length -   8] = 0;
                mVertices[mVertices.length -   7] = 0;
                mVertices[mVertices.length -   6] = width;
                mVertices[mVertices.length -   5] = 0;
                mVertices[mVertices.length -   4] = 0;
                mVertices[mVertices.length -   3] = width;
                mVertices[mVertices.length -   2] = height;
                mVertices[mVertices.length -   1] = 0;

                // Six identical 12-float blocks, one per face in the same order, so each face
                // shows the texture from (0, 0) to (maxTF_x, maxTF_y); 72 floats match the 36
                // vertices at 2 floats each.
                if (mbTexCoordsOn) {
                    if (mTexcoords != null) {
                        float[] tex = new float[mTexcoords.length+72];
                        for (int idx = 0; idx < mTexcoords.length; ++idx) {
                            tex[idx] = mTexcoords[idx];
                        }
                        mTexcoords = tex;
                    } else {
                        mTexcoords = new float[72];
                    }

                    mTexcoords[mTexcoords.length - 72] = 0;
                    mTexcoords[mTexcoords.length - 71] = maxTF_y;
                    mTexcoords[mTexcoords.length - 70] = 0;
                    mTexcoords[mTexcoords.length -  69] = 0;
                    mTexcoords[mTexcoords.length -  68] = maxTF_x;
                    mTexcoords[mTexcoords.length -  67] = maxTF_y;
                    mTexcoords[mTexcoords.length -  66] = 0;
                    mTexcoords[mTexcoords.length -  65] = 0;
                    mTexcoords[mTexcoords.length -  64] = maxTF_x;
                    mTexcoords[mTexcoords.length -  63] = 0;
                    mTexcoords[mTexcoords.length -  62] = maxTF_x;
                    mTexcoords[mTexcoords.length -  61] = maxTF_y;
                    mTexcoords[mTexcoords.length -  60] = 0;
                    mTexcoords[mTexcoords.length -  59] = maxTF_y;
                    mTexcoords[mTexcoords.length -  58] = 0;
                    mTexcoords[mTexcoords.length -  57] = 0;
                    mTexcoords[mTexcoords.length -  56] = maxTF_x;
                    mTexcoords[mTexcoords.length -  55] = maxTF_y;
                    mTexcoords[mTexcoords.length -  54] = 0;
                    mTexcoords[mTexcoords.length -  53] = 0;
                    mTexcoords[mTexcoords.length -  52] = maxTF_x;
                    mTexcoords[mTexcoords.length -  51] = 0;
                    mTexcoords[mTexcoords.length -  50] = maxTF_x;
                    mTexcoords[mTexcoords.length -  49] = maxTF_y;
                    mTexcoords[mTexcoords.length -  48] = 0;
                    mTexcoords[mTexcoords.length -  47] = maxTF_y;
                    mTexcoords[mTexcoords.length -  46] = 0;
                    mTexcoords[mTexcoords.length -  45] = 0;
                    mTexcoords[mTexcoords.length -  44] = maxTF_x;
                    mTexcoords[mTexcoords.length -  43] = maxTF_y;
                    mTexcoords[mTexcoords.length -  42] = 0;
                    mTexcoords[mTexcoords.length -  41] = 0;
                    mTexcoords[mTexcoords.length -  40] = maxTF_x;
                    mTexcoords[mTexcoords.length -  39] = 0;
                    mTexcoords[mTexcoords.length -  38] = maxTF_x;
                    mTexcoords[mTexcoords.length -  37] = maxTF_y;
                    mTexcoords[mTexcoords.length -  36] = 0;
                    mTexcoords[mTexcoords.length -  35] = maxTF_y;

                    mTexcoords[mTexcoords.length -  34] = 0;
                    mTexcoords[mTexcoords.length -  33] = 0;
                    mTexcoords[mTexcoords.length -  32] = maxTF_x;
                    mTexcoords[mTexcoords.length -  31] = maxTF_y;
                    mTexcoords[mTexcoords.length -  30] = 0;
                    mTexcoords[mTexcoords.length -  29] = 0;
                    mTexcoords[mTexcoords.length -  28] = maxTF_x;
                    mTexcoords[mTexcoords.length -  27] = 0;
                    mTexcoords[mTexcoords.length -  26] = maxTF_x;
                    mTexcoords[mTexcoords.length -  25] = maxTF_y;
                    mTexcoords[mTexcoords.length -  24] = 0;
                    mTexcoords[mTexcoords.length -  23] = maxTF_y;
                    mTexcoords[mTexcoords.length -  22] = 0;
                    mTexcoords[mTexcoords.length -  21] = 0;
                    mTexcoords[mTexcoords.length -  20] = maxTF_x;
                    mTexcoords[mTexcoords.length -  19] = maxTF_y;
                    mTexcoords[mTexcoords.length -  18] = 0;
                    mTexcoords[mTexcoords.length -  17] = 0;
                    mTexcoords[mTexcoords.length -  16] = maxTF_x;
                    mTexcoords[mTexcoords.length -  15] = 0;
                    mTexcoords[mTexcoords.length -  14] = maxTF_x;
                    mTexcoords[mTexcoords.length -  13] = maxTF_y;
                    mTexcoords[mTexcoords.length -  12] = 0;
                    mTexcoords[mTexcoords.length -  11] = maxTF_y;
                    
                    mTexcoords[mTexcoords.length -  10] = 0;
                    mTexcoords[mTexcoords.length -  9] = 0;
                    mTexcoords[mTexcoords.length -  8] = maxTF_x;
                    mTexcoords[mTexcoords.length -  7] = maxTF_y;
                    mTexcoords[mTexcoords.length -  6] = 0;
                    mTexcoords[mTexcoords.length -  5] = 0;
                    mTexcoords[mTexcoords.length -  4] = maxTF_x;
                    mTexcoords[mTexcoords.length -  3] = 0;
                    mTexcoords[mTexcoords.length -  2] = maxTF_x;
                    mTexcoords[mTexcoords.length -  1] = maxTF_y;

                }

                // Offset of the box's first vertex float.
                index = mVertices.length - 108;
    		}
    	}
    	
        return index;
    }
    
    
	/**
	 * Splits a width by height area into tiles of gridTileWidth by gridTileHeight, appends each
	 * tile as two triangles of 4-float vertices, and returns the offset of the new block, or -1
	 * when the object is not a quad-grid list. The texture limits are divided across the tiles so
	 * that together they show one continuous image.
	 */
	public int addTriangleQuadGrid(int width, int height, int gridTileWidth, int gridTileHeight, float maxTF_x, float maxTF_y) {
    	int index = -1;
    	if (mType != EType.kEnumTriangleQuadGrid) {
    		Log.e(TAG, "Error: must add a quad grid to a quad grid list");
    	} else {
    		// A tile larger than the area is clamped to it after logging, giving a single tile in
    		// that direction. A tile size of 0 is not caught and makes the integer divisions below
    		// throw ArithmeticException.
    		if (gridTileWidth > width) {
    			Log.e(TAG, "gridPieceWidth can't be bigger than width");
    			gridTileWidth = width;
    		}
    		if (gridTileHeight > height) {
    			Log.e(TAG, "gridPieceHeight can't be bigger than height");
    			gridTileHeight = height;
    		}
    		// Integer division drops any remainder: width 100 with tiles 30 wide gives 3 tiles
    		// covering 90, and the last 10 are not covered.
    		int numTilesX = width/gridTileWidth;
    		int numTilesY = height/gridTileHeight;
    		// Each tile's share of the texture: with maxTF_x = 0.75 and 3 tiles across, each tile
    		// spans 0.25.
    		float gridTileTextWidth = maxTF_x/numTilesX;
    		float gridTileTextHeight = maxTF_y/numTilesY;
    		
    		int totalNumTiles = numTilesX*numTilesY;
        	mbVertexArraySizeChanged = true;
        	{
                if (mVertices != null) {
                    // Each tile is two triangles of 3 vertices, and each vertex holds 4 floats (x,
                    // y, z=0, w=1). That is 24 floats per tile. The fourth component lets
                    // Matrix.multiplyMV transform the vertices during
                    // rotateQuadGridCells.
                    float[] vert = new float[mVertices.length+totalNumTiles*6*4];
                    for (int idx = 0; idx < mVertices.length; ++idx) {
                        vert[idx] = mVertices[idx];
                    }
                    mVertices = vert;
                } else {
                    mVertices = new float[totalNumTiles*6*4];
                }

                for (int x=0; x<numTilesX; x=x+1) {
	                for (int y=0; y<numTilesY; y=y+1) {
	                	// Tiles are written from the end of the array backwards, tile (x, y)
	                	// starting at length - currentVertex - 24. With 2 by 3 tiles, tile (0, 0)
	                	// fills the last 24 floats, and tile (1, 2), where currentVertex = (1*3 +
	                	// 2)*24 = 120, starts at length - 144, the start of the new block.
	                	int currentVertex = (x*(numTilesY)+y)*4*6; 
	                	// With x0 and x1 the tile's left and right edges and y0 and y1 = y0 +
	                	// gridTileHeight its lower and upper ones, the vertices are (x0, y1), (x0,
	                	// y0), (x1, y1), then (x0, y0), (x1, y0), (x1, y1). rotateQuadGridCells
	                	// reads the first three vertices to find the tile centre.
	                	mVertices[mVertices.length - currentVertex - 24] = x*gridTileWidth;
	                	mVertices[mVertices.length - currentVertex - 23] = y*gridTileHeight+gridTileHeight;
	                	mVertices[mVertices.length - currentVertex - 22] = 0;
	                	mVertices[mVertices.length - currentVertex - 21] = 1;
	                	mVertices[mVertices.length - currentVertex - 20] = x*gridTileWidth;
	                	mVertices[mVertices.length - currentVertex - 19] = y*gridTileHeight;
	                	mVertices[mVertices.length - currentVertex - 18] = 0;
	                	mVertices[mVertices.length - currentVertex - 17] = 1;
	                	mVertices[mVertices.length - currentVertex - 16] = x*gridTileWidth+gridTileWidth;
	                	mVertices[mVertices.length - currentVertex - 15] = y*gridTileHeight+gridTileHeight;
	                	mVertices[mVertices.length - currentVertex - 14] = 0;
	                	mVertices[mVertices.length - currentVertex - 13] = 1;
	                	mVertices[mVertices.length - currentVertex - 12] = x*gridTileWidth;
	                	mVertices[mVertices.length - currentVertex - 11] = y*gridTileHeight;
	                	mVertices[mVertices.length - currentVertex - 10] = 0;
	                	mVertices[mVertices.length - currentVertex - 9] = 1;
	                	mVertices[mVertices.length - currentVertex - 8] = x*gridTileWidth+gridTileWidth;
	                	mVertices[mVertices.length - currentVertex - 7] = y*gridTileHeight;
	                	mVertices[mVertices.length - currentVertex - 6] = 0;
	                	mVertices[mVertices.length - currentVertex - 5] = 1;
	                	mVertices[mVertices.length - currentVertex - 4] = x*gridTileWidth+gridTileWidth;
	                	mVertices[mVertices.length - currentVertex - 3] = y*gridTileHeight+gridTileHeight;
	                	mVertices[mVertices.length - currentVertex - 2] = 0;
	                	mVertices[mVertices.length - currentVertex - 1] = 1;
	                }
                }

                if (mbTexCoordsOn) {
                    if (mTexcoords != null) {
                        float[] tex = new float[mTexcoords.length+totalNumTiles*6*2];
                        for (int idx = 0; idx < mTexcoords.length; ++idx) {
                            tex[idx] = mTexcoords[idx];
                        }
                        mTexcoords = tex;
                    } else {
                        mTexcoords = new float[totalNumTiles*6*2];
                    }
                    
	                for (int x=0; x<numTilesX; x=x+1) {
		                for (int y=0; y<numTilesY; y=y+1) {
		                	// Texture coordinates use the same backward placement and vertex order
		                	// as the tile vertices, at 12 floats per tile instead of 24, so vertex
		                	// k of a tile and texture pair k stay aligned.
		                	int currentTexCoord = (x*(numTilesY)+y)*2*6;
		    	            mTexcoords[mTexcoords.length - currentTexCoord - 12] = x*gridTileTextWidth;
		    	            mTexcoords[mTexcoords.length - currentTexCoord - 11] = y*gridTileTextHeight+gridTileTextHeight;
		    	            mTexcoords[mTexcoords.length - currentTexCoord - 10] = x*gridTileTextWidth;
		    	            mTexcoords[mTexcoords.length -  currentTexCoord - 9] = y*gridTileTextHeight;
		    	            mTexcoords[mTexcoords.length -  currentTexCoord - 8] = x*gridTileTextWidth+gridTileTextWidth;
		    	            mTexcoords[mTexcoords.length -  currentTexCoord - 7] = y*gridTileTextHeight+gridTileTextHeight;
		    	            mTexcoords[mTexcoords.length -  currentTexCoord - 6] = x*gridTileTextWidth;
		    	            mTexcoords[mTexcoords.length -  currentTexCoord - 5] = y*gridTileTextHeight;
		    	            mTexcoords[mTexcoords.length -  currentTexCoord - 4] = x*gridTileTextWidth+gridTileTextWidth;
		    	            mTexcoords[mTexcoords.length -  currentTexCoord - 3] = y*gridTileTextHeight;
		    	            mTexcoords[mTexcoords.length -  currentTexCoord - 2] = x*gridTileTextWidth+gridTileTextWidth;
		    	            mTexcoords[mTexcoords.length -  currentTexCoord - 1] = y*gridTileTextHeight+gridTileTextHeight;
		                }
	                }
                }

                // Start of the appended block, which is also where the last tile written, the one
                // with the highest x and y, begins.
                index = mVertices.length - totalNumTiles*24;
    		}
    	}
    	
        return index;
    }
    
    
    /**
     * Turns every tile in place about a vertical axis through its own centre by theta degrees. The
     * current vertices are transformed, so each call adds to the turn already applied: calling
     * this every frame with 2 spins the tiles 2 degrees per frame. A theta of 0 leaves everything
     * untouched, the dirty flag included.
     */
    public void rotateQuadGridCells(float theta) {
    	if (mType != EType.kEnumTriangleQuadGrid) {
    		Log.e(TAG, "Error: rotate quad grid cells can only be called on a quad grid");
    	} else {
    		if (theta != 0) {
              	mbVertexArrayPointsUpdated = true;
              	// Walks the array in 24-float steps, so it assumes every float in mVertices
              	// belongs to a grid tile laid out by addTriangleQuadGrid.
              	for (int index=24; index<=mVertices.length; index=index+24) {
                	Matrix.setIdentityM(mMatrix4x4, 0);
                	// The centre's x is the midpoint of x0 and x1 at offsets 0 and 8, and its y
                	// the midpoint of y0 and y1 at offsets 5 and 9. Rotation about a vertical axis
                	// keeps y and keeps the two edge x values symmetric about the centre, so the
                	// pivot stays put across calls.
                	float xCenter = mVertices[index-24]+(mVertices[index-16]-mVertices[index-24])/2;
                	float yCenter = mVertices[index-19]+(mVertices[index-15]-mVertices[index-19])/2;
                	Matrix.translateM(mMatrix4x4, 0, xCenter, yCenter, 0);
                	// Axis (0, 1, 0) moves x into z, so after this the tiles no longer lie flat at
                	// z = 0; the w of 1 in each vertex is what lets the matrix's translations
                	// apply.
                	Matrix.rotateM(mMatrix4x4, 0, theta, 0, 1, 0);
                	Matrix.translateM(mMatrix4x4, 0, -xCenter, -yCenter, 0);
                	// multiplyMV's input and result must not overlap, so the tile is read from a copy
                	System.arraycopy(mVertices, index-24, mOneTile, 0, 24);
                	Matrix.multiplyMV(mVertices, index-24, mMatrix4x4, 0, mOneTile, 0);
                	Matrix.multiplyMV(mVertices, index-20, mMatrix4x4, 0, mOneTile, 4);
                	Matrix.multiplyMV(mVertices, index-16, mMatrix4x4, 0, mOneTile, 8);
                	Matrix.multiplyMV(mVertices, index-12, mMatrix4x4, 0, mOneTile, 12);
                	Matrix.multiplyMV(mVertices, index-8, mMatrix4x4, 0, mOneTile, 16);
                	Matrix.multiplyMV(mVertices, index-4, mMatrix4x4, 0, mOneTile, 20);
              	}
            }
    	}
    }
    
    /**
     * Rise over run between (x1, y1) and (x2, y2); the arguments come in x, x, y, y order. Equal x
     * values give an infinite result, or NaN when the y values are equal too.
     */
    float slope(float x1, float x2, float y1, float y2) {
    	return (y2-y1)/(x2-x1);
    }
    
    /**
     * Angle in radians of the direction from (x1, y1) to (x2, y2), measured from the positive y
     * axis turning towards positive x, in [0, 2π): (0, 1) gives 0, (1, 0) gives π/2, (0, -1) gives
     * π and (-1, 0) gives 3π/2. Vertical directions are handled first to avoid dividing by zero,
     * and identical points fall into that branch and give π.
     */
    float angleBetweenPoints(float x1, float x2, float y1, float y2) { 
    	float theta = 0;
       	if (x2-x1 == 0) {
       		if (y2>y1) {
       			theta = 0;
       		} else {
       			theta = (float)Math.PI;
       		}
       	} else {
       		theta = (float)Math.atan((y2-y1)/(x2-x1));
        	if (x2 > x1) {
        		theta = (float)(Math.PI/2)-theta;
        	} else {
        		theta = (float)(Math.PI*3/2)-theta;
        	}
       	}
    	return theta;
    }
    
    float calcAngle(float p1_x, float p1_y, float p2_x, float p2_y)
    {
        // we need to compute the vector from p1 to p2 and then compute the angle between 
        // this vector and a vector directly horizontal to the right (in the direction of 
        // increasing x.)
        // the cosine of the angle which the two vectors make is the value c computed below
       
    	double a_x = p2_x-p1_x;
        double a_y = p2_y-p1_y;
        double b_x = 1;
        double b_y = 0;
        double c = (a_x*b_x + a_y*b_y) / (Math.sqrt(a_x*a_x + a_y*a_y) * Math.sqrt(b_x*b_x + b_y*b_y));

        // acos gives an unsigned angle in [0, π], so directions above and below the x axis match:
        // (1, 1) and (1, -1) both give π/4. Identical points make c NaN, and so the result is NaN.
        return (float)Math.acos(c);
    }
    
    /**
     * Euclidean distance between the two points; here the arguments come in x1, y1, x2, y2 order,
     * unlike slope and angleBetweenPoints.
     */
    public float distance(float p1_x, float p1_y, float p2_x, float p2_y) {
    	return (float)Math.sqrt((p2_x-p1_x)*(p2_x-p1_x) + (p2_y-p1_y)*(p2_y-p1_y));
    }
    
    /**
     * Moves each tile by delta_x in x, and in y by the amount that keeps its first vertex on the
     * line through that vertex and the centre of mBounds, so tiles slide along lines running
     * through the centre. The whole tile gets the same shift, so tiles keep their shape.
     */
    public void randomQuadGridCellsScatter(float delta_x) {
    	if (mType != EType.kEnumTriangleQuadGrid) {
    		Log.e(TAG, "Error: random quad grid cells can only be called on a quad grid");
    	} else {
    		if (delta_x != 0) {
              	mbVertexArrayPointsUpdated = true;
              	for (int i=24; i<=mVertices.length; i=i+24) {
              		
              		// delta_x itself is negated, not a local copy, so the flip carries over to
              		// later tiles: each tile left of the centre reverses the sign for every tile
              		// after it. Starting from a positive d, with a left tile followed by a right
              		// one, both move by -d.
              		if (mVertices[i-24] < mBounds.centerX()) {
              			delta_x = -delta_x;
              		}
              		// Slope from the tile's first vertex to the centre. A first vertex at the
              		// centre's x gives an infinite slope, and then an infinite or NaN delta_y.
              		float m = slope(mVertices[i-24], mBounds.centerX(), mVertices[i-23], mBounds.centerY());
              		// This reduces to y + delta_x*m, so delta_y = delta_x*m. Example: first vertex
              		// (10, 20), centre (50, 60), delta_x = 5; the vertex is left of the centre so
              		// delta_x becomes -5, m = 1, delta_y = -5, and the vertex moves to (5, 15),
              		// further from the centre.
              		float y_new = (mVertices[i-24]+delta_x)*m - mVertices[i-24]*m + mVertices[i-23];
              		float delta_y = y_new-mVertices[i-23];
              		// All six vertices get the same shift, in x and y only; the z and w floats at
              		// the other offsets are left alone.
              		mVertices[i-24] = mVertices[i-24] + delta_x;
              		mVertices[i-23] = mVertices[i-23] + delta_y;
              		mVertices[i-20] = mVertices[i-20] + delta_x;
              		mVertices[i-19] = mVertices[i-19] + delta_y;
              		mVertices[i-16] = mVertices[i-16] + delta_x;
              		mVertices[i-15] = mVertices[i-15] + delta_y;
              		mVertices[i-12] = mVertices[i-12] + delta_x;
              		mVertices[i-11] = mVertices[i-11] + delta_y;
              		mVertices[i-8] = mVertices[i-8] + delta_x;
              		mVertices[i-7] = mVertices[i-7] + delta_y;
              		mVertices[i-4] = mVertices[i-4] + delta_x;
              		mVertices[i-3] = mVertices[i-3] + delta_y;
              	}
            }
    	}
    }
    
    /**
     * Moves the point at index, an offset from addPoint, to the centre of bounds and keeps bounds
     * as mBounds. Only vertex values change and the array size stays the same, so
     * updateFloatBuffers copies into the existing buffers rather than rebuilding them.
     */
    public void updatePoint(int index, RectF bounds) {
    	if (mType != EType.kEnumPoint) {
    		Log.e(TAG, "Error: list isn't a point list");
    	} else {
        	mbVertexArrayPointsUpdated = true;
            setBounds(bounds);
    		mVertices[index] = bounds.centerX();
            mVertices[index+1] = bounds.centerY();
    	}
    }
    
    /**
     * Paints all six vertices of one triangle quad with the same RGBA, writing 24 floats from
     * index, so index must be a colour offset, twice the quad's vertex offset, with 24 floats left
     * after it. The guard rejects only an index beyond the array's length.
     */
    public void updateColor(int index, float r, float g, float b, float a) {
    	if (index > mColors.length) {
    		Log.e(TAG, "Error: trying to access past end of mColors");
    	} else {
            mColors[index] = r;
            mColors[index+1] = g;
            mColors[index+2] = b;
            mColors[index+3] = a;
            mColors[index+4] = r;
            mColors[index+5] = g;
            mColors[index+6] = b;
            mColors[index+7] = a;
            mColors[index+8] = r;
            mColors[index+9] = g;
            mColors[index+10] = b;
            mColors[index+11] = a;
            mColors[index+12] = r;
            mColors[index+13] = g;
            mColors[index+14] = b;
            mColors[index+15] = a;
            mColors[index+16] = r;
            mColors[index+17] = g;
            mColors[index+18] = b;
            mColors[index+19] = a;
            mColors[index+20] = r;
            mColors[index+21] = g;
            mColors[index+22] = b;
            mColors[index+23] = a;
    		mbColorsUpdated = true;
    	}
    }
    
	/**
	 * Scratch reused by rotateTriangleQuad for every vertex, so rotating allocates nothing per
	 * call.
	 */
	float[] mOneSnow = new float[8];
	/**
	 * Copy of one 24-float grid tile, read by multiplyMV in rotateQuadGridCells while the results
	 * go back into mVertices.
	 */
	float[] mOneTile = new float[24];
	/**
	 * Allocated in the constructor and reset to identity for each quad or tile before use.
	 */
	private float[] mMatrix4x4;
	
    /**
     * Rotates the quad whose vertices start at index about the z axis by its stored angle
     * mRotations[index/12], in degrees, in place. The current vertices are transformed, so the
     * angle is applied again on every call: a stored 30 turns the quad 30 more degrees each time,
     * and addRotation changes that per-call step.
     */
    public void rotateTriangleQuad(int index) {
    	if (mType != EType.kEnumTriangle) {
    		Log.e(TAG, "Error: list isn't a triangle quad list");
    	} else {
    		// Triangle quad vertices store only x and y. They are copied into the first 4 floats of
    		// this scratch as (x, y, 0, 1) so the 4x4 matrix can transform them; the result comes
    		// back in the other 4, as multiplyMV's input and result must not overlap.
    		mOneSnow[2] = 0;
    		mOneSnow[3] = 1;
          	mbVertexArrayPointsUpdated = true;
          	Matrix.setIdentityM(mMatrix4x4, 0);
          	// xCenter is the midpoint of the first and third vertex x values, 0 and x for a fresh
          	// quad from addTriangleQuad; yCenter is the midpoint of the second vertex's y at
          	// offset 3 and the third's at offset 5, 0 and y. Both are read from the current,
          	// already rotated vertices on every call.
          	float xCenter = mVertices[index]+(mVertices[index+4]-mVertices[index])/2;
          	float yCenter = mVertices[index+3]+(mVertices[index+5]-mVertices[index+3])/2;

            Matrix.translateM(mMatrix4x4, 0, xCenter, yCenter, 0);
          	Matrix.rotateM(mMatrix4x4, 0, mRotations[index/12], 0, 0, 1);

          	Matrix.translateM(mMatrix4x4, 0, -xCenter, -yCenter, 0);

          	// Six vertices of 2 floats each; z stays 0 and w stays 1 in the scratch, and only x
          	// and y are copied back.
          	for (int i=0; i<6; i=i+1) {
          		mOneSnow[0] = mVertices[i*2+index];
          		mOneSnow[1] = mVertices[i*2+index+1];
          		Matrix.multiplyMV(mOneSnow, 4, mMatrix4x4, 0, mOneSnow, 0);
          		mVertices[i*2+index] = mOneSnow[4];
          		mVertices[i*2+index+1] = mOneSnow[5];
          	}
    	}
    }
    
    /**
     * Returns a new array without the lengthToRemove floats starting at index; the input is not
     * changed. Example: length 36, index 12, lengthToRemove 12 gives 24 floats, old 0 to 11
     * followed by old 24 to 35. index + lengthToRemove must not pass the end, or the copy throws.
     */
    public float[] removeFloats(float[] array, int index, int lengthToRemove) {
    	float[] newVerts = new float[array.length-lengthToRemove];
        for (int idx = 0; idx < index; ++idx) {
        	newVerts[idx] = array[idx];
        }
        for (int idx = index; idx < newVerts.length; ++idx) {
        	newVerts[idx] = array[idx+lengthToRemove];
        }
        return newVerts;
    }
    
    /**
     * Vertices and texture coordinates both use 12 floats per quad, so the same offset removes the
     * matching texture block. The quad's rotation at index/12 and its 24 colour floats at twice
     * the offset go too.
     */
    public void removeTriangleQuad(int index) {
    	mbVertexArraySizeChanged = true;
    	// Every quad after the removed one moves down 12 floats, so offsets the caller kept for
    	// those quads drop by 12 and their rotation slots by 1.
    	mVertices = removeFloats(mVertices, index, 12);
    	mRotations = removeFloats(mRotations, index/12, 1);
    	if (mbTexCoordsOn) {
    		mTexcoords = removeFloats(mTexcoords, index, 12);
    	}
    	if (mbColorsOn) {
    		mColors = removeFloats(mColors, index*2, 24);
    	}
    }
    
    /**
     * Places the quad at index on bounds, keeping bounds as mBounds, in the vertex order
     * addTriangleQuad uses: (left, bottom), (left, top), (right, bottom), then (left, top),
     * (right, top), (right, bottom). Any turn rotateTriangleQuad applied earlier is overwritten.
     */
    public void updateTriangleQuad(int index, RectF bounds, float maxTF_x, float maxTF_y) {
    	if (mType != EType.kEnumTriangle) {
    		Log.e(TAG, "Error: list isn't a triangle quad list");
    	} else {
            setBounds(bounds);
        	mbVertexArrayPointsUpdated = true;
    		mVertices[index] = bounds.left;
            mVertices[index+1] = bounds.bottom;
            mVertices[index+2] = bounds.left;
            mVertices[index+3] = bounds.top;
            mVertices[index+4] = bounds.right;
            mVertices[index+5] = bounds.bottom;
            mVertices[index+6] = bounds.left;
            mVertices[index+7] = bounds.top;
            mVertices[index+8] = bounds.right;
            mVertices[index+9] = bounds.top;
            mVertices[index+10] = bounds.right;
            mVertices[index+11] = bounds.bottom;
            if (mbTexCoordsOn) {
            	// Passing -1 for either limit keeps the quad's existing texture coordinates, so a
            	// caller can move a quad without touching its texture.
            	if (maxTF_x != -1 && maxTF_y != -1) {
            		// texture coords
	    			mTexcoords[index] = 0.0f; 
	                mTexcoords[index+1] = maxTF_y;
	                mTexcoords[index+2] = 0.0f;
	                mTexcoords[index+3] = 0.0f;
	                mTexcoords[index+4] = maxTF_x;
	                mTexcoords[index+5] = maxTF_y;
	                mTexcoords[index+6] = 0.0f;
	                mTexcoords[index+7] = 0.0f;
	                mTexcoords[index+8] = maxTF_x;
	                mTexcoords[index+9] = 0.0f;
	                mTexcoords[index+10] = maxTF_x;
	                mTexcoords[index+11] = maxTF_y;
	                mbTextureCoordsUpdated = true;
            	}
            }
    	}
    }
    
    /**
     * Moves the CPU arrays into the buffers the draw calls use. Call it after edits and before
     * draws; the draw routines read the buffers but take their vertex count from mVertices.length,
     * so both must describe the same data.
     */
    public void updateFloatBuffers() {
    	// When the size is unchanged, only arrays whose flag is set are copied, each into its
    	// existing buffer. put needs the array to fit the buffer's capacity; the add and remove
    	// methods set mbVertexArraySizeChanged so that their size changes take the rebuild branch
    	// below.
    	if (!mbVertexArraySizeChanged) {
		    if (mbVertexArrayPointsUpdated && mVerticesBuffer != null) {
		        mVerticesBuffer.put(mVertices);
		        // put advances the position, which goes back to 0 because the GL pointer calls
		        // start reading at the buffer's position.
		        mVerticesBuffer.position(0);
		    }
		    if (mbNormalsUpdated && mbNormalsOn && mSurfaceNormals != null && mSurfaceNormalsBuffer != null) {
		    	mSurfaceNormalsBuffer.put(mSurfaceNormals);
		    	mSurfaceNormalsBuffer.position(0);
		    }
            if (mbColorsUpdated && mbColorsOn && mColors != null && mColorBuffer != null) {
            	mColorBuffer.put(mColors);
            	mColorBuffer.position(0);
            }
			if (mbTextureCoordsUpdated && mbTexCoordsOn && mTexCoordsBuffer != null) {
				mTexCoordsBuffer.put(mTexcoords);
				mTexCoordsBuffer.position(0);
			}
    	} else {
	    	// A size change reallocates the vertex buffer and the buffer of every enabled array,
	    	// whether or not that array changed.
	    	mVerticesBuffer = null;
	        mVerticesBuffer = makeFloatBuffer(mVertices);
            if (mbNormalsOn) {
            	mSurfaceNormalsBuffer = null;
            	mSurfaceNormalsBuffer = makeFloatBuffer(mSurfaceNormals);
            }
            if (mbColorsOn) {
            	mColorBuffer = null;
                mColorBuffer = makeFloatBuffer(mColors);
            }
	        if (mbTexCoordsOn) {
		        mTexCoordsBuffer = null;
		        mTexCoordsBuffer = makeFloatBuffer(mTexcoords);
	        }
    	}
		// All flags clear on either path, so each flag set before this call is acted on once.
		mbTextureCoordsUpdated = false;
        mbVertexArraySizeChanged = false;
        mbVertexArrayPointsUpdated = false;
        mbColorsUpdated = false;
        mbNormalsUpdated = false;
    }
    
    /**
     * Shifts all 12 texture floats of the quad at index by (x, y), scrolling the texture inside
     * the quad; repeated calls add up. mTexcoords is indexed with no check, so texture coordinates
     * must be enabled.
     */
    public void updateTriangleQuadTexturePosition(int index, float x, float y) {
    	if (mType != EType.kEnumTriangle) {
    		Log.e(TAG, "Error: list isn't a triangle quad list");
    	} else {
    		// texture coords
			mTexcoords[index] = mTexcoords[index]+x; 
            mTexcoords[index+1] = mTexcoords[index+1]+y;
            mTexcoords[index+2] = mTexcoords[index+2]+x;
            mTexcoords[index+3] = mTexcoords[index+3]+y;
            mTexcoords[index+4] = mTexcoords[index+4]+x;
            mTexcoords[index+5] = mTexcoords[index+5]+y;
            mTexcoords[index+6] = mTexcoords[index+6]+x;
            mTexcoords[index+7] = mTexcoords[index+7]+y;
            mTexcoords[index+8] = mTexcoords[index+8]+x;
            mTexcoords[index+9] = mTexcoords[index+9]+y;
            mTexcoords[index+10] = mTexcoords[index+10]+x;
            mTexcoords[index+11] = mTexcoords[index+11]+y;
			mbTextureCoordsUpdated = true;
    	}
    }
    
	public void setBlending(boolean blendingOn) {
		mbBlend = blendingOn;
	}
	
	public void setAlpha(float alpha) {
		mAlpha = alpha;
	}
	
	public float getAlpha() {
		return mAlpha;
	}
	
	public void setColors(boolean colorsOn) {
		mbColorsOn = colorsOn;
	}
	
	public void setNormals(boolean normalsOn) {
		mbNormalsOn = normalsOn;
	}
	
    /**
     * Draws the object shifted horizontally by an amount derived from xOffset. Blend state and the
     * current colour are set on every call, so objects drawn in sequence do not carry these
     * settings over to each other.
     */
    public void draws(GL11 gl0, float xOffset) {
    	if (mbVisible) {
	    	if (mbBlend) {
				gl0.glEnable(GL10.GL_BLEND);
			} else {
				gl0.glDisable(GL10.GL_BLEND);
			}
			// The same alpha scales RGB and alpha: mAlpha = 0.5 sets the colour to (0.5, 0.5, 0.5,
			// 0.5).
			gl0.glColor4f(mAlpha*1.0f, mAlpha*1.0f, mAlpha*1.0f, mAlpha);
			
			// glPopMatrix undoes the parallax translation, so it affects only this object.
			gl0.glPushMatrix();
			if (mTextureID != -1) {
				gl0.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
			}
			// Shift = -xOffset / (6 - mParallaxLevel): with xOffset 0.5, level 1 moves by -0.1 and
			// level 4 by -0.25.
			float horizontal_offset = -(xOffset / (6 - mParallaxLevel));
			gl0.glTranslatef(horizontal_offset, 0.0f, 0.0f);
			if (mType == EType.kEnumPoint) {
	        	drawPoints(gl0);
	        } else if (mType == EType.kEnumTriangle) {
	        	drawTriangles(gl0);
	        } else if (mType == EType.kEnumTriangleQuadGrid){
				drawTriangleGridQuad(gl0);
	        } else if (mType == EType.kEnumQuadCube){
				drawTriangleQuadCube(gl0);
	        } else if (mType == EType.kEnumTriangleStrip) {
	        	drawTriangleStrips(gl0);
	        } else if (mType == EType.kEnumObjModel) {
	        	drawObj(gl0);
	        } else {
	        	Log.e(TAG, "unknown opengl object type");
	        }
			gl0.glPopMatrix();
    	}
    }
    
    /**
     * Draws each 2-float vertex as a point sprite mPointSize pixels wide. GL_COORD_REPLACE_OES
     * spreads texture coordinates across each sprite, so the whole bound texture appears on every
     * point; sprites are switched off again after drawing.
     */
    public void drawPoints(GL11 gl0) {
	    gl0.glEnable(GL11.GL_POINT_SPRITE_OES);
	    gl0.glTexEnvx(GL11.GL_POINT_SPRITE_OES, GL11.GL_COORD_REPLACE_OES, GL11.GL_TRUE);
	    gl0.glPointSize(mPointSize);
	    // GL_VERTEX_ARRAY is never enabled in this class, so the caller must have it enabled
	    // before draws.
	    gl0.glVertexPointer(2, GL10.GL_FLOAT, 0, mVerticesBuffer);
	    gl0.glDrawArrays(GL10.GL_POINTS, 0, mVertices.length/2);
	    gl0.glDisable(GL11.GL_POINT_SPRITE_OES);
    }
    
    /**
     * Draws triangle quads with 2 floats per vertex; the texture, colour and normal arrays are
     * switched on only for this draw, according to the object's flags.
     */
    public void drawTriangles(GL11 gl0) {
        gl0.glVertexPointer(2, GL10.GL_FLOAT, 0, mVerticesBuffer);
        if (mbTexCoordsOn) {
        	gl0.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    	    gl0.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordsBuffer);
        }
        if (mbColorsOn) {
	        gl0.glEnableClientState(GL10.GL_COLOR_ARRAY);
	        gl0.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
        }
        if (mbNormalsOn) {
        	gl0.glEnableClientState(GL10.GL_NORMAL_ARRAY);
        	gl0.glNormalPointer(GL10.GL_FLOAT, 0, mSurfaceNormalsBuffer);
        }
        // mVertices.length/2 vertices, 6 per quad: 3 quads are 36 floats and draw 18 vertices.
        gl0.glDrawArrays(GL10.GL_TRIANGLES, 0, mVertices.length/2);
        // The optional client states are switched off again, so the next object starts with only
        // the arrays it turns on itself.
        if (mbNormalsOn) {
        	gl0.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        }
        if (mbColorsOn) {
        	gl0.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }
        if (mbTexCoordsOn) {
        	gl0.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
    }
    
    /**
     * Same steps as drawTriangles but with 3 floats per vertex, matching addTriangleQuadCube.
     */
    public void drawTriangleQuadCube(GL11 gl0) {
        gl0.glVertexPointer(3, GL10.GL_FLOAT, 0, mVerticesBuffer);
        if (mbTexCoordsOn) {
        	gl0.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    	    gl0.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordsBuffer);
        }
        if (mbColorsOn) {
	        gl0.glEnableClientState(GL10.GL_COLOR_ARRAY);
	        gl0.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
        }
        if (mbNormalsOn) {
        	gl0.glEnableClientState(GL10.GL_NORMAL_ARRAY);
        	gl0.glNormalPointer(GL10.GL_FLOAT, 0, mSurfaceNormalsBuffer);
        }
        // 108 floats per box give 36 vertices, 12 triangles.
        gl0.glDrawArrays(GL10.GL_TRIANGLES, 0, mVertices.length/3);
        if (mbNormalsOn) {
        	gl0.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        }
        if (mbColorsOn) {
        	gl0.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }
        if (mbTexCoordsOn) {
        	gl0.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
    }
	
    /**
     * Uses 4 floats per vertex, x, y, z and w, matching the tile layout from addTriangleQuadGrid.
     */
    public void drawTriangleGridQuad(GL11 gl0) {
        gl0.glVertexPointer(4, GL10.GL_FLOAT, 0, mVerticesBuffer);
        if (mbTexCoordsOn) {
        	gl0.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    	    gl0.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordsBuffer);
        }
        if (mbColorsOn) {
	        gl0.glEnableClientState(GL10.GL_COLOR_ARRAY);
	        gl0.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
        }
        if (mbNormalsOn) {
        	gl0.glEnableClientState(GL10.GL_NORMAL_ARRAY);
        	gl0.glNormalPointer(GL10.GL_FLOAT, 0, mSurfaceNormalsBuffer);
        }
        // 24 floats per tile give 6 vertices per tile.
        gl0.glDrawArrays(GL10.GL_TRIANGLES, 0, mVertices.length/4);
        if (mbNormalsOn) {
        	gl0.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        }
        if (mbColorsOn) {
        	gl0.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }
        if (mbTexCoordsOn) {
        	gl0.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
    }
    
    /**
     * Draws 2-float vertices as independent triangles, with the same steps as drawTriangles.
     */
    public void drawObj(GL11 gl0) {
        gl0.glVertexPointer(2, GL10.GL_FLOAT, 0, mVerticesBuffer);
        if (mbTexCoordsOn) {
        	gl0.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    	    gl0.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordsBuffer);
        }
        if (mbColorsOn) {
	        gl0.glEnableClientState(GL10.GL_COLOR_ARRAY);
	        gl0.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
        }
        if (mbNormalsOn) {
        	gl0.glEnableClientState(GL10.GL_NORMAL_ARRAY);
        	gl0.glNormalPointer(GL10.GL_FLOAT, 0, mSurfaceNormalsBuffer);
        }
        gl0.glDrawArrays(GL10.GL_TRIANGLES, 0, mVertices.length/2);
       
        if (mbNormalsOn) {
        	gl0.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        }
        if (mbColorsOn) {
        	gl0.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }
        if (mbTexCoordsOn) {
        	gl0.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
    }
    
    /**
     * Draws 2-float vertices as one triangle strip, each vertex after the second forming a
     * triangle with the two before it.
     */
    public void drawTriangleStrips(GL11 gl0) {
        gl0.glVertexPointer(2, GL10.GL_FLOAT, 0, mVerticesBuffer);
        if (mbTexCoordsOn) {
        	gl0.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    	    gl0.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoordsBuffer);
        }
        if (mbColorsOn) {
	        gl0.glEnableClientState(GL10.GL_COLOR_ARRAY);
	        gl0.glColorPointer(4, GL10.GL_FLOAT, 0, mColorBuffer);
        }
        if (mbNormalsOn) {
        	gl0.glEnableClientState(GL10.GL_NORMAL_ARRAY);
        	gl0.glNormalPointer(GL10.GL_FLOAT, 0, mSurfaceNormalsBuffer);
        }
        gl0.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, mVertices.length/2);
       
        if (mbNormalsOn) {
        	gl0.glDisableClientState(GL10.GL_NORMAL_ARRAY);
        }
        if (mbColorsOn) {
        	gl0.glDisableClientState(GL10.GL_COLOR_ARRAY);
        }
        if (mbTexCoordsOn) {
        	gl0.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        }
    }

	public EType getType() {
		return mType;
	}
    
    /**
     * Only z_angle is used: it is added to the quad's stored angle in slot index/12, which changes
     * how far each later rotateTriangleQuad call turns the quad. No vertex moves and no dirty flag
     * is set here.
     */
    public void addRotation(int index, float x_angle, float y_angle, float z_angle) {
    	mbRotationOn = true;
    	mRotations[index/12] = mRotations[index/12] + z_angle;
    }
    
    /**
     * Copies arr into a new direct buffer, 4 bytes per float, positioned at 0 and ready for a GL
     * pointer call; GL reads a direct buffer's memory outside the Java heap.
     */
    public static FloatBuffer makeFloatBuffer(float[] arr) {
    	ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4); // float has 4 bytes
        // Native order, so GL reads the floats in the device's own byte order.
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        fb.position(0);
        return fb;
    }



}
