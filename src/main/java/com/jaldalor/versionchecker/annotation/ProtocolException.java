/*
 * Base IOException for wire-format failures; MalformedDataException and ServiceFaultException
 * extend it.
 */
package com.jaldalor.versionchecker.annotation;

import java.io.IOException;

public class ProtocolException extends IOException {

	public ProtocolException()
        {
        }

        public ProtocolException(String message)
        {
        	super(message);
        }
}
