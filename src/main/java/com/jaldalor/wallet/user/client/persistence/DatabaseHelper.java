/*
 * A singleton SQLiteOpenHelper that owns the app's SQLite database and also reads and writes
 * private files through the stored context. onCreate runs createTables, onDowngrade drops every
 * table and then recreates it (stored rows are lost), and onUpgrade calls each store's create
 * methods before dropping a table that is no longer used. onOpen turns on foreign keys for
 * writable connections. The public static helpers build column SQL, list a table's columns, and
 * rebuild a table in place while keeping the data in the columns that both versions share.
 */
package com.jaldalor.wallet.user.client.persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.cbmp.container.storage.ContainerDatabase;
import com.jaldalor.wallet.user.client.items.store.WalletItemDatabase;
import com.jaldalor.wallet.user.client.navigation.group.storage.NavigationGroupTable;
import com.jaldalor.wallet.user.client.navigation.item.dao.NavigationItemTable;
import com.jaldalor.wallet.user.client.profile.UserProfileStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Holds the single helper built by the first getInstance call.
     */
    private static DatabaseHelper instance = null;

    private final String TAG = this.getClass().getSimpleName();
    /**
     * SQLiteOpenHelper compares this value with the version stored in the database file and calls
     * onUpgrade or onDowngrade when they differ, so raising it makes upgradeTables run on existing
     * installs.
     */
    private static final int DATABASE_VERSION = 27;
    private static final String DATABASE_NAME = "AndroidUserClient.db";

    private Context context = null;

    private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
        super(context, name, factory, version);
        this.context = context;
    }

    /**
     * Only the context from the first call is used. The contexts passed on later calls are
     * ignored, and the same instance is returned.
     */
    public static DatabaseHelper getInstance(Context context){
        if(instance == null){
            instance = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        return instance;
    }


    /**
     * Builds the comma-separated column list for a CREATE TABLE statement, in the order the list
     * gives. For example, id INT as primary key and name TEXT as not-null with default 'x' and
     * NOCASE give "id INT PRIMARY KEY,name TEXT NOT NULL DEFAULT 'x' COLLATE NOCASE". An empty
     * list gives "".
     */
    public static String toColumnsSql(List<ColumnDefinition> columns){
        String sql = "";
        int columnsN = columns.size();

        for(int i=0; i < columnsN; i ++){
            ColumnDefinition column = columns.get(i);

            if(i == 0){
                sql += column.getName() + " " + column.getType().toString();
            }else{
                sql += ("," + column.getName() + " " + column.getType().toString());
            }
            // PRIMARY KEY takes precedence, so a primary-key column never gets NOT NULL or
            // DEFAULT. A default value is written only together with NOT NULL.
            if(column.isPrimaryKey()){

                sql += " PRIMARY KEY";

            }else if(column.isNotNull()){

                sql += " NOT NULL";
                if(column.getDefaultValue() !=null){
                    // The default is inserted verbatim, so a text default must already carry its
                    // own SQL quotes.
                    sql += " DEFAULT " + column.getDefaultValue();
                }
            }

            if(column.getCollation() != null){
                switch (column.getCollation()) {
                    case NOCASE:
                        sql += " COLLATE NOCASE";
                        break;
                    case RTRIM:
                        sql += " COLLATE RTRIM";
                        break;
                    case BINARY:
                        sql += " COLLATE BINARY";
                        break;
                    // Any collation constant other than these three makes the whole build fail
                    // with ClientException.
                    default:
                        throw new ClientException("Collation type received not handled.");
                }
            }
        }
        return sql;
    }

    public static List<String> getColumnNames(SQLiteDatabase db, String table) {

        List<String> columnNames = new ArrayList<String>();

        Cursor cursor = db.rawQuery("pragma table_info (" + table + ")", null);
        cursor.moveToFirst();

        for (int i = 0; i < cursor.getCount(); i++) {
            columnNames.add(cursor.getString(cursor.getColumnIndex("name")));
            cursor.moveToNext();
        }

        cursor.close();

        return columnNames;
    }





    /**
     * Runs the fixed CREATE statements for the profile, wallet item, container, navigation item
     * and navigation group stores, each with its wallet object, resource and localized resource
     * tables (the profile store has two).
     */
    private void createTables(SQLiteDatabase db){
        if(db == null){
            throw new NullPointerException("db");
        }

        db.execSQL(UserProfileStore.PROFILE_TABLE_SQL);
        db.execSQL(UserProfileStore.PROFILE_RESOURCES_TABLE_SQL);

        db.execSQL(WalletItemDatabase.CREATE_WALLET_OBJECTS_SQL);
        db.execSQL(WalletItemDatabase.CREATE_RESOURCES_SQL);
        db.execSQL(WalletItemDatabase.CREATE_LOCALIZED_RESOURCES_SQL);

        db.execSQL(ContainerDatabase.CREATE_WALLET_OBJECTS_SQL);
        db.execSQL(ContainerDatabase.CREATE_RESOURCES_SQL);


        db.execSQL(ContainerDatabase.CREATE_LOCALIZED_RESOURCES_SQL);

        db.execSQL(NavigationItemTable.CREATE_WALLET_OBJECTS_SQL);
        db.execSQL(NavigationItemTable.CREATE_RESOURCES_SQL);
        db.execSQL(NavigationItemTable.CREATE_LOCALIZED_RESOURCES_SQL);

        db.execSQL(NavigationGroupTable.CREATE_WALLET_OBJECTS_SQL);
        db.execSQL(NavigationGroupTable.CREATE_RESOURCES_SQL);
        db.execSQL(NavigationGroupTable.CREATE_LOCALIZED_RESOURCES_SQL);
    }

    /**
     * Rebuilds a table under a new definition. For tableName "Profile", the existing table is
     * renamed to "old_Profile", createTableSql creates the new one, the shared columns are copied
     * across, and old_Profile is dropped. createTableSql must create a table named tableName,
     * because copyTableData reads that table's columns. If the table does not exist yet, it is
     * only created.
     */
    public static void recreateTable(SQLiteDatabase db, String tableName, String createTableSql) {
        String tmpTableName = "old_" + tableName;

        // rename tableName to tmpTableName
        String checkSql = "SELECT name FROM sqlite_master WHERE type='table' AND name='" + tableName + "';";
        Cursor c = db.rawQuery(checkSql, null);
        if (c != null && c.moveToFirst()) {
            c.close();

            // Drops any leftover old_ table first, because SQLite refuses to rename a table to a
            // name that is already taken.
            db.execSQL(dropTableSql(tmpTableName));
            db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tmpTableName);

            db.execSQL(createTableSql);

            copyTableData(db, tableName);

            db.execSQL(dropTableSql(tmpTableName));
        } else {
            if (c != null) {
                c.close();
            }
            db.execSQL(createTableSql);
        }
    }

    /**
     * Drops the same tables that createTables creates, for use by onDowngrade before it recreates
     * them.
     */
    private void dropTables(SQLiteDatabase db){
        if(db == null){
            throw new NullPointerException("db");
        }

        db.execSQL(UserProfileStore.DROP_PROFILE_TABLE_SQL);
        db.execSQL(UserProfileStore.DROP_PROFILE_RESOURCES_TABLE_SQL);

        db.execSQL(WalletItemDatabase.DROP_WALLET_OBJECTS_SQL);
        db.execSQL(WalletItemDatabase.DROP_RESOURCES_SQL);
        db.execSQL(WalletItemDatabase.DROP_LOCALIZED_RESOURCES_SQL);


        db.execSQL(ContainerDatabase.DROP_WALLET_OBJECTS_SQL);

        db.execSQL(ContainerDatabase.DROP_RESOURCES_SQL);

        db.execSQL(ContainerDatabase.DROP_LOCALIZED_RESOURCES_SQL);

        db.execSQL(NavigationItemTable.DROP_WALLET_OBJECTS_SQL);

        db.execSQL(NavigationItemTable.DROP_RESOURCES_SQL);
        db.execSQL(NavigationItemTable.DROP_LOCALIZED_RESOURCES_SQL);

        db.execSQL(NavigationGroupTable.DROP_WALLET_OBJECTS_SQL);
        db.execSQL(NavigationGroupTable.DROP_RESOURCES_SQL);
        db.execSQL(NavigationGroupTable.DROP_LOCALIZED_RESOURCES_SQL);
    }


    /**
     * Copies rows from old_tableName into tableName, limited to the columns both tables share. For
     * example, old (id, name, legacy) and new (id, name, created) give "INSERT INTO t (id, name)
     * SELECT id, name FROM old_t". Here created takes its default and legacy is discarded.
     */
    public static void copyTableData(SQLiteDatabase db, String tableName) {
        String query = "SELECT * FROM old_" + tableName;

        Cursor c = db.rawQuery(query, null);
        // The SELECT only tests whether any row exists, so an empty old table skips the column
        // comparison and the insert.
        if (c!= null && c.moveToFirst()) {
            //table has some data, copy data from old_table_name to table_name
            c.close();

            List<String> oldColumns = getColumnNames(db, "old_" + tableName);
            List<String> newColumns = getColumnNames(db, tableName);

            String sharedColumns = "";

            // Walks the new table's columns so the shared list follows the new column order. Names
            // are matched with exact, case-sensitive String equality.
            for(int i = 0; i < newColumns.size(); i++){
                String nextCol = newColumns.get(i);

                if (oldColumns.contains(nextCol)) {
                    if (sharedColumns.length() == 0) {
                        sharedColumns += nextCol;
                    } else {
                        sharedColumns += ", " + nextCol;
                    }
                }
            }

            // When the tables share no column, no insert runs and the new table stays empty.
            if (sharedColumns.length() > 0) {
                db.execSQL("INSERT INTO " + tableName + " (" +  sharedColumns + ") SELECT " +
                        sharedColumns + " FROM old_" + tableName);
            }

        } else {
            // table is empty, just close cursor
            c.close();
        }
    }

    public static String dropTableSql(String tableName) {
        return "DROP TABLE IF EXISTS " + tableName + ";";
    }

    /**
     * Calls each store's create method in the same order as createTables, whatever oldVersion was.
     * The upgrade therefore does not branch per version.
     */
    private void upgradeTables(SQLiteDatabase db){
        if(db == null){
            throw new NullPointerException("db");
        }
        try{
            UserProfileStore.createProfileTable(db);
            UserProfileStore.createResourcesTable(db);

            WalletItemDatabase.createWalletObjectsTable(db);
            WalletItemDatabase.createResourcesTable(db);
            WalletItemDatabase.createLocalizedResourcesTable(db);


            ContainerDatabase.createWalletObjectsTable(db);
            ContainerDatabase.createResourcesTable(db);
            ContainerDatabase.createLocalizedResourcesTable(db);

            NavigationItemTable.createWalletObjectsTable(db);
            NavigationItemTable.createResourcesTable(db);
            NavigationItemTable.createLocalizedResourcesTable(db);

            NavigationGroupTable.createWalletObjectsTable(db);
            NavigationGroupTable.createResourcesTable(db);
            NavigationGroupTable.createLocalizedResourcesTable(db);

            // The Synchronization Request Flags table is no longer needed.
            dropSynchronizationFlagsTable(db);

        } catch (SQLException e) {
            Logger.errorWithCause(TAG, "Database upgrade failed.", e);
            // The new SQLException carries only the original message. The cause is kept only in
            // the log entry above.
            throw new SQLException("Cannot not upgrade the database due to the following error: " + e.getMessage());
        }
    }

    private void dropSynchronizationFlagsTable(SQLiteDatabase db){
        db.execSQL(DatabaseHelper.dropTableSql("SynchronizationRequestFlags"));
    }

    /**
     * Writes data to an app-private file and returns the file name. MODE_PRIVATE replaces any
     * existing content. A null data array deletes the file instead of writing it. Failures to
     * close the stream are ignored.
     */
    public String writeFile(byte[] data, String fileName) throws IOException {

        if(fileName == null){
            throw new NullPointerException("fileName");
        }

        if(data == null){
            // delete the file if no data is present
            context.deleteFile(fileName);
        }else{
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                fileOutputStream.write(data);
            } catch (FileNotFoundException e) {
                throw new IOException("File not found to save the data to", e);
            }finally{
                if(fileOutputStream != null){
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        /* ignore silently */
                    }
                }
            }
        }
        return fileName;
    }

    /**
     * Returns the file's bytes, or null when the file is empty or missing (File.length() reports 0
     * for both) or when reading fails. Read errors are logged, not thrown.
     */
    public byte[] readFile(String fileName){
        if(fileName == null){
            throw new NullPointerException("fileName");
        }
        byte[] data = null;

        File file = context.getFileStreamPath(fileName);
        if(file.length() != 0){

            // The buffer is sized from File.length(), cast to int.
            byte[] fileData = new byte[(int)file.length()];
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = context.openFileInput(fileName);
                fileInputStream.read(fileData);
                data = fileData;
            } catch (FileNotFoundException e) {
                Logger.info(TAG, "File not found: " + fileName);
            } catch (IOException e) {
                Logger.errorWithCause(TAG, "Cannot obtain wallet data from file system: " + fileName, e);
            }finally{
                if(fileInputStream != null){
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        /* ignore silently */
                    }
                }
            }
        }
        return data;
    }

    /**
     * Deleting a missing file is not an error. The boolean result is only logged.
     */
    public void deleteFile(String fileName){
        if(fileName == null){
            throw new NullPointerException("fileName");
        }
        boolean fileDeleted = context.deleteFile(fileName);

        Logger.debug(TAG, "Deleted file: " + fileName + ": " + fileDeleted);
    }

    /* Called when the database is created for the first time. This is where the creation of tables and
     * the initial population of the tables should happen.
     */
    public void onCreate(SQLiteDatabase db){

        if(db == null){
            throw new NullPointerException("db");
        }

        // Synchronizing on db keeps other code that locks the same db object out while the tables
        // are created. The same lock is used in onDowngrade and onUpgrade.
        synchronized (db) {
            createTables(db);
        }
        Logger.verbose(TAG, "Database created.");
    }

    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion){

        if(db == null){
            throw new NullPointerException("db");
        }

        synchronized (db) {
            // The drop has to come first, because the CREATE statements would fail or keep the old
            // schema if the tables still existed.
            dropTables(db);
            createTables(db);
        }

        Logger.verbose(TAG, "Database downgraded.");
    }

    @Override
    public void onOpen(SQLiteDatabase db){
        super.onOpen(db);
        if (!db.isReadOnly()) {
            String sql = "PRAGMA foreign_keys=ON;";
            db.execSQL(sql);
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

        if(db == null){
            throw new NullPointerException("db");
        }

        synchronized (db) {
            upgradeTables(db);
        }

        Logger.verbose(TAG, "Database upgraded.");
    }
}
