/*
 * Card scheme values: VISA, MASTERCARD, or OTHER.
 */
package com.jaldalor.payment.model;

public enum CardScheme {
    VISA,
    MASTERCARD,
    OTHER
}
