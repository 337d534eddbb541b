package com.jaldalor.wallet.user.client;

/**
 * The network state.
 * 
 */
public enum NetworkState {

    /** No external or internal network connection is possible. */
    NO_NETWORK,
    /** If a certain network type is available or not. */
    NETWORK,
    /** The network type selection is wrong.*/
    NETWORK_CONFIG_ERROR;
}
