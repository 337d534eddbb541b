/*
 * Copies each text change reported by the note field's watcher into the template's view model as
 * the new note value.
 */
package com.jaldalor.wallet.user.client.items.um.note;

import com.jaldalor.wallet.user.client.items.crop.NameCallback;

class NoteItemTextListener implements NameCallback {

    final NoteItemEditTemplate template;

    NoteItemTextListener(NoteItemEditTemplate helper) {
        template = helper;
    }

    @Override
    public void onNameChanged(String text) {
        template.getViewModel().setNote(text);
    }
}
