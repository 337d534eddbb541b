/*
 * Edit-form helper that both the create and the edit screens of a note use. bindViews finds the
 * note field and attaches a NameTextWatcher that sends typed text through NoteItemTextListener
 * into the view model. onDataLoaded copies the model's note back into the field. onSaveState and
 * onRestoreState carry the note under one bundle key. The image hooks return 0 or refuse, since a
 * note has no picture.
 */
package com.jaldalor.wallet.user.client.items.um.note;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.crop.ItemEditView;
import com.jaldalor.wallet.user.client.items.crop.NameTextWatcher;
import com.jaldalor.wallet.user.client.items.crop.UserManagedItemActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

class NoteItemEditTemplate extends ItemEditView {

    /**
     * Null until bindViews runs; setNoteText checks for this, so loading data before binding is a
     * no-op.
     */
    private EditText noteEditText = null;

    /**
     * Constructs an instance of the helper class.
     *
     * @param fragment
     *         - the owner fragment
     * @param item
     *         - the view model
     */
    public NoteItemEditTemplate(UserManagedItemActivity fragment,
                                NoteItemViewModel item) {
        super(fragment, item);
    }

    final NoteItemViewModel getViewModel() {
        // The model is stored in the base class, so its type is checked again here. instanceof is
        // false for null, so a missing model also ends in a ClientException.
        if (!(itemViewModel instanceof NoteItemViewModel)) {
            throw new ClientException("View model must be of type NoteItemViewModel");
        }

        return (NoteItemViewModel) itemViewModel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.umwi_note_item_edit_template;
    }

    @Override
    protected int getTitleId() {
        // no image
        return 0;
    }

    @Override
    protected boolean canCapture() {
        // Every call fails with a ClientException; a note never supports image capture.
        throw new ClientException("Method not allowed for Note item");
    }

    @Override
    protected boolean canDiscard() {
        return false;
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected Bundle onSaveState(Bundle outBundle) {
        // Fails early with the parameter name instead of failing later inside a Bundle call.
        if (outBundle == null) {
            throw new NullPointerException("bundle");
        }

        // This key must match the one read in onRestoreState; otherwise a restored screen loses
        // the typed text.
        outBundle.putString("key_note_item_note", getViewModel().getNote());

        return outBundle;
    }

    @Override
    protected void bindViews(View view) {
        if (view == null) {
            throw new NullPointerException("view");
        }

        noteEditText = (EditText) view.findViewById(R.id.edt_note_item_template_notes);
        // Each edit flows from the watcher to NoteItemTextListener and then to setNote on the view
        // model, which is how typed text reaches createRequest and hasChanges.
        noteEditText.addTextChangedListener(new NameTextWatcher(this, new NoteItemTextListener(this)));
        noteEditText.setOnFocusChangeListener(focusListener);
    }

    @Override
    protected int getImageHeight() {
        // no image
        return 0;
    }

    @Override
    protected void onRestoreState(Bundle savedInstance) {
        if (savedInstance == null) {
            throw new NullPointerException("savedInstance");
        }

        // If the key is missing, the model keeps its current note instead of being set to null.
        if (savedInstance.containsKey("key_note_item_note")) {
            getViewModel().setNote(savedInstance.getString("key_note_item_note"));
        }
    }

    public void setNoteText(String value) {
        // Calls made before bindViews are ignored instead of throwing.
        if (noteEditText != null) {
            noteEditText.setText(value);
        }
    }

    @Override
    protected void onDataLoaded() {
        NoteItemViewModel vm = getViewModel();

        // A new note has a null value in the view model, so the field is cleared instead of being
        // given null.
        if (vm.getNote() != null) {
            setNoteText(vm.getNote());
        } else {
            setNoteText("");
        }
    }
}
