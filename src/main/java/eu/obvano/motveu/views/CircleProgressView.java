/*
 * Draws a circular progress indicator: a full track ring, plus an accent-coloured arc whose sweep
 * is the stored fraction times 360 degrees. The constructor gives both paints the same stroke
 * width from resources. setProgress clamps the value and requests a redraw, and onDraw lays both
 * shapes in one square.
 */
package eu.obvano.motveu.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import pk.beesports.beesports.R;

/**
 * A ring with a clockwise arc from the top for the progress, a fraction from 0 to 1.
 */
public class CircleProgressView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = getResources().getDimension(R.dimen.circle_progress_stroke);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.circle_progress_track));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    /**
     * Values outside 0..1 are clamped.
     */
    public void setProgress(float progress) {
        // Example: 1.4 becomes 1 and -0.2 becomes 0, so the sweep stays within 0 to 360 degrees.
        this.progress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is inset by half the stroke so that it is not clipped at the edges.
        float inset = trackPaint.getStrokeWidth() / 2;
        // The square uses the shorter side and starts at the top left. In a 200 by 100 view with a
        // 10 px stroke, the bounds run from 5,5 to 95,95.
        float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);
        canvas.drawOval(bounds, trackPaint);
        // -90 degrees starts the arc at the top, and a progress of 0.25 sweeps 90 degrees, ending
        // at the right.
        canvas.drawArc(bounds, -90f, progress * 360f, false, arcPaint);
    }
}
