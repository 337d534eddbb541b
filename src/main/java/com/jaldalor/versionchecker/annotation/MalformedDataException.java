/*
 * Signals bytes that cannot be decoded, such as a truncated stream or a wrong type code.
 */
package com.jaldalor.versionchecker.annotation;

public final class MalformedDataException extends ProtocolException
{

	public MalformedDataException()
        {
        }

        public MalformedDataException(String message)
        {
        	super(message);
        }

}
