// Stand-in for com.google.android.material.search.SearchView (material 1.8+, but 1.4.0 is served
// here): the app only calls its minified handlers: b() the back button (hides the view), c() and
// f() the clear and search buttons and g() the delayed focus (each puts the focus on the view),
// e() the status-bar inset (kept as top padding).
package com.google.android.material.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.WindowInsetsCompat;

public class SearchView extends FrameLayout {

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void b(SearchView view) {
        view.setVisibility(View.GONE);
    }

    public static void c(SearchView view) {
        view.requestFocus();
    }

    public static void e(SearchView view, WindowInsetsCompat insets) {
        view.setPadding(view.getPaddingLeft(), insets.getSystemWindowInsetTop(), view.getPaddingRight(),
                view.getPaddingBottom());
    }

    public static void f(SearchView view) {
        view.requestFocus();
    }

    public static void g(SearchView view) {
        view.requestFocus();
    }
}
