/*
 * Card settings screen that lists payment, security and management rows for the wallet item's
 * payment card. onCreate takes the card from the hosting WalletItemActivity. onResume shows
 * progress and starts loading while neither security options nor payment mode is known. When the
 * card allows it, security options load first through SettingsCardLoadListener, then card info
 * loads through PaymentLoadCallback. populateSettings rebuilds each section from the card's
 * abilities and the loaded data, hiding the header of any section without rows. A failed
 * security-option load reaches startNextTask, which closes the progress and shows a failure
 * dialog.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.BaseWalletFragment;
import com.jaldalor.wallet.user.client.items.base.WalletItemActivity;
import com.jaldalor.wallet.user.client.items.sm.payment.setup.PaymentMode;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.List;

public class PaymentCardSettingsFragment extends BaseWalletFragment {
	
	private LinearLayout settingsLayout;	
	private LayoutInflater inflater;
	/**
	 * Set in onCreate from the activity's item; unregisterCaptureListener and onPause skip their
	 * work while it is null.
	 */
	SmwiPaymentCard card = null;
	/**
	 * Filled by SettingsCardLoadListener on success; while both it and paymentMode are null,
	 * onResume starts a load.
	 */
	List<PaymentRequirements> securityOptions = null;
	/**
	 * Read by populateSettings only when the card can set a payment mode, and it must then be
	 * MANUAL or AUTOMATIC.
	 */
	PaymentMode paymentMode = null;

	/**
	 * Second loading step: asks the card for its info with a PaymentLoadCallback bound to this
	 * fragment, either directly or after the security options arrive.
	 */
	final void registerCaptureListener()
	{
		card.getCardInfo(new PaymentLoadCallback(this));
	}

    /**
     * Rows are inflated with settingsLayout as parent only to get layout parameters (attachToRoot
     * is false), then added to the section layout passed in.
     */
    private void addTextItem(LinearLayout layout, String text, View.OnClickListener oclListener) {
		View v = inflater.inflate(R.layout.settings_item_text, settingsLayout, false);
		TextView t = (TextView)(v.findViewById(R.id.settings_item_text_text_view));
		t.setText(text);
		v.setOnClickListener(oclListener);
		layout.addView(v);
	}
	
    private void addDetailItem(LinearLayout layout, String title, String detail, View.OnClickListener oclListener) {
		View v = inflater.inflate(R.layout.settings_item_text_with_detail, settingsLayout, false);
		TextView tTitle = (TextView)(v.findViewById(R.id.settings_item_text_with_detail_text_view_title));
		TextView tDetail = (TextView)(v.findViewById(R.id.settings_item_text_with_detail_text_view_details));
		tTitle.setText(title);
		tDetail.setText(detail);
		v.setOnClickListener(oclListener);
		layout.addView(v);
	}
	
    /**
     * The click listener sits on the whole row, not on the Switch, and SwitchClickListener reports
     * the opposite of value; the Switch only shows value as its starting state.
     */
    private void addSwitchItem(LinearLayout layout, String title, String detail, boolean value, RequirementListener listener) {
		View v = inflater.inflate(R.layout.settings_item_switch, settingsLayout, false);
		TextView tTitle = (TextView)(v.findViewById(R.id.settings_item_switch_text_view_title));
		TextView tDetails = (TextView)(v.findViewById(R.id.settings_item_switch_text_view_details));
		Switch s = (Switch)(v.findViewById(R.id.settings_item_switch_switch));
		tTitle.setText(title);
		tDetails.setText(detail);
		s.setChecked(value);
		v.setOnClickListener(new SwitchClickListener(this, listener, value));
		layout.addView(v);
	}
	
	@Override
	protected Integer getTrackingId() {
		return R.string.smwi_payment_card_settings_tracking_name;
	}

	/**
	 * Failure path for loading: progress closes and a confirmation dialog with a cancel option
	 * shows the failure message, with the current activity captured for both finish listeners.
	 */
	final void startNextTask()
	{
		dismissProgress();	
		FragmentActivity a = getActivity();		
		ShellDialog dialog = ShellDialog.forConfirmationWithCancel(getActivity(), getString(R.string.smwi_payment_card_failed_message), new FinishOnClickListener(this, a), new FinishOnCancelListener(this, a));
		dialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.smwi_payment_card_settings, null);
		settingsLayout = (LinearLayout)view.findViewById(R.id.swmi_payment_card_settings);
		// The inflater is kept for the add*Item helpers, so rows can only be added after
		// onCreateView has run.
		this.inflater = inflater;
        return view;
    }

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if(getActivity() != null)
		{
	        // The cast requires the host to be a WalletItemActivity; any other host throws
	        // ClassCastException.
	        WalletItemActivity activity = (WalletItemActivity)getWalletActivity();
            card = (SmwiPaymentCard) activity.getItem();
            if(card == null)
	        {
	        	return;
	        }
		}
	}
	
	@Override
	public int getTitleResId()
	{
		return R.string.smwi_payment_card_settings_title;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();		
		// Loading starts only when nothing has been loaded yet, so returning to the screen after
		// the data arrived does not reload it.
		if(securityOptions == null && paymentMode == null)
		{
			showProgressDialog(getString(R.string.smwi_payment_card_operation_in_progress), null);
			unregisterCaptureListener();
		}
	}

	final void populateSettings()
	{
		// Returns without touching any view when isFragmentActive() is false.
		if(isFragmentActive() == false)
			return;
		dismissProgress();
		
		boolean updateVisible = false;

		TextView t = (TextView)settingsLayout.findViewById(R.id.swmi_payment_card_settings_text_view_payment);
		t.setText(getString(R.string.smwi_payment_card_settings_section_payment_title));		
		LinearLayout l = (LinearLayout)settingsLayout.findViewById(R.id.swmi_payment_card_settings_layout_payment);
		// Clearing first means each call rebuilds the section instead of appending duplicate rows.
		l.removeAllViews();
		
		boolean paymentModeVisible = false;		
		if(card.canSetPaymentMode()) {
			t.setVisibility(View.VISIBLE);
			paymentModeVisible = true;

            final String currentSettingText;
            // Only MANUAL and AUTOMATIC map to a summary text; any other mode throws
            // IllegalStateException.
            switch(paymentMode)
            {
            	case MANUAL:
            		currentSettingText = getString(R.string.smwi_payment_card_settings_section_payment_payment_mode_manual);
            		break;
            	case AUTOMATIC:
            		currentSettingText = getString(R.string.smwi_payment_card_settings_section_payment_payment_mode_automatic);
            		break;
            	default:
            		throw new IllegalStateException("Unknown payment mode");
            }
            addDetailItem(l, getString(R.string.smwi_payment_card_payment_mode_title), currentSettingText, new PayOnClickListener(this));
		}
		
		if(paymentModeVisible)
		{
			t.setVisibility(View.VISIBLE);						
		}
		else
		{
			t.setVisibility(View.GONE);						
		}

		t = (TextView)settingsLayout.findViewById(R.id.swmi_payment_card_settings_text_view_security);
		t.setText(getString(R.string.smwi_payment_card_settings_section_security_title));		
		l = (LinearLayout)settingsLayout.findViewById(R.id.swmi_payment_card_settings_layout_security);
		l.removeAllViews();
		
		boolean securityOptionVisible = false;
		// A non-null list makes the security header visible, even when the list is empty or every
		// option in it is skipped below.
		if(securityOptions != null)
		{
			securityOptionVisible = true;
	        for(PaymentRequirements option: securityOptions)
	        {
	            String titleT, summaryT;
                switch (option.getRequirementType())
                {
                    // These two requirement types get no row, and the loop moves on to the next
                    // option.
                    case PIN_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED:
                    case ACK_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED:
                        continue;
                    case ACK_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED:
                        titleT = getString(R.string.smwi_payment_card_settings_section_security_acknowledge_payment_title);
                        summaryT = getString(R.string.smwi_payment_card_settings_section_security_acknowledge_payment_summary);
                        break;
                    case PIN_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED:
                        titleT = PaymentCardHelper.getFormattedCardString(getActivity(), card.getCardLabel(), R.string.smwi_payment_card_settings_section_security_always_ask_for_pin_title);
                        summaryT = PaymentCardHelper.getFormattedCardString(getActivity(), card.getCardLabel(), R.string.smwi_payment_card_settings_section_security_always_ask_for_pin_summary);
                        break;
                    default:
                        throw new IllegalStateException("Unrecognized payment option.");
                }
	            // Each switch row starts from option.getEnabled() and reports changes to a
	            // CardStateListener bound to that option.
	            addSwitchItem(l, titleT, summaryT, option.getEnabled(), new CardStateListener(this, option));
	        }
		}
		
		// The change-PIN row alone is enough to show the security header, even when no security
		// options were loaded.
		if(card.canChangePin())
		{
			securityOptionVisible = true;
			addTextItem(l, PaymentCardHelper.getFormattedCardString(getActivity(), card.getCardLabel(), R.string.smwi_payment_card_settings_section_security_change_mpin), new RefreshOnClickListener(this));            	
		}

		if(securityOptionVisible)
        {
			t.setVisibility(View.VISIBLE);						
        }
        else
        {
        	t.setVisibility(View.GONE);						
        }

		t = (TextView)settingsLayout.findViewById(R.id.swmi_payment_card_settings_text_view_update);
		t.setText(getString(R.string.smwi_payment_card_settings_section_management_title));		
		l = (LinearLayout)settingsLayout.findViewById(R.id.swmi_payment_card_settings_layout_update);
		l.removeAllViews();

		// Each management row has its own texts and click listener.
		if(card.canPerformIssuerUpdate())
		{
			updateVisible = true;
			addDetailItem(l,
				  getString(R.string.smwi_payment_card_settings_section_management_issuer_update_title), 
				  getString(R.string.smwi_payment_card_settings_section_management_issuer_update_summary), 
				  new ResetOnClickListener(this));
		}
		
		if(card.canPerformCounterReset())
		{
	        updateVisible = true;
	        addDetailItem(l,
	    		  getString(R.string.smwi_payment_card_settings_section_management_counter_reset_title), 
	    		  getString(R.string.smwi_payment_card_settings_section_management_counter_reset_summary), 
	    		  new ClearOnClickListener(this));
		}
		
		settingsLayout.setVisibility(View.VISIBLE);
		
		if(updateVisible)
		{
			t.setVisibility(View.VISIBLE);						
		}
		else
		{
			t.setVisibility(View.GONE);						
		}
	}
	
	// Loads the security options first when the card allows changing settings, then the card info.
	final void unregisterCaptureListener()
	{
		// With no card, nothing is loaded.
		if(card != null)
		{
			if(card.canChangeSettings() && card.isMerchantVerified())
			{
				card.getPaymentHistory(new SettingsCardLoadListener(this));
			}
			else
			{
				registerCaptureListener();
			}
		}
	}
	
	@Override
	public void onPause()
	{
		// The card's progress is hidden before pausing; this is skipped when onCreate found no
		// card.
		if(card != null)
			card.hideProgress();
		super.onPause();
	}
	
}
