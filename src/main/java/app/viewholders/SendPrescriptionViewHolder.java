/*
 * Footer row whose send button asks the prescription fragment to send the prescription.
 * setSendEnabled toggles the button and swaps its background between an active drawable and a gray
 * one.
 */
package app.viewholders;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;

import fragments.PrescriptionFragment;
import listeners.ActionListener;

public final class SendPrescriptionViewHolder
        extends RecyclerView.ViewHolder
        implements View.OnClickListener {

    private AppCompatButton sendButton;
    private ActionListener listener;

    public SendPrescriptionViewHolder(View itemView, ActionListener listener) {
        super(itemView);

        this.listener = listener;

        sendButton = itemView.findViewById(R.id.send_prescription);
        sendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener must be a PrescriptionFragment for the cast to succeed.
        if (listener != null) ((PrescriptionFragment) listener).sendPrescription();
    }

    public void setSendEnabled(Context context, boolean isEnabled) {
        sendButton.setEnabled(isEnabled);
        // The context supplies the resources for the drawable, and the enabled flag chooses the
        // colored or gray background so the look follows the state.
        sendButton.setBackgroundDrawable(context.getResources().getDrawable(
                isEnabled ? R.drawable.dynamic_custom_btn_quatevio : R.drawable.dynamic_gray_button_quatevio
        ));
    }
}
