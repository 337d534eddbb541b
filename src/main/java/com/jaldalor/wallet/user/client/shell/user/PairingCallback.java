/*
 * Drives the network pairing attempt started by PairingFragment. onStart shows progress, and
 * checkNetwork pairs using the entered username and password. onSuccess, onError and onCancel then
 * update the fragment's views and dialogs. It reads and writes the fragment's package-private
 * views directly, so those views must exist when any callback runs.
 */
package com.jaldalor.wallet.user.client.shell.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.jaldalor.logging.Logger;
import com.jaldalor.wallet.user.client.ErrorType;
import com.jaldalor.wallet.user.client.NetworkCallback;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.profile.ProfileController;
import com.jaldalor.wallet.user.client.shell.ShellDialog;
import com.jaldalor.wallet.user.client.wallegro.R;

class PairingCallback implements NetworkCallback {
    final PairingFragment fragment;
    final Context context;

    PairingCallback(PairingFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void onStart() {
        fragment.errorHeader.setVisibility(View.GONE);

        fragment.showProgressDialog(fragment.getString(R.string.shell_pairing_progress_pairing), fragment.cancelListener);
    }

    @Override
    public void onError(WalletException error) {
        fragment.dismissProgress();

        Logger.errorWithCause(fragment.getLogTag(), "Failed to pair", error);

        // Only a communication error gets the cannot-reach-server dialog. Every other failure,
        // including one with a null error type, shows the inline pairing-failed header.
        if (error.getErrorType() != null && error.getErrorType() == ErrorType.COMMUNICATION_ERROR) {
            ShellDialog.forMessage(context,
                    fragment.getString(R.string.shell_dialog_communication_cannot_reach_server_message)).show();
        } else {
            fragment.errorText.setText(fragment.getString(R.string.shell_pairing_failed));
            fragment.errorHeader.setVisibility(View.VISIBLE);
        }

        // The password is cleared on every failure, so a retry starts from an empty password
        // field.
        fragment.clearPasswordField();
    }

    @Override
    public void checkNetwork(boolean withLocation) throws WalletException {
        ProfileController controller = WalletApplication.getUserSession(context);

        String username = fragment.usernameField.getText().toString();
        String password = fragment.passwordField.getText().toString();

        // Any pairing still pending in the controller is cancelled before the new one starts.
        controller.cancelPairing();
        controller.pair(username, password, withLocation);
    }

    @Override
    public void onSuccess() {
        fragment.errorHeader.setVisibility(View.GONE);
        fragment.dismissProgress();

        // A wallet sync is started before result code 2 is set and the activity finished.
        fragment.syncWallet(false);

        Intent returnIntent = new Intent();
        fragment.getActivity().setResult(2, returnIntent);

        fragment.getActivity().finish();
    }

    @Override
    public void onCancel() {
        fragment.clearPasswordField();
    }
}
