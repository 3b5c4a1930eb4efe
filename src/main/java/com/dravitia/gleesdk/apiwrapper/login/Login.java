/*
 * Links the native login and payment flows to the Cocos2d-x script side through GleeBridge. init
 * registers the script-callable actions, while login, bind and removeUser emit JSON events back.
 * Before starting the GleeCore sign-in, the provider entry points record the pending request in
 * static state: isBind tells a bind from a login, and visitorOpenId holds the guest being bound.
 */
package com.dravitia.gleesdk.apiwrapper.login;

import com.alibaba.fastjson.JSONObject;
import com.dravitia.core.GleeCore;
import com.dravitia.gleesdk.GleeActivity;
import com.dravitia.gleesdk.apiwrapper.ad4399.AdImpl;
import com.dravitia.gleesdk.apiwrapper.adaptive.DisplayCutout;
import com.dravitia.gleesdk.apiwrapper.localpush.LocalPushWrapper;
import com.dravitia.gleesdk.model.UserInfo;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.GleeBridge;
import org.cocos2dx.lib.GleeBridgeAction;
import org.cocos2dx.lib.GleeBridgeCallback;

public class Login {
    public static String visitorOpenId = null;
    public static boolean isBind= false;
    public static void init()
    {
        GleeBridge.registerAction("showLoginDialog", new GleeBridgeAction() {
            @Override
            public void logic(String data, GleeBridgeCallback callback) {
                // Activity and dialog work is posted to the UI thread instead of running on the
                // bridge caller's thread.
                Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                    @Override
                    public void run() {
                        GleeActivity.instance.doQuickLogin();
                    }
                });
            }
        });
        GleeBridge.registerAction("hideLaunchingView", new GleeBridgeAction() {
            @Override
            public void logic(String data, GleeBridgeCallback callback) {
                Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                    @Override
                    public void run() {
                        GleeActivity.instance.hideLaunchingView();
                    }
                });
            }
        });
        // Ad, local-push and display-cutout actions register here as well, so one init call wires
        // every bridge action.
        AdImpl.registerAction();
        // data and callback are final so the posted runnable can hand them on to GleeActivity.pay.
        GleeBridge.registerAction("paywrapper:requestPay", new GleeBridgeAction() {
            @Override
            public void logic(final String data, final GleeBridgeCallback callback) {
                Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                    @Override
                    public void run() {
                        GleeActivity.instance.pay(data,callback);
                    }
                });
            }
        });
        LocalPushWrapper.INSTANCE.registerActions();
        DisplayCutout.registerActions();

    }
    public static void removeUser(UserInfo user){
        // The stored provider record is cleared only for facebook or google users; other login
        // types go straight to the event. loginType must not be null, since compareTo is called on
        // it.
        if(user.loginType.compareTo("facebook")==0)
            GleeCore.getInstance().clearFacebookLoginRecord();
        else if(user.loginType.compareTo("google")==0)
            GleeCore.getInstance().clearGoogleLoginRecord();
        JSONObject obj = new JSONObject();
        obj.put("openId",user.openId);
        GleeBridge.emit("removeUser",obj.toJSONString());
    }
    public static void login(String type,String openId,String token,String nickName,String email,String head){
        // Emits the six fields plus platform android as one login event; bind does the same with
        // the guest id and the new account's id and token.
        JSONObject obj = new JSONObject();
        obj.put("type",type);
        obj.put("openId",openId);
        obj.put("token",token);
        obj.put("nickName",nickName);
        obj.put("email",email);
        obj.put("head",head);
        obj.put("platform", "android");
        GleeBridge.emit("login",obj.toJSONString());
    }
    public static void bind(String type,String visitorOpenId,String openId,String token){
        JSONObject obj = new JSONObject();
        obj.put("type",type);
        obj.put("visitorOpenId",visitorOpenId);
        obj.put("openId",openId);
        obj.put("token",token);
        obj.put("platform", "android");
        GleeBridge.emit("bind",obj.toJSONString());
    }
    public static void facebookLogin(){
        // isBind is reset first, so an earlier bind request's flag never carries into this login;
        // visitorOpenId is left unchanged.
        isBind= false;
        GleeCore.getInstance().onFacebookLoginBtnClick(true);
    }
    public static void googleLogin(){
        isBind = false;
        GleeCore.getInstance().onGoogleLoginBtnClick();
    }
    public static  void facebookBind(String openId){
        // The flag and guest id are set before the sign-in starts; a later login or bind call
        // overwrites them.
        isBind = true;
        visitorOpenId = openId;
        GleeCore.getInstance().onFacebookLoginBtnClick(true);
    }
    public static  void googleBind(String openId){
        isBind = true;
        visitorOpenId = openId;
        GleeCore.getInstance().onGoogleLoginBtnClick();
    }
}
