package com.jaldalor.payment.selector;

/**
 * Supplies the SecureElementConnection; getConnection is its only member.
 */
public interface SecureElementConnectionProvider {

    /**
     * @return The provided {@link SecureElementConnection}
     */
    SecureElementConnection getConnection();
}
