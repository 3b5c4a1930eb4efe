/*
 * Bitmap helpers that fit the server's captcha images into the view: they scale an image to the
 * view height, then trim a frame off it, with sizes in pixels taken from dpToPx.
 */
package cn.m4399.operate.ui.widget.captcha;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;

public class CaptchaImageUtils {

    /**
     * Scales keeping the aspect ratio. For example, 544 * 306 to height 153 gives 272 * 153.
     */
    public static Bitmap scaleToHeight(Bitmap bitmap, int height) {
        // Multiplies before dividing, so only the final result is truncated: 44 * 306 scaled to
        // height 147 gives 44 * 147 / 306 = 21.
        int width = bitmap.getWidth() * height / bitmap.getHeight();
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Cuts px / 2 off every edge, so the centre keeps its scale and position when drawn centred.
     */
    public static Bitmap shrink(Bitmap bitmap, int px) {
        // px must be smaller than both sides, or createBitmap throws. An odd px cuts one pixel
        // more on the right and bottom: 5 cuts 2 on the left and 3 on the right.
        return Bitmap.createBitmap(bitmap, px / 2, px / 2, bitmap.getWidth() - px, bitmap.getHeight() - px);
    }

    public static int dpToPx(Context context, float dp) {
        // The float result is truncated: 6dp is 6px at density 1, and 16.5 at density 2.75,
        // returned as 16.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
