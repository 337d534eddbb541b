/*
 * Hosts the tabs for one payment card and shows them in a ViewPager with a TabLayout. The summary
 * and details tabs are always present. The transaction history tab is added only when the card
 * allows NFC transactions, and the issuer tab only when the card has issuer info. The options menu
 * opens settings, an in-app help page whose URL is the card id, or the about screen. Item updates
 * are forwarded to every child that exists. Save and pause send CONTEXT_SAVED and CONTEXT_PAUSED
 * events to the card before the base class runs. An ENVIRONMENT_CHANGED notification triggers the
 * same forwarding on the UI thread.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.Event;
import com.jaldalor.wallet.user.client.EventType;
import com.jaldalor.wallet.user.client.WebViewFragment;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.items.base.WalletItemFragment;
import com.jaldalor.wallet.user.client.items.list.ItemEventType;
import com.jaldalor.wallet.user.client.items.list.ItemNotifier;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.shell.about.AboutActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * Container fragment for the {@link SmwiPaymentCardFragment},
 * {@link PaymentCardDetailsFragment}, {@link TransactionHistoryFragment}
 * and {@link CardIssuerItem}.
 */
public final class PaymentCardDetailsFragment2 extends
		WalletItemActionsFragment {
	/**
	 * Assigned in onCreateView; setUpTabs does nothing while it is null.
	 */
	private ViewPager viewPager = null;
	/**
	 * Replaced with a new adapter and new child fragments each time setUpTabs runs with a card and
	 * a pager.
	 */
	private PaymentCardPagerAdapter pagerAdapter;
	private TabLayout tabLayout = null;
	/**
	 * The child fragments stay null until setUpTabs creates them, and onItemUpdated
	 * skips any that are null.
	 */
	private SmwiPaymentCardFragment summaryFragment = null;
	private PaymentCardDetailsFragment detailsFragment = null;
	/**
	 * Stays null when the card does not allow NFC transactions, so onItemUpdated skips it.
	 */
	private TransactionHistoryFragment historyFragment = null;
	private CardIssuerItem extraFragment = null;

	/**
	 * Set up the fragments and tabs. Does nothing if the card or the
	 * viewPager is not available.
	 */
	private void setUpTabs() {
		// getCard casts the wallet item, so an item that is not an SmwiPaymentCard raises
		// ClassCastException here.
		SmwiPaymentCard card = getCard();
		if ((card == null) || (viewPager == null)) {
			return;
		}

		// Tab order follows list order. Example: NFC allowed and no issuer info gives three tabs,
		// summary at 0, details at 1 and history at 2.
		List<WalletItemFragment> fragmentList = new ArrayList<WalletItemFragment>();
		this.summaryFragment = new SmwiPaymentCardFragment();
        // Every child receives this fragment's item key before it is handed to the adapter.
        this.passItemKeyTo(this.summaryFragment);
        fragmentList.add(this.summaryFragment);

		this.detailsFragment = new PaymentCardDetailsFragment();
        this.passItemKeyTo(this.detailsFragment);
        fragmentList.add(this.detailsFragment);

		if(card.isNfcTransactionAllowed()) {
			this.historyFragment = new TransactionHistoryFragment();
            this.passItemKeyTo(this.historyFragment);
			fragmentList.add(this.historyFragment);
		}

		if(card.hasIssuerInfo()) {
			this.extraFragment = new CardIssuerItem();
            this.passItemKeyTo(this.extraFragment);
			fragmentList.add(this.extraFragment);
		}

		// The child fragment manager is used because the pages are nested inside this fragment.
		this.pagerAdapter = new PaymentCardPagerAdapter(this,
				this.getChildFragmentManager(), fragmentList
						.toArray(new WalletItemFragment[fragmentList.size()]));

		this.viewPager.setAdapter(this.pagerAdapter);
		// Always opens on the summary tab, which is the first entry in the list.
		this.viewPager.setCurrentItem(0);
		this.tabLayout.setupWithViewPager(viewPager);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View detailView = inflater.inflate(R.layout.shell_tab_layout, container,
				false);

		this.viewPager = (ViewPager) detailView
				.findViewById(R.id.shell_sliding_tab_layout_pager);
		this.tabLayout = (TabLayout) detailView.findViewById(R.id.shell_tab_layout);

		// Runs only after both views have been looked up, since setUpTabs uses viewPager and
		// tabLayout.
		this.setUpTabs();

		return detailView;
	}

	@Override
	public void onPrepareOptionsMenu(Menu optionsMenu) {
		super.onPrepareOptionsMenu(optionsMenu);
		MenuItem paymentItem = optionsMenu
				.findItem(R.id.smwi_payment_card_action_help);
		SmwiPaymentCard card = (SmwiPaymentCard)getWalletItem();
		// Help is shown only for a card with a non-empty card id. Example: a null card, a null id
		// or an id of length 0 all hide it.
		paymentItem.setVisible(card != null ? card.getCardId()
				 != null && card.getCardId().length() > 0 : false);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.smwi_payment_card_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		SmwiPaymentCard card = (SmwiPaymentCard)getWalletItem();

		switch (item.getItemId()) {
		case R.id.smwi_payment_card_action_settings:
			Intent settingsIntent = new Intent(this.getActivity(),PaymentCardSettingsActivity.class);
            // Only the item key id is passed, under "wallet_item_key_id", for the settings screen
            // to use.
            settingsIntent.putExtra("wallet_item_key_id", this.getItemKeyId());
			this.startActivity(settingsIntent);
			break;
		case R.id.smwi_payment_card_action_help:
			if (card != null) {
				WebViewFragment fragment = new WebViewFragment();
				fragment.setPageIndex(R.string.smwi_payment_card_help_view_title);

				Bundle extras = new Bundle();
				// The card id itself is passed as the page URL, the same value that decides
				// whether the help entry is visible.
				extras.putString("key_url", card.getCardId());
				extras.putInt("key_tarcking_name_id",
						R.string.smwi_payment_card_payment_help_view_tracking_name);
				extras.putBoolean("key_is_zoom_enabled", true);
				fragment.setArguments(extras);

				this.getWalletActivity().showFragment(fragment, true,
						"HelpView", true);

			} else {
				// Reached when the item is null; the user sees a generic "not executable" dialog
				// instead of the help page.
				Logger.error(this.getLogTag(),
						"Cannot open help site because payment card is not set");
				ShellDialog.forMessage(
						this.getActivity(),
						this.getString(R.string.shell_message_action_not_executable))
						.show();
			}

			break;

		case R.id.smwi_payment_card_action_about:
			Intent aboutIntent = new Intent(this.getActivity(),
					AboutActivity.class);
			this.startActivity(aboutIntent);
			break;

		default:
			// Any other menu id goes to the base class, which also supplies the return value.
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	public SmwiPaymentCard getCard() {
		return (SmwiPaymentCard) this.getWalletItem();
	}

	@Override
	public int getTitleResId() {
		return -1;
	}

	@Override
	protected Integer getTrackingId() {
		return R.string.smwi_payment_card_details_view_tracking_name;
	}

	@Override
	protected int getDeleteConfirmationMessageId() {
		// Always throws, so any delete flow in the base class that asks for this message fails
		// with ClientException.
		throw new ClientException("Payment card cannot be deleted");
	}

	/**
	 * Forwards the call to all child fragments, since this fragment is only
	 * their container.
	 */
	@Override
	public void onItemUpdated() {
		// Children are updated in tab order, and any child never created for this card is skipped.
		if (this.summaryFragment != null) {
			this.summaryFragment.onItemUpdated();
		}
		if (this.detailsFragment != null) {
			this.detailsFragment.onItemUpdated();
		}
		if (this.historyFragment != null) {
			this.historyFragment.onItemUpdated();
		}
		if (this.extraFragment != null) {
			this.extraFragment.onItemUpdated();
		}

	}

	@Override
	protected boolean isNavigationEnabled() {
		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Before we persist our context, first ensure all valid values have been persisted
		SmwiPaymentCard card = (SmwiPaymentCard) this.getWalletItem();

		if (card != null) {
			Event persistEvent = new Event(EventType.CONTEXT_SAVED, null);
			// The card receives the save event before the base class saves its own state.
			card.handleEvent(persistEvent);
		}

		super.onSaveInstanceState(outState);

		if (outState == null) {
			outState = new Bundle();
		}
	}

	@Override
	public void onPause() {
		SmwiPaymentCard card = (SmwiPaymentCard)this.getWalletItem();

		if (card != null) {
			// Sent before super.onPause so the card handles the pause while the fragment is still
			// active.
			Event pauseEvent = new Event(EventType.CONTEXT_PAUSED, null);
			card.handleEvent(pauseEvent);
		}

		super.onPause();
	}

	@Override
	public void update(Observable observable, Object data) {
		// Notifications that arrive while the fragment is inactive are dropped entirely, with no
		// call to the base class.
		if (!this.isFragmentActive()) {
			return;
		}

		Logger.debug(this.getLogTag(), "OnUpdateReceived");

		if ((observable instanceof ItemNotifier)
				&& (data instanceof ItemEventType)) {
			ItemEventType event = (ItemEventType) data;
			if (event == ItemEventType.ENVIRONMENT_CHANGED) {
				// Checked again so that getActivity is used only while the fragment is still
				// active.
				if (this.isFragmentActive()) {
					// runOnUiThread runs the task at once if already on the UI thread, and posts
					// it otherwise.
					this.getActivity()
							.runOnUiThread(new PaymentRefreshTask(this));
				}
			} else {
				// Item events other than ENVIRONMENT_CHANGED, and any other notification, are
				// handled by the base class.
				super.update(observable, data);
			}
		} else {
			super.update(observable, data);
		}

	}

}
