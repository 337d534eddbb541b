/*
 * Holds the picture item's editable note as a ModifiableValue next to the image state kept by
 * ImageItemViewModel. hasChanges combines the two sources of change, and createRequest packs the
 * note into a PictureItemData carried by a CropSettings.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import android.graphics.drawable.Drawable;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.imageloader.ProcessingImageWorker;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.crop.CropSettings;
import com.jaldalor.wallet.user.client.items.crop.ImageItemViewModel;
import com.jaldalor.wallet.user.client.items.crop.ModifiableValue;
import com.jaldalor.wallet.user.client.wallegro.R;

public class PictureItemViewModel extends ImageItemViewModel {
    /**
     * A fixed drawable resource that getPlaceholderDrawable hands to the image loader while no
     * picture is shown.
     */
    private static final IntResourceId PLACEHOLDER_IMAGE = new IntResourceId(R.drawable.umwi_picture_item_default_image_128x80);
    private ModifiableValue noteValue = null;

    public PictureItemViewModel(WalletItem item, ProcessingImageWorker imageWorker) {
        super(item, imageWorker);
        // A null item is the create case, so the note starts as null. Any non-picture item throws
        // ClientException.
        if (item == null) {
            noteValue = new ModifiableValue(null);
        } else if(!(item instanceof UmwiPicture)) {
            throw new ClientException("Picture item expected");
        } else {
            UmwiPicture note = (UmwiPicture)item;
            noteValue = new ModifiableValue(note.getNote());
        }

    }

    public void setNote(String note) {
        noteValue.setValue(note);
    }

    @Override
    public boolean hasChanges() {
        // Reports a change if either the image state in the base class or the note changed. For
        // example, editing only the note still returns true.
        return super.hasChanges() || this.noteValue.isChanged();
    }

    @Override
    protected CropSettings createRequest() {
        PictureItemData data = new PictureItemData();
        // The request carries the current note, including edits not yet saved, and not the note
        // the item started with.
        data.setNote(this.getNote());
        CropSettings settings = new CropSettings();
        settings.setSpec(data);
        return settings;
    }

    @Override
    public Drawable getPlaceholderDrawable() {
        return imageLoader.loadResourceDrawable(PLACEHOLDER_IMAGE, null);
    }

    public String getNote() {
        return (String)noteValue.getValue();
    }
}
