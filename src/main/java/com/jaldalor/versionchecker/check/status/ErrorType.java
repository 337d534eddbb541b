/*
 * Lists the failure reasons a version check reports to its view.
 */
package com.jaldalor.versionchecker.check.status;

public enum ErrorType {
    INVALID_APPLICATION_TOKEN,
    COMMUNICATION_ERROR,
    NO_NETWORK
}
