/*
 * Brings the locally stored navigation items in line with the service. `doSync` sends every stored
 * item in one status request and then handles each returned entry by its index. Index 0 is
 * skipped. Index 2 writes a DELETE record once `lockItem` succeeds. Indexes 1, 3 and 4 download
 * details through `processStatus` and `buildItem`, and any other index is only logged. Existing
 * items are written through the shared `NavigationItemSynchronizer` only after `lockItem` grants
 * them, while new items (index 4) skip the lock. Per-item failures are collected, and one of them
 * is thrown after all entries are handled.
 */
package com.jaldalor.wallet.user.client.sync2;

import android.content.Context;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ErrorType;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.binary.WalletApi;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Chunk;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.EmptyRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedId;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.IndexedValue;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.TaggedMapValue;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.navigation.item.basic.BasicNavigationItem;
import com.jaldalor.wallet.user.client.navigation.item.sync.NavigationItemSynchronizer;
import com.jaldalor.wallet.user.client.profile.ProfileReader;
import com.jaldalor.wallet.user.client.sync.ClientException;
import com.jaldalor.wallet.user.client.sync.SyncService;
import com.jaldalor.wallet.user.client.sync.SyncType;
import com.jaldalor.wallet.user.client.j.item.CheckedValue;
import com.jaldalor.wallet.user.client.j.item.ItemMapper;
import com.jaldalor.wallet.user.client.j.item.ItemStatus;
import com.jaldalor.wallet.user.client.j.item.WalletItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NavigationItemsUpdateTask
		extends AbstractSyncTask {

	private static final String TAG = NavigationItemsUpdateTask.class.getSimpleName();

	/**
	 * Set once in the constructor from the application and used for listing, locking and writing
	 * navigation item records.
	 */
	private NavigationItemSynchronizer store = null;

	public NavigationItemsUpdateTask(Context context, SyncManager executor, EmptyRecord remoteId, SyncService listener) {
		super(context, executor, remoteId, listener);

		this.store = WalletApplication.getNavigationItemStore(context);

	}

	/**
	 * Returns null when the reply is null, is not exactly one element long, or holds a null
	 * element. A present element that lacks its tagged map, tag or labels is a protocol error
	 * instead. The id argument is the local name given to `processChanges`, while the built item
	 * takes its id from the server UUID.
	 */
	private WalletItem buildItem(final String id, final ItemStatus status, IndexedId statusItem,
			CheckedValue local, boolean isBulk)
			throws WalletException, ClientException {

		IndexedValue[] summary = (IndexedValue[]) executor.getServiceClient()
				.execute(new NavigationItemDetailRequest(this, statusItem), false);

		WalletItem result = null;

		if (summary == null || summary.length != 1) {
			// no item returned
		} else if ((summary[0]) == null) {
			// no item returned
		} else {
			if ((summary[0]).getTagged() == null) {
				throw new ClientException("Download result with no navigation item received",
						com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
			} else if ((summary[0]).getTagged().getTag() == null) {
				throw new ClientException("Navigation item with no type received",
						com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
			} else if ((summary[0]).getTagged().getLabels() == null) {
				throw new ClientException("Navigation item with no fields received",
						com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
			} else {
				TaggedMapValue resultItem = (summary[0]).getTagged();
				LocalizedValue item = ItemMapper.toNavigationItemWithCount(resultItem);
				// Changes come from comparing the local record (null for a new item) with the
				// server's labels. `isBulk` is passed through unchanged, and it is false when
				// called from `processStatus`.
				List<NavigationGroupInfo> actions = collectChanges(local, (summary[0]).getUuid(),
						resultItem.getLabels(),
						isBulk);
				NavigationGroupResults results = processChanges(id, actions);

				// The server position and processed groups go into the item. Failures and skipped
				// entries from `processChanges` are copied onto its labels and actions, so the
				// store receives them together with the update.
				result = new WalletItem((summary[0]).getUuid().toString(), status, item,
						(summary[0]).getPosition(), results.getGroups());
				result.setLabels(results.getFailures());
				result.setActions(results.getSkipped());
			}
		}
		return result;
	}

	/**
	 * Example: for index 4 no local lookup or lock is done and the status is NEW. For indexes 1 or
	 * 3, the local record is found by the UUID string, its name becomes id, and `lockItem(id)`
	 * must return true before anything is built.
	 */
	private void processStatus(IndexedId statusItem, List<CheckedValue> existing)
			throws WalletException, ClientException {

		if (statusItem == null) {
			throw new NullPointerException("statusResultItem");
		}

		// Checked before each download, so a cancellation or lost credentials stops the pass
		// between items.
		ensureReady();

		String id = null;
		boolean canUpdate = false;
		ItemStatus status;
		CheckedValue local;
		if (statusItem.getIndex() == 4) {
			local = null;
			status = ItemStatus.NEW;
			canUpdate = true;
		} else {
			local = (CheckedValue) findItem(statusItem.getUuid().toString(), existing);
			id = local.getName();
			status = ItemStatus.UPDATE;
			canUpdate = store.lockItem(id);
		}

		if (canUpdate) {
			boolean updated = false;
			try {
				WalletItem updatedItem = buildItem(id, status, statusItem, local, false);

				if (updatedItem != null) {

					store.applyUpdate(updatedItem);
					updated = true;
				}
			} finally{
				// Runs whether `buildItem` returned null or threw. An existing item that was not
				// updated is rewritten as FAILED under its local name, while a new item leaves no
				// record at all.
				if (!updated && local != null) {

					store.applyUpdate(new WalletItem(id, ItemStatus.FAILED));
				}
			}
		} else {
			Logger.debug(TAG, "Navigation item cannot be updated at the moment");

			// We could not obtain the lock for this item:
			throw new WalletException("Navigation item cannot be updated at the moment", ErrorType.CONCURRENCY);
		}
	}

	/**
	 * Builds the `BasicNavigationItem` resource for this session from the given locale, type and
	 * field data.
	 */
	@Override
	public LanguageResourceId createResource(String locale, String type, String fieldData) {
		return new BasicNavigationItem(locale, type, fieldData);
	}

	/**
	 * Chunks for this session come from `getItemSummary`, with every argument passed straight
	 * through.
	 */
	@Override
	public Chunk downloadChunk(WalletApi api, Session2 session, UUID principal, String locale, String labels, int start,
			int size, EmptyRecord id)
			throws IOException {

		return api.getItemSummary(session, principal, locale, labels, start, size, id);
	}

	@Override
	public SyncType getSession() {
		return SyncType.NAVIGATION_ITEMS_UPDATE;
	}

	/**
	 * Throws USER_CANCELATION when the listener reports halted, DATABASE when reading credentials
	 * fails, and GENERAL when there are no credentials and the configuration forbids anonymous
	 * sync. Null credentials pass when anonymous sync is allowed.
	 */
	@Override
	protected void ensureReady()
			throws WalletException {
		if (listener.isHalted()) {
			throw new WalletException("User canceled synchronization", ErrorType.USER_CANCELATION);
		}

		final boolean anonymousAllowed = WalletApplication.getConfiguration(context).isAnonymousSyncAllowed();
		final ProfileReader reader = WalletApplication.getUserSessionManager(context);
		final Object userCredentials;
		try {
			userCredentials = reader.getCredentials();
		} catch (WalletException e) {
			throw new WalletException("Cannot access user credentials", ErrorType.DATABASE);
		}
		if (userCredentials == null) {
			if (!anonymousAllowed) {
				throw new WalletException("No user credentials are available and anonymous synchronization is "
						+ "not allowed.", ErrorType.GENERAL);
			}
		}
	}

	@Override
	protected void doSync()
			throws WalletException, ClientException {

		// All locally stored items go out in one status request, and a null reply ends the sync
		// before any item is touched.
		List<CheckedValue> items = store.listItemInfos();

		IndexedId[] statusResult = (IndexedId[]) executor.getServiceClient()
				.execute(new NavigationItemsStatusRequest(this, items), false);
		if (statusResult == null) {
			throw new ClientException("Status result received is null",
					com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
		}

		// Collected here so that one failing item does not stop the others.
		List<Exception> errors = new ArrayList<Exception>();

		for (IndexedId statusItem : statusResult) {

			Logger.verbose(TAG, "Status received for navigation item " + statusItem.getUuid() + ": " + statusItem.getIndex());

			// Unlike per-item errors, a null UUID aborts the whole pass at once, so later entries
			// and the errors collected so far are not reported.
			if (statusItem.getUuid() == null) {
				throw new ClientException("Id of status result is null",
						com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
			}

			boolean download = false;
			switch (statusItem.getIndex()) {
				case 0:
					// nothing to do
					break;
				case 1:
					download = true;
					break;
				case 2:
					// Item has been deleted
					CheckedValue old = (CheckedValue) findItem(statusItem.getUuid().toString(), items);
					boolean canUpdate = false;
					try {
						// Any exception from `lockItem` is only logged. `canUpdate` then stays
						// false, so the else branch records a CONCURRENCY error.
						canUpdate = store.lockItem(old.getName());
					} catch (Exception e) {
						Logger.errorWithCause(TAG, "Item cannot be locked for deletion", e);
					}
					if (canUpdate) {
						WalletItem deletion = new WalletItem(old.getName(), ItemStatus.DELETE);
						try {
							store.applyUpdate(deletion);
						} catch (WalletException e) {
							Logger.errorWithCause(TAG, "Navigation item cannot be updated for deletion", e);
							errors.add(e);
						}
					} else {
						Logger.error(TAG, "Navigation group cannot be deleted");
						errors.add(new WalletException("Item cannot be deleted", ErrorType.CONCURRENCY));
					}
					break;
				case 3:
					download = true;
					break;
				case 4:
					download = true;
					break;
				default:
					Logger.error(TAG, "Not handled status result state received: " + statusItem.getIndex());
					break;
			}

			// Only `WalletException` is caught here, so any other exception from `processStatus`
			// leaves `doSync` at once.
			if (download) {
				try {
					processStatus(statusItem, items);
				} catch (WalletException e) {
					Logger.errorWithCause(TAG, "Failed to download navigation item", e);
					errors.add(e);
				}
			}
		}

		// `selectMostSevereError` chooses the single error to throw. The sync `ClientException`
		// and `WalletException` are rethrown as they are, and any other type is wrapped in the
		// client package's `ClientException`.
		if (errors.size() > 0) {
			Exception error = selectMostSevereError(errors);
			if (error instanceof ClientException) {
				throw (ClientException) error;
			} else if (error instanceof WalletException) {
				throw (WalletException) error;
			} else {
				throw new com.jaldalor.wallet.user.client.ClientException("Unkown exception occurred", error);
			}
		}
	}
}
