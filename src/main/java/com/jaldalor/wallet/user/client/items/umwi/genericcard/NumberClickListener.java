/*
 * Tap handler for the number cell. It reads the fragment's current item and calls its
 * showBackImage, and does nothing when the fragment has no item.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.view.View;

class NumberClickListener implements View.OnClickListener
{
    final GenericCardDetailsFragment detailsFragment;

    NumberClickListener(GenericCardDetailsFragment detailsFragment)
    {
        this.detailsFragment = detailsFragment;
    }

    @Override
    public void onClick(View v)
    {
        UmwiGenericCard item = (UmwiGenericCard) detailsFragment.getWalletItem();
        if ( item != null )
        {
            item.showBackImage();
        }
    }
}
