/*
 * Shows the main screen of a payment card and starts the card load that fills it. onCreateView
 * binds the widget fields, and the listener classes in this package then read them. onResume and
 * onItemUpdated both go through loadCard, which keeps at most one unfinished CardLoadTask. onPause
 * cancels that task if it is still pending or running. showCard wires the issuer status, the
 * start-payment button and a request for extra action buttons. Those buttons come back through
 * AdditionalButtonsCallback into showAdditionalButtons.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.imageloader.ImageWorker;
import com.jaldalor.wallet.user.client.stringcache.CachedResourceId;
import com.jaldalor.wallet.user.client.cache.LoadStatus;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.shell.components.AspectRatioImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class SmwiPaymentCardFragment extends WalletItemFragment {

        /* The widgets of the user interface.*/
    AspectRatioImageView cardImage = null;
    ProgressBar progressBar = null;
    /**
     * The normal info text.
     */
    private TextView infoText = null;
    /**
     * The PIN blocked information text.
     */
    TextView pinBlockedText = null;
    /**
     * The error message.
     */
    TextView errorText = null;
    /**
     * Package-visible so CardLoadListener can show or hide it from the issuer details result.
     */
    TextView readyToPayText = null;
    /**
     * Cleared by showCard before each request for extra buttons. showAdditionalButtons then
     * appends one inflated layout per entry.
     */
    private LinearLayout additionalButtonsLayout = null;
    /**
     * The layout with the card images.
     */
    LinearLayout cardImagesLayout = null;
    /**
     * The button to reset the counter or to run the issuer update.
     */
    private Button counterResetButton = null;

    /**
     * Made visible, and given its click listener, only once showCard receives a non-null card.
     */
    private FloatingActionButton startPaymentButton = null;

    /**
     * The most recently started load. It stays null until the first loadCard, and its status
     * decides whether a new load may start.
     */
    private CardLoadTask loadTask = null;

    @Override
    protected Integer getTrackingId() {
        return null;
    }

    @Override
    public int getTitleResId() {
        return R.string.smwi_payment_card_details_main_title;
    }

    @Override
    protected boolean isTitleEnabled() {
        return false;
    }

    /**
     * The widget fields are null until this method runs. showCard, showAdditionalButtons and
     * showActionButtons use them without null checks, so they rely on the view existing.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // inflate the layout
        View view = inflater.inflate(
                R.layout.smwi_payment_card_details_main_view, container, false);
        progressBar = (ProgressBar) view
                .findViewById(R.id.progress_payment_card_main_view_card_image_loading);
        cardImagesLayout = (LinearLayout) view
                .findViewById(R.id.layout_payment_card_main_view_card_images);
        cardImage = (AspectRatioImageView) view
                .findViewById(R.id.image_payment_card_main_view_card_image);
        infoText = (TextView) view.findViewById(R.id.text_payment_card_main_view_info);
        pinBlockedText = (TextView) view.findViewById(R.id.text_payment_card_main_view_pin_blocked);
        errorText = (TextView) view.findViewById(R.id.text_payment_card_main_view_error);
        readyToPayText = (TextView) view.findViewById(R.id.text_payment_card_main_view_ready_to_pay);
        additionalButtonsLayout = (LinearLayout) view.findViewById(R.id.layout_payment_card_main_view_additional_buttons);
        counterResetButton = (Button) view
                .findViewById(R.id.button_payment_card_main_view_counter_reset);
        startPaymentButton = (FloatingActionButton) view.findViewById(R.id.smwi_payment_card_details_main_view_floating_action_button_start_payment);
        return view;
    }

    /**
     * Each resume starts a new load when none is pending or running, since onPause cancels an
     * unfinished one.
     */
    @Override
    public void onResume() {
        // call the super method
        super.onResume();
        // start loading the card
        loadCard();
    }


    /**
     * Re-runs the card load under the same guard as loadCard.
     */
    @Override
    public void onItemUpdated() {
        loadCard();
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * Starts loading the card unless a load is still pending or running.
     */
    private void loadCard() {
        // check if the fragment is active
        if (isFragmentActive()) {
            // check if there is already a task running
            if (loadTask == null || loadTask.getStatus() == LoadStatus.FINISHED) {
                // start the new task
                loadTask = new CardLoadTask(this, getActivity());
                loadTask.execute(new Void[0]);
            }
        }
    }

    /**
     * A null card changes nothing on screen. The issuer details request updates readyToPayText
     * asynchronously through CardLoadListener.
     */
    void showCard(SmwiPaymentCard card) {
        if (card != null) {
            card.getIssuerDetails(new CardLoadListener(this));

            startPaymentButton.setVisibility(View.VISIBLE);
            startPaymentButton.setOnClickListener(new StartPaymentClickListener(this, card));

            // Clearing before the request means a repeated showCard does not stack buttons from an
            // earlier call. Cards where isAcknowledgeDefault is false end up with an empty layout.
            additionalButtonsLayout.removeAllViews();
            if (card.isAcknowledgeDefault()) {
                CachedResourceId resourceId = new CachedResourceId(card.getMainActionsGroup(),
                        null);
                getBitmapLoader().loadString(resourceId, new AdditionalButtonsCallback(this));
            }

        }
    }

    @SuppressLint("InflateParams")
    void showAdditionalButtons(List list) {
        if (list != null && list.size() != 0) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            Iterator iterator = list.iterator();

            while (iterator.hasNext()) {
                LabeledIntent labeledIntent = (LabeledIntent) iterator.next();
                // No parent is passed, so layout parameters from the inflated root are not
                // applied. The SuppressLint annotation covers this call.
                View additionalActionLayout = inflater.inflate(R.layout.smwi_payment_card_details_additional_action_button, null);
                Button additionalActionButton = (Button) additionalActionLayout.findViewById(R.id.button_payment_card_additional_action);
                additionalActionButton.setText(labeledIntent.getLabel());
                // A button whose intent is null still shows its label but gets no click listener,
                // so tapping it does nothing.
                if (labeledIntent.getIntent() != null) {
                    additionalActionButton.setOnClickListener(new AdditionalButtonClickListener(this, labeledIntent));
                }

                additionalButtonsLayout.addView(additionalActionLayout);
            }
        }

    }

    /**
     * Issuer update takes priority over counter reset when a card allows both. Both share the one
     * button, with a different label and listener.
     */
    void showActionButtons(SmwiPaymentCard card) {
        infoText.setVisibility(View.VISIBLE);
        if (card.canPerformIssuerUpdate()) {
            counterResetButton.setText(getString(R.string.smwi_payment_card_action_issuer_update));
            counterResetButton.setOnClickListener(new IssuerUpdateClickListener(this, card));
            counterResetButton.setVisibility(Button.VISIBLE);
        } else if (card.canPerformCounterReset()) {
            counterResetButton.setText(getString(R.string.smwi_payment_card_action_counter_reset));
            counterResetButton.setOnClickListener(new CounterResetClickListener(this, card));
            counterResetButton.setVisibility(Button.VISIBLE);
        }
    }

    /**
     * super runs first here. After that, a load still pending or running is cancelled with
     * cancel(true), and the next onResume starts a fresh one.
     */
    @Override
    public void onPause() {
        super.onPause();
        // check if there's a current task
        if (loadTask != null && (loadTask.getStatus() == LoadStatus.PENDING || loadTask.getStatus() == LoadStatus.RUNNING)) {
            // cancel the task
            loadTask.cancel(true);
        }
    }

    /**
     * Cancel possible running image work and clear the card image.
     */
    @Override
    public void onDestroy() {
        // call the super method
        super.onDestroy();
        // cancel running tasks
        if (cardImage != null) {
            // The null check covers a fragment destroyed before onCreateView bound cardImage.
            ImageWorker.cancelWork(cardImage);
            cardImage.setImageDrawable(null);
        }
    }


}
