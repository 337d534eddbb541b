/*
 * Hosts the wallet's main screen: a navigation drawer whose header shows the user's profile, and
 * whose list is rebuilt from cached counts of wallet items, conflicts and card containers plus the
 * navigation groups. The content area swaps in one fragment per drawer section. Launch and new
 * intents go to a LoadWalletTask. NFC transaction intents are turned into an applet identifier
 * that starts an item search guarded by itemSearchLock, with the result going to a
 * WalletItemSearchCallback, and handleWalletItem passes transaction events on to the wallet item
 * with the given id. onCreate registers the activity with four notifiers and onDestroy removes the
 * same four; update reloads the affected count or image and posts a RefreshDrawerRunnable to the
 * UI thread. The back button, home button and drawer toggle keep the drawer indicator in step with
 * whether the back stack is at a root screen.
 */
package com.jaldalor.wallet.user.client.shell.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldalor.payment.codec.BcdUtils;
import com.jaldalor.payment.codec.HexBuffer;
import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.BaseWalletFragment;
import com.jaldalor.wallet.user.client.ClientMarker;
import com.jaldalor.wallet.user.client.Event;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.WalletItemClickListener;
import com.jaldalor.wallet.user.client.cbmp.vpcc.CardListFragment;
import com.jaldalor.wallet.user.client.cbmp.cardcontainer.CardCollection;
import com.jaldalor.wallet.user.client.cbmp.container.cache.ContainerNotifier;
import com.jaldalor.wallet.user.client.conflict.ConflictListFragment;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.items.cache.ItemStore;
import com.jaldalor.wallet.user.client.items.list.ItemEventType;
import com.jaldalor.wallet.user.client.items.list.ItemNotifier;
import com.jaldalor.wallet.user.client.navigation.GroupWithItems;
import com.jaldalor.wallet.user.client.navigation.Navigation;
import com.jaldalor.wallet.user.client.navigation.group.NavigationGroup;
import com.jaldalor.wallet.user.client.navigation.group.cache.NavigationGroupObservable;
import com.jaldalor.wallet.user.client.navigation.item.basic.BasicNavigationItem;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemFilter;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemFragment;
import com.jaldalor.wallet.user.client.profile.ProfileController;
import com.jaldalor.wallet.user.client.profile.ProfileData;
import com.jaldalor.wallet.user.client.profile.ProfileObservable;
import com.jaldalor.wallet.user.client.profile.UserProfile;
import com.jaldalor.wallet.user.client.profile.resource.ProfileImageEntry;
import com.jaldalor.wallet.user.client.shell.PairingReminderDialog;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.shell.components.ScrimInsetLayout;
import com.jaldalor.wallet.user.client.shell.navigation.ActionNavigationItem;
import com.jaldalor.wallet.user.client.shell.navigation.CounterNavigationItem;
import com.jaldalor.wallet.user.client.shell.navigation.GroupNavigationItem;
import com.jaldalor.wallet.user.client.shell.navigation.NavigationDrawerAdapter;
import com.jaldalor.wallet.user.client.shell.navigation.NavigationItem;
import com.jaldalor.wallet.user.client.shell.navigation.NavigationSection;
import com.jaldalor.wallet.user.client.shell.navigation.ResourceNavigationItem;
import com.jaldalor.wallet.user.client.shell.user.PairingActivity;
import com.jaldalor.wallet.user.client.shell.user.UserProfileFragment;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.Semaphore;

/**
 * Acts as the observer for several notifiers through update and as the drawer list's click
 * listener through onItemClick. The shown fragment is tracked in currentFragment and
 * walletItemsFragment, while findVisibleFragment and isRootScreen read the fragment manager
 * directly.
 */
public class MainActivity extends WalletActivity implements WalletItemClickListener {
	/**
	 * Created in onCreate with screen-bright and acquire-causes-wakeup flags; onPause releases it
	 * only when it is held.
	 */
	PowerManager.WakeLock wakeLock;
	/**
	 * The tag used to add and find the items fragment.
	 */
	private static final String TAG_WALLET_ITEMS_FRAGMENT = WalletItemsFragment.class.getSimpleName();

	/**
	 * The tag used to add and find the user profile fragment.
	 */
	private static final String TAG_USER_PROFILE_FRAGMENT = UserProfileFragment.class.getSimpleName();

	/**
	 * The tag used to add and find the card container list fragment; like the other tags it is
	 * listed in fragmentTags, so isRootScreen accepts it as a root entry.
	 */
	private static final String TAG_VPCC_FRAGMENT = CardListFragment.class.getSimpleName();
	/**
	 * The tag used to add and find the conflicts fragment.
	 */
	private static final String TAG_CONFLICTS_FRAGMENT = ConflictListFragment.class.getSimpleName();

	/**
	 * The tag used to add and find the navigation list fragment.
	 */
	private static final String TAG_NAVIGATION_ITEM_FRAGMENT = NavigationItemFragment.class.getSimpleName();

	/**
	 * The tags of all known fragments in activity.
	 */
	private String[] fragmentTags = null;

	/**
	 * The key used to store the identifier of the currently displayed navigation views in the
	 * instance state bundle.
	 */
	private static final String SAVE_INSTANCE_KEY_CURRENT_NAVIGATION_FRAGMENT = "save_instance_key_current_navigation_fragment";
	/**
	 * Bundle key under which intentProcessed survives recreation; onCreate reads it back before
	 * deciding how the launch intent is handled.
	 */
	private static final String SAVE_INSTANCE_KEY_INTENT_PROCESSED = "save_instance_key_intent_processed";

	/**
	 * Saved in onSaveInstanceState and restored in onCreate, where it is combined by OR with the
	 * launched-from-history flag to form the second argument of handleIntent.
	 */
	boolean intentProcessed = false;

	/**
	 * Set true at the start of onCreate and false in onPause.
	 */
	boolean isActive;

	/**
	 * Looked up in onCreate. drawerContainer is the view passed to every drawer close and
	 * isDrawerOpen call, and drawerList receives both the profile header and the
	 * NavigationDrawerAdapter.
	 */
	private ListView drawerList = null;
	private ScrimInsetLayout drawerContainer = null;
	private NavigationDrawerAdapter navigationAdapter = null;
	private DrawerLayout drawerLayout = null;
	/**
	 * Inflated once by updateProfileHeader and reused; it is removed and re-added on each refresh,
	 * which keeps it at list position 0, the position onItemClick treats as the profile entry.
	 */
	private View profileHeaderView = null;

	/**
	 * The toggle used to show/hide the menu/indicator.
	 */
	private ActionBarDrawerToggle drawerToggle = null;

	/**
	 * The currently showing wallet items fragment.
	 */
	WalletItemsFragment walletItemsFragment = null;

	/**
	 * The currently showing fragment.
	 */
	private BaseWalletFragment currentFragment = null;
	/**
	 * Indicates if the activity has a saved navigation fragment state
	 */
	boolean hasSavedNavigationFragment = false;

	/**
	 * The current number of stored wallet items.
	 */
	private int walletItemCount = 0;
	/**
	 * The current number of wallet items in conflict.
	 */
	private int conflictCount = 0;

	/**
	 * The current number of vpcc.
	 */
	private int vpccCount = 0;

	/**
	 * The current number of vpcc cards.
	 */
	private int vpccCardCount = 0;

	/**
	 * The user profile image.
	 */
	private Drawable profileImage = null;

	/**
	 * The user profile placeholder image.
	 */
	private Drawable placeholderImage = null;

	/**
	 * If true then the wallet items must be shown when the back button is pressed, if false the default action is performed.
	 */
	boolean backToWalletItems = false;

	/**
	 * The task handling received intents.
	 */
	LoadWalletTask intentTask = null;

	/**
	 * The manager which controls the state of the user profile.
	 */
	private ProfileController userManager = null;

	/**
	 * Source of the groups and items listed at the end of the drawer; it is observed from onCreate
	 * to onDestroy, so group changes trigger a drawer refresh.
	 */
	private Navigation navigationManager = null;

	/**
	 * Id of a newly created item taken from onActivityResult; onPostResume scrolls the items
	 * fragment to it once and then clears it.
	 */
	private String pendingItemId = null;

	/**
	 * Mutex used to restrict the search one item at one time.
	 */
	Semaphore itemSearchLock = new Semaphore(1);

	/**
	 * Keeps two figures from the card cache: getCount feeds the issuer subtitle, and getTotal
	 * decides whether the drawer entry carries a counter. Called from update when a
	 * ContainerNotifier reports.
	 */
	final void loadVpccCounts() {
		final CardCollection cardManager = WalletApplication.getCbmpCache(this);
		this.vpccCount = cardManager.getCount();
		this.vpccCardCount = cardManager.getTotal();
	}

	/**
	 * Resets profileImage to the placeholder first, so a failure or a missing image leaves the
	 * placeholder showing. The placeholder drawable itself is loaded only once.
	 */
	final void loadProfileImage() {
		if (this.placeholderImage == null) {
			this.placeholderImage = ResourcesCompat.getDrawable(this.getResources(), R.drawable.wallet_shell_user_profile_view_user_profile_placeholder_240x240, null);
		}
		this.profileImage = this.placeholderImage;
		try {
			final ProfileData userProfile = this.userManager.getProfileData();
			if (userProfile != null) {
				final List<ProfileImageEntry> userImages = userProfile.getResources();
				if (userImages != null && userImages.size() > 0) {
					// Every entry is checked, so when several entries have the
					// USER_PROFILE_USER_IMAGE type the last one with data wins; an entry with null
					// data keeps whatever image was chosen before it.
					for (final ProfileImageEntry i : userImages) {
						if (i.getMetaData().getResourceId().getType().equals("USER_PROFILE_USER_IMAGE")) {
							final byte[] imageData = i.getResource();
							if (imageData != null) {
								final Bitmap imageBitmap = ImageUtils.decodeBytes(imageData);
								this.profileImage = new BitmapDrawable(this.getResources(), imageBitmap);
							}
						}
					}
				}
			}
		} catch (final WalletException e) {
			// The error is only logged; profileImage stays either the placeholder or the last
			// image decoded before the exception.
			Logger.error("WalletActivity", "Error while getting user profile image resource: " + e.getMessage());
		}

	}

	/**
	 * Each call creates and starts a new LoadWalletTask and keeps only the latest one in
	 * intentTask. onNewIntent passes false, and onCreate passes whether the intent counts as
	 * already processed.
	 */
	private void handleIntent(Intent i, boolean isSingleInstance) {
		Logger.debug("WalletActivity", "handleReceivedIntent: " + i + " multiple time: " + isSingleInstance);
		 this.intentTask = new LoadWalletTask(this, i, isSingleInstance);
		 this.intentTask.execute();
	}

	/**
	 * A null id shows a confirmation dialog with a FinishIfNoItemsListener. For a non-null id,
	 * only the two transaction event types reach the item. A null or any other event is logged,
	 * and the activity finishes only when walletItemsFragment is still null.
	 */
	void handleWalletItem(final String itemId, final Event operation) {
		Logger.debug("WalletActivity", "handle item " + itemId);
		if (itemId == null) {
			ShellDialog.forConfirmation(this, this.getString(R.string.shell_message_action_not_executable), new FinishIfNoItemsListener(this)).show();
		} else {
			if(operation != null){
				switch(operation.getType()) {
					case TRANSACTION_DETECTED:
					case NO_TRANSACTION_DETECTED: {
						// Let the wallet item handle the operation
						final ItemService itemService = WalletApplication.getItemRepository(this);
						try {
							// Show the wallet items fragment if it does not exist yet
							if(this.walletItemsFragment == null) {
								// Navigating first sets walletItemsFragment and puts the item list
								// on screen before the item reacts to the event.
								this.navigateTo(NavigationSection.WALLET_ITEMS);
							}
							itemService.findWalletItem(itemId).handleEvent(operation);
						} catch (final WalletException e) {
							Logger.error("WalletActivity", "Item not available");

							// Close activity
							if(this.walletItemsFragment == null) {
								this.finish();
							}
						}
						break;
					}
					default:{
						Logger.warn("WalletActivity", "Not implemented wallet operation received: " + operation.toString());
						if(this.walletItemsFragment == null) {
							this.finish();
						}
						break;
					}
				}
			}else{
				Logger.warn("WalletActivity", "No wallet operation received: ");
				if(this.walletItemsFragment == null) {
					this.finish();
				}
			}
		}
	}


	/* Search item with id asynchronously
	 */
	private void searchWalletItem(final byte[] id, final LocationCallback finishedCallback) {
		// The callback is required up front because the search result is delivered only through
		// it.
		if (finishedCallback == null) {
			throw new NullPointerException("finishedCallback");
		}
		final ItemService itemService = WalletApplication.getItemRepository(this);
		try {
			// One permit means one search at a time. On success the method returns still holding
			// the permit, so whatever ends the search must release it or the next search blocks
			// here. CardSearchCallback releases it when the search ends.
			this.itemSearchLock.acquire();
		} catch (final InterruptedException e) {
			Logger.warnWithCause("WalletActivity", "Interrupt search items lock", e);
		}
		Logger.debug("WalletActivity", "searchWalletItemId on thread " + Thread.currentThread());
		// A failure reaches CardSearchCallback.onError, which tells finishedCallback and releases
		// the lock.
		itemService.reload(new CardSearchCallback(this, id, finishedCallback));

	}

	/**
	 * A null intent or null action is rejected with an exception before anything else. Any action
	 * other than the two transaction actions returns without effect.
	 */
	void handleTransactionIntent(final Intent i) {
		if (i == null) {
			throw new NullPointerException("intent");
		}
		if (i.getAction() == null) {
			throw new IllegalArgumentException("Action of intent must not be null");
		}
		final String action = i.getAction();

		if (action.equals("android.nfc.action.TRANSACTION_DETECTED") || action.equals("com.gsma.services.nfc.action.TRANSACTION_EVENT")) {

			// AID of the applet that triggered the event
			byte[] data = i.getByteArrayExtra("android.nfc.extra.AID");
			// The AID is read under the platform key first and the GSMA key second; the first
			// non-null value is used.
			if (data == null) {
				data = i.getByteArrayExtra("com.gsma.services.nfc.extra.AID");
			}
			if (data == null) {
				// Fall back to the AID encoded in the data URI path
				final String uriPath = i.getData().getPath();
				// The prefixes are tried from longest to shortest. '/SIM1/' is six characters and
				// '/SIM/' five, so substring drops exactly the prefix. The bare '/' case must stay
				// last because every other path also starts with it. A path matching none of them
				// leaves data null.
				if (uriPath.startsWith("/SIM1/")) {
					data = new HexBuffer(i.getData().getPath().substring(6)).getData();
				}
				else if (uriPath.startsWith("/SIM/")) {
					data = new HexBuffer(i.getData().getPath().substring(5)).getData();
				}
				else if (uriPath.startsWith("/")) {
					data = new HexBuffer(i.getData().getPath().substring(1)).getData();
				}
			}
			// The HCI payload is looked up in the opposite order to the AID, GSMA key first. It
			// may stay null, and it is still passed to the search callback.
			byte[] hci = i.getByteArrayExtra("com.gsma.services.nfc.extra.DATA");
			if (hci == null) {
				hci = i.getByteArrayExtra("android.nfc.extra.DATA");
			}
			Logger.debug("WalletActivity", "received hci: " + (hci == null ? hci : BcdUtils.toDebugString(hci)));
			// Without an AID no progress dialog is shown and no search starts; the case is only
			// logged.
			if (data == null) {
				Logger.error("WalletActivity", "No data received for action TRANSACTION_DETECTED");
			} else {
				// Display activity indicator
				WalletApplication.getShellManager(this).showMessageDialog(R.string.shell_operation_in_progress_message, (DialogInterface.OnCancelListener) null);

				try {
					Thread.sleep(1000);
				} catch (final InterruptedException e) {
					e.printStackTrace();
				}
				Logger.debug("WalletActivity", "transactionDetected");
				// The search holds itemSearchLock until it ends, so a second transaction intent
				// arriving meanwhile waits inside searchWalletItem.
				this.searchWalletItem(data, new WalletItemSearchCallback(this, hci));
			}
		}
	}

	/**
	 * drawerToggle is created in setupDrawer during onCreate, so this must not run before that.
	 */
	private void setDrawerIndicator(final boolean showIndicator) {
 		this.drawerToggle.setDrawerIndicatorEnabled(showIndicator);
	}

	/**
	 * Root means either no back stack entries, or exactly one entry whose name is in fragmentTags;
	 * two or more entries are never root, and a null fragment manager counts as root. For example,
	 * one entry named TAG_CONFLICTS_FRAGMENT is root, while one entry with a null or unknown name
	 * is not. fragmentTags is filled at the end of onCreate.
	 */
	private boolean isRootScreen() {
		boolean isRoot = true;
		final FragmentManager fragmentManager = this.getSupportFragmentManager();
		if (fragmentManager != null) {
			isRoot = false;
			if (fragmentManager.getBackStackEntryCount() == 1) {
				final FragmentManager.BackStackEntry backStackEntry = this.getSupportFragmentManager().getBackStackEntryAt(0);
				if (backStackEntry != null && backStackEntry.getName() != null) {
					for (int i = 0; i < this.fragmentTags.length; i++) {
						if (backStackEntry.getName().equals(this.fragmentTags[i])) {
							isRoot = true;
						}
					}
				}
			} else if (fragmentManager.getBackStackEntryCount() == 0) {
				isRoot = true;
			}
		}
		return isRoot;
	}

	/**
	 * Must run after drawerLayout and drawerList are looked up. It registers the toggle as the
	 * drawer listener so open and close events reach MainDrawerToggle, and it routes list clicks
	 * to onItemClick.
	 */
	private void setupDrawer() {
		this.drawerToggle = new MainDrawerToggle(this, this, this.drawerLayout, R.string.app_name, R.string.app_name);
		this.drawerLayout.setStatusBarBackground(R.color.color_primary_dark);
		this.drawerLayout.setDrawerListener(this.drawerToggle);

		this.drawerList.setOnItemClickListener(this);
	}

	/**
	 * Changes the displayed information in the navigation drawer header.
	 */
	@SuppressLint("InflateParams")
	private void updateProfileHeader() {
		// Unpaired users see the connect prompt and the unpaired info string. Once the user is
		// paired and profile data is present, the header shows the credentials' username with a
		// secondary line built from the profile.
		String name = this.getString(R.string.shell_navigation_drawer_item_user_profile_connect_wallet);
		String secondary = this.getString(R.string.shell_navigation_drawer_unpaired_secondary_info);
		if (this.userManager.isPaired()) {
			try {
				final ProfileData userProfile = this.userManager.getProfileData();
				final String displayName = this.userManager.getCredentials().getUsername();
				if (userProfile != null && userProfile.getProfile() != null) {
					String fullName = "";

					final UserProfile bci = userProfile.getProfile();
					if (bci.getUserName() != null && bci.getUserName().length() > 0) {
						fullName += bci.getUserName();
					}
					// The parts are joined with one space even when one is missing: a user name
					// 'abc' with no token gives 'abc ', and only a result that trims to nothing,
					// such as ' ', is replaced by an empty string.
					fullName += " ";
					if (bci.getToken() != null && bci.getToken().length() > 0) {
						fullName += bci.getToken();
					}
					if (fullName.trim().length() <= 0) {
						fullName = "";
					}
					name = displayName;
					secondary = fullName;
				}
			} catch (final WalletException e) {
				Logger.debug("WalletActivity", "Failed to obtain profile data", e);
			}
		}

		// The image is loaded here only when none has been set yet; later changes arrive through
		// update, which reloads it.
		if (this.profileImage == null) {
			this.loadProfileImage();
		}

		if (this.profileHeaderView == null) {
			this.profileHeaderView = this.getLayoutInflater().inflate(R.layout.shell_navigation_drawer_profile_item, null);
		} else {
			// The header is removed before being added again so repeated refreshes never stack
			// copies of it in the list.
			this.drawerList.removeHeaderView(this.profileHeaderView);
		}

		((TextView) this.profileHeaderView.findViewById(R.id.text_profile_name)).setText(name);
		((ImageView) this.profileHeaderView.findViewById(R.id.image_profile)).setImageDrawable(this.profileImage);
		((TextView) this.profileHeaderView.findViewById(R.id.text_profile_secondary_info)).setText(secondary);
		this.drawerList.addHeaderView(this.profileHeaderView);
	}

	/**
	 * Returns the fragment currently being visible to the user.
	 * 
	 * @return A visible fragment or <tt>null</tt> if no visible fragment can be found.
	 */
	private Fragment findVisibleFragment() {
		// Returns the first visible fragment in the manager's list order; when several are visible
		// at once, the later ones are ignored.
		Fragment visible = null;
		final FragmentManager fragmentManager = this.getSupportFragmentManager();
		if (fragmentManager == null) {
			visible = null;
		} else {
			final List<Fragment> fragments = fragmentManager.getFragments();
			if (fragments != null) {
				for (final Fragment f : fragments) {
					if (f != null && f.isVisible()) {
						visible = f;
						break;
					}
				}
			}
		}
		return visible;
	}

	/**
	 * Schedules an update of the drawer on the UI thread.
	 */
	private void scheduleUiUpdate() {
		this.runOnUiThread(new RefreshDrawerRunnable(this));
	}

	/**
	 * Loads the current list of conflicted items.
	 */
	final void loadConflictCount() {
		final ItemStore itemStore = WalletApplication.getItemStore(this);
		// Only the size is kept; refreshDrawerItems uses it to decide whether the conflicts entry
		// appears and which subtitle it gets.
		this.conflictCount = itemStore.getConflicts().size();
	}

	/**
	 * Loads the current wallet item count.
	 */
	final void loadWalletItemCount() {
		final ItemService itemService = WalletApplication.getItemRepository(this);
		try {
			this.walletItemCount = itemService.getSize();
		} catch (final WalletException e) {
			Logger.debug("WalletActivity", "Failed to access wallet item", e);
			// A failed read sets the count to 0, which the drawer shows with the plural subtitle.
			this.walletItemCount = 0;
		}
	}

	@Override
	public void onAttachFragment(final Fragment fragment) {
		super.onAttachFragment(fragment);
		// Captures the items fragment whenever one is attached, including one recreated by the
		// framework after a restart, so navigateTo reuses it instead of creating another.
		if (fragment instanceof WalletItemsFragment) {
			this.walletItemsFragment = (WalletItemsFragment) fragment;
		}
	}

	/**
	 * Navigates to a the specified destination by loading the corresponding fragment.
	 * 
	 * @param section
	 *            The destination of the navigation.
	 * @return <tt>true</tt> if the navigation succeeded, otherwise <tt>false</tt>.
	 */
	public boolean navigateTo(final NavigationSection section) {
		// Each known section first clears the back stack through popAllFragments, then records the
		// new fragment in currentFragment, which getScreenTitle reads. Any other section, such as
		// NAVIGATION_GROUPS from a group header click, returns false and leaves the screen and the
		// indicator unchanged.
		boolean isKeyHandled;

		switch (section) {
			case USER_PROFILE:
				this.popAllFragments();
				this.currentFragment = new UserProfileFragment();
				this.showFragment(this.currentFragment, true, TAG_USER_PROFILE_FRAGMENT, true);
				isKeyHandled = true;
				break;
			case WALLET_ITEMS:
				this.popAllFragments();
				// The wallet items fragment is the only one reused; the other sections always get
				// a new fragment instance, and the items fragment is also shown with a different
				// second argument from the others.
				if(this.walletItemsFragment == null) {
					this.walletItemsFragment = new WalletItemsFragment();
				}
				this.currentFragment = this.walletItemsFragment;
				this.showFragment(this.walletItemsFragment, false, TAG_WALLET_ITEMS_FRAGMENT, true);
				// Clearing this flag makes the next back press take the default path instead of
				// navigating here again.
				this.backToWalletItems = false;
				isKeyHandled = true;
				break;
			case CONFLICTS:
				this.popAllFragments();
				this.currentFragment = new ConflictListFragment();
				this.showFragment(this.currentFragment, true, TAG_CONFLICTS_FRAGMENT, true);
				isKeyHandled = true;
				break;
			case VIRTUAL_PAYMENT_CARD_CONTAINERS:
				this.popAllFragments();
				this.currentFragment = new CardListFragment();
				this.showFragment(this.currentFragment, true, TAG_VPCC_FRAGMENT, true);
			    isKeyHandled = true;
				break;
			default:
				isKeyHandled = false;
				break;
		}

		// Set the indicator
		if (isKeyHandled) {
			this.setDrawerIndicator(true);
		}
		return isKeyHandled;
	}

	@Override
	protected Integer getNavigationItemId() {
		return null;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.main_activity_layout;
	}

	@Override
	protected boolean isStatusBarColored() {
		return false;
	}

	@Override
	protected String getScreenTitle() {
		// Falls back to the app name when no fragment is current or its title id is 0 or negative.
		if (this.currentFragment != null && this.currentFragment.getTitleResId() > 0) {
			return this.getString(this.currentFragment.getTitleResId());
		} else {
			return this.getString(R.string.app_name);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

		// Only requests 1010 and 1120 are handled here; any other code goes to the superclass. For
		// 1010, results 1011 and 1012 both carry a created item id for onPostResume, and 1012 also
		// shows the pairing reminder. For 1120, result 1121 shows the reminder.
		boolean errorOccurred = false;

		switch (requestCode) {
			case 1010:
				errorOccurred = (resultCode == 1012);
				if(resultCode == 1011 || resultCode == 1012) {
					// show new item
					this.pendingItemId = data.getStringExtra("user_managed_item_created_item_id");
				}
				break;
			case 1120:
				errorOccurred = (resultCode == 1121);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}

		// Display error message
		if (errorOccurred) {
			final PairingReminderDialog errorDialog = new PairingReminderDialog(this);
			errorDialog.show();
		}
	}

	/**
	 * Back first closes an open drawer. Otherwise, when backToWalletItems is set, it returns to
	 * the items list instead of popping. Only in the remaining case does the default handling run,
	 * after which the indicator is recomputed because the back stack may now be at a root screen.
	 */
	@Override
	public void onBackPressed() {
		// If the drawer is not open then let the back go to the fragment
		if (this.isDrawerOpen()) {
			this.drawerLayout.closeDrawer(this.drawerContainer);
		} else if (this.backToWalletItems) {
			this.navigateTo(NavigationSection.WALLET_ITEMS);
		} else {
			super.onBackPressed();
			this.setDrawerIndicator(this.isRootScreen());
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Logger.debug("WalletActivity", Logger.callerMethodName());
		// The toggle has to be told about configuration changes to keep its indicator in step, as
		// ActionBarDrawerToggle requires.
		this.drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// The views must exist before setupDrawer and the session must be fetched before it is
		// observed. fragmentTags is filled last, so isRootScreen works only once onCreate has
		// returned.
		PowerManager mgr = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

		wakeLock = mgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "WalletWakeLock");
		this.isActive = true;
		super.onCreate(savedInstanceState);
		this.drawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
		this.drawerList = (ListView) this.findViewById(R.id.left_drawer);
		this.drawerContainer = (ScrimInsetLayout) this.findViewById(R.id.left_drawer_container);
		this.userManager = WalletApplication.getUserSession(this);
		this.navigationManager = WalletApplication.getNavigationController(this);
		this.setupDrawer();
		this.hasSavedNavigationFragment = false;


		if (savedInstanceState != null) {
			// Only the key's presence matters here; onSaveInstanceState always stores 0 under it,
			// so any recreation with saved state sets hasSavedNavigationFragment.
			if (savedInstanceState.containsKey(SAVE_INSTANCE_KEY_CURRENT_NAVIGATION_FRAGMENT)) {
				this.hasSavedNavigationFragment = true;
			}
			this.intentProcessed = savedInstanceState.getBoolean(SAVE_INSTANCE_KEY_INTENT_PROCESSED);
		}
		int flags = this.getIntent().getFlags();
		// Set when the activity is launched from the recents list; such a launch delivers the
		// original intent again, so it is handled as already processed.
		boolean isNewTask = (flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;

		// An intent relaunched from history counts as already processed
		final boolean alreadyProcessed = isNewTask || this.intentProcessed;

		// The four observers registered from here on are removed again in onDestroy.
		this.userManager.addObserver(this);
		this.handleIntent(this.getIntent(), alreadyProcessed);

		WalletApplication.getItemRepository(this).addObserver(this);
		WalletApplication.getCbmpCache(this).addObserver(this);
		this.navigationManager.addObserver(this);

		// Lists every tag that isRootScreen accepts as the name of a single root back stack entry.
		this.fragmentTags = new String[5];
		this.fragmentTags[0] = TAG_WALLET_ITEMS_FRAGMENT;
		this.fragmentTags[1] = TAG_USER_PROFILE_FRAGMENT;
		this.fragmentTags[2] = TAG_CONFLICTS_FRAGMENT;
		this.fragmentTags[3] = TAG_VPCC_FRAGMENT;
		this.fragmentTags[4] = TAG_NAVIGATION_ITEM_FRAGMENT;
	}

	@Override
	protected void onDestroy() {
		// Each notifier is null-checked before removal. The shell is reset only when the activity
		// is finishing, not when it is destroyed for recreation, such as after a rotation.
		super.onDestroy();
		final ItemService itemService = WalletApplication.getItemRepository(this);
		if(itemService != null) {
			itemService.removeObserver(this);
		}
		if (this.userManager != null) {
			this.userManager.removeObserver(this);
		}
		final CardCollection cardManager = WalletApplication.getCbmpCache(this);
		if(cardManager != null) {
			cardManager.removeObserver(this);
		}
		if(this.navigationManager != null) {
			this.navigationManager.removeObserver(this);
		}

		if (this.isFinishing()) {
			WalletApplication.resetShell(this);
		}
	}

	@Override
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		// Position 0 is the profile header added by updateProfileHeader, so adapter items are read
		// at position - 1; for example, clicking position 3 opens the item at index 2.
		this.drawerLayout.closeDrawer(this.drawerContainer);

		if (position != 0) {
			final NavigationItem item = this.navigationAdapter.getItemAt(position - 1);
			if (item instanceof ActionNavigationItem) {
				// Menu entries from navigation groups clear the back stack and pass the navigation
				// item fragment tag to the initiator's accepts when it is a NavigationItemFilter;
				// the return value of accepts is ignored.
				this.popAllFragments();

				final ClientMarker marker = ((ActionNavigationItem) item).getInitiator();
				if (marker instanceof NavigationItemFilter) {
					((NavigationItemFilter) marker).accepts(TAG_NAVIGATION_ITEM_FRAGMENT);
				}
				this.setDrawerIndicator(true);
			} else {
				this.navigateTo(item.getType());
			}
		} else {
			// A header click clears the adapter selection. A paired user goes to the profile
			// section, and an unpaired user is sent to PairingActivity.
			this.navigationAdapter.setSelectedPosition(null);

			// Toggle pairing
			if (this.userManager.isPaired()) {
				this.navigateTo(NavigationSection.USER_PROFILE);
			} else {
				// Click on pairing check is unpaired
				if (this.drawerLayout != null) {
					this.drawerLayout.closeDrawer(this.drawerContainer);
				}

				final Intent pairIntent = new Intent(this, PairingActivity.class);
				this.startActivity(pairIntent);
			}
		}
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		Logger.debug("WalletActivity", "onNewIntent");
		
		// Intents delivered to an instance that is already running are never treated as already
		// processed.
		this.handleIntent(intent, false);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// Handle drawer states
		boolean itemHandled = true;
		// When the toggle consumes the click, the result is true and nothing else runs. Otherwise
		// the home item closes the drawer and shows the indicator before the superclass decides
		// the result.
		if (!this.drawerToggle.onOptionsItemSelected(item)) {
			final int id = item.getItemId();
			if (id == android.R.id.home) {
				this.drawerLayout.closeDrawer(this.drawerContainer);
				this.setDrawerIndicator(true);
			}

			// Call super
			itemHandled = super.onOptionsItemSelected(item);
		}
		return itemHandled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.wakeLock.isHeld()) {
			Logger.debug("WalletActivity", "release wake lock");
			this.wakeLock.release();
		}
		this.isActive = false;
	}

	@Override
	protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Syncing after the restore in onCreate keeps the toggle's indicator matching whether the
		// drawer is open.
		this.drawerToggle.syncState();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();

		// The id is cleared even when no items fragment exists, so a scroll request that cannot be
		// served is dropped rather than kept for a later resume.
		if (this.pendingItemId != null && this.walletItemsFragment != null) {
			this.walletItemsFragment.scrollToWalletItem(this.pendingItemId);
		}
		this.pendingItemId = null;

	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		super.onPrepareOptionsMenu(menu);
		final MenuItem mainItem = menu.findItem(R.id.action_main);
		// Enabled action items are visible only while the drawer is closed; disabled items keep
		// their current visibility.
		if (mainItem != null && mainItem.isEnabled()) {
			mainItem.setVisible(!this.isDrawerOpen());
		}
		final MenuItem secondaryItem = menu.findItem(R.id.action_secondary);
		if (secondaryItem != null && secondaryItem.isEnabled()) {
			secondaryItem.setVisible(!this.isDrawerOpen());
		}
		return true;
	}

	@Override
	protected void onResume() {
		// The drawer is closed before the superclass resumes so the screen does not come back with
		// it open; the indicator is then recomputed from the back stack.
		if (this.drawerLayout != null) {
			this.drawerLayout.closeDrawer(this.drawerContainer);
		}
		super.onResume();
		this.setDrawerIndicator(this.isRootScreen());

		if (this.drawerToggle != null) {
			this.drawerToggle.syncState();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// A null bundle is replaced so both keys can always be written before the superclass sees
		// it.
		outState = outState != null ? outState : new Bundle();
		
		// onCreate reads back only the presence of this key; the value 0 carries no meaning there.
		outState.putInt(SAVE_INSTANCE_KEY_CURRENT_NAVIGATION_FRAGMENT, 0);
		
		outState.putBoolean(SAVE_INSTANCE_KEY_INTENT_PROCESSED, this.intentProcessed);

		super.onSaveInstanceState(outState);
	}

	public boolean isDrawerOpen() {
		return this.drawerLayout.isDrawerOpen(this.drawerContainer);
	}

	/**
	 * Rebuilds the drawer from the cached counts. Wallet items always get an entry, conflicts get
	 * one when any exist or their screen is visible, and card containers get one when the count is
	 * above zero; every navigation group with its items follows. Selection follows the visible
	 * fragment by recording items.size() - 1 right after the matching entry is added. For example,
	 * with wallet items and a conflict entry, a visible conflict list selects index 1.
	 */
	public void refreshDrawerItems() {
		// Update the profile header
		this.updateProfileHeader();

		// Create list and adapter
		final List<NavigationItem> items = new ArrayList<NavigationItem>();

		if (this.drawerList != null) {
			// The first adapter starts with index 0, the wallet items entry, selected. Later
			// refreshes swap the item list and keep the existing selection unless a visible
			// fragment sets a new one.
			if (this.navigationAdapter == null) {
				this.navigationAdapter = new NavigationDrawerAdapter(this, items);
				this.navigationAdapter.setSelectedPosition(Integer.valueOf(0));
			} else {
				this.navigationAdapter.setItems(items);
			}
			this.drawerList.setAdapter(this.navigationAdapter);
		}
		final Fragment visible = this.findVisibleFragment();
		
		String subtitle;
		
		// Create new adapter items
		// Wallet items
		if (this.walletItemCount == 1) {
			subtitle = this.getString(R.string.shell_navigation_drawer_items_wallet_items_single_card);
		} else {
			subtitle = this.getString(R.string.shell_navigation_drawer_items_wallet_items_multiple_cards, this.walletItemCount);
		}
		items.add(new ResourceNavigationItem(this.getString(R.string.shell_navigation_drawer_item_wallet_items_name), NavigationSection.WALLET_ITEMS, subtitle,
				R.drawable.ic_navigation_drawer_my_items_24x24, R.drawable.ic_navigation_drawer_my_items_pressed_24x24,
				R.string.shell_navigation_drawer_item_wallet_items_icon_description));
		if (visible != null && visible instanceof WalletItemsFragment) {
			this.navigationAdapter.setSelectedPosition(Integer.valueOf(items.size() - 1));
		}
		
		// Conflicts
		final boolean conflictsOpened = visible != null && visible instanceof ConflictListFragment;
		// The entry stays while the conflicts screen is open even at zero conflicts, in which case
		// the plural text shows 0.
		if (this.conflictCount > 0 || conflictsOpened) {
			if (this.conflictCount == 1) {
				subtitle = this.getString(R.string.shell_navigation_drawer_wallet_synchronization_number_of_conflicts_singular);
			} else {
				subtitle = this.getString(R.string.shell_navigation_drawer_wallet_synchronization_number_of_conflicts_plural, this.conflictCount);
			}
			items.add(new ResourceNavigationItem(this.getString(R.string.shell_navigation_drawer_item_synchronization_title), NavigationSection.CONFLICTS, subtitle,
					R.drawable.ic_navigation_drawer_synchronization_24x24, R.drawable.ic_navigation_drawer_synchronization_pressed_24x24,
					R.string.shell_navigation_drawer_item_synchronization_icon_content_description));

			if (conflictsOpened) {
				this.navigationAdapter.setSelectedPosition(Integer.valueOf(items.size() - 1));
			}
		}
		
		// vpcc
		if (this.vpccCount > 0) {
			if (this.vpccCount == 1) {
				subtitle = this.getString(R.string.shell_navigation_drawer_vpcc_single_issuer);
			} else {
				subtitle = this.getString(R.string.shell_navigation_drawer_vpcc_multiple_issuers, this.vpccCount);
			}
			// With no cards the entry is plain; with cards it becomes a counter entry that shows
			// vpccCardCount as text, such as '3'.
			if (this.vpccCardCount == 0) {
				items.add(new ResourceNavigationItem(this.getString(R.string.shell_navigation_drawer_vpcc_name), NavigationSection.VIRTUAL_PAYMENT_CARD_CONTAINERS, subtitle,
						R.drawable.ic_navigation_drawer_synchronization_24x24, R.drawable.ic_navigation_drawer_synchronization_pressed_24x24,
						R.string.shell_navigation_drawer_item_synchronization_icon_content_description));
			} else {
				items.add(new CounterNavigationItem(this.getString(R.string.shell_navigation_drawer_vpcc_name), NavigationSection.VIRTUAL_PAYMENT_CARD_CONTAINERS, subtitle,
						R.drawable.ic_navigation_drawer_synchronization_24x24, R.drawable.ic_navigation_drawer_synchronization_pressed_24x24,
						R.string.shell_navigation_drawer_item_synchronization_icon_content_description, String.valueOf(this.vpccCardCount)));
			}
			if (visible != null && visible instanceof CardListFragment) {
				this.navigationAdapter.setSelectedPosition(Integer.valueOf(items.size() - 1));
			}
		}

		// Navigation items
			final List<GroupWithItems> groupsWithItems = this.navigationManager.getGroupsWithItems();
			// Group headers carry NAVIGATION_GROUPS, which navigateTo does not handle, so clicking
			// a header only closes the drawer.
			for (final GroupWithItems group : groupsWithItems) {
				// Add group item
				final NavigationGroup navGroup = group.getGroup();
				// Each group adds one header entry followed by its own items.
				items.add(new GroupNavigationItem(navGroup.getName(), NavigationSection.NAVIGATION_GROUPS));

				// Add all items for the group
				final List<com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItem> groupItems = group.getItems();
				if (groupItems != null) {
					for (final com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItem navItem : groupItems) {
						BasicNavigationItem icon = null;
						if (navItem.getImageResource() != null) {
							// When getImageResource is non-null it must be a BasicNavigationItem,
							// since it is cast directly.
							icon = (BasicNavigationItem) navItem.getImageResource();
						}
						items.add(new ActionNavigationItem(navItem.getTitle(), NavigationSection.NAVIGATION_ITEMS, icon, navItem.getFilter()));
						
						if (visible != null && visible instanceof NavigationItemFragment) {
							// Each item added while a NavigationItemFragment is visible calls
							// unregisterCaptureListener on it and compares ids with the returned
							// item, so the call runs once per listed item on each refresh.
							final com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItem activeItem = ((NavigationItemFragment) visible).unregisterCaptureListener();
							if(activeItem != null) {
								if(navItem.getId().equals(activeItem.getId())) {
									this.navigationAdapter.setSelectedPosition(Integer.valueOf(items.size() - 1));
								}
							}
						}
					}
				}
			}
	}

	public void syncDrawerIndicator() {
		// Sets the indicator from isRootScreen, as onResume does.
		this.drawerToggle.setDrawerIndicatorEnabled(this.isRootScreen());
	}

	@Override
	public void update(final Observable notifier, final Object data) {
		// Counts are reloaded on the thread that delivered the notification, and only the drawer
		// rebuild is posted to the UI thread. Item events other than the two count changes are
		// ignored. An ItemNotifier whose data is not an ItemEventType, like any unknown notifier,
		// falls through to the superclass.
		if (notifier instanceof ItemNotifier && data instanceof ItemEventType) {
			switch ((ItemEventType) data) {
				case ITEMS_NUMBER_CHANGED:
					this.loadWalletItemCount();
					this.scheduleUiUpdate();
					break;
				case CONFLICT_ITEMS_NUMBER_CHANGED:
					this.loadConflictCount();
					this.scheduleUiUpdate();
					break;
				default:
					break;
			}
		} else if (notifier instanceof ProfileObservable) {
			this.loadProfileImage();
			this.scheduleUiUpdate();
		} else if (notifier instanceof ContainerNotifier) {
			this.loadVpccCounts();
			this.scheduleUiUpdate();
		} else if (notifier instanceof NavigationGroupObservable) {
			// Navigation group changes need no reload because refreshDrawerItems reads the groups
			// from navigationManager directly.
			this.scheduleUiUpdate();
		} else {
			super.update(notifier, data);
		}
	}
}
