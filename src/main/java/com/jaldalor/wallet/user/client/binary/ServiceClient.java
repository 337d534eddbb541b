/*
 * Runs wallet service calls for one user on one device and turns their failures into
 * ClientException values with an ErrorType. Each call first checks network state, then reads the
 * ClientInstance saved in the settings store, registering a new one with the service when none is
 * saved. It then builds a login Session2 from that instance and hands it, with the WalletApi, to a
 * RequestHandler. Registration and refresh both send the device details plus a Tag that holds a
 * GCM token, which is resolved and saved to the same settings store.
 */
package com.jaldalor.wallet.user.client.binary;

import android.content.Context;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.NetworkState;
import com.jaldalor.wallet.user.client.UnexpectedStateException;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.config.ClientConfig;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;
import com.jaldalor.wallet.user.client.sync.ClientException;
import com.jaldalor.wallet.user.client.sync.ErrorType;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Tag;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Reference;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Session2;
import com.jaldalor.wallet.user.client.shell.settings.ClientInstance;
import com.jaldalor.wallet.user.client.shell.settings.SettingsStore;

import java.io.IOException;
import java.util.Objects;

public class ServiceClient {
	/**
	 * Log tag that execute passes to Logger.
	 */
	private static final String tag = ServiceClient.class.getSimpleName();
	
	private WalletApi walletApi = null;
	private Context context = null;
	private String username = null;
	/**
	 * Source of the persisted ClientInstance: getClient and execute read it, and registerClient
	 * writes it, so later calls reuse the registered instance.
	 */
	private SettingsStore settings = null;
	
	public ServiceClient(final String username, final Context context) {
		final ProtocolInfo protocolInfo = new ProtocolInfo();
		this.context = context;
		this.username = username;
		// Every call made through this client uses this WalletServiceClient, built on the channel
		// factory for this context.
		this.walletApi = new WalletServiceClient(Objects.requireNonNull(protocolInfo), "", "", DefaultChannelFactory.getInstance(context));
		this.settings = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, context);
	}
	
	/**
	 * Copies the instance id into the session id and the PIN into the secret. The username is set
	 * only when one was given, so a client built without a username sends no username field.
	 */
	private Session2 createLoginRequest(ClientInstance clientInstance) {
		if (null == clientInstance) {
			throw new NullPointerException("clientInstance");
		}
		
		Session2 loginRequest = new Session2();
		loginRequest.setSessionId(clientInstance.getInstanceId());
        loginRequest.setSecret(clientInstance.getPin());
        if (null != this.username) {
        	loginRequest.setUsername(this.username);
        }
        
        return loginRequest;
	}
	
	/**
	 * A new instance has no credentials yet, so an empty Session2 is sent.
	 */
	private ClientInstance registerClient() throws IOException {
		// registerClient and refreshClient send the same device fields and the same Tag from
		// buildDeviceInfo; only the Session2 and the call differ.
		final DeviceInfo deviceInfo = new DeviceInfo(this, context);
		
		Reference response = this.walletApi.registerClientInstance(new Session2(), 
				deviceInfo.getAppVersion(), 
				deviceInfo.getOsVersion(), 
				deviceInfo.getPlatform(), 
				deviceInfo.getModel(), 
				deviceInfo.getAppName(), 
				deviceInfo.getDeviceId(), 
				this.buildDeviceInfo(), 
				CodecFactory.create(context));
		// A null reply is reported as a protocol error and nothing is saved, so the next call
		// tries to register again.
		if (response == null) {
			throw new ClientException("ClientInstanceCredential received is null", ErrorType.INVALID_SERVICE_PROTOCOL);
		}
		
		// The new instance is saved before it is returned, so the next getClient or execute takes
		// the refresh path rather than registering again.
		final ClientInstance clientInstance = new ClientInstance(response.getRefId(), response.getLabel());
		this.settings.setClientInstance(clientInstance);

		return clientInstance;
	}
	
	private void refreshClient(ClientInstance clientInstance) throws IOException {
		final DeviceInfo deviceInfo = new DeviceInfo(this, context);
		
		// Sends the stored credentials with the current device details. The reply is not read, so
		// a failure shows only as an IOException thrown to the caller of getClient.
		this.walletApi.updateClientInstance(this.createLoginRequest(clientInstance), 
				deviceInfo.getAppVersion(), 
				deviceInfo.getOsVersion(), 
				deviceInfo.getPlatform(), 
				deviceInfo.getModel(), 
				deviceInfo.getAppName(), 
				deviceInfo.getDeviceId(), 
				this.buildDeviceInfo(), 
				CodecFactory.create(context));

		return;
	}
	
	// Registers with GCM and stores the token when it differs from the saved one; falls back to the saved token.
	private String resolveGcmToken() {
		// This store and the one written below are both fetched from DaoProvider, separately from
		// the settings field.
		final SettingsStore store = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, context);
		final String previousToken = store.getGcmRegistrationId();
		final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
		final ClientConfig config = WalletApplication.getConfiguration(context);
		
		try {
			// The registration call runs every time a device Tag is built for a known user, so
			// every register and refresh also contacts GCM.
			final String token = gcm.register(config.getGcmSenderId());
			// Example: with "a" saved, a returned "b" is stored and returned. If "a" comes back
			// again, nothing is written and the saved "a" is returned below; a null token also
			// keeps the saved value.
			if ((null != token) &&
				((null == previousToken) || ((null != previousToken) && !previousToken.equals(token)))) {
					DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, this.context).setGcmRegistrationId(token);
					
					return token;
				}
		}
		catch (IOException e) {} 
		
		// Reached when registration failed, returned null or returned the saved token. The
		// IOException is discarded, so the result may be null when no token was ever saved.
		return previousToken;
	}
	
	private Tag buildDeviceInfo() {
		final Tag deviceTag = new Tag();
		
		// With no username and no logged-in user the Tag carries null, and no GCM registration is
		// attempted.
		if ((this.username == null) && (!WalletApplication.isLoggedIn(context))) {
			deviceTag.setTag((String)null);
		}
		else {
			deviceTag.setTag(this.resolveGcmToken());
		}
		
		return deviceTag;
	}
	
	/**
	 * Registers when nothing is saved and otherwise refreshes the saved instance on the server.
	 * Either way the instance returned is the one now in settings.
	 */
	public ClientInstance getClient() throws IOException {
		ClientInstance clientInstance = this.settings.getClientInstance();
		
		if (clientInstance == null) {
			clientInstance = this.registerClient();
		}
		else {
			this.refreshClient(clientInstance);
		}
		
		return clientInstance;
	}
	
	/**
	 * allowNetworkConfigError lets a call go ahead in the NETWORK_CONFIG_ERROR state; NO_NETWORK
	 * always stops it before any request is made.
	 */
	public Object execute(RequestHandler requestHandler, boolean allowNetworkConfigError) throws ClientException {
		if (requestHandler == null) {
			throw new NullPointerException("clientServiceOperationExecuter");
		}
		
		final NetworkState state = WalletApplication.getComponent(this.context).getNetworkState();
		switch (state) {
			case NO_NETWORK:
				throw new ClientException("No network available", ErrorType.NO_NETWORK);
				
			case NETWORK_CONFIG_ERROR:
				if (!allowNetworkConfigError) {
					throw new ClientException("No valid network available", ErrorType.NO_VALID_NETWORK);
				}
				break;
				
			case NETWORK:
				break;
				
			// Any NetworkState value not handled above raises UnexpectedStateException, which does
			// not pass through the ClientException mapping below.
			default:
				throw new UnexpectedStateException("Unexpected network state received");
		}
		
		try {
			// Unlike getClient, a saved instance is used as it is here, with no refresh call
			// before the request.
			ClientInstance clientInstance = this.settings.getClientInstance();
			if (null == clientInstance) {
				clientInstance = this.registerClient();
			}
			
			Session2 walletRequest = this.createLoginRequest(clientInstance);
			// Returns whatever the handler's WalletApi call returns, without checking it.
			return requestHandler.send(this.walletApi, walletRequest);
		} 
		catch (IOException exception) {
			Logger.errorWithCause(tag, "Service execution failed", exception);
			
			// The checks run from most to least specific. SerializationException extends
			// ServiceException, so testing ServiceException first would map serialization failures
			// to SERVER_ERROR.
			if (exception instanceof ValueResponse) {
				final ValueResponse fault = (ValueResponse)exception;
				Logger.error(tag, "Fault Detail Error code: " + (fault.getValue() != null ? fault.getValue().getCode() : null));
				
				// Only the low byte of the fault code is compared. Example: 0x0123 & 0xFF gives
				// 0x23, which is 35, so it maps to INVALID_CREDENTIALS. A null value or any other
				// low byte maps to BUSINESS_LOGIC.
				if ((fault.getValue() != null) && ((fault.getValue().getCode() & 0x000000FF) == 35)) {//INVALID_CREDENTIALS
					throw new ClientException("Invalid credentials", fault, ErrorType.INVALID_CREDENTIALS);
				}
				
				throw new ClientException("Error occurred", fault, ErrorType.BUSINESS_LOGIC);
			}
			else if (exception instanceof SerializationException) {
				throw new ClientException("SerializationException occurred", exception, ErrorType.GENERAL);
			}
			else if (exception instanceof ServiceException) {
				throw new ClientException("ServiceException occurred", exception, ErrorType.SERVER_ERROR);
			}
			
			// Any other IOException, such as a timeout from the HTTP transport, becomes
			// COMMUNICATION_ERROR.
			throw new ClientException("IOException occurred", exception, ErrorType.COMMUNICATION_ERROR);
		}
	}
}
