package com.jaldalor.wallet.user.client.shell.main;

import android.content.Intent;
import android.net.Uri;

import com.jaldalor.versionchecker.UpdateDialogs;
import com.jaldalor.versionchecker.VersionCheckView;
import com.jaldalor.versionchecker.check.status.ErrorType;
import com.jaldalor.versionchecker.check.status.VersionStatus;

/**
 * Implementation of the way updates are handled on startup screen.
 */
class StartScreenVersionCheckView implements VersionCheckView {

    /** Parent {@link StartScreenActivity}. */
    final StartScreenActivity activity;

    /**
     * Constructor.
     * @param activity the parent activity.
     */
    StartScreenVersionCheckView(StartScreenActivity activity) {
        this.activity = activity;
    }

    /** Opens the link to an application upgrade page, or the Android application market page of the current app. */
    final void openUpdateLink() {
        String link = activity.startupSettings.getUpdateUrl();
        if (link != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            activity.startActivity(intent);
        } else {
            final String appPackageName = activity.getApplicationContext().getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            activity.startActivity(intent);
        }
    }

    @Override
    public void onUpdateCheckFinished(ErrorType errorType) {
        // Startup continues whatever the error type, so a failed check never blocks the start
        // screen.
        activity.routeStart();
    }

    @Override
    public void onVersionStatus(VersionStatus status) {
        // Up to date and unknown go straight on. Recommended and required updates wait for the
        // dialog listener's choice. Any other status neither routes nor shows a dialog.
        switch (status) {
            case UP_TO_DATE:
                // Just proceed to the next step
                activity.routeStart();
                break;
            case UPDATE_RECOMMENDED:
                UpdateDialogs.createRecommendedDialog(activity, new RecommendedUpdateListener(this)).show();
                break;
            case UPDATE_REQUIRED:
                UpdateDialogs.createRequiredDialog(activity, new RequiredUpdateListener(this)).show();
                break;
            case UNKNOWN:
                // Just proceed to the next step
                activity.routeStart();
                break;
            default:
                break;
        }
    }
}
