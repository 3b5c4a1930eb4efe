/*
 * Builds an activity under Robolectric holding the block slider and a 272 * 153 click view,
 * attaches listeners that print, then drives both widgets. A captcha arrives, the thumb is
 * dragged, the piece is reset, refresh is tapped, and the clicker gets five taps. The touch and
 * idle helpers are shared with CaptchaWidgetsTest.
 */
package cn.m4399.operate.ui.widget.captcha;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import cn.m4399.recharge.utils.resource.ResourceFinder;

import static org.robolectric.Shadows.shadowOf;

/**
 * Example (not a test suite): both captcha widgets in a plain activity, fed touches, printing what
 * their listeners get. Run: mvn -q test -Dtest=CaptchaExample
 */
@RunWith(RobolectricTestRunner.class)
public class CaptchaExample {

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EasyBlockCaptchaLayout slider = new EasyBlockCaptchaLayout(activity, null);
        EasyClickCaptchaView clicker = new EasyClickCaptchaView(activity, null);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // A vertical LinearLayout's default params give the slider full width and wrap-content
        // height.
        root.addView(slider);
        root.addView(clicker, new LinearLayout.LayoutParams(272, 153));
        activity.setContentView(root);

        slider.setListener(new EasyBlockCaptchaLayout.CaptchaListener() {
            @Override
            public void onSlide(int realProgress) {
                System.out.println("slider onSlide " + realProgress);
            }

            @Override
            public void onRefresh(boolean auto) {
                System.out.println("slider onRefresh " + auto);
            }
        });
        clicker.setListener(new EasyClickCaptchaView.ResultListener() {
            @Override
            public void onComplete(List<Pair<Integer, Integer>> results) {
                System.out.println("clicker onComplete " + results);
            }
        });

        // a 544 * 306 captcha as a server sends it: the image with the hole, and the piece strip
        slider.showLoading();
        CaptchaBlocks blocks = new CaptchaBlocks();
        blocks.maskBlock = Bitmap.createBitmap(544, 306, Bitmap.Config.ARGB_8888);
        blocks.pieceBlock = Bitmap.createBitmap(44, 306, Bitmap.Config.ARGB_8888);
        slider.showCaptcha(blocks);
        // Runs everything already queued on the main looper, such as the layout pass, before any
        // sizes are read below.
        idle(0);

        View bar = slider.findViewById(ResourceFinder.viewId("seek_captcha_bar"));
        System.out.println("slider: drag the thumb from x 20 to x 150 (bar " + bar.getWidth() + " px wide)");
        touch(bar, MotionEvent.ACTION_DOWN, 20, 20);
        // CaptchaWidgetsTest expects this drag to print onSlide 280: bar progress 130 gives offset
        // 140 in the 272-wide view, which doubles to 280 in a 544 width.
        touch(bar, MotionEvent.ACTION_MOVE, 150, 20);
        touch(bar, MotionEvent.ACTION_UP, 150, 20);
        System.out.println("slider: resetSeek(true)");
        slider.resetSeek(true);
        // 400 ms outlasts the 300 ms reset animation. The widget test expects onRefresh to then
        // print the flag that was given to resetSeek.
        idle(400);
        System.out.println("slider: tap refresh");
        slider.findViewById(ResourceFinder.viewId("seek_captcha_refresh_progress")).performClick();

        System.out.println("clicker: five taps on a " + clicker.getWidth() + " * " + clicker.getHeight() + " view");
        // The widget test expects a 272-wide view to report coordinates doubled and only four
        // taps. At that scale, onComplete should print (20,20), (272,152), (542,304) and
        // (100,200), and the last tap should be ignored.
        int[][] taps = {{10, 10}, {136, 76}, {271, 152}, {50, 100}, {200, 20}};
        for (int[] t : taps) {
            touch(clicker, MotionEvent.ACTION_DOWN, t[0], t[1]);
        }
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal and the meta state is 0. dispatchTouchEvent delivers
        // the event synchronously, so it can be recycled as soon as the call returns.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by millis and runs every task due by then; 0
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
