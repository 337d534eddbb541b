package com.jaldalor.payment.core.secureelement;

import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PaymentEventListener;
import com.jaldalor.payment.transaction.PaymentProcessListener;
import com.jaldalor.payment.transaction.ResponseListener;
import com.jaldalor.payment.transaction.ResultHandler;
import com.jaldalor.payment.core.secureelement.transaction.command.CardCommand;
import com.jaldalor.payment.transaction.entry.EntryHandler;
import com.jaldalor.payment.transaction.mode.PaymentModeHandler;
import com.jaldalor.payment.core.secureelement.transaction.pin.PinChangeRequest;
import com.jaldalor.payment.core.secureelement.transaction.reset.CounterResetRequest;
import com.jaldalor.payment.transaction.selection.SelectionHandler;

import java.io.Closeable;
import java.util.List;
import java.util.Set;

/**
 * A channel to one payment application. close is redeclared without IOException, so callers need
 * not catch it. Every method except getState, close, getSupportedApps and getApplications reports
 * failures as GatewayException.
 */
public interface CardAccess extends SecureElementSession, Closeable {
    List transmitCommands(List commandApdu) throws GatewayException;
    void loadRecords(PaymentModeHandler eventHandler) throws GatewayException;
    void runCommand(CardCommand command) throws GatewayException;
    void setSettings(SelectionHandler eventHandler) throws GatewayException;
    void applyUpdate(EntryHandler eventHandler) throws GatewayException;
    void applyNewPin(PinChangeRequest newPin) throws GatewayException;
    void writeRecords(CounterResetRequest resetCounters, List commandApdu) throws GatewayException;
    void setEnabled(PaymentProcessListener e, boolean issuerUpdateRequired) throws GatewayException;
    void selectFile(ResponseListener eventHandler) throws GatewayException;
    void transferData(PaymentEventListener request, ResultHandler userPresence) throws GatewayException;
    /**
     * Variant of transferData that also takes a transaction key.
     */
    void transferDataWithKey(PaymentEventListener request, ResultHandler userPresence, byte[] transactionKey) throws GatewayException;
    CardState getState();
    @Override
    void close();
    Set getSupportedApps();
    List getApplications();
}
