/*
 * Read-only medicine row with an edit link and a popup menu for removal. Clicks are routed by view
 * id: the icon toggles the popup, tracked through menuOpen and reset on dismissal, and edit asks
 * the prescription fragment to edit the row at this adapter position. The public text views and
 * the medicine field are filled from outside this class, not by it.
 */
package app.viewholders;

import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.summary.objects.RxMedicine;

import fragments.PrescriptionFragment;
import listeners.ActionListener;

public final class RxMedicineViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, PopupMenu.OnDismissListener {

    /**
     * Reset in onDismiss, so the next icon click shows the popup again after it closes by an
     * outside tap or an item pick.
     */
    private boolean menuOpen = false;

    private ActionListener listener;
    public RxMedicine medicine;

    public PopupMenu contextMenu;

    public AppCompatTextView nameText;
    public AppCompatTextView genericNameText;
    public AppCompatTextView dosageText;
    public AppCompatTextView durationText;
    public AppCompatTextView instructionText;

    public RxMedicineViewHolder(View itemView, ActionListener listener) {
        super(itemView);

        this.listener = listener;
        nameText = itemView.findViewById(R.id.name);

        AppCompatImageView contextMenuIcon = itemView.findViewById(R.id.context_menu_icon);
        // The popup is anchored to the icon and inflated from the same menu resource as the edit
        // row, so both rows offer the same remove item.
        contextMenu = new PopupMenu(itemView.getContext(), contextMenuIcon);
        MenuInflater inflater = contextMenu.getMenuInflater();
        inflater.inflate(R.menu.context_menu_for_rx_template, contextMenu.getMenu());
        contextMenu.setOnMenuItemClickListener(this);
        contextMenu.setOnDismissListener(this);
        contextMenuIcon.setOnClickListener(this);

        durationText = itemView.findViewById(R.id.duration);
        genericNameText = itemView.findViewById(R.id.generic_name);
        dosageText = itemView.findViewById(R.id.dosage);
        instructionText = itemView.findViewById(R.id.instruction);

        ((AppCompatTextView) itemView.findViewById(R.id.edit)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.context_menu_icon:
                if (!menuOpen) {
                    contextMenu.show();
                    menuOpen = true;
                } else {
                    contextMenu.dismiss();
                    menuOpen = false;
                }
                break;

            case R.id.edit:
                // Passes the current adapter position; the listener must be a PrescriptionFragment
                // for the cast to succeed.
                if (listener != null) ((PrescriptionFragment) listener).editMedicine(getAdapterPosition());
                break;
        }
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        menuOpen = false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.remove_rx:
                if (listener != null) ((PrescriptionFragment) listener).removeMedicine(getAdapterPosition());

                // Dismissed after the removal call whether or not a listener was set; returning
                // true marks the item as handled.
                contextMenu.dismiss();
                return true;

            default:
                return false;
        }
    }
}
