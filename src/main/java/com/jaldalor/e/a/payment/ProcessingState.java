/*
 * Three processing stages reported to a StatusListener.
 */
package com.jaldalor.e.a.payment;

public enum ProcessingState
{
    PREPARING,
    CONNECTING,
    PROCESSING
}
