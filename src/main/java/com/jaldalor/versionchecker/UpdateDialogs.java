/*
 * Builds the two update dialogs, which differ only in their four string resources. Each factory
 * picks the title, message and button texts and hands them to buildUpdateDialog. That method wires
 * the positive button to onUpdateAccepted and the negative button to onUpdateDeclined through the
 * click listener classes.
 */
package com.jaldalor.versionchecker;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class UpdateDialogs
{
  public static AlertDialog createRecommendedDialog(
      final Context context, final UpdateDialogChoiceListener updateDialogChoiceListener)
  {
    final int title = R.string.activity_check_version_update_recommended_dialog_title;
    final int message = R.string.activity_check_version_update_recommended_dialog_message;
    final int positive = R.string.activity_check_version_update_recommended_dialog_positive;
    final int negative = R.string.activity_check_version_update_recommended_dialog_negative;
    return buildUpdateDialog(context, updateDialogChoiceListener, title, message, positive, negative);
  }

  private static AlertDialog buildUpdateDialog(final Context context,
                                 final UpdateDialogChoiceListener updateDialogChoiceListener,
                                 final int title, final int message, final int positive,
                                 final int negative)
  {
    // Both arguments are checked here, so either factory fails fast with the argument's name.
    if (context == null) throw new NullPointerException("context");
    if (updateDialogChoiceListener == null) throw new NullPointerException(
        "updateDialogChoiceListener");

    final AlertDialog.Builder dialogBuilder =
        new AlertDialog.Builder(context);

    // Not cancelable, so the back key cannot dismiss the dialog and the user has to pick a button.
    // Each button dismisses the dialog before calling the listener.
    dialogBuilder.setCancelable(false);
    dialogBuilder.setTitle(title);
    dialogBuilder.setMessage(message);
    dialogBuilder.setPositiveButton(positive, new PositiveClickListener(updateDialogChoiceListener));
    dialogBuilder.setNegativeButton(negative, new NegativeClickListener(updateDialogChoiceListener));

    return dialogBuilder.create();
  }

  public static AlertDialog createRequiredDialog(
      final Context context, final UpdateDialogChoiceListener updateDialogChoiceListener)
  {
    final int title = R.string.activity_check_version_update_required_dialog_title;
    final int message = R.string.activity_check_version_update_required_dialog_message;
    final int positive = R.string.activity_check_version_update_required_dialog_positive;
    final int negative = R.string.activity_check_version_update_required_dialog_negative;
    return buildUpdateDialog(context, updateDialogChoiceListener, title, message, positive, negative);
  }
}
