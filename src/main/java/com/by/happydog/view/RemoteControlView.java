/*
 * A joystick view: the finger drags a paw image that follows the touch inside an inner circle and
 * is pinned to the rim outside it, while the touch angle picks one of eight direction codes.
 * ACTION_DOWN starts a Timer that every 60 ms hands the current code to the RemoteListener once
 * the finger has moved far enough; release sets code 17, stops the timer and recentres the paw.
 * onTouchEvent only updates fields and calls invalidate(), and onDraw renders them from sizes
 * fixed in onMeasure, so a measure pass must precede touches and drawing.
 */
package com.by.happydog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.by.happydog.R;
import com.by.happydog.bean.RemoteViewBg;

import java.util.Timer;
import java.util.TimerTask;

public class RemoteControlView extends View {
    /**
     * Converts the 50-unit thresholds in onTouchEvent from dp to pixels.
     */
    private float density = getResources().getDisplayMetrics().density;
    private int viewWidth, viewHeight;
    private Paint mPaint;
    /**
     * Half the side of the square the paw is drawn in; onMeasure sets it to a sixth of the view
     * width, e.g. 100 px for a 600 px view.
     */
    private int arrowRadius = 0;
    /**
     * After any ACTION_MOVE, angle holds degrees from computeAngle, 0 pointing right and negative
     * above the centre; release resets it to 0.
     */
    private float knobX, knobY, angle = 0;
    private RemoteListener listener;
    /**
     * Written only by computeAngle, so they hold the view centre only after the first ACTION_MOVE;
     * the dx/dy tests read them right after that call.
     */
    private int centerX, centerY;
    // Read by the timer thread.
    private volatile int direction;
    private boolean pressed = false;
    /**
     * Also read by the timer thread; it turns true once the finger passes 50 dp from the centre on
     * either axis and stays true until release, even if the finger comes back.
     */
    private volatile boolean moving;
    private Timer timer;
    private TimerTask timerTask;
    private Bitmap arrowBitmap, pawsBitmap, bgBitmap, notActiveBitmap;
    private Rect arrowDstRect, arrowSrcRect, notActiveDstRect, notActiveSrcRect, pawsSrcRect;
    private Rect pawRect;
    private RemoteViewBg arrowBg, pawsBg;
    private Matrix matrix;
    private int bgWidth, bgHeight;


    public RemoteControlView(Context context) {
        this(context, null);
    }

    public RemoteControlView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors come here, so the bitmaps and the Paint are loaded whichever one
     * creates the view.
     */
    public RemoteControlView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        arrowBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.control_rocker_arrow);
        pawsBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.control_rocker_paws);
        bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.control_rocker_bg);
        notActiveBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.control_rocker_not_active);
        bgWidth = bgBitmap.getWidth();
        bgHeight = bgBitmap.getHeight();
        arrowBg = new RemoteViewBg(arrowBitmap);
        arrowSrcRect = new Rect(0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight());
        notActiveSrcRect = new Rect(0, 0, notActiveBitmap.getWidth(), notActiveBitmap.getHeight());

        pawsSrcRect = new Rect(0, 0, pawsBitmap.getWidth(), pawsBitmap.getHeight());
        pawsBg = new RemoteViewBg(pawsBitmap);
        matrix = new Matrix();
    }

    public void setRemoteListener(RemoteListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        knobX = viewWidth / 2;
        knobY = viewHeight / 2;
        arrowRadius = viewWidth / 6;
        // These rects keep each bitmap at its own pixel size, centred in the view; only the paw
        // square scales with the view width.
        arrowDstRect = new Rect(viewWidth / 2 - arrowBitmap.getWidth() / 2, viewHeight / 2 - arrowBitmap.getHeight() / 2, viewWidth / 2 + arrowBitmap.getWidth() / 2, viewHeight / 2 + arrowBitmap.getHeight() / 2);
        notActiveDstRect = new Rect(viewWidth / 2 - notActiveBitmap.getWidth() / 2, viewHeight / 2 - notActiveBitmap.getHeight() / 2, viewWidth / 2 + notActiveBitmap.getWidth() / 2, viewHeight / 2 + notActiveBitmap.getHeight() / 2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The matrix is reused across draws, so it is cleared before each transform is built.
        matrix.reset();
        arrowBg.draw(canvas, mPaint, arrowSrcRect, arrowDstRect);
        // E.g. knob at (300,300) with arrowRadius 100 gives Rect(200,200,400,400).
        pawRect = new Rect((int) knobX - arrowRadius, (int) knobY - arrowRadius, (int) knobX + arrowRadius, (int) knobY + arrowRadius);
        pawsBg.draw(canvas, mPaint, pawsSrcRect, pawRect);

        matrix.reset();
        // setTranslate followed by preRotate turns the bitmap about its own centre first and then
        // moves it to the middle of the view.
        matrix.setTranslate(viewWidth / 2 - bgBitmap.getWidth() / 2, viewHeight / 2 - bgBitmap.getHeight() / 2);
        // Degrees here; the image is turned 90 beyond the touch angle, while 0, the value after
        // release, leaves it only translated.
        if (angle != 0) {
            matrix.preRotate(angle + 90, bgBitmap.getWidth() / 2f, bgBitmap.getHeight() / 2f);
        } else {
            matrix.preRotate(angle);
        }
        // These are drawn after the arrow and paw, so they sit on top; the rotated image appears
        // only while a finger is down.
        if (pressed) {
            canvas.drawBitmap(bgBitmap, matrix, null);
        } else {
            canvas.drawBitmap(notActiveBitmap, notActiveSrcRect, notActiveDstRect, null);
        }
        matrix.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every ACTION_DOWN starts a new Timer; the previous one is cancelled only on ACTION_UP or
        // ACTION_CANCEL, so a DOWN without either leaves it running.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not the UI thread, so onDirection is called
                    // there.
                    if (moving) {
                        listener.onDirection(direction);
                    }
                }
            };
            // First run at once, then every 60 ms; nothing is passed on until moving turns true.
            timer.schedule(timerTask, 0, 60);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Outside a circle of radius viewWidth/2 - 50 dp (e.g. 300 - 100 = 200 px for a 600 px
            // view at density 2) the paw is pinned to the rim instead of following the finger.
            if (Math.sqrt(Math.pow(viewWidth / 2 - (int) event.getX(), 2) + Math.pow(viewHeight / 2 - (int) event.getY(), 2)) >= (viewWidth / 2 - 50 * density)) {
                angle = angleBetween(viewWidth / 2, viewHeight / 2, event.getX(), event.getY());
                // Radius half the arrow width minus arrowRadius puts the paw square's outer edge
                // on the arrow image's edge; angle is in radians here and is overwritten in
                // degrees next, and that call must come before dx/dy because it sets
                // centerX/centerY.
                placeOnCircle(viewWidth / 2, viewHeight / 2, arrowBitmap.getWidth() / 2 - arrowRadius, angle);
                // 计算方向
                angle = computeAngle(event.getX(), event.getY());
                int dx = Math.abs((int) event.getX() - centerX);
                int dy = Math.abs((int) event.getY() - centerY);
                // Either axis over 50 dp is enough; at density 2 a touch 101 px right of centre
                // qualifies with no vertical offset.
                if (dx > (int) (50 * density) || dy > (int) (50 * density)) {
                    moving = true;
                    // About 45-degree sectors with screen y growing downward: 4 right, 5 upper
                    // right, 1 up, 6 upper left, 3 left, 8 lower left, 2 down, 7 lower right. E.g.
                    // 100 px right and 100 px up gives -45, so code 5. An angle of exactly -22,
                    // -67, -112, -157, 67, 112 or 157 matches no branch and leaves direction
                    // unchanged.
                    if (-22 < angle && angle < 23) {// 东
                        direction = 4;
                    } else if (-22 > angle && angle > -67) {// 东北
                        direction = 5;
                    } else if (-67 > angle && angle > -112) {// 北
                        direction = 1;
                    } else if (-112 > angle && angle > -157) {// 西北
                        direction = 6;
                    } else if ((-157 > angle && angle > -180) || angle > 157) {// 西
                        direction = 3;
                    } else if (157 > angle && angle > 112) {// 西南
                        direction = 8;
                    } else if (112 > angle && angle > 67) {// 南
                        direction = 2;
                    } else if (67 > angle && angle > 22) {// 东南
                        direction = 7;
                    }
                }
            } else {
                // Inside the inner circle the paw centre follows the finger exactly; the direction
                // choice below is the same as in the branch above.
                knobX = event.getX();
                knobY = event.getY();
                // 计算方向
                angle = computeAngle(event.getX(), event.getY());
                int dx = Math.abs((int) event.getX() - centerX);
                int dy = Math.abs((int) event.getY() - centerY);
                if (dx > (int) (50 * density) || dy > (int) (50 * density)) {
                    moving = true;
                    if (-22 < angle && angle < 23) {// 东
                        direction = 4;
                    } else if (-22 > angle && angle > -67) {// 东北
                        direction = 5;
                    } else if (-67 > angle && angle > -112) {// 北
                        direction = 1;
                    } else if (-112 > angle && angle > -157) {// 西北
                        direction = 6;
                    } else if ((-157 > angle && angle > -180) || angle > 157) {// 西
                        direction = 3;
                    } else if (157 > angle && angle > 112) {// 西南
                        direction = 8;
                    } else if (112 > angle && angle > 67) {// 南
                        direction = 2;
                    } else if (67 > angle && angle > 22) {// 东南
                        direction = 7;
                    }

                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            pressed = false;
            // 恢复初始位置
            knobX = viewWidth / 2;
            knobY = viewHeight / 2;
            angle = 0;
            try {
                // Code 17 is set while moving is still true, and the 60 ms sleep, one timer
                // period, blocks this thread to give the timer a chance to send it before moving
                // is cleared and the timer cancelled; if the finger never passed 50 dp, moving is
                // already false and 17 is not sent.
                direction = 17;
                Thread.sleep(60);
                moving = false;
                timer.cancel();
                timer = null;
                timerTask = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // 刷新界面
        invalidate();
        return true;
    }

    /**
     * 计算角度
     */
    private float computeAngle(float knobX, float knobY) {
        // Besides returning degrees (e.g. π/2 gives 90), this stores the view centre in
        // centerX/centerY for the dx/dy tests in onTouchEvent.
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        return (float) (angleBetween(centerX, centerY, knobX, knobY) * 180 / Math.PI);
    }

    /**
     * 放置小圆圈到小球的坐标
     */
    public void placeOnCircle(float centerX, float centerY, float radius,
                              double angleInRadians) {
        // Polar to screen coordinates; with y growing downward a negative angle lands above the
        // centre.
        knobX = (float) (radius * Math.cos(angleInRadians)) + centerX;
        knobY = (float) (radius * Math.sin(angleInRadians)) + centerY;

    }

    /**
     * 角度计算
     */
    public float angleBetween(float centerX, float centerY, float targetX,
                              float targetY) {
        // distance becomes the cosine of the angle, x offset over straight-line distance; acos
        // yields 0 to π and the sign comes from whether the target is above. E.g. centre
        // (100,100), target (100,50): cosine 0, acos π/2, above, so -π/2.
        float distance = targetX - centerX;
        distance /= (float) Math.sqrt(Math.pow(targetX - centerX, 2)
                + Math.pow(centerY - targetY, 2));
        float angle = (float) Math.acos(distance);
        if (targetY < centerY) {
            angle = -angle;
        }
        return angle;
    }


    /**
     * Receives codes 1 to 8 while dragging and 17 on release, from the timer thread.
     */
    public interface RemoteListener {
        void onDirection(int direction);
    }
}
