/*
 * Wraps the shared container repository and turns its failures into DatabaseException, so callers
 * handle one checked exception type. SQL errors are rethrown with code 1; serialization failures,
 * and IO failures while saving a container item, use code 2, whereas IO failures while saving
 * resources keep code 1. ContainerManager calls several of these methods inside one transaction
 * that it opens on a separate transaction DAO, as in its saveItem.
 */
package com.jaldalor.wallet.user.client.cbmp.container.storage;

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

/**
 * Virtual payment card container storage using data access object.
 * 
 */
public class ContainerStorage implements ClientItemMarker {

	/**
	 * Obtained from ContainerDatabase.getInstance, which keeps one static instance, so every
	 * ContainerStorage works on the same repository.
	 */
	private ContainerDatabase database = null;

	/**
	 * Instantiates a new virtual payment card container storage for the given
	 * context.
	 * 
	 * @param context
	 *            Application Context
	 */
	public ContainerStorage(Context context) {
		this.database = ContainerDatabase.getInstance(context);
	}

	/**
	 * {@inheritDoc}
	 */
	public List getAllContainers() throws DatabaseException {

		// Every failure surfaces as DatabaseException: code 1 for SQL errors, and code 2 for a
		// WalletException from deserializing stored items.
		try {
			// ContainerManager.initialize casts each element to ClientItemField and maps it into
			// the cache.
			return database.getAllWalletObjects();
		} catch (SQLException ex) {
			throw new DatabaseException(
					"Exception while getting all virtual payment card containers.",
					ex, 1);
			
		} catch (WalletException e) {
			throw new DatabaseException(
					"Exception while getting all virtual payment card containers because deserilization failed.",
					e, 2);
			
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void removeContainer(ItemId virtualPaymentCardContainerId)
			throws DatabaseException {

		// A null id fails with NullPointerException rather than DatabaseException.
		if (virtualPaymentCardContainerId == null) {
			throw new NullPointerException("objectId");
		}

		try {
			// deleteContainer removes the cache entry only after this returns, so a failed delete
			// leaves the cache unchanged.
			database.clearWalletObject(virtualPaymentCardContainerId);
		} catch (SQLException ex) {
			throw new DatabaseException(
					"Exception while removing virtual payment card container "
							+ virtualPaymentCardContainerId, ex,
					1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void saveContainer(ClientItemField virtualPaymentCardContainerData)
			throws DatabaseException {

		if (virtualPaymentCardContainerData == null) {
			throw new NullPointerException("item");
		}

		// IllegalArgumentException is not a DatabaseException, so saveItem's handler does not
		// catch it; it escapes, while saveItem's finally block still ends the transaction.
		if (virtualPaymentCardContainerData.getItem() == null) {
			throw new IllegalArgumentException("meta data of item not set");
		}

		try {
			database.saveWalletObject(virtualPaymentCardContainerData);
		} catch (SQLException ex) {
			throw new DatabaseException(
					"Exception while saving virtual payment card container",
					ex, 1);

		} catch (IOException ex) {
			// An IOException here gets code 2, the same as a serialization failure, unlike the
			// resource savers, which use code 1.
			throw new DatabaseException(
					"Virtual payment card container cannot be created because it is in an invalid state",
					ex, 2);
			
		} catch (WalletException e) {
			throw new DatabaseException(
					"Virtual payment card container cannot be created because serilization failed",
					e, 2);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void saveResource(ResourceData data) throws DatabaseException {

		try {
			// addEntry passes each option here after rewriting its resource id to the container id
			// and language.
			database.saveResource(data);
		} catch (SQLException ex) {
			throw new DatabaseException(
					"Exception while storing the resource for virtual payment card container"
							+ data, ex, 1);

		} catch (IOException ex) {
			throw new DatabaseException(
					"Exception while storing the resource for virtual payment card container"
							+ data, ex, 1);
			
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public List getContainerResources(ItemId virtualPaymentCardId)
			throws DatabaseException {

		try {
			// toContainerInfo treats each element as a ResourceEntry and then asks
			// getLocalizedResources for that entry's id.
			return database.getResourceMetaDatasOfObject(virtualPaymentCardId);
		} catch (SQLException ex) {
			throw new DatabaseException(
					"Exception while getting resources of virtual payment card container "
							+ virtualPaymentCardId, ex,
					1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public List getLocalizedResources(LanguageResourceId defaultResourceId)
			throws DatabaseException {

		// Checked here because the id is also used to build the error message.
		if (defaultResourceId == null) {
			throw new NullPointerException("resourceId");
		}

		try {
			// ContainerManager reads each returned entry's position and variant to build its
			// resource checks.
			return database
					.getLocalizedResourceMetaDatas(defaultResourceId);
		} catch (SQLException ex) {
			throw new DatabaseException(
					"Exception while getting localized resources for resource "
							+ defaultResourceId, ex, 1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void clearContainers() throws DatabaseException {

		try {
			// refresh calls this before clearing the cache and resetting observers, so a storage
			// failure leaves the cache untouched.
			database.clearAll();
		} catch (SQLException ex) {
			throw new DatabaseException(
					"Exception while clearing all virtual payment card containers.",
					ex, 1);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public void saveLocalizedResource(ResourceData localizedData)
			throws DatabaseException {
		try {
			// addEntry passes the update's labels here, each already given the container id,
			// language and variant.
			database.saveLocalizedResource(localizedData);
		} catch (SQLException ex) {
			throw new DatabaseException(
					"Exception while storing the localized resource for "
							+ "virtual payment card container "
							+ localizedData, ex, 1);

		} catch (IOException ex) {
			throw new DatabaseException(
					"Exception while storing the localized resource for "
							+ "virtual payment card container "
							+ localizedData, ex, 1);
			
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ResourceData getLocalResource(LanguageResourceId resourceId)
			throws DatabaseException {

		try {
			// getCard reaches this only for ids with a variant; its caller swallows the
			// DatabaseException and returns null.
			return database.getLocalizedResource(resourceId);
		} catch (SQLException ex) {
			throw new DatabaseException(
					"Exception while getting resource " + resourceId, ex, 1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void deleteLocalizedResource(LanguageResourceId resourceId)
			throws DatabaseException {
		try {
			// saveItem passes the update's actions here, deleting by each one's resource id.
			database.clearLocalizedResource(resourceId);
		} catch (SQLException ex) {
			throw new DatabaseException(
					"Exception while deleting the localized resource "
							+ resourceId, ex, 1);

		}
		
	}
	/**
	 * {@inheritDoc}
	 */
	public ResourceData getResource(LanguageResourceId defaultResourceId)
			throws DatabaseException {

		try {
			// Used for ids without a variant; as with getLocalResource, the caller turns a failure
			// into a null result.
			return database.getResource(defaultResourceId);
		} catch (SQLException ex) {
			throw new DatabaseException(
					"Exception while getting resource " + defaultResourceId, ex, 1);
		}
	}

}
