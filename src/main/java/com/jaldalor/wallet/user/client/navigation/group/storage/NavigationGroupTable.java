/*
 * Binds the generic wallet-object repository to the NavigationGroup base name for three tables:
 * group records, resources and localized resources. The static SQL strings and create helpers let
 * schema code create or drop these tables on a bare SQLiteDatabase, while getInstance supplies the
 * repository used for reads and writes.
 */
package com.jaldalor.wallet.user.client.navigation.group.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jaldalor.wallet.user.client.daos.WalletObjectRepository;

/**
 * Repository for the "NavigationGroup" tables. The static SQL uses the same base
 * name as the constructor and must stay in step with it.
 */
public class NavigationGroupTable extends WalletObjectRepository {

    public static final String CREATE_WALLET_OBJECTS_SQL =
            createWalletObjectsTableSql("NavigationGroup", false);
    public static final String CREATE_RESOURCES_SQL =
            createResourcesTableSql("NavigationGroup", false);
    public static final String CREATE_LOCALIZED_RESOURCES_SQL =
            createLocalizedResourcesTableSql("NavigationGroup");
    public static final String DROP_WALLET_OBJECTS_SQL = dropWalletObjectsTableSql("NavigationGroup");
    public static final String DROP_RESOURCES_SQL =
            dropResourcesTableSql("NavigationGroup");
    public static final String DROP_LOCALIZED_RESOURCES_SQL = dropLocalizedResourcesTableSql("NavigationGroup");

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NavigationGroupTable instance = null;

    private NavigationGroupTable(Context context) {
        super(context, "NavigationGroup", true, false, "navg_");
    }

    /**
     * Later calls ignore their context argument, since the first call's instance is returned.
     */
    public static NavigationGroupTable getInstance(Context context) {
        if (instance == null) {
            instance = new NavigationGroupTable(context);
        }
        return instance;
    }

    /**
     * Static, so tables can be created on a given database without a repository instance.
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
