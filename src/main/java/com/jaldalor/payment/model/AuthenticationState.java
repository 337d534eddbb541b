/*
 * Two states: not authenticated, or authenticated.
 */
package com.jaldalor.payment.model;

public enum AuthenticationState {
    NOT_AUTHENTICATED,
    AUTHENTICATED
}
