/*
 * Shows a "logging in" dialog that the user cannot cancel, with a spinning icon, a message line
 * and a button that runs a callback the caller supplies. One static instance is created lazily,
 * and it is shown or dismissed through runnables passed to the activity's runOnUiThreadSafe.
 * hideDialog drops the instance, so a later show builds a new dialog, restarts the animation and
 * has no callback until setCancelCallback is called again.
 */
package com.dravitia.gleesdk.view;

import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitia.sdk.R;

import org.cocos2dx.lib.Cocos2dxHelper;

public class LoginingDialog extends CustomDialog {
    Runnable mCallback;
    static LoginingDialog mInstance;

    public LoginingDialog() {
        super(Cocos2dxHelper.getActivity(), R.style.Dialog, R.layout.logining_dialog,"LoginingDialog");

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        FrameLayout layout = (FrameLayout) findView(R.id.Layout);
        adaptation(layout, 400, 200);

        View bt = findView(R.id.change_ac_bt);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs mCallback without a null check, so setCancelCallback must be called before
                // this button can be pressed.
                mCallback.run();
            }
        });

        // The spin starts while the dialog is being built, before it is shown.
        playAnimation();

    }

    public void setMessage(String message){
        TextView userName =(TextView) findView(R.id.loading_name);
        userName.setText(message);
    }

    public void setCancelCallback(Runnable callback){
        mCallback = callback;
    }

    public void playAnimation(){
        ImageView loadingIcon = (ImageView) findView(R.id.LoadingIcon);
        //获取我们刚刚定义好的动画文件
        Animation rotate = AnimationUtils.loadAnimation(Cocos2dxHelper.getActivity(), R.anim.rotate_anim);
        //设置匀速旋转
        LinearInterpolator lin = new LinearInterpolator();
        // The linear interpolator keeps the rotation at a constant speed rather than easing in and
        // out.
        rotate.setInterpolator(lin);
        loadingIcon.startAnimation(rotate);
    }

    @Override
    public void show(){
        // The flag is set before super.show, so the window never takes key input focus from the
        // activity behind it.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
    }

    public static LoginingDialog getInstance(){
        if(mInstance == null){
            mInstance = new LoginingDialog();
        }
        return mInstance;
    }

    public static void showDialog(){
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                if(!LoginingDialog.getInstance().isShowing()){
                    LoginingDialog.getInstance().show();
                }
            }
        });
    }

    public static void hideDialog(){
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                if(getInstance() != null) {
                    getInstance().dismiss();
                    // Dropping the instance makes the next showDialog build a new dialog.
                    LoginingDialog.mInstance = null;
                }
            }
        });
    }
}
