/*
 * Shows a bottom sheet that confirms a rescheduled consultation and, on save, sends the reschedule
 * request. Arguments read in onCreate fill the views in onCreateView, and the patient name, age
 * and gender are added from the local consultation store when a matching record exists. Save
 * reaches submitSchedule through ActionClickListener, which disables both buttons and shows
 * progress until ScheduleCallback reports back. Edit reaches cancelSchedule through
 * ConsultActionClickListener. The host activity must implement SimpleActionListener, because
 * onAttach casts it.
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
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.callbacks.SimpleActionListener;
import app.databinding.FragmentScheduleDetailBottomSheetBinding;
import app.di.AppComponentImpl;
import app.ui.AppToast;

public class ConfirmScheduleFragment extends BottomSheetDialogFragment {
    private String age;
    FragmentScheduleDetailBottomSheetBinding binding;
    private SimpleActionListener callback;
    private String comment;
    private String consultationId;
    private String date;
    private String dateUtc;
    private String gender;
    private String patientId;
    /**
     * Receives the reschedule result. Both branches hide the progress and re-enable the buttons
     * that submitSchedule disabled. On failure a toast is shown only while the fragment is still
     * added, because getString needs an attached context. On success the host is asked to refresh.
     */
    public ScheduleCallback scheduleCallback = new ScheduleCallback() {
        @Override
        public final void onSchedulingFailed() {
            ConfirmScheduleFragment confirmScheduleFragment = ConfirmScheduleFragment.this;
            confirmScheduleFragment.binding.scheduleProgress.setVisibility(View.GONE);
            confirmScheduleFragment.binding.editButton.setEnabled(true);
            confirmScheduleFragment.binding.saveButton.setEnabled(true);
            if (confirmScheduleFragment.isAdded()) {
                AppToast.showBottom(confirmScheduleFragment.getString(R.string.scheduling_failed));
            }
        }

        @Override
        public final void onSchedulingSucceeded() {
            ConfirmScheduleFragment confirmScheduleFragment = ConfirmScheduleFragment.this;
            confirmScheduleFragment.binding.scheduleProgress.setVisibility(View.GONE);
            confirmScheduleFragment.binding.editButton.setEnabled(true);
            confirmScheduleFragment.binding.saveButton.setEnabled(true);
            confirmScheduleFragment.callback.onRefresh();
        }
    };
    private String time;
    private String type;

    /**
     * Called from the edit button; it only forwards onRetry to the host activity.
     */
    public static void cancelSchedule(ConfirmScheduleFragment confirmScheduleFragment) {
        confirmScheduleFragment.callback.onRetry();
    }

    /**
     * Sends consultationId, dateUtc, comment and type, with scheduleCallback as the result
     * listener. The buttons are then disabled so a second tap cannot send a duplicate request
     * while this one is pending. The buttons come back only through a callback.
     */
    public static void submitSchedule(ConfirmScheduleFragment confirmScheduleFragment) {
        confirmScheduleFragment.getClass();
        DoctorRequestService doctorRequestService = new DoctorRequestService();
        ((AppComponentImpl) ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent()).injectRetrofitCallback(doctorRequestService);
        doctorRequestService.rescheduleConsultation(confirmScheduleFragment.consultationId, confirmScheduleFragment.dateUtc, confirmScheduleFragment.comment, confirmScheduleFragment.type, confirmScheduleFragment.scheduleCallback);
        confirmScheduleFragment.binding.editButton.setEnabled(false);
        confirmScheduleFragment.binding.saveButton.setEnabled(false);
        confirmScheduleFragment.binding.scheduleProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host activity must implement SimpleActionListener; otherwise attaching throws
        // ClassCastException.
        this.callback = (SimpleActionListener) context;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments, every one of these fields stays null.
        if (getArguments() != null) {
            this.consultationId = getArguments().getString("consultationId");
            this.patientId = getArguments().getString("patientId");
            this.type = getArguments().getString("type");
            this.comment = getArguments().getString("comment");
            this.dateUtc = getArguments().getString("dateUtc");
            this.date = getArguments().getString("date");
            this.time = getArguments().getString("time");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.binding = FragmentScheduleDetailBottomSheetBinding.inflate(layoutInflater, viewGroup);
        this.binding.consultIdValue.setText(this.consultationId);
        this.binding.patientIdValue.setText(this.patientId);
        this.binding.scheduleDateValue.setText(this.date);
        this.binding.scheduleTimeValue.setText(this.time);
        this.binding.scheduleProgress.setVisibility(View.GONE);
        // Looks up the stored consultation by its server id. When none is found, the name and age
        // views keep their layout defaults.
        Consultation consultationFromServerConsultationId = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(this.consultationId);
        if (consultationFromServerConsultationId != null) {
            this.age = consultationFromServerConsultationId.getAge();
            this.gender = consultationFromServerConsultationId.getGender();
            this.binding.patientNameValue.setText(consultationFromServerConsultationId.getName());
            // Age and gender share one view; for example, age "34" and gender "M" show as "34 M".
            this.binding.patientAgeValue.setText(this.age + " " + this.gender);
        }
        return this.binding.getRoot();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.scheduleCallback = null;
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Edit maps to code 0 of ConsultActionClickListener (cancelSchedule), and save maps to
        // code 1 of ActionClickListener (submitSchedule).
        this.binding.editButton.setOnClickListener(new ConsultActionClickListener(this, 0));
        this.binding.saveButton.setOnClickListener(new ActionClickListener(this, 1));
    }

    /**
     * Result listener handed to rescheduleConsultation.
     */
    public interface ScheduleCallback {
        void onSchedulingFailed();

        void onSchedulingSucceeded();
    }
}
