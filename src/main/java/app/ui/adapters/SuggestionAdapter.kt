/*
 * Shows each string of a list as one text row in a RecyclerView. onCreateViewHolder wraps an
 * inflated row binding in SuggestionViewHolder, and onBindViewHolder writes the string at the
 * row's position into its TextView, so list order is display order.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DoctorSuggestionsItemBaseBinding

class SuggestionAdapter(private val items: ArrayList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DoctorSuggestionsItemBaseBinding.inflate(
            LayoutInflater.from(parent.context),
            parent
        )
        return SuggestionViewHolder(binding)
    }

    override fun getItemCount() = items.size

    /**
     * Position is used directly as the list index, so the list must not shrink without notifying
     * the adapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (items.isNotEmpty()) {
            (holder as SuggestionViewHolder).suggestionText.text = items[position]
        }
    }

    class SuggestionViewHolder(binding: DoctorSuggestionsItemBaseBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val suggestionText: TextView = binding.suggestionText
    }
}
