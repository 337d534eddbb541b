package com.jaldalor.wallet.user.client.cbmp.cardcontainer;

import android.content.Context;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ItemId;
import com.jaldalor.wallet.user.client.SyncItem;
import com.jaldalor.wallet.user.client.SyncState;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.cache2.ItemFactory;
import com.jaldalor.wallet.user.client.cbmp.vpcc.CardData;
import com.jaldalor.wallet.user.client.cbmp.vpcc.CardItem;
import com.jaldalor.wallet.user.client.cbmp.container.cache.CachedContainer;
import com.jaldalor.wallet.user.client.cbmp.container.cache.ContainerCache;
import com.jaldalor.wallet.user.client.cbmp.container.cache.ContainerEvent;
import com.jaldalor.wallet.user.client.cbmp.container.cache.ContainerNotifier;
import com.jaldalor.wallet.user.client.cbmp.cardrequest.CardIdentifier;
import com.jaldalor.wallet.user.client.cbmp.container.storage.ContainerDataMapper;
import com.jaldalor.wallet.user.client.cbmp.container.storage.ContainerStorage;
import com.jaldalor.wallet.user.client.daos.ClientItemField;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.TransactionManagerDaoType;
import com.jaldalor.wallet.user.client.daos.VirtualPaymentCardDaoType;
import com.jaldalor.wallet.user.client.persistence.DatabaseException;
import com.jaldalor.wallet.user.client.persistence.Transactional;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.ResourceData;
import com.jaldalor.wallet.user.client.image.ResourceEntry;
import com.jaldalor.wallet.user.client.image.ResourceResult;
import com.jaldalor.wallet.user.client.cache.ResourceCache;
import com.jaldalor.wallet.user.client.j.item.CheckedFlag;
import com.jaldalor.wallet.user.client.j.item.ItemStatus;
import com.jaldalor.wallet.user.client.j.item.VirtualCardItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

/**
 * Keeps an in-memory cache of containers in step with database storage, applies sync results and
 * tells observers about changes. The cache is loaded from storage lazily by initialize().
 */
public class ContainerManager implements CardContainer {

	private static final String TAG = ContainerManager.class.getSimpleName();

	/** Cache of all virtual payment card containers */
	private ContainerCache cache = null;

	/** Holder for virtual payment card container DAO */
	private ContainerStorage storage = null;
	
	private Transactional walletStorage = null;

	/** Notifier for observer */
	private ContainerNotifier notifier = null;

	/** Flag telling that cache is initialized */
	private Boolean initialized = false;

	private Context context;

	/**
	 * To create a Container Manager
	 * 
	 * @param context
	 */
	public ContainerManager(Context context) {
		this.context = context;
		this.cache = ItemFactory.createCbmpItem();
		this.storage = (ContainerStorage) DaoProvider.getVirtualPaymentCardDao(
				VirtualPaymentCardDaoType.DATABASE, context);
		
		this.walletStorage = DaoProvider.getTransactionManagerDao(TransactionManagerDaoType.DATABASE, context);

		this.notifier = new ContainerNotifier();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLimit(int numberOfEntries) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearEntries() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List getCards() throws WalletException {

		// The first call loads the cache from storage; later calls only read the cache.
		initialize();

		CachedContainer[] containers = cache.getEntries();
		ArrayList result = new ArrayList(containers.length);
		for (int i = 0; i < containers.length; i++) {
			result.add(((CachedContainer) containers[i]).getContainer());
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount() {
		// Counts cache entries only, without calling initialize().
		return cache.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTotal() {
		return cache.size();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void refresh() throws WalletException {

		initialize();

		try {
			storage.clearContainers();
		} catch (DatabaseException ex) {
			Logger.errorWithCause(TAG,
					"Failed delete virtual payment card containers on physical storage",
					ex);
			throw new WalletException(
					"Failed delete virtual payment card containers on physical storage",
					ex);
		}

		// The cache is cleared only after the storage delete succeeded, so a failed delete leaves
		// cache and storage unchanged.
		cache.clear();

		// Observers get RESET here, not a count change.
		notifier.reset();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addObserver(Observer observer) {
		if (observer != null) {
			notifier.addObserver(observer);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeObserver(Observer observer) {
		if (observer != null) {
			notifier.deleteObserver(observer);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ResourceResult getCard(CardIdentifier resourceId) {
		
		ResourceResult result = null;
		

		if (resourceId == null) {
			throw new NullPointerException("resourceId");
		}
		ResourceData resourceData = null;

		// is localized id
		if (resourceId.getVariant() != null) {
			// get localized resource from storage
			resourceData = getCachedResource(resourceId);
		} else {
			// get resource per id from storage
			resourceData = getStoredResource(resourceId);
		}
		// The result stays null when nothing was found or reading failed.
		if(resourceData != null){
			result = new ResourceResult(resourceData.getData(),resourceData.getResource().getResourceId());
		}

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public List getEntries() throws WalletException {

		initialize();

		ArrayList result = new ArrayList();
		
		CachedContainer[] containers = cache.getEntries();
		for (int i = 0; i < containers.length; i++) {
			CheckedFlag checkedFlag = toContainerInfo(containers[i]);
			result.add(checkedFlag);
		}
		return result;
	}

	/**
	 * Map internal representation to virtual payment card container info,
	 * including its resources and localized resources.
	 * 
	 * @param cachedItem
	 *            Container from cache
	 * @return Described virtual payment card container
	 * @throws WalletException
	 *             Thrown in case mapping fails
	 * @throws NullPointerException
	 *             Thrown in case parameter is <code>null</code>
	 */
	private CheckedFlag toContainerInfo(CachedContainer cachedItem)
			throws WalletException {

		if (cachedItem == null) {
			throw new NullPointerException(
					"virtualPaymentCardContainerInfo");
		}

		// Id and revision come from cached metadata, while resources are read fresh from storage
		// on every call.
		SyncItem metaData = cachedItem.getMetaData();
		ItemId vpccId = metaData.getItemId();
		int revision = metaData.getServerRevision();

		// Map container
		CheckedFlag flag = new CheckedFlag(vpccId.getServerId(), revision);

		try {
			// Add resources
			List allResources = storage.getContainerResources(vpccId);
			for (Iterator resourceIt = allResources.iterator(); resourceIt
					.hasNext();) {
				ResourceEntry resourceEntry = (ResourceEntry) resourceIt.next();

				LanguageResourceId resourceId = resourceEntry.getResourceId();
				String language = resourceId.getLanguage();
				flag.addResourceCheck(language, resourceEntry.getPosition());

				// Add localized resources
				List locResources = storage.getLocalizedResources(resourceId);
				for (Iterator localResourceIt = locResources.iterator(); localResourceIt
						.hasNext();) {
					ResourceEntry locResourceEntry = (ResourceEntry) localResourceIt
							.next();
					flag.addLocalizedResourceCheck(language,
							locResourceEntry.getPosition(), locResourceEntry
									.getResourceId().getVariant());
				}
			}
		} catch (DatabaseException e) {
			Logger.error(TAG, "Failed to access database");
			throw new WalletException("Failed to access database", e);
		}
		return flag;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean containsEntry(String virtualPaymentCardContainerId)
			throws WalletException {

		if (virtualPaymentCardContainerId == null) {
			throw new NullPointerException("virtualPaymentCardContainerId");
		}

		boolean lockAcquired = false;

		initialize();

		CachedContainer cachedItem = (CachedContainer) cache
				.get(virtualPaymentCardContainerId);

		// An unknown id returns false rather than throwing.
		if (cachedItem == null) {
			Logger.error(TAG,
					"virtual payment card container to update not found in cache");
			lockAcquired = false;
		} else {

			synchronized (cachedItem) {
				SyncItem metaData = cachedItem.getMetaData();

				SyncState state = metaData.getSyncState();
				// Only an UP_TO_DATE item can be locked. It moves to UP_TO_DATE_SYNC_PROGRESS,
				// which applyUpdateResult requires. Any other state, including an item already
				// locked, returns false.
				if (state == SyncState.UP_TO_DATE) {
					metaData.setSyncState(SyncState.UP_TO_DATE_SYNC_PROGRESS);
					cachedItem.setMetaData(metaData);
					cache.put(virtualPaymentCardContainerId, cachedItem);
					lockAcquired = true;
				} else {
					Logger.debug(
							TAG,
							"Cannot lock virtual payment card container item for update. Sync state "
									+ "for item to update is " + state);
					lockAcquired = false;
				}
			}
		}
		return lockAcquired;
	}

	@Override
	public void addEntry(VirtualCardItem updateResult)
			throws WalletException {
		
		if (updateResult == null) {
			throw new NullPointerException("updateResult");
		}

		// initialize cache
		initialize();
		
		String cardId = updateResult
				.getName();
		SyncItem metaData = null;
		CachedContainer cachedItem = null;
		// Every type but NEW needs a cached item locked by lockForUpdate; otherwise this throws
		// before anything changes.
		if (updateResult.getStatus() != ItemStatus.NEW) {
			cachedItem = (CachedContainer) cache
					.get(updateResult.getName());
			if (cachedItem == null) {
				Logger.error(
						TAG,
						"Virtual payment card container to update after sync not found in cache");
				throw new WalletException(
						"Virtual payment card container to update after sync not found in cache");
			}
			metaData = cachedItem.getMetaData();
			if (metaData.getSyncState() != SyncState.UP_TO_DATE_SYNC_PROGRESS) {
				Logger.error(
						TAG,
						"Unexpected State to update virtual payment card container after sync: "
								+ metaData.getSyncState());
				throw new WalletException(
						"Unexpected State to update virtual payment card container after sync: "
								+ metaData.getSyncState());
			}
		}

		boolean notifyUpdated = true;
		// retrieve payment card from the cache or create a new cache entry
		Object lock = null;
		switch (updateResult.getStatus()) {
		case NEW:
			// A new item has no cached entry yet, so a fresh object serves as the lock.
			lock = new Object();
			// create new meta data
			metaData = new SyncItem();
			metaData.setItemId(new ItemId(cardId,null));
			// New containers skip notifyContainerUpdated, so only updates register the id and
			// invalidate its images.
			notifyUpdated = false;
			break;
		case UPDATE:
			lock = cachedItem;
			break;
		case DELETE:
			// Removes the container from storage and cache, reports the change by server id and
			// returns without saving.
			synchronized (cachedItem) {
				

				deleteContainer(metaData.getItemId());

			}
			notifier.notifyContainerChanged(metaData.getItemId().getServerId());
			return;
		case FAILED:
			// Releases the lock by restoring UP_TO_DATE. Nothing is saved, and observers are not
			// told. cachedItem is non-null here because FAILED passed the lookup above.
			Logger.info(TAG, "Failed to update item");
			if (cachedItem != null) {
				synchronized (cachedItem) {
					metaData.setSyncState(SyncState.UP_TO_DATE);
				}
			}
			return;
		default:
			throw new WalletException("Unexpected update result type: "
					+ updateResult.getStatus());
		}

		synchronized (lock) {
			// State and revision are set before the field is built, so the stored row carries
			// UP_TO_DATE and the server revision.
			metaData.setSyncState(SyncState.UP_TO_DATE);
			metaData.setServerRevision(updateResult.getSortOrder());
			ClientItemField clientItemField = new ClientItemField(metaData,
					updateResult.getPayload());

			int pos = 0;
			// Default resources get a handler of container id plus language and are marked
			// UP_TO_DATE. Localized ones below also get their variant.
			ResourceData[] resources = new ResourceData[updateResult
					.getOptions().size()];
			for (Iterator it = updateResult.getOptions().iterator(); it
					.hasNext(); pos++) {
				ResourceData resource = (ResourceData) it.next();
				CardIdentifier id = new CardIdentifier(cardId, resource
						.getResource().getResourceId().getLanguage());
				resource.getResource().setResourceId(id);
				resource.getResource().setHandler(SyncState.UP_TO_DATE);
				resources[pos] = resource;
			}

			for (Iterator it = updateResult.getLabels()
					.iterator(); it.hasNext();) {
				ResourceData resource = (ResourceData) it.next();
				LanguageResourceId resId = resource.getResource()
						.getResourceId();
				CardIdentifier id = new CardIdentifier(cardId, resId
						.getLanguage(), resId.getVariant());
				resource.getResource().setResourceId(id);
			}

			// Storage is written in one transaction before the cache is touched, so a failed save
			// leaves the cache unchanged.
			saveItem(clientItemField, resources, updateResult
					.getLabels(), updateResult
					.getActions());
			// For UPDATE the existing cached container gets the new data. For NEW cachedItem is
			// null, so a new entry is created.
			saveContainerData(cachedItem, metaData, ContainerDataMapper
					.toContainerInfo(updateResult.getPayload()), false, notifyUpdated);
			notifier.notifyEvent(ContainerEvent.VIRTUAL_PAYMENT_CARD_CONTAINERS_NUMBER_CHANGED);
			
		}
		// The per-container change is sent after the lock is released.
		notifier.notifyContainerChanged(metaData.getItemId().getServerId());
	}
	
	/**
	 * Registers the id with the application and drops cached images owned by it.
	 */
	private void notifyContainerUpdated(String cardId) {
		if (cardId != null) {
			WalletApplication.addItem(context, cardId);
			
			ResourceCache imageCache = WalletApplication.getImageCache(context);
			if (imageCache != null) {
				imageCache.invalidateOwner(cardId);
			}
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean removeCard(String id) {
		return false;
	}

	/**
	 * Delete virtual payment card container from storage and cache and inform
	 * observers about the changed number of containers.
	 * 
	 * @param cardId
	 *            Id of virtual payment card container to remove
	 * @throws NullPointerException
	 *             Thrown in case parameter is <code>null</code>
	 * @throws WalletException
	 *             Thrown in case virtual payment card container can't be
	 *             deleted from storage
	 */
	private void deleteContainer(ItemId cardId)
			throws WalletException {

		if (cardId == null) {
			throw new NullPointerException("virtualPaymentCardContainerId");
		}

		try {
			// Storage is deleted first; if that fails, the cache keeps the entry.
			storage.removeContainer(cardId);
		} catch (DatabaseException ex) {
			throw new WalletException(
					"Failed to delete virtual payment card container from storage",
					ex);
		}

		cache.remove(cardId.getServerId());

		// inform observer about number of virtual payment card containers being
		// decreased by one
		notifier.notifyEvent(ContainerEvent.VIRTUAL_PAYMENT_CARD_CONTAINERS_NUMBER_CHANGED);
	}

	/**
	 * Save all provided values, including all resources atomically
	 * 
	 * @param clientItemField
	 *            Value to save
	 * @param resources
	 *            Resources to save
	 * @param localizedResources
	 *            Localized resources to save
	 * @param deletedLocalizedResources
	 *            Localized resources to delete
	 * @throws WalletException
	 *             Thrown in case saving to database fails.
	 * @throws NullPointerException
	 *             Thrown in case the value to save is <code>null</code>
	 */
	private void saveItem(ClientItemField clientItemField,
			ResourceData[] resources, List localizedResources,
			List deletedLocalizedResources) throws WalletException {

		if (clientItemField == null) {
			throw new NullPointerException("virtualPaymentCardContainerData");
		}

		try {
			// endTransaction2 always runs in finally. setTransactionSuccessful2 is reached only
			// when every write succeeded.
			walletStorage.beginTransaction();

			storage.saveContainer(clientItemField);
			if (resources != null) {
				for (int i = 0; i < resources.length; i++) {
					storage.saveResource(resources[i]);
				}
			}
			if (localizedResources != null) {
				for (Iterator it = localizedResources.iterator(); it.hasNext();) {
					ResourceData resource = (ResourceData) it.next();
					storage.saveLocalizedResource(resource);
				}
			}
			if (deletedLocalizedResources != null) {
				for (Iterator it = deletedLocalizedResources.iterator(); it
						.hasNext();) {
					// Deleted localized resources arrive as ResourceData; only their resource id
					// is used.
					ResourceData localizedResourceId = (ResourceData) it.next();
					storage.deleteLocalizedResource(localizedResourceId.getResource().getResourceId());
				}
			}

			walletStorage.setTransactionSuccessful();
		} catch (DatabaseException e) {
			throw new WalletException(
					"Failed to save the item in the wallet storage", e);
		} finally {
			walletStorage.endTransaction();
		}
	}
	
	/**
	 * Load a resource from storage.
	 * 
	 * @param resourceId
	 *            Id of the resource to load
	 * @return The resource, or <code>null</code> if it can't be read
	 * @throws NullPointerException
	 *             Thrown in case parameter is <code>null</code>
	 */
	private ResourceData getStoredResource(LanguageResourceId resourceId) {

		if (resourceId == null) {
			throw new NullPointerException("resourceId");
		}

		ResourceData data = null;
		try {
			// Storage errors are swallowed and the caller sees null.
			data = storage.getResource(resourceId);
		} catch (DatabaseException e) {

		}
		return data;
	}
	/**
	 * Load a localized resource from storage.
	 * 
	 * @param resourceId
	 *            Id of the localized resource to load
	 * @return The resource, or <code>null</code> if it can't be read
	 * @throws NullPointerException
	 *             Thrown in case parameter is <code>null</code>
	 */
	private ResourceData getCachedResource(LanguageResourceId resourceId) {

		if (resourceId == null) {
			throw new NullPointerException("resourceId");
		}

		ResourceData data = null;
		try {
			data = storage.getLocalResource(resourceId);
		} catch (DatabaseException e) {

		}
		return data;
	}
	
	
	
	/**
	 * Save card data to the cache.
	 * 
	 * @param cachedItem
	 *            Cached item to update
	 * @param metaData
	 *            Meta data to save
	 * @param cardData
	 *            Card data to save
	 * @param notifyCountChanged
	 *            Flag indicating whether observers shall be informed about
	 *            the number of containers having changed
	 * @param notifyUpdated
	 *            Flag indicating whether cached data of the container shall
	 *            be refreshed
	 * @return Saved item
	 * @throws NullPointerException
	 *             Thrown in case parameter is <code>null</code>
	 */
	private CachedContainer saveContainerData(CachedContainer cachedItem,
			SyncItem metaData, CardData cardData,
			boolean notifyCountChanged, boolean notifyUpdated)
			throws WalletException {

		if (metaData == null) {
			throw new NullPointerException("metaData");
		}
		if (cardData == null) {
			throw new NullPointerException("data");
		}

		// save card to cache
		if (cachedItem != null) {
			// An existing entry keeps its metadata and only gets new card data. A new entry is
			// keyed by server id.
			cachedItem.getContainer().setData(cardData);
		} else {
			// create card and add data
			CardItem vpcc = new CardItem(WalletApplication.getPreferencesStore(context), metaData.getItemId().getServerId());
			vpcc.setData(cardData);

			cachedItem = new CachedContainer(metaData, vpcc);
			// A put that returns false is treated as failure.
			if (!cache.put(metaData.getItemId().getServerId(), cachedItem)) {
				throw new WalletException(
						"Failed to store the virtual payment card container in the cache");
			}

		}

		if (notifyCountChanged) {
			// inform observer about the number of virtual payment card
			// containers having changed
			notifier.notifyEvent(ContainerEvent.VIRTUAL_PAYMENT_CARD_CONTAINERS_NUMBER_CHANGED);
		}
		 if (notifyUpdated) {
         notifyContainerUpdated(metaData.getItemId().getServerId());
		 }
		return cachedItem;
	}

	private void initialize() throws WalletException {
		// Loads every stored container into the cache once. A single item that fails to map is
		// logged and skipped. A failure to read storage throws and leaves initialized false, so
		// the next call retries.
		synchronized (initialized) {

			if (!initialized) {
				Logger.debug(TAG, "Initialize virtual payment card container manager");

				try {
					// get all containers from storage
					List allContainers = storage.getAllContainers();

					// map all containers to cache
					for (Iterator it = allContainers.iterator(); it.hasNext();) {
						ClientItemField clientItemField = (ClientItemField) it
								.next();
						try {
							// Loaded items skip both notifications; one count event follows the
							// whole load.
							saveContainerData(null, clientItemField.getItem(),
									ContainerDataMapper.toContainerInfo(clientItemField.getValue()),
									false, false);
						} catch (WalletException e) {
							Logger.errorWithCause(
									TAG,
									"Failed to save the item in the local cache",
									e);
						}
					}
				} catch (DatabaseException ex) {
					Logger.errorWithCause(TAG,
							"Failed to load items from the storage", ex);
					throw new WalletException(
							"Failed to load items from the storage", ex);
				}

				// Set only after loading, so observers get a single count change.
				initialized = true;

				notifier.notifyEvent(ContainerEvent.VIRTUAL_PAYMENT_CARD_CONTAINERS_NUMBER_CHANGED);
			}
		}
	}
}
