package com.jaldalor.e.a.ppse;

import com.jaldalor.apdu.Aid;
import com.jaldalor.apdu.ApduResponse;
import com.jaldalor.apdu.ApplicationCommunicator;
import com.jaldalor.apdu.CommandException;
import com.jaldalor.tlv.TlvBuilder;
import com.jaldalor.logging.Logger;
import com.jaldalor.card.fci.DirectoryEntry;
import com.jaldalor.card.fci.DirectoryEntryList;
import com.jaldalor.card.fci.FciData;
import com.jaldalor.e.a.cabinet.CabinetDirectory;
import com.jaldalor.e.a.errors.ConnectionException;
import com.jaldalor.payment.selector.SecureElementConnection;
import com.jaldalor.card.tlv.TlvUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Class PpseManager. It manages the interaction with the PPSE of the wallet
 * applet, by sending the requested APDU commands.
 */
public class PpseManager {
	
	/** The communicator. */
	private ApplicationCommunicator communicator;

	/** The ppse aid. */
	private Aid ppseAid;

	/**
	 * Instantiates a new ppse manager.
	 * 
	 * @param applicationCommunicator
	 *            the application communicator
	 * @param ppseAid
	 *            the ppse aid
	 */
	public PpseManager(ApplicationCommunicator applicationCommunicator,
			Aid ppseAid) {
		// Both arguments are required; ppseAid is only stored and returned by getPpseAid.
		if (applicationCommunicator == null) {
			throw new NullPointerException("applicationCommunicator");
		}

		if (ppseAid == null) {
			throw new NullPointerException("ppseAid");
		}

		this.communicator = applicationCommunicator;
		this.ppseAid = ppseAid;
	}

	/**
	 * Checks status code returned through apdu response
	 * 
	 * @param logLine
	 *            the log line
	 * @param statusCode
	 *            the status code
	 * @throws CommandException
	 *             if the status code indicates an error or is not recognized
	 */
	private static void checkStatusCode(String logLine, short statusCode)
			throws CommandException {
		Logger.info("PAYMENT_CORE", "checkStatusCode");

		// Only 0x9000 and 0x6A88 return normally. Every other status is logged and throws
		// CommandException, so callers carry on only after those two.
		switch (statusCode) {
		// 0x9000 is 36864, which is beyond the short range. The cast makes it -28672 so it matches
		// the signed status word. The other cases fit in a short as written.
		case (short) 0x9000:
			Logger.debug("PAYMENT_CORE", logLine + "No error returned.");
			break;

		case 0x6985:
			Logger.error("PAYMENT_CORE", logLine
					+ "Application activation conflict or conditions not satisfied.");
			throw new CommandException("Conflict between applications.");

		case 0x6A80:
			Logger.error("PAYMENT_CORE", logLine
					+ "Wrong data field for the get/set status command.");
			throw new CommandException(
					"Wrong data provided in the APDU command.");

		case 0x6A81:
			Logger.error("PAYMENT_CORE", logLine
					+ "Operation not supported.");
			throw new CommandException("Operation not supported.");

		case 0x6A86:
			Logger.error("PAYMENT_CORE", logLine
					+ "Incorrect P1/P2 parameters.");
			throw new CommandException("Incorrect P1/P2 parameters.");

		case 0x6A88:

			// No more data counts as success; obtainPpse reads its empty body as no template.
			Logger.debug("PAYMENT_CORE", logLine + "No more data found.");
			break;
		default:
			Logger.error("PAYMENT_CORE", logLine
					+ "Unrecognized status code:" + statusCode);
			throw new CommandException("Unrecognized status code: "
					+ statusCode);
		}
	}

	/**
	 * Sends ppse update command with provided parameters
	 * 
	 * @param directoryEntries
	 *            the directory entries
	 * @param clearFirst
	 *            the clear first
	 * @throws CommandException
	 *             if the status code indicates an error
	 */
	private void sendPpseUpdate(List directoryEntries, boolean clearFirst)
			throws CommandException {
		PpseUpdateCommand ppseUpdateCmd;
		// An empty list sends p1 0x05 without data and ignores clearFirst. Removing the last AID
		// therefore sends this command.
		if (directoryEntries.size() == 0) {
			// We pass in the empty p1 parameter, which would indicate
			// the Clear operation.
			ppseUpdateCmd = new PpseUpdateCommand((byte) 0x05);
		} else {
			DirectoryEntryList pDirectoryEntryList = new DirectoryEntryList(
					directoryEntries);

			// create new FciData holding the DirectoryEntryList.
			FciData pDirectoryData = new FciData(pDirectoryEntryList);
			// The FciData encoding is wrapped in tag 0xA5 to form the command data.
			TlvBuilder test = new TlvBuilder();
			test.add(0xA5, pDirectoryData.getEncoded());
			byte[] pDirectoryDataBytes = test.encode();

			// now execute ppse update command to add the entries
			// by different p1 if clearfirst
			if (clearFirst) {
				// 0x03 clears before adding, while 0x01 appends to the existing entries.
				ppseUpdateCmd = new PpseUpdateCommand((byte) 0x03,
						pDirectoryDataBytes);
			} else {
				ppseUpdateCmd = new PpseUpdateCommand((byte) 0x01,
						pDirectoryDataBytes);
			}
		}
		Logger.debug("PAYMENT_CORE",
				"ppseUpdatePut template command: " + ppseUpdateCmd);

		ApduResponse resp = communicator.exchange(ppseUpdateCmd);
		Logger.debug("PAYMENT_CORE", "ppseUpdateResponse buffer: "
				+ resp);

		// extract status code from the response
		short status = resp.getStatusWord();

		// check status code
		checkStatusCode("ppseUpdate", status);
	}

	/**
	 * Gets the PPSE mode through given {@link Aid} and
	 * {@link SecureElementConnection}
	 * 
	 * @param ppseAid
	 * @param seConnexion
	 * @return the raw response of the PPSE mode command
	 * @throws ConnectionException
	 *             if the response carries an error or unrecognized status code
	 */

	public static byte[] getPpseMode(Aid ppseAid,
			SecureElementConnection seConnexion) throws ConnectionException {
		if (ppseAid == null)
			throw new NullPointerException("ppseAid");
		if (seConnexion == null)
			throw new NullPointerException("secureElementConnection");

		try {
			seConnexion.open(ppseAid);

			{
				// Create and execute a ppse get command for the PPSE mode.
				PpseGetCommand cmd = new PpseGetCommand((byte) 0x04);
				byte[] buffer = seConnexion.transmit(cmd.getBytes(), false);

				// Read the status word at the end of the response.
				short status = TlvUtils.readShort(buffer, buffer.length - 2);

				try {
					PpseManager.checkStatusCode(
							"getPPSEModeOverDeviceInterface -> ", status);
				} catch (CommandException e) {
					// Any rejected status becomes ConnectionException with code 0, and the cause
					// is not passed on.
					throw new ConnectionException(0,
							"Invalid error code was received.");
				}

				return buffer;
			}
		} finally {
			// close is called on every exit, even when open or transmit throws.
			seConnexion.close();
		}
	}

	/**
	 * Obtains the ppse
	 * 
	 * @param preferredTemplate
	 *            the preferred template
	 * @return the list
	 * @throws CommandException
	 */
	private List obtainPpse(boolean preferredTemplate) throws CommandException {
		// With preferredTemplate, p1 0x03 is tried first. The plain template (p1 0x01) is read
		// only when that response holds no FciData. The result is an empty list when neither does.
		Logger.info("PAYMENT_CORE", "obtainPpse");

		String logLine = String.format("%s -->", "obtainPpse");
		List directoryEntries = new ArrayList();
		// The preferred template is tried first; without data the plain
		// template is read.
		if (preferredTemplate) {
			// 1. Create and execute a ppse get template preferred command to
			// get the directory entries.

			PpseGetCommand cmd = new PpseGetCommand((byte) 0x03);
			ApduResponse apduResponse = communicator.exchange(cmd);
			Logger.debug("PAYMENT_CORE", logLine + "Response buffer: "
					+ apduResponse);
			checkStatusCode(logLine, apduResponse.getStatusWord());
			byte[] buffer = apduResponse.getData();

			// A no-more-data answer has no body, and the plain template is read instead.
			if (buffer.length > 0) {
				// Parse the template and get the directory entries.
				FciTemplateParser parser;
				try {
					parser = new FciTemplateParser(buffer);
				} catch (IllegalArgumentException e1) {
					// Parse failures reach callers only as CommandException.
					throw new CommandException("TLV Parsing exception.");
				}

				// The cast holds because FciTemplateCallback parses with PpseTemplateParserFactory,
				// which always creates FciData.
				FciData data = (FciData) parser.getFciTemplate().getTemplateData();

				if (data != null) {
					directoryEntries.addAll(data.getIssuerData().getEntries());
					return directoryEntries;
				}
			}
		}

		PpseGetCommand cmd = new PpseGetCommand((byte) 0x01);
		Logger.debug("PAYMENT_CORE", logLine + "Get template command: "
				+ cmd);
		ApduResponse resp = communicator.exchange(cmd);
		Logger.debug("PAYMENT_CORE", logLine + "Response buffer: "
				+ resp);
		checkStatusCode(logLine, resp.getStatusWord());
		byte[] buffer = resp.getData();
		// A no-more-data answer has no body: the directory is empty.
		if (buffer.length == 0) {
			return directoryEntries;
		}

		// Parse the template and get the directory entries.

		FciTemplateParser parser;
		try {
			parser = new FciTemplateParser(buffer);
		} catch (IllegalArgumentException e1) {
			throw new CommandException("TLV Parsing exception.");
		}

		FciData data = (FciData) parser.getFciTemplate().getTemplateData();

		if (data != null) {
			directoryEntries.addAll(data.getIssuerData().getEntries());
		}

		return directoryEntries;
	}

	/**
	 * Gets the ppse entries.
	 * 
	 * @param preferredTemplate
	 *            the preferred template
	 * @return the ppse entries
	 * @throws CommandException
	 *             the command exception
	 */
	public List getPpseEntries(boolean preferredTemplate)
			throws CommandException {
		// Returns the AIDs in the order of the entries; labels and other fields are dropped.
		List directoryEntries = obtainPpse(preferredTemplate);
		List entries = new ArrayList(directoryEntries.size());
		for (Iterator i = directoryEntries.iterator(); i.hasNext();) {
			DirectoryEntry dE = (DirectoryEntry) i.next();
			entries.add(dE.getAid());
		}

		return entries;
	}

	/**
	 * Does nothing; no PPSE content is cached here.
	 */
	public void reset() {

	}

	/**
	 * Removes a given AID from the FCI-PPSE-template.
	 * 
	 * @param aid
	 *            the aid
	 * @throws CommandException
	 *             the command exception
	 */
	public void removeAid(Aid aid) throws CommandException {
		if (aid == null) {
			throw new NullPointerException("aid");
		}

		// Get all the current PPSE directory entries.
		List pDirectoryEntries = obtainPpse(false);

		// Pass these to the DirectoryEntryList class which will be constructed
		// into an FciData class.
		List validDirectoryEntries = new ArrayList();

		for (Iterator i = pDirectoryEntries.iterator(); i.hasNext();) {
			DirectoryEntry entry = (DirectoryEntry) i.next();

			// Every entry matching aid is dropped, not only the first.
			if (!aid.matches(entry.getAid())) {
				validDirectoryEntries.add(entry);
			}

		}

		// Send the update, to remove the aid.
		sendPpseUpdate(validDirectoryEntries, true);
	}

	/**
	 * Adds a simple AID to FCI-PPSE.
	 * 
	 * @param aid
	 * @param priority
	 * @param clearFirst
	 * @throws CommandException
	 */
	public void addAid(Aid aid, Integer priority, boolean clearFirst)
			throws CommandException {

		if (aid == null)
			throw new NullPointerException("aid");

		// With a priority, the suffix makes the stored AID differ from aid; null keeps aid as it
		// is.
		Aid entryAid = (priority != null) ? aid.appendSuffix(priority
				.intValue()) : aid;

		List newEntries = new ArrayList();

		// The entry has no label and no extra data; 0x01 is the same byte addDirectoryEntries
		// uses.
		newEntries.add(new DirectoryEntry(entryAid, null, (byte) 0x01, null));
		sendPpseUpdate(newEntries, clearFirst);
	}

	/**
	 * Adds the DirectoryEntries to the FCI-PPSE-Template.
	 * 
	 * @param crsDirectoryEntries
	 *            the crs directory entries
	 * @throws CommandException
	 *             the command exception
	 */
	public void addDirectoryEntries(CabinetDirectory crsDirectoryEntries,
			Integer priority, boolean clearFirst) throws CommandException {

		if (crsDirectoryEntries == null)
			throw new NullPointerException("crsDirectoryEntries");

		// Converter from a CRS directory entry to an FCI data entry.
		List newEntries = new ArrayList();

		for (Iterator i = crsDirectoryEntries.getEntries().iterator(); i
				.hasNext();) {
			com.jaldalor.e.a.cabinet.DirectoryEntry crsDirectoryEntry = (com.jaldalor.e.a.cabinet.DirectoryEntry) i
					.next();
			// Same priority suffix rule as addAid, applied to each entry.
			Aid entryAid = (priority != null) ? crsDirectoryEntry.getAid()
					.appendSuffix(priority) : crsDirectoryEntry.getAid();

			newEntries.add(new DirectoryEntry(entryAid, crsDirectoryEntry
					.getLabel(), (byte) 0x01,
					crsDirectoryEntry.getExtraData(), crsDirectoryEntry
							.getExtraTags()));
		}

		// An empty cabinet directory sends the clear command, and clearFirst has no effect then.
		sendPpseUpdate(newEntries, clearFirst);
	}

	/**
	 * Cancels the previous PPSE clear-before-add operation.
	 * 
	 * @throws CommandException
	 *             the command exception
	 */
	public void cancelOverride() throws CommandException {
		// p1 0x04 carries no command data.
		PpseUpdateCommand ppseUpdateCmd = new PpseUpdateCommand((byte) 0x04);
		Logger.debug("PAYMENT_CORE",
				"cancelOverrideCancel override command: " + ppseUpdateCmd);

		ApduResponse resp = communicator.exchange(ppseUpdateCmd);
		Logger.debug("PAYMENT_CORE", "cancelOverrideResponse buffer: "
				+ resp);

		// extract status code from the response
		short status = resp.getStatusWord();

		// check status code
		checkStatusCode("cancelOverride", status);
	}

	/**
	 * Gets the ppse aid.
	 * 
	 * @return the ppse aid
	 */
	public Aid getPpseAid() {
		return ppseAid;
	}

}
