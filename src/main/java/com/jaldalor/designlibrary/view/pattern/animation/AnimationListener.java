/*
 * Callbacks a FloatAnimation sends at start, on each value step, and at end.
 */
package com.jaldalor.designlibrary.view.pattern.animation;

public interface AnimationListener
{
	void onAnimationUpdate(FloatAnimation animation);

	void onAnimationEnd(FloatAnimation animation);

	void onAnimationStart(FloatAnimation animation);
}
