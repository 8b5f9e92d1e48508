/*
 * Shows a list of consults fetched through CsatViewModel and fetches it again when a date range is
 * picked. onCreate binds the views, hands the shared consults list to ConsultAdapter, observes
 * consultsResult with showConsults, and only then makes the first fetch. Each fetch shows the
 * progress bar; the LiveData result hides it, refills the list in place and toggles the empty
 * message. The picker's positive click feeds applyDateRange, which stores from and to and fetches
 * again with them.
 */
package com.quatevio.doctors.consult.screens

import android.os.Bundle
import android.view.View
import androidx.core.util.Pair
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.consult.ui.PastConsultationsObserver
import app.consults.ui.ConsultAdapter
import app.csat.viewmodels.CsatViewModel
import app.databinding.ActivityPastConsultationsBinding
import com.google.android.material.datepicker.MaterialDatePicker
import com.quatevio.doctors.R
import com.quatevio.doctors.app.screens.BaseActionBarActivity
import com.quatevio.doctors.common.ApplicationValues
import com.quatevio.doctors.csat.models.ApiResponseGeneric
import com.quatevio.doctors.csat.models.ConsultsByType
import com.quatevio.doctors.csat.models.ConsultsByTypeRequest
import com.quatevio.doctors.csat.models.ConsultsByTypeResponse
import com.quatevio.doctors.csat.models.Status
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.jvm.internal.FunctionAdapter

/**
 * The doctor's past consultations of one type (extra "type", with "title" shown above), fetched
 * from consult/fetchDoctorConsultsForByType; the date filter narrows them to a picked range.
 */
class PastConsultationsActivity : BaseActionBarActivity() {

    lateinit var binding: ActivityPastConsultationsBinding
    private lateinit var viewModel: CsatViewModel
    /**
     * This is the same instance ConsultAdapter holds, so it is refilled in place and the adapter
     * notified; replacing it would leave the adapter on the old list.
     */
    private val consults = ArrayList<ConsultsByType>()
    private var type = "closed"
    /**
     * from and to stay empty until a range is picked, and are then sent with every later fetch.
     */
    private var from = ""
    private var to = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPastConsultationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        type = intent.getStringExtra("type") ?: type
        binding.tvTitle.text = intent.getStringExtra("title") ?: type
        binding.tvDateFilter.text = getString(R.string.all_dates)
        binding.rvConsults.layoutManager = LinearLayoutManager(this)
        binding.rvConsults.adapter = ConsultAdapter(consults)
        binding.ivBack.setOnClickListener { handleBackClick(this) }
        binding.tvDateFilter.setOnClickListener { onActionClick(this) }
        viewModel = ViewModelProvider(this).get(CsatViewModel::class.java)
        // Registered before the first fetch; showConsults is reached through FunctionObserver,
        // which turns the function reference into an Observer.
        viewModel.consultsResult.observe(this, FunctionObserver(::showConsults))
        fetchConsults()
    }

    private fun fetchConsults() {
        binding.progressBar.visibility = View.VISIBLE
        // Every fetch passes the same 0 and PAGE_SIZE (30); only type, from and to differ between
        // calls.
        viewModel.fetchDoctorConsultsByType(
            ConsultsByTypeRequest(ApplicationValues.currentDoctor.id, type, 0, PAGE_SIZE, from, to)
        )
    }

    private fun showConsults(result: ApiResponseGeneric<Any?>) {
        binding.progressBar.visibility = View.GONE
        // The list is cleared before the status check, so a failed fetch empties it and tvEmpty
        // shows the error message, or nothing when the error has no message.
        consults.clear()
        if (result.status == Status.SUCCESS) {
            (result.data as? ConsultsByTypeResponse)?.consults?.let { consults.addAll(it) }
            binding.tvEmpty.text = getString(R.string.no_past_consultations)
        } else {
            binding.tvEmpty.text = result.error?.message ?: ""
        }
        binding.tvEmpty.visibility = if (consults.isEmpty()) View.VISIBLE else View.GONE
        binding.rvConsults.adapter?.notifyDataSetChanged()
    }

    /**
     * Applies a range picked in the date filter: both ends as days (UTC), then fetches again.
     */
    private fun applyDateRange(selection: Any?) {
        val range = selection as? Pair<*, *> ?: return
        val start = range.first as? Long ?: return
        val end = range.second as? Long ?: return
        // MaterialDatePicker selections are UTC midnights, so formatting in UTC keeps the picked
        // day whatever the device's time zone.
        from = DAY_FORMAT.get()!!.format(Date(start))
        to = DAY_FORMAT.get()!!.format(Date(end))
        binding.tvDateFilter.text = "$from – $to"
        fetchConsults()
    }

    companion object {
        private const val PAGE_SIZE = 30
        /**
         * SimpleDateFormat is not thread-safe, so each thread gets its own; initialValue always
         * supplies one, which is why get() is not null.
         */
        private val DAY_FORMAT = object : ThreadLocal<SimpleDateFormat>() {
            override fun initialValue() = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
        }

        /**
         * The date filter: a range picker whose selection reloads the list.
         */
        @JvmStatic
        fun onActionClick(activity: PastConsultationsActivity) {
            val picker = MaterialDatePicker.Builder.dateRangePicker().build()
            picker.addOnPositiveButtonClickListener(PastConsultationsObserver { activity.applyDateRange(it) })
            picker.show(activity.supportFragmentManager, picker.toString())
        }

        @JvmStatic
        fun handleBackClick(activity: PastConsultationsActivity) {
            activity.finish()
        }
    }

    /**
     * Equality and hash follow the wrapped function, so two wrappers of the same function compare
     * equal, as Kotlin's own function-to-interface adapters do.
     */
    private class FunctionObserver<T>(private val function: Function1<T, Unit>) : Observer<T>, FunctionAdapter {
        override fun onChanged(value: T) {
            function.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            return if (other !is Observer<*> || other !is FunctionAdapter) false
            else function == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }
    }

}
