/*
 * Draws a success tick as two rounded bars on a canvas rotated 45 degrees about the view centre,
 * and can animate them. initPaint sets the bars' resting lengths. draw places the bars from the
 * view size and the current progress fields, and animateTick zeroes those fields, then runs an
 * Animation whose applyTransformation updates them and calls invalidate each frame. leftPhase
 * chooses which end of the short bar stays fixed while its length changes.
 */
package android.core.compat.dialog;

import android.content.Context;
import android.core.compat.util.ScreenUtils;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.telritix.hookupmeet.R;

public class SuccessTickView extends View {

    /**
     * These initializers run before the constructors and call dp, so ScreenUtils.dpToPx must work
     * before any view exists.
     */
    private final float cornerRadius = dp(1.2f);
    private final float strokeWidth = dp(3.0f);
    private final float baseWidth = dp(15.0f);//左半部分完整高度
    private final float tickHeight = dp(25.0f);//右半部分线的初始长度
    private final float rightStrokeFull = tickHeight + dp(6.7f);//右半部分线的完整长度
    private final float minStrokeLength = dp(3.3f);//左半部分线.的最小长度

    private float leftStrokeFull;//左半部分线的完整长度
    private float leftStrokeProgress;//左半部分线的长度
    private float rightStrokeProgress;//右半部分线的长度
    private boolean leftPhase;


    private Paint paint;


    public SuccessTickView(Context context) {

        super(context);
        initPaint();

    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }


    private void initPaint() {

        paint = new Paint();
        // The stroke colour is read from resources once; resting lengths are baseWidth and
        // tickHeight, anchored at the right end.
        paint.setColor(getResources().getColor(R.color.success_stroke_color));
        leftStrokeProgress = baseWidth;
        rightStrokeProgress = tickHeight;
        leftPhase = false;

    }


    @Override
    public void draw(Canvas canvas) {

        super.draw(canvas);

        int width = this.getWidth();
        int height = this.getHeight();


        // For a 140 by 120 px view, startY is 100 and startX is 100.
        int startY = (int) (height / 1.4);
        int startX = (int) (width / 1.2);


        // After this rotation the horizontal bar and the vertical bar drawn below form the tick.
        canvas.rotate(45, width / 2, height / 2);//沿着中心
        //left  线
        leftStrokeFull = (baseWidth + startX) / 2 + strokeWidth - 1;
        RectF leftStroke = new RectF();

        // With leftPhase true the bar grows from x = 0; otherwise its right end is fixed and the
        // bar extends leftwards by leftStrokeProgress.
        if (leftPhase) {
            leftStroke.left = 0;
            leftStroke.right = 0 + leftStrokeProgress;
            leftStroke.top = (startY + tickHeight) / 2;
            leftStroke.bottom = leftStroke.top + strokeWidth;
        } else {
            leftStroke.right = (baseWidth + startX) / 2 + strokeWidth - 1;
            leftStroke.left = leftStroke.right - leftStrokeProgress;
            leftStroke.top = (startY + tickHeight) / 2;
            leftStroke.bottom = leftStroke.top + strokeWidth;
        }
        canvas.drawRoundRect(leftStroke, cornerRadius, cornerRadius, paint);


        //right 线
        RectF rightStroke = new RectF();
        // top and bottom are first set equal, then top is moved up by rightStrokeProgress, so the
        // vertical bar grows upward from a fixed bottom.
        rightStroke.bottom = rightStroke.top = (startY + tickHeight) / 2 + strokeWidth - 1;
        rightStroke.left = (startX + baseWidth) / 2;
        rightStroke.right = rightStroke.left + strokeWidth;
        rightStroke.top = rightStroke.bottom - rightStrokeProgress;
        canvas.drawRoundRect(rightStroke, cornerRadius, cornerRadius, paint);

    }


    /**
     * Converts a dp length to pixels through ScreenUtils.
     */
    public float dp(float value) {
        return ScreenUtils.dpToPx(value);
    }


    /**
     * Both lengths are zeroed, and before 0.54 of the timeline no branch runs, so the tick stays
     * invisible until then.
     */
    public void animateTick() {

        this.leftStrokeProgress = 0;
        this.rightStrokeProgress = 0;
        this.invalidate();
        Animation tickAnimation = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);

                // At 0.62 the short bar is half of leftStrokeFull. The long bar starts at 0.65 and
                // reaches full length at 0.84, since (0.84 - 0.65) / 0.19 = 1.
                if (interpolatedTime > 0.54 && interpolatedTime <= 0.70) {//left -- right
                    leftPhase = true;

                    leftStrokeProgress = leftStrokeFull * ((interpolatedTime - 0.54f) / 0.16f);
                    if (interpolatedTime > 0.65) {
                        rightStrokeProgress = rightStrokeFull * ((interpolatedTime - 0.65f) / 0.19f);
                    }
                    invalidate();
                } else if (interpolatedTime > 0.70 && interpolatedTime <= 0.84) {

                    leftPhase = false;

                    // At 0.77 the short bar is back to half length, now shrinking towards its
                    // fixed right end, and is never shorter than minStrokeLength.
                    leftStrokeProgress = leftStrokeFull * (1 - (interpolatedTime - 0.70f) / 0.14f);
                    leftStrokeProgress = leftStrokeProgress < minStrokeLength ? minStrokeLength : leftStrokeProgress;
                    rightStrokeProgress = rightStrokeFull * ((interpolatedTime - 0.65f) / 0.19f);
                    invalidate();
                } else if (interpolatedTime > 0.84 && interpolatedTime <= 1f) {

                    leftPhase = false;

                    // From 0.84 the short bar grows from minStrokeLength to baseWidth while the
                    // long bar shrinks from rightStrokeFull to tickHeight. At 0.92 each is
                    // halfway.
                    leftStrokeProgress = minStrokeLength + (baseWidth - minStrokeLength) * ((interpolatedTime - 0.84f) / 0.16f);
                    rightStrokeProgress = tickHeight + (rightStrokeFull - tickHeight) * (1 - (interpolatedTime - 0.84f) / 0.16f);
                    invalidate();
                }
            }
        };

        // The timeline lasts 750 ms after a 100 ms start offset, so the bars first appear about
        // 505 ms after the call.
        tickAnimation.setDuration(750);
        tickAnimation.setStartOffset(100);
        startAnimation(tickAnimation);
    }

}
