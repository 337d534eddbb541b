/*
 * Loads a version-check configuration from a raw resource named in this activity's meta-data, runs
 * an UpdateChecker and routes its results. Up-to-date and unknown statuses, and any finished-check
 * report, continue to the configured start intent. Recommended and required updates show the
 * matching dialog, whose listeners call back into continueToApp, openStore or finish. The checker
 * is attached in onResume and detached in onDestroy.
 */
package com.jaldalor.versionchecker;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.jaldalor.versionchecker.config.Configuration2;
import com.jaldalor.versionchecker.config.ConfigurationException;
import com.jaldalor.versionchecker.check.UpdateChecker;
import com.jaldalor.versionchecker.check.status.ErrorType;
import com.jaldalor.versionchecker.check.status.VersionStatus;

/**
 * Feature activity base class for providing transparent checking of app's versions.
 * Depending on the {@link com.jaldalor.versionchecker.check.status.VersionStatus}
 * the base class shows the update recommended or the update required dialog.
 */
public class CheckVersionActivity extends AppCompatActivity
    implements VersionCheckView
{
  VersionCheckPresenter versionChecker;
  Configuration2 configuration;

  /**
   * Returns null when the component is not found or when the activity declares no meta-data;
   * onCreate turns null into a ConfigurationException.
   */
  private Bundle getMetaData() {
    Bundle metaData = null;
    final ActivityInfo activityInfo;
    try {
      activityInfo = this.getPackageManager().getActivityInfo(this.getComponentName(),
          PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
      metaData = activityInfo.metaData;

    } catch (PackageManager.NameNotFoundException ignored)
    {
      // metadata stays null
    }

    return metaData;
  }

  /**
   * Both navigation methods finish this activity after starting the target, so it does not stay on
   * the back stack.
   */
  final void continueToApp()
  {
    startActivity(configuration.getStartIntent());
    finish();
  }

  final void openStore()
  {
    startActivity(configuration.getUpdateIntent());
    finish();
  }

  private void showRecommendedDialog()
  {
    final UpdateDialogChoiceListener listener = new RecommendedUpdateListener(this);
    final AlertDialog dialog = UpdateDialogs.createRecommendedDialog(this, listener);
    dialog.show();
  }

  private void showRequiredDialog()
  {
    final UpdateDialogChoiceListener listener = new RequiredUpdateListener(this);
    final AlertDialog dialog = UpdateDialogs.createRequiredDialog(this, listener);
    dialog.show();
  }

  @Override
  public void onUpdateCheckFinished(ErrorType errorType)
  {
    // The error type is ignored, so any finished check lets the user into the app.
    continueToApp();
  }

  @Override
  public void onVersionStatus(VersionStatus versionStatus)
  {
    // A status outside these four cases triggers nothing.
    switch (versionStatus) {
      case UNKNOWN:
      case UP_TO_DATE:
        continueToApp();
        break;
      case UPDATE_RECOMMENDED:
        showRecommendedDialog();
        break;
      case UPDATE_REQUIRED:
        showRequiredDialog();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    final Bundle metaData = getMetaData();
    if(metaData==null) {
      throw new ConfigurationException("For using the CheckVersionActivity the client_configuration has to be defined.");
    } else {
      // The meta-data key is read from a string resource, and the value found under it is the name
      // of a raw resource.
      final String rawIdentifier = metaData.getString(getString(R.string.version_checker_configuration));
      if(rawIdentifier!=null) {

        final Resources resources = getResources();

        final int id = resources.getIdentifier(rawIdentifier, "raw", getPackageName());
        // getIdentifier returns 0 when no raw resource with that name exists in this package.
        if(id != 0) {
          configuration =
              new Configuration2(this, id);

          versionChecker = new UpdateChecker(this, configuration.getServiceUrl(), configuration.getApplicationToken());
        } else {
          throw new ConfigurationException("Configuration resource wasn't found");
        }
      } else {
        throw new ConfigurationException("Invalid metadata parameters");
      }
    }

    // Reached only when configuration was set, since each failure branch above throws.
    setContentView(configuration.getLayoutResourceId());

  }

  @Override
  protected void onDestroy()
  {
    versionChecker.detach();
    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    // Attached on every resume but detached only in onDestroy, so the presenter is handed this
    // view again after each pause.
    versionChecker.attach(this);
    super.onResume();
  }

}
