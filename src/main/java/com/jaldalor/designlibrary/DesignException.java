/*
 * Defines an unchecked exception that carries only a message string.
 */
package com.jaldalor.designlibrary;

public class DesignException extends RuntimeException {
    public DesignException(final String message) {
        super(message);
    }
}
