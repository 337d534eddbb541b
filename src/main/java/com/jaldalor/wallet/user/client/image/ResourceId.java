package com.jaldalor.wallet.user.client.image;

import java.io.Serializable;

/**
 * Array resource identifier.
 * Used to identify Array resources that are loaded
 * and cached.
 */
public abstract class ResourceId implements Serializable
{
	@Override
	public int hashCode()
	{
		// Every id shares this base value, and subclasses build their own hash on top of it.
		return 7;
	}
}
