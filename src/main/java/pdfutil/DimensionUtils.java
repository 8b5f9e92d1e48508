package pdfutil;

import android.content.Context;

/**
 * Converts dp to pixels with the display density of the context.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static int dpToPx(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
}
