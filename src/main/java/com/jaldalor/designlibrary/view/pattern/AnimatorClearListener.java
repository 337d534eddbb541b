/*
 * Clears a dot's animator reference when that animation ends, so the dot no longer points at a
 * finished animator.
 */
package com.jaldalor.designlibrary.view.pattern;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimatorClearListener extends AnimatorListenerAdapter
{
	final PatternView view;

	final Dot dot;

	AnimatorClearListener(final PatternView view, final Dot dot)
	{
		this.view = view;

		this.dot = dot;
	}

	@Override
	public void onAnimationEnd(final Animator animation)
	{
		this.dot.animator = null;
	}
}
