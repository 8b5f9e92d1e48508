/*
 * Shows one summary template as a card with a title, a collapsible details area, a select button
 * and a context menu. The details area holds diagnosis, medicine, labs, surgery, advice and
 * follow-up sections. Tapping the title or select reports the adapter position to the
 * RxActionListener, and the details button flips the details area between hidden and shown. The
 * menu's remove item asks for confirmation before reporting the position to the RxDetailsListener.
 * menuOpen, which onDismiss resets, lets the menu icon toggle the popup.
 */
package app.summary.holders;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialogs.DialogCallback;
import app.ui.dialogs.DialogHelper;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;

import templates.RxActionListener;
import templates.RxDetailsListener;

public final class SummaryCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {

    private Context context;
    public LinearLayout detailsLayout;
    public LinearLayout diagnosisSection;
    public AppCompatTextView diagnosisName;
    public LinearLayout medicineSection;
    public AppCompatTextView medicineNames;
    public LinearLayout labsSection;
    public AppCompatTextView labsNames;
    public LinearLayout surgerySection;
    public AppCompatTextView surgeryNames;
    public LinearLayout adviceSection;
    public AppCompatTextView adviceText;
    public LinearLayout followupSection;
    public AppCompatTextView followupText;
    private RxActionListener actionListener;
    /**
     * Receives template removals; it comes from the constructor's deleteClickListener parameter
     * and is checked for null before use, unlike actionListener.
     */
    private RxDetailsListener detailsListener;

    private PopupMenu contextMenu;
    /**
     * True while the popup is showing, so a second tap on the icon dismisses the popup instead of
     * showing it again.
     */
    private boolean menuOpen = false;

    public AppCompatTextView titleText;
    public AppCompatTextView detailsButton;


    public SummaryCardViewHolder(View itemView, RxActionListener clickListener, RxDetailsListener deleteClickListener) {
        super(itemView);
        actionListener = clickListener;
        detailsListener = deleteClickListener;

        titleText = itemView.findViewById(R.id.rx_title);
        context = itemView.getContext();
        titleText.setOnClickListener(this);
        AppCompatImageView contextMenuIcon = itemView.findViewById(R.id.rx_context_menu_icon);
        contextMenuIcon.setOnClickListener(this);
        contextMenu = new PopupMenu(itemView.getContext(), contextMenuIcon, 0);
        contextMenu.getMenuInflater().inflate(R.menu.context_menu_for_rx_template, contextMenu.getMenu());
        contextMenu.setOnMenuItemClickListener(this);
        contextMenu.setOnDismissListener(this);

        detailsLayout = itemView.findViewById(R.id.details_layout);
        // The details area starts hidden, so the first tap on the details button shows it.
        detailsLayout.setVisibility(View.GONE);
        diagnosisSection = itemView.findViewById(R.id.diagnosis_section);
        diagnosisName = itemView.findViewById(R.id.diagnosis_name);
        medicineSection = itemView.findViewById(R.id.medicine_section);
        medicineNames = itemView.findViewById(R.id.medicine_names);
        labsSection = itemView.findViewById(R.id.labs_section);
        labsNames = itemView.findViewById(R.id.labs_names);
        surgerySection = itemView.findViewById(R.id.surgery_section);
        surgeryNames = itemView.findViewById(R.id.surgery_names);
        adviceSection = itemView.findViewById(R.id.advice_section);
        adviceText = itemView.findViewById(R.id.advice_text);
        followupSection = itemView.findViewById(R.id.followup_section);
        followupText = itemView.findViewById(R.id.followup_text);
        AppCompatTextView selectButton = itemView.findViewById(R.id.select);
        selectButton.setOnClickListener(this);

        detailsButton = itemView.findViewById(R.id.details);
        detailsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The title and the select button report the same adapter position, so either one selects
        // the template.
        int id = v.getId();
        if (id == R.id.rx_title) {
            actionListener.onTemplateSelected(getAdapterPosition());
        } else if (id == R.id.details) {
            // Only VISIBLE and GONE are handled; if the area were INVISIBLE, the tap would leave
            // both it and the label unchanged.
            if (detailsLayout.getVisibility() == View.VISIBLE) {
                detailsLayout.setVisibility(View.GONE);
                detailsButton.setText("DETAILS");
            } else if (detailsLayout.getVisibility() == View.GONE) {
                detailsLayout.setVisibility(View.VISIBLE);
                detailsButton.setText("HIDE DETAILS");
            }
        } else if (id == R.id.select) {
            actionListener.onTemplateSelected(getAdapterPosition());
        } else if (id == R.id.rx_context_menu_icon) {
            // The toggle relies on menuOpen rather than asking the popup, so onDismiss must keep
            // the flag correct.
            if (!menuOpen) {
                contextMenu.show();
                menuOpen = true;
            } else {
                contextMenu.dismiss();
                menuOpen = false;
            }
        }
    }

    /**
     * Runs whenever the popup closes, including outside taps and the dismiss calls in the dialog
     * callbacks.
     */
    @Override
    public void onDismiss(PopupMenu menu) {
        menuOpen = false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the remove item is consumed; any other id returns false so the click stays
        // unhandled.
        int id = item.getItemId();
        if (id == R.id.remove_rx) {
            String message = ApplicationValues.appContext.getString(R.string.delete_template_warning);
            String yes = ApplicationValues.appContext.getString(R.string.yes);
            String no = ApplicationValues.appContext.getString(R.string.no);
            DialogCallback dialogCallback = new DialogCallback() {
                @Override
                public void onPositive() {
                    if(detailsListener!=null)
                        detailsListener.onTemplateRemoved(getAdapterPosition());
                    contextMenu.dismiss();
                }

                @Override
                public void onNegative() {
                    contextMenu.dismiss();
                }
            };
            DialogHelper.showConfirmDialog(context, message, yes, no, dialogCallback);
            return true;
        } else {
            return false;
        }
    }
}
