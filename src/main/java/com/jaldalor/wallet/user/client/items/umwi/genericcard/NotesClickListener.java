/*
 * Tap handler for the notes cell. It opens the activity's text dialog with the full notes of the
 * fragment's current item, and does nothing when there is no item.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.view.View;

class NotesClickListener implements View.OnClickListener
{
    final GenericCardDetailsFragment detailsFragment;

    NotesClickListener(GenericCardDetailsFragment detailsFragment)
    {
        this.detailsFragment = detailsFragment;
    }

    @Override
    public void onClick(View v)
    {
        UmwiGenericCard item = (UmwiGenericCard) detailsFragment.getWalletItem();
        if ( item != null )
        {
            detailsFragment.getWalletActivity().showTextDialog(item.getNotes());
        }
    }
}
