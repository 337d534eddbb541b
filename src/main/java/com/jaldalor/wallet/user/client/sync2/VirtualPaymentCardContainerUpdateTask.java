/*
 * Brings the virtual payment card containers held by `CardListManager` in line with the service,
 * following the same pattern as the navigation item task. `doSync` sends all stored entries in one
 * status request and passes the result count to `setLimit`. It then handles each entry by index: 0
 * is skipped, 2 stores a DELETE record, and 1, 3 and 4 download details through `processStatus`
 * and `buildContainer`. Writes for existing entries go ahead only when `containsEntry` returns
 * true for the local name. Per-entry failures are gathered and one is thrown at the end, and
 * `clearEntries` runs in a finally block whatever the outcome.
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
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.value.OwnedValue;
import com.jaldalor.wallet.user.client.cbmp.cardcontainer.CardListManager;
import com.jaldalor.wallet.user.client.cbmp.cardrequest.CardIdentifier;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.profile.ProfileReader;
import com.jaldalor.wallet.user.client.sync.ClientException;
import com.jaldalor.wallet.user.client.sync.SyncService;
import com.jaldalor.wallet.user.client.sync.SyncType;
import com.jaldalor.wallet.user.client.j.item.CheckedFlag;
import com.jaldalor.wallet.user.client.j.item.ItemMapper;
import com.jaldalor.wallet.user.client.j.item.ItemStatus;
import com.jaldalor.wallet.user.client.j.item.VirtualCardItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The sync session which updates the local virtual payment card containers from the service.
 */
public class VirtualPaymentCardContainerUpdateTask extends AbstractSyncTask {

	private static final String TAG = VirtualPaymentCardContainerUpdateTask.class.getSimpleName();

	/**
	 * Set once in the constructor from the application session and used for reading, checking and
	 * writing container entries.
	 */
	private CardListManager store = null;

	public VirtualPaymentCardContainerUpdateTask(Context context, SyncManager executor,
			EmptyRecord remoteId, SyncService listener) {
		super(context, executor, remoteId, listener);

		this.store = WalletApplication.getCbmpSession(context);
	}

	/**
	 * Builds the virtual payment card container according fields stored in the virtual payment card container download result.
	 */
	private VirtualCardItem buildContainer(final String id, final ItemStatus status, IndexedId statusItem,
			CheckedFlag local, boolean isBulk)
			throws WalletException, ClientException {

		// A single detail request for the entry's UUID. A null reply, a reply not of length one,
		// or a null element makes the method return null.
		OwnedValue[] summary = (OwnedValue[]) executor.getServiceClient()
				.execute(new VirtualPaymentCardDetailRequest(this, statusItem), false);

		VirtualCardItem result = null;

		if (summary == null || summary.length != 1) {
			// no container returned
		} else if ((summary[0]) == null) {
			// no container returned
		} else {
			// A present element must carry its counted value and that value's entries, otherwise
			// the reply is a protocol error.
			if (summary[0].getCounted() == null) {
				throw new ClientException("Virtual payment card container download result with no virtual payment "
						+ "card container received", com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
			} else if (summary[0].getCounted().getEntries() == null) {
				throw new ClientException("Virtual payment card container result with no fields received",
						com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
			} else {
				LocalizedValue item = ItemMapper.toVirtualPaymentCard(summary[0].getCounted());
				// Changes are derived by comparing the local flag record (null for new containers)
				// with the server entries, with `isBulk` passed through.
				List<NavigationGroupInfo> actions = collectChanges(local, summary[0].getUuid(),
						summary[0].getCounted().getEntries(), isBulk);

				NavigationGroupResults results = processChanges(id, actions);

				// The server rank becomes the position. Failures and skipped entries from
				// `processChanges` are copied onto labels and actions so the store writes them
				// with the container.
				result = new VirtualCardItem(summary[0].getUuid().toString(), status,
						item, summary[0].getRank(), results.getGroups());

				result.setLabels(results.getFailures());
				result.setActions(results.getSkipped());
			}
		}
		return result;
	}

	/**
	 * Processes virtual payment containers status
	 */
	private void processStatus(IndexedId statusItem, List<CheckedFlag> existing)
			throws WalletException, ClientException {

		if (statusItem == null) {
			throw new NullPointerException("statusResultItem");
		}

		// Checked before each download, so a cancellation or missing credentials stops the pass
		// between containers.
		ensureReady();

		String id = null;
		boolean canUpdate = false;
		ItemStatus status;
		CheckedFlag local;
		// Example: index 4 skips the local lookup and the `containsEntry` check and builds with
		// status NEW. Indexes 1 or 3 look up the local record by UUID string and use its name as
		// id.
		if (statusItem.getIndex() == 4) {
			local = null;
			status = ItemStatus.NEW;
			canUpdate = true;
		} else {
			local = (CheckedFlag) findItem(statusItem.getUuid().toString(), existing);
			id = local.getName();
			status = ItemStatus.UPDATE;
			// False here leads to the CONCURRENCY exception in the else branch below.
			canUpdate = store.containsEntry(id);
		}

		if (canUpdate) {
			boolean updated = false;
			try {
				VirtualCardItem updatedItem = buildContainer(id, status, statusItem, local, false);

				if (updatedItem != null) {

					store.addEntry(updatedItem);
					updated = true;
				}
			} finally{
				// Runs whether the build returned null or threw. An existing container that was
				// not updated is stored as FAILED under its local name, and a new one leaves no
				// record.
				if (!updated && local != null) {

					store.addEntry(new VirtualCardItem(id, ItemStatus.FAILED));
				}
			}
		} else {
			Logger.debug(TAG, "Virtual payment card container cannot be updated at the moment");

			// We could not obtain the lock for this item:
			throw new WalletException("Virtual payment card container cannot be updated at the moment",
					ErrorType.CONCURRENCY);
		}
	}

	/**
	 * Builds the `CardIdentifier` resource for this session from the given locale, type and field
	 * data.
	 */
	@Override
	public LanguageResourceId createResource(String locale, String type, String fieldData) {
		return new CardIdentifier(locale, type, fieldData);
	}

	/**
	 * Chunks for this session come from `getItemDetails`, with every argument passed straight
	 * through.
	 */
	@Override
	public Chunk downloadChunk(WalletApi api, Session2 session, UUID principal, String locale, String labels, int start,
			int size, EmptyRecord id)
			throws IOException {

		return api.getItemDetails(session, principal, locale, labels, start, size, id);
	}

	@Override
	public SyncType getSession() {
		return SyncType.VIRTUAL_PAYMENT_CARD_CONTAINER;
	}

	/**
	 * Unlike the navigation task, this has no anonymous option: missing credentials always throw
	 * GENERAL, after the halted check and the DATABASE error for a failed read.
	 */
	@Override
	protected void ensureReady()
			throws WalletException {
		if (listener.isHalted()) {
			throw new WalletException("User canceled synchronization", ErrorType.USER_CANCELATION);
		}

		final ProfileReader reader = WalletApplication.getUserSessionManager(context);
		final Object credentials;
		try {
			credentials = reader.getCredentials();
		} catch (WalletException e) {
			throw new WalletException("Cannot access user credentials", ErrorType.DATABASE);
		}
		if (credentials == null) {
			throw new WalletException("Cannot upload without credentials.", ErrorType.GENERAL);
		}
	}

	@Override
	protected void doSync()
			throws WalletException, ClientException {

		List<CheckedFlag> items = store.getEntries();

		// All stored entries go out in one status request, and a null reply is a protocol error
		// raised before `setLimit` or the try block.
		IndexedId[] statusResult = (IndexedId[]) executor.getServiceClient().execute(new 
				VirtualPaymentCardStatusRequest(this, items), false);
		if (statusResult == null) {
			throw new ClientException("Status result received is null",
					com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
		}

		// The store is told how many status entries will follow before any of them is processed.
		store.setLimit(statusResult.length);

		// The finally block below pairs with `setLimit`, so `clearEntries` runs whether the loop
		// completes, collects errors or throws.
		try {
			List<Exception> errors = new ArrayList<Exception>();
			for (IndexedId statusItem : statusResult) {

				Logger.verbose(TAG, "Status received for virtual payment card container " + statusItem.getUuid() + ": "
						+ statusItem.getIndex());

				// A null UUID aborts the whole pass at once instead of being collected, though
				// `clearEntries` still runs.
				if (statusItem.getUuid() == null) {
					throw new ClientException("Id of status result is null", com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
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
						VirtualCardItem updatedItem;

						CheckedFlag old = (CheckedFlag) findItem(statusItem.getUuid().toString(), items);
						boolean updated = false;
						try {
							// Only `WalletException` is caught here. Then `updated` stays false
							// and a CONCURRENCY error is recorded.
							updated = store.containsEntry(old.getName());
						} catch (WalletException e) {
							Logger.errorWithCause(TAG, "Item cannot be locked for deletion", e);
						}

						if (updated) {

							updatedItem = new VirtualCardItem(old.getName(), ItemStatus.DELETE);
							try {
								store.addEntry(updatedItem);
							} catch (WalletException e) {
								Logger.errorWithCause(TAG, "Virtual payment card container cannot be updated for "
										+ "deletion", e);
								errors.add(e);
							}
						} else {
							Logger.error(TAG, "Virtual payment card container cannot be deleted");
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
						Logger.error(TAG, "Not handled status result state received: "
								+ statusItem.getIndex());
						break;
				}

				// Only `WalletException` is collected, so any other exception from `processStatus`
				// leaves the loop directly.
				if (download) {

					try {
						processStatus(statusItem, items);
					} catch (WalletException e) {
						Logger.errorWithCause(TAG, "Failed to download virtual payment card container", e);
						errors.add(e);
					}
				}
			}

			// `selectMostSevereError` chooses one error. Sync `ClientException` and
			// `WalletException` are rethrown as they are, and other types are wrapped in the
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

		} finally{

			// Runs after every pass, successful or not, once `setLimit` has been called.
			store.clearEntries();
		}
	}
}
