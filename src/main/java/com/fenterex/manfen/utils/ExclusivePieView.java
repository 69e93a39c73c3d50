/*
 * Draws a ring chart. Each value passed to setParts becomes an arc whose length matches its share,
 * with a 1-degree gap after each arc, starting at the top and going clockwise. onSizeChanged must
 * run before drawing, because it sets the stroke width to one eighth of the smaller side and
 * creates the paints and bounds. setParts turns the values into sweepAngles and asks for a redraw.
 * Until setParts is called, onDraw draws nothing.
 */
package com.fenterex.manfen.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ExclusivePieView extends View {

    private float[] sweepAngles;
    private long[] parts;
    private float gapAngle = 1f;
    /**
     * Only its low 24 bits are used; withAlpha replaces the top byte for each slice.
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

    public ExclusivePieView(Context context) {
        this(context, null);
    }

    public ExclusivePieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExclusivePieView(Context context, AttributeSet attrs, int defStyle) {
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

        // parts must be non-null; an empty array is drawn as four equal parts of 89 degrees each.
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

        // Example: parts {1, 1, 2} give a total of 4 and 360 - 3 = 357 degrees to share, so the
        // angles are 89.25, 89.25 and 178.5.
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

        startAngle = -90f;
        float alpha = 1f;
        // Alpha falls by 1/(n+1) per slice, so the last one stays above zero; for three slices the
        // alphas are 1, 0.75 and 0.5.
        float increase = 1f / (sweepAngles.length + 1);

        for (float a : sweepAngles) {
            drawSlice(canvas, a, withAlpha(baseColor, alpha));
            drawGap(canvas);
            alpha -= increase;
        }
    }

    private void drawSlice(Canvas canvas, float sweepAngle, int color) {

        strokePaint.setColor(color);

        // Bounds use width and height, not diameter, so a non-square view draws an oval; for a
        // 400x400 view the stroke is 50 and the bounds run from 50 to 350.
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

        // Example: alpha 0.75 gives (int) 191.25 = 191 in the top byte.
        int intAlpha = ((int) (alpha * 255)) << 24;

        newColor = newColor | intAlpha;

        return newColor;
    }
    
}
