/*
 * One shared dialog, built lazily on the Cocos2d-x activity. showDialog and hideDialog post their
 * work to the UI thread, and hideDialog drops the instance, so the next show builds fresh views.
 * Details set through setUserInfo on one instance are therefore lost after a hide.
 */
package com.dravitia.gleesdk.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitia.gleesdk.model.UserInfo;
import com.dravitia.sdk.R;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Shows the signed-in user's type icon, name and openId. Back and outside taps keep the default
 * behaviour.
 */
public class UserInfoDialog extends CustomDialog {
    /**
     * Package-private so that hideDialog's Runnable can clear it. It is null between a hide and
     * the next getInstance.
     */
    static UserInfoDialog mInstance;

    public UserInfoDialog() {
        super(Cocos2dxHelper.getActivity(), R.style.Dialog, R.layout.user_info_dialog, "UserInfoDialog");
        FrameLayout layout = (FrameLayout) findView(R.id.Layout);
        adaptation(layout, 400, 200);
    }

    public void setUserInfo(UserInfo info){
        ImageView icon  = (ImageView) findView(R.id.info_icon);
        TextView  name  = (TextView)  findView(R.id.info_name);
        TextView  openId  = (TextView)  findView(R.id.info_openid);
        // As in UserCenterDialog, the icon, name and openId show only while there is a user.
        int visible = View.GONE;
        if(info != null) {
            visible = View.VISIBLE;
            // loginType must be non-null here, because getResourceId calls compareTo on it.
            icon.setImageResource(getResourceId(info.loginType));
            name.setText(info.name);
            openId.setText(info.openId);
        }
        icon.setVisibility(visible);
        name.setVisibility(visible);
        openId.setVisibility(visible);
    }

    public int getResourceId(String type){
        // compareTo == 0 is an exact, case-sensitive match. Anything else, "visitor" included,
        // falls through to the guest icon.
        return type.compareTo("facebook") == 0 ? R.drawable.icon_fb :
                (type.compareTo("google") == 0 ? R.drawable.icon_gp : (type.compareTo("wxapp") == 0 ? R.drawable.icon_wx : R.drawable.icon_guest));
    }

    public static UserInfoDialog getInstance(){
        if(mInstance == null){
            mInstance = new UserInfoDialog();
        }
        return mInstance;
    }

    public static void showDialog(){
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                // The isShowing check stops a second showDialog from calling show on a dialog that
                // is already open.
                if(!UserInfoDialog.getInstance().isShowing()){
                    UserInfoDialog.getInstance().show();
                }
            }
        });
    }

    public static void hideDialog(){
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                if(UserInfoDialog.getInstance() != null) {
                    // The dialog is dismissed, then the instance is dropped, so the next
                    // getInstance builds a new dialog and a later setUserInfo must target that new
                    // one.
                    UserInfoDialog.getInstance().dismiss();
                    UserInfoDialog.mInstance = null;
                }
            }
        });
    }
}
