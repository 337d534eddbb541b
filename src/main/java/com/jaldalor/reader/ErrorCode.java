/*
 * Failure categories carried by SecureElementException; each constant's numeric code equals its
 * declaration position, 0 to 7.
 */
package com.jaldalor.reader;

public enum ErrorCode {
    CONNECTION_NOT_OPENED_BEFORE(0),
    CONNECTION_FAILED_TO_OPEN(1),
    CONNECTION_FAILED_TO_CLOSE(2),
    EXCHANGE_COMMAND_FAILED(3),
    CARDLET_NOT_FOUND(4),
    CARDLET_SECURITY(5),
    CARDLET_GENERAL_EXCEPTION(6),
    UNRECOGNIZED_STATUS_CODE(7);

    public final int code;

    ErrorCode(int code) {
        this.code = code;
    }
}
