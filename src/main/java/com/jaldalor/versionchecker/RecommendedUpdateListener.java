/*
 * Choices for the recommended-update dialog: accepting opens the store and declining continues
 * into the app. Both end by finishing the activity.
 */
package com.jaldalor.versionchecker;

class RecommendedUpdateListener
    implements UpdateDialogChoiceListener
{
  final CheckVersionActivity activity;

  RecommendedUpdateListener(CheckVersionActivity activity)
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
    activity.continueToApp();
  }
}
