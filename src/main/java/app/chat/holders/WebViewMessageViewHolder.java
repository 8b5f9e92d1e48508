/*
 * Renders a message's content as HTML in a WebView each time the row is bound.
 */
package app.chat.holders;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;
import com.quatevio.doctors.app.objects.Message;

/**
 * VH for a WEBVIEW message: its content is HTML shown in place.
 */
public final class WebViewMessageViewHolder extends RecyclerView.ViewHolder {

    private WebView webView;

    public WebViewMessageViewHolder(View itemView) {
        super(itemView);
        webView = itemView.findViewById(R.id.webview_message);
    }

    public void bind(Message message) {
        // With a null base URL the page loads as about:blank, so relative links in the content do
        // not resolve.
        webView.loadDataWithBaseURL(null, message.getContent(), "text/html", "UTF-8", null);
    }
}
