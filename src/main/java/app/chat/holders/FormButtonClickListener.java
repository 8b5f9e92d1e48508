/*
 * Opens a form button's link with a view intent, reading "action" and "url" from the button's JSON
 * on each tap.
 */
package app.chat.holders;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.quatevio.doctors.common.AppAnalyticsEvents;

import org.json.JSONObject;

/**
 * A form button of action "url" opens its link; other actions are the patient's to answer.
 */
final class FormButtonClickListener implements View.OnClickListener {
    final FormMessageViewHolder holder;
    final JSONObject formObject;

    FormButtonClickListener(FormMessageViewHolder holder, JSONObject formObject) {
        this.holder = holder;
        this.formObject = formObject;
    }

    @Override
    public void onClick(View v) {
        String url = formObject.optString("url");
        // optString returns an empty string for a missing key, so a button with no action or no
        // url does nothing. The action match ignores case.
        if (formObject.optString("action").equalsIgnoreCase("url") && !TextUtils.isEmpty(url)) {
            try {
                // Starting the activity can throw, for example when no app handles the link. The
                // error is logged instead of ending the chat screen.
                v.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
            }
        }
    }
}
