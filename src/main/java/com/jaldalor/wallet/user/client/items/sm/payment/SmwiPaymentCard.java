/*
 * Drives one payment card in the wallet: opening and initializing it, checking the phone's NFC and
 * HCE setup, running contactless payments, and running card-management operations such as PIN
 * change, issuer update, counter reset, payment mode and payment options. Card work goes to a
 * PaymentCardManager as callback objects, and the manager's results come back through the
 * PaymentView methods (onPaymentStarted, onPinRequired, onAcknowledgeRequired, onPaymentResult and
 * others). Those methods store the pending listeners in fields, and the user-action methods
 * (enterPin, acknowledge, retryOperation, cancelOperation, cancelPendingOperation) read them and
 * do the follow-up work on new threads. A progress dialog is shown before each long step and
 * closed by dismissLoader or hideProgress. At most one result or ready dialog is tracked in
 * currentFragment, and the PIN dialog is tracked separately.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.CheckBox;

import com.jaldalor.logging.Logger;
import com.jaldalor.payment.core.secureelement.CardState;
import com.jaldalor.payment.core.secureelement.PaymentCommand;
import com.jaldalor.payment.transaction.CancelableListener;
import com.jaldalor.payment.transaction.ConfirmationListener;
import com.jaldalor.payment.transaction.DeclineReason;
import com.jaldalor.payment.transaction.ExecutableAction;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.ResultHandler;
import com.jaldalor.payment.transaction.ThrowingAction;
import com.jaldalor.payment.transaction.TransactionTimer;
import com.jaldalor.payment.model.OptionRequirement;
import com.jaldalor.payment.model.CardLayout;
import com.jaldalor.payment.model.OptionEntry;
import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.model.AckPinRequirement;
import com.jaldalor.wallet.user.client.ClientException;
import com.jaldalor.wallet.user.client.Event;
import com.jaldalor.wallet.user.client.LocationCallback;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.daos.DaoProvider;
import com.jaldalor.wallet.user.client.daos.SettingsDaoType;
import com.jaldalor.wallet.user.client.image.IntResourceId;
import com.jaldalor.wallet.user.client.image.LanguageResourceId;
import com.jaldalor.wallet.user.client.image.NamedResourceId;
import com.jaldalor.wallet.user.client.items.base.IdentifiedItem;
import com.jaldalor.wallet.user.client.items.base.WalletItemActionsFragment;
import com.jaldalor.wallet.user.client.items.base.WalletItemBaseFragment;
import com.jaldalor.wallet.user.client.items.resource.ResourceKey;
import com.jaldalor.wallet.user.client.items.sm.base.ServerWalletItem;
import com.jaldalor.wallet.user.client.items.sm.payment.setup.PaymentMode;
import com.jaldalor.wallet.user.client.items.sm.payment.setup.PaymentModeDialog;
import com.jaldalor.wallet.user.client.shell.ShellController;
import com.jaldalor.wallet.user.client.shell.ShellHost;
import com.jaldalor.wallet.user.client.shell.settings.SettingsStore;
import com.jaldalor.wallet.user.client.util.AppUtils;
import com.jaldalor.wallet.user.client.wallegro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * A wallet item whose card data comes from getData(). Every data getter casts that data to
 * PaymentCardState, so the item only works while the base class holds that type.
 */
public final class SmwiPaymentCard extends ServerWalletItem implements PaymentView {

    /**
     * Supported card types.
     */
    private static final int[] cardTypes = new int[]{
            5
    };
    /**
     * Ack listener.
     */
    CancelableListener acknowledgementCallback;
    /**
     * Default callback.
     */
    LocationCallback defaultCallback;
    /**
     * Retry listener.
     */
    ExecutableAction retryCallback;
    /**
     * PIN request handler.
     */
    PinPaymentCallback pinHandler;
    /**
     * Transaction callback.
     */
    ResultHandler deviceHandler;
    /**
     * Card state fields.
     */
    IssuerUpdateFields cardState;
    /**
     * Payment handler, reset when the item is opened.
     */
    ResetPaymentCallback paymentHandler;
    /**
     * Timer of the running payment.
     */
    TransactionTimer terminalInfo;
    /**
     * Runs the card operations.
     */
    PaymentCardManager operationExecutor;
    /**
     * PIN listener.
     */
    PaymentStatusListener pinCallback = null;
    /**
     * Result listener.
     */
    LocationCallback operationCallback = null;
    /**
     * Listener of the running payment.
     */
    ConfirmationListener paymentTimer = null;
    /**
     * Task reference.
     */
    private AsyncTask transactionsTask;
    /**
     * Main actions group.
     */
    private LanguageResourceId mainActionsGroup;
    /**
     * Referenced images.
     */
    private LanguageResourceId referencedImagesGroup;
    /**
     * Default images.
     */
    private LanguageResourceId defaultImagesGroup;
    /**
     * Payment state.
     */
    private AccessState paymentState;
    /**
     * Pin dialog.
     */
    private PaymentPinDialog pinDialogFragment = null;
    /**
     * Current fragment.
     */
    private WalletItemBaseFragment currentFragment = null;
    /**
     * Object utilized for synchronization.
     */
    final Object lock;

    /**
     * The constructor clears every pending-operation field, then builds the fixed collaborators.
     * The PaymentCardManager gets the navigator and this item, so the operations it runs can reach
     * back into this item's fields and dialogs.
     */
    public SmwiPaymentCard(final ShellHost host, final String itemId) {
        super(host, itemId);
        // Pending listeners start null. The user-action methods test these fields to decide
        // whether the card actually asked for a PIN, an acknowledgement or a retry, and report an
        // error or do nothing when it did not.
        this.pinCallback = null;
        this.operationCallback = null;
        this.defaultCallback = new CardAccessErrorCallback(this);
        this.paymentTimer = null;
        this.acknowledgementCallback = null;
        this.retryCallback = null;
        this.transactionsTask = null;
        this.pinHandler = null;
        this.deviceHandler = null;
        this.cardState = null;
        this.lock = new Object();
        this.paymentHandler = null;
        this.pinDialogFragment = null;
        this.currentFragment = null;
        this.terminalInfo = null;
        this.operationExecutor = null;
        // The card state fields are allocated once here and later cleared in place by
        // setOnComplete, not replaced.
        this.cardState = new IssuerUpdateFields();
        // open() calls onFragmentStopped on this handler each time the item is opened, before
        // initialization runs.
        this.paymentHandler = new ResetPaymentCallback(this);
        // The PIN handler starts with no listener and the default user action, so a PIN prompt is
        // not tied to any operation yet.
        this.pinHandler = new PinPaymentCallback(this, null, UserAction.USER_ACTION_DEFAULT);
        this.deviceHandler = new TransactionListener(this);
        // The operation executor is created last and is shared by every card operation of this
        // item; its supported-command set drives the can... checks below.
        this.operationExecutor = new PaymentCardManager(host.getNavigator(), this);

    }

    /**
     * Getter method.
     *
     * @return the name of this class
     */
    public static String getClassName() {
        // Returns the fully qualified class name, not the simple name.
        return SmwiPaymentCard.class.getName();
    }

    /**
     * Method used for initialization.
     */
    final void startInitialization() {
        // Runs the shared initialization path with OpenSettingsCallback as the step that follows a
        // successful initialization.
        runInitialization(new OpenSettingsCallback(this));
    }

    /**
     * Shows a progress dialog.
     *
     * @param messageId id of the message that will be displayed
     * @param cancelableListener cancel listener
     */
    void showProgressDialog(final int messageId, final DialogInterface.OnCancelListener cancelableListener) {
        // Every call in this class passes a null cancel listener, so these progress dialogs get no
        // cancel handler from here.
        this.getShell().getNavigator().showMessageDialog(messageId, cancelableListener);
    }

    /**
     * Shows payment fragment result.
     *
     * @param bundle The bundle instance.
     */
    void showPaymentResultFragment(final Bundle bundle) {
        // Logs only the method name; the bundle contents are not logged.
        Logger.debug(TAG, "showPaymentResultFragment");
        // Any dialog already shown is closed first, so currentFragment never loses track of a
        // visible dialog; this call also dismisses the loader.
        this.dismissCurrentFragment();
        this.currentFragment = new PaymentResultDialogFragment();
        this.currentFragment.setArguments(bundle);
        // All three dialog kinds (result, timeout, ready-to-pay) use the base fragment's simple
        // name as tag, so they share one tag.
        this.getShell().getNavigator().showTitleFragment(this.currentFragment, WalletItemBaseFragment.class.getSimpleName());
    }

    /**
     * Shows the payment result.
     *
     * @param historyItem The history instance.
     * @param declineReason The decline reason.
     * @param acknowledge Check acknowledge flag.
     * @param closeApplication Check for application close.
     */
    private void showPaymentResult(final PaymentHistoryEntry historyItem, final DeclineReason declineReason, final boolean acknowledge, final boolean closeApplication) {
        // A null history entry is rejected at once, before any payment state is cleared.
        if (historyItem == null) {
            throw new NullPointerException("transactionItem");
        }
        // Clearing the timer and its listener marks the payment as over: getRemainingTime then
        // returns null, and cancelPendingOperation and the NO_TRANSACTION_DETECTED event no longer
        // see a running payment.
        this.paymentTimer = null;
        this.terminalInfo = null;
        // A message id of 0 means no extra decline text. Only the NO_CONTACTLESS_POS reason sets
        // one; a null reason keeps 0.
        int id = 0;
        if (declineReason == DeclineReason.NO_CONTACTLESS_POS) {
            id = R.string.smwi_payment_card_payment_declined_no_contactless_path;
        }
        // Only an outcome of DECLINED becomes PAYMENT_DECLINED. For example DECLINED_OFFLINE,
        // SENT_ONLINE or a null outcome all stay PAYMENT_COMPLETE.
        PaymentEventType eventType = PaymentEventType.PAYMENT_COMPLETE;
        if (historyItem.getOutcome() == TransactionOutcome.DECLINED) {
            eventType = PaymentEventType.PAYMENT_DECLINED;
        }
        final Bundle bundle = new Bundle();
        bundle.putString("wallet_item_key_id", this.getId());
        bundle.putSerializable("payment_result_dialog_parameters", new PaymentResult(eventType, null, id, historyItem, acknowledge, closeApplication));
        // The item repository is reloaded before the result dialog is shown, so the lists behind
        // the dialog are refreshed with the finished payment.
        WalletApplication.getItemRepository(this.getActivityContext().getContext()).reloadWithFlags(null, true, false);
        this.showPaymentResultFragment(bundle);
    }

    /**
     * Handles a detected transaction.
     *
     * @param address transaction data, used only when it is a byte array
     */
    private void readCardData(final Object address) {
        // The progress dialog goes up first; dismissLoader dismisses it again when the notification
        // fails. Transaction data that is not a byte array is passed on as null.
        this.showProgressDialog(R.string.smwi_payment_card_payment_event_remove_from_terminal, null);
        byte[] binaryData;
        if (address == null) {
            binaryData = null;
        } else if (address instanceof byte[]) {
            binaryData = (byte[]) address;
        } else {
            binaryData = null;
        }
        // If the connection fails, the loader is closed, a failure message is shown and the
        // executor is never started for this transaction.
        try {
            this.getShell().getNavigator().connect();
        } catch (WalletException e) {
            this.dismissLoader();
            this.getShell().getNavigator().showMessage(R.string.smwi_payment_card_payment_event_failure, (DialogInterface.OnClickListener) null);
            return;
        }
        // The executor starts the payment with the transaction bytes, which may be null;
        // PaymentStartCallback carries them to the next step.
        SmwiPaymentCard.this.operationExecutor.initialize(new PaymentStartCallback(this, binaryData));
    }

    /**
     * Checks the device and starts the payment.
     */
    final void startDeviceCheck() {
        // The payment only starts if the readiness check ends in onSuccess of this callback;
        // failing checks instead hand the callback to dialog listeners.
        this.checkDeviceReadiness(new StartPaymentCallback(this));
    }

    /**
     * Shows the payment timeout fragment.
     *
     * @param bundle The bundle instance.
     */
    void showPaymentTimedOutFragment(final Bundle bundle) {
        // Same single-dialog rule as the result fragment: the previous dialog is closed before the
        // timeout dialog replaces it.
        Logger.debug(TAG, "showPaymentTimedOutFragment");
        this.dismissCurrentFragment();
        this.currentFragment = new PaymentTimeoutDialog();
        this.currentFragment.setArguments(bundle);
        this.getShell().getNavigator().showTitleFragment(this.currentFragment, WalletItemBaseFragment.class.getSimpleName());
    }

    /**
     * Checks NFC service availability.
     *
     * @param isPaymentIssuer Issuer check flag.
     * @return True if NFC available, False otherwise.
     */
    boolean isContactlessAvailable(final boolean isPaymentIssuer) {
        // The && chain short-circuits: when isPaymentIssuer is false, neither the NFC state nor
        // the default payment service is queried.
        final Context context = this.getActivityContext().getContext();
        return isPaymentIssuer && AppUtils.isNfcEnabled(this.getActivityContext().getContext()) && AppUtils.isPaymentServiceDefault(context);
    }

    /**
     * Shows payment management dialog.
     *
     * @param mode payment mode
     * @param callback callback that will be executed on successful operation
     */
    final void showOperationDialog(final PaymentMode mode, final LocationCallback callback) {
        // The current activity is looked up from the navigator's context because the mode dialog
        // must be built on an activity.
        final WalletActivity walletActivity = WalletApplication.getCurrentActivity(this.getShell().getNavigator().getContext());
        // The caller's callback is wrapped, so it only runs through the mode listener once the
        // user picks a mode.
        final ModeChangeListener listener = new ModeChangeListener(this, callback);
        // A null mode opens the dialog through the overload without a mode argument; otherwise the
        // given mode is passed to the dialog.
        if (mode == null) {
            PaymentModeDialog.createDialog(walletActivity, listener).show();
        } else {
            PaymentModeDialog.createDialog(walletActivity, listener, mode).show();
        }
    }

    /**
     * Performs payment mode initialization.
     *
     * @param callback callback
     */
    private void runInitialization(final LocationCallback callback) {
        // The progress dialog stays up until a later dismissLoader or hideProgress call dismisses
        // it.
        this.showProgressDialog(R.string.smwi_payment_card_initialization_progress_dialog_message, null);
        // The caller's callback is wrapped in InitErrorCallback, which gets the initialization
        // result before the caller's next step.
        this.operationExecutor.ensureInitialized(new InitErrorCallback(this, callback));
    }

    /**
     * Checks that NFC is available and enabled and whether this app is the default HCE payment app.
     *
     * @param deviceCallback callback that will be executed on success
     */
    @TargetApi(19)
    final void checkDeviceReadiness(final LocationCallback deviceCallback) {
        // The checks run in a fixed order: NFC adapter present, NFC enabled, HCE feature present,
        // this app the default payment service. The first failing check shows a dialog and
        // returns; passing all of them, or lacking HCE, ends in onSuccess(null).
        final ShellController uiController = this.getActivityContext();
        final Context appContext = uiController.getContext();
        if (!AppUtils.hasNfcAdapter(appContext)) {
            // No NFC adapter: both the OK and the cancel listener get the callback, so the flow
            // can go on from either.
            uiController.showAlert(R.string.smwi_payment_card_device_check_no_nfc_available_alert_dialog_message, new DismissClickListener(this, deviceCallback), new DismissCancelListener(this, deviceCallback));
            return;
        }
        if (!AppUtils.isNfcEnabled(appContext)) {
            // NFC is off: the positive button opens the NFC settings through
            // NfcSettingsClickListener, which is not given the callback; only cancelling passes
            // the callback on.
            uiController.showAlert(appContext.getString(R.string.smwi_payment_card_device_check_enable_nfc_alert_dialog_title), appContext.getString(R.string.smwi_payment_card_device_check_enable_nfc_alert_dialog_message), appContext.getString(R.string.smwi_payment_card_user_note_nfc_off_enable_button_label), new NfcSettingsClickListener(this), new OperationCancelListener(this, deviceCallback));
            return;
        }
        // Without the Android HCE feature, the default-payment-app check cannot apply, so the
        // callback succeeds at once and that check is skipped.
        if (!appContext.getPackageManager().hasSystemFeature("android.hardware.nfc.hce")) {
            deviceCallback.onSuccess(null);
            return;
        }
        if (!AppUtils.isPaymentServiceDefault(appContext)) {
            // Whether to prompt about the default payment app is a stored user setting in the
            // Android preferences store.
            final SettingsStore store = DaoProvider.getSettingsDao(SettingsDaoType.ANDROID_PREFERENCES, appContext);
            // When the user has turned this prompt off, the code falls through to onSuccess below,
            // even though this app is not the default.
            if (store.isShowDefaultPaymentApp()) {
                final String title = appContext.getString(R.string.smwi_payment_card_device_check_not_the_default_hce_application_alert_dialog_title);
                final String message = appContext.getString(R.string.smwi_payment_card_device_check_not_the_default_hce_application_alert_dialog_message);
                final WalletActivity activity = WalletApplication.getCurrentActivity(appContext);
                final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setView(R.layout.smwi_payment_card_hce_application_alert_dialog_view);
                // OK hands the activity to DefaultPaymentAppClickListener, while Cancel and
                // dismissing both receive the callback, so the payment flow continues only on
                // those two paths.
                builder.setPositiveButton(R.string.shell_dialog_btn_ok, new DefaultPaymentAppClickListener(this, activity));
                builder.setNegativeButton(R.string.shell_dialog_btn_cancel, new CallbackClickListener(this, deviceCallback));
                builder.setOnCancelListener(new CallbackCancelListener(this, deviceCallback));
                final android.support.v7.app.AlertDialog alertDialog = builder.create();
                alertDialog.show();
                ((CheckBox) alertDialog.findViewById(R.id.checkbox)).setOnCheckedChangeListener(new ShowDefaultPaymentAppListener(this, store));
                return;
            }
        }
        deviceCallback.onSuccess(null);
    }

    /**
     * Getter method.
     *
     * @return the card type
     */
    public static int[] getCardTypes() {
        // Returns the shared static array itself, so a caller that writes into it changes the
        // value for all callers.
        return SmwiPaymentCard.cardTypes;
    }

    /**
     * Refreshes Wallet Item.
     */
    public void reinitialize() {
        // Same initialization path as open(), but RefreshCardCallback runs after it.
        this.runInitialization(new RefreshCardCallback(this));
    }

    /**
     * Checks if acknowledgement is enabled by default.
     *
     * @return ack default flag
     */
    public boolean isAcknowledgeDefault() {
        // If findLocaleKey finds a key in the tap data map, the Boolean stored under that key
        // decides. Without a key, the card state's isPinRequired flag is used instead.
        final String locale = AppUtils.findLocaleKey(((PaymentCardState) this.getData()).getTapData());
        return (locale == null) ? ((PaymentCardState) this.getData()).isPinRequired() : ((Boolean) ((PaymentCardState) this.getData()).getTapData().get(locale)).booleanValue();
    }

    /**
     * Checks if the PIN is blocked.
     *
     * @return pin block flag
     */
    public boolean isAppBlocked() {
        return ((PaymentCardState) this.getData()).isPinBlocked();
    }

    public boolean isPaymentModeSet() {
        return ((PaymentCardState) this.getData()).isAppBlocked();
    }

    public NamedResourceId getMainActionsGroup() {
        // The base key (item id plus "MainActions") is built once and cached.
        if (this.mainActionsGroup == null) {
            this.mainActionsGroup = new ResourceKey(this.getId(), "MainActions");
        }
        // With a locale key, a new ResourceKey is built on every call from the cached key's base
        // name and language plus that locale; the cached key itself never carries the locale.
        final String locale = AppUtils.findLocaleKey(((PaymentCardState) this.getData()).getTapData());
        return (locale == null) ? this.mainActionsGroup : new ResourceKey(this.mainActionsGroup.getBaseName(), this.mainActionsGroup.getLanguage(), locale);
    }

    public NamedResourceId getReferencedImages() {
        // Built once from the item id and cached, so every call returns the same key object.
        if (this.referencedImagesGroup == null) {
            this.referencedImagesGroup = new ResourceKey(this.getId(), "CldReferencedImages");
        }
        return this.referencedImagesGroup;
    }

    public NamedResourceId getDefaultImages() {
        // Built once from the item id and cached, like the referenced-images key.
        if (this.defaultImagesGroup == null) {
            this.defaultImagesGroup = new ResourceKey(this.getId(), "CldDefaultImages");
        }
        return this.defaultImagesGroup;
    }

    public CardSettings getIssuerInfo() {
        return ((PaymentCardState) this.getData()).getStage();
    }

    /**
     * Getter method.
     *
     * @return the card state fields
     */
    public IssuerUpdateFields getCardState() {
        return this.cardState;
    }

    public boolean canChangePin() {
        final Boolean canChangePin = ((PaymentCardState) this.getData()).getAcknowledged();
        // A non-null acknowledged flag in the card state decides on its own. Only when it is null
        // does the answer come from the executor's command set. For example, a null flag with
        // CHANGE_PIN in the set gives true.
        return (canChangePin == null) ? this.operationExecutor.getCardIds().contains(PaymentCommand.CHANGE_PIN) : canChangePin.booleanValue();
    }

    public boolean canPerformIssuerUpdate() {
        // Capability checks like this one, and the next two, just ask whether the executor's
        // supported-command set holds the command.
        return this.operationExecutor.getCardIds().contains(PaymentCommand.PERFORM_ISSUER_UPDATE);
    }

    public boolean canPerformCounterReset() {
        return this.operationExecutor.getCardIds().contains(PaymentCommand.PERFORM_COUNTER_RESET);
    }

    public boolean canSetPaymentMode() {
        return this.operationExecutor.getCardIds().contains(PaymentCommand.SET_PAYMENT_MODE);
    }

    public void updatePaymentState() {
        // Maps the executor's card state onto an AccessState. A null state leaves paymentState as
        // it was, so getPaymentState can stay null until a first non-null state arrives.
        final CardState paymentOperations = this.operationExecutor.getPaymentOperations();
        if (paymentOperations != null) {
            switch (paymentOperations) {
                case PIN_BLOCKED: {
                    this.paymentState = AccessState.PIN_BLOCKED;
                    return;
                }
                case APPLICATION_BLOCKED: {
                    this.paymentState = AccessState.APPLICATION_BLOCKED;
                    return;
                }
                case COUNTER_RESET_REQUIRED: {
                    this.paymentState = AccessState.COUNTER_REQUEST_ADVISED;
                    return;
                }
                // Every card state other than the three blocked or reset cases counts as full
                // access.
                default: {
                    this.paymentState = AccessState.FULL_ACCESS;
                    break;
                }
            }
        }
    }

    /**
     * Cancels the pending PIN entry.
     */
    public void cancelOperation() {
        // Does nothing unless a PIN entry is pending, since pinCallback is only set by
        // onPinRequired.
        if (this.pinCallback == null) {
            return;
        }
        this.showProgressDialog(R.string.smwi_payment_card_operation_cancelation_in_progress, null);
        // The cancel runs on a new thread in CancelOperationRunnable, while the progress dialog
        // stays up over the UI.
        new Thread(new CancelOperationRunnable(this)).start();
    }

    public void retryOperation() {
        // With no retry pending, the caller's result listener, if any, gets an error; with neither
        // set, the call is silently ignored.
        if (this.retryCallback == null) {
            if (this.operationCallback == null) {
                return;
            }
            this.operationCallback.onError(new WalletException("No retry has been required."));
        } else {
            this.showProgressDialog(R.string.smwi_payment_card_operation_in_progress, null);
            // The retry runs on a new thread, behind the progress dialog shown just before.
            new Thread(new RetryPaymentRunnable(this)).start();
        }
    }

    public Integer getRemainingTime() {
        // Null means no payment is running, because showPaymentResult clears terminalInfo.
        // Otherwise the timer's elapsedTime is narrowed with an int cast.
        return (this.terminalInfo == null) ? null : ((int) this.terminalInfo.elapsedTime());
    }

    public void restartPaymentTimer() {
        // Only a running payment has a timer listener; a failed restart is logged and otherwise
        // ignored.
        if (this.paymentTimer != null) {
            try {
                this.paymentTimer.restart();
            } catch (GatewayException e) {
                Logger.debug(SmwiPaymentCard.TAG, "Failed to restart payment timer", e);
            }
        }
    }

    /**
     * Cancels a running payment or a pending acknowledgement.
     */
    public void cancelPendingOperation() {
        // Takes the same lock as the NO_TRANSACTION_DETECTED branch of handleEvent, so the check
        // for a running payment and the start of the cancel thread happen as one step.
        synchronized (this.lock) {
            // A running payment (paymentTimer) or a pending acknowledgement both count; with
            // neither set, nothing is shown and no thread starts.
            if (this.paymentTimer != null || this.acknowledgementCallback != null) {
                this.showProgressDialog(R.string.smwi_payment_card_operation_cancelation_in_progress, null);
                new Thread(new CancelPaymentRunnable(this)).start();
            }
        }
    }

    public boolean canChangeSettings() {
        // Gives true only when the executor's command set contains CHANGE_SETTINGS.
        final Set<PaymentCommand> operationIds = this.operationExecutor.getCardIds();
        return operationIds.contains(PaymentCommand.CHANGE_SETTINGS) && operationIds != null && operationIds.size() > 0;
    }

    public void dismissCurrentFragment() {
        // The loader is closed even when no fragment is tracked. The field is then cleared, so a
        // second call does not dismiss the same fragment again.
        this.dismissLoader();
        if (this.currentFragment != null) {
            this.currentFragment.dismiss();
            this.currentFragment = null;
        }
    }

    public void resetOperation() {
        // Runs the issuer-update operation with no follow-up task.
        this.performIssuerOperation(null);
    }

	@Override
	public PaymentHistoryEntry createPaymentResult(final boolean np, final PaymentExtras lastTransaction) {
		// Builds the history entry shown after a payment. With no transaction data and np false,
		// it returns null. With np true, the outcome is always DECLINED, and without transaction
		// data the entry has no amount, type, reference or date.
		TransactionOutcome transactionOutcome = null;
		PurchaseStatus purchaseStatus = null;
		String transactionAmount = null;
		PaymentHistoryEntry transactionItem = null;
		if (lastTransaction == null) {
			if (np) {
				transactionOutcome = TransactionOutcome.DECLINED;
				transactionItem = new PaymentHistoryEntry(transactionAmount, purchaseStatus, transactionOutcome, null, null);
			}
		} else {
			if (np) {
				transactionOutcome = TransactionOutcome.DECLINED;
			} else if (lastTransaction.getStatus() == null) {
				transactionOutcome = TransactionOutcome.APPROVED_OFFLINE;
			} else {
				switch (lastTransaction.getStatus()) {
				case APPROVED_OFFLINE: {
					transactionOutcome = TransactionOutcome.APPROVED_OFFLINE;
					break;
				}
				case DECLINED_OFFLINE: {
					transactionOutcome = TransactionOutcome.DECLINED_OFFLINE;
					break;
				}
				case SENT_ONLINE: {
					transactionOutcome = TransactionOutcome.SENT_ONLINE;
					break;
				}
				case REFUNDED: {
					break;
				}
				}
			}
			// A null type leaves purchaseStatus null; any type other than the three listed becomes
			// UNKNOWN. For example, status SENT_ONLINE and type PURCHASE_WITH_CASHBACK give
			// SENT_ONLINE and PURCHASED_WITH_CASHBACK.
			if (lastTransaction.getType() != null) {
				switch (lastTransaction.getType()) {
				case PURCHASE: {
					purchaseStatus = PurchaseStatus.PURCHASED;
					break;
				}
				case PURCHASE_WITH_CASHBACK: {
					purchaseStatus = PurchaseStatus.PURCHASED_WITH_CASHBACK;
					break;
				}
				case REFUND: {
					purchaseStatus = PurchaseStatus.REFUNDED;
					break;
				}
				default: {
					purchaseStatus = PurchaseStatus.UNKNOWN;
					break;
				}
				}
			}
			// The amount is formatted with the transaction's currency through the navigator's
			// context before it goes into the entry.
			transactionAmount = AppUtils.formatCurrency(this.getShell().getNavigator().getContext(), lastTransaction.getAmount(), lastTransaction.getCurrency());
			transactionItem = new PaymentHistoryEntry(transactionAmount, purchaseStatus, transactionOutcome, lastTransaction.getReference(), lastTransaction.getDate());
		}
		return transactionItem;
	}


    @Override
    public void dismissLoader() {
        // Closing the progress dialog is done by the navigator's refreshLoading.
        this.getShell().getNavigator().refreshLoading();
    }
    @Override
    public void onAcknowledgeRequired(final CancelableListener return_confirmation_listener, final LocationCallback return_early, final PaymentHistoryEntry historyItem) {
        // Both listeners are kept until acknowledge() uses them; cancelPendingOperation also
        // treats a stored acknowledgement listener as an operation it can cancel.
        this.acknowledgementCallback = return_confirmation_listener;
        this.operationCallback = return_early;
        final Bundle bundle = new Bundle();
        bundle.putString("wallet_item_key_id", this.getId());
        // Asks for acknowledgement with no message id and with both the acknowledge and close
        // flags false.
        bundle.putSerializable("payment_result_dialog_parameters", new PaymentResult(PaymentEventType.ACKNOWLEDGE_REQUIRED, null, 0, historyItem, false, false));
        this.showPaymentResultFragment(bundle);
    }

    public void performIssuerOperation(final ThrowingAction operationFinishedTask) {
        // The progress dialog comes up before the operation is queued, and the finished task may
        // be null, as resetOperation passes.
        this.showProgressDialog(R.string.smwi_payment_card_operation_in_progress, null);
        this.operationExecutor.runOperation(new IssuerUpdateCallback(this, operationFinishedTask));
    }

    @Override
    public void onPaymentStarted(final ConfirmationListener return_confirmation_listener, final TransactionTimer jaldalorCardInfo, final PaymentHistoryEntry historyItem) {
        // Replaces any current dialog with the ready-to-pay dialog for this item.
        this.dismissCurrentFragment();
        this.currentFragment = new ReadyToPayDialogFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("wallet_item_key_id", this.getId());
        this.currentFragment.setArguments(bundle);
        // Storing the timer and its listener marks a payment as running. The
        // NO_TRANSACTION_DETECTED event calls this method again with them, and a null history
        // entry, to show the ready dialog again.
        this.terminalInfo = jaldalorCardInfo;
        this.paymentTimer = return_confirmation_listener;
        this.getShell().getNavigator().showTitleFragment(this.currentFragment, WalletItemBaseFragment.class.getSimpleName());
    }

    @Override
    public void onPinRequired(final PaymentStatusListener return_pin_listener, final LocationCallback paymentFinished, final PaymentFailure pinInfo, final PaymentHistoryEntry historyItem, final UserAction action) {
        // Both the PIN listener and the PIN information are required; either being null throws
        // before any state changes.
        if (return_pin_listener == null) {
            throw new NullPointerException("enterPinDialogCallback");
        }
        if (pinInfo == null) {
            throw new NullPointerException("pinInformation");
        }
        // Kept for enterPin and cancelOperation, which act only while a PIN listener is stored.
        this.pinCallback = return_pin_listener;
        this.operationCallback = paymentFinished;
        // Closes the loader and any earlier PIN dialog, so only one PIN dialog is tracked in
        // pinDialogFragment.
        this.hideProgress();
        this.pinDialogFragment = new PaymentPinDialog();
        final Bundle bundle = new Bundle();
        if (pinInfo != null) {
            // The default title is used unless the action is setting or confirming a new PIN.
            int titleId = R.string.smwi_payment_card_enter_passcode_title;
            switch (action) {
                case USER_ACTION_SET_NEW_PIN: {
                    titleId = R.string.smwi_payment_card_enter_passcode_set_new_passcode_title;
                    break;
                }
                case USER_ACTION_CONFIRM_NEW_PIN: {
                    titleId = R.string.smwi_payment_card_enter_passcode_confirm_new_passcode_title;
                    break;
                }
            }
            // The dialog gets the title id together with the security word, remaining tries, retry
            // flag, maximum and minimum length, and the history entry.
            bundle.putSerializable("enter_pin_dialog_parameters", new TapHistoryItem(titleId, pinInfo.getSecurityWord(), pinInfo.getRemainingTries(), pinInfo.isRetry(), pinInfo.getMaxLength(), pinInfo.getMinLength(), historyItem));
            bundle.putString("wallet_item_key_id", this.getId());
            this.pinDialogFragment.setArguments(bundle);
            // The PIN dialog is tracked in its own field, not in currentFragment, so hideProgress
            // closes it and dismissCurrentFragment does not.
            this.getShell().getNavigator().showTitleFragment(this.pinDialogFragment, PaymentPinDialog.class.getSimpleName());
        }
    }

    public void performOperationFinished(final PaymentMode paymentMode, final LocationCallback operationFinishedCallback) {
        if (operationFinishedCallback == null) {
            throw new NullPointerException("operationFinishedCallback");
        }
        // Unlike performIssuerOperation, no progress dialog is shown before this operation is
        // queued.
        this.operationExecutor.runOperation(new PaymentModeChangeHandler(this, paymentMode, operationFinishedCallback));
    }

	@Override
	public void onContactlessPayment(PaymentHistoryEntry entry, boolean acknowledged, boolean acknowledgementNeeded) {
		final ShellController navigator = this.getShell().getNavigator();
		// Sound and vibration come first, then the result dialog.
		navigator.playSound(R.raw.smwi_payment_card_payment_event_beep);
		navigator.vibrate(800);
		// The two flags fill showPaymentResult's acknowledge and closeApplication parameters in
		// that order; no decline reason is passed.
		this.showPaymentResult(entry, null, acknowledged, acknowledgementNeeded);
	}

	@Override
	public void onPaymentResult(PaymentHistoryEntry entry, DeclineReason declineReason) {
		// Only the decline reason differs from a normal result; both flags are false.
		this.showPaymentResult(entry, declineReason, false, false);
	}

	@Override
	public void requestLocation(LocationCallback loadCallback) {
		// Starts a ContactlessDescriptionTask with no parameters; the callback is handed to the
		// task.
		new ContactlessDescriptionTask(this, loadCallback).execute(new Void[0]);
	}

    public void createPaymentResult(final LocationCallback operationFinishedCallback, final boolean show_dialog_on_success) {
        if (operationFinishedCallback == null) {
            throw new NullPointerException("operationFinishedCallback");
        }
        // show_dialog_on_success travels with CardDetailsCallback; setOnComplete passes false.
        this.operationExecutor.runOperation(new CardDetailsCallback(this, operationFinishedCallback, show_dialog_on_success));
    }

    public void enterPin(final String userPin) {
        if (userPin == null) {
            throw new NullPointerException("pin");
        }
        // An empty PIN shows an alert and returns while the PIN listener is still stored, so the
        // user can enter the PIN again.
        if (userPin.length() == 0) {
            this.getShell().getNavigator().showAlert(PaymentCardHelper.getFormattedCardString(this.getShell().getNavigator().getContext(), this.getCardLabel(), R.string.smwi_payment_card_enter_passcode_no_passcode), (DialogInterface.OnClickListener) null);
            return;
        }
        // The PIN dialog is closed before verification starts.
        this.hideProgress();
        if (this.pinCallback == null) {
            if (this.operationCallback == null) {
                return;
            }
            // No PIN was asked for: the stored result listener, if any, gets an error instead.
            this.operationCallback.onError(new WalletException("No pin has been required."));
        } else {
            this.showProgressDialog(R.string.smwi_payment_card_operation_in_progress, null);
            // The PIN check runs on a new thread with the entered PIN, behind the progress dialog.
            new Thread(new PinVerifyRunnable(this, userPin)).start();
        }
    }

    public void setPaymentOptions(final List<PaymentRequirements> paymentOptions, final LocationCallback operationFinishedCallback) {
        if (paymentOptions == null) {
            throw new NullPointerException("paymentOptions");
        }
        if (operationFinishedCallback == null) {
            throw new NullPointerException("operationFinishedCallback");
        }
        // Each requirement type maps to exactly one AckPinRequirement, and the output list keeps
        // the input order. An empty input list still runs the operation with an empty list.
        final List<OptionEntry> options = new ArrayList<OptionEntry>(paymentOptions.size());
        for (final PaymentRequirements option : paymentOptions) {
            final OptionEntry requirementsOption = new OptionEntry();
            AckPinRequirement requirementType;
            switch (option.getRequirementType()) {
                case ACK_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED: {
                    requirementType = AckPinRequirement.AckAlwaysRequiredIfCurrencyNotProvided;
                    break;
                }
                case ACK_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED: {
                    requirementType = AckPinRequirement.AckAlwaysRequiredIfCurrencyProvided;
                    break;
                }
                case PIN_ALWAYS_REQUIRED_IF_CURRENCY_NOT_PROVIDED: {
                    requirementType = AckPinRequirement.PinAlwaysRequiredIfCurrencyNotProvided;
                    break;
                }
                case PIN_ALWAYS_REQUIRED_IF_CURRENCY_PROVIDED: {
                    requirementType = AckPinRequirement.PinAlwaysRequiredIfCurrencyProvided;
                    break;
                }
                default: {
                    // An unsupported type throws before runOperation is reached, so the card gets
                    // either the whole list or nothing.
                    throw new ClientException("Not implemented type: " + option.getRequirementType());
                }
            }
            requirementsOption.setEnabled(option.getEnabled());
            requirementsOption.setRequirement(requirementType);
            options.add(requirementsOption);
        }
        this.operationExecutor.runOperation(new SetOptionsCallback(this, operationFinishedCallback, options));
    }

    public void acknowledge(final boolean acknowledge) {
        // Follows the same rule as retryOperation: a stored acknowledgement listener gets the
        // answer on a new thread; otherwise only the result listener, if any, hears of it.
        if (this.acknowledgementCallback == null) {
            if (this.operationCallback == null) {
                return;
            }
            this.operationCallback.onError(new WalletException("No acknowledgement has been required."));
        } else {
            new Thread(new AcknowledgementRunnable(this, acknowledge)).start();
        }
    }

    @Override
    public boolean handleEvent(final Event eventType) {
        // Returns true for the four event types handled here and false for all others; a null
        // event or event type throws.
        boolean bResult = true;
        if (eventType == null) {
            throw new NullPointerException("walletOperation");
        }
        if (eventType.getType() == null) {
            throw new NullPointerException("walletOperation type");
        }
        switch (eventType.getType()) {
            case TRANSACTION_DETECTED: {
                // The event data is passed on unchanged; readCardData uses it only when it is a
                // byte array.
                this.readCardData(eventType.getData());
                break;
            }
            case NO_TRANSACTION_DETECTED: {
                synchronized (this.lock) {
                    // Both the timer and its listener must be present to count as a running
                    // payment; the ready dialog is then shown again.
                    if (this.paymentTimer != null && this.terminalInfo != null) {
                        this.onPaymentStarted(this.paymentTimer, this.terminalInfo, null);
                    } else {
                        // Without a running payment, the alert text is formatted with this item's
                        // description.
                        this.getActivityContext().showAlert(this.getActivityContext().getResources().getString(R.string.smwi_payment_card_no_transaction_detected, this.getDescription()), (DialogInterface.OnClickListener) null);
                    }
                    // This break exits the switch from inside the synchronized block, so the lock
                    // is released on the way out.
                    break;
                }
            }
            case CONTEXT_PAUSED: {
                // On pause, both the PIN dialog and the current dialog are closed along with the
                // loader.
                this.hideProgress();
                this.dismissCurrentFragment();
                break;
            }
            case CONTEXT_SAVED: {
                // Saving the context cancels any running payment or pending acknowledgement.
                this.cancelPendingOperation();
                break;
            }
            default: {
                bResult = false;
                break;
            }
        }
        return bResult;
    }

    @Override
    public void hideProgress() {
        // Closes the loader and the PIN dialog, but not currentFragment.
        this.dismissLoader();
        if (this.pinDialogFragment != null) {
            this.pinDialogFragment.dismiss();
            this.pinDialogFragment = null;
        }
    }

    public void performCardOperation(final ThrowingAction resetCallback) {
        this.showProgressDialog(R.string.smwi_payment_card_operation_in_progress, null);
        // Shows the progress dialog, then queues the counter-reset operation with its follow-up
        // action.
        this.operationExecutor.runOperation(new CounterResetCallback(this, resetCallback));
    }

    @Override
    public void onPinMismatch(final PaymentStatusListener changeConfirmed, final LocationCallback operation_runner, final PaymentFailure step, final PaymentHistoryEntry histItem, final UserAction resolutionHint) {
        final String msg = PaymentCardHelper.getFormattedCardString(this.getShell().getNavigator().getContext(), this.getCardLabel(), R.string.smwi_payment_card_change_passcode_mismatch);
        // The click listener gets every argument of the mismatch, so it holds the full state of
        // the PIN step when the user dismisses the alert.
        this.getShell().getNavigator().showAlert(msg, new PinRequiredClickListener(this, changeConfirmed, operation_runner, step, histItem, resolutionHint));
    }

    public void runOperationWithDialog(final PaymentMode paymentMode, final LocationCallback activator) {
        // The activator is wrapped in PaymentModeFailureCallback before it is handed to the mode
        // dialog.
        this.showOperationDialog(paymentMode, new PaymentModeFailureCallback(this, activator));
    }


    @Override
    public void setOnComplete(final LocationCallback operationFinishedHandler) {
        this.dismissLoader();
        // The five payment-data fields are cleared in place before the card details are read
        // again, this time without a success dialog.
        this.cardState.setCryptogramInformation(null);
        this.cardState.setUnpredictableNumber(null);
        this.cardState.setArqc(null);
        this.cardState.setIssuerApplicationData(null);
        this.cardState.setTransactionDate((CardLayout) null);
        this.createPaymentResult(operationFinishedHandler, false);
    }

    @Override
    public void showPinDialog() {
        // Closes the loader and any PIN dialog, then shows the blocked-PIN alert formatted with
        // the card label.
        this.hideProgress();
        this.getShell().getNavigator().showAlert(PaymentCardHelper.getFormattedCardString(this.getShell().getNavigator().getContext(), this.getCardLabel(), R.string.smwi_payment_card_payment_blocked_pin), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void setPinCallback(final LocationCallback callback) {
        this.dismissLoader();
        final ShellController uiController = this.getActivityContext();
        final Context appContext = uiController.getContext();
        final String cardId = this.getCardLabel();
        // Title, message and button text are all formatted with the card label.
        final String title = PaymentCardHelper.getFormattedCardString(appContext, cardId, R.string.smwi_payment_card_change_pin_required_title);
        final String message = PaymentCardHelper.getFormattedCardString(appContext, cardId, R.string.smwi_payment_card_change_pin_required_message);
        final String undefined = PaymentCardHelper.getFormattedCardString(appContext, cardId, R.string.smwi_payment_card_change_pin_required_positive_button);
        // RefreshClickListener gets both the callback and the controller for the user's answer.
        uiController.showAlert(title, message, undefined, new RefreshClickListener(this, callback, uiController));
    }

    @Override
    public ShellController getActivityContext() {
        // The activity context, and getShellController below, both come from the same navigator.
        return this.getShell().getNavigator();
    }

    @Override
    public ShellController getShellController() {
        return this.getActivityContext();
    }

    @Override
    public void onPinCancelled() {
        this.hideProgress();
        // Closes the loader and any PIN dialog before showing the invalid-passcode alert.
        this.getShell().getNavigator().showAlert(PaymentCardHelper.getFormattedCardString(this.getShell().getNavigator().getContext(), this.getCardLabel(), R.string.smwi_payment_card_enter_passcode_invalid_pin), (DialogInterface.OnClickListener) null);
    }

    public void requestCardPin(final LocationCallback operationFinishedCallback) {
        if (operationFinishedCallback == null) {
            throw new NullPointerException("operationFinishedCallback");
        }
        // Queues IssuerInfoHandler with the caller's callback; a null callback throws first.
        this.operationExecutor.runOperation(new IssuerInfoHandler(this, operationFinishedCallback));
    }

    public void getTransactions(final LocationCallback operationFinishedCallback) {
        if (operationFinishedCallback == null) {
            throw new NullPointerException("operationFinishedCallback");
        }
        // Only a task still RUNNING blocks a new one; a pending or finished task is replaced. The
        // callback given to a skipped call is not passed anywhere.
        if (this.transactionsTask != null && this.transactionsTask.getStatus() == AsyncTask.Status.RUNNING) {
            Logger.debug(SmwiPaymentCard.TAG, "Get Transactions already started");
        } else {
            // runOperation's return value is kept so that the next call can check whether it is
            // still running.
            this.transactionsTask = this.operationExecutor.runOperation(new TransactionDataHandler(this, operationFinishedCallback));
        }
    }

    public void showPaymentModeDialog(final LocationCallback operation_initializer) {
        // Closes the loader, then shows the initial payment-mode alert; its button hands the
        // caller's callback to ModeChangeClickListener.
        this.dismissLoader();
        final ShellController uiController = this.getShell().getNavigator();
        final WalletActivity activity = WalletApplication.getCurrentActivity(uiController.getContext());
        final String title = activity.getString(R.string.smwi_payment_card_payment_mode_intial_dialog_title);
        final String message = activity.getString(R.string.smwi_payment_card_payment_mode_intial_dialog_summary);
        final String buttonTitle = activity.getString(R.string.smwi_payment_card_payment_mode_intial_dialog_positive_button);
        uiController.showAlert(title, message, buttonTitle, new ModeChangeClickListener(this, operation_initializer));
    }

    public void getCardInfo(final LocationCallback operationFinishedCallback) {
        // Queues EngineReadyCallback with the callback as given.
        this.operationExecutor.runOperation(new EngineReadyCallback(this, operationFinishedCallback));
    }

    @Override
    public IntResourceId getImage() {
        // The default drawable id is wrapped once and cached in the inherited defaultImage field.
        if (this.defaultImage == null) {
            this.defaultImage = new IntResourceId(R.drawable.smwi_payment_card_default_image_128x80);
        }
        return this.defaultImage;
    }

    public void requestUnlock(final LocationCallback operationFinishedCallback) {
        if (operationFinishedCallback == null) {
            throw new NullPointerException("operationFinishedCallback");
        }
        // Queues ChangePinCallback with the callback; a null callback throws first.
        this.operationExecutor.runOperation(new ChangePinCallback(this, operationFinishedCallback));
    }

    public void requestRefresh(final LocationCallback operationFinishedCallback) {
        if (operationFinishedCallback == null) {
            throw new NullPointerException("operationFinishedCallback");
        }
        // Queues SetPinCallback with the callback; a null callback throws first.
        this.operationExecutor.runOperation(new SetPinCallback(this, operationFinishedCallback));
    }

    @Override
    public IdentifiedItem[] getActions() {
        // Two actions in fixed order: the default action, which reinitializes the item, then the
        // manage-settings action.
        final Resources res = this.getShell().getNavigator().getResources();
        final IdentifiedItem ackAction = new IdentifiedItem(res.getString(R.string.smwi_payment_card_default_action_name), new ReinitializeOnSelect(this));
        final IdentifiedItem manageAction = new IdentifiedItem(res.getString(R.string.smwi_payment_card_action_manage_settings), new CardRefreshAction(this));
        return new IdentifiedItem[]{ackAction, manageAction};
    }

    @Override
    public void open() {
        // The payment handler is reset before initialization starts, and ShowCardDialogCallback
        // runs once initialization has finished.
        this.paymentHandler.onFragmentStopped();
        this.runInitialization(new ShowCardDialogCallback(this));
    }

    public void getIssuerDetails(final LocationCallback operationFinishedCallback) {
        // Queues ContactlessStatusCallback with the callback as given.
        this.operationExecutor.runOperation(new ContactlessStatusCallback(this, operationFinishedCallback));
    }

    public void getPaymentHistory(final LocationCallback operationFinishedCallback) {
        if (operationFinishedCallback == null) {
            throw new NullPointerException("operationFinishedCallback");
        }
        final List<OptionRequirement> details = this.operationExecutor.getCards();
        // With no card entries the callback succeeds with null at once and no operation is queued.
        if (details == null || details.size() == 0) {
            operationFinishedCallback.onSuccess(null);
            return;
        }
        final ArrayList history = new ArrayList<>(details.size());
        final List ids = new ArrayList<>(details.size());
        // One requirement per entry, in list order. For example, three entries give three ids, and
        // the empty history list is handed to PaymentOptionsCallback to fill.
        for (final OptionRequirement detail : details) {
            ids.add(detail.getRequirement());
        }
        this.operationExecutor.runOperation(new PaymentOptionsCallback(this, ids, operationFinishedCallback, history));
    }

    protected WalletItemActionsFragment createDetailsFragment() {
        // Always throws ClientException.
        throw new ClientException("Details fragment is implemented here");
    }

    public AccessState getPaymentState() {
        // Null until updatePaymentState has seen a non-null card state.
        return this.paymentState;
    }

    public byte[] getImageBytes() {
        return ((PaymentCardState) this.getData()).getCryptogram();
    }

    public boolean isContactlessEnabled() {
        return ((PaymentCardState) this.getData()).isFinished();
    }

    public Integer getRemainingPinTries() {
        return ((PaymentCardState) this.getData()).getCounter();
    }

    public boolean isNfcTransactionAllowed() {
        return ((PaymentCardState) this.getData()).isCounterReset();
    }

    public boolean hasIssuerInfo() {
        final CardSettings issuerInfo = this.getIssuerInfo();
        // Issuer information counts as present when the card supports GET_ISSUER_INFORMATION or
        // holds a local text, an issuer image or issuer data. getIssuerInfo must not return null here.
        final boolean hasLocalInfo = (issuerInfo.getCardId() != null && issuerInfo.getCardId().length() != 0) || issuerInfo.isImageFlagSet() || issuerInfo.isDataFlagSet();
        // True if either test holds. For example, a card without GET_ISSUER_INFORMATION but with a
        // non-empty card id still counts.
        return this.operationExecutor.getCardIds().contains(PaymentCommand.GET_ISSUER_INFORMATION) || hasLocalInfo;
    }

    public boolean isMerchantVerified() {
        return ((PaymentCardState) this.getData()).isOfflineAllowed();
    }

    public String getCardLabel() {
        // The label is the localized reversal-request value; the alert texts above are formatted
        // with it.
        return AppUtils.getLocalizedString(((PaymentCardState) this.getData()).getReversalRequest());
    }

    public String getCardId() {
        // The card id is the localized auth-request value of the card state.
        return AppUtils.getLocalizedString(((PaymentCardState) this.getData()).getAuthRequest());
    }

    public Long getCardLimit() {
        return ((PaymentCardState) this.getData()).getTransactionId();
    }
}
