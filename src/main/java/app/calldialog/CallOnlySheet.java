/*
 * Bottom sheet with a single call option that reports to a host implementing RxActionListener.
 * onAttach takes the listener from the context and throws if the context does not implement it,
 * and onDetach clears it again.
 */
package app.calldialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quatevio.doctors.R;
import app.callbacks.RxActionListener;
import com.quatevio.doctors.app.screens.ClickActionListener;

public class CallOnlySheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    private RxActionListener listener;

    /**
     * Calls onAddClicked and then onCancelClicked, so the host handles the call action before the
     * cancel. It must run while the sheet is attached, because the listener is null after
     * onDetach.
     */
    public static void performCall(CallOnlySheet callOnlySheet) {
        callOnlySheet.listener.onAddClicked();
        callOnlySheet.listener.onCancelClicked();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RxActionListener) {
            this.listener = (RxActionListener) context;
            return;
        }
        // Failing in onAttach makes a wrong host fail as soon as the sheet attaches, not on the
        // first click.
        throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            getArguments().getString("consultationId");
            getArguments().getString("patientId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_call_only_bottom_sheet, viewGroup, false);
        TextView textView = inflate.findViewById(R.id.call_first);
        textView.setOnClickListener(new ClickActionListener(this, 1));
        return inflate;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }
}
