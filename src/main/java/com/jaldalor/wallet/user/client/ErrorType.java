package com.jaldalor.wallet.user.client;

/**
 * The type of error which happened.
 * 
 * @see WalletException
 */
public enum ErrorType {
    
    /** General errors. */
    GENERAL,
    
    /** A database error. */
    DATABASE,
    /** An action was denied. */
    ACTION_DENIED,
    /** The cancelation was done by the user. */
    USER_CANCELATION,
    /** This is thrown when a concurrency operation locks another requested action. */
    CONCURRENCY,
    /** This is thrown when a wallet item is not found in the local database. */
    WALLET_ITEM_NOT_FOUND,
    /** This is thrown when a wallet item is outdated. */
    WALLET_ITEM_OUTDATED,
    /** Communication errors with host.*/
    COMMUNICATION_ERROR,
    /** Invalid credentials errors. */
    INVALID_CREDENTIALS,
    /** This is thrown when protocol data are not the expected format.*/
    INVALID_PROTOCOL;

}
