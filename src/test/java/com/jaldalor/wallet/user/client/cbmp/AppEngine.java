/*
 * Gives tests the payment engine the app itself holds, reached through PaymentCardEngineHolder for
 * the application's shell manager. Engine work runs on one shared background thread, as the app's
 * operation tasks do. open selects a card application by aid and initializes it with a selection
 * handler whose callbacks do nothing. Callers then keep using the returned CardAccess through
 * inBackground.
 */
package com.jaldalor.wallet.user.client.cbmp;

import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.ValueListener;
import com.jaldalor.payment.transaction.selection.SelectionCallback;
import com.jaldalor.payment.transaction.selection.SelectionHandler;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentCardEngineHolder;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The payment engine as the app holds it (PaymentCardEngineHolder of the current shell), used off
 * the main thread as the app's operation tasks do.
 */
public final class AppEngine {
    /**
     * A single thread runs submitted work in order, so engine calls from tests never overlap. The
     * executor is static and is shared by all tests in the JVM.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private AppEngine() {
    }

    /**
     * Blocks for at most 30 seconds, then throws TimeoutException. An exception thrown by the work
     * arrives wrapped in an ExecutionException.
     */
    public static <T> T inBackground(Callable<T> work) throws Exception {
        return WORKER.submit(work).get(30, TimeUnit.SECONDS);
    }

    /** Opens the card application and starts its session as the app does before each operation. */
    public static CardAccess open(final byte[] aid) throws Exception {
        return inBackground(new Callable<CardAccess>() {
            public CardAccess call() throws Exception {
                CardAccess access = PaymentCardEngineHolder.getInstance(
                        WalletApplication.getShellManager(RuntimeEnvironment.getApplication())).sendCommand(aid, null, false);
                // Every callback is ignored, so requests for selection, card updates or refreshes
                // get no answer.
                access.initialize(new SelectionHandler() {
                    public void onSelectionRequested(SelectionCallback callback, PaymentFailure failure) { }
                    public void onCardUpdate(ValueListener listener) { }
                    public void onCardRefresh(ValueListener listener) { }
                    public void onIssuerUpdateRequired(ValueListener listener) { }
                    public void onShowCard(boolean enabled) { }
                });
                return access;
            }
        });
    }

    public static byte[] hex(String text) {
        // Shared hex parser for aids, commands and card data in these tests.
        return HexUtils.parseHex(text, "");
    }
}
