/*
 * Handles a long press on a SimpleConsultationAdapter row by asking its ConsultItemListener to
 * show the screen toast, and consumes the press.
 */
package home.adapters;

import android.view.View;

final class ItemLongClickListener implements View.OnLongClickListener {
    final SimpleConsultationAdapter adapter;

    ItemLongClickListener(SimpleConsultationAdapter simpleConsultationAdapter, int i) {
        this.adapter = simpleConsultationAdapter;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.adapter.longClickListener.showScreenToast();
        return true;
    }
}
