/*
 * Checks AID support, then processes an issuer update request for that AID.
 */
package com.jaldalor.e.a.f.request;

import com.jaldalor.apdu.Aid;

public interface CardRequestHandler {
	public boolean isSupported(Aid aid);

	public RequestResponse process(Aid aid, IssuerUpdateRequest data) throws RequestException;
}
