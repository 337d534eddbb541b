/*
 * Background step of the profile-edit flow. It asks the service, authenticated with the stored
 * password, for the unreplaced profile URL, then lets ReplaceUrlTask perform its replacement on
 * it. Failures are recorded with setError rather than thrown, and the method then returns null.
 */
package com.jaldalor.wallet.user.client.shell.user;

import com.jaldalor.wallet.user.client.ErrorType;
import com.jaldalor.wallet.user.client.ReplaceUrlCallback;
import com.jaldalor.wallet.user.client.ReplaceUrlTask;
import com.jaldalor.wallet.user.client.WalletActivity;
import com.jaldalor.wallet.user.client.WalletException;
import com.jaldalor.wallet.user.client.binary.ServiceClient;
import com.jaldalor.wallet.user.client.sync.ClientException;

class FetchProfileUrlTask extends ReplaceUrlTask {
    final EditUserProfileActivity activity;

    private String password = null;

    public FetchProfileUrlTask(
            EditUserProfileActivity activity,
            WalletActivity mainActivity, String password, ReplaceUrlCallback callback) {
        super(mainActivity, null, callback);
        this.activity = activity;
        this.password = password;
    }

    @Override
    protected String fetchReplacedUrl(Void... params) {
        String replacedUrl = null;

        ServiceClient client =
                new ServiceClient(password, activity.getApplicationContext());

        try {
            String unreplacedUrl =
                    (String) client.execute(new ProfileUrlFetcher(this), true);
            // A null reply becomes a WalletException, which is caught below and recorded like any
            // other failure.
            if (unreplacedUrl == null) {
                throw new WalletException("Received user profile URL is null");
            } else {
                // The URL is stored with setUrl before delegating to the superclass replacement.
                setUrl(unreplacedUrl);
                replacedUrl = super.fetchReplacedUrl(params);
            }
        } catch (ClientException exc) {
            // Sync-layer error types are mapped to wallet error types. INVALID_CREDENTIALS keeps
            // its meaning and every other type becomes GENERAL, though both carry the same message
            // text.
            if (exc.getErrorType() == com.jaldalor.wallet.user.client.sync.ErrorType.INVALID_CREDENTIALS) {
                setError(new WalletException("Invalid credentials received", ErrorType.INVALID_CREDENTIALS));
            } else {
                setError(new WalletException("Invalid credentials received", ErrorType.GENERAL));
            }
        } catch (WalletException exc) {
            setError(exc);
        }

        // Stays null on any failure, because the assignment only happens after a successful
        // replacement.
        return replacedUrl;
    }
}
