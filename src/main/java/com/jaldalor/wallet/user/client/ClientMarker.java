package com.jaldalor.wallet.user.client;

/**
 * <p>Marker interface.</p>  
 */
public interface ClientMarker {

}
