/*
 * LiveData observer that casts each emitted value to ApiResponseGeneric and forwards it, together
 * with the activity, to the activity's static handleSurgeryResponse.
 */
package com.quatevio.doctors.summary.activities.ui.addsurgery;

import androidx.lifecycle.Observer;

import com.quatevio.doctors.csat.models.ApiResponseGeneric;

final class ResponseObserver implements Observer {
    final AddEditSurgeryActivity activity;

    ResponseObserver(AddEditSurgeryActivity addEditSurgeryActivity) {
        this.activity = addEditSurgeryActivity;
    }

    @Override
    public final void onChanged(Object obj) {
        AddEditSurgeryActivity.handleSurgeryResponse(this.activity, (ApiResponseGeneric) obj);
    }
}
