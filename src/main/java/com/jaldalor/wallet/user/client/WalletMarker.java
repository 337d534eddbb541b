package com.jaldalor.wallet.user.client;

/**
 * Marker interface without members.
 * 
 */
public interface WalletMarker {

}
