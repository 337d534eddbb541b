/*
 * Choices for the required-update dialog: accepting opens the store, and declining finishes the
 * activity without starting the app.
 */
package com.jaldalor.versionchecker;

class RequiredUpdateListener
    implements UpdateDialogChoiceListener
{
  final CheckVersionActivity activity;

  RequiredUpdateListener(CheckVersionActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onUpdateAccepted()
  {
    activity.openStore();
  }

  @Override
  public void onUpdateDeclined()
  {
    activity.finish();
  }
}
