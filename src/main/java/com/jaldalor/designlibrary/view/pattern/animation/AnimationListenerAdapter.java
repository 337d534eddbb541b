/*
 * Empty implementation of every AnimationListener callback, so subclasses override only the events
 * they need.
 */
package com.jaldalor.designlibrary.view.pattern.animation;

public class AnimationListenerAdapter implements AnimationListener
{
	@Override
	public void onAnimationUpdate(FloatAnimation animation)
	{
	}

	@Override
	public void onAnimationEnd(FloatAnimation animation)
	{
	}

	@Override
	public void onAnimationStart(FloatAnimation animation)
	{
	}
}
