// Stand-in for the Cocos2d-x engine's activity: it makes the game view and places it beneath
// whatever the subclass already put in the content.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

public abstract class Cocos2dxActivity extends Activity {
    private boolean mCocosCreated = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the engine's activity, onCreate builds no game view; the view exists only once
        // onCreateCocos runs.
        Cocos2dxHelper.sActivity = this;
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    protected void onCreateCocos() {
        ViewGroup content = findViewById(android.R.id.content);
        content.addView(onCreateView(), 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCocosCreated = true;
    }

    public boolean isCocosCreated() {
        return mCocosCreated;
    }

    public void runOnUiThreadSafe(Runnable r) {
        runOnUiThread(r);
    }
}
