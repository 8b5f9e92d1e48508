/*
 * Abstract data-binding holder for one medicine card. inflate has the data-binding library inflate
 * search_medicine_mdm_item, which builds the concrete subclass for that layout and returns it
 * typed as this base. The constructor stores the nine views that subclass looked up as final
 * fields, and list and screen code fills the card through these fields rather than searching the
 * view tree.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quatevio.doctors.R;

/**
 * Base binding for search_medicine_mdm_item, the card of one MDM medicine: in the MDM result list
 * and included in the add-medicine screen.
 */
public abstract class MedicineCardBaseBinding extends ViewDataBinding {
    /** The tag badge (R.id.badge). */
    @NonNull
    public final TextView tvMedicineTag;
    @NonNull
    public final CardView medicineCard;
    @NonNull
    public final ImageView ivMedicine;
    @NonNull
    public final TextView tvBrandName;
    @NonNull
    public final TextView tvGenericName;
    @NonNull
    public final TextView tvManufacturerName;
    @NonNull
    public final TextView tvMedicineName;
    @NonNull
    public final TextView tvPackDetails;
    /** The overlay over a banned medicine (R.id.vDisableOverlay). */
    @NonNull
    public final View viewBanned;

    protected MedicineCardBaseBinding(Object _bindingComponent, View _root, TextView tvMedicineTag,
            CardView medicineCard, ImageView ivMedicine, TextView tvBrandName, TextView tvGenericName,
            TextView tvManufacturerName, TextView tvMedicineName, TextView tvPackDetails, View viewBanned) {
        // 0 observable fields, so the card watches no data itself and changes appear only when a
        // caller writes to its views.
        super(_bindingComponent, _root, 0);
        this.tvMedicineTag = tvMedicineTag;
        this.medicineCard = medicineCard;
        this.ivMedicine = ivMedicine;
        this.tvBrandName = tvBrandName;
        this.tvGenericName = tvGenericName;
        this.tvManufacturerName = tvManufacturerName;
        this.tvMedicineName = tvMedicineName;
        this.tvPackDetails = tvPackDetails;
        this.viewBanned = viewBanned;
    }

    @NonNull
    public static MedicineCardBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root) {
        // false keeps the card unattached to root. getDefaultComponent is the app-wide
        // DataBindingComponent, null unless one was set through
        // DataBindingUtil.setDefaultComponent.
        return ViewDataBinding.<MedicineCardBaseBinding>inflateInternal(inflater, R.layout.search_medicine_mdm_item, root, false, DataBindingUtil.getDefaultComponent());
    }
}
