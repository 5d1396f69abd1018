/*
 * Draws a circular progress gauge with a thin blue dial circle and a thick gradient arc whose
 * sweep in degrees is currentValue. A dot marks the start of the arc, and two centred text lines
 * show the rounded millilitre total and a rating text. setValue animates currentValue toward a
 * target and redraws on every frame. setTotal and setText only store values, which appear on the
 * next draw. All sizes scale from the smaller side, which onMeasure sets to 400 px unless the
 * parent fixes or limits it.
 */
package com.example.administrator.intelligentwatercup.utils.defineViewUtil;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.example.administrator.intelligentwatercup.R;

public class DoughnutView extends View {

    private Paint paint;
    private int width;
    private int height;
    private float todayTotal = 0;
    private String degree = "";
    private static final int DEFAULT_MIN_WIDTH = 400;

    private int[] doughnutColors = {0xffff0000, 0xffffff00, 0xff00FF00};
    /**
     * Current sweep angle in degrees, moved by the animator in setValue and read by onDraw.
     */
    private float currentValue = 0;

    public DoughnutView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    public DoughnutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    public DoughnutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    private void resetParams() {
        // Read on every draw, so a resized view is laid out from its current size.
        width = getWidth();
        height = getHeight();
    }

    private void initPaint() {
        // reset clears the stroke, style and shader left by the previous step, so the arc's
        // gradient does not carry over to the dot or the text.
        paint.reset();
        paint.setAntiAlias(true);
    }

    /**
     * 设置数值
     *
     * @param value
     */
    public void setValue(float value) {
        // Starts from the angle now shown, so a call made during a running animation continues
        // from where the arc is rather than from zero.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(currentValue, value);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                // Cubic ease-out with a fast start and a slow finish; at v = 0.5 it returns 1 -
                // 0.125 = 0.875 of the way.
                return 1 - (1 - v) * (1 - v) * (1 - v);
            }
        });

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                currentValue = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });

        valueAnimator.start();

    }

    /**
     * Only stored; it shows when onDraw next runs, for example one triggered by setValue.
     */
    public void setTotal(float value) {
        todayTotal = value;
    }

    public void setText(String value) {
        degree = value;
    }

    /**
     * The sizes use integer division first. With a 400 px smaller side the radius is 400*2/5 =
     * 160, the dial stroke 400/8*0.1 = 5 and the progress stroke 200*0.15 = 30, all around the
     * view centre.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        //重置参数
        resetParams();
        //环宽度
        float doughnutWidth;
        //环半径
        float doughnutRadius;
        //按最小边设置半径
        doughnutRadius = (Math.min(width, height)) * 2 / 5;

        //画刻度盘
        initPaint();
        doughnutWidth = (Math.min(width, height) / 8) * 0.1f;
        paint.setStrokeWidth(doughnutWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(getResources().getColor(R.color.blue));
        paint.setAntiAlias(true);
        canvas.drawCircle(width / 2, height / 2, doughnutRadius, paint);


        //画进度环
        initPaint();
        doughnutWidth = (Math.min(width, height) / 2) * 0.15f;
        paint.setStrokeWidth(doughnutWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        //旋转画布坐标，使进度环起点为0度
        canvas.rotate(-90f, width / 2, height / 2);

        //进度环的渐变色
        if (doughnutColors.length > 1) {
            // After the -90° rotation the gradient starts at the top with red and runs clockwise
            // through yellow to green; the three-colour array takes this branch.
            SweepGradient sweepGradient = new SweepGradient(width / 2, height / 2, doughnutColors, null);
            paint.setShader(sweepGradient);
        } else {
            paint.setColor(doughnutColors[0]);
        }

        // Square bounds of side 2*radius centred in the view, so the arc lies on the same circle
        // as the dial.
        float the_left = (width - doughnutRadius * 2) / 2;
        float the_top = (height - doughnutRadius * 2) / 2;
        float the_right = width - the_left;
        float the_bottom = height - the_top;
        RectF rectF = new RectF(the_left,the_top,the_right,the_bottom);
        // Angle 0 is now at the top, and the arc grows clockwise by currentValue degrees; 360
        // closes the ring.
        canvas.drawArc(rectF, 0, currentValue, false, paint);
        initPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(doughnutColors[0]);
        paint.setAntiAlias(true);
        // In the rotated frame (cx + radius, cy) is the top of the ring, where the arc starts. The
        // dot's radius is half the progress stroke, 15 px in the 400 px example, so it covers the
        // start cap.
        canvas.drawCircle(width / 2 + doughnutRadius, height / 2, doughnutWidth / 2, paint);
        // Undoes the -90° rotation so the text below is drawn upright.
        canvas.rotate(90f, width / 2, height / 2);


        //显示用水量
        initPaint();
        paint.setColor(getResources().getColor(R.color.blue));
        paint.setTextSize((Math.min(width, height) / 10));
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting ascent + descent moves the baseline down to centre
        // the text on the middle line, and the 70 lifts it above the centre.
        float Y = (height / 2) - (paint.getFontMetrics().descent + paint.getFontMetrics().ascent) - 70;
        // Math.round gives whole millilitres; for example 249.6 is drawn as 250 mL.
        canvas.drawText(String.valueOf(Math.round(todayTotal)) + " mL", width / 2, Y, paint);

        //显示今日饮水量评价语
        initPaint();
        paint.setColor(getResources().getColor(R.color.theme_color2));
        paint.setTextSize((Math.min(width, height) / 16));
        paint.setTextAlign(Paint.Align.CENTER);
        // The rating line sits 75 px below the total at size min/16, which is 25 px for a 400 px
        // view.
        float Y2 = Y + 75;
        canvas.drawText(degree, width / 2, Y2, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measure(widthMeasureSpec), measure(heightMeasureSpec));
    }

    /**
     * EXACTLY uses the given size. AT_MOST caps 400 by the limit, so 300 stays 300 and 1080 gives
     * 400. UNSPECIFIED falls back to 400.
     */
    private int measure(int origin) {
        int result = DEFAULT_MIN_WIDTH;
        int specMode = MeasureSpec.getMode(origin);
        int specSize = MeasureSpec.getSize(origin);
        if (specMode == MeasureSpec.EXACTLY) {//match_parent , accurate
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {//wrap_content
            result = Math.min(result, specSize);
        }
        return result;
    }

}
