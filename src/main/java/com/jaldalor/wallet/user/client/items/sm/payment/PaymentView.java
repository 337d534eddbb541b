package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.transaction.CancelableListener;
import com.jaldalor.payment.transaction.ConfirmationListener;
import com.jaldalor.payment.transaction.DeclineReason;
import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.TransactionTimer;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.shell.ShellController;

/**
 * Payment view interface, provides main operations required by presenter.
 */
public interface PaymentView 
{

	/**
	 * Dismisses the shell's loading indicator if it is showing.
	 */
	void dismissLoader();

	/**
	 * Displays the operation acknowledgment.
	 * 
	 * @param cancelableListener Listener to cancel the operation.
	 * @param locationCallback Operation callback.
	 * @param details Additional event details.
	 */
	void onAcknowledgeRequired(CancelableListener cancelableListener, LocationCallback locationCallback, PaymentHistoryEntry details);

	/**
	 * Called on payment start, displays the status dialog.
	 * 
	 * @param listener Listener to cancel the payment.
	 * @param timer Information on timeout.
	 */
	void onPaymentStarted(ConfirmationListener listener, TransactionTimer timer, PaymentHistoryEntry details);

	/**
	 * Called on interruption during transaction processing which requires user to enter PIN.
	 * 
	 * @param pinListener Listener to be notified once the PIN is entered.
	 * @param locationCallback Callback to receive operation result.
	 * @param failure Payment failure which interrupted transaction processing.
	 * @param details Details of the transaction being processed.
	 * @param action Action which triggered the payment.
	 */
	void onPinRequired(PaymentStatusListener pinListener, LocationCallback locationCallback, PaymentFailure failure, PaymentHistoryEntry details, UserAction action);

	/**
	 * Called when payment transaction is over.
	 * 
	 * @param details Event details, carrying transaction result, may be null.
	 * @param declineReason Specifies if transaction was declined.
	 */
	void onPaymentResult(PaymentHistoryEntry details, DeclineReason declineReason);

	/**
	 * Called with the payment result when no PIN entry is required.
	 * 
	 * @param result Payment result.
	 * @param defaultRequired Indicates if default payment application is involved.
	 * @param verificationRequired Indicates if verification is required.
	 */
	void onContactlessPayment(PaymentHistoryEntry result, boolean defaultRequired, boolean verificationRequired);

	/**
	 * Hides the progress and enables controls.
	 */
	void hideProgress();

	/**
	 * Called on PIN mismatch.
	 * 
	 * @param pinListener PIN listener to be notified of the situation.
	 * @param locationCallback Operation callback.
	 * @param failure Payment failure which interrupted the transaction that PIN was requested for.
	 * @param details Details of PIN service transaction.
	 * @param action Currently executed action.
	 */
	void onPinMismatch(PaymentStatusListener pinListener, LocationCallback locationCallback, PaymentFailure failure, PaymentHistoryEntry details, UserAction action);

	/**
	 * Sets onComplete handler which will be notified after successful 
	 * completion of the further asynchronous operations.
	 * 
	 * @param pinCallback Callback to be notified.
	 */
	void setOnComplete(LocationCallback pinCallback);

	/**
	 * Displays the user pin input dialog.
	 */
	void showPinDialog();

	/**
	 * Sets the callback to be used on PIN input completion.
	 * 
	 * @param callback Operation callback.
	 */
	void setPinCallback(LocationCallback callback);

	/**
	 * Gets the shell controller.
	 * 
	 * @return Shell controller.
	 */
	ShellController getShellController();

	/**
	 * Gets the shell controller of the activity that shows the card.
	 *
	 * @return Shell controller.
	 */
	ShellController getActivityContext();

	/**
	 * Called in case PIN input was cancelled
	 * during the transaction processing.
	 */
	void onPinCancelled();
	
	/**
	 * Creates the payment event details for the specified event extras.
	 * 
	 * @param pinRequired Result creation flag.
	 * @param extras Payment event extras.
	 * @return Payment event details.
	 */
	PaymentHistoryEntry createPaymentResult(boolean pinRequired, PaymentExtras extras);
	
}
