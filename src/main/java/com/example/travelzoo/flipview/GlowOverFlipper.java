/*
 * Turns over-flip pulls into two platform EdgeEffect glows, one per end. It draws whichever glow
 * is still animating over the FlipView, rotating the canvas so each glow lands on its edge in
 * either orientation.
 */
package com.example.travelzoo.flipview;

import android.graphics.Canvas;
import android.widget.EdgeEffect;

/**
 * Over-flip shown as the platform's edge glow at the end being pulled past.
 */
public class GlowOverFlipper implements OverFlipper {
	private final FlipView flipView;
	private final EdgeEffect startEdge;
	private final EdgeEffect endEdge;
	private float totalOverFlip;

	public GlowOverFlipper(FlipView flipView) {
		this.flipView = flipView;
		startEdge = new EdgeEffect(flipView.getContext());
		endEdge = new EdgeEffect(flipView.getContext());
	}

	@Override
	public float calculate(float delt, float currentOverFlip, float viewSize) {
		// The sign of the running total picks the edge: positive means pulling past the first
		// page, so the start glow. The pull is the step as a fraction of the page size.
		float overFlip = currentOverFlip + delt;
		(overFlip > 0 ? startEdge : endEdge).onPull(Math.abs(delt) / viewSize);
		totalOverFlip = overFlip;
		return overFlip;
	}

	@Override
	public float getTotalOverFlip() {
		return totalOverFlip;
	}

	@Override
	public boolean draw(Canvas canvas) {
		int w = flipView.getWidth();
		int h = flipView.getHeight();
		boolean more = false;
		if (!startEdge.isFinished()) {
			int saved = canvas.save();
			if (!flipView.isVertical()) {
				// Rotating by -90 and shifting by -h puts the glow's top edge on the view's left
				// side.
				canvas.rotate(-90);
				canvas.translate(-h, 0);
			}
			// The size is given in the rotated frame, so width and height swap when the view is
			// horizontal.
			startEdge.setSize(flipView.isVertical() ? w : h, flipView.isVertical() ? h : w);
			more |= startEdge.draw(canvas);
			canvas.restoreToCount(saved);
		}
		if (!endEdge.isFinished()) {
			int saved = canvas.save();
			// Turns the canvas so the glow's top edge lands on the bottom edge when vertical, or
			// on the right edge when horizontal.
			canvas.rotate(flipView.isVertical() ? 180 : 90);
			canvas.translate(flipView.isVertical() ? -w : 0, flipView.isVertical() ? -h : -w);
			endEdge.setSize(flipView.isVertical() ? w : h, flipView.isVertical() ? h : w);
			more |= endEdge.draw(canvas);
			canvas.restoreToCount(saved);
		}
		// True while either glow still animates, which makes FlipView.dispatchDraw invalidate
		// again.
		return more;
	}

	@Override
	public void overFlipEnded() {
		// Releases both glows, since either one may still be showing.
		startEdge.onRelease();
		endEdge.onRelease();
		totalOverFlip = 0;
	}
}
