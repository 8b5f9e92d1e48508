/*
 * Lists navigation drawer entries in a RecyclerView and reserves the last entry in items as a
 * footer showing the current doctor's id and the app version. getItemViewType gives the footer
 * type 2 by position, and otherwise gives type 3 to rating items, 4 to new items and 1 to the
 * rest. onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills
 * titles, the rating tag, the New label or the footer text. The clickable holders send taps on
 * non-footer rows to the listener set through setListener, which must be a HomeScreenActivity
 * because it is cast to one.
 */
package home.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.models.DrawerItem;
import com.quatevio.doctors.app.models.DrawerItemType;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.consult.screens.HomeScreenActivity;

import app.preferences.SecurePrefs;

import java.util.ArrayList;

public final class DrawerAdapter extends RecyclerView.Adapter {
    /**
     * Includes the footer entry as its last element, so real entries sit at positions 0 to size
     * minus 2.
     */
    ArrayList<DrawerItem> items;
    /**
     * Must be set before any row is tapped; the click handlers cast it to HomeScreenActivity.
     */
    private OnDrawerItemClickListener listener;

    /**
     * Holder for the footer row, showing the doctor id and the version.
     */
    public final class BottomViewHolder extends RecyclerView.ViewHolder {
        private TextView idText;
        private TextView versionText;

        public BottomViewHolder(View view) {
            super(view);
            this.idText = view.findViewById(R.id.id_value);
            this.versionText = view.findViewById(R.id.version_Value);
        }
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText;

        public ItemViewHolder(View view) {
            super(view);
            ImageView imageView = view.findViewById(R.id.draweritem_Icon);
            this.titleText = view.findViewById(R.id.draweritem_Text);
            ((LinearLayout) view.findViewById(R.id.draweritem_Layout)).setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            // Taps on the footer are dropped, and so are taps RecyclerView reports at position -1
            // because the holder is no longer bound; with 6 items, positions 0 to 4 are forwarded
            // and position 5 is dropped.
            int position = getPosition();
            if (position > -1 && position < DrawerAdapter.this.items.size() - 1) {
                ((HomeScreenActivity) DrawerAdapter.this.listener).onDrawerItemClicked(position);
            }
        }
    }

    /**
     * Holder for NEW items; binding fills the title and a fixed New label.
     */
    public final class NewFlagViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleText;
        private TextView newFlagText;

        public NewFlagViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.draweritem_Text);
            ((LinearLayout) view.findViewById(R.id.draweritem_Layout)).setOnClickListener(this);
            this.newFlagText = view.findViewById(R.id.tvNewFlag);
        }

        @Override
        public final void onClick(View view) {
            int position = getPosition();
            // Applies the same position filter as ItemViewHolder.
            if (position > -1 && position < DrawerAdapter.this.items.size() - 1) {
                ((HomeScreenActivity) DrawerAdapter.this.listener).onDrawerItemClicked(position);
            }
        }
    }

    /**
     * Holder for RATING items; ratingTag is shown or hidden on each bind from the stored doctor
     * rating.
     */
    public final class RatingViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ConstraintLayout ratingTag;
        public TextView titleText;
        private TextView ratingText;

        public RatingViewHolder(View view) {
            super(view);
            this.titleText = view.findViewById(R.id.draweritem_Text);
            ((LinearLayout) view.findViewById(R.id.draweritem_Layout)).setOnClickListener(this);
            this.ratingTag = view.findViewById(R.id.clRatingTag);
            this.ratingText = view.findViewById(R.id.tvRating);
        }

        @Override
        public final void onClick(View view) {
            int position = getPosition();
            if (position > -1 && position < DrawerAdapter.this.items.size() - 1) {
                ((HomeScreenActivity) DrawerAdapter.this.listener).onDrawerItemClicked(position);
            }
        }
    }

    /**
     * Declares no methods; a listener is used only through the HomeScreenActivity cast.
     */
    public interface OnDrawerItemClickListener {
    }

    public DrawerAdapter(ArrayList<DrawerItem> arrayList) {
        this.items = arrayList;
    }

    public final void setListener(OnDrawerItemClickListener onDrawerItemClickListener) {
        this.listener = onDrawerItemClickListener;
    }

    @Override
    public final int getItemCount() {
        // Counts the footer entry too, so an empty list shows no footer at all.
        return this.items.size();
    }

    // The last row is the footer with doctor id and app version.
    @Override
    public final int getItemViewType(int i) {
        // With 6 items, position 5 is type 2 whatever its item type, and earlier positions are
        // typed from getItemType.
        if (i == this.items.size() - 1) {
            return 2;
        }
        if (this.items.get(i).getItemType().equals(DrawerItemType.RATING)) {
            return 3;
        }
        return this.items.get(i).getItemType().equals(DrawerItemType.NEW) ? 4 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (i > -1 && i < this.items.size()) {
            // The type is recomputed from the position rather than read from the holder, so each
            // cast below relies on the holder having been created for that same type.
            int itemViewType = getItemViewType(i);
            // The footer shows this fixed string rather than a value read at runtime.
            String str = "v2.5.79";
            String str2 = "ID: ";
            if (itemViewType != 1) {
                CharSequence stringPref;
                if (itemViewType != 2) {
                    TextView textView;
                    if (itemViewType != 3) {
                        if (itemViewType == 4) {
                            NewFlagViewHolder newFlagViewHolder = (NewFlagViewHolder) viewHolder;
                            if (i < this.items.size() - 1) {
                                newFlagViewHolder.titleText.setText(this.items.get(i).getTitle());
                                newFlagViewHolder.newFlagText.setText("New");
                            }
                        }
                    } else {
                        RatingViewHolder ratingViewHolder = (RatingViewHolder) viewHolder;
                        if (i < this.items.size() - 1) {
                            ratingViewHolder.titleText.setText(this.items.get(i).getTitle());
                            // The rating tag is hidden when the stored rating is empty or "0".
                            if (SecurePrefs.getStringPref("DOCTOR_RATING", "").equals("") || SecurePrefs.getStringPref("DOCTOR_RATING", "").equals("0")) {
                                ratingViewHolder.ratingTag.setVisibility(View.GONE);
                            } else {
                                // The stored value is shown as it is, with no formatting.
                                ratingViewHolder.ratingTag.setVisibility(View.VISIBLE);
                                textView = ratingViewHolder.ratingText;
                                stringPref = SecurePrefs.getStringPref("DOCTOR_RATING", "");
                                textView.setText(stringPref);
                            }
                        }
                    }
                } else {
                    BottomViewHolder bottomViewHolder = (BottomViewHolder) viewHolder;
                    // Reads ApplicationValues.currentDoctor, so a doctor must be loaded before the
                    // drawer binds its last row; the text is "ID: " followed by the id.
                    if (i == this.items.size() - 1) {
                        TextView textView2 = bottomViewHolder.idText;
                        StringBuilder stringBuilder = new StringBuilder(str2);
                        stringBuilder.append(ApplicationValues.currentDoctor.getId());
                        textView2.setText(stringBuilder.toString());
                        bottomViewHolder.versionText.setText(str);
                    }
                }
            } else {
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                // Type 1 also covers items of any other type, which onCreateViewHolder gives the
                // plain drawer layout.
                if (i > -1 && i < this.items.size() - 1) {
                    itemViewHolder.titleText.setText(this.items.get(i).getTitle());
                }
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate;
        RecyclerView.ViewHolder itemViewHolder;
        if (i == 2) {
            inflate = app.ui.adapters.ViewInflater.inflate(viewGroup, R.layout.drawer_bottom_layout, viewGroup, false);
            itemViewHolder = new BottomViewHolder(inflate);
        } else if (i == 3) {
            inflate = app.ui.adapters.ViewInflater.inflate(viewGroup, R.layout.drawer_layout_rating, viewGroup, false);
            itemViewHolder = new RatingViewHolder(inflate);
        } else if (i != 4) {
            inflate = app.ui.adapters.ViewInflater.inflate(viewGroup, R.layout.drawer_layout, viewGroup, false);
            itemViewHolder = new ItemViewHolder(inflate);
        } else {
            inflate = app.ui.adapters.ViewInflater.inflate(viewGroup, R.layout.drawer_layout_new_flag, viewGroup, false);
            itemViewHolder = new NewFlagViewHolder(inflate);
        }
        return itemViewHolder;
    }
}
