package com.jaldalor.wallet.user.client.items.sm.payment;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.core.secureelement.CardState;
import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.ValueListener;
import com.jaldalor.payment.transaction.selection.SelectionCallback;
import com.jaldalor.payment.transaction.selection.SelectionHandler;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.shell.ShellController;

import java.util.List;
import java.util.Set;

/**
 * Generic purpose manager class for a single card engine.
 * 
 */
public class PaymentCardManager implements SelectionHandler {

	/**
	 * Also used as the log tag by the card update and refresh callbacks.
	 */
	static final String TAG = PaymentCardManager.class.getName();

	ShellController shell = null;

	SmwiPaymentCard paymentCard = null;

	CardAccess engine = null;
	
	/**
	 * Set by startEngineInit. It is null until then, and posted runnables report results to it.
	 */
	LocationCallback pendingCallback;
	
	/**
	 * Read by ShowCardRunnable. While false, a forced show opens the payment mode dialog instead
	 * of reporting success.
	 */
	boolean initialized = false;

	/**
	 * Creates a new instance
	 *
	 * @param shell non-null instance
	 * @param paymentCard not null instance
	 */
	public PaymentCardManager(final ShellController shell, final SmwiPaymentCard paymentCard) {

	    if (shell == null) {
	        throw new NullPointerException("shell");
	    }

	    if (paymentCard == null) {
	        throw new NullPointerException("paymentCard");
	    }

	    this.shell = shell;
		this.paymentCard = paymentCard;
	}

	/**
	 * Requires engine to be set. EngineLoadTask reports only failures. Success reaches
	 * pendingCallback later through ShowCardRunnable.
	 */
	void startEngineInit(final LocationCallback callback) {
		pendingCallback = callback;
		new EngineLoadTask(this).execute(new Void[0]);
	}

	/**
	 * Needs a prior successful initialize. The callback runs against the engine on a background
	 * thread, and errors are delivered on the UI thread.
	 */
	public AsyncTask runOperation(final PaymentCardOperationCallback paymentCardOperationCallback) {
		if (paymentCardOperationCallback == null) {
		    throw new NullPointerException("paymentCardOperationCallback");
        }
		if (engine == null) {
		    throw new IllegalStateException("WalletPaymentCardEngine not initialized");
        }
		return new PaymentCardOperationTask(this, paymentCardOperationCallback).execute(new Void[0]);
	}

	public AsyncTask runResultOperation(
			final PaymentCardResultCallback paymentCardOperationWithResultCallback) {
		if (paymentCardOperationWithResultCallback == null) {
		    throw new NullPointerException("paymentCardOperationWithResultCallback");
        }
		if (engine == null) {
		    throw new IllegalStateException("WalletPaymentCardEngine not initialized");
        }
		return new PaymentCardResultTask(this, paymentCardOperationWithResultCallback).execute(new Void[0]);
	}

	/**
	 * Gets the operations the card provides.
	 * 
	 * @return the payment card operations
	 */
	public CardState getPaymentOperations() {
		if (engine == null) {
		    throw new IllegalStateException("WalletPaymentCardEngine not initialized");
        }
		return engine.getOperations();
	}

	/**
	 * Engine events may arrive on any thread, so UI work is posted to the main looper. The other
	 * event handlers below do the same.
	 */
	@Override
	public void onSelectionRequested(SelectionCallback event, PaymentFailure query) {
		final Handler uiHandler = new Handler(Looper.getMainLooper());
		
		uiHandler.post(new CardEventRunnable(this, event, query));
	}

	@Override
	public void onCardUpdate(ValueListener event) {
		final Handler uiHandler = new Handler(Looper.getMainLooper());
		
		uiHandler.post(new CardUpdateRunnable(this, event));
	}

	/**
	 * Initializes and opens the access to the card engine.
	 * 
	 * @param callback called when the engine is initialized or error occurs
	 */
	public synchronized void initialize(final LocationCallback callback) {
		if (callback == null) {
		    throw new NullPointerException("callback");
        }
		
		// Once the engine exists it is reused, and the callback succeeds at once without opening a
		// new channel.
		if (engine != null) {
			callback.onSuccess(null);
		} else {
			new EngineInitTask(this, callback).execute(new Void[0]);
		}
	}

	@Override
	public void onShowCard(boolean fromCallback) {
		final Handler uiHandler = new Handler(Looper.getMainLooper());

		uiHandler.post(new ShowCardRunnable(this, fromCallback));
	}

	/**
	 * @return the card identifiers
	 */
	public Set getCardIds() {
		if (engine == null) {
		    throw new IllegalStateException("WalletPaymentCardEngine not initialized");
        }
		return engine.getAids();
	}

	@Override
	public void onCardRefresh(ValueListener event) {
		final Handler uiHandler = new Handler(Looper.getMainLooper());

		uiHandler.post(new CardRefreshRunnable(this, event));
	}

	/**
	 * Ensures that the engine is successfully initialized and calls
	 * the callback in case of success or failure.
	 * 
	 * @param callback called when the engine is initialized or error occurs
	 */
	public synchronized void ensureInitialized(final LocationCallback callback) {
		if (callback == null) throw new NullPointerException("callback");
		
		// Without an engine, it is created first and engine init runs from EngineInitCallback.
		// With an engine, engine init runs again on every call.
		if (engine == null) {
			initialize(new EngineInitCallback(this, callback));
		} else {
			startEngineInit(callback);
		}
	}

	/**
	 * Reads card data from the engine.
	 * 
	 * @return the list of cards
	 */
	public List getCards() {
		if (engine == null) throw new IllegalStateException("WalletPaymentCardEngine not initialized");
		
		return engine.getCards();
	}

	@Override
	public void onIssuerUpdateRequired(ValueListener event) {
		final Handler uiHandler = new Handler(Looper.getMainLooper());
		
		uiHandler.post(new IssuerUpdateDialogRunnable(this, event));
	}

    /**
     * Closes only this card access. The shared PaymentCardEngineHolder stays open.
     */
    public void close() {
        if (engine != null) {
            engine.close();
        }
    }

}
