package com.jaldalor.wallet.user.client.daos;

/**
 * Defines the available Data Access Object types available by the Data Access Object Provider for the
 * synchronization data type.
 *
 */
public enum SynchronizationDaoType {
  /**
   * DaoProvider switches on this; a new constant needs a matching case.
   */
  ANDROID_PREFERENCES;
}
