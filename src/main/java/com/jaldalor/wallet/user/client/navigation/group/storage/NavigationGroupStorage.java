/*
 * Adapts the shared NavigationGroupTable for the manager, turning each SQLException, IOException
 * and WalletException from the table into DatabaseException so callers catch one checked type.
 * Group records, plain resources and localized resources all go through the same table instance.
 * SQL failures carry code 1; serialization and deserialization failures in getAll and save carry
 * 2, while IOExceptions from resource saves carry 1.
 */
package com.jaldalor.wallet.user.client.navigation.group.storage;

import android.content.Context;
import android.database.SQLException;

import com.jaldalor.wallet.user.client.ItemId;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.daos.ClientItemField;
import com.jaldalor.wallet.user.client.daos.ClientItemMarker;
import com.jaldalor.wallet.user.client.persistence.DatabaseException;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.ResourceData;

import java.io.IOException;
import java.util.List;

public class NavigationGroupStorage implements ClientItemMarker {

    private NavigationGroupTable table = null;

    /**
     * Constructor
     */
    public NavigationGroupStorage(Context context) {
        // getInstance keeps one static table, built with the first context passed, so every
        // storage shares it.
        this.table = NavigationGroupTable.getInstance(context);
    }

    /**
     * Returns all navigation group data.
     *
     * @throws DatabaseException database error
     */
    public List getAll() throws DatabaseException {
        // The table's WalletException here signals a failed deserialization of stored records and
        // is reported with code 2.
        try {
            return table.getAllWalletObjects();
        } catch (SQLException e) {
            throw new DatabaseException("Exception while getting all navigation items.", e, 1);
        } catch (WalletException e) {
            throw new DatabaseException("Exception while getting all" +
                    "navigation items because deserilization failed.", e, 2);
        }
    }

    /**
     * Deletes group data identified by <code>groupItemId</code>.
     *
     * @throws DatabaseException database error
     */
    public void delete(ItemId groupItemId) throws DatabaseException {
        // A null id throws NullPointerException before the table is touched.
        if (groupItemId == null) throw new NullPointerException("objectId");

        try {
            table.clearWalletObject(groupItemId);
        } catch (SQLException e) {
            throw new DatabaseException("Exception while removing navigation" +
                    " item " + groupItemId, e, 1);
        }
    }

    /**
     * Saves navigation group data.
     *
     * @param dataInfo data info
     * @throws DatabaseException database error
     */
    public void save(ClientItemField dataInfo) throws DatabaseException {
        // A record must carry its metadata; a missing item is rejected with
        // IllegalArgumentException before the table is touched.
        if (dataInfo == null) throw new NullPointerException("dataInfo");
        if (dataInfo.getItem() == null)
            throw new IllegalArgumentException("meta data of dataInfo not set");

        try {
            table.saveWalletObject(dataInfo);
        } catch (SQLException e) {
            throw new DatabaseException("Exception while" +
                    " saving navigation item", e, 1);
        } catch (IOException e) {
            throw new DatabaseException("Navigation item cannot be created" +
                    " because it is in an invalid state", e, 2);
        } catch (WalletException e) {
            throw new DatabaseException("Navigation item cannot be created" +
                    " because serilization failed", e, 2);
        }
    }

    /**
     * Both SQL and I/O failures are reported with code 1, unlike save, which uses 2 for I/O.
     */
    public void saveResource(ResourceData resource) throws DatabaseException {
        try {
            table.saveResource(resource);
        } catch (SQLException e) {
            throw new DatabaseException("Exception while storing the resource for navigation group" + resource, e, 1);
        } catch (IOException e) {
            throw new DatabaseException("Exception while storing the resource for navigation group" + resource, e, 1);
        }
    }

    /**
     * Takes the resource id itself; the manager passes the id of each action resource it deletes.
     */
    public void deleteLocalizedResource(LanguageResourceId resource) throws DatabaseException {
        try {
            table.clearLocalizedResource(resource);
        } catch (SQLException e) {
            throw new DatabaseException("Exception while deleting the localized resource " +
                    resource, e, 1);
        }
    }

    /**
     * The manager empties its cache only after this returns without exception.
     */
    public void clear() throws DatabaseException {
        try {
            table.clearAll();
        } catch (SQLException e) {
            throw new DatabaseException("Exception while clearing all virtual payment card containers.",
                    e, 1);
        }
    }

    public void saveLocalizedResource(ResourceData resource) throws DatabaseException {
        try {
            table.saveLocalizedResource(resource);
        } catch (SQLException e) {
            throw new DatabaseException("Exception while storing the localized resource for navigation group " + resource, e, 1);
        } catch (IOException e) {
            throw new DatabaseException("Exception while storing the localized resource for navigation group " + resource, e, 1);
        }
    }
}
