/*
 * Click captcha image view. Each touch-down adds a numbered marker at the touch position and
 * redraws, until four markers exist. On the fourth touch, all points are converted from view
 * pixels to a 544 by 306 space and passed to ResultListener. onDraw paints the markers over the
 * image. reset clears the points and the counter, so numbering starts again at 1.
 */
package cn.m4399.operate.ui.widget.captcha;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class EasyClickCaptchaView extends ImageView {

    private List<ClickPoint> points = new ArrayList<>();
    private Paint mPaint = new Paint();

    public EasyClickCaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // sp and dp are field initializers, so they are already set when this constructor body
        // runs after super.
        mPaint.setTextSize(sp * 14);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public EasyClickCaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    int nextNumber = 1;
    final float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
    final float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, getResources().getDisplayMetrics());

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (ClickPoint p : points) {
            drawPoint(canvas, p.x, p.y, p.text);
        }
    }

    private void drawPoint(Canvas canvas, int x, int y, int text) {

        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, 10 * dp, mPaint);

        mPaint.setColor(Color.parseColor("#54ba3d"));
        canvas.drawCircle(x, y, 8.5f * dp, mPaint);

        mPaint.setColor(Color.WHITE);
        //居中绘制
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float top = fontMetrics.ascent;
        float bottom = fontMetrics.descent;
        // Ascent is negative and descent positive, so subtracting their average from y centres the
        // digit on the circle. For ascent -13 and descent 3, the baseline is y + 5.
        float baseLineY = y - (bottom + top) / 2;//基线中间点的y轴计算公式
        canvas.drawText(String.valueOf(text), x, baseLineY, mPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Once four points exist, further taps are consumed but ignored until reset.
                if (points.size() >= 4) {
                    return true;
                }

                System.out.println(event.getX() + "," + (int) event.getY());
                addPoint((int) event.getX(), (int) event.getY(), nextNumber++);

                // Converts each point by integer scaling. For example, x 300 in a 600-wide view
                // becomes 272, and y 150 in a 300-high view becomes 153.
                if (points.size() == 4 && resultListener != null) {
                    List<Pair<Integer, Integer>> results = new ArrayList<>();
                    for (ClickPoint p : points) {
                        int realX = p.x * 544 / getWidth();
                        int realY = p.y * 306 / getHeight();
                        results.add(new Pair<>(realX, realY));
                    }
                    resultListener.onComplete(results);
                }
                break;
        }

        // Returns true for every event, so the view keeps receiving the rest of each gesture.
        return true;
    }

    /**
     * Points added here directly do not trigger the four-point result check, which only
     * onTouchEvent performs.
     */
    public void addPoint(int x, int y, int text) {
        points.add(new ClickPoint(x, y, text));
        invalidate();
    }

    public void reset() {
        points.clear();
        nextNumber = 1;
        invalidate();
    }

    static class ClickPoint {
        int x;
        int y;
        int text;

        ClickPoint(int x, int y, int text) {
            this.x = x;
            this.y = y;
            this.text = text;
        }
    }

    public interface ResultListener {
        void onComplete(List<Pair<Integer, Integer>> results);
    }

    private ResultListener resultListener;

    public void setListener(ResultListener listener) {
        this.resultListener = listener;
    }
}
