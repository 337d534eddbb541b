/*
 * Holds the text of a note item and compares it with another copy when a conflict is reported.
 * findConflicts keeps the base class's conflict list and adds at most one note-text entry. With no
 * shared item, the local text goes on the other side for DELETED_ON_CLIENT and on the own side for
 * every other type. With a shared NoteItemData, an entry is added only when the texts differ.
 */
package com.jaldalor.wallet.user.client.items.um.note;

import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.items.crop.ManagedItem;
import com.jaldalor.wallet.user.client.conflict.ConflictDetail;
import com.jaldalor.wallet.user.client.conflict.ConflictType;
import com.jaldalor.wallet.user.client.conflict.TextConflictValue;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;

/**
 * This class represents the data of the note wallet item, a single note entry.
 *
 */
public final class NoteItemData extends ManagedItem {

    /** The text field representing the note */
    private String text = null;

    @Override
    public String getItemClassName() {
        // Ties the data to the note item type through UmwiNote's full class name.
        return UmwiNote.getTypeName();
    }

    @Override
    public int getDefaultSize() {
        return 1;
    }

    @Override
    public List findConflicts(ManagedItem sharedItem, ConflictType conflictType) {
        // Note-specific entries are appended to the base class's list, so conflicts it found are
        // kept.
        List conflicts = super.findConflicts(sharedItem, conflictType);
        String localText = getNote();

        if (sharedItem == null) {
            // no shared note to compare with
            final TextConflictValue ownValue;
            final TextConflictValue otherValue;

            // Example: if the note was deleted on the client and its text is "milk", the entry is
            // (own = null, other = "milk"). For any other type it becomes (own = "milk", other =
            // null).
            if (conflictType == ConflictType.DELETED_ON_CLIENT) {
                ownValue = null;
                otherValue = new TextConflictValue(localText);
            } else {
                ownValue = new TextConflictValue(localText);
                otherValue = null;
            }

            conflicts.add(new ConflictDetail(R.string.umwi_note_item_conflict_note, ownValue, otherValue));
        } else if (!(sharedItem instanceof NoteItemData)) {
            // A shared item of another type cannot be compared field by field, so the check fails
            // with a ClientException instead of a ClassCastException.
            throw new ClientException("The data of the conflicted item should be an instance of NoteItem.Data");
        } else {
            String sharedText = ((NoteItemData) sharedItem).getNote();

            // Both sides come from getNote, so neither is null here; an unset text arrives as "".
            if (valuesDiffer(localText, sharedText)) {
                // there is a difference between local values and shared values
                TextConflictValue ownValue = new TextConflictValue(localText);
                TextConflictValue otherValue = new TextConflictValue(sharedText);

                conflicts.add(new ConflictDetail(R.string.umwi_note_item_conflict_note, ownValue, otherValue));
            }
        }

        return conflicts;
    }

    public void setNote(String note) {
        text = note;
    }

    public String getNote() {
        // An unset text reads as the empty string, so callers such as getNoteText and the conflict
        // code never receive null.
        return text == null ? "" : text;
    }
}
