/*
 * Forwards the wallet reset dialog's outcome to the verifier's callback. A completed reset is
 * reported as onReset, while cancel and retry both report onFailed.
 */
package com.jaldalor.wallet.user.client.reset;

class PatternResetAdapter implements PatternResetListener
{
    final PatternVerifier owner;

    PatternResetAdapter(PatternVerifier owner)
    {
        this.owner = owner;
    }
    @Override
    public void onReset()
    {
        owner.callback.onReset();
    }
    @Override
    public void onCancel()
    {
        owner.callback.onFailed();
    }
    @Override
    public void onRetry()
    {
        owner.callback.onFailed();
    }
}
