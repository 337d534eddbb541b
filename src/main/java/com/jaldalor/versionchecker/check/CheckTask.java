/*
 * Runs one version check off the main thread and reports the outcome to a VersionCheckView.
 * UpdateChecker creates it, and doInBackground asks the checker's service about the application
 * version. Any CommunicationException or TokenException is kept in a field. onPostExecute then
 * runs on the main thread, clears checker.task, and turns a stored error into an ErrorType or the
 * returned number into a VersionStatus. A missing network is reported through onNoNetwork before
 * the task is cancelled.
 */
package com.jaldalor.versionchecker.check;

import com.jaldalor.versionchecker.VersionCheckView;
import com.jaldalor.versionchecker.check.status.ErrorType;
import com.jaldalor.versionchecker.check.status.VersionStatus;
import com.jaldalor.versionchecker.service.CommunicationException;
import com.jaldalor.versionchecker.service.TokenException;
import com.jaldalor.versionchecker.text.VersionNumber;

class CheckTask extends NetworkTask<Void, VersionNumber> {

    final UpdateChecker checker;
    private CommunicationException communicationError;
    private TokenException tokenError;
    private VersionCheckView listener;
    private String applicationVersion;

    CheckTask(UpdateChecker checker, String applicationVersion, VersionCheckView listener) {
        super(checker.context);
        this.checker = checker;
        this.listener = listener;
        this.applicationVersion = applicationVersion;
    }

    @Override
    protected VersionNumber doInBackground(Void... params) {
        VersionNumber version = null;
        if(!isCancelled()) {
            try {
                version = checker.service.checkVersion(applicationVersion);

            } catch (CommunicationException e) {
                // The exceptions are stored rather than rethrown so that onPostExecute can report
                // them on the main thread. Each run sets at most one of the two fields.
                this.communicationError = e;
            } catch (TokenException e) {
                this.tokenError = e;
            }
            // If the task is cancelled while the service call is in flight, the result is
            // discarded.
            if(isCancelled()) {
                version = null;
            }
        }

        return version;
    }

    @Override
    public void onNoNetwork() {
        listener.onUpdateCheckFinished(ErrorType.NO_NETWORK);
    }

    @Override
    protected void onPostExecute(VersionNumber version) {
        // Clearing the checker's reference means a later detach() no longer targets this finished
        // task.
        checker.task = null;
        if (communicationError != null) {
            listener.onUpdateCheckFinished(ErrorType.COMMUNICATION_ERROR);
        } else if (tokenError != null) {
            listener.onUpdateCheckFinished(ErrorType.INVALID_APPLICATION_TOKEN);
        } else {
            Integer number = version.getNumber();
            if (number != null) {
                // Example: 0 becomes UP_TO_DATE and 2 becomes UPDATE_RECOMMENDED, while 5 or a
                // null number becomes UNKNOWN.
                switch (number) {
                    case 0:
                        listener.onVersionStatus(VersionStatus.UP_TO_DATE);
                        break;
                    case 1:
                        listener.onVersionStatus(VersionStatus.UPDATE_REQUIRED);
                        break;
                    case 2:
                        listener.onVersionStatus(VersionStatus.UPDATE_RECOMMENDED);
                        break;
                    default:
                        listener.onVersionStatus(VersionStatus.UNKNOWN);
                }
            } else {
                listener.onVersionStatus(VersionStatus.UNKNOWN);
            }
        }
    }
}
