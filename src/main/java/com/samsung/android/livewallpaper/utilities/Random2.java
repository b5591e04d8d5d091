package com.samsung.android.livewallpaper.utilities;

import java.util.Random;

/**
 * The shared random source. Both ranged methods give a uniform value from min up to max, max left
 * out, worked out as min + a random fraction * (max - min).
 */
public class Random2 {
	private Random mRandom = new Random();

	public int nextInt(int min, int max) {
		return min + (int) (mRandom.nextDouble() * (max - min));
	}

	public float nextFloat(float min, float max) {
		return min + mRandom.nextFloat() * (max - min);
	}
}
