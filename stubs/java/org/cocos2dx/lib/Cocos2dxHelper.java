// Stand-in for the Cocos2d-x engine's helper: the running activity and the GL thread, which
// here is the main looper.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {
    static Cocos2dxActivity sActivity;

    public static Cocos2dxActivity getActivity() {
        return sActivity;
    }

    public static void runOnGLThread(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
