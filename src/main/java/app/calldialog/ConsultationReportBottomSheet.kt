/*
 * Shows a bottom sheet that lists a rating for each quality rule and, under it, the text of each
 * distinct suggestion. The static factory reads the rule status map from MlQcGlobalState and sorts
 * it by rule name. It turns each entry into a "Good" or "Can be Improved" label and collects the
 * non-empty suggestions. Both are passed in the fragment's arguments. onCreate reads them back
 * into fields, and onViewCreated binds them to two RecyclerViews, so the arguments must be set
 * before the fragment is created.
 */
package app.calldialog

import android.app.Dialog
import android.os.Bundle
import android.util.ArraySet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import app.databinding.MetricsSuggestionsBinding
import app.ui.adapters.RatingAdapter
import app.ui.adapters.SuggestionAdapter
import com.quatevio.doctors.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import facedetection.MlQcGlobalState

class ConsultationReportBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and only read after it, in onViewCreated.
     */
    private lateinit var mBinding: MetricsSuggestionsBinding
    /**
     * Starts empty, so a sheet created without arguments shows an empty metrics list and no
     * suggestions section.
     */
    private var metricsData: HashMap<String, String> = HashMap()
    private var suggestions: ArrayList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // When arguments exist, both keys must be present and hold these types;
            // showConsultationReport writes both.
            metricsData = it.getSerializable("METRICS_DATA") as HashMap<String, String>
            suggestions = it.getStringArrayList("SUGGESTIONS") as ArrayList<String>
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(true)
        // The show listener gets the dialog as a BottomSheetDialog; that cast holds because
        // BottomSheetDialogFragment creates one.
        dialog.setOnShowListener(DialogShowListener(dialog as BottomSheetDialog))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Data binding
        mBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_consultation_report_bottom_sheet,
            container,
            false
        )

        return mBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setup metrics RecyclerView
        val ratingAdapter = RatingAdapter(metricsData)
        // Metrics are bound without an empty check, so an empty map gives an empty list rather
        // than a hidden one.
        mBinding.rvMetrics.adapter = ratingAdapter
        // Setup suggestions RecyclerView
        if (suggestions.isEmpty()) {
            mBinding.suggestionsTitle.visibility = View.GONE
            mBinding.rvSuggestions.visibility = View.GONE

        } else {
            val suggestionAdapter = SuggestionAdapter(suggestions)
            mBinding.rvSuggestions.adapter = suggestionAdapter
            mBinding.suggestionsTitle.visibility = View.VISIBLE
            mBinding.rvSuggestions.visibility = View.VISIBLE
        }
    }

    companion object {

        @JvmStatic
        fun showConsultationReport(
            activity: AppCompatActivity
        ) {

            // Get the current rules and their statuses from GlobalState
            val rulesStatusMap = MlQcGlobalState.buildStatusMap()

            // Map rule names and their corresponding suggestions
            val rulesWithSuggestions = rulesStatusMap.mapValues { it.value.longString }

            val metricsData = LinkedHashMap<String, String>()
            // Being a set, it keeps one copy of a suggestion shared by several rules.
            val suggestions = ArraySet<String>()

            // Sort the rulesWithSuggestions by keys
            val sortedRules = rulesWithSuggestions.toList().sortedWith(MetricKeyComparator())

            // Map rules and suggestions to the displayable metrics and suggestions
            sortedRules.forEach { (rule, suggestion) ->
                metricsData[rule] = if (suggestion.isEmpty()) "Good" else "Can be Improved"
                if (suggestion.isNotEmpty()) {
                    suggestions.add(suggestion)
                }
            }

            // Convert sets to lists for RecyclerView adapters
            val suggestionsList = suggestions.toList()

            // Create the bottom sheet and pass arguments
            val bottomSheet = ConsultationReportBottomSheet().apply {
                this.arguments = Bundle().apply {
                    putSerializable("METRICS_DATA", metricsData)
                    putStringArrayList("SUGGESTIONS", ArrayList(suggestionsList))
                }
                // Matches the setCancelable(true) on the dialog in onCreateDialog.
                this.isCancelable = true
            }

            // Show the bottom sheet
            bottomSheet.show(activity.supportFragmentManager, "ConsultationReportBottomSheet")
        }
    }
}
