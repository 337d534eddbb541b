/*
 * Unchecked exception for a configuration that cannot be read, optionally wrapping its cause.
 */
package com.jaldalor.versionchecker.config;

public class ConfigurationException extends RuntimeException {

    public ConfigurationException(String message) {
        super(message);
    }

    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
