package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A page that shows the web address given in the "url" argument, for example the image of the
 * prescription being validated.
 */
public class WebViewFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(inflater.getContext());
        // Links open in the page itself rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getArguments() != null ? getArguments().getString("url", "") : "";
        webView.loadUrl(url);
        return webView;
    }
}
