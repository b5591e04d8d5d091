/*
 * Checks that CollisionManager places a new box clear of the listed ones, and what it counts as
 * overlap.
 */
package com.samsung.android.livewallpaper.parallaxwallpaper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollisionManagerTest {
	CollisionManager mCollisions = new CollisionManager();

	@Test
	public void aNewPlaceSlidesRightPastTheBoxesAlreadyListed() {
		mCollisions.addToNonCollidingList(new RectF(0, 0, 100, 50));
		// the random spot, from 0 up to 50, always lands on the listed box
		RectF tree = new RectF(0, 10, 30, 40);
		// The asserts allow any x from 100 (the listed box's right edge) up to 130 (that edge plus
		// the tree's width), and require the tree's rect to be moved to x.
		int x = mCollisions.getNonCollidingPosition(0, 50, tree);
		assertTrue(x >= 100 && x < 130);
		assertTrue(tree.left == x);
		// the new place is listed too
		assertTrue(mCollisions.collides(new RectF(x, 10, x + 1, 11)));
	}

	@Test
	public void anOverlappingBoxIsRefusedAndASharedEdgeIsNoOverlap() {
		mCollisions.addToNonCollidingList(new RectF(0, 0, 10, 10));
		mCollisions.addToNonCollidingList(new RectF(5, 0, 20, 10));
		// The second box overlaps the first, so it was refused and never listed; that is why a box
		// lying inside it reports no collision.
		assertFalse(mCollisions.collides(new RectF(15, 0, 20, 10)));
		assertFalse(mCollisions.collides(new RectF(10, 0, 20, 10)));
		assertTrue(mCollisions.collides(new RectF(9, 0, 20, 10)));
	}
}
