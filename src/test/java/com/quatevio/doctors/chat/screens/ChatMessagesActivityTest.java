/*
 * Exercises the chat screen against a local back end with doctor 101 signed in, using consultation
 * 9001 of the seed. The public static helpers are also used by other tests. sync posts a diff sync
 * and runs the app's sync handling to completion, which fills the local database. openChat must
 * come after a sync because it reads the consultation from that database. Because of the load-more
 * row at adapter position 0, position maps a message to messages index plus one and sent maps
 * back. row lays the list out so the view holder at that position exists. waitFor polls a
 * condition, idling the main looper between tries.
 */
package com.quatevio.doctors.chat.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.calldialog.AdvicePromptBottomSheet;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.messages.MessageFactory;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.app.ormlight.TemplateDatabaseManager;
import com.quatevio.doctors.network.BaseUrls;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.retrofitUtils.ApiService;

import host.AppHost;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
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
 * a consult row opens it. The helpers serve the other tests that start from the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMessagesActivityTest {

    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        AppHost.signIn();
    }

    @After
    public void tearDown() {
        AppHost.stopBackend(backend);
    }

    /**
     * Fetches what changed since `since` and hands it to the app's sync handling on a worker
     * thread, as the fetch service does (there it runs to its end before this returns).
     */
    public static JsonObject sync(String since) throws Exception {
        // The scalars converter returns the body as a raw String. The handler and the returned
        // JSON both need that text.
        ApiService api = new Retrofit.Builder().baseUrl("https://mobileapi.example/")
                .addConverterFactory(ScalarsConverterFactory.create())
                .client(BaseUrls.client(new OkHttpClient())).build().create(ApiService.class);
        HashMap<String, String> form = new HashMap<>();
        form.put("id", "101");
        // Callers pass "0" for a full sync, or the lastSyncTime of an earlier answer to get only
        // what changed after it.
        form.put("lastSyncTime", since);
        String body = api.genericPost("https://api.example/content/lastSyncTime", form).execute().body();
        // The handler runs on its own thread, as in the fetch service, and the join waits for it
        // to end. The main looper is then idled so work it posted to the main thread runs before
        // the caller looks at the screen or the database.
        Thread worker = new Thread(() -> RestAPIUtils.handleSyncResponse(body, "MessageFetchService"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        return JsonParser.parseString(body).getAsJsonObject();
    }

    /** Opens the chat of a synced consultation as a consult row does. */
    public static ChatMessagesActivity openChat(String consultationId) throws Exception {
        // Returns null when no sync has stored this consultation yet, and the next line then fails
        // on getPatient.
        Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(consultationId);
        Intent intent = new Intent(AppHost.app(), ChatMessagesActivity.class)
                .putExtra("patientId", consultation.getPatient())
                .putExtra("consultationId", consultationId)
                .putExtra("localConsultationId", String.valueOf(consultation.getLocalConsultationId()))
                .putExtra("source", "PendingConsultListScreen");
        ChatMessagesActivity chat = (ChatMessagesActivity) AppHost.open(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** The row at an adapter position, laid out (position 0 is the load-more row). */
    public static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 1080 by 20000 pixel layout gives the list room to bind rows far down.
        // findViewHolderForAdapterPosition returns null for a position that was not laid out, and
        // itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The adapter position of the (last) shown message with this content, 0 when none. */
    public static int position(ChatMessagesActivity chat, String content) {
        // Searches from the end, so with duplicate contents the latest message wins. Example: a
        // match at messages index 3 is adapter position 4, while no match gives 0.
        for (int i = chat.messages.size() - 1; i >= 0; i--) {
            if (content.equals(chat.messages.get(i).getContent())) {
                return i + 1;
            }
        }
        return 0;
    }

    private static boolean sent(ChatMessagesActivity chat, String content) {
        int position = position(chat, content);
        // position minus one goes back from the adapter position to the messages index. The
        // position > 0 test keeps a missing message from reading index -1.
        return position > 0 && chat.messages.get(position - 1).getStatus() == Message.Status.SENT;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 100 tries 100 ms apart (about 10 s), idling the main looper each time. The final
        // assert evaluates the condition once more, so a timeout fails with an assertion error.
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /** Stored messages show; a typed message reaches the back end and shows as sent; the reply shows after a sync. */
    @Test
    public void sendsAndShowsTheReplyAfterSync() throws Exception {
        JsonObject first = sync("0");
        ChatMessagesActivity chat = openChat("9001");
        RecyclerView list = chat.findViewById(R.id.rv_chat_messages);
        // The seed's own message must be shown before anything is sent.
        assertTrue(position(chat, "It is worse at night.") > 0);
        int count = list.getAdapter().getItemCount();

        ((EditText) chat.findViewById(R.id.edt_message)).setText("Please take paracetamol 500 mg.");
        AppHost.tap(chat.findViewById(R.id.btn_send));
        // The item count grows by one right at the tap, before the back end has answered.
        assertEquals(count + 1, list.getAdapter().getItemCount());
        waitFor(() -> AppHost.state(backend).contains("Please take paracetamol 500 mg."));
        // The shown message turns SENT only after the back end has it, so this wait follows the
        // state check.
        waitFor(() -> sent(chat, "Please take paracetamol 500 mg."));

        JsonObject reply = new JsonObject();
        reply.addProperty("consultationId", "9001");
        reply.addProperty("content", "Thank you, doctor.");
        backend.addMessage(reply);
        // Passing the first answer's lastSyncTime fetches only the newer reply, as a later diff
        // sync would.
        sync(first.get("lastSyncTime").getAsString());
        waitFor(() -> position(chat, "Thank you, doctor.") > 0);
    }

    /** Rule: blank input sends nothing: Send is off until the input holds text. */
    @Test
    public void blankInputIsNotSent() throws Exception {
        sync("0");
        ChatMessagesActivity chat = openChat("9001");
        ((EditText) chat.findViewById(R.id.edt_message)).setText("   ");
        assertFalse(chat.findViewById(R.id.btn_send).isEnabled());
    }

    /** Typing shows the matching templates; a tap on one sends it. */
    @Test
    public void aSuggestedTemplateIsSent() throws Exception {
        sync("0");
        Template template = new Template();
        template.setId("t-77");
        template.setContent("Gargle with warm salt water.");
        template.setTab("advice");
        template.setArchived("0");
        // The template is stored before the chat opens, so the chat's suggestions can include it.
        TemplateDatabaseManager.getInstance().bulkInsertTemplate(new ArrayList<>(Collections.singletonList(template)));
        ChatMessagesActivity chat = openChat("9001");
        // The activity's suggester field is polled until it is set, before any typing.
        waitFor(() -> chat.suggester != null);

        ((EditText) chat.findViewById(R.id.edt_message)).setText("gargle");
        ListView suggestions = chat.findViewById(R.id.lv_suggestions);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals("Gargle with warm salt water.", suggestions.getAdapter().getItem(0));
        // The list gets its rows from a layout pass, which runs on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        View first = suggestions.getChildAt(0);   // the row a doctor taps: shown, with a size
        assertTrue(first.isShown() && first.getWidth() > 0 && first.getHeight() > 0);
        // performItemClick fires the list's item click listener for position 0, as a real tap on
        // that row would.
        suggestions.performItemClick(first, 0, suggestions.getItemIdAtPosition(0));
        waitFor(() -> AppHost.state(backend).contains("Gargle with warm salt water."));
    }

    /** Error path: a message whose sends failed shows Retry; a tap sends it again. */
    @Test
    public void aFailedMessageIsResentOnRetry() throws Exception {
        sync("0");
        Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001");
        Message failed = MessageFactory.createMessage(consultation, Message.Type.TEXT, "Any rash?", "501", "9001",
                String.valueOf(consultation.getLocalConsultationId()));
        // FAIL is set before storing, so the chat opens with the message already failed and its
        // row offers Retry.
        failed.setStatus(Message.Status.FAIL);
        MessageDatabaseManager.getInstance().addMessage(failed);
        ChatMessagesActivity chat = openChat("9001");
        RecyclerView list = chat.findViewById(R.id.rv_chat_messages);
        assertEquals(Message.Status.FAIL, chat.messages.get(position(chat, "Any rash?") - 1).getStatus());

        // btn_chat inside the failed message's row serves as the Retry control.
        AppHost.tap(row(list, position(chat, "Any rash?")).findViewById(R.id.btn_chat));
        waitFor(() -> AppHost.state(backend).contains("Any rash?"));
    }

    /** The advice prompt leads to the advice sheet; its lines go to the back end as an ADVICE message. */
    @Test
    public void adviceLinesAreSent() throws Exception {
        sync("0");
        ChatMessagesActivity chat = openChat("9001");
        AdvicePromptBottomSheet prompt = new AdvicePromptBottomSheet();
        Bundle args = new Bundle();
        args.putSerializable("consultation", chat.consultation);
        prompt.setArguments(args);
        // The prompt gets the chat's own consultation as an argument and is shown through the
        // chat's fragment manager. The advice sheet it opens can then be found there by tag.
        prompt.show(chat.getSupportFragmentManager(), "AdviceBottomSheet");
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.tap(prompt.requireView().findViewById(R.id.tvSendAdvice));
        shadowOf(Looper.getMainLooper()).idle();

        View sheet = chat.getSupportFragmentManager().findFragmentByTag("DoctorAdviceBottomSheet").requireView();
        View summarize = sheet.findViewById(R.id.summarize_button);
        RecyclerView lines = sheet.findViewById(R.id.advice_list);
        // The advice sheet starts with five empty lines, and Summarize stays disabled while all of
        // them are empty.
        assertEquals(5, lines.getAdapter().getItemCount());
        assertFalse(summarize.isEnabled());
        ((EditText) row(lines, 1).findViewById(R.id.adviceSingleLine)).setText("Drink warm water.");
        assertTrue(summarize.isEnabled());
        AppHost.tap(summarize);
        // Lines reach the back end numbered from 1, so the one filled line is sent as "1. Drink
        // warm water.". The next check confirms the message type was ADVICE.
        waitFor(() -> AppHost.state(backend).contains("1. Drink warm water."));
        assertTrue(AppHost.state(backend).contains("\"ADVICE\""));
    }

    /** Tapping a patient's image (a FILE whose meta says IMAGE) fetches its link and opens the image preview with it. */
    @Test
    public void imageOpensInPreview() throws Exception {
        JsonObject image = new JsonObject();
        image.addProperty("consultationId", "9001");
        image.addProperty("type", "FILE");
        // Empty content is what position() finds below, because the image is the last message with
        // empty content. Its meta carries no download link, so the tap must fetch one.
        image.addProperty("content", "");
        image.addProperty("contentMeta", "{\"fileName\":\"throat.jpg\",\"fileType\":\"IMAGE\",\"patientId\":\"501\"}");
        backend.addMessage(image);
        sync("0");
        ChatMessagesActivity chat = openChat("9001");
        RecyclerView list = chat.findViewById(R.id.rv_chat_messages);
        AppHost.tap(row(list, position(chat, "")).findViewById(R.id.imgVw_chat));
        // AppHost.next gives the intent that the tap started for the preview activity. Its url
        // extra must name the image file.
        Intent preview = AppHost.next(SingleImagePreviewActivity.class.getName());
        assertTrue(preview.getStringExtra("url").contains("throat.jpg"));
    }

    /** Of two patient images as the sync brings them (FILE rows whose meta says IMAGE), a tap on one opens the gallery of both. */
    @Test
    public void twoImagesOpenTheGallery() throws Exception {
        for (String name : new String[]{"throat.jpg", "rash.jpg"}) {
            JsonObject image = new JsonObject();
            image.addProperty("consultationId", "9001");
            image.addProperty("type", "FILE");
            image.addProperty("content", "");
            image.addProperty("contentMeta", "{\"fileName\":\"" + name + "\",\"fileType\":\"IMAGE\",\"patientId\":\"501\","
                    + "\"downloadURL\":\"" + backend.baseUrl() + "/s3/" + name + "\"}");
            backend.addMessage(image);
        }
        sync("0");
        ChatMessagesActivity chat = openChat("9001");
        RecyclerView list = chat.findViewById(R.id.rv_chat_messages);
        // The empty-content search finds the later image, rash.jpg. A tap on it still opens a
        // gallery of both.
        AppHost.tap(row(list, position(chat, "")).findViewById(R.id.imgVw_chat));
        ArrayList<String> urls = AppHost.next(MultiImagePreviewActivity.class.getName()).getStringArrayListExtra("ImageUrlList");
        assertEquals(2, urls.size());
        // The gallery keeps the order in which the sync brought the images: throat.jpg first, then
        // rash.jpg.
        assertTrue(urls.get(0).contains("throat.jpg") && urls.get(1).contains("rash.jpg"));
    }

    /** Confirming on the chat-open confirmation screen returns RESULT_OK. */
    @Test
    public void confirmationReturnsOk() throws Exception {
        // The confirmation screen is opened directly with only a consultation id, so no sync is
        // needed first.
        Intent intent = new Intent(AppHost.app(), ChatOpenConfirmationActivity.class).putExtra("consultationId", "9001");
        Activity screen = AppHost.open(intent);
        AppHost.tap(screen.findViewById(R.id.btn_confirm_open_chat));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    /** A patient's text shows as written: a plus stays, a percent-encoded link is decoded. */
    @Test
    public void aPatientsTextShowsAsWritten() throws Exception {
        // The first text holds a plus that must not turn into a space. The second holds %20, which
        // must show as a space.
        String[] sent = {"Sugar 140 + BP 120/80", "https://lab.example/reports/blood%20test.pdf"};
        for (String content : sent) {
            JsonObject message = new JsonObject();
            message.addProperty("consultationId", "9001");
            message.addProperty("content", content);
            backend.addMessage(message);
        }
        sync("0");
        ChatMessagesActivity chat = openChat("9001");
        RecyclerView list = chat.findViewById(R.id.rv_chat_messages);
        assertEquals("Sugar 140 + BP 120/80",
                ((TextView) row(list, position(chat, sent[0])).findViewById(R.id.txtVw_message)).getText().toString());
        assertEquals("https://lab.example/reports/blood test.pdf",
                ((TextView) row(list, position(chat, sent[1])).findViewById(R.id.txtVw_message)).getText().toString());
    }

    /** A message resent after the patient's reply keeps its place: the chat stays in the order the messages were written. */
    @Test
    public void aResentMessageKeepsItsPlace() throws Exception {
        JsonObject first = sync("0");
        Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001");
        Message failed = MessageFactory.createMessage(consultation, Message.Type.TEXT, "Is the fever gone?", "501", "9001",
                String.valueOf(consultation.getLocalConsultationId()));
        failed.setStatus(Message.Status.FAIL);
        MessageDatabaseManager.getInstance().addMessage(failed);
        // A short gap between storing the failed message and adding the reply keeps their times
        // from coinciding.
        Thread.sleep(20);
        JsonObject reply = new JsonObject();
        reply.addProperty("consultationId", "9001");
        reply.addProperty("content", "Still 101 at night.");
        backend.addMessage(reply);
        // Only the reply comes with this diff sync; the failed message exists only on the device.
        sync(first.get("lastSyncTime").getAsString());
        ChatMessagesActivity chat = openChat("9001");
        RecyclerView list = chat.findViewById(R.id.rv_chat_messages);
        // Before the retry, the failed message already sits above the later reply.
        assertTrue(position(chat, "Is the fever gone?") < position(chat, "Still 101 at night."));

        AppHost.tap(row(list, position(chat, "Is the fever gone?")).findViewById(R.id.btn_chat));
        waitFor(() -> sent(chat, "Is the fever gone?"));
        // After the resend it must still come before the reply, not move to the end.
        assertTrue(position(chat, "Is the fever gone?") < position(chat, "Still 101 at night."));
    }
}
