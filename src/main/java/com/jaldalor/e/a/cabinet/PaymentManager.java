package com.jaldalor.e.a.cabinet;

import com.jaldalor.apdu.Aid;
import com.jaldalor.apdu.ApduResponse;
import com.jaldalor.apdu.ApplicationCommunicator;
import com.jaldalor.apdu.CommandException;
import com.jaldalor.card.tlv.BerLengthParser;
import com.jaldalor.logging.Logger;
import com.jaldalor.payment.codec.BcdUtils;
import com.jaldalor.tlv.TlvBuilder;
import com.jaldalor.tlv.TlvException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Communicates with the CRS of the embedded device through CRS APDUs to get the list of CRS payment data.
 */
public class PaymentManager {

    private static final String LOGMODULE = "PAYMENT_CORE";

    /**
     * Indicates no error.
     */
    private static final short SW_NO_ERROR = (short) 0x9000;
    /**
     * Indicates that there's more data to be read.
     */
    private static final short SW_MORE_DATA_AVAILABLE = 0x6310;
    /**
     * Indicates that no more data was found.
     */
    private static final short SW_NO_MORE_DATA_AVAILABLE = 0x6A88;
    /**
     * Application not operable.
     */
    private static final short SW_NOT_OPERABLE = 0x6320;
    /**
     * Activation conflict between applications or activation conditions not satisfied.
     */
    private static final short SW_ACTIVATION_CONFLICT = 0x6330;
    /**
     * Handled exactly like SW_ACTIVATION_CONFLICT by checkStatusCode.
     */
    private static final short SW_ACTIVATION_CONFLICT2 = 0x6985;
    /**
     * Wrong data is provided in the Command APDU.
     */
    private static final short SW_WRONG_DATA = 0x6A80;
    /**
     * Operation not supported.
     */
    private static final short SW_NOT_SUPPORTED = 0x6A81;
    /**
     * Bytes P1 and P2 are incorrect.
     */
    private static final short SW_INCORRECT_PARAMETERS = 0x6A86;

    private ApplicationCommunicator communicator = null;
    private Aid crsAid = null;
    // cached AIDs and their priority
    private List/*<AidPriority>*/ applicationCache;

    /**
     * Creates a new CRS payment manager around the given application communicator.
     * @param applicationCommunicator The application communicator to use.
     * @param aid the AID of the CRS application
     * @throws NullPointerException if aid or applicationCommunicator are null.
     */
    public PaymentManager(final ApplicationCommunicator applicationCommunicator, final Aid aid) {
        // Both arguments are required; the AID is stored as given and is only returned by
        // getCrsAid.
        if (applicationCommunicator == null) throw new NullPointerException("applicationCommunicator");
        if (aid == null) throw new NullPointerException("crsAid");

        communicator = applicationCommunicator;
        crsAid = aid;
    }

    /**
     * Returns the first template whose AID equals aid, or null when none matches; the list is
     * first scanned once for nulls.
     */
    private ApplicationTemplate findTemplate(final List/*<ApplicationTemplate>*/ applicationTemplates, final Aid aid) {
        if (null == applicationTemplates) throw new NullPointerException("applicationTemplates");
        if (null == aid) throw new NullPointerException("aid");
        if (applicationTemplates.contains(null)) throw new IllegalArgumentException("applicationTemplates contains a null value.");

        ApplicationTemplate template = null;

        for (final Iterator/*<ApplicationTemplate>*/ i = applicationTemplates.iterator(); i.hasNext();) {
            final ApplicationTemplate t = (ApplicationTemplate) i.next();
            if (t.getAid().equals(aid)) {
                template = t;
                break;
            }
        }

        return template;
    }

    // extracts the Fci from the ApplicationTemplate
    private CabinetDirectory extractFci(final ApplicationTemplate applicationTemplate) {
        // A template without FCI data yields null rather than an error.
        if (null == applicationTemplate) throw new NullPointerException("applicationTemplate");
        final FciData fci = applicationTemplate.getFci();
        return (null == fci) ? null : fci.getFci();
    }

    /**
     * Fetch list of all installed applications on the embedded device, using filtering to retrieve active and
     * deactivated CRS applications.
     *
     * @param filterStatus
     *            The status of applications to query.
     * @param filterMode
     *            The mode of application to filter. Use null to get all.
     * @throws CommandException
     *             When a command exception occurs.
     * @return A list with active applications.
     */
    private List/*<ApplicationTemplate>*/ fetchTemplates(final Byte filterStatus, final Byte filterMode) throws CommandException {
        Logger.info(LOGMODULE, Logger.callerMethodName());
        final String logPrefix = String.format("%s -->", Logger.callerMethodName());

        final List/*<ApplicationTemplate>*/ result = new ArrayList/*<ApplicationTemplate>*/();
        try {

            // The status filter is sent as a pair whose first byte is 7; a null filter sends no
            // pair.
            final BytePair status = (filterStatus != null) ? new BytePair((byte) 7, filterStatus.byteValue()) : null;
            final byte[] data = GetStatusCommand.buildCommand(status, filterMode);
            byte[] getStatusResult = null;

            boolean fetchNext = false;
            do {
                byte[] buffer;
                // The first request passes 0 and each follow-up passes 1; the same filter data
                // goes with every request.
                final GetStatusCommand getStatusApdu = new GetStatusCommand((fetchNext) ? (byte) 1
                        : (byte) 0, data);
                Logger.debug(LOGMODULE, logPrefix + "Get status command apdu for getPaymentApplications: "
                        + getStatusApdu);
                final ApduResponse response = communicator.exchange(getStatusApdu);
                Logger.debug(LOGMODULE, logPrefix + "Partial response buffer: " + response);

                // Any status word other than success, more-data or no-more-data throws here, and
                // the data collected so far is dropped.
                fetchNext = checkStatusCode(logPrefix, response.getStatusWord());

                buffer = response.getData();

                // concat the result
                if (getStatusResult == null) {
                    // Chunks are joined in arrival order before parsing, so a record split across
                    // two responses is parsed whole. For example, 200 bytes then 60 bytes give one
                    // 260-byte buffer.
                    getStatusResult = new byte[buffer.length];
                    System.arraycopy(buffer, 0, getStatusResult, 0, buffer.length);
                } else {
                    final byte[] newBuffer = new byte[getStatusResult.length + buffer.length];
                    System.arraycopy(getStatusResult, 0, newBuffer, 0, getStatusResult.length);
                    System.arraycopy(buffer, 0, newBuffer, getStatusResult.length, buffer.length);
                    getStatusResult = newBuffer;
                }

            } while (fetchNext);

            Logger.debug(LOGMODULE, logPrefix + "full response buffer: "
                    + BcdUtils.toDebugString(getStatusResult));

            // The loop runs at least once, so the buffer is never null here; an empty reply gives
            // an empty list without parsing.
            if (getStatusResult.length > 0) {
                final FilterHandler handler = new FilterHandler(this, filterStatus, filterMode, result, logPrefix);
                // FilterHandler appends each accepted template to result in the order the device
                // sent them.
                new BerLengthParser(getStatusResult, 0, getStatusResult.length, handler).processAll();
            }

        } catch (final TlvException ex) {
            Logger.error(LOGMODULE, logPrefix + "TLV parsing exception.");
            // Parse failures are rethrown as CommandException, with the TlvException as the cause.
            throw new CommandException("TLV parsing exception", ex);
        }

        Logger.debug(LOGMODULE, logPrefix + "Active CRS payment application list size: " + result.size());
        return result;
    }

    // creates and fills the application cache
    private List buildCache(final List/*<ApplicationTemplate>*/ applicationTemplates) {
        if (null == applicationTemplates) throw new NullPointerException("applicationTemplates");
        if (applicationTemplates.contains(null)) throw new IllegalArgumentException("applicationTemplates contains a null value.");

        // One entry per template, in list order, with duplicates kept.
        final List/*<AidPriority>*/ cache = new ArrayList/*<AidPriority>*/();

        for (final Iterator/*<ApplicationTemplate>*/ it = applicationTemplates.iterator(); it.hasNext();) {
            final ApplicationTemplate template = (ApplicationTemplate) it.next();
            // Only the low byte of the priority is kept: 0x0101 becomes 1, and the default
            // Short.MIN_VALUE becomes 0.
            final int priority = template.getPriority().shortValue() & 0xFF;
            cache.add(new AidPriority(template.getAid(), priority));
        }

        return cache;
    }

    /**
     * Enables or disables the given application.
     *
     * @throws CommandException
     *             When a command exception occurs.
     */
    private void setApplicationStatus(final boolean enable, final Aid aid, final String logPrefix) throws CommandException {
        if (null == aid) throw new NullPointerException("aid");

        Logger.info(LOGMODULE, "enableOrDisableApplication");
        byte[] getStatusResult = null;
        boolean fetchNext = false;

        final TlvBuilder tlv = new TlvBuilder();
        // The command data is a single TLV holding the AID, built once and sent only with the
        // first request.
        tlv.add(0x4F, aid.getBytes());
        final byte[] cmdParam = tlv.encode();

        do {
            ApduRequest request;
            if (fetchNext) {
                // Follow-up requests carry no AID; they only continue the previous command while
                // the device reports more data.
                request = new ApduRequest((byte) 0x80);
            } else {
                // The second byte is 1 to enable and 0 to disable.
                request = new ApduRequest((byte) 0x01, (byte) (enable ? 0x01 : 0x00),
                        cmdParam);
            }
            Logger.debug(LOGMODULE, "set status to disable/enable application:" + request);
            final ApduResponse response = communicator.exchange(request);
            Logger.debug(LOGMODULE, logPrefix + "Partial response buffer: " + response);
            fetchNext = checkStatusCode(logPrefix, response.getStatusWord());

            final byte[] buffer = response.getData();

            // concat the result
            if (buffer != null && buffer.length > 0) {
                // Null or empty chunks are skipped. The joined data is only logged, so it may
                // still be null at the log line.
                if (getStatusResult == null) {
                    getStatusResult = new byte[buffer.length];
                    System.arraycopy(buffer, 0, getStatusResult, 0, buffer.length);
                } else {
                    final byte[] newBuffer = new byte[getStatusResult.length + buffer.length];
                    System.arraycopy(getStatusResult, 0, newBuffer, 0, getStatusResult.length);
                    System.arraycopy(buffer, 0, newBuffer, getStatusResult.length, buffer.length);
                    getStatusResult = newBuffer;
                }
            }
        } while (fetchNext);

        Logger.debug(LOGMODULE, logPrefix + "Full response buffer (without status word): "
                + BcdUtils.toDebugString(getStatusResult));

        // After enabling, the listing is fetched again, and an activate command follows unless
        // this AID comes first in it. Disabling sends no second command.
        if (enable) {
            //get the first active aid
            final Aid firstAid = getFirstActiveAid();
            //check if the first active aid is the requested aid
            if (null == firstAid || !aid.equals(firstAid)) {
                //activate the application
                activateApplication(aid);
            }
        }
    }

    private static boolean checkStatusCode(final String logPrefix, final short sw) throws CommandException {
        boolean fetchNext = false;
        Logger.info(LOGMODULE, "checkStatusCode");
        // Returns true only for SW_MORE_DATA_AVAILABLE. SW_NO_MORE_DATA_AVAILABLE ends the loop
        // like success, and every other word, including unlisted ones, throws.
        switch (sw) {
        // The constants are shorts, so 0x9000 is negative and the word is matched as a signed
        // short.
        case SW_NO_ERROR:
            Logger.debug(LOGMODULE, logPrefix + "No error returned.");
            break;
        case SW_MORE_DATA_AVAILABLE:
            Logger.debug(LOGMODULE, logPrefix + "More data available.");
            fetchNext = true;
            break;
        case SW_NO_MORE_DATA_AVAILABLE:
            Logger.debug(LOGMODULE, logPrefix + "No more data found.");
            break;
        case SW_NOT_OPERABLE:
            Logger.error(LOGMODULE, logPrefix + "Application cannot be operated.");
            throw new CommandException("Application is not operable.");
        case SW_ACTIVATION_CONFLICT:
        case SW_ACTIVATION_CONFLICT2:
            Logger.error(LOGMODULE, logPrefix + "Application activation conflict or conditions not satisfied.");
            throw new CommandException("Conflict between applications.");
        case SW_WRONG_DATA:
            Logger.error(LOGMODULE, logPrefix + "Wrong data field for the get/set status command.");
            throw new CommandException("Wrong data provided in the APDU command.");
        case SW_NOT_SUPPORTED:
            Logger.error(LOGMODULE, logPrefix + "Operation not supported.");
            throw new CommandException("Operation not supported.");
        case SW_INCORRECT_PARAMETERS:
            Logger.error(LOGMODULE, logPrefix + "Incorrect P1/P2 parameters.");
            throw new CommandException("Incorrect P1/P2 parameters.");
        default:
            Logger.error(LOGMODULE, logPrefix + "Unrecognized status code:" + sw);
            throw new CommandException("Unrecognized status code: " + sw);
        }
        return fetchNext;
    }

    /**
     * Disables all the currently active applications.
     * @throws CommandException
     *             When a command exception occurs.
     */
    private void disableActiveApplications() throws CommandException {
        // Lists templates with status filter 1 and mode 0x20, then disables each one with its own
        // command exchange.
        final List/*<ApplicationTemplate>*/ applications = fetchTemplates(
                Byte.valueOf((byte) 0x01), Byte.valueOf((byte) 0x20));
        // nothing is active
        if (applications.size() == 0) return;
        for (final Iterator/*<ApplicationTemplate>*/ it = applications.iterator(); it.hasNext();) {
            final ApplicationTemplate template = (ApplicationTemplate) it.next();
            // A failure stops the loop, leaving earlier applications disabled and later ones
            // unchanged.
            disableApplication(template.getAid());
        }
    }

    private void enableApplication(final Aid aid) throws CommandException {
        if (aid == null) throw new NullPointerException("aid");

        setApplicationStatus(true, aid, Logger.callerMethodName());
    }

    // determines the first active application
    private Aid getFirstActiveAid() throws CommandException {
        // No filters are sent, so this returns the first template, in device order, whose priority
        // low byte is 0 or 1; null when none qualifies.
        final List/*<ApplicationTemplate>*/ applications = fetchTemplates(null, null);
        return (applications == null || applications.size() <= 0) ? null
                : ((ApplicationTemplate) applications.get(0)).getAid();
    }

    private void disableApplication(final Aid aid) throws CommandException {
        if (aid == null) throw new NullPointerException("aid");

        setApplicationStatus(false, aid, Logger.callerMethodName());
    }

    private void activateApplication(final Aid aid) throws CommandException {
        if (aid == null) throw new NullPointerException("aid");

        Logger.info(LOGMODULE, Logger.callerMethodName());
        final String logPrefix = String.format("%s -->", Logger.callerMethodName());

        byte[] getStatusResult = null;

        final TlvBuilder tlv = new TlvBuilder();
        tlv.add(0x4F, aid.getBytes());
        // The same AID-only command data as in setApplicationStatus.
        final byte[] cmdData = tlv.encode();

        boolean fetchNext = false;

        do {
            ApduRequest cmd;
            if (fetchNext) {
                // Continuation request, sent while the device reports more data.
                cmd = new ApduRequest((byte) 0x80);
            } else {
                cmd = new ApduRequest((byte) 0x02,
                        (byte) 0x01,
                        cmdData);
            }

            Logger.debug(LOGMODULE, "Set status APDU:" + cmd);

            final ApduResponse response = communicator.exchange(cmd);
            Logger.debug(LOGMODULE, logPrefix + "Partial response buffer: " + response);
            fetchNext = checkStatusCode(logPrefix, response.getStatusWord());

            final byte[] buffer = response.getData();

            // concat the result
            if (buffer != null && buffer.length > 0) {
                if (getStatusResult == null) {
                    getStatusResult = new byte[buffer.length];
                    System.arraycopy(buffer, 0, getStatusResult, 0, buffer.length);
                } else {
                    final byte[] newBuffer = new byte[getStatusResult.length + buffer.length];
                    System.arraycopy(getStatusResult, 0, newBuffer, 0, getStatusResult.length);
                    System.arraycopy(buffer, 0, newBuffer, getStatusResult.length, buffer.length);
                    getStatusResult = newBuffer;
                }
            }
        } while (fetchNext);

        // Response data is only logged; nothing beyond the status words is checked.
        Logger.debug(LOGMODULE, logPrefix + "Full response buffer (without status word): "
                + BcdUtils.toDebugString(getStatusResult));

    }

    /**
     * Select the given application. Deselects all other applications except that one.
     *
     * @param id
     *            The AID of the application to select.
     * @throws CommandException
     *             on error.
     * @throws NullPointerException
     *             if id is null.
     * @return null if no FCI details were available, otherwise the card directory contents of the selected
     *         application will be returned.
     */
    public CabinetDirectory selectApplication(final Aid id) throws CommandException {
        if (id == null) throw new NullPointerException("aid");

        // Only templates matching mode 0x20 are searched, so an AID that is not among them throws.
        final List/*<ApplicationTemplate>*/ applicationTemplates = fetchTemplates(null, Byte.valueOf((byte) 0x20));
        final ApplicationTemplate template = findTemplate(applicationTemplates, id);
        if (null == template) throw new CommandException("Invalid application.");

        // without a cache the device is updated directly
        if (null == applicationCache) {
            // Disabling must run before enabling, or the newly enabled application would be
            // disabled along with the others. Without a cache the device changes immediately.
            disableActiveApplications();
            enableApplication(id);
        } else {
            //mark the AID as selected in the cache
            for (final Iterator/*<AidPriority>*/ i = applicationCache.iterator(); i.hasNext();) {
                // With a cache only this entry is set to 1. Other entries keep their priority, so
                // several can be selected, and the device is untouched until releaseCache.
                final AidPriority aidPriority = (AidPriority) i.next();
                if (id.equals(aidPriority.getAid())) {
                    aidPriority.setPriority(1);
                }
            }
        }

        // The FCI comes from the listing fetched above, not from the device after selection.
        return extractFci(template);
    }

    /**
     * List the applications.
     *
     * @param allApps
     * Indicates whether the applications should be fetched from the device even if a cache is present.
     * @throws CommandException
     *            On error while communicating with the payment application.
     * @return A list of aids for all active payment applications.
     */
    public List listApplications(final boolean allApps) throws CommandException {

        final List/*<ApplicationTemplate>*/ applicationTemplates;
        final List/*<Aid>*/ list = new ArrayList/*<Aid>*/();
        //if there is no cache or all applications are requested, fetch the applications
        if (null == applicationCache || allApps) {
            // allApps bypasses the cache without updating it; only status 1 and mode 0x20 are
            // fetched.
            applicationTemplates = fetchTemplates(Byte.valueOf((byte) 0x01), Byte.valueOf((byte) 0x20));
            //get the priority field of the application template to know the which applications are selected or not
            for (final Iterator/*<ApplicationTemplate>*/ it = applicationTemplates.iterator(); it.hasNext();) {
                final ApplicationTemplate template = (ApplicationTemplate) it.next();
                //get the priority of the application
                final int priority = template.getPriority().shortValue() & 0xFF;
                //return only the applications with priority 1
                if (priority == 1) list.add(template.getAid());
            }
            return list;
        }
        //return all the AIDs which are enabled
        for(final Iterator/*<AidPriority>*/ itr = applicationCache.iterator(); itr.hasNext();) {
            final AidPriority aidPriority = (AidPriority) itr.next();
            // The cache path reflects pending selections, not the device state.
            if (aidPriority.getPriority() == 1) list.add(aidPriority.getAid());
        }
        return list;
    }

    /**
     * Close and release resources.
     */
    public void close() {
    }

    /**
     * Get the CRS AID.
     *
     * @return the crs aid
     */
    public Aid getCrsAid() {
        return crsAid;
    }

    /**
     * Open and initialize.
     *
     * @param crsAid the AID of the application that should be returned.
     * @throws CommandException on error.
     * @return null if no FCI details were available, otherwise the card directory contents of the application will be returned.
     * @throws NullPointerException if aid is null.
     */
    public CabinetDirectory loadCrsApplication(final Aid crsAid) throws CommandException {
        // The parameter hides the crsAid field, which is left unchanged.
        if (crsAid == null) throw new NullPointerException("aid");

        final List/*<ApplicationTemplate>*/ applications = fetchTemplates(null, Byte.valueOf((byte) 0x20));
        final ApplicationTemplate template = findTemplate(applications, crsAid);
        if (null == template) throw new CommandException("Invalid application.");

        // The cache is built from the listing taken before any change, so it records the state
        // that releaseCache restores. An existing cache is kept, not rebuilt.
        if (null == applicationCache) {
            //retrieve and cache the applications from the SE
            applicationCache = buildCache(applications);
            //disable the active applications and enable the requested one
            disableActiveApplications();
            enableApplication(crsAid);
        } else {
            //disable the active applications and enable the requested one
            disableActiveApplications();
            enableApplication(crsAid);
        }

        return extractFci(template);
    }

    /**
     * Restores the states of the applications from the cache and drops the cache.
     * @throws CommandException
     *             When a command exception occurs.
     */
    public void releaseCache() throws CommandException {
        // Without a cache there is nothing to restore.
        if (null == applicationCache) return;
        for (Iterator/*<AidPriority>*/ it = applicationCache.iterator(); it.hasNext();) {
            AidPriority aidPriority = (AidPriority)it.next();
            if (aidPriority.getPriority() == 1) {
                // Each enable may also send an activate command; entries are processed in cache
                // order.
                enableApplication(aidPriority.getAid());
            } else {
                disableApplication(aidPriority.getAid());
            }
        }
        // Cleared only after every command succeeded; on an exception the cache stays in place and
        // the call can be repeated.
        applicationCache = null;
    }

    /**
     * Disables the selection of the application.
     * @param aid the AID of the application to disable
     * @throws NullPointerException if aid is null
     */
    public void unselectApplication(final Aid aid) throws CommandException {
        if (aid == null) throw new NullPointerException("aid");

        if(null == applicationCache) {
            // Without a cache the application is disabled on the device at once.
            disableApplication(aid);
            return;
        }

        //update the priority of the application to 'unselected'
        for (Iterator/*<AidPriority>*/ i = applicationCache.iterator(); i.hasNext();) {
            AidPriority aidPriority = (AidPriority)i.next();
            if (aid.equals(aidPriority.getAid())) {
                // With a cache only the entry changes, and an AID that is not cached is ignored.
                aidPriority.setPriority(0);
            }
        }
    }

}
