package views;

import com.quatevio.doctors.app.presenters.MvpView;
import com.quatevio.doctors.summary.objects.RxDiagnosis;

/**
 * The diagnosis step of the summary wizard, as DiagnosisPresenter drives it.
 */
public interface DiagnosisView extends MvpView {

    void showDiagnosis(RxDiagnosis diagnosis);

    void showDiagnosisMissing();

    void showDescriptionMissing();
}
