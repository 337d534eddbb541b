/*
 * Presenter that starts version checks for a view. The constructor rejects null arguments and
 * builds a VersionCheckService from the URL and token. attach reads the application's versionName,
 * cancels any running CheckTask and starts a new one, which uses this checker's service, context
 * and task field.
 */
package com.jaldalor.versionchecker.check;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jaldalor.versionchecker.VersionCheckPresenter;
import com.jaldalor.versionchecker.VersionCheckView;
import com.jaldalor.versionchecker.check.status.VersionStatus;
import com.jaldalor.versionchecker.service.VersionCheckService;
import com.jaldalor.versionchecker.service.VersionService;

public class UpdateChecker implements VersionCheckPresenter {

    private static final String TAG = UpdateChecker.class.getSimpleName();

    final VersionService service;
    final Context context;
    /**
     * Set by attach and cleared by CheckTask when it posts its result.
     */
    CheckTask task;

    public UpdateChecker(Context context, String serviceUrl, String applicationToken) {
        if(context == null) {
            throw new NullPointerException("context");
        }
        if(serviceUrl == null) {
            throw new NullPointerException("serviceUrl");
        }
        if(applicationToken == null) {
            throw new NullPointerException("applicationToken");
        }

        this.context = context;
        service = new VersionCheckService(serviceUrl, applicationToken);
    }

    @Override
    public void detach() {
        if(task != null) {
            task.cancel(true);
        }
    }

    @Override
    public void attach(VersionCheckView versionView) {
        try {
            String applicationVersion = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            // Cancelling first keeps at most one check running for each checker.
            detach();
            task = new CheckTask(this, applicationVersion, versionView);
            task.execute(new Void[0]);

        } catch (PackageManager.NameNotFoundException e) {
            // If the application's own package is not found, the view gets UNKNOWN and no task
            // starts.
            versionView.onVersionStatus(VersionStatus.UNKNOWN);
        }
    }
}
