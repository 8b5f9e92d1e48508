/*
 * Shows menu options in a RecyclerView, one row per MenuOption, with the icon drawn above the
 * label. The item list and the click listener are both supplied through setters after
 * construction. Each holder made in onCreateViewHolder gets the listener that is current at that
 * moment, and onBindViewHolder fills the row from the item at that position.
 */
package app.ui.adapters;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;

import java.util.ArrayList;

import app.callbacks.MenuActionListener;
import app.chat.holders.MenuOptionViewHolder;
import app.model.MenuOption;

public final class ChatMenuAdapter extends RecyclerView.Adapter {
	private ArrayList<MenuOption> items;
	private MenuActionListener clickListener;

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		MenuOptionViewHolder holder = (MenuOptionViewHolder) viewHolder;
		// A position outside the list leaves the recycled row showing whatever it held before.
		if ((position > -1) && (position < items.size())) {
			MenuOption item = (MenuOption) items.get(position);
			Drawable drawable = holder.itemView.getResources().getDrawable(item.iconResId);
			AppCompatTextView menuOption = holder.menuOption;
			menuOption.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
			menuOption.setText(item.label);
		}
	}

	@Override
	public final int getItemCount() {
		// items has no default value, so setItems must be called before the RecyclerView asks for
		// a count.
		return items.size();
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View inflate = app.ui.adapters.ViewInflater.inflate(viewGroup, R.layout.row_chat_menu_option, viewGroup, false);
		// The listener is captured here, so a later setClickListener call does not reach rows that
		// already exist.
		return new MenuOptionViewHolder(inflate, clickListener);
	}

	public final void setItems(ArrayList<MenuOption> list) {
		items = list;
	}

	public final void setClickListener(MenuActionListener actionListener) {
		clickListener = actionListener;
	}
}
