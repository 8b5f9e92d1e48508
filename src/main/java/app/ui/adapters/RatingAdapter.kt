/*
 * Shows each entry of a string map as one title/value row in a RecyclerView. onCreateViewHolder
 * inflates a row binding and wraps it in RatingViewHolder, whose two TextViews onBindViewHolder
 * fills by looking up the entry at the row's position. Row order follows the HashMap's iteration
 * order, not the order entries were put in.
 */
package app.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.databinding.DoctorFeedbackItemBaseBinding

class RatingAdapter(private val data: HashMap<String, String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = DoctorFeedbackItemBaseBinding.inflate(
            LayoutInflater.from(parent.context),
            parent
        )
        return RatingViewHolder(binding)
    }

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (data.isNotEmpty()) {
            val ratingHolder = holder as RatingViewHolder
            // Keys and values are turned into lists on every bind; both walk the same unchanged
            // map, so the same index pairs a key with its own value, e.g. position 1 gives the
            // second key and that key's value.
            ratingHolder.titleView.text = data.keys.toList()[position]
            ratingHolder.valueView.text = data.values.toList()[position]
        }
    }

    class RatingViewHolder(binding: DoctorFeedbackItemBaseBinding) : RecyclerView.ViewHolder(binding.root) {
        val titleView: TextView = binding.ratingTitle
        val valueView: TextView = binding.ratingValue
    }
}
