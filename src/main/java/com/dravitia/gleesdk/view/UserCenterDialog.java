/*
 * Shows the user-center panel for the signed-in account, with its icon and name, a button that
 * opens BindDialog and one that opens UserInfoDialog. Callers push the user, the support flags and
 * the saved records through setters, and the click handlers pass them on to the dialog they open.
 * Only setUserInfo redraws right away, and the other setters just store values for later clicks.
 * One static instance is shown and dismissed through runnables passed to the activity's
 * runOnUiThreadSafe, and hideDialog drops it.
 */
package com.dravitia.gleesdk.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravitia.gleesdk.model.Support;
import com.dravitia.gleesdk.model.UserInfo;
import com.dravitia.sdk.R;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class UserCenterDialog extends CustomDialog {
    static UserCenterDialog   mInstance;

    /**
     * The account shown in the panel. Without one, the icon and name are hidden.
     */
    UserInfo        mUserInfo   = null;
    Support         mSupport    = null;
    List<UserInfo>  mUserRecords    = null;
    public UserCenterDialog() {
        super(Cocos2dxHelper.getActivity(), R.style.Dialog, R.layout.user_center,"UserCenterDialog");

        FrameLayout layout = (FrameLayout) findView(R.id.Layout);
        adaptation(layout, 460, 298);

        final int btIdArray[] = {R.id.gust_btn, R.id.userInfo_btn};
        for(int i = 0; i < btIdArray.length; i++) {
            View bt = findView(btIdArray[i]);
            if (bt != null) {
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int clickedId = v.getId();
                        if (clickedId == R.id.gust_btn) {
                            // The show is queued through showDialog, and the data goes to the
                            // instance from getInstance, which is the same one showDialog shows.
                            BindDialog.showDialog();
                            BindDialog.getInstance().setUserInfo(mUserInfo);
                            BindDialog.getInstance().setSupport(mSupport);
                            BindDialog.getInstance().setUserRecord(mUserRecords);
                        } else if(clickedId == R.id.userInfo_btn){
                            // UserInfoDialog gets only the user. The support flags and records are
                            // not passed.
                            UserInfoDialog.showDialog();
                            UserInfoDialog.getInstance().setUserInfo(mUserInfo);
                        }
                    }
                });
            }
        }
    }

    public void setUserRecord(List<UserInfo> userRecords){
        mUserRecords = userRecords;
    }

    public void setUserInfo(UserInfo info){
        mUserInfo = info;
        update();
    }

    public void setSupport(Support support){
        mSupport    = support;
    }


    public void update(){
        ImageView icon  = (ImageView) findView(R.id.image_Icon);
        TextView  name  = (TextView)  findView(R.id.user_name);

        // Stays GONE unless a user is set, so clearing the user hides the icon and name.
        int visible = View.GONE;

        if(mUserInfo != null) {
            visible = View.VISIBLE;
            if (icon != null) {
                icon.setImageResource(getResourceId(mUserInfo.loginType));
            }

            if (name != null) {
                name.setText(mUserInfo.name);
            }

            // This button is looked up only when a user is present, so with a null user its
            // enabled state does not change.
            View bt = findView(R.id.gust_btn);
            if(bt != null){
                // Binding is offered only for visitor accounts, and every other loginType disables
                // the button.
                bt.setEnabled(mUserInfo.loginType.compareTo("visitor") ==0);
            }
        }

        if (icon != null) {
            icon.setVisibility(visible);
        }
        if (name != null) {
            name.setVisibility(visible);
        }

    }

    public int getResourceId(String type){
        // Only "facebook" and "google" have their own icons here, so every other type, "wxapp"
        // included, gets the guest icon.
        return type.compareTo("facebook") == 0 ? R.drawable.icon_fb :
                (type.compareTo("google") == 0 ? R.drawable.icon_gp : R.drawable.icon_guest);
    }

    public static UserCenterDialog getInstance(){
        if(mInstance == null){
            mInstance = new UserCenterDialog();
        }
        return mInstance;
    }
    public static void showDialog(){
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                if(!UserCenterDialog.getInstance().isShowing()){
                    UserCenterDialog.getInstance().show();
                }
            }
        });
    }

    public static void hideDialog(){
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                if(UserCenterDialog.getInstance() != null) {
                    UserCenterDialog.getInstance().dismiss();
                    // Dropping the instance makes the next getInstance build a new panel with no
                    // user, support or records set.
                    UserCenterDialog.mInstance = null;
                }
            }
        });
    }

}
