/*
 * Shows each prescription template as a card. Every position, including 0, is bound from rxList at
 * the same index. All rows use the same holder and layout. getItemViewType gives position 0 its
 * own type, but onCreateViewHolder ignores the type, so the only effect is that position 0 uses a
 * separate holder pool. The first holder created captures the title's default colour and typeface.
 * Non-draft rows restore these after a reused holder has shown the red draft title. Draft cards
 * are found by matching their label against the patient name in SummaryState.
 */
package app.prescription.adapters;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.summary.objects.Rx;
import com.quatevio.doctors.summary.objects.RxLabTest;
import com.quatevio.doctors.summary.objects.RxMedicine;

import app.summary.holders.SummaryCardViewHolder;
import templates.RxActionListener;
import templates.RxDetailsListener;
import app.state.SummaryState;

import java.util.ArrayList;

public final class RxTemplateAdapter extends RecyclerView.Adapter {

    private RxDetailsListener detailsListener;

    private RxActionListener actionListener;
    private ArrayList<Rx> rxList;

    /**
     * Both are captured together, from the first holder created. Binding always follows creation,
     * so they are set by the time onBindViewHolder reads them.
     */
    private ColorStateList defaultTitleColors;
    private Typeface defaultTitleTypeface;

    public final void setDetailsListener(RxDetailsListener detailsListener) {
        this.detailsListener = detailsListener;
    }

    public final void setActionListener(RxActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public final void setRxList(ArrayList<Rx> rxList) {
        this.rxList = rxList;
        super.notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // rxList is only assigned by setRxList, so that has to run before the adapter is queried.
        return rxList.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The type only splits holder pools, because the same card holder is built for both types.
        if (position == 0)
            return 0;

        return 1;
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder httpHolder, int position) {
        // The cast always holds, because onCreateViewHolder only creates SummaryCardViewHolder.
        SummaryCardViewHolder tHolder = (SummaryCardViewHolder) httpHolder;
        if (position > -1 && position < rxList.size()) {

            Rx rx = rxList.get(position);

            // Load status
            if (rx.getLabel().equals(SummaryState.patientName + "_draft")) {
                tHolder.titleText.setText("Draft");
                tHolder.titleText.setTextColor(ContextCompat.getColor(ApplicationValues.appContext, R.color.red));
                tHolder.titleText.setTypeface(tHolder.titleText.getTypeface(), Typeface.NORMAL);
            } else {
                tHolder.titleText.setText(rx.getLabel());
                // Restoring the captured defaults undoes red text that a reused holder may still
                // carry from a draft row.
                if (defaultTitleColors != null) {
                    tHolder.titleText.setTextColor(defaultTitleColors);
                }
                tHolder.titleText.setTypeface(defaultTitleTypeface);
            }

            // Load diagnosis
            if (!TextUtils.isEmpty(rx.getRxDiagnosis().getTitle())) {
                tHolder.diagnosisName.setText(rx.getRxDiagnosis().getTitle());
                tHolder.diagnosisSection.setVisibility(View.VISIBLE);
            } else {
                tHolder.diagnosisSection.setVisibility(View.GONE);
            }

            // Load medicines
            if (rx.getRxMedicines() != null && !rx.getRxMedicines().isEmpty()) {
                // The names are joined with a leading comma, which is then dropped. For example,
                // ["A", "B"] becomes "A,B". The non-empty check above guarantees there is a comma
                // to strip.
                StringBuilder medNames = new StringBuilder();
                for (RxMedicine medicine :
                        rx.getRxMedicines()) {
                    medNames.append(",").append(medicine.getName());
                }
                medNames = new StringBuilder(medNames.substring(1));
                tHolder.medicineNames.setText(medNames.toString());
                tHolder.medicineSection.setVisibility(View.VISIBLE);
            } else {
                tHolder.medicineSection.setVisibility(View.GONE);
            }

            // Load lab tests
            if (rx.getRxLabTests() != null && !rx.getRxLabTests().isEmpty()) {
                StringBuilder labNames = new StringBuilder();
                for (RxLabTest test :
                        rx.getRxLabTests()) {
                    // Null entries are skipped. If all entries are null, the builder stays empty,
                    // and the length check below then shows an empty string instead of calling
                    // substring.
                    if (test != null) {
                        labNames.append(",").append(test.getName());
                    }
                }
                labNames = new StringBuilder(labNames.length() > 0 ? labNames.substring(1) : "");
                tHolder.labsNames.setText(labNames.toString());
                tHolder.labsSection.setVisibility(View.VISIBLE);
            } else {
                tHolder.labsSection.setVisibility(View.GONE);
            }

            // Load advice
            if (rx.getRxFollowUpAdvice() != null && !rx.getRxFollowUpAdvice().getAdvice().isEmpty()) {
                String advice = rx.getRxFollowUpAdvice().getAdvice();
                tHolder.adviceText.setText(advice);
                tHolder.adviceSection.setVisibility(View.VISIBLE);
            } else {
                tHolder.adviceSection.setVisibility(View.GONE);
            }

            // Follow-up is checked separately from advice, so either section can show without the
            // other.
            if (rx.getRxFollowUpAdvice() != null && !rx.getRxFollowUpAdvice().getFollowUp().isEmpty()) {
                String followUp = rx.getRxFollowUpAdvice().getFollowUp();
                tHolder.followupText.setText(followUp);
                tHolder.followupSection.setVisibility(View.VISIBLE);
            } else {
                tHolder.followupSection.setVisibility(View.GONE);
            }
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SummaryCardViewHolder holder = new SummaryCardViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.row_rx_template, parent, false),
                actionListener, detailsListener
        );
        // Captures the defaults only once, from the first holder created, before any bind has
        // changed its title.
        if (defaultTitleColors == null) {
            defaultTitleColors = holder.titleText.getTextColors();
            defaultTitleTypeface = holder.titleText.getTypeface();
        }
        return holder;
    }
}
