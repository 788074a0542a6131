/*
 * Builds float PropertyValuesHolder objects for the View properties rotation, translationX,
 * translationY, scaleX and scaleY, so callers can combine several into one animator without
 * spelling out the property strings.
 */
package com.valrara.popxo.helper;

import android.animation.PropertyValuesHolder;

/**
 * Helper methods for {@link PropertyValuesHolder}s
 */
public class AnimatorUtils {
    /**
     * These strings must match View setter names, because the animation framework resolves each
     * one to a setter such as setRotation.
     */
    public static final String ROTATION = "rotation";
    public static final String TRANSLATION_X = "translationX";
    public static final String TRANSLATION_Y = "translationY";
    public static final String SCALE_X = "scaleX";
    public static final String SCALE_Y = "scaleY";

    // Cannot instantiate this class
    private AnimatorUtils() {}

    /**
     * The values are passed straight through, so two or more become keyframes spread evenly over
     * the duration.
     */
    public static PropertyValuesHolder rotation(float... values) {
        return PropertyValuesHolder.ofFloat(ROTATION, values);
    }

    public static PropertyValuesHolder translationX(float... values) {
        return PropertyValuesHolder.ofFloat(TRANSLATION_X, values);
    }

    public static PropertyValuesHolder translationY(float... values) {
        return PropertyValuesHolder.ofFloat(TRANSLATION_Y, values);
    }

    public static PropertyValuesHolder scaleX(float... values) {
        return PropertyValuesHolder.ofFloat(SCALE_X, values);
    }

    public static PropertyValuesHolder scaleY(float... values) {
        return PropertyValuesHolder.ofFloat(SCALE_Y, values);
    }
}
