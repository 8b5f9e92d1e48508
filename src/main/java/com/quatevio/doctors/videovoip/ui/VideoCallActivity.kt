/*
 * Runs the doctor's side of a one-to-one video consultation, using an RTM signalling layer for
 * invitations and an RTC engine for audio and video, both reached through worker(),
 * eventHandler(), config() and rtcEngine(). onCreate reads the ids from the launching intent,
 * connects to RTM and registers two broadcast receivers. onLoginSuccess then queries the patient's
 * presence, and onPeerOnlineStatusQueried places the call, while initViews starts a local preview
 * and joins the channel. Engine callbacks post JSON event logs to a call-log endpoint, update
 * views on the UI thread and close the screen through endCall or finishCall. The shared flags
 * remoteJoined, ratingDialogShown and remoteUid decide whether hanging up shows a rating dialog
 * and when the activity actually finishes.
 */
package com.quatevio.doctors.videovoip.ui

import android.app.Dialog
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Rational
import android.view.SurfaceView
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.Chronometer
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import app.device.info.AnalyticsLogger
import com.quatevio.doctors.R
import com.quatevio.doctors.chat.screens.ChatMessagesActivity
import com.quatevio.doctors.common.AppAnalyticsEvents
import com.quatevio.doctors.common.ApplicationValues
import com.quatevio.doctors.common.DoctorAppUtils
import com.quatevio.doctors.network.RestAPIUtils
import com.quatevio.doctors.network.retrofitUtils.APIVoipInterface
import com.quatevio.doctors.network.retrofitUtils.SuccessListener
import com.quatevio.doctors.network.retrofitUtils.VideoVoipRetrofit
import com.quatevio.doctors.videovoip.model.AGEventHandler
import com.quatevio.doctors.videovoip.model.ConstantApp
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import app.coroutines.runOnUIWithDelay
import app.network.signal.SignalStrengthListener
import timer.ChronometerTickListener
import app.ui.AppToast
import facedetection.MlQcGlobalState

import io.agora.rtc2.IRtcEngineEventHandler
import io.agora.rtc2.RtcEngine
import io.agora.rtc2.video.VideoCanvas
import io.agora.rtc2.video.VideoEncoderConfiguration
import io.agora.rtm.ErrorInfo
import io.agora.rtm.LocalInvitation
import io.agora.rtm.RemoteInvitation

import java.sql.Date
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects
import java.util.TimeZone

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity is both the engine event handler and a dialog dismiss listener, and every dismiss
 * it receives runs finishCall.
 */
@Instrumented
class VideoCallActivity : BaseCallActivity(), AGEventHandler, DialogInterface.OnDismissListener {
    private var callTimer: Chronometer? = null
    private var incomingLayout: RelativeLayout? = null
    private var connectionMsg: TextView? = null
    private var handshakeText: TextView? = null
    private var parentLayout: RelativeLayout? = null
    /**
     * Starts as UNKNOWN. onCreate sets it to CALL_OUT on every launch, and onInvitationReceived
     * switches it to CALL_IN. initCallState rings and joins the channel only while it is CALL_OUT.
     */
    private var callType: Int = ConstantApp.UNKNOWN
    private var muteCheckBox: CheckBox? = null
    private var switchCameraButton: ImageView? = null
    private var hangupButton: ImageView? = null
    private var incomingHangupButton: ImageView? = null
    private var incomingPickupButton: ImageView? = null
    private var remoteVideoView: FrameLayout? = null
    private var localVideoView: FrameLayout? = null
    private var localSurfaceView: SurfaceView? = null
    private var notificationManager: NotificationManager? = null
    /**
     * Looping dial tone, created only for outgoing calls in initCallState. Several callbacks stop
     * it, but only onDestroy releases it and sets the field back to null.
     */
    private var ringtonePlayer: MediaPlayer? = null
    private var doctorId: String? = null
    private var patientId: String? = null
    private var channelName: String? = null
    private var consultationId: String? = null
    private var patientName: String? = null
    /**
     * Zero means no remote video is shown yet. onUserJoined sets it once, so later joins skip
     * showRemoteVideo, and onUserOffline finishes only for this uid.
     */
    private var remoteUid: Int = 0
    /**
     * True when the activity is relaunched from the ongoing-call notification. In that case it
     * skips RTM login and the local preview, and restores ids from preferences instead.
     */
    private var openedFromNotification = false
    /**
     * Set once the first remote frame decodes. After that point, a local invitation failure with
     * code 3 no longer ends the call.
     */
    private var firstRemoteVideoReceived = false
    private var sessionId: String? = null
    /**
     * Set in onCreate to receive signal-strength updates. The quality logs read network details
     * from the listener, and releaseResources stops it and nulls both fields.
     */
    internal var telephonyManager: TelephonyManager? = null
    internal var networkStateListener: SignalStrengthListener? = null
    /**
     * While true, finishCall does not finish the activity, so the rating dialog stays up.
     * submitCallRating clears it before finishing.
     */
    private var ratingDialogShown = false
    /**
     * Set when the remote user joins. Pressing hang-up shows the rating dialog only when this is
     * true.
     */
    private var remoteJoined = false
    /**
     * Snapshot of MlQcGlobalState.isExperimentEnabled taken in onUserJoined. onDestroy sends the
     * QC report only when it is true.
     */
    private var qcEnabled = false

    private var distanceText: TextView? = null
    private var txtDistanceFeedback: TextView? = null
    private var imageDistanceFeedback: ImageView? = null
    private var faceText: TextView? = null
    private var videoQualityFeedback: TextView? = null
    private var lightingFeedback: TextView? = null
    private var imageLightingFeedback: View? = null
    private var liveFeedbackCard: CardView? = null
    private var feedback_card: CardView? = null
    private var networkStatus: ImageView? = null
    private var netStatusBg: ImageView? = null
    private var imageVideoQuality: ImageView? = null
    private var liveFeedbackSuggestion: TextView? = null

    /**
     * Exposed as a plain JVM field. It stays 0 until set, and both quality logs send whatever
     * value it holds.
     */
    @JvmField var rating = 0
    /**
     * Replaced by submitCallRating with the label that matches rating, then passed to rateCall.
     */
    private var ratingLabel = "ok"
    /**
     * Set on connectivity loss, so "Network is back!" appears only on a recovery that follows a
     * loss, and only once.
     */
    private var networkLost = false
    /**
     * Listener handed to sendPushMessage. onDestroy sets it to null after releaseResources, so the
     * later sendCallCancelled in onDestroy passes null.
     */
    private var restCallback: SuccessListener<Any?>? = EmptyRestCallback()
    /**
     * The checkbox state maps straight onto the engine: checked mutes the local audio stream,
     * unchecked unmutes it.
     */
    private var muteListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        rtcEngine().muteLocalAudioStream(isChecked)
    }

    // ends the call when a cancel broadcast for this consultation and session arrives
    private var cancelCallReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Every CANCEL_CALL broadcast must carry extras, because the !! throws when they are
            // absent.
            val extras = intent.extras!!
            val cancelledConsultationId =
                if (extras.containsKey("consultationId")) extras.getString("consultationId") else null
            var cancelledSessionId: String? = null
            if (extras.containsKey("sessionId")) {
                cancelledSessionId = extras.getString("sessionId")
            }
            // A broadcast missing either id is ignored.
            if (cancelledConsultationId != null && cancelledSessionId != null) {
                // The consultation id is matched ignoring case, but the session id must match
                // exactly. For example, "AB12" matches "ab12", while session "s1" does not match
                // "S1".
                if (cancelledConsultationId.equals(consultationId, ignoreCase = true)
                    && cancelledSessionId == sessionId
                ) {
                    endCall()
                }
            }
        }
    }

    /**
     * Handles CONNECTIVITY_CHANGE broadcasts, where a true "noConnectivity" extra means the
     * network dropped. Any other broadcast clears the reconnect status.
     */
    private var connectivityReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getBooleanExtra("noConnectivity", false)) {
                networkLost = true
                Snackbar.make(
                    parentLayout!!,
                    resources.getString(R.string.network_waiting_message),
                    Snackbar.LENGTH_LONG
                ).show()
                // A lookup failure on handshakeText is logged to analytics, so the snackbar and
                // the timeout below still run.
                try {
                    handshakeText!!.setVisibility(View.VISIBLE)
                    handshakeText!!.setText("Reconnecting...")
                } catch (e: Exception) {
                    AppAnalyticsEvents.logErrorWithMessage(e.toString(), e)
                    e.printStackTrace()
                }
                // Posts ReconnectTimeoutTask after 30 * 1000 = 30000 ms on a Handler bound to the
                // receiver thread's looper. Each loss broadcast posts another one.
                Handler().postDelayed(ReconnectTimeoutTask(), 30 * 1000L)
            } else {
                try {
                    handshakeText!!.setVisibility(View.GONE)
                    handshakeText!!.setText("")
                } catch (e: Exception) {
                    AppAnalyticsEvents.logErrorWithMessage(e.toString(), e)
                    e.printStackTrace()
                }
                // Only a recovery that follows a recorded loss shows the snackbar, and the flag
                // resets so the next recovery needs a new loss first.
                if (networkLost) {
                    Snackbar.make(parentLayout!!, "Network is back!", Snackbar.LENGTH_LONG).show()
                    networkLost = false
                }
            }
        }
    }

    /**
     * Prepares the screen in one of two ways. A notification relaunch restores ids and shows the
     * in-call controls with no engine calls. Any other launch sets a 1280x720 encoder, starts a
     * local preview and, for outgoing calls, rings and joins the channel. It must run after
     * onCreate and initViews have looked up the views it uses.
     */
    private fun initCallState() {
        if (openedFromNotification) {
            val sp =
                getPreferences(Context.MODE_PRIVATE)
            // Reads the keys onBackPressed saves. A key that was never saved yields the empty
            // string.
            doctorId = sp.getString("doctorID", "")
            patientId = sp.getString("patientID", "")
            patientName = sp.getString("patientName", "")
            hangupButton!!.visibility = View.VISIBLE
            muteCheckBox!!.visibility = View.VISIBLE
            switchCameraButton!!.visibility = View.VISIBLE
            incomingPickupButton!!.visibility = View.GONE
            incomingHangupButton!!.visibility = View.GONE
        } else {
            // local preview
            worker().configEngine(
                VideoEncoderConfiguration.VD_1280x720,
                null,
                null
            )
            // The preview surface goes into the large remote container at first. showRemoteVideo
            // later moves this same child into the small local container.
            localSurfaceView =
                RtcEngine.CreateRendererView(
                    baseContext
                )
            remoteVideoView!!.addView(localSurfaceView)
            worker().preview(
                true,
                localSurfaceView,
                0
            )
            remoteVideoView!!.visibility = View.VISIBLE

            // Incoming calls show nothing more here. onInvitationReceived reveals the pick-up
            // layout, and CallScreenControl joins the channel after pick-up.
            if (callType == ConstantApp.CALL_OUT) {
                incomingLayout!!.visibility = View.GONE
                hangupButton!!.visibility = View.VISIBLE
                connectionMsg!!.text = String.format(Locale.US, "Calling %s...", patientName)

                try {
                    // If the player cannot be created or started, the exception is caught, and the
                    // call continues without a ringtone.
                    val ringtone = MediaPlayer.create(
                        this@VideoCallActivity, R.raw.basic_tones
                    )
                    ringtonePlayer = ringtone
                    ringtone.isLooping = true
                    ringtone.start()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // doctorId must be a numeric string, because Integer.valueOf throws
                // NumberFormatException otherwise. The parsed number is the local uid in the
                // channel.
                worker().joinChannel(channelName, Integer.valueOf(doctorId))
            }
        }
    }

    /**
     * Posts notification 11, the same id that onCreate and onNewIntent cancel. Tapping it reopens
     * this activity with the call ids and openFromNotif=true, so onCreate takes the notification
     * path.
     */
    private fun showOngoingNotification() {
        val intent = Intent(
            ApplicationValues.appContext,
            VideoCallActivity::class.java
        )
        intent.putExtra("doctorID", doctorId)
        intent.putExtra("patientID", patientId)
        intent.putExtra("patientName", patientName)
        intent.putExtra("sessionID", sessionId)
        intent.putExtra("consultationId", consultationId)
        intent.putExtra("openFromNotif", true)
        var pendingFlags = 0
        // From Android 12 (API 31) a PendingIntent must declare its mutability.
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 0.
        pendingFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        val contentIntent = PendingIntent.getActivity(
            ApplicationValues.appContext, 0, intent,
            pendingFlags
        )
        // Uses the "VOIP_CHANNEL" channel id. Both shown callers run this only below API 26;
        // onBackPressed and onPause use picture-in-picture on newer releases instead.
        val builder = NotificationCompat.Builder(ApplicationValues.appContext, "VOIP_CHANNEL")
        // setUsesChronometer makes the notification show a running elapsed-time counter instead of
        // a fixed time.
        val notificationBuilder = builder.setContentTitle(patientName)
            .setContentText("Ongoing Video call...Touch to return")
            .setColor(resources.getColor(R.color.quatevio_green))
            .setSmallIcon(R.drawable.ic_icon)
            .setUsesChronometer(true)
            .setContentIntent(contentIntent).build()
        // The notification posted is built from the same configured builder.
        val notification = builder.build()
        notificationManager!!.notify(11, notification)
    }

    /**
     * Tears down in order: stop signal-strength updates, unregister both receivers, detach the
     * event handler, stop the preview, push the cancel message, then leave the channel, hang up
     * and disconnect RTM. onDestroy is its only caller.
     */
    private fun releaseResources() {
        val manager = telephonyManager
        if (manager != null) {
            val listener = networkStateListener
            if (listener != null) {
                // LISTEN_NONE stops all callbacks to the listener, and the fields are cleared only
                // once this has run.
                manager.listen(listener, PhoneStateListener.LISTEN_NONE)
                telephonyManager = null
                networkStateListener = null
            }
        }
        val connectivity = connectivityReceiver
        if (connectivity != null) {
            // Each receiver is nulled after unregistering, because unregistering the same receiver
            // twice throws IllegalArgumentException.
            this.unregisterReceiver(connectivity)
            connectivityReceiver = null
        }
        val cancelCall = cancelCallReceiver
        if (cancelCall != null) {
            this.unregisterReceiver(cancelCall)
            cancelCallReceiver = null
        }
        eventHandler().removeEventHandler(this@VideoCallActivity)
        worker().preview(false, localSurfaceView, 0)

        sendCallCancelled()
        worker().leaveChannel(channelName)
        worker().hangupTheCall(null)
        worker().disconnectFromRtmService()
    }

    /**
     * Saves the ids under the keys initCallState reads on a notification relaunch. super is not
     * called, so Back never finishes the activity; it enters picture-in-picture on API 26+ and
     * posts the ongoing notification below that.
     */
    override fun onBackPressed() {
        val preferences = getPreferences(Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putString("doctorID", doctorId)
        editor.putString("patientID", patientId)
        editor.putString("patientName", patientName)
        editor.apply()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.onUserLeaveHint()
        } else showOngoingNotification()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ApplicationValues).startWorkerThread()
        // remove title bar
        try {
            // supportActionBar can be null, and the resulting NullPointerException is caught so
            // setup continues.
            supportActionBar!!.hide()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        // block screenshots and screen recording
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_video_call)

        muteCheckBox = findViewById<View>(R.id.call_mute_button_video) as CheckBox
        muteCheckBox!!.setOnCheckedChangeListener(muteListener)
        switchCameraButton = findViewById<View>(R.id.call_switch_camera_video) as ImageView
        hangupButton = findViewById<View>(R.id.call_button_hangup_video) as ImageView
        localVideoView =
            findViewById<View>(R.id.local_video_view_container) as FrameLayout

        // Closes the loading dialog that ChatMessagesActivity keeps in a static field, if it is
        // still showing.
        val progressDialog = ChatMessagesActivity.progressDialog
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.cancel()
        }

        val intent = intent
        // These extra keys match those put by showOngoingNotification, so a notification relaunch
        // reads the same values.
        doctorId = intent.getStringExtra("doctorID")
        patientId = intent.getStringExtra("patientID")
        patientName = intent.getStringExtra("patientName")
        sessionId = intent.getStringExtra("sessionID")
        consultationId = intent.getStringExtra("consultationId")

        // The flag is read only when the key exists, so a normal launch keeps false.
        if (intent.extras != null && intent.extras!!.containsKey("openFromNotif")) {
            openedFromNotification = intent.getBooleanExtra("openFromNotif", false)
        }

        // The channel name is the two ids joined with no separator. For example, doctor "12" and
        // patient "345" give "12345", and a null id appears as the text "null".
        channelName = "$doctorId$patientId"
        // Every launch starts as outgoing. An RTM invitation arriving later can still switch the
        // call to incoming.
        callType = ConstantApp.CALL_OUT

        // A notification relaunch reuses the existing RTM session, so it neither registers the
        // handler here nor reconnects.
        if (!openedFromNotification) {
            // initialize rtm engine
            eventHandler().addEventHandler(this)
            worker().connectToRtmService(
                doctorId
            )
        }

        networkStateListener = SignalStrengthListener(this)
        telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        telephonyManager!!.listen(networkStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)

        // Removes a leftover ongoing-call notification now that the call screen is open again.
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
        if (notificationManager != null) {
            notificationManager!!.cancel(11)
        }

        // The cancel receiver is registered with the permission named by R.string.app_permissions
        // and as not exported.
        val filter = IntentFilter("CANCEL_CALL")
        ContextCompat.registerReceiver(
            this,
            cancelCallReceiver,
            filter,
            this.getString(R.string.app_permissions),
            null,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // The connectivity receiver uses the platform CONNECTIVITY_CHANGE action. unregistration
        // happens in releaseResources.
        val it = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(connectivityReceiver, it)

        faceText = findViewById<TextView>(R.id.face_Txt)
        distanceText = findViewById<TextView>(R.id.face_distance_Txt)
        txtDistanceFeedback = findViewById<TextView>(R.id.face_distance_feedback)
        imageDistanceFeedback = findViewById<ImageView>(R.id.face_distance_image)
        lightingFeedback = findViewById<TextView>(R.id.face_lighting_feedback)
        imageLightingFeedback = findViewById<View>(R.id.face_lighting_image)
        videoQualityFeedback = findViewById<TextView>(R.id.face_feedback)
        imageVideoQuality = findViewById<ImageView>(R.id.face_image)
        liveFeedbackCard = findViewById<CardView>(R.id.cvSuggestions)
        liveFeedbackSuggestion = findViewById<TextView>(R.id.txtSuggestion)
        feedback_card = findViewById<CardView>(R.id.doctor_feedback)
        networkStatus = findViewById<ImageView>(R.id.imvNetwork)
        netStatusBg = findViewById<ImageView>(R.id.bgNetwork)

        // Each emission is a pair of suggestion text and colour resource, and the colour always
        // tints the card. Empty text means nothing to fix, so the view shows the everything-good
        // text with a check icon and is hidden again later by runOnUIWithDelay. Non-empty text
        // shows an error icon, and both branches make the suggestion visible.
        MlQcGlobalState.liveFeedback().observe(this) { feedback ->
            val text = feedback.first
            val color = feedback.second
            liveFeedbackCard!!.setCardBackgroundColor(
                ResourcesCompat.getColor(
                    resources, color, null
                )
            )
            if (!text.isEmpty()) {
                liveFeedbackSuggestion!!.text = text
                liveFeedbackSuggestion!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_error_black_18dp, null
                    ), null, null, null
                );
            } else {
                liveFeedbackSuggestion!!.setText(R.string.everything_good)
                liveFeedbackSuggestion!!.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_round_check_circle_18, null
                    ), null, null, null
                );
                runOnUIWithDelay { hideSuggestionText(this@VideoCallActivity) }
            }
            liveFeedbackSuggestion!!.visibility = View.VISIBLE
        }

        // feedbackMessage drives the distance row: an empty message shows its icon, and a
        // non-empty one replaces the icon with the message text.
        MlQcGlobalState.feedbackMessage.observe(
            this
        ) { message ->
            if (message.isEmpty()) {
                distanceText!!.visibility = View.VISIBLE
                imageDistanceFeedback!!.visibility = View.VISIBLE
                txtDistanceFeedback!!.visibility = View.GONE
            } else {
                distanceText!!.visibility = View.VISIBLE
                txtDistanceFeedback!!.setText(message)
                txtDistanceFeedback!!.visibility = View.VISIBLE
                imageDistanceFeedback!!.visibility = View.GONE
            }
        }

        // distanceMessage drives the face and video-quality row, swapping its icon for the message
        // text in the same way.
        MlQcGlobalState.distanceMessage.observe(
            this
        ) { message ->
            if (message.isEmpty()) {
                faceText!!.visibility = View.VISIBLE
                imageVideoQuality!!.visibility = View.VISIBLE
                videoQualityFeedback!!.visibility = View.GONE
            } else {
                faceText!!.visibility = View.VISIBLE
                videoQualityFeedback!!.setText(message)
                videoQualityFeedback!!.visibility = View.VISIBLE
                imageVideoQuality!!.visibility = View.GONE
            }
        }
        // positioningMessage drives the lighting row: empty shows the lighting icon, and non-empty
        // shows the text instead.
        MlQcGlobalState.positioningMessage.observe(
            this
        ) { message ->
            if (message.isEmpty()) {
                imageLightingFeedback!!.visibility = View.VISIBLE
                lightingFeedback!!.visibility = View.GONE
            } else {
                lightingFeedback!!.visibility = View.VISIBLE
                lightingFeedback!!.setText(message)
                imageLightingFeedback!!.visibility = View.GONE
            }
        }

        // The card is shown only when video QC is enabled for this doctor.
        feedback_card!!.visibility =
            if (!DoctorAppUtils.isVideoQcEnabledForDoctor()) View.GONE else View.VISIBLE
    }

    /**
     * Looks up the views initCallState needs, wires the incoming-call buttons and starts the call
     * timer, then calls initCallState. It relies on the controls looked up in onCreate, so it must
     * run after onCreate has set the content view.
     */
    override fun initViews() {
        eventHandler().addEventHandler(this)
        connectionMsg = findViewById<View>(R.id.meet_title_video) as TextView
        incomingLayout = findViewById<View>(R.id.call_layout_callin_video) as RelativeLayout
        remoteVideoView =
            findViewById<View>(R.id.remote_video_view_container) as FrameLayout
        handshakeText = findViewById<View>(R.id.call_status_video) as TextView
        parentLayout = findViewById<View>(R.id.parent_layout_video) as RelativeLayout

        incomingHangupButton = findViewById<View>(R.id.call_in_hangup_video) as ImageView
        incomingHangupButton!!.setOnClickListener { view -> CallScreenControl(view) }

        incomingPickupButton = findViewById<View>(R.id.call_in_pickup_video) as ImageView
        incomingPickupButton!!.setOnClickListener { view -> CallScreenControl(view) }

        callTimer = findViewById<View>(R.id.call_duration_text) as Chronometer
        callTimer!!.onChronometerTickListener = ChronometerTickListener()

        // The base is set to now, so the timer reads zero. resetCallTimer zeroes it again when the
        // remote user joins, so the shown duration counts from connection.
        callTimer!!.start()
        callTimer!!.base = SystemClock.elapsedRealtime()

        initCallState()
    }

    /**
     * Routes the incoming pick-up, incoming decline and hang-up buttons by view id. Other ids do
     * nothing.
     */
    fun CallScreenControl(view: View) {
        when (view.id) {
            R.id.call_in_pickup_video -> {
                // Joins the channel before answering the invitation that onInvitationReceived
                // stored in config(), then hides the incoming layout and stops any ringing.
                worker().joinChannel(channelName, Integer.valueOf(doctorId))
                worker().answerTheCall(config().mRemoteInvitation)
                incomingLayout!!.visibility = View.GONE
                hangupButton!!.visibility = View.VISIBLE
                connectionMsg!!.visibility = View.GONE
                val ringtone = ringtonePlayer
                if (ringtone != null && ringtone.isPlaying) {
                    ringtone.stop()
                }
            }

            R.id.call_in_hangup_video -> {
                // finishCall runs first, finishing unless a rating dialog is pending. The stored
                // invitation then gets the response {"status":0} and is hung up.
                finishCall()
                if (config().mRemoteInvitation != null) {
                    config().mRemoteInvitation.setResponse("{\"status\":0}")
                    worker().hangupTheCall(config().mRemoteInvitation)
                }
            }

            R.id.call_button_hangup_video -> run {
                // Ends the call the same way endCall does, without calling finishCall. The branch
                // below decides between the rating dialog and an immediate finish.
                sendCallCancelled()
                worker().leaveChannel(channelName)
                worker().hangupTheCall(null)

                // The rating dialog appears only when the remote user had joined and no
                // video-consult feedback flow is already running.
                if (remoteJoined && !DoctorAppUtils.isVideoConsultFeedbackRunning()) {
                    // Set before the dialog is shown, so any finishCall triggered meanwhile leaves
                    // the activity open.
                    ratingDialogShown = true
                    val dialog = Dialog(this)
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                    // The dialog is not cancelable, so only its two buttons, wired below, can
                    // close it.
                    dialog.setCancelable(false)

                    dialog.setContentView(R.layout.layout_rating)

                    val rateDismissButton = dialog.findViewById<View>(R.id.button_deny) as AppCompatButton
                    val rateAllowButton = dialog.findViewById<View>(R.id.button_allow) as AppCompatButton
                    val userRating = dialog.findViewById<View>(R.id.ratinglayout) as RatingBar

                    userRating.onRatingBarChangeListener =
                        VideoCallRatingListener(this@VideoCallActivity)

                    rateDismissButton.setOnClickListener(
                        VideoCallDismissListener(
                            this@VideoCallActivity,
                            dialog
                        )
                    )
                    rateAllowButton.setOnClickListener(
                        VideoCallRatedDismissListener(
                            this@VideoCallActivity,
                            dialog
                        )
                    )

                    // Skips showing a window for an activity that is already finishing.
                    if (!isFinishing) {
                        dialog.show()
                    }
                } else {
                    finishCall()
                }
            }
        }
    }

    fun finishCall() {

        if (remoteJoined) {
            SystemClock.elapsedRealtime() - callTimer!!.base
        } else {
            SystemClock.elapsedRealtime() - callTimer!!.base
        }

        // Finishes only when no rating dialog is pending. Otherwise submitCallRating clears the
        // flag and calls this again.
        if (!ratingDialogShown) finish()
    }

    /**
     * Wraps one event as {"sessionId": sessionId, "events": event} and posts it asynchronously.
     * For example, onUserJoined sends {"sessionId":"s1","events":{"event":"onUserJoined",...}}. If
     * createVideoVoipRetrofit returns null, nothing is sent.
     */
    private fun sendCallLog(logs: JSONObject) {
        val requestJSON = JSONObject()
        try {
            requestJSON.put("sessionId", sessionId)
            requestJSON.put("events", logs)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val retro = VideoVoipRetrofit.createVideoVoipRetrofit()
        if (retro != null) {
            val rInterface = retro.create<APIVoipInterface>(
                APIVoipInterface::class.java
            )
            val responseCall: Call<ResponseBody> = rInterface.postCallLogs(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    JSONObjectInstrumentation.toString(requestJSON)
                )
            )
            // enqueue runs the request off the calling thread, and CallLogCallback receives the
            // result.
            responseCall.enqueue(CallLogCallback())
        }
    }


    /**
     * Same pattern as sendCallLog, but the payload key is "qualityLog" and it posts to
     * postCallQuality.
     */
    private fun sendCallQuality(logs: JSONObject) {
        val requestJSON = JSONObject()
        try {
            requestJSON.put("sessionId", sessionId)
            requestJSON.put("qualityLog", logs)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val retro = VideoVoipRetrofit.createVideoVoipRetrofit()
        if (retro != null) {
            val rInterface = retro.create<APIVoipInterface>(
                APIVoipInterface::class.java
            )
            val responseCall: Call<ResponseBody> = rInterface.postCallQuality(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    JSONObjectInstrumentation.toString(requestJSON)
                )
            )
            responseCall.enqueue(CallQualityCallback())
        }
    }

    private fun sendCallCompletedLog() {

        try {
            val event = JSONObject()
            event.put("event", "onVideoCallCompleted")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            // The duration comes from ApplicationValues.crashCount and is reset to ZERO_VALUE
            // right after logging, so the next call starts counting from 0.
            event.put("callDuration", ApplicationValues.crashCount)
            LogInstrumentation.d(
                "TAG",
                "ApplicationValues.callDuration = " + ApplicationValues.crashCount
            )
            ApplicationValues.crashCount = ZERO_VALUE

            sendCallLog(event)
        } catch (e: JSONException) {
            AppAnalyticsEvents.logException(e)
            e.printStackTrace()
        }
    }

    /**
     * Generates current GMT time stamp in format (MMM dd,yyyy HH:mm:ss)
     *
     *@return current timestamp
     */
    fun currentTimeString(): String {

        val mills = System.currentTimeMillis()
        // Locale.ENGLISH keeps month abbreviations in English on any device, and the formatter is
        // pinned to GMT rather than device time.
        var sdf: DateFormat = SimpleDateFormat("MMM dd,yyyy HH:mm:ss", Locale.ENGLISH)
        sdf.timeZone = TimeZone.getTimeZone("GMT")
        // java.sql.Date extends java.util.Date, so DateFormat formats it like any other date.
        return sdf.format(Date(mills))
    }

    /**
     * Any dialog that reports its dismissal here leads to finishCall, which still respects a
     * pending rating dialog.
     */
    override fun onDismiss(dialogInterface: DialogInterface) {
        this@VideoCallActivity.finishCall()
    }

    /**
     * Sends the cancel push, leaves the channel and hangs up, then calls finishCall, which closes
     * the screen only when no rating dialog is pending.
     */
    private fun endCall() {
        sendCallCancelled()
        worker().leaveChannel(channelName)
        worker().hangupTheCall(null)
        this@VideoCallActivity.finishCall()
    }

    // hides the remote view when its stream is reported as stopped
    override fun onExtraCallback(eventType: Int, vararg data: Any) {
        when (eventType) {
            // For event type 6, data[0] is a uid and data[1] is a boolean flag.
            6 -> {
                val uid = data[0] as Int
                val audioStopped = data[1] as Boolean
                // Only the first child of the remote container is checked. Its tag must be an Int
                // equal to the uid, and any other surface is left alone.
                val remoteVideo = (findViewById<View>(R.id.remote_video_view_container) as FrameLayout)
                    .getChildAt(0) as SurfaceView?

                if (remoteVideo != null) {
                    val tag = remoteVideo.tag
                    if (tag != null && tag as Int == uid) {
                        // A true flag hides the remote surface, and false shows it again.
                        remoteVideo.visibility =
                            if (audioStopped) View.GONE else View.VISIBLE
                    }
                }
            }
        }
    }

    // JoinChannelSuccess means channel is ready
    override fun onJoinChannelSuccess(s: String, i: Int, i2: Int) {
    }

    // unused callback
    override fun onLastmileProbeResult(p0: IRtcEngineEventHandler.LastmileProbeResult?) {}

    override fun onLastmileQuality(p0: Int) {}

    // handle local leave channel
    override fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats) {
        stats.toString()
        // The duration logged is the figure reported in the engine's leave statistics.
        val callDuration =
            stats.totalDuration

        try {
            val event = JSONObject()
            event.put("event", "OnLeaveChannel")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            event.put("callDuration", callDuration)
            sendCallLog(event)
        } catch (e: JSONException) {
            AppAnalyticsEvents.logException(e)
            e.printStackTrace()
        }
    }

    // remote user joined channel; setup remote video view
    override fun onUserJoined(uid: Int, elapsed: Int) {

        // Set before the UI work is posted, so a hang-up tap right after the join already sees it.
        remoteJoined = true

        // View changes are posted to the UI thread from the engine callback: a "Call Connected"
        // toast, the doctor feedback card swapped for the live QC card, and the timer reset.
        this@VideoCallActivity.runOnUiThread {
            AppToast.showCenteredAsync("Call Connected")
            feedback_card!!.visibility = View.GONE
            if (DoctorAppUtils.isVideoQcEnabledForDoctor()) liveFeedbackCard!!.visibility =
                View.VISIBLE
            resetCallTimer(this@VideoCallActivity)
        }

        try {
            val event = JSONObject()
            event.put("event", "onUserJoined")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            event.put("uid", uid)
            event.put("elapsed", elapsed)
            sendCallLog(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        this@VideoCallActivity.runOnUiThread {
            // Only the first joining remote user is shown, and later joins return before
            // rebuilding the video views.
            if (remoteUid != 0) return@runOnUiThread
            remoteUid = uid
            showRemoteVideo(this@VideoCallActivity, uid)
            connectionMsg!!.visibility = View.GONE
        }

        // ML QC experiment
        qcEnabled = MlQcGlobalState.isExperimentEnabled
        if (qcEnabled) {
            // A missing consultation id is logged as an empty string.
            val cid = consultationId ?: ""
            AnalyticsLogger.logEvent(
                "DOCTOR_AI_VIDEO_QC_STARTED",
                "VideoCallActivity",
                hashMapOf<String, Any>("consultation_id" to cid)
            )
        }
    }

    /**
     * Logs the first decoded frame, stops the dial tone, then posts a recording request with
     * session, channel, doctor id as "uid" and domain. VideoCallSubmitCallback handles the
     * response.
     */
    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) {
        firstRemoteVideoReceived = true
        // send call log to server
        try {
            val event = JSONObject()
            event.put("event", "onFirstRemoteVideoDecoded")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")

            sendCallLog(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val ringtone = ringtonePlayer
        if (ringtone != null && ringtone.isPlaying) {
            ringtone.stop()
        }

        val requestJSON = JSONObject()
        try {
            requestJSON.put("sessionId", sessionId)
            requestJSON.put("channelName", channelName)
            requestJSON.put("uid", doctorId)
            requestJSON.put("domain", "doctor")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val retro = VideoVoipRetrofit.createVideoVoipRetrofit()
        if (retro != null) {
            val rInterface = retro.create<APIVoipInterface>(
                APIVoipInterface::class.java
            )
            val responseCall: Call<ResponseBody> = rInterface.postCallRecording(
                RequestBody.create(
                    "application/json".toMediaTypeOrNull(),
                    JSONObjectInstrumentation.toString(requestJSON)
                )
            )
            responseCall.enqueue(VideoCallSubmitCallback(this@VideoCallActivity))
        }
    }

    override fun onFirstRemoteAudioDecoded(uid: Int, elapsed: Int) {
    }

    override fun onLocalInvitationAccepted(
        invitation: LocalInvitation,
        response: String
    ) {
        Objects.toString(invitation)
        invitation.getResponse()
        try {
            val event = JSONObject()
            event.put("event", "onLocalInvitationAccepted")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            event.put("caleeId", invitation.getCalleeId())
            event.put("content", invitation.content)
            event.put("channelId", invitation.channelId)

            sendCallLog(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Acceptance stops the dial tone and hides the "Calling..." text. The video appears later
        // through onUserJoined.
        val ringtone = ringtonePlayer
        if (ringtone != null && ringtone.isPlaying) {
            ringtone.stop()
        }

        this@VideoCallActivity.runOnUiThread { connectionMsg!!.visibility = View.GONE }
    }

    override fun onLocalInvitationRefused(
        invitation: LocalInvitation,
        response: String
    ) {
        Objects.toString(invitation)
        invitation.getResponse()

        try {
            val event = JSONObject()
            event.put("event", "onLocalInvitationRefused")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            event.put("caleeId", invitation.getCalleeId())
            event.put("content", invitation.content)
            event.put("channelId", invitation.channelId)

            sendCallLog(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val calleeId = invitation.getCalleeId()
        val ringtone = ringtonePlayer
        if (ringtone != null && ringtone.isPlaying) {
            ringtone.stop()
        }

        this@VideoCallActivity.runOnUiThread {
            run {
                // A response holding both "status" and the character "1" counts as busy, and
                // anything else as a rejection. For example, {"status":1} shows "line busy", while
                // {"status":0} shows the reject toast.
                if (response.contains("status") && response.contains("1")) {
                    showToast("line busy for $calleeId")
                } else {
                    showToast("$calleeId reject your call")
                }
                this@VideoCallActivity.finishCall()
            }
        }
    }

    override fun onLocalInvitationCanceled(invitation: LocalInvitation) {
        Objects.toString(invitation)
        invitation.getResponse()

        try {
            val event = JSONObject()
            event.put("event", "onLocalInvitationCanceled")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            event.put("caleeId", invitation.getCalleeId())
            event.put("content", invitation.content)
            event.put("channelId", invitation.channelId)

            sendCallLog(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Cancellation sends the cancel push and closes the screen on the UI thread.
        this@VideoCallActivity.runOnUiThread {
            this@VideoCallActivity.sendCallCancelled()
            this@VideoCallActivity.finishCall()
        }
    }

    override fun onLocalInvitationFailure(invitation: LocalInvitation, errorCode: Int) {
        Objects.toString(invitation)
        invitation.getResponse()

        try {
            val event = JSONObject()
            event.put("event", "onLocalInvitationFailure")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            event.put("calleeId", invitation.getCalleeId())
            event.put("content", invitation.content)
            event.put("channelId", invitation.channelId)
            event.put("errorCode", errorCode)

            sendCallLog(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Error code 1 always ends the call. Code 3 ends it only before any remote video arrived,
        // and any other code is only logged.
        if (errorCode == 1) {
            endCall()
        } else if (errorCode == 3 && !firstRemoteVideoReceived) {
            endCall()
        }
    }

    override fun onInvitationReceivedByPeer(invitation: LocalInvitation) {
        Objects.toString(invitation)

        try {
            val event = JSONObject()
            event.put("event", "onInvitationReceivedByPeer")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            event.put("calleeId", invitation.getCalleeId())
            event.put("content", invitation.content)
            event.put("channelId", invitation.channelId)

            sendCallLog(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Once the patient's device has the invitation, the hang-up button appears and the screen
        // shows "Calling <patientName>...".
        this@VideoCallActivity.runOnUiThread {
            hangupButton!!.visibility = View.VISIBLE
            connectionMsg!!.text = String.format(Locale.US, "Calling %s...", patientName)
        }
    }

    override fun onInvitationReceived(invitation: RemoteInvitation) {
        // The invitation is stored in config() so the pick-up and decline buttons can answer or
        // hang it up later.
        config().mRemoteInvitation = invitation

        Objects.toString(invitation)
        invitation.getResponse()

        try {
            val event = JSONObject()
            event.put("event", "onInvitationReceived")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            event.put("callerId", invitation.getCallerId())
            event.put("content", invitation.getContent())
            event.put("channelId", invitation.getChannelId())

            sendCallLog(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The caller id and channel replace those computed in onCreate, so pick-up joins the
        // caller's channel.
        patientId = invitation.getCallerId()
        channelName = invitation.getChannelId()
        callType = ConstantApp.CALL_IN
        // the patient's call waits for the doctor: its pick-up and decline buttons show
        runOnUiThread { incomingLayout!!.visibility = View.VISIBLE }
    }

    override fun onInvitationRefused(invitation: RemoteInvitation) {
        Objects.toString(invitation)
        invitation.getResponse()


        try {
            val event = JSONObject()
            event.put("event", "onInvitationRefused")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            event.put("callerId", invitation.getCallerId())
            event.put("content", invitation.getContent())
            event.put("channelId", invitation.getChannelId())

            sendCallLog(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Without a current channel in config(), the refusal is only logged.
        val channel = config().mChannel
        if (channel == null) {
            return
        }

        // The screen closes only when the invitation's channel id or its content equals the
        // current channel. For example, with mChannel "12345", channel id "12345" matches.
        if (TextUtils.equals(channel, invitation.getChannelId())
            || TextUtils.equals(channel, invitation.getContent())
        ) {
            runOnUiThread { this@VideoCallActivity.finishCall() }
        }
    }

    // login failed
    override fun onLoginFailed(s: String?, errorInfo: ErrorInfo) {
        errorInfo.toString()

        try {
            val event = JSONObject()
            event.put("event", "onLoginFailed")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            // The whole ErrorInfo is serialized to a JSON string with Gson and stored as a string
            // value.
            event.put("error", GsonInstrumentation.toJson(Gson(), errorInfo))

            sendCallLog(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        val err = "RTM Login failed " + s + " " + errorInfo.getErrorCode() + " " + errorInfo.errorDescription

        // error code 8 is not shown to the user
        if (errorInfo.getErrorCode() == 8) {
            return
        }

        // Toasts must run on the UI thread, and the message includes the peer text, error code and
        // description.
        this@VideoCallActivity.runOnUiThread { this@VideoCallActivity.showToast(err) }
    }

    // login success
    override fun onLoginSuccess(s: String?) {

        try {
            val event = JSONObject()
            event.put("event", "onLoginSuccess")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            event.put("uid", s)

            sendCallLog(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Asks RTM for the patient's presence, and the answer arrives in
        // onPeerOnlineStatusQueried.
        worker().queryPeersOnlineStatus(
            patientId
        )
    }

    // user status
    override fun onPeerOnlineStatusQueried(peerId: String?, status: Boolean) {

        try {
            val event = JSONObject()
            event.put("event", "onPeerOnlineStatusQueried")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            event.put("uid", peerId)

            sendCallLog(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }


        // Places the call only when both the patient id and the channel name are non-empty.
        if (!TextUtils.isEmpty(patientId) && !TextUtils.isEmpty(channelName)) {
            //make a new call
            worker().makeACall(patientId, channelName)
        }
    }

    // remote invitation refused
    override fun onRemoteInvitationRefused(invitation: RemoteInvitation) {
        Objects.toString(invitation)
        invitation.getResponse()

        try {
            val event = JSONObject()
            event.put("event", "onRemoteInvitationRefused")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            event.put("callerId", invitation.getCallerId())
            event.put("content", invitation.getContent())
            event.put("channelId", invitation.getChannelId())

            sendCallLog(event)
        } catch (e: JSONException) {
            AppAnalyticsEvents.logException(e)
            e.printStackTrace()
        }

        // Same rule as onInvitationRefused: with no current channel, the event is only logged;
        // with one, the screen closes only on a channel id or content match.
        val channel = config().mChannel
        if (channel == null) {
            return
        }

        if (TextUtils.equals(channel, invitation.getChannelId())
            || TextUtils.equals(channel, invitation.getContent())
        ) {
            runOnUiThread { this@VideoCallActivity.finishCall() }
        }
    }

    override fun onRemoteInvitationCanceled(invitation: RemoteInvitation) {
        Objects.toString(invitation)
        invitation.getResponse()

        try {
            val event = JSONObject()
            event.put("event", "onRemoteInvitationCanceled")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            event.put("callerId", invitation.getCallerId())
            event.put("content", invitation.getContent())
            event.put("channelId", invitation.getChannelId())

            sendCallLog(event)
        } catch (e: JSONException) {
            AppAnalyticsEvents.logException(e)
            e.printStackTrace()
        }
        // The engine is torn down only when a channel name is set, but the screen is always asked
        // to close afterwards.
        if (!TextUtils.isEmpty(channelName)) {
            sendCallCancelled()
            worker().leaveChannel(channelName)
            worker().hangupTheCall(null)
        }
        runOnUiThread { this@VideoCallActivity.finishCall() }
    }

    override fun onRemoteInvitationFailure(invitation: RemoteInvitation, errorCode: Int) {
        Objects.toString(invitation)
        invitation.getResponse()

        try {
            val event = JSONObject()
            event.put("event", "onRemoteInvitationFailure")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            event.put("callerId", invitation.getCallerId())
            event.put("content", invitation.getContent())
            event.put("channelId", invitation.getChannelId())
            event.put("errorCode", errorCode)

            sendCallLog(event)
        } catch (e: JSONException) {
            AppAnalyticsEvents.logException(e)
            e.printStackTrace()
        }

        // Same channel match as the other remote invitation callbacks decides whether the screen
        // closes.
        val channel = config().mChannel
        if (channel == null) {
            return
        }

        if (TextUtils.equals(channel, invitation.getChannelId())
            || TextUtils.equals(channel, invitation.getContent())
        ) {
            runOnUiThread { this@VideoCallActivity.finishCall() }
        }
    }

    // local STATs
    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
        // Only reports with uid 0 are handled here; reports for any other uid return at once.
        if (uid != 0) return

        val icon: Drawable?
        val color: Int

        // Only txQuality values 1 through 6 are passed to MlQcGlobalState.networkStats; 0 and
        // larger values are not.
        if (txQuality > 0 && txQuality <= 6) {
            MlQcGlobalState.networkStats.c(txQuality)
        }

        // Values 1–2 show the full Wi‑Fi icon with all_good, and 3–4 show the bad icon with
        // warning. Every other value, including 0, 5 and 6, shows the disconnected icon with
        // error; for example, txQuality 5 falls through to ic_wifi_disconnected.
        when (txQuality) {
            1, 2 -> {
                icon = ContextCompat.getDrawable(this, R.drawable.ic_wifi_full)
                color = R.color.all_good
            }

            3, 4 -> {
                icon = ContextCompat.getDrawable(this, R.drawable.ic_wifi_bad)
                color = R.color.warning
            }

            else -> {
                icon = ContextCompat.getDrawable(this, R.drawable.ic_wifi_disconnected)
                color = R.color.error
            }
        }
        runOnUiThread {
            networkStatus!!.setImageDrawable(icon)
            // A fresh gray circle is tinted with SRC_ATOP on each update, so the badge colour
            // follows the latest quality.
            val networkBackground = ContextCompat.getDrawable(this, R.drawable.ic_gray_circle)
            if (networkBackground != null) {
                networkBackground.setColorFilter(
                    ContextCompat.getColor(this, color),
                    PorterDuff.Mode.SRC_ATOP
                )
                netStatusBg!!.setImageDrawable(networkBackground)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // With a notification manager present, only notification 11 is cancelled. initCallState
        // reruns only when the manager is null.
        val manager = notificationManager
        if (manager != null) {
            manager.cancel(11)
        } else {
            initCallState()
        }
    }

    override fun onPause() {
        // Below API 26 there is no picture-in-picture, so leaving the screen without finishing
        // posts the ongoing-call notification instead.
        if (Build.VERSION.SDK_INT < 26 && !isFinishing) {
            showOngoingNotification()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    fun onSwitchCameraClicked(view: View) {
        rtcEngine().switchCamera()
    }

    public override fun onUserLeaveHint() {
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                // The aspect ratio is 103:192, about 0.54 width per unit of height, giving a tall
                // portrait window. Any exception from the request is logged to analytics.
                enterPictureInPictureMode(
                    PictureInPictureParams.Builder().setAspectRatio(Rational(103, 192)).build()
                )
            }
        } catch (e: Exception) {
            AppAnalyticsEvents.logException(e)
        }
    }

    @RequiresApi(api = 26)
    override fun onPictureInPictureModeChanged(
        isInPictureInPictureMode: Boolean,
        newConfig: Configuration
    ) {
        // Picture-in-picture hides every control and overlay. Leaving it restores them, but the
        // live feedback card returns only when video QC is enabled for the doctor.
        if (isInPictureInPictureMode) {
            switchCameraButton!!.visibility = View.GONE
            muteCheckBox!!.visibility = View.GONE
            hangupButton!!.visibility = View.GONE
            localVideoView!!.visibility = View.GONE
            liveFeedbackCard!!.visibility = View.GONE
            networkStatus!!.visibility = View.GONE
            netStatusBg!!.visibility = View.GONE
        } else {
            switchCameraButton!!.visibility = View.VISIBLE
            muteCheckBox!!.visibility = View.VISIBLE
            hangupButton!!.visibility = View.VISIBLE
            localVideoView!!.visibility = View.VISIBLE
            if (DoctorAppUtils.isVideoQcEnabledForDoctor())
                liveFeedbackCard!!.visibility = View.VISIBLE
            networkStatus!!.visibility = View.VISIBLE
            netStatusBg!!.visibility = View.VISIBLE
        }
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    }

    override fun onUserOffline(uid: Int, reason: Int) {

        try {
            val event = JSONObject()
            event.put("event", "onUserOffline")
            event.put("eventAt", currentTimeString())
            event.put("domain", "doctor")
            event.put("uid", uid)
            event.put("reason", reason)

            sendCallLog(event)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The call is ended before the quality log, and endCall itself already runs finishCall.
        endCall()

        try {
            val logs = JSONObject()
            logs.put("rating", rating)
            if (networkStateListener != null) {
                logs.put("networkType", networkStateListener!!.getNetworkTypeName())
                logs.put("networkStrength", networkStateListener!!.getSignalDbm())
                logs.put("mobileNetworkType", networkStateListener!!.getNetworkGeneration())
                logs.put("networkLevel", networkStateListener!!.getSignalLevel())
                // The carrier name is added only when the network type is not "WIFI", compared
                // ignoring case.
                if (!networkStateListener!!.getNetworkTypeName()
                        .equals("WIFI", ignoreCase = true)
                ) {
                    logs.put("carrierName", networkStateListener!!.getNetworkOperatorName2())
                }
            }
            logs.put("domain", "doctor")
            sendCallQuality(logs)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The screen closes here only when the offline user is the one shown and no rating dialog
        // is pending.
        if (uid == remoteUid && !ratingDialogShown) finish()
    }

    override fun onUserMuteAudio(uid: Int, muted: Boolean) {

        if (muted) {
            this@VideoCallActivity.runOnUiThread {
                handshakeText!!.setVisibility(View.VISIBLE)
                // The muted_text string is appended directly to the patient name, so any spacing
                // must come from that string.
                handshakeText!!.setText(patientName + getString(R.string.muted_text))
            }
        } else {
            this@VideoCallActivity.runOnUiThread { handshakeText!!.setVisibility(View.GONE) }
        }
    }

    override fun onDestroy() {
        // Every teardown step shares one try block, so the first exception skips the rest and is
        // logged to analytics. super.onDestroy still runs afterwards.
        try {
            releaseResources()

            if (restCallback != null) {
                restCallback = null
            }
            val ringtone = ringtonePlayer
            if (ringtone != null && ringtone.isPlaying) {
                ringtone.stop()
            }
            // The player is stopped only while playing, but it is released in every case and the
            // field is then cleared.
            ringtone?.release()
            ringtonePlayer = null
            sendCallCompletedLog()
            eventHandler().removeEventHandler(this@VideoCallActivity)
            sendCallCancelled()
            worker().leaveChannel(channelName)
            worker().hangupTheCall(null)
            worker().disconnectFromRtmService()
        } catch (e: Exception) {
            AppAnalyticsEvents.logException(e)
        }
        super.onDestroy()

        // The QC report turns every status value into a string and adds the consultation id and
        // the visibilityStats sample count. It then signals feedbackFlow once.
        if (qcEnabled) {
            val cid = consultationId ?: ""
            val statusMap: Map<String, String> =
                MlQcGlobalState.buildStatusMap().mapValues { it.value.toString() }
            val params = HashMap<String, Any>().apply {
                putAll(statusMap)
                put("consultation_id", cid)
                put("sample_count", MlQcGlobalState.visibilityStats.b())
            }
            AnalyticsLogger.logEvent(
                "DOCTOR_AI_VIDEO_QC_REPORT",
                "VideoCallActivity",
                params
            )
            MlQcGlobalState.feedbackFlow.tryEmit(Unit)
        }
    }

    /**
     * Leaves the channel and detaches this activity from the event handler. It does not hang up or
     * disconnect RTM.
     */
    override fun releaseCallEngine() {
        worker().leaveChannel(channelName)
        eventHandler().removeEventHandler(this@VideoCallActivity)
    }

    /**
     * Pushes a "callCancelledByDoctor" message with patient, doctor, consultation and session ids.
     * A JSONException is logged, and nothing is sent in that case.
     */
    private fun sendCallCancelled() {
        val response = JSONObject()
        try {
            response.put("type", "callCancelledByDoctor")
            response.put("patientId", patientId)
            response.put("doctorId", doctorId)
            response.put("doctorName", ApplicationValues.currentDoctor.getName())
            response.put("consultationId", consultationId)
            response.put("sessionId", sessionId)
            RestAPIUtils.sendPushMessage(
                response,
                restCallback
            )
        } catch (e: JSONException) {
            AppAnalyticsEvents.logException(e)
        }
    }

    /**
     * Passed to sendPushMessage so that push results are accepted and ignored.
     */
    private class EmptyRestCallback : SuccessListener<Any?> {
        override fun onSuccess(responseObj: Any?) {}

        override fun onError() {}
    }

    private class ReconnectTimeoutTask : Runnable {
        override fun run() {}
    }

    /**
     * On HTTP 200 the body is read with string(), which consumes and closes it. Other codes and
     * failures are ignored.
     */
    private class CallLogCallback : Callback<ResponseBody> {
        override fun onFailure(p0: Call<ResponseBody>, p1: Throwable) {
        }

        override fun onResponse(
            p0: Call<ResponseBody>,
            response: Response<ResponseBody>
        ) {
            if (response.code() == 200) {
                try {
                    response.body()!!.string()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Handles quality-log responses the same way CallLogCallback handles call logs.
     */
    private class CallQualityCallback : Callback<ResponseBody> {
        override fun onFailure(p0: Call<ResponseBody>, p1: Throwable) {
        }

        override fun onResponse(
            p0: Call<ResponseBody>,
            response: Response<ResponseBody>
        ) {
            if (response.code() == 200) {
                try {
                    response.body()!!.string()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    companion object {
        /**
         * Value written back to ApplicationValues.crashCount after each completed-call log.
         */
        const val ZERO_VALUE: Int = 0

        @JvmStatic
        fun hideSuggestionText(activity: VideoCallActivity) {
            activity.liveFeedbackSuggestion!!.visibility = View.GONE
        }

        @JvmStatic
        fun submitCallRating(activity: VideoCallActivity) {
            try {
                val logs = JSONObject()
                logs.put("rating", activity.rating)
                if (activity.networkStateListener != null) {
                    logs.put("networkTpe", activity.networkStateListener!!.getNetworkTypeName())
                    logs.put("networkStrength", activity.networkStateListener!!.getSignalDbm())
                    logs.put("mobileNetworkType", activity.networkStateListener!!.getNetworkGeneration())
                    logs.put("networkLevel", activity.networkStateListener!!.getSignalLevel())
                    // Here the carrier is added only when the network type is non-empty and not
                    // "WIFI", compared ignoring case.
                    if (!TextUtils.isEmpty(activity.networkStateListener!!.getNetworkTypeName())
                        && !activity.networkStateListener!!.getNetworkTypeName().equals(
                            "WIFI",
                            ignoreCase = true
                        )
                    ) {
                        logs.put(
                            "carrierName",
                            activity.networkStateListener!!.getNetworkOperatorName2()
                        )
                    }
                }
                logs.put("domain", "doctor")
                activity.sendCallQuality(logs)
            } catch (e: Exception) {
                AppAnalyticsEvents.logException(e)
                e.printStackTrace()
            }
            activity.ratingLabel = when (activity.rating) {
                1 -> "Very bad!"
                2 -> "Bad"
                3 -> "Good"
                4 -> "Excellent"
                else -> "Outstanding!"
            }
            activity.worker().rateCall(activity.rating, activity.ratingLabel)
            activity.ratingDialogShown = false
            activity.finishCall()
        }

        @JvmStatic
        fun resetCallTimer(activity: VideoCallActivity) {
            // Setting the base to now and restarting makes the displayed duration start again from
            // zero.
            val num = SystemClock.elapsedRealtime() - activity.callTimer!!.base
            activity.callTimer!!.base = SystemClock.elapsedRealtime()
            activity.callTimer!!.stop()
            activity.callTimer!!.start()
        }

        @JvmStatic
        fun showRemoteVideo(activity: VideoCallActivity, uid: Int) {
            val remoteVideo = activity.remoteVideoView!!.getChildAt(0)

            // The preview must leave the remote container before being added to the local one,
            // because a view with a parent throws IllegalStateException when added elsewhere.
            activity.remoteVideoView!!.removeAllViews()
            val remoteSurface = remoteVideo as SurfaceView
            remoteSurface.setZOrderMediaOverlay(true)
            // Both z-order flags keep the small local preview drawn above the full-screen remote
            // surface.
            remoteSurface.setZOrderOnTop(true)

            activity.localVideoView!!.addView(remoteVideo)

            activity.localVideoView!!.visibility = View.VISIBLE

            val remoteSurfaceView = RtcEngine.CreateRendererView(
                activity.baseContext
            )
            activity.remoteVideoView!!.addView(remoteSurfaceView)
            // Binds the new surface to the remote uid with render mode 1, so the engine draws that
            // user's video into it.
            activity.rtcEngine().setupRemoteVideo(
                VideoCanvas(
                    remoteSurfaceView, 1, uid
                )
            )

            activity.remoteVideoView!!.visibility = View.VISIBLE
        }
    }
}
