/*
 * Screen for editing an existing note. It works like the create screen, except that initViews
 * builds the view model from the current wallet item, so the field starts with the stored text.
 * The shared NoteItemEditTemplate handles inflation, state saving and restoring, and reloading on
 * resume.
 */
package com.jaldalor.wallet.user.client.items.um.note;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.items.crop.AbstractItemActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

public class NoteItemEditFragment extends AbstractItemActivity {

    private NoteItemEditTemplate viewHelper = null;

    @Override
    protected Integer getTrackingId() {
        return R.string.umwi_note_edit_view_tracking_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return viewHelper.createView(inflater, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on initViews having set this.viewModel already, exactly as in the create screen.
        viewHelper = new NoteItemEditTemplate(this, (NoteItemViewModel) this.viewModel);
    }

    @Override
    protected void initViews() {
        // NoteItemViewModel throws a ClientException if the wallet item is not a UmwiNote, so this
        // screen works only for note items.
        this.viewModel = new NoteItemViewModel(this.getWalletItem(), getImageLoader());
    }

    @Override
    public void saveItemState(Bundle outBundle) {
        Logger.debug(getLogTag(), Logger.callerMethodName());
        // putAll merges the template's bundle, which holds the note under its own key, into the
        // caller's bundle without clearing other entries.
        outBundle.putAll(viewHelper.saveState());
    }

    @Override
    public void restoreItemState(Bundle savedInstanceState) {
        Logger.debug(getLogTag(), Logger.callerMethodName());

        if (savedInstanceState != null) {
            viewHelper.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        viewHelper.loadItem();
    }
}
