/*
 * Bottom sheet that fetches the call lines available for one patient and consultation and lists
 * them for the doctor to pick. newInstance puts the ids in the arguments and the network type and
 * signal strength in static fields. onCreate reads the ids, and onViewCreated builds the views and
 * starts loadCallLines, which shows a loading state, posts the request and lets its callback
 * switch to the list or to an error view. Picks and dismissals go to the CallLineListener taken in
 * onAttach, and the retry button reruns the load.
 */
package app.calldialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.chat.model.CallLineNumber;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import app.di.AppComponentImpl;
import com.quatevio.doctors.app.params.LayoutMapPutter;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.retrofitUtils.ApiCallback;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;
import com.google.gson.GsonBuilder;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.JSONArrayInstrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallLineOptionSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Set in onAttach and cleared in onDetach; read by the row click listener and by
     * completeAndDismiss.
     */
    CallLineListener listener;
    private RecyclerView list;
    private CallLineNumberAdapter adapter;
    private AppCompatTextView infoText;
    /**
     * The adapter holds this same list object, so it has to be changed in place and never
     * reassigned after onViewCreated.
     */
    ArrayList<CallLineNumber> numbers;
    private String patientId;
    private String consultationId;
    private LinearLayout loadingScreen;
    private ConstraintLayout errorLayout;
    private AppCompatTextView errorMessage;
    private AppCompatTextView errorType;
    private AppCompatButton retryButton;
    /**
     * These fields are static, so every instance sees the values from the latest newInstance call.
     * They are not in the arguments bundle, so a recreated sheet does not get them from there.
     */
    private static String networkType;
    private static long signalStrength;

    /**
     * Entry point for the retry button; it reruns the whole load, including the network check.
     */
    public static void reload(CallLineOptionSheet bottomSheetFragment) {
        bottomSheetFragment.loadCallLines();
    }

    /**
     * When the listener is null, for example after onDetach, the sheet neither reports the
     * dismissal nor dismisses itself.
     */
    public static void completeAndDismiss(CallLineOptionSheet bottomSheetFragment) {
        if (bottomSheetFragment.listener != null) {
            bottomSheetFragment.listener.onCallLineDismissed();
            bottomSheetFragment.dismiss();
        }
    }

    /**
     * Copies into the existing list instead of replacing it, because the adapter reads the same
     * ArrayList. An empty result shows an empty list, not the error layout.
     */
    static void showNumbers(CallLineOptionSheet bottomSheetFragment, List<CallLineNumber> list) {
        bottomSheetFragment.loadingScreen.setVisibility(View.GONE);
        bottomSheetFragment.errorLayout.setVisibility(View.GONE);
        bottomSheetFragment.list.setVisibility(View.VISIBLE);
        bottomSheetFragment.numbers.clear();
        bottomSheetFragment.numbers.addAll(list);
        bottomSheetFragment.adapter.notifyDataSetChanged();
    }

    /**
     * The given message fills the body, while the type line always shows the general error title.
     */
    static void showError(CallLineOptionSheet bottomSheetFragment, String message) {
        bottomSheetFragment.loadingScreen.setVisibility(View.GONE);
        bottomSheetFragment.errorLayout.setVisibility(View.VISIBLE);
        bottomSheetFragment.list.setVisibility(View.GONE);
        bottomSheetFragment.errorMessage.setText(message);
        bottomSheetFragment.errorType.setText(R.string.error_type_general);
    }

    private void loadCallLines() {
        // Without a network the request is never sent and the no-internet texts are shown; the
        // retry button is how a new attempt starts.
        if (DoctorAppUtils.isNetworkAvailable(getContext())) {
            this.loadingScreen.setVisibility(View.VISIBLE);
            this.errorLayout.setVisibility(View.INVISIBLE);
            this.list.setVisibility(View.GONE);
            DoctorRequestService doctorRequestService = new DoctorRequestService();
            ((AppComponentImpl) ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent()).injectRetrofitCallback(doctorRequestService);
            String patient = this.patientId;
            String consultation = this.consultationId;
            String network = networkType;
            long signal = signalStrength;
            // onError receives the response body and decides success itself from the success
            // field. Every other outcome ends in an error view and a failure report.
            ApiCallback callback = new ApiCallback() {

                @Override
                public void onError(int statusCode, String response, String url, HashMap hashMap) {
                        // An empty body goes straight to the general error view and a failure
                        // report.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject json = new JSONObject(response);
                                int optInt = json.optInt("success");
                                // A success value of 1 parses the numbers array with the list type
                                // token. If the array is missing, optJSONArray returns null and
                                // the toString call throws, which lands in the catch below and
                                // shows the general error.
                                if (optInt == 1) {
                                    CallLineOptionSheet.showNumbers(CallLineOptionSheet.this,  GsonInstrumentation.fromJson(new GsonBuilder().create(), !(json.optJSONArray("numbers") instanceof JSONArray) ? json.optJSONArray("numbers").toString() : JSONArrayInstrumentation.toString(json.optJSONArray("numbers")), new CallLineNumberListType().getType()));
                                    return;
                                } else if (!TextUtils.isEmpty(json.optString("err"))) {
                                    CallLineOptionSheet.showError(CallLineOptionSheet.this, json.optString("err"));
                                    RestAPIUtils.reportApiFailure(url, statusCode, hashMap);
                                    return;
                                }
                                onComplete(url, hashMap);
                                RestAPIUtils.reportApiFailure(url, statusCode, hashMap);
                            } catch (Exception e) {
                                AppAnalyticsEvents.logException(e);
                                onComplete(url, hashMap);
                                RestAPIUtils.reportApiFailure(url, statusCode, hashMap);
                            }
                        } else {
                            onComplete(url, hashMap);
                            RestAPIUtils.reportApiFailure(url, statusCode, hashMap);
                        }
                    }

                @Override
                    public void onComplete(String url, HashMap<String, String> hashMap) {
                        // The isAdded and activity check keeps getString, which throws on an
                        // unattached fragment, and the view updates from running after the sheet
                        // has left its host.
                        if (CallLineOptionSheet.this.isAdded() && CallLineOptionSheet.this.getActivity() != null) {
                            CallLineOptionSheet.showError(CallLineOptionSheet.this, CallLineOptionSheet.this.getString(R.string.error_message_general));
                        }
                    }
                };
            HashMap<String, String> hashMap = new HashMap<>();
            LayoutMapPutter.put(ApplicationValues.currentDoctor, hashMap, "docId", "patId", patient);
            hashMap.put("consultationId", consultation);
            hashMap.put("quatevioCallType", "callConsult");
            hashMap.put("appVersion", "v2.5.79");
            // A null network type, as when newInstance was given null, is sent as "NA".
            if (network == null) {
                hashMap.put("networkType", "NA");
            } else {
                hashMap.put("networkType", network);
            }
            // The signal is sent as its decimal text; for example, -85 becomes "-85".
            hashMap.put("signalStrength", String.valueOf(signal));
            doctorRequestService.enqueueRequest(callback, "https://calls.clinic-app.example/exotel/insertMaps", hashMap);
            return;
        }
        this.loadingScreen.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.VISIBLE);
        this.list.setVisibility(View.GONE);
        this.errorMessage.setText(R.string.error_message_no_internet_connection);
        this.errorType.setText(R.string.error_type_no_internet_connection);
    }

    /**
     * Only the ids travel in the arguments. onCreate dismisses the sheet if either one arrives
     * null or empty.
     */
    public static CallLineOptionSheet newInstance(long signal, String patient, String consultation, String network) {
        CallLineOptionSheet bottomSheetFragment = new CallLineOptionSheet();
        Bundle bundle = new Bundle();
        bundle.putString("patientId", patient);
        bundle.putString("consultationId", consultation);
        bottomSheetFragment.setArguments(bundle);
        networkType = network;
        signalStrength = signal;
        return bottomSheetFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        if (parentFragment != null) {
            // A parent fragment, when present, must implement CallLineListener or the cast throws
            // ClassCastException. The host context is used only when there is no parent.
            this.listener = (CallLineListener) parentFragment;
        } else {
            this.listener = (CallLineListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            if (getArguments().containsKey("patientId")) {
                this.patientId = getArguments().getString("patientId");
            }
            if (getArguments().containsKey("consultationId")) {
                this.consultationId = getArguments().getString("consultationId");
            }
        }
        // TextUtils.isEmpty treats null as empty, so missing arguments also dismiss the sheet.
        if (TextUtils.isEmpty(this.patientId) || TextUtils.isEmpty(this.consultationId)) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog dialog = (com.google.android.material.bottomsheet.BottomSheetDialog) super.onCreateDialog(bundle);
        dialog.setOnShowListener(new BottomSheetShowListener());
        return dialog;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_call_line_option_list_dialog, viewGroup, false);
    }

    @Override
    public void onDetach() {
        // Cleared so that row clicks and completeAndDismiss no longer reach the old host.
        this.listener = null;
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        this.list = view.findViewById(R.id.list);
        this.list.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list is created before loadCallLines runs, so the adapter and showNumbers always
        // share this one list.
        this.numbers = new ArrayList<>();
        this.adapter = new CallLineNumberAdapter(this.numbers);
        this.list.setAdapter(this.adapter);
        // A failure here is only printed, so the rest of the sheet still builds.
        try {
            ((AppCompatTextView) view.findViewById(R.id.doctor_registered_number)).setText(ApplicationValues.currentDoctor.getPhonenumber() + " ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.infoText = view.findViewById(R.id.info_text);
            SpannableString spannableString = new SpannableString("How to call?");
            // The span covers characters 0 to 12, the full length of "How to call?", so the whole
            // text is underlined.
            spannableString.setSpan(new UnderlineSpan(), 0, 12, 0);
             this.infoText.setText(spannableString);
            this.infoText.setOnClickListener(new RatingsClickListener(this, 0));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        this.errorLayout = view.findViewById(R.id.layout_error);
        this.errorMessage = view.findViewById(R.id.error_message);
        this.retryButton = view.findViewById(R.id.retry_btn);
        this.errorType = view.findViewById(R.id.error_type);
         this.retryButton.setOnClickListener(new RetryClickListener(this));
        this.loadingScreen = view.findViewById(R.id.loading_screen);
        // Loading starts only after every view field is assigned, because loadCallLines and its
        // callback write to them.
        loadCallLines();
    }

   public interface CallLineListener {
         void onCallLineDismissed();
        void onCallLineSelected(int position, String number, String type);
    }

    /**
     * Row holder that binds its own click listener, so the clicked position is read at click time
     * rather than at bind time.
     */
    final class CallLineViewHolder extends RecyclerView.ViewHolder {
        // enclosing sheet, read by the item click listener
        final CallLineOptionSheet owner = CallLineOptionSheet.this;
        final AppCompatTextView optionText;

        CallLineViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup) {
            super(layoutInflater.inflate(R.layout.fragment_call_line_option_list_dialog_item, viewGroup, false));
            this.optionText = itemView.findViewById(R.id.call_option_text);
            this.itemView.setOnClickListener(new CallLineOptionClickListener(this));
        }
    }

    private final class CallLineNumberAdapter extends RecyclerView.Adapter {
         ArrayList<CallLineNumber> items;

        CallLineNumberAdapter(ArrayList<CallLineNumber> arrayList) {
            this.items = arrayList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new CallLineViewHolder(LayoutInflater.from(viewGroup.getContext()), viewGroup);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            CallLineViewHolder callLineViewHolder = (CallLineViewHolder) viewHolder;
            CallLineNumber callLineNumber = this.items.get(position);
            CallLineOptionSheet bottomSheetFragment = CallLineOptionSheet.this;
            // the first three options are highlighted
            if (position == 0 || position == 1 || position == 2) {
                callLineViewHolder.optionText.setText(callLineNumber.getDisplayText());
                int color = bottomSheetFragment.getResources().getColor(R.color.white);
                callLineViewHolder.optionText.setTextColor(color);
                AppCompatTextView appCompatTextView = callLineViewHolder.optionText;
                appCompatTextView.setBackgroundDrawable(bottomSheetFragment.getResources().getDrawable(R.drawable.dynamic_custom_btn_quatevio));
            } else {
                callLineViewHolder.optionText.setText(callLineNumber.getDisplayText());
                callLineViewHolder.optionText.setTextColor(bottomSheetFragment.getResources().getColor(R.color.high_impact_text));
                callLineViewHolder.optionText.setBackgroundDrawable(bottomSheetFragment.getResources().getDrawable(R.drawable.background_orange_rectangle));
            }
            // Visibility is reset on every bind because rows are recycled. Without the reset, a
            // row hidden for a VOIP or VIDEO option could stay hidden when reused for another
            // number.
            callLineViewHolder.optionText.setVisibility(View.VISIBLE);
            // Hidden rows stay in the list and keep their index, so click positions still match
            // the numbers list. The text match is case sensitive.
            if (!ApplicationValues.remoteConfig.getBoolean("voip_call_patient") && callLineNumber.getDisplayText().contains("VOIP call")) {
                callLineViewHolder.optionText.setVisibility(View.GONE);
            }
            if (!ApplicationValues.remoteConfig.getBoolean("video_call_patient") && callLineNumber.getDisplayText().contains("VIDEO call")) {
                callLineViewHolder.optionText.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }
}
