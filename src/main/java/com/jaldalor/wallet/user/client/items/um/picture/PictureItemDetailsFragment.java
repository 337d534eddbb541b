/*
 * Read-only details screen for a picture item. It shows the image, a shortened note and an
 * empty-state message. updateContent decides which of these is visible, and it runs on resume and
 * whenever the item updates. Tapping the image opens the viewer and tapping the note opens the
 * full text. On pause, pending image loads are cancelled and the bitmap is released.
 */
package com.jaldalor.wallet.user.client.items.um.picture;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.ImageWorker;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.shell.components.AspectRatioImageView;
import com.jaldalor.wallet.user.client.shell.components.CellContainer;
import com.jaldalor.wallet.user.client.shell.components.EllipsizingTextView;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

public class PictureItemDetailsFragment extends WalletItemActionsFragment {
    private AspectRatioImageView image;
    private TextView noData;
    private ScrollView dataContent;
    private CellContainer noteContainer;
    private ProgressBar progressBar;

    public PictureItemDetailsFragment() {
        super();
        noData = null;
        dataContent = null;
        image = null;
        noteContainer = null;
        progressBar = null;
    }

    /**
     * Loads the picture asynchronously into the image view. The size bound comes from
     * ImageUtils.getHalfLargerScreenDimension, and the progress bar is passed along so the loader
     * can show and hide it.
     */
    private void loadPicture(UmwiPicture picture) {
        if(picture.hasPicture()) {
            int maxImageSide = ImageUtils.getHalfLargerScreenDimension(getActivity());
            ImageKey key = new ImageKey(picture.getPictureKey(), maxImageSide, 0, 0);
            LoadingParameters params = new LoadingParameters(key, image);
            params.setProgressBar(progressBar);
            getImageLoader().loadImage(params);
            // The view is made visible right away, before the load finishes.
            image.setVisibility(View.VISIBLE);
        } else {
            // Items without a picture hide the image view so that only the note takes up the
            // space.
            image.setVisibility(View.GONE);
        }

    }

    /**
     * Each call builds a new EllipsizingTextView and puts it in as the container body, replacing
     * the earlier one. The text is shortened through AppUtils, and a tap opens the full note.
     */
    private void showNote(String noteString) {
        if(noteString != null && noteString.length() != 0) {
            EllipsizingTextView note = new EllipsizingTextView(getActivity());
            note.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            AppUtils.setTruncatedText(noteString, noteString.length(), note, 2);
            noteContainer.setBodyView(note);
            noteContainer.setHeaderTitle(getString(R.string.umwi_picture_item_header_notes));
            noteContainer.setVisibility(View.VISIBLE);
            noteContainer.setOnClickListener(new PictureDetailsNoteClickListener(this));
        } else {
            // A null or empty note hides the whole note cell, header included.
            noteContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Shows either the empty-state message or the content. The image and the message are hidden
     * first, so a state left over from an earlier call does not stay on screen.
     */
    private void updateContent() {
        image.setVisibility(View.GONE);
        noData.setVisibility(View.GONE);
        Logger.debug(getLogTag(), Logger.callerMethodName());
        if(isFragmentActive()) {
            UmwiPicture picture = (UmwiPicture) getWalletItem();
            // A null item leaves the views hidden; onItemUpdated runs this again once data arrives.
            if (picture != null) {
                // The empty state is shown only when there is no picture and the note is null or
                // empty. For example, hasPicture false with note "" shows the message, and
                // hasPicture false with note "x" shows the content with only the note.
                if (!picture.hasPicture() && (picture.getNote() == null || picture.getNote()
                        .length() == 0)) {
                    noData.setVisibility(View.VISIBLE);
                    dataContent.setVisibility(View.GONE);
                } else {
                    noData.setVisibility(View.GONE);
                    dataContent.setVisibility(View.VISIBLE);
                    loadPicture(picture);
                    showNote(picture.getNote());
                }
            }
        }

    }

    @Override
    protected int getDeleteConfirmationMessageId() {
        return R.string.umwi_picture_item_deletion_message;
    }

    @Override
    protected Integer getTrackingId() {
        return R.string.umwi_picture_details_view_tracking_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class still gets its onCreateView call, but this fragment returns its own
        // inflated layout.
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.umwi_picture_item_details_view, container, false);
        image = (AspectRatioImageView) root.findViewById(R.id.umwi_picture_item_image);
        // Tapping the image opens the full-screen viewer for the current item.
        image.setOnClickListener(new PictureDetailsImageClickListener(this));
        noteContainer = (CellContainer) root.findViewById(R.id.umwi_picture_item_note);
        noData = (TextView) root.findViewById(R.id.umwi_picture_item_no_data);
        progressBar = (ProgressBar) root.findViewById(R.id.umwi_picture_item_progress);
        dataContent = (ScrollView) root.findViewById(R.id.umwi_picture_item_data_content_layout);
        return root;
    }

    @Override
    public int getTitleResId() {
        return -1;
    }

    @Override
    public void onItemUpdated() {
        Logger.debug(getLogTag(), Logger.callerMethodName());
        updateContent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume, only an attached view is refreshed; data arriving later is handled by
        // onItemUpdated.
        if(isFragmentActive()) {
            updateContent();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The image is null if no view was ever created. Cancelling the work stops a late result
        // from landing in a paused view, and clearing the drawable releases the bitmap.
        if(image != null) {
            ImageWorker.cancelWork(image);
            image.setImageDrawable(null);
        }
    }
}
