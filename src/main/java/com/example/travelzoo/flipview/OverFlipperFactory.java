/*
 * Maps an OverFlipMode to its OverFlipper: GLOW gets a GlowOverFlipper bound to the FlipView,
 * RUBBER_BAND a RubberBandOverFlipper; a null mode throws at the switch.
 */
package com.example.travelzoo.flipview;

public class OverFlipperFactory {
    static OverFlipper create(FlipView flipView, OverFlipMode mode) {
        OverFlipper overFlipper = null;

        switch (mode) {
            case GLOW:
                overFlipper = new GlowOverFlipper(flipView);
                break;
            case RUBBER_BAND:
                overFlipper = new RubberBandOverFlipper();
                break;
        }

        return overFlipper;
    }
}
