/*
 * Shows a web page whose address arrives in the "url" extra. onCreate records when the screen
 * opened, sets up a toolbar with a back arrow and a zoomable WebView with JavaScript on, and loads
 * the address. Two inner clients keep link navigation inside the WebView and move a progress bar
 * until the page finishes. The toolbar back arrow posts an "ImageViewed" event with the seconds
 * spent on screen, measured from the time stored in onCreate, and then closes the activity.
 */
package com.quatevio.doctors.app.screens;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Event;
import com.quatevio.doctors.common.ApplicationValues;
import com.quatevio.doctors.network.RestAPIUtils;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;

@Instrumented
public class ImageWebView extends AppCompatActivity {

    /**
     * Wall-clock milliseconds taken in onCreate; the viewing time reported on exit is measured
     * from this value.
     */
    long startTime = 0;
    String url = "";
    private ProgressBar progressBar;

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        // Only the home item reaches this point; other items go to the superclass. Integer
        // division truncates: opened at 10000 ms and closed at 47500 ms gives 37 seconds.
        long elapsedSeconds = (System.currentTimeMillis() - this.startTime) / 1000;
        RestAPIUtils.postEvent(new Event("ImageViewed", "ImageWebView", "NA", elapsedSeconds + "", "", ""), false);
        onBackPressed();
        finish();
        return true;
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Records this screen as the current one in the shared ApplicationValues.
        ApplicationValues.mainActivityName = ImageWebView.class.getName();
    }

    final class PageWebViewClient extends WebViewClient {
        @Override
        public final void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Hides the bar once a page finishes. Nothing here makes it visible again, so later
            // navigations in the same screen do not show it.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Loads each followed link in this same WebView. Returning true stops the WebView's
            // own load of that link, so this loadUrl call is the one that shows it.
            webView.loadUrl(url);
            return true;
        }
    }

    final class ProgressChromeClient extends WebChromeClient {
        @Override
        public final void onProgressChanged(WebView webView, int progress) {
            // Progress runs from 0 to 100 and only moves the bar; onPageFinished controls whether
            // the bar is visible.
            progressBar.setProgress(progress);
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.webview);
        this.startTime = System.currentTimeMillis();
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry the page address as the "url" extra.
        this.url = extras.getString("url");
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Toolbar setup failures are printed and ignored, so the page still loads without an
        // action bar.
        try {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
                getSupportActionBar().setTitle("Image");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebView webView = findViewById(R.id.myWebViewActivity);
        this.progressBar = findViewById(R.id.web_load_bar);
        this.progressBar.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        try {
            // The cache is cleared so the page is not served from an earlier visit. Any failure in
            // these settings is printed and loading continues.
            webView.clearCache(true);
            webView.getSettings().setCacheMode(2);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDisplayZoomControls(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.loadUrl(this.url);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    protected final void onStart() {
        super.onStart();
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected final void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
