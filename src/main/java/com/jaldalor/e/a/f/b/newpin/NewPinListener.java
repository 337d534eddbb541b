/*
 * Receives the outcome of new pin entry: confirmed or cancelled.
 */
package com.jaldalor.e.a.f.b.newpin;

public interface NewPinListener {

	public void onConfirmed();

	public void onCancelled();
}
