package com.jaldalor.wallet.user.client.shell.components;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jaldalor.wallet.user.client.BaseTitleFragment;
import com.jaldalor.wallet.user.client.wallegro.R;

/**
 * A dialog which has an EditText where the user can input a value. By using setInputText or getInputText the received or returned text can be manipulated.
 * To make an input a password input, the applier can request password masking.
 */
public class SetValueDialogFragment extends BaseTitleFragment
{

    //region VIEWS
    EditText input = null;
    //endregion

    //region PARAMETERS
    View.OnClickListener positiveClickListener = null;
    /**
     * These fields are assigned by newInstance; the value fields are also kept in the fragment
     * arguments so they survive recreation, the listeners are not.
     */
    private OnCancelListener cancelListener = null;
    /**
     * A resource id of 0 or less leaves the title, positive button label or hint unset.
     */
    private int titleResId = 0;
    private int positiveButtonResId = 0;
    private int hintResId = 0;
    private boolean passwordInput = false;
    private String initialText = null;
    //endregion

    //region FUNCTIONALITY
    private void hideKeyboard()
    {
        // Does nothing before the input view exists, e.g. when the fragment is dismissed before
        // its dialog was built.
        if ( input != null )
        {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                            Context.INPUT_METHOD_SERVICE );

            imm.hideSoftInputFromWindow(input.getWindowToken(), 0 );
        }
    }
    //endregion

    //region FACTORY METHODS

    /**
     * Creates a new set Value dialog.
     *
     * @param titleResId               resource id from the title of the text
     * @param positiveButtonResId      the string of the positive button of the set Value dialog
     * @param hintResId                resource id of the hint to display in the input
     * @param passwordInput            boolean to indicate if the password masking should be used
     * @param initialText              the initial text of the Input
     * @param positiveClickListener    the positive click listener
     * @param cancelListener           the cancel listener
     * @return Returns a new set Value Dialog.
     */
    public static SetValueDialogFragment newInstance(int titleResId, int positiveButtonResId, int hintResId, boolean passwordInput, String initialText, View.OnClickListener positiveClickListener, OnCancelListener cancelListener)
    {
        // Use this instead of the constructor, which leaves every parameter at its default.
        SetValueDialogFragment setValueDialogFragment = new SetValueDialogFragment();

        setValueDialogFragment.titleResId = titleResId;
        setValueDialogFragment.positiveButtonResId = positiveButtonResId;
        setValueDialogFragment.hintResId = hintResId;
        setValueDialogFragment.passwordInput = passwordInput;
        setValueDialogFragment.initialText = initialText;
        setValueDialogFragment.positiveClickListener = positiveClickListener;
        setValueDialogFragment.cancelListener = cancelListener;

        Bundle args = new Bundle();
        args.putInt( "key_title_res_id", titleResId );
        args.putInt( "key_positive_button_res_id", positiveButtonResId );
        args.putInt( "key_hint_res_id", hintResId );
        args.putBoolean( "key_password_input", passwordInput );
        args.putString( "key_initial_text", initialText );
        setValueDialogFragment.setArguments( args );

        return setValueDialogFragment;
    }


    //endregion

    @Override
    protected Integer getTitleResId()
    {
        // titleResId is used in the dialog setup instead of here.
        return null;
    }

    public String getInputText()
    {
        // Valid only after the dialog view is created; input is null before then.
        return input.getText().toString();
    }

    public void setInputText(String text)
    {
        input.setText( text );
    }

    @SuppressLint("InflateParams")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        if ( args != null )
        {
            titleResId = args.getInt( "key_title_res_id", 0 );
            positiveButtonResId = args.getInt( "key_positive_button_res_id", 0 );
            hintResId = args.getInt( "key_hint_res_id", 0 );
            passwordInput = args.getBoolean( "key_password_input", false );
            initialText = args.getString( "key_initial_text" );
        }

        LayoutInflater inflater = (LayoutInflater) getActivity()
                        .getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // Inflated without a parent, hence the InflateParams suppression.
        View subView = inflater.inflate( R.layout.shell_set_value_dialog_layout, null );
        input = (EditText) subView.findViewById( R.id.shell_set_value_edt_value );
        input.setInputType( InputType.TYPE_CLASS_TEXT );

        // The password variation is combined with the text class and replaces the plain text type
        // set just above.
        if ( passwordInput )
        {
            input.setInputType( InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD );
        }

        if ( hintResId > 0 )
            input.setHint( hintResId );

        // Text saved under key_instance_value takes priority over initialText, so edits survive
        // recreation.
        if ( savedInstanceState != null && savedInstanceState.containsKey(
                        "key_instance_value" ) )
            input.setText( savedInstanceState.getString( "key_instance_value" ) );
        else if ( initialText != null )
            input.setText( initialText );

        // Puts the cursor after any existing text.
        if ( input.getText() != null )
            input.setSelection( input.getText().toString().length() );

        // use a default click listener
        AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );

        if ( titleResId > 0 )
            builder.setTitle( titleResId );

        // Without a button resource, an empty label with a no-op listener is passed instead.
        if ( positiveButtonResId > 0 )
            builder.setPositiveButton( positiveButtonResId, new ConfirmNoOpClickListener( this ) );
        else
            builder.setPositiveButton( "", new EmptyTextNoOpClickListener( this ) );

        builder.setNegativeButton( R.string.shell_dialog_btn_cancel,
                        new CancelNoOpClickListener( this ) );

        builder.setView( subView );
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated( savedInstanceState );
        // Asks for the soft keyboard to be shown with the dialog; hideKeyboard undoes this on
        // dismiss.
        getDialog().getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE );
    }

    /*
     * Attaches the button click listeners once the dialog exists.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        // Setting the Button listeners directly replaces the default dialog button handling. The
        // positive button then does not close the dialog by itself; the caller's listener decides.
        AlertDialog alertDialog = (AlertDialog) getDialog();

        // Skips setup when either the dialog or the input has not been created.
        if ( alertDialog != null && input != null )
        {
            Button positiveButton = alertDialog.getButton( DialogInterface.BUTTON_POSITIVE );
            positiveButton.setOnClickListener( new SetValueOkClickListener( this ) );

            Button negativeButton = alertDialog.getButton( DialogInterface.BUTTON_NEGATIVE );
            negativeButton.setOnClickListener(
                            new SetValueCancelClickListener( this ) );
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState( outState );

        Bundle bundle = ((outState != null) ? outState : new Bundle());
        // Stored under the same key that dialog creation reads back.
        bundle.putString( "key_instance_value", input.getText().toString() );
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        // The caller's listener runs before the fragment's own cancel handling.
        if ( cancelListener != null )
            cancelListener.onCancel( dialog );

        super.onCancel( dialog );
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The keyboard is hidden first, while input still has its window token.
        hideKeyboard();
        super.onDismiss( dialog );
    }

}
