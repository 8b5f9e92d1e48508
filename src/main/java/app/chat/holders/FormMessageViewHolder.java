/*
 * Renders one chat message whose content metadata is a JSON form into a RecyclerView row. bind
 * stores the message, reads the margins, parses the metadata and passes its structure array to
 * addFormViews, which rebuilds the bubble's children as labels, check boxes, input fields and
 * buttons. Values shown in those controls come from the metadata's submit object and from the
 * message's bot response, and each check box and input field is created disabled, so the row shows
 * answers instead of taking edits. bind then aligns and styles the bubble by sender and, for
 * doctor and patient messages, calls updateStatusIcon to write the timestamp and delivery state.
 * The margin fields and the message field are set in bind and read by the helpers, so bind has to
 * run first.
 */
package app.chat.holders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.DoctorAppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.preferences.SecurePrefs;

/**
 * Holds the three views found in the item layout and rebuilds the form controls inside the chat
 * bubble each time a message is bound.
 */
public final class FormMessageViewHolder extends RecyclerView.ViewHolder {

    /**
     * Zero, used as the minimum height and width of form buttons so that only padding and text
     * decide their size.
     */
    public static final int NONE = 0;
    Activity activity;
    String label;
    private TextView titleView;
    private TextView receiptDetailsView;
    private LinearLayout chatLayout;
    /**
     * Margins in pixels, read from dimension resources in bind before addFormViews runs; until
     * then they are 0.
     */
    private int verticalMargin;
    private int largeMargin;
    private int horizontalMargin;
    /**
     * The message last passed to bind; updateStatusIcon reads its times and status.
     */
    private Message message;
    /**
     * Half the screen density times 20 pixels, applied on every side of form buttons; at density
     * 2.0 this gives 20 px, at density 3.0 it gives 30 px.
     */
    private int buttonPadding = (int) (ApplicationValues.appContext.getResources().getDisplayMetrics().density / 2 * 20);

    /**
     * Looks up the title, receipt and bubble views once, so that bind can reuse them when the row
     * is recycled.
     */
    public FormMessageViewHolder(Activity act, View itemView, String chatLabel) {
        super(itemView);
        this.activity = act;
        titleView = itemView.findViewById(R.id.txtVw_title);
        receiptDetailsView = itemView.findViewById(R.id.txtVw_receiptDetails);
        chatLayout = itemView.findViewById(R.id.lnrLyt_chat);
        this.label = chatLabel;
    }


    /**
     * Clears the given layout, then appends one view per element of formSet, recursing for nested
     * rows, and returns that same layout. When isSameHeavyWeight is true, check boxes and input
     * fields get width 0 and an equal share of the row's weight. botResponse supplies saved values
     * keyed by each element's tag. A failure on one element is caught inside the loop, so only
     * that element is skipped.
     */
    private ViewGroup addFormViews(JSONArray formSet, LinearLayout view, boolean isSameHeavyWeight, Message message, JSONObject botResponse) {
        // Clearing first keeps a recycled row from showing controls left over from an earlier
        // message.
        view.removeAllViews();


        // Ids count up from 10000 within this call only; a nested call starts again at 10000.
        int uniqueId = 10000;
        for (int i = 0; i < formSet.length(); i++) {
            try {
                JSONObject formObject = formSet.getJSONObject(i);

                // Only objects whose box field is exactly the string false are drawn as single
                // controls. Any other value, including a missing field, is read as a row whose
                // structure string holds another array. If structure is absent, getString throws
                // and the element is skipped.
                if (!formObject.optString("box").equals("false")) {
                    String structure = formObject.getString("structure");
                    JSONArray jsonArray = new JSONArray(structure);

                    LinearLayout.LayoutParams nestedRootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    LinearLayout nestedLayout = new LinearLayout(activity);
                    // Weight sum 1 matches the per-child weights of 1/n set in the nested call, so
                    // n items each take 1/n of the row's width.
                    nestedLayout.setWeightSum(1);
                    nestedLayout.setOrientation(LinearLayout.HORIZONTAL);
                    addFormViews(jsonArray, nestedLayout, true, message, botResponse);
                    view.addView(nestedLayout, nestedRootParams);
                    continue;

                }
                // The saved answer for this element's tag, or an empty string when there is no
                // submit object or the tag is not present in it.
                String savedValue = botResponse == null ? "" : botResponse.optString(formObject.optString("tag"));

                if (formObject.optString("type").equalsIgnoreCase("text")) {
                    TextView textView = new TextView(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    params.setMargins(horizontalMargin, verticalMargin, largeMargin, verticalMargin);
                    textView.setLayoutParams(params);
                    textView.setId(uniqueId++);
                    textView.setGravity(Gravity.CENTER);
                    textView.setSingleLine(false);
                    // The style field is itself a JSON string. If it is not valid JSON, the
                    // JSONException ends this element, and the label is never added.
                    String style = formObject.optString("style");
                    if (!TextUtils.isEmpty(style)) {
                        JSONObject styleObj = new JSONObject(style);

                        // An unrecognised or missing font value resets the typeface to the
                        // default.
                        switch (styleObj.optString("font")) {
                            case "bold":
                                textView.setTypeface(Typeface.DEFAULT_BOLD);
                                break;
                            case "italics":
                                textView.setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
                                break;
                            default:
                                textView.setTypeface(Typeface.DEFAULT);
                                break;
                        }
                        // Any position other than left or right, including a missing one, centres
                        // the text.
                        switch (styleObj.optString("position")) {
                            case "left":
                                textView.setGravity(Gravity.LEFT);
                                break;
                            case "right":
                                textView.setGravity(Gravity.RIGHT);
                                break;
                            case "center":
                                textView.setGravity(Gravity.CENTER);
                                break;
                            default:
                                textView.setGravity(Gravity.CENTER);
                                break;
                        }


                    }
                    textView.setTextSize(16);
                    textView.setTextColor(activity.getResources().getColor(R.color.high_impact_text));
                    textView.setText(formObject.getString("content"));
                    view.addView(textView);
                } else if (formObject.optString("type").equalsIgnoreCase("radioButton")) {

                    // Radio options are drawn as check boxes with a custom drawable. In a nested
                    // row with three options, each option gets weight 1/3.0, about 0.33.
                    CheckBox button = new CheckBox(activity);
                    LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(isSameHeavyWeight ? 0 : ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, isSameHeavyWeight ? 1 / (float) formSet.length() : 1);
                    radioParams.gravity = Gravity.CENTER;
                    radioParams.setMargins(horizontalMargin, verticalMargin, largeMargin, verticalMargin);
                    button.setLayoutParams(radioParams);
                    button.setId(uniqueId++);
                    button.setButtonDrawable(R.drawable.checkbox_rating_box_green);  // Allows us to style these buttons
                    button.setTextSize(13);
                    button.setText(formObject.optString("text"));
                    // Ticks the option when its label matches the saved value, ignoring case; for
                    // example, text "Yes" with saved value "yes" is ticked.
                    if (button.getText() != null) {
                        if (button.getText().toString().equalsIgnoreCase(savedValue)) {
                            button.setChecked(true);
                        }
                    }
                    // Click and enabled are both turned off before the listener is set, so the box
                    // shows a state and cannot be toggled by the user.
                    button.setClickable(false);
                    button.setEnabled(false);
                    button.setTextColor(activity.getResources().getColor(R.color.high_impact_text));
                    button.setTextColor(activity.getResources().getColor(R.color.v2_gray_chatscreen_text_msg_80));
                    button.setOnClickListener(new RadioOptionClickListener(this, button));
                    button.setTag(formObject.optString("tag"));

                    // A second check uses the bot response: the option is also ticked when
                    // response[tag] equals its text exactly, with case counted. A bad JSON string
                    // or a missing response object throws, is caught here, and leaves the earlier
                    // state unchanged.
                    try {
                        if (message.getBotResponse().length() > 0) {
                            if (new JSONObject(message.getBotResponse()).getJSONObject("response").optString(formObject.optString("tag")).equals(formObject.optString("text")))
                                button.setChecked(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // hasBotResponse is true only for a non-empty response that parses as a JSON
                    // object.
                    if (hasBotResponse(message)) {
                        button.setEnabled(false);
                    }
                    view.addView(button);
                } else if (formObject.optString("type").equalsIgnoreCase("checkBox")) {

                    // Check boxes share the layout and saved-value rules of the radio branch, but
                    // are checked from the bot response differently.
                    CheckBox button = new CheckBox(activity);
                    LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(isSameHeavyWeight ? 0 : ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, isSameHeavyWeight ? 1 / (float) formSet.length() : 1);
                    checkboxParams.gravity = Gravity.CENTER;
                    checkboxParams.setMargins(horizontalMargin, verticalMargin, largeMargin, verticalMargin);
                    button.setLayoutParams(checkboxParams);

                    button.setId(uniqueId++);
                    button.setButtonDrawable(R.drawable.checkbox_rating_box_green);  // Allows us to style these buttons
                    button.setTextSize(13);
                    button.setText(formObject.optString("text"));
                    if (button.getText() != null) {
                        if (button.getText().toString().equalsIgnoreCase(savedValue)) {
                            button.setChecked(true);
                        }
                    }
                    button.setClickable(false);
                    button.setEnabled(false);

                    button.setTextColor(activity.getResources().getColor(R.color.v2_gray_chatscreen_text_msg_80));
                    button.setTag(formObject.optString("tag"));

                    // Unlike the radio branch, a box is checked when the response object contains
                    // its tag at all, whatever the value stored there.
                    try {
                        if (message.getBotResponse().length() > 0) {
                            if (new JSONObject(message.getBotResponse()).getJSONObject("response").has(formObject.optString("tag")))
                                button.setChecked(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    if (hasBotResponse(message)) {
                        button.setEnabled(false);
                    }
                    view.addView(button);
                } else if (formObject.optString("type").equalsIgnoreCase("inputText")) {
                    // Input fields are shown disabled; the hint comes from the element's text
                    // field.
                    EditText inputText = new EditText(activity);
                    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(isSameHeavyWeight ? 0 : ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, isSameHeavyWeight ? 1 / (float) formSet.length() : 1);
                    textParams.gravity = Gravity.CENTER;
                    textParams.setMargins(horizontalMargin, verticalMargin, largeMargin, verticalMargin);
                    inputText.setLayoutParams(textParams);

                    inputText.setGravity(Gravity.CENTER);
                    inputText.setId(uniqueId++);
                    inputText.setTextColor(activity.getResources().getColor(R.color.v2_gray_chatscreen_text_msg_80));
                    inputText.setHintTextColor(Color.GRAY);
                    inputText.setHint(formObject.optString("text"));
                    inputText.setTextSize(13);
                    inputText.setCursorVisible(true);

                    // The action value number switches the keyboard to decimal numbers; any other
                    // action keeps the default text input.
                    if (formObject.optString("action").equalsIgnoreCase("number")) {
                        inputText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    inputText.setTag(formObject.optString("unit"));
                    inputText.setBackgroundResource(R.drawable.edit_text_custom);
                    inputText.setTextColor(activity.getResources().getColor(R.color.v2_gray_chatscreen_text_msg_80));

                    // The second setText replaces the first, so the field starts with the saved
                    // value, which is empty when nothing was submitted.
                    inputText.setText(formObject.optString("content"));
                    inputText.setText(savedValue);

                    inputText.setEnabled(false);
                    inputText.setClickable(false);

                    inputText.setTag(formObject.optString("tag"));
                    // When the bot response holds a value under this tag, it replaces the saved
                    // value. getString throws if the tag is missing; the catch then keeps the
                    // saved value.
                    try {
                        if (message.getBotResponse().length() > 0) {
                            if (hasBotResponse(message)) {
                                String botResponseString = message.getBotResponse();
                                JSONObject botResponseJson = new JSONObject(botResponseString);
                                JSONObject botResponseData = botResponseJson.getJSONObject("response");
                                inputText.setText(botResponseData.getString(formObject.optString("tag")));
                                inputText.setEnabled(false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    view.addView(inputText);
                } else if (formObject.optString("type").equalsIgnoreCase("button")) {
                    // Buttons take their text from a required text field, so a missing text skips
                    // this element through the outer catch.
                    Button button = new Button(activity);
                    button.setText(formObject.getString("text"));
                    button.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.dynamic_custom_btn_quatevio));
                    button.setMinHeight(NONE);
                    button.setMinimumWidth(NONE);
                    button.setTextColor(activity.getResources().getColor(R.color.white));
                    LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    rootParams.setMargins(horizontalMargin, verticalMargin, largeMargin, verticalMargin);
                    rootParams.gravity = Gravity.CENTER;
                    button.setLayoutParams(rootParams);
                    button.setGravity(Gravity.CENTER);
                    button.setOnTouchListener(new ButtonTouchListener(button));

                    // The click listener receives this holder and the element's JSON object.
                    button.setOnClickListener(new FormButtonClickListener(this, formObject));

                    button.setTextSize(16);
                    button.setPadding(buttonPadding, buttonPadding, buttonPadding, buttonPadding);
                    // A missing action throws here and skips the button. Buttons with the action
                    // submitform, in any letter case, are hidden and not added; all other buttons
                    // are added with their margins.
                    if (formObject.getString("action").equalsIgnoreCase("submitform")) {
                        button.setVisibility(View.GONE);
                        view.removeView(button);
                    } else {
                        button.setVisibility(View.VISIBLE);
                        view.addView(button, rootParams);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return view;
    }

    /**
     * Flattens a view tree into a list. A plain view gives a one-item list. For a group, each
     * child contributes the group itself followed by the child's own flattened list, so a group
     * with two plain children A and B yields [group, A, group, B]. An empty group yields an empty
     * list.
     */
    static ArrayList collectViews(View view) {

        if (!(view instanceof ViewGroup)) // View is just one element
        {
            ArrayList<View> list = new ArrayList<>();
            list.add(view);
            return list;
        }
        // This is a view group. Gather all the view groups children
        ArrayList<View> list = new ArrayList<View>();

        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ArrayList<View> item = new ArrayList<View>();
            item.add(view);
            item.addAll(collectViews(child));
            list.addAll(item);
        }
        return list;

    }

    /**
     * True only when the message has a non-empty bot response that parses as a JSON object. The
     * parsed object is not used; a parse failure just returns false.
     */
    private static boolean hasBotResponse(Message message) {

        if (message.getBotResponse() != null && message.getBotResponse().length() > 0) {
            try {
                JSONObject botResponseJson = new JSONObject(message.getBotResponse());
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;

    }

    /**
     * Update Message Status Icon
     */
    private void updateStatusIcon() {

        // The formatted creation time appears in both branches, either alone or after a status
        // word.
        String date = DoctorAppUtils.formatConsultationDate(message.getContentCreationTime());
        // The secure preference read_delivered_tick picks between icon mode and text mode; icon
        // mode is used when it is unset.
        String read_delivered_tick = SecurePrefs.getStringPref("read_delivered_tick", "true");
        if (read_delivered_tick.equalsIgnoreCase("true")) {
            // Only doctor messages get an icon. Read beats delivered, delivered beats the three
            // failing or pending statuses, and any other status shows the sent icon.
            if (message.getMessageFrom() == Message.MessageFrom.DOCTOR) {
                if (message.getReadAt() != null) {
                    receiptDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.ic_status_read), null);
                } else {
                    if (message.getDeliveredAt() != null) {
                        receiptDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.ic_status_delivered), null);
                    } else {
                        if (message.getStatus() == Message.Status.NOT_SENT || message.getStatus() == Message.Status.FAIL || message.getStatus() == Message.Status.RESENT) {
                            receiptDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.ic_status_sending), null);
                        } else {
                            receiptDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.ic_status_sent), null);
                        }


                    }

                }
            } else {
                // Icons are cleared for non-doctor messages, so a recycled row does not keep a
                // tick from its previous message.
                receiptDetailsView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
            receiptDetailsView.setText(date);
        } else {

            // In text mode every sender gets a status word. NOT_SENT shows Sending... when the
            // network is available and Waiting for Internet otherwise; FAIL and RESENT show
            // Failed; anything else shows Sent.
            String text = "";
            if (message.getStatus() == Message.Status.NOT_SENT) {
                text = DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext) ?
                        "Sending..."
                        :
                        "Waiting for Internet";
            } else if (message.getStatus() == Message.Status.FAIL || message.getStatus() == Message.Status.RESENT) {
                text = "Failed";
            } else {
                text = "Sent";
            }
            receiptDetailsView.setText(text + " " + date);
        }
    }

    /**
     * Binds a message to this row, and can be called again when the row is reused. Any exception
     * during binding is caught and printed, which can leave the row partly updated.
     */
    public final void bind(Message msg) {
        this.message = msg;
        final Context context = activity;
        try {
            // Copies the bubble's current layout params, so changing gravity below does not touch
            // the live params until the final setLayoutParams call.
            LinearLayout.LayoutParams inboxLayoutParams = new LinearLayout.LayoutParams(
                    chatLayout.getLayoutParams());
            // The margins must be read before addFormViews, because every control it builds uses
            // them.
            verticalMargin = context.getResources().getDimensionPixelSize(R.dimen.five);
            horizontalMargin = context.getResources().getDimensionPixelSize(R.dimen.ten);
            largeMargin = context.getResources().getDimensionPixelSize(R.dimen.twenty);
            try {
                // contentMeta holds a structure string with the form array and an optional submit
                // object of saved values. If contentMeta does not parse, addFormViews is not
                // reached and the bubble keeps its existing children.
                JSONObject structureRoot = new JSONObject(msg.getContentMeta());
                String structure = structureRoot.optString("structure");
                JSONArray jsonArray = new JSONArray(structure);
                chatLayout = (LinearLayout) addFormViews(jsonArray, chatLayout, false, msg, structureRoot.optJSONObject("submit"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The sender decides the bubble's alignment, padding and background: doctor on the
            // right with the title shown, patient on the left, admin centred with no padding.
            switch (msg.getMessageFrom()) {
                case DOCTOR:
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(ApplicationValues.currentDoctor.getSignature());
                    inboxLayoutParams.gravity = Gravity.RIGHT;
                    chatLayout.setPadding(largeMargin, horizontalMargin, horizontalMargin, horizontalMargin);
                    chatLayout.setBackgroundResource(R.drawable.rounded_new_chat_bubble_doctor);
                    updateStatusIcon();
                    break;
                case PATIENT:
                    titleView.setVisibility(View.GONE);
                    inboxLayoutParams.gravity = Gravity.LEFT;
                    chatLayout.setPadding(largeMargin, horizontalMargin, horizontalMargin, horizontalMargin);
                    chatLayout.setBackgroundResource(R.drawable.rounded_new_chat_bubble_incoming);
                    updateStatusIcon();
                    break;
                // Admin messages skip updateStatusIcon, so this bind does not change the receipt
                // text or icon.
                case ADMIN:
                    titleView.setVisibility(View.GONE);
                    inboxLayoutParams.gravity = Gravity.CENTER;
                    chatLayout.setPadding(0, 0, 0, 0);
                    chatLayout.setBackgroundResource(R.color.transparent);
                    break;
            }
            // Applied last, so the gravity chosen by sender takes effect in the parent layout.
            chatLayout.setLayoutParams(inboxLayoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
