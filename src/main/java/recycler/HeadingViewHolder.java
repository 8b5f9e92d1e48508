/*
 * RecyclerView row holder that finds the heading_name text view once at construction, so binding
 * code can set the text without repeated lookups.
 */
package recycler;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;

public final class HeadingViewHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView heading;

    public HeadingViewHolder(View view) {
        super(view);
        this.heading = view.findViewById(R.id.heading_name);
    }
}
