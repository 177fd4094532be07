/*
 * A TextView that reports itself focused at all times, so a marquee ellipsize setting keeps
 * scrolling even while another view holds focus; its constructors only pass through to TextView.
 */
package com.by.happydog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 实现isFocused方法，使该textview始终处于跑马灯滚动状态
    @Override
    public boolean isFocused() {
        return true;
    }
}
