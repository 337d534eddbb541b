package com.jaldalor.wallet.user.client.items.base;

import android.os.Bundle;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;

/**
 * Shows the fragment from createFragment once per activity, tracked across recreation.
 */
public abstract class WalletItemWithFragmentActivity extends WalletItemActivity {
	private boolean fragmentCreated = false;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Check whether we're recreating a previously destroyed instance
		if (savedInstanceState != null && savedInstanceState.containsKey("argument_key_fragment_created")) {
        	fragmentCreated = savedInstanceState.getBoolean("argument_key_fragment_created");
        }
        // The flag survives recreation through the saved state, so a recreated activity does not
        // add a second initial fragment.
        if (!fragmentCreated) {
        	// Create an instance of the fragment of this activity
        	final WalletItemFragment newFragment = createFragment();
        	if (newFragment != null) {
	            // Show the initial fragment
	            showFragment(newFragment, false, null, true);
	            // Left false when createFragment returns null, so the next onCreate tries again.
	            fragmentCreated = true;
        	} else {
        		Logger.error("WalletActivity", "Failed to create the fragment of this activity.");
        	}
        } else {
        	Logger.verbose("WalletActivity", "Fragment already created for this activity");
        }
    }

	@Override
	protected void onSaveInstanceState(final Bundle customBundle) {
		Bundle customBundle1 = customBundle;
		// Guards against a null bundle so the flag can still be written before passing the bundle
		// on.
		if (customBundle1 == null) {
			customBundle1 = new Bundle();
		}

		customBundle1.putBoolean("argument_key_fragment_created", fragmentCreated);
		super.onSaveInstanceState(customBundle1);
	}

	/**
	 * Creates the fragment shown by this activity
	 * @return the instance of the fragment; or null if the fragment cannot be created
	 */
	protected abstract WalletItemFragment createFragment();

	/**
	 * @return true if the profile is not paired, the pairing reminder setting is enabled and the
	 * user's items outnumber the configured reminder threshold
	 */
	public boolean canOpenItem() {
		// Short-circuits: once paired neither the setting nor the item count is read.
		return !WalletApplication.getUserSession(this).isPaired()
				&& DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, this).isPairingReminderEnabled()
				&& WalletApplication.getConfiguration(this).getMaxCards() < WalletApplication.getItemRepository(this).getFlaggedItemCount();
	}
}
