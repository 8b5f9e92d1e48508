package app.clicks

import androidx.recyclerview.widget.DiffUtil

/**
 * DiffUtil callback for comparing items in the RecentMedsAdapter.
 */
internal class StringDiffCallback : DiffUtil.ItemCallback<String>() {
    /**
     * Strings are their own identity, so equal text means the same, unchanged row.
     */
    override fun areItemsTheSame(oldItem: String, newItem: String) = oldItem == newItem
    override fun areContentsTheSame(oldItem: String, newItem: String) = oldItem == newItem
}
