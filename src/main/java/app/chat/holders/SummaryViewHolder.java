/*
 * Renders a structured chat summary inside a recycled RecyclerView item by parsing the message's
 * JSON content meta. bindSummary first wipes everything a previous message left in the item. It
 * then walks the "questions" array. The first question fills the problem label and text. A last
 * question whose first answer contains "http" becomes a count of shared reports. Every other
 * question becomes an optional heading and a wrapping row of chip-styled answers, with dividers
 * between groups.
 */
package app.chat.holders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Message;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View holder whose row content is built entirely in code from message meta, apart from the three
 * fixed TextViews it looks up.
 */
public final class SummaryViewHolder extends RecyclerView.ViewHolder {

    /**
     * Activity used to create the dynamic views and to resolve colors, strings and drawables for
     * them.
     */
    private Context context;

    public SummaryViewHolder(Activity activity, View itemView) {
        super(itemView);
        context = activity;
    }

    /**
     * Must run on every bind, because holders are reused and would otherwise keep the previous
     * message's chips and texts; any exception stops the walk and is logged, leaving the views
     * built up to that point.
     */
    public final void bindSummary(Message message) {
        try {
            LinearLayout summaryContainer = itemView.findViewById(R.id.summary_container);
            // Clearing first keeps a reused holder from stacking a new message's groups under the
            // old ones.
            if(summaryContainer.getChildCount()!=0)
                summaryContainer.removeAllViews();
            ((TextView) itemView.findViewById(R.id.problem_dummy)).setText("");
            ((TextView) itemView.findViewById(R.id.problem_tv)).setText("");
            ((TextView) itemView.findViewById(R.id.report_tv)).setText("");
            // Null or empty meta leaves the container, the problem label and text, and the report
            // count empty.
            if (message != null && message.getContentMeta() != null && message.getContentMeta().length() > 0) {
                // Meta must hold a "questions" array whose entries carry a string "key" and an
                // array "ans"; a missing field throws and ends binding at that question.
                JSONObject contentMeta = new JSONObject(message.getContentMeta());
                JSONArray questions = contentMeta.getJSONArray("questions");
                for (int i = 0; i < questions.length(); i++) {
                    JSONObject question = questions.getJSONObject(i);
                    String key = question.getString("key");
                    JSONArray values = question.getJSONArray("ans");
                    // Index 0 is always the problem, even if it is also the last question or its
                    // answer is a link; only its first answer is shown, and an empty "ans" array
                    // throws here.
                    if (i == 0) {
                        ((TextView) itemView.findViewById(R.id.problem_dummy)).setText(key);
                        ((TextView) itemView.findViewById(R.id.problem_tv)).setText(values.getString(0));
                    } else if (i == questions.length() - 1 && values.getString(0).contains("http")) {
                        ((TextView) itemView.findViewById(R.id.report_tv)).setText(String.valueOf(values.length()).concat(" ").concat(context.getString(R.string.reports_shared)));
                    } else {
                        // Worked example: the first regular question with a non-empty key adds a
                        // heading and a flexbox, so the count is 2 and the next question gets a
                        // divider first; if that first group had an empty key it adds only the
                        // flexbox (count 1), and the second group gets no divider.
                        if (summaryContainer.getChildCount() > 1) {
                            View divider = new View(context);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DoctorAppUtils.dpToPx(0.5f));
                            params.setMargins(0, 0, 0, DoctorAppUtils.dpToPx(20f));
                            divider.setLayoutParams(params);
                            divider.setBackgroundColor(context.getColor(R.color.divider));
                            summaryContainer.addView(divider);
                        }
                        // An empty key shows the answers without a heading.
                        if (key.length() > 0) {
                            TextView details = new TextView(context);
                            details.setTextColor(context.getColor(R.color.black));
                            details.setTextSize(14);
                            details.setText(key);
                            details.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            summaryContainer.addView(details);
                        }
                        // Wrapping flex row so long answer lists flow onto new lines instead of
                        // overflowing the item width.
                        FlexboxLayout flexboxLayout = new FlexboxLayout(context);
                        flexboxLayout.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // The 20dp bottom margin spaces this group from the following divider or
                        // heading.
                        LinearLayout.LayoutParams margins = DoctorAppUtils.createMarginLayoutParams(0, 0, 0, DoctorAppUtils.dpToPx(20f));
                        flexboxLayout.setLayoutParams(margins);
                        flexboxLayout.setFlexWrap(FlexWrap.WRAP);

                        // Each answer becomes one white, bold chip on the bg_summary_detail
                        // background, with margins from the helper separating neighbouring chips.
                        for (int j = 0; j < values.length(); j++) {
                            TextView summaryTv = new TextView(context);
                            summaryTv.setTextColor(context.getColor(R.color.white));
                            summaryTv.setTypeface(Typeface.DEFAULT_BOLD);
                            summaryTv.setPadding(DoctorAppUtils.dpToPx(10f), DoctorAppUtils.dpToPx(3f), DoctorAppUtils.dpToPx(10f), DoctorAppUtils.dpToPx(3f));
                            summaryTv.setTextSize(14);
                            summaryTv.setText(values.getString(j));
                            summaryTv.setBackground(context.getDrawable(R.drawable.bg_summary_detail));
                            summaryTv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            summaryTv.setLayoutParams(DoctorAppUtils.createMarginLayoutParams(0, DoctorAppUtils.dpToPx(8f), DoctorAppUtils.dpToPx(8f), 0));
                            flexboxLayout.addView(summaryTv);
                        }
                        summaryContainer.addView(flexboxLayout);
                    }
                }
            }
        } catch (Exception e) {
            // Errors are reported to analytics rather than rethrown, so one malformed message
            // cannot break the list.
            AppAnalyticsEvents.logException(e);
        }
    }

}
