/*
 * Runnable that starts a scale animation on one dot, passing the view's startDotScale, endDotScale
 * and interpolator with a duration of 192L and no end action.
 */
package com.jaldalor.designlibrary.view.pattern;

class DotAnimationStarter implements Runnable
{
	final PatternView view;
	final Dot dot;

	DotAnimationStarter(final PatternView view, final Dot dot)
	{
		this.view = view;

		this.dot = dot;
	}

	@Override
	public void run()
	{
		this.view.startScaleAnimation(this.view.startDotScale, this.view.endDotScale, 192L,
			this.view.interpolator, this.dot, null);
	}
}
