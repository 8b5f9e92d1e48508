package com.quatevio.doctors.videovoip.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.chat.screens.ChatMessagesActivityTest;

import java.util.ArrayList;

import host.AppHost;
import host.Wait;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The doctor's way to a call and back, by taps: the chat of the seed's consultation 9001 (as its
 * row opens it, after the app's sync), its menu's Call, a line of the call sheet, the call screen's
 * hang-up, and the chat again, which the call screen covered (paused and stopped) meanwhile.
 */
public final class CallFlow {

    public static ActivityController<ChatMessagesActivity> openChat() throws Exception {
        AppHost.signIn();
        ChatMessagesActivityTest.sync("0");
        Consultation consultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId("9001");
        Intent intent = new Intent(AppHost.app(), ChatMessagesActivity.class).putExtra("patientId", "501")
                .putExtra("consultationId", "9001")
                .putExtra("localConsultationId", String.valueOf(consultation.getLocalConsultationId()));
        ActivityController<ChatMessagesActivity> chat = Robolectric.buildActivity(ChatMessagesActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** Menu -> Call: the call sheet, once its line with this text is shown. */
    public static View line(ChatMessagesActivity chat, String text) throws Exception {
        return shown(callSheet(chat), text);
    }

    /** Menu -> Call: the call sheet. */
    public static DialogFragment callSheet(ChatMessagesActivity chat) {
        AppHost.tap(chat.findViewById(R.id.btn_chat_menu));
        RecyclerView menu = chat.findViewById(R.id.rv_chat_menu);
        AppHost.tap(menu.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.menu_option));
        return sheet(chat, "CallLineOptionsSheet");
    }

    /** The view of the sheet whose text starts with this, once it is shown. */
    public static View shown(DialogFragment sheet, String text) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        Wait.until(() -> {
            found.clear();
            sheet.requireView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            // the line's own button, not the header that names its kind
            found.removeIf(v -> !((android.widget.TextView) v).getText().toString().startsWith(text));
            return !found.isEmpty() && found.get(0).isShown();
        });
        return found.get(0);
    }

    public static DialogFragment sheet(ChatMessagesActivity chat, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) chat.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A voice call from the chat, which the patient's app joins; the call screen. */
    public static Activity voiceCall(ActivityController<ChatMessagesActivity> chat) throws Exception {
        AppHost.tap(line(chat.get(), "Voice call"));
        Activity call = AppHost.open(AppHost.next(VoiceCallActivity.class.getName()));
        chat.pause().stop();
        AppHost.patientJoins(501, false);
        return call;
    }

    /** Hang-up on the call screen (the rating asked, if any, left), back on the chat: its after-call sheet. */
    public static DialogFragment hangUpAndReturn(ActivityController<ChatMessagesActivity> chat, Activity call) throws Exception {
        AppHost.tap(AppHost.byWord(call, "Hang up"));
        android.app.Dialog rating = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (rating != null && rating.isShowing()) {
            AppHost.tap(rating.findViewById(R.id.button_deny));
        }
        chat.restart().resume();
        return sheet(chat.get(), "CallPromptSheet");
    }
}
