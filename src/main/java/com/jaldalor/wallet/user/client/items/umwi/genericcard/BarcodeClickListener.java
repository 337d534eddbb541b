/*
 * Handles taps on the barcode cell by reading the fragment's current item and calling its
 * showFrontImage. Nothing happens when the fragment has no item.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.view.View;

class BarcodeClickListener implements View.OnClickListener
{
    final GenericCardDetailsFragment detailsFragment;

    BarcodeClickListener(GenericCardDetailsFragment detailsFragment)
    {
        this.detailsFragment = detailsFragment;
    }

    @Override
    public void onClick(View v)
    {
        UmwiGenericCard item = (UmwiGenericCard) detailsFragment.getWalletItem();
        if ( item != null )
        {
            item.showFrontImage();
        }
    }
}
