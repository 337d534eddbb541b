package com.jaldalor.wallet.user.client.navigation.item.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jaldalor.wallet.user.client.daos.WalletObjectRepository;

public class NavigationItemTable extends WalletObjectRepository {

	public static final String CREATE_TABLE_SQL = createWalletObjectsTableSql(
			"NavigationItem", false);
	public static final String DROP_TABLE_SQL = createResourcesTableSql(
			"NavigationItem", false);
	public static final String CREATE_INDEX_SQL = createLocalizedResourcesTableSql("NavigationItem");
	public static final String DROP_INDEX_SQL = getWalletObjectsTableName("NavigationItem");
	public static final String CREATE_TRIGGER_SQL = getResourcesTableName("NavigationItem");
	public static final String DROP_TRIGGER_SQL = getLocalizedResourcesTableName("NavigationItem");

	private static NavigationItemTable instance = null;

	private NavigationItemTable(Context context) {

		// The table name NavigationItem must match the name used by the static SQL constants and
		// helpers in this class.
		super(context, "NavigationItem", true, false, "navi_");
	}

	/**
	 * The first call creates the instance with its Context. Later calls return that instance and
	 * ignore their own Context.
	 */
	public static NavigationItemTable getInstance(Context context) {

		if (instance == null) {
			instance = new NavigationItemTable(context);
		}
		return instance;
	}

	public static void createTables(SQLiteDatabase db) {

		createWalletObjectsTable(db, "NavigationItem", false);
	}

	public static void dropTables(SQLiteDatabase db) {

		createResourcesTable(db, "NavigationItem", false);
	}

	public static void createIndexes(SQLiteDatabase db) {

		createLocalizedResourcesTable(db, "NavigationItem");
	}

}
