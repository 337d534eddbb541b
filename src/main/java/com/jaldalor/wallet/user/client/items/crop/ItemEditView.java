/*
 * Binds an ImageItemViewModel to an inflated edit layout and mirrors model changes back into it.
 * createView inflates the subclass layout and finds the shared image, capture, discard and name
 * widgets. loadItem then pushes model data into those widgets, and saveState and restoreState
 * carry the name and a changed image across recreation. Model notifications arrive in update,
 * possibly on ValidationTask's thread, and are handed to ModelUpdateRunnable on the UI thread.
 */
package com.jaldalor.wallet.user.client.items.crop;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.imageloader.ImageStyle;
import com.jaldalor.wallet.user.client.imageloader.ImageWorker;
import com.jaldalor.wallet.user.client.shell.components.RecyclingImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Observable;
import java.util.Observer;

public abstract class ItemEditView implements Observer {

    protected EditText nameField = null;
    protected RecyclingImageView imageView = null;
    protected ImageView discardView = null;
    protected ImageView captureView = null;
    protected ImageItemViewModel itemViewModel = null;
    public UserManagedItemActivity fragment = null;
    /**
     * True only while loadItem writes model values into the widgets.
     */
    protected boolean updating = false;
    protected NameFocusListener focusListener = null;
    
    /**
     * Registers itself as the model's observer at construction, so notifications can arrive before
     * createView has found any widgets.
     */
    public ItemEditView(UserManagedItemActivity fragment, ImageItemViewModel itemViewModel) {
        if (fragment == null) {
            throw new NullPointerException("fragment");
        }
        if (itemViewModel == null) {
            throw new NullPointerException("itemViewModel");
        }
        
        this.fragment = fragment;
        this.itemViewModel = itemViewModel;
        this.itemViewModel.addObserver(this);
        
        this.focusListener = new NameFocusListener(this);
    }

    protected abstract int getLayoutId();
    
    protected abstract Bundle onSaveState(Bundle outState);
    
    public View createView(LayoutInflater inflater, ViewGroup container, boolean attachToRoot) {
        if (inflater == null) {
            throw new NullPointerException("inflater");
        }
        
        // bindViews runs before the shared widgets are looked up, so subclasses cannot rely on
        // these fields being set inside it.
        View view = inflater.inflate(getLayoutId(), container, attachToRoot);

        bindViews(view);
        
        imageView = (RecyclingImageView)view.findViewById(R.id.item_image_view);
        
        captureView = (ImageView)view.findViewById(R.id.item_image_view_capture_view);

        discardView = (ImageView)view.findViewById(R.id.item_image_view_discard_view);
        
        nameField = (EditText)view.findViewById(R.id.edt_item_name);
        if (nameField != null) {
            nameField.addTextChangedListener(new NameTextWatcher(this, new ItemNameSetter(this)));
            nameField.setOnFocusChangeListener(focusListener);
        }

        // With no name yet, the name field gets focus and the keyboard, and setupListeners is not
        // called. Otherwise listeners are set up directly.
        if (nameField != null && (itemViewModel.getName() == null || itemViewModel.getName().isEmpty())) {
            fragment.focusAndShowKeyboard(nameField);
        } else {
            setupListeners();
        }
        
        if (itemViewModel.isVisible() == false) {
            setDiscardVisible(false);
        }
        
        return view;
    }

    protected void showImage(Bitmap image) {
        if (imageView != null) {
            imageView.setImageBitmap(image);
        }
    }
    
    protected abstract void bindViews(View view);
    
    public void setName(String name) {
        if (nameField != null) {
            nameField.setText(name);
        }
    }

    protected void setDiscardVisible(boolean visible) {
        if (discardView != null) {
            discardView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
    
    protected abstract int getTitleId();
    protected abstract void onRestoreState(Bundle savedInstanceState);

    /**
     * Does nothing when no wallet activity is available. Otherwise it marks capture as started on
     * the fragment before opening the chooser with this screen's capture and discard permissions.
     */
    public void openImageSource(String folder) {
        final WalletActivity activity = fragment.getWalletActivity();
        if (activity == null) {
            return;
        }
        fragment.beginImageCapture();
        activity.openPhotoChooser(canCapture(), canDiscard(), folder);
    }

    /**
     * Show/hide loading image screen
     */
    protected void setImageLoading(boolean visible) {
        // Skipped when the fragment is missing or inactive. The updater is posted with
        // runOnUiThread so it touches views on the UI thread, whatever thread calls this.
        if (fragment != null && fragment.isFragmentActive()) {
            fragment.getActivity().runOnUiThread(new ImageVisibilityUpdater(this, visible));
        }
    }

    protected abstract int getImageHeight();  

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restoring the image goes through setImage, which also notifies observers and starts
            // validation; the name goes through setName without any notification.
            if (savedInstanceState.containsKey("key_item_image")) {
                itemViewModel.setImage((Bitmap)savedInstanceState.getParcelable("key_item_image"));
            }
        
            if (savedInstanceState.containsKey("key_item_name")) {
                itemViewModel.setName(savedInstanceState.getString("key_item_name"));
            }
 
            onRestoreState(savedInstanceState);
        }
    }
    
    protected abstract void onDataLoaded();
    protected abstract void setupListeners();

    protected abstract boolean canCapture();
    protected abstract boolean canDiscard();

    public Bundle saveState() {
        Bundle outState = new Bundle();
        // The image is stored only when it differs from the original, which keeps unchanged
        // bitmaps out of the bundle. The name is always stored, possibly as null.
        if (itemViewModel.isImageChanged()) {
            outState.putParcelable("key_item_image", itemViewModel.getImage());
        }
        outState.putString("key_item_name", itemViewModel.getName());
        return onSaveState(outState);
    }

    public void loadItem() {   
        updating = true;

        // Both image buttons start hidden. They reappear when setImageLoading(false) runs the
        // updater, either below or, for an image still loading, when ModelUpdateRunnable handles
        // an image FieldChange.
        if (captureView != null) { 
            captureView.setVisibility(View.GONE);
        }
        
        if (discardView != null) {
            discardView.setVisibility(View.GONE);
        }
        
        if (imageView != null) {
            // There are three cases. A bitmap already in the model is shown at once. A visible
            // image with no bitmap starts an asynchronous load in the loading state. Otherwise the
            // placeholder is shown.
            if (itemViewModel.getImage() != null) {
                showImage(itemViewModel.getImage());
                setImageLoading(false);
            } else {
                if (itemViewModel.isVisible()) {
                    setImageLoading(true);
                    ImageStyle style = new ImageStyle(getTitleId(), getImageHeight(), 0);
                    itemViewModel.loadImage(style);
                } else {
                    showDefaultImage();
                }
            }
        }
        
        if (nameField != null) {
            if (itemViewModel.getName() != null) {
                setName(itemViewModel.getName());
            } else {
                setName("");
            }
        }
 
        onDataLoaded();

        updating = false;
    }

    protected void showDefaultImage() {
        // Used both on load and after a confirmed delete; it ends the loading state so the buttons
        // are refreshed against the model.
        Drawable defaultImage = itemViewModel.getPlaceholderDrawable();
        imageView.setImageDrawable(defaultImage);
        setImageLoading(false);
    }

    public void clearImage() {
        if (imageView != null) {
            ImageWorker.cancelWork(imageView);
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Called on model change. Will send an update to the user interface that reflects the changed data
     */
    @Override
    public void update(Observable observable, Object data) {
        // Model notifications may come from a background thread, so the update is posted to the UI
        // thread and dropped when the fragment is inactive.
        if (fragment.isFragmentActive()) {
            fragment.getActivity().runOnUiThread(new ModelUpdateRunnable(this, data));
        }
    }
}
