package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaldalor.payment.model.CardLayout;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.ImageWorker;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.shell.components.AspectRatioImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Observable;

/**
 * This class implements the UI to display the data of the payment card.
 */
public class PaymentCardDetailsFragment extends WalletItemFragment {

    /**
     * A flag that indicates whether the data is unlocked.
     */
    boolean unlocked = false;
    /**
     * A progress bar to indicate that something is going on.
     */
    ProgressBar progressBar = null;
    /**
     * The error text field.
     */
    TextView errorText = null;
    /**
     * The scroll view with the card details.
     */
    ScrollView dataScrollView = null;
    /**
     * The image in the card details.
     */
    AspectRatioImageView cardImage = null;
    /**
     * The details layout.
     */
    private LinearLayout detailsLayout = null;
    /**
     * Holds the front and back card images. A tap on either image toggles the unlock state.
     */
    ScrollView cardLayoutScrollView = null;
    /**
     * The front image on the card layout.
     */
    private AspectRatioImageView frontImage = null;


    /**
     * The back image from the card layout.
     */
    private AspectRatioImageView backImage = null;
    /**
     * Whether a card is available; controls the lock/unlock menu option.
     */
    private boolean hasCard = false;
    /**
     * Only one image task runs at a time. startDecrypt drops a request while the previous task is
     * not FINISHED.
     */
    private CardImageLoadTask decryptTask = null;

    /**
     * Access the wallet and unlock the information.
     */
    final void toggleUnlock() {
        // get the smart item
        WalletItem item = getWalletItem();
        // The cast expects every item shown here to be a SmwiPaymentCard; any other type throws
        // ClassCastException.
        if (item != null) {
            // check if this is a payment card
            SmwiPaymentCard card = (SmwiPaymentCard) item;
            // A PIN-blocked card gets a dialog and the flag is not touched. Otherwise the flag
            // flips before the request, and CardDataCallback later sets it from the result or
            // flips it back on cancel.
            if (card.getPaymentState() == AccessState.PIN_BLOCKED) {
                // indicate that the card is blocked
                ShellDialog
                        .forMessage(
                                getActivity(),
                                PaymentCardHelper
                                        .getFormattedCardString(
                                                getActivity(),
                                                card.getCardLabel(),
                                                R.string.smwi_payment_card_details_alert_passcode_blocked)
                        )
                        .show();
            } else {
                // unlock or lock the user interface
                unlocked = !unlocked;
                refreshUnlockState();
            }
        }
    }

    /**
     * Picks the image source. An app-blocked card loads its referenced images, other cards go
     * through fetchWithKey, and with no card the task starts without image data.
     */
    void loadCardDetails(CardLayout layout) {
        // load the images if the card is available
        SmwiPaymentCard card = (SmwiPaymentCard) getWalletItem();
        if (card != null) {
            if (card.isAppBlocked()) {
                getDocumentLoader().load(card.getReferencedImages(), new CardByteResponseCallback(this, card, layout));
            } else {
                this.fetchWithKey(card, layout, null);
            }
        } else {
            this.startDecrypt(layout, null, null);
        }

    }

    /**
     * A call made while a task is pending or running is dropped, not queued. Both image arrays
     * are passed on as given and may be null.
     */
    void startDecrypt(CardLayout cardLayout, byte[] referencedImages, byte[] defaultImages) {
        // start the background task
        if (decryptTask == null || decryptTask.getStatus() == AsyncTask.Status.FINISHED) {
            decryptTask = new CardImageLoadTask(cardLayout, frontImage, backImage, getActivity(), referencedImages, defaultImages, new CardOperationListener(this));
            decryptTask.execute();
        }
    }

    /**
     * When a payment mode is set, the default images load first and ByteResponseCallback
     * continues. Otherwise the task starts at once.
     */
    void fetchWithKey(SmwiPaymentCard card, final CardLayout cardLayout, byte[] referencedImages) {
        if (card.isPaymentModeSet()) {
            getDocumentLoader().load(card.getDefaultImages(), new ByteResponseCallback(this, cardLayout, referencedImages));
        } else {
            this.startDecrypt(cardLayout, referencedImages, null);
        }
    }

    /**
     * Does nothing while the fragment is inactive. Otherwise the refresh is posted with
     * runOnUiThread, so it runs on the UI thread whichever thread calls this.
     */
    void updateUi(SmwiPaymentCard card, boolean unlocked) {
        if (isFragmentActive()) {
            getActivity().runOnUiThread(new RefreshCardOnUiRunnable(this, card));
        }

    }

    /**
     * Rebuilds every row. The first three rows always appear, using a placeholder string when the
     * field is null. For the first row, IssuerApplicationData wins over Atc. The fourth row
     * appears only when getArqc is non-null.
     */
    void showDetails(IssuerUpdateFields fields) {
        detailsLayout.removeAllViews();

        // the first row depends on what type of card we have
        if (fields.getIssuerApplicationData() != null) {
            addDetailRow(fields.getIssuerApplicationData(), getResources().getString(R.string.smwi_payment_card_details_lbl_card_number));
        } else if (fields.getAtc() != null) {
            addDetailRow(fields.getAtc(), getResources().getString(R.string.smwi_payment_card_details_lbl_card_number));
        } else {
            addDetailRow(getResources().getString(R.string.smwi_payment_card_details_lbl_placeholder_pan), getResources().getString(R.string.smwi_payment_card_details_lbl_card_number));
        }

        // display data accordingly
        if (fields.getCryptogramInformation() != null) {
            addDetailRow(fields.getCryptogramInformation(), getResources().getString(R.string.smwi_payment_card_details_lbl_cvv));
        } else {
            addDetailRow(getResources().getString(R.string.smwi_payment_card_details_lbl_placeholder_card_security_code), getResources().getString(R.string.smwi_payment_card_details_lbl_cvv));
        }

        if (fields.getUnpredictableNumber() != null) {
            addDetailRow(fields.getUnpredictableNumber(), getResources().getString(R.string.smwi_payment_card_details_lbl_expiry_date));
        } else {
            addDetailRow(getResources().getString(R.string.smwi_payment_card_details_lbl_placeholder_expiry_date), getResources().getString(R.string.smwi_payment_card_details_lbl_expiry_date));
        }

        if (fields.getArqc() != null) {
            addDetailRow(fields.getArqc(), getResources().getString(R.string.smwi_payment_card_details_lbl_card_holder));
        }

        // display the image
        if (getWalletItem().getIcon() != null) {
            int thumbnailWidth = ImageUtils.getThumbnailWidth(getActivity());

            ImageKey key = new ImageKey(getWalletItem()
                    .getIcon(), thumbnailWidth, 0);
            LoadingParameters parameters = new LoadingParameters(key, cardImage);
            parameters.setCallback(new BitmapLoadedCallback(this));
            getImageLoader().loadImage(parameters);
        }

        // update the user interface
        progressBar.setVisibility(ProgressBar.GONE);
        dataScrollView.setVisibility(ScrollView.VISIBLE);
        cardLayoutScrollView.setVisibility(ScrollView.GONE);
    }

    /**
     * Inflated against detailsLayout so the XML layout params apply. attachToRoot is false, so the
     * row is added by the explicit addView.
     */
    private void addDetailRow(String details, String title) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.jaldalor_two_line_list_item, detailsLayout, false);
        TextView titleTextView = (TextView) view.findViewById(R.id.text_body_two_line_list_item);
        TextView valueTextView = (TextView) view.findViewById(R.id.text_subhead_two_line_list_item);
        valueTextView.setText(details);
        titleTextView.setText(title);
        detailsLayout.addView(view);
    }

    /**
     * Refresh the unlock state of the user interface.
     */
    private void refreshUnlockState() {
        // check that the fragment is active
        if (isFragmentActive()) {
            SmwiPaymentCard card = (SmwiPaymentCard) getWalletItem();

            // With no card, hasCard turns false, which hides and disables the menu action, and the
            // error is shown.
            if (card == null) {
                hasCard = false;
                showError();
            } else {
                // hasCard turns true before the request, so the menu action stays available while
                // the result is pending. CardDataCallback then overwrites the unlocked flag from
                // the result.
                hasCard = true;
                // show the progress bar
                progressBar.setVisibility(ProgressBar.VISIBLE);

                // wait for the wallet location information
                card.createPaymentResult(new CardDataCallback(this, card), unlocked);
            }
        }

    }

    /**
     * Hide the card information and show the error text.
     */
    final void showError() {
        // update the user interface
        dataScrollView.setVisibility(ScrollView.GONE);
        cardLayoutScrollView.setVisibility(ScrollView.GONE);
        errorText.setVisibility(TextView.VISIBLE);
    }

    @Override
    protected Integer getTrackingId() {
        return null;
    }

    @Override
    protected boolean isTitleEnabled() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate the layout
        View view = inflater.inflate(R.layout.smwi_payment_card_details_data_view,
                container, false);
        progressBar = (ProgressBar) view
                .findViewById(R.id.progress_payment_card_details_data_view);
        errorText = (TextView) view
                .findViewById(R.id.text_error_payment_card_details_data_view);
        dataScrollView = (ScrollView) view
                .findViewById(R.id.layout_payment_card_details_view_card_details);
        cardImage = (AspectRatioImageView) view.findViewById(R.id.image_card_payment_card_details_view_card_details);
        cardImage.setDominantMeasurement(1);
        detailsLayout = (LinearLayout) view
                .findViewById(R.id.layout_details_payment_card_details_view_card_details);
        cardLayoutScrollView = (ScrollView) view
                .findViewById(R.id.layout_payment_card_details_view_card_layout);
        frontImage = (AspectRatioImageView) view
                .findViewById(R.id.image_front_payment_card_details_view_card_layout);
        // Both card images toggle the unlock state, just as the menu action does.
        frontImage.setOnClickListener(new FrontImageClickListener(this));
        backImage = (AspectRatioImageView) view
                .findViewById(R.id.image_back_payment_card_details_view_card_layout);
        backImage.setOnClickListener(new BackImageClickListener(this));
        return view;
    }

    /**
     * The action stays hidden and disabled until a card is found. While unlocked it offers lock;
     * otherwise it offers unlock.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_main);
        if (!hasCard) {
            item.setVisible(false);
            item.setEnabled(false);
        } else {
            item.setVisible(true);
            item.setEnabled(true);
            if (unlocked) {
                // show the lock option
                item.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_lock_outline_white_24dp, null));
                item.setTitle(R.string.smwi_payment_card_action_lock_secured_data);
            } else {
                // show the unlock option
                item.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_lock_open_white_24dp, null));
                item.setTitle(R.string.smwi_payment_card_action_unlock_secured_data);
            }
        }

        // call the super method
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only the main action toggles the unlock state, and every item is still passed to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // check the selection
        if (item.getItemId() == R.id.action_main) {
            // change the unlock state
            this.toggleUnlock();
        }

        // call the super method
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getTitleResId() {
        return R.string.smwi_payment_card_details_data_title;
    }

    /**
     * Refresh the unlock state.
     */
    @Override
    public void onItemUpdated() {
        // refresh the unlock state
        refreshUnlockState();
    }

    /**
     * Both views start hidden. refreshUnlockState then decides what to show, without changing the
     * unlocked flag.
     */
    @Override
    public void onResume() {
        // call the super method
        super.onResume();

        // initialize the user interface
        dataScrollView.setVisibility(ScrollView.GONE);
        cardLayoutScrollView.setVisibility(ScrollView.GONE);

        // refresh the card
        refreshUnlockState();
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * Secure access is locked only if every link in the chain is non-null. The flag is cleared in
     * any case, so the next start begins locked.
     */
    @Override
    public void onPause() {
        // check if the data was unlocked
        if (unlocked) {
            // lock the data again
            SmwiPaymentCard card = (SmwiPaymentCard) getWalletItem();
            if (card != null && card.getCardState() != null && card.getCardState().getProgressListener() != null) {
                card.getCardState().getProgressListener().stopPayment();
            }
        }
        // unset the flag
        unlocked = false;
        // Cancels only an image task that is pending or running.
        if (decryptTask != null && (decryptTask.getStatus() == AsyncTask.Status.PENDING || decryptTask.getStatus() == AsyncTask.Status.RUNNING)) {
            decryptTask.cancel(true);
        }

        // call the super method
        super.onPause();
    }

    /**
     * Cancel possible running image work and clear the card image.
     */
    @Override
    public void onDestroy() {
        // cancel running tasks
        if (cardImage != null) {
            ImageWorker.cancelWork(cardImage);
            cardImage.setImageDrawable(null);
        }

        // call the super method
        super.onDestroy();
    }
}
