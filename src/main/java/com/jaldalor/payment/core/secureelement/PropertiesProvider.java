/*
 * Supplies the store that SecureElementImpl hands to SecureElementManager for virtual state.
 */
package com.jaldalor.payment.core.secureelement;

public interface PropertiesProvider {
    PropertiesStore getPropertiesStore();
}
