/*
 * Copies each animated Float value of a ValueAnimator into the dot's scale, then invalidates the
 * view so the new scale is drawn.
 */
package com.jaldalor.designlibrary.view.pattern;

import android.animation.ValueAnimator;

class RadiusUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
	final PatternView view;
	final Dot dot;

	RadiusUpdateListener(final PatternView view, final Dot dot)
	{
		this.view = view;

		this.dot = dot;
	}

	@Override
	public void onAnimationUpdate(final ValueAnimator animation)
	{
		this.dot.scale = ((Float)animation.getAnimatedValue()).floatValue();

		this.view.invalidate();
	}
}
