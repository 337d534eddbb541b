/*
 * Assembles the secure element stack from its providers and opens payment channels. The
 * constructor builds a selector over the physical connection, wraps it with the properties store
 * in a SecureElementManager, and keeps that manager for every later call. openChannel picks the
 * session class from the card scheme encoded in the AID, while isDefault and close go through the
 * manager under the global PaymentCore lock.
 */
package com.jaldalor.payment.core;

import com.jaldalor.payment.PaymentCore;
import com.jaldalor.payment.codec.BcdUtils;
import com.jaldalor.payment.model.CardScheme;
import com.jaldalor.e.a.model.ApplicationHolder;
import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.core.secureelement.PropertiesProvider;
import com.jaldalor.payment.core.secureelement.SecureElement;
import com.jaldalor.payment.engine.wallet.core.impl.CardPaymentCore;
import com.jaldalor.payment.card.issuerupdate.PaymentCardSession;
import com.jaldalor.e.a.f.request.CardRequestHandler;
import com.jaldalor.payment.transaction.GatewayErrorType;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PaymentException;
import com.jaldalor.payment.transaction.PaymentSession;
import com.jaldalor.payment.selector.SecureElementConnection;
import com.jaldalor.payment.selector.SecureElementConnectionProvider;
import com.jaldalor.payment.selector.impl.DefaultPaymentSelector;
import com.jaldalor.e.a.storage.PreferenceStore;
import com.jaldalor.e.a.storage.PreferenceStoreProvider;
import com.jaldalor.apdu.Aid;

import java.io.IOException;

public class SecureElementImpl implements SecureElement {
    private PreferenceStore storage;
    private PropertiesProvider propertiesProvider;
    /**
     * Null when no connection provider was given; openChannel then always throws
     * IllegalStateException, and the manager gets a null selector.
     */
    private SecureElementConnection physicalAccess;
    private PaymentSession manager;
    private CardRequestHandler stateFactory;

    public SecureElementImpl(SecureElementConnectionProvider selectorFactory,
                             PropertiesProvider propertiesProvider,
                             PreferenceStoreProvider storageFactory,
                             ApplicationHolder propertiesFactory,
                             CardRequestHandler stateFactory)
    {
        // The storage and properties factories are mandatory; the connection provider, properties
        // provider and request handler may each be null.
        if (storageFactory == null) {
            throw new NullPointerException("persistentStorageFactory");
        }
        if (propertiesFactory == null) {
            throw new NullPointerException("propertiesProviderFactory");
        }

        storage = storageFactory.getStore();
        this.propertiesProvider = propertiesProvider;
        // Registers the application as PaymentCore's properties provider before the manager is
        // built, because the manager's third argument reads it back from PaymentCore; each
        // construction sets it again.
        PaymentCore.getInstance().setPropertiesProvider(propertiesFactory.getApplication());

        DefaultPaymentSelector selector = null;
        if (selectorFactory != null) {
            this.physicalAccess = selectorFactory.getConnection();
            selector = new DefaultPaymentSelector(this.physicalAccess,
                                                      storage);
        }

        // With no properties provider the manager receives a null store, so wherever it would use
        // the store it falls back to the physical selector.
        this.manager = new SecureElementManager(selector,
                                                    propertiesProvider != null ? propertiesProvider.getPropertiesStore() : null,
                                                    PaymentCore.getInstance().getPropertiesProvider());
        this.stateFactory = stateFactory;
    }

    @Override
    public CardAccess openChannel(Aid aid,
                                               boolean raisePriority,
                                               Integer lowerPriorities) throws GatewayException {
        if (aid == null) {
            throw new NullPointerException("aid");
        }
        if (physicalAccess == null) {
            throw new IllegalStateException("No physical access to the secure element provided.");
        }
        // No lock is taken here; each call builds a new session that shares the same manager,
        // storage and connection.
        PaymentCardBase paymentSession;
        // The scheme comes from the AID bytes: VISA yields a PaymentCardSession, MASTERCARD a
        // CardPaymentCore that also gets the request handler, and any other scheme a
        // GatewayException of type GENERAL.
        CardScheme scheme = BcdUtils.cardSchemeOf(aid.getBytes());
        if (scheme == CardScheme.VISA) {
            paymentSession = new PaymentCardSession(manager,
                                                                        storage,
                                                                        physicalAccess,
                                                                        aid,
                                                                        raisePriority,
                                                                        lowerPriorities);
        }
        else if (scheme == CardScheme.MASTERCARD) {
            paymentSession = new CardPaymentCore(manager,
                                                         storage,
                                                         physicalAccess,
                                                         aid,
                                                         raisePriority,
                                                         lowerPriorities,
                                                         stateFactory);
        } else {
            throw new GatewayException("Unrecognized payment cardlet.", GatewayErrorType.GENERAL);
        }

        return paymentSession;
    }

    @Override
    public boolean isDefault(Aid aid) throws GatewayException {
        if (aid == null) {
            throw new NullPointerException("aid");
        }
        // Serialized on PaymentCore.LOCK; a PaymentException from the manager is rewrapped as
        // GatewayException, the checked exception SecureElement.isDefault declares.
        synchronized (PaymentCore.LOCK) {
            try {
                return this.manager.isSupported(aid);
            } catch (PaymentException cause) {
                throw new GatewayException("Failed to get if physical card is default.", cause);
            }
        }
    }

    @Override
    public void close() throws IOException {
        // Releases the physical selector through the manager under the same global lock as
        // isDefault.
        synchronized (PaymentCore.LOCK) {
            this.manager.close();
        }
    }
}
