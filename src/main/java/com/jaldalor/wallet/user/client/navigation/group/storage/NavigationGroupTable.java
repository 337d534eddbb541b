package com.jaldalor.wallet.user.client.navigation.group.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jaldalor.wallet.user.client.daos.WalletObjectRepository;

/**
 * Repository for the "NavigationGroup" tables. The static SQL and table names use the same base
 * name as the constructor and must stay in step with it.
 */
public class NavigationGroupTable extends WalletObjectRepository {

    public static final String WALLET_OBJECTS_TABLE_SQL =
            createWalletObjectsTableSql("NavigationGroup", false);
    public static final String RESOURCES_TABLE_SQL =
            createResourcesTableSql("NavigationGroup", false);
    public static final String LOCALIZED_RESOURCES_TABLE_SQL =
            createLocalizedResourcesTableSql("NavigationGroup");
    public static final String WALLET_OBJECTS_TABLE_NAME = getWalletObjectsTableName("NavigationGroup");
    public static final String RESOURCES_TABLE_NAME =
            getResourcesTableName("NavigationGroup");
    public static final String LOCALIZED_RESOURCES_TABLE_NAME = getLocalizedResourcesTableName("NavigationGroup");

    private static NavigationGroupTable instance = null;

    private NavigationGroupTable(Context context) {
        super(context, "NavigationGroup", true, false, "navg_");
    }

    /**
     * The Context from the first call is kept. Contexts passed later are ignored.
     */
    public static NavigationGroupTable getInstance(Context context) {
        if (instance == null) {
            instance = new NavigationGroupTable(context);
        }
        return instance;
    }

    /**
     * These static helpers create the tables on a given database without needing the singleton.
     */
    public static void createWalletObjectsTable(SQLiteDatabase database) {
        createWalletObjectsTable(database, "NavigationGroup", false);
    }

    public static void createResourcesTable(SQLiteDatabase database) {
        createResourcesTable(database, "NavigationGroup", false);
    }

    public static void createLocalizedResourcesTable(SQLiteDatabase database) {
        createLocalizedResourcesTable(database, "NavigationGroup");
    }
}
