/*
 * Interface returned by OverFlipperFactory; implementations compute over-flip values, draw on a
 * Canvas and end the effect.
 */
package com.example.travelzoo.flipview;

import android.graphics.Canvas;

public interface OverFlipper {
    float calculate(float delt, float currentOverFlip, float viewSize);
    float getTotalOverFlip();
    boolean draw(Canvas canvas);
    void overFlipEnded();
}
