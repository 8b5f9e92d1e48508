/*
 * Function1 adapter that opens the consultation report bottom sheet for the chat activity it was
 * built with.
 */
package com.quatevio.doctors.chat.screens;

import app.calldialog.ConsultationReportBottomSheet;
import dialogs.LoadingDialog;

public final class ChatInvokeAction implements kotlin.jvm.functions.Function1 {
    /**
     * The activity captured at construction is the only state invoke uses, so one instance always
     * targets that same screen.
     */
    public final ChatMessagesActivity activity;

    public ChatInvokeAction(ChatMessagesActivity chatMessagesActivity) {
        this.activity = chatMessagesActivity;
    }

    /**
     * The argument is ignored. The result is always Unit.INSTANCE after showing the consultation
     * report.
     */
    @Override
    public final Object invoke(Object obj) {
        LoadingDialog dialog = ChatMessagesActivity.progressDialog;
        ChatMessagesActivity activity = this.activity;
        ConsultationReportBottomSheet.showConsultationReport(activity);
        return kotlin.Unit.INSTANCE;
    }
}
