/*
 * Dialog screen shown during an issuer update. onCreateView builds a status line set to a
 * preparing text, looks up the item's payment card and loads its image, then makes the window
 * fullscreen, full width, untitled and non-cancelable. Callers report progress through showStatus
 * and close the dialog through dismissDialogOnUiThread. Both post runnables to the UI thread and
 * do nothing once the fragment has no activity. DialogBackKeyListener is what lets the back key
 * close it.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.ImageUtils;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.imageloader.ImageKey;
import com.jaldalor.wallet.user.client.imageloader.LoadingParameters;
import com.jaldalor.wallet.user.client.items.base.WalletItemBaseFragment;
import com.jaldalor.wallet.user.client.items.cache.ItemService;
import com.jaldalor.wallet.user.client.wallegro.R;

public class IssuerUpdateDialogFragment extends WalletItemBaseFragment
{
    /**
     * Package-private so SetStatusTextRunnable can write to it after showStatus has moved the work
     * onto the UI thread.
     */
    TextView statusText;

    private ImageView issuerImage;

    @Override
    protected Integer getTitleResId()
    {
        return R.string.smwi_payment_card_payment_issuer_update_tracking_name;
    }

    /**
     * Without an attached activity the request is dropped, so a dismiss issued after detaching has
     * no effect.
     */
    public void dismissDialogOnUiThread()
    {
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new DismissDialogRunnable(this));
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.smwi_payment_card_issuer_update_view, container, false);
        statusText = (TextView) rootView.findViewById(R.id.text_smwi_payment_card_issuer_update_status);
        issuerImage = (ImageView) rootView.findViewById(R.id.image_smwi_payment_card_issuer_update_issuer_image);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.smwi_payment_card_issuer_update_status_preparing));

        // The card is looked up by the item key. A missing key, a missing activity
        // or a WalletException leaves it null.
        SmwiPaymentCard paymentCard = null;
        if (getItemKeyId() != null && getActivity() != null)
        {
            ItemService ids = WalletApplication.getItemRepository(getActivity());
            try
            {
                paymentCard = (SmwiPaymentCard) ids.findWalletItem(getItemKeyId());
            }
            catch (WalletException we)
            {
                paymentCard = null;
            }
        }

        // A card with its own image loads its icon at the screen image size, any other card loads its image,
        // and with no card the image view is hidden.
        if (paymentCard != null && paymentCard.hasImage())
        {
            int width = ImageUtils.maxWidth;
            int height = ImageUtils.maxHeight;
            // The icon is requested at ImageUtils' maximum width and height and bound to
            // issuerImage through LoadingParameters.
            ImageKey ik = new ImageKey(paymentCard.getIcon(), width, height, 0);
            LoadingParameters lp = new LoadingParameters(ik, issuerImage);
            getItemRepository().loadImage(lp);
        }
        else if (paymentCard != null)
        {
            getItemRepository().loadResourceDrawable(paymentCard.getImage(), issuerImage);
        }
        else
        {
            issuerImage.setVisibility(View.GONE);
        }

        // The window is set fullscreen, full width and wrap-content tall, with no title bar.
        getDialog().getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Touching outside and the default back-press cancel are both turned off, so the key
        // listener set next is what closes the dialog on back.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(new DialogBackKeyListener(this));

        return rootView;
    }

    /**
     * Posts a SetStatusTextRunnable because views may only be changed on the UI thread; calls made
     * after the activity is gone are ignored.
     */
    public void showStatus(String status)
    {
        if (getActivity() != null)
        {
            getActivity().runOnUiThread(new SetStatusTextRunnable(this, status));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each time the fragment resumes, the width is set to MATCH_PARENT again on the window's
        // current attributes.
        android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

}
