package com.jaldalor.wallet.user.client.daos;

/**
 * Defines the available Data Access Object types available by the Data Access Object Provider for the
 * transaction manager data type.
 *
 */
public enum TransactionManagerDaoType {
    /**
     * DaoProvider switches on this; a new constant needs a matching case.
     */
    DATABASE;
}
