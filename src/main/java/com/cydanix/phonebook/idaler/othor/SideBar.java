/*
 * Custom view that draws every entry of letters in an equal slot down its height and turns the
 * vertical position of a touch into a letter index. The listener hears a letter only when the
 * touched index changes, and lifting the finger resets the choice so the next touch reports again.
 * letters is public and static, and ContactBaseAdapter reads it to decide which names get their
 * own section.
 */
package com.cydanix.phonebook.idaler.othor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Column of index letters beside a contact list. A touch picks the letter under the finger.
 */
public class SideBar extends View {
    /**
     * The letters that count as a section; a name starting with anything else is shown under "#".
     */
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the letter last reported during the current touch, or -1 between touches; it stops
     * repeated move events over the same letter from notifying again.
     */
    private int choose = -1;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each letter gets an equal slot, e.g. a height of 520 gives 20 px per letter and a text
        // size of 16.
        float singleHeight = (float) getHeight() / letters.length;
        paint.setColor(Color.parseColor("#007aff"));
        paint.setTextSize(singleHeight * 0.8f);
        for (int i = 0; i < letters.length; i++) {
            float x = getWidth() / 2f - paint.measureText(letters[i]) / 2f;
            // The baseline sits 20% of a slot above the slot's bottom: with 20 px slots the first
            // letter is drawn at y = 16, the second at y = 36.
            canvas.drawText(letters[i], x, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Scales y to a letter index, e.g. y = 30 on a 520 px bar gives 30 / 520 * 26 = 1.5,
        // truncated to 1, "B". The clamp keeps a finger dragged above or below the bar on "A" or
        // "Z".
        int c = (int) (event.getY() / getHeight() * letters.length);
        c = Math.max(0, Math.min(letters.length - 1, c));
        // A finger lift only clears the choice and never notifies, even when it ends over a
        // different letter.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            choose = -1;
        } else if (c != choose) {
            choose = c;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
            }
        }
        // Consuming every event, including the first down, keeps the following move and up events
        // coming to this view.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
