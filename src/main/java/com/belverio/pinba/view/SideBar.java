/*
 * Draws a vertical column of letters and turns touches on it into letter picks. Drawing and touch
 * handling both go through itemHeight and top, so a touch maps to the row drawn under it however
 * many letters there are. choose is shared between them: a touch sets it and the listener fires,
 * drawing highlights it, and release or setList resets it to -1.
 */
package com.belverio.pinba.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.belverio.pinba.R;
import com.belverio.pinba.utils.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Vertical letter index. Shows A-Z and "#" until setList gives the letters in use; touching or
 * sliding over a letter reports it once per change.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private List<String> letters = new ArrayList<>(Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"));
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Index of the letter under the finger, -1 when not touched.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float maxItemHeight;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        // Row height cap, converted to pixels once at construction.
        maxItemHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
    }

    /**
     * Letters are one row each, a short list is centred vertically.
     */
    private float itemHeight() {
        // Example: a 540 px tall bar with 27 letters gives 20 px rows; with 5 letters on an xhdpi
        // screen the 40 px cap wins. Both callers return early on an empty list, so this never
        // divides by zero.
        return Math.min(getHeight() / (float) letters.size(), maxItemHeight);
    }

    private float top() {
        // Example: 5 rows of 40 px in a 540 px bar start at (540 - 200) / 2 = 170 px.
        return (getHeight() - itemHeight() * letters.size()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float top = top();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? AppUtils.getColor(getContext()) : getContext().getResources().getColor(R.color.side_bar_text));
            // ascent is negative, so this baseline puts the text's vertical middle at the row's
            // middle.
            float y = top + itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return false;
        }
        // floor rather than an int cast, so a touch just above the first row, e.g. -0.5, becomes
        // -1 and is ignored instead of selecting row 0.
        int index = (int) Math.floor((event.getY() - top()) / itemHeight());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                break;
            default:
                // Down and move both land here; the listener fires only when the row changes and
                // the index is in range, so sliding within one row or past either end reports
                // nothing.
                if (index != choose && index >= 0 && index < letters.size()) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letters.get(index));
                    }
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the move events coming after the down.
        return true;
    }

    public void setList(List<String> list) {
        // The given list is kept, not copied; null becomes empty, which stops both drawing and
        // touch handling.
        letters = list != null ? list : new ArrayList<String>();
        choose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }
}
