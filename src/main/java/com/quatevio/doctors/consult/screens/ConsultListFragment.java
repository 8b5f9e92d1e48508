/*
 * Shows one tab of the doctor's consultation list, chosen by a screenType string passed in through
 * newInstance arguments and kept across saved state. Rows come from the local consultation
 * database in pages of 30 via loadConsultations, which fills the single consultations list the
 * adapter displays. refreshAll resets offset to 0 and reloads, while onFinished, the page
 * callback, moves offset forward and appends. fetchConsultations starts the push and MQTT services
 * and syncs with the server, and when the GET_ME_CASES remote flag is on it drives the doctor
 * status card through DoctorRequestStatusResponse and the static card helpers. A RefreshReceiver
 * registered in onResume and unregistered in onPause triggers reloads, and a tapped row opens the
 * chat screen subject to signature and priority rules.
 */
package com.quatevio.doctors.consult.screens;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Consultation;
import com.quatevio.doctors.app.objects.ConsultationPrioritySort;
import com.quatevio.doctors.app.objects.ConsultationSort;
import com.quatevio.doctors.app.objects.Event;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.screens.BaseFragment;
import com.quatevio.doctors.chat.model.DoctorStatusResponseModel;
import com.quatevio.doctors.chat.screens.ChatMessagesActivity;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.CleverTapHelper;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.common.TaskCallback;
import com.quatevio.doctors.network.PusherService;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.network.retrofitUtils.DoctorRequestService;
import com.quatevio.doctors.others.Llm;
import com.quatevio.doctors.websocket.mqtt.MqttWrapper;

import home.adapters.ConsultationAdapter;
import cards.DoctorRequestStatusResponse;
import cards.GetCasesClickListener;
import app.di.AppComponentImpl;
import app.consultation.listeners.ConsultItemListener;
import app.callback.PageListener;
import app.preferences.PriorityPrefs;
import app.preferences.SecurePrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ConsultListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TaskCallback, PageListener, ConsultItemListener {

    protected SwipeRefreshLayout swipeLayout;
    /**
     * Package-visible so RefreshReceiver and dismissProgressDialog can close the one-time
     * "Fetching Messages" dialog created in onResume.
     */
    ProgressDialog progressDialog;
    protected LinearLayout emptyListLayout;
    protected RecyclerView recyclerView;
    protected AppCompatTextView emptyListMessage;
    protected AppCompatTextView emptyListTitle;
    /**
     * Package-visible so CardStatusCallback, HideCardRunnable and the static card helpers can
     * reach it; list touches are intercepted while it is visible.
     */
    CardView doctorCard;
    /**
     * The one list instance handed to the adapter in onCreateView; loadConsultations clears and
     * appends to it in place rather than replacing it, so the adapter keeps seeing the same rows.
     */
    private ArrayList<Consultation> consultations;

    /**
     * Selects the tab and the query loadConsultations runs; this default holds until arguments or
     * saved state override it in onCreateView, and values are compared against the fixed strings
     * spelled as in the switch.
     */
    private String screenType = "PendingConsultListScreen";
    private ConsultationAdapter adapter;
    private BroadcastReceiver refreshReceiver;
    /**
     * Row offset of the next page to read: it grows by 30 per load-more, refreshAll resets it to
     * 0, and the closed tabs pull it back by the rows their filter deletes.
     */
    private long offset = 0;
    private final String tag = ConsultListFragment.class.getSimpleName();
    /**
     * True from the moment an onFinished run starts a page until loadConsultations ends; while it
     * is set an empty page keeps the rows already shown instead of clearing them.
     */
    private boolean loadingMore = false;
    /**
     * Bound to the thread that constructs the fragment; onDestroy removes all its pending posts,
     * so queued fetches, delayed page loads and the dialog timeout don't run afterwards.
     */
    private final Handler handler = new Handler();
    private HomeScreenHost homeScreenHost;
    /**
     * Read in onCreateView; only the exact string "true" picks the no-consultations text for an
     * empty tab, any other value shows the verification message.
     */
    private String verifiedStatus;

    /**
     * Acknowledges the displayed status: logs the click event, shows the card spinner and sends
     * the model's callback status, with a CardStatusCallback that hides the spinner and updates
     * the card when the reply arrives.
     */
    public static void onGetCasesClicked(ConsultListFragment fragment, DoctorRequestService service, DoctorStatusResponseModel model) {
        RestAPIUtils.sendEvent(new Event("GET_ME_CASES_BUTTON_CLICKED", "HomeScreen", "", "", ApplicationValues.currentDoctor.getId(), ""), false);
        fragment.doctorCard.findViewById(R.id.card_progress).setVisibility(View.VISIBLE);
        service.acknowledgeDoctorState(model.getCallbackStatus(), new CardStatusCallback(fragment));
    }

    /**
     * Reloads the tab from the database without resetting offset, logging instead of throwing any
     * failure; passing true makes a non-empty page replace the list rather than append.
     */
    public static void reloadConsultations(ConsultListFragment fragment) {
        try {
            fragment.loadConsultations(true);
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Shows the doctor status card on the upcoming tab and hides it on every other tab.
     */
    public static void showDoctorStatusCard(ConsultListFragment fragment, DoctorRequestService service, DoctorStatusResponseModel model) {
        String screenType = fragment.screenType;
        // Only the upcoming tab shows the card; a null screenType falls through to hiding it.
        if (screenType != null && screenType.equalsIgnoreCase("UpcompingConsultListScreen")) {
            fragment.doctorCard.setVisibility(View.VISIBLE);
            RestAPIUtils.sendEvent(new Event("GET_ME_CASES_CARD_SHOWN", "HomeScreen", "", "", ApplicationValues.currentDoctor.getId(), ""), false);
            ((TextView) fragment.doctorCard.findViewById(R.id.card_title)).setText(Html.fromHtml(model.getTitle()));
            ((TextView) fragment.doctorCard.findViewById(R.id.card_subtitle)).setText(Html.fromHtml(model.getDescription()));
            ((TextView) fragment.doctorCard.findViewById(R.id.card_action)).setText(Html.fromHtml(model.getCtaText()));
            // The action is wired to acknowledge the status; a later status load in
            // CardStatusCallback swaps this for a plain dismiss.
            fragment.doctorCard.findViewById(R.id.card_action).setOnClickListener(new GetCasesClickListener(fragment, service, model));
        } else {
            fragment.doctorCard.setVisibility(View.GONE);
        }
    }

    /**
     * Static so the 60-second timeout posted in onResume can close the dialog; does nothing when
     * none was created or it is already closed.
     */
    public static void dismissProgressDialog(ConsultListFragment fragment) {
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }

    /**
     * Stores the tab type under "fragment_extra_type", the key onCreateView reads back; a fragment
     * built with the plain constructor keeps the pending-tab default.
     */
    public static ConsultListFragment newInstance(String screenType) {
        ConsultListFragment fragment = new ConsultListFragment();
        Bundle extras = new Bundle();
        extras.putString("fragment_extra_type", screenType);
        fragment.setArguments(extras);
        return fragment;
    }

    public final void setHomeScreenHost(@Nullable HomeScreenHost homeScreenHost) {
        this.homeScreenHost = homeScreenHost;
    }

    /**
     * Resets paging to the first page and posts the reload instead of running it inline, so it
     * runs after the caller, such as onResume or a broadcast, returns. The host is then cast to
     * HomeScreenActivity to refresh its unread dot, and any exception there, a failed cast
     * included, is only printed.
     */
    final void refreshAll() {
        try {
            offset = 0;
            handler.post(new Runnable() {
                public void run() {
                    try {
                        loadConsultations(true);
                    } catch (Exception e) {
                        AppAnalyticsEvents.logException(e);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            if (homeScreenHost != null) {
                ((HomeScreenActivity) homeScreenHost).refreshUnreadDot();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips null entries and, for each consultation that meets the close test, deletes it from the
     * database instead of returning it; kept rows keep their order. An exception on one entry is
     * logged and that entry is left out, and an empty input gives an empty list.
     */
    private static ArrayList filterValidConsultations(List<Consultation> consultations) {
        ArrayList list = new ArrayList();
        if (consultations.size() > 0) {
            for (Consultation consultation : consultations) {
                if (consultation == null) {
                    continue;
                }
                try {
                    if (consultation != null && consultation.getDashboardClose().equalsIgnoreCase("true") && consultation.getDoctorLastResponse() == null
                            || consultation.getLastResponseTime() == null) {
                        ConsultationDatabaseManager.getInstance().deleteConsultation(consultation);
                    } else {
                        list.add(consultation);
                    }
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Loads a page of up to 30 consultations for the current tab, starting at the current offset.
     * The list is cleared first when {@code isAppbarClick} is set.
     */
    private void loadConsultations(boolean isAppbarClick) {

        List<Consultation> newData = new ArrayList();
        // Set for the closed tabs when the database returned a full page before filtering.
        boolean fullClosedPage = false;

        // Each tab reads one page of up to 30 rows starting at offset; an unmatched screenType
        // leaves newData empty, which the code below treats as an empty page.
        switch (screenType) {
            case "UpcompingConsultListScreen":

                // With multiple consultations shown, which is the default when the preference is
                // unset, the upcoming tab lists the fetched rows after the picked priority
                // consultation.
                if (SecurePrefs.getBooleanPref("multiple_consultations_shown", true)) {

                    // The picked priority consultation, if any, goes first on a fresh load. The
                    // upcoming tab is never sorted below, so it stays at position 0.
                    if (isAppbarClick)
                        newData.addAll(getPickedConsultation());

                    List<Consultation> tempUpcomingForMultiConsultationFlow = null;
                    tempUpcomingForMultiConsultationFlow = ConsultationDatabaseManager.getInstance().getUpcomingConsultations(offset, 30L);

                    String nextPriorityId = PriorityPrefs.getNextPriorityConsultation();
                    String nextDoubtId = SecurePrefs.getStringPref("NEXT_DOUBT_CONSULTATION_ID", "");
                    Consultation nextDoubt = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(nextDoubtId);


                    // Rows whose consultation id equals the priority id are skipped so the picked
                    // one is not listed twice, also on load-more pages where it is not prepended;
                    // with no id longer than one character every row is kept. Example: priority id
                    // "c7", page [c3, c7, c9] and isAppbarClick gives [picked c7, c3, c9].
                    for (int i = 0; i < tempUpcomingForMultiConsultationFlow.size(); i++) {
                        if (nextPriorityId != null && nextPriorityId.length() > 1) {
                            if (!nextPriorityId.equalsIgnoreCase(tempUpcomingForMultiConsultationFlow.get(i).getConsultationId())) {
                                newData.add(tempUpcomingForMultiConsultationFlow.get(i));
                            }
                        } else {
                            newData.add(tempUpcomingForMultiConsultationFlow.get(i));
                        }
                    }
                } else {
                    if (!SecurePrefs.getBooleanPref("", false)) {

                        // In this branch the upcoming tab shows only the picked priority
                        // consultation, or nothing when none is stored.
                        newData = getPickedConsultation();

                    } else {
                        newData = new ArrayList<>();


                        boolean rescheduledCased = false;


                        List<Consultation> tempUpcoming = ConsultationDatabaseManager.getInstance().getUpcomingConsultations(offset, 30L);
                        // Keeps every rescheduled row, meaning a non-empty rescheduled time, but
                        // only the first row that is not rescheduled. Example: page [R1, A, R2, B]
                        // gives [R1, A, R2].
                        for (int i = 0; i < tempUpcoming.size(); i++) {
                            if (tempUpcoming.get(i).getRescheduledTime() != null && !tempUpcoming.get(i).getRescheduledTime().equalsIgnoreCase("")) {
                                newData.add(tempUpcoming.get(i));
                            } else if (rescheduledCased == false) {
                                newData.add(tempUpcoming.get(i));
                                rescheduledCased = true;
                            }
                        }
                    }
                }

                break;

            case "OngoingConsultsListScreen":
                newData = ConsultationDatabaseManager.getInstance().getOngoingConsultations(offset, 30L);
                break;

            case "ScheduledConsultsListScreen":
                newData = ConsultationDatabaseManager.getInstance().getScheduledConsultations(offset, 30L);
                break;

            case "ClosedConsultsListScreen":
                List<Consultation> closedPage = ConsultationDatabaseManager.getInstance().getClosedConsultations(offset, 30L);
                // Whether more closed rows may exist is judged on the page size before filtering,
                // since deletions can shrink a full page below 30.
                fullClosedPage = closedPage.size() >= 30L;
                // Example: offset 60, 30 rows read and 4 deleted gives 26 rows and offset 56, so
                // the next load-more at 86 starts right after the last row read, because the later
                // rows moved up by 4.
                newData = filterValidConsultations(closedPage);
                // The filter deletes the rows it drops, so the rows after them move up by as many.
                offset -= closedPage.size() - newData.size();
                break;

            case "ClosedPriorityCasesListScreen":
                List<Consultation> closedPriorityPage = ConsultationDatabaseManager.getInstance().getClosedPriorityConsultations(offset, 30L);
                fullClosedPage = closedPriorityPage.size() >= 30L;
                newData = filterValidConsultations(closedPriorityPage);
                offset -= closedPriorityPage.size() - newData.size();
                break;

            case "PendingConsultListScreen":
                newData = ConsultationDatabaseManager.getInstance().getPendingConsultations(offset, 30L);
                break;
            default:
                break;
        }

        // An empty page on a refresh empties the tab. On a load-more it keeps the rows already
        // shown and only hides the loading footer, unless a closed tab fetched a full page.
        if (newData == null || newData.size() <= 0) {
            // On a closed tab whose whole page was filtered away the loading footer stays on, and
            // the check at the end of this method asks for the next page.
            adapter.setLoadingMore(fullClosedPage);

            if (!loadingMore)
                consultations.clear();
        } else {

            // Only the new page is sorted, so a load-more page is ordered within itself and not
            // merged with earlier rows; the upcoming tab keeps the order built above with the
            // picked consultation first.
            if (SecurePrefs.getBooleanPref("PriorityFlow", false)
                    && screenType.equalsIgnoreCase("ScheduledConsultsListScreen")) {
                Collections.sort(newData, new ConsultationPrioritySort());
            } else {
                if (!screenType.equalsIgnoreCase("UpcompingConsultListScreen")) {
                    Collections.sort(newData, new ConsultationSort());
                }
            }

            // A refresh replaces the list only now that a non-empty page is ready; a load-more
            // appends to it.
            if (isAppbarClick)
                consultations.clear();

            consultations.addAll(newData);

            // A page of 30 rows is taken as a sign that more may follow, so the footer stays on
            // even if the next page turns out empty; a page of 29 turns it off.
            if (newData.size() >= 30L || fullClosedPage)
                adapter.setLoadingMore(true);
            else
                adapter.setLoadingMore(false);
        }

        if (emptyListLayout != null && recyclerView != null) {

            // The empty state depends on the whole list, not the new page, so an empty load-more
            // page never shows it while rows remain.
            if (consultations.size() == 0) {
                emptyListLayout.setVisibility(View.VISIBLE);

                if (emptyListTitle != null && emptyListMessage != null) {
                    emptyListTitle.setText("");
                    emptyListMessage.setText("");

                    // Both texts are cleared first, then set from verifiedStatus, so an unverified
                    // doctor sees the verification details string instead of the no-consultations
                    // text.
                    if ("true".equals(verifiedStatus)) {
                        emptyListTitle.setText("No Consultations!");
                        emptyListMessage.setText("Right now, there are no consultations in this tab.");
                    } else {
                        emptyListTitle.setText("Details Received!");
                        emptyListMessage.setText(R.string.verification_details);
                    }
                }
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyListLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

        }

        // A full rebind, because in one pass rows may have been cleared, appended or reordered.
        adapter.notifyDataSetChanged();

        // Cleared only after the adapter is updated, so an onFinished run that starts before this
        // point returns without loading.
        loadingMore = false;
        // A full closed page thinned by the filter can leave too few rows for the adapter's
        // load-more trigger (more than 20 rows), so the next page is asked for now.
        if (fullClosedPage && consultations.size() <= 20)
            onFinished();
    }

    /**
     * Looks up the consultation whose server id is stored as the next priority case and returns a
     * list of zero or one rows, logging a "PickCase Show" event when the row has a consultation
     * id. A missing or empty preference, an unknown id or any exception yields an empty list.
     */
    private static ArrayList getPickedConsultation() {
        ArrayList newData = new ArrayList();
        try {
            String nextPriority = PriorityPrefs.getNextPriorityConsultation();
            if (nextPriority != null && nextPriority.length() > 0) {
                Consultation nextPriorityConsultation = ConsultationDatabaseManager.getInstance().getConsultationFromServerConsultationId(nextPriority);

                if (nextPriorityConsultation != null && nextPriorityConsultation.getConsultationId() != null) {
                    HashMap params = CleverTapHelper.getInstance().buildEventParams(nextPriorityConsultation.getConsultationId(), nextPriorityConsultation.getPatient(), nextPriorityConsultation.getTopic());
                    CleverTapHelper.getInstance().trackEvent("PickCase Show", params);
                }

                if (nextPriorityConsultation != null)
                    newData.add(nextPriorityConsultation);
            }


        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }

        return newData;
    }

    /**
     * Restores the tab type from saved state after onCreateView, using the key onSaveInstanceState
     * writes; the adapter built in onCreateView already holds the value it was given.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("fragment_extra_type"))
            screenType = savedInstanceState.getString("fragment_extra_type");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the list, wires swipe refresh, adapter and layout manager, then queues the first
     * fetch; saved state wins over arguments for the tab type because it is read second.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.patientslist, container, false);

        ProgressBar internet = view.findViewById(R.id.consult_list_internet_bar);
        ProgressBar dataBar = view.findViewById(R.id.consult_list_data_bar);
        swipeLayout = view.findViewById(R.id.consultation_swipe_layout);
        recyclerView = view.findViewById(R.id.consultation_recycler_view);
        emptyListLayout = view.findViewById(R.id.empty_list_layout);
        emptyListMessage = view.findViewById(R.id.empty_list_message);
        emptyListTitle = view.findViewById(R.id.empty_list_title);
        doctorCard = view.findViewById(R.id.doctor_card);

        swipeLayout.setColorSchemeResources(R.color.quatevio_green);

        // Block list touches while the doctor card is shown
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
                // Returning true claims the whole gesture for this listener, whose onTouchEvent
                // does nothing, so row taps and scrolling are blocked while the card is shown.
                if (doctorCard.getVisibility() == View.VISIBLE)
                    return true;

                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {

            }
        });


        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("fragment_extra_type"))
            screenType = arguments.getString("fragment_extra_type");

        if (savedInstanceState != null && savedInstanceState.containsKey("fragment_extra_type"))
            screenType = savedInstanceState.getString("fragment_extra_type");

        // A new list on every view creation; the adapter below is built around this same instance.
        consultations = new ArrayList<>();

        // Read once per view creation, so a change in the doctor's verified flag shows up only
        // when the view is rebuilt.
        verifiedStatus = ApplicationValues.currentDoctor.getVerified();

        if (getActivity() != null) {
            // The fragment is passed in as its listeners, which is how row taps and end-of-page
            // signals reach onStepChanged and onFinished.
            adapter = new ConsultationAdapter(consultations, getActivity(), this, screenType, this, this);
            recyclerView.setAdapter(adapter);
        }

        if (getContext() != null) {
            LinearLayoutManager layoutManager = new Llm(getContext());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }

        swipeLayout.setOnRefreshListener(this);

        // Posted so the fetch runs after the view is returned; onViewCreated also fetches
        // directly, so each new view starts two fetches.
        handler.post(() -> fetchConsultations());
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity();
        // Drops every pending post on this handler: queued fetches and reloads, delayed page loads
        // and the dialog timeout.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onPause() {

        super.onPause();
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Pairs with the registration in onResume; the exceptions thrown when the receiver is not
        // registered are swallowed.
        try {
            if (refreshReceiver != null) {
                if (getActivity() != null)
                    getActivity().unregisterReceiver(refreshReceiver);
            }
        } catch (IllegalStateException | IllegalArgumentException ignored) {
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }


    @Override
    public void onRefresh() {
        CleverTapHelper.getInstance().trackEventWithDoctorId("DocPullRefresh");

        // Offline, the spinner is stopped here because fetchConsultations resets it only when it
        // has network.
        if (DoctorAppUtils.isNetworkAvailable(ApplicationValues.appContext))
            fetchConsultations();
        else {
            if (swipeLayout != null) {
                swipeLayout.setRefreshing(false);
                Toast.makeText(ApplicationValues.appContext, getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public void onResume() {

        super.onResume();

        try {

            // The fetch dialog appears only with network, no recorded sync time, a verified doctor
            // and the displayed flag still true, and clearing the flag right after stops it from
            // showing again.
            long prevSync = SecurePrefs.getLongPref(0, "lastSyncTime");
            boolean showFetch = SecurePrefs.getBooleanPref("fetchMessagesDisplayed", true);

            if (getActivity() != null && DoctorAppUtils.isNetworkAvailable(getActivity()) && prevSync == 0
                    && ApplicationValues.currentDoctor != null && ApplicationValues.currentDoctor.getVerified() != null
                    && ApplicationValues.currentDoctor.getVerified().equalsIgnoreCase("true") && showFetch) {
                // Only fetch message once
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setTitle("Fetching Messages");
                progressDialog.setMessage("Please wait while we fetch all your messages");
                progressDialog.setCancelable(true);
                progressDialog.setCanceledOnTouchOutside(true);
                progressDialog.show();

                SecurePrefs.putBooleanPref("fetchMessagesDisplayed", false);
            }

            // Every resume schedules a dismissal 60 seconds later whether or not a dialog was
            // shown; a refresh broadcast can close it sooner.
            handler.postDelayed(() -> dismissProgressDialog(this), 60000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new receiver is made on each resume to match the unregister in onPause; it is
        // registered unexported and restricted to senders holding the permission named in
        // resources.
        refreshReceiver = new RefreshReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("patient_list_refresh");
        intentFilter.addAction("consult_list_refresh");

        if (getActivity() != null)
            ContextCompat.registerReceiver(getActivity(), refreshReceiver, intentFilter, getString(R.string.app_permissions), null, ContextCompat.RECEIVER_NOT_EXPORTED);

        //Refresh View;
        refreshAll();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key the arguments use, so onCreateView and onActivityCreated
        // restore the same tab.
        outState.putString("fragment_extra_type", screenType);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches again on every new view, in addition to the fetch posted from onCreateView.
        fetchConsultations();
    }

    /**
     * Fetch Consultations to send to dashboard
     */
    protected void fetchConsultations() {
        try {
            // Offline, nothing runs beyond the toast from checkInternetOrToast; any exception in
            // the sequence is only printed.
            if (getActivity() != null && DoctorAppUtils.checkInternetOrToast(getActivity())) {
                PusherService.startPusherService(getActivity());
                MqttWrapper.initialize();
                getActivity();
                RestAPIUtils.syncMessages();

                if (ApplicationValues.remoteConfig.isEnabled("GET_ME_CASES")) {
                    // The service must be injected with its network dependencies before
                    // sendBackgroundState, whose reply is handled by DoctorRequestStatusResponse
                    // with this fragment and service; with the flag off, consultations are synced
                    // directly.
                    DoctorRequestService doctorRequestService = new DoctorRequestService();

                    ((AppComponentImpl) ((ApplicationValues) ApplicationValues.appContext).getNetworkComponent()).injectRetrofitCallback(doctorRequestService);

                    doctorRequestService.sendBackgroundState(new DoctorRequestStatusResponse(this, doctorRequestService));
                } else {
                    RestAPIUtils.syncConsultations();
                }
                // The swipe spinner stops as soon as the requests are started, not when they
                // finish.
                if (swipeLayout != null) {
                    swipeLayout.setRefreshing(false);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStepChanged(int position) {
        String docSign = SecurePrefs.getStringPref("DoctorSignatureUrl", "");
        String docSignImage = SecurePrefs.getStringPref("doctorSignatureImage", "");

        // A tap only does something once a signature URL or image with more than one non-blank
        // character is stored; otherwise the signature-required toast is shown.
        if ((docSign != null && docSign.trim().length() > 1) || (docSignImage != null && docSignImage.trim().length() > 1)) {
            if (consultations == null || position < 0 || position >= consultations.size())
                return;

            // The unread count is reset except when PriorityFlow is on and a row other than the
            // first of the upcoming tab was tapped, which is the one case where the chat does not
            // open.
            if (SecurePrefs.getBooleanPref("PriorityFlow", false)
                    && screenType.equalsIgnoreCase("UpcompingConsultListScreen") && position == 0
                    || !screenType.equalsIgnoreCase("UpcompingConsultListScreen")
                    || !SecurePrefs.getBooleanPref("PriorityFlow", false)
            ) {
                consultations.get(position).setUnreadMessage("0");

                adapter.notifyDataSetChanged();
            }

            Consultation consultation = consultations.get(position);

            if (!SecurePrefs.getBooleanPref("PriorityFlow", false)) {

                try {

                    if (consultation != null && getActivity() != null) {
                        Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                        intent.putExtra("patientId", consultation.getPatient());
                        intent.putExtra("consultationId", consultation.getConsultationId());
                        intent.putExtra("localConsultationId", String.valueOf(consultation.getLocalConsultationId()));
                        intent.putExtra("source", tag);
                        intent.putExtra("openedFromTab", screenType);
                        startActivity(intent);
                    }

                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
            } else {
                // With PriorityFlow on, only row 0 of the upcoming tab opens, the position where
                // loadConsultations puts the picked priority consultation; other tabs open any
                // row.
                if (screenType.equalsIgnoreCase("UpcompingConsultListScreen") && position != 0) {
                    Toast.makeText(ApplicationValues.appContext, "Please finish the priority consultation first", Toast.LENGTH_LONG).show();
                } else {
                    try {

                        if (consultation != null && getActivity() != null) {
                            Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                            intent.putExtra("patientId", consultation.getPatient());
                            intent.putExtra("consultationId", consultation.getConsultationId());
                            intent.putExtra("localConsultationId", String.valueOf(consultation.getLocalConsultationId()));
                            intent.putExtra("source", tag);
                            intent.putExtra("openedFromTab", screenType);
                            startActivity(intent);
                        }

                    } catch (Exception e) {
                        AppAnalyticsEvents.logException(e);
                    }
                }
            }
        } else {
            DoctorAppUtils.showToast(ApplicationValues.appContext, ApplicationValues.appContext.getString(R.string.signature_mandatory));
        }
    }

    @Override
    public void onPositionChanged(int position) {
//Nothing to do here
    }

    @Override
    public void onFinished() {
        // After a 1.5-second delay, loads the next page and appends it; the run is skipped while
        // loadingMore is set or before the list exists.
        handler.postDelayed(new Runnable() {

            public void run() {

                if (loadingMore)
                    return;

                // If consultations have not been loaded into list, do not perform rest of the steps
                if (consultations == null)
                    return;

                // Set before loading so an empty page keeps the rows already shown;
                // loadConsultations clears it when done. Example: offset 30 becomes 60 and rows 60
                // to 89 are read.
                loadingMore = true;
                offset += 30L;

                try {
                    loadConsultations(false);
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }

            }

        }, 1500);
    }

    @Override
    public void showScreenToast() {
        // Shows the raw tab type as a long toast for the upcoming, scheduled and closed-priority
        // tabs; other tabs show nothing.
        switch (screenType) {
            case "UpcompingConsultListScreen":
                Toast.makeText(ApplicationValues.appContext, "UpcompingConsultListScreen", Toast.LENGTH_LONG).show();
                break;
            case "ScheduledConsultsListScreen":
                Toast.makeText(ApplicationValues.appContext, "ScheduledConsultsListScreen", Toast.LENGTH_LONG).show();
                break;
            case "ClosedPriorityCasesListScreen":
                Toast.makeText(ApplicationValues.appContext, "ClosedPriorityCasesListScreen", Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * Empty type for the host; refreshAll casts a non-null host to HomeScreenActivity to refresh
     * its unread dot.
     */
    public interface HomeScreenHost {

    }

}
