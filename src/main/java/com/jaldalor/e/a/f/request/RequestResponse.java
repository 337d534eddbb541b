/*
 * Pairs a request outcome with response bytes; the array is stored and returned exactly as given,
 * without copying.
 */
package com.jaldalor.e.a.f.request;

public class RequestResponse {
	private RequestResult result;
	private byte[] data;

	public RequestResponse(RequestResult result, byte[] data) {
		this.result = result;
		this.data = data;
	}

	public RequestResult getResult() {
		return this.result;
	}

	public byte[] getData() {
		return this.data;
	}
}
