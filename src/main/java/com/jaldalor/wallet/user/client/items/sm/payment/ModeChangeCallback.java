package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

// Callback executed on mode change
/**
 * Built for a ModeChangeListener, it forwards the mode change outcome to the listener's callback;
 * a success result is always replaced by null.
 */
class ModeChangeCallback implements LocationCallback
{
	/**
	 * Creates the callback.
	 * 
	 * @param owner Owning handler.
	 */
	ModeChangeCallback(PaymentModeChangeHandler owner)
	{
		this.owner = owner;
		this.outer = null;
	}

    final ModeChangeListener outer;

    ModeChangeCallback(ModeChangeListener outer) {
        this.outer = outer;
        this.owner = null;
    }
	
	/** Owning handler */
	final PaymentModeChangeHandler owner;

	@Override
	public void onError(WalletException e)
	{
		if (outer != null) {
        outer.callback.onError(e);
			return;
		}
		owner.callback.onError(e);
	}

	@Override
	public void onSuccess(Object result)
	{
		if (outer != null) {
        outer.callback.onSuccess(null);
			return;
		}
		// Once the mode is set, the default application is fetched on the card's operation
		// executor before completion is reported.
		owner.card.operationExecutor.runResultOperation(new ModeChangeResultCallback(this));
	}
}
