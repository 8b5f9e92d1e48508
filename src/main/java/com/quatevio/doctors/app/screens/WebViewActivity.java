package com.quatevio.doctors.app.screens;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quatevio.doctors.R;

/**
 * Shows one web page of the clinic portal (FAQ, old cases, deep links opened in-app). Extras: "url"
 * to load and, optionally, "urlType" shown as the title.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.webview);
        String url = getIntent().getStringExtra("url");
        String urlType = getIntent().getStringExtra("urlType");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(urlType != null ? urlType : "");
        }
        ProgressBar progressBar = findViewById(R.id.web_load_bar);
        WebView webView = findViewById(R.id.myWebViewActivity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                progressBar.setVisibility(View.GONE);
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
