/*
 * Forwards a tap on a SimpleConsultationAdapter row to the adapter's PageListener, passing the
 * position captured when the row was bound.
 */
package home.adapters;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final SimpleConsultationAdapter adapter;
    final int position;

    ItemClickListener(SimpleConsultationAdapter simpleConsultationAdapter, int i) {
        this.adapter = simpleConsultationAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        this.adapter.itemClickListener.onStepChanged(this.position);
    }
}
