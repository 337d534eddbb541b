/*
 * Animates a float from a start to an end value over a duration, with AnimationTicker stepping it
 * through an Android Handler. Listeners receive a start event, an update per step with getValue()
 * holding the current value, and an end event. start() creates the Handler with its no-argument
 * constructor, so it must be called on a thread that has a Looper.
 */
package com.jaldalor.designlibrary.view.pattern.animation;

import android.os.Handler;

import java.util.List;

public class FloatAnimation
{
	public FloatAnimation(final float startValue, final float endValue, final long duration)
	{

		this.startValue = startValue;

		this.endValue = endValue;

		this.duration = duration;

		this.value = startValue;
	}

	public float getValue()
	{
		return this.value;
	}

	public void addListener(final AnimationListener listener)
	{
		if (this.listeners == null)
		{
			this.listeners = Lists.newList();
		}

		this.listeners.add(listener);
	}

	public void start()
	{
		// A non-null handler means a run is in progress, so repeated start() calls are ignored
		// until the ticker clears it.
		if (this.handler == null)
		{
			notifyStart();

			this.startTime = System.currentTimeMillis();

			this.handler = new Handler();

			final AnimationTicker ticker = new AnimationTicker(this);

			this.handler.post(ticker);
		}
	}

	protected void notifyStart()
	{
		if (this.listeners != null)
		{
			for (final AnimationListener listener : this.listeners)
			{
				listener.onAnimationStart(this);
			}
		}
	}

	protected void notifyUpdate()
	{
		if (this.listeners != null)
		{
			for (final AnimationListener listener : this.listeners)
			{
				listener.onAnimationUpdate(this);
			}
		}
	}

	protected void notifyEnd()
	{
		if (this.listeners != null)
		{
			for (final AnimationListener listener : this.listeners)
			{
				listener.onAnimationEnd(this);
			}
		}
	}

	/**
	 * Created lazily by the first addListener; null means no listeners, which each notify method
	 * checks.
	 */
	private List<AnimationListener> listeners;

	/**
	 * Shared with AnimationTicker, which sets it to null when the animation finishes.
	 */
	Handler handler;
	long startTime;
	final float startValue;
	final float endValue;

	final long duration;

	/**
	 * Starts at startValue and is rewritten by AnimationTicker on each tick.
	 */
	float value;
}
