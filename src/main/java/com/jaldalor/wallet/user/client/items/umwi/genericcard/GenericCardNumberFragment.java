/*
 * Fragment whose layout holds one large TextView. showCardNumber copies the current item's card
 * number into that view whenever the fragment resumes or the item changes. The shared main menu
 * action is hidden while this screen shows.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Full-screen view of the card number, refreshed on resume and from onItemUpdated.
 */
public class GenericCardNumberFragment extends WalletItemFragment
{

    /**
     * Assigned in onCreateView, and showCardNumber needs it, so that method must not run before
     * the view exists.
     */
    TextView numberView = null;

    @Override
    protected Integer getTrackingId()
    {
        return R.string.umwi_generic_card_number_view_tracking_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.umwi_generic_card_number_view, container, false);
        numberView = (TextView) root.findViewById(R.id.txt_generic_card_big_number);
        return root;
    }

    private void showCardNumber()
    {
        UmwiGenericCard item = (UmwiGenericCard) getWalletItem();
        // Without an item the text and its visibility are left untouched, and a null number shows
        // as empty text.
        if ( item != null )
        {
            String number = item.getCardNumber();
            numberView.setText(number);
            numberView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu must contain action_main, because findItem's result is used without a null
        // check.
        MenuItem item = menu.findItem(R.id.action_main);
        item.setVisible(false);
        item.setEnabled(false);
    }

    @Override
    public int getTitleResId()
    {
        return -1;
    }

    @Override
    public void onItemUpdated()
    {
        showCardNumber();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        showCardNumber();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }
}
