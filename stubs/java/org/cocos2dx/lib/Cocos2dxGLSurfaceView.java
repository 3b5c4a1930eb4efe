// Stand-in for the Cocos2d-x engine's game view. No renderer runs: it is a plain black view
// that keeps the EGL configuration asked for.
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private int[] mEglConfig;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        // Only stores the values; GLSurfaceView's method uses them to choose the surface's EGL
        // config.
        mEglConfig = new int[]{red, green, blue, alpha, depth, stencil};
    }
}
