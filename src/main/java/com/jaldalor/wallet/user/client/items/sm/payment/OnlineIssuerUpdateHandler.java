/*
 * Sends one issuer update request to the online update server and turns the reply into a request
 * response. process hex-encodes the request fields, the AID and the SIM serial into a JSON
 * "parameters" object. It wraps that in a version 1 "onlineUpdate" envelope, attaches the bytes to
 * an Attachment named with the update URL, and runs an OnlineUpdateOperation through a
 * ServiceClient. The reply is accepted only if its label matches the request MIME type and its
 * JSON has version 1. It must also have result.issuerAuthenticationData, which is hex-decoded into
 * the REQUEST_ACCEPTED payload. The URL is read once in the constructor; when it is null,
 * isSupported returns false and process throws.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.jaldalor.apdu.Aid;
import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.e.a.f.request.CardRequestHandler;
import com.jaldalor.e.a.f.request.IssuerUpdateRequest;
import com.jaldalor.e.a.f.request.RequestException;
import com.jaldalor.e.a.f.request.RequestResponse;
import com.jaldalor.e.a.f.request.RequestResult;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.binary.ServiceClient;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.Attachment;
import com.jaldalor.wallet.user.client.binary.protocol.message.content.model.ImageData;
import com.jaldalor.wallet.user.client.profile.ProfileReader;
import com.jaldalor.wallet.user.client.shell.user.UserCredentials;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementation of {@link CardRequestHandler} that sends issuer update
 * requests to the online update server.
 */
public class OnlineIssuerUpdateHandler implements CardRequestHandler {
	/**
	 * Package-private because OnlineUpdateOperation reads it through its handler reference to
	 * build the codec.
	 */
	Context context = null;
	private String onlineUpdateUrl;

	public OnlineIssuerUpdateHandler(Context context) {
		if (context == null) {
			throw new NullPointerException("context");
		}

		this.context = context;

		// Read once, so later configuration changes are not seen by this instance.
		onlineUpdateUrl = WalletApplication.getConfiguration(context).getOnlineUpdateUrl();

	}

	@Override
	public RequestResponse process(Aid aidBytes, IssuerUpdateRequest issuerUpdateProxyRequest) throws RequestException {
		if (aidBytes == null) {
			throw new NullPointerException("aidBytes");
		}

		if (issuerUpdateProxyRequest == null) {
			throw new NullPointerException("issuerUpdateProxyRequest");
		}
		// Checked after both arguments, so a null argument raises NullPointerException even when
		// online update is off.
		if (onlineUpdateUrl == null) {
			throw new IllegalStateException("Online update is not supported.");
		}

		TelephonyManager tMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String arqc = HexUtils
				.toHexString(issuerUpdateProxyRequest.getArqc());

		String cryptogramInformation = HexUtils
				.toHexString(issuerUpdateProxyRequest.getCryptogramInformation());

		String issuerApplicationData = HexUtils
				.toHexString(issuerUpdateProxyRequest.getIssuerApplicationData());

		String unpredictableNumber = HexUtils
				.toHexString(issuerUpdateProxyRequest.getUnpredictableNumber());

		String atc = HexUtils
				.toHexString(issuerUpdateProxyRequest.getAtc());

		String transactionDate = HexUtils
				.toHexString(issuerUpdateProxyRequest.getTransactionDate());

		// Sent as the "iccid" parameter. In org.json, put with a null value removes the key, so a
		// null serial leaves "iccid" out of the request.
		String iccid = tMgr.getSimSerialNumber();

		String aid = HexUtils
				.toHexString(aidBytes.getBytes());

		String applicationInterchangeProfile = HexUtils
				.toHexString(issuerUpdateProxyRequest.getApplicationInterchangeProfile());

		JSONObject parametersObject = new JSONObject();
		try {
			parametersObject.put("arqc", arqc);
			parametersObject.put("cryptogramInformation",
					cryptogramInformation);
			parametersObject.put("issuerApplicationData",
					issuerApplicationData);
			parametersObject.put("unpredictableNumber",
					unpredictableNumber);
			parametersObject.put("atc", atc);
			parametersObject.put("transactionDate", transactionDate);
			parametersObject.put("iccid",
					iccid);
			parametersObject.put("aid", aid);
			parametersObject.put("aip",
					applicationInterchangeProfile);
		} catch (org.json.JSONException e) {
			// org.json put throws JSONException for a null key or a non-finite number; the keys
			// here are literals, and any such failure surfaces as an unchecked ClientException.
			throw new ClientException("JSON Counter Reset Object not valid.");
		}

		// Outer envelope: version 1, action "onlineUpdate", and the parameters object nested under
		// "parameters".
		JSONObject jsonobject = new JSONObject();
		try {
			jsonobject.put("version", 1);
			jsonobject.put("action", "onlineUpdate");
			jsonobject.put("parameters", parametersObject);

		} catch (org.json.JSONException e) {
			throw new ClientException("JSON Counter Reset Object not valid.");
		}

		// Encoded with the platform default charset, which is UTF-8 on Android; the reply is
		// decoded explicitly as UTF-8 below.
		byte[] content = jsonobject.toString().getBytes();

		Attachment request = new Attachment();
		// The update URL travels as the attachment name, and the MIME type set next is the same
		// label the reply must carry.
		request.setName(onlineUpdateUrl);
		request.setMimeType("application/x.wallet-paymentswi-onlineupdatedata");
		request.setContent(content);

		ProfileReader userSessionManager = WalletApplication
				.getUserSessionManager(context);

		String serviceToken = null;
		try {
			UserCredentials credentials = userSessionManager.getCredentials();
			// Missing credentials are not an error here; a null token is passed to ServiceClient.
			serviceToken = credentials == null ? null : credentials.getPassword();
		} catch (WalletException e) {
			throw new RequestException("Failed to obtain account credentials", e);
		}

		ServiceClient serviceClient = new ServiceClient(
				serviceToken,
				context);

		ImageData result = null;
		try {
			// The reply is cast to ImageData, so a result of another type raises
			// ClassCastException, which is not converted to RequestException.
			result = (ImageData) serviceClient.execute(new OnlineUpdateOperation(this, request), false);
		} catch (com.jaldalor.wallet.user.client.sync.ClientException e) {
			throw new RequestException("ServiceOperationExeption occurred", e);
		}

		if(result == null) {
			throw new RequestException("No action response from service received");
		}

		// Example: a reply labelled with any other MIME type is rejected with that label in the
		// message.
		if (!result.getLabel().equals(
				"application/x.wallet-paymentswi-onlineupdatedata")) {
			throw new RequestException("No success response was received from the issuer update server. Invalid content type: " + result.getLabel());
		}

		if (result.getData() == null) {
			throw new RequestException("No success response was received from the issuer update server. No content available.");
		}

		String issuerAuthenticationData = null;

		try {
			JSONObject responseJSONObject = new JSONObject(new String(
					result.getData(), "UTF-8"));

			int version = responseJSONObject.getInt("version");

			// A RequestException thrown here is not caught below, since those clauses catch only
			// encoding and JSON errors.
			if (version != 1) {
				throw new RequestException(
						"Invalid version '" + version + "' in response message.");
			}

			JSONObject resultJSONObject = responseJSONObject
					.getJSONObject("result");

			 // getString throws JSONException when the key is missing, and that becomes the
			 // parsing RequestException below.
			 issuerAuthenticationData = resultJSONObject.getString("issuerAuthenticationData");

		} catch (UnsupportedEncodingException e) {

			throw new RequestException("Response content was not able to parsed in UTF-8");
		} catch (JSONException e) {

			throw new RequestException("An error occurred during the JSON parsing of the response.");
		}

		if(issuerAuthenticationData == null) {
			throw new RequestException("The issuer authentication data was null");
		}

		// The hex text becomes the raw bytes handed back as the payload of an accepted request.
		byte[] issuerAuthenticationDataAsBytes = HexUtils.parseHex(issuerAuthenticationData, "");

		return new RequestResponse(RequestResult.REQUEST_ACCEPTED, issuerAuthenticationDataAsBytes);
	}

	@Override
	public boolean isSupported(Aid aidBytes) {
		// The AID is ignored; support depends only on whether a URL was configured.
		return onlineUpdateUrl != null;
	}


}
