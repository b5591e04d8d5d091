package com.samsung.android.livewallpaper.parallaxwallpaper;

import android.graphics.RectF;
import android.util.Log;

import java.util.Vector;

// This class will control whether or not something collides in the world
public class CollisionManager {

	/**
	 * Tag for log messages from this class.
	 */
	private static final String TAG = "CollisionManager";
	private Vector<RectF> mvCurrentNonCollidingBBoxes;
	
	public CollisionManager () {
		mvCurrentNonCollidingBBoxes = new Vector<RectF>();
	}
	
	// check to see if a RectF collides with anything in the list
	public boolean collides (RectF aBBox) {
        // An empty list never collides. Android's RectF.intersects ignores shared edges, so boxes
        // that only touch do not count as overlapping.
        for (int i = 0; i < mvCurrentNonCollidingBBoxes.size(); i++) {
        	RectF currentRect = mvCurrentNonCollidingBBoxes.get(i);
        	if (RectF.intersects(aBBox, currentRect)) 
        		return true;
        }
		return false;
	}
	
	// find the next open space to put the aBBox into that doesn't collide with anything in the list
	// we assume that there is always room to give aBBox a space.
	private RectF findNextOpenSpace (RectF aBBox) {
		for (int i = 0; i < mvCurrentNonCollidingBBoxes.size(); i++) {
        	RectF currentRect = mvCurrentNonCollidingBBoxes.get(i);
        	// On an overlap the box slides right by its own width. Setting i to -1 restarts the
        	// scan at 0, because the new spot may hit a box already passed. For example, a 50-wide
        	// box at left 100 moves to left 150.
        	if (currentRect.intersects(aBBox.left, aBBox.top, aBBox.right, aBBox.bottom)) {
        		aBBox.offset(aBBox.width(), 0);
        		i = -1;
        	}
		}
		// This is the same RectF passed in, now moved.
		return aBBox;
	}
	
	public void addToNonCollidingList (RectF aBBox) {
		// add it to the list in the first available position
		if (!collides(aBBox)) {
			// The caller's RectF is kept as it is, so moving it later also moves the stored box.
			mvCurrentNonCollidingBBoxes.add(aBBox);
		} else {
			Log.e(TAG, "can't add a bbox that collides with a bbox already in the map");
		}

	}
	
	public void clearNonCollidingList () {
		mvCurrentNonCollidingBBoxes.clear();
	}
	
	// assume that there is always an empty spot in the list to drop a non colliding bbox in
	public int getNonCollidingPosition(int minX, int maxX, RectF aBBox) {
		// ask the collision manager where we can place a bounding box
		int randomLocation = Globals.mRandomObj.nextInt(minX, maxX);
		// Only x is randomized; top is kept.
		aBBox.offsetTo(randomLocation, aBBox.top);
		RectF foundSpace = findNextOpenSpace(aBBox);
		// Stored without a collision check, since findNextOpenSpace already cleared it.
		mvCurrentNonCollidingBBoxes.add(foundSpace);
		// The cast truncates a fractional left edge toward zero.
		return (int)foundSpace.left;
	}
}
