/*
 * The slider's drawing surface. Its size is fixed at construction from the declared layout sizes.
 * The owner sets blockSize, then moves the piece with setOffset, and setBlocks supplies the
 * bitmaps. Every change calls invalidate, so onDraw repaints the mask centred and the piece at the
 * offset. resetBlock animates the offset back to 0 on the main looper.
 */
package cn.m4399.operate.ui.widget.captcha;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the slider captcha: the mask image centred, and the piece strip at the offset, which
 * stays between 0 and W - block size.
 */
public class EasySeekCaptchaView extends View {

    private final int w;
    private final int h;
    private int blockSize;
    private int offset;
    private CaptchaBlocks blocks;

    public EasySeekCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Like TextSeekBar, the size comes from the declared layout sizes, so that
        // EasyBlockCaptchaLayout can read it in its constructor.
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.layout_width,
                android.R.attr.layout_height
        });
        // Each is -1 when its attribute is absent, and w and h keep these values whatever size
        // layout later gives the view.
        w = ta.getDimensionPixelSize(0, -1);
        h = ta.getDimensionPixelSize(1, -1);
        ta.recycle();
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public void setOffset(int offset) {
        // blockSize must be set first. With w 272 and blockSize 22, an offset of 300 becomes 250
        // and -5 becomes 0, so the piece stays inside the view.
        this.offset = Math.max(0, Math.min(offset, w - blockSize));
        invalidate();
    }

    public int getOffset() {
        return offset;
    }

    public void setBlocks(CaptchaBlocks blocks) {
        this.blocks = blocks;
        invalidate();
    }

    /**
     * Slides the piece back to 0, then calls the listener.
     */
    public void resetBlock(final SeekFinishListener listener) {
        // The frames run from the current offset down to 0, so every value is already in range and
        // can skip the clamp in setOffset.
        ValueAnimator animator = ValueAnimator.ofInt(offset, 0);
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // listener must be non-null. ValueAnimator also calls onAnimationEnd after a
                // cancel, so the listener runs in that case too.
                listener.onFinish();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blocks == null) {
            return;
        }
        // A 266 * 147 mask in a 272 * 153 view lands at ((272 - 266) / 2, (153 - 147) / 2) = (3,
        // 3). A null Paint draws the bitmap unfiltered.
        canvas.drawBitmap(blocks.maskBlock, (w - blocks.maskBlock.getWidth()) / 2f, (h - blocks.maskBlock.getHeight()) / 2f, null);
        canvas.drawBitmap(blocks.pieceBlock, offset, 0, null);
    }

    public interface SeekFinishListener {
        void onFinish();
    }
}
