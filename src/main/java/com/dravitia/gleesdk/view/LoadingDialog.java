/*
 * A spinner dialog that cannot be cancelled, shared as one instance. showDialog builds it on the
 * UI thread when needed and shows it. hideDialog dismisses it and drops the instance, so the next
 * show builds a new one and restarts the spinning animation.
 */
package com.dravitia.gleesdk.view;

import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravitia.sdk.R;

import org.cocos2dx.lib.Cocos2dxHelper;

public class LoadingDialog extends CustomDialog {
    static LoadingDialog mInstance;

    public LoadingDialog() {
        super(Cocos2dxHelper.getActivity(), R.style.Dialog, R.layout.loading_dialog, "LoadingDialog");
        setCanceledOnTouchOutside(false);//点击弹窗外部不允许关闭弹窗
        setCancelable(false);//触摸屏,是否可以取消
        FrameLayout f = (FrameLayout)this.findView(R.id.Layout);
        // The design size is 170 by 100, scaled down on narrower screens.
        adaptation(f, 170, 100);
        playAnimation();
    }

    public void playAnimation() {
        ImageView loadingIcon = (ImageView)findView(R.id.loading_juhua_icon);
        // The rotation comes from R.anim.rotate_anim; a linear interpolator keeps its speed even.
        Animation rotate = AnimationUtils.loadAnimation(Cocos2dxHelper.getActivity(), R.anim.rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        loadingIcon.startAnimation(rotate);
    }

    @Override
    public void show() {
        // Set before super.show so the window is already not focusable when it is added, leaving
        // input focus with the activity behind it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
    }

    public static LoadingDialog getInstance()
    {
        if (mInstance==null)
            mInstance = new LoadingDialog();
        return mInstance;
    }
    public static void showDialog()
    {
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                if (getInstance().isShowing() == false) {
                    getInstance().show();
                }
            }
        });

    }
    public static void hideDialog()
    {
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                // getInstance never returns null here, so hiding with no dialog builds one and
                // dismisses it at once.
                if (getInstance() != null) {
                    getInstance().dismiss();
                    mInstance = null;
                }
            }
        });


    }

}
