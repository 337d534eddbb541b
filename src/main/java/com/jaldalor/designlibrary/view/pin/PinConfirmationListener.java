package com.jaldalor.designlibrary.view.pin;

/**
 * Interface that must be implemented and passed to the {@link
 * PinView PinView's} method
 * {@link PinView#setConfirmationListener(PinConfirmationListener)}
 * to receive callbacks for PIN confirmation.
 *
 * @category User Interface
 */
public interface PinConfirmationListener {
    /**
     * Called when the PIN is confirmed.
     *
     * @param enteredPin The PIN entered.
     */
    void onConfirm(final String enteredPin);
}
