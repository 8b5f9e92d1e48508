/*
 * Draggable scroll handle with a page-number label, attached as a child of a PDFView. setupLayout
 * must be called first: it sizes and aligns the handle, adds the label, attaches the handle to the
 * PDFView and stores that view. setScroll shows and moves the handle when the document scrolls.
 * onTouchEvent moves the handle while it is dragged and passes the resulting fraction to
 * pdfView.O. When pdfView.z() is true, positions use the Y axis and heights; otherwise they use X
 * and widths. After a touch ends, scheduleHide makes the handle invisible after one second unless
 * scrolling or a new touch intervenes.
 */
package solsavik;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.quatevio.doctors.R;

import pdfutil.DimensionUtils;

/**
 * Scroll handle with a page number label that is attached to a PDFView.
 */
public final class PdfScrollbar extends RelativeLayout implements SolsaVikHandle {

    /**
     * Assigned only by setupLayout; onTouchEvent and setScroll skip their work while it is still
     * null.
     */
    private PDFView pdfView;

    protected Context context;
    /** The page number preview popup */
    protected TextView pageLabel;
    /** Whether the handle is placed at the left (vertical) or top (horizontal) edge */
    private boolean handleLeft;
    /** Current handle offset along the scroll axis */
    private float scrollPosition = 0;
    /**
     * Gap between the finger's raw coordinate and the handle's edge at touch-down, so the grab
     * point stays under the finger while dragging.
     */
    private float touchOffset;
    /**
     * Created on the constructing thread's looper; it runs hideRunnable after a delay.
     */
    private Handler handler = new Handler();
    /**
     * Only hides the handle; setScroll makes it visible again.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(INVISIBLE);
        }
    };

    /**
     * The handle starts invisible until the first setScroll; the label defaults to black text at
     * 16dp.
     */
    public PdfScrollbar(Context context) {
        super(context);
        this.context = context;
        handleLeft = false;
        pageLabel = new TextView(context);
        setVisibility(INVISIBLE);
        setTextColor(Color.BLACK);
        setTextSize(16);
    }

    /**
     * Clamps the new offset to between 0 and the view size minus 40dp, the handle's length along
     * the axis, so the whole handle stays on screen. It then recomputes scrollPosition: with a
     * view of 1000px, a handle of 100px, an old scrollPosition of 0 and a new Y of 500, this gives
     * (500+0)/1000*100 = 50.
     */
    private void setPosition(float pos) {
        // A NaN or infinite position, for example from scaling by an unmeasured size, leaves the
        // handle where it is.
        if (Float.isInfinite(pos) || Float.isNaN(pos)) {
            return;
        }
        float pdfViewSize;
        if (pdfView.z()) {
            pdfViewSize = pdfView.getHeight();
        } else {
            pdfViewSize = pdfView.getWidth();
        }
        float shift = pos - scrollPosition;
        if (shift < 0) {
            shift = 0;
        } else if (shift > pdfViewSize - DimensionUtils.dpToPx(40, context)) {
            shift = pdfViewSize - DimensionUtils.dpToPx(40, context);
        }
        if (pdfView.z()) {
            setY(shift);
        } else {
            setX(shift);
        }

        float pos1;
        float viewSize;
        float pdfViewSize1;
        if (pdfView.z()) {
            pos1 = getY();
            viewSize = getHeight();
            pdfViewSize1 = pdfView.getHeight();
        } else {
            pos1 = getX();
            viewSize = getWidth();
            pdfViewSize1 = pdfView.getWidth();
        }
        // scrollPosition ends up scaled to the handle's own length, which is why onTouchEvent
        // divides it by the handle height or width to get a scroll fraction.
        scrollPosition = (pos1 + scrollPosition) / pdfViewSize1 * viewSize;
        invalidate();
    }

    /**
     * Detaches the handle from the PDFView entirely, unlike hideRunnable, which only makes it
     * invisible.
     */
    public final void hide() {
        pdfView.removeView(this);
    }

    /**
     * Hides the handle after 1000 ms unless setScroll or a new touch-down removes the callback
     * first.
     */
    public final void scheduleHide() {
        handler.postDelayed(hideRunnable, 1000);
    }

	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches pass to the default handling while unbound, while the document has no pages, or
        // while pdfView.l() returns true.
        if (pdfView == null || pdfView.getPageCount() <= 0 || pdfView.l()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            // pdfView.R() is called when a drag starts and pdfView.L() when it ends; a pending
            // hide is cancelled so the handle stays up while held.
            pdfView.R();
            handler.removeCallbacks(hideRunnable);
            if (pdfView.z()) {
                touchOffset = event.getRawY() - getY();
            } else {
                touchOffset = event.getRawX() - getX();
            }
            // no break, fall to the ACTION_MOVE
        case MotionEvent.ACTION_MOVE:
            // scrollPosition is added here because setPosition subtracts it again, so the handle
            // lands at the raw coordinate minus touchOffset: raw 600 with an offset of 20 places
            // it at 580.
            if (pdfView.z()) {
                setPosition(event.getRawY() - touchOffset +  scrollPosition);
                // The handle-relative scrollPosition is turned into a fraction (50/100 = 0.5 in
                // the setPosition example) for pdfView.O.
                pdfView.O(scrollPosition / getHeight(), false);
            } else {
                setPosition(event.getRawX() - touchOffset +  scrollPosition);
                pdfView.O(scrollPosition / getWidth(), false);
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_POINTER_UP:
            // Lifting or cancelling schedules the hide and consumes the event.
            scheduleHide();
            pdfView.L();
            return true;
        }
        // Any other action, such as a hover, gets the default handling.
        return super.onTouchEvent(event);
    }

    /**
     * Calls setText only when the label does not already show this number.
     */
    public void setPageNum(int pageNum) {
        String text = String.valueOf(pageNum);
        if (!pageLabel.getText().equals(text)) {
            pageLabel.setText(text);
        }
    }

    /**
     * Called as the document scrolls; position is scaled by the PDFView's height or width before
     * positioning, and each call cancels any pending hide.
     */
    public void setScroll(float position) {
        if (getVisibility() == VISIBLE) {
            handler.removeCallbacks(hideRunnable);
        } else {
            setVisibility(VISIBLE);
        }
        // Before setupLayout, this only changes visibility.
        if (pdfView != null) {
            float scrollingSize;
            if (pdfView.z()) {
                scrollingSize = pdfView.getHeight();
            } else {
                scrollingSize = pdfView.getWidth();
            }
            setPosition(scrollingSize * position);
        }
    }

    public void setTextColor(int color) {
        pageLabel.setTextColor(color);
    }

    /**
     * The size is taken in dip units, so the label scales with screen density.
     */
    public void setTextSize(int size) {
        pageLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /**
	 * Binds PdfScrollbar to the PDFView
	 *
	 * It makes PdfScrollbar scroll to follow PDFView, PDFView to scroll
	 * when dragging PdfScrollbar
	 *
	 * @param pdfView Pdf View to bind scrollbar
	 */
    public void setupLayout(PDFView pdfView) {
        // Sizes are in dp. When z() is false, the handle is 40dp wide and 65dp tall; the swap
        // makes it 65dp wide and 40dp tall, so its length along the scroll axis is 40dp either
        // way, matching the clamp in setPosition.
        int size = 65;
        int thin = 40;
        int align;
        Drawable background;

        boolean vertical = pdfView.z();

        if (vertical) {
            int temp = size;
            size = thin;
            thin = temp;
        }

        // handleLeft is private and only ever assigned false, so the right or bottom drawable and
        // alignment are the ones chosen.
        if (vertical) {
            if (handleLeft) {
                align = RelativeLayout.ALIGN_PARENT_LEFT;
                background = ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_left);
            } else {
                align = RelativeLayout.ALIGN_PARENT_RIGHT;
                background = ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_right);
            }
        } else {
            if (handleLeft) {
                align = RelativeLayout.ALIGN_PARENT_TOP;
                background = ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_top);
            } else {
                align = RelativeLayout.ALIGN_PARENT_BOTTOM;
                background = ContextCompat.getDrawable(context, R.drawable.default_scroll_handle_bottom);
            }
        }

        setBackground(background);

        LayoutParams lp = new LayoutParams(DimensionUtils.dpToPx(thin, context), DimensionUtils.dpToPx(size, context));
        lp.setMargins(0, 0, 0, 0);

        LayoutParams tvlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centers the page label on the handle.
        tvlp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        addView(pageLabel, tvlp);

        lp.addRule(align);
        // The alignment rule pins the handle to one edge of the PDFView, and it slides along that
        // edge via setX or setY.
        pdfView.addView(this, lp);

        // Stored last, so touch and scroll handling stay inert until the handle is attached.
        this.pdfView = pdfView;
    }

}
