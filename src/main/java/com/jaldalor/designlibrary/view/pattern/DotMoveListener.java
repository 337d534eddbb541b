/*
 * Moves a dot in a straight line while a ValueAnimator runs: each update reads the animated
 * fraction, writes interpolated x and y offsets into the dot, then invalidates the view so it is
 * redrawn.
 */
package com.jaldalor.designlibrary.view.pattern;

import android.animation.ValueAnimator;

class DotMoveListener implements ValueAnimator.AnimatorUpdateListener
{
	final PatternView view;

	final Dot dot;
	final float startOffsetX;
	final float endOffsetX;
	final float startOffsetY;
	final float endOffsetY;

	DotMoveListener(final PatternView view, final Dot dot, final float startOffsetX,
		final float endOffsetX, final float startOffsetY, final float endOffsetY)
	{
		this.view = view;

		this.dot = dot;
		this.startOffsetX = startOffsetX;
		this.endOffsetX = endOffsetX;
		this.startOffsetY = startOffsetY;
		this.endOffsetY = endOffsetY;
	}

	@Override
	public void onAnimationUpdate(final ValueAnimator animation)
	{
		// The animator must produce Float values; any other type throws ClassCastException.
		final float coefficient = ((Float)animation.getAnimatedValue()).floatValue();

		// Linear interpolation: coefficient 0 gives the start offset and 1 the end, e.g. start 10,
		// end 30, coefficient 0.25 gives 15.
		this.dot.offsetX = (this.startOffsetX * (1 - coefficient) + this.endOffsetX * coefficient);
		this.dot.offsetY = (this.startOffsetY * (1 - coefficient) + this.endOffsetY * coefficient);

		this.view.invalidate();
	}
}
