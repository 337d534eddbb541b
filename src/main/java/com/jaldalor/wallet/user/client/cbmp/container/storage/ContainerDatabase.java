package com.jaldalor.wallet.user.client.cbmp.container.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jaldalor.wallet.user.client.daos.WalletObjectRepository;

/**
 * Repository for the VirtualPaymentCardContainer tables. The static SQL strings and methods serve
 * schema setup, while the single instance serves data access.
 */
public class ContainerDatabase extends WalletObjectRepository {

	public static final String CREATE_WALLET_OBJECTS_SQL = createWalletObjectsTableSql(
			"VirtualPaymentCardContainer", false);

	public static final String CREATE_RESOURCES_SQL = createResourcesTableSql(
			"VirtualPaymentCardContainer", false);

	public static final String CREATE_LOCALIZED_RESOURCES_SQL = createLocalizedResourcesTableSql("VirtualPaymentCardContainer");

	public static final String DROP_WALLET_OBJECTS_SQL = dropWalletObjectsTableSql("VirtualPaymentCardContainer");

	public static final String DROP_RESOURCES_SQL = dropResourcesTableSql("VirtualPaymentCardContainer");

	public static final String DROP_LOCALIZED_RESOURCES_SQL = dropLocalizedResourcesTableSql("VirtualPaymentCardContainer");

	/** Singleton pattern */
	private static ContainerDatabase instance = null;
	
	/**
	 * Returns the singleton instance of the container repository, creating it
	 * on first use.
	 * 
	 * @param context
	 * @return ContainerDatabase
	 */
	public static ContainerDatabase getInstance(Context context) {
		// Created once on first call. Later calls ignore the context they pass in.
		if (instance == null) {
			instance = new ContainerDatabase(context);
		}
		return instance;
	}
	
	
	/**
	 * Creates the virtual payment card container repository.
	 * 
	 * @param context
	 *            Application Context
	 */
	private ContainerDatabase(Context context) {
		super(context, "VirtualPaymentCardContainer", true, false, "vpcc_");
	}

	/**
	 * Creates the wallet objects table for virtual payment card containers.
	 * 
	 * @param db
	 *            Database object
	 */
	public static void createWalletObjectsTable(SQLiteDatabase db) {
		// These methods are static and work on the given db, so they need no repository instance.
		createWalletObjectsTable(db, "VirtualPaymentCardContainer", false);
	}

	/**
	 * Creates the resources table for virtual payment card containers.
	 * 
	 * @param db
	 *            Database object
	 */
	public static void createResourcesTable(SQLiteDatabase db) {
		createResourcesTable(db, "VirtualPaymentCardContainer", false);
	}

	/**
	 * Creates the localized resources table for virtual payment card
	 * containers.
	 * 
	 * @param db
	 *            Database object
	 */
	public static void createLocalizedResourcesTable(SQLiteDatabase db) {
		createLocalizedResourcesTable(db, "VirtualPaymentCardContainer");
	}
	
}
