package com.jaldalor.wallet.user.client.daos;

import android.content.Context;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.cbmp.container.storage.ContainerStorage;
import com.jaldalor.wallet.user.client.items.store.WalletItemStore;
import com.jaldalor.wallet.user.client.navigation.group.storage.NavigationGroupStorage;
import com.jaldalor.wallet.user.client.navigation.item.dao.NavigationItemRepository;
import com.jaldalor.wallet.user.client.persistence.DatabaseTransaction;
import com.jaldalor.wallet.user.client.persistence.Transactional;
import com.jaldalor.wallet.user.client.profile.ProfileStorage;
import com.jaldalor.wallet.user.client.shell.settings.SettingsStore;
import com.jaldalor.wallet.user.client.shell.settings.SharedPreferencesSettingsStore;
import com.jaldalor.wallet.user.client.sync.SyncStatePreferences;
import com.jaldalor.wallet.user.client.sync.SyncStatusStore;

import java.util.Map;
import java.util.TreeMap;

/**
 * Provides cached Data Access Objects (Daos) per Dao type. A cached Dao is dropped and recreated
 * when it is requested with a context of another application context.
 */
public class DaoProvider {
  /**
   * Context of the last request
   */
  private static Context appContext = null;

  /**
   * Map of navigation group Dao
   */
  private static Map navigationGroupDaoCache = new TreeMap();
  /**
   * Map of navigation item Dao
   */
  private static Map navigationItemDaoCache = new TreeMap();
  /**
   * Map of virtual payment card Dao
   */
  private static Map virtualPaymentCardDaoCache = new TreeMap();
  /**
   * Map of WalletItemData Dao
   */
  private static Map walletItemDataDaoCache = new TreeMap();
  /**
   * Map of user profile data Dao
   */
  private static Map userProfileDaoCache = new TreeMap();
  /**
   * Map of synchronization Dao
   */
  private static Map synchronizationDaoCache = new TreeMap();
  /**
   * Map of settings Dao
   */
  private static Map settingsDaoCache = new TreeMap();
  /**
   * Map of transaction manager Dao
   */
  private static Map transactionManagerDaoCache = new TreeMap();

  /**
   * Factory for the navigation group Dao. Returns a cached instance for each type.
   *
   * @param navigationGroupDaoType indicating the type of navigation group Dao to be returned
   * @param context                of the user and application
   * @return navigation group Dao
   * @throws NullPointerException when the type or the context is null
   * @throws ClientException when the type is unknown
   */
  public static ClientItemMarker getNavigationGroupDao(NavigationGroupDaoType navigationGroupDaoType, Context context) {
    // Every getter follows the same steps: check the arguments, drop the cached entry if the
    // application context changed, remember the context, build on a miss, return. A null type is
    // rejected here with a named message, because the TreeMap lookup would also fail on a null
    // key.
    if (navigationGroupDaoType == null) {
      throw new NullPointerException("type");
    }

    if (context == null) {
      throw new NullPointerException("context");
    }

    // Application contexts are compared by reference, so two contexts of the same application keep
    // the cached Dao. On the first request appContext is still null and the remove runs on an
    // empty map. appContext is shared by all getters here, so it holds the context of the last
    // call to any of them.
    if ((appContext == null) || (appContext.getApplicationContext() != context.getApplicationContext())) {
      navigationGroupDaoCache.remove(navigationGroupDaoType);
    }

    // The caller's context is stored as given; only the comparison above goes through
    // getApplicationContext.
    appContext = context;

    // A miss means first use or an entry dropped above; the new Dao is built from the caller's
    // context, not its application context.
    if (navigationGroupDaoCache.get(navigationGroupDaoType) == null) { // Configure dao
      switch (navigationGroupDaoType) {
        case DATABASE:
          navigationGroupDaoCache.put(navigationGroupDaoType, new NavigationGroupStorage(context));
          break;
        default:
          // Unreachable while the enum has only DATABASE. A constant added to the enum without a
          // case here throws at the first request for it.
          throw new ClientException("Unknown navigationGroupDao type: " + navigationGroupDaoType);
      }
    }

    // Throws ClassCastException if the stored Dao does not implement ClientItemMarker.
    return (ClientItemMarker) navigationGroupDaoCache.get(navigationGroupDaoType);
  }

  /**
   * Factory for the navigation item Dao. Returns a cached instance for each type.
   *
   * @param navigationItemDaoType indicating the type of navigation item Dao to be returned
   * @param context               of the user and application
   * @return navigation item Dao
   * @throws NullPointerException when the type or the context is null
   * @throws ClientException when the type is unknown
   */
  public static ClientItemMarker getNavigationItemDao(NavigationItemDaoType navigationItemDaoType, Context context) {
    if (navigationItemDaoType == null) {
      throw new NullPointerException("type");
    }

    if (context == null) {
      throw new NullPointerException("context");
    }

    // Same reference comparison as for navigation groups, against the appContext shared with every
    // other getter.
    if ((appContext == null) || (appContext.getApplicationContext() != context.getApplicationContext())) {
      navigationItemDaoCache.remove(navigationItemDaoType);
    }

    appContext = context;

    if (navigationItemDaoCache.get(navigationItemDaoType) == null) { // Configure dao
      switch (navigationItemDaoType) {
        case DATABASE:
          navigationItemDaoCache.put(navigationItemDaoType, new NavigationItemRepository(context));
          break;
        default:
          // Reached only by an enum constant that has no case above.
          throw new ClientException("Unknown navigationItemDao type: " + navigationItemDaoType);
      }
    }

    return (ClientItemMarker) navigationItemDaoCache.get(navigationItemDaoType);
  }

  /**
   * Factory for the VirtualPaymentCard container Dao. Returns a cached instance for each type.
   *
   * @param virtualPaymentCardContainerDaoType indicating the type of VirtualPaymentCard container Dao to be returned
   * @param context                            of the user and application
   * @return VirtualPaymentCard container Dao
   * @throws NullPointerException when the type or the context is null
   * @throws ClientException when the type is unknown
   */
  public static ClientItemMarker getVirtualPaymentCardDao(VirtualPaymentCardDaoType virtualPaymentCardContainerDaoType, Context context) {
    if (virtualPaymentCardContainerDaoType == null) {
      throw new NullPointerException("type");
    }

    if (context == null) {
      throw new NullPointerException("context");
    }

    // Same reference comparison, against the appContext left by whichever getter ran last.
    if ((appContext == null) || (appContext.getApplicationContext() != context.getApplicationContext())) {
      virtualPaymentCardDaoCache.remove(virtualPaymentCardContainerDaoType);
    }

    appContext = context;

    if (virtualPaymentCardDaoCache.get(virtualPaymentCardContainerDaoType) == null) { // Configure dao
      switch (virtualPaymentCardContainerDaoType) {
        case DATABASE:
          virtualPaymentCardDaoCache.put(virtualPaymentCardContainerDaoType, new ContainerStorage(context));
          break;
        default:
          // Reached only by an enum constant that has no case above.
          throw new ClientException("Unknown virtualPaymentCardContainerDao type: " + virtualPaymentCardContainerDaoType);
      }
    }

    return (ClientItemMarker) virtualPaymentCardDaoCache.get(virtualPaymentCardContainerDaoType);
  }

  /**
   * Factory for the WalletItemData Dao. Returns a cached instance for each type.
   *
   * @param walletItemDataDaoType indicating the type of WalletItemData Dao to be returned
   * @param context               of the user and application
   * @return WalletItemData Dao
   * @throws NullPointerException when the type or the context is null
   * @throws ClientException when the type is unknown
   */
  public static ClientItemMarker getWalletItemDataDao(WalletItemDataDaoType walletItemDataDaoType, Context context) {
    if (walletItemDataDaoType == null) {
      throw new NullPointerException("type");
    }

    if (context == null) {
      throw new NullPointerException("context");
    }

    // Same reference comparison, against the appContext shared with every other getter.
    if ((appContext == null) || (appContext.getApplicationContext() != context.getApplicationContext())) {
      walletItemDataDaoCache.remove(walletItemDataDaoType);
    }

    appContext = context;

    if (walletItemDataDaoCache.get(walletItemDataDaoType) == null) { // Configure dao
      switch (walletItemDataDaoType) {
        case DATABASE:
          walletItemDataDaoCache.put(walletItemDataDaoType, new WalletItemStore(context));
          break;
        default:
          // Reached only by an enum constant that has no case above.
          throw new ClientException("Unknown walletItemDataDao type: " + walletItemDataDaoType);
      }
    }

    return (ClientItemMarker) walletItemDataDaoCache.get(walletItemDataDaoType);
  }

  /**
   * Factory for the transaction manager Dao. Returns a cached instance for each type.
   *
   * @throws NullPointerException when the type or the context is null
   * @throws ClientException when the type is unknown
   */
  public static Transactional getTransactionManagerDao(TransactionManagerDaoType transactionManagerDaoType, Context context) {
    if (transactionManagerDaoType == null) {
      throw new NullPointerException("type");
    }

    if (context == null) {
      throw new NullPointerException("context");
    }

    // Same reference comparison, against the appContext shared with every other getter.
    if ((appContext == null) || (appContext.getApplicationContext() != context.getApplicationContext())) {
      transactionManagerDaoCache.remove(transactionManagerDaoType);
    }

    appContext = context;

    if (transactionManagerDaoCache.get(transactionManagerDaoType) == null) { // Configure dao
      switch (transactionManagerDaoType) {
        case DATABASE:
          transactionManagerDaoCache.put(transactionManagerDaoType, new DatabaseTransaction(context));
          break;
        default:
          // Reached only by an enum constant that has no case above.
          throw new ClientException("Unknown transaction manager dao type: " + transactionManagerDaoType);
      }
    }

    return (Transactional) transactionManagerDaoCache.get(transactionManagerDaoType);
  }

  /**
   * Factory for the synchronization Dao. Returns a cached instance for each type.
   *
   * @throws NullPointerException when the type or the context is null
   * @throws ClientException when the type is unknown
   */
  public static SyncStatusStore getSynchronizationDao(SynchronizationDaoType synchronizationDaoType, Context context) {
    if (synchronizationDaoType == null) {
      throw new NullPointerException("type");
    }

    if (context == null) {
      throw new NullPointerException("context");
    }

    // Same reference comparison, against the appContext shared with every other getter.
    if ((appContext == null) || (appContext.getApplicationContext() != context.getApplicationContext())) {
      synchronizationDaoCache.remove(synchronizationDaoType);
    }

    appContext = context;

    if (synchronizationDaoCache.get(synchronizationDaoType) == null) { // Configure dao
      switch (synchronizationDaoType) {
        // This type is backed by Android preferences, not the database.
        case ANDROID_PREFERENCES:
          synchronizationDaoCache.put(synchronizationDaoType, new SyncStatePreferences(context));
          break;
        default:
          // Reached only by an enum constant that has no case above.
          throw new ClientException("Unknown synchronizationDaos type: " + synchronizationDaoType);
      }
    }

    return (SyncStatusStore) synchronizationDaoCache.get(synchronizationDaoType);
  }

  /**
   * Factory for the User Profile Data Dao. Returns a cached instance for each type.
   *
   * @param userProfileDaoType indicating the type of User Profile Data Dao to be returned
   * @param context            of the user and application
   * @return User Profile Data Dao
   * @throws NullPointerException when the type or the context is null
   * @throws ClientException when the type is unknown
   */

  public static ProfileStorage getUserProfileDataDao(UserProfileDaoType userProfileDaoType, Context context) {
    if (userProfileDaoType == null) {
      throw new NullPointerException("type");
    }

    if (context == null) {
      throw new NullPointerException("context");
    }

    // Same reference comparison, against the appContext shared with every other getter.
    if ((appContext == null) || (appContext.getApplicationContext() != context.getApplicationContext())) {
      userProfileDaoCache.remove(userProfileDaoType);
    }

    appContext = context;

    if (userProfileDaoCache.get(userProfileDaoType) == null) { // Configure dao
      switch (userProfileDaoType) {
        case DATABASE:
          userProfileDaoCache.put(userProfileDaoType, new ProfileStorage(context));
          break;
        default:
          // Reached only by an enum constant that has no case above.
          throw new ClientException("Unknown userProfileDataDao type: " + userProfileDaoType);
      }
    }

    return (ProfileStorage) userProfileDaoCache.get(userProfileDaoType);
  }

  /**
   * Factory for the Settings Dao. Returns a cached instance for each type.
   *
   * @param settingsDaoType indicating the type of SettingsDao to be returned
   * @param context         of the user and application
   * @return SettingsDao
   * @throws NullPointerException when the type or the context is null
   * @throws ClientException when the type is unknown
   */

  public static SettingsStore getSettingsDao(SettingsDaoType settingsDaoType, Context context) {
    if (settingsDaoType == null) {
      throw new NullPointerException("type");
    }

    if (context == null) {
      throw new NullPointerException("context");
    }

    // Same reference comparison, against the appContext shared with every other getter.
    if ((appContext == null) || (appContext.getApplicationContext() != context.getApplicationContext())) {
      settingsDaoCache.remove(settingsDaoType);
    }

    appContext = context;

    if (settingsDaoCache.get(settingsDaoType) == null) { // Configure dao
      switch (settingsDaoType) {
        // Like synchronization, settings are backed by Android preferences.
        case ANDROID_PREFERENCES:
          settingsDaoCache.put(settingsDaoType, new SharedPreferencesSettingsStore(context));
          break;
        default:
          // Reached only by an enum constant that has no case above.
          throw new ClientException("Unknown settingsDao type: " + settingsDaoType);
      }
    }

    return (SettingsStore) settingsDaoCache.get(settingsDaoType);
  }
}
