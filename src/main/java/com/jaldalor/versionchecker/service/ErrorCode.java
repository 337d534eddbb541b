package com.jaldalor.versionchecker.service;

/**
 * Error codes of the version check.
 */
public enum ErrorCode {

    /**
     * The specified access token is invalid.
     */
    INVALID_APPLICATION_TOKEN;
}
