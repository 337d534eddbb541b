package com.jaldalor.wallet.user.client.daos;

/**
 * Marker interface for the Daos returned by the DaoProvider.
 */
public interface ClientItemMarker {
}
