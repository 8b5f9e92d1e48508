/*
 * onViewCreated builds the paged result list, the recent-search list and the text watcher,
 * observes the view model's paged results, and shows recent searches first. Typing reaches
 * searchMedicines, which cancels any pending search job and launches a new one on the view
 * lifecycle scope; setSearchInProgress records whether a search runs. Recent searches are kept in
 * SecurePrefs as one '|'-joined string, newest first and at most five. handleMessage saves the
 * typed text, and openEditor puts the editor in the host's container, then dismisses the dialog.
 */
package app.medicine

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.clicks.MedicineAdapter
import app.clicks.RecentClickListener
import app.clicks.RecentMedsAdapter
import app.databinding.SearchMedicineMdmBinding
import app.medicine.viewmodel.MedicineViewModel
import app.preferences.SecurePrefs
import com.quatevio.doctors.R
import com.quatevio.doctors.summary.activities.ui.addmedicine.model.Message
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Full-screen MDM drug search (app/medicine/doctorapp-medssearch): from three characters on the
 * typed text is searched after a 500 ms pause and the results page in; shorter text shows the
 * recent searches. A picked medicine opens AddEditMedicineFragment filled from it in the host's
 * container; when nothing is found the doctor may add the medicine by hand, unless the back end
 * disables that.
 */
class MDMSearchDialogFragment : DialogFragment(), RecentClickListener {
    lateinit var binding: SearchMedicineMdmBinding

    val viewModel: MedicineViewModel by ViewModelLazy(
        MedicineViewModel::class,
        ActivityViewModelStoreProvider(this),
        ActivityViewModelFactoryProvider(this)
    )

    /** The paged results; MedicineAdapter pages the back end's items as Any. */
    var adapter: PagingDataAdapter<Any, RecyclerView.ViewHolder>? = null

    /** Set while a new query runs, so its first page is shown from the top. */
    var scrollToTop = false

    private var searchInProgress = false
    private var searchJob: Job? = null
    private val recentAdapter = RecentMedsAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NORMAL with a full-screen Material light theme without an action bar makes the
        // dialog cover the whole screen instead of floating.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_NoActionBar)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SearchMedicineMdmBinding.inflate(inflater, container)
        return binding.root
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast is unchecked: MedicineAdapter is treated as a pager of Any so it can take the
        // view model's PagingData<Any> as it is.
        adapter = MedicineAdapter(MessageCallback(this)) as PagingDataAdapter<Any, RecyclerView.ViewHolder>
        binding.rvMedicineSearch.layoutManager = LinearLayoutManager(requireContext())
        binding.rvMedicineSearch.adapter = adapter
        binding.rvMedicineSearch.addOnScrollListener(IdleScrollListener(this))
        binding.rvRecentSearches.layoutManager = LinearLayoutManager(requireContext())
        binding.rvRecentSearches.adapter = recentAdapter
        binding.rvRecentSearches.addOnScrollListener(ScrollStateListener(this))
        binding.etSearchBox.addTextChangedListener(SearchTextWatcher(this))
        // Clearing the box goes through the text watcher like any other edit.
        binding.crossBtn.setOnClickListener { binding.etSearchBox.setText("") }
        binding.medicineSearchToolbar.backButton.setOnClickListener { dismiss() }
        binding.btnAddManually.setOnClickListener { openEditor(null) }

        // Observing with viewLifecycleOwner stops updates when the view is destroyed, and a
        // recreated view observes afresh.
        viewModel.medicineList.observe(viewLifecycleOwner, ObserverFunctionAdapter(PagingDataSubmitter(this)))
        viewLifecycleOwner.lifecycleScope.launch { setObservers(this@MDMSearchDialogFragment) }

        // Until a search runs, the loader and the result list stay hidden and the recent searches
        // take their place.
        binding.pbLoader.visibility = View.GONE
        binding.rvMedicineSearch.visibility = View.GONE
        showRecentSearches()
    }

    fun searchMedicines(query: String) {
        scrollToTop = true
        // An earlier job that is still waiting is cancelled before the new one starts. For
        // example, typing "para" then "parac" within the pause leaves only the "parac" search
        // running.
        searchJob?.cancel()
        searchJob = viewLifecycleOwner.lifecycleScope.launch { SearchDebounceJob(this@MDMSearchDialogFragment, query).execute() }
    }

    fun setSearchInProgress(inProgress: Boolean) {
        searchInProgress = inProgress
        // Ending a search clears scrollToTop, so later pages are not treated as the start of a new
        // query.
        if (!inProgress) scrollToTop = false
    }

    fun hideKeyboard() {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.etSearchBox.windowToken, 0)
    }

    fun showRecentSearches() {
        val recent = recentSearches()
        recentAdapter.submitList(recent)
        binding.clRecentSearches.visibility = if (recent.isEmpty()) View.GONE else View.VISIBLE
        binding.tvNoRecentItems.visibility = if (recent.isEmpty()) View.VISIBLE else View.GONE
    }

    fun clearSearchResults() {
        // An empty PagingData submitted against the fragment's lifecycle empties the list without
        // changing the view model's query.
        adapter?.submitData(lifecycle, PagingData.empty())
    }

    /**
     * Nothing found: offers manual addition unless the back end disabled it.
     */
    fun showEmptyState() {
        binding.pbLoader.visibility = View.GONE
        // `!= true` treats a null value like false, so manual addition is offered unless the flag
        // is explicitly true.
        val manualAllowed = viewModel.disableManualAddition.value != true
        binding.llAddManually.visibility = if (manualAllowed) View.VISIBLE else View.GONE
    }

    /**
     * A picked medicine: remembered as a recent search and handed to the editor.
     */
    fun handleMessage(message: Message) {
        // What is saved is the text in the box, not the picked medicine's name; text shorter than
        // three characters is not saved.
        saveRecentSearch(binding.etSearchBox.text?.toString().orEmpty())
        hideKeyboard()
        openEditor(message)
    }

    override fun onRecentClicked(recent: String) {
        binding.etSearchBox.setText(recent)
        binding.etSearchBox.setSelection(recent.length)
    }

    private fun openEditor(message: Message?) {
        val editor = if (message != null) AddEditMedicineFragment.newInstanceFromMessage(message)
        else AddEditMedicineFragment.newInstance(null)
        // replace swaps whatever fragment is in R.id.container, and addToBackStack lets back
        // return to it; the dialog is dismissed after the commit.
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.container, editor)
            .addToBackStack(null)
            .commit()
        dismiss()
    }

    /**
     * Splitting on '|' and dropping blank parts turns an unset preference into an empty list
     * instead of one blank entry.
     */
    private fun recentSearches(): List<String> =
        SecurePrefs.getStringPref(RECENT_SEARCHES, "").split("|").filter { it.isNotBlank() }

    private fun saveRecentSearch(query: String) {
        if (query.length < 3) return
        // The query moves to the front and its older copy is dropped before trimming to five. For
        // example, history [b, a, c] with query a becomes [a, b, c], and a sixth distinct query
        // pushes out the oldest.
        val recent = (listOf(query) + recentSearches().filter { it != query }).take(MAX_RECENT)
        SecurePrefs.putStringPref(RECENT_SEARCHES, recent.joinToString("|"))
    }

    companion object {
        const val TAG = "MDMSearchDialogFragment"
        private const val RECENT_SEARCHES = "mdm_recent_searches"
        private const val MAX_RECENT = 5
    }
}
