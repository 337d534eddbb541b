package com.jaldalor.wallet.user.client.shell;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * Helper class to create Shell relevant alert dialogs.
 *
 */
public class ShellDialog extends AlertDialog
{
    /**
     * Create a basic dialog. Use default settings.
     */
    protected ShellDialog(Context context)
    {
        // Every constructor turns off cancel on outside touch. Only the back-key cancel setting
        // differs between the factory methods.
        super(context);
        setCanceledOnTouchOutside(false);
        
    }

    /**
     * Create a basic dialog satisfying the basic requirements common to the alert dialogs for
     * different scenarios.
     * 
     * @param context
     * @param message
     *            the non-null message to be shown.
     * @throws NullPointerException
     *             if the message is null
     */
    private ShellDialog(Context context, String message)
    {
        super(context);
        // A null message is rejected before anything is set on the dialog.
        if (message == null)
        {
            throw new NullPointerException("message");
        }

        setCanceledOnTouchOutside(false);        
        setMessage(message);
    }
    
    /**
     * Create a basic dialog satisfying the basic requirements common to the alert dialogs for
     * different scenarios.
     * 
     * @param context
     * @param title
     *            the title to be shown, may be null if a message is given.
     * @param message
     *            the message to be shown, may be null if a title is given.
     * 
     * @throws NullPointerException
     *             if title and message are null
     */
    private ShellDialog(Context context, String title, String message)
    {
        super(context);
        // At least one of title and message is required. Whichever one is null is simply not set.
        if(title==null && message==null)
        {
           throw new NullPointerException("title and message");
        }
        else
        {
            if(title!=null)
            {
                setTitle(title);
            }
            if(message!=null)
            {
                setMessage(message);
            }
        }
        
        setCanceledOnTouchOutside(false);
    }    
    /**
     * Create a factory method for dialog to open network communication configuration.
     * 
     * @param context
     *            the non-null activity.
     * @return the ShellDialog with the statement message, confirm and configuration button.
     * @throws NullPointerException
     *             if parameters are null
     **/
    public static ShellDialog forNetworkConfiguration(Activity context)
    {
        // context
        if (context == null)
        {
            // The Activity is also handed to OpenSettingsClickListener, so it is checked before
            // either use.
            throw new NullPointerException("context");
        }
        
        // The message and neutral label come from string resources. The OK button and cancelable
        // setting come from forAdditionalAction.
        return forAdditionalAction(
            context, 
            context.getString(R.string.shell_network_communication_supported_network_change_configuration_dialog_message),
            context.getString(R.string.shell_network_communication_supported_network_change_configuration_dialog_btn_label), 
            new OpenSettingsClickListener(context)
        );
    }
    
    /**
     * Create a factory method for dialog to cancel changes
     * 
     * @param context
     *            the non-null context.
     * @return the ShellDialog with the statement message, discard and cancel button.
     * @throws NullPointerException
     *             if parameters are null
     **/
    public static ShellDialog forDiscardChanges(Context context, DialogInterface.OnClickListener onPreserveListener)
    {
        // context
        if (context == null)
        {
            throw new NullPointerException("context");
        }
        
        // onPreserveListener is bound to the positive button labelled shell_dialog_btn_discard. A
        // null listener makes createWithAction throw NullPointerException.
        return forActionButton(
            context, 
            context.getString(R.string.shell_dialog_discard_changes_title), 
            context.getString(R.string.shell_dialog_discard_changes_statement),
            context.getString(R.string.shell_dialog_btn_discard), 
            onPreserveListener
        );
    }

    /**
     * Create a factory method for dialog with a confirm button.
     * 
     * @param context
     *            the non-null context.
     * @return the ShellDialog with the statement message and confirm button.
     * @throws NullPointerException
     *             if parameters are null
     **/
    public static ShellDialog forMessage(Context context, String message)
    {
        // context
        if (context == null)
        {
            throw new NullPointerException("context");
        }

        // message
        if (message == null)
        {
            throw new NullPointerException("message");
        }

        // setup
        ShellDialog alertDialog = new ShellDialog(context, message);
        // OK only closes the dialog. The back key can also cancel it.
        DismissNothingListener dismissNothingListener = new DismissNothingListener();
        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            context.getString(R.string.shell_dialog_btn_ok),
            dismissNothingListener
        );
        alertDialog.setCancelable(true);

        return alertDialog;
    }    
    /**
     * Create a factory method for dialog with a confirm only.
     * 
     * @param context
     *            the non-null context
     * @return ShellDialog with the statement message and confirm button
     * @throws NullPointerException
     *             if a parameter is null
     */
    public static ShellDialog forConfirmation(Context context, String message, OnClickListener onConfirmedClickedListener)
    {
        // context
        if (context == null)
        {
            throw new NullPointerException("context");
        }

        // message
        if (message == null)
        {
            throw new NullPointerException("message");
        }

        if (onConfirmedClickedListener == null)
        {
            throw new NullPointerException("onConfirmedClickedListener");
        }

        // setup
        ShellDialog alertDialog = new ShellDialog(context, message);
        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            context.getString(R.string.shell_dialog_btn_ok),
            onConfirmedClickedListener
        );
        // The back key does not close it and outside touches are off, so the user leaves through
        // OK.
        alertDialog.setCancelable(false);

        return alertDialog;
    }

    /**
     * Create a factory method for dialog with a confirm only which is cancelable. Extended version
     * of forConfirmation dialog. It throws user-given cancel listener on cancel event.
     * 
     * @param context
     *            the non-null context
     * @param message
     * @param onConfirmedClickedListener
     * @param onCancelListener
     *            listener triggered on cancel event
     * @return ShellDialog with the statement message and confirm button
     * @throws NullPointerException
     *             if any of the parameter is null
     */
    public static ShellDialog forConfirmationWithCancel(Context context, String message, OnClickListener onConfirmedClickedListener, OnCancelListener onCancelListener)
    {
        // context
        if (context == null)
        {
            throw new NullPointerException("context");
        }

        // message
        if (message == null)
        {
            throw new NullPointerException("message");
        }

        if (onConfirmedClickedListener == null)
        {
            throw new NullPointerException("onConfirmedClickedListener");
        }

        if (onCancelListener == null)
        {
            throw new NullPointerException("onCancelListener");
        }

        // setup
        ShellDialog alertDialog = new ShellDialog(context, message);
        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            context.getString(R.string.shell_dialog_btn_ok),
            onConfirmedClickedListener
        );
        // Cancelable, and a back press reports to onCancelListener rather than to
        // onConfirmedClickedListener.
        alertDialog.setCancelable(true);
        alertDialog.setOnCancelListener(onCancelListener);
        return alertDialog;
    }
    /**
     * Create a dialog with an additional button which is used as action button.
     * <p>
     * The <i>OK</i> button is fixed.
     * 
     * @param context
     *            must not null value
     * @param message
     *            must not null value
     * @param additionalActionButtonLabel
     *            must not null value
     * @param onAdditionalActionClickedListener
     *            must not null value
     * @return the dialog with the actual state
     * @throws NullPointerException
     *             if a parameter is null and must be not
     */
    public static ShellDialog forAdditionalAction(Context context, String message, String additionalActionButtonLabel, OnClickListener onAdditionalActionClickedListener)
    {
        if (context == null)
        {
            throw new NullPointerException("context");
        }

        if (message == null)
        {
            throw new NullPointerException("message");
        }

        if (additionalActionButtonLabel == null)
        {
            throw new NullPointerException("additionActionButtonLabel");
        }

        if (onAdditionalActionClickedListener == null)
        {
            throw new NullPointerException("onAdditionalActionClickedListener");
        }

        // setup
        IgnoreClickListener ignoreClickListener = new IgnoreClickListener();
        ShellDialog alertDialog = new ShellDialog(context, message);
        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            context.getString(R.string.shell_dialog_btn_ok),
            ignoreClickListener
        );
        alertDialog.setButton(DialogInterface.BUTTON_NEUTRAL, additionalActionButtonLabel, onAdditionalActionClickedListener);
        alertDialog.setCancelable(true);

        return alertDialog;
    }
    /**
     * Create a alert dialog with a confirm and cancel button
     * 
     * @param context
     *            the non-null context
     * @param title
     *            a title
     * @param message
     *            the non-null message to be shown
     * @param actionButtonLabel
     *            The label for the action button
     * @param onActionButtonClickListener
     *            a listener for the action button
     * 
     * @return ShellDialog with the statement message and confirm/cancel button
     * @throws NullPointerException
     *             if any of the parameter is null
     */
    public static ShellDialog forActionButton(Context context, String title, String message, String actionButtonLabel, OnClickListener onActionButtonClickListener)
    {
        // onCancelListener is null here, so cancelling only closes the dialog.
        return createWithAction(context, title, message, actionButtonLabel, onActionButtonClickListener, null);
    }

    /**
     * Creates an alert dialog with an action button and a cancel button.
     * 
     * Extended version of forActionButton. It throws user-given onCancelListener on cancel event. It
     * is the preferred method, if you want to detect the cancel event
     * 
     * @param context
     *            The context. must not null
     * @param title
     *            The title of the dialog. Must not be null
     * @param message
     *            The message of the dialog. Must not be null
     * @param actionButtonLabel
     *            The label for the action button
     * @param actionListener
     *            The listener for the action listener
     * @param onCancelListener
     *            The listener for the cancel event. May be null. To handle the back-press and
     *            confirm-button-press insert a handler in with
     *            <p>
     *            <code>
     *            ShellDialog sd = createWithAction(...);<br>
     *            ...<br>
     *            sd.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(myHandler);
     *            </code>
     *            </p>
     * @return the dialog with the actual state
     * @throws NullPointerException
     *             if a parameter is null and must be not
     */
    public static ShellDialog forActionButtonWithCancel(Context context, String title, String message, String actionButtonLabel, OnClickListener actionListener, OnCancelListener onCancelListener)
    {
        // Same as forActionButton but forwards onCancelListener. Null is allowed.
        return createWithAction(context, title, message, actionButtonLabel, actionListener, onCancelListener);
    }

    /**
     * Create an alert dialog with individual actions. Dismisses always on action button clicked
     * independent of the given listener.
     * <p>
     * For localization it's recommended to use the button string id from resources, e.g.
     * 
     * <p>
     * R.string.shell_dialog_btn_yes
     * </p>
     * <p>
     * R.string.shell_dialog_btn_no
     * </p>
     * </p>
     * 
     * @param context
     *            Must not be null
     * @param message
     *            Must not be null
     * @param title
     *            Must not be null
     * @param actionButtonLabel
     *            Must not be null
     * @param actionButton
     *            May be null. If null only dismiss will happen
     * @param cancelButton
     *            May be null. If null only dismiss will happen
     * @return the ShellDialog
     * @throws NullPointerException
     */
    public static ShellDialog forTitledActions(Context context, String title, String message, String actionButtonLabel, OnClickListener actionButton, OnClickListener cancelButton)
    {
        // verify
        if (context == null)
        {
            throw new NullPointerException("context");
        }

        if (message == null)
        {
            throw new NullPointerException("message");
        }

        if (title == null)
        {
            throw new NullPointerException("title");
        }

        if (actionButtonLabel == null)
        {
            throw new NullPointerException("actionButtonLabel");
        }

        // setup
        ShellDialog alertDialog = new ShellDialog(context, title, message);
        // The positive button is shown even without a listener. In that case it is bound to
        // SilentClickListener.
        if (actionButton != null)
        {
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, actionButtonLabel, actionButton);
        }
        else
        {
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, actionButtonLabel, new SilentClickListener());
        }

        alertDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            context.getString(R.string.shell_dialog_btn_cancel),
            cancelButton == null ? new NullClickListener() : cancelButton
        );
        // Back cancels only when no cancel listener was given. With one, the user must press a
        // button, so cancelButton is not bypassed.
        alertDialog.setCancelable(cancelButton == null);
        return alertDialog;
    }

    /**
     * Create a dialog with a retry button which is used as action button and a cancel button.
     * <p>
     * The Cancel is fixed as navigation button.
     * 
     * @param context
     *            must not null value
     * @param message
     *            must not null value
     * @param onRetryListener
     *            listener for the retry button, must not null value
     * @param onCancelListener
     *            may be null
     * @return a valid dialog in the current state
     * @throws NullPointerException
     *             if a parameter is null and must be not
     */
    public static ShellDialog forRetry(Context context, String message, OnClickListener onRetryListener, OnCancelListener onCancelListener)
    {
        if (context == null)
        {
            throw new NullPointerException("context");
        }

        if (message == null)
        {
            throw new NullPointerException("message");
        }

        // setup
        ShellDialog alertDialog = forActionButton(
            context, 
            context.getString(R.string.shell_dialog_retry_title),
            message, 
            context.getString(R.string.shell_dialog_confirm_retry), 
            onRetryListener
        );
        // Set after creation. A null here leaves the dialog with no cancel listener.
        alertDialog.setOnCancelListener(onCancelListener);        
        return alertDialog;
    }

    /**
     * Creates an alert dialog with a positive button and a negative button.
     * 
     * @param context
     *            The context. must not null
     * @param title
     *            The title of the dialog. Must not be null
     * @param message
     *            The message of the dialog. Must not be null
     * @param onActionButtonClickListener
     *            Stores the listener for the positive button. Must not be null
     * @param onCancelListener
     *            The listener for the cancel event. May be null. To handle the back-press and
     *            ok-button-press insert a handler with
     *            <p>
     *            <code>
     *            ShellDialog sd = createWithAction(...);<br>
     *            ...<br>
     *            sd.getButton(Dialog.BUTTON_NEGATIVE).setOnClickListener(myHandler);
     *          </code>
     *            </p>
     * @return the dialog with the actual state
     * @throws NullPointerException
     *             if a parameter is null and must be not
     */
    private static ShellDialog createWithAction(Context context, String title, String message, String actionButtonLabel, OnClickListener onActionButtonClickListener, OnCancelListener onCancelListener)
    {
        // All checks run before the dialog is built, so bad input never creates a half-configured
        // dialog.
        if (context == null)
        {
            throw new NullPointerException("context");
        }

        if (message == null)
        {
            throw new NullPointerException("message");
        }

        if (title == null)
        {
            throw new NullPointerException("title");
        }

        if (actionButtonLabel == null)
        {
            throw new NullPointerException("actionButtonLabel");
        }

        if (onActionButtonClickListener == null)
        {
            throw new NullPointerException("onActionButtonClickListener");
        }

        // setup
        ShellDialog alertDialog = new ShellDialog(context, title, message);

        alertDialog.setButton(
            DialogInterface.BUTTON_POSITIVE,
            actionButtonLabel,
            onActionButtonClickListener
        );
        
        // The negative button is always Cancel with CancelClickListener. Callers wanting their own
        // handler replace it through getButton.
        alertDialog.setButton(
            DialogInterface.BUTTON_NEGATIVE,
            context.getString(R.string.shell_dialog_btn_cancel),
            new CancelClickListener()
        );
        alertDialog.setCancelable(true);
        // Null keeps the default, so cancelling only closes the dialog.
        if (onCancelListener != null)
        {
            alertDialog.setOnCancelListener(onCancelListener);
        }

        return alertDialog;
    }
}
