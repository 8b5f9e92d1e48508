/*
 * ArrayAdapter of strings whose row layout must produce a CheckedTextView, because getView casts
 * the default row to that type and sets its text size to 14 before returning it.
 */
package app.summary.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

final class CheckedArrayAdapter extends ArrayAdapter<String> {
    public CheckedArrayAdapter(Context context , int i) {
        super(context , i);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
        // setTextSize with a bare number uses scaled pixels (sp).
        view.setTextSize(14);
        return view;
    }
}
