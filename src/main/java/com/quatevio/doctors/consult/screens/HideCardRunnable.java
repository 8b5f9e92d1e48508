/*
 * Posted by CardStatusCallback with a 20-second delay, it hides the fragment's doctor card if the
 * card is still visible when it runs.
 */
package com.quatevio.doctors.consult.screens;

import android.view.View;

public final class HideCardRunnable implements Runnable {
   public final CardStatusCallback callback;

   public HideCardRunnable(CardStatusCallback cardStatusCallback) {
      this.callback = cardStatusCallback;
   }

   @Override
   public final void run() {
      if (this.callback.fragment.doctorCard.getVisibility() == View.VISIBLE) {
         this.callback.fragment.doctorCard.setVisibility(View.GONE);
      }
   }
}
