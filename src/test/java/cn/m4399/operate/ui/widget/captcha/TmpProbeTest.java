package cn.m4399.operate.ui.widget.captcha;
import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class TmpProbeTest {
    @Test public void probe() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("P1"); a.obtainStyledAttributes(null, new int[]{android.R.attr.layout_width, android.R.attr.layout_height}).getDimensionPixelSize(0, -1);
        System.out.println("P2"); 
    }
}
