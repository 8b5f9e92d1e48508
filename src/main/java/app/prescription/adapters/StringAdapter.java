/*
 * ArrayAdapter that shows plain strings from a list it keeps itself, overriding getCount, getItem
 * and getView to read it rather than the superclass's list. Its filter only redraws and never
 * narrows, so the shown rows change only through setItems.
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

import java.util.ArrayList;
import java.util.List;

public final class StringAdapter extends ArrayAdapter {
  private StringNotifyFilter filter;
  private final int layoutResId;
  private List<String> items;

  public StringAdapter(@NonNull Context context, ArrayList items1) {
    super(context, R.layout.spinner_item_textview, items1);
    this.filter = new StringNotifyFilter();
    this.layoutResId = R.layout.spinner_item_textview;
    this.items = items1;
  }


  /**
   * Swaps the list reference and redraws; the constructor's list, held by the superclass, is left
   * as it was.
   */
  public void setItems(List<String> items) {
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
    String item = items.get(position);
    return items.get(position);
  }

  /**
   * Returns a view for each object in a list
   */
  @Override
  public View getView(int position, View convertView, @NonNull ViewGroup parent) {

    // A recycled row is reused and only its text is reset, so every row needs the
    // spinner_item_textview layout with an item TextView.
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      convertView = inflater.inflate(layoutResId, parent, false);
    }

    TextView textview = convertView.findViewById(R.id.item);

    String item = items.get(position);
    textview.setText(items.get(position));

    return convertView;
  }


  public final class StringNotifyFilter extends Filter {
    protected FilterResults performFiltering(CharSequence constraint) {
      return null;
    }

    protected void publishResults(CharSequence constraint,
                                  FilterResults results) {
      notifyDataSetChanged();
    }
  }

}
