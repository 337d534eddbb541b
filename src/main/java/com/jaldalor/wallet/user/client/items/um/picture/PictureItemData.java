/*
 * Holds a picture item's note, the one field this type adds to ManagedItem. When sync conflicts
 * are found, it adds a note entry to the conflicts the base class reports.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.conflict.ConflictDetail;
import com.jaldalor.wallet.user.client.conflict.ConflictType;
import com.jaldalor.wallet.user.client.conflict.TextConflictValue;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;

public final class PictureItemData extends ManagedItem {
    private String note;

    public PictureItemData() {
        super();
        note = null;
    }

    @Override
    public String getItemClassName() {
        return UmwiPicture.getTypeName();
    }

    public void setNote(String value) {
        note = value;
    }

    @Override
    public int getDefaultSize() {
        return 1;
    }

    public String getNote() {
        return note;
    }

    /**
     * Returns the base conflicts plus at most one note conflict. Its own note counts as the client
     * value and the note in userData as the server value.
     */
    @Override
    public List findConflicts(ManagedItem userData, ConflictType type) {
        List conflicts = super.findConflicts(userData, type);
        String ownNote = getNote();
        // When there is no counterpart, the whole note goes on one side. For DELETED_ON_CLIENT the
        // note is the server value, with no client value. For example, note "a" gives a client
        // value of null and a server value of "a". Every other type puts the note on the client
        // side instead.
        if(userData == null) {
            TextConflictValue clientVal = null;
            TextConflictValue serverVal = null;
            if(type == ConflictType.DELETED_ON_CLIENT) {
                serverVal = new TextConflictValue(ownNote);
            } else {
                clientVal = new TextConflictValue(ownNote);
            }

            conflicts.add(new ConflictDetail(R.string.umwi_picture_item_conflict_note, clientVal, serverVal));
        } else if(!(userData instanceof PictureItemData)) {
            // Counterpart data of any other type is rejected rather than compared.
            throw new ClientException("The data of the conflicted item should be an instance of PictureItem.Data");
        } else {
            String otherNote = ((PictureItemData)userData).getNote();
            // A note entry is added only when valuesDiffer reports a difference. For example, "a"
            // against "b" adds an entry with client "a" and server "b".
            if(valuesDiffer(ownNote, otherNote)) {
                TextConflictValue clientVal = new TextConflictValue(ownNote);
                TextConflictValue serverVal = new TextConflictValue(otherNote);

                conflicts.add(new ConflictDetail(R.string.umwi_picture_item_conflict_note, clientVal, serverVal));
            }

        }
        return conflicts;
    }
}
