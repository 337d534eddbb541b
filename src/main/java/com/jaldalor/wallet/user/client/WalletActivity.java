/*
 * A base activity for wallet screens that owns the toolbar, fragment switching, dialogs, item edit
 * locks and the photo pick-and-crop flow. onCreate inflates the layout, wires the toolbar and its
 * animation listeners, and creates the loader, the queue of pending transactions and the attribute
 * map, so the other methods assume it has run. Fragment changes are posted to the UI thread by
 * showFragment. commitTransaction commits at once, or queues while the stopped flag set in onStop
 * is true, and onResumeFragments drains that queue. openPhotoChooser keeps crop options in fields
 * that survive recreation, and onActivityResult sends the picked image to a crop activity and
 * reports the final bitmap, a cancel or a failure to WalletApplication.
 */
package com.jaldalor.wallet.user.client;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.items.base.ImageEnlargeFragment;
import com.jaldalor.wallet.user.client.items.base.LargeTextFragment;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.items.crop.CropImageActivity;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItem;
import com.jaldalor.wallet.user.client.navigation.item.menu.NavigationItemFragment;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.ResourceId;
import com.jaldalor.wallet.user.client.shell.ProgressDialogHelper;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.shell.about.AboutActivity;
import com.jaldalor.wallet.user.client.shell.settings.ClientSettingsActivity;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.util.PhotoOptionsChooser;
import com.jaldalor.wallet.user.client.util.PhotoOptionsChooser.PhotoOptionsPath;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class WalletActivity extends AppCompatActivity implements
		Observer {

	/**
	 * Set true by onStop and false by onCreate, onStart and onResume; commitTransaction reads it
	 * to decide between committing and queueing.
	 */
	protected boolean stopped;
	/**
	 * Starts true in onCreate and is flipped by animateToolbar as soon as an animation starts, so
	 * it reflects the target state rather than the current position.
	 */
	private boolean toolbarShown;
	private ImageView toolbarShadow;
	private Toolbar toolbar;
	/**
	 * Created in onCreate only when a toolbar view exists; animateToolbar resets its enabled flag
	 * and fragment before every show animation because the same instance is reused.
	 */
	private ActivityAnimationListener showListener;
	private Animator.AnimatorListener hideListener;
	protected ProgressDialogHelper loader = null;
	/**
	 * Backs getAttribute and setAttribute; stays null until onCreate creates a HashMap, which
	 * accepts null values.
	 */
	private Map attributes = null;
	/**
	 * FIFO of transactions held back while stopped; created in onCreate, drained in
	 * onResumeFragments and cleared in onDestroy.
	 */
	private LinkedList pendingTransactions = null;
	/**
	 * Crop options set by openPhotoChooser and forwarded to the crop activity in onActivityResult;
	 * onSaveInstanceState and onCreate carry them across recreation.
	 */
	private boolean useImageFormats = false;
	private boolean useRoundCorners = false;
	private String requiredResourceType = null;

	/**
	 * Rejects null arguments. It hides every non-null fragment from fragmentManager.getFragments()
	 * other than the given one in the transaction, comparing with equals.
	 */
	void detachOtherFragments(android.support.v4.app.Fragment fragment,
			FragmentManager fragmentManager, FragmentTransaction transaction) {
		if (fragment == null) {
			throw new NullPointerException("fragment");
		} else if (fragmentManager == null) {
			throw new NullPointerException("fragmentManager");
		} else if (transaction == null) {
			throw new NullPointerException("transaction");
		}

		// Only hide calls are added; committing the transaction is left to the caller.
		List fragments = fragmentManager.getFragments();

		if (fragments != null) {
			for (android.support.v4.app.Fragment f : (List<Fragment>) fragments) {
				if (f != null && !f.equals(fragment)) {
					transaction.hide(f);
				}
			}
		}
	}

	/**
	 * Titles are tried in order, and a later match overwrites an earlier one: the wallet item's
	 * description, then the navigation item's title. The BaseWalletFragment title resource is used
	 * only when neither set a title. A null fragment leaves the title unchanged.
	 */
	void updateTitleForFragment(
			android.support.v4.app.Fragment fragment) {

		if (fragment != null) {
			boolean titleSet = false;

			if (fragment instanceof WalletItemFragment) {
				titleSet = this
						.setTitleFromItem(((WalletItemFragment) fragment)
								.getWalletItem());
			}

			if (fragment instanceof NavigationItemFragment) {
				NavigationItem navItem = ((NavigationItemFragment) fragment)
						.unregisterCaptureListener();
				if (navItem != null) {
					this.setTitle(navItem.getTitle());
					titleSet = true;
				}
			}

			// getString throws Resources.NotFoundException for an unknown id, which is caught and
			// logged, so the current title stays.
			if (fragment instanceof BaseWalletFragment && !titleSet) {
				try {
					String title = this
							.getString(((BaseWalletFragment) fragment).getTitleResId());

					if (title != null) {
						this.setTitle(title);
					}
				} catch (Resources.NotFoundException nfe) {
					Logger.warn("WalletActivity", "Resource not found.");
				}
			}
		}
	}

	/**
	 * Subclasses return the id that onStart passes to trackScreen, or null to skip tracking.
	 */
	protected abstract Integer getNavigationItemId();

	public Toolbar getToolbarController() {
		return this.toolbar;
	}

	/**
	 * Subclasses may override this; onCreate inflates it, and the toolbar, tool_bar_shadow and
	 * content_frame views are optional in it.
	 */
	protected int getLayoutResId() {
		return R.layout.wallet_activity_layout;
	}

	/**
	 * When true, onCreate tints the status bar on Lollipop and later, but only if the layout has a
	 * toolbar.
	 */
	protected boolean isStatusBarColored() {
		return true;
	}

	/**
	 * Returns null both for an absent key and for a key stored with a null value; it fails before
	 * onCreate because the map is created there.
	 */
	public Object getAttribute(String key) {
		if (key == null) {
			throw new NullPointerException("key");
		} else {
			return this.attributes.get(key);
		}
	}

	/**
	 * Can be called from any thread: runOnUiThread runs the task at once when already on the UI
	 * thread and otherwise queues it.
	 */
	public void showFragment(android.support.v4.app.Fragment fragment,
			boolean clearBackstack, String tag, boolean clearFragments) {
		if (fragment == null) {
			throw new NullPointerException("fragment");
		} else {
			FragmentTransactionTask task = new FragmentTransactionTask(this,
					tag, fragment, clearBackstack, clearFragments);
			runOnUiThread(task);
		}
	}

	/**
	 * Read once, in onCreate, to set the initial title.
	 */
	protected abstract String getScreenTitle();

	/**
	 * A null listener is ignored, the same as in detachWalletListener.
	 */
	public void attachWalletListener(ImageLoadCallback listener) {
		if (listener != null) {
			WalletApplication.registerImageLoadCallback(listener, this);
		}
	}

	/**
	 * The image id, rotation and content travel in the Bundle read by ImageEnlargeFragment; the
	 * preview replaces the back stack and the other fragments, tagged with the fragment's simple
	 * class name.
	 */
	public void showImagePreview(ResourceId imageId, int rotated,
			String imageContent) {

		if (imageId == null) {
			throw new NullPointerException("imageId");
		} else {
			Bundle argument = new Bundle();
			argument.putSerializable("image", imageId);
			argument.putInt("rotated", rotated);
			argument.putString("imageContent", imageContent);

			// If the item lookup throws WalletException, the preview still opens, just without the
			// "name" argument.
			if (imageId instanceof LanguageResourceId) {
				LanguageResourceId language = (LanguageResourceId) imageId;

				try {
					ItemService ex = WalletApplication.getItemRepository(this);
					// The name of an item's resource key is the item's id.
					String name = ex.findWalletItem(language.getName()).getDescription();
					argument.putString("name", name);
				} catch (WalletException exception) {
					Logger.errorWithCause("WalletActivity",
							"Failed to obtain wallet item", exception);
				}
			}

			ImageEnlargeFragment fragment = new ImageEnlargeFragment();
			fragment.setArguments(argument);
			this.showFragment(fragment, true,
					ImageEnlargeFragment.class.getSimpleName(), true);
		}
	}

	/**
	 * The synchronized lock covers only the posting; the dialog work runs in ShowDialogTask on the
	 * UI thread.
	 */
	public synchronized void showMessageDialog(String message,
			DialogInterface.OnCancelListener cancelListener) {
		if (message == null) {
			throw new NullPointerException("message");
		} else {
			ShowDialogTask task = new ShowDialogTask(this, message,
					cancelListener);
			this.runOnUiThread(task);
		}
	}

	/**
	 * beginEdit returns an int that is handed to the callback's onItemSelected. An oldRevision of
	 * -1 is the lowest accepted value; for example -2 throws IllegalArgumentException before the
	 * repository is touched.
	 */
	public void modifyWalletItem(String walletItemId,
			DialogCallback modificationRequested, final int oldRevision) {

		if (walletItemId == null) {
			throw new NullPointerException("walletItemId");
		} else if (modificationRequested == null) {
			throw new NullPointerException("modificationRequested");
		} else if (oldRevision < -1) {
			throw new IllegalArgumentException(
					"oldRevision must be at least -1");
		} else {
			ItemService itemService = WalletApplication.getItemRepository(this);

			try {
				int ex = itemService.beginEdit(walletItemId,
						oldRevision);
				modificationRequested.onItemSelected(ex);
			} catch (WalletException e) {
				String message;

				// Not found and outdated share one message, and any other error type gets the
				// generic denied message. Either way a confirmation dialog is shown whose listener
				// holds the same callback.
				switch (e.getErrorType()) {
				case WALLET_ITEM_NOT_FOUND:
				case WALLET_ITEM_OUTDATED:
					message = this
							.getString(R.string.umwi_wallet_item_outdated);
					break;
				default:
					message = this.getString(R.string.
							shell_message_denied_to_modify_wallet_item);
				}

				DialogClickListener listener = new DialogClickListener(this,
						modificationRequested);
				ShellDialog e1 = ShellDialog.forConfirmation(this, message,
						listener);
				e1.show();
			}
		}
	}

	/**
	 * Empty, so observer notifications have no effect here unless a subclass overrides it.
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
	}

	/**
	 * A duplicate key replaces the earlier value, and null values are stored as given.
	 */
	public void setAttribute(String key, Object attribute) {
		if (key == null) {
			throw new NullPointerException("key");
		} else {
			this.attributes.put(key, attribute);
		}
	}

	/**
	 * titleID must be positive and becomes the fragment's page index; trackingNameId is optional
	 * and is put in the arguments only when non-null.
	 */
	public void openWebPage(String url, boolean isZoomSupportEnabled,
			int titleID, boolean clearBackstack, Integer trackingNameId) {
		if (url == null) {
			throw new NullPointerException("url");
		} else if (titleID <= 0) {
			throw new IllegalArgumentException("titleId must be set");
		} else {
			if (this.getSupportActionBar() != null) {
				this.getSupportActionBar().show();
			}
			Logger.debug("WalletActivity", Logger.callerMethodName() + ": "
					+ url);
			WebViewFragment webViewFragment = new WebViewFragment();
			webViewFragment.setPageIndex(titleID);
			Bundle args = new Bundle();
			args.putString("key_url", url);
			if (trackingNameId != null) {
				args.putInt("key_tarcking_name_id", trackingNameId);
			}
			args.putBoolean("key_is_zoom_enabled", isZoomSupportEnabled);
			webViewFragment.registerCaptureListener().setArguments(args);
			Logger.info("WalletActivity",
					"Backstack count: " + this.getSupportFragmentManager().getBackStackEntryCount());

			if (this.getSupportActionBar() != null) {
				this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}

			// With clearBackstack the URL doubles as the fragment tag, otherwise there is no tag;
			// the other fragments are cleared in both cases.
			String tag = clearBackstack ? url : null;
			this.showFragment(webViewFragment, clearBackstack, tag, true);
		}
	}

	/**
	 * Does nothing unless there is an action bar, fragment is non-null and fragment is resumed.
	 * toolbarShown is updated as soon as the animation starts, not when it ends. Unanimated calls
	 * still run a 0 ms animation, so the listeners still fire.
	 */
	public synchronized void animateToolbar(boolean show,
			boolean isElevationSupported, BaseWalletFragment fragment,
			boolean animated) {

		if (this.getSupportActionBar() != null && fragment != null && fragment.isResumed()) {

			ViewPropertyAnimator animator;

			if (show) {
				// Nothing is animated when the toolbar is already shown and either elevation is
				// unsupported or the shadow is not GONE. For example, when it is shown with
				// elevation supported and the shadow GONE, the show animation runs again so the
				// listener can react.
				if (this.toolbarShown
						&& (!isElevationSupported || this.toolbarShadow
								.getVisibility() != View.GONE)) {
					if (!isElevationSupported) {
						// Without elevation support, an already shown toolbar only loses its
						// elevation.
						this.setToolbarElevated(false);
					}
				} else {
					animator = this.toolbar.animate();

					if (animated) {
						animator.setDuration(300L);
					} else {
						animator.setDuration(0L);
					}

					// The reused show listener gets the current elevation flag and fragment before
					// the animator starts.
					this.showListener.setEnabled(isElevationSupported);
					this.showListener.setAnimation(fragment);
					animator.setListener(this.showListener);
					animator.translationY(0.0F)
							.setInterpolator(new AccelerateInterpolator())
							.start();
					this.toolbarShown = true;
				}
			} else if (this.toolbarShown) {
				animator = this.toolbar.animate();

				if (animated) {
					animator.setDuration(300L);
				} else {
					animator.setDuration(0L);
				}

				animator.setListener(this.hideListener);
				// Moves the toolbar up by its bottom coordinate; a toolbar at top 0 with bottom
				// 168 px ends at translationY -168, just out of view.
				animator.translationY(-this.toolbar.getBottom())
						.setInterpolator(new AccelerateInterpolator()).start();
				this.toolbarShown = false;
			}
		}
	}

	/**
	 * Stores the options for onActivityResult, then starts the chooser with request code 400,
	 * which onActivityResult matches.
	 */
	public void openPhotoChooser(boolean useImageFormats,
			boolean useRoundCorners, String requiredResourceType) {
		this.useImageFormats = useImageFormats;
		this.useRoundCorners = useRoundCorners;
		this.requiredResourceType = requiredResourceType;
		PhotoOptionsChooser.startPhotoChooser(this, 400);
	}

	/**
	 * Returns true whether the transaction was queued or committed. When not stopped,
	 * executePendingTransactions applies the change before returning.
	 */
	public boolean commitTransaction(FragmentTransaction fragmentTransaction) {
		if (fragmentTransaction == null) {
			throw new NullPointerException("fragmentTransaction");
		} else {
			// transactions requested while stopped are committed on resume
			if (this.stopped) {
				this.pendingTransactions.addLast(fragmentTransaction);
			} else {
				fragmentTransaction.commit();
				this.getSupportFragmentManager().executePendingTransactions();
			}

			return true;
		}
	}

	/**
	 * Returns whether a title was set, which updateTitleForFragment uses to decide on its resource
	 * fallback.
	 */
	public boolean setTitleFromItem(WalletItem item) {
		boolean titleSet;
		if (item == null) {
			titleSet = false;
		} else {
			this.setTitle(item.getDescription());
			titleSet = true;
		}

		return titleSet;
	}

	@Override
	protected void onResumeFragments() {
		Logger.debug("WalletActivity", Logger.callerMethodName());
		super.onResumeFragments();

		// Queued transactions are committed in the order they were added, after onStart and
		// onResume have cleared stopped.
		while (!this.pendingTransactions.isEmpty()) {
			FragmentTransaction transaction = (FragmentTransaction) this.pendingTransactions
					.removeFirst();
			transaction.commit();
		}
	}

	/**
	 * Counterpart to attachWalletListener; a null listener is ignored.
	 */
	public void detachWalletListener(ImageLoadCallback walletListener) {
		if (walletListener != null) {
			WalletApplication.unregisterImageLoadCallback(walletListener, this);
		}
	}

	/**
	 * Uses the same clearing showFragment call as showImagePreview, with ImageEnlargeFragment's
	 * simple name as the tag.
	 */
	public void showTextDialog(String text) {

		if (text == null) {
			throw new NullPointerException("text");
		} else {
			Bundle argument = new Bundle();
			argument.putString("text", text);
			LargeTextFragment fragment = new LargeTextFragment();
			fragment.setArguments(argument);
			this.showFragment(fragment, true,
					ImageEnlargeFragment.class.getSimpleName(), true);
		}
	}

	/**
	 * Nothing happens without an action bar. From Lollipop on, the action bar gets the elevation
	 * dimension or 0. Older versions show or hide the shadow view instead, if it exists.
	 */
	public void setToolbarElevated(boolean elevated) {
		if (this.getSupportActionBar() != null) {
			if (AppUtils.isLollipopOrLater()) {
				if (elevated) {
					this.getSupportActionBar().setElevation(
							this.getResources().getDimension(
									R.dimen.action_bar_elevation));
				} else {
					this.getSupportActionBar().setElevation(0.0F);
				}
			} else if (this.toolbarShadow != null) {
				if (elevated) {
					this.toolbarShadow.setVisibility(View.VISIBLE);
				} else {
					this.toolbarShadow.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The View argument is unused; the call goes through onBackPressed, so the title is refreshed
	 * as well.
	 */
	public void backPressed(View view) {
		WalletActivity.this.onBackPressed();
	}

	/**
	 * Releases the edit begun by modifyWalletItem; a WalletException is only logged, so the caller
	 * gets no signal of failure.
	 */
	public void cancelModification(String walletItemId) {
		if (walletItemId == null) {
			throw new NullPointerException("walletItemId");
		} else {
			ItemService itemService = WalletApplication.getItemRepository(this);

			try {
				itemService.cancelEdit(walletItemId);
			} catch (WalletException e) {
				Logger.errorWithCause("WalletActivity",
						"Failed to cancel the modification lock", e);
			}

		}
	}

	/**
	 * Top padding is the theme's actionBarSize, plus twice the elevation dimension before
	 * Lollipop. For example, a 168 px bar with 12 px elevation gives 168 + 24 = 192 px there and
	 * 168 px on later versions; false gives 0.
	 */
	public void setContentPadding(boolean buseActionBar) {
		View contentFrame = this.findViewById(R.id.content_frame);

		if (contentFrame != null) {
			int topMargin = 0;

			if (buseActionBar) {
				TypedArray actionbarSizeTypedArray = this
						.getTheme().obtainStyledAttributes(
								new int[] { android.R.attr.actionBarSize });
				topMargin = (int) actionbarSizeTypedArray.getDimension(0, 0.0F);

				// without native elevation, room is left for the shadow view
				if (!AppUtils.isLollipopOrLater()) {
					topMargin += this.getResources().getDimension(
							R.dimen.action_bar_elevation) * 2.0F;
				}

				// The styled attributes are recycled only after the dimension has been read from
				// them.
				actionbarSizeTypedArray.recycle();
			}

			contentFrame.setPadding(0, topMargin, 0, 0);
		}
	}

	/**
	 * isFixed true gives a transparent background and false gives the primary colour; without a
	 * toolbar nothing happens.
	 */
	public void setToolbarTransparent(boolean isFixed) {
		if (this.toolbar != null) {
			if (isFixed) {
				this.toolbar.setBackgroundColor(this.getResources().getColor(
						R.color.color_transparent));
			} else {
				this.toolbar.setBackgroundColor(this.getResources().getColor(
						R.color.color_primary));
			}
		}
	}

	/**
	 * loader is created in onCreate; a DismissDialogTask is posted only while it reports that it
	 * is showing.
	 */
	public synchronized void refreshLoading() {
		if (this.loader.isShowing()) {
			DismissDialogTask task = new DismissDialogTask(this);
			this.runOnUiThread(task);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		Logger.debug("WalletActivity", "onActivityResult");
		// Registers with WalletApplication as onResume does, because this callback arrives before
		// onResume.
		WalletApplication.registerActivity(this, this);

		// Request 400 is the chooser: RESULT_OK (-1) sends the picked image to the crop activity
		// under request 500, RESULT_CANCELED (0) reports a cancel, and any other code reports
		// failure 2.
		if (requestCode == 400) {
			if (resultCode == -1) {
				PhotoOptionsPath image = PhotoOptionsChooser
						.pathFromIntent(this, intent,
								PhotoOptionsChooser.getCameraTempFile(this));
				Intent cropIntent = new Intent(this, CropImageActivity.class);
				cropIntent.putExtra("image", image);
				cropIntent.putExtra("use_image_formats", this.useImageFormats);
				cropIntent.putExtra("use_round_corners", this.useRoundCorners);
				this.startActivityForResult(cropIntent, 500);
			} else if (resultCode == 0) {
				WalletApplication.notifyImageSelectionCancelled(this.getApplicationContext());
			} else {
				WalletApplication.notifyImageSelectionFailed(this.getApplicationContext(),
						2);
			}
		} else if (requestCode == 500) {
			// Request 500 is the crop step: the bitmap is decoded from the camera temp file, which
			// is deleted before the result is checked. A null decode or a null resize reports
			// failure 2, and result code 3 is passed on as failure 3.
			if (resultCode == -1) {
				Bitmap b = ImageUtils.decodeFile(
						PhotoOptionsChooser.getCameraTempFile(this), this);
				PhotoOptionsChooser.deleteTempPhoto(this);

				if (b != null) {
					Bitmap resized = WalletApplication.resizeImage(this, b,
							this.requiredResourceType);
					if (resized == null) {
						Logger.warn("WalletActivity",
								"Image could not be resized");
						WalletApplication.notifyImageSelectionFailed(
								this.getApplicationContext(), 2);
					} else {
						WalletApplication.notifyImageSelected(resized,
								this.getApplicationContext(),
								this.requiredResourceType);
					}
				} else {
					WalletApplication.notifyImageSelectionFailed(this.getApplicationContext(),
							2);
				}
			} else if (resultCode == 0) {
				WalletApplication.notifyImageSelectionCancelled(this.getApplicationContext());
			} else if (resultCode == 3) {
				WalletApplication.notifyImageSelectionFailed(this.getApplicationContext(),
						3);
			} else {
				WalletApplication.notifyImageSelectionFailed(this.getApplicationContext(),
						2);
			}
		} else {
			// Any other request code is left to the superclass.
			super.onActivityResult(requestCode, resultCode, intent);
		}

	}

	/**
	 * After the superclass handles back, the title follows the first non-null visible
	 * fragment.
	 */
	@Override
	public void onBackPressed() {
		
		super.onBackPressed();

		FragmentManager fm = this.getSupportFragmentManager();

		if (fm != null) {
			List fragments = fm.getFragments();

			if (fragments != null && fragments.size() > 0) {
				Iterator iterator = fragments.iterator();

				while (iterator.hasNext()) {
					android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment) iterator.next();

					if (fragment != null && fragment.isVisible()) {

						this.updateTitleForFragment(fragment);
						break;
					}
				}
			}
		}

	}

	@Override
	@SuppressLint({ "NewApi" })
	protected void onCreate(Bundle bundle) {

		super.onCreate(bundle);
		Logger.debug("WalletActivity", Logger.callerMethodName() + " Instanz "
				+ this);

		// 8192 is FLAG_SECURE: keeps the window out of screenshots
		if(WalletApplication.getConfiguration(this).isLoggedIn())
			this.getWindow().setFlags(8192, 8192);

		// toolbar, toolbarShadow and the content frame are looked up after setContentView and stay
		// null if the layout lacks them.
		this.setContentView(this.getLayoutResId());
		this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
		this.toolbarShadow = (ImageView) this
				.findViewById(R.id.tool_bar_shadow);
		// Starting at true means the first show call to animateToolbar does nothing while the
		// shadow is not GONE.
		this.toolbarShown = true;

		// The listeners and the support action bar exist only with a toolbar, which is why other
		// methods check getSupportActionBar or toolbar first.
		if (this.toolbar != null) {
			this.showListener = new ActivityAnimationListener(this);
			this.hideListener = new HideToolbarListener(this);
			this.setSupportActionBar(this.toolbar);
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			if (AppUtils.isLollipopOrLater() && this.isStatusBarColored()) {
				this.getWindow().setStatusBarColor(
						this.getResources().getColor(
								R.color.color_primary_dark));
			}
		}

		this.loader = new ProgressDialogHelper(this);
		this.setTitle(this.getScreenTitle());
		this.stopped = false;
		// The queue and the map are created here, so commitTransaction, onResumeFragments,
		// onDestroy and the attribute methods all need onCreate to have run.
		this.pendingTransactions = new LinkedList();
		this.attributes = new HashMap();

		// Restores the crop options so that a photo result after recreation uses them; getBoolean
		// yields false for a missing key.
		if (bundle != null) {
			this.useImageFormats = bundle.getBoolean("use_image_formats");
			this.useRoundCorners = bundle.getBoolean("use_round_corners");
			if (bundle.containsKey("required_resource_type")) {
				this.requiredResourceType = bundle
						.getString("required_resource_type");
			}
		}

		// The content starts below the action bar from the first layout.
		this.setContentPadding(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.wallet_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {

		Logger.debug("WalletActivity", Logger.callerMethodName()
				+ " Instance: " + this);
		// Transactions still queued are dropped without being committed.
		this.pendingTransactions.clear();
		super.onDestroy();
	}

	/**
	 * With a toolbar, the menu key shows or hides the overflow menu and is always reported as
	 * consumed.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean backConsumed;
		// Other keys, and every key when there is no toolbar, go to the superclass.
		if (toolbar != null && keyCode == KeyEvent.KEYCODE_MENU) {
			if (this.toolbar.isOverflowMenuShowing()) {
				this.toolbar.hideOverflowMenu();
			} else {
				this.toolbar.showOverflowMenu();
			}

			backConsumed = true;
		} else {
			backConsumed = super.onKeyUp(keyCode, event);
		}

		return backConsumed;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean itemConsumed = true;

		// Home runs the same back handling, title update included, and unknown items go to the
		// superclass, whose result is returned.
		switch (item.getItemId()) {
		case android.R.id.home:
			this.onBackPressed();
			break;
		case R.id.action_settings:
			this.startActivity(new Intent(this, ClientSettingsActivity.class));
			break;

		case R.id.action_about:
			this.startActivity(new Intent(this, AboutActivity.class));
			break;

		default:
			itemConsumed = super.onOptionsItemSelected(item);
			break;
		}

		return itemConsumed;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug("WalletActivity", Logger.callerMethodName());
		// Paired with the registration in onResume and onActivityResult.
		WalletApplication.unregisterActivity(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		Logger.debug("WalletActivity", Logger.callerMethodName());

		this.stopped = false;

		WalletApplication.registerActivity(this, this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.debug("WalletActivity", Logger.callerMethodName());
		outState.putBoolean("use_image_formats", this.useImageFormats);
		outState.putBoolean("use_round_corners", this.useRoundCorners);
		// putString accepts null, so a null type is restored as null, because onCreate only checks
		// that the key is present.
		outState.putString("required_resource_type", this.requiredResourceType);
	}

	@Override
	protected void onStart() {
		super.onStart();

		this.stopped = false;

		// Tracking runs on every start, not only on creation.
		Integer navItemId = this.getNavigationItemId();

		if (navItemId != null) {
			WalletApplication.trackScreen(navItemId, this);
		}

	}

	@Override
	protected void onStop() {

		super.onStop();
		// From here until onStart or onResume, commitTransaction queues instead of committing.
		this.stopped = true;
	}

	protected void popAllFragments() {
		FragmentManager fragmentManager = this.getSupportFragmentManager();

		if (fragmentManager != null) {
			int backstackCount = fragmentManager.getBackStackEntryCount();

			// popBackStack is asynchronous, so the entries keep their indices during the loop.
			// Each pop uses the entry id with flag 1, POP_BACK_STACK_INCLUSIVE, and
			// executePendingTransactions applies them all before returning.
			for (int i = 0; i < backstackCount; ++i) {
				fragmentManager.popBackStack(
						this.getSupportFragmentManager().getBackStackEntryAt(i).getId(), 1);
			}

			fragmentManager.executePendingTransactions();
		}

	}
}
