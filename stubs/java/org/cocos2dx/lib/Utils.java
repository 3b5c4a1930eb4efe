// Stand-in for the Cocos2d-x engine's utilities.
package org.cocos2dx.lib;

import android.view.View;

public class Utils {
    public static void hideVirtualButton() {
        Cocos2dxActivity a = Cocos2dxHelper.getActivity();
        if (a == null) return;
        a.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
