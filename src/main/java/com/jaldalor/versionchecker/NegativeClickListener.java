/*
 * Dialog button handler that dismisses the dialog and then reports a declined update to the
 * wrapped choice listener.
 */
package com.jaldalor.versionchecker;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener
{
  final UpdateDialogChoiceListener listener;

  NegativeClickListener(UpdateDialogChoiceListener listener)
  {
    this.listener = listener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
    listener.onUpdateDeclined();
  }

}
