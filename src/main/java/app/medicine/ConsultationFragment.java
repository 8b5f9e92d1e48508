package app.medicine;

import androidx.fragment.app.Fragment;

/**
 * The medicine screen's fragment for a consultation. Its click listeners (MultiActionClickListener 3,
 * ReportClickHandler and ReportFragmentClickListener by default) leave the screen, or put the
 * medicine editor in its place.
 */
public class ConsultationFragment extends Fragment {

    /**
     * The fragment's action button: back to the previous step.
     */
    public static void onActionClicked(ConsultationFragment fragment) {
        fragment.requireActivity().onBackPressed();
    }
}
