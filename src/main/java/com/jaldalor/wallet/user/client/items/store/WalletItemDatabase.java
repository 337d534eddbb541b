/*
 * Item store built on WalletObjectRepository under the name WalletItem. It is reached as a lazily
 * created single instance that installs LegacyWalletItemProvider for unversioned data. Static SQL
 * strings and table-creation helpers all use the same name and creation flag, so they describe the
 * same tables.
 */
package com.jaldalor.wallet.user.client.items.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jaldalor.wallet.user.client.daos.WalletObjectRepository;

public class WalletItemDatabase extends WalletObjectRepository {

	static final String TAG2 = WalletItemDatabase.class.getSimpleName();
	private static final String DATABASE_NAME = "WalletItem";
	private static final boolean CREATE_WHEN_AVAILABLE = true;
	/**
	 * All SQL is derived from DATABASE_NAME, so renaming it renames the tables of
	 * existing stores.
	 */
	public static final String CREATE_WALLET_OBJECTS_SQL = createWalletObjectsTableSql(DATABASE_NAME, CREATE_WHEN_AVAILABLE);
	public static final String CREATE_RESOURCES_SQL = createResourcesTableSql(DATABASE_NAME, CREATE_WHEN_AVAILABLE);
	public static final String CREATE_LOCALIZED_RESOURCES_SQL = createLocalizedResourcesTableSql(DATABASE_NAME);
	public static final String DROP_WALLET_OBJECTS_SQL = dropWalletObjectsTableSql(DATABASE_NAME);
	public static final String DROP_RESOURCES_SQL = dropResourcesTableSql(DATABASE_NAME);
	public static final String DROP_LOCALIZED_RESOURCES_SQL = dropLocalizedResourcesTableSql(DATABASE_NAME);
	/**
	 * Created by the first getInstance call with that call's context; later calls return the same
	 * object and ignore their context argument.
	 */
	private static WalletItemDatabase instance = null;

	private WalletItemDatabase(Context context) {
		super(context, DATABASE_NAME, true, true, "li_");
		// Unversioned stored data is decoded through this provider, which refuses any format
		// version.
		setLegacyDeserializer(new LegacyWalletItemProvider(this));
	}

	public static WalletItemDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new WalletItemDatabase(context);
		}

		return instance;
	}

	/**
	 * These helpers pass the same name and flag as the SQL constants above, keeping direct table
	 * creation consistent with them.
	 */
	public static void createWalletObjectsTable(SQLiteDatabase database) {
		createWalletObjectsTable(database, DATABASE_NAME, CREATE_WHEN_AVAILABLE);
	}

	public static void createResourcesTable(SQLiteDatabase database) {
		createResourcesTable(database, DATABASE_NAME, CREATE_WHEN_AVAILABLE);
	}

	public static void createLocalizedResourcesTable(SQLiteDatabase database) {
		createLocalizedResourcesTable(database, DATABASE_NAME);
	}
}
