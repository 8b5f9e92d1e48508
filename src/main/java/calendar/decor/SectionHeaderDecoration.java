/*
 * Decorates a RecyclerView with a vertical line down the left, extra space above each section
 * start and a header view painted over the list. Section starts and labels come from the
 * SectionProvider for each adapter position. One header view is inflated on the first draw and
 * reused for every header, with its text reset before each draw.
 */
package calendar.decor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quatevio.doctors.R;

public final class SectionHeaderDecoration extends RecyclerView.ItemDecoration {

    private Context context;
    private SectionProvider sectionProvider;
    private View headerView;
    private TextView headerText;

    private int sectionSpacing;
    /**
     * 8dp in pixels; every offset and spacing is a multiple of it. At density 2.0 it is 16px, so
     * sectionSpacing is 128px.
     */
    private int unitSize;

    public SectionHeaderDecoration(Context context, SectionProvider sectionProvider) {
        this.context = context;
        this.sectionProvider = sectionProvider;
        float d = context.getResources().getDisplayMetrics().density;
        unitSize = (int) (8 * d);
        sectionSpacing = unitSize * 8;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int pos = parent.getChildAdapterPosition(view);
        // Section starts get the full spacing above so a header fits in the gap. The Boolean from
        // the provider is unboxed here, so a null return throws.
        if (sectionProvider.isSectionStart(pos)) {
            outRect.top = sectionSpacing;
        } else {
            outRect.top = unitSize / 2;
        }
        outRect.left = unitSize * 6;
        outRect.right = unitSize * 2;
        outRect.bottom = unitSize / 2;

    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        SectionHeader curSection = new SectionHeader("");
        SectionHeader prevSection;
        // The header is never attached to the view tree, so it is styled, then measured and laid
        // out by hand; otherwise it would have zero size and draw nothing.
        if (headerView == null) {
            headerView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.calendar_recycler_section_header, parent, false);
            headerText = headerView.findViewById(R.id.list_item_section_title);

            ImageView dot = headerView.findViewById(R.id.dot);
            int strokeWidth = unitSize / 2;
            int strokeColor = ContextCompat.getColor(context, R.color.colorDefaultStroke);
            int fillColor = ContextCompat.getColor(context, R.color.quatevio_primary_dark);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fillColor);
            gd.setCornerRadius(unitSize * 2);
            gd.setStroke(strokeWidth, strokeColor);
            dot.setBackground(gd);

            fixLayoutSize(headerView, parent);
        }
        Paint pick = new Paint();
        pick.setColor(ContextCompat.getColor(context, R.color.quatevio_blue_dark));
        float strokeWidth = context.getResources().getDimension(R.dimen.line_width);
        pick.setStrokeWidth(strokeWidth);
        float startX = unitSize * 3;
        float startY = 0;
        float endX = startX;
        float endY = parent.getHeight();
        float[] pts = {startX, startY, endX, endY};
        c.drawLines(pts, pick);

        // The header band runs from sectionSpacing to twice it, e.g. 128 to 256px at density 2.0;
        // halfSpaceSize holds the upper bound.
        int halfSpaceSize = sectionSpacing * 2;


        // First child whose top lies within the header band, or null if none
        View topChild = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            topChild = parent.getChildAt(i);

            if (topChild.getTop() >= (halfSpaceSize / 2) && topChild.getTop() <= (halfSpaceSize)) {
                break;
            } else {
                topChild = null;
            }
        }

        int topChildPosition = parent.getChildAdapterPosition(topChild);
        if (sectionProvider.isSectionStart(topChildPosition)) {
            int targetPos = parent.getChildAdapterPosition(parent.getChildAt(0));
            curSection = sectionProvider.getSectionHeader(targetPos);
            headerText.setText(curSection.getLabel());

            View topChild2 = topChild;
            int targetPos2 = targetPos;
            final View header = headerView;
            final Float yTranslation;
            // The offset is the child's top minus twice the spacing, between -spacing and 0, so
            // the header slides up as the new section nears. A first item resting at exactly
            // sectionSpacing (128 - 256 = -128) keeps it at 0 instead.
            if (targetPos2 == 0 && topChild2.getTop() - halfSpaceSize == -1 * sectionSpacing) {
                yTranslation = Float.valueOf(0);
            } else {
                yTranslation = Float.valueOf(topChild2.getTop() - halfSpaceSize);
            };
            c.save();
            c.translate(0, yTranslation);
            header.draw(c);
            c.restore();
        }

        // A header is drawn above each child whose label differs from the previous child's, or
        // that starts a section. curSection carries over from above or starts empty, so the first
        // child normally gets one.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);
            prevSection = curSection;
            curSection = sectionProvider.getSectionHeader(position);
            headerText.setText(curSection.getLabel());
            if (curSection.getLabel().equalsIgnoreCase(prevSection.getLabel())
                    && sectionProvider.isSectionStart(position) == false) {
//      Do nothing
            } else {
                View header = headerView;
                final View view = header;
                c.save();
                // Clamped at 0 so a header near the top stays pinned to the top edge.
                c.translate(0, Math.max(0, child.getTop() - view.getHeight()));
                view.draw(c);
                c.restore();
            }
        }
    }


    /**
     * Measures at the list's exact width minus padding with unbounded height, then lays out at the
     * origin. The layout params it reads exist because the view was inflated with the list as
     * parent.
     */
    private void fixLayoutSize(View view, ViewGroup parent) {

        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams().width);
        int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                view.getLayoutParams().height);

        view.measure(childWidthSpec, childHeightSpec);


        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

}
