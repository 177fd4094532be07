/*
 * A HorizontalScrollView that takes touch gestures away from its children only while
 * FeedActivity.dragState is -1, and never intercepts for any other value.
 */
package com.by.happydog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.by.happydog.activity.FeedActivity;

public class MoveImageHorizontalView extends HorizontalScrollView{

    public MoveImageHorizontalView(Context context) {
        super(context);
    }

    public MoveImageHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(FeedActivity.dragState == -1){
            return super.onInterceptTouchEvent(ev);
        }else{
            // Returning false leaves every event of the gesture with the child under the finger,
            // so the row does not scroll.
            return false;
        }
    }
}
