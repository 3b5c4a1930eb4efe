/*
 * Checks the slider layout and the click view under Robolectric. Each test gets a fresh activity
 * and slider from setUp. The slider's listener appends "slide n" or "refresh b" to log, so a
 * single assertEquals checks the whole order of callbacks. Views are found by resource name, drags
 * go through the bar, and drawnOn captures what a view paints as the legacy canvas description.
 */
package cn.m4399.operate.ui.widget.captcha;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.m4399.recharge.utils.resource.ResourceFinder;

import static cn.m4399.operate.ui.widget.captcha.CaptchaExample.idle;
import static cn.m4399.operate.ui.widget.captcha.CaptchaExample.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CaptchaWidgetsTest {

    private Activity activity;
    private final List<String> log = new ArrayList<>();
    private EasyBlockCaptchaLayout slider;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        slider = new EasyBlockCaptchaLayout(activity, null);
        activity.setContentView(slider);
        slider.setListener(new EasyBlockCaptchaLayout.CaptchaListener() {
            public void onSlide(int realProgress) {
                log.add("slide " + realProgress);
            }

            public void onRefresh(boolean auto) {
                log.add("refresh " + auto);
            }
        });
    }

    private <T extends View> T view(String name) {
        // The return type is inferred from the assignment, so a wrong type fails there with
        // ClassCastException.
        return slider.findViewById(ResourceFinder.viewId(name));
    }

    private void drag(int fromX, int toX) {
        View bar = view("seek_captcha_bar");
        // y 20 stays inside the bar. A single MOVE jumps straight to toX, and fromX must land on
        // the thumb for anything to move.
        touch(bar, MotionEvent.ACTION_DOWN, fromX, 20);
        touch(bar, MotionEvent.ACTION_MOVE, toX, 20);
        touch(bar, MotionEvent.ACTION_UP, toX, 20);
    }

    private static ShadowLegacyCanvas drawnOn(View view, int w, int h) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The shadow records draw calls as text, which the assertions search. This needs
        // Robolectric's legacy graphics mode.
        return Shadow.extract(canvas);
    }

    private CaptchaBlocks showCaptcha() {
        slider.showLoading();
        CaptchaBlocks blocks = new CaptchaBlocks();
        blocks.maskBlock = Bitmap.createBitmap(544, 306, Bitmap.Config.ARGB_8888);
        blocks.pieceBlock = Bitmap.createBitmap(44, 306, Bitmap.Config.ARGB_8888);
        // The sizes follow what CaptchaBlocks describes. The same object passed in is returned, so
        // tests can read the bitmaps that showCaptcha wrote back into it.
        slider.showCaptcha(blocks);
        idle(0);
        return blocks;
    }

    @Test
    public void sliderScalesImagesAndReportsOffsetIn544Width() {
        slider.showLoading();
        // A drag while loading must report nothing; the log at the end holds only the later slide.
        drag(20, 150);
        assertEquals(View.VISIBLE, view("seek_captcha_loading_view").getVisibility());
        CaptchaBlocks blocks = showCaptcha();
        // 272 * 153 view: mask scaled to 153 high less 6dp, piece to 153 high
        assertEquals(Arrays.asList(266, 147, 22, 153), Arrays.asList(blocks.maskBlock.getWidth(),
                blocks.maskBlock.getHeight(), blocks.pieceBlock.getWidth(), blocks.pieceBlock.getHeight()));
        drag(20, 150);
        // bar progress 130, scale 250 / 232: offset 140 of 272, 280 of 544
        assertEquals(140, ((EasySeekCaptchaView) view("seek_captcha_view")).getOffset());
        // the mask centred in the 3px frame, the piece at the offset
        String drawn = drawnOn(view("seek_captcha_view"), 272, 153).getDescription();
        // (272 - 266) / 2 = 3 and (153 - 147) / 2 = 3 place the mask, and the piece's x is the
        // offset 140 from the drag.
        assertTrue(drawn.contains("height 147 at (3,3)") && drawn.contains("22 x 153 with filter true at (140,0)"));
        // 140 in a 272-wide view is 140 * 544 / 272 = 280 in the server's 544 width.
        assertEquals(Arrays.asList("slide 280"), log);
    }

    @Test
    public void pressOffTheThumbMovesNothing() {
        showCaptcha();
        // x 100 misses the thumb, which starts near x 20, so the press is ignored and neither a
        // slide nor a refresh is logged.
        drag(100, 150);
        assertEquals(0, ((EasySeekCaptchaView) view("seek_captcha_view")).getOffset());
        assertEquals(0, log.size());
    }

    @Test
    public void resetSeekReportsWhenPieceIsBackAndRefreshTapReports() {
        showCaptcha();
        drag(20, 150);
        // With false, onRefresh(false) is expected only once the piece is back at 0.
        slider.resetSeek(false);
        // 400 ms outlasts the 300 ms animation in resetBlock.
        idle(400);
        assertEquals(0, ((EasySeekCaptchaView) view("seek_captcha_view")).getOffset());
        view("seek_captcha_refresh_progress").performClick();
        // The refresh tap reports true, after the reset's false, which checks the order of the
        // callbacks.
        assertEquals(Arrays.asList("slide 280", "refresh false", "refresh true"), log);
    }

    @Test
    public void countdownCountsThreeTwoOneThenShowsRefresh() {
        TextView text = view("seek_captcha_refresh_countdown");
        View refresh = view("seek_captcha_refresh_progress");
        slider.startCountdown();
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // idle(0) reads the first value at once; each further 1000 ms should count down by
            // one.
            idle(i == 0 ? 0 : 1000);
            // A "!" is appended whenever refresh is visible, so reading "3", "2", "1" also proves
            // refresh stays hidden while counting.
            seen.add(text.getText() + (refresh.getVisibility() == View.GONE ? "" : "!"));
        }
        // A fourth second ends the count and should show refresh.
        idle(1000);
        assertEquals(Arrays.asList("3", "2", "1"), seen);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        slider.startCountdown();
        // Stopping a running countdown should show refresh and hide the number.
        slider.stopCountdown();
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(refresh.getVisibility(), text.getVisibility()));
    }

    @Test
    public void clickCaptchaReportsFourTapsScaledIgnoresFifthAndResets() {
        EasyClickCaptchaView clicker = new EasyClickCaptchaView(activity, null);
        // 272 * 153 is half of the server's 544 * 306, so the reported coordinates double.
        activity.setContentView(clicker, new android.view.ViewGroup.LayoutParams(272, 153));
        idle(0);
        final List<List<Pair<Integer, Integer>>> results = new ArrayList<>();
        clicker.setListener(new EasyClickCaptchaView.ResultListener() {
            public void onComplete(List<Pair<Integer, Integer>> r) {
                results.add(r);
            }
        });
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < 5; i++) {
                // Five taps go at x 136, with y running from 76 down to 72. Only four count per
                // round: (136, 76) is reported as (272, 152), and the fifth tap, at y 72, is
                // ignored.
                touch(clicker, MotionEvent.ACTION_DOWN, 136, 76 - i);
            }
            // reset must re-arm the view: two results, one per round, show that the second round
            // was counted.
            clicker.reset();
        }
        assertEquals(2, results.size());
        assertEquals(Arrays.asList(new Pair<>(272, 152), new Pair<>(272, 150), new Pair<>(272, 148),
                new Pair<>(272, 146)), results.get(1));
    }

    @Test
    public void seekBarReadsAttrsAlsoThroughFallbackStyleable() {
        // a host whose package has no R: the app package's styleable lookup fails
        Context host = new ContextThemeWrapper(activity, 0) {
            @Override
            public String getPackageName() {
                return "host.app";
            }
        };
        // Both contexts must draw the same text, colour, radius and thumb, so the fallback to the
        // library's own styleable matches the normal path.
        for (Context context : Arrays.asList(activity, host)) {
            // The layout is built without being attached to a window, and drawnOn paints the bar
            // straight into a 272 * 40 canvas.
            View bar = new EasyBlockCaptchaLayout(context, null).findViewById(ResourceFinder.viewId("seek_captcha_bar"));
            ShadowLegacyCanvas drawn = drawnOn(bar, 272, 40);
            assertEquals("Slide to fit the piece", drawn.getDrawnTextEvent(0).text);
            assertEquals(0xFF333333, drawn.getDrawnTextEvent(0).paint.getColor());
            assertEquals(14f, drawn.getDrawnCircle(0).radius, 0);
            assertTrue(drawn.getDescription().contains("drawable/m4399_ope_captcha_thumb at"));
        }
    }
}
