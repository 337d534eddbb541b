package com.jaldalor.wallet.user.client.daos;

/**
 * Defines the available Data Access Object types available by the Data Access Object Provider for the
 * WalletItemData Data Access Object.
 */
public enum WalletItemDataDaoType{
  /**
   * DaoProvider switches on this; a new constant needs a matching case.
   */
  DATABASE;
}
