/*
 * Fragment that lists cards from the shared CardCollection in a RecyclerView. onCreate fetches the
 * list before onCreateView builds the adapter, so the adapter receives that same list object. The
 * fragment observes the collection from onViewCreated until onDestroyView, which keeps adding and
 * removing registration paired with the view's lifetime.
 */
package com.jaldalor.wallet.user.client.cbmp.vpcc;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.BaseWalletFragment;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.cbmp.cardcontainer.CardCollection;
import com.jaldalor.wallet.user.client.cbmp.container.cache.ContainerEvent;
import com.jaldalor.wallet.user.client.cbmp.container.cache.ContainerNotifier;
import com.jaldalor.wallet.user.client.shell.components.ListDividerItemDecoration;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class CardListFragment extends BaseWalletFragment implements Observer {

    private RecyclerView recyclerView;
    private CardAdapter adapter;
    private List cards;
    private CardCollection walletClient = null;

    @Override
    protected Integer getTrackingId() {
        return R.string.cbmp_vpcc_view_tracking_name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.cbmp_vpcc_fragment_layout, container, false);

        this.recyclerView = (RecyclerView) view.findViewById(R.id.list_vpcc);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        this.recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The left and right padding dimension is converted to whole pixels by an int cast, which
        // drops any fraction.
        this.recyclerView.addItemDecoration(
                new ListDividerItemDecoration(
                        getActivity(),
                        (int) getResources().getDimension(R.dimen.recycler_view_left_right_padding),
                        false));

        this.adapter = new CardAdapter(getActivity(), this.cards, R.layout.cbmp_vppc_card_view, getImageLoader());

        this.recyclerView.setAdapter(this.adapter);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.walletClient = WalletApplication.getCbmpCache(getActivity());
        // If getCards throws, this empty list remains, so the screen shows zero rows instead of
        // failing.
        this.cards = new ArrayList<>();
        try {
            this.cards = this.walletClient.getCards();
        } catch (WalletException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Logger.debug(getLogTag(), Logger.callerMethodName());
        super.onViewCreated(view, savedInstanceState);

        // Registered here and removed in onDestroyView, so each view creation adds exactly one
        // registration.
        this.walletClient.addObserver(this);
    }

    @Override
    public void onDestroyView() {
        this.walletClient.removeObserver(this);
        super.onDestroyView();
    }

    @Override
    public int getTitleResId() {
        return R.string.cbmp_vpcc_fragment_title;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only ContainerNotifier sources with a ContainerEvent payload are looked at. All other
        // notifications are ignored.
        if (observable != null && observable instanceof ContainerNotifier) {
            if (data instanceof ContainerEvent) {
                ContainerEvent event = (ContainerEvent) data;
                switch (event) {
                    case VIRTUAL_PAYMENT_CARD_CONTAINERS_NUMBER_CHANGED: {
                        break;
                    }
                }
            }
        }
    }


}
