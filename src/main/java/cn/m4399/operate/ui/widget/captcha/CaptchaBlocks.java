/*
 * Plain holder of the two captcha bitmaps; the widget test expects the slider layout to replace
 * them in place with scaled copies.
 */
package cn.m4399.operate.ui.widget.captcha;

import android.graphics.Bitmap;

/**
 * One slider captcha: the image with the hole (mask) and the strip holding the piece (piece),
 * both as sent, 306 high.
 */
public class CaptchaBlocks {

    public Bitmap maskBlock;
    public Bitmap pieceBlock;
}
