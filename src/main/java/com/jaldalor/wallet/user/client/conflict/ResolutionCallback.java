/*
 * Reports how a resolution dialog ended: applied, cancelled, or failed while updating the store.
 */
package com.jaldalor.wallet.user.client.conflict;

public interface ResolutionCallback {

    void onResolved();

    void onCancelled();

    void onFailed();
}
