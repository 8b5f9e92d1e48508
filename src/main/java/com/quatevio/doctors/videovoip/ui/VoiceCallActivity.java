/*
 * Runs the doctor's side of a voice call over an RTM signalling engine and an RTC media engine.
 * onCreate reads the doctor, patient and session from the launch intent, connects to RTM and
 * registers a cancel-call receiver and a connectivity receiver. initViews wires the buttons and
 * then calls initCallState, which for an outgoing call loops a ring tone and joins the channel. An
 * RTM login leads to onLoginSuccess, which queries the patient's online status, and
 * onPeerOnlineStatusQueried then places the call. Later engine callbacks post events to the
 * call-log endpoint and update the screen or end the call. While a rating dialog is open,
 * ratingPending keeps finishIfNotRating from closing the screen until submitRating clears it.
 */
package com.quatevio.doctors.videovoip.ui;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Rational;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.network.signal.SignalStrengthListener;
import com.quatevio.doctors.chat.screens.ChatClickListener;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.retrofitUtils.APIVoipInterface;
import com.quatevio.doctors.network.retrofitUtils.SuccessListener;
import com.quatevio.doctors.network.retrofitUtils.VideoVoipRetrofit;
import com.quatevio.doctors.videovoip.model.AGEventHandler;
import com.quatevio.doctors.videovoip.model.ConstantApp;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.newrelic.agent.android.instrumentation.GsonInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.LocalInvitation;
import io.agora.rtm.RemoteInvitation;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;

@Instrumented
public class VoiceCallActivity extends BaseCallActivity implements AGEventHandler {
    /**
     * Sentinel for remoteUid meaning no remote user has joined yet. It is also the request code of
     * the return-to-call PendingIntent built in onBackPressed.
     */
    public static final int NO_VALUE = 0;
    private ImageView callInHangupButton;
    private ImageView callInPickupButton;
    private RelativeLayout callInLayout;
    private CheckBox muteToggle;
    /**
     * onCreate builds channelName from doctorId followed by patientId, and an incoming invitation
     * replaces it. sessionId keys the call-log, quality and cancel payloads and the CANCEL_CALL
     * match.
     */
    private String channelName, sessionId;
    /**
     * UNKNOWN until onCreate sets CALL_OUT, and onInvitationReceived switches it to CALL_IN. Only
     * CALL_OUT makes initCallState ring and join.
     */
    private int callType;
    private ImageView hangupButton;
    private TextView meetTitle;
    private Chronometer callTimer;
    private FrameLayout localVideoContainer;
    private CheckBox speakerToggle;
    /**
     * Stays null unless the launch intent carries it. While it is null, a CANCEL_CALL broadcast
     * can never match, because equalsIgnoreCase(null) returns false.
     */
    private String consultationId = null;
    private LinearLayout callControls;
    private RelativeLayout parentLayout;
    private TextView callStatus;
    /**
     * Set once the chronometer starts in onUserJoined. initCallState uses it on a notification
     * relaunch to decide whether to show the in-call controls.
     */
    boolean callTimerStarted;
    private MediaPlayer ringtone;
    private BroadcastReceiver cancelCallReceiver;
    private SuccessListener restCallback;
    private String patientId;
    private String doctorId;
    private String patientName;
    /**
     * Uid of the first remote user to join. onUserJoined ignores later joins while it is non-zero,
     * and onUserOffline stops the timer and finishes only for this uid.
     */
    private int remoteUid = 0;
    /**
     * Star value from the rating dialog, or 0 if none was chosen. Both quality logs send it, and
     * submitRating maps it to a word.
     */
    int rating = 0;
    /**
     * True while the rating dialog is open. finishIfNotRating then does nothing, so call-end
     * events leave the dialog on screen until submitRating clears this flag.
     */
    private boolean ratingPending;
    /**
     * submitRating overwrites this from the rating just before it calls rateCall.
     */
    private String ratingComment = "ok";
    private NotificationManager notificationManager;
    /**
     * Set by onUserJoined. The hang-up button offers a rating only after the patient has actually
     * joined.
     */
    private boolean remoteJoined = false;
    /**
     * Lets the connectivity receiver show "Network is back!" only after a loss it recorded, not on
     * every connected broadcast.
     */
    private boolean networkLost = false;
    private BroadcastReceiver connectivityReceiver;
    /**
     * True when the intent came from the ongoing-call notification. It makes onCreate skip the RTM
     * connection, and it makes initCallState restore ids from preferences instead of starting a
     * call.
     */
    private boolean openedFromNotification = false;
    /**
     * Becomes true on the first decoded remote audio. Until then the speaker and mute toggles stay
     * unclickable, and invitation failure code 3 ends the call.
     */
    private boolean remoteAudioDecoded = false;
    /**
     * Supplies network type, signal and carrier fields to the quality logs. onDestroy sets it to
     * null after stopping signal updates.
     */
    SignalStrengthListener networkListener;
    TelephonyManager telephonyManager;
    private VoiceCallSpeakerListener speakerListener = new VoiceCallSpeakerListener(this);
    /**
     * Muting stops sending the local audio stream; audio received from the patient is not
     * affected.
     */
    private CompoundButton.OnCheckedChangeListener muteListener =
            (buttonView, isChecked) -> getRtcEngine().muteLocalAudioStream(isChecked);

    /**
     * Receivers are only built here. onCreate registers them, and onDestroy unregisters
     * them.
     */
    public VoiceCallActivity() {
        callType = ConstantApp.UNKNOWN;
        restCallback = new CallCancelCallback();

        // Ends the call only when a CANCEL_CALL broadcast names both this consultation, compared
        // ignoring case, and this session, compared exactly.
        cancelCallReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();

                String consultationId = extras.containsKey("consultationId") ? extras.getString("consultationId") : null;
                String sessionId = extras.containsKey("sessionId") ? extras.getString("sessionId") : null;

                // For example, broadcast consultationId "ABC" matches a stored "abc", but
                // broadcast sessionId "S1" does not match a stored "s1", so no call ends.
                if (consultationId != null && sessionId != null
                        && consultationId.equalsIgnoreCase(VoiceCallActivity.this.consultationId)
                        && sessionId.equals(VoiceCallActivity.this.sessionId)) {
                    endCall();
                }
            }
        };

        // Reacts to the system connectivity broadcast registered in onCreate. It only updates the
        // status banner and a snackbar and never touches the call engines.
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                if (noConnectivity) {
                    networkLost = true;
                    Snackbar.make(parentLayout, "Waiting for network to reconnect...", Snackbar.LENGTH_LONG).show();
                    callStatus.setVisibility(View.VISIBLE);
                    callStatus.setText("Reconnecting...");
                    // Posts ReconnectTimeoutTask 30 seconds ahead on a Handler for the receiving
                    // thread's looper; that task's run body is empty, so nothing happens when it
                    // fires.
                    new Handler().postDelayed(new ReconnectTimeoutTask(), 30000);

                } else {
                    // Any connected broadcast clears the banner, even without an earlier loss, and
                    // that also hides a mute message shown by onUserMuteAudio.
                    callStatus.setVisibility(View.GONE);
                    callStatus.setText("");
                    if (networkLost) {
                        Snackbar.make(parentLayout, "Network is back!", Snackbar.LENGTH_LONG).show();
                        networkLost = false;
                    }
                }

            }
        };
    }

    // Sends the quality log with the chosen rating, rates the call and closes the screen.
    static void submitRating(VoiceCallActivity activity) {
        // Builds the doctor-domain quality log from the rating and, when a signal listener exists,
        // from its network readings. A JSON error skips only the upload, and the rating is still
        // sent below.
        try {
            JSONObject data = new JSONObject();
            data.put("rating", activity.rating);
            SignalStrengthListener listener = activity.networkListener;
            if (listener != null) {
                data.put("networkTpe", listener.getNetworkTypeName());
                data.put("networkStrength", activity.networkListener.getSignalDbm());
                data.put("mobileNetworkType", activity.networkListener.getNetworkGeneration());
                data.put("networkLevel", activity.networkListener.getSignalLevel());
                // The carrier name is added only when the network type name is present and is not
                // WIFI, compared ignoring case.
                if (activity.networkListener.getNetworkTypeName() != null
                        && !activity.networkListener.getNetworkTypeName().equalsIgnoreCase("WIFI")) {
                    data.put("carrierName", activity.networkListener.getNetworkOperatorName2());
                }
            }
            // This log uses domain doctor, while the quality log sent from onUserOffline uses
            // patient.
            data.put("domain", "doctor");
            activity.sendCallQuality(data);
        } catch (JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
        // Maps the chosen rating: 1 to 4 give fixed words, anything else gives "Outstanding!".
        // For example, 0 (never rated) gives "Outstanding!".
        if (activity.rating == 1) {
            activity.ratingComment = "Very bad!";
        } else if (activity.rating == 2) {
            activity.ratingComment = "Bad";
        } else if (activity.rating == 3) {
            activity.ratingComment = "Good";
        } else if (activity.rating == 4) {
            activity.ratingComment = "Excellent";
        } else {
            activity.ratingComment = "Outstanding!";
        }
        // rateCall gets both the number and its word; for example, rating 3 sends 3 with "Good".
        activity.getCallManager().rateCall(activity.rating, activity.ratingComment);
        // The flag must be cleared before the next call, because finishIfNotRating would otherwise
        // keep the screen open.
        activity.ratingPending = false;
        activity.finishIfNotRating();
    }

    /**
     * Leaves the RTC channel, hangs up the signalling call with no invitation, then closes the
     * screen unless a rating is pending. The cancel broadcast, onUserOffline and invitation
     * failures all end calls through here.
     */
    private void endCall() {
        getCallManager().leaveChannel(channelName);
        getCallManager().hangupTheCall(null);
        finishIfNotRating();
    }

    /**
     * Wraps one event as sessionId plus events and posts it asynchronously. CallLogCallback
     * discards the reply. If no Retrofit instance is returned, nothing is sent. A JSON error still
     * posts whatever fields were already put.
     */
    private void sendCallLog(JSONObject event) {
        org.json.JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("sessionId", sessionId);
            jsonBody.put("events", event);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);

            e.printStackTrace();
        }
        Retrofit retrofitlog = VideoVoipRetrofit.createVideoVoipRetrofit();
        if (retrofitlog != null) {
            APIVoipInterface logSendService = retrofitlog.create(APIVoipInterface.class);
            RequestBody body = RequestBody.create(MediaType.Companion.parse("application/json"), JSONObjectInstrumentation.toString(jsonBody));
            logSendService.postCallLogs(body).enqueue(new CallLogCallback());
        }
    }

    /**
     * Wraps quality data as sessionId plus qualityLog and posts it asynchronously with
     * CallQualityCallback. If no Retrofit instance is returned, nothing is sent.
     */
    private void sendCallQuality(JSONObject eventQuality) {
        org.json.JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("sessionId", sessionId);
            jsonBody.put("qualityLog", eventQuality);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);

            e.printStackTrace();
        }
        Retrofit retrofitquality = VideoVoipRetrofit.createVideoVoipRetrofit();

        if (retrofitquality != null) {
            APIVoipInterface qualityService = retrofitquality.create(APIVoipInterface.class);
            RequestBody body = RequestBody.create(MediaType.Companion.parse("application/json"), JSONObjectInstrumentation.toString(jsonBody));
            qualityService.postCallQuality(body).enqueue(new CallQualityCallback());
        }
    }

    /**
     * Sets up the screen for how the activity was opened. A notification relaunch reads the ids
     * and patient name that onBackPressed saved to this activity's preferences, with empty strings
     * when absent. An outgoing call shows the calling title, locks the toggles until remote audio
     * arrives, loops the ring tone and joins the channel.
     */
    private void initCallState() {
        if (openedFromNotification) {
            SharedPreferences sharedPref = VoiceCallActivity.this.getPreferences(VoiceCallActivity.this.MODE_PRIVATE);
            doctorId = sharedPref.getString("doctorID", "");
            patientId = sharedPref.getString("patientID", "");
            patientName = sharedPref.getString("patientName", "");
            // When the timer was already running, the in-call controls replace the pick-up and
            // decline buttons.
            if (callTimerStarted) {
                callControls.setVisibility(View.VISIBLE);
                callInHangupButton.setVisibility(View.GONE);
                callInPickupButton.setVisibility(View.GONE);
            }
        } else {
            if (this.callType == ConstantApp.CALL_OUT) {
                callInLayout.setVisibility(View.GONE);
                callControls.setVisibility(View.VISIBLE);
                // Speaker and mute stay locked until onFirstRemoteAudioDecoded re-enables them.
                speakerToggle.setClickable(false);
                muteToggle.setClickable(false);
                meetTitle.setText(String.format(Locale.US, "Calling %s...", patientName));
                try {
                    ringtone = MediaPlayer.create(
                            this, com.quatevio.doctors.R.raw.basic_tones);
                    ringtone.setLooping(true);
                    ringtone.start();
                    // The doctor id is the RTC uid. A non-numeric doctorId throws here, and the
                    // catch logs it after the ring tone has already started, so the channel is not
                    // joined.
                    getCallManager().joinChannel(channelName, Integer.valueOf(doctorId));

                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Leaves the channel and detaches this activity from RTM events; onDestroy also does both of
     * these.
     */
    @Override
    protected void releaseCallEngine() {
        getCallManager().leaveChannel(channelName);
        getRtmEngine().removeEventHandler(VoiceCallActivity.this);
    }

    @Override
    protected void initViews() {
        // Adds this activity as an RTM handler on every path, including a notification relaunch
        // where onCreate skips adding it.
        getRtmEngine().addEventHandler(VoiceCallActivity.this);


        meetTitle = findViewById(com.quatevio.doctors.R.id.meet_title);
        muteToggle = findViewById(com.quatevio.doctors.R.id.call_mute_button);
        muteToggle.setOnCheckedChangeListener(muteListener);
        hangupButton = findViewById(com.quatevio.doctors.R.id.call_button_hangup);
        callInLayout = findViewById(com.quatevio.doctors.R.id.call_layout_callin);
        callTimer = findViewById(com.quatevio.doctors.R.id.calltimer);
        parentLayout = findViewById(com.quatevio.doctors.R.id.parent_layout_voip);
        callInHangupButton = findViewById(com.quatevio.doctors.R.id.call_in_hangup);
        // Decline goes to CallScreenControl directly, while pick-up goes through ChatClickListener
        // with code 1.
        callInHangupButton.setOnClickListener(this::CallScreenControl);

        callInPickupButton = findViewById(com.quatevio.doctors.R.id.call_in_pickup);
        callInPickupButton.setOnClickListener(new ChatClickListener(this, 1));
        callStatus = findViewById(com.quatevio.doctors.R.id.call_status);
        localVideoContainer = findViewById(com.quatevio.doctors.R.id.local_video_view_container);
        speakerToggle = findViewById(com.quatevio.doctors.R.id.iv_speaker);
        speakerToggle.setOnCheckedChangeListener(speakerListener);
        callControls = findViewById(com.quatevio.doctors.R.id.ll_call_controls);
        // Must stay last, because initCallState uses the views found above.
        initCallState();
    }

    /**
     * Handles hang-up, pick-up and decline, chosen by the clicked view's id; any other id does
     * nothing.
     */
    public void CallScreenControl(View view) {

        int id = view.getId();
        if (id == com.quatevio.doctors.R.id.call_button_hangup) {
            JSONObject data = new JSONObject();
            try {
                data.put("type", "callCancelledByDoctor");
                data.put("patientId", patientId);
                data.put("doctorId", doctorId);
                data.put("doctorName", ApplicationValues.currentDoctor.getName());
                data.put("consultationId", consultationId);
                data.put("sessionId", sessionId);
                // Sent asynchronously with a listener that ignores the outcome, so the hang-up
                // below goes ahead whether or not the cancel event is delivered.
                RestAPIUtils.sendCallEvent(data, restCallback);
            } catch (JSONException e) {
                AppAnalyticsEvents.logException(e);
            }

            getCallManager().leaveChannel(channelName);
            getCallManager().hangupTheCall(null);
            // A rating is asked only when the patient joined and no video-consult feedback is
            // running; otherwise the screen closes at once.
            if (remoteJoined && !DoctorAppUtils.isVideoConsultFeedbackRunning()) {
                // Set before the dialog appears so that call-end callbacks arriving meanwhile
                // cannot finish the activity underneath it.
                ratingPending = true;
                final Dialog dialog = new Dialog(VoiceCallActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Not cancelable, so the dialog closes only through its deny and allow buttons or
                // the rating listener.
                dialog.setCancelable(false);
                dialog.setContentView(com.quatevio.doctors.R.layout.layout_rating);
                AppCompatButton button1 = dialog.findViewById(com.quatevio.doctors.R.id.button_deny);
                AppCompatButton button2 = dialog.findViewById(com.quatevio.doctors.R.id.button_allow);
                RatingBar ratingBar = dialog.findViewById(com.quatevio.doctors.R.id.ratinglayout);
                ratingBar.setOnRatingBarChangeListener(new VoiceCallRatingListener(this));
                button1.setOnClickListener(new VoiceCallDismissListener(this, dialog));
                button2.setOnClickListener(new VoiceCallRatedDismissListener(this, dialog));

                // A finishing activity gets no dialog, and ratingPending then stays true.
                if (!isFinishing()) {
                    dialog.show();
                }

            } else {
                finishIfNotRating();

            }
            getCallManager().hangupTheCall(null);
        } else if (id == com.quatevio.doctors.R.id.call_in_pickup) {
            // Answering joins the channel first with the doctor id as uid, then accepts the
            // invitation stored by onInvitationReceived and swaps the incoming buttons for
            // hang-up.
            getCallManager().joinChannel(channelName, Integer.valueOf(doctorId));
            getCallManager().answerTheCall(getCallState().mRemoteInvitation);
            callInLayout.setVisibility(View.GONE);
            hangupButton.setVisibility(View.VISIBLE);
            meetTitle.setVisibility(View.GONE);
            callStatus.setVisibility(View.GONE);
            // The ring tone is stopped only if it was created and is still playing.
            if (ringtone != null && ringtone.isPlaying()) {
                ringtone.stop();
            }
        } else if (id == com.quatevio.doctors.R.id.call_in_hangup) {
            // finish only requests closing, so the lines below still run and reply to the stored
            // invitation before the screen goes away.
            finishIfNotRating();
            if (getCallState().mRemoteInvitation != null) {
                // By the rule onLocalInvitationRefused uses, this reply contains "status" but no
                // "1", so it reads as a rejection rather than a busy line.
                getCallState().mRemoteInvitation.setResponse("{\"status\":0}");
                getCallManager().hangupTheCall(getCallState().mRemoteInvitation);
            }
        }
    }

    /**
     * Call-end paths close the screen through this check, and onUserOffline repeats it inline, so
     * an open rating dialog is not torn down.
     */
    public void finishIfNotRating() {
        if (!ratingPending) {
            finish();
        }
    }

    /**
     * Formats the current time in GMT with English month names as month abbreviation, day, comma,
     * year with no space, then 24-hour time; every call log uses it for eventAt.
     */
    public String getTimestamp() {
        long yourmilliseconds = System.currentTimeMillis();
        // A new formatter per call means engine callbacks on other threads never share one, which
        // matters because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new
                SimpleDateFormat("MMM dd,yyyy HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date resultdate = new Date(yourmilliseconds);
        return sdf.format(resultdate);
    }

    /**
     * Does not call super, so Back never closes the call screen. It saves the participants for a
     * notification relaunch, then either posts an ongoing-call notification (below Android O) or
     * enters picture-in-picture (O and later).
     */
    @Override
    public void onBackPressed() {
        SharedPreferences sharedPreff = VoiceCallActivity.this.getPreferences(VoiceCallActivity.this.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreff.edit();
        editor.putString("doctorID", doctorId);
        editor.putString("patientID", patientId);
        editor.putString("patientName", patientName);
        // apply writes asynchronously. initCallState reads these same keys back when the activity
        // is relaunched from the notification.
        editor.apply();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Intent intent1 = new Intent(ApplicationValues.appContext,
                    VoiceCallActivity.class);
            intent1.putExtra("doctorID", doctorId);
            intent1.putExtra("patientID", patientId);
            intent1.putExtra("patientName", patientName);
            intent1.putExtra("sessionID", sessionId);
            // This flag makes the relaunched onCreate skip the RTM connection and lets
            // initCallState restore from preferences; no consultationId is passed.
            intent1.putExtra("openFromNotif", true);
            PendingIntent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                intent = PendingIntent.getActivity(ApplicationValues.appContext, NO_VALUE, intent1,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                intent = PendingIntent.getActivity(ApplicationValues.appContext, NO_VALUE, intent1,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ApplicationValues.appContext, "VOIP_CHANNEL");
            Notification notification = notificationBuilder.setContentTitle(patientName)
                    .setContentText("Ongoing VOIP call...Touch to return")
                    .setColor(getResources().getColor(com.quatevio.doctors.R.color.quatevio_green))
                    .setSmallIcon(com.quatevio.doctors.R.drawable.ic_icon).setUsesChronometer(true)
                    .setContentIntent(intent).build();
            // Id 11 is the one that onCreate, onUserOffline and onNewIntent cancel.
            notificationManager.notify(11, notification);
        } else {
            // Called directly so that Back from Android O on takes the picture-in-picture path.
            onUserLeaveHint();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hiding a missing action bar throws NullPointerException, which is logged and otherwise
        // ignored.
        try {
            getSupportActionBar().hide();
        } catch (NullPointerException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }

        // FLAG_SECURE keeps the call screen out of screenshots and screen recordings.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(com.quatevio.doctors.R.layout.activity_voice_call);
        // Cancels any dialog the chat screen left showing so it does not cover the call.
        Dialog openDialog = ChatMessagesActivity.activeDialog;
        if (openDialog != null && openDialog.isShowing()) {
            ChatMessagesActivity.activeDialog.cancel();
        }
        Intent intent = getIntent();
        doctorId = intent.getStringExtra("doctorID");
        patientId = intent.getStringExtra("patientID");
        patientName = intent.getStringExtra("patientName");
        sessionId = intent.getStringExtra("sessionID");
        if (intent.getExtras().containsKey("consultationId")) {
            consultationId = intent.getStringExtra("consultationId");
        }
        Bundle b = intent.getExtras();

        if (b != null && b.containsKey("openFromNotif")) {

            openedFromNotification = intent.getBooleanExtra("openFromNotif", false);
        }
        // The channel is the two ids joined as text; for example, doctor "12" and patient "34"
        // give "1234".
        channelName = doctorId + patientId;
        // Every launch starts as outgoing; only an incoming invitation changes this to CALL_IN.
        callType = ConstantApp.CALL_OUT;
        if (!openedFromNotification) {
            getRtmEngine().addEventHandler(this);
            // Starts the RTM login. onLoginSuccess then queries the patient, and
            // onPeerOnlineStatusQueried places the call.
            getCallManager().connectToRtmService(doctorId);
        }
        networkListener = new SignalStrengthListener(this);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // Signal-strength updates feed the network fields of both quality logs until onDestroy
        // stops them.
        telephonyManager.listen(networkListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Removes an ongoing-call notification left by an earlier Back press.
            notificationManager.cancel(11);
        }
        IntentFilter myFilter = new IntentFilter("CANCEL_CALL");
        // Registered not exported and guarded by the app's permission string, so only holders of
        // that permission can deliver CANCEL_CALL here.
        ContextCompat.registerReceiver(this, cancelCallReceiver, myFilter, getString(com.quatevio.doctors.R.string.app_permissions), null, Context.RECEIVER_NOT_EXPORTED);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Every step shares one try, so an exception skips the remaining steps, but
        // super.onDestroy below still runs.
        try {
            if (telephonyManager != null && networkListener != null) {
                // LISTEN_NONE stops signal updates before the references are dropped.
                telephonyManager.listen(networkListener, PhoneStateListener.LISTEN_NONE);
                telephonyManager = null;
                networkListener = null;
            }
            if (cancelCallReceiver != null) {
                unregisterReceiver(cancelCallReceiver);
                cancelCallReceiver = null;
            }

            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
            if (restCallback != null) {
                restCallback = null;
            }
            // A playing tone is stopped first, and the player is then released whenever it exists.
            if (ringtone != null && ringtone.isPlaying()) {
                ringtone.stop();
            }
            if (ringtone != null) {
                ringtone.release();
                ringtone = null;
            }

            // Detaches from RTM, leaves the channel and disconnects, undoing what onCreate
            // connected.
            getRtmEngine().removeEventHandler(this);
            getCallManager().leaveChannel(channelName);
            getCallManager().disconnectFromRtmService();
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onSwitchCameraClicked(View view) {
        getRtcEngine().switchCamera();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    @Override
    public void onLastmileQuality(int quality) {
    }

    @Override
    public void onLastmileProbeResult(IRtcEngineEventHandler.LastmileProbeResult result) {
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    @Override
    public void onNetworkQuality(final int uid, final int txQuality, final int rxQuality) {
    }

    /**
     * Logs the RTC session's total duration when the channel is left.
     */
    @Override
    public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
        int callDuration = stats.totalDuration;
        try {
            JSONObject data = new JSONObject();
            data.put("event", "OnLeaveChannel");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            data.put("callDuration", callDuration);
            sendCallLog(data);

        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }

    }

    /**
     * Engine callbacks can arrive off the UI thread, so view changes are posted to it. The banner
     * names the patient while they are muted and is hidden on unmute.
     */
    @Override
    public void onUserMuteAudio(final int uid, final boolean muted) {

        if (muted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callStatus.setVisibility(View.VISIBLE);
                    callStatus.setText(patientName + " has muted their audio");
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callStatus.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Marks the patient as joined, which enables the rating prompt, and logs the join. It also
     * asks the backend to record the call for this session, channel and doctor uid, then starts
     * the timer on the UI thread.
     */
    @Override
    public void onUserJoined(int uid, int elapsed) {

        final int uidCopy = uid;

        remoteJoined = true;
        try {
            JSONObject data = new JSONObject();
            data.put("event", "onUserJoined");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            data.put("uid", uid);
            data.put("elapsed", elapsed);
            sendCallLog(data);

        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }

        org.json.JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("sessionId", sessionId);
            jsonBody.put("channelName", channelName);
            jsonBody.put("uid", doctorId);
            jsonBody.put("domain", "doctor");
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);

            e.printStackTrace();
        }
        Retrofit retrofit = VideoVoipRetrofit.createVideoVoipRetrofit();
        if (retrofit != null) {
            APIVoipInterface apiService = retrofit.create(APIVoipInterface.class);
            RequestBody body = RequestBody.create(MediaType.Companion.parse("application/json"), JSONObjectInstrumentation.toString(jsonBody));
            apiService.postCallRecording(body).enqueue(new VoiceCallSubmitCallback(this));
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Only the first remote user is tracked. For example, if uid 5 joined first, a
                // later uid 7 leaves remoteUid at 5 and does not touch the timer. A uid of 0
                // equals NO_VALUE and blocks nothing.
                if (remoteUid != NO_VALUE) {
                    return;
                }
                remoteUid = uidCopy;
                meetTitle.setVisibility(View.GONE);

                // This guard keeps a re-join from resetting the elapsed time shown.
                if (!callTimerStarted) {
                    callTimer.setVisibility(View.VISIBLE);
                    callTimer.setBase(SystemClock.elapsedRealtime());
                    callTimer.start();
                    callTimerStarted = true;
                }

                if (ringtone != null && ringtone.isPlaying()) {
                    ringtone.stop();
                }
            }
        });
    }

    /**
     * Any remote user leaving logs the event, clears the notification, ends the call and sends a
     * patient-domain quality log with the current rating.
     */
    @Override
    public void onUserOffline(int uid, int reason) {
        try {
            JSONObject data = new JSONObject();
            data.put("event", "onUserOffline");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            data.put("uid", uid);
            data.put("reason", reason);
            sendCallLog(data);

        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }

        if (notificationManager != null) {
            notificationManager.cancel(11);
        }
        // endCall already finishes unless a rating is pending; the uid check below also stops the
        // timer for the tracked user.
        endCall();
        try {
            org.json.JSONObject data = new JSONObject();
            data.put("rating", rating);
            if (networkListener != null) {
                data.put("networkType", networkListener.getNetworkTypeName());
                data.put("networkStrength", networkListener.getSignalDbm());
                data.put("mobileNetworkType", networkListener.getNetworkGeneration());
                data.put("networkLevel", networkListener.getSignalLevel());
                if (!networkListener.getNetworkTypeName().equalsIgnoreCase("WIFI")) {
                    data.put("carrierName", networkListener.getNetworkOperatorName2());
                }
            }
            data.put("domain", "patient");
            sendCallQuality(data);
        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
        // Only the tracked first user stops the timer; another uid leaves it running.
        if (uid == remoteUid) {
            callTimer.stop();
            if (!ratingPending) {
                finish();
            }
        }
    }

    /**
     * The first patient audio unlocks the toggles that initCallState locked, and it sets
     * remoteAudioDecoded, which decides how onLocalInvitationFailure treats code 3.
     */
    @Override
    public void onFirstRemoteAudioDecoded(int uid, int elapsed) {
        remoteAudioDecoded = true;
        speakerToggle.setClickable(true);
        muteToggle.setClickable(true);
        try {
            org.json.JSONObject data = new JSONObject();
            data.put("event", "onFirstRemoteAudioDecoded");
            data.put("eventAt", getTimestamp());
            data.put("domain", "patient");
            data.put("uid", uid);
            data.put("elapsed", elapsed);
            sendCallLog(data);

        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * For event 6, data carries a uid and an offline flag. The first child of the remote video
     * container is hidden or shown when its tag equals that uid; other events are ignored.
     */
    @Override
    public void onExtraCallback(int event, Object... data) {
        if (6 == event) {
            int uid = (int) data[0];
            boolean offline = (boolean) data[1];
            FrameLayout container = findViewById(com.quatevio.doctors.R.id.remote_video_view_container);
            SurfaceView surfaceView = (SurfaceView) container.getChildAt(0);
            Object tag = surfaceView.getTag();
            // A surface without a tag is left as it is.
            if (tag != null && (int) tag == uid) {
                surfaceView.setVisibility(offline ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * A relaunch into this instance clears the ongoing-call notification; the new intent's extras
     * are not read. initCallState runs here only if no notification manager was obtained in
     * onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (notificationManager != null) {
            notificationManager.cancel(11);
        } else {
            initCallState();
        }
    }

    /**
     * Logs the failure with the error info serialized to JSON, then shows it as a toast on the UI
     * thread unless the error code is 8.
     */
    @Override
    public void onLoginFailed(String channelName, ErrorInfo errorInfo) {
        try {
            JSONObject data = new JSONObject();
            data.put("event", "onLoginFailed");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            data.put("error", GsonInstrumentation.toJson(new Gson(), errorInfo));
            sendCallLog(data);

        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
        String message = "RTM Login failed " + channelName + " " + errorInfo.getErrorCode() + " " + errorInfo.getErrorDescription();
        if (errorInfo.getErrorCode() == 8) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    /**
     * After login, the patient's online status is queried; the answer arrives in
     * onPeerOnlineStatusQueried.
     */
    @Override
    public void onLoginSuccess(String channelName) {

        try {
            org.json.JSONObject data = new JSONObject();
            data.put("event", "onLoginSuccess");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            // The channelName parameter shadows the field, and its value is logged under uid.
            data.put("uid", channelName);
            sendCallLog(data);
        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
        getCallManager().queryPeersOnlineStatus(patientId);
    }

    /**
     * The patient's client got the invitation, so the controls and the calling title are shown.
     */
    @Override
    public void onInvitationReceivedByPeer(LocalInvitation localInvitation) {
        try {
            JSONObject data = new JSONObject();
            data.put("event", "onInvitationReceivedByPeer");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            data.put("calleeId", localInvitation.getCalleeId());
            data.put("content", localInvitation.getContent());
            data.put("channelId", localInvitation.getChannelId());
            sendCallLog(data);

        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callControls.setVisibility(View.VISIBLE);
                meetTitle.setText(String.format(Locale.US, "Calling %s...", patientName));
            }
        });
    }

    /**
     * Logs the refusal, and closes the screen only when the call state's current channel matches
     * the invitation. A null current channel returns early.
     */
    @Override
    public void onInvitationRefused(RemoteInvitation remoteInvitation) {
        try {
            JSONObject data = new JSONObject();
            data.put("event", "onInvitationRefused");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            data.put("callerId", remoteInvitation.getCallerId());
            data.put("content", remoteInvitation.getContent());
            data.put("channelId", remoteInvitation.getChannelId());
            sendCallLog(data);

        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }

        String curChannel = getCallState().mChannel;
        if (curChannel == null) {
            return;
        }

        // With current channel "1234", an invitation whose channel id or content is "1234" closes
        // the screen; anything else leaves it open.
        if (TextUtils.equals(curChannel, remoteInvitation.getChannelId())
                || TextUtils.equals(curChannel, remoteInvitation.getContent())) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishIfNotRating();
                }
            });
        }
    }

    /**
     * The patient accepted, so the outgoing ring tone stops and the calling title is hidden.
     * Joining the channel happened earlier in initCallState.
     */
    @Override
    public void onLocalInvitationAccepted(LocalInvitation localInvitation, String response) {
        try {
            JSONObject data = new JSONObject();
            data.put("event", "onLocalInvitationAccepted");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            data.put("caleeId", localInvitation.getCalleeId());
            data.put("content", localInvitation.getContent());
            data.put("channelId", localInvitation.getChannelId());
            sendCallLog(data);

        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                meetTitle.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Closes the screen once the outgoing invitation is cancelled, unless a rating is pending.
     */
    @Override
    public void onLocalInvitationCanceled(LocalInvitation localInvitation) {

        try {
            JSONObject data = new JSONObject();
            data.put("event", "onLocalInvitationCanceled");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            data.put("caleeId", localInvitation.getCalleeId());
            data.put("content", localInvitation.getContent());
            data.put("channelId", localInvitation.getChannelId());
            sendCallLog(data);

        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishIfNotRating();
            }
        });

    }

    /**
     * Error code 1 ends the call. Code 3 ends it only if no remote audio was decoded yet, so a
     * call already carrying audio survives it. Other codes are only logged.
     */
    @Override
    public void onLocalInvitationFailure(LocalInvitation localInvitation, int errorCode) {
        try {
            JSONObject data = new JSONObject();
            data.put("event", "onLocalInvitationFailure");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            data.put("calleeId", localInvitation.getCalleeId());
            data.put("content", localInvitation.getContent());
            data.put("channelId", localInvitation.getChannelId());
            data.put("errorCode", errorCode);
            sendCallLog(data);

        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }

        if (errorCode == 1) {
            endCall();
        } else if (errorCode == 3 && remoteAudioDecoded == false) {
            endCall();
        }

    }

    /**
     * Stops the ring tone, shows a busy or rejected toast built from the callee id, then closes
     * unless a rating is pending.
     */
    @Override
    public void onLocalInvitationRefused(LocalInvitation localInvitation, String response) {
        try {
            JSONObject data = new JSONObject();
            data.put("event", "onLocalInvitationRefused");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            data.put("caleeId", localInvitation.getCalleeId());
            data.put("content", localInvitation.getContent());
            data.put("channelId", localInvitation.getChannelId());
            sendCallLog(data);

        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }

        final String calleeId = localInvitation.getCalleeId();
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both substrings are searched anywhere in the reply; for example, {"status":1}
                // reads as busy, while {"status":0} reads as a rejection.
                if (response.contains("status") && response.contains("1")) {
                    showToast("line busy for " + calleeId);
                } else {
                    showToast(calleeId + " reject your call");
                }
                finishIfNotRating();
            }
        });
    }

    @Override
    public void onInvitationReceived(RemoteInvitation invitation) {
        // Must be stored before the buttons appear, because pick-up and decline in
        // CallScreenControl answer or refuse this object.
        getCallState().mRemoteInvitation = invitation;
        try {
            JSONObject data = new JSONObject();
            data.put("event", "onInvitationReceived");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            data.put("callerId", invitation.getCallerId());
            data.put("content", invitation.getContent());
            data.put("channelId", invitation.getChannelId());
            sendCallLog(data);

        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
        // The caller becomes the patient and the invitation's channel replaces the one built in
        // onCreate.
        patientId = invitation.getCallerId();
        channelName = invitation.getChannelId();
        this.callType = ConstantApp.CALL_IN;
        // the patient's call waits for the doctor: its pick-up and decline buttons show
        runOnUiThread(() -> callInLayout.setVisibility(View.VISIBLE));
    }

    /**
     * The caller gave up. The call is left and hung up only when a channel name is known, and the
     * screen then closes unless a rating is pending.
     */
    @Override
    public void onRemoteInvitationCanceled(RemoteInvitation remoteInvitation) {
        try {
            JSONObject data = new JSONObject();
            data.put("event", "onRemoteInvitationCanceled");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            data.put("callerId", remoteInvitation.getCallerId());
            data.put("content", remoteInvitation.getContent());
            data.put("channelId", remoteInvitation.getChannelId());
            sendCallLog(data);

        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(channelName)) {
            getCallManager().leaveChannel(channelName);
            getCallManager().hangupTheCall(null);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finishIfNotRating();
            }
        });
    }

    /**
     * Closes only on the same channel match that onInvitationRefused uses, and does nothing when
     * the current channel is null.
     */
    @Override
    public void onRemoteInvitationFailure(RemoteInvitation remoteInvitation, int errorCode) {
        try {
            JSONObject data = new JSONObject();
            data.put("event", "onRemoteInvitationFailure");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            data.put("callerId", remoteInvitation.getCallerId());
            data.put("content", remoteInvitation.getContent());
            data.put("channelId", remoteInvitation.getChannelId());
            data.put("errorCode", errorCode);
            sendCallLog(data);

        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
        String curChannel = getCallState().mChannel;
        if (curChannel == null) {
            return;
        }

        if (TextUtils.equals(curChannel, remoteInvitation.getChannelId())
                || TextUtils.equals(curChannel, remoteInvitation.getContent())) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishIfNotRating();
                }
            });
        }
    }

    /**
     * Uses the same channel-id-or-content match as onInvitationRefused to decide whether the
     * screen closes.
     */
    @Override
    public void onRemoteInvitationRefused(RemoteInvitation remoteInvitation) {
        try {
            JSONObject data = new JSONObject();
            data.put("event", "onRemoteInvitationRefused");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            data.put("callerId", remoteInvitation.getCallerId());
            data.put("content", remoteInvitation.getContent());
            data.put("channelId", remoteInvitation.getChannelId());
            sendCallLog(data);

        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
        String curChannel = getCallState().mChannel;
        if (curChannel == null) {
            return;
        }

        if (TextUtils.equals(curChannel, remoteInvitation.getChannelId())
                || TextUtils.equals(curChannel, remoteInvitation.getContent())) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finishIfNotRating();
                }
            });
        }
    }

    /**
     * Places the call whatever isOnline says, provided the patient id and channel name are
     * non-empty. The online flag is not logged either.
     */
    @Override
    public void onPeerOnlineStatusQueried(String peerId, boolean isOnline) {
        try {
            JSONObject data = new JSONObject();
            data.put("event", "onPeerOnlineStatusQueried");
            data.put("eventAt", getTimestamp());
            data.put("domain", "doctor");
            data.put("uid", peerId);
            sendCallLog(data);
        } catch (org.json.JSONException e) {
            AppAnalyticsEvents.logException(e);
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(patientId) && !TextUtils.isEmpty(channelName))
            getCallManager().makeACall(patientId, channelName);
    }

    /**
     * In picture-in-picture, the controls, local video and incoming buttons are hidden. Leaving it
     * restores the controls and local video and hides the incoming buttons whether or not remote
     * audio was decoded. Exceptions are logged.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        try {
            if (isInPictureInPictureMode) {
                callControls.setVisibility(View.GONE);
                localVideoContainer.setVisibility(View.GONE);
                callInLayout.setVisibility(View.GONE);
            } else {
                if (remoteAudioDecoded) {
                    callControls.setVisibility(View.VISIBLE);
                    localVideoContainer.setVisibility(View.VISIBLE);
                    callInLayout.setVisibility(View.GONE);
                } else {
                    callInLayout.setVisibility(View.GONE);
                    callControls.setVisibility(View.VISIBLE);
                    localVideoContainer.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }

    }

    /**
     * From Android O on, enters picture-in-picture with the window's current shape; for example, a
     * 1080 by 2340 window gives ratio 1080/2340. Below O it does nothing. onBackPressed also calls
     * this directly.
     */
    @Override
    public void onUserLeaveHint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int width = getWindow().getDecorView().getWidth();
                int height = getWindow().getDecorView().getHeight();
                Rational ratio = new Rational(width, height);
                enterPictureInPictureMode(new PictureInPictureParams.Builder().setAspectRatio(ratio).build());
            }
        }

    }
}
