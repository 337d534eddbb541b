/*
 * Sends the requested option entries to the card access, maps the reply into PaymentRequirements
 * and hands them to the caller on the main thread. onEngineReady transmits and maps on the thread
 * it is called on and appends into the caller-supplied results list. It then posts
 * OptionsReadyRunnable, which reads that same list; a null reply posts NoOptionsRunnable instead.
 * onError reports engine failures directly, wrapped in a WalletException.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.model.OptionEntry;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletException;

import java.util.List;

/**
 * Callback used to load a list of payment options.
 */
class PaymentOptionsCallback implements PaymentCardOperationCallback {

    final SmwiPaymentCard card;
    final List<OptionEntry> options;
    final LocationCallback callback;
    /**
     * Caller-owned list that onEngineReady appends to and OptionsReadyRunnable later delivers; it
     * is not cleared first, so items already in it stay in front.
     */
    final List<PaymentRequirements> results;

    PaymentOptionsCallback(SmwiPaymentCard card, List<OptionEntry> options, LocationCallback callback,
                           List<PaymentRequirements> results) {
        this.card = card;
        this.options = options;
        this.callback = callback;
        this.results = results;
    }

    @Override
    public void onEngineReady(CardAccess cardAccess) throws GatewayException {
        final List<OptionEntry> entries = cardAccess.transmitCommands(options);
        // Only a null reply counts as failure; an empty list takes the success branch and delivers
        // the results list unchanged.
        if (null == entries) {
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.post(new NoOptionsRunnable(this));
        } else {
            // map to requirement objects
            for (OptionEntry entry : entries) {
                final RequirementType type;
                switch (entry.getRequirement()) {
                    case AckAlwaysRequiredIfCurrencyNotProvided:
                        type = RequirementType.ACK_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED;
                        break;
                    case AckAlwaysRequiredIfCurrencyProvided:
                        type = RequirementType.ACK_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED;
                        break;
                    case PinAlwaysRequiredIfCurrencyNotProvided:
                        type = RequirementType.PIN_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED;
                        break;
                    case PinAlwaysRequiredIfCurrencyProvided:
                        type = RequirementType.PIN_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED;
                        break;
                    // Requirements other than the four listed map to null and are skipped. For
                    // example, three entries with one unlisted requirement yield two
                    // PaymentRequirements.
                    default:
                        type = null;
                }
                if (type != null) {
                    results.add(new PaymentRequirements(type, entry.isEnabled()));
                }
            }
            Handler mainThreadHandler = new Handler(Looper.getMainLooper());
            mainThreadHandler.post(new OptionsReadyRunnable(this));
        }
    }

    @Override
    public void onError(GatewayException cause) {
        callback.onError(new WalletException("Failed to obatin payment option values.", cause));
    }
}
