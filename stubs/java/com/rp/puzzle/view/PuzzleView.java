// Stand-in for the puzzle view library (com.rp.puzzle.view.PuzzleView): a grid of image tiles that the player swaps into order.
package com.rp.puzzle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tap a tile and then another, or drag one tile onto another, to swap them. Once every tile
 * stands in its place the listener is told, and the puzzle takes no more moves.
 */
public class PuzzleView extends View {

    public interface OnCompleteListener {
        void onComplete();
    }

    private final Paint paint = new Paint();
    private Bitmap bitmap;
    private int rows, cols;
    /** order[slot] is the 1-based number of the tile shown in that slot, counted row by row. */
    private int[] order;
    private int selectedSlot = -1;
    private int downSlot;
    private OnCompleteListener onCompleteListener;

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * Cuts the bitmap into pieces tiles, in as near to square a grid as pieces allows (6 gives
     * 2 rows of 3). sequence lists the tile numbers slot by slot, separated by commas, e.g.
     * "1,4,3,2,5,6"; the puzzle is solved when it reads 1, 2, 3 ...
     */
    public void createPuzzle(Bitmap bitmap, int pieces, String sequence) {
        rows = (int) Math.sqrt(pieces);
        while (pieces % rows != 0) {
            rows--;
        }
        cols = pieces / rows;
        String[] numbers = sequence.split(",");
        order = new int[pieces];
        for (int i = 0; i < pieces; i++) {
            order[i] = Integer.parseInt(numbers[i].trim());
        }
        this.bitmap = bitmap;
        selectedSlot = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (order == null) {
            return;
        }
        int tileWidth = bitmap.getWidth() / cols, tileHeight = bitmap.getHeight() / rows;
        for (int slot = 0; slot < order.length; slot++) {
            int tile = order[slot] - 1;
            Rect src = new Rect(tile % cols * tileWidth, tile / cols * tileHeight,
                    (tile % cols + 1) * tileWidth, (tile / cols + 1) * tileHeight);
            Rect dst = slotRect(slot);
            canvas.drawBitmap(bitmap, src, dst, null);
            paint.setColor(slot == selectedSlot ? Color.YELLOW : Color.WHITE);
            paint.setStrokeWidth(slot == selectedSlot ? 8 : 2);
            canvas.drawRect(dst, paint);
        }
    }

    private Rect slotRect(int slot) {
        int col = slot % cols, row = slot / cols;
        return new Rect(col * getWidth() / cols, row * getHeight() / rows,
                (col + 1) * getWidth() / cols, (row + 1) * getHeight() / rows);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (order == null || isInOrder()) {
            return false;
        }
        int col = Math.max(0, Math.min(cols - 1, (int) (event.getX() * cols / getWidth())));
        int row = Math.max(0, Math.min(rows - 1, (int) (event.getY() * rows / getHeight())));
        int slot = row * cols + col;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downSlot = slot;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (slot != downSlot) {
                swap(downSlot, slot);
            } else if (selectedSlot < 0) {
                selectedSlot = slot;
            } else {
                swap(selectedSlot, slot);
            }
            invalidate();
        }
        return true;
    }

    private void swap(int a, int b) {
        int tile = order[a];
        order[a] = order[b];
        order[b] = tile;
        selectedSlot = -1;
        if (isInOrder() && onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
    }

    private boolean isInOrder() {
        for (int slot = 0; slot < order.length; slot++) {
            if (order[slot] != slot + 1) {
                return false;
            }
        }
        return true;
    }
}
