/*
 * Routes an incoming deep-link URI to the matching screen and then finishes itself. A link whose
 * web query parameter is "true" opens in a web view, and a link with no path goes to the main
 * activity. For any other link, an open event goes to the server and the URI path picks the
 * screen: consults, a consultation chat, the help chat, the template directory or settings.
 * Unknown paths fall back to the main activity. Several routes also cancel a numbered
 * notification. New Relic tracing wraps onCreate, and onStart and onStop report to its application
 * state monitor.
 */
package com.quatevio.doctors.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quatevio.doctors.app.MainActivity;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.Event;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.screens.WebViewActivity;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.consult.screens.HomeScreenActivity;
import com.quatevio.doctors.templates.activities.TemplateDirectoryActivity;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.settings.activities.SettingsActivity;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import app.preferences.SecurePrefs;

@Instrumented
public class ParseDeepLinkActivity extends Activity implements TraceFieldInterface {

	/**
	 * Holds the notificationType extra when one is present; otherwise it stays an empty string,
	 * and the open event carries that value.
	 */
	private String notificationType = "";

	@Override
	public void _nr_setTrace(Trace trace) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Tracing starts before super.onCreate, so each return path below calls exitMethod to
		// close the traced method.
		TraceMachine.startTracing(ParseDeepLinkActivity.class.getSimpleName());
		try {
			TraceMachine.enterMethod(null, "ParseDeepLinkActivity#onCreate", null);
		} catch (NoSuchFieldError e) {}
		super.onCreate(savedInstanceState);

		boolean openInWebView = false;
		Consultation consultation = null;

		Intent intent = getIntent();
		// The comparison ignores case, so web=TRUE also selects the web view; a missing parameter
		// gives null, which equalsIgnoreCase treats as false.
		if (intent != null && intent.getData() != null && "true".equalsIgnoreCase(intent.getData().getQueryParameter("web"))) {
			openInWebView = true;
		}

		if (openInWebView) {
			Intent temp = new Intent(this, WebViewActivity.class);
			// The whole URI, including its query string, is passed as the url extra.
			temp.putExtra("url", intent.getData().toString());
			startActivity(temp);
			finish();
			TraceMachine.exitMethod();
			return;
		}

		Intent i = getIntent();
		String deeplink_appPath = null;
		if (i != null && i.getData() != null) {
			deeplink_appPath = i.getData().getPath();
		}

		// Reached when there is no intent, no data URI, or a URI without a path.
		if (deeplink_appPath == null) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			TraceMachine.exitMethod();
			return;
		}

		try {
			if (getIntent().getExtras() != null) {
				if (getIntent().hasExtra("notificationType")) {
					notificationType = getIntent().getStringExtra("notificationType");
				}
			}
			// The event is sent before routing, and any exception is only printed, so a failed
			// send never blocks navigation.
			Event e = new Event("DeepLinkOpened", "ParseDeepLinkActivity", notificationType, deeplink_appPath, "", "");
			RestAPIUtils.sendEvent(e, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Paths must match these strings exactly; a trailing slash or different letter case falls
		// to the default branch.
		switch (deeplink_appPath) {
			case "/doctorapp/consults": {
				try {
					startActivity(new Intent(this, HomeScreenActivity.class));

					NotificationHelper.cancelNotification(3);
					// Also clears NotificationHelper's record of shown message ids and pending
					// consultation ids.
					NotificationHelper.shownMessageIds.clear();
					NotificationHelper.pendingConsultationIds.clear();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

			case "/doctorapp/chat": {
				Intent i1 = getIntent();
				String deeplink_serverConsultationId = null;
				if (i1 != null && i1.getData() != null) {
					deeplink_serverConsultationId = i1.getData().getQueryParameter("id");
				}

				// The lookup uses the server consultation id from the id query parameter. If no
				// local record matches, including when id is missing, no screen starts and the
				// activity just finishes.
				consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(deeplink_serverConsultationId);

				if (consultation != null) {
					Intent intent1 = new Intent(this, ChatMessagesActivity.class);
					intent1.putExtra("patientId", consultation.getPatient());
					// The local id is converted to a string by concatenating it with an empty
					// string.
					intent1.putExtra("localConsultationId", consultation.getLocalConsultationId() + "");
					intent1.putExtra("consultationId", consultation.getConsultationId());
					intent1.putExtra("fromNotification", true);
					intent1.putExtra("source", "ParseDeepLinkActivity");
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent1);

					AppAnalyticsEvents.logEventWithInfo("DeepLinkOpened", "NotNullConsultation");

					Event e = new Event("deepLinkChatOpenEvent", "consultationId:" + deeplink_serverConsultationId,
							"GCM", "ParseDeepLinkActivity", deeplink_serverConsultationId, consultation.getTopic());
					RestAPIUtils.sendEvent(e, false);

				} else {
					AppAnalyticsEvents.logEventWithInfo("DeepLinkOpened", "NullConsultation");
				}

				// Notification clean-up runs whether or not the chat opened, and its failures go
				// to analytics logging instead of being printed.
				try {
					NotificationHelper.cancelNotification(3);
					NotificationHelper.shownMessageIds.clear();
					NotificationHelper.pendingConsultationIds.clear();
					AppAnalyticsEvents.logEventWithInfo("DeepLinkOpened", "NotificationClearCalled");

				} catch (Exception e) {
					AppAnalyticsEvents.logException(e);
				}
			}
			break;

			case "/doctorapp/help": {
				// The help chat is looked up with the fixed server consultation id "0". That same
				// value is sent as the patientId extra instead of the record's patient.
				String consultationId = "0";
				consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(consultationId);

				if (consultation != null) {
					Intent intent1 = new Intent(this, ChatMessagesActivity.class);
					intent1.putExtra("patientId", consultationId);
					intent1.putExtra("localConsultationId", consultation.getLocalConsultationId() + "");
					intent1.putExtra("consultationId", consultation.getConsultationId());
					intent1.putExtra("fromNotification", true);
					intent1.putExtra("source", "ParseDeepLinkActivity");
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent1);

					Event e = new Event("deepLinkChatOpenEvent", "consultationId:" + consultationId,
							"GCM", "ParseDeepLinkActivity", consultationId, consultation.getTopic());
					RestAPIUtils.sendEvent(e, false);
				}

				// Notification ids differ by route: help uses 1, templates added uses 2, and
				// consults and chat use 3.
				NotificationHelper.cancelNotification(1);
			}
			break;

			case "/doctorapp/templates_added": {
				startActivity(new Intent(this, TemplateDirectoryActivity.class));
				NotificationHelper.cancelNotification(2);
			}
			break;

			case "/doctorapp/templates_enable": {
                // Turns the Auto Suggest secure preference on before settings opens; this route
                // cancels no notification.
                SecurePrefs.putBooleanPref("Auto Suggest", true);
				startActivity(new Intent(this, SettingsActivity.class));
			}
			break;

			default:
				startActivity(new Intent(this, MainActivity.class));
				break;
		}

		// Each branch ends here, so the activity finishes after starting its target.
		finish();
        TraceMachine.exitMethod();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ApplicationValues.mainActivityName = ParseDeepLinkActivity.class.getName();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onStop, this tells New Relic's application state monitor when the activity
		// becomes visible and when it stops.
		ApplicationStateMonitor.getInstance().activityStarted();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ApplicationStateMonitor.getInstance().activityStopped();
	}
}
