/*
 * Checks GLImageObject through its public arrays and a RecordingGL. One test checks the triangles
 * and texture coordinates that addTightlyBoundImage builds from a bitmap's opaque pixels. The
 * other checks that draws leaves the texture coordinate client state as it found it.
 */
package com.samsung.android.livewallpaper.opengl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.microedition.khronos.egl.RecordingGL;
import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class GLImageObjectTest {

	@Test
	public void aTightlyBoundImageJoinsEachEdgePointAndTheNextToTheLast() {
		// Only two pixels are set, both opaque white; a new ARGB_8888 bitmap is otherwise
		// transparent.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.setPixel(1, 0, Color.WHITE);
		bitmap.setPixel(3, 2, Color.WHITE);
		GLImageObject object = new GLImageObject(GLImageObject.EType.kEnumTriangle, -1, true, 1, true, false, false);
		object.addTightlyBoundImage(bitmap);
		// the edge is (1,0) (1,0) (3,2) (3,2): three triangles of x, y, z, and room for a fourth
		assertArrayEquals(new float[] { 1, 0, 0, 1, 0, 0, 3, 2, 0, 1, 0, 0, 3, 2, 0, 3, 2, 0, 3, 2, 0, 3, 2, 0, 3, 2, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0 }, object.mVertices, 0);
		assertArrayEquals(new float[] { 0, 1, 0, 0, 1, 1, 0, 0, 1, 0, 1, 1 }, object.mTexcoords, 0);
	}

	@Test
	public void aDrawLeavesTheTextureCoordinateArrayAsItFoundIt() {
		RecordingGL recorder = new RecordingGL();
		for (boolean texCoordsOn : new boolean[] { true, false }) {
			GLImageObject object = new GLImageObject(GLImageObject.EType.kEnumTriangle, 1, true, 1, texCoordsOn, false, false);
			object.addTriangleQuad(16, 16, 1, 1);
			object.updateFloatBuffers();
			object.draws(recorder.gl, 0);
		}
		int enabled = 0;
		// Each enable of GL_TEXTURE_COORD_ARRAY counts +1 and any other one-argument call naming
		// it counts -1, so 0 over both objects means every enable was matched, whether the object
		// uses texture coordinates or not.
		for (RecordingGL.Call call : recorder.thisFrame())
			if (call.args.size() == 1 && call.args.get(0).equals(GL10.GL_TEXTURE_COORD_ARRAY))
				enabled += call.name.equals("glEnableClientState") ? 1 : -1;
		assertEquals(0, enabled);
	}
}
