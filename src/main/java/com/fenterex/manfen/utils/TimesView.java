/*
 * Renders values as a ring of colored arcs. setParts computes each arc's sweep as its share of 360
 * degrees, less a 1-degree gap per value. onDraw strokes the arcs clockwise from the top, each
 * followed by a white gap arc and drawn fainter than the one before. onSizeChanged has to run
 * first, since it derives the stroke width (one eighth of the smaller side), the paints and the
 * bounds object. With no parts set, nothing is drawn.
 */
package com.fenterex.manfen.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class TimesView extends View{
    private float[] sweepAngles;
    private long[] parts;
    private float gapAngle = 1f;
    /**
     * withAlpha keeps only the low 24 bits of this value and supplies its own alpha byte.
     */
    private int baseColor = 237541;

    private float startAngle = -90f;
    private Paint strokePaint;
    private Paint backgroundPaint;
    private RectF bounds;

    private int width;
    private int height;
    private int diameter;
    private int strokeWidth;

    public TimesView(Context context) {
        this(context, null);
    }

    public TimesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        this.diameter = Math.min(this.width, this.height);

        setup();
    }

    public void setParts(long[] parts) {

        // A null array throws here; an empty one becomes four equal parts, each 356 / 4 = 89
        // degrees.
        this.parts = parts.length == 0 ? new long[]{ 1, 1, 1, 1 } : parts;

        computeAngles();

        invalidate();
    }

    private void setup() {

        initPaints();

    }

    private void initPaints() {

        bounds = new RectF();

        strokeWidth = (int)((1f / 8f) * diameter);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);

    }

    private void computeAngles() {

        sweepAngles = new float[parts.length];

        long total = 0;

        for (long p : parts)
            total += p;

        // Example: two parts, 3 and 1, share 358 degrees, giving 268.5 and 89.5.
        float availableAngles = 360f - (parts.length * gapAngle);

        for (int i = 0; i < sweepAngles.length; i++) {
            float angle = (float) parts[i] / total * availableAngles;
            sweepAngles[i] = angle;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (parts == null) {
            return;
        }

        // Reset on every draw, because drawSlice and drawGap advance it.
        startAngle = -90f;
        float alpha = 1f;
        // Example: two slices get alpha 1 and then 1 - 1/3, about 0.67; the last never reaches 0.
        float increase = 1f / (sweepAngles.length + 1);

        for (float a : sweepAngles) {
            drawSlice(canvas, a, withAlpha(baseColor, alpha));
            drawGap(canvas);
            alpha -= increase;
        }
    }

    private void drawSlice(Canvas canvas, float sweepAngle, int color) {

        strokePaint.setColor(color);

        // The stroke is centered on this rectangle, so insetting by a full stroke width leaves
        // half a stroke of margin; a 240x240 view has stroke 30 and bounds from 30 to 210.
        bounds.set((float) strokeWidth,
                (float) strokeWidth,
                (float) width - strokeWidth,
                (float) height - strokeWidth);

        canvas.drawArc(bounds,
                startAngle,
                sweepAngle,
                false, strokePaint);

        startAngle += sweepAngle;

    }

    private void drawGap(Canvas canvas) {

        canvas.drawArc(bounds, startAngle, gapAngle, false, backgroundPaint);
        startAngle += gapAngle;

    }

    private int withAlpha(int color, float alpha) {

        int newColor = color & 0x00FFFFFF;

        // Example: alpha 1 gives 255 in the top byte, which makes the int negative, as any opaque
        // ARGB color is.
        int intAlpha = ((int) (alpha * 255)) << 24;

        newColor = newColor | intAlpha;

        return newColor;
    }
}
