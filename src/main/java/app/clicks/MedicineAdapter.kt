/*
 * Shows paged Message items as medicine cards in a RecyclerView, diffing them by masterDrugCode
 * and by full equality. Each view holder owns one card binding and gets a MedicineClickListener
 * when it is created. At tap time that listener reads the item back through getMessageAt and
 * forwards it to onItemClick. Binding fills the text fields, toggles the banned overlay and the
 * tag, and loads the first image through Glide; with no images the model is null and the
 * placeholder stays.
 */
package app.clicks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.MedicineCardBaseBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quatevio.doctors.R
import com.quatevio.doctors.common.ApplicationValues
import com.quatevio.doctors.summary.activities.ui.addmedicine.model.Message

class MedicineAdapter(
    internal val onItemClick: (Message) -> Unit
) : PagingDataAdapter<Message, RecyclerView.ViewHolder>(MedicineDiffCallback()) {

    // Exposes the paged item at a position to the click listener
    internal fun getMessageAt(position: Int): Message? = getItem(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = MedicineCardBaseBinding.inflate(
            LayoutInflater.from(parent.context), parent
        )
        return MedicineViewHolder(binding)
    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever makes MedicineViewHolder.
        holder as MedicineViewHolder
        // PagingDataAdapter returns null for a position whose item is not loaded yet, and in that
        // case the holder is not rebound.
        getItem(position)?.let {
            holder.bind(it)
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as MedicineViewHolder
        super.onViewRecycled(viewHolder)

        val displayedMedicine = viewHolder.toString()
    }


    inner class MedicineViewHolder(private val binding: MedicineCardBaseBinding) 
        : RecyclerView.ViewHolder(binding.root) {


        init {
            // The listener is set once per holder rather than on each bind, so it has to resolve
            // the item from the holder's position when the tap happens.
            itemView.setOnClickListener(MedicineClickListener(this, this@MedicineAdapter))
        }

        fun bind(message: Message) {
            binding.tvMedicineName.text = message.medicineName
            binding.tvBrandName.text = message.medicineBrandName
            binding.tvGenericName.text = message.medicineGenericName
            binding.tvManufacturerName.text = message.medicineManufacurerName
            binding.tvPackDetails.text = message.medicinePackDetailsDisplayText
            
            // Handle banned status
            val bannedTextView = binding.viewBanned
            // isbanned is nullable and only true shows the overlay; bringToFront keeps the overlay
            // drawn above the other card views.
            if (message.isbanned == true) {
                bannedTextView.visibility = View.VISIBLE
                bannedTextView.bringToFront()
            } else {
                bannedTextView.visibility = View.GONE
            }
            
            // Handle medicine tag
            val medicineTagTextView = binding.tvMedicineTag
            if (!message.medicineTag.isNullOrBlank()) {
                medicineTagTextView.text = message.medicineTag
                medicineTagTextView.visibility = View.VISIBLE
            } else {
                // The text is cleared as well as hidden, so a recycled card never keeps a previous
                // item's tag.
                medicineTagTextView.text = ""
                medicineTagTextView.visibility = View.GONE
            }
            
            // Load image with Glide
            Glide.with(ApplicationValues.appContext)
                .load(message.medicineImages?.firstOrNull())
                .apply(
                    RequestOptions().placeholder(R.drawable.placeholder_img)
                        .centerCrop()
                )
                .into(binding.ivMedicine)
        }
    }

    private class MedicineDiffCallback : DiffUtil.ItemCallback<Message>() {
        override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean {
            // Identity is masterDrugCode, so two items with the same code are treated as one row
            // whose contents may have changed.
            return oldItem.masterDrugCode == newItem.masterDrugCode
        }

        override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean {
            // Any difference according to Message's equals causes the row to be rebound.
            return oldItem == newItem
        }
    }
}
