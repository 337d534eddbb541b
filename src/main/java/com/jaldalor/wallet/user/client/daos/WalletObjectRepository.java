package com.jaldalor.wallet.user.client.daos;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.ItemId;
import com.jaldalor.wallet.user.client.SyncItem;
import com.jaldalor.wallet.user.client.SyncState;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.ResourceData;
import com.jaldalor.wallet.user.client.image.ResourceEntry;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.persistence.CollationType;
import com.jaldalor.wallet.user.client.persistence.ColumnDefinition;
import com.jaldalor.wallet.user.client.persistence.ColumnType;
import com.jaldalor.wallet.user.client.persistence.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class WalletObjectRepository {

	private static final String TAG = WalletObjectRepository.class.getSimpleName();
	private static final Integer CURRENT_FORMAT_VERSION = 1;

	private String walletObjectsTable = null;
	private String resourcesTable = null;
	private String localizedResourcesTable = null;
	private boolean useClientItemId;
	private BinaryDecoder legacyDeserializer;
	private String keyPrefix;

	private DatabaseHelper databaseHelper = null;

	/**
	 * walletObjectName is required, since it builds every table name. keyPrefix is prepended to
	 * every file key this repository writes or deletes.
	 */
	public WalletObjectRepository(Context context, String walletObjectName, boolean hasResources, boolean useClientItemId, String keyPrefix) {
		if (context == null) throw new NullPointerException("context");
		if (walletObjectName == null) throw new NullPointerException("walletObjectName");

		// These suffixes must match the ones used by the static create and drop helpers below. A
		// resources table name of null is what marks a repository without resources.
		this.walletObjectsTable = walletObjectName + "s";
		if (hasResources) {
			this.resourcesTable = walletObjectName + "Resources";
			this.localizedResourcesTable = walletObjectName + "LocalizedResources";
		}

		this.useClientItemId = useClientItemId;
		this.keyPrefix = keyPrefix;

		// A single DatabaseHelper instance, obtained per context, holds both the database and the
		// file storage that rows refer to.
		databaseHelper = DatabaseHelper.getInstance(context);
	}

	public void clearAll() {
		// we need to remove the files because cascading is not available on files

		final List<SyncItem> metaDatas = queryAllMetaData();
		final boolean hasResources = this.resourcesTable != null;

		for (SyncItem metaData : metaDatas) {
			if (hasResources) {
				for (ResourceEntry resourceMeta : getResourceMetaDatasOfObject(metaData.getItemId())) {
					LanguageResourceId resourceId = resourceMeta.getResourceId();
					// get all files of resources and remove the files
					databaseHelper.deleteFile(keyPrefix + resourceId.toString());
					for (ResourceEntry localizedResourceMeta : getLocalizedResourceMetaDatas(resourceId)) {
						databaseHelper.deleteFile(keyPrefix + localizedResourceMeta.getResourceId().toString());
					}
				}
			}
			final String itemId = useClientItemId ? metaData.getItemId().getLocalId() : metaData.getItemId().getServerId();
			// get file of object and remove the file
			databaseHelper.deleteFile(keyPrefix + itemId);
		}

		// No explicit delete is issued for the localized table. Its rows depend on the ON DELETE
		// CASCADE declared from LocalizedResources to Resources.
		if(hasResources) {
			databaseHelper.getWritableDatabase().delete(resourcesTable, null, null);
		}
		// This runs last. Deleting the object rows first would leave the Resources rows with
		// nothing to reference through their foreign key.
		databaseHelper.getWritableDatabase().delete(walletObjectsTable, null, null);

		Logger.verbose(TAG, "Cleared wallet objects table.");
	}

	/**
	 * Reads the data of the wallet object from the database and creates a new instance.
	 */
	private ClientItemField readWalletObjectDataInfo(Cursor cursor) throws WalletException, IOException {
		// Returns null when the row has no filename or the file cannot be read. Callers must
		// handle that case.
		if (cursor == null) throw new NullPointerException("cursor");

		final int objectFilenameColumn = cursor.getColumnIndex(WalletObjectsColumn.SERIALIZED_OBJECT);
		final String objectFilename = cursor.getString(objectFilenameColumn);
		if (objectFilename == null) {
			return null;
		}
		byte[] objectData = databaseHelper.readFile(objectFilename);
		if (objectData == null) {
			return null;
		}
		Integer objectFormatVersion = null;
		final int formatVersionColumn = cursor.getColumnIndex(WalletObjectsColumn.DATA_FORMAT_VERSION);
		if (!cursor.isNull(formatVersionColumn)) {
			objectFormatVersion = cursor.getInt(formatVersionColumn);
		}

		LocalizedValue value;
		//wallet object meta data
		final SyncItem metaData = readMetaData(cursor);
		// A row whose format version is NULL also takes the legacy branch, so the decoder receives
		// a null version. Only rows stamped with CURRENT_FORMAT_VERSION by saveWalletObject are
		// read through ValueSerializer.
		if (objectFormatVersion != CURRENT_FORMAT_VERSION) {
			Logger.info("LEGACY_TEST", "legacy version read");
			// With no legacy decoder set, any older or unversioned row fails here with
			// IOException. getAllWalletObjects logs and skips such rows rather than aborting the
			// whole listing.
			if (legacyDeserializer == null) {
				throw new IOException("Invalid format version for deserializing virtual payment card containers. There have to be separate implementations for different format versions.");
			}
			value = legacyDeserializer.decode(objectData, objectFormatVersion);
		} else {
			Logger.info("LEGACY_TEST", "current version read");
			value = ValueSerializer.deserialize(objectData);
		}
		// The metadata is taken from the same cursor row as the serialized value, so the two
		// always describe the same object.
		final ClientItemField walletObjectDataInfo = new ClientItemField(metaData, value);
		return walletObjectDataInfo;
	}

	private static List<ColumnDefinition> walletObjectColumns(final boolean isClientItemIdUsed) {
		final List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
		// Exactly one id column gets the fifth flag set: clientItemId when client ids are used,
		// otherwise serverItemId. That is the same column the Resources foreign key targets.
		if (isClientItemIdUsed) {
			columns.add(new ColumnDefinition(WalletObjectsColumn.CLIENT_ITEM_ID, ColumnType.TEXT, false, null, true, null));
		}
		columns.add(new ColumnDefinition(WalletObjectsColumn.SERVER_ITEM_ID, ColumnType.TEXT, false, null, !isClientItemIdUsed, null));
		columns.add(new ColumnDefinition(WalletObjectsColumn.SERVER_REVISION, ColumnType.INT, true, null, false, null));
		columns.add(new ColumnDefinition(WalletObjectsColumn.SYNCHRONIZATION_STATE, ColumnType.TEXT, true, null, false, null));
		columns.add(new ColumnDefinition(WalletObjectsColumn.SERIALIZED_OBJECT, ColumnType.TEXT, false, null, false, null));
		columns.add(new ColumnDefinition(WalletObjectsColumn.DATA_FORMAT_VERSION, ColumnType.INT, false, null, false, null));
		return columns;
	}

	/**
	 * Returns the sql statement to create the wallet objects table - namely (walletObjectName)s - including
	 * a data format version column.
	 */
	protected static String createWalletObjectsTableSql(String walletObjectName, boolean useClientItemId) {
		// Table names derive from walletObjectName by suffix. For example, "Card" gives "Cards",
		// "CardResources" and "CardLocalizedResources". These must match the names built in the
		// constructor.
		return "CREATE TABLE IF NOT EXISTS " + walletObjectName + "s(" +
				DatabaseHelper.toColumnsSql(walletObjectColumns(useClientItemId)) +
				");";
	}

	/**
	 * Creates the wallet objects table - namely (walletObjectName)s - including a data format version column.
	 */
	protected static void createWalletObjectsTable(SQLiteDatabase db, String walletObjectName, boolean useClientItemId) {
		DatabaseHelper.recreateTable(db, walletObjectName + "s", createWalletObjectsTableSql(walletObjectName, useClientItemId));
	}

	/**
	 * Returns the sql statement to create the resources table - namely (walletObjectName)Resources.
	 */
	protected static String createResourcesTableSql(String walletObjectName, boolean useClientItemId) {
		StringBuilder name = new StringBuilder();
		name.append("CREATE TABLE IF NOT EXISTS ").append(walletObjectName).append("Resources(");
		name.append(DatabaseHelper.toColumnsSql(resourceColumns()));
		// Resources rows are keyed by (itemId, itemType), and itemId references the object table's
		// id column. So a resource's base name must equal the owning object's local id when
		// useClientItemId is set, and its server id otherwise. getResourcesOfObject and
		// clearWalletObject query by that value.
		name.append(", PRIMARY KEY(itemId, itemType), FOREIGN KEY(itemId) REFERENCES ");
		name.append(walletObjectName).append("s(");
		if (useClientItemId) {
			name.append(WalletObjectsColumn.CLIENT_ITEM_ID);
		} else {
			name.append(WalletObjectsColumn.SERVER_ITEM_ID);
		}
		name.append(") ON DELETE CASCADE);");

		return name.toString();
	}

	/**
	 * Creates the resources table - namely (walletObjectName)Resources.
	 */
	protected static void createResourcesTable(SQLiteDatabase db, String walletObjectName, boolean useClientItemId) {
		DatabaseHelper.recreateTable(db, walletObjectName + "Resources", createResourcesTableSql(walletObjectName, useClientItemId));
	}

	private static List<ColumnDefinition> resourceColumns() {
		final List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
		columns.add(new ColumnDefinition(ResourceColumn.ITEM_TYPE, ColumnType.TEXT, true, null, false, null));
		columns.add(new ColumnDefinition(ResourceColumn.ITEM_ID, ColumnType.TEXT, true, null, false, null));
		columns.add(new ColumnDefinition(ResourceColumn.SERVER_REVISION, ColumnType.INT, true, null, false, null));
		columns.add(new ColumnDefinition(ResourceColumn.SYNCHRONIZATION_STATE, ColumnType.TEXT, true, null, false, null));
		columns.add(new ColumnDefinition(ResourceColumn.RESOURCE, ColumnType.TEXT, false, null, false, null));
		return columns;
	}

	/**
	 * Returns the sql statement to create the localized resources table - namely (walletObjectName)LocalizedResources.
	 */
	protected static String createLocalizedResourcesTableSql(String walletObjectName) {
		StringBuilder name = new StringBuilder();
		name.append("CREATE TABLE IF NOT EXISTS ").append(walletObjectName).append("LocalizedResources(");
		name.append(DatabaseHelper.toColumnsSql(localizedResourceColumns()));
		// The localized key adds languageCode to the parent's (itemId, itemType). One resource can
		// therefore hold one row per language code, and each row cascades away with its parent.
		name.append(", PRIMARY KEY(itemId, itemType, languageCode), FOREIGN KEY(itemId, itemType) REFERENCES ");
		name.append(walletObjectName).append("Resources(itemId, itemType) ON DELETE CASCADE");
		name.append(");");
		return name.toString();
	}

	/**
	 * Creates the localized resources table - namely (walletObjectName)LocalizedResources.
	 */
	protected static void createLocalizedResourcesTable(SQLiteDatabase db, String walletObjectName) {
		DatabaseHelper.recreateTable(db, walletObjectName + "LocalizedResources", createLocalizedResourcesTableSql(walletObjectName));
	}

	/**
	 * Returns the sql statement to drop the wallet objects table.
	 */
	protected static String dropWalletObjectsTableSql(String walletObjectName) {
		return DatabaseHelper.dropTableSql(walletObjectName + "s");
	}

	/**
	 * Returns the sql statement to drop the resources table.
	 */
	protected static String dropResourcesTableSql(String walletObjectName) {
		return DatabaseHelper.dropTableSql(walletObjectName + "Resources");
	}

	/**
	 * Returns the sql statement to drop the localized resources table.
	 */
	protected static String dropLocalizedResourcesTableSql(String walletObjectName) {
		return DatabaseHelper.dropTableSql(walletObjectName + "LocalizedResources");
	}

	/**
	 * Without this, only rows at the current format version can be read.
	 */
	protected void setLegacyDeserializer(final BinaryDecoder legacyDeserializer) {
		this.legacyDeserializer = legacyDeserializer;
	}

	/**
	 * Saves the wallet object {@link ClientItemField} into the database. If the object is new to the database, it will be inserted, otherwise it will be updated (replaced).
	 * The wallet object's metadata {@link SyncItem} will also be stored in the database.
	 *
	 * @param walletObjectDataInfo is the wallet object {@link ClientItemField} to be stored in the database
	 * @throws WalletException
	 */
	public void saveWalletObject(final ClientItemField walletObjectDataInfo) throws WalletException, IOException {
		//check arguments
		if (walletObjectDataInfo == null) throw new NullPointerException("walletObjectDataInfo");
		if (walletObjectDataInfo.getItem() == null)
			throw new IllegalArgumentException("meta data of walletObjectDataInfo not set");
		if (walletObjectDataInfo.getItem().getItemId() == null)
			throw new IllegalArgumentException("WalletObjectId of walletObjectDataInfo not set");

		//insert if does not exist else update
		final SyncItem metaData = walletObjectDataInfo.getItem();
		final ItemId itemId = walletObjectDataInfo.getItem().getItemId();

		final String walletObjectId;
		final String idColumn;

		if (useClientItemId) {
			walletObjectId = itemId.getLocalId();
			idColumn = WalletObjectsColumn.CLIENT_ITEM_ID;
		} else {
			walletObjectId = itemId.getServerId();
			idColumn = WalletObjectsColumn.SERVER_ITEM_ID;
		}

		// The existence check runs before the file is written, so insert versus update depends
		// only on the row, not on the file.
		long existingObjects = DatabaseUtils.queryNumEntries(databaseHelper.getReadableDatabase(), walletObjectsTable, idColumn + " = ? ", new String[]{walletObjectId});

		final ContentValues values = new ContentValues();
		// writeFile's return value is stored as the filename and later passed to readFile. The
		// file key itself is keyPrefix + walletObjectId, which clearWalletObject and clearAll
		// rebuild for deletion.
		values.put(WalletObjectsColumn.SERIALIZED_OBJECT, databaseHelper.writeFile(ValueSerializer.serialize(walletObjectDataInfo.getValue()), keyPrefix + walletObjectId));
		values.put(WalletObjectsColumn.DATA_FORMAT_VERSION, CURRENT_FORMAT_VERSION);

		// On insert every metadata column is written, so a null sync state throws
		// NullPointerException here. In the update branch, metaDataToValues writes only the fields
		// that are set.
		if (existingObjects == 0) {
			if (useClientItemId) {
				values.put(WalletObjectsColumn.CLIENT_ITEM_ID, itemId.getLocalId());
			}
			values.put(WalletObjectsColumn.SERVER_REVISION, metaData.getServerRevision());
			values.put(WalletObjectsColumn.SERVER_ITEM_ID, itemId.getServerId());
			values.put(WalletObjectsColumn.SYNCHRONIZATION_STATE, metaData.getSyncState().toString());
			databaseHelper.getWritableDatabase().insertOrThrow(walletObjectsTable, null, values);
			Logger.verbose(TAG, "wallet object inserted: " + values.toString());
		} else {
			final ContentValues data = metaDataToValues(metaData, values);
			// The update path replaces the file reference and format version. Sync state, server
			// id and revision keep their stored values unless the metadata provides them.
			databaseHelper.getWritableDatabase().update(walletObjectsTable, data, idColumn + " = ?", new String[]{walletObjectId});
			Logger.verbose(TAG, "wallet object updated: " + walletObjectId);
		}
	}

	/**
	 * Updates the stored meta data of a wallet object.
	 *
	 * @param objectMetaData is the wallet object meta data {@link SyncItem} to be stored.
	 * @return true, if the stored meta data for a given wallet object data info was successfully updated.
	 */
	public boolean updateMetaData(SyncItem objectMetaData) {
		if (objectMetaData == null) throw new NullPointerException("objectMetaData");
		if (objectMetaData.getItemId() == null)
			throw new IllegalArgumentException("WalletObjectId of wallet object not set");

		final String walletObjectId;
		final String idColumn;
		final ContentValues values = metaDataToValues(objectMetaData, null);
		if (useClientItemId) {
			walletObjectId = objectMetaData.getItemId().getLocalId();
			idColumn = WalletObjectsColumn.CLIENT_ITEM_ID;
		} else {
			walletObjectId = objectMetaData.getItemId().getServerId();
			idColumn = WalletObjectsColumn.SERVER_ITEM_ID;
		}
		// The result is false when no row has this id. If metaDataToValues added nothing, the
		// values are empty, and Android's update rejects empty values with
		// IllegalArgumentException.
		final int updatedCount = databaseHelper.getWritableDatabase().update(walletObjectsTable, values, idColumn + " = ?", new String[]{walletObjectId});
		Logger.verbose(TAG, "Meta data of wallet object updated: " + (updatedCount > 0) + " : " + objectMetaData);
		return (updatedCount > 0);
	}

	/**
	 * This is a partial-update builder. A null sync state, a null server id, or a revision of 0 or
	 * less leaves the stored column untouched. When a map is passed in, it is filled and returned
	 * rather than copied.
	 */
	private ContentValues metaDataToValues(SyncItem metadata, ContentValues values) {
		if (metadata == null) throw new NullPointerException("metaData");
		if (metadata.getItemId() == null)
			throw new IllegalArgumentException("wallet object id of item not set");

		if (values == null) {
			values = new ContentValues();
		}

		if (metadata.getSyncState() != null) {
			values.put(WalletObjectsColumn.SYNCHRONIZATION_STATE, metadata.getSyncState().toString());
		}

		if (metadata.getItemId().getServerId() != null) {
			values.put(WalletObjectsColumn.SERVER_ITEM_ID, metadata.getItemId().getServerId());
		}

		// Only positive revisions overwrite, so the stored revision can never be reset to 0
		// through this path.
		if (metadata.getServerRevision() > 0) {
			values.put(WalletObjectsColumn.SERVER_REVISION, metadata.getServerRevision());
		}
		return values;
	}

	/**
	 * Returns all stored wallet objects.
	 *
	 * @return the list of stored wallet objects {@link ClientItemField}
	 * @throws WalletException
	 */
	public List<ClientItemField> getAllWalletObjects() throws WalletException {
		Logger.verbose(TAG, "Query all wallet objects.");

		Cursor cursor = null;
		try {
			cursor = databaseHelper.getReadableDatabase().query(walletObjectsTable, null, null, null, null, null, null);
			final List<ClientItemField> walletObjects = new ArrayList<ClientItemField>(cursor.getCount());
			// On an empty cursor moveToFirst returns false, and the count-bounded loop is never
			// entered, so an empty list is returned.
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				//create object or log error
				try {
					// Rows with no filename or an unreadable file come back null and are logged
					// and skipped. The returned list can therefore be shorter than the row count,
					// and WalletException still propagates.
					ClientItemField walletObject = readWalletObjectDataInfo(cursor);
					if (walletObject != null) {
						walletObjects.add(walletObject);
					} else {
						Logger.error(TAG, "Failed to create object: " + i);
					}
				} catch (IOException e) {
					Logger.errorWithCause(TAG, "Failed to create object due of exception: " + i, e);
				}
				cursor.moveToNext();
			}
			Logger.verbose(TAG, walletObjects.size() + " objects queried.");
			return walletObjects;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Saves the resource {@link ResourceData} on its wallet object into the database. If the object is new to the database, it will be inserted, otherwise it will be updated.
	 *
	 * @param resource is the {@link ResourceData} to be stored in the database.
	 */
	public void saveResource(ResourceData resource) throws IOException {
		if (resource == null) throw new NullPointerException("resource");
		if (resource.getResource() == null)
			throw new IllegalArgumentException("meta data of resource not set");
		if (resource.getResource().getResourceId() == null)
			throw new IllegalArgumentException("wallet item resource id of resource not set");
		if (resourcesTable == null)
			throw new ClientException("This wallet object have no resources");

		//insert if does not exist else update
		final ResourceEntry resourceMetaData = resource.getResource();
		final LanguageResourceId resourceId = resourceMetaData.getResourceId();


		if (resourceId.getLanguage() == null) {
			throw new IllegalArgumentException("resource type not set");
		}

		// Resources are matched by base name plus language string, mirroring the table's primary
		// key. The serverRevision column holds getPosition(), and synchronizationState holds
		// getHandler().
		final long existingResources = DatabaseUtils.queryNumEntries(databaseHelper.getReadableDatabase(), resourcesTable, ResourceColumn.ITEM_ID + " = ? AND " + ResourceColumn.ITEM_TYPE + " =?", new String[]{resourceId.getBaseName(), resourceId.getLanguage().toString()});

		final ContentValues values = new ContentValues();

		// The file key uses the full resourceId string, while the row key uses base name and
		// language. clearAll and clearWalletObject delete by the same full string.
		values.put(ResourceColumn.RESOURCE, databaseHelper.writeFile(resource.getData(), keyPrefix + resource.getResource().getResourceId().toString()));

		// On insert the handler must be non-null, or toString throws NullPointerException. On
		// update, a null handler or a position of 0 or less keeps the stored value.
		if (existingResources == 0) {
			values.put(ResourceColumn.ITEM_ID, resourceId.getBaseName());
			values.put(ResourceColumn.SERVER_REVISION, resourceMetaData.getPosition());
			values.put(ResourceColumn.SYNCHRONIZATION_STATE, resourceMetaData.getHandler().toString());
			values.put(ResourceColumn.ITEM_TYPE, resourceId.getLanguage().toString());

			databaseHelper.getWritableDatabase().insertOrThrow(resourcesTable, null, values);
			Logger.verbose(TAG, "Wallet resource inserted: " + values.toString());
		} else {
			if (resourceMetaData.getPosition() > 0) {
				values.put(ResourceColumn.SERVER_REVISION, resourceMetaData.getPosition());
			}
			if (resourceMetaData.getHandler() != null) {
				values.put(ResourceColumn.SYNCHRONIZATION_STATE, resourceMetaData.getHandler().toString());
			}

			updateResource(resourceMetaData, values);
			Logger.verbose(TAG, "Wallet resource updated: " + resourceId.getBaseName() + " " + resourceId.getLanguage().toString());
		}
	}

	/**
	 * Returns the stored resource {@link ResourceData} of the wallet object {@link ClientItemField} and the resource type.
	 *
	 * @param resourceId is the {@link LanguageResourceId} of the {@link ResourceData} to be queried.
	 * @return the stored resource {@link ResourceData} of the wallet object {@link ClientItemField} and the resource type.
	 */
	public ResourceData getResource(LanguageResourceId resourceId) {
		if (resourceId == null) throw new NullPointerException("resourceId");
		if (resourceId.getLanguage() == null) throw new IllegalArgumentException("Resource type not set");
		if (resourceId.getBaseName() == null)
			throw new IllegalArgumentException("Id of object not set");
		if (resourcesTable == null)
			throw new ClientException("This wallet object have no resources");

		Logger.verbose(TAG, "Query wallet object resource for id: " + resourceId.getBaseName() + resourceId.getLanguage().toString());

		Cursor cursor = null;

		try {
			cursor = databaseHelper.getReadableDatabase().query(resourcesTable, null, ResourceColumn.ITEM_ID + " = ? AND " + ResourceColumn.ITEM_TYPE + " =?", new String[]{resourceId.getBaseName(), resourceId.getLanguage().toString()}, null, null, null);

			// A missing row yields null, not an exception. Only a row that cannot be turned into a
			// resource throws.
			if (cursor.getCount() == 0) {
				Logger.verbose(TAG, "Wallet object resource not found.");
				return null;
			}

			cursor.moveToFirst();
			final ResourceData resource = readResource(cursor);

			if (resource == null) {
				throw new SQLException("Failed to create the resource queried.");
			}

			return resource;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns list of the stored {@link ResourceData} of the wallet object {@link ClientItemField}.
	 *
	 * @param walletObjectId is the {@link ItemId} of the {@link ClientItemField} whose resources to be queried.
	 * @return list of the stored {@link ResourceData} of the wallet object {@link ClientItemField}.
	 */
	public List<ResourceData> getResourcesOfObject(ItemId walletObjectId) {
		if (walletObjectId == null) throw new NullPointerException("walletObjectId");
		if (resourcesTable == null)
			throw new ClientException("This wallet object have no resources");

		final String walletObjectIdValue;
		if (useClientItemId) {
			walletObjectIdValue = walletObjectId.getLocalId();
		} else {
			walletObjectIdValue = walletObjectId.getServerId();
		}
		Logger.verbose(TAG, "Query wallet object resources: " + walletObjectId.toString());

		Cursor cursor = null;
		try {
			cursor = databaseHelper.getReadableDatabase().query(resourcesTable, null, ResourceColumn.ITEM_ID + " = ?", new String[]{walletObjectIdValue}, null, null, null);

			final List<ResourceData> resources = new ArrayList<ResourceData>(cursor.getCount());
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				ResourceData resource = readResource(cursor);
				if (resource != null) {
					resources.add(resource);
				} else {
					Logger.error(TAG, "Failed to create wallet object resource: " + i);
				}
				cursor.moveToNext();
			}
			Logger.verbose(TAG, resources.size() + " wallet object resources queried.");
			return resources;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}


	/**
	 * Reads the data of the resource from the database and creates the instance.
	 */
	private ResourceData readResource(Cursor cursor) {
		if (cursor == null) throw new NullPointerException("cursor");

		final int resourceFilenameColumn = cursor.getColumnIndex(ResourceColumn.RESOURCE);
		final String resourceFileName = cursor.getString(resourceFilenameColumn);
		byte[] resourceData = null;
		// A NULL filename gives a resource with null data instead of failing.
		if (resourceFileName != null) {
			resourceData = databaseHelper.readFile(resourceFileName);
		}
		//resource meta data
		final ResourceEntry resourceMetaData = readResourceMetaData(cursor);
		return new ResourceData(resourceMetaData, resourceData);
	}

	/**
	 * Reads the data of the resource metadata from the database and creates the instance.
	 */
	private ResourceEntry readResourceMetaData(Cursor cursor) {
		if (cursor == null) throw new NullPointerException("cursor");

		//resource meta data
		final ResourceEntry resourceMetaData = new ResourceEntry();

		//server revision
		final int revisionColumn = cursor.getColumnIndex(ResourceColumn.SERVER_REVISION);
		// On an SQLite NULL, getInt returns 0, which callers treat as no revision.
		resourceMetaData.setPosition(cursor.getInt(revisionColumn));

		//sync state
		final int synchStateColumn = cursor.getColumnIndex(ResourceColumn.SYNCHRONIZATION_STATE);
		final String synchStateString = cursor.getString(synchStateColumn);
		// A NULL sync state falls back to UP_TO_DATE. An unknown name throws ClientException here,
		// whereas readMetaData logs it and keeps UP_TO_DATE.
		SyncState synchState = SyncState.UP_TO_DATE;
		if (synchStateString != null) {
			try {
				synchState = SyncState.valueOf(synchStateString);
			} catch (IllegalArgumentException e) {
				throw new ClientException("Failed to get synch state from string: " + synchStateString);
			}
		} else {
			Logger.error(TAG, "No sync state in database available");
		}
		resourceMetaData.setHandler(synchState);

		//item id
		final int typeColumn = cursor.getColumnIndex(ResourceColumn.ITEM_TYPE);
		String resourceType = cursor.getString(typeColumn);
		final int idColumn = cursor.getColumnIndex(ResourceColumn.ITEM_ID);
		resourceMetaData.setResourceId(new ResourceKey(cursor.getString(idColumn), resourceType));
		return resourceMetaData;
	}

	private int updateResource(ResourceEntry resourceMetaData, ContentValues values) {
		if (resourceMetaData == null) throw new NullPointerException("resourceMetaData");
		if (values == null) throw new NullPointerException("values");

		// The row is matched on base name and language. A resource id with a null language throws
		// NullPointerException here.
		return databaseHelper.getWritableDatabase().update(resourcesTable, values, ResourceColumn.ITEM_ID + " = ? AND " +
						ResourceColumn.ITEM_TYPE + " = ?",
				new String[]{resourceMetaData.getResourceId().getBaseName(), resourceMetaData.getResourceId().getLanguage().toString()});
	}

	/**
	 * Returns list of all stored wallet object metadata ({@link SyncItem} ).
	 *
	 * @return list of all stored wallet object metadata ({@link SyncItem} ).
	 */
	private List<SyncItem> queryAllMetaData() {

		Cursor cursor = null;
		try {
			cursor = databaseHelper.getReadableDatabase().query(walletObjectsTable, null, null, null, null, null, null);
			final List<SyncItem> walletObjectsMetaDatas = new ArrayList<SyncItem>(cursor.getCount());
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {
				//create object meta data
				final SyncItem metaData = readMetaData(cursor);
				walletObjectsMetaDatas.add(metaData);
				cursor.moveToNext();
			}

			return walletObjectsMetaDatas;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private SyncItem readMetaData(final Cursor cursor) {
		if (cursor == null) throw new NullPointerException("cursor");

		//wallet object meta data
		final SyncItem metaData = new SyncItem();

		//server revision
		final int revisionColumn = cursor.getColumnIndex(WalletObjectsColumn.SERVER_REVISION);
		metaData.setServerRevision(cursor.getInt(revisionColumn));

		//sync state
		final int synchStateColumn = cursor.getColumnIndex(WalletObjectsColumn.SYNCHRONIZATION_STATE);
		final String synchStateString = cursor.getString(synchStateColumn);
		// Unlike readResourceMetaData, an unrecognised state string is only logged, so one bad row
		// does not stop listing or clearAll.
		SyncState synchState = SyncState.UP_TO_DATE;
		if (synchStateString != null) {
			try {
				synchState = SyncState.valueOf(synchStateString);
			} catch (IllegalArgumentException e) {
				Logger.errorWithCause(TAG, "Failed to get synch state from string: " + synchStateString, e);
			}
		} else {
			Logger.error(TAG, "No sync state in database available");
		}
		metaData.setSyncState(synchState);

		// use client item id if this option is activated
		if (useClientItemId) {
			//item id
			final int serverItemIdColumn = cursor.getColumnIndex(WalletObjectsColumn.SERVER_ITEM_ID);
			final int clientItemIdColumn = cursor.getColumnIndex(WalletObjectsColumn.CLIENT_ITEM_ID);
			ItemId itemId = new ItemId(cursor.getString(serverItemIdColumn), cursor.getString(clientItemIdColumn));
			metaData.setItemId(itemId);
		} else {
			final int idColumn = cursor.getColumnIndex(WalletObjectsColumn.SERVER_ITEM_ID);
			ItemId itemId = new ItemId(cursor.getString(idColumn), null);
			metaData.setItemId(itemId);
		}
		return metaData;
	}

	/**
	 * Returns list of the stored {@link ResourceEntry} of the wallet object {@link ClientItemField}.
	 *
	 * @param walletObjectId is the {@link ItemId} of the {@link ClientItemField} whose resources to be queried.
	 * @return list of the stored {@link ResourceEntry} of the wallet object {@link ClientItemField}.
	 */
	public List<ResourceEntry> getResourceMetaDatasOfObject(ItemId walletObjectId) {
		if (walletObjectId == null) throw new NullPointerException("objectId");
		if (resourcesTable == null)
			throw new ClientException("This wallet object have no resources");

		final String walletObjectIdValue;
		if (useClientItemId) {
			walletObjectIdValue = walletObjectId.getLocalId();
		} else {
			walletObjectIdValue = walletObjectId.getServerId();
		}

		Cursor cursor = null;
		try {
			cursor = databaseHelper.getReadableDatabase().query(resourcesTable, null, ResourceColumn.ITEM_ID + " = ?", new String[]{walletObjectIdValue}, null, null, null);

			final List<ResourceEntry> resources = new ArrayList<ResourceEntry>(cursor.getCount());
			cursor.moveToFirst();
			for (int i = 0; i < cursor.getCount(); i++) {

				final ResourceEntry resourceMetaData = readResourceMetaData(cursor);
				resources.add(resourceMetaData);
				cursor.moveToNext();
			}
			return resources;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns whether the resource metadata {@link ResourceEntry} is successfully updated.
	 *
	 * @param resourceMetaData is the {@link ResourceEntry} to be updated.
	 * @return whether the resource metadata is successfully updated.
	 */
	public boolean updateResourceMetaData(ResourceEntry resourceMetaData) {
		if (resourceMetaData == null) throw new NullPointerException("metaData");
		if (resourceMetaData.getResourceId() == null)
			throw new IllegalArgumentException("wallet resource id of wallet object not set");
		if (resourcesTable == null)
			throw new ClientException("This wallet object have no resources");

		// Only a non-null handler and a positive position are written. With neither set, the
		// update receives empty values.
		final ContentValues values = resourceMetaDataToValues(resourceMetaData, null);
		final int updatedCount = updateResource(resourceMetaData, values);
		Logger.verbose(TAG, "Meta data of wallet resource updated: " + (updatedCount > 0) + " : " + resourceMetaData);
		return (updatedCount > 0);
	}

	private ContentValues resourceMetaDataToValues(ResourceEntry metadata, ContentValues values) {
		if (metadata == null) throw new NullPointerException("metaData");

		if (values == null) {
			values = new ContentValues();
		}

		if (metadata.getHandler() != null) {
			values.put(ResourceColumn.SYNCHRONIZATION_STATE, metadata.getHandler().toString());
		}

		if (metadata.getPosition() > 0) {
			values.put(ResourceColumn.SERVER_REVISION, metadata.getPosition());
		}
		return values;
	}

	private static List<ColumnDefinition> localizedResourceColumns() {
		final List<ColumnDefinition> columns = new ArrayList<ColumnDefinition>();
		columns.add(new ColumnDefinition(ResourceColumn.ITEM_ID, ColumnType.TEXT, true, null, false, null));
		columns.add(new ColumnDefinition(ResourceColumn.ITEM_TYPE, ColumnType.TEXT, true, null, false, null));
		// languageCode is declared with NOCASE collation. Key lookups and the primary key compare
		// it under that collation rather than exactly.
		columns.add(new ColumnDefinition(ResourceColumn.LANGUAGE_CODE, ColumnType.TEXT, true, null, false, CollationType.NOCASE));
		columns.add(new ColumnDefinition(ResourceColumn.SERVER_REVISION, ColumnType.INT, true, null, false, null));
		columns.add(new ColumnDefinition(ResourceColumn.RESOURCE, ColumnType.TEXT, false, null, false, null));
		return columns;
	}

	/**
	 * Saves the localized version of the resource {@link ResourceData} on its wallet object into the database. If the object is new to the database, it will be inserted, otherwise it will be updated.
	 *
	 * @param walletResource is the localized value of {@link ResourceData} to be stored in the database.
	 */
	public void saveLocalizedResource(ResourceData walletResource) throws IOException {
		if (walletResource == null) throw new NullPointerException("walletResource");
		if (walletResource.getResource() == null)
			throw new IllegalArgumentException("meta data of resource not set");
		if (walletResource.getResource().getResourceId() == null)
			throw new IllegalArgumentException("wallet item resource id of resource not set");
		// Localized rows need a variant, because it fills languageCode, which is part of the
		// primary key.
		if (walletResource.getResource().getResourceId().getVariant() == null) {
			throw new IllegalArgumentException("language code of resource not set");
		}

		if (localizedResourcesTable == null)
			throw new ClientException("This wallet object have no resources");

		//insert if does not exist else update
		final ResourceEntry resourceMetaData = walletResource.getResource();
		final LanguageResourceId resourceId = resourceMetaData.getResourceId();
		if (resourceId.getLanguage() == null) {
			throw new IllegalArgumentException("resource type not set");
		}

		final String where = localizedResourceWhereClause();
		final String[] whereArgs = localizedResourceWhereArgs(resourceId);
		final long existingResources = DatabaseUtils.queryNumEntries(databaseHelper.getReadableDatabase(), localizedResourcesTable, where, whereArgs);

		final ContentValues values = new ContentValues();

		// The file key is keyPrefix plus the full id string including the variant.
		// clearLocalizedResource deletes by the same string.
		values.put(ResourceColumn.RESOURCE, databaseHelper.writeFile(walletResource.getData(), keyPrefix + walletResource.getResource().getResourceId().toString()));

		// The type column takes getLanguage().toString() and the languageCode column takes
		// getVariant(). On update only the file reference and a positive position change.
		if (existingResources == 0) {
			values.put(ResourceColumn.ITEM_ID, resourceId.getBaseName());
			values.put(ResourceColumn.SERVER_REVISION, resourceMetaData.getPosition());
			values.put(ResourceColumn.ITEM_TYPE, resourceId.getLanguage().toString());
			values.put(ResourceColumn.LANGUAGE_CODE, resourceId.getVariant());

			databaseHelper.getWritableDatabase().insertOrThrow(localizedResourcesTable, null, values);
			Logger.verbose(TAG, "Localized wallet resource inserted: " + values.toString());
		} else {
			if (resourceMetaData.getPosition() > 0) {
				values.put(ResourceColumn.SERVER_REVISION, resourceMetaData.getPosition());
			}

			databaseHelper.getWritableDatabase().update(localizedResourcesTable, values, where, whereArgs);
			Logger.verbose(TAG, "Localized wallet resource updated: " + resourceId.getBaseName() + " " + resourceId.getLanguage().toString());
		}
	}

	/**
	 * Returns the stored localized version of the resource {@link ResourceData} of the wallet object {@link ClientItemField}, the resource type and the language of the resource.
	 *
	 * @param localizedResourceId is the {@link LanguageResourceId} of the localized version of {@link ResourceData} to be queried.
	 * @return the stored localized version of the resource {@link ResourceData} of the wallet object {@link ClientItemField}, the resource type and the language of the resource.
	 */
	public ResourceData getLocalizedResource(LanguageResourceId localizedResourceId) {
		if (localizedResourceId == null) throw new NullPointerException("localizedResourceId");
		if (localizedResourceId.getLanguage() == null) throw new IllegalArgumentException("Resource type not set");
		if (localizedResourceId.getBaseName() == null)
			throw new IllegalArgumentException("Id of object not set");
		if (localizedResourceId.getVariant() == null) {
			throw new IllegalArgumentException("Language code of resource not set");
		}
		if (localizedResourcesTable == null)
			throw new ClientException("This wallet object have no resources");

		Cursor cursor = null;

		try {
			cursor = databaseHelper.getReadableDatabase().query(localizedResourcesTable, null, localizedResourceWhereClause(), localizedResourceWhereArgs(localizedResourceId), null, null, null);

			if (cursor.getCount() == 0) {
				Logger.verbose(TAG, "Wallet item resource not found.");
				return null;
			}

			cursor.moveToFirst();
			final ResourceData resource = readLocalizedResource(cursor);

			if (resource == null) {
				throw new SQLException("Failed to create the resource queried.");
			}

			return resource;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns list of the stored meta data {@link ResourceEntry} of the localized versions of a resource.
	 *
	 * @param localizedResourceId is the {@link LanguageResourceId} of the resource whose localized versions are queried.
	 * @return list of the stored {@link ResourceEntry} of the localized versions of the resource.
	 */
	public List<ResourceEntry> getLocalizedResourceMetaDatas(LanguageResourceId localizedResourceId) {
		if (localizedResourceId == null) throw new NullPointerException("resourceId");
		if (localizedResourcesTable == null)
			throw new ClientException("This wallet object have no resources");

		Cursor cursor = null;

		try {
			// This lists every language variant of one resource by item id and type, ignoring any
			// variant on the argument. The language must be non-null, or toString throws
			// NullPointerException.
			cursor = databaseHelper.getReadableDatabase().query(localizedResourcesTable, null, ResourceColumn.ITEM_ID + " = ? AND " + ResourceColumn.ITEM_TYPE + " = ?", new String[]{localizedResourceId.getBaseName(), localizedResourceId.getLanguage().toString()}, null, null, null);

			// moveToFirst is called before the list is sized, which is harmless. An empty cursor
			// still skips the loop.
			cursor.moveToFirst();
			final List<ResourceEntry> localizedResources = new ArrayList<ResourceEntry>(cursor.getCount());
			for (int i = 0; i < cursor.getCount(); i++) {
				final ResourceEntry resourceMetaData = readLocalizedResourceMetaData(cursor);
				localizedResources.add(resourceMetaData);
				cursor.moveToNext();
			}
			return localizedResources;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Clears the wallet object with the given {@link ItemId} and its resources.
	 *
	 * @param objectId is the {@link ItemId} of the {@link ClientItemField} to be cleared
	 */
	public void clearWalletObject(ItemId objectId) {
		if (objectId == null) throw new NullPointerException("objectId");

		final String walletObjectId;
		final String idColumn;

		// Resource files are deleted while their rows still exist, because those rows supply the
		// file keys. Removing the rows first would lose the keys.
		final boolean hasResources = resourcesTable != null;
		if (hasResources) {
			final List<ResourceEntry> metadatas = getResourceMetaDatasOfObject(objectId);
			for (ResourceEntry metadata : metadatas) {
				databaseHelper.deleteFile(keyPrefix + metadata.getResourceId().toString());
				for (ResourceEntry localizedResourceMeta : getLocalizedResourceMetaDatas(metadata.getResourceId())) {
					databaseHelper.deleteFile(keyPrefix + localizedResourceMeta.getResourceId().toString());
				}
			}
		}

		if (useClientItemId) {
			walletObjectId = objectId.getLocalId();
			idColumn = WalletObjectsColumn.CLIENT_ITEM_ID;
		} else {
			walletObjectId = objectId.getServerId();
			idColumn = WalletObjectsColumn.SERVER_ITEM_ID;
		}

		databaseHelper.deleteFile(keyPrefix + walletObjectId);

		if (hasResources) {
			// Resource rows are deleted by the object's id, which relies on resource base names
			// equalling that id.
			databaseHelper.getWritableDatabase().delete(resourcesTable, ResourceColumn.ITEM_ID + " = ?", new String[]{walletObjectId});
		}

		final int deletedCount = databaseHelper.getWritableDatabase().delete(walletObjectsTable, idColumn + " = ?", new String[]{walletObjectId});
		// The log reports true only when exactly one object row was removed. Zero means the id was
		// not stored.
		Logger.verbose(TAG, "Cleared wallet object: " + objectId + ": " + (deletedCount == 1));
	}

	/**
	 * Removes the localized version of a resource.
	 *
	 * @param localizedResourceId is the {@link LanguageResourceId} of the localized version of the resource to be removed.
	 */
	public void clearLocalizedResource(LanguageResourceId localizedResourceId) {
		if (localizedResourceId == null) throw new NullPointerException("localizedResourceId");

		if (localizedResourcesTable == null)
			throw new ClientException("This wallet object have no resources");

		// The file is removed before the row, using the same key saveLocalizedResource wrote.
		databaseHelper.deleteFile(keyPrefix + localizedResourceId.toString());

		final String where = localizedResourceWhereClause();
		final String[] whereArgs = localizedResourceWhereArgs(localizedResourceId);
		final int deletedCount = databaseHelper.getWritableDatabase().delete(localizedResourcesTable, where, whereArgs);
		Logger.verbose(TAG, "Cleared localized resource: " + localizedResourceId + ": " + (deletedCount == 1));
	}

	private ResourceData readLocalizedResource(Cursor cursor) {
		if (cursor == null) throw new NullPointerException("cursor");

		final int resourceFilenameColumn = cursor.getColumnIndex(ResourceColumn.RESOURCE);
		final String resourceFileName = cursor.getString(resourceFilenameColumn);
		byte[] resourceData = null;
		if (resourceFileName != null) {
			resourceData = databaseHelper.readFile(resourceFileName);
		}
		//resource meta data
		final ResourceEntry resourceMetaData = readLocalizedResourceMetaData(cursor);
		return new ResourceData(resourceMetaData, resourceData);
	}

	/**
	 * Three placeholders are filled, in order, by localizedResourceWhereArgs: base name, language
	 * string and variant.
	 */
	private String localizedResourceWhereClause() {
		return ResourceColumn.ITEM_ID + " = ? AND " + ResourceColumn.ITEM_TYPE + " =? AND " + ResourceColumn.LANGUAGE_CODE + " =?";
	}

	/**
	 * Both language and variant must be non-null, because SQLite placeholders cannot bind null to
	 * an equality match.
	 */
	private String[] localizedResourceWhereArgs(LanguageResourceId resourceId) {
		if (resourceId == null) throw new NullPointerException("resourceId");


		if (resourceId.getLanguage() == null) {
			throw new IllegalArgumentException("type of resource is null");
		}

		if (resourceId.getVariant() == null) {
			throw new IllegalArgumentException("language of resource is null");
		}
		return new String[]{resourceId.getBaseName(), resourceId.getLanguage().toString(), resourceId.getVariant()};
	}

	private ResourceEntry readLocalizedResourceMetaData(Cursor cursor) {
		if (cursor == null) throw new NullPointerException("cursor");

		//localized resource meta data
		final ResourceEntry resourceMetaData = new ResourceEntry();

		//server revision
		final int revisionColumn = cursor.getColumnIndex(ResourceColumn.SERVER_REVISION);
		resourceMetaData.setPosition(cursor.getInt(revisionColumn));

		//item type
		final int typeColumn = cursor.getColumnIndex(ResourceColumn.ITEM_TYPE);
		String resourceType = cursor.getString(typeColumn);

		//language code
		final int languageCodeolumn = cursor.getColumnIndex(ResourceColumn.LANGUAGE_CODE);
		String languageCode = cursor.getString(languageCodeolumn);

		//item id
		final int idColumn = cursor.getColumnIndex(ResourceColumn.ITEM_ID);
		// The three-argument key carries the language code as its third part. The two-argument
		// form used for plain resources has none.
		resourceMetaData.setResourceId(new ResourceKey(cursor.getString(idColumn), resourceType, languageCode));
		return resourceMetaData;
	}

	// ################## Nested classes ################
	public interface WalletObjectsColumn {
		public static final String CLIENT_ITEM_ID = "clientItemId";
		public static final String SERVER_ITEM_ID = "serverItemId";
		public static final String SERVER_REVISION = "serverRevision";
		public static final String SYNCHRONIZATION_STATE = "synchronizationState";
		public static final String SERIALIZED_OBJECT = "serializedObject";
		/**
		 * Interface fields are implicitly public static final, so this constant behaves like the
		 * others.
		 */
		String DATA_FORMAT_VERSION = "dataFormatVersion";
	}

	private interface ResourceColumn {
		static final String ITEM_TYPE = "itemType";
		static final String ITEM_ID = "itemId";
		/**
		 * These share their strings with WalletObjectsColumn, so the same column names appear in
		 * both kinds of table.
		 */
		static final String SERVER_REVISION = "serverRevision";
		static final String SYNCHRONIZATION_STATE = "synchronizationState";
		static final String RESOURCE = "resource";
		static final String LANGUAGE_CODE = "languageCode";
	}
}
