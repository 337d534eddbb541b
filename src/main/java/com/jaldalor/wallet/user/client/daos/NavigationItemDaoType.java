package com.jaldalor.wallet.user.client.daos;

/**
 * Defines the available Data Access Object types available by the Data Access Object Provider for the
 * navigation item data type.
 */
public enum NavigationItemDaoType{
  /**
   * DaoProvider switches on this; a new constant needs a matching case.
   */
  DATABASE;
}
