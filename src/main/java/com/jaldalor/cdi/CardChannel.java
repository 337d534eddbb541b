/*
 * Declares a card connection: three ways to send an ApduCommand (transmit and transmitRaw return
 * bytes, transmitForStatus returns a short), reading a record, fetching a ProtectedDataTemplate,
 * and queries for connection state, terminal preferences, key data and a description.
 */
package com.jaldalor.cdi;

import com.jaldalor.apdu.ApduCommand;
import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.e.a.storage.PreferenceStore;

public interface CardChannel {

    CdiRecordHandler readRecord(short command) throws CodedException;

    byte[] transmit(ApduCommand cmd) throws CodedException;

    ProtectedDataTemplate getSession() throws CodedException;

    byte[] transmitRaw(ApduCommand cmd) throws CodedException;

    short transmitForStatus(ApduCommand cmd) throws CodedException;

    boolean isConnected2();

    PreferenceStore getTerminalInfo();

    byte[] getKeyData();

    String getDescription();
}
