/*
 * Shows consultations in a RecyclerView with one row per item, no footer and no paging. Each bind
 * fills a ConsultationViewHolder and attaches an ItemClickListener and an ItemLongClickListener,
 * which reach back into this adapter's package-private listener fields. The row layout depends on
 * the PriorityFlow preference when each holder is created.
 */
package home.adapters;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;

import app.callback.PageListener;
import app.consultation.listeners.ConsultItemListener;
import app.consultation.ui.ConsultationViewHolder;
import app.preferences.SecurePrefs;

import java.util.ArrayList;

public final class SimpleConsultationAdapter extends RecyclerView.Adapter {
    private ArrayList<Consultation> consultations = new ArrayList<>();
    /**
     * Package-private so that ItemLongClickListener and ItemClickListener can call these
     * listeners.
     */
    ConsultItemListener longClickListener;
    PageListener itemClickListener;

    public SimpleConsultationAdapter(ArrayList<Consultation> arrayList, ConsultItemListener consultItemListener, PageListener pageListener) {
        this.consultations = arrayList;
        this.longClickListener = consultItemListener;
        this.itemClickListener = pageListener;
    }

    @Override
    public final int getItemCount() {
        return this.consultations.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ConsultationViewHolder consultationViewHolder = (ConsultationViewHolder) viewHolder;
        if (i > -1 && i < this.consultations.size()) {
            // Passes the fixed screen name "Nothing" instead of one supplied by the caller.
            consultationViewHolder.bindConsultation(this.consultations.get(i), "Nothing", i);
            consultationViewHolder.itemView.setOnClickListener(new ItemClickListener(this, i));
            consultationViewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, i));
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        ConsultationViewHolder consultationViewHolder;
        // Read on each holder creation; every row gets the same holder class because
        // getItemViewType is not overridden.
        if (SecurePrefs.getBooleanPref("PriorityFlow", false)) {
            consultationViewHolder = new ConsultationViewHolder(app.ui.adapters.ViewInflater.inflate(viewGroup, R.layout.priority_row_consultation, viewGroup, false));
        } else {
            consultationViewHolder = new ConsultationViewHolder(app.ui.adapters.ViewInflater.inflate(viewGroup, R.layout.row_consultation, viewGroup, false));
        }
        return consultationViewHolder;
    }
}
