/*
 * Shrinks the text size one pixel at a time, each time the view's size changes, until the text's
 * width fits inside the padding or the floor is reached.
 */
package com.alnelor.gamecenter.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line text that shrinks its text size until the text fits the width it is given.
 */
public class AutoWidthTextView extends TextView {
    private static final float MIN_TEXT_SIZE = 8;

    public AutoWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int available = w - getPaddingLeft() - getPaddingRight();
        float size = getTextSize();
        // With 200 px free and text measuring 230 px at 20 px, the size steps down until the width
        // is at most 200 or the size reaches 8.
        while (available > 0 && size > MIN_TEXT_SIZE && getPaint().measureText(getText().toString()) > available) {
            size--;
            getPaint().setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
