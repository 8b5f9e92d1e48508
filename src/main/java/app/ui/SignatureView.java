/*
 * Custom view that records finger strokes as one Path and draws it with an 8-pixel, black,
 * anti-aliased stroke. Each touch event extends the path, tells the registered CreateSignature
 * screen that saving is possible, and redraws the view. The clear method empties the path and
 * reports that saving is no longer possible.
 */
package app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.quatevio.doctors.app.screens.CreateSignature;

public final class SignatureView extends View {
    Paint paint;
    Path path;
    final RectF bounds;
    float lastX;
    float lastY;
    /**
     * Any listener set here must be a CreateSignature, because both clear and onTouchEvent cast it
     * to that type.
     */
    private SaveUpdateListener listener;

    public interface SaveUpdateListener {
    }

    public final void clear() {
        this.path.reset();
        invalidate();
        SaveUpdateListener saveUpdateListener = this.listener;
        if (saveUpdateListener != null) {
            CreateSignature createSignature = (CreateSignature) saveUpdateListener;
            createSignature.updateSaveState(false);
        }
    }

    @Override
    protected final void onDraw(final Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent event) {
        float eventX = event.getX();
        float eventY = event.getY();

        SaveUpdateListener saveUpdateListener = this.listener;
        if (saveUpdateListener != null) {
            CreateSignature createSignature = (CreateSignature) saveUpdateListener;
            createSignature.updateSaveState(true);
        }
        final Path path = this.path;
        switch (event.getAction()) {
            case 0:
                // Action 0 (ACTION_DOWN) starts a new subpath at the touch point without drawing
                // anything, so separate strokes are not joined.
                path.moveTo(eventX, eventY);
                lastX = eventX;
                lastY = eventY;
                return true;
            // Actions 1 and 2 (UP and MOVE) replay the batched historical points before the
            // current one, so fast strokes keep their curve; for example, a move carrying three
            // history samples adds four line segments.
            case 1:
            case 2:
                final RectF rect = bounds;
                // The bounds rectangle is spanned by the previous and current points and is
                // normalised so that left <= right and top <= bottom.
                rect.left = Math.min(lastX, eventX);
                rect.right = Math.max(lastX, eventX);
                rect.top = Math.min(lastY, eventY);
                rect.bottom = Math.max(lastY, eventY);

                final int historySize = event.getHistorySize();
                for (int i = 0; i < historySize; i++) {
                    final float historicalX = event.getHistoricalX(i);
                    final float historicalY = event.getHistoricalY(i);
                    path.lineTo(historicalX, historicalY);
                }
                path.lineTo(eventX, eventY);
                break;
        }
        invalidate();
        lastX = eventX;
        lastY = eventY;
        return true;
    }

    public void setOnSaveUpdateListener(SaveUpdateListener listener) {
        this.listener = listener;
    }

    public SignatureView(final Context context) {
        super(context, null);
        this.paint = new Paint();
        this.path = new Path();
        this.bounds = new RectF();
        this.paint.setAntiAlias(true);
        this.paint.setColor(-16777216);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeJoin(Paint.Join.ROUND);
        this.paint.setStrokeWidth(8.0F);
    }
}
