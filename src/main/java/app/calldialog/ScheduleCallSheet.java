/*
 * Bottom sheet that moves a consultation three days ahead, sending a fixed skip reason and the
 * issue type from its arguments. scheduleCall shows a progress indicator and sends the reschedule
 * request with the scheduling callback. That callback hides the progress and then either notifies
 * the host's TapListener or shows a failure toast. onAttach takes the TapListener from the host
 * context, and onDetach clears both it and the callback.
 */
package app.calldialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatevio.doctors.R;
import app.callbacks.TapListener;
import app.databinding.SkipBottomSheetBinding;
import app.di.AppComponentImpl;
import app.ui.AppToast;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ScheduleCallSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    public static final int DEFAULT_FLAG = 0;
    private SkipBottomSheetBinding binding;
    private TapListener scheduleListener = null;
    private String consultationId = "";
    private String skipReason = "SKIP CONSULTATION";
    private String issueType = "";
    /**
     * Success notifies the host only while a listener is still set; failure always shows the
     * toast.
     */
    private ConfirmScheduleFragment.ScheduleCallback schedulingCallback = new ConfirmScheduleFragment.ScheduleCallback() {
        @Override
        public void onSchedulingSucceeded() {
            binding.skipConsultProgress.setVisibility(View.INVISIBLE);
            if (scheduleListener != null) {
                scheduleListener.onTap();
            }
        }

        @Override
        public void onSchedulingFailed() {
            binding.skipConsultProgress.setVisibility(View.INVISIBLE);
            AppToast.showBottom(ApplicationValues.appContext.getString(R.string.scheduling_failed));
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException unless the host context implements TapListener.
        scheduleListener = (TapListener) context;

    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // getString returns null for a missing key, which replaces the empty-string defaults
            // of both fields.
            this.consultationId = getArguments().getString("consultationId");
            getArguments().getString("patientId");
            this.issueType = getArguments().getString("IssueType");
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        binding = SkipBottomSheetBinding.inflate(layoutInflater, viewGroup);
        binding.skipConsultProgress.setVisibility(View.INVISIBLE);
        binding.skipCase.setOnClickListener(new NavClickListener(this, 0));
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // scheduleCall reads the callback when it runs, so it must run before detach for the reply
        // to be handled.
        schedulingCallback = null;
        scheduleListener = null;
    }

    public static void scheduleCall(ScheduleCallSheet scheduleCallSheet) {
        scheduleCallSheet.binding.skipConsultProgress.setVisibility(View.VISIBLE);
        DoctorRequestService doctorRequestService = new DoctorRequestService();
        ((AppComponentImpl) ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent()).injectRetrofitCallback(doctorRequestService);
        String consultation = scheduleCallSheet.consultationId;
        int i = com.quatevio.doctors.common.DateUtils.formatMode;
        Calendar instance = Calendar.getInstance();
        // three days from now
        instance.add(5, 3);
        // The formatter's zone is UTC, so the literal Z suffix matches the time shown. For
        // example, 10:00 local time in a UTC+05:30 zone is sent as 04:30:00.000Z.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // skipReason is always "SKIP CONSULTATION" because nothing in the class changes it.
        // issueType is whatever the arguments held, possibly null.
        doctorRequestService.rescheduleConsultation(consultation, format.format(new Date(instance.getTimeInMillis())), scheduleCallSheet.skipReason, scheduleCallSheet.issueType, scheduleCallSheet.schedulingCallback);
    }
}
