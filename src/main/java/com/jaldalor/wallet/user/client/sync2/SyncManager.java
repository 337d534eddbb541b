/*
 * Runs one synchronization pass over several steps and reports a single SyncEvent for it.
 * initialize creates one instance and starts a SyncThread, which calls runSync over and over.
 * runSync builds a fresh ServiceClient from the stored credentials, then runs the client instance,
 * system settings, user profile, upload and update steps in a fixed order. Each step runs only
 * while no earlier step has failed, so the first failure's mapped event becomes the result. The
 * request handlers in this package read serviceClient, syncRevision and serviceSession directly,
 * so they see the values set for the current run.
 */
package com.jaldalor.wallet.user.client.sync2;

import android.content.Context;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ErrorType;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.binary.CodecFactory;
import com.jaldalor.wallet.user.client.binary.ServiceClient;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.EmptyRecord;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.ExtendedTransaction;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Summary;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;
import com.jaldalor.wallet.user.client.items.cache.ItemSyncer;
import com.jaldalor.wallet.user.client.profile.ProfileData;
import com.jaldalor.wallet.user.client.profile.ProfileReader;
import com.jaldalor.wallet.user.client.profile.UserProfile;
import com.jaldalor.wallet.user.client.profile.resource.ImageSyncState;
import com.jaldalor.wallet.user.client.profile.resource.ProfileImageEntry;
import com.jaldalor.wallet.user.client.profile.resource.ProfileImageInfo;
import com.jaldalor.wallet.user.client.profile.resource.ProfileImageKey;
import com.jaldalor.wallet.user.client.shell.settings.SettingsStore;
import com.jaldalor.wallet.user.client.shell.user.UserCredentials;
import com.jaldalor.wallet.user.client.sync.ClientException;
import com.jaldalor.wallet.user.client.sync.SyncEvent;
import com.jaldalor.wallet.user.client.sync.SyncInfoConverter;
import com.jaldalor.wallet.user.client.sync.SyncOutcome;
import com.jaldalor.wallet.user.client.sync.SyncService;
import com.jaldalor.wallet.user.client.sync.SyncType;

import java.util.ArrayList;
import java.util.List;

public class SyncManager {

	/** The singleton instance. */
	private static SyncManager instance;

	/** Tag to be used for logging. */
	private static final String TAG = SyncManager.class.getSimpleName();

	private Context context = null;

	/**
	 * Rebuilt at the start of every runSync from the credentials read at that time.
	 * CredentialsRequest reads it directly.
	 */
	ServiceClient serviceClient = null;

	/**
	 * Reloaded from the configuration at the start of each run. ImageChunkReader sends it with
	 * every chunk request.
	 */
	int syncRevision = 0;
	
	/**
	 * Created once in the constructor and shared by every task and by the user, settings and image
	 * request handlers.
	 */
	EmptyRecord serviceSession = null;
	
	private WalletItemsSync walletItemsSync = null;
	private UploadTask walletItemsUpload = null;

	private VirtualPaymentCardContainerUpdateTask virtualPaymentCardSync = null;
	private NavigationGroupsUpdate navigationGroupsSync = null;
	private NavigationItemsUpdateTask navigationItemsSync = null;

	/** Synchronization state tracker. */
	SyncService syncStateTracker = null;

	/**
	 * Created in the constructor but started only by initialize, so a SyncManager built directly
	 * with new has no running loop.
	 */
	private SyncThread syncThread = null;

	/**
	 * Maps a local WalletException to an outcome. Cancellation and concurrency keep their own
	 * outcomes, and every other error type becomes OTHER.
	 */
	private SyncEvent mapUserException(WalletException e, SyncType type) {
		final SyncEvent event;

		switch (e.getErrorType()) {
		case USER_CANCELATION:
			event = new SyncEvent(SyncOutcome.CANCELED, type);
			break;
		case CONCURRENCY:
			event = new SyncEvent(SyncOutcome.CONCURRENCY, type);
			break;
		default:
			event = new SyncEvent(SyncOutcome.OTHER, type);
			break;
		}

		return event;
	}

	/**
	 * Maps a ClientException from the service to an outcome. Both network error types become
	 * NO_VALID_NETWORK, INVALID_CREDENTIALS and CONFLICT keep their own outcomes, and the other
	 * listed types become OTHER.
	 */
	private SyncEvent mapServiceException(ClientException e, SyncType type) {
		final SyncEvent event;

		switch (e.getErrorType()) {
		case COMMUNICATION_ERROR:
			event = new SyncEvent(SyncOutcome.OTHER, type);
			break;
		case GENERAL:
			event = new SyncEvent(SyncOutcome.OTHER, type);
			break;
		case INVALID_CREDENTIALS:
			event = new SyncEvent(SyncOutcome.INVALID_CREDENTIALS, type);
			break;
		case INVALID_SERVICE_PROTOCOL:
			event = new SyncEvent(SyncOutcome.OTHER, type);
			break;
		case NO_NETWORK:
			event = new SyncEvent(SyncOutcome.NO_VALID_NETWORK, type);
			break;
		case NO_VALID_NETWORK:
			event = new SyncEvent(SyncOutcome.NO_VALID_NETWORK, type);
			break;
		case SERVER_ERROR:
			event = new SyncEvent(SyncOutcome.OTHER, type);
			break;
		case CONFLICT:
			event = new SyncEvent(SyncOutcome.CONFLICTS, type);
			break;
		case BUSINESS_LOGIC:
			event = new SyncEvent(SyncOutcome.OTHER, type);
			break;
		default:
			// An error type without a case here throws a runtime exception out of runSync and the
			// sync thread loop instead of producing an event.
			throw new com.jaldalor.wallet.user.client.WalletRuntimeException("Invalid ServiceOperationExceptionType: " + e.getErrorType());
		}

		return event;
	}

	/**
	 * Creates and starts the instance only on the first call. Later calls, even with another
	 * Context, do nothing.
	 */
	public static void initialize(Context context) {
		if(instance == null) {
			instance = new SyncManager(context);
			instance.startThread();
		}
	}
	
	private void startThread() {
		syncThread.start();
	}

	/**
	 * Builds all tasks with the same Context, session codec and state tracker. No network work
	 * happens until the thread calls runSync.
	 */
	public SyncManager(Context context) {
		this.context = context;
		this.syncStateTracker = WalletApplication.getClientInstanceFinder(context);
		syncThread = new SyncThread(this);

		serviceSession = CodecFactory.create(context);
		walletItemsSync = new WalletItemsSync(context, this, serviceSession, syncStateTracker);
		walletItemsUpload = new UploadTask(context, this, serviceSession, syncStateTracker);

		virtualPaymentCardSync = new VirtualPaymentCardContainerUpdateTask(context, this, serviceSession, syncStateTracker);

		navigationGroupsSync = new NavigationGroupsUpdate(context, this, serviceSession, syncStateTracker);
		navigationItemsSync = new NavigationItemsUpdateTask(context, this, serviceSession, syncStateTracker);
	}

	/**
	 * @return the outcome of a synchronization run
	 */
	final SyncEvent runSync() {
		SyncEvent event = null;

		// Read first, so the image chunk requests in this run use the current revision.
		syncRevision = WalletApplication.getConfiguration(context).getSyncRevision();
		
		final ProfileReader store = WalletApplication.getUserSessionManager(context);
		final UserCredentials credentials;

		// If reading the credentials throws, the run ends at once with OTHER and no SyncType. On
		// this path alone, updateLastSync is not called.
		try {
			credentials = store.getCredentials();
		} catch (Exception e) {
			Logger.errorWithCause(TAG, "Failed to obtain account credentials", e);
			event = new SyncEvent(SyncOutcome.OTHER);
			return event;
		}

		// Missing credentials are not an error. The client is built without a password, the client
		// instance and settings steps still run, and the profile and upload steps are skipped.
		if (null == credentials) {
			serviceClient = new ServiceClient(null, context);
		} else {
			serviceClient = new ServiceClient(credentials.getPassword(), context);
		}

		// cancel is reached only when the step succeeds. After a ClientException the type is not
		// cancelled here, and the mapped event stops the later steps.
		if (syncStateTracker.isRequested(SyncType.CLIENT_INSTANCE)) {
			try {
				syncStateTracker.request(SyncType.CLIENT_INSTANCE);
				syncClientInstance();
				syncStateTracker.cancel(SyncType.CLIENT_INSTANCE);
			} catch (final ClientException e) {
				event = mapServiceException(e, SyncType.CLIENT_INSTANCE);
			}
		}

		// From here on, null == event in each condition is what skips a step once an earlier one
		// has failed.
		if (syncStateTracker.isRequested(SyncType.SYSTEM_SETTINGS) && null == event) {
			try {
				syncStateTracker.request(SyncType.SYSTEM_SETTINGS);
				syncSystemSettings();
				syncStateTracker.cancel(SyncType.SYSTEM_SETTINGS);
			} catch (final ClientException e) {
				event = mapServiceException(e, SyncType.SYSTEM_SETTINGS);
			}
		}

		if (null != credentials) {
			if (syncStateTracker.isRequested(SyncType.USER_PROFILE_UPDATE) && null == event) {
				try {
					syncStateTracker.request(SyncType.USER_PROFILE_UPDATE);
					syncUserProfile();
					syncStateTracker.cancel(SyncType.USER_PROFILE_UPDATE);
				} catch (final ClientException e) {
					event = mapServiceException(e, SyncType.USER_PROFILE_UPDATE);
				} catch (final WalletException ex) {
					event = mapUserException(ex, SyncType.USER_PROFILE_UPDATE);
				}
			}

			// The upload runs whenever credentials exist and nothing has failed yet, without
			// checking a requested flag.
			if (null == event) {
				final ItemSyncer manager = WalletApplication.getItemManager(context);

				manager.getGroupCount();
				try {
					walletItemsUpload.run();
				} catch (ClientException e) {
					event = mapServiceException(e, SyncType.WALLET_ITEMS_UPLOAD);
				} catch (WalletException e) {
					event = mapUserException(e, SyncType.WALLET_ITEMS_UPLOAD);
				} 
				finally {
					// The finally block makes the item manager sync even when the upload throws.
					manager.sync();
				}
			}
		}
		
		// These four steps depend on the logged-in state from WalletApplication, not on the
		// credentials read above. When requested, they run in this order.
		if(WalletApplication.isLoggedIn(context)) {
			if (syncStateTracker.isRequested(SyncType.WALLET_ITEMS_UPDATE) && null == event) {
				try {
					walletItemsSync.run();
				} catch (ClientException e) {
					event = mapServiceException(e, SyncType.WALLET_ITEMS_UPDATE);
				} catch (WalletException e) {
					event = mapUserException(e, SyncType.WALLET_ITEMS_UPDATE);
				}
			}
			
			if (syncStateTracker.isRequested(SyncType.VIRTUAL_PAYMENT_CARD_CONTAINER) && null == event) {
				try {
					virtualPaymentCardSync.run();
				} catch (ClientException e) {
					event = mapServiceException(e, SyncType.VIRTUAL_PAYMENT_CARD_CONTAINER);
				} catch (WalletException e) {
					event = mapUserException(e, SyncType.VIRTUAL_PAYMENT_CARD_CONTAINER);
				}
			}
	
			if (syncStateTracker.isRequested(SyncType.NAVIGATION_GROUPS_UPDATE) && null == event) {
				try {
					navigationGroupsSync.run();
				} catch (ClientException e) {
					event = mapServiceException(e, SyncType.NAVIGATION_GROUPS_UPDATE);
				} catch (WalletException e) {
					event = mapUserException(e, SyncType.NAVIGATION_GROUPS_UPDATE);
				}
			}
	
			if (syncStateTracker.isRequested(SyncType.NAVIGATION_ITEMS_UPDATE) && null == event) {
				try {
					navigationItemsSync.run();
				} catch (ClientException e) {
					event = mapServiceException(e, SyncType.NAVIGATION_ITEMS_UPDATE);
				} catch (WalletException e) {
					event = mapUserException(e, SyncType.NAVIGATION_ITEMS_UPDATE);
				}
			}
		}

		// Recorded on success and on failure alike, on every path where the credentials could be
		// read.
		store.updateLastSync();

		// If no step recorded a failure, the result is success, including a run where no step was
		// requested.
		if (null == event) {
			event = new SyncEvent(SyncOutcome.SUCCESS);
		}

		return event;
	}

	/**
	 * Only whether an exception occurs matters here. The returned client object is discarded, and
	 * a ClientException propagates to runSync.
	 */
	private void syncClientInstance() throws ClientException {
		serviceClient.execute(new CredentialsRequest(this), false);
	}

	/**
	 * Fetches the profile from the service and downloads the stored user image again only when its
	 * server revision changed, then writes the profile back.
	 */
	private void syncUserProfile() throws WalletException, ClientException {

		final ProfileReader store = WalletApplication.getUserSessionManager(context);
		final UserProfile userProfile;
		final ProfileData profileData;
		List<ProfileImageEntry> newResources = new ArrayList<ProfileImageEntry>();

		// A null profile is reported as a GENERAL WalletException before the try block, so
		// updateProfile is not called on that path. Once data is returned, the finally block below
		// always calls updateProfile.
		profileData = store.lockProfile();

		if (null == profileData) {
			throw new WalletException("Cannot synchronize without user profile data.", ErrorType.GENERAL);
		}

		final List<ProfileImageEntry> oldResources = profileData.getResources();

		ProfileImageEntry userImageEntry = null;
		// If several entries have the user image type, the last one wins, because the loop does
		// not break.
		for (final ProfileImageEntry entry : oldResources) {
			if (entry.getMetaData().getResourceId().getType().equals("USER_PROFILE_USER_IMAGE")) {
				userImageEntry = entry;
			}
		}

		ExtendedTransaction transaction = null;

		try {
			transaction = (ExtendedTransaction) serviceClient.execute(new UserRequest(this), false);

			if (null == transaction) {
				throw new ClientException("User received is null", com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
			}

			if (null == transaction.getAmount()) {
				throw new ClientException("User image received is null", com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
			}

			// getLimit is the image size in bytes handed to ImageChunkReader, and getCount is
			// stored as the image's server revision.
			final Integer size = transaction.getAmount().getLimit();

			// For example, a stored entry with server revision 3 and a count of 3 keeps the old
			// resources without a download. A count of 4, or no stored entry, downloads the image.
			if (null == userImageEntry || transaction.getAmount().getCount() != userImageEntry.getMetaData().getServerRevision()) {
				// byte array holding bytes received in chunks
				final byte[] bytes;

				// Without a size, the entry is stored with null bytes but still carries the new
				// revision, so it is not downloaded again until the revision changes.
				if (null != size) {
					bytes = (byte[]) serviceClient.execute(new ImageChunkReader(this, size), false);
				} else {
					bytes = null;
				}

				final ProfileImageKey userImageKey = new ProfileImageKey("USER_PROFILE_USER_IMAGE");
				final ProfileImageInfo info = new ProfileImageInfo();
				info.setSynchronizationState(ImageSyncState.UP_TO_DATE);
				info.setResourceId(userImageKey);
				info.setServerRevision(transaction.getAmount().getCount());

				newResources.add(new ProfileImageEntry(info, bytes));
			} else {
				newResources = oldResources;
			}
		} finally {
			// Always runs. If the request failed before a transaction arrived, the profile is
			// updated with null. If the image check threw after it arrived, the profile is still
			// saved, with the previous resource list.
			if (null == transaction) {
				store.updateProfile(null);
			} else {
				userProfile = SyncInfoConverter.fromResponse(transaction);
				store.updateProfile(new ProfileData(userProfile, newResources.isEmpty() ? oldResources : newResources));
			}
		}
	}

	/**
	 * @return service client to be used for synchronization interactions
	 */
	protected ServiceClient getServiceClient() {
		return serviceClient;
	}
	
	protected int getSyncRevision() {
		return syncRevision;
	}

	// SETTINGS
	protected void syncSystemSettings() throws ClientException {
		// The settings are kept in Android preferences through the DAO provider.
		final SettingsStore store = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, context);

		final Object response = serviceClient.execute(new SystemSettingsRequest(this), false);

		// A response of any other type, including null, fails with a runtime exception rather than
		// a ClientException, so mapServiceException never sees it.
		if (!(response instanceof Summary)) {
			throw new com.jaldalor.wallet.user.client.WalletRuntimeException("SystemSettingsb type expected");
		}

		final Summary info = (Summary) response;

		// The current limits must be read before the setters below, because the width reset
		// compares the old and new values.
		final int currentImageMaxSize = store.getWalletItemsImageMaxByteSize();
		final int currentBackImageMaxSize = store.getUmwiGenericCardBacksideImageMaxByteSize();

		// A missing Total or Pending becomes 0. For example, a stored image limit of 200000 and a
		// null Total store 0 and reset the three wallet item image widths.
		final int newImageMaxSize = (null == info.getTotal() ? 0 : info.getTotal());
		final int newBackImageMaxSize = (null == info.getPending() ? 0 : info.getPending());

		store.setWalletItemsImageMaxByteSize(newImageMaxSize);
		store.setUmwiGenericCardBacksideImageMaxByteSize(newBackImageMaxSize);

		// If the maximum byte size of wallet item images or of generic card back
		// images has changed, reset the maximum pixel widths of that category to 0:
		if (currentImageMaxSize != newImageMaxSize) {
			store.setWalletItemsImageMaxPixelWidth10By16(0);
			store.setWalletItemsImageMaxPixelWidth16By10(0);
			store.setWalletItemsImageMaxPixelWidth1By1(0);
		}

		if (currentBackImageMaxSize != newBackImageMaxSize) {
			store.setUmwiGenericCardBacksideImageMaxPixelWidth10By16(0);
			store.setUmwiGenericCardBacksideImageMaxPixelWidth16By10(0);
			store.setUmwiGenericCardBacksideImageMaxPixelWidth1By1(0);
		}
	}
}
