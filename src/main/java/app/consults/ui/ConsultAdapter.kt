/*
 * Shows each ConsultsByType as a row with its name and a "Last consulted" date. onCreateViewHolder
 * inflates a binding into a ConsultViewHolder, and onBindViewHolder fills that binding from the
 * list entry at the given position. Both formatters are shared across binds, so binding must stay
 * on one thread.
 */
package app.consults.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemPastConsultBinding
import com.quatevio.doctors.csat.models.ConsultsByType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class ConsultAdapter(
    private val dataList: ArrayList<ConsultsByType>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Both formats use the device's default locale; the display format uses the default time zone
     * and the ISO format reads UTC. Each instance is reused for every bind.
     */
    private val displayFormat = SimpleDateFormat("MMMM d, yyyy")
    /**
     * The quoted 'Z' is matched as literal text, not as a zone, so setting UTC below is what
     * places the parsed instant correctly.
     */
    private val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds because onCreateViewHolder only ever creates ConsultViewHolder.
        val binding = (holder as ConsultViewHolder).binding
        val consult = dataList[position]
        binding.nameText.text = consult.name
        // SimpleDateFormat.parse throws ParseException if createdAt does not match the ISO
        // pattern, and nothing here catches it.
        val date: Date? = isoFormat.parse(consult.createdAt)
        // The text is set only when parsing yields a date; otherwise a recycled row keeps its
        // previous text.
        if (date != null) {
            val dates = "Last consulted ${displayFormat.format(date)}"
            binding.lastConsultedText.text = dates
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemPastConsultBinding.inflate(
            LayoutInflater.from(parent.context), parent
        )
        return ConsultViewHolder(binding)
    }

    inner class ConsultViewHolder(val binding: ItemPastConsultBinding) :
        RecyclerView.ViewHolder(binding.root)
}
