/*
 * Button listener that cancels whichever dialog was clicked, ignoring which button it was.
 */
package com.quatevio.doctors.consult.screens;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }

}
