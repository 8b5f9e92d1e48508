package views;

import com.quatevio.doctors.app.presenters.MvpView;
import com.quatevio.doctors.summary.objects.RxFollowUpAdvice;

import java.util.ArrayList;

/**
 * The follow-up and advice step of the summary wizard.
 */
public interface FollowUpAdviceView extends MvpView {

    void showAdvice(ArrayList<RxFollowUpAdvice> advices);
}
