/*
 * Drives a dot's scale from a FloatAnimation: every update stores the animation's current value as
 * the dot's scale and redraws the view, and the end event runs an optional follow-up runnable.
 */
package com.jaldalor.designlibrary.view.pattern;

import com.jaldalor.designlibrary.view.pattern.animation.FloatAnimation;
import com.jaldalor.designlibrary.view.pattern.animation.AnimationListenerAdapter;

class ValueEndListener extends AnimationListenerAdapter
{
	final PatternView view;
	final Dot dot;

	final Runnable r;

	ValueEndListener(final PatternView view, final Dot dot, final Runnable r)
	{
		this.view = view;

		this.dot = dot;

		this.r = r;
	}

	@Override
	public void onAnimationUpdate(final FloatAnimation animation)
	{
		this.dot.scale = animation.getValue();

		this.view.invalidate();
	}

	@Override
	public void onAnimationEnd(final FloatAnimation animation)
	{
		// A null runnable means the animation's end does nothing beyond the final update.
		if (this.r != null)
		{
			this.r.run();
		}
	}
}
