/*
 * The constructor prepares a stroke paint sized in dp. onSizeChanged fits the arc into a centred
 * square, and onDraw paints the full track and then the finished part over it. setProgress and
 * setFinishedStrokeColor call invalidate, so the next frame shows the change.
 */
package com.calbenia.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open arc, gap at the bottom, filled clockwise from its left end in proportion to the
 * progress (0 to 100). The filled part uses the finished colour, the rest the unfinished colour.
 */
public class ArcProgress extends View {

    /**
     * 288 of 360 degrees, leaving a 72-degree gap.
     */
    private static final float ARC_ANGLE = 288f;
    private static final float MAX = 100f;
    private static final float STROKE_WIDTH_DP = 8f;

    private Paint paint;
    private RectF rectF = new RectF();

    private float progress = 0;
    private int finishedStrokeColor = Color.parseColor("#FFB531");
    private int unfinishedStrokeColor = Color.parseColor("#D3D3D3");
    private float strokeWidth;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converted to pixels, e.g. 8 dp at density 2 is 16 px.
        strokeWidth = STROKE_WIDTH_DP * getResources().getDisplayMetrics().density;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setFinishedStrokeColor(int finishedStrokeColor) {
        this.finishedStrokeColor = finishedStrokeColor;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float size = Math.min(w, h);
        // The square is inset by half the stroke so the line is not clipped. For w=300, h=200 and
        // a 16 px stroke: size 200, left 58, top 8, and the rect is 58,8 to 242,192.
        float left = (w - size) / 2f + strokeWidth / 2f;
        float top = (h - size) / 2f + strokeWidth / 2f;
        rectF.set(left, top, left + size - strokeWidth, top + size - strokeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Canvas angles run clockwise from 3 o'clock, with 270 at the top. The start is 270-144 =
        // 126 at lower left, and the end is 126+288 = 54 at lower right, so the gap is centred on
        // the bottom.
        float startAngle = 270 - ARC_ANGLE / 2f;
        // Progress past 100 draws a full arc.
        float finishedSweepAngle = Math.min(progress, MAX) / MAX * ARC_ANGLE;

        paint.setColor(unfinishedStrokeColor);
        canvas.drawArc(rectF, startAngle, ARC_ANGLE, false, paint);
        if (finishedSweepAngle > 0) {
            paint.setColor(finishedStrokeColor);
            canvas.drawArc(rectF, startAngle, finishedSweepAngle, false, paint);
        }
    }
}
