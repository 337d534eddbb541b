/*
 * Screen for creating a new note. onCreate wraps the view model in a NoteItemEditTemplate, and
 * that template then inflates the layout, saves and restores instance state, and loads the text
 * into the field on resume. initViews supplies an empty NoteItemViewModel (no wallet item), so the
 * form starts with a null note that the template shows as an empty field.
 */
package com.jaldalor.wallet.user.client.items.um.note;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.crop.FieldBinder;
import com.jaldalor.wallet.user.client.wallegro.R;

public class NoteItemCreateFragment extends FieldBinder {

    /**
     * Stays null until onCreate runs. onCreateView, saveItemState, restoreItemState and onResume
     * all call through it, so they depend on onCreate having run first.
     */
    private NoteItemEditTemplate viewHelper = null;

    @Override
    protected Integer getTrackingId() {
        return R.string.umwi_note_creation_view_tracking_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return viewHelper.createView(inflater, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(getLogTag(), Logger.callerMethodName());

        // The template is built from whatever this.viewModel holds at this point, so initViews
        // must already have set it. Casting a null here would not fail, but the template would
        // then have no model to work with.
        viewHelper = new NoteItemEditTemplate(this, (NoteItemViewModel) this.viewModel);
    }

    @Override
    public int getTitleResId() {
        return R.string.umwi_note_item_create_title;
    }

    @Override
    public void bindField(WalletItem item) {
        // all values reside in the view cache so binding will be done manually.
    }

    @Override
    protected void initViews() {
        // A null item marks creation: the view model then holds a note value of null instead of an
        // existing note's text.
        viewModel = new NoteItemViewModel(null, getImageLoader());
    }

    @Override
    public void saveItemState(Bundle outBundle) {
        Logger.debug(getLogTag(), Logger.callerMethodName());
        outBundle.putAll(viewHelper.saveState());
    }

    @Override
    public void restoreItemState(Bundle savedInstanceState) {
        Logger.debug(getLogTag(), Logger.callerMethodName());

        // A null bundle means nothing was saved, so the template keeps the values it already has.
        if (savedInstanceState != null) {
            viewHelper.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the edit field is refilled from the view model, including text
        // restored from saved state.
        viewHelper.loadItem();
    }
}
