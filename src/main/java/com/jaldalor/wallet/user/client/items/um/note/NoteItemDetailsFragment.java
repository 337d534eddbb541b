/*
 * Read-only details screen for a note. onCreateView inflates the layout and keeps the text view,
 * the empty-note message and the scroll view. updateDetails runs from onResume and onItemUpdated.
 * It reads the item's text and shows either the scrolling text or the no-data message. It does
 * nothing when the fragment is inactive or has no item.
 */
package com.jaldalor.wallet.user.client.items.um.note;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.wallegro.R;

public class NoteItemDetailsFragment extends WalletItemActionsFragment {

    /** The text details field */
    private TextView detailsText = null;

    /** The no data text field showed when the note is empty */
    private TextView noDataText = null;

    /** The scroll view containing the note */
    private ScrollView scrollView = null;

    /**
     * Uses the three view fields set in onCreateView, which is why the active-fragment check has
     * to come first.
     */
    private void updateDetails() {
        Logger.info(getLogTag(), Logger.callerMethodName());

        if (!isFragmentActive()) {
            // there is nothing to update as we don't have a view
            return;
        }

        UmwiNote noteItem = (UmwiNote) getWalletItem();
        // With no wallet item, the views keep whatever visibility the layout or the last update
        // gave them.
        if (noteItem != null) {
            // An unset note reaches here as "" from NoteItemData.getNote, so it takes the same
            // empty branch and shows the no-data message.
            if (noteItem.getNoteText() == null || noteItem.getNoteText().length() == 0) {
                scrollView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            } else {
                // The text is written only in this branch. After a switch to an empty note, the
                // old text stays in the hidden TextView until non-empty text replaces it.
                detailsText.setText(noteItem.getNoteText());
                scrollView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getDeleteConfirmationMessageId() {
        // the deletion message
        return R.string.umwi_note_item_deletion_message;
    }

    @Override
    protected Integer getTrackingId() {
        return R.string.umwi_note_details_view_tracking_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass view is not used; this fragment returns its own inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);

        // get the layout file of the details view
        View view = inflater.inflate(R.layout.umwi_note_item_details_view, container, false);

        detailsText = (TextView) view.findViewById(R.id.umwi_note_details_text);
        noDataText = (TextView) view.findViewById(R.id.umwi_note_details_no_data);
        scrollView = (ScrollView) view.findViewById(R.id.umwi_note_details_view);

        return view;
    }

    @Override
    public int getTitleResId() {
        return -1;
    }

    @Override
    public void onItemUpdated() {
        Logger.info(getLogTag(), Logger.callerMethodName());
        updateDetails();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshing on each resume makes the views match the item's current text whenever the
        // screen comes back.
        updateDetails();
    }
}
