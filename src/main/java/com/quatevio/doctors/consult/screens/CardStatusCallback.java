/*
 * Handles the reply to the doctor-card acknowledgement that onGetCasesClicked sends. On a lab-test
 * check it hides the card's progress spinner and shows a centered toast when the check failed. On
 * a loaded status it hides the spinner and fills the card's title, subtitle and action label from
 * the model. It then schedules HideCardRunnable to hide the card after 20 seconds and makes the
 * action button send a disappear event and hide the card at once. It reaches the views only
 * through the fragment's package-visible doctorCard, so that view must already be inflated.
 */
package com.quatevio.doctors.consult.screens;

import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Event;
import com.quatevio.doctors.chat.model.DoctorStatusResponseModel;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.RestAPIUtils;

import app.callbacks.DoctorStatusListener;
import app.ui.AppToast;

final class CardStatusCallback implements DoctorStatusListener {
   final ConsultListFragment fragment;

   CardStatusCallback(ConsultListFragment consultListFragment) {
      this.fragment = consultListFragment;
   }

   @Override
   public final void onLabTestChecked(String message, boolean success) {
      this.fragment.doctorCard.findViewById(R.id.card_progress).setVisibility(View.GONE);

      if (!success) {
         AppToast.showCenteredAsync(message);
      }

   }

   @Override
   public final void onDoctorStatusLoaded(DoctorStatusResponseModel doctorStatusResponseModel) {
      this.fragment.doctorCard.findViewById(R.id.card_progress).setVisibility(View.GONE);
      ((TextView) this.fragment.doctorCard.findViewById(R.id.card_title)).setText(Html.fromHtml(doctorStatusResponseModel.getTitle()));
      ((TextView) this.fragment.doctorCard.findViewById(R.id.card_subtitle)).setText(Html.fromHtml(doctorStatusResponseModel.getDescription()));
      // A null call-to-action text falls back to the literal label "OK" instead of passing null to
      // Html.fromHtml.
      if (doctorStatusResponseModel.getCtaText() != null) {
         ((TextView) this.fragment.doctorCard.findViewById(R.id.card_action)).setText(Html.fromHtml(doctorStatusResponseModel.getCtaText()));
      } else {
         ((TextView) this.fragment.doctorCard.findViewById(R.id.card_action)).setText("OK");
      }

      // Hide the card after 20 seconds
      (new Handler()).postDelayed(new HideCardRunnable(this), 20000L);
      // This listener replaces the GetCasesClickListener set by showDoctorStatusCard, so after a
      // status load the button only dismisses the card and does not acknowledge again.
      this.fragment.doctorCard.findViewById(R.id.card_action).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            RestAPIUtils.sendEvent(new Event("GET_ME_CASES_CARD_DISAPPEAR", "HomeScreen", "", "", ApplicationValues.currentDoctor.getId(), ""), false);
            CardStatusCallback.this.fragment.doctorCard.setVisibility(View.GONE);
         }
      });
   }
}
