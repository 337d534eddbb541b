package com.jaldalor.wallet.user.client.profile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.persistence.ColumnDefinition;
import com.jaldalor.wallet.user.client.persistence.ColumnType;
import com.jaldalor.wallet.user.client.persistence.DatabaseHelper;
import com.jaldalor.wallet.user.client.profile.resource.ImageSyncState;
import com.jaldalor.wallet.user.client.profile.resource.ProfileImageEntry;
import com.jaldalor.wallet.user.client.profile.resource.ProfileImageInfo;
import com.jaldalor.wallet.user.client.profile.resource.ProfileImageKey;
import com.jaldalor.wallet.user.client.shell.user.UserCredentials;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds meta data of user defined resources like profile image.
 * 
 * 
 */
public class UserProfileStore {

	/**
	 * The singleton instance of this store entity.
	 */
	private static UserProfileStore instance = null;

	/**
	 * Statement derived by the database helper for the user profile table.
	 */
	public final static String DROP_PROFILE_TABLE_SQL = DatabaseHelper.dropTableSql("UserProfile");

	/**
	 * SQL statement to create user profile table.
	 */
	public final static String PROFILE_TABLE_SQL = buildProfileTableSql();

	/**
	 * Statement derived by the database helper for the user profile resources
	 * table.
	 */
	public final static String DROP_PROFILE_RESOURCES_TABLE_SQL = DatabaseHelper.dropTableSql("UserProfileResources");

	/**
	 * SQL statement to create user profile resources table.
	 */
	public final static String PROFILE_RESOURCES_TABLE_SQL = buildResourcesTableSql();

	/**
	 * The database providing the storage on local device.
	 */
	private DatabaseHelper database = null;

	/**
	 * Logger tag for this class.
	 */
	private final String tag = getClass().getSimpleName();

	/**
	 * Database storage version of this set of tables.
	 */
	private final int version = 1;

	/**
	 * Create a new user profile store. The database provides SQLite storage
	 * mechanisms.
	 * 
	 * @param context
	 *            provides application resources and android API interfaces
	 */
	private UserProfileStore(Context context) {
		this.database = DatabaseHelper.getInstance(context);
	}

	/**
	 * Get the store of newly created singleton instance on first call.
	 * 
	 * @param context
	 *            provides application resources and android API interfaces
	 * @return the user profile store accessing database tables
	 */
	public static UserProfileStore getInstance(Context context) {
		if (UserProfileStore.instance == null) {
			UserProfileStore.instance = new UserProfileStore(context);
		}

		return UserProfileStore.instance;
	}

	/**
	 * Read the user meta data from database and transfer to bean type.
	 * 
	 * @param cursor
	 *            provides a row of user profile data
	 * @return a transfer object with user meta data
	 * 
	 * @throws NullPointerException
	 *             if cursor is null
	 */
	private UserProfile readProfile(Cursor cursor) {
		if (cursor == null) {
			throw new NullPointerException("cursor");
		}

		Date lastSynchronization = null;
		String firstName = null;
		String lastName = null;
		Date dateOfBirth = null;
		Boolean active = null;
		String email = null;
		String firstNameValue = null;
		String phone = null;
		String lastNameValue = null;
		String cityValue = null;

		if (!cursor.isNull(cursor.getColumnIndex("LastSynchronizationDate"))) {
			lastSynchronization = new Date(cursor.getLong(cursor.getColumnIndex("LastSynchronizationDate")));
		}

		if (!cursor.isNull(cursor.getColumnIndex("FirstName"))) {
			firstName = cursor.getString(cursor.getColumnIndex("FirstName"));
		}

		if (!cursor.isNull(cursor.getColumnIndex("LastName"))) {
			lastName = cursor.getString(cursor.getColumnIndex("LastName"));
		}

		if (!cursor.isNull(cursor.getColumnIndex("DateOfBirth"))) {
			dateOfBirth = new Date(cursor.getLong(cursor.getColumnIndex("DateOfBirth")));
		}

		if (!cursor.isNull(cursor.getColumnIndex("IsFemale"))) {
			active = Boolean.valueOf(cursor.getInt(cursor.getColumnIndex("IsFemale")) == 1);
		}

		if (!cursor.isNull(cursor.getColumnIndex("Email"))) {
			email = cursor.getString(cursor.getColumnIndex("Email"));
		}

		if (!cursor.isNull(cursor.getColumnIndex("Street"))) {
			firstNameValue = cursor.getString(cursor.getColumnIndex("Street"));
		}

		if (!cursor.isNull(cursor.getColumnIndex("ZipCode"))) {
			phone = cursor.getString(cursor.getColumnIndex("ZipCode"));
		}

		if (!cursor.isNull(cursor.getColumnIndex("City"))) {
			lastNameValue = cursor.getString(cursor.getColumnIndex("City"));
		}

		if (!cursor.isNull(cursor.getColumnIndex("CountryCode"))) {
			cityValue = cursor.getString(cursor.getColumnIndex("CountryCode"));
		}

		UserProfile profile = new UserProfile(
				firstName, lastName, dateOfBirth, 
				active, email, firstNameValue, 
				phone, lastNameValue, cityValue,
				lastSynchronization);

		return profile;
	}

	/**
	 * Write the user resource through the database helper.
	 * 
	 * @param resource
	 *            content of resource to persist
	 * @param metaData
	 *            it's meta data
	 * @return the value stored for the resource
	 * 
	 * @throws NullPointerException
	 *             if metaData is null
	 * @throws IllegalArgumentException
	 *             if user resource item id is not provided
	 * @throws IOException
	 *             if writing of resource fails
	 */
	private String encryptResource(byte[] resource, ProfileImageInfo metaData) throws IOException {
		if (metaData == null) {
			throw new NullPointerException("metaData");
		}

		if (metaData.getResourceId() == null) {
			throw new IllegalArgumentException("No item id provided");
		}

		String fileName = database.writeFile(resource, metaData.getResourceId().toString());

		return fileName;
	}

	/**
	 * Create the core table for user profile meta data.
	 * 
	 * @param db
	 *            access to storage provider
	 */
	public static void createProfileTable(SQLiteDatabase db) {
		DatabaseHelper.recreateTable(db, "UserProfile", PROFILE_TABLE_SQL);
	}

	/**
	 * Transform a user profile instance to map of database values.
	 * 
	 * @param userProfile
	 *            user profile instance to transform
	 * @return map of user profile values with column name keys
	 * 
	 * @throws NullPointerException
	 *             if userProfile is null
	 */
	private ContentValues toProfileValues(UserProfile userProfile) {
		if (userProfile == null) {
			throw new NullPointerException("userProfile");
		}

		ContentValues values = new ContentValues();
		values.put("_id", Integer.valueOf(1));

		if (userProfile.getSyncDate() != null) {
			values.put("LastSynchronizationDate", Long.valueOf(userProfile.getSyncDate().getTime()));
		}

		if (userProfile.getCreatedDate() != null) {
			values.put("DateOfBirth", Long.valueOf(userProfile.getCreatedDate().getTime()));
		} else {
			values.putNull("DateOfBirth");
		}

		int isFemale = 0;
		
		if (userProfile.getActive() != null) {
			isFemale = ((!userProfile.getActive().booleanValue()) ? 0 : 1);
			values.put("IsFemale", Integer.valueOf(isFemale));
		} else {
			values.putNull("IsFemale");
		}

		if (userProfile.getUserName() != null) {
			values.put("FirstName", userProfile.getUserName());
		} else {
			values.putNull("FirstName");
		}

		if (userProfile.getToken() != null) {
			values.put("LastName", userProfile.getToken());
		} else {
			values.putNull("LastName");
		}

		if (userProfile.getEmail() != null) {
			values.put("Email", userProfile.getEmail());
		} else {
			values.putNull("Email");
		}

		if (userProfile.getFirstName() != null) {
			values.put("Street", userProfile.getFirstName());
		} else {
			values.putNull("Street");
		}

		if (userProfile.getPhone() != null) {
			values.put("ZipCode", userProfile.getPhone());
		} else {
			values.putNull("ZipCode");
		}

		if (userProfile.getLastName() != null) {
			values.put("City", userProfile.getLastName());
		} else {
			values.putNull("City");
		}

		if (userProfile.getCity() != null) {
			values.put("CountryCode", userProfile.getCity());
		} else {
			values.putNull("CountryCode");
		}

		Date creationDate = new Date();
		values.put("CreationDate", Long.valueOf(creationDate.getTime()));

		return values;
	}

	/**
	 * Transform a user credentials instance to map of database values.
	 * 
	 * @param userCredentials
	 *            user credentials instance
	 * @return map of credential values with column name keys
	 * 
	 * @throws NullPointerException
	 *             if userCredentials is null
	 */
	private ContentValues toCredentialsValues(UserCredentials userCredentials) {
		if (userCredentials == null) {
			throw new NullPointerException("userProfile");
		}

		ContentValues values = new ContentValues();

		values.put("_id", Integer.valueOf(1));
		values.put("UserId", userCredentials.getUsername());
		
		if (userCredentials.getPassword() != null) {
			values.put("Password", userCredentials.getPassword());
		} else {
			values.put("Password", "");
		}

		Date creationDate = new Date();
		values.put("CreationDate", Long.valueOf(creationDate.getTime()));

		return values;
	}

	/**
	 * Read the user account credentials.
	 * 
	 * @param cursor
	 *            reference to account credentials
	 * @return credentials transfer bean
	 * 
	 * @throws NullPointerException
	 *             if cursor is null
	 */
	private UserCredentials readCredentials(Cursor cursor) {
		if (cursor == null) {
			throw new NullPointerException("cursor");
		}

		String id = cursor.getString(cursor.getColumnIndex("UserId"));
		String password = cursor.getString(cursor.getColumnIndex("Password"));

		return new UserCredentials(id, password);
	}

	/**
	 * Create the client table for user profile resources.
	 * 
	 * @param db
	 *            access to storage provider
	 */
	public static void createResourcesTable(SQLiteDatabase db) {
		DatabaseHelper.recreateTable(db, "UserProfileResources", PROFILE_RESOURCES_TABLE_SQL);
	}

	/**
	 * Read resource of user profile.
	 * 
	 * @param cursor
	 *            points to resource row
	 * @return the database entry as transfer object
	 * 
	 * @throws NullPointerException
	 *             if cursor is null
	 */
	private ProfileImageEntry readResource(Cursor cursor) {
		if (cursor == null) {
			throw new NullPointerException("cursor");
		}

		byte[] resource = null;
		String fileName = cursor.getString(cursor.getColumnIndex("resource"));

		if (fileName != null) {
			resource = database.readFile(fileName);
		}

		ProfileImageInfo metaData = new ProfileImageInfo();
		metaData.setServerRevision((cursor.getInt(cursor.getColumnIndex("serverRevision"))));
		String synchronizationStateName = cursor.getString(cursor.getColumnIndex("synchronizationState"));
		ImageSyncState synchronizationState = ImageSyncState.UP_TO_DATE;

		if (synchronizationStateName != null) {
			try {
				synchronizationState = ImageSyncState.valueOf(synchronizationStateName);
			} catch (IllegalArgumentException e) {
				Logger.errorWithCause(tag, "Failed to get synch state from string: " + synchronizationStateName, e);
			}
		} else {
			Logger.error(tag, "No sync state in database available");
		}
		
		metaData.setSynchronizationState(synchronizationState);
		String profileResourceId = cursor.getString(cursor.getColumnIndex("itemType"));
		metaData.setResourceId(new ProfileImageKey(profileResourceId));

		ProfileImageEntry resourceData = new ProfileImageEntry(metaData, resource);

		return resourceData;
	}

	/**
	 * Build the user profile table statement from defined columns.
	 * 
	 * @return SQLite script to create the table
	 */
	private static String buildProfileTableSql() {
		String tableSql = "CREATE TABLE IF NOT EXISTS UserProfile(" + DatabaseHelper.toColumnsSql(profileColumns()) + ");";

		return tableSql;
	}

	/**
	 * Build user profile resources table statement from defined columns.
	 * 
	 * @return SQLite script to create user profile resources table.
	 */
	private static String buildResourcesTableSql() {
		String tableSql = "CREATE TABLE IF NOT EXISTS UserProfileResources(" + DatabaseHelper.toColumnsSql(resourceColumns());

		// primary and foreign key
		tableSql += ", PRIMARY KEY(profileId, itemType)";
		tableSql += ", FOREIGN KEY(profileId) REFERENCES UserProfile(_id) ON DELETE CASCADE";

		tableSql += ");";

		return tableSql;
	}

	/**
	 * Definition of columns of user profile table.
	 * 
	 * @return column definitions of user profile
	 */
	private static List profileColumns() {
		List columns = new ArrayList();

		boolean notNull = false;

		columns.add(new ColumnDefinition("_id", ColumnType.INT, false, null, true, null));

		notNull = true;

		columns.add(new ColumnDefinition("UserId", ColumnType.TEXT, notNull, null, false, null));
		columns.add(new ColumnDefinition("Password", ColumnType.TEXT, notNull, null, false, null));
		columns.add(new ColumnDefinition("FirstName", ColumnType.TEXT, false, null, false, null));
		columns.add(new ColumnDefinition("LastName", ColumnType.TEXT, false, null, false, null));
		columns.add(new ColumnDefinition("Street", ColumnType.TEXT, false, null, false, null));
		columns.add(new ColumnDefinition("ZipCode", ColumnType.TEXT, false, null, false, null));
		columns.add(new ColumnDefinition("City", ColumnType.TEXT, false, null, false, null));
		columns.add(new ColumnDefinition("CountryCode", ColumnType.TEXT, false, null, false, null));
		columns.add(new ColumnDefinition("DateOfBirth", ColumnType.BIGINT, false, null, false, null));
		columns.add(new ColumnDefinition("IsFemale", ColumnType.INT, false, String.valueOf(0), false, null));
		columns.add(new ColumnDefinition("Email", ColumnType.TEXT, false, null, false, null));
		columns.add(new ColumnDefinition("CreationDate", ColumnType.BIGINT, notNull, null, false, null));
		columns.add(new ColumnDefinition("LastSynchronizationDate", ColumnType.BIGINT, false, null, false, null));

		return columns;
	}

	/**
	 * Definition of columns of user profile resources table.
	 * 
	 * @return column definitions of user profile resources
	 */
	private static List resourceColumns() {
		List columns = new ArrayList();

		boolean notNull = false;

		notNull = true;

		columns.add(new ColumnDefinition("profileId", ColumnType.TEXT, notNull, null, false, null));
		columns.add(new ColumnDefinition("itemType", ColumnType.TEXT, notNull, null, false, null));
		columns.add(new ColumnDefinition("serverRevision", ColumnType.INT, notNull, null, false, null));
		columns.add(new ColumnDefinition("synchronizationState", ColumnType.TEXT, notNull, null, false, null));
		columns.add(new ColumnDefinition("resource", ColumnType.TEXT, false, null, false, null));

		return columns;
	}

	/**
	 * Get resource by id.
	 * 
	 * @param resourceType
	 *            user resource id
	 * @return user profile resource queried, null if not found
	 * 
	 * @throws NullPointerException
	 *             if resourceType is null
	 * @throws IllegalArgumentException
	 *             if resource type is not set
	 */
	public ProfileImageEntry findResource(ProfileImageKey resourceType) {
		if (resourceType == null) {
			throw new NullPointerException("resourceId");
		}

		if (resourceType.getType() == null) {
			throw new IllegalArgumentException("Resource type not set");
		}

		Cursor cursor = null;

		Logger.verbose(this.tag, "Query user profile resource type: " + resourceType.getType());

		ProfileImageEntry resource;
		try {
			cursor = database.getReadableDatabase().query("UserProfileResources", null, "itemType =?", new String[] { resourceType.getType().toString() }, null, null, null);

			if (cursor.getCount() == 0) {
				Logger.verbose(this.tag, "User profile resource not found.");

				return null;
			}

			cursor.moveToFirst();

			resource = readResource(cursor);

			if (resource == null) {
				throw new SQLException("Failed to create the resource queried.");
			}

		} finally {
			if (cursor != null)
				cursor.close();
		}

		return resource;
	}

	/**
	 * Get user profile from database.
	 * 
	 * @return user profile instance with data of first entry, null if no user
	 *         profile
	 * 
	 * @throws SQLException
	 *             if there is more than one entry defined
	 */
	public UserProfile getProfile() {
		UserProfile profile = null;
		Cursor cursor = null;

		Logger.verbose(this.tag, "Query user profile data.");

		try {
			cursor = this.database.getReadableDatabase().query("UserProfile", null, null, null, null, null, null);

			if (cursor.getCount() == 0) {
				Logger.verbose(this.tag, "No user profile data stored.");
				return null;
			}

			if (cursor.getCount() > 1) {
				throw new SQLException("There must be only one user profile entry.");
			}

			cursor.moveToFirst();

			profile = readProfile(cursor);

			Logger.verbose(this.tag, "User profile data queried.");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return profile;
	}

	/**
	 * Create or update a resource user defined of user profile.
	 * 
	 * @param resource
	 *            resource to store
	 * 
	 * @throws NullPointerException
	 *             if resource is null
	 * @throws IllegalArgumentException
	 *             if resource meta data not provided
	 * @throws IllegalArgumentException
	 *             if resource id not set
	 * @throws IOException
	 *             if resource writing fails
	 */
	public void saveResource(ProfileImageEntry resource) throws IOException {
		if (resource == null) {
			throw new NullPointerException("resource");
		}

		if (resource.getMetaData() == null) {
			throw new IllegalArgumentException("meta data of resource not set");
		}

		if (resource.getMetaData().getResourceId() == null) {
			throw new IllegalArgumentException("user profile resource id of resource not set.");
		}

		ProfileImageInfo metaData = resource.getMetaData();
		ProfileImageKey resourceType = metaData.getResourceId();
		ProfileImageEntry existingResource = findResource(resourceType);
		ContentValues values = new ContentValues();

		values.put("resource", encryptResource(resource.getResource(), resource.getMetaData()));

		if (existingResource == null) {
			values.put("profileId", Integer.valueOf(1));
			values.put("serverRevision", Integer.valueOf(metaData.getServerRevision()));
			values.put("synchronizationState", metaData.getSynchronizationState().toString());
			values.put("itemType", resourceType.getType().toString());

			this.database.getWritableDatabase().insertOrThrow("UserProfileResources", null, values);

			Logger.verbose(this.tag, "User profile resource inserted: " + values.toString());
		} else {
			if (metaData.getServerRevision() > 0) {
				values.put("serverRevision", Integer.valueOf(metaData.getServerRevision()));
			}

			if (metaData.getSynchronizationState() != null) {
				values.put("synchronizationState", metaData.getSynchronizationState().toString());
			}

			this.database.getWritableDatabase().update("UserProfileResources", values, "profileId = ? AND itemType =?",
					new String[] { String.valueOf(1), resourceType.getType().toString() });

			Logger.verbose(this.tag, "User profile resource updated: " + values.toString());
		}
	}

	/**
	 * Create or update the account meta data for user profile.
	 * 
	 * @param userProfile
	 *            user profile to store
	 * 
	 * @throws NullPointerException
	 *             if userProfile is null
	 * @throws SQLException
	 *             if there is more than one entry defined
	 */
	public void saveProfile(UserProfile userProfile) {
		if (userProfile == null) {
			throw new NullPointerException("userProfile");
		}

		long entryCount = DatabaseUtils.queryNumEntries(this.database.getReadableDatabase(), "UserProfile", null, null);

		if (entryCount == 0L) {
			this.database.getWritableDatabase().insertOrThrow("UserProfile", null, toProfileValues(userProfile));
		} else if (entryCount == 1L) {
			this.database.getWritableDatabase().update("UserProfile", toProfileValues(userProfile), null, null);
		} else {
			throw new SQLException("Only one entry allowed but are " + entryCount);
		}

		Logger.verbose(this.tag, "User profile data inserted.");
	}

	/**
	 * Create or update the account meta data for user credentials.
	 * 
	 * @param userCredentials
	 *            credentials of user profile to set
	 * 
	 * @throws NullPointerException
	 *             if userCredentials is null
	 * @throws SQLException
	 *             if there is more than one entry defined
	 */
	public void saveCredentials(UserCredentials userCredentials) {
		if (userCredentials == null) {
			throw new NullPointerException("userCredentials");
		}

		long entryCount = DatabaseUtils.queryNumEntries(this.database.getReadableDatabase(), "UserProfile", null, null);

		if (entryCount == 0L) {
			this.database.getWritableDatabase().insertOrThrow("UserProfile", null, toCredentialsValues(userCredentials));
		} else if (entryCount == 1L) {
			this.database.getWritableDatabase().update("UserProfile", toCredentialsValues(userCredentials), null, null);
		} else {
			throw new SQLException("Only one entry allowed but are " + entryCount);
		}
	}

	/**
	 * Update the user profile's last synchronization date.
	 * 
	 * @param date
	 *            the latest and successful synchronization date
	 * 
	 * @throws NullPointerException
	 *             if date is null
	 */
	public void updateSyncDate(Date date) {
		Logger.verbose(this.tag, "Update synchronization date.");

		if (date == null) {
			throw new NullPointerException();
		}

		ContentValues values = new ContentValues();

		values.put("LastSynchronizationDate", Long.valueOf(date.getTime()));

		int updated = this.database.getWritableDatabase().update("UserProfile", values, null, null);

		Logger.verbose(this.tag, "Update synchronization date done: " + (updated == 1));
	}

	/**
	 * Get account credentials from database.
	 * 
	 * @return credentials of the first entry, null if no user profile
	 * 
	 * @throws SQLException
	 *             if there is more than one entry defined
	 */
	public UserCredentials getCredentials() {
		UserCredentials profile = null;
		Cursor cursor = null;

		Logger.verbose(this.tag, "Query account credentials.");

		try {
			cursor = this.database.getReadableDatabase().query("UserProfile", new String[] { "UserId", "Password" }, null, null, null, null, null);

			if (cursor.getCount() == 0) {
				Logger.verbose(this.tag, "No user profile stored.");
				return null;
			}

			if (cursor.getCount() > 1) {
				throw new SQLException("There must be only one user profile entry.");
			}

			cursor.moveToFirst();

			profile = readCredentials(cursor);

			Logger.verbose(this.tag, "Account credentials queried.");
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return profile;
	}

	/**
	 * Read all user profile resources from database.
	 * 
	 * @return the user profile resources stored
	 */
	public List getResources() {
		Logger.verbose(this.tag, "Query user profile resources.");

		List resources;
		Cursor cursor = null;

		try {
			cursor = this.database.getReadableDatabase().query("UserProfileResources", null, null, new String[0], null, null, null);

			resources = new ArrayList(cursor.getCount());
			cursor.moveToFirst();

			for (int i = 0; i < cursor.getCount(); i++) {
				ProfileImageEntry resource = readResource(cursor);

				if (resource != null) {
					resources.add(resource);
				} else {
					Logger.error(this.tag, "Failed to create user profile resource: " + i);
				}

				cursor.moveToNext();
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return resources;
	}

	/**
	 * Clear all user profile data stored in database.
	 */
	public void clearAll() {
		this.database.getWritableDatabase().delete("UserProfileResources", null, null);
		this.database.getWritableDatabase().delete("UserProfile", null, null);

		Logger.verbose(this.tag, "Cleared user profile");
	}
}
