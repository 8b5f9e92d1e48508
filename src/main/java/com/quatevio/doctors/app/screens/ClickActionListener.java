/*
 * One view click listener serves several screens. The kind code chooses the action and the type
 * that target is cast to. Kind 0 opens this app's Play Store page, 1 calls
 * CallOnlySheet.performCall, 2 acts as a back press in MultiImagePreviewActivity, and 3 calls
 * DismissCallback.onDismiss. Any other value calls SyncActionHandler.onUpdateDoctorsRequested.
 */
package com.quatevio.doctors.app.screens;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.quatevio.doctors.chat.screens.MultiImagePreviewActivity;

import app.calldialog.CallOnlySheet;
import dismiss.DismissCallback;
import sync.SyncActionHandler;

public final class ClickActionListener implements View.OnClickListener {
    /**
     * Must be an instance of the type that the chosen kind casts to, or onClick throws
     * ClassCastException.
     */
    public final Object target;
    public final int kind;

    public ClickActionListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                Context context = (PreRegistrationActivity) target;
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format("%s?id=%s", "https://play.google.com/store/apps/details",
                                context.getPackageName())));
                // Starts the store view in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            case 1:
                CallOnlySheet.performCall((CallOnlySheet) target);
                break;
            case 2:
                ((MultiImagePreviewActivity) target).onBackPressed();
                break;
            case 3:
                DismissCallback.onDismiss((DismissCallback) target);
                break;
            // Every kind other than 0 to 3 lands here, so a mistyped code fails the cast unless
            // target is a SyncActionHandler.
            default:
                SyncActionHandler.onUpdateDoctorsRequested((SyncActionHandler) target);
                break;
        }
    }
}
