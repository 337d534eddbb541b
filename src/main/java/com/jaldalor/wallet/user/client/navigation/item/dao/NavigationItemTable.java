/*
 * Binds the generic wallet-object storage to the "NavigationItem" tables. The static SQL strings
 * and static helpers create or drop the object, resource and localized-resource tables on a given
 * database. The constructor is private, so getInstance is the only way to obtain an instance; it
 * creates one lazily and keeps the context of its first call.
 */
package com.jaldalor.wallet.user.client.navigation.item.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jaldalor.wallet.user.client.daos.WalletObjectRepository;

public class NavigationItemTable extends WalletObjectRepository {

	/**
	 * Built once at class load with the same false flag that createWalletObjectsTable and
	 * createResourcesTable pass below.
	 */
	public static final String CREATE_WALLET_OBJECTS_SQL = createWalletObjectsTableSql(
			"NavigationItem", false);
	public static final String CREATE_RESOURCES_SQL = createResourcesTableSql(
			"NavigationItem", false);
	public static final String CREATE_LOCALIZED_RESOURCES_SQL = createLocalizedResourcesTableSql("NavigationItem");
	public static final String DROP_WALLET_OBJECTS_SQL = dropWalletObjectsTableSql("NavigationItem");
	public static final String DROP_RESOURCES_SQL = dropResourcesTableSql("NavigationItem");
	public static final String DROP_LOCALIZED_RESOURCES_SQL = dropLocalizedResourcesTableSql("NavigationItem");

	private static NavigationItemTable instance = null;

	private NavigationItemTable(Context context) {

		super(context, "NavigationItem", true, false, "navi_");
	}

	public static NavigationItemTable getInstance(Context context) {

		if (instance == null) {
			// Later calls return this instance and ignore their context argument.
			instance = new NavigationItemTable(context);
		}
		return instance;
	}

	public static void createWalletObjectsTable(SQLiteDatabase db) {

		createWalletObjectsTable(db, "NavigationItem", false);
	}

	public static void createResourcesTable(SQLiteDatabase db) {

		createResourcesTable(db, "NavigationItem", false);
	}

	public static void createLocalizedResourcesTable(SQLiteDatabase db) {

		createLocalizedResourcesTable(db, "NavigationItem");
	}

}
