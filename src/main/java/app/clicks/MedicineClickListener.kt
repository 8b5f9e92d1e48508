/*
 * Turns a tap on a medicine card into an onItemClick call. It looks the item up by the holder's
 * current adapter position and ignores banned items.
 */
package app.clicks

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MedicineClickListener(private val holder: MedicineAdapter.MedicineViewHolder, private val adapter: MedicineAdapter): View.OnClickListener {
    override fun onClick(view: View) {
        val medicineLoc = holder.toString()
        holder.layoutPosition
        adapter.getMessageAt(holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return)?.let { message ->
            if (message.isbanned != true) {
                adapter.onItemClick(message)
            }
        }
    }
}
