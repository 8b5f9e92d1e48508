/*
 * A closing bottom sheet shown by DoctorFeedbackSheet.showThanks after feedback is handled. It
 * uses the same dialog theme as the other feedback sheets, inflates its own layout and gives the
 * thanks_container view a click handler built with this fragment.
 */
package feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatevio.doctors.R;

import app.calldialog.ActionClickListener;

public class ThanksFeedbackSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {


    public ThanksFeedbackSheet() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle takes effect only when called before the dialog is created, which is why it is
        // done in onCreate.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme);

    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_thanks_feedback_sheet, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View header =  view.findViewById(R.id.thanks_container);
        // The handler is attached to the container view, so a tap anywhere in it is handled.
        header.setOnClickListener(new ActionClickListener(this, 2));
    }

    public static final int DEFAULT_VALUE = 0;

}
