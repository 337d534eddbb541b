/*
 * Keeps the wallet's pairing state, login credentials and profile data, caches each in memory, and
 * reads or writes them through a ProfileStorage inside transactions from the transaction manager.
 * Pairing and password changes log in through a ServiceClient and store the returned token as
 * credentials. A synchronization must call lockProfile and then updateProfile, which stores the
 * synced profile and releases the lock whether or not storing succeeds. Observers get a
 * notification with no argument when the profile is stored, and a Date when only the sync date
 * changes. All fields are read and written without synchronization.
 */
package com.jaldalor.wallet.user.client.profile;

import android.content.Context;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ErrorType;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.binary.ServiceClient;
import com.jaldalor.wallet.user.client.cbmp.cardcontainer.CardCollection;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.shell.settings.SettingsStore;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;
import com.jaldalor.wallet.user.client.daos.TransactionManagerDaoType;
import com.jaldalor.wallet.user.client.daos.UserProfileDaoType;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.navigation.Navigation;
import com.jaldalor.wallet.user.client.profile.resource.ProfileImageEntry;
import com.jaldalor.wallet.user.client.shell.user.UserCredentials;
import com.jaldalor.wallet.user.client.persistence.DatabaseException;
import com.jaldalor.wallet.user.client.persistence.Transactional;
import com.jaldalor.wallet.user.client.sync.ClientException;
import com.jaldalor.wallet.user.client.sync.SyncObservable;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observer;

public class ProfileManager implements ProfileService {

	private final static String LOG_TAG = ProfileManager.class.getSimpleName();
	private ProfileStorage profileStore = null;
	private Transactional transactionManager = null;
	/**
	 * Cached credentials. Null means either not loaded yet or none stored, so getCredentials
	 * re-reads the store on every call while no credentials exist.
	 */
	private UserCredentials credentials = null;
	/**
	 * Loaded lazily by getProfileData and set to null after each stored update, reset or cancelled
	 * pairing, so the next read reloads it.
	 */
	private ProfileData profileData = null;
	/**
	 * Stays null until the store has been consulted; isPaired loads credentials first only while
	 * this is null.
	 */
	private PairingState state = null;
	/**
	 * Package visible so that LoginRequest can build its codec from it.
	 */
	Context context = null;
	
	/**
	 * The model changed event.
	 */
	private ProfileObservable observers = null;
	
	/**
	 * Set while the profile data is handed out for synchronization and
	 * cleared when the synchronized data has been stored.
	 */
	private boolean locked = false;

	/**
	 * Constructor
	 * @param context to open databases.
	 */
	public ProfileManager(Context context) {
		this.profileStore = DaoProvider.getUserProfileDataDao(
				UserProfileDaoType.DATABASE, context);
		this.transactionManager = DaoProvider
				.getTransactionManagerDao(TransactionManagerDaoType.DATABASE,
						context);
		this.context = context;
		this.observers = new ProfileObservable();
	}

	@Override
	public void updateProfile(final ProfileData data) throws WalletException {
		this.storeProfileData(data);
	}
	
	/**
	 * Requires the lock taken by lockProfile, and a null argument just releases it. Otherwise the
	 * profile, each resource and the current time as sync date are written in one transaction;
	 * then the cache is dropped and observers are told that the profile changed.
	 */
	private void storeProfileData(final ProfileData data) throws WalletException {
		Logger.info(LOG_TAG, Logger.callerMethodName() + " called and is locked for update:" + this.locked);
		String errorMessage = null;		
		if (!this.locked) {
			errorMessage = "Profile is in a wrong state";
			throw new WalletException(errorMessage);
		}
		if (data == null) {
			this.locked = false;
			return;
		}

		try {
			this.transactionManager.beginTransaction();

			this.profileStore.storeProfile(data.getProfile());
			
			if (data.getResources() != null && data.getResources().size() > 0) {
				Iterator i = data.getResources().iterator();
				while (i.hasNext()) {
					// Each list element must be a ProfileImageEntry. Any other type throws
					// ClassCastException, and the finally block still ends the transaction and
					// releases the lock.
					ProfileImageEntry resource = (ProfileImageEntry) i.next();
					this.profileStore.storeResource(resource);
				}
			}
			
			this.profileStore.storeSyncDate(new Date());
			
			this.transactionManager.setTransactionSuccessful();
			
			// Dropping the cache makes getLastSyncDate return null until getProfileData reloads
			// the stored profile.
			this.profileData = null;
			
			// Observers are notified before endTransaction runs in the finally block.
			this.observers.notifyProfileChanged();
		} catch (DatabaseException e) {
			throw new WalletException("Update of user profile data failed", e);
		} finally {
			this.transactionManager.endTransaction();
			// Unlocking here releases the lock on success and on every failure, so a failed update
			// does not block the next sync.
			this.locked = false;
		}
	}

	
	/**
	 * Refuses to pair when stored credentials already exist. COMMUNICATION_ERROR from the client
	 * keeps that type, and any other client error, including a missing token, becomes GENERAL. A
	 * storage failure during authentication passes through with type DATABASE.
	 */
	@Override
	public void pair(String userName, String password, boolean simulated)  throws WalletException {
		if (userName == null) {
			throw new NullPointerException("userName");
		}
		if (password == null) {
			throw new NullPointerException("password");
		}
		// getCredentials also sets the state, and it throws WalletException if the store cannot be
		// read.
		if (this.getCredentials() != null) {
			throw new IllegalStateException("Already paired");
		}
		
		try {
			this.authenticate(userName, password, simulated);
		} catch (ClientException e) {
			if (e.getErrorType() == com.jaldalor.wallet.user.client.sync.ErrorType.COMMUNICATION_ERROR) {
				throw new WalletException("Cannot login", e, com.jaldalor.wallet.user.client.ErrorType.COMMUNICATION_ERROR);
			}
			throw new WalletException("Cannot login", e, com.jaldalor.wallet.user.client.ErrorType.GENERAL);			
		}
		// Reached only after the token has been stored and read back.
		this.state = PairingState.PAIRED;
	}

	
	/**
	 * Logs in again with the stored user name and the new password, and the new token replaces the
	 * stored credentials. Error types are mapped as in pair, and the pairing state is not changed.
	 */
	@Override
	public void changePassword(String password, boolean simulated)
			throws WalletException {
		if (password == null) {
			throw new NullPointerException("password");
		}
		if (!this.isPaired()) {
			throw new WalletException("No set password allowed for an unpaired wallet");
		}
		
		if (this.getCredentials() == null)
			throw new WalletException("Account credentials are null");
		
		UserCredentials current = this.getCredentials();
		
		try {
			this.authenticate(current.getUsername(), password, simulated);
		} catch (ClientException e) {
			if (e.getErrorType() == com.jaldalor.wallet.user.client.sync.ErrorType.COMMUNICATION_ERROR) {
				throw new WalletException("Cannot login", e, com.jaldalor.wallet.user.client.ErrorType.COMMUNICATION_ERROR);
			}
			throw new WalletException("Cannot login", e, com.jaldalor.wallet.user.client.ErrorType.GENERAL);			
		}
	}
	
	private void authenticate(String userName, String password, boolean simulated) throws WalletException, ClientException {
		if (userName == null) {
			throw new NullPointerException("userName");
		}
		if (password == null) {
			throw new NullPointerException("password");
		}
		ServiceClient client = new ServiceClient(null, this.context);
		// simulated is passed to the ServiceClient unchanged. The result is cast to String, so a
		// result of any other type throws ClassCastException.
		String token = (String) client.execute(new LoginRequest(this, userName, password), simulated);
		// A null token is reported as INVALID_SERVICE_PROTOCOL, which pair and changePassword turn
		// into GENERAL.
		if (token == null) {
			throw new ClientException("No token from service received",
					com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_SERVICE_PROTOCOL);
		}
		UserCredentials credentials = new UserCredentials(userName, token);
		try {
			this.transactionManager.beginTransaction();

			this.profileStore.storeCredentials(credentials);
			
			this.transactionManager.setTransactionSuccessful();
		} catch (DatabaseException e) {
			throw new WalletException("Change password failed due to storage access exception", e, com.jaldalor.wallet.user.client.ErrorType.DATABASE);
		} finally {
			this.transactionManager.endTransaction();
		}
		// Re-reading from the store leaves the cache holding what was persisted rather than the
		// object built above.
		this.loadCredentials();
	}

	/**
	 * Clears the stored profile in one transaction. The in-memory credentials, profile and state
	 * are reset in the finally block, so they read as unpaired even when clearing the store fails
	 * and the exception is thrown.
	 */
	@Override
	public void cancelPairing() throws WalletException {
		try {
			this.transactionManager.beginTransaction();

			this.profileStore.clearProfile();
			
			this.transactionManager.setTransactionSuccessful();
		} catch (DatabaseException e) {
			throw new WalletException("Failed to cancel the pairing information", e);
		} finally {
			this.transactionManager.endTransaction();
			this.credentials = null;
			this.profileData = null;	
			this.state = PairingState.UNPAIRED;
		}
	}
	
	@Override
	public void addObserver(Observer observer) {
		if (observer != null) this.observers.addObserver(observer);
	}

	/**
	 * While the state is unknown, loads the credentials to decide. A failed load is reported as
	 * false and leaves the state null, so the next call tries the store again. Once the state is
	 * known, the store is not read again.
	 */
	@Override
	public boolean isPaired() {
		if (this.state == null) {
			try {
				this.getCredentials();
			} catch (Exception e) {
				// only the WalletException from loading the credentials is handled here
				if (!(e instanceof WalletException)) {
					throw (RuntimeException) e;
				}
				// the stored credentials could not be read, just log
				Logger.errorWithCause(LOG_TAG, "Failed to obtain account credentials", e);
				return false;
			}
		}
		
		return this.state == PairingState.PAIRED;
	}

	/**
	 * Starts a sync. It fails if the wallet is unpaired or already locked; otherwise it marks the
	 * profile locked and returns its data, which is null when no profile is stored. The caller
	 * must then call updateProfile, passing null to release the lock without changes.
	 */
	@Override
	public ProfileData lockProfile() throws WalletException {
		SyncSession session = this.beginSync();
		return session.getProfileData();
	}
	
	private SyncSession beginSync() throws WalletException {
		Logger.info(LOG_TAG, Logger.callerMethodName() + " called and is locked for update:" + this.locked);		
		if (!this.isPaired()) {
			throw new WalletException("No synchronization allowed for an unpaired wallet");
		}
		
		if (this.locked) {
			throw new WalletException("Profile is locked by the user");
		}
		
		// Both loads happen before the lock is set, so a failed load leaves the profile unlocked.
		ProfileData data = this.getProfileData();
		UserCredentials credentials = this.getCredentials();
		
		this.locked = true;
		return new SyncSession(credentials, data);
	}
	
	@Override
	public void removeObserver(Observer observer) {
		if (observer != null) this.observers.deleteObserver(observer);
	}
	
	/**
	 * Overwrites the cache with the stored value, which may be null, and rethrows a storage
	 * failure as an undeclared WalletException.
	 */
	private void loadCredentials() {
		try {
			this.credentials = this.profileStore.getCredentials();
		} catch (DatabaseException e) {
			throw sneakyThrow(new WalletException("Failed to access the user credentials.", e));
		}
	}
	
	@Override
	public UserCredentials getCredentials() throws WalletException {
		if (this.credentials == null) {
			this.loadCredentials();
		}
		if (this.credentials == null) {
			this.state = PairingState.UNPAIRED;
		} else {
			this.state = PairingState.PAIRED;
		}
		return this.credentials;
	}

	@Override
	public Date getLastSyncDate() {		
		// Reads only the cache and never loads it, so this returns null before the first
		// getProfileData call and after any stored update, reset or cancelled pairing.
		return this.profileData != null && this.profileData.getProfile() != null ? this.profileData.getProfile().getSyncDate() : null;
	}
	
	/**
	 * Halts and stops the sync client before anything is cleared, then clears items, refreshes
	 * cards, clears navigation and removes the stored profile in one transaction. The in-memory
	 * pairing data is reset only after the transaction is marked successful, so a
	 * DatabaseException leaves it untouched. The sync client is not restarted in either case.
	 */
	@Override
	public void reset() throws WalletException {
		SyncObservable observable = WalletApplication.getClientInstance(this.context);
		observable.halt();
		observable.stop();
		
		try {
		    ItemService items = WalletApplication.getItemRepository(this.context);
		    CardCollection cards = WalletApplication.getCbmpCache(context);
			Navigation navigation = WalletApplication.getNavigationController(context);
			try {
				this.transactionManager.beginTransaction();
				items.clear();
				cards.refresh();
				navigation.clear();
				
				this.profileStore.clearProfile();
				
				this.transactionManager.setTransactionSuccessful();

				this.state = PairingState.UNPAIRED;	
				this.credentials = null;
				this.profileData = null;
			} finally {
				// This inner finally ends the transaction before the outer catch converts a
				// DatabaseException.
				this.transactionManager.endTransaction();
			}
		} catch (DatabaseException e) {
			throw new WalletException("Failed to reset data", e, com.jaldalor.wallet.user.client.ErrorType.DATABASE);
		}
		
		SettingsDaoType settingsType = SettingsDaoType.ANDROID_PREFERENCES;
		SettingsStore setting_preferences = DaoProvider.getSettingsDao(settingsType, context);
		// Reached only when the data reset did not throw: the next start is a first start again.
		setting_preferences.setUsedFirstTime(true);
	}
	
	@Override
	public ProfileData getProfileData() throws WalletException {
		if (this.profileData == null) {
			this.loadProfileData();
		}
		return this.profileData;
	}
	
	private void loadProfileData() throws WalletException {
		try {
			UserProfile profile = this.profileStore.getProfile();
			List resources = this.profileStore.getResources();
			
			// When no profile is stored, the previous cache value is kept rather than cleared.
			if (profile != null) {
				// ProfileData throws NullPointerException if the store returns a profile together
				// with a null resource list.
				this.profileData = new ProfileData(profile, resources);
			}			
		} catch (DatabaseException e) {
			throw new WalletException("Failed to access the user profile data with resources.", e, com.jaldalor.wallet.user.client.ErrorType.DATABASE);
		}
	}

	@Override
	public void updateLastSync() {
		if(!WalletApplication.isLoggedIn(this.context))
			return;
		
		try {
			Date syncDate = new Date();
			this.transactionManager.beginTransaction();
			this.profileStore.storeSyncDate(syncDate);
			this.transactionManager.setTransactionSuccessful();
			
			try{
				// Reloads from the store. A failed load keeps the previous value.
				this.loadProfileData();
			}
			catch(WalletException des){
				// keep the old
			}
			
			// Observers run before the finally block ends the transaction. The Date argument tells
			// this event apart from notifyProfileChanged, which passes none.
			observers.notifySyncDate(syncDate);
		} catch (DatabaseException e) {
			Logger.errorWithCause(WalletApplication.TAG,
					"Failed to set last synchronization date", e);
		} finally {
			this.transactionManager.endTransaction();
		}
	}

	/**
	 * Throws the given exception without declaring it, since the interface
	 * methods calling {@link #loadCredentials()} do not declare it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked after erasure, and T is inferred as RuntimeException at the call
		// site, so no throws clause is needed. Callers write throw sneakyThrow(...) because this
		// method never returns normally.
		throw (T) thrown;
	}

}
