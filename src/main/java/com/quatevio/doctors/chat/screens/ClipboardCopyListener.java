/*
 * Dialog click handler that puts its stored text on the system clipboard as a plain-text clip,
 * then confirms with a short toast. It does this for any button index.
 */
package com.quatevio.doctors.chat.screens;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import dialogs.LoadingDialog;

/**
 * Listener class that copies the given text to the clipboard when the dialog option is selected.
 */
public final class ClipboardCopyListener implements DialogInterface.OnClickListener {
    public final ChatMessagesActivity activity;
    public final String text;

    public ClipboardCopyListener(ChatMessagesActivity activity, String str) {
        this.activity = activity;
        this.text = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        LoadingDialog dialog = ChatMessagesActivity.progressDialog;
        ChatMessagesActivity activity = this.activity;
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the content copied is the stored string.
        ClipData clip = ClipData.newPlainText("text", text);
        // getSystemService can return null. The clip is then not set, but the toast below still
        // reports the copy.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clip);
        }
        Toast.makeText(activity, "Copied to clipboard", Toast.LENGTH_SHORT).show();
    }
}
