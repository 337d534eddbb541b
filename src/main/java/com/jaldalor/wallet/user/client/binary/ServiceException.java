/*
 * Base IOException for service failures. ServiceClient.execute maps it to ErrorType.SERVER_ERROR
 * unless a subtype is matched first.
 */
package com.jaldalor.wallet.user.client.binary;

import java.io.IOException;

public class ServiceException extends IOException {
    public ServiceException() {
    }

    public ServiceException(String message) {
        super(message);
    }
}
