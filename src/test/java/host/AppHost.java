package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.preferences.FakeAndroidKeyStore;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Assume;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the host does for a test that walks the app's screens: the local back end, the key store,
 * starting an activity from an intent as Android would, and waiting for the next one started.
 */
public final class AppHost {

    /** Skips the test while the named classes are not yet in the build (not-yet-built.txt). */
    public static void assumeBuilt(String... classNames) {
        for (String name : classNames) {
            Assume.assumeTrue(name + " is not built yet",
                    AppHost.class.getClassLoader().getResource(name.replace('.', '/') + ".class") != null);
        }
    }

    /**
     * Each test gets a fresh app (Robolectric clears the stored preferences), but the encrypted
     * preferences are held in a static of SecurePrefs: dropped here, as a new process would.
     * WorkManager, which the manifest's startup provider sets up on a device, is set up here; its
     * jobs are kept (enqueued) but not run, so no job reaches the outside services (FCM).
     */
    public static void prepare() throws Exception {
        FakeAndroidKeyStore.install();
        // The RTC engine, held in a static, reports to the old app's event handler: dropped, as a new process would.
        io.agora.rtc2.RtcEngine.destroy();
        // The device plays any sound the app gives it (ring-back tones).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(app(), new Configuration.Builder().setExecutor(job -> { }).build());
        java.lang.reflect.Field prefs = Class.forName("app.preferences.SecurePrefs").getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
        // The local databases' managers, also held in statics, open the new app's files.
        for (String manager : new String[]{"MessageDatabaseManager", "ConsultationDatabaseManager",
                "SyncEventDatabaseManager", "TemplateDatabaseManager"}) {
            Class<?> type = Class.forName("com.quatevio.doctors.app.ormlight." + manager);
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            type.getMethod("init", android.content.Context.class).invoke(null, app());
        }
        // PusherManager keeps its client, built for the old app's back end, for reuse.
        Class<?> pusher = Class.forName("com.quatevio.doctors.websocket.Pusher.PusherManager");
        pusher.getMethod("disconnect").invoke(null);
        for (String field : new String[]{"client", "instance"}) {
            java.lang.reflect.Field f = pusher.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        // MqttWrapper keeps its client, which may still take itself as connected to the old app's broker.
        com.quatevio.doctors.websocket.mqtt.MqttWrapper.INSTANCE.disconnect();
        // JobIntentService keeps each service's enqueuer, and with it the old app's job scheduler.
        java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
    }

    /**
     * The process ended (System.exit) and Android starts the app again in a new one. A Robolectric
     * application cannot be made again within a test, so this drops what the new process starts
     * without: what prepare() drops, the doctor that ApplicationValues.onCreate makes anew, the
     * device id that DeviceInfo keeps (its stored copy went with the app's data), and the screens
     * that the old process asked for and never showed (Home's permission prompt).
     */
    public static void newProcess() throws Exception {
        prepare();
        shadowOf(app()).clearNextStartedActivities();
        com.quatevio.doctors.common.ApplicationValues.currentDoctor = new com.quatevio.doctors.app.objects.Doctor();
        com.quatevio.doctors.common.ApplicationValues.doctor = com.quatevio.doctors.common.ApplicationValues.currentDoctor;
        java.lang.reflect.Field deviceId = Class.forName("app.device.info.DeviceInfo").getDeclaredField("fakeImei");
        deviceId.setAccessible(true);
        deviceId.set(null, "");
    }

    /**
     * Runs the job that the app enqueued (JobIntentService.enqueueWork) under jobId, once, as the
     * system would when its constraints hold: the service is created and handed the work. The
     * shadow job scheduler keeps no work items, so the work comes as a plain intent for the service.
     */
    public static void runJob(int jobId) throws Exception {
        android.app.job.JobScheduler scheduler = app().getSystemService(android.app.job.JobScheduler.class);
        android.app.job.JobInfo job = scheduler.getPendingJob(jobId);
        if (job == null) throw new AssertionError("no job " + jobId + " pending");
        scheduler.cancel(jobId);
        Class<? extends android.app.Service> type = Class.forName(job.getService().getClassName()).asSubclass(android.app.Service.class);
        android.app.Service service = Robolectric.buildService(type).create().get();
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(androidx.core.app.JobIntentService.class, service, "onHandleWork",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, new Intent(app(), type)));
    }

    /**
     * Runs the unique work that the app enqueued under name (prepare() keeps work, not runs it)
     * once, on this thread, as WorkManager would when its constraints hold, and marks it done (periodic
     * work stays queued for its next run).
     */
    public static androidx.work.ListenableWorker.Result runWork(String name) throws Exception {
        java.util.concurrent.FutureTask<androidx.work.ListenableWorker.Result> run = new java.util.concurrent.FutureTask<>(() -> {
            WorkManagerImpl workManager = WorkManagerImpl.getInstance(app());
            androidx.work.impl.model.WorkSpecDao specs = workManager.getWorkDatabase().workSpecDao();
            // WorkManager stores an enqueue on its own thread, and a second enqueue of the name replaces the first
            androidx.work.impl.model.WorkSpec spec = null;
            for (int i = 0; i < 50 && spec == null; i++) {
                java.util.List<String> ids = specs.getUnfinishedWorkWithName(name);
                spec = ids.isEmpty() ? null : specs.getWorkSpec(ids.get(0));
                if (spec == null) Thread.sleep(100);
            }
            if (spec == null) throw new AssertionError("no work " + name + " enqueued");
            androidx.work.WorkerParameters parameters = new androidx.work.WorkerParameters(java.util.UUID.fromString(spec.id),
                    spec.input, java.util.Collections.emptyList(), new androidx.work.WorkerParameters.RuntimeExtras(),
                    spec.runAttemptCount, Runnable::run, workManager.getWorkTaskExecutor(),
                    workManager.getConfiguration().getWorkerFactory(), null, null);
            androidx.work.Worker worker = (androidx.work.Worker) Class.forName(spec.workerClassName)
                    .getConstructor(android.content.Context.class, androidx.work.WorkerParameters.class).newInstance(app(), parameters);
            androidx.work.ListenableWorker.Result result = worker.doWork();
            if (!spec.isPeriodic()) specs.setState(androidx.work.WorkInfo.State.SUCCEEDED, spec.id);
            return result;
        });
        new Thread(run, "work " + name).start();   // a worker runs off the main thread
        while (!run.isDone()) {   // while the main thread goes on with what is handed to it (Retrofit's answers)
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        try {
            return run.get();
        } catch (java.util.concurrent.ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }

    public static LocalBackend startBackend() throws Exception {
        return startBackend(-1);
    }

    /** As startBackend(), with the back end's MQTT broker and Pusher server, which the app is pointed at too. */
    public static LocalBackend startBackendWithChannels() throws Exception {
        LocalBackend backend = startBackend(0);
        System.setProperty("base_url.mqtt", "tcp://127.0.0.1:" + backend.mqttPort());
        System.setProperty("base_url.pusher", "ws://127.0.0.1:" + backend.pusherPort());
        return backend;
    }

    private static LocalBackend startBackend(int channelPorts) throws Exception {
        prepare();
        LocalBackend backend = new LocalBackend("127.0.0.1", 0, channelPorts, channelPorts);
        backend.load(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8));
        backend.start();
        System.setProperty("base_url.all", backend.baseUrl());
        return backend;
    }

    /**
     * The back end serves its seed's remote configuration with these values turned on (each a path
     * of keys, e.g. "COMMON_EXPERIMENTS.MEDICINE_SEARCH_NEW.isRunning"), and the app fetches and
     * activates it, as the launcher does before Home.
     */
    public static void serveTurnedOn(LocalBackend backend, String... paths) throws Exception {
        JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("remoteConfig");
        for (String path : paths) {
            String[] keys = path.split("\\.");
            JsonObject parent = config;
            for (int i = 0; i < keys.length - 1; i++) parent = parent.getAsJsonObject(keys[i]);
            parent.addProperty(keys[keys.length - 1], true);
        }
        JsonObject served = new JsonObject();
        served.add("remoteConfig", config);
        backend.load(served.toString());
        com.google.android.gms.tasks.Task<Void> fetch = com.quatevio.doctors.common.ApplicationValues.remoteConfig.fetch();
        Wait.until(fetch::isComplete);
        assertTrue(String.valueOf(fetch.getException()), fetch.isSuccessful());
        com.quatevio.doctors.common.ApplicationValues.remoteConfig.activate();
    }

    public static void stopBackend(LocalBackend backend) {
        System.clearProperty("base_url.all");
        System.clearProperty("base_url.mqtt");
        System.clearProperty("base_url.pusher");
        backend.stop();
    }

    /** The seed's doctor 101, verified and with a signature, as the app holds the doctor after sign-in. */
    public static void signIn() {
        com.quatevio.doctors.app.objects.Doctor doctor = new com.quatevio.doctors.app.objects.Doctor();
        doctor.setId("101");
        doctor.setName("Dr. Rao");
        doctor.setQualification("MBBS");
        doctor.setSignature("MBBS, Reg 1234");
        doctor.setVerified("true");
        com.quatevio.doctors.common.ApplicationValues.currentDoctor = doctor;
        com.quatevio.doctors.common.ApplicationValues.doctor = doctor;
    }

    /**
     * Launcher -> sign-in with the number (the FirebaseUI stand-in), the walkthrough and terms
     * passed; the pre-registration screen then starts what comes next (Home or the registration form).
     */
    public static void signInFromLauncher(String phone) throws Exception {
        open(launcher());
        Activity preRegistration = open(next("com.quatevio.doctors.app.screens.PreRegistrationActivity"));
        Intent signIn = next("com.firebase.ui.auth.KickoffActivity");
        Activity signInScreen = open(signIn);
        ((android.widget.EditText) signInScreen.findViewById(android.R.id.edit)).setText(phone);
        tap(signInScreen.findViewById(android.R.id.button1));
        shadowOf(preRegistration).receiveResult(signIn, shadowOf(signInScreen).getResultCode(), shadowOf(signInScreen).getResultIntent());
    }

    /** A number the back end does not know signs in from the launcher and registers by the form (female); Home comes next. */
    public static void registerFromLauncher(String phone, String name) throws Exception {
        signInFromLauncher(phone);
        Activity form = open(next("com.quatevio.doctors.app.screens.RegisterActivity"));
        ((android.widget.EditText) form.findViewById(com.quatevio.doctors.R.id.inputName)).setText(name);
        tap(form.findViewById(com.quatevio.doctors.R.id.adddoc_rb_female));
        tap(form.findViewById(com.quatevio.doctors.R.id.btnCreateDoc));
        open(next("com.quatevio.doctors.app.screens.RegisteringActivity"));
    }

    public static String state(LocalBackend backend) throws Exception {
        return new String(new java.net.URL(backend.baseUrl() + "/backend/state").openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static Intent launcher() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    public static Activity open(Intent intent) throws Exception {
        intent = new Intent(intent);
        if (intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(app().getPackageManager()));
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a view as a doctor can: only one that is shown on the screen with a size. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view + " is not shown", view.isShown());
        assertTrue(view + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The control a doctor finds by its word on a screen (a window's decor view, a dialog's or a
     * sheet's view): the shown view whose text is the word, or, where the control is a picture, the
     * control that the shown label with the word names (android:labelFor).
     */
    public static View byWord(View screen, String word) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        screen.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && word.contentEquals(((android.widget.TextView) view).getText())) {
                return view.getLabelFor() == View.NO_ID ? view : ((View) view.getParent()).findViewById(view.getLabelFor());
            }
        }
        throw new AssertionError("no control shows the word " + word);
    }

    public static View byWord(Activity screen, String word) {
        return byWord(screen.getWindow().getDecorView(), word);
    }

    /**
     * Opens the screen's drawer as a doctor does, by a tap on the toolbar's Menu, unless it
     * is open, and gives its list. The drawer slides (in or out) only while frames are drawn, as on a device.
     */
    public static RecyclerView openDrawer(Activity screen) {
        drawFrames(screen);   // a drawer closing from the last tap closes first
        RecyclerView list = screen.findViewById(com.quatevio.doctors.R.id.drawer_rv);
        if (!list.isShown()) {   // still open where the last item left it so
            tap(byWord(screen, "Menu"));
            drawFrames(screen);
        }
        return list;
    }

    private static void drawFrames(Activity screen) {
        View window = screen.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(frame);
        }
    }

    /** The next activity started (waiting up to 5 s for the back end), which must be className. */
    public static Intent next(String className) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app()).getNextStartedActivity();
            if (intent != null) {
                String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                        : intent.resolveActivity(app().getPackageManager()).getClassName();
                assertEquals(className, name);
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started; expected " + className);
    }

    /**
     * The patient's app joins the running call's channel: the RTC engine reports it to the event
     * handler the app gave it, as a device's engine does (the user joins, then its first audio and,
     * on a video call, video arrive).
     */
    public static void patientJoins(int uid, boolean video) {
        com.quatevio.doctors.videovoip.model.EngineEventHandler engine =
                ((com.quatevio.doctors.common.ApplicationValues) app()).getWorkerThread().getEventHandler();
        engine.onUserJoined(uid, 0);
        engine.onFirstRemoteAudioDecoded(uid, 0);
        if (video) {
            engine.onFirstRemoteVideoDecoded(uid, 640, 480, 0);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The patient's app calls the doctor: it logs in to the signalling service as patientId and
     * invites doctorId to its channel; the doctor's app receives the invitation a round trip later.
     */
    public static Patient patientInvites(String patientId, String doctorId, String channel) {
        Patient patient = new Patient(patientId);
        patient.sent = patient.calls().createLocalInvitation(doctorId);
        patient.sent.setChannelId(channel);
        patient.calls().sendLocalInvitation(patient.sent, null);
        return patient;
    }

    /** The patient's app, logged in to the signalling service: what it sent, and what it hears of its calls. */
    public static final class Patient implements io.agora.rtm.RtmCallEventListener {
        private final io.agora.rtm.RtmClient client = io.agora.rtm.RtmClient.createInstance(app(), "", new io.agora.rtm.RtmClientListener() { });
        public io.agora.rtm.LocalInvitation sent;
        public io.agora.rtm.RemoteInvitation received;
        /** The response with which its invitation was refused. */
        public String refusal;
        public boolean accepted;
        /** The doctor's invitation that the doctor canceled. */
        public io.agora.rtm.RemoteInvitation canceled;

        public Patient(String patientId) {
            calls().setEventListener(this);
            client.login(null, patientId, new io.agora.rtm.ResultCallback<Void>() {
                public void onSuccess(Void result) {
                }

                public void onFailure(io.agora.rtm.ErrorInfo errorInfo) {
                }
            });
        }

        public io.agora.rtm.RtmCallManager calls() {
            return client.getRtmCallManager();
        }

        public void onLocalInvitationReceivedByPeer(io.agora.rtm.LocalInvitation invitation) {
        }

        public void onLocalInvitationAccepted(io.agora.rtm.LocalInvitation invitation, String response) {
            accepted = true;
        }

        public void onLocalInvitationRefused(io.agora.rtm.LocalInvitation invitation, String response) {
            refusal = response;
        }

        public void onRemoteInvitationReceived(io.agora.rtm.RemoteInvitation invitation) {
            received = invitation;
        }

        public void onRemoteInvitationCanceled(io.agora.rtm.RemoteInvitation invitation) {
            canceled = invitation;
        }
    }

    /** The colour at the middle of a row's mark (its compound drawable at the end), as drawn now (NATIVE graphics). */
    public static int markColour(android.widget.TextView row) {
        android.graphics.drawable.Drawable mark = row.getCompoundDrawables()[2];
        Bitmap drawn = Bitmap.createBitmap(mark.getBounds().width(), mark.getBounds().height(), Bitmap.Config.ARGB_8888);
        mark.draw(new Canvas(drawn));
        return drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2);
    }
}
