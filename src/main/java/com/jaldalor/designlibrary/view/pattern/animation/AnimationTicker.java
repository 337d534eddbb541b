/*
 * Advances a FloatAnimation one step each time it runs, reposting itself on the animation's
 * handler until the duration has passed.
 */
package com.jaldalor.designlibrary.view.pattern.animation;

import android.os.Handler;

class AnimationTicker implements Runnable
{
	AnimationTicker(final FloatAnimation animation)
	{
		this.animation = animation;
	}

	@Override
	public void run()
	{
		final Handler handler = this.animation.handler;

		// A null handler means the animation has already ended, so a pending tick stops here.
		if (handler != null)
		{
			final long elapsedTime = System.currentTimeMillis() - this.animation.startTime;

			// Past the duration the value snaps exactly to endValue; the handler is cleared first
			// so start() can run the animation again.
			if (elapsedTime > this.animation.duration)
			{
				this.animation.handler = null;

				this.animation.value = this.animation.endValue;
				this.animation.notifyUpdate();

				this.animation.notifyEnd();
			}
			else
			{
				// Fraction of the duration elapsed, e.g. 50 of 200 gives 0.25 and value = start +
				// 0.25 * (end - start); a zero duration uses 1.
				final float coefficient = this.animation.duration > 0 ? elapsedTime
					/ (float) this.animation.duration : 1.0f;

				final float difference = this.animation.endValue - this.animation.startValue;

				this.animation.value = this.animation.startValue + coefficient * difference;

				this.animation.notifyUpdate();

				// Reposts with a 1 ms delay, so updates come as often as the handler's looper
				// allows.
				handler.postDelayed(this, 1L);
			}
		}
	}

	final FloatAnimation animation;
}
