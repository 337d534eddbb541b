package com.jaldalor.wallet.user.client.shell;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.jaldalor.wallet.user.client.BaseTitleFragment;

/**
 * Dialog, activity-start and fragment operations offered by the shell.
 */
public interface ShellDialogs
{
    /**
     * The int variants take a string resource id instead of text.
     */
    public void showMessageDialog( int resId, DialogInterface.OnCancelListener cancelListener );

    public void showMessage( int resId, DialogInterface.OnClickListener onClickListener );

    public void showAlert( int resId, DialogInterface.OnClickListener onClickListener,
        DialogInterface.OnCancelListener onCancelListener );

    public void showMessageDialog( String message, DialogInterface.OnCancelListener cancelListener );

    /**
     * Shows a single action dialog.
     * 
     * @param msg the message
     * @param listener the callback listener.
     */
    public void showAlert( String msg, DialogInterface.OnClickListener listener );

    public void showAlert( String title, String message, String actionButtonLabel,
        DialogInterface.OnClickListener listener );

    public void showAlert( String title, String message, String actionButtonLabel,
        DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener onCancelListener );

    /**
     * In AndroidShell, each start method returns false when no activity resolves the intent. It
     * returns true once a start has been scheduled.
     */
    public boolean startActivityIfResolvable( Intent intent );

    public boolean startActivityForResultIfResolvable( Intent intent, int requestCode );

    /**
     * Only the first intent in array order that resolves is started.
     */
    public boolean startFirstResolvableActivity( Intent[] intent );

    /**
     * Shows a full screen loading dialog on top of all other elements.
     */
    public void refreshLoading();
    
    /**
     * Show a fragment in the client's main view.
     * 
     * @param fragment A fragment
     * @param tag A tag for the fragment
     * @param addToBackStack If true, the fragment is added to the back stack
     */
    void showFragment( Fragment fragment, String tag, boolean addToBackStack );

    /**
     * Shows a title fragment on top of other elements.
     */
    void showTitleFragment( BaseTitleFragment titleFragment );

    /**
     * Shows a title fragment on top of other elements with a given tag.
     */
    void showTitleFragment( BaseTitleFragment titleFragment, String tag );
}
