/*
 * Implements every listener interface the engine calls back on, so one object can be passed in any
 * of those roles. Each callback appends a short name to calls. Where the engine hands over
 * something to answer with (a PIN listener, a setup or selection callback, a PIN entry) or data,
 * the latest one is kept in a field that tests then use to continue the flow.
 */
package com.jaldalor.payment;

import com.jaldalor.payment.model.CardDetailsResult;
import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.transaction.CancelableListener;
import com.jaldalor.payment.transaction.CardListListener;
import com.jaldalor.payment.transaction.ConfirmationListener;
import com.jaldalor.payment.transaction.DeclineReason;
import com.jaldalor.payment.transaction.ExecutableAction;
import com.jaldalor.payment.transaction.PaymentEventListener;
import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.PaymentProcessListener;
import com.jaldalor.payment.transaction.PinListener;
import com.jaldalor.payment.transaction.ProgressListener;
import com.jaldalor.payment.transaction.ResultHandler;
import com.jaldalor.payment.transaction.TransactionTimer;
import com.jaldalor.payment.transaction.ValueListener;
import com.jaldalor.payment.transaction.pin.NewPinEntry;
import com.jaldalor.payment.transaction.pin.OldPinCallback;
import com.jaldalor.payment.transaction.pin.OldPinEntry;
import com.jaldalor.payment.transaction.pin.PinConfirmCallback;
import com.jaldalor.payment.transaction.selection.SelectionCallback;
import com.jaldalor.payment.transaction.selection.SelectionHandler;
import com.jaldalor.payment.transaction.setup.SetupCallback;
import com.jaldalor.payment.transaction.setup.SetupHandler;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the app's side of the engine's listeners: records each call by name and keeps what it
 * hands over (the PIN prompt, the entry for the next step, the data).
 */
final class Recorder implements SelectionHandler, PaymentProcessListener, CardListListener, SetupHandler,
        OldPinCallback, PinConfirmCallback, PaymentEventListener, ResultHandler {
    /**
     * Call names in order of arrival. Several callbacks share a name: pin, pin blocked and done
     * each stand for two different callbacks.
     */
    final List<String> calls = new ArrayList<String>();
    /**
     * Set by each prompt that carries a PaymentFailure except enterNewPin and
     * onPinVerifiedPayment, so it holds the value from the latest of those prompts.
     */
    PaymentFailure failure;
    PinListener pinListener;
    SetupCallback setupCallback;
    SelectionCallback selectionCallback;
    OldPinEntry oldPinEntry;
    NewPinEntry newPinEntry;
    CardDetailsResult details;
    List transactions;

    String last() {
        // Throws IndexOutOfBoundsException if no call has been recorded yet.
        return calls.get(calls.size() - 1);
    }

    public void onSelectionRequested(SelectionCallback callback, PaymentFailure failure) {
        calls.add("pin for init"); selectionCallback = callback; this.failure = failure;
    }
    /**
     * These three ignore the ValueListener they receive, so a flow that waits on it cannot be
     * continued from a test.
     */
    public void onCardUpdate(ValueListener listener) { calls.add("pin change required"); }
    public void onCardRefresh(ValueListener listener) { calls.add("pin set required"); }
    public void onIssuerUpdateRequired(ValueListener listener) { calls.add("issuer update required"); }
    public void onShowCard(boolean firstPairing) { calls.add("show card"); }
    public void onStart() { calls.add("invalid pin"); }
    public void onFinish() { calls.add("pin blocked"); }
    /**
     * The two onResult overloads differ by parameters: this one captures a PIN prompt, and the
     * ExecutableAction one below records timeout.
     */
    public void onResult(PinListener listener, PaymentFailure failure, PaymentExtras extras) {
        calls.add("pin"); pinListener = listener; this.failure = failure;
    }
    public void onCompleted() { calls.add("verification ended"); }
    public void onCardDetails(CardDetailsResult details, ProgressListener progress) { calls.add("details"); this.details = details; }
    /**
     * Kept as the raw List it arrives as, so tests cast each entry themselves.
     */
    public void onTransactionData(List transactions) { calls.add("transactions"); this.transactions = transactions; }
    public void requestPin(SetupCallback callback, PaymentFailure failure) { calls.add("pin"); setupCallback = callback; this.failure = failure; }
    public void showPinDialog() { calls.add("pin blocked"); }
    public void complete() { calls.add("done"); }
    public void enterOldPin(OldPinEntry entry, PaymentFailure failure) { calls.add("old pin"); oldPinEntry = entry; this.failure = failure; }
    public void enterNewPin(NewPinEntry entry, PaymentFailure failure) { calls.add("new pin"); newPinEntry = entry; }
    public void finish() { calls.add("done"); }
    /**
     * The payment callbacks from here down record only their names and keep none of their
     * arguments.
     */
    public void onPaymentStarted(ConfirmationListener timer, TransactionTimer time, PaymentExtras extras) { calls.add("ready to pay"); }
    public void onDeclined(DeclineReason reason, PaymentExtras extras) { calls.add("declined"); }
    public void onVerified() { calls.add("verified"); }
    public void onAcknowledgeRequired(CancelableListener listener, PaymentExtras extras, String word) { calls.add("acknowledge"); }
    public void onPinVerifiedPayment(PaymentExtras extras, boolean update, boolean reset, boolean pin,
            PaymentFailure failure, PinListener listener) { calls.add("result"); }
    public void onResult(ExecutableAction retry, PaymentExtras extras) { calls.add("timeout"); }
}
