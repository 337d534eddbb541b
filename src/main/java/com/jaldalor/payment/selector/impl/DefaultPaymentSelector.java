/*
 * Implements the payment selector over a single secure element connection, and also serves as the
 * APDU channel that PaymentManager and PpseManager talk through, since both receive this instance.
 * A lazy initialize step probes once for the CRS cardlet and for the PPSE mode, creating a manager
 * only for what it finds. Each public operation then opens a channel to the CRS or PPSE AID, calls
 * the manager (whose commands come back through exchange), and closes the channel in a finally
 * block. PpseModeParser writes the detected mode straight into ppseMode while the SELECT response
 * is parsed.
 */
package com.jaldalor.payment.selector.impl;

import com.jaldalor.apdu.ApduCommand;
import com.jaldalor.apdu.ApduResponse;
import com.jaldalor.apdu.ApplicationCommunicator;
import com.jaldalor.apdu.Aid;
import com.jaldalor.apdu.CommandException;
import com.jaldalor.apdu.CommunicationException;
import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.logging.Logger;
import com.jaldalor.payment.PaymentCore;
import com.jaldalor.e.a.cabinet.CabinetDirectory;
import com.jaldalor.e.a.cabinet.PaymentManager;
import com.jaldalor.card.tlv.BerLengthParser;
import com.jaldalor.card.tlv.TlvUtils;
import com.jaldalor.e.a.errors.ConnectionException;
import com.jaldalor.e.a.model.Application2;
import com.jaldalor.e.a.ppse.PpseManager;
import com.jaldalor.payment.selector.PaymentSelector;
import com.jaldalor.payment.selector.SecureElementConnection;
import com.jaldalor.e.a.storage.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls the Secure Element (SE) in various scenarios related to the payment
 * system requirements.
 * 
 */
public class DefaultPaymentSelector implements ApplicationCommunicator, PaymentSelector {
    /**
     * Marks the PPSE mode as not yet determined; getPpseMode probes the card only while ppseMode
     * still holds this value.
     */
    private static byte UNSET_MODE = 0;

    /**
     * Package-visible so that PpseModeParser logs under the same tag.
     */
    static String LOG_TAG = "PAYMENT_CORE";

    /**
     * Stays null when the CRS cardlet could not be opened during initialize; every CRS step is
     * skipped then.
     */
    private PaymentManager crs = null;
    /**
     * Created only when the detected PPSE mode is 1; otherwise all PPSE steps are skipped.
     */
    private PpseManager ppse = null;
    private SecureElementConnection secureElement = null;
    private Application2 aidProvider = null;
    /**
     * Once true, initialize never probes again, so crs and ppse keep whatever the first successful
     * probe gave them.
     */
    private boolean initialized = false;
    /**
     * Package-private because PpseModeParser assigns it during TLV parsing.
     */
    byte ppseMode = UNSET_MODE;

    /**
     * Both arguments must be non-null. aidProvider, taken from the PaymentCore singleton, supplies
     * the CRS AID as hex through getLabel and the PPSE AID as hex through getName.
     */
    public DefaultPaymentSelector(SecureElementConnection secureElementConnection, PreferenceStore persistenceStorage) {

        if (secureElementConnection == null) {
            throw new NullPointerException("secureElementConnection");
        }
        if (persistenceStorage == null) {
            throw new NullPointerException("persistenceStorage");
        }

        this.secureElement = secureElementConnection;

        this.aidProvider = PaymentCore.getInstance().getPropertiesProvider();
    }

    /**
     * Returns null when there is no PPSE manager, which checkAidAvailable reads as "PPSE
     * unavailable". Otherwise it reads the entries with the PPSE channel open and closes the
     * channel even if the read throws.
     */
    private List getPpseAids(boolean includeApplicationData) throws CommandException,
            ConnectionException {
        this.initialize();

        List entries = null;
        if (this.ppse != null) {
            this.openConnection(this.ppse.getPpseAid(), Logger.callerMethodName(), true);
            try {
                entries = this.ppse.getPpseEntries(includeApplicationData);
            } finally {
                this.closeConnection();
            }
        }
        return entries;
    }

    /**
     * Keeps calling open until isOpen reports the channel for this AID. Example: with
     * openSeChannel true and three failed opens, retryCount goes 3, 2, 1, 0 with a 200 ms pause
     * after each failure, and the loop ends.
     */
    private void openConnection(Aid aid, String logDebug, boolean openSeChannel) throws ConnectionException {
        if (aid == null) {
            throw new NullPointerException("aid");
        }

        if (logDebug == null) {
            throw new NullPointerException("logDebug");
        }

        int retryCount = (openSeChannel ? 3 : 1);
        while ((!this.secureElement.isOpen(aid)) && retryCount > 0) {
            try {
                Logger.debug(LOG_TAG, (logDebug + "Open SE connection for AID: " + aid));
                this.secureElement.open(aid);
            } catch (ConnectionException e) {
                Logger.error(LOG_TAG, ((logDebug + "Open SE connection failed: ") + e.getMessage()));
                retryCount--;
                if (openSeChannel) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e2) {
                    }
                }
            }
        }
        // Turns exhausted retries into a ConnectionException with code 1, so callers never go on
        // with a closed channel.
        if (!this.secureElement.isOpen(aid)) {
            throw new ConnectionException(1, "Failed to open the SE connection.");
        }
    }

    /**
     * The strict flag picks loadCrsApplication over selectApplication and is passed on to the PPSE
     * calls. The CRS entry, when one is kept, is added to the PPSE in place of the bare AID.
     */
    private void applyAid(Aid aid, boolean isPrimaryAid, Integer priority, boolean isRunningCheckAvailability) throws CommandException,
            ConnectionException {
        if (aid == null) {
            throw new NullPointerException("aid");
        }
        Logger.info(LOG_TAG, Logger.callerMethodName());
        this.initialize();

        CabinetDirectory crsEntry = null;
        if (this.crs != null) {
            this.openConnection(this.crs.getCrsAid(), Logger.callerMethodName(), true);
            try {
                if (isRunningCheckAvailability) {
                    crsEntry = this.crs.loadCrsApplication(aid);
                } else {
                    crsEntry = this.crs.selectApplication(aid);
                }
            } finally {
                this.closeConnection();
            }
            // For a primary AID the CRS call still runs, but its entry is dropped, so the PPSE
            // receives the plain AID through addAid.
            if (isPrimaryAid) {
                crsEntry = null;
            }
        }
        // PPSE mode 1: automatic payment
        if (this.ppseMode == 1) {
            Logger.info(LOG_TAG, "Set application for automatic payment");
            this.openConnection(this.ppse.getPpseAid(), Logger.callerMethodName(), true);
            try {
                if (crsEntry != null) {
                    this.ppse.addDirectoryEntries(crsEntry, priority, isRunningCheckAvailability);
                } else {
                    this.ppse.addAid(aid, priority, isRunningCheckAvailability);
                }
            } finally {
                this.closeConnection();
            }
        }

    }

    /**
     * Combines the two directories. When both are present, the AID must equal a CRS entry and that
     * entry must match some PPSE entry. With only one present, that one decides, by equals for CRS
     * and by matches for PPSE. With neither present the AID counts as available.
     */
    private boolean checkAidAvailable(Aid aid, boolean strict) throws CommandException, ConnectionException {
        if (aid == null) {
            throw new NullPointerException("aid");
        }
        Logger.info(LOG_TAG, Logger.callerMethodName());
        boolean isAidAvailable = false;
        // Each list read opens and closes its own channel; strict becomes the application-data
        // flag for both reads.
        List directoryEntries = this.getPpseAids(strict);
        List cabinetEntries = this.getCrsAids(strict);
        if (directoryEntries != null && cabinetEntries != null) {
            Logger.debug(LOG_TAG, "PPSE and CRS available");

            for (Aid cabinetEntry : (List<Aid>) cabinetEntries) {
                if (aid.equals(cabinetEntry)) {
                    for (Aid directoryEntry : (List<Aid>) directoryEntries) {
                        if (cabinetEntry.matches(directoryEntry)) {
                            isAidAvailable = true;
                            break;
                        }
                    }
                    // Needed to leave the outer CRS loop once an inner match is found.
                    if (isAidAvailable) {
                        break;
                    }
                }
            }
        } else if (directoryEntries != null && cabinetEntries == null) {
            Logger.debug(LOG_TAG, "PPSE available; CRS unavailable");
            for (Aid directoryEntry : (List<Aid>) directoryEntries) {
                if (aid.matches(directoryEntry)) {
                    isAidAvailable = true;
                    break;
                }
            }
        } else if (directoryEntries == null && cabinetEntries != null) {
            Logger.debug(LOG_TAG, "PPSE unavailable; CRS available");
            for (Aid cabinetAid : (List<Aid>) cabinetEntries) {
                if (aid.equals(cabinetAid)) {
                    isAidAvailable = true;
                    break;
                }
            }
        } else {
            Logger.debug(LOG_TAG, "Neither PPSE nor CRS availabe.");
            isAidAvailable = true;
        }
        return isAidAvailable;
    }

    /**
     * Returns null when there is no CRS manager. If the CRS lists no applications the result is an
     * empty list, which still counts as "CRS available" and makes every CRS check in
     * checkAidAvailable false.
     */
    private List getCrsAids(boolean withApplicationData) throws CommandException,
            ConnectionException {
        this.initialize();
        List crsEntries = null;
        if (this.crs != null) {
            this.openConnection(this.crs.getCrsAid(), Logger.callerMethodName(), true);
            crsEntries = new ArrayList();
            try {
                for (Aid aid : (List<Aid>) this.crs.listApplications(withApplicationData)) {
                    crsEntries.add(aid);
                }
            } finally {
                this.closeConnection();
            }
        }
        return crsEntries;
    }

    /**
     * If getPpseMode throws, initialized stays false and the next call probes again, creating the
     * CRS manager anew. If it returns UNSET_MODE, initialization completes with ppse left null for
     * good.
     */
    private void initialize() throws ConnectionException {
        if (!this.initialized) {
            if (this.isCrsAvailable()) {
                this.crs = new PaymentManager(this, new Aid(TlvUtils.hexToBytes(this.aidProvider.getLabel())));
            }

            if (this.getPpseMode() == 1) {
                this.ppse = new PpseManager(this, new Aid(TlvUtils.hexToBytes(this.aidProvider.getName())));
            }

            this.initialized = true;
        }
    }

    /**
     * Makes a single attempt to open a channel, with no retry, and closes it at once. Any
     * ConnectionException means the cardlet is not available.
     */
    private boolean isCardletAvailable(Aid aid) {
        Logger.info(LOG_TAG, "isCardletAvailable");

        try {
            this.openConnection(aid, "isCardletAvailable -> ", false);
            this.secureElement.close();
            return true;
        } catch (ConnectionException e) {
            return false;
        }
    }

    private boolean isCrsAvailable() {
        Logger.info(LOG_TAG, "isCRSAvailable");
        boolean isCrsAvailable = isCardletAvailable(new Aid(TlvUtils.hexToBytes(this.aidProvider.getLabel())));
        Logger.debug(LOG_TAG, "isCRSAvailable ->  CRS availability: " + isCrsAvailable);
        return isCrsAvailable;
    }

    /**
     * A plain SELECT with P2 0x00 is tried first, with PpseManager.getPpseMode as the fallback. A
     * null or failed fallback returns UNSET_MODE, meaning "no PPSE" rather than an error, and
     * leaves the field unset so that a later call probes again.
     */
    private byte getPpseMode() throws ConnectionException {
        Logger.info(LOG_TAG, "getPPSEMode");
        if (this.ppseMode == UNSET_MODE) {
            Aid aid = new Aid(TlvUtils.hexToBytes(this.aidProvider.getName()));
            byte[] selectPPSEResponse = this.secureElement.selectApplication(aid, 0x00);
            if (selectPPSEResponse == null) {
                try {
                    selectPPSEResponse = PpseManager.getPpseMode(aid, this.secureElement);
                    if (selectPPSEResponse == null) {
                        throw new ConnectionException(19, "Unable to determine payment mode");
                    }
                } catch (ConnectionException e) {
                    return UNSET_MODE;
                }
            }
            Logger.debug(LOG_TAG, String.format("Select PPSE response: %s", HexUtils.toHexString(selectPPSEResponse)));
            try {
                // The last two bytes are the APDU status word and are left out. For a 30-byte
                // response, only the first 28 bytes are parsed.
                new BerLengthParser(selectPPSEResponse, 0, selectPPSEResponse.length - 2, new PpseModeParser(this)).processAll();
            } catch (TlvException e) {
                Logger.error(LOG_TAG, "getPPSEMode -> TLV parsing exception.");
                throw new ConnectionException(13, "TLV parsing exception.");
            }
            // A response that parsed cleanly but had no FCI template with an indicator is treated
            // as an error with code 19.
            if (this.ppseMode == UNSET_MODE) {
                // Fail: PPSE mode wasn't found in the response.
                throw new ConnectionException(19, "No ppse mode TAG found");
            }
        }
        return this.ppseMode;
    }

    /**
     * Called by the CRS and PPSE managers while a channel opened by openConnection is active. The
     * transmit does not ask to keep the channel, and transport errors are wrapped as
     * CommunicationException.
     */
    @Override
    public ApduResponse exchange(ApduCommand apdu) throws CommunicationException {
        if (apdu == null) {
            throw new NullPointerException("apdu");
        }
        byte[] responseBuffer = null;
        try {
            responseBuffer = this.secureElement.transmit(apdu.getBytes(), false);
            ApduResponse response = new ApduResponse(responseBuffer);
            return response;
        } catch (ConnectionException e) {
            throw new CommunicationException(e);
        }
    }

    /**
     * Clears the PPSE override first, then releases the CRS cache, each through its own open/close
     * cycle. A failure in the PPSE step stops the CRS step from running.
     */
    @Override
    public void reset() throws CommandException, ConnectionException {

        this.initialize();

        // / Clear ppse entries
        if (this.ppse != null) {
            this.openConnection(this.ppse.getPpseAid(), Logger.callerMethodName(), true);
            try {
                this.ppse.cancelOverride();
            } finally {
                this.closeConnection();
            }
        }
        if (this.crs != null) {

            this.openConnection(this.crs.getCrsAid(), Logger.callerMethodName(), true);

            try {
                this.crs.releaseCache();
            } finally {
                this.closeConnection();
            }
        }
    }

    /**
     * Availability is checked before the CRS unselect, so the unselect cannot change the result.
     * The PPSE entry is removed only when a PPSE manager exists and the AID was found available.
     */
    @Override
    public void setDefaultAid(Aid aid) throws CommandException, ConnectionException {
        if (aid == null) {
            throw new NullPointerException("aid");
        }
        boolean isAidAvailable = this.isAidAvailable(aid);
        this.initialize();
        Logger.debug(LOG_TAG, Logger.callerMethodName());
        if (this.crs != null) {

            // / Deselect the payment application being configured as default
            this.openConnection(this.crs.getCrsAid(), Logger.callerMethodName(), true);
            try {
                this.crs.unselectApplication(aid);
            } finally {
                this.closeConnection();
            }
        }
        if (this.ppse != null && isAidAvailable) {
            Logger.debug(LOG_TAG, "PPSE mode: EXTERNAL, set PPSE for manual payment.");
            this.openConnection(this.ppse.getPpseAid(), Logger.callerMethodName(), true);
            try {
                this.ppse.removeAid(aid);
            } finally {
                this.closeConnection();
            }
        }

    }

    /**
     * Non-strict path: the CRS entry is chosen with selectApplication.
     */
    @Override
    public void selectAid(Aid aid, boolean isPrimaryAid, Integer priority) throws CommandException, ConnectionException {
        this.applyAid(aid, isPrimaryAid, priority, false);
    }

    /**
     * Closes the channel and both managers but leaves initialized set, so later calls reuse the
     * same manager objects rather than probing again.
     */
    @Override
    public void release() {
        this.closeConnection();
        if (this.crs != null) {
            this.crs.close();
        }
        if (this.ppse != null) {
            this.ppse.reset();
        }
    }

    /**
     * Strict path: the CRS entry comes from loadCrsApplication, and the flag is passed on to the
     * PPSE update.
     */
    @Override
    public void selectAidStrict(Aid aid, boolean isPrimaryAid, Integer priority) throws CommandException, ConnectionException {
        this.applyAid(aid, isPrimaryAid, priority, true);
    }

    @Override
    public boolean isAidAvailable(Aid aid) throws CommandException, ConnectionException {
        if (aid == null) {
            throw new NullPointerException("aid");
        }
        return this.checkAidAvailable(aid, false);
    }

    /**
     * Used after every manager call; it closes whatever channel the connection holds.
     */
    public void closeConnection() {
        this.secureElement.close();
    }

    @Override
    public boolean isAidAvailableStrict(Aid aid) throws CommandException, ConnectionException {
        if (aid == null) {
            throw new NullPointerException("aid");
        }
        return this.checkAidAvailable(aid, true);
    }

    /**
     * Asks the connection directly, without running initialize or opening a channel.
     */
    @Override
    public boolean isAidSelectable(Aid aid) {
        return (this.secureElement != null) ? this.secureElement.isAvailable(aid) : false;
    }
}
