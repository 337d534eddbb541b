/*
 * Shows a generic card's details. These are the front and back thumbnails (or one large image when
 * only one side exists), a barcode cell, the card number and the notes, or an empty message when
 * nothing is present. refreshCard runs on resume and on item updates: it resets every section,
 * starts asynchronous image loads into the thumbnail and barcode views, and fills the text cells.
 * Each present section clears the empty flag, and cancelCurrentTask then picks the empty message
 * or the scroll content. Image callbacks store their bitmaps under lock and call updateImages,
 * which chooses the layout from the sides the item has. onStop cancels pending loads and drops the
 * drawables.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.image.PairedResourceId;
import com.jaldalor.wallet.user.client.image.ResourceId;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.ImageWorker;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.shell.components.AspectRatioImageView;
import com.jaldalor.wallet.user.client.shell.components.CellContainer;
import com.jaldalor.wallet.user.client.shell.components.EllipsizingTextView;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

public class GenericCardDetailsFragment extends WalletItemActionsFragment
{

    /**
     * frontImage and backImage are the side-by-side thumbnails used when the card has both sides.
     * singleImage is used when the card has only one side.
     */
    private AspectRatioImageView
            frontImage = null,
            backImage = null,
            singleImage = null;

    private ImageView barcodeIcon = null;

    private TextView barcodeNumberView = null;

    private RelativeLayout barcodeLayout = null;

    private ProgressBar barcodeProgress = null;

    private CellContainer
            barcodeContainer = null,
            notesContainer = null;

    private TextView emptyView = null;
    private ScrollView contentScroll = null;

    private CellContainer numberContainer = null;

    /**
     * Latest loaded bitmaps, written by the load callbacks while holding lock. singleImage is
     * drawn from one of these.
     */
    Bitmap frontBitmap, backBitmap;

    /**
     * Saved to and restored from the instance bundle under key_front_image_taken.
     */
    private boolean frontTaken = false;

    /**
     * Recomputed by refreshCard: it starts true, and each section that has content sets it false
     * before cancelCurrentTask runs.
     */
    private boolean empty = true;
    /**
     * Monitor that the front and back load callbacks hold while they write bitmaps and call
     * updateImages.
     */
    Object lock = new Object();

    /**
     * Switches to single-image mode: marks content as present, shows the scroll view, puts the
     * bitmap in singleImage, hides the pair views and makes a tap open the preview. The bitmap can
     * be null or from an earlier load when its own load has not finished yet.
     */
    private void showImage(Bitmap image, ResourceId imageId, int descriptionId)
    {
        empty = false;
        cancelCurrentTask(empty);
        singleImage.setVisibility(View.VISIBLE);
        singleImage.setImageBitmap(image);
        singleImage.setContentDescription(getActivity().getString(descriptionId));
        backImage.setVisibility(View.GONE);
        frontImage.setVisibility(View.GONE);
        singleImage.setOnClickListener(new ImageClickListener(this, imageId, descriptionId));
    }

    /**
     * Opens the activity's full-screen preview for the resource, with the given text as its
     * description.
     */
    void loadThumbnail(ResourceId imageId, String description)
    {
        getWalletActivity().showImagePreview(imageId, 90, description);
    }

    void showBarcode(String barcodeNumber)
    {
        // The spinner is made visible first and hidden only when a number is given. With null it
        // stays visible, and the barcode cell stays as refreshCard left it, which is hidden.
        barcodeProgress.setVisibility(View.VISIBLE);
        if ( barcodeNumber != null )
        {
            barcodeIcon.setVisibility(View.VISIBLE);
            barcodeContainer.setOnClickListener(new BarcodeClickListener(this));
            barcodeNumberView.setText(barcodeNumber);
            barcodeProgress.setVisibility(View.GONE);
            // The separately inflated barcodeLayout becomes the cell body only here.
            barcodeContainer.setBodyView(barcodeLayout);
            barcodeContainer.setVisibility(View.VISIBLE);
        }
    }

    private void showNotes(String notes)
    {
        // Null or empty notes hide the cell. Otherwise the cell shows a truncated preview, and a
        // tap opens the full text through NotesClickListener.
        if ( notes == null || notes.length() == 0 )
        {
            notesContainer.setVisibility(View.GONE);
        }
        else
        {
            empty = false;
            EllipsizingTextView textView = new EllipsizingTextView(getActivity());
            textView.setText(notes);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            AppUtils.setTruncatedText(notes, notes.length(), textView, 2);
            notesContainer.setBodyView(textView);
            notesContainer.setHeaderTitle(getString(R.string.umwi_generic_card_header_notes));
            notesContainer.setVisibility(View.VISIBLE);
            notesContainer.setOnClickListener(new NotesClickListener(this));
        }
    }

    /**
     * The order matters: the images are first, then the barcode, number and notes, and last the
     * empty-or-content switch, which reads the flag each section may have cleared.
     */
    private void refreshCard()
    {
        // Starts from a blank state, so a section that an item update removed disappears.
        empty = true;
        backImage.setVisibility(View.GONE);
        frontImage.setVisibility(View.GONE);
        singleImage.setVisibility(View.GONE);
        barcodeContainer.setVisibility(View.GONE);

        UmwiGenericCard item = (UmwiGenericCard) getWalletItem();
        if ( item != null )
        {
            // All three loads request thumbnail-sized bitmaps measured for the current activity.
            int width = ImageUtils.getThumbnailWidth((Context) getActivity());
            int height = ImageUtils.getThumbnailHeight(getActivity());
            if ( item.hasFrontImage() )
            {
                ImageKey key = new ImageKey(item.getFrontImage(), width, height, 0);
                // The loader gets frontImage as its target view; the callback only records the
                // bitmap and redoes the layout.
                LoadingParameters params = new LoadingParameters(key, frontImage);
                params.setCallback(new FrontImageListener(this));
                Logger.debug(getLogTag(), "Load front image for view: " + frontImage);
                getImageLoader().loadImage(params);
            }
            else
            {
                // With no front side this runs updateImages at once. For a back-only card it
                // already switches to single-image mode, possibly with a null or stale back bitmap
                // until the back callback redraws.
                clearFrontImage();
            }

            if ( item.hasBackImage() )
            {
                ImageKey key = new ImageKey(item.getBackSideImage(), width, height, 0);
                LoadingParameters params = new LoadingParameters(key, backImage);
                params.setCallback(new BackImageListener2(this));
                Logger.debug(getLogTag(), "Load back image for view: " + backImage);
                getImageLoader().loadImage(params);
            }
            else
            {
                clearBackImage();
            }

            PairedResourceId barcodeData = item.getBarcodeData();
            if ( barcodeData == null )
            {
                barcodeIcon.setImageDrawable(null);
                barcodeLayout.setVisibility(View.GONE);
            }
            else
            {
                empty = false;
                barcodeLayout.setVisibility(View.VISIBLE);
                // The icon stays hidden while loading, and BarcodeNumberListener then calls
                // showBarcode with the card's barcode value.
                barcodeIcon.setVisibility(View.GONE);
                ImageKey key = new ImageKey(barcodeData, width, height, 0);
                LoadingParameters params = new LoadingParameters(key, barcodeIcon);
                params.setCallback(new BarcodeNumberListener(this, item));
                getImageLoader().loadImage(params);
            }

            showNumber(item.getCardNumber());
            showNotes(item.getNotes());
            // The front-and-back pair does not count here. When both sides exist and nothing else
            // is present, the empty message shows until a load callback's updateImages switches to
            // the content.
            boolean tmpEmpty = empty;
            cancelCurrentTask(tmpEmpty);
        }
    }

    /**
     * Forgets any earlier bitmap for the missing side and then redoes the layout.
     */
    private void clearFrontImage()
    {
        frontBitmap = null;
        updateImages();
    }

    private void clearBackImage()
    {
        backBitmap = null;
        updateImages();
    }

    /**
     * Chooses the layout from which sides the item has, not from which bitmaps have arrived. Both
     * sides show the pair views that the loader fills, one side goes through showImage with its
     * stored bitmap, and no side hides all three views. Does nothing when there is no item.
     */
    final void updateImages()
    {
        Logger.debug(getLogTag(), "drawImages");
        UmwiGenericCard item = (UmwiGenericCard) getWalletItem();

        if ( item != null )
        {
            if ( item.hasFrontImage() && item.hasBackImage() )
            {
                Logger.debug(getLogTag(), "front and back not null");
                empty = false;
                // Content is present, so the scroll view replaces the empty message.
                cancelCurrentTask(empty);
                singleImage.setVisibility(View.GONE);
                frontImage.setVisibility(View.VISIBLE);
                frontImage.setOnClickListener(new FrontImageClickListener(this, item));
                backImage.setVisibility(View.VISIBLE);
                backImage.setOnClickListener(new BackImageClickListener(this, item));
            }
            else if ( item.hasBackImage() && !item.hasFrontImage() )
            {
                showImage(backBitmap, item.getBackSideImage(), R.string.umwi_generic_card_back_image_description);
            }
            else if ( item.hasFrontImage() && !item.hasBackImage() )
            {
                showImage(frontBitmap, item.getFrontImage(), R.string.umwi_generic_card_front_image_description);
            }
            else
            {
                singleImage.setVisibility(View.GONE);
                frontImage.setVisibility(View.GONE);
                backImage.setVisibility(View.GONE);
            }
        }
    }

    private void showNumber(String number)
    {
        // A null or empty number hides the cell. Otherwise the number goes into a new TextView,
        // and a tap triggers NumberClickListener.
        if ( number == null || number.equals("") || number.length() == 0 )
        {
            numberContainer.setVisibility(View.GONE);
        }
        else
        {
            empty = false;
            numberContainer.setVisibility(View.VISIBLE);
            TextView textView = new TextView(getActivity());
            textView.setText(number);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            numberContainer.setBodyView(textView);
            numberContainer.setOnClickListener(new NumberClickListener(this));
        }
    }

    // Shows the empty message instead of the content when there is nothing to display
    private void cancelCurrentTask(boolean isMessage)
    {
        // refreshCard passes its empty flag, while showImage and updateImages always pass false.
        if ( isMessage )
        {
            emptyView.setVisibility(View.VISIBLE);
            contentScroll.setVisibility(View.GONE);
        }
        else
        {
            emptyView.setVisibility(View.GONE);
            contentScroll.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getDeleteConfirmationMessageId()
    {
        return R.string.umwi_generic_card_deletion_message;
    }

    @Override
    protected Integer getTrackingId()
    {
        return R.string.umwi_generic_card_details_view_tracking_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.umwi_generic_card_details_view, container, false);

        // Inflated apart from root and attached to barcodeContainer only by showBarcode.
        barcodeLayout = (RelativeLayout) inflater.inflate(R.layout.umwi_generic_card_details_barcode_layout, container, false);

        frontImage = (AspectRatioImageView) root.findViewById(R.id.umwi_generic_card_item_front_image);
        backImage = (AspectRatioImageView) root.findViewById(R.id.umwi_generic_card_item_back_image);
        singleImage = (AspectRatioImageView) root.findViewById(R.id.umwi_generic_card_single_card_image);
        barcodeContainer = (CellContainer) root.findViewById(R.id.umwi_generic_card_barcode);
        barcodeIcon = (ImageView) barcodeLayout.findViewById(R.id.imgView_generic_card_template_card_action);
        barcodeNumberView = (TextView) barcodeLayout.findViewById(R.id.txt_generic_card_template_barcode_number);
        barcodeProgress = (ProgressBar) barcodeLayout.findViewById(R.id.pgrBar_generic_card_barcode);
        notesContainer = (CellContainer) root.findViewById(R.id.umwi_generic_card_notes);
        numberContainer = (CellContainer) root.findViewById(R.id.umwi_generic_card_number);
        emptyView = (TextView) root.findViewById(R.id.umwi_generic_card_empty);
        contentScroll = (ScrollView) root.findViewById(R.id.umwi_generic_card_data_content_layout);
        // Restores the flag that onSaveInstanceState wrote.
        if ( savedInstanceState != null )
        {
            frontTaken = savedInstanceState.getBoolean("key_front_image_taken");
        }
        return root;
    }

    @Override
    public int getTitleResId()
    {
        return -1;
    }

    @Override
    public void onItemUpdated()
    {
        Logger.debug(getLogTag(), Logger.callerMethodName());
        // Rebuilds every section for the changed item.
        refreshCard();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if ( outState == null )
        {
            outState = new Bundle();
        }
        outState.putBoolean("key_front_image_taken", frontTaken);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloading on every resume pairs with onStop clearing the image views.
        refreshCard();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Each view is null until onCreateView has run. For each of the three loader targets,
        // pending work is cancelled and the drawable cleared.
        if ( frontImage != null )
        {
            ImageWorker.cancelWork(frontImage);
            frontImage.setImageDrawable(null);
        }
        if ( backImage != null )
        {
            ImageWorker.cancelWork(backImage);
            backImage.setImageDrawable(null);
        }
        if ( barcodeIcon != null )
        {
            ImageWorker.cancelWork(barcodeIcon);
            barcodeIcon.setImageDrawable(null);
        }
    }
}
