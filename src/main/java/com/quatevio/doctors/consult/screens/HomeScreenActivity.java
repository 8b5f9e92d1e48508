/*
 * Builds the doctor's home screen: a navigation drawer, a toolbar with an issue report icon, and a
 * tabbed pager of consultation list fragments whose number and tab headers depend on the
 * PriorityFlow preference and closedPriorityOnly. onCreate wires the rating observer, drawer,
 * pages and tab badges, starts daily template fetches for verified doctors, then runs the update,
 * battery optimization and runtime permission prompts in that order, returning early when a forced
 * update is required. onResume marks the activity as current, starts messaging and background
 * work, and re-reads the badge counts from ConsultationDatabaseManager. The fragments list is
 * shared by the pager adapter and onActivityResult, which forwards successful results by index. A
 * single-thread scheduler runs HomeStatusTask from onCreate until onDestroy cancels it.
 */
package com.quatevio.doctors.consult.screens;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import home.adapters.ConsultationPagerAdapter;
import home.adapters.DrawerAdapter;
import app.sync.BackgroundTaskRunner;
import com.quatevio.doctors.R;
import com.quatevio.doctors.app.MainActivity;
import com.quatevio.doctors.app.models.DrawerItem;
import com.quatevio.doctors.app.objects.Event;
import com.quatevio.doctors.app.ormlight.ConsultationDatabaseManager;
import com.quatevio.doctors.app.screens.BaseActionBarActivity;
import com.quatevio.doctors.app.screens.ProfileView;
import com.quatevio.doctors.app.screens.WebViewActivity;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.common.AppAnalyticsEvents;
import com.quatevio.doctors.common.BatteryOptimizationHelper;
import com.quatevio.doctors.common.CleverTapHelper;
import com.quatevio.doctors.common.DoctorAppUtils;
import com.quatevio.doctors.common.ParseDeepLinkActivity;
import com.quatevio.doctors.common.ResetMedicineTemplatesTask;
import com.quatevio.doctors.common.TaskRunnable;
import com.quatevio.doctors.common.TemplateManager;
import com.quatevio.doctors.csat.models.AverageRating;
import com.quatevio.doctors.csat.models.AverageRatingResponse;
import com.quatevio.doctors.csat.models.DoctorAverageRatingsRequest;
import com.quatevio.doctors.data.remote.firebase.DoctorStatusReporter;
import com.quatevio.doctors.doctorCalendar.activity.DoctorCalendar;
import com.quatevio.doctors.network.PusherService;
import com.quatevio.doctors.network.RestAPIUtils;
import com.quatevio.doctors.others.Llm;
import com.quatevio.doctors.service.worker.FetchMedicineTemplateWorker;
import com.quatevio.doctors.settings.activities.SettingsActivity;
import com.quatevio.doctors.support.activities.IssueReportActivity;
import com.quatevio.doctors.websocket.mqtt.MqttWrapper;
import com.google.android.material.tabs.TabLayout;
import app.coroutines.CoroutineUtilsKt;
import app.ui.dialogs.ContactUsDialog;
import app.ui.dialogs.UpdateAvailableDialog;
import app.ui.dialogs.UpdateRequiredDialog;
import executors.AppExecutors;
import listeners.ForceUpdateShowListener;
import listeners.PermissionGrantListener;
import app.consultation.ui.PermissionDialogHelper;
import app.preferences.SecurePrefs;
import facedetection.MlQcGlobalState;
import app.repository.DataRepository;
import sync.SyncManager;
import app.ui.AppToast;
import app.device.info.AnalyticsLogger;
import app.csat.viewmodels.CsatViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HomeScreenActivity extends BaseActionBarActivity implements DrawerAdapter.OnDrawerItemClickListener
        , View.OnClickListener, ConsultListFragment.HomeScreenHost, BatteryOptimizationHelper.OptimizationPromptListener, BatteryOptimizationHelper.OptimizationDismissListener,
        DialogInterface.OnClickListener {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Holds the ConsultListFragment pages in tab order, two or three of them depending on the
     * layout chosen in onCreate; the pager adapter receives this same list and onActivityResult
     * casts entries back by index.
     */
    private ArrayList fragments;

    /**
     * Launches the home screen as the root of a new task: FLAG_ACTIVITY_CLEAR_TASK together with
     * FLAG_ACTIVITY_NEW_TASK finishes whatever activities the task already held, so back cannot
     * return to them, and NEW_TASK also lets a non-activity context be passed.
     */
    public static void startHome(Context ctx) {
        Intent i = new Intent(ctx, HomeScreenActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(i);
    }

    private DrawerLayout drawerLayout;

    /**
     * Single-thread executor created in onCreate for the periodic status task and shut down in
     * onDestroy.
     */
    private ScheduledExecutorService scheduler;

    /**
     * Handle for the repeating HomeStatusTask, kept so onDestroy can cancel it.
     */
    private ScheduledFuture<?> scheduledTask;
    private TabLayout tabLayout;
    private CleverTapHelper analytics;
    private ActionBarDrawerToggle drawerToggle;
    private Toolbar toolbar;
    private ViewPager viewPager;
    /**
     * Becomes true when the system already exempts the app from battery optimization, when the
     * user taps the settings button of the battery dialog, or through markBatteryOptimizationDone;
     * it is only read by the prompt logic in onCreate, which skips the battery dialogs when it is
     * set.
     */
    private boolean batteryOptimizationIgnored = false;
    /**
     * Read once in onCreate; under the priority flow a true value drops the Scheduled page,
     * leaving Upcoming and Summarized as the only two tabs, and onResume follows the same split
     * when refreshing badges.
     */
    private boolean closedPriorityOnly = false;
    CsatViewModel viewModel;

    /**
     * Shows the dot only when the stored unread count is a non-empty, digits-only string that
     * parses to a positive int: "3" shows it, while null, "", "0" or "-2" hide it. The outer catch
     * logs failures such as a null unreadDot before onCreate has looked it up.
     */
    private void updateUnreadDot() {
        try {
            final String total = ConsultationDatabaseManager.getInstance().getSupportConsultationUnread();
            if (!TextUtils.isEmpty(total) && TextUtils.isDigitsOnly(total)) {
                try {
                    final int Total = Integer.parseInt(total);
                    if (Total > 0) {
                        unreadDot.setVisibility(VISIBLE);
                    } else {
                        unreadDot.setVisibility(GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    unreadDot.setVisibility(GONE);
                }
            } else {
                unreadDot.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppAnalyticsEvents.logException(e);
        }
    }

    /**
     * Badge view looked up in onCreate and toggled only by updateUnreadDot.
     */
    private View unreadDot;

    /**
     * Builds a non-cancelable alert whose message is the title string, a blank line and the body
     * string; the settings button opens the system battery optimization list and the cancel button
     * only closes the dialog.
     */
    private void showBatteryOptimizationDialog() {
        String message = getString(R.string.battery_optimize_title) + "\n\n" + getString(R.string.battery_optimize_message);
        SpannableString spannableString1 = new SpannableString(message);
        // The bold span runs from 0 to the title's length, which covers exactly the title because
        // the message begins with it.
        spannableString1.setSpan(new StyleSpan(Typeface.BOLD), 0, getString(R.string.battery_optimize_title).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.optimization_alert)
                .setMessage(spannableString1)
                .setPositiveButton(getString(R.string.settings), (dialog, id) -> {
                    // The flag is set before the settings screen is launched, so the prompt counts
                    // as handled even if no activity answers the intent.
                    batteryOptimizationIgnored = true;
                    try {
                        Intent intent = new Intent();
                        // If no activity handles this settings action, startActivity throws and
                        // the catch only logs it.
                        intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        startActivity(intent);
                    } catch (Exception e) {
                        AppAnalyticsEvents.logException(e);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new CancelDialogListener())
                .show();
    }

    /**
     * Only the issue report icon is routed here, and onCreate registers this listener on it only
     * for verified doctors; the request code 9201 and the empty string are passed through
     * unchanged to IssueReportActivity.start.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.issue_report:
                IssueReportActivity.start(this, 9201, "");
                break;
        }
    }

    /**
     * Public entry point that re-reads the unread support count and updates the dot.
     */
    public final void refreshUnreadDot() {
        updateUnreadDot();
    }

    /**
     * Filled once in onCreate from DoctorAppUtils.getDrawerItems(); drawerAdapter is built over
     * this same list, so the position passed to onDrawerItemClicked indexes into it.
     */
    ArrayList<DrawerItem> drawerItems = new ArrayList<>();
    RecyclerView drawerList;
    DrawerAdapter drawerAdapter;

    /**
     * Runs the action for the tapped drawer entry by its click type; a click type not listed here
     * does nothing. PROFILE, RATING, SHARE_APP, BEST_PRACTICES, CONTACT_US, HISTORY, SETTINGS and
     * CALENDAR close the drawer afterwards, while RESTART, UPDATE and DEEPLINK leave it as it is.
     * The profile, rating, best practices and history cases dereference
     * ApplicationValues.currentDoctor, so it must be set.
     */
    public final void onDrawerItemClicked(final int position) {
        // A stale position, e.g. 5 when the list holds 5 items, is ignored instead of throwing.
        if (drawerItems.size() <= position) return;
        final DrawerItem item = drawerItems.get(position);
        switch (item.getClickType()) {
            case PROFILE:
                HashMap<String, Object> profileEventMap = new HashMap<>();
                // Both analytics events carry the doctor id and the tap time in epoch
                // milliseconds.
                profileEventMap.put("doctorId", ApplicationValues.currentDoctor.getId());
                profileEventMap.put("timestamp", System.currentTimeMillis());
                AnalyticsLogger.logEvent("ConsultCsat_ProfilePageButton", "NavigationHamburger", profileEventMap);
                Intent profileIntent = new Intent(this, ProfileView.class);
                profileIntent.putExtra("doctorId", ApplicationValues.currentDoctor.getId());
                profileIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(profileIntent);
                drawerLayout.closeDrawers();
                break;
            case RATING:
                HashMap<String, Object> ratingsEventMap = new HashMap<>();
                ratingsEventMap.put("doctorId", ApplicationValues.currentDoctor.getId());
                ratingsEventMap.put("timestamp", System.currentTimeMillis());
                AnalyticsLogger.logEvent("ConsultCsat_RatingsReviewHamburgerButton", "NavigationHamburger", ratingsEventMap);
                startActivity(new Intent(this, RatingsReviewActivity.class));
                drawerLayout.closeDrawers();
                break;
            case SHARE_APP:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, ApplicationValues.shareAppSubject);
                shareIntent.putExtra(Intent.EXTRA_TEXT, ApplicationValues.shareAppText);
                // Wrapping in a chooser makes the system ask for the share target every time
                // instead of reusing a default app.
                startActivity(Intent.createChooser(shareIntent, "Share via"));
                drawerLayout.closeDrawers();
                break;
            case BEST_PRACTICES:
                // The page opens only when checkInternetOrToast returns true, but the drawer
                // closes either way.
                if (DoctorAppUtils.checkInternetOrToast(this)) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    // The verified query value is "1" only when getVerified() equals "true"
                    // ignoring case; "false", any other text or null give "0", because
                    // equalsIgnoreCase(null) returns false.
                    intent.putExtra("url", "https://www.clinic-portal.example/webviews/doc_faq_new.html?verified=".concat("true".equalsIgnoreCase(ApplicationValues.currentDoctor.getVerified()) ? "1" : "0"));
                    intent.putExtra("urlType", "FAQ");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                drawerLayout.closeDrawers();
                break;
            case CONTACT_US:
                ContactUsDialog contactUsDialog = new ContactUsDialog(this);
                contactUsDialog.activity = this;
                contactUsDialog.setCancelable(true);
                contactUsDialog.show();
                drawerLayout.closeDrawers();
                break;
            case HISTORY:
                if (DoctorAppUtils.checkInternetOrToast(this)) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", "https://www.clinic-portal.example/webviews/doc_old_cases.html?id=" + ApplicationValues.currentDoctor.getId());
                    intent.putExtra("urlType", "OldCases");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                drawerLayout.closeDrawers();
                break;
            case SETTINGS:
                // Request code 102 comes back through onActivityResult, which forwards only
                // RESULT_OK results to the consultation pages.
                startActivityForResult(new Intent(this, SettingsActivity.class), 102);
                drawerLayout.closeDrawers();
                break;
            case RESTART:
                // The login timestamp is reset to 0 and messageData is removed from both
                // preference stores before finishAffinity closes this activity and those below it
                // with the same affinity, so MainActivity starts against the cleared values.
                SecurePrefs.putLongPref(0L, "lastLogin");
                SecurePrefs.removeDefaultPref("messageData");
                SecurePrefs.removePref("messageData");
                finishAffinity();
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                break;
            case UPDATE:
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                try {
                    // The market: URI needs an installed store app; when starting it throws, the
                    // catch logs the error and opens the store's web page for the same package
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (Throwable t) {
                    AppAnalyticsEvents.logException(t);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                break;
            case DEEPLINK:
                Intent deepLinkIntent = new Intent(this, ParseDeepLinkActivity.class);
                // The drawer item's deeplink string becomes the intent data handed to
                // ParseDeepLinkActivity.
                deepLinkIntent.setData(Uri.parse(item.getDeeplink()));
                startActivity(deepLinkIntent);
                break;
            case CALENDAR:
                Intent i = new Intent(this, DoctorCalendar.class);
                startActivity(i);
                drawerLayout.closeDrawers();
                break;
        }
    }

    /**
     * Passes RESULT_OK results on to the page in view and its neighbours: page 0 gets fragments 0
     * and 1, page 1 gets 0, 1 and also 2 when a third page exists, page 2 gets 1 and 2. Other
     * result codes are not forwarded, but the unread dot is still refreshed. If forwarding throws,
     * the exception is printed and the dot refresh after the switch is skipped.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                switch (viewPager.getCurrentItem()) {
                    case 0:
                        ((ConsultListFragment) fragments.get(0)).onActivityResult(requestCode, resultCode, data);
                        ((ConsultListFragment) fragments.get(1)).onActivityResult(requestCode, resultCode, data);
                        break;
                    case 1:
                        ((ConsultListFragment) fragments.get(0)).onActivityResult(requestCode, resultCode, data);
                        ((ConsultListFragment) fragments.get(1)).onActivityResult(requestCode, resultCode, data);
                        // The two-page layout has no index 2, so the third forward is guarded;
                        // page 2 itself only exists in the three-page layouts.
                        if (fragments.size() > 2) {
                            ((ConsultListFragment) fragments.get(2)).onActivityResult(requestCode, resultCode, data);
                        }
                        break;
                    case 2:
                        ((ConsultListFragment) fragments.get(1)).onActivityResult(requestCode, resultCode, data);
                        ((ConsultListFragment) fragments.get(2)).onActivityResult(requestCode, resultCode, data);
                        break;
                }
            }
            updateUnreadDot();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Default back handling runs first, which normally finishes this activity, and then the
     * launcher home screen is brought to the front with ACTION_MAIN and CATEGORY_HOME.
     */
    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Requires ApplicationValues.currentDoctor to be set before the activity starts, since its id
     * is read for the rating request and its verification flag decides the issue report icon.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);

        // The provider is scoped to this activity, so it returns the same CsatViewModel instance
        // across configuration changes.
        viewModel = viewModelProvider.get(CsatViewModel.class);

        // On SUCCESS with data, the average rating and rating count are saved as DOCTOR_RATING and
        // DOCTOR_RATING_COUNT and the drawer list is redrawn; on ERROR a non-empty message is
        // shown as a centered toast; other statuses are ignored.
        viewModel.getAverageRatingsResult().observe(this, avgRatingResponse -> {

            // A result arriving while the activity is finishing is dropped.
            if (isFinishing()) return;
            switch (avgRatingResponse.getStatus()) {
                case SUCCESS:
                    try {
                        if (avgRatingResponse.getData() != null) {

                            // The cast assumes the payload is an AverageRatingResponse; a wrong
                            // type or a null rating throws and is printed by the catch below,
                            // leaving the saved values unchanged.
                            AverageRatingResponse response = (AverageRatingResponse) avgRatingResponse.getData();
                            AverageRating avgRating = response.getRating();

                            SecurePrefs.putStringPref("DOCTOR_RATING", avgRating.getAvgRating());
                            SecurePrefs.putStringPref("DOCTOR_RATING_COUNT", avgRating.getCountRating());

                            // The observer is registered before drawerAdapter is created further
                            // down, hence the null check.
                            if (drawerAdapter != null) {
                                drawerAdapter.notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case ERROR:
                    if (avgRatingResponse.getError() != null && !TextUtils.isEmpty(avgRatingResponse.getError().getMessage())) {

                        AppToast.showCenteredAsync(avgRatingResponse.getError().getMessage());
                    }
                    break;
                default:
                    break;
            }
        });


        // The response reaches the observer registered above, not this call.
        viewModel.fetchAverageDoctorRatings(new DoctorAverageRatingsRequest(ApplicationValues.currentDoctor.getId()));
        SyncManager.refresh();
        setContentView(R.layout.activity_homescreen);
        drawerList = findViewById(R.id.drawer_rv);
        drawerItems.addAll(DoctorAppUtils.getDrawerItems());
        drawerAdapter = new DrawerAdapter(drawerItems);


        ApplicationValues.screenName = HomeScreenActivity.class.getName();
        // scheduleAtFixedRate starts HomeStatusTask 10 seconds from now and then every 90 seconds
        // on the single pool thread, so runs never overlap; if one run throws, all later runs are
        // suppressed.
        scheduler = Executors.newScheduledThreadPool(1);
        scheduledTask = scheduler.scheduleAtFixedRate(new HomeStatusTask(this), 10, 90, TimeUnit.SECONDS);
        try {
            // A deep link that started the activity is reported here with source onCreate;
            // onResume reports the same URI again with source onResume.
            Intent intent = getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    RestAPIUtils.postEvent(new Event("deepLinkEvent", uri.toString(), "onCreate", HomeScreenActivity.class.getSimpleName(), "", ""), false);
                }
            }

            analytics = CleverTapHelper.getInstance();
            analytics.trackEventWithDoctorId("Open HomeScreen");
            // Read inside the try, so if an earlier call here throws the flag stays false and the
            // priority flow builds all three pages.
            closedPriorityOnly = DoctorAppUtils.isScheduleHiddenForTopic();
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        // True only for a set current doctor whose verified value equals "true" ignoring case,
        // e.g. "TRUE"; null, "" or "false" leave it false and skip the template work further down.
        boolean active = ApplicationValues.currentDoctor != null && ApplicationValues.currentDoctor.getVerified() != null &&
                ApplicationValues.currentDoctor.getVerified().equalsIgnoreCase("true");

        tabLayout = findViewById(R.id.tabLyt_consult);
        viewPager = findViewById(R.id.pager);
        toolbar = findViewById(R.id.toolbar);
        unreadDot = findViewById(R.id.unread_dot);
        // Must run before getSupportActionBar(), which returns null until a toolbar is installed.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // The up indicator is swapped for a menu icon; taps on it reach onOptionsItemSelected,
            // where drawerToggle handles them first.
            getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_menu_24));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        AppCompatImageView issueReportImageView = findViewById(R.id.issue_report);
        // The icon is hidden unless the verified value is exactly "true" ignoring case; only then
        // is this activity registered as its click listener.
        if (TextUtils.isEmpty(ApplicationValues.currentDoctor.getVerified())) {
            issueReportImageView.setVisibility(GONE);
        } else if (!ApplicationValues.currentDoctor.getVerified().equalsIgnoreCase("true")) {
            issueReportImageView.setVisibility(GONE);
        } else {
            issueReportImageView.setOnClickListener(this);
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        // The same toggle is installed as the drawer listener below and consulted first in
        // onOptionsItemSelected.
        drawerToggle = new HomeDrawerToggle(this, this, drawerLayout, toolbar);
        drawerAdapter.setListener(this);
        drawerLayout.setDrawerListener(drawerToggle);
        // The drawer_word view opens the drawer that holds drawerList.
        findViewById(R.id.drawer_word).setOnClickListener(v -> drawerLayout.openDrawer(drawerList));
        drawerList.setAdapter(drawerAdapter);
        LinearLayoutManager linearLayoutManger = new Llm(this);
        linearLayoutManger.setOrientation(RecyclerView.VERTICAL);
        drawerList.setLayoutManager(linearLayoutManger);

        fragments = new ArrayList();

        ConsultListFragment upcomingFragment, InprogressFragment, closedFragment;

        // Picks the pages: with PriorityFlow on and closedPriorityOnly false, Upcoming, Scheduled
        // and closed-priority lists; with PriorityFlow on and closedPriorityOnly true, only
        // Upcoming and closed-priority; with PriorityFlow off, pending, ongoing and closed lists.
        // Each fragment gets this activity as its host, and the add order fixes the tab order.
        if (SecurePrefs.getBooleanPref("PriorityFlow", false)) {
            if (closedPriorityOnly == false) {
                upcomingFragment = ConsultListFragment.newInstance("UpcompingConsultListScreen");
                upcomingFragment.setHomeScreenHost(this);

                InprogressFragment = ConsultListFragment.newInstance("ScheduledConsultsListScreen");
                InprogressFragment.setHomeScreenHost(this);

                closedFragment = ConsultListFragment.newInstance("ClosedPriorityCasesListScreen");
                closedFragment.setHomeScreenHost(this);

                fragments.add(upcomingFragment);
                fragments.add(InprogressFragment);
                fragments.add(closedFragment);
            } else {
                upcomingFragment = ConsultListFragment.newInstance("UpcompingConsultListScreen");
                upcomingFragment.setHomeScreenHost(this);

                closedFragment = ConsultListFragment.newInstance("ClosedPriorityCasesListScreen");
                closedFragment.setHomeScreenHost(this);

                fragments.add(upcomingFragment);
                fragments.add(closedFragment);
            }

        } else {
            upcomingFragment = ConsultListFragment.newInstance("PendingConsultListScreen");
            upcomingFragment.setHomeScreenHost(this);

            InprogressFragment = ConsultListFragment.newInstance("OngoingConsultsListScreen");
            InprogressFragment.setHomeScreenHost(this);

            closedFragment = ConsultListFragment.newInstance("ClosedConsultsListScreen");
            closedFragment.setHomeScreenHost(this);

            fragments.add(upcomingFragment);
            fragments.add(InprogressFragment);
            fragments.add(closedFragment);
        }

        // The adapter receives the same fragments list, so list index and tab index match.
        ConsultationPagerAdapter statusPagerAdapter = new ConsultationPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(statusPagerAdapter);
        // A limit of 3 keeps every page's fragment alive, since there are at most three pages.
        viewPager.setOffscreenPageLimit(3);
        // Creates one tab per adapter page; the getTabAt calls below depend on these tabs
        // existing.
        tabLayout.setupWithViewPager(viewPager);

        // Only the priority flow replaces the tab headers with custom views showing a title and a
        // count badge read from ConsultationDatabaseManager; a count of 0 hides the badge and any
        // other count is shown as text, e.g. 4 shows "4". The non-priority tabs keep the adapter's
        // titles.
        if (SecurePrefs.getBooleanPref("PriorityFlow", false)) {
            if (closedPriorityOnly == false) {
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
                TextView txtTitle = relativeLayout.findViewById(R.id.tv_title);
                TextView txtcount = relativeLayout.findViewById(R.id.tv_count);
                txtTitle.setText("Upcoming");
                ConsultationDatabaseManager databaseManager = ConsultationDatabaseManager.getInstance();
                long count = databaseManager.upcomingConsultationsCount();
                if (count == 0) {
                    txtcount.setVisibility(GONE);
                } else {
                    String upcomingCount = String.valueOf(count);
                    txtcount.setText(upcomingCount);
                    txtcount.setVisibility(VISIBLE);
                }
                tabLayout.getTabAt(0).setCustomView(relativeLayout);

                RelativeLayout relativeLayout1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
                TextView txtTitle1 = relativeLayout1.findViewById(R.id.tv_title);
                TextView txtcount1 = relativeLayout1.findViewById(R.id.tv_count);
                txtTitle1.setText("Scheduled");
                ConsultationDatabaseManager databaseManager1 = ConsultationDatabaseManager.getInstance();
                long count1 = databaseManager1.scheduledConsultationsCount();

                if (count1 == 0) {
                    txtcount1.setVisibility(GONE);
                } else {
                    String upcomingCount1 = String.valueOf(count1);
                    txtcount1.setText(upcomingCount1);
                    txtcount1.setVisibility(VISIBLE);
                }
                tabLayout.getTabAt(1).setCustomView(relativeLayout1);

                RelativeLayout relativeLayout2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
                TextView txtTitle2 = relativeLayout2.findViewById(R.id.tv_title);
                TextView txtcount2 = relativeLayout2.findViewById(R.id.tv_count);
                txtTitle2.setText("Summarized");
                ConsultationDatabaseManager databaseManager2 = ConsultationDatabaseManager.getInstance();
                long count2 = databaseManager2.closedPrConsultsCount();

                if (count2 == 0) {
                    txtcount2.setVisibility(GONE);
                } else {
                    String upcomingCount2 = String.valueOf(count2);
                    txtcount2.setText(upcomingCount2);
                    txtcount2.setVisibility(VISIBLE);
                }

                tabLayout.getTabAt(2).setCustomView(relativeLayout2);

                tabLayout.getTabCount();
                Objects.toString(tabLayout.getTabAt(0).getText());
                Objects.toString(tabLayout.getTabAt(1).getText());
                Objects.toString(tabLayout.getTabAt(0).getText());
            } else {
                // Two-page layout: tab 1 here is Summarized, matching the closed-priority fragment
                // added second.
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
                TextView txtTitle = relativeLayout.findViewById(R.id.tv_title);
                TextView txtcount = relativeLayout.findViewById(R.id.tv_count);
                txtTitle.setText("Upcoming");
                ConsultationDatabaseManager databaseManager = ConsultationDatabaseManager.getInstance();
                long count = databaseManager.upcomingConsultationsCount();
                if (count == 0) {
                    txtcount.setVisibility(GONE);
                } else {
                    String upcomingCount = String.valueOf(count);
                    txtcount.setText(upcomingCount);
                    txtcount.setVisibility(VISIBLE);
                }
                tabLayout.getTabAt(0).setCustomView(relativeLayout);

                RelativeLayout relativeLayout1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
                TextView txtTitle1 = relativeLayout1.findViewById(R.id.tv_title);
                TextView txtcount1 = relativeLayout1.findViewById(R.id.tv_count);
                txtTitle1.setText("Summarized");
                ConsultationDatabaseManager databaseManager1 = ConsultationDatabaseManager.getInstance();
                long count1 = databaseManager1.closedPrConsultsCount();

                if (count1 == 0) {
                    txtcount1.setVisibility(GONE);
                } else {
                    String closedPrConsultsCount = String.valueOf(count1);
                    txtcount1.setText(closedPrConsultsCount);
                    txtcount1.setVisibility(VISIBLE);
                }
                tabLayout.getTabAt(1).setCustomView(relativeLayout1);
            }
        }

        // Template and medicine data refreshes run only for verified doctors.
        if (active) {
            long currentTime = System.currentTimeMillis();
            // 86,400,000 ms is 24 hours: with a stored time of 0 (never fetched) the fetch always
            // runs, otherwise it runs once a full day has passed since the stored time, which is
            // when the last fetch was started.
            if (currentTime - SecurePrefs.getLongPref(0L, "templateFetchTime") > 86400000L) {
                RestAPIUtils.fetchMedicineTemplates();
                SecurePrefs.putLongPref(currentTime, "templateFetchTime");
            }
            // Same 24-hour throttle, tracked under its own key so template usage and templates
            // refresh independently.
            if (currentTime - SecurePrefs.getLongPref(0L, "templateUsageFetchTime") > 86400000L) {
                RestAPIUtils.fetchTemplateUsage();
                SecurePrefs.putLongPref(currentTime, "templateUsageFetchTime");
            }
            // Runs on every verified launch, unlike the two throttled fetches above.
            TemplateManager.refreshTemplates(false);
            DataRepository dataRepo = DataRepository.getInstance();
            // TaskRunnable and SurgeryFetchTask are queued on the shared disk executor rather than
            // run on the main thread.
            AppExecutors.getInstance().diskIO().execute(new TaskRunnable(dataRepo, 0));
            AppExecutors.getInstance().diskIO().execute(new SurgeryFetchTask());
            // When the stored meds_db_version is below the version reported by DoctorAppUtils, the
            // reset task runs on the disk executor instead of enqueuing the template worker.
            if (SecurePrefs.getIntPref("meds_db_version") < DoctorAppUtils.getMedsDbVersion()) {
                AppExecutors.getInstance().diskIO().execute(new ResetMedicineTemplatesTask());
            } else {
                FetchMedicineTemplateWorker.enqueueWork();
            }
        }

        // Profile refresh and device registration run on every creation, verified or not.
        RestAPIUtils.refreshUserProfile();
        RestAPIUtils.registerDevice(getApplicationContext());

        // A required update skips the battery optimization prompts
        updateCheck:
        {
            // break updateCheck continues at the forced-update check after the block, so the
            // battery events are not posted either.
            try {
                // The remote config value must be a JSON object holding versionCode and
                // hardUpdate; a missing key or malformed text throws, the catch discards it, and
                // execution continues with the battery checks.
                JSONObject object = new JSONObject(ApplicationValues.remoteConfig.getString("app_update_check"));

                // A versionCode of 12210 or lower, or an empty one, shows no update dialog.
                if (object.getString("versionCode") != null && object.getString("versionCode").length() > 0 && object.getLong("versionCode") > 12210L) {
                    if (object.getBoolean("hardUpdate")) {
                        UpdateRequiredDialog updateRequiredDialog = new UpdateRequiredDialog(this);
                        updateRequiredDialog.activity = this;
                        updateRequiredDialog.setCancelable(false);
                        updateRequiredDialog.show();
                        break updateCheck;
                    } else {
                        // Soft updates use a launch counter: while the stored count is below 100
                        // it is incremented and the dialog shows when the new value is a multiple
                        // of 3, e.g. 2 becomes 3 and shows it, 3 becomes 4 and does not. At 100
                        // the next launch resets it to 0 without showing, so the dialog appears at
                        // counts 3, 6 and so on up to 99.
                        if (SecurePrefs.getIntPref("update_popup_limit") < 100) {

                            int currentCount = SecurePrefs.getIntPref("update_popup_limit");
                            SecurePrefs.putIntPref(++currentCount, "update_popup_limit");

                            if (SecurePrefs.getIntPref("update_popup_limit") % 3 == 0) {
                                UpdateAvailableDialog dialog = new UpdateAvailableDialog(this);
                                dialog.activity = this;
                                dialog.show();
                            }
                        } else {
                            SecurePrefs.putIntPref(0, "update_popup_limit");
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }

            // Whether the app is already exempt from battery optimization decides which event is
            // posted; an exempt app also sets batteryOptimizationIgnored so the prompts below are
            // skipped.
            PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
            if (pm.isIgnoringBatteryOptimizations(getPackageName())) {

                try {
                    RestAPIUtils.postEvent(new Event("batteryNotOptimizedEvent", HomeScreenActivity.class.getSimpleName(),
                            "onCreate", "" + "true", "", ""), false);
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }
                batteryOptimizationIgnored = true;


            } else {
                try {
                    RestAPIUtils.postEvent(new Event("batteryOptimizedEvent", HomeScreenActivity.class.getSimpleName(),
                            "onCreate", "" + "true", "", ""), false);
                } catch (Exception e) {
                    AppAnalyticsEvents.logException(e);
                }

            }


            // Prompts only when the remote flag Battery_optimization is on and the app is not
            // exempt: if BatteryOptimizationHelper reports any blockers its dialog is shown, with
            // this activity as both prompt and dismiss listener; otherwise the dialog from
            // showBatteryOptimizationDialog appears if the system still optimizes the app.
            if (ApplicationValues.remoteConfig.getBoolean("Battery_optimization")) {
                if (!batteryOptimizationIgnored) {
                    if (BatteryOptimizationHelper.getOptimizationBlockers(this).size() > 0) {
                        Dialog dialog = BatteryOptimizationHelper.createOptimizationDialog(this, this, this);
                        // createOptimizationDialog may return null, in which case nothing is
                        // shown.
                        if (dialog != null)
                            dialog.show();
                    } else {
                        if (!batteryOptimizationIgnored) {
                            try {
                                PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
                                if (!powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
                                    showBatteryOptimizationDialog();
                                }
                            } catch (Exception e) {
                                AppAnalyticsEvents.logException(e);
                            }

                        }
                    }
                }
            }
        }

        // Independent of the remote config check: a required update shows a non-cancelable dialog
        // whose positive button has no click listener here, with ForceUpdateShowListener attached
        // for when it is shown. The return then skips the permission requests, the remote config
        // listener, the feedback collection and the background work start.
        if (DoctorAppUtils.isForceUpdateRequired(this)) {

            android.app.AlertDialog alertDialog = new android.app.AlertDialog.Builder(this)
                    .setTitle(getString(R.string.new_version_available))
                    .setCancelable(false)
                    .setMessage(getString(R.string.update_app_text))
                    .setPositiveButton(getString(R.string.continue_text), null)
                    .create();

            alertDialog.setOnShowListener(new ForceUpdateShowListener(this, alertDialog));
            alertDialog.show();
            return;
        }

        // Permission check logic for notifications and Bluetooth
        ArrayList<String> missingPermissions = new ArrayList<>();
        ArrayList<String> permissionsToShowRationale = new ArrayList<>();

        java.util.List<String> permissionsToRequest = new java.util.ArrayList<>();
        
        // The notification permission exists only from API 33 and the Bluetooth connect permission
        // from API 31, so on older devices the list is empty and nothing is requested.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            permissionsToRequest.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            permissionsToRequest.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        
        // Only permissions that are still denied are checked for a rationale, so every entry of
        // permissionsToShowRationale is also in missingPermissions.
        for (String permission : permissionsToRequest) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    permissionsToShowRationale.add(permission);
                }
                missingPermissions.add(permission);
            }
        }

        // Show rationale dialog if needed and request permissions
        if (!permissionsToShowRationale.isEmpty() && !missingPermissions.isEmpty()) {
            PermissionDialogHelper permissionDialogHelper = new PermissionDialogHelper();
            StringBuilder message = new StringBuilder();
            for (String perm : permissionsToShowRationale) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU && perm.equals(Manifest.permission.POST_NOTIFICATIONS)) {
                    message.append(" - Notification permissions are needed for smooth video consultation and real-time consultation updates.").append("\n");
                } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S && perm.equals(Manifest.permission.BLUETOOTH_CONNECT)) {
                    message.append(" - Nearby devices permission is needed to connect to Bluetooth headsets/devices.").append("\n");
                }
            }
            permissionDialogHelper.showPermissionRationaleDialog(
                    this,
                    message.toString(),
                    new PermissionGrantListener(this, permissionsToShowRationale)
            );
        } else if (!missingPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, missingPermissions.toArray(new String[0]), 10001);
        }

        ApplicationValues.remoteConfig.addListener(new DiagnosisDbCallback());

        CoroutineUtilsKt.collectFlow(
                this,
                MlQcGlobalState.INSTANCE.getFeedbackFlow(),
                Lifecycle.State.RESUMED,
                new ConsultationReportAction(this)
        );

        ((ApplicationValues) getApplication()).startBackgroundWork();
    }

    /**
     * Logs the kill event and resets analytics, then stops the status schedule: cancel(true)
     * interrupts a run in progress and shutdown lets the thread exit; the null checks cover an
     * onCreate that stopped before creating them.
     */
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        analytics.trackEventWithDoctorId("App Killed");
        analytics.reset();
        if (scheduledTask != null) scheduledTask.cancel(true);
        if (scheduler != null) scheduler.shutdown();
    }

    @Override
    public final boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    /**
     * drawerToggle gets first claim on the item, which covers the menu icon in the toolbar; the
     * search action opens SearchConsultationActivity, and anything else falls through to the base
     * class.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        if (item.getItemId() == R.id.action_search) {
            startActivity(new Intent(this, SearchConsultationActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clearing the name here and setting it in onResume keeps ApplicationValues.mainActivityName
     * equal to this class only while it is resumed.
     */
    @Override
    protected final void onPause() {
        super.onPause();
        ApplicationValues.mainActivityName = "";
    }

    /**
     * Handles only request code 10001. For each denied notification or Bluetooth permission for
     * which the system no longer recommends a rationale, typically after the user asked not to be
     * asked again, a dialog explains that the permission must be enabled; denials that can still
     * be explained show nothing.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == 10001) { // Match the requestCode used in requestPermissions()
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.POST_NOTIFICATIONS)) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
                                new PermissionDialogHelper().showPermissionDeniedDialog(this, getString(R.string.consult_notification_permission_message));
                            }
                        }
                    } else if (permissions[i].equals(Manifest.permission.BLUETOOTH_CONNECT)) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.BLUETOOTH_CONNECT)) {
                                new PermissionDialogHelper().showPermissionDeniedDialog(this, "Please enable Nearby Devices permission to use Bluetooth headsets during consultations.");
                            }
                        }
                    }
                }
            }
    }

    /**
     * Each resume re-reports any deep link, starts the messaging services and background runner,
     * and refreshes the status and tab badges.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        try {
            ApplicationValues.mainActivityName = HomeScreenActivity.class.getName();
            Intent intent = getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    RestAPIUtils.postEvent(new Event("deepLinkEvent", uri.toString(), "onResume", HomeScreenActivity.class.getSimpleName(), "", ""), false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        PusherService.startPusherService(this);
        MqttWrapper.initialize();
        long lastPostTime = SecurePrefs.getLongPref(0L, "lastPostTime");
        try {
            // A failure in the background runner is logged and does not stop the status report or
            // badge refresh below.
            new BackgroundTaskRunner().runInBackground();
        } catch (Exception e) {
            AppAnalyticsEvents.logException(e);
        }
        // The status report is throttled to once per 30 seconds: with lastPostTime at 1,000,000 ms
        // it is skipped up to 1,030,000 and sent once the clock passes that.
        if (lastPostTime + 30000L < System.currentTimeMillis()) {
            try {
                new DoctorStatusReporter().sendStatusAsync();
            } catch (Exception e) {
                AppAnalyticsEvents.logException(e);
            }
        }
        // Runs on every resume, regardless of the 30-second throttle above.
        RestAPIUtils.refreshStatus();

        // Refreshes the badges using the same page layout as onCreate. Tabs without a custom view,
        // as in the non-priority layout when PriorityFlow was off at creation, return null and are
        // skipped.
        if (SecurePrefs.getBooleanPref("PriorityFlow", false)) {
            if (closedPriorityOnly == false) {
                View upcomingView = tabLayout.getTabAt(0).getCustomView();
                if (null != upcomingView) {
                    TextView upcomingCountView = upcomingView.findViewById(R.id.tv_count);
                    ConsultationDatabaseManager databaseManager = ConsultationDatabaseManager.getInstance();
                    long count = databaseManager.upcomingConsultationsCount();
                    if (count == 0) {
                        upcomingCountView.setVisibility(GONE);
                    } else {
                        String upcomingCount = String.valueOf(count);
                        upcomingCountView.setText(upcomingCount);
                        upcomingCountView.setVisibility(VISIBLE);
                    }
                }

                View scheduledView = tabLayout.getTabAt(1).getCustomView();
                if (null != scheduledView) {
                    TextView scheduledCountView = scheduledView.findViewById(R.id.tv_count);
                    ConsultationDatabaseManager databaseManager = ConsultationDatabaseManager.getInstance();
                    long count = databaseManager.scheduledConsultationsCount();
                    if (count == 0) {
                        scheduledCountView.setVisibility(GONE);
                    } else {
                        String upcomingCount = String.valueOf(count);
                        scheduledCountView.setText(upcomingCount);
                        scheduledCountView.setVisibility(VISIBLE);
                    }
                }

                View summarizedView = tabLayout.getTabAt(2).getCustomView();
                if (null != summarizedView) {
                    TextView summarizedCountView = summarizedView.findViewById(R.id.tv_count);
                    ConsultationDatabaseManager databaseManager = ConsultationDatabaseManager.getInstance();
                    long count = databaseManager.closedPrConsultsCount();
                    if (count == 0) {
                        summarizedCountView.setVisibility(GONE);
                    } else {
                        String scheduledCount = String.valueOf(count);
                        summarizedCountView.setText(scheduledCount);
                        summarizedCountView.setVisibility(VISIBLE);
                    }
                }
            } else {
                // Two-page layout: index 1 is the Summarized tab.
                View upcomingView = tabLayout.getTabAt(0).getCustomView();
                if (null != upcomingView) {
                    TextView upcomingCountView = upcomingView.findViewById(R.id.tv_count);
                    ConsultationDatabaseManager databaseManager = ConsultationDatabaseManager.getInstance();
                    long count = databaseManager.upcomingConsultationsCount();
                    if (count == 0) {
                        upcomingCountView.setVisibility(GONE);
                    } else {
                        String upcomingCount = String.valueOf(count);
                        upcomingCountView.setText(upcomingCount);
                        upcomingCountView.setVisibility(VISIBLE);
                    }
                }

                View summarizedView = tabLayout.getTabAt(1).getCustomView();
                if (null != summarizedView) {
                    TextView summarizedCountView = summarizedView.findViewById(R.id.tv_count);
                    ConsultationDatabaseManager databaseManager = ConsultationDatabaseManager.getInstance();
                    long count = databaseManager.closedPrConsultsCount();
                    if (count == 0) {
                        summarizedCountView.setVisibility(GONE);
                    } else {
                        String scheduledCount = String.valueOf(count);
                        summarizedCountView.setText(scheduledCount);
                        summarizedCountView.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Lets other code record that the battery prompt has been handled; the flag is only consulted
     * by the prompt logic in onCreate.
     */
    public final void markBatteryOptimizationDone() {
        batteryOptimizationIgnored = true;
    }

}
