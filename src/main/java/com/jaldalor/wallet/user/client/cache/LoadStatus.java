package com.jaldalor.wallet.user.client.cache;

/**
 * The stage of an {@link AsyncTaskBase}: not started, working, or done (finished or cancelled).
 */
public enum LoadStatus
{
	PENDING,
	RUNNING,
	FINISHED
}
