package com.jaldalor.wallet.user.client.items.um.note;

import android.graphics.drawable.Drawable;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.crop.CropSettings;
import com.jaldalor.wallet.user.client.items.crop.ImageItemViewModel;
import com.jaldalor.wallet.user.client.items.crop.ModifiableValue;
import com.jaldalor.wallet.user.client.imageloader.ProcessingImageWorker;

public class NoteItemViewModel extends ImageItemViewModel {

    /** The field for holding the value of the note  */
    private ModifiableValue noteHolder = null;

    /**
     * Constructs an instance of the view model.
     * <p>
     * Note, this is the basic initialization for the view model. Depending on the implementation, the subclasses may have to
     * complete the work.
     *
     * @param item
     *         - the wallet item to be displayed
     * @param imageLoader
     *         - the image working object
     * @require item is the note item to be edit
     */
    public NoteItemViewModel(WalletItem item, ProcessingImageWorker imageLoader) {
        super(item, imageLoader);
        // A null item means a new note, which starts from a null value. Any item that is not an
        // UmwiNote is rejected.
        if (item == null) {
            noteHolder = new ModifiableValue(null);
        } else if (!(item instanceof UmwiNote)) {
            throw new ClientException("Note item expected");
        } else {
            UmwiNote note = (UmwiNote) item;
            // An existing note starts from its text, which is empty rather than null when the note
            // was never set.
            noteHolder = new ModifiableValue(note.getNoteText());
        }
    }

    /**
     * Marks the note as being modified and holds the given value as the value of the note field
     *
     * @param value
     *         - the text note
     */
    public void setNote(String value) {
        noteHolder.setValue(value);
    }

    @Override
    public boolean hasChanges() {
        // if there is at least one changed field
        return super.hasChanges() || noteHolder.isChanged();
    }

    public String getNote() {
        return (String) noteHolder.getValue();
    }

    @Override
    protected CropSettings createRequest() {
        // create the data object and fill in the fields with data
        NoteItemData data = new NoteItemData();
        // Only the note text goes into the request. A null note is read back as empty by
        // NoteItemData.
        data.setNote(getNote());

        // create the spec holder
        CropSettings spec = new CropSettings();
        spec.setSpec(data);

        return spec;
    }

    @Override
    protected Drawable getPlaceholderDrawable() {
        // Notes have no picture, so asking for a placeholder always throws.
        throw new ClientException("Note item does not have any picture to be edit/create");
    }
}
