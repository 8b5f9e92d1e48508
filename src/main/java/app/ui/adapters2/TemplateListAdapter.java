/*
 * Shows two template lists in one RecyclerView: an optional YOUR TEMPLATES heading with the user's
 * templates, then a COMMUNITY TEMPLATES heading with community templates, each template a checkbox
 * row. yourTemplates, communityTemplates and selectedTemplates must be set before the list is
 * counted or bound, because they are read without null checks. getItemCount, getItemViewType and
 * onBindViewHolder share one position layout and must be changed together.
 */
package app.ui.adapters2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckBox;
import app.ui.adapters.ViewInflater;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Template;

import java.util.ArrayList;

import callbacks.TemplateSelectionListener;
import recycler.CheckableViewHolder;
import recycler.HeadingViewHolder;

public final class TemplateListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Template> communityTemplates;
    private ArrayList<Template> yourTemplates;
    private TemplateSelectionListener listener;
    /**
     * Membership is tested with contains, so Template.equals decides which rows appear checked.
     */
    private ArrayList<Template> selectedTemplates;

    public final void setCommunityTemplates(ArrayList<Template> templateArrayList) {
        this.communityTemplates = templateArrayList;
    }

    public final void setYourTemplates(ArrayList<Template> arrayList) {
        this.yourTemplates = arrayList;
    }

    public final void setListener(TemplateSelectionListener templateClickListener) {
        this.listener = templateClickListener;
    }

    public final void setSelectedTemplates(ArrayList<Template> arrayList) {
        this.selectedTemplates = arrayList;
    }

    @Override
    public final int getItemCount() {
        // The your-templates block, heading plus rows, counts only when it is non-empty, while the
        // community heading always counts. Two of yours and three community give 3 + 4 = 7 rows;
        // both lists empty give 1.
        int c = 0;

        if (this.yourTemplates.size() > 0) {
            c += this.yourTemplates.size() + 1;
        }

        return c + this.communityTemplates.size() + 1;

    }

    // view type 1 is a section heading, 2 is a template row
    @Override
    public final int getItemViewType(int position) {
        // The count > 1 test makes the single row of an all-empty adapter a template row, not a
        // heading.
        if ((position > -1) && (position < this.getItemCount()) && (this.getItemCount() > 1)) {
            if (position == 0)
                return 1;

            // The community heading follows the your-templates block, at position 3 when there are
            // two of yours. With none of yours, position 0 is the only heading.
            if ((position == 1 + this.yourTemplates.size()) && (this.yourTemplates.size() > 0))
                return 1;

            return 2;
        }
        return 2;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (RecyclerView.NO_POSITION < position) {
            if (position < this.getItemCount()) {
                // Position 0 reads YOUR TEMPLATES only when that block exists; every other heading
                // reads COMMUNITY TEMPLATES.
                if (this.getItemViewType(position) == 1) {
                    HeadingViewHolder h = (HeadingViewHolder) viewHolder;

                    if (this.yourTemplates.size() > 0) {
                        if (position == 0)
                            h.heading.setText("YOUR TEMPLATES");
                        else
                            h.heading.setText("COMMUNITY TEMPLATES");
                    }
                    else
                        h.heading.setText("COMMUNITY TEMPLATES");
                }
                else {
                    CheckableViewHolder h = (CheckableViewHolder) viewHolder;
                    // Only the lone row of an all-empty adapter gets here, and it drops the
                    // drawable and shows a message instead of a template.
                    if ((this.yourTemplates.size() == 0) && (this.communityTemplates.size() == 0)) {
                        h.checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        h.checkBox.setText("There are no templates for this category.");
                    }
                    else {
                        Template temp;

                        // The index math skips headings. With two of yours, positions 1-2 map to
                        // yours[0-1], heading 3 is skipped, and position 4 maps to community[0] (4
                        // - 2 - 2). With none of yours, position 1 is community[0].
                        if (this.yourTemplates.size() > 0)
                            if (position <= this.yourTemplates.size())
                                temp = this.yourTemplates.get(position - 1);
                            else
                                temp = this.communityTemplates.get(position - 2 - this.yourTemplates.size());
                        else
                            temp = this.communityTemplates.get(position - 1);


                        // While nothing is selected, rows are plain text without the gray
                        // drawable. Once anything is selected, each row gets the drawable and
                        // takes its checked state from selectedTemplates.
                        if (this.selectedTemplates.size() > 0) {
                            h.checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null,
                                this.context.getResources().getDrawable(R.drawable.checkbox_gray),
                                null);
                            CharSequence text = temp.getContent();
                            AppCompatCheckBox checkBox = h.checkBox;
                            checkBox.setText(text);
                            checkBox.setChecked(this.selectedTemplates.contains(temp));
                        }
                        else {
                            h.checkBox.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                            h.checkBox.setText(temp.getContent());
                        }
                    }
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Type 1 gets the heading layout, and any other type gets a CheckableViewHolder given
        // whatever listener is set at that moment.
        if (viewType == 1) {
            View view = ViewInflater.inflate(parent, R.layout.row_template_heading, parent, false);
            holder = (new HeadingViewHolder(view));
        }
        else {
            View view = ViewInflater.inflate(parent, R.layout.row_template_view_holder, parent, false);
            holder = (new CheckableViewHolder(view, this.listener));
        }

        return holder;
    }

    public TemplateListAdapter(Context context) {
        this.context = context;
    }
}
