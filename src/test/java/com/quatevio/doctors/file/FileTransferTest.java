package com.quatevio.doctors.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import app.filetransfer.FileUtilsKt;

import backend.LocalBackend;

import com.google.gson.JsonObject;
import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.chat.screens.ChatMessagesActivityTest;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.PDFViewActivity;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.workmanager.FileUploadWorker;

import host.AppHost;
import host.Wait;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * An image picked in the chat is stored as the doctor's FILE message waiting for upload and goes,
 * through the unique upload work, to the back end's presigned link and then as a message; a file that
 * is not on the device fails the message; Retry on a file whose upload failed uploads it before sending it.
 * A PDF tapped in the chat gets a link from the back end, goes to the download manager into the
 * pdf folder and, once there, opens in the PDF viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferTest {
    private LocalBackend backend;

    @Before
    public void start() throws Exception {
        backend = AppHost.startBackend();
        ApplicationValues.currentDoctor.setId("101");
    }

    @After
    public void stop() {
        AppHost.stopBackend(backend);
    }

    private static Message fileMessage(String name, Message.Status status) {
        Message message = new Message();
        message.setType(Message.Type.FILE);
        message.setStatus(status);
        message.setMessageFrom(Message.MessageFrom.DOCTOR);
        message.setConsultationId("9001");
        message.setPatientId("501");
        message.setContent(name);
        message.setContentMeta("{\"fileName\":\"" + name + "\",\"mimeType\":\"image/jpeg\",\"fileType\":\"IMAGE\",\"patientId\":\"501\"}");
        MessageDatabaseManager.getInstance().addMessage(message);
        return message;
    }

    /** Runs the upload work as WorkManager would once the network is there. */
    private static void runUploadWork() {
        Context app = AppHost.app();
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
        new FileUploadWorker(app, params).doWork();
    }

    /** The chat of 9001, where the doctor's attach control picks the file name with these bytes. */
    private static ChatMessagesActivity chatPicking(String name, byte[] bytes) throws Exception {
        ChatMessagesActivityTest.sync("0");
        ChatMessagesActivity chat = ChatMessagesActivityTest.openChat("9001");
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppHost.tap(chat.findViewById(R.id.btn_docs));
        Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
        File picked = new File(AppHost.app().getCacheDir(), name);
        Files.write(picked.toPath(), bytes);
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return chat;
    }

    @Test
    public void pickedImageIsUploadedAndSentAsAFileMessage() throws Exception {
        ChatMessagesActivity chat = chatPicking("throat.jpg", new byte[]{1, 2, 3, 4});
        Message message = chat.messages.get(chat.messages.size() - 1);

        // shown in the chat as the doctor's file waiting for upload, with the unique upload work queued
        assertEquals(Message.Type.FILE, message.getType());
        // its status mark is the pending one until the upload, not the sent one
        android.widget.TextView receipt = ChatMessagesActivityTest.row(chat.findViewById(R.id.rv_chat_messages), chat.messages.size())
                .findViewById(R.id.txtVw_receiptDetails);
        assertEquals(R.drawable.ic_status_sending, shadowOf(receipt.getCompoundDrawables()[2]).getCreatedFromResId());
        assertEquals(1, MessageDatabaseManager.getInstance().getPendingFileUploadMessages().size());
        List<WorkInfo> work = WorkManager.getInstance(AppHost.app()).getWorkInfosForUniqueWork(FileUploadWorker.Companion.getTag()).get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        runUploadWork();
        Wait.until(() -> AppHost.state(backend).matches("(?s).*\"uploads\":\\{\"\\d+/" + message.getContent() + "\":4\\}.*"));
        Wait.until(() -> AppHost.state(backend).contains("\"type\":\"FILE\"") && AppHost.state(backend).contains(message.getContent()));
    }

    /** Error path: the upload link refused, the file's row shows Retry; tapped, the file is uploaded before its message is sent. */
    @Test
    public void retryAfterARefusedUploadLinkUploadsTheFileFirst() throws Exception {
        ChatMessagesActivity chat = chatPicking("throat.jpg", new byte[]{1, 2, 3, 4});
        Message message = chat.messages.get(chat.messages.size() - 1);
        backend.stop();
        runUploadWork();
        backend.start();
        RecyclerView list = chat.findViewById(R.id.rv_chat_messages);
        AppHost.tap(AppHost.byWord(ChatMessagesActivityTest.row(list, ChatMessagesActivityTest.position(chat, message.getContent())), "Retry"));
        runUploadWork();   // as WorkManager runs the upload work queued again
        Wait.until(() -> AppHost.state(backend).contains("\"type\":\"FILE\""));
        assertTrue(AppHost.state(backend).contains("/" + message.getContent() + "\":4"));
    }

    @Test
    public void aFileMissingOnTheDeviceFailsTheMessage() throws Exception {
        fileMessage("gone.pdf", Message.Status.UPLOAD);
        runUploadWork();
        // no longer waiting for upload (it is marked failed), and nothing reached the back end
        assertTrue(MessageDatabaseManager.getInstance().getPendingFileUploadMessages().isEmpty());
        assertTrue(AppHost.state(backend).contains("\"uploads\":{}"));
        assertFalse(AppHost.state(backend).contains("gone.pdf"));
    }

    /** A tap on a patient's PDF in the chat gets its link and downloads it into the pdf folder; once there, a tap opens the viewer. */
    @Test
    public void aPdfTappedInTheChatIsDownloadedAndThenOpens() throws Exception {
        JsonObject pdf = new JsonObject();
        pdf.addProperty("consultationId", "9001");
        pdf.addProperty("type", "FILE");
        pdf.addProperty("content", "report.pdf");
        pdf.addProperty("contentMeta", "{\"fileName\":\"report.pdf\",\"patientId\":\"501\"}");
        backend.addMessage(pdf);
        ChatMessagesActivityTest.sync("0");
        new File(FileUtilsKt.storageRoot).mkdirs();
        ChatMessagesActivity chat = ChatMessagesActivityTest.openChat("9001");
        RecyclerView list = chat.findViewById(R.id.rv_chat_messages);
        int position = ChatMessagesActivityTest.position(chat, "report.pdf");
        assertEquals(View.VISIBLE, ChatMessagesActivityTest.row(list, position).findViewById(R.id.file_download).getVisibility());

        AppHost.tap(ChatMessagesActivityTest.row(list, position).findViewById(R.id.lnrLyt_chat));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) AppHost.app().getSystemService(Context.DOWNLOAD_SERVICE));
        Wait.until(() -> downloads.getRequestCount() == 1);
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertTrue(request.getUri().toString(), request.getUri().toString().startsWith(backend.baseUrl() + "/s3/"));
        // the download manager fetches no bytes here: the file is put where it was asked to go
        Files.write(new File(request.getDestination().getPath()).toPath(), "%PDF-1.4".getBytes());

        AppHost.tap(ChatMessagesActivityTest.row(list, position).findViewById(R.id.lnrLyt_chat));
        Intent viewer = AppHost.next(PDFViewActivity.class.getName());
        assertEquals(FileUtilsKt.getPdfDirectory() + "report.pdf", viewer.getStringExtra("filePath"));
        assertEquals("PDF document", AppHost.open(viewer).getTitle().toString());
    }

    /** A PDF whose download fails loses its partial file and stops being polled, so a second download opens. */
    @Test
    public void aPdfWhoseDownloadFailedDownloadsAgainAndOpens() throws Exception {
        JsonObject pdf = new JsonObject();
        pdf.addProperty("consultationId", "9001");
        pdf.addProperty("type", "FILE");
        pdf.addProperty("content", "scan.pdf");
        pdf.addProperty("contentMeta", "{\"fileName\":\"scan.pdf\",\"patientId\":\"501\"}");
        // stored as running, as a download cut off earlier leaves it
        Message stored = new Message();
        stored.setServerMessageId(backend.addMessage(pdf).get("id").getAsString());
        stored.setConsultationId("9001");
        stored.setDownloadStatus(1);
        MessageDatabaseManager.getInstance().addMessage(stored);
        ChatMessagesActivityTest.sync("0");
        new File(FileUtilsKt.storageRoot).mkdirs();
        ChatMessagesActivity chat = ChatMessagesActivityTest.openChat("9001");
        RecyclerView list = chat.findViewById(R.id.rv_chat_messages);
        int position = ChatMessagesActivityTest.position(chat, "scan.pdf");

        AppHost.tap(ChatMessagesActivityTest.row(list, position).findViewById(R.id.lnrLyt_chat));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) AppHost.app().getSystemService(Context.DOWNLOAD_SERVICE));
        Wait.until(() -> downloads.getRequestCount() == 1);
        File partial = new File(shadowOf(downloads.getRequest(0)).getDestination().getPath());
        Files.write(partial.toPath(), "%PDF".getBytes());
        shadowOf(downloads.getRequest(0)).setStatus(DownloadManager.STATUS_FAILED);
        Wait.until(() -> !partial.exists(), () -> "the partial file is left: " + partial);

        // tapped again a little later, it downloads again; the failed download, no longer polled, leaves the new file alone
        Thread.sleep(4000);
        AppHost.tap(ChatMessagesActivityTest.row(list, position).findViewById(R.id.lnrLyt_chat));
        Wait.until(() -> downloads.getRequestCount() == 2);
        Files.write(new File(shadowOf(downloads.getRequest(1)).getDestination().getPath()).toPath(), "%PDF-1.4".getBytes());
        shadowOf(downloads.getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Thread.sleep(3000);   // two of the downloader's 1.5 s polls
        AppHost.tap(ChatMessagesActivityTest.row(list, position).findViewById(R.id.lnrLyt_chat));
        assertEquals(FileUtilsKt.getPdfDirectory() + "scan.pdf", AppHost.next(PDFViewActivity.class.getName()).getStringExtra("filePath"));
    }

    /** The doctor's own sent PDF, tapped in the chat, downloads what its upload left into the pdf folder and opens from there. */
    @Test
    public void theDoctorsSentPdfDownloadsWhatItsUploadLeftAndOpens() throws Exception {
        byte[] pdf = "%PDF-1.4 lab report".getBytes();
        ChatMessagesActivity chat = chatPicking("lab.pdf", pdf);
        runUploadWork();
        Wait.until(() -> AppHost.state(backend).contains("\"type\":\"FILE\""));
        RecyclerView list = chat.findViewById(R.id.rv_chat_messages);
        AppHost.tap(ChatMessagesActivityTest.row(list, chat.messages.size()).findViewById(R.id.lnrLyt_chat));
        ShadowDownloadManager downloads = shadowOf((DownloadManager) AppHost.app().getSystemService(Context.DOWNLOAD_SERVICE));
        Wait.until(() -> downloads.getRequestCount() == 1);
        // the download manager fetches the link into the place asked for
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        Files.write(new File(request.getDestination().getPath()).toPath(), new URL(request.getUri().toString()).openStream().readAllBytes());

        AppHost.tap(ChatMessagesActivityTest.row(list, chat.messages.size()).findViewById(R.id.lnrLyt_chat));
        Intent viewer = AppHost.next(PDFViewActivity.class.getName());
        assertArrayEquals(pdf, Files.readAllBytes(new File(viewer.getStringExtra("filePath")).toPath()));
        AppHost.open(viewer);
    }
}
