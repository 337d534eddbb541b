/*
 * Keeps one process-wide secure element engine tied to a shell controller and opens card access
 * objects from it. When the shell differs, getInstance closes the old holder and builds a new one.
 * The constructor builds the connection, preference and configuration providers, then tries to
 * connect and create the engine. sendCommand waits for the engine, retries the connection under a
 * lock if it is still missing, and opens a channel for the given application id. close shuts the
 * engine and clears the singleton.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Context;

import com.jaldalor.apdu.Aid;
import com.jaldalor.e.a.model.ApplicationHolder;
import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.core.secureelement.SecureElement;
import com.jaldalor.payment.core.secureelement.SecureElementFactory;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.selector.SecureElementConnectionProvider;
import com.jaldalor.e.a.storage.PreferenceStoreProvider;
import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.cbmp.CardEmulatorHolder;
import com.jaldalor.wallet.user.client.cbmp.CardStore;
import com.jaldalor.wallet.user.client.shell.ShellController;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Singleton holder of the secure element payment engine.
 * 
 */
public class PaymentCardEngineHolder implements CardCommandSender {

	private static final String TAG = PaymentCardEngineHolder.class.getSimpleName();

	private static PaymentCardEngineHolder instance = null;

	private SecureElement engine = null;

	private PreferenceStoreProvider itemStore = null;

	private SecureElementConnectionProvider secureElement = null;

	private ApplicationHolder cardRepository = null;

	private ShellController shell = null;

	private PaymentCardEngineHolder(ShellController shell) {
		if (shell == null) {
			throw new NullPointerException("shell");
		}
		this.shell = shell;
		// These providers are built before connecting because initEngine passes them to the
		// SecureElementFactory.
		secureElement = new ContextProviderFactory(shell.getContext());
		itemStore = new SharedPreferencesStorageFactory(shell.getContext()
				.getSharedPreferences("com.jaldalor.wallet.user.client.items.sm.payment",
						Context.MODE_PRIVATE));

		// The card configuration is read from the raw resource stream, which is handed to
		// PaymentConfigFactory together with the context.
		InputStream input = shell.getResources().openRawResource(R.raw.smwi_payment_card);
		cardRepository = new PaymentConfigFactory(input, shell.getContext());

		// A connection failure is only logged and leaves engine null. sendCommand then waits
		// briefly and tries to connect again.
		try {
			shell.connect();
			if (engine == null) {
				initEngine();
			}
		} catch (WalletException e) {
			Logger.errorWithCause(TAG, "Failed to connect to the secure element", e);
		}

	}

	/**
	 * @return the singleton instance
	 */
	public static PaymentCardEngineHolder getInstance(ShellController shell) {
		if (shell == null) {
			throw new NullPointerException("shell");
		}
		// The shells are compared with equals, so a different but equal shell keeps the current
		// instance.
		if (instance == null || instance.getShell() == null
				|| !instance.getShell().equals(shell)) {
			if (instance != null) {
				instance.close();
			}
			instance = new PaymentCardEngineHolder(shell);
		}
		return instance;
	}

	/**
	 * Return the shell.
	 * 
	 * @return shell
	 */
	private ShellController getShell() {
		return shell;
	}

	private void initEngine() {
        CardStore emulatorStore = null;

        // The emulator store stays null unless the app configuration enables the card emulator,
        // and in that case the factory receives null for it.
        if (WalletApplication.getConfiguration(getShell().getContext()).isCardEmulatorEnabled()) {
			CardEmulatorHolder holder = CardEmulatorHolder.getInstance(getShell());
			emulatorStore = new CardStore(holder.getEmulator());
		}

		OnlineIssuerUpdateHandler issuerUpdateHandler = new OnlineIssuerUpdateHandler(
				shell.getContext());
		engine = new SecureElementFactory(secureElement, emulatorStore, itemStore,
				cardRepository, issuerUpdateHandler).create();
	}

	@Override
	public CardAccess sendCommand(byte[] aid, Integer defaultPin,
			boolean androidPayCompatible) throws WalletException {
		if (aid == null) {
			throw new WalletException("No payment card application id provided.");
		}

		// wait for the engine to become available
		int retries = 3;
		// Polls up to 3 times at 500 ms, about 1.5 s, before connecting again. An interrupt is
		// swallowed and still uses up a retry.
		while (engine == null && retries > 0) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
				// ignored
			}
			retries--;
		}

		// Checking again inside the lock means that when two callers both time out, only the first
		// connects and creates the engine, and the second sees the engine already set.
		synchronized (this) {
			if (engine == null) {
				shell.connect();
				initEngine();
			}
		}

		// A null engine here means connect returned but initEngine left no engine; a failed
		// connect throws WalletException out of this method instead.
		if (engine == null) {
			throw new WalletException("Failed to connect to the SE service");
		}

		CardAccess engineResult = null;
		try {
			// The raw id is wrapped in an Aid, and the last two arguments are passed in the
			// reverse order of this method's own parameters.
			engineResult = engine.openChannel(new Aid(aid), androidPayCompatible,
					defaultPin);
		} catch (GatewayException e) {
			throw new WalletException("Failed to obtain the current card engine", e);
		}

		return engineResult;
	}

	/**
	 * Handles the engine closing.
	 */
	public void close() {
		if (engine != null) {
			try {
				engine.close();
			} catch (IOException e) {
				Logger.errorWithCause(TAG, "Failed to close the payment engine", e);
			}
		}

		// Clearing the static field makes the next getInstance build a new holder, even when close
		// was called directly.
		instance = null;
	}

	/**
	 * Checks is given card default card.
	 * 
	 * @param aid card to check
	 * @return true if card is default card, otherwise false
	 */
	public boolean isDefaultCard(byte[] aid) {
		// Returns false without asking the engine when the id is null or no engine exists. It also
		// returns false when the engine's check throws, after logging the error.
		boolean isDefault = false;
		if (aid != null && engine != null) {
			try {
				isDefault = engine.isDefault(new Aid(aid));
			} catch (GatewayException e) {
				Logger.errorWithCause(TAG,
						"Failed to get the information if card is default card", e);
			}
		}
		return isDefault;
	}

}
