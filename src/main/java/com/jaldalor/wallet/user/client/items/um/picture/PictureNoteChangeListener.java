/*
 * Passes note text from NameTextWatcher into the editor's view model, so that typing updates the
 * stored note.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import com.jaldalor.wallet.user.client.items.crop.NameCallback;

class PictureNoteChangeListener implements NameCallback {
    final PictureItemNoteEditor editor;

    PictureNoteChangeListener(final PictureItemNoteEditor editor) {
        super();
        this.editor = editor;
    }

    @Override
    public void onNameChanged(String note) {
        editor.getViewModel().setNote(note);
    }
}
