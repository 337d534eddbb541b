/*
 * A ServiceException subtype that ServiceClient.execute maps to ErrorType.GENERAL instead of
 * SERVER_ERROR.
 */
package com.jaldalor.wallet.user.client.binary;

public final class SerializationException extends ServiceException {
    public SerializationException() {
    }

    public SerializationException(String message) {
        super(message);
    }
}
