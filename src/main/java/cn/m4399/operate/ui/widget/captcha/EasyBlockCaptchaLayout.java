/*
 * Hosts a slider captcha in which the seek bar moves the puzzle piece in EasySeekCaptchaView. When
 * the drag ends, the piece offset is rescaled to the 544-pixel original image width and passed to
 * CaptchaListener.onSlide. Callers move the layout between states with showLoading, showCaptcha
 * and resetSeek. They swap the refresh spinner and a three-step countdown with startCountdown and
 * stopCountdown. A tap on the spinner and a finished block reset both report through onRefresh.
 * Block size, seek range and default progress all come from the captcha view width in the
 * constructor.
 */
package cn.m4399.operate.ui.widget.captcha;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.m4399.recharge.utils.resource.ResourceFinder;

public class EasyBlockCaptchaLayout extends RelativeLayout implements View.OnClickListener, TextSeekBar.SeekListener {

    private TextSeekBar seekBar;
    private View loadingLayout;
    private EasySeekCaptchaView captchaView;
    private LoadingView refreshProgress;
    private TextView countdownText;

    private int countdown = 3;
    /**
     * Each onTick shows the current countdown value and then decrements it, so the text counts
     * down from the 3 that startCountdown sets. onFinish swaps the countdown text back for the
     * refresh spinner, the same view swap stopCountdown does.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            countdownText.setText(String.valueOf(countdown));
            countdown--;
        }

        @Override
        public void onFinish() {
            countdownText.setVisibility(View.GONE);
            refreshProgress.setVisibility(View.VISIBLE);
        }
    };

    public EasyBlockCaptchaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        View layout = LayoutInflater.from(getContext()).inflate(ResourceFinder.layoutId("m4399_ope_easy_block_captcha_view"), this);
        seekBar = (TextSeekBar) layout.findViewById(ResourceFinder.viewId("seek_captcha_bar"));
        captchaView = (EasySeekCaptchaView) layout.findViewById(ResourceFinder.viewId("seek_captcha_view"));
        loadingLayout = layout.findViewById(ResourceFinder.viewId("seek_captcha_loading_view"));

        refreshProgress = (LoadingView) layout.findViewById(ResourceFinder.viewId("seek_captcha_refresh_progress"));
        refreshProgress.setOnClickListener(this);
        countdownText = (TextView) layout.findViewById(ResourceFinder.viewId("seek_captcha_refresh_countdown"));

        seekBar = (TextSeekBar) findViewById(ResourceFinder.viewId("seek_captcha_bar"));
        // Block size is one twelfth of the captcha view width. For example, a width of 600 gives
        // block 50, default progress 30 and seek max 550, so the offset range ends one block short
        // of the full width.
        int block = captchaView.getW() / 12;
        captchaView.setBlockSize(block);

        defaultProgress = block - 20;
        // setMax must run before setProgress, because TextSeekBar divides every progress value by
        // the scale that setMax sets.
        seekBar.setMax(captchaView.getW() - block);
        seekBar.setProgress(defaultProgress);
        seekBar.setListener(this);
    }

    public EasyBlockCaptchaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private CaptchaListener listener;
    private int defaultProgress;

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceFinder.viewId("seek_captcha_refresh_progress")) {
            if (listener != null) {
                listener.onRefresh(true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        countDownTimer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public void onProgressChanged(int progress) {
        // The seek bar multiplies its progress by its scale before reporting, so this value is
        // already in captcha view pixels.
        captchaView.setOffset(progress);
    }

    @Override
    public void onDragStart() {

    }

    @Override
    public void onDragEnd() {
        // real_progress = progress_absolute * image_org_width / view_width;
        int realProgress = captchaView.getOffset() * 544 / captchaView.getW();
        if (listener != null) {
            listener.onSlide(realProgress);
        }
    }

    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        captchaView.setVisibility(View.INVISIBLE);
        // The thumb goes to 0 and touch stays disabled until showCaptcha enables it again.
        seekBar.reset(0);
        seekBar.setTouchable(false);
    }

    /**
     * animate chooses a timed slide back or an immediate jump. In both cases the block reset's
     * completion reports onRefresh(false), while a tap on the spinner reports true.
     */
    public void resetSeek(boolean animate) {
        if (!animate) {
            seekBar.reset(defaultProgress);
        } else {
            seekBar.animateTo(defaultProgress);
        }
        captchaView.resetBlock(new EasySeekCaptchaView.SeekFinishListener() {
            @Override
            public void onFinish() {
                if (listener != null) {
                    listener.onRefresh(false);
                }
            }
        });
    }

    public void startRefresh() {
        refreshProgress.start();
    }

    public void stopRefresh() {
        refreshProgress.stop();
    }

    /**
     * show the next captcha image
     */
    public void showCaptcha(CaptchaBlocks blocks) {

        loadingLayout.setVisibility(View.INVISIBLE);
        captchaView.setVisibility(View.VISIBLE);

        // 验证码原始规格为：544 * 306

        // 按视图高度缩放
        blocks.maskBlock = CaptchaImageUtils.scaleToHeight(blocks.maskBlock, captchaView.getH());
        // Only the mask is shrunk, by 6 dp after height scaling; the piece is scaled but not
        // shrunk.
        blocks.maskBlock = CaptchaImageUtils.shrink(blocks.maskBlock, CaptchaImageUtils.dpToPx(getContext(), 6.0F));
        // 按视图高度缩放
        blocks.pieceBlock = CaptchaImageUtils.scaleToHeight(blocks.pieceBlock, captchaView.getH());

        captchaView.setBlocks(blocks);
        // Restores the default thumb position and re-enables dragging that showLoading turned off.
        seekBar.setProgress(defaultProgress);
        seekBar.setTouchable(true);
    }

    public void startCountdown() {
        // Reset before each start, because the timer's ticks decrement this shared counter.
        countdown = 3;
        countdownText.setVisibility(View.VISIBLE);
        refreshProgress.setVisibility(View.GONE);
        countDownTimer.start();
    }

    public void stopCountdown() {
        countDownTimer.cancel();
        countdownText.setVisibility(View.GONE);
        refreshProgress.setVisibility(View.VISIBLE);
    }

    public void setListener(CaptchaListener listener) {
        this.listener = listener;
    }

    public interface CaptchaListener {
        /**
         * call back the slide offset scaled to the original image width
         *
         * @param realProgress scaled slide offset
         */
        void onSlide(int realProgress);

        /**
         * auto is true when the refresh spinner was tapped and false when resetSeek finished
         * moving the block back.
         */
        void onRefresh(boolean auto);
    }
}
