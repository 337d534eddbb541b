/*
 * Checked exception that carries no message, cause or extra state.
 */
package com.jaldalor.payment.transaction;

public class AbortException extends Exception {

}
