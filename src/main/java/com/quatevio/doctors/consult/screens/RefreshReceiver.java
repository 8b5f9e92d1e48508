/*
 * Reloads a ConsultListFragment when a list-refresh broadcast it was registered for in onResume
 * arrives. It first dismisses the fragment's fetch dialog if it is showing, then calls refreshAll
 * to reset paging and reload the list.
 */
package com.quatevio.doctors.consult.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {
   final ConsultListFragment fragment;

   RefreshReceiver(ConsultListFragment consultListFragment) {
      super();
      this.fragment = consultListFragment;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      try {
         if (this.fragment.progressDialog != null && this.fragment.progressDialog.isShowing()) {
            this.fragment.progressDialog.dismiss();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.fragment.refreshAll();
   }
}
