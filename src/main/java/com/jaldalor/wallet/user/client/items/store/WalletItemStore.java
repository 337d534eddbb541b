/*
 * Wraps WalletItemDatabase behind methods that null-check their argument and turn storage
 * exceptions into DatabaseException with a numeric code. Every method that takes an argument
 * rejects null with NullPointerException, then forwards to exactly one database method.
 * SQLException always maps to code 1. IOException and WalletException map to code 2 in saveItem
 * and getAllItems, but IOException from the resource saves maps to code 1. All calls go through
 * the single database reference obtained in the constructor.
 */
package com.jaldalor.wallet.user.client.items.store;

import android.content.Context;
import android.database.SQLException;

import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.ItemId;
import com.jaldalor.wallet.user.client.SyncItem;
import com.jaldalor.wallet.user.client.daos.ClientItemField;
import com.jaldalor.wallet.user.client.daos.ClientItemMarker;
import com.jaldalor.wallet.user.client.persistence.DatabaseException;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.ResourceData;
import com.jaldalor.wallet.user.client.image.ResourceEntry;

import java.io.IOException;
import java.util.List;

public class WalletItemStore implements ClientItemMarker {
    /**
     * This field is assigned by the constructor and is package-private, so other classes in this
     * package can read or replace it.
     */
    WalletItemDatabase storage = null;

    public WalletItemStore(Context context) {
        // Every method dereferences this field, so getInstance must yield a non-null database for
        // the store to work.
        this.storage = WalletItemDatabase.getInstance(context);
    }

    /**
     * A wrapped SQLException's message includes resourceId through its toString.
     */
    public ResourceData getResource(LanguageResourceId resourceId) throws DatabaseException {
        if (resourceId == null) {
            throw new NullPointerException("resourceId");
        } else {
            try {
                return this.storage.getResource(resourceId);
            } catch (SQLException sqlException) {
                throw new DatabaseException("Exception while getting resource " + resourceId, sqlException, 1);
            }
        }
    }

    /**
     * Code 1 marks a SQLException. Code 2 marks a WalletException from deserializing stored items.
     */
    public List getAllItems() throws DatabaseException {
        try {
            return this.storage.getAllWalletObjects();
        } catch (SQLException sqlException) {
            throw new DatabaseException("Exception while getting all wallet items.", sqlException, 1);
        } catch (WalletException walletException) {
            throw new DatabaseException("Exception while getting all wallet items because deserilization failed.", walletException, 2);
        }
    }

    /**
     * Deletion returns nothing, so the caller cannot tell whether a stored item with that id
     * existed.
     */
    public void removeItem(ItemId objectId) throws DatabaseException {
        if (objectId == null) {
            throw new NullPointerException("objectId");
        } else {
            try {
                this.storage.clearWalletObject(objectId);
            } catch (SQLException sqlException) {
                throw new DatabaseException("Exception while removing wallet item " + objectId, sqlException, 1);
            }
        }
    }

    /**
     * Two checks run before storage. A null item gives NullPointerException, and an item whose
     * getItem() is null gives IllegalArgumentException, so the database never receives an item
     * without its meta data. After that, SQLException maps to code 1, while both IOException and
     * WalletException map to code 2.
     */
    public void saveItem(ClientItemField item) throws DatabaseException {
        if (item == null) {
            throw new NullPointerException("item");
        } else if (item.getItem() == null) {
            throw new IllegalArgumentException("meta data of item not set");
        } else {
            try {
                this.storage.saveWalletObject(item);
            } catch (SQLException sqlException) {
                throw new DatabaseException("Exception while saving wallet item", sqlException, 1);
            } catch (IOException ioException) {
                throw new DatabaseException("Item cannot be created because it is in an invalid state", ioException, 2);
            } catch (WalletException walletException) {
                throw new DatabaseException("Item cannot be created because serilization failed", walletException, 2);
            }
        }
    }

    /**
     * Here an IOException maps to code 1, the same as SQLException. Callers that switch on the
     * code therefore cannot tell the two causes apart, unlike in saveItem.
     */
    public void saveResource(ResourceData resource) throws DatabaseException {
        if (resource == null) {
            throw new NullPointerException("walletResource");
        } else {
            try {
                this.storage.saveResource(resource);
            } catch (SQLException sqlException) {
                throw new DatabaseException("Exception while storing the resource for wallet item " + resource, sqlException, 1);
            } catch (IOException ioException) {
                throw new DatabaseException("Exception while storing the resource for wallet item " + resource, ioException, 1);
            }
        }
    }

    /**
     * The database's boolean result is returned unchanged, so its meaning is the one
     * updateMetaData gives it.
     */
    public boolean saveMetaData(SyncItem metaData) throws DatabaseException {
        if (metaData == null) {
            throw new NullPointerException("metaData");
        } else {
            try {
                return this.storage.updateMetaData(metaData);
            } catch (SQLException sqlException) {
                throw new DatabaseException("Exception while saving wallet item meta data: " + metaData, sqlException, 1);
            }
        }
    }

    /**
     * This overload is chosen at compile time by the argument's static type. ResourceEntry meta
     * data goes to updateResourceMetaData instead of updateMetaData.
     */
    public boolean saveMetaData(ResourceEntry metaData) throws DatabaseException {
        if (metaData == null) {
            throw new NullPointerException("metaData");
        } else {
            try {
                return this.storage.updateResourceMetaData(metaData);
            } catch (SQLException sqlException) {
                throw new DatabaseException("Exception while saving wallet item meta data: " + metaData, sqlException, 1);
            }
        }
    }

    /**
     * Reads through getResourceMetaDatasOfObject. getResourcesForId takes the same ItemId but
     * reads through getResourcesOfObject instead.
     */
    public List getItemResources(ItemId objectId) throws DatabaseException {
        if (objectId == null) {
            throw new NullPointerException("objectId");
        } else {
            try {
                return this.storage.getResourceMetaDatasOfObject(objectId);
            } catch (SQLException sqlException) {
                throw new DatabaseException("Exception while getting resources of wallet item " + objectId, sqlException, 1);
            }
        }
    }

    /**
     * Returns the raw List built by getLocalizedResourceMetaDatas for this id, with no copying or
     * filtering here.
     */
    public List getLocalizedResources(LanguageResourceId resourceId) throws DatabaseException {
        if (resourceId == null) {
            throw new NullPointerException("resourceId");
        } else {
            try {
                return this.storage.getLocalizedResourceMetaDatas(resourceId);
            } catch (SQLException sqlException) {
                throw new DatabaseException("Exception while getting localized resources for resource " + resourceId, sqlException, 1);
            }
        }
    }

    /**
     * There is no argument, so there is no null check. Only SQLException is wrapped, with code 1.
     */
    public void clearAll() throws DatabaseException {
        try {
            this.storage.clearAll();
        } catch (SQLException sqlException) {
            throw new DatabaseException("Exception while clearing all wallet items.", sqlException, 1);
        }
    }

    /**
     * Both SQLException and IOException become code 1 here, matching saveResource.
     */
    public void saveLocalizedResource(ResourceData localizedResourceId) throws DatabaseException {
        if (localizedResourceId == null) {
            throw new NullPointerException("localizedResourceId");
        } else {
            try {
                this.storage.saveLocalizedResource(localizedResourceId);
            } catch (SQLException sqlException) {
                throw new DatabaseException("Exception while storing the localized resource for wallet item " + localizedResourceId, sqlException, 1);
            } catch (IOException ioException) {
                throw new DatabaseException("Exception while storing the localized resource for wallet item " + localizedResourceId, ioException, 1);
            }
        }
    }

    /**
     * Uses the same message text as getResource, so only the id's string form tells a failed
     * localized lookup apart in the message.
     */
    public ResourceData getLocalizedResource(LanguageResourceId localizedResourceId) throws DatabaseException {
        if (localizedResourceId == null) {
            throw new NullPointerException("localizedResourceId");
        } else {
            try {
                return this.storage.getLocalizedResource(localizedResourceId);
            } catch (SQLException sqlException) {
                throw new DatabaseException("Exception while getting resource " + localizedResourceId, sqlException, 1);
            }
        }
    }

    /**
     * Every resource lookup by ItemId wraps SQLException with the id appended to the message.
     */
    public List getResourcesForId(ItemId objectId) throws DatabaseException {
        if (objectId == null) {
            throw new NullPointerException("objectId");
        } else {
            try {
                return this.storage.getResourcesOfObject(objectId);
            } catch (SQLException sqlException) {
                throw new DatabaseException("Exception while getting resources for id " + objectId, sqlException, 1);
            }
        }
    }

    /**
     * Deletes through clearLocalizedResource, and SQL failures become code 1 with the id in the
     * message.
     */
    public void deleteLocalizedResource(LanguageResourceId localizedResourceId) throws DatabaseException {
        if (localizedResourceId == null) {
            throw new NullPointerException("localizedResourceId");
        } else {
            try {
                this.storage.clearLocalizedResource(localizedResourceId);
            } catch (SQLException sqlException) {
                throw new DatabaseException("Exception while deleting the localized resource " + localizedResourceId, sqlException, 1);
            }
        }
    }
}
