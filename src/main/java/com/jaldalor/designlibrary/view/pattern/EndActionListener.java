/*
 * Runs an optional callback when an Animator ends; because a null callback is checked and skipped,
 * callers may pass null.
 */
package com.jaldalor.designlibrary.view.pattern;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EndActionListener extends AnimatorListenerAdapter
{
	final PatternView view;

	final Runnable endAction;

	EndActionListener(final PatternView view, final Runnable endAction)
	{
		this.view = view;

		this.endAction = endAction;
	}

	@Override
	public void onAnimationEnd(final Animator animation)
	{
		if (this.endAction != null)
		{
			this.endAction.run();
		}
	}
}
