/*
 * Edit view for the picture item's note. Typing goes through NameTextWatcher and
 * PictureNoteChangeListener into the view model. The note is saved and restored under
 * "key_picture_item_note", and the text field is filled again whenever the view model's data
 * loads.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.items.crop.ItemEditView;
import com.jaldalor.wallet.user.client.items.crop.NameTextWatcher;
import com.jaldalor.wallet.user.client.items.crop.UserManagedItemActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

class PictureItemNoteEditor extends ItemEditView {
    private EditText noteEdit;
    /**
     * Set in bindViews from the screen-based size and returned as the image height. It is 0 until
     * the views are bound.
     */
    private int padding;

    public PictureItemNoteEditor(UserManagedItemActivity fragment, PictureItemViewModel viewModel) {
        super(fragment, viewModel);
        noteEdit = null;
        padding = 0;
    }

    /**
     * Throws ClientException if the base view model is of any other type, so callers can use the
     * note accessors directly.
     */
    final PictureItemViewModel getViewModel() {
        if(!(this.itemViewModel instanceof PictureItemViewModel)) {
            throw new ClientException("View model must be of type PictureItemViewModel");
        } else {
            return (PictureItemViewModel)this.itemViewModel;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.umwi_picture_item_edit_template;
    }

    @Override
    protected boolean canCapture() {
        return true;
    }

    @Override
    protected boolean canDiscard() {
        return false;
    }

    @Override
    protected Bundle onSaveState(Bundle outState) {
        // A null bundle throws instead of silently losing the note.
        if(outState == null) {
            throw new NullPointerException("bundle");
        } else {
            outState.putString("key_picture_item_note", getViewModel().getNote());
            return outState;
        }
    }

    @Override
    protected void bindViews(View view) {
        if(view == null) {
            throw new NullPointerException("view");
        } else {
            noteEdit = ((EditText)view.findViewById(R.id.edt_picture_item_template_note));
            // Each edit is sent on to the view model as the user types, so saveState and
            // hasChanges always see the current text.
            noteEdit.addTextChangedListener(new NameTextWatcher(this, new PictureNoteChangeListener(this)));
            noteEdit.setOnFocusChangeListener(focusListener);
            // Depends on an activity being attached, because the size comes from the activity's
            // screen dimensions.
            padding = ImageUtils.getHalfLargerScreenDimension(fragment.getActivity());
        }
    }

    @Override
    protected int getImageHeight() {
        return padding;
    }

    @Override
    protected int getTitleId() {
        return padding;
    }

    @Override
    protected void onRestoreState(Bundle savedInstance) {
        if(savedInstance == null) {
            throw new NullPointerException("savedInstance");
        } else {
            // A bundle without the key leaves the view model's note as it was, so restoring state
            // from another screen does not clear it.
            if(savedInstance.containsKey("key_picture_item_note")) {
                getViewModel().setNote(savedInstance.getString("key_picture_item_note"));
            }

        }
    }

    @Override
    protected void setupListeners() {
    }

    protected void setNoteText(String noteText) {
        // Calls made before bindViews has run are ignored.
        if(noteEdit != null) {
            noteEdit.setText(noteText);
        }
    }

    @Override
    protected void onDataLoaded() {
        if(fragment.isFragmentActive()) {
            PictureItemViewModel viewModel = getViewModel();
            // A null note is shown as "" so that text left from an earlier load is cleared.
            if (viewModel.getNote() != null) {
                setNoteText(viewModel.getNote());
            } else {
                setNoteText("");
            }
        }
    }
}
