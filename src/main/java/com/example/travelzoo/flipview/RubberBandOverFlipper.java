/*
 * Works out the rubber-band offset. calculate damps each outward finger step by how far the page
 * already is from rest, then clamps the total. Nothing is drawn, because FlipView moves the page
 * itself in this mode.
 */
package com.example.travelzoo.flipview;

import android.graphics.Canvas;

/**
 * Over-flip as a rubber band: the page follows the finger past the end, more stiffly the farther
 * it goes, never past a third of the page, and springs back when let go.
 */
public class RubberBandOverFlipper implements OverFlipper {
	private static final float MAX_FRACTION = 1f / 3;
	private float totalOverFlip;

	@Override
	public float calculate(float delt, float currentOverFlip, float viewSize) {
		float max = viewSize * MAX_FRACTION;
		// stiffer only while pulling farther out; letting back is free
		float stiffness = Math.signum(delt) == Math.signum(currentOverFlip)
				? 1 - Math.min(1, Math.abs(currentOverFlip) / max) : 1;
		// On a 900 px page max is 300. At 150 px out, a further 20 px pull adds only 10; at 300 px
		// the stiffness is 0.
		float overFlip = currentOverFlip + delt * stiffness;
		overFlip = Math.max(-max, Math.min(max, overFlip));
		totalOverFlip = overFlip;
		return overFlip;
	}

	@Override
	public float getTotalOverFlip() {
		return totalOverFlip;
	}

	@Override
	public boolean draw(Canvas canvas) {
		return false;
	}

	@Override
	public void overFlipEnded() {
		totalOverFlip = 0;
	}
}
