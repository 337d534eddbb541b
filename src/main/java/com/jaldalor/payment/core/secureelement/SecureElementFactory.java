/*
 * Keeps the providers needed to build a secure element and creates one on demand. Each create call
 * builds a new SecureElementImpl, which asks the connection provider for a connection and
 * registers the application with PaymentCore again.
 */
package com.jaldalor.payment.core.secureelement;

import com.jaldalor.e.a.model.ApplicationHolder;
import com.jaldalor.payment.core.SecureElementImpl;
import com.jaldalor.e.a.f.request.CardRequestHandler;
import com.jaldalor.payment.selector.SecureElementConnectionProvider;
import com.jaldalor.e.a.storage.PreferenceStoreProvider;

public class SecureElementFactory {
    private SecureElementConnectionProvider hostSource;
    private PropertiesProvider propertiesProvider;
    private PreferenceStoreProvider storageFactory;
    private ApplicationHolder propertiesFactory;
    private CardRequestHandler cardFactory;

    public SecureElementFactory(SecureElementConnectionProvider selectorFactory,
                                PropertiesProvider propertiesProvider,
                                PreferenceStoreProvider storageFactory,
                                ApplicationHolder propertiesFactory,
                                CardRequestHandler cardFactory) {
        // The same two null checks as in SecureElementImpl run here, so a missing storage or
        // properties factory fails when the factory is constructed, not at create.
        if (storageFactory == null) {
            throw new NullPointerException("persistentStorageFactory");
        }

        if (propertiesFactory == null) {
            throw new NullPointerException("propertiesManagerFactory");
        }
        // The connection provider, properties provider and request handler may be null and are
        // passed on as they are.
        this.hostSource = selectorFactory;
        this.storageFactory = storageFactory;
        this.propertiesFactory = propertiesFactory;
        this.propertiesProvider = propertiesProvider;
        this.cardFactory = cardFactory;
    }

    public SecureElement create() {
        return new SecureElementImpl(hostSource,
                                     propertiesProvider,
                                     storageFactory,
                                     propertiesFactory,
                                     cardFactory);
    }
}
