/*
 * Supplies a PropertiesStore by wrapping the given RecordStore in a CardRegistry, created once in
 * the constructor and returned on every call.
 */
package com.jaldalor.wallet.user.client.cbmp;

import com.jaldalor.records.RecordStore;
import com.jaldalor.payment.core.secureelement.PropertiesProvider;
import com.jaldalor.payment.core.secureelement.PropertiesStore;

public class CardStore implements PropertiesProvider {

    private PropertiesStore store = null;
    public CardStore(RecordStore store){
        this.store = new CardRegistry(store);
    }

    @Override
    public PropertiesStore getPropertiesStore() {
        return this.store;
    }
}
