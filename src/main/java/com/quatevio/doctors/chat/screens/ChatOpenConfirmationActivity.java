package com.quatevio.doctors.chat.screens;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.app.ormlight.MessageDatabaseManager;
import com.quatevio.doctors.app.screens.BaseActionBarActivity;
import com.quatevio.doctors.common.AppAnalyticsEvents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import app.calldialog.ConsultActionClickListener;
import app.ui.adapters.ChatMessagesAdapter;
import io.reactivex.Completable;

/**
 * Shows the messages of the consultation in "consultationId" before its chat is opened. Confirm
 * returns RESULT_OK, back returns RESULT_CANCELED.
 */
public class ChatOpenConfirmationActivity extends BaseActionBarActivity {

    public static int screenState = 0;

    private String consultationId = "";

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_chat_open_confirmation);
        String id = getIntent().getStringExtra("consultationId");
        consultationId = id != null ? id : "";
        getOnBackPressedDispatcher().addCallback(this, new ChatOpenConfirmationBackCallback(this));
        findViewById(R.id.btn_confirm_back).setOnClickListener(new ViewClickDispatcher(this, 0));
        findViewById(R.id.btn_confirm_open_chat).setOnClickListener(new ConsultActionClickListener(this, 2));
        RecyclerView recyclerView = findViewById(R.id.rv_confirmation_messages);
        Completable.fromAction(new ChatOpenConfirmationTask(this, recyclerView)).subscribe();
    }

    /**
     * Lists the stored messages of the consultation, oldest first, without any actions.
     */
    public static void bindRecyclerView(ChatOpenConfirmationActivity activity, RecyclerView recyclerView) {
        ArrayList<Message> messages = new ArrayList<>();
        try {
            HashMap<Integer, Message> map = MessageDatabaseManager.getInstance().getMessagesForConsultationId(activity.consultationId);
            if (map != null) {
                messages.addAll(map.values());
            }
            Collections.sort(messages, new Message.MessageSort());
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new ChatMessagesAdapter(messages, activity, null, null, null, activity.consultationId));
        recyclerView.setVisibility(View.VISIBLE);
    }

    public static void onConfirmClick(ChatOpenConfirmationActivity activity) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
