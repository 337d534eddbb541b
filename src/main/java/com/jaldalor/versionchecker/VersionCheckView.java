package com.jaldalor.versionchecker;

import com.jaldalor.versionchecker.check.status.ErrorType;
import com.jaldalor.versionchecker.check.status.VersionStatus;

/**
 * View to retrieve callbacks from the VersionChecker
 */
public interface VersionCheckView
{
  /**
   * Called when a new VersionStatus is retrieved
   * @param versionStatus The current VersionStatus
   */
  void onVersionStatus(VersionStatus versionStatus);

  /**
   * Called when the version checker is finished executing, for instance due to an error
   * @param errorType Details about the status when finishing the check
   */
  void onUpdateCheckFinished(ErrorType errorType);
}
