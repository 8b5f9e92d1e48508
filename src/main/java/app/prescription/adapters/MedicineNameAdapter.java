/*
 * ArrayAdapter that shows each MedicineName's key from a list it keeps itself. It overrides
 * getCount, getItem and getView to read that list rather than the one given to the superclass. Its
 * filter never narrows anything, because performFiltering returns null and publishing only
 * redraws, so the rows change only when setItems swaps in a new list.
 */
package app.prescription.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quatevio.doctors.R;
import com.quatevio.doctors.data.mdm.models.MedicineName;

import java.util.ArrayList;
import java.util.List;

public final class MedicineNameAdapter extends ArrayAdapter {
  @NonNull
  private MedicineNotifyFilter filter;
  private final int layoutResId;
  @NonNull
  private List<MedicineName> items;

  public MedicineNameAdapter(@NonNull Context context, ArrayList _items) {
    super(context, R.layout.spinner_item_textview, _items);
    this.filter = new MedicineNotifyFilter();
    this.layoutResId = R.layout.spinner_item_textview;
    this.items = _items;
  }


  /**
   * Replaces the list reference, not its contents, so later changes to the caller's list appear on
   * the next redraw.
   */
  public void setItems(@NonNull List<MedicineName> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items.size();
  }


  @NonNull
  @Override
  public Filter getFilter() {
    return this.filter;
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  /**
   * Returns a view for each object in a list
   */
  @NonNull
  @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

    if (convertView == null  ) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      convertView = inflater.inflate(layoutResId, parent, false);
    }

    TextView textview = convertView.findViewById(R.id.item);

    // Shows the entry's getKey(), reusing convertView when one is given.
    textview.setText(items.get(position).getKey());

    return convertView;
  }


  public final class MedicineNotifyFilter extends Filter {
    protected FilterResults performFiltering(CharSequence constraint) {
      return null;
    }

    protected void publishResults(CharSequence constraint,
                                  FilterResults results) {
      notifyDataSetChanged();
    }
  }

}
