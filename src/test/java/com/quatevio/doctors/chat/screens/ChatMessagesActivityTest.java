package com.quatevio.doctors.chat.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatevio.doctors.R;
import com.quatevio.doctors.network.BaseUrls;
import com.quatevio.doctors.network.retrofitUtils.ApiService;

import host.AppHost;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The chat against the local back end (doctor 101, consultation 9001 of the seed), reached the way
 * a consult row opens it. The app's classes are reached by name, so the test compiles (and is
 * skipped) while they are not in the build yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagesActivityTest {

    private static final String CHAT = "com.quatevio.doctors.chat.screens.ChatMessagesActivity";

    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        AppHost.assumeBuilt(CHAT, "com.quatevio.doctors.network.RestAPIUtils");
        backend = AppHost.startBackend();
        Object doctor = Class.forName("com.quatevio.doctors.common.ApplicationValues").getField("currentDoctor").get(null);
        doctor.getClass().getMethod("setId", String.class).invoke(doctor, "101");
    }

    @After
    public void tearDown() {
        if (backend != null) {
            AppHost.stopBackend(backend);
        }
    }

    /** Fetches what changed since `since` and hands it to the app's sync handling. */
    private JsonObject sync(String since) throws Exception {
        ApiService api = new Retrofit.Builder().baseUrl("https://mobileapi.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(BaseUrls.client(new OkHttpClient())).build().create(ApiService.class);
        HashMap<String, String> form = new HashMap<>();
        form.put("id", "101");
        form.put("lastSyncTime", since);
        String body = api.genericPost("https://api.example/content/lastSyncTime", form).execute().body();
        Class.forName("com.quatevio.doctors.network.RestAPIUtils").getMethod("handleSyncResponse", String.class, String.class)
                .invoke(null, body, "MessageFetchService");
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static Object consultation(String id) throws Exception {
        Object manager = Class.forName("com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager").getMethod("getInstance").invoke(null);
        return manager.getClass().getMethod("getConsultationFromServerConsultationId", String.class).invoke(manager, id);
    }

    /** Opens the chat as a consult row does. */
    private Activity openChat() throws Exception {
        waitFor(() -> consultation("9001") != null);
        Object consultation = consultation("9001");
        Intent intent = new Intent().setClassName(AppHost.app(), CHAT);
        intent.putExtra("patientId", "501");
        intent.putExtra("consultationId", "9001");
        intent.putExtra("localConsultationId", String.valueOf(consultation.getClass().getMethod("getLocalConsultationId").invoke(consultation)));
        intent.putExtra("source", "PendingConsultListScreen");
        Activity chat = AppHost.open(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> shown(Activity chat) throws Exception {
        return (List<Object>) chat.getClass().getField("messages").get(chat);
    }

    private static String last(Activity chat, String getter) throws Exception {
        List<Object> messages = shown(chat);
        Object message = messages.get(messages.size() - 1);
        return String.valueOf(message.getClass().getMethod(getter).invoke(message));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** J14: stored messages show; a typed message reaches the back end and shows as sent; the reply shows after a sync. */
    @Test
    public void sendsAndShowsTheReplyAfterSync() throws Exception {
        JsonObject first = sync("0");
        Activity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.rv_chat_messages);
        waitFor(() -> shown(chat).size() > 0);
        int count = list.getAdapter().getItemCount();

        ((EditText) chat.findViewById(R.id.edt_message)).setText("Please take paracetamol 500 mg.");
        chat.findViewById(R.id.btn_send).performClick();
        assertEquals(count + 1, list.getAdapter().getItemCount());
        waitFor(() -> AppHost.state(backend).contains("Please take paracetamol 500 mg."));
        waitFor(() -> last(chat, "getStatus").equals("SENT"));

        JsonObject reply = new JsonObject();
        reply.addProperty("consultationId", "9001");
        reply.addProperty("content", "Thank you, doctor.");
        backend.addMessage(reply);
        sync(first.get("lastSyncTime").getAsString());
        waitFor(() -> last(chat, "getContent").equals("Thank you, doctor."));
    }

    /** J14 rule: blank input sends nothing. */
    @Test
    public void blankInputIsNotSent() throws Exception {
        sync("0");
        Activity chat = openChat();
        RecyclerView list = chat.findViewById(R.id.rv_chat_messages);
        int count = list.getAdapter().getItemCount();
        int doctorMessages = AppHost.state(backend).split("\"domain\":\"Doctor\"", -1).length;
        ((EditText) chat.findViewById(R.id.edt_message)).setText("   ");
        chat.findViewById(R.id.btn_send).performClick();
        Thread.sleep(500);
        assertEquals(count, list.getAdapter().getItemCount());
        assertEquals(doctorMessages, AppHost.state(backend).split("\"domain\":\"Doctor\"", -1).length);
    }

    /** J16: tapping a patient's image fetches its link and opens the image preview with it. */
    @Test
    public void imageOpensInPreview() throws Exception {
        AppHost.assumeBuilt("com.quatevio.doctors.chat.screens.SingleImagePreviewActivity");
        JsonObject image = new JsonObject();
        image.addProperty("consultationId", "9001");
        image.addProperty("type", "IMAGE");
        image.addProperty("content", "");
        image.addProperty("contentMeta", "{\"fileName\":\"throat.jpg\",\"fileType\":\"IMAGE\",\"patientId\":\"501\"}");
        backend.addMessage(image);
        sync("0");
        Activity chat = openChat();
        waitFor(() -> last(chat, "getType").equals("IMAGE"));
        ((app.callback.PageListener) chat).onStepChanged(shown(chat).size());
        Intent preview = AppHost.next("com.quatevio.doctors.chat.screens.SingleImagePreviewActivity");
        assertTrue(preview.getStringExtra("url").contains("throat.jpg"));
    }

    /** J17: confirming on the chat-open confirmation screen returns RESULT_OK. */
    @Test
    public void confirmationReturnsOk() throws Exception {
        AppHost.assumeBuilt("com.quatevio.doctors.chat.screens.ChatOpenConfirmationActivity");
        Intent intent = new Intent().setClassName(AppHost.app(), "com.quatevio.doctors.chat.screens.ChatOpenConfirmationActivity");
        intent.putExtra("consultationId", "9001");
        Activity screen = AppHost.open(intent);
        screen.findViewById(R.id.btn_confirm_open_chat).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
