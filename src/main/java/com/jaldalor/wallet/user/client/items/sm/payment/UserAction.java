package com.jaldalor.wallet.user.client.items.sm.payment;

/**
 * Passed to onPinRequired to pick the PIN flow. CardEventRunnable always passes the default
 * action.
 */
public enum UserAction {

    /** Perform regular user action */
    USER_ACTION_DEFAULT,

    /** Perform set new pin operation on card */
    USER_ACTION_SET_NEW_PIN,

    /** Perform confirm new pin operation on card */
    USER_ACTION_CONFIRM_NEW_PIN,
}
