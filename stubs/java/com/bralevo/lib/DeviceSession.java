package com.bralevo.lib;

import java.io.IOException;

/**
 * Stand-in for the microSD secure element device of the vendor library: its DeviceSession and
 * the native SDIO library behind it, which no package registry serves. It stands for a phone
 * without such a card: no card path is found, and every command to the device fails with an
 * IOException, so the in2pay reader opens no connection and the wallet works through the Open
 * Mobile API reader instead.
 */
public class DeviceSession {
    static final String NOT_PRESENT = "No microSD secure element is present.";

    byte[] responseBuf = new byte[0];
    int respLen;
    int sessionTimeout;
    int openSequence;
    int sessionFlag;
    int powerMode = 1;
    int contactlessState;
    boolean payEnabled;
    boolean activePay;
    boolean cardInField;
    boolean contactlessPending;
    boolean ready;
    boolean payDone;
    boolean stateBit0;
    boolean stateBit2;
    EventSink listener;

    DeviceSession(byte unused) {
    }

    public static DeviceSession getInstance() {
        return ReaderHolder.inst;
    }

    /**
     * Forwards the device's events to the application's Callback.
     */
    static final class EventSink {
        private final Callback callback;

        EventSink(Callback callback) {
            this.callback = callback;
        }

        void notifyState(int state) {
            callback.onCode(state);
        }

        void notifyError(int code) {
            callback.onError(code);
        }

        void notifyBuffers(byte[] secondary, byte[] primary) {
            callback.onPacket(secondary, primary);
        }
    }

    public void setListener(Callback callback) {
        listener = callback == null ? null : new EventSink(callback);
    }

    /** @return whether the card's file system was found; never, without the card. */
    public boolean setCardPath() throws IOException {
        return false;
    }

    /** Points the library at the card's file system on the given mount; without the card it holds none. */
    public boolean setCardPath(String path) throws IOException {
        return false;
    }

    public void openAllSessions() throws IOException {
        throw new IOException(NOT_PRESENT);
    }

    public byte[] transmitApdu(byte[] apdu) throws IOException {
        throw new IOException(NOT_PRESENT);
    }

    public byte[] enable7816() throws IOException {
        throw new IOException(NOT_PRESENT);
    }

    public void disable7816() throws IOException {
        throw new IOException(NOT_PRESENT);
    }

    public void powerUpContactlessDefault() throws IOException {
        throw new IOException(NOT_PRESENT);
    }

    public void powerDownContactlessNow() throws IOException {
        throw new IOException(NOT_PRESENT);
    }

    void powerDownContactless() throws IOException {
        throw new IOException(NOT_PRESENT);
    }

    void refreshStatus() throws IOException {
        throw new IOException(NOT_PRESENT);
    }

    void getCardStatus(boolean wait) throws IOException {
        throw new IOException(NOT_PRESENT);
    }

    void getCDI(boolean wait) throws IOException {
        throw new IOException(NOT_PRESENT);
    }

    void setFieldExit(boolean exit) throws IOException {
        throw new IOException(NOT_PRESENT);
    }

    BufferPair pollBuffers(int sequence, int flag) throws IOException {
        throw new IOException(NOT_PRESENT);
    }

    BufferPair pollResponse(int sequence) throws IOException {
        throw new IOException(NOT_PRESENT);
    }

    /** @return whether the device accepted the command; never, without the card. */
    boolean sendCommand(int channel, int command, int argument, byte[] data, String description) {
        Logger.log(description + ": " + NOT_PRESENT);
        return false;
    }
}
