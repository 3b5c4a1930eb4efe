/*
 * Launcher activity that builds a centred text view from the launching string, then hands control
 * to GleeActivity.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dravitia.gleesdk.GleeActivity;
import com.dravitia.sdk.R;

/**
 * The game's launcher activity. It only sets the launching view, a plain placeholder shown over
 * the game view until the script calls hideLaunchingView.
 */
public class AppActivity extends GleeActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TextView launching = new TextView(this);
        launching.setText(R.string.launching);
        launching.setGravity(Gravity.CENTER);
        launching.setTextColor(0xFFFFFFFF);
        launching.setBackgroundColor(0xFF1B5E20);
        // The view is set before super.onCreate, so it exists throughout the base class's
        // onCreate. The TextView can be built this early because the activity's context is
        // attached before onCreate runs.
        setLaunchingView(launching);
        super.onCreate(savedInstanceState);
    }
}
