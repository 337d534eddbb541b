package com.jaldalor.wallet.user.client.binary;

import android.content.Context;

import com.jaldalor.wallet.user.client.binary.protocol.codec.stream.impl.Codec;

public final class CodecFactory {
	
	/**
	 * The context is only checked for null. Every call returns a new Codec.
	 */
	public static Codec create(final Context context)
	{
		return CodecFactory.createChecked(context);
	}

    private static Codec createChecked(final Context context)
    {
        if (context == null)
            throw new NullPointerException("context");

        return new Codec();
    }
}
