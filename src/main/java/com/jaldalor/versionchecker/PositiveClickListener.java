/*
 * Dialog button handler that dismisses the dialog and then reports an accepted update to the
 * wrapped choice listener.
 */
package com.jaldalor.versionchecker;

import android.content.DialogInterface;

final class PositiveClickListener
    implements DialogInterface.OnClickListener
{
  final UpdateDialogChoiceListener listener;

  PositiveClickListener(UpdateDialogChoiceListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    listener.onUpdateAccepted();
  }
}
