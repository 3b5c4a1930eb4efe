/*
 * Draws a horizontal slider entirely on a canvas: a rounded track split into a progress part and a
 * remaining part, a centred label, and a bitmap thumb with a blurred shadow. Internally, progress
 * is the thumb's left edge in track pixels. Callers pass and receive values multiplied by scale,
 * which setMax derives from the declared width. Touches drag the thumb and report through
 * SeekListener, and animateTo slides the thumb with a ValueAnimator. state selects the thumb
 * bitmap and progress colour: 0 idle, 1 dragging, 2 animating.
 */
package cn.m4399.operate.ui.widget.captcha;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.m4399.recharge.utils.resource.ResourceFinder;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TextSeekBar extends View {

    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    private int progress = 0;

    private int trackWidth;
    private int trackHeight;
    private int progressColor;
    private int progressFailColor;
    private int remainingColor;
    private int textColor;
    private int endRadius;
    private String label;
    private int thumbRadius;

    private Bitmap thumbBitmap;
    private Bitmap thumbStartBitmap;
    private Bitmap thumbFailBitmap;
    private Bitmap shadowBitmap;

    private boolean touchable = true;
    /**
     * 0 when idle, 1 while a drag that began on the thumb is in progress, 2 while the animator
     * runs.
     */
    private int state = 0;

    /**
     * Created without values; animateTo sets both endpoints before each start.
     */
    private ValueAnimator animator = ValueAnimator.ofInt();

    private SeekListener seekListener;

    /**
     * Ratio of caller units to track pixels; it stays 1 until setMax is called.
     */
    private float scale = 1;
    private boolean dragging = false;
    /**
     * 3 dp in pixels. It insets the track on both sides and sets the shadow blur radius, and it
     * shrinks the thumb inside trackHeight.
     */
    private final int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()) * 3);

    public TextSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //read system attrs
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.layout_width,
                android.R.attr.layout_height
        });
        // Track geometry comes from the declared layout_width and layout_height, not from the
        // measured size.
        trackWidth = ta.getDimensionPixelSize(0, -1);
        trackHeight = ta.getDimensionPixelSize(1, -1);
        ta.recycle();
        //read custom attrs
        TypedArray seekCustomArray;
        Drawable thumbDrawable;
        Drawable thumbStartDrawable;
        Drawable thumbFailDrawable;

        // Reads attributes under the app's own package first. If that lookup throws, the same
        // attributes are read from the cn.m4399.operate styleable through the fallback indices.
        try {
            seekCustomArray = context.obtainStyledAttributes(attrs, ResourceFinder.styleable(context.getPackageName(), "TextSeekBar"));
            progressColor = seekCustomArray.getColor(ResourceFinder.styleableIndex("TextSeekBar_progressColor"), 0xFFFF0000);
            progressFailColor = seekCustomArray.getColor(ResourceFinder.styleableIndex("TextSeekBar_progressFailColor"), 0xFFFF0000);
            remainingColor = seekCustomArray.getColor(ResourceFinder.styleableIndex("TextSeekBar_indeterminateColor"), 0xFF888888);
            textColor = seekCustomArray.getColor(ResourceFinder.styleableIndex("TextSeekBar_textColor"), 0xFF000000);
            endRadius = seekCustomArray.getDimensionPixelOffset(ResourceFinder.styleableIndex("TextSeekBar_indeterminateRadius"), trackHeight / 3);
            label = seekCustomArray.getString(ResourceFinder.styleableIndex("TextSeekBar_text"));
            thumbDrawable = seekCustomArray.getDrawable(ResourceFinder.styleableIndex("TextSeekBar_thumb"));
            thumbStartDrawable = seekCustomArray.getDrawable(ResourceFinder.styleableIndex("TextSeekBar_thumbStart"));
            thumbFailDrawable = seekCustomArray.getDrawable(ResourceFinder.styleableIndex("TextSeekBar_thumbFail"));
        } catch (Throwable e) {
            seekCustomArray = context.obtainStyledAttributes(attrs, ResourceFinder.styleable("cn.m4399.operate",
                    "TextSeekBar"));
            progressColor = seekCustomArray.getColor(ResourceFinder.fallbackStyleableIndex("TextSeekBar_progressColor"), 0xFFFF0000);
            progressFailColor = seekCustomArray.getColor(ResourceFinder.fallbackStyleableIndex("TextSeekBar_progressFailColor"), 0xFFFF0000);
            remainingColor = seekCustomArray.getColor(ResourceFinder.fallbackStyleableIndex("TextSeekBar_indeterminateColor"), 0xFF888888);
            textColor = seekCustomArray.getColor(ResourceFinder.fallbackStyleableIndex("TextSeekBar_textColor"), 0xFF000000);
            endRadius = seekCustomArray.getDimensionPixelOffset(ResourceFinder.fallbackStyleableIndex("TextSeekBar_indeterminateRadius"), trackHeight / 3);
            label = seekCustomArray.getString(ResourceFinder.fallbackStyleableIndex("TextSeekBar_text"));
            thumbDrawable = seekCustomArray.getDrawable(ResourceFinder.fallbackStyleableIndex("TextSeekBar_thumb"));
            thumbStartDrawable = seekCustomArray.getDrawable(ResourceFinder.fallbackStyleableIndex("TextSeekBar_thumbStart"));
            thumbFailDrawable = seekCustomArray.getDrawable(ResourceFinder.fallbackStyleableIndex("TextSeekBar_thumbFail"));
        }

        // For example, trackHeight 48 with padding 6 gives thumbRadius 18 and 36 by 36 thumb
        // bitmaps. thumbDrawable is converted unconditionally, so the thumb attribute has to be
        // set.
        thumbRadius = trackHeight / 2 - padding;
        thumbBitmap = TextSeekBar.drawableToBitmap(thumbDrawable, thumbRadius * 2, thumbRadius * 2);
        // The start and fail thumbs fall back to the normal thumb bitmap when their attributes are
        // absent.
        thumbStartBitmap = thumbStartDrawable == null ? thumbBitmap : TextSeekBar.drawableToBitmap(thumbStartDrawable, thumbRadius * 2, thumbRadius * 2);
        thumbFailBitmap = thumbFailDrawable == null ? thumbBitmap : TextSeekBar.drawableToBitmap(thumbFailDrawable, thumbRadius * 2, thumbRadius * 2);

        // The shadow is the thumb's alpha mask, drawn in black through shadowPaint's blur filter.
        shadowBitmap = thumbBitmap.extractAlpha();

        seekCustomArray.recycle();

        // From here on, trackWidth excludes both paddings, which matches the canvas translation by
        // padding in onDraw.
        trackWidth -= padding * 2;
        // The stroke is as thick as the end circles' diameter, so the lines meet the rounded ends
        // flush. Text size is 1.5 times endRadius.
        mPaint.setStrokeWidth(endRadius * 2);
        mPaint.setTextSize((float) (endRadius * 1.5));
        mPaint.setTextAlign(Paint.Align.CENTER);
        shadowPaint.setMaskFilter(new BlurMaskFilter(padding, BlurMaskFilter.Blur.SOLID));
        shadowPaint.setColor(Color.BLACK);
        //software layer so the blur mask filter is drawn
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                TextSeekBar.this.state = 2;
                // The animated value is already in track pixels, because animateTo divided its
                // target by scale.
                TextSeekBar.this.progress = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // This also runs when reset or animateTo cancels a running animation, so state
                // returns to 0 then too.
                TextSeekBar.this.state = 0;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                TextSeekBar.this.state = 2;
            }
        });
        animator.setDuration(300);
    }

    public TextSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int realY = getHeight() / 2;

        canvas.save();
        // After this translation, x coordinates are relative to the padded track start.
        canvas.translate(padding, 0);

        if (state == 2) {
            mPaint.setColor(progressFailColor);
        } else {
            mPaint.setColor(progressColor);
        }
        //画左端圆角
        canvas.drawCircle(thumbRadius, realY, endRadius, mPaint);
        //画进度线
        canvas.drawLine(thumbRadius, realY, thumbRadius + progress, realY, mPaint);

        mPaint.setColor(remainingColor);
        //画剩余进度线
        canvas.drawLine(thumbRadius + progress, realY, trackWidth - thumbRadius, realY, mPaint);
        //画右端圆角
        canvas.drawCircle(trackWidth - thumbRadius, realY, endRadius, mPaint);

        mPaint.setColor(textColor);
        //居中绘制
        float top = mPaint.getFontMetrics().top;
        float bottom = mPaint.getFontMetrics().bottom;
        // Top is negative and bottom positive. For top -14 and bottom 4, the baseline is the
        // vertical centre plus 5.
        int baseLineY = (int) (getHeight() / 2 - top / 2 - bottom / 2);//基线中间点的y轴计算公式
        // The label is drawn before the thumb, so the thumb covers it as it slides over.
        canvas.drawText(label, trackWidth / 2, baseLineY, mPaint);

        //画滑动按钮
        Bitmap drawThumb = thumbBitmap;
        if (state == 1) {
            drawThumb = thumbStartBitmap;
        } else if (state == 2) {
            drawThumb = thumbFailBitmap;
        }

        // The shadow is drawn first at the thumb's position, so the thumb bitmap lands on top of
        // it.
        canvas.drawBitmap(shadowBitmap, progress, realY - thumbRadius, shadowPaint);
        canvas.drawBitmap(drawThumb, progress, realY - thumbRadius, null);
        canvas.restore();
    }

    /**
     * Convenience method to convert a Drawable to a Bitmap.
     *
     * @param drawable the input Drawable object. Cannot be null.
     */
    private static Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
        //support different size
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        //fit the drawable to the bitmap
        drawable.setBounds(0, 0, w, h);
        Canvas canvas = new Canvas(bitmap);
        //draw bitmap
        drawable.draw(canvas);
        return bitmap;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not touchable, returns false so the events pass to other views.
        if (!touchable) {
            return false;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        int width = getWidth();
        int height = getHeight();
        int realY = height / 2;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The thumb covers view x from progress + padding to progress + padding + 2 *
                // thumbRadius. With progress 0, padding 6 and thumbRadius 18, a press hits for 6 <
                // x < 42.
                if (x > progress + padding && x < progress + thumbRadius * 2 + padding && y > realY - thumbRadius && y < thumbRadius + realY) {
                    dragging = true;
                    state = 1;
                    if (seekListener != null) {
                        seekListener.onDragStart();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are accepted only while the finger keeps the thumb centre inside the
                // track; other moves are ignored, not clamped. Progress then ranges from 0 to the
                // measured width less about trackHeight. For width 300 and trackHeight 40 that is
                // 0 to 260.
                if (dragging && x >= thumbRadius + padding && x <= width - thumbRadius - padding) {
                    progress = x - thumbRadius - padding;
                    if (seekListener != null) {
                        // The reported value is progress times scale, truncated to an int.
                        seekListener.onProgressChanged((int) (progress * scale));
                    }
                    invalidate();
                }

                break;
            case MotionEvent.ACTION_UP:
                // onDragEnd fires only if the press began on the thumb, while dragging and state
                // are cleared either way.
                if (dragging && seekListener != null) {
                    seekListener.onDragEnd();
                }

                dragging = false;
                state = 0;
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    public void setListener(SeekListener listener) {
        this.seekListener = listener;
    }

    /**
     * Like setProgress, the target is divided by scale.
     */
    public void animateTo(int value) {
        // Cancelling first makes a running animation restart from the current progress. A value of
        // 30 with scale 2 animates to 15 track pixels over 300 ms.
        animator.cancel();
        animator.setIntValues(progress, (int) (value / scale));
        animator.start();
    }

    public void reset(int value) {
        // Cancels first so a running animation cannot overwrite the new progress on its next
        // frame.
        animator.cancel();
        setProgress(value);
    }

    public void setProgress(int value) {
        // Truncation means a value set here may not come back unchanged through onProgressChanged.
        // With scale 2.24, setting 30 stores 13, which reports 29.
        this.progress = (int) (value / scale);
        invalidate();
    }

    public void setMax(int value) {
        // Must be called before setProgress, which depends on scale. Progress spans 0 to the
        // declared width less trackHeight (trackWidth has lost both paddings). For example, a width
        // of 294 and trackHeight 48 with value 550 give scale ≈ 2.24.
        scale = (float) value / (trackWidth + padding * 2 - trackHeight);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public interface SeekListener {
        void onProgressChanged(int progress);

        void onDragStart();

        void onDragEnd();
    }
}
