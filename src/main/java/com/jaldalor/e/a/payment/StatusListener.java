/*
 * Callback interface through which a ProcessingState change is reported.
 */
package com.jaldalor.e.a.payment;

public interface StatusListener
{
    void onProcessingStateChanged(ProcessingState processingState);
}
