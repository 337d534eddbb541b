/*
 * Gives callers a storage API for navigation items and their resources. Each call is delegated to
 * the shared NavigationItemTable, and SQLException, IOException and WalletException are turned
 * into DatabaseException. The third constructor argument marks the cause: 1 for SQL failures and
 * resource write failures, 2 for item serialization, deserialization or invalid item state. Only
 * deleteItem, saveItem and getLocalizedResources check their arguments for null; the other methods
 * pass them straight to the table.
 */
package com.jaldalor.wallet.user.client.navigation.item.dao;

import android.content.Context;
import android.database.SQLException;

import com.jaldalor.wallet.user.client.ItemId;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.daos.ClientItemField;
import com.jaldalor.wallet.user.client.daos.ClientItemMarker;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.ResourceData;
import com.jaldalor.wallet.user.client.persistence.DatabaseException;

import java.io.IOException;
import java.util.List;

public class NavigationItemRepository implements ClientItemMarker {

    private NavigationItemTable table = null;

    public NavigationItemRepository(Context context) {

        // getInstance keeps the first table it created, so every repository shares it and only the
        // first caller's context is used.
        table = NavigationItemTable.getInstance(context);
    }

    public ResourceData getResource(LanguageResourceId id)
            throws DatabaseException {
        try {
            return table.getResource(id);
        } catch (SQLException sqle) {
            throw new DatabaseException("Exception while getting resource "
                    + id, sqle, 1);
        }
    }

    /**
     * Deserialization failures reported as WalletException get code 2, kept apart from SQL
     * failures with code 1.
     */
    public List getAllItems() throws DatabaseException {

        try {
            return table.getAllWalletObjects();
        } catch (SQLException sqle) {
            throw new DatabaseException(
                    "Exception while getting all navigation items.", sqle,
                    1);
        } catch (WalletException e) {
            throw new DatabaseException(
                    "Exception while getting allnavigation items because deserilization failed.",
                    e, 2);
        }
    }

    public void deleteItem(ItemId id) throws DatabaseException {

        // Checked before the table is touched, so a null id removes nothing.
        if (id == null) {
            throw new NullPointerException("objectId");
        }

        try {
            table.clearWalletObject(id);
        } catch (SQLException sqle) {
            throw new DatabaseException(
                    "Exception while removing navigation item " + id, sqle,
                    1);
        }
    }

    public void saveItem(ClientItemField dataInfo) throws DatabaseException {

        if (dataInfo == null) {
            throw new NullPointerException("dataInfo");
        }
        // An item without meta data is rejected before any write, so nothing is stored.
        if (dataInfo.getItem() == null) {
            throw new IllegalArgumentException(
                    "meta data of dataInfo not set");
        }

        try {
            table.saveWalletObject(dataInfo);
        } catch (SQLException sqle) {
            throw new DatabaseException(
                    "Exception while saving navigation item", sqle,
                    1);
        } catch (IOException e) {
            // Here an IOException means the item is in an invalid state, and it gets code 2 with
            // serialization errors, unlike the same exception in saveResource.
            throw new DatabaseException(
                    "Navigation item cannot be created because it is in an invalid state",
                    e, 2);
        } catch (WalletException e) {
            throw new DatabaseException(
                    "Navigation item cannot be created because serilization failed",
                    e, 2);
        }
    }

    public void saveResource(ResourceData resource) throws DatabaseException {

        try {
            table.saveResource(resource);
        } catch (SQLException sqle) {
            throw new DatabaseException(
                    "Exception while storing the resource for navigation item"
                            + resource, sqle,
                    1);
        } catch (IOException ioe) {
            // A write failure while storing a resource gets code 1, the same as an SQL error.
            throw new DatabaseException(
                    "Exception while storing the resource for navigation item"
                            + resource, ioe,
                    1);
        }
    }

    public List getResources(ItemId objectId) throws DatabaseException {

        try {
            // objectId is not checked here, so a null goes straight to the table query.
            return table.getResourceMetaDatasOfObject(objectId);
        } catch (SQLException sqle) {
            throw new DatabaseException(
                    "Exception while getting resources of navigation item "
                            + objectId, sqle,
                    1);
        }
    }

    public List getLocalizedResources(LanguageResourceId resourceId)
            throws DatabaseException {

        if (resourceId == null) {
            throw new NullPointerException("resourceId");
        } else {
            try {
                // Returns the localized resource metadata that the table finds for this resource
                // id.
                return table.getLocalizedResourceMetaDatas(resourceId);
            } catch (SQLException sqle) {
                throw new DatabaseException(
                        "Exception while getting localized resources for resource "
                                + resourceId, sqle,
                        1);
            }
        }
    }

    public void deleteAll() throws DatabaseException {

        try {
            // Only SQLException is translated; any other failure from clearAll passes through
            // unchanged.
            table.clearAll();
        } catch (SQLException sqle) {
            throw new DatabaseException(
                    "Exception while clearing all virtual payment card containers.",
                    sqle,
                    1);
        }
    }

    public void saveLocalizedResource(ResourceData resource)
            throws DatabaseException {

        try {
            // Same translation as saveResource, but the resource is written to the localized
            // table.
            table.saveLocalizedResource(resource);
        } catch (SQLException sqle) {
            throw new DatabaseException(
                    "Exception while storing the localized resource for navigation item "
                            + resource, sqle,
                    1);
        } catch (IOException ioe) {
            throw new DatabaseException(
                    "Exception while storing the localized resource for navigation item "
                            + resource, ioe,
                    1);
        }
    }

    public ResourceData getLocalizedResource(LanguageResourceId id)
            throws DatabaseException {

        try {
            // Reads from the localized table, unlike getResource, which reads the base resources.
            return table.getLocalizedResource(id);
        } catch (SQLException sqle) {
            throw new DatabaseException("Exception while getting resource "
                    + id, sqle, 1);
        }
    }

    public void deleteLocalizedResource(LanguageResourceId id)
            throws DatabaseException {

        try {
            // Removes a single localized resource; only SQLException is translated.
            table.clearLocalizedResource(id);
        } catch (SQLException sqle) {
            throw new DatabaseException(
                    "Exception while deleting the localized resource " + id,
                    sqle, 1);
        }
    }
}
