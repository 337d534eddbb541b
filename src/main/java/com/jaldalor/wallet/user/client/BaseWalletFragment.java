package com.jaldalor.wallet.user.client;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.imageloader.ProcessingImageWorker;
import com.jaldalor.wallet.user.client.resource.loader.ActivityResourceLoader;
import com.jaldalor.wallet.user.client.stringcache.DelegatingStringLoader;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.lang.reflect.InvocationTargetException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Base Wallet app fragment.
 * 
 */
public abstract class BaseWalletFragment extends Fragment implements ImageLoadCallback {
    
    /** Scroll listener showing and hiding the toolbar. */
    protected RecyclerView.OnScrollListener scrollListener = null;
    /** The image loader helper. */
    private ProcessingImageWorker imageLoader = null;
    /** The bitmap loader helper */
    private DelegatingStringLoader bitmapLoader = null;
    /** The layout and document loader. */
    private ActivityResourceLoader documentLoader = null;

    /** The listener for the disposal of this fragment. */
    private FragmentStopListener stopListener = null;
    /** The flag indicates that an image capture in progress. */
    private boolean imageTakenInProgress = false;
    /** The curren running task if any. */
    private OperationTask currentTask = null;
    /** The queue containing all scheduled tasks. */
    private Queue pendingTasks = null;
    /** The lock instance for manipulating this fragments tasks queue. */
    private Object taskLock = new Object();

    /**
     * Get the tracking id.
     * @return The tracking id, if no tracking request should be done the value has to be <code>NULL</code>
     */
    protected abstract Integer getTrackingId();

    /**
     * Get the log tag.
     * @return The log tag
     */
    public String getLogTag() {
        return this.getClass().getSimpleName();
    }

    /**
     * Check if the title is enabled or not.
     * @return True if the title is enabled, else false. Default is true and can be overwritten
     */
    protected boolean isTitleEnabled() {
        return true;
    }

    /**
     * Check if the navigation is enabled or not.
     * @return True if the navigation is enabled, else false. Default is true and can be overwritten
     */
    protected boolean isNavigationEnabled() {
        return true;
    }

    /**
     * Ensure receiving captured images.
     */
    public void beginImageCapture() {
        // The flag is saved with the instance state, so a capture that outlives recreation
        // re-registers the listener on restore.
        imageTakenInProgress = true;
        registerCaptureListener();
    }

    /**
     * Unregister the capture listener.
     */
    protected void endImageCapture() {
        imageTakenInProgress = false;
        unregisterCaptureListener();
    }

    /**
     * Register the capture listener,
     */
    private void registerCaptureListener() {
        // Registration does nothing while the fragment is inactive. The flag stays set, and the
        // listener is registered again on restore.
        if (isFragmentActive()) {
            final WalletActivity walletActivity = getWalletActivity();
            if (walletActivity != null) {
                Logger.debug(getTag(), "Register for image capture listener.");
                walletActivity.attachWalletListener((ImageLoadCallback) this);
            }
        }
    }

    /**
     * Unregister the capture listener,
     */
    private void unregisterCaptureListener() {
        if (getActivity() instanceof WalletActivity) {
            final WalletActivity walletActivity = getWalletActivity();
            if (walletActivity != null) {
                Logger.debug(getTag(), "Unregister from image capture listener.");
                walletActivity.detachWalletListener(this);
            }
        }
    }

    /**
     * Cancel the current running task.
     * @param removePendingTasks True if the pending tasks should be removed too.
     */
    private void cancelCurrentTask(boolean removePendingTasks) {
        // Progress is dismissed outside the lock. A cancelled task stays at the queue head until
        // startNextTask drops it and starts the next one.
        dismissProgress();

        synchronized (taskLock) {
            if (currentTask != null) {
                // A FINISHED task is not cancelled, but it is still dropped from the queue head.
                if (currentTask.getStatus() == AsyncTask.Status.RUNNING
                        || currentTask.getStatus() == AsyncTask.Status.PENDING) {
                    Logger.debug(getLogTag(), "cancelCurrentBackgroundOperation");
                    currentTask.cancel(true);
                }
            }
            if (removePendingTasks) {
                // Clearing the queue leaves currentTask pointing at the old task.
                pendingTasks.clear();
            } else {
                startNextTask();
            }
        }
    }

    /**
     * Start the next task of the queue for this wallet fragment.
     */
    void startNextTask() {
        synchronized (taskLock) {
            boolean foundTask = false;

            // Invariant: the queue head is the task that is running or has just finished, so it is
            // removed before searching. Tasks cancelled while waiting are dropped without running.
            // Example: queue [A, B(cancelled), C] after A finishes runs C and leaves [C].
            pendingTasks.poll();
            // Starts the next task from the queue if there is any and it must not be canceled
            while (!foundTask && !pendingTasks.isEmpty()) {
                final OperationTask nextTask = (OperationTask) pendingTasks.peek();
                if (!nextTask.isCancelled()) {
                    currentTask = nextTask;
                    currentTask.execute();
                    foundTask = true;
                } else {
                    pendingTasks.poll();
                }
            }

        }
    }

    /**
     * Check if the fragment is active, ie. not yet destroyed or in the process of finishing.
     * @return True if the fragment is active, else false.
     */
    public boolean isFragmentActive() {
        // Requires o(), a non-null k(), and that k() is not finishing. The UI calls in this class
        // check this first.
        return this.isAdded() && getActivity() != null && !getActivity().isFinishing();
    }

    /**
     * @return the imageLoader
     */
    public ProcessingImageWorker getImageLoader() {
        return imageLoader;
    }

    /**
     * @return the bitmap loader
     */
    public DelegatingStringLoader getBitmapLoader() {
        return bitmapLoader;
    }

    @Override
    public void onImageCaptureCanceled() {
        endImageCapture();
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String local) {
        // Both arguments are required. The capture ends only after these checks, so a null
        // argument leaves the capture listener registered.
        if (bitmap == null) {
            throw new NullPointerException("bitmap");
        }

        if (local == null) {
            throw new NullPointerException("resourceType");
        }

        endImageCapture();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        Logger.verbose(getLogTag(), Logger.callerMethodName());

        // The task queue and the loaders are created here. Task and image methods called before
        // this point see null fields.
        pendingTasks = new ConcurrentLinkedQueue();
        imageTakenInProgress = false;

        if (savedInstanceState != null) {
            // Restores the flag written by e(Bundle). The key "image_taken_in_progress" must match
            // in both places.
            imageTakenInProgress = savedInstanceState.getBoolean("image_taken_in_progress");
        }

        imageLoader = new ProcessingImageWorker(getActivity(), WalletApplication.getResourceLoader(getActivity()));
        imageLoader.setCacheParams(WalletApplication.getImageLoader(getActivity()));

        bitmapLoader = new DelegatingStringLoader(getActivity(), WalletApplication.getBitmapLoader(getActivity()));
        bitmapLoader.setCacheParams(WalletApplication.getImageLoader(getActivity()));

        documentLoader = new ActivityResourceLoader(getActivity(), WalletApplication.getRequestQueue(getActivity()));
        documentLoader.setCacheParams(WalletApplication.getImageLoader(getActivity()));

        scrollListener = new ScrollTrackingListener(this);
    }

    /**
     * Style the SearchView with a search and a close icon and changes the text color.
     * @param searchView The search view to style
     */
    protected void styleSearchView(final SearchView searchView) {
        if (searchView != null) {
            // -- Set search view text color
            final View searchTextView = searchView.findViewById(R.id.search_src_text);
            if (searchTextView == null) {
                Logger.warn(WalletApplication.TAG, "Unable to find search text view.");
            } else {

                ((AutoCompleteTextView) searchTextView).setTextColor(getResources().getColor(
                        R.color.color_complementary));

                // -- Set search cancel icon
                final View searchClose = searchView.findViewById(R.id.search_close_btn);
                if (searchClose == null) {
                    Logger.warn(WalletApplication.TAG, "Unable to find search view close button view.");
                } else {
                    ((ImageView) searchClose).setImageResource(R.drawable.ic_menu_navigation_cancel_16x16);
                }

                // -- Set search hint icon and its size
                try {
                    // SearchAutoComplete is reached by reflection for getTextSize and setHint. Any
                    // reflective failure is logged and leaves the default hint in place.
                    final Class<?> saCls = Class.forName("android.support.v7.widget.SearchView$SearchAutoComplete");
                    // -- Create the hint text holding the image span
                    final SpannableStringBuilder stopHint = new SpannableStringBuilder("   ");

                    // -- Create icon drawable
                    final Drawable searchIconSpan = android.support.v4.content.res.ResourcesCompat.getDrawable(getResources(),
                            R.drawable.ic_menu_wallet_items_action_search_16x16, null);

                    final float textSize = ((Float) saCls.getMethod("getTextSize").invoke(searchTextView))
                            .floatValue();
                    // The icon is a quarter larger than the text. For example, a text size of 16
                    // px gives a 20 px square icon.
                    final int iconSize = (int) (textSize * 1.25);
                    searchIconSpan.setBounds(0, 0, iconSize, iconSize);

                    // -- Set span Icon
                    stopHint.setSpan(new ImageSpan(searchIconSpan), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // -- Configure search autocomplete
                    saCls.getMethod("setHint", CharSequence.class).invoke(searchTextView, stopHint);

                } catch (ClassNotFoundException e) {
                    Logger.warnWithCause(WalletApplication.TAG, "Unable to set search icon.", e);
                } catch (NoSuchMethodException e) {
                    Logger.warnWithCause(WalletApplication.TAG, "Unable to set search icon.", e);
                } catch (InvocationTargetException e) {
                    Logger.warnWithCause(WalletApplication.TAG, "Unable to set search icon.", e);
                } catch (IllegalAccessException e) {
                    Logger.warnWithCause(WalletApplication.TAG, "Unable to set search icon.", e);
                }
            }
        }
    }

    /**
     * Focus the specified edit text and shows the keyborad.
     * @param editText The editText where should be focused
     */
    public void focusAndShowKeyboard(final EditText editText) {
        if (isFragmentActive()) {
            editText.requestFocus();
            // The keyboard is shown 100 ms after focusing, and the runnable checks again that the
            // fragment is still active.
            editText.postDelayed(new ShowKeyboardRunnable(this, editText), 100);
        }
    }

    /**
     * Enqueue an operation to be executed be executed in background in FIFO order.
     * @param operationPerforming The operation to execute
     */
    public void enqueueOperation(final OperationPerformer operationPerforming) {
        if (operationPerforming != null) {
            final OperationTask privateTask = new OperationTask(this, operationPerforming);
            synchronized (taskLock) {
                // Invariant: the queue head is the running task. An empty queue means nothing is
                // running, so the new task starts now; otherwise it waits behind the others. It is
                // added to the queue in both cases.
                if (pendingTasks.isEmpty()) {
                    Logger.debug(getLogTag(), "started task immediatley");
                    privateTask.execute();
                    this.currentTask = privateTask;
                } else {
                    Logger.debug(getLogTag(), "delayed task");
                }

                pendingTasks.add(privateTask);
            }
        } else {
            throw new NullPointerException("operationPerforming");
        }

    }

    /**
     * Set the stop listener.
     * @param stopListener The stop listener to set
     */
    public void setStopListener(final FragmentStopListener stopListener) {
        this.stopListener = stopListener;
    }

    /**
     * Show the progress dialog.
     * @param message The message
     * @param onCancelListener The listener if the dialog has a cancel button
     */
    public void showProgressDialog(final String message, final DialogInterface.OnCancelListener onCancelListener) {
        if (isFragmentActive()) {
            // getWalletActivity throws IllegalStateException if the host is not a WalletActivity,
            // even when the fragment is active.
            getWalletActivity().showMessageDialog(message, onCancelListener);
        }
    }

    /**
     * Cancel the current operation and start the next pending one.
     * @param removePending Not evaluated, pending operations are kept
     */
    public void cancelOperations(boolean removePending) {
        cancelCurrentTask(false);
    }

    @Override
    public void onProgress(final int result) {

        endImageCapture();

        if (isFragmentActive()) {
            // A result of 3 selects the too-large message, and every other value shows the generic
            // load error. The capture ends first either way.
            if (result == 3) {
                ShellDialog.forMessage(getActivity(),
                        getString(R.string.app_photo_image_to_large_error)).show();
            } else {
                ShellDialog.forMessage(getActivity(),
                        getString(R.string.app_photo_load_error)).show();
            }
        }

    }

    /**
     * Get the document loader.
     * @return the document loader
     */
    protected ActivityResourceLoader getDocumentLoader() {
        return this.documentLoader;
    }

    /**
     * Get the Wallet activity<br/>
     * @return The wallet activity
     * @throws IllegalStateException if the activity isn't of type Wallet activity
     */
    public WalletActivity getWalletActivity() {

        // Get the parent activity
        final FragmentActivity activity = getActivity();
        if (activity instanceof WalletActivity) {
            return (WalletActivity) activity;
        } else {
            throw new IllegalStateException("Activity must be of type WalletActivity");
        }
    }

    /**
     * Dismiss the progress loading dialog.
     */
    public void dismissProgress() {
        if (isFragmentActive()) {
            getWalletActivity().refreshLoading();
        }
    }

    /**
     * Restart the wallet.
     */
    public void restartWallet() {
        if (isFragmentActive()) {
            WalletApplication.getComponent(getActivity()).restartApp(getActivity());
        }
    }

    public abstract int getTitleResId();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the current task and drops all pending ones, then unregisters the capture
        // listener.
        cancelCurrentTask(true);
        unregisterCaptureListener();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        // Re-registers before the superclass call if a capture was in progress when the state was
        // saved.
        if (imageTakenInProgress) {
            registerCaptureListener();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.debug(getLogTag(), Logger.callerMethodName());

        if (outState == null) {
            // A null bundle is replaced by a fresh one, which is what the superclass receives.
            outState = new Bundle();
        }
        // Both keys are read back: "key_is_visible" by onViewStateRestored and "image_taken_in_progress"
        // by onCreate.
        outState.putBoolean("key_is_visible", isHidden());
        outState.putBoolean("image_taken_in_progress", imageTakenInProgress);

        super.onSaveInstanceState(outState);
    }

    /**
     * Synchronize the wallet.
     * @param force True if the network state should be checked first
     */
    public void syncWallet(boolean force) {
        if (isFragmentActive()) {
            WalletApplication.getComponent(getActivity()).checkNetworkAndSync(getWalletActivity(), force);
        }
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // A null bundle counts as not visible.
        final boolean isVisible = savedInstanceState != null ? savedInstanceState.getBoolean("key_is_visible") : false;
        if (isVisible) {
            getFragmentManager().beginTransaction().hide(this).commit();
        }
    }

    /**
     * Hide the Keyboard.
     * @param view The view
     * 
     */
    public void hideKeyboard(final View view) {
        if (isFragmentActive() && getActivity() != null && getActivity().getCurrentFocus() != null) {
            if (getActivity().getCurrentFocus().getWindowToken() != null) {
                final InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // With no view given, the window token of the currently focused view is used.
                if (view == null) {
                    im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
                } else {
                    im.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Logger.verbose(getLogTag(), Logger.callerMethodName());

        // Set title
        if (isFragmentActive()) {
            // Only positive resource ids set the activity title. A value of 0 leaves the title
            // unchanged.
            if (getTitleResId() > 0) {
                getActivity().setTitle(getTitleResId());
            }

            final Integer trackingId = getTrackingId();
            if (trackingId != null) {
                WalletApplication.trackScreen(trackingId, getActivity());
            }
            // Set toolbar visible
            if (isTitleEnabled()) {
                getWalletActivity().setToolbarTransparent(false);
                getWalletActivity().setContentPadding(true);
                getWalletActivity().animateToolbar(true, isNavigationEnabled(), this, false);
            }
        }
        // Runs even when the fragment is inactive, so imageLoader must already exist from
        // onCreate.
        imageLoader.setExitTasksEarly(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.verbose(getLogTag(), Logger.callerMethodName());
        // The loader is told to exit early and its cache is cleared asynchronously. onResume turns
        // early exit off again.
        imageLoader.setExitTasksEarly(true);
        imageLoader.clearCacheAsync();
    }

    @Override
    public void onDestroy() {
        Logger.verbose(getLogTag(), Logger.callerMethodName());
        // The stop listener is notified before the image cache is closed and before the superclass
        // call.
        if (stopListener != null) {
            stopListener.onFragmentStopped();
        }
        imageLoader.closeCacheAsync();
        super.onDestroy();
    }

}
