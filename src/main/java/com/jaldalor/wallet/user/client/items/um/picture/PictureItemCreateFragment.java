/*
 * Screen for creating a new picture item. Its view model starts with no item, so the note starts
 * out empty. PictureItemNoteEditor builds the view and saves and restores state, and it loads data
 * on resume and clears the image on pause. Images the loader returns under the name "Image" are
 * stored in the view model.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.crop.FieldBinder;
import com.jaldalor.wallet.user.client.wallegro.R;

public class PictureItemCreateFragment extends FieldBinder {
    private PictureItemNoteEditor editor;

    public PictureItemCreateFragment() {
        super();
        // The editor stays null until onCreate, so onCreateView and the state methods depend on
        // onCreate having run first.
        editor = null;
    }

    @Override
    protected Integer getTrackingId() {
        return R.string.umwi_picture_creation_view_tracking_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return editor.createView(inflater, container, false);
    }

    @Override
    public void onImageLoaded(Bitmap image, String resourceName) {
        super.onImageLoaded(image, resourceName);
        // Results that arrive after the fragment is no longer active are dropped. A resource name
        // other than "Image" throws, but only while the fragment is active.
        if(this.isFragmentActive()) {
            if(resourceName.equals("Image")) {
                viewModel.setImage(image);
            } else {
                throw new IllegalStateException("Not handled resource type has been requested: " + resourceName);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        editor = new PictureItemNoteEditor(this, (PictureItemViewModel) viewModel);
    }

    @Override
    public void bindField(WalletItem item) {
    }

    @Override
    protected void initViews() {
        // Passing a null item makes the view model start with a null note instead of reading one
        // from an item.
        viewModel = new PictureItemViewModel(null, getImageLoader());
    }

    @Override
    public int getTitleResId() {
        return R.string.umwi_picture_item_create_title;
    }

    @Override
    public void saveItemState(Bundle outState) {
        Logger.verbose(getLogTag(), Logger.callerMethodName());
        Bundle stateBundle = editor.saveState();
        // The editor's bundle is merged into the caller's bundle, so its keys sit next to any keys
        // the base class writes.
        outState.putAll(stateBundle);
    }

    @Override
    public void restoreItemState(Bundle savedInstanceState) {
        Logger.verbose(getLogTag(), Logger.callerMethodName());
        if(savedInstanceState != null) {
            editor.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        editor.loadItem();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the image on pause keeps the bitmap from being held while the screen is not
        // visible. onResume loads it again through loadItem.
        editor.clearImage();
    }
}
