/*
 * Lists one tab's templates in two sections, the user's own and those created by "Admin", and
 * tracks which ones the user has selected. onCreateView creates the lists and hands the same
 * instances to the adapter, so TemplateLoader refills them in place. On resume, a reload is
 * scheduled after 700 ms, and a receiver for the "template.fetched" broadcast schedules the same
 * reload. Swipe refresh and reloadTemplates start a network fetch only when online. Adapter
 * selection callbacks land in selectTemplate, which updates selectedTemplates and forwards the
 * change to the host.
 */
package templates;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Template;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.others.Llm;
import com.quatevio.doctors.templates.activities.TemplateDirectoryActivity;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.tracing.Trace;
import com.newrelic.agent.android.tracing.TraceMachine;

import java.util.ArrayList;

import app.ui.adapters2.TemplateListAdapter;
import callbacks.TemplateHost;
import callbacks.TemplateSelectionListener;

@Instrumented
public class TemplateListFragment extends Fragment implements TemplateSelectionListener, TraceFieldInterface {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Replaced in onCreateView by the "fragment_extra_type" argument; used as the TemplateManager
     * tab key, as the RecyclerView tag and when reporting selections to the host.
     */
    String type = "Questions";

    /**
     * Each broadcast triggers another delayed local reload rather than touching the lists
     * directly.
     */
    BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            TemplateListFragment.reloadDelayed(TemplateListFragment.this);
        }
    };

    /**
     * Shared with the adapter; changed in place and then passed to it again so it reflects the
     * current selection.
     */
    private ArrayList<Template> selectedTemplates;

    /**
     * Templates whose creator equals "Admin" (case-insensitive); the adapter holds this same
     * instance as its community list.
     */
    ArrayList<Template> adminTemplates;

    TemplateListAdapter adapter;

    private TemplateHost host;

    private View rootView;

    SwipeRefreshLayout swipeRefresh;

    /**
     * All other templates, shown in the first section; TemplateLoader clears and refills this
     * instance.
     */
    ArrayList<Template> templates;

    @Override
    public void _nr_setTrace(Trace trace) {
        // The method trace in onCreateView starts without a parent trace.
    }

    /**
     * The 700 ms delay gives a fetch time to land before TemplateLoader reads the local templates.
     */
    static void reloadDelayed(TemplateListFragment fragment) {
        new Handler().postDelayed(new TemplateLoader(fragment), 700);
    }

    /**
     * Offline, nothing is fetched and the list keeps its current content.
     */
    static void fetchRemote(TemplateListFragment fragment) {
        if (DoctorAppUtils.isNetworkAvailable(fragment.getActivity())) {
            RestAPIUtils.fetchTemplates();
        }
    }

    /**
     * Worked example with 3 own and 2 admin templates: position 0 is the first header, 1 to 3 map
     * to templates[0..2], position 4 is the admin header, and 5 and 6 map to adminTemplates[5-2-3
     * = 0] and [1]. With no own templates, position 1 is adminTemplates[0].
     */
    public final void selectTemplate(int position, boolean selected) {
        if (position > -1 && position < this.adapter.getItemCount() && (this.templates.size() > 0 || this.adminTemplates.size() > 0)) {
            // Adapter positions include a header before each non-empty section.
            Template template = !this.templates.isEmpty() ? position <= this.templates.size() ? (Template) this.templates.get(position - 1) : (Template) this.adminTemplates.get((position - 2) - this.templates.size()) : (Template) this.adminTemplates.get(position - 1);
            // The local list and adapter change only on a real change, but the host is told about
            // every selected callback, including repeats.
            if (selected) {
                if (!this.selectedTemplates.contains(template)) {
                    this.selectedTemplates.add(template);
                    this.adapter.setSelectedTemplates(this.selectedTemplates);
                    this.adapter.notifyDataSetChanged();
                }
                ((TemplateDirectoryActivity) this.host).addToSelection(template, this.type);
                return;
            }
            // Deselection mirrors selection: the list changes only if the template was present,
            // and the host is always notified.
            if (this.selectedTemplates.contains(template)) {
                this.selectedTemplates.remove(template);
                this.adapter.setSelectedTemplates(this.selectedTemplates);
                this.adapter.notifyDataSetChanged();
            }
            ((TemplateDirectoryActivity) this.host).removeFromSelection(template);
        }
    }

    /**
     * The host must be a TemplateDirectoryActivity, because selectTemplate casts it to one.
     */
    public final void setHost(TemplateHost host) {
        this.host = host;
    }

    /**
     * Clears the selection at once, then reloads local data after 700 ms; the adapter is redrawn
     * only when TemplateLoader finds data.
     */
    public final void reloadTemplates() {
        if (DoctorAppUtils.isNetworkAvailable(getActivity())) {
            RestAPIUtils.fetchTemplates();
        }
        this.selectedTemplates.clear();
        this.adapter.setSelectedTemplates(this.selectedTemplates);
        new Handler().postDelayed(new TemplateLoader(this), 700);
    }

    /**
     * Adds without a duplicate check and without redrawing the adapter.
     */
    public final void addTemplate(Template template) {
        this.selectedTemplates.add(template);
        this.adapter.setSelectedTemplates(this.selectedTemplates);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Paired with exitMethod just before the return, so the trace covers the whole view setup.
        TraceMachine.enterMethod(null, "TemplatesFragment#onCreateView", null);
        // Requires arguments carrying the type; without them getArguments() is null and this
        // throws.
        this.type = getArguments().getString("fragment_extra_type");
        this.templates = new ArrayList<>();
        this.adminTemplates = new ArrayList<>();
        // The lists are created here, so TemplateLoader and selectTemplate depend on this having
        // run first.
        this.selectedTemplates = new ArrayList<>();
        this.rootView = layoutInflater.inflate(R.layout.fragment_templates, viewGroup, false);
        ProgressBar progressBar = this.rootView.findViewById(R.id.template_list_loading_bar);
        // It is hidden again once the list is wired.
        progressBar.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = this.rootView.findViewById(R.id.template_recycler_view);
        recyclerView.setTag(this.type);
        this.adapter = new TemplateListAdapter(getActivity());
        this.adapter.setCommunityTemplates(this.adminTemplates);
        this.adapter.setYourTemplates(this.templates);
        this.adapter.setSelectedTemplates(this.selectedTemplates);
        this.adapter.setListener(this);
        recyclerView.setAdapter(this.adapter);
        LinearLayoutManager linearLayoutManager = new Llm(getActivity());
        // 1 is LinearLayoutManager.VERTICAL.
        linearLayoutManager.setOrientation(1);
        recyclerView.setLayoutManager(linearLayoutManager);
        progressBar.setVisibility(View.GONE);
        this.swipeRefresh = this.rootView.findViewById(R.id.swipe_container_templates);
        this.swipeRefresh.setColorSchemeResources(R.color.quatevio_green);
        this.swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        View view = this.rootView;
        TraceMachine.exitMethod();
        return view;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // Unregistering throws if the receiver was never registered, for example when
            // getActivity() was null in onResume, so the error is only printed.
            getActivity().unregisterReceiver(this.reloadReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads on every resume, so data fetched while paused shows up.
        reloadDelayed(this);
        try {
            IntentFilter intentFilter = new IntentFilter("com.quatevio.doctors.template.fetched");
            if (getActivity() != null) {
                // The receiver is not exported, and senders need the permission named by
                // app_permissions.
                ContextCompat.registerReceiver(getActivity(), this.reloadReceiver, intentFilter, getString(R.string.app_permissions), null, ContextCompat.RECEIVER_NOT_EXPORTED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
