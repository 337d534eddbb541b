package com.jaldalor.cdi;

import com.jaldalor.apdu.ApduCommand;
import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.logging.Logger;
import com.jaldalor.connection.Connection;
import com.jaldalor.connection.ConnectionFactory;
import com.jaldalor.connection.ConnectionType;
import com.jaldalor.payment.codec.BcdUtils;
import com.jaldalor.payment.codec.HexBuffer;
import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.payment.codec.ShortBytes;
import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.e.a.payment.ProcessingState;
import com.jaldalor.e.a.payment.StatusListener;
import com.jaldalor.emv.message.AuthenticationResponse;
import com.jaldalor.emv.message.BalanceData;
import com.jaldalor.emv.message.ExternalAuthenticateCommand;
import com.jaldalor.emv.message.GatewayCommand;
import com.jaldalor.emv.message.GatewayRequest;
import com.jaldalor.emv.message.GatewayResponse;
import com.jaldalor.emv.message.InitUpdateResponse;
import com.jaldalor.emv.message.InitializeUpdateCommand;
import com.jaldalor.emv.message.IssuerScript;
import com.jaldalor.emv.message.IssuerUpdateResponse;
import com.jaldalor.emv.message.MaidRequest;
import com.jaldalor.emv.message.MobileAuthRequest;
import com.jaldalor.emv.message.MsuResponse;
import com.jaldalor.emv.message.ResultStatus;
import com.jaldalor.emv.message.SecureMessageRequest;
import com.jaldalor.emv.message.StoreDataCommand;
import com.jaldalor.emv.message.TransactionResult;
import com.jaldalor.e.a.storage.AidStorageKeys;
import com.jaldalor.e.a.storage.PreferenceStore;
import com.jaldalor.payment.transaction.mode.ModeRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import lombok.SneakyThrows;

/**
 * the IssuerUpdateController class implements the mobile gateway communication via {@link Connection}.
 * 
 */
public class IssuerUpdateController {

	private static final byte[] defaultCurrencyCode = new byte[] { 0x09, 0x78 }; // For Euro

	private ModeRequest updateType;
	private StatusListener statusCommunicator = null;
	private CardChannel cardDataProvider = null;
	private long amount = 0;
	private Connection gatewayConnection = null;
	private byte[] terminalNumber = null;

	/**
	 * This is a four-byte header-only APDU with no data field, and it is sent by terminateSession.
	 */
	private byte[] terminationMessage = { (byte) 0x80, (byte) 0xEA, 0, 0 };

	/**
	 * The method sends the Mobile Auth Request command and processes the Authentication Response.
	 * 
	 * @param initUpdateResponse The InitUpdate response object.
	 * @pre initUpdateResponse != null
	 * @return (1) The Authentication Response object or (2) throws an CodedException if no answer was received.
	 * @post result != null
	 * @throws CodedException The correct exception reason is added.
	 */
	private AuthenticationResponse sendCompletionMessage(InitUpdateResponse initUpdateResponse) throws CodedException {
		if (initUpdateResponse == null) {
			throw new NullPointerException("authenticationResponse");
		}

		Logger.debug("IssuerUpdateController", "send0201Message");

		ProtectedDataTemplate session = cardDataProvider.getSession();
		MobileAuthRequest authRequest = new MobileAuthRequest(initUpdateResponse, session.getTokenBytes(), terminalNumber);

		byte[] authResponseBytes = sendAndReceive(authRequest.getMessage(), 10); // timeout of 10 seconds

		// A missing frame means no 0201 reply was assembled. It is reported as code 18, the same
		// code used for connection failures.
		if (authResponseBytes == null) {
			throw new CodedException(18, "No answer for 0201 message received");
		}

		AuthenticationResponse result = new AuthenticationResponse(authResponseBytes);

		return result;
	}

	/**
	 * Creates a InitUpdateCommand APDU command from the gateway response. The InitializeUpdateCommand is send through the CDI.
	 * 
	 * @param gatewayResponse The answer from the mobile gateway.
	 * @pre gatewayResponse != null AND gatewayResponse is a valid GatewayResponse object
	 * @return InitUpdateResponse result of the CDI call
	 * @post result != null
	 * @throws CodedException The correct exception reason is added.
	 */
	private InitUpdateResponse establishSecureChannel(GatewayResponse gatewayResponse) throws CodedException {

		if (gatewayResponse == null) {
			throw new NullPointerException("preparingSecureChannelResponse");
		}

		InitializeUpdateCommand initializeUpdate = new InitializeUpdateCommand(gatewayResponse.payload);
		byte[] initializeUpdateResponseBytes = cardDataProvider.transmit(initializeUpdate);
		InitUpdateResponse result = new InitUpdateResponse(initializeUpdateResponseBytes);

		return result;
	}

	/**
	 * Creates the secure message request from the MSU response and sends it through the mobile gateway. Then the issuer update response is
	 * processed.
	 * 
	 * @param msuResponse The previously received Msu response.
	 * @pre msuResponse != null AND msuResponse is a valid MsuResponse object
	 * @throws CodedException The correct exception reason is added.
	 * @return (1) The Transaction result or (2) a CodedException if the Mobile Gateway communication failed.
	 */
	private TransactionResult processMsuResponse(MsuResponse msuResponse) throws CodedException {
		if (msuResponse == null) {
			throw new NullPointerException("msuResponse");
		}

		statusCommunicator.onProcessingStateChanged(ProcessingState.PROCESSING);

		byte processingType = getProcessingType();
		ProtectedDataTemplate session = cardDataProvider.getSession();

		SecureMessageRequest secureMessageRequest;

		// create the secure message request
		secureMessageRequest = new SecureMessageRequest(session.getTokenBytes(), processingType, cardDataProvider.getKeyData(),
				msuResponse.getMobileSequenceCounter(), getIssuerCountryCode(), msuResponse.getEncryptedData(), msuResponse.getMac());

		byte[] processIssuerUpdateResponseBytes = sendAndReceive(secureMessageRequest.getMessage(), 45); // timeout of 45 seconds

		TransactionResult result = processIssuerUpdateResponse(processIssuerUpdateResponseBytes);

		return result;
	}

	/**
	 * The method processes the issuer update response message. The MAC is verified through the CDI. In addition the external
	 * authentication is performed and the issuer scripts are executed.
	 * 
	 * @param issuerUpdateResonseBytes The byte array as received from the mobile gateway.
	 * @return The Transaction result.
	 * @pre issuerUpdateResonseBytes !=null
	 * @post result !=null
	 * @throws CodedException The correct exception reason is added.
	 */
	private TransactionResult processIssuerUpdateResponse(byte[] issuerUpdateResonseBytes) throws CodedException {

		if (issuerUpdateResonseBytes == null) {
			throw new NullPointerException("issuerUpdateResonseBytes");
		}

		// Later steps can only downgrade this value. Nothing resets it to SUCCESS except the
		// top-up branch.
		ResultStatus resultStatus = ResultStatus.SUCCESS; // optimistic initial value
		boolean isAuthenticated = false;

		IssuerUpdateResponse issuerUpdateResponse = new IssuerUpdateResponse(issuerUpdateResonseBytes);

		GatewayCommand gatewayCommand = new GatewayCommand(issuerUpdateResponse.getBody());

		try {
			// transmit throws CodedException when the card rejects the MAC. isAuthenticated then
			// stays false, which later suppresses the balance parsing.
			cardDataProvider.transmit(gatewayCommand);
			isAuthenticated = true;

		} catch (CodedException ex) {
			Logger.debug("IssuerUpdateController", "Verify MAC failed", ex);
			resultStatus = ResultStatus.EXTERNAL_AUTHENTICATION_FAILED;
		}

		boolean isAuthenticateToProcessScript = false;
		String responseCode = issuerUpdateResponse.getResponseCode();

		byte[] issuerAuthenticationData = issuerUpdateResponse.getIssuerAuthenticationData();

		if ((issuerAuthenticationData != null) && (issuerAuthenticationData.length > 0)) {
			Logger.debug("IssuerUpdateController", "Perform external authentication");
			isAuthenticateToProcessScript = sendExternalAuthentication(issuerAuthenticationData);
		} else {
			Logger.debug("IssuerUpdateController", "No external authentication required");
			isAuthenticateToProcessScript = true;
		}

		byte[] issuerScriptTemplate = null;

		// Only one template is processed. Script 1 takes precedence, and script 2 is used only
		// when script 1 is null.
		if (issuerUpdateResponse.getIssuerScript1() == null) {
			issuerScriptTemplate = issuerUpdateResponse.getIssuerScript2();
		} else {
			issuerScriptTemplate = issuerUpdateResponse.getIssuerScript1();
		}

		boolean isAbleToProcess = cardDataProvider.isConnected2();

		Logger.debug("IssuerUpdateController", "Can process issuer scripts: " + isAbleToProcess);
		Logger.debug("IssuerUpdateController", "Is authenticated to process issuer scripts: " + isAuthenticateToProcessScript);
		Logger.debug("IssuerUpdateController", "Is issuer script available: " + (issuerScriptTemplate != null));

		// Scripts run only if the card is connected, external authentication passed or was not
		// needed, and a template exists. A failed external authentication only suppresses the
		// scripts and does not change resultStatus.
		if (isAbleToProcess && isAuthenticateToProcessScript && issuerScriptTemplate != null) {
			try {
				IssuerScript issuerScript = new IssuerScript(issuerScriptTemplate);

				ApduCommand[] apduCommands = issuerScript.getCommands();

				for (int i = 0; i < apduCommands.length; i++) {
					short status = cardDataProvider.transmitForStatus(apduCommands[i]);

					// a status word of 9000, 62xx or 63xx counts as successfully processed
					if ((status != (short) 0x9000) && ((status & 0xFF00) != 0x6200)
							&& ((status & 0xFF00) != 0x6300)) {
						resultStatus = ResultStatus.SCRIPT_ERROR;
						break;
					}

				}

			} catch (CodedException ex) {
				Logger.debug("IssuerUpdateController", "Failed to create or execute the issuer script template", ex);
				resultStatus = ResultStatus.SCRIPT_ERROR;
			}
		} else {
			Logger.debug("IssuerUpdateController", "No issuer script to be processed.");
		}

		BalanceData balances[] = null;

		// Balances are taken only from a response whose MAC the card accepted.
		if (isAuthenticated == true) {
			byte[] balanceString = issuerUpdateResponse.getData();
			
			if (balanceString == null) {
				Logger.debug("IssuerUpdateController", "No balances returned");
			} else {
				Logger.debug("IssuerUpdateController", "balance string: " + HexUtils.toHexString(balanceString));

				int length = balanceString.length;

				// Each balance occupies exactly 20 bytes. For example, 60 bytes give 3 balances,
				// while 50 bytes only log a warning and balances stays null.
				if (length > 0 && (length % 20) == 0) {
					int numberOfManyBalances = length / 20;
					Logger.debug("IssuerUpdateController", "Number of returned balances: " + numberOfManyBalances);
					balances = new BalanceData[numberOfManyBalances];
					int offset = 0;
					for (int i = 0; i < numberOfManyBalances; i++) {
						balances[i] = new BalanceData(balanceString, offset);
						offset += 20;
					}
				} else {
					Logger.warn("IssuerUpdateController", "Returned balance with invalid length");
				}
			}
		}

		// in case of top-up the response code determines the result
		if (resultStatus == ResultStatus.SUCCESS && updateType == ModeRequest.TOP_UP) {
			if (responseCode.equals("51")) {
				resultStatus = ResultStatus.DECLINED_BY_LINKED_ACCOUNT;
			} else if (responseCode.equals("57")) {
				resultStatus = ResultStatus.DECLINED_NO_LINKED_ACCOUNT;
			} else if (responseCode.equals("05")) {
				resultStatus = ResultStatus.DECLINED;
			} else {
				if (issuerUpdateResponse.getUpdatedBalance() != null && (issuerUpdateResponse.getUpdatedBalance().length > 0)) {
					if (issuerUpdateResponse.getUpdatedBalance()[0] == (byte) (0x01)) {
						resultStatus = ResultStatus.PENDING;
					} else if (issuerUpdateResponse.getUpdatedBalance()[0] == (byte) (0x00)) {
						resultStatus = ResultStatus.SUCCESS;
					} else {
						resultStatus = ResultStatus.RESPONSE_ERROR;
					}
				} else {
					resultStatus = ResultStatus.RESPONSE_ERROR;
				}
			}
		}

		Logger.debug("IssuerUpdateController", "Response received outcome flag: " + resultStatus);
		TransactionResult result = new TransactionResult(resultStatus, balances, updateType, null);

		return result;
	}

	/**
	 * the method sends the GET MSU command
	 * 
	 * @param establishSecureChannelResponse An AuthenticationResponse object which was received from the mobile gateway
	 * @param authorizedAmount
	 * @pre establishSecureChannelResponse != null
	 * @return the MSU Response by the sent GET MSU command.
	 * @post MSU Response -> respondBytes (Transceive)
	 * @throws CodedException, CdiException The correct exception reason is added.
	 */
	private MsuResponse requestEncryptedMsu(AuthenticationResponse establishSecureChannelResponse, byte[] authorizedAmount)
			throws CodedException, CdiException {

		if (establishSecureChannelResponse == null) {
			throw new NullPointerException("establishSecureChannelResponse");
		}

		if (authorizedAmount == null) {
			throw new NullPointerException("authorizedAmount");
		}

		byte[] respondBytes;
		GatewayRequest gatewayRequest = new GatewayRequest();
		gatewayRequest.setPrefix(authorizedAmount);
		gatewayRequest.setSessionKey(buildAmountBytes(updateType, amount < 0 ? -1 : 0));
		gatewayRequest.setCardData(getIssuerCountryCode());
		gatewayRequest.setTerminalData(buildPaddingBytes());
		gatewayRequest.setAmountData(getCurrencyCode());
		gatewayRequest.setCurrencyData(establishSecureChannelResponse.getTransactionDate());
		gatewayRequest.setDateData(buildUpdateTypeBytes(updateType));
		gatewayRequest.setTrailer(establishSecureChannelResponse.getUnpredictableNumber());
		StoreDataCommand storeDataCommand = new StoreDataCommand(gatewayRequest);

		respondBytes = cardDataProvider.transmitRaw(storeDataCommand);

		HexBuffer tokenBuffer = new HexBuffer(respondBytes);
		int length = tokenBuffer.getLength();

		if (length < 2) {
			throw new CodedException(4, "No status word received");
		}

		// The last two bytes of the card response are the status word. 0x6986 maps to
		// CdiException, and every other value except 9000 maps to CodedException 4.
		short sw1 = ShortBytes.readShort(tokenBuffer.getData(), length - 2);

		if (sw1 != (short) 0x9000) {
			if (sw1 == 0x6986) {
				throw new CdiException();
			}
			throw new CodedException(4, "No positive status word received");
		}

		// The status word is stripped from the response. For example, 34 received bytes leave 32
		// bytes for the MSU response, and a response that was only the status word is rejected.
		length = length - 2;

		if (length == 0) {
			throw new CodedException(4, "Response from GET MSU command received");
		}

		byte[] responseData = new byte[length];
		System.arraycopy(tokenBuffer.getData(), 0, responseData, 0, length);
		MsuResponse result = new MsuResponse(responseData);

		Logger.debug("IssuerUpdateController", "Encrypted MSU: " + HexUtils.toHexString(result.getEncryptedData()));

		return result;
	}

	/**
	 * The EstablishSecureChannelResponse object will be verified. The ExternalAuthentication command and the StoreData command are sent, the
	 * MAC is verified and the mobile gateway information (IP address and the port) is stored.
	 * 
	 * @param establishSecureChannelResponse The EstablishSecurityChannelResponse object.
	 * @throws CodedException The correct exception reason is added.
	 */
	private void verifyAuthenticationResponse(AuthenticationResponse establishSecureChannelResponse) throws CodedException {
		if (establishSecureChannelResponse == null) {
			throw new NullPointerException("establishSecureChannelResponse");
		}

		if (establishSecureChannelResponse.getExternalAuthCommand() == null) {
			throw new CodedException(6, "No authentication command received");
		}

		if (establishSecureChannelResponse.getStoreDataCommand() == null) {
			throw new CodedException(6, "No store data command received");
		}

		if (establishSecureChannelResponse.getBody() == null) {
			throw new CodedException(6, "No MAC verification data received");
		}

		// The order here is external authentication, store data, then the MAC check. Each transmit
		// throws on failure, so the gateway address is stored only after all three succeeded.
		ApduCommand externalAuthCommand = new ApduCommand(establishSecureChannelResponse.getExternalAuthCommand());

		cardDataProvider.transmit(externalAuthCommand);

		ApduCommand storeDataCommand = new ApduCommand(establishSecureChannelResponse.getStoreDataCommand());

		cardDataProvider.transmit(storeDataCommand);

		GatewayCommand gatewayCommand = new GatewayCommand(establishSecureChannelResponse.getBody());

		cardDataProvider.transmit(gatewayCommand);

		// performUpdate reads the stored host and port under the same keys when it opens the next
		// gateway connection.
		storeGatewayAddress(establishSecureChannelResponse);
	}

	/**
	 * The method returns a byte array which represents the transaction type.
	 * 
	 * @param updateType represents the request mode.
	 * @return The byte array with the transaction type.
	 */
	private byte[] buildUpdateTypeBytes(ModeRequest updateType) {
		// The transaction type is one byte: 0x30 for balance enquiry, 0x28 for top-up and 0x00
		// otherwise.
		String transType = "00";
		if (updateType == ModeRequest.BALANCE_ENQUIRY) {
			transType = "30";
		} else if (updateType == ModeRequest.TOP_UP) {
			transType = "28";
		}

		byte[] bytes = HexUtils.parseHex(transType, "");
		return bytes;
	}

	/**
	 * The method returns a byte array which represents the amount data.
	 * 
	 * @param updateType represents the request mode.
	 * @param amount of the user.
	 * @return The byte array with the amount data.
	 */
	private byte[] buildAmountBytes(ModeRequest updateType, int amount) {

		// The result is six bytes. Only a top-up with a negative amount sets the last byte to
		// 0x01.
		String value = "000000000000";

		if (updateType == ModeRequest.TOP_UP) {
			if (amount < 0) {
				value = "000000000001";
			}
		}

		byte[] bytes = HexUtils.parseHex(value, "");

		return bytes;
	}

	/**
	 * The method sends the input data via the mobile gateway and returns the received data array. If no data will be received the Time to read
	 * data expires.
	 * 
	 * @param data The input data array.
	 * @param timeout the timeout for the new received data.
	 * @pre timeout > 0
	 * @pre data != null
	 * @return (1) A byte array of data or (2) a CodedException.
	 * @throws CodedException The correct exception reason is added.
	 */
	private byte[] sendAndReceive(byte[] data, int timeout) throws CodedException {
		if (data == null) {
			throw new NullPointerException("data");
		}

		byte[] receivedData = null;
		boolean received = false;
		int receiveLength = 0;

		Logger.debug("IssuerUpdateController", "send data: " + HexUtils.toHexString(data));

		try {
			OutputStream output = gatewayConnection.getOutputStream();
			InputStream input = gatewayConnection.getInputStream();

			if ((output == null) || (input == null)) {
				throw new CodedException(18, "No stream to write or read available.");
			}

			output.write(data);

			Date startTime = new Date();

			while (!received) {
				int length = input.available();

				while (length < 1) {
					length = input.available();
					// The timeout is only checked while nothing is available. It is in seconds, so
					// 10 gives 10000 ms from the write.
					if ((new Date().getTime() - startTime.getTime()) > (timeout * 1000)) {
						throw new CodedException(27, "Time to read data expired");
					}
				}

				Logger.debug("IssuerUpdateController", "Received length: " + length);

				byte[] array = new byte[length];

				input.read(array);

				Logger.debug("IssuerUpdateController", "Received message: " + HexUtils.toHexString(array));

				// Assemble input bytes
				if (receiveLength != 0) {
					byte[] oldData = new byte[receiveLength];
					System.arraycopy(receivedData, 0, oldData, 0, receiveLength);

					receivedData = new byte[receiveLength + length];
					System.arraycopy(oldData, 0, receivedData, 0, receiveLength);
					System.arraycopy(array, 0, receivedData, receiveLength, length);
					receiveLength += length;

				} else {
					receivedData = new byte[length];
					System.arraycopy(array, 0, receivedData, 0, length);
					receiveLength = length;
				}

				// a message starts with STX
				if (receivedData[0] == 0x02) {

					// Get the length of the message
					if (receiveLength > 3) {
						short lengthInTLV = ShortBytes.readShort(receivedData, 1);

						// A frame is complete only when the two-byte length read at offset 1, plus
						// one, equals the byte count minus the three leading bytes (0x02 and the
						// length). For example, a length of 5 completes at 9 received bytes: 1 + 2
						// + 5 + 1. Until then the loop keeps reading and appending.
						if (lengthInTLV + 1 != (receiveLength - 3)) {
							Logger.debug("IssuerUpdateController", "Not all data received yet");
							continue;
						}
					} else {
						Logger.debug("IssuerUpdateController", "Not all data received yet");
						continue;
					}
				} else {
					receiveLength = 0;
					receivedData = null;
					continue;
				}

				received = true;
			}
		} catch (IOException ex) {
			throw new CodedException(18, "Failed to write data", ex);
		}

		return receivedData;
	}

	/**
	 * The method sends the termination command to end the session to the mobile gateway.
	 */
	private void terminateSession() {
		ApduCommand terminationCommand = new ApduCommand(terminationMessage);
		try {
			cardDataProvider.transmit(terminationCommand);
		} catch (CodedException e) {
			Logger.debug("IssuerUpdateController", "Failed to terminate the session to the mobile gateway", e);
		}
	}

	/**
	 * The method stores the mobile gateway address information from the EstablishSecureChannelResponse.
	 * 
	 * @param establishSecureChannelResponse The received EstablishSecureChannelResponse object with containing the mobile gateway information.
	 * @pre establishSecureChannelResponse != null
	 */
	private void storeGatewayAddress(AuthenticationResponse establishSecureChannelResponse) {

		if (establishSecureChannelResponse == null) {
			throw new NullPointerException("establishSecureChannelResponse");
		}

		if (establishSecureChannelResponse.getIpAndPortLength() == 0) {
			Logger.debug("IssuerUpdateController", "Ip and port length is 0");
		} else if (establishSecureChannelResponse.getIpAddress() == null) {
			Logger.warn("IssuerUpdateController", "Even if ip and port length is greater than 0 ip is null");
		} else if (establishSecureChannelResponse.getPort() == null) {
			Logger.warn("IssuerUpdateController", "Even if ip and port length is greater than 0 port is null");
		} else if (establishSecureChannelResponse.getIpAddress().length + establishSecureChannelResponse.getPort().length != establishSecureChannelResponse
				.getIpAndPortLength()) {
			Logger.warn("IssuerUpdateController", "length of pin and ip does not match ip and address port length");
		} else {
			byte[] allIpAddressData = new byte[establishSecureChannelResponse.getIpAndPortLength()];
			System.arraycopy(establishSecureChannelResponse.getIpAddress(), 0, allIpAddressData, 0, establishSecureChannelResponse.getIpAddress().length);
			System.arraycopy(establishSecureChannelResponse.getPort(), 0, allIpAddressData, establishSecureChannelResponse.getIpAddress().length,
					establishSecureChannelResponse.getPort().length);

			IpAddressAndPort ipAndPort = MobileGatewayAddressParser.parseMobileGatewayAddress(allIpAddressData);
			PreferenceStore store = cardDataProvider.getTerminalInfo();

			store.setValue(AidStorageKeys.issuerUpdateIpAddressKey(cardDataProvider.getDescription()), ipAndPort.getHost());
			store.setValue(AidStorageKeys.issuerUpdatePortNumberKey(cardDataProvider.getDescription()), String.valueOf(ipAndPort.getPort()));
		}
	}

	/**
	 * The method creates the external authentication APDU command with the issuer authentication code and sends it the CDI.
	 * 
	 * @param issuerAuthenticationCode The authentication code from the mobile gateway.
	 * @pre issuerAuthenticationCode != null
	 * @post isAuthenticated = true/false
	 * @return (1) true if the command was successfully sent, or (2) false not send.
	 */
	private boolean sendExternalAuthentication(byte[] issuerAuthenticationCode) {

		if (issuerAuthenticationCode == null) {
			throw new NullPointerException("issuerAuthenticationCode");
		}

		boolean isAuthenticated = true;

		ExternalAuthenticateCommand externalAuthenticateCommand = new ExternalAuthenticateCommand(issuerAuthenticationCode);

		try {
			cardDataProvider.transmit(externalAuthenticateCommand);
		} catch (CodedException ex) {
			Logger.debug("IssuerUpdateController", "Failed to send the EMV external authentication command", ex);
			isAuthenticated = false;
		}

		return isAuthenticated;
	}

	/**
	 * Prepares the 0101 message and sends it to the mobile gateway. After the message is sent, it waits for max. 10 seconds for an answer. As
	 * a result the gateway response message is returned.
	 * 
	 * @return (1) The GatewayResponse or (2) throws a CODEDException if no response was received.
	 * @post result != null Received gateway response message
	 * @throws CodedException The correct exception reason is added.
	 */
	private GatewayResponse sendInitialMessage() throws CodedException {

		Logger.debug("IssuerUpdateController", "send0101Message");
		statusCommunicator.onProcessingStateChanged(ProcessingState.CONNECTING);

		// create the 0101 request
		MaidRequest maidRequest = new MaidRequest(terminalNumber);

		byte[] responseBytes = sendAndReceive(maidRequest.getFrame(), 10);

		if (responseBytes == null) {
			throw new CodedException(18, "No answer for 0101 message received");
		}

		GatewayResponse result = new GatewayResponse(responseBytes);

		return result;
	}

	/**
	 * Determines the processing type from the update type and the MAV IURO configuration of the card.
	 * 
	 * @pre cardDataProvider != null
	 * @return The byte representation of the processing type
	 * @throws CodedException
	 */
	private byte getProcessingType() throws CodedException {
		// Each update type has a base value starting with E. When isSecondByteBit128 is set, the
		// matching F value is used instead, for example 0xE5 becomes 0xF5 for TOP_UP. Types not
		// listed here throw CodedException 16.
		int processingType = 0xF2;

		ProtectedDataTemplate session = cardDataProvider.getSession();
		MavIuroConfiguration mavConfig = session.getMavIuroConfiguration();

		if (mavConfig == null) {
			throw new CodedException(3, "No MAV Iuro available");
		}

		switch (updateType) {
			case UPDATE_REQUEST:
			case RESET_PASSCODE:
				processingType = 0xE2;
				if (mavConfig.isSecondByteBit128()) {
					processingType = 0xF2;
				}
				break;
			case UNSUSPEND_APPLICATION:
				processingType = 0xE2;
				if (mavConfig.isSecondByteBit128()) {
					processingType = 0xF2;
				}
				break;
			case BALANCE_ENQUIRY:
				processingType = 0xE3;
				if (mavConfig.isSecondByteBit128()) {
					processingType = 0xF3;
				}
				break;
			case BALANCE_ENQUIRY_USING_PARTIAL_AUTH:
				processingType = 0xE4;
				if (mavConfig.isSecondByteBit128()) {
					processingType = 0xF4;
				}
				break;
			case ISSUER_ADVICE_OF_LAST_TRANSACTION:
				processingType = 0xE1;
				if (mavConfig.isSecondByteBit128()) {
					processingType = 0xF1;
				}
				break;
			case TOP_UP:
				processingType = 0xE5;
				if (mavConfig.isSecondByteBit128()) {
					processingType = 0xF5;
				}
				break;
			case CARD_NOT_PRESENT:
				processingType = 0xE9;
				if (mavConfig.isSecondByteBit128()) {
					processingType = 0xF9;
				}
				break;
			default:
				throw new CodedException(16, "Not allowed update type for getting processing type");
		}

		// The narrowing cast keeps the low 8 bits, so 0xF5 is sent as the same bit pattern.
		return (byte) processingType;
	}

	/**
	 * The method reads the issuer country code from the stored configuration parameters and returns it encoded as BCD with a length of two
	 * bytes.
	 * 
	 * @return byte[] The issuer country code encoded as BCD.
	 * @throws CodedException If the stored issuer country code cannot be parsed.
	 */
	private byte[] getIssuerCountryCode() throws CodedException {
		String code = cardDataProvider.getTerminalInfo().getValue(AidStorageKeys.issuerCountryCodeKey(cardDataProvider.getDescription()));

		byte[] countryCodeBytes;

		// A missing country code is sent as two zero BCD bytes, but a non-numeric one aborts with
		// code 6. For example, "276" is encoded as 02 76.
		if (code == null) {
			Logger.warn("IssuerUpdateController", "No issuer country code retrieved");
			countryCodeBytes = BcdUtils.longToBcd(0, 2);
		} else {
			try {
				long codeLong = Long.valueOf(code);
				countryCodeBytes = BcdUtils.longToBcd(codeLong, 2);
			} catch (NumberFormatException ex) {
				throw new CodedException(6, "Could not parse issuer country code");
			}
		}
		return countryCodeBytes;
	}

	/**
	 * The method reads the currency code from the stored configuration parameters.
	 * 
	 * @pre none
	 */
	private byte[] getCurrencyCode() {
		byte[] currencyCode;

		String code = cardDataProvider.getTerminalInfo().getValue(AidStorageKeys.applicationCurrencyKey(cardDataProvider.getDescription()));

		// A missing or non-numeric currency code falls back to defaultCurrencyCode instead of
		// failing. For example, "978" is encoded as 09 78.
		if (code == null) {
			Logger.warn("IssuerUpdateController", "No currency code found");
			currencyCode = defaultCurrencyCode;
		} else {
			try {
				currencyCode = BcdUtils.longToBcd(Integer.parseInt(code), 2);
			} catch (NumberFormatException ex) {
				Logger.warn("IssuerUpdateController", "Failed to convert currency code");
				currencyCode = defaultCurrencyCode;
			}
		}

		return currencyCode;
	}

	/**
	 * The method returns a byte array with value 0.
	 * 
	 * @return byte[] the byte array with value 0.
	 */
	private byte[] buildPaddingBytes() {
		// The result is five zero bytes.
		return HexUtils.parseHex("0000000000", "");
	}

	/**
	 * The method returns the authorized amount. Depending on the value of the iuro byte will determine whether the amount authorized is read
	 * from the MAV or balance
	 * 
	 * @pre getCardDataProvider != null
	 * @return The authorized amount.
	 * @throws CodedException The correct exception is added.
	 */
	private byte[] getAuthorizedAmount() throws CodedException {
		byte[] amountBytes = null;
		ProtectedDataTemplate session = cardDataProvider.getSession();
		MavIuroConfiguration mavConfig = session.getMavIuroConfiguration();

		if (mavConfig == null) {
			throw new CodedException(6, "No MAV IURO configuration");
		}

		// With isFirstByteBit4 set, the limit is used, or the balance if no limit is recorded,
		// minus the spent amount, which counts as 0 when missing. For example, 10000 - 2500 = 7500
		// is encoded as 6 BCD bytes, 00 00 00 00 75 00. Without the bit, the MAV extra data is
		// returned as it is.
		if (mavConfig.isFirstByteBit4()) {
			Long uaDouble = getLimitAmount();

			if (uaDouble == null) {
				uaDouble = getBalanceAmount();
			}

			if (uaDouble == null) {
				throw new CodedException(6, "Could not obtain amount authorized");
			}

			Long spentAmount = getSpentAmount();

			if (spentAmount == null) {
				spentAmount = new Long(0);
			}

			long amountAuthorized = uaDouble.longValue() - spentAmount.longValue();

			amountBytes = BcdUtils.longToBcd(amountAuthorized, 6);
		} else {
			amountBytes = mavConfig.getExtraData();
		}
		return amountBytes;
	}

	private Long getSpentAmount() throws CodedException {
		Long dSpent = cardDataProvider.readRecord((short) 0x9F5D).getOfflineSpendingAmount();
		return dSpent;
	}

	private Long getBalanceAmount() throws CodedException {
		Long balanceAmount = cardDataProvider.readRecord((short) 0x9F54).getCumulativeTotalAmount();
		return balanceAmount;
	}

	private Long getLimitAmount() throws CodedException {
		Long limitAmount = cardDataProvider.readRecord((short) 0x9F5C).getCumulativeTotalUpperLimit();
		return limitAmount;
	}

	/**
	 * The performUpdate method verifies the params and, based on the update type, determines the
	 * authorized amount or, in case of top-up, the amount. Then it connects to the mobile gateway,
	 * establishes the secure channel, retrieves the MSU Response from the card and sends the issuer
	 * update message through the mobile gateway.
	 * 
	 * @param updateType Sets the requested mode type.
	 * @param statusCommunicator Set the status listener.
	 * @param cardDataProvider Sets the card data provider.
	 * @param amount Sets the amount which will apply in case of top ups.
	 * @pre updateType != null
	 * @pre cardDataProvider != null
	 * @return TransactionResult
	 * @throws CodedException and CdiException
	 */
	@SneakyThrows
	public TransactionResult performUpdate(ModeRequest updateType, StatusListener statusCommunicator, CardChannel cardDataProvider, long amount) {
		if (statusCommunicator == null) {
			throw new NullPointerException("statusCommunicator");
		}

		if (cardDataProvider == null) {
			throw new NullPointerException("cardDataProvider");
		}

		// store update type for other methods
		this.updateType = updateType;
		this.statusCommunicator = statusCommunicator;
		this.cardDataProvider = cardDataProvider;
		this.amount = amount;
		byte[] amountBytes;

		statusCommunicator.onProcessingStateChanged(ProcessingState.PREPARING);

		if (this.updateType == ModeRequest.UPDATE_REQUEST || this.updateType == ModeRequest.RESET_PASSCODE) {
			amountBytes = getAuthorizedAmount();

			if (amountBytes == null) {
				throw new CodedException(6, "Amount authorized not determined");
			}
		} else if (this.updateType == ModeRequest.TOP_UP) {
			// The absolute value is taken, its decimal digits are left-padded to 12, and the
			// result is parsed as hex. For example, 1250 gives 00 00 00 00 12 50 (6 BCD bytes).
			int amountEnteredLong = (int) Math.abs(this.amount);
			String amountEnteredString;

			try {
				amountEnteredString = String.valueOf(amountEnteredLong);
			} catch (NumberFormatException ez) {
				throw new CodedException(6, "Could not parse issuer update amount");
			}

			amountBytes = HexUtils.parseHex(BcdUtils.padLeft(amountEnteredString, 12), "");

		} else if (this.updateType == ModeRequest.BALANCE_ENQUIRY) {
			// Balance enquiry and every other type send six zero bytes.
			amountBytes = HexUtils.parseHex("000000000000", "");
		} else {
			amountBytes = HexUtils.parseHex("000000000000", "");
		}

		// open socket
		PreferenceStore store = this.cardDataProvider.getTerminalInfo();
		String description = this.cardDataProvider.getDescription();
		String host = store.getValue(AidStorageKeys.issuerUpdateIpAddressKey(description));
		String port = store.getValue(AidStorageKeys.issuerUpdatePortNumberKey(description));

		// The gateway address must already be stored for this card's description. Otherwise the
		// update fails with code 18 before any connection is made.
		if (host == null || port == null) {
			throw new CodedException(18, "Ip or port for mobile gateway not set");
		}

		// The key data doubles as the terminal number in the 0101 and 0201 messages.
		terminalNumber = this.cardDataProvider.getKeyData();

		String gatewayAddress = String.format("%s:%s", host, port);

		this.gatewayConnection = ConnectionFactory.create(ConnectionType.INET_SOCKET);

		try {
			this.gatewayConnection.open(gatewayAddress);
		} catch (IOException e1) {
			throw new CodedException(18, "Could not connect to gateway" + gatewayAddress, e1);
		}

		// The steps depend on each other. The 0101 reply feeds INITIALIZE UPDATE, its response
		// feeds the 0201 message, and the verified authentication response feeds GET MSU and,
		// through it, the secure message.
		try {
			GatewayResponse preparingSecureChannelResponse = sendInitialMessage();

			InitUpdateResponse establishSecureChannelResponse = establishSecureChannel(preparingSecureChannelResponse);

			AuthenticationResponse authenticationResponse = sendCompletionMessage(establishSecureChannelResponse);

			verifyAuthenticationResponse(authenticationResponse);

			MsuResponse msuResponse = requestEncryptedMsu(authenticationResponse, amountBytes);

			TransactionResult result = processMsuResponse(msuResponse);
			return result;
		} finally {
			this.gatewayConnection.close();
			terminateSession();
		}

	}
}
