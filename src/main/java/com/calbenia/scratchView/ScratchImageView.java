package com.calbenia.scratchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap, stretched to the view, that the user rubs away. Touches on the view, and those
 * that callers feed in through touch_start, touch_move and touch_up in view coordinates, draw
 * strokes; each stroke clears the pixels it covers. After every stroke the listener gets the share
 * of the picture cleared so far (0 to 1), and onRevealed once that share reaches REVEAL_PERCENT.
 */
public class ScratchImageView extends ImageView {

    public interface IRevealListener {
        void onRevealed(ScratchImageView iv);

        void onRevealPercentChangedListener(ScratchImageView siv, float percent);
    }

    /**
     * Share of the picture (0 to 1) that must be cleared for the picture to count as removed.
     */
    private static final float REVEAL_PERCENT = 0.9f;
    private static final float STROKE_WIDTH_DP = 30f;
    private static final float TOUCH_TOLERANCE = 4f;

    /**
     * True between touch_start and touch_up, so callers can open a stroke that began elsewhere.
     */
    public boolean isStartTouch;

    private Bitmap mScratchBitmap;
    private Bitmap mOverlayBitmap;
    private Canvas mCanvas;
    private Path mErasePath;
    private Paint mErasePaint;
    private Paint mBitmapPaint;
    private float mX, mY;
    private int mInitialClearPixels;
    private float mRevealPercent;
    private boolean isRevealed;
    private IRevealListener mRevealListener;

    public ScratchImageView(Context context) {
        super(context);
        init();
    }

    public ScratchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScratchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mErasePath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
        mErasePaint = new Paint();
        mErasePaint.setAntiAlias(true);
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeJoin(Paint.Join.ROUND);
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);
        mErasePaint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    /**
     * Puts a fresh, unscratched copy of the bitmap over the view.
     */
    public void setScratchBitmap(Bitmap bitmap) {
        mScratchBitmap = bitmap;
        mRevealPercent = 0;
        isRevealed = false;
        if (getWidth() > 0 && getHeight() > 0) {
            createOverlay(getWidth(), getHeight());
        }
    }

    public void setRevealListener(IRevealListener listener) {
        mRevealListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mScratchBitmap != null && w > 0 && h > 0) {
            createOverlay(w, h);
        }
    }

    private void createOverlay(int width, int height) {
        mOverlayBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mOverlayBitmap);
        mCanvas.drawBitmap(mScratchBitmap, null, new Rect(0, 0, width, height), mBitmapPaint);
        // Pixels the picture leaves transparent are not counted as scratched.
        mInitialClearPixels = countClearPixels();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mOverlayBitmap != null) {
            canvas.drawBitmap(mOverlayBitmap, 0, 0, mBitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                break;
        }
        return true;
    }

    public void touch_start(float x, float y) {
        isStartTouch = true;
        mErasePath.reset();
        mErasePath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    public void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            mErasePath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
            drawPath();
        }
    }

    public void touch_up() {
        // A release without an opened stroke draws nothing.
        if (isStartTouch) {
            mErasePath.lineTo(mX, mY);
            drawPath();
        }
        isStartTouch = false;
        mErasePath.reset();
        checkRevealed();
    }

    private void drawPath() {
        // Touches that arrive before the bitmap is in place have nothing to clear.
        if (mCanvas != null) {
            mCanvas.drawPath(mErasePath, mErasePaint);
            invalidate();
        }
    }

    private void checkRevealed() {
        if (mOverlayBitmap == null || isRevealed) {
            return;
        }
        int total = mOverlayBitmap.getWidth() * mOverlayBitmap.getHeight();
        float percent = (float) (countClearPixels() - mInitialClearPixels) / (total - mInitialClearPixels);
        if (percent != mRevealPercent) {
            mRevealPercent = percent;
            if (mRevealListener != null) {
                mRevealListener.onRevealPercentChangedListener(this, percent);
            }
        }
        if (percent >= REVEAL_PERCENT) {
            isRevealed = true;
            if (mRevealListener != null) {
                mRevealListener.onRevealed(this);
            }
        }
    }

    private int countClearPixels() {
        int width = mOverlayBitmap.getWidth();
        int height = mOverlayBitmap.getHeight();
        int[] pixels = new int[width * height];
        mOverlayBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int count = 0;
        for (int pixel : pixels) {
            if (Color.alpha(pixel) == 0) {
                count++;
            }
        }
        return count;
    }
}
