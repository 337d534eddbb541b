/*
 * Checker contract: CheckVersionActivity attaches itself in onResume and detaches in onDestroy.
 */
package com.jaldalor.versionchecker;

public interface VersionCheckPresenter
{
  void detach();

  void attach(VersionCheckView versionCheckView);
}
