/*
 * Wraps one background Bitmap and draws its srcRect portion, scaled into dstRect, on the given
 * canvas with the given paint.
 */
package com.by.happydog.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class RemoteViewBg {

    private Bitmap bitmapBg;

    public RemoteViewBg(Bitmap bitmapBg) {
        this.bitmapBg = bitmapBg;
    }

    public void draw(Canvas canvas, Paint paint, Rect srcRect, Rect dstRect){
        canvas.drawBitmap(bitmapBg,srcRect,dstRect,paint);
    }
}
