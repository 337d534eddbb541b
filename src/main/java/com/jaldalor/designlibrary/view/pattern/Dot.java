/*
 * Holds one pattern dot's drawing state: start and end scale, start offset, x/y offsets, current
 * scale and any running animator.
 */
package com.jaldalor.designlibrary.view.pattern;

import android.animation.ValueAnimator;

public class Dot {
    public float startScale = 1.0F;
    public float startOffset = 0.0F;
    public float endScale = 1.0F;

    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number.
     */
    public float offsetX = Float.MIN_VALUE;
    public float offsetY = Float.MIN_VALUE;

    public float scale;
    public ValueAnimator animator;
}
