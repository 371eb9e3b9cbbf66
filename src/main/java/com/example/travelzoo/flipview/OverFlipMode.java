/*
 * Choices that OverFlipperFactory maps to a concrete OverFlipper implementation.
 */
package com.example.travelzoo.flipview;

public enum OverFlipMode {
    GLOW,
    RUBBER_BAND
}
