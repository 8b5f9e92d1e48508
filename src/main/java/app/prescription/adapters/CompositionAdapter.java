/*
 * ArrayAdapter that lists compositions by generic name and filters them by a case-insensitive
 * substring of that name. It keeps its own items list and overrides getCount, getItem and getView
 * to read it. On its first run the filter snapshots items into allItems, and on publish it points
 * items at the result list. replaceItems refills the current list and drops the snapshot, so the
 * next filter starts from the new data.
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

import com.quatevio.doctors.R;
import com.quatevio.doctors.data.mdm.models.Composition;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CompositionAdapter extends ArrayAdapter {


  private final int layoutResId;
  /**
   * items is what is shown; allItems is the unfiltered snapshot, null until the first filtering
   * and again after replaceItems.
   */
  private List<Composition> items, allItems;

  public CompositionAdapter(@NonNull Context context, ArrayList items1) {
    super(context, R.layout.spinner_item_textview, items1);
    this.layoutResId = R.layout.spinner_item_textview;
    this.items = items1;
  }

  /**
   * After filtering, items is the filter's result list, so that list is the one refilled. allItems
   * is dropped here, so the next filter captures the replaced list.
   */
  public void replaceItems(List<Composition> items1) {
    items.clear();
    items.addAll(items1);
    allItems = null;
    this.notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @NonNull
  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults oReturn = new FilterResults();
        List<Composition> results = new ArrayList<>();
        // performFiltering runs on a worker thread, so the snapshot is taken there from whatever
        // items holds at that moment.
        if (allItems == null)
          allItems = new ArrayList<>(items);
        if (constraint != null && constraint.length() != 0) {
          // Trimmed and upper-cased with Locale.ROOT to match the upper-cased names; for example "
          // para " becomes PARA and matches Paracetamol.
          constraint = constraint.toString().trim().toUpperCase(Locale.ROOT);
          for (int i = 0; i < allItems.size(); i++) {
            Composition composition = allItems.get(i);

            if (composition.getMedicineGenericName().toUpperCase(Locale.ROOT).contains(constraint.toString())) {
              results.add(composition);
            }
          }
          oReturn.values = results;
          oReturn.count = results.size();
        } else {
          // An empty or null constraint publishes the snapshot itself, so items then refers to
          // allItems.
          oReturn.values = allItems;
          oReturn.count = allItems.size();
        }
        return oReturn;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        items = (ArrayList<Composition>) results.values;
        notifyDataSetChanged();
      }
    };
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  /**
   * Returns a view for each object in a list
   */
  @Override
  public View getView(int position, View convertView, @NonNull ViewGroup parent) {

    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      convertView = inflater.inflate(layoutResId, parent, false);
    }
    TextView textview = convertView.findViewById(R.id.item);
    textview.setText(items.get(position).getMedicineGenericName());
    return convertView;
  }



}
