/*
 * Shows the dialog that binds the current guest account to Facebook or Google. The caller sets the
 * user, the stored account records and the supported providers before a button is pressed. Each
 * button first removes stored records of the same provider through Login.removeUser, then starts
 * the bind with the guest's openId. One shared instance is created on demand, and showDialog
 * builds it on the UI thread.
 */
package com.dravitia.gleesdk.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravitia.gleesdk.apiwrapper.login.Login;
import com.dravitia.gleesdk.model.Support;
import com.dravitia.gleesdk.model.UserInfo;
import com.dravitia.sdk.R;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class BindDialog extends CustomDialog {
    static BindDialog mInstance;
    UserInfo mUserInfo =null;
    /**
     * Must be set through setSupport before a button is pressed; the listeners and refreshIcon
     * read it without a null check.
     */
    Support mSupport=null;
    List<UserInfo> mUserRecords = null;
    public BindDialog() {
        super(Cocos2dxHelper.getActivity(), R.style.Dialog,R.layout.bind_dialog, "BindDialog");
        FrameLayout f = (FrameLayout) findView(R.id.Layout);
        // The design size is 480 by 200, scaled down on narrower screens by CustomDialog.
        adaptation(f, 480, 200);
        int[] btIdArray = {
                R.id.Bind_fb_bt,
                R.id.Bind_gp_bt,
        };
        for (int i = 0; i < btIdArray.length; i++) {
            View bt = findView(btIdArray[i]);
            if (null != bt) {
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.Bind_fb_bt) {
                            // If Facebook is unsupported, this button does nothing, even with
                            // wechat support.
                            if (mSupport.facebook) {
                                for(int i=0;i<mUserRecords.size();i++)
                                {
                                    UserInfo u=mUserRecords.get(i);
                                    if("facebook".equals(u.loginType))
                                        Login.removeUser(u);
                                }
                                Login.facebookBind(mUserInfo.openId);
                            }
                            else if (mSupport.wechat) {

                            }

                        } else if (id == R.id.Bind_gp_bt) {
                            // Google binding is not checked against mSupport here; refreshIcon
                            // hides btnGroup2 when google is false.
                            for(int i=0;i<mUserRecords.size();i++)
                            {
                                UserInfo u=mUserRecords.get(i);
                                if("google".equals(u.loginType))
                                    Login.removeUser(u);
                            }
                            Login.googleBind(mUserInfo.openId);
                        }


                    }
                });
            }
        }
    }

    public void setUserRecord(List<UserInfo> userRecords){
        mUserRecords =userRecords;
    }
    public void setUserInfo(UserInfo info){
        mUserInfo=info;
    }
    public void setSupport(Support support){
        mSupport = support;
        refreshIcon();
    }
    public void refreshIcon(){
        if(mSupport.wechat) {
            ImageView icon =  (ImageView)findView(R.id.imageView13);
            if (icon!=null)
                icon.setImageResource(R.drawable.icon_wx);
            ImageView icon2 =  (ImageView)findView(R.id.imageView14);
            if (icon2!=null)
                icon2.setImageResource(R.drawable.bind_wx);
        }
        // findView must find btnGroup2 here, since it is used without a null check.
        if(!mSupport.google)
            findView(R.id.btnGroup2).setVisibility(View.GONE);
    }

    public static BindDialog getInstance()
    {
        if (mInstance==null)
            mInstance=new BindDialog();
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
                // getInstance creates a dialog when none exists, so this check passes every time.
                // The static is cleared, so the next show builds a new dialog whose user, records
                // and support must be set again.
                if (getInstance() != null) {
                    getInstance().dismiss();
                    mInstance = null;
                }
            }
        });


    }

}
