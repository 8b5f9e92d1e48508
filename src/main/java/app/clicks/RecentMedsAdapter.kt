/*
 * Lists strings in a RecyclerView through ListAdapter, diffing them by plain equality, and reports
 * a tapped row's text to the RecentClickListener given at construction. Each bind installs a fresh
 * listener that captures that row's string, so a recycled row reports its current text.
 * dispatchClick reaches the same callback without needing a view.
 */
package app.clicks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemSearchAdapterBinding

class RecentMedsAdapter(
    private val recentClick: RecentClickListener
) : ListAdapter<String, RecyclerView.ViewHolder>(StringDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemSearchAdapterBinding.inflate(inflater, parent)
        return RecentViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only RecentViewHolder is ever created, so the cast holds.
        val viewHolder = holder as RecentViewHolder
        val recent = getItem(position)
        viewHolder.container.text = recent
        // The listener sits on the row's root layout, so a tap anywhere on the row counts, not
        // only a tap on the title.
        viewHolder.nameView.setOnClickListener(ActionClickListener(this, recent))
    }

    private class ActionClickListener(private val adapter: RecentMedsAdapter, private val name: String?) : View.OnClickListener {
        override fun onClick(view: View) {
            adapter.recentClick.onRecentClicked(name!!)
        }
    }

    companion object {
        /**
         * A tap on a row reports its text (the Java ActionClickListener's entry).
         */
        @JvmStatic
        fun dispatchClick(adapter: RecentMedsAdapter, action: String) {
            adapter.recentClick.onRecentClicked(action)
        }
    }

    class RecentViewHolder(binding: ItemSearchAdapterBinding) : RecyclerView.ViewHolder(binding.root) {
        val container: TextView = binding.title
        val nameView: ConstraintLayout = binding.rootLayout
    }
}
