package views;

import com.quatevio.doctors.app.presenters.MvpView;
import com.quatevio.doctors.summary.objects.RxMedicine;

import java.util.ArrayList;

/**
 * The medicine step of the summary wizard.
 */
public interface MedicineView extends MvpView {

    void showMedicines(ArrayList<RxMedicine> medicines);

    /**
     * Result of MedicinePresenter.checkMedicines: false with the position of the first medicine
     * whose meal timing is wrong, true with the list size when all pass.
     */
    void onMedicineConfirm(int position, boolean valid);
}
