package com.jaldalor.wallet.user.client.binary;

import android.content.Context;

import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.EmptyRecord;

public final class CodecFactory {
	
	/**
	 * The context is only checked for null. Every call returns a new EmptyRecord.
	 */
	public static EmptyRecord create(final Context context)
	{
		return CodecFactory.createChecked(context);
	}

    private static EmptyRecord createChecked(final Context context)
    {
        if (context == null)
            throw new NullPointerException("context");

        return new EmptyRecord();
    }
}
