/*
 * Full-screen dialog that lets a doctor ask for a call, either as a support call or on a
 * consultation's bridge line, and that handles the server replies itself as the ApiCallback. A
 * click on the initiate or receive button builds a form map, sends it through a newly injected
 * DoctorRequestService and dismisses the dialog at once, so replies arrive after the dialog has
 * closed. A reply for the initiate URL opens the phone dialer through the stored Activity, not
 * through the dialog. The supportMode flag is set by the constructor used and decides the title
 * and whether an initiate click also writes a hidden chat message locally.
 */
package app.calldialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.quatevio.doctors.R;
import app.device.info.DeviceInfo;
import com.quatevio.doctors.app.messages.MessageFactory;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.app.params.LayoutMapPutter;
import app.sync.BackgroundTaskRunner;
import app.ui.AppToast;
import app.ui.FullScreenDialog;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.common.StringUtils;
import app.di.AppComponentImpl;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.retrofitUtils.ApiCallback;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallDialog extends FullScreenDialog implements ApiCallback {
    private boolean supportMode;
    private BackgroundTaskRunner tracker;
    private Consultation consultation;
    private String patientId;
    private String consultationId;
    private Activity activity;

    /**
     * Support mode: both ids are sent as "0" and an initiate click writes nothing to the local
     * database. The four-argument constructor runs this one first and then overwrites the mode and
     * both ids.
     */
    public CallDialog(Activity activity, Consultation consultation) {
        super(activity);
        this.activity = activity;
        this.consultation = consultation;
        this.supportMode = true;
        this.tracker = new BackgroundTaskRunner();
        this.patientId = "0";
        this.consultationId = "0";
    }

    /**
     * A patient's call on a bridge line of the consultation's chat: the requests carry its patient
     * and consultation, and the initiate step stores the invisible message.
     */
    public CallDialog(Activity activity, Consultation consultation, String patientId, String consultationId) {
        this(activity, consultation);
        this.supportMode = false;
        this.patientId = patientId;
        this.consultationId = consultationId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.no_call:
                dismiss();
                return;
            case R.id.yes_intiate_call:
                AppAnalyticsEvents.logEventWithInfo("CallButton", "InitiateCall");
                // The body holds the doctor and patient fields written by LayoutMapPutter, the
                // consultation id and a fixed call type. In support mode both ids are "0".
                HashMap hashMap = new HashMap();
                LayoutMapPutter.put(ApplicationValues.currentDoctor, hashMap, "docId", "patId", this.patientId);
                hashMap.put("consultationId", this.consultationId);
                hashMap.put("quatevioCallType", "callConsult");
                // Each click creates and injects its own service instance, and this dialog is
                // passed as the callback for the reply.
                DoctorRequestService doctorRequestService = new DoctorRequestService();
                ((AppComponentImpl) ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent()).injectRetrofitCallback(doctorRequestService);
                doctorRequestService.enqueueRequest(this, RestAPIUtils.initiateCallReleaseUrl, hashMap);
                // Consultation mode only: the hidden message is stored as already SENT and the
                // consultation is saved with the doctor as last responder. This happens right
                // after the request is queued and before any reply, so these local writes stay
                // even if the server call later fails.
                if (!(this.supportMode)) {
                    Consultation consultation = this.consultation;
                    Message message = MessageFactory.createMessage(consultation, Message.Type.INVISIBLE, "invisible text", consultation.getPatient(), this.consultation.getConsultationId(), String.valueOf(this.consultation.getLocalConsultationId()));
                    message.setStatus(Message.Status.SENT);
                    MessageDatabaseManager.getInstance().addMessage(message);
                    this.consultation.setLastResponseBy("Doctor");
                    ConsultationDatabaseManager.getInstance().addConsultation(this.consultation);
                }
                // Dismissing does not cancel the queued request; its reply still reaches onError
                // or onComplete on this object.
                dismiss();
                return;
            case R.id.yes_receive_call:
                AppAnalyticsEvents.logEventWithInfo("CallButton", "ReceiveCall");
                // If building the request throws, for example while reading the IMEI or doctor id,
                // the error is printed, a failure toast is shown, nothing is sent, and the dialog
                // still closes.
                try {
                    // Unlike the initiate body, this one sends the ids under their own keys and
                    // adds the platform, device IMEI, app version and the consultation topic.
                    HashMap hashMap2 = new HashMap();
                    Context applicationContext = ApplicationValues.appContext;
                    hashMap2.put("appversion", "v2.5.79");
                    hashMap2.put("platform", "Android");
                    hashMap2.put("app_imei", DeviceInfo.getImei(this.activity));
                    hashMap2.put("doctorId", ApplicationValues.currentDoctor.getId());
                    hashMap2.put("patientId", this.patientId);
                    hashMap2.put("consultationId", this.consultationId);
                    hashMap2.put("topic", this.consultation.getTopic());
                    DoctorRequestService doctorRequestService2 = new DoctorRequestService();
                    ((AppComponentImpl) ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent()).injectRetrofitCallback(doctorRequestService2);
                    doctorRequestService2.enqueueRequest(this, RestAPIUtils.receiveCallReleaseUrl, hashMap2);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppToast.showCenteredAsync("Request failed! Please try again after some time.");
                }
                dismiss();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        View initiateButton = findViewById(R.id.yes_intiate_call);
        ((Button) initiateButton).setOnClickListener(this);
        View receiveButton = findViewById(R.id.yes_receive_call);
        TextView callText = findViewById(R.id.call_text);
        // Only the title differs between modes; both call buttons are wired in either mode.
        if (this.supportMode) {
            callText.setText("Call Support");
        }
        receiveButton.setOnClickListener(this);
        ((AppCompatTextView) findViewById(R.id.registered_phone_number)).setText(ApplicationValues.currentDoctor.getPhonenumber());
        ((AppCompatImageView) findViewById(R.id.no_call)).setOnClickListener(this);
        this.tracker.getClass();
        // Any remote value other than "false" in any letter case keeps the receive button shown.
        // INVISIBLE rather than GONE keeps its space in the layout.
        if (ApplicationValues.remoteConfig.getString("call_dialog_receive_button_flag").equalsIgnoreCase("false")) {
            receiveButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.custom_call_dialog;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    public void onError(int statusCode, String response, String url, HashMap hashMap) {
        // Both URL checks run on their own against the same response text. For the receive URL, a
        // body that is not judged successful and is not JSON makes the JSONObject constructor
        // throw after the failure toast was already shown, so only the report is skipped.
        if (url.equalsIgnoreCase(RestAPIUtils.receiveCallReleaseUrl)) {
            try {
                if (DoctorAppUtils.isApiResponseSuccessful(response)) {
                    AppToast.showCenteredAsync("Request sent! We will connect you with the patient soon!");
                } else {
                    AppToast.showCenteredAsync("Request failed! Please check your internet");
                    AppAnalyticsEvents.reportHttpResponseFailure(new JSONObject(response), "CallPatient", RestAPIUtils.receiveCallReleaseUrl);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (url.equalsIgnoreCase(RestAPIUtils.initiateCallReleaseUrl)) {
            try {
                // The body is parsed before the success check, so a reply that is not JSON only
                // prints a stack trace and shows no toast at all.
                JSONObject json = new JSONObject(response);
                if (DoctorAppUtils.isApiResponseSuccessful(response)) {
                    String optString = json.optString("callerId", "");
                    // The caller id must be non-empty and digits only. For example, "12345"
                    // becomes "tel:12345", while "+12345" fails because of the plus sign and shows
                    // the failure toast.
                    if (StringUtils.isNullOrEmpty(optString) || !TextUtils.isDigitsOnly(optString)) {
                        AppToast.showCenteredAsync("Request failed! Please check your internet");
                        return;
                    }
                    String telUri = "tel:" + optString;
                    // opens the dialer in a new task
                    Intent addFlags = new Intent("android.intent.action.DIAL").addFlags(268435456);
                    addFlags.setData(Uri.parse(telUri));
                    // Started from the stored Activity because the dialog has normally been
                    // dismissed by the time the reply arrives.
                    activity.startActivity(addFlags);
                    return;
                }
                AppToast.showCenteredAsync("Request failed! Please check your internet");
                // The report has its own try, so an exception while reporting is printed here
                // after the failure toast has already been shown.
                try {
                    AppAnalyticsEvents.reportHttpResponseFailure(json, "CallPatient", RestAPIUtils.initiateCallReleaseUrl);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    @Override
    public void onComplete(String url, HashMap<String, String> hashMap) {
        // Every call logs the request map under the CallAPIError event, whatever the URL. Only the
        // initiate URL also gets the error toast and a dismiss, and TextUtils.isEmpty keeps a null
        // URL out of the comparison.
        AppAnalyticsEvents.logEventWithInfo("CallAPIError", hashMap.toString());
        if (!TextUtils.isEmpty(url) && url.equalsIgnoreCase(RestAPIUtils.initiateCallReleaseUrl)) {
            try {
                AppToast.showCenteredAsync("Some error occurred! Please try again after some time.");
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
