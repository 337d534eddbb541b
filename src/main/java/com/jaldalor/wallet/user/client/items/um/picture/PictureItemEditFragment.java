/*
 * Screen for editing an existing picture item. It works like the create screen, except that its
 * view model is built from the current wallet item, so the note field starts with the saved note.
 * PictureItemNoteEditor builds the view and handles state, data loading on resume and clearing the
 * image on pause.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.items.crop.AbstractItemActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

public class PictureItemEditFragment extends AbstractItemActivity {
    private PictureItemNoteEditor editor;

    public PictureItemEditFragment() {
        super();
        // The editor stays null until onCreate, so onCreateView, the state methods and the
        // lifecycle methods depend on onCreate having run first.
        editor = null;
    }

    @Override
    protected Integer getTrackingId() {
        return R.string.umwi_picture_edit_view_tracking_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return editor.createView(inflater, container, false);
    }

    @Override
    public void onImageLoaded(Bitmap image, String resourceName) {
        super.onImageLoaded(image, resourceName);
        // Images delivered after the fragment is no longer active are ignored. Any resource name
        // other than "Image" throws while the fragment is active.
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
    protected void initViews() {
        // getWalletItem must return an UmwiPicture or null, otherwise the view model constructor
        // throws.
        viewModel = new PictureItemViewModel(getWalletItem(), getImageLoader());
    }

    @Override
    public void saveItemState(Bundle outState) {
        Logger.verbose(getLogTag(), Logger.callerMethodName());
        Bundle stateBundle = editor.saveState();
        // The editor's saved note is merged into the caller's bundle next to any other state keys.
        outState.putAll(stateBundle);
    }

    @Override
    public void restoreItemState(Bundle savedInstanceState) {
        Logger.debug(getLogTag(), Logger.callerMethodName());
        if(savedInstanceState != null) {
            // A null bundle means there is no earlier state, so the note from the view model is
            // kept.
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
        // The image is dropped on pause, and onResume loads it again through loadItem.
        editor.clearImage();
    }
}
