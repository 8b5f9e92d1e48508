/*
 * Swipe-to-refresh handler for TemplateListFragment: it starts a remote template fetch and turns
 * the spinner off after five seconds, whether or not the fetch has finished.
 */
package templates;

import android.os.Handler;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final TemplateListFragment fragment;

    RefreshListener(TemplateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                RefreshListener.this.fragment.swipeRefresh.setRefreshing(false);
            }
        }, 5000);
        TemplateListFragment.fetchRemote(this.fragment);
    }
}
