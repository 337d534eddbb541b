package com.jaldalor.wallet.user.client.items.sm.payment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalor.designlibrary.view.timer.ProgressDirection;
import com.jaldalor.designlibrary.view.timer.TimerView;
import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.ImageWorker;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.items.base.WalletItemBaseFragment;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.shell.components.RecyclingImageView;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.Timer;

/**
 * A dialog used to show the "Ready to pay" state of the payment process.
 */
public class ReadyToPayDialogFragment extends WalletItemBaseFragment
{
    /**
     * A payment card object representing the card corresponding to this dialog
     */
    SmwiPaymentCard paymentCard = null;
    /**
     * A timer used to update the UI periodically
     */
    private Timer timer = null;
    /**
     * The root layout of the dialog
     */
    private LinearLayout rootLayout = null;
    /**
     * The image of the card
     */
    private RecyclingImageView cardImage = null;
    /**
     * The progress bar showing the remaining time
     */
    private TimerView timerView = null;
    /**
     * Textview describing the state/action to be taken
     */
    private TextView descriptionText = null;
    /**
     * Textview displaying the remaining seconds
     */
    private TextView timeText = null;

    @Override
    protected Integer getTitleResId()
    {
        return R.string.smwi_payment_card_payment_ready_to_pay_tracking_name;
    }

    /**
     * Updates the timer and progress bar with the remaining time
     */
    final void updateTimeDisplay()
    {
        if (paymentCard != null)
        {
            Integer timeMillis = paymentCard.getRemainingTime();

            if (timeMillis != null)
            {
                // Rounds to the nearest whole second, so 2499 ms shows "2" and 2500 ms shows "3".
                Double timeSeconds = timeMillis.intValue() / 1000d;
                int roundedSeconds = (int) Math.round(timeSeconds);
                // The bar works in milliseconds. Its maximum is the remaining time read when the
                // dialog was created.
                timerView.setProgress(timeMillis);
                timeText.setText(String.valueOf(roundedSeconds));
            }
        }
    }

    /**
     * Cancels the current payment operation
     */
    final void cancelPayment()
    {
        // The timer is stopped first, so no further ticks are scheduled while the operation is
        // cancelled.
        stopTimer();
        paymentCard.cancelPendingOperation();
        dismiss();
    }

    /**
     * Starts or re-starts the timer that updates the remaining time
     */
    final void startTimer()
    {
        if (rootLayout == null)
        {
            return;
        }
        // The screen stays on while the countdown runs. stopTimer clears this flag again.
        rootLayout.setKeepScreenOn(true);
        // Each call creates a new timer and leaves any existing one running. Call stopTimer first
        // when restarting.
        timer = new Timer(false);
        TimerTickTask task = new TimerTickTask(this);
        // Fires every 10 ms with no initial delay. Each tick posts a display update to the UI
        // thread.
        timer.scheduleAtFixedRate(task, 0, 10);
    }

    /**
     * Stops the timer that updates the remaining time
     */
    final void stopTimer()
    {
        if (rootLayout != null)
        {
            rootLayout.setKeepScreenOn(false);
        }
        // Tolerates being called when no timer is running.
        if (timer != null)
        {
            timer.cancel();
        }
        timer = null;
    }

    /**
     * Fragment lifecycle event
     * Creates the instance of the dialog and returns it
     *
     * @see android.support.v4.app.DialogFragment#onCreateDialog(android.os.Bundle)
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The card is looked up only when both an item id and an activity are present. A failed
        // lookup returns no dialog.
        if (getItemKeyId() != null && getActivity() != null)
        {
            ItemService itemService = WalletApplication.getItemRepository(getActivity());
            try
            {
                paymentCard = (SmwiPaymentCard) itemService.findWalletItem(getItemKeyId());
            }
            catch (WalletException appEx)
            {
                dismiss();
                return null;
            }
        }
        // Without a remaining time there is nothing to count down, so no dialog is built.
        Integer timeMillis = paymentCard.getRemainingTime();
        if (timeMillis == null)
        {
            dismiss();
            return null;
        }
        //setup layout
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        rootLayout = (LinearLayout) inflater.inflate(
                R.layout.smwi_payment_card_dialog_ready_to_touch, new LinearLayout(getActivity()), false);
        cardImage = (RecyclingImageView) rootLayout.findViewById(R.id.smwi_payment_card_layout_card_info_image_view_card);
        cardImage.setVisibility(View.VISIBLE);

        if (paymentCard.hasImage())
        {
            int imageMaxWidth = ImageUtils.maxWidth;
            int imageMaxHeight = ImageUtils.maxHeight;
            ImageKey key = new ImageKey(paymentCard.getIcon(), imageMaxWidth, imageMaxHeight, 0);
            LoadingParameters parameters = new LoadingParameters(key, cardImage);
            getItemRepository().loadImage(parameters);
        }
        else
        {
            getItemRepository().loadResourceDrawable(paymentCard.getImage(), cardImage);
        }

        descriptionText = (TextView) rootLayout.findViewById(R.id.smwi_payment_card_dialog_payment_event_text_view_description);
        descriptionText.setVisibility(View.VISIBLE);
        descriptionText.setText(R.string.smwi_payment_card_payment_event_ready_to_pay_phone_to_terminal);

        LinearLayout timeLayout = (LinearLayout) rootLayout.findViewById(R.id.smwi_payment_card_layout_timer_linear_layout_time);
        timeLayout.setVisibility(View.VISIBLE);

        timerView = (TimerView) rootLayout.findViewById(R.id.smwi_payment_card_layout_timer_timer_view);
        timerView.setProgressDirection(ProgressDirection.COUNTER_CLOCKWISE);
        // The bar's range is fixed here. Restarting from the timer view does not change it.
        timerView.setMax(timeMillis);
        // Tapping the timer restarts the payment timer and the countdown.
        timerView.setOnClickListener(new TimerViewClickListener(this));

        timeText = (TextView) rootLayout.findViewById(R.id.smwi_payment_card_layout_timer_text_view_time);


        //setup dialog design
        android.support.v7.app.AlertDialog.Builder builder =
                new android.support.v7.app.AlertDialog.Builder(getActivity());
        android.support.v7.app.AlertDialog d = builder.create();
        d.setTitle(R.string.smwi_payment_card_payment_event_ready_to_pay_title);
        d.setView(rootLayout);
        // Outside touches and the framework's cancel are both disabled. Only the cancel button and
        // the back key end this dialog, and both cancel the pending operation.
        d.setCanceledOnTouchOutside(false);
        d.setCancelable(false);

        d.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.smwi_payment_card_payment_event_btn_cancel), new CancelButtonClickListener(this));
        d.setOnKeyListener(new CancelKeyListener(this));

        return d;
    }

    /**
     * Fragment lifecycle event
     * Overridden to refresh the remaining time display. See:
     * {@link #updateTimeDisplay()} and start the timer.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Shows the current time immediately rather than waiting for the first tick.
        updateTimeDisplay();

        startTimer();
    }

    /**
     * Fragment lifecycle event
     * Overridden to stop the timer while the dialog is not in the foreground
     */
    @Override
    public void onPause()
    {
        stopTimer();

        super.onPause();
    }

    /**
     * Fragment lifecycle event
     * Overridden to stop the timer and clean up image resources
     */
    @Override
    public void onDestroy()
    {
        // The timer is stopped and the image released before the superclass call.
        stopTimer();

        if (cardImage != null)
        {
            // Cancels any pending image load and drops the bitmap, so the recycled view no longer
            // holds it.
            ImageWorker.cancelWork(cardImage);
            cardImage.setImageDrawable(null);
            cardImage.setImageBitmap(null);
        }

        super.onDestroy();
    }
}
