/*
 * Declares the operations on one opened payment application, mixing raw APDU exchange,
 * handler-driven commands and data transfer; SecureElementImpl returns a scheme-specific
 * implementation from openChannel. Session-level operations come from SecureElementSession.
 */
package com.jaldalor.payment.core.secureelement;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PaymentEventListener;
import com.jaldalor.payment.transaction.PaymentProcessListener;
import com.jaldalor.payment.transaction.ResponseListener;
import com.jaldalor.payment.transaction.ResultHandler;
import com.jaldalor.payment.transaction.entry.EntryHandler;
import com.jaldalor.payment.transaction.mode.PaymentModeHandler;
import com.jaldalor.payment.transaction.selection.SelectionHandler;
import com.jaldalor.payment.transaction.pin.PinEntryCallback;
import com.jaldalor.e.a.f.b.newpin.NewPinController;
import com.jaldalor.e.a.f.b.pinprompt.PinEntryController;

import java.io.Closeable;
import java.util.List;
import java.util.Set;

/**
 * A channel to one payment application. close is redeclared without IOException, so callers need
 * not catch it. Every method except getOperations, close, getAids and getCards reports
 * failures as GatewayException.
 */
public interface CardAccess extends SecureElementSession, Closeable {
    List transmitCommands(List commandApdu) throws GatewayException;
    /**
     * The three runCommand overloads are picked at compile time by the handler's static type:
     * payment mode, PIN entry or new PIN.
     */
    void runCommand(PaymentModeHandler eventHandler) throws GatewayException;
    void runCommand(PinEntryCallback command) throws GatewayException;
    void initialize(SelectionHandler eventHandler) throws GatewayException;
    void applyUpdate(EntryHandler eventHandler) throws GatewayException;
    void runCommand(NewPinController newPin) throws GatewayException;
    void writeRecords(PinEntryController resetCounters, List commandApdu) throws GatewayException;
    void setEnabled(PaymentProcessListener e, boolean issuerUpdateRequired) throws GatewayException;
    void requestIssuerInfo(ResponseListener eventHandler) throws GatewayException;
    void transferData(PaymentEventListener request, ResultHandler userPresence) throws GatewayException;
    /**
     * Like transferData, but also takes a transaction key as raw bytes.
     */
    void transferDataWithKey(PaymentEventListener request, ResultHandler userPresence, byte[] transactionKey) throws GatewayException;
    /**
     * Reports the application's state as a CardState value and declares no checked exception.
     */
    CardState getOperations();
    @Override
    void close();
    Set getAids();
    List getCards();
}
