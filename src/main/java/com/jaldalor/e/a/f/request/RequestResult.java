/*
 * The three outcomes of a request: accepted, declined, or in error.
 */
package com.jaldalor.e.a.f.request;

public enum RequestResult {

	REQUEST_ACCEPTED, REQUEST_DECLINED, ERROR_IN_REQUEST;

}
