/*
 * Drives the DeviceSession singleton: it opens the library's sessions, first finding an SD-card
 * path from the mount table when the library needs one, and switches the contact (7816) and
 * contactless interfaces while tracking each in a flag. connect reopens the session, powers the
 * contact interface, sends a SELECT by AID and sets connected from the status word. exchangeApdu
 * refuses to send until connected is true, and disconnect clears it and powers contact down. The
 * contactless methods also call openSession first and change power only when their flag shows the
 * state differs.
 */
package com.jaldalor.in2pay.reader;

import static com.jaldalor.reader.SecureElementManager.TAG;

import android.os.Environment;

import com.bralevo.lib.DeviceSession;
import com.jaldalor.logging.Logger;
import com.jaldalor.reader.ErrorCode;
import com.jaldalor.reader.SecureElementException;
import com.jaldalor.reader.StatusListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Manages the "reader session" towards underlying in2pay library.
 */
public class ReaderSession {
    /* in2pay library that handles the actual reader interface */
    private DeviceSession reader = DeviceSession.getInstance();

    /* Is a connection to the secure element active,
     * i.e., did connect function return with status of 9000 or 62/63 SW1
     */
    private boolean connected = false;

    /* Is contact interface active? */
    private boolean contactActive = false;

    /* Is contactless interface active? */
    private boolean contactlessActive = false;

    /**
     * Constructor of reader session.
     *
     * @param listener Event listener. null disables event handler.
     */
    public ReaderSession(StatusListener listener) {
        // The result of openSession is ignored, so a failed open still builds the object; connect
        // and the contactless methods call openSession again before they act.
        openSession();
        // A null listener leaves no callback registered; otherwise ReaderEventListener maps the
        // library's codes onto the StatusListener.
        if (listener != null) {
            reader.setListener(new ReaderEventListener(this, listener));
        }
    }

    /**
     * Masks off sign extension so status bytes combine correctly: (byte) 0x90 is -112 as an int,
     * but 0x90 (144) after masking.
     */
    private int toUnsigned(byte b) {
        return b & 0xff;
    }

    /**
     * Opens in2pay session.
     *
     * @return true when session is opened successfully.
     */
    private boolean openSession() {
        boolean success = false;
        try {
            // When the no-argument setCardPath() returns false, the mount table is searched; a
            // null result aborts before any session is opened.
            if (!reader.setCardPath()) {
                String path = findSdCardPath();
                if (path == null) {
                    Logger.error(TAG, "Failed to get the path of the uSD card");
                    return false;
                }

                reader.setCardPath(path);
            }
            // Runs on every openSession call, which happens on each connect and each contactless
            // toggle.
            reader.openAllSessions();
            success = true;
        } catch (IOException e) {
            Logger.error(TAG, "Failed to open session: " + e.getMessage());
        }

        // False both when no card path was found and when the library threw IOException.
        return success;
    }

    private String findSdCardPath() {
        // Only external storage in the "mounted" state is searched; otherwise no path is returned.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return null;
        }

        ArrayList mountPoints = new ArrayList();
        BufferedReader reader = null;
        try {
            String line;
            // Each line of the mount command's output is split on single spaces; field 1 is the
            // mount point and field 2 must be exactly "vfat", e.g. "dev /mnt/sdcard vfat rw"
            // yields "/mnt/sdcard".
            Process p = Runtime.getRuntime().exec("mount");
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((line = reader.readLine()) != null) {
                if (line.indexOf("vfat") > -1) {
                    String[] parts = line.split(" ");
                    if (parts.length > 2) {
                        String mountType = parts[2];
                        if (mountType.equals("vfat")) {
                            mountPoints.add(parts[1]);
                        }
                    }
                }
            }
        } catch (IOException ex) {
            // Mount points gathered before the failure are still checked below.
            Logger.error(TAG, "reading SD card failed");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    Logger.error(TAG, "could not close byte reader");
                }
            }
        }

        // The card is recognised by this marker file; the first vfat mount point holding it wins
        // and is returned with a trailing slash, e.g. "/mnt/sdcard/".
        final String FILE_NAME = "TEMP_SYS.DFI";
        String path = null;
        for (Object mountPoint1 : mountPoints) {
            String mountPoint = (String) mountPoint1;
            path = mountPoint + "/" + FILE_NAME;
            File file = new File(path);
            if (file.exists()) {
                return mountPoint + '/';
            }
        }

        return null;
    }

    /**
     * Closes/disconnects the connection to the secure element.
     */
    public void disconnect() {
        // Only the contact interface is powered down here; In2payProvider.resetChannel turns
        // contactless back on afterwards.
        if (connected) {
            connected = false;
            disableContact();
        }
    }

    /**
     * Sends an APDU command to the secure element.
     *
     * @param cmd APDU command to exchange with secure element
     * @return APDU response returned by the card
     * @throws SecureElementException
     */
    public byte[] exchangeApdu(byte[] cmd) throws SecureElementException {
        // connected is set only by a successful or warning status from connect.
        if (!connected) {
            throw new SecureElementException(
                    ErrorCode.EXCHANGE_COMMAND_FAILED,
                    "There is no open connection.");
        }

        try {
            byte response[] = reader.transmitApdu(cmd);
            // A null reply from the library counts as a failed exchange, not an empty response.
            if (response == null) {
                throw new SecureElementException(
                        ErrorCode.EXCHANGE_COMMAND_FAILED,
                        "Exchange APDU command failed.");
            }

            return response;
        } catch (IOException e) {
            Logger.error(TAG, "Exchange APDU command failed: " +
                    e.getMessage());
            throw new SecureElementException(
                    ErrorCode.EXCHANGE_COMMAND_FAILED,
                    "Exchange APDU command failed.", e);
        }
    }

    /**
     * Enables contact interface.
     */
    protected boolean enableContact() {
        // A null ATR means the card did not answer; the flag mirrors the outcome and connect
        // aborts when it is false.
        try {
            byte atr[] = reader.enable7816();
            if (atr == null) {
                Logger.error(TAG,
                        "Cannot enable contact interface. ATR null " +
                                "(Card  removed or the connection has been closed).");
                contactActive = false;
            } else {
                contactActive = true;
            }
        } catch (IOException e) {
            Logger.error(TAG, "Failed to enable 7816 interface: " + e.getMessage());
            contactActive = false;
        }
        return contactActive;
    }

    /**
     * Connects to secure element using in2pay lib.
     *
     * @param aid AID to activate.
     * @return APDU response received.
     * @throws SecureElementException
     */
    public byte[] connect(byte[] aid) throws SecureElementException {
        if (aid == null) {
            throw new IllegalArgumentException("aid must not be null");
        }

        try {
            byte response[] = null;

            // Session or contact-power failure returns null instead of throwing, and
            // In2payProvider then stores that null as the connection's response.
            if (!openSession()) {
                return null;
            }

            // power up the reader
            if (!enableContact()) {
                return null;
            }

            // build select apdu
            final byte SELECT_APDU_HEADER[] = {0x00, (byte) 0xA4,
                    0x04, 0x00, (byte) aid.length};

            // SELECT by name: CLA 00, INS A4, P1 04, P2 00, then Lc, which holds the low 8 bits of
            // the AID length; a 7-byte AID gives a 12-byte command.
            byte[] selectCmd = new byte[SELECT_APDU_HEADER.length +
                    aid.length];
            System.arraycopy(SELECT_APDU_HEADER, 0, selectCmd, 0,
                    SELECT_APDU_HEADER.length);
            System.arraycopy(aid, 0, selectCmd, SELECT_APDU_HEADER.length,
                    aid.length);

            // exchange select apdu and get response
            response = reader.transmitApdu(selectCmd);

            // A reply shorter than two bytes has no status word to inspect.
            if (response == null || response.length < 2) {
                Logger.error(TAG, "Opening connection returned " +
                        "invalid status word.");
                connected = false;

                throw new SecureElementException(
                        ErrorCode.UNRECOGNIZED_STATUS_CODE,
                        "No valid status word returned.");
            }

            // SW1 and SW2 are the last two bytes, e.g. a reply ending 90 00 gives 0x9000.
            int status =
                    toUnsigned(response[response.length - 2]) << 8 |
                            toUnsigned(response[response.length - 1]);
            if (status == 0x9000) {
                connected = true; // ok
            } else if ((status & 0xff00) == 0x6200 ||
                    (status & 0xff00) == 0x6300) { // warning
                // SW1 of 62 or 63 is a warning, e.g. 0x6283, so the applet stays selected and
                // usable.
                Logger.warn(TAG, String.format(
                        "Connect returned with warning: 0x%04X", status));

                connected = true; // connection can still be used
            } else {
                Logger.warn(TAG, String.format(
                        "Connect returned with error: 0x%04X", status));
                // Any other word, e.g. 0x6A82, marks the session disconnected; the exception
                // message prints the status in decimal.
                connected = false;

                throw new SecureElementException(
                        ErrorCode.UNRECOGNIZED_STATUS_CODE,
                        "Unrecognized status word: " + status);
            }

            // The returned array still carries the two status bytes at its end.
            return response;
        } catch (IOException e) {
            Logger.error(TAG, "Openning connection failed: " +
                    e.getMessage());
            // Library I/O failures are rethrown with the original exception as cause.
            connected = false;

            throw new SecureElementException(
                    ErrorCode.CONNECTION_FAILED_TO_OPEN,
                    "Opening connection failed:" + e.getMessage(), e);
        }
    }

    /**
     * Disables contact interface.
     */
    protected void disableContact() {
        try {
            reader.disable7816();
            // The flag is cleared whether or not the library call fails, and failures are only
            // logged.
            contactActive = false;
        } catch (IOException e) {
            Logger.error(TAG, "Failed to enable 7816 interface: " +
                    e.getMessage());
            contactActive = false;
        }
    }

    /**
     * Enables contactless interface.
     */
    protected void enableContactless() throws SecureElementException {
        // The flag guard keeps repeated calls from powering up again; unlike the contact methods,
        // a failure here throws.
        if (openSession() && !contactlessActive) {
            try {
                reader.powerUpContactlessDefault();
                contactlessActive = true;
            } catch (IOException e) {
                Logger.error(TAG, "Enabling contactless interface failed: " +
                        e.getMessage());
                contactlessActive = false;

                throw new SecureElementException(
                        ErrorCode.CONNECTION_FAILED_TO_OPEN,
                        "Enabling contactless interface failed.", e);
            }
        }
    }

    /**
     * Disables contactless interface.
     */
    protected void disableContactless() throws SecureElementException {
        // Runs only if the session opens and contactless is on; the flag is cleared even when
        // powering down fails.
        if (openSession() && contactlessActive) {
            try {
                reader.powerDownContactlessNow();
                contactlessActive = false;
            } catch (IOException e) {
                Logger.error(TAG, "Disabling contactless interface failed: " +
                        e.getMessage());
                contactlessActive = false;

                throw new SecureElementException(
                        ErrorCode.CONNECTION_FAILED_TO_CLOSE,
                        "Disabling contactless interface failed.", e);
            }
        }
    }

}
