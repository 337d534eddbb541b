package com.jaldalor.versionchecker;

/**
 * Callback interface for Update Dialogs
 */
public interface UpdateDialogChoiceListener
{
  /**
   * Callback executed when the user of the application clicks to update the application
   */
  void onUpdateAccepted();
  /**
   * Callback executed when the user of the application declines the app update
   */
  void onUpdateDeclined();
}
