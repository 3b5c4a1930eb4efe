/*
 * Registers named bridge actions that parse JSON strings from the script side and forward them to
 * tracking calls: AppsFlyer trackEvent, GleeCore's fbLoggerEvent and, when set, mFabricLogger.
 * init must be called to register the actions, and it also runs initLogSDK, which reports
 * registration to OpenInstall at most once per process. Each action reads its fields from the JSON
 * and delegates to a static log method with the same purpose, so native code can also call those
 * methods directly. The mLogTest flag is checked both in the reporting actions and again inside
 * the log methods.
 */
package com.dravitia.gleesdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.fm.openinstall.OpenInstall;
import com.dravitia.core.GleeCore;
import com.dravitia.core.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.GleeBridge;
import org.cocos2dx.lib.GleeBridgeAction;
import org.cocos2dx.lib.GleeBridgeCallback;

/**
 * Maps script bridge actions onto AppsFlyer, fbLoggerEvent and the optional mFabricLogger. Every
 * reporting path returns early while LogHelper.mLogTest is true.
 */
public class AppsFlyerSDK {

    /**
     * Null means there is no extra logger; when set, it receives custom events and logins only,
     * never register or payment events.
     */
    public static LogHandler mFabricLogger = null;

    public static void setFabricLogger(LogHandler logger) {
        AppsFlyerSDK.mFabricLogger = logger;
    }

    public static void init() {
        GleeBridge.registerAction("AppsFlyerSDK:logCustomEvent", new GleeBridgeAction() {
            @Override
            public void logic(String data, GleeBridgeCallback callback) {
                try {
                    // Expects an object with a key field and an optional params object; a missing
                    // key makes key.equals throw, and the catch below prints the exception and
                    // goes on.
                    JSONObject json = JSON.parseObject(data);
                    String key = json.getString("key");
                    // SubmitRoleInfo is routed to the activity with the raw params string and,
                    // unlike every other key, is not gated by mLogTest.
                    if(key.equals("SubmitRoleInfo"))
                    {
                        GleeActivity.instance.submitRoleInfo(json.getString("params"));
                    }
                    else
                    {
                        if(LogHelper.mLogTest==false) {
                            // params is re-serialized and parsed into a HashMap; when it is
                            // absent, an empty map is passed, which logCustomEvent sends down its
                            // no-parameter path.
                            AppsFlyerSDK.logCustomEvent(key,
                                    json.containsKey("params") ? JSONObject.parseObject(json.get("params").toString(), HashMap.class) : new HashMap<String, String>());
                            if (AppsFlyerSDK.mFabricLogger != null) {
                                // mFabricLogger receives the whole request JSON, key and params
                                // included.
                                String event = json.toString();
                                AppsFlyerSDK.mFabricLogger.logEvent(event);
                            }
                        }

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        GleeBridge.registerAction("AppsFlyerSDK:logLogin", new GleeBridgeAction() {
            @Override
            public void logic(String data, GleeBridgeCallback callback) {
                if(LogHelper.mLogTest)
                {
                    return;
                }
                // Nothing in this action catches exceptions, so malformed JSON propagates to
                // whatever invoked the action.
                JSONObject json = JSON.parseObject(data);
                String type = json.getString("type");
                AppsFlyerSDK.logLogin(type);
                if(null != AppsFlyerSDK.mFabricLogger) {
                    // userId is read only when mFabricLogger is set; AppsFlyer and fbLoggerEvent
                    // receive just the login type.
                    String uid = json.getString("userId");
                    AppsFlyerSDK.mFabricLogger.logLogin(type, uid);
                }
            }
        });

        GleeBridge.registerAction("AppsFlyerSDK:logRegister", new GleeBridgeAction() {
            @Override
            public void logic(String data, GleeBridgeCallback callback) {
                if(LogHelper.mLogTest)
                {
                    return;
                }
                JSONObject json = JSON.parseObject(data);
                String type = json.getString("type");
                AppsFlyerSDK.logRegister(type);
            }
        });

        GleeBridge.registerAction("AppsFlyerSDK:logRequestPay", new GleeBridgeAction() {
            @Override
            public void logic(String data, GleeBridgeCallback callback) {
                if(LogHelper.mLogTest)
                {
                    return;
                }
                JSONObject json = JSON.parseObject(data);
                String id = json.getString("id");
                // getDouble and getInteger return boxed values, so a missing price or count throws
                // when it is unboxed into the primitives.
                double price = json.getDouble("price");
                int count = json.getInteger("count");
                String currency = json.getString("currency");

                AppsFlyerSDK.logRequestPay(id, price, count, currency);
            }
        });

        GleeBridge.registerAction("AppsFlyerSDK:logPurchased", new GleeBridgeAction() {
            @Override
            public void logic(String data, GleeBridgeCallback callback) {
                if(LogHelper.mLogTest)
                {
                    return;
                }
                JSONObject json = JSON.parseObject(data);
                String id = json.getString("id");
                double revenue = json.getDouble("revenue");
                double price = json.getDouble("price");
                int count = json.getInteger("count");
                String currency = json.getString("currency");

                // payType is fixed to "unkown" and success to false here, and logPurchased places
                // neither of them into the tracked event.
                AppsFlyerSDK.logPurchased(id, revenue, price, count, currency,"unkown",false);
            }
        });

        initLogSDK();
    }



    public static void initLogSDK()
    {
        // The flag is set before the call, so if it throws, the exception is only logged and a
        // later call does not retry the report.
        if(!isLogSDKInitOnce)
        {
            isLogSDKInitOnce = true;
            try {
                OpenInstall.reportRegister();
            } catch (Exception e) {
                Log.e("OpenInstall", "OpenInstall.reportRegister() failed", e);
            }
        }
    }
    public static void logOnResume(Context context)
    {
    }
    public static void logOnPause()
    {
    }
    public static void logOnQuit()
    {
    }
    /**
     * A non-empty map is copied twice: into a Bundle of strings for fbLoggerEvent and into an
     * Object map for trackEvent. Null or empty params send the bare event name to both, with null
     * event values for AppsFlyer.
     */
    public static void logCustomEvent(String key,HashMap<String,String> params)
    {
        if(!LogHelper.mLogTest) {
            if(null != params && !params.isEmpty()) {
                Bundle b = new Bundle();
                HashMap<String,Object> map = new HashMap<String,Object>();
                for(Map.Entry<String,String> e:params.entrySet()){
                    b.putString(e.getKey(),e.getValue());
                    map.put(e.getKey(),e.getValue());
                }
                GleeCore.getInstance().fbLoggerEvent(key,b);

                AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity().getApplicationContext(), key, map);
            }
            else
            {
                GleeCore.getInstance().fbLoggerEvent(key);


                AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), key, null) ;
            }
        }
    }

    public static void logLogin(String type)
    {
        if(LogHelper.mLogTest)
            return;
        // The same loginType value goes into the AppsFlyer map and the Bundle, which are sent
        // under the af_login and fb_mobile_login event names respectively.
        HashMap<String,Object> params = new HashMap<String,Object>();
        params.put("loginType",type);
        Bundle b = new Bundle();
        b.putString("loginType",type);
        GleeCore.getInstance().fbLoggerEvent("fb_mobile_login",b);
        AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), "af_login", params) ;
    }
    public static void logRegister(String type)
    {
        if(LogHelper.mLogTest)
            return;
        // Registrations go to AppsFlyer only; no fbLoggerEvent is sent here.
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("af_registration_method", type);
        AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), "af_complete_registration", m) ;
    }

    public static void logRequestPay(String id,double price,int count,String currency) {
        if(LogHelper.mLogTest)
            return;

        Map<String, Object> m = new HashMap<String, Object>();

        // Price and count are sent as given; nothing multiplies them into a total.
        m.put("af_price", price);
        m.put("af_content_id", id);
        m.put("af_quantity", count);
        m.put("af_currency", currency);



        AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), "af_initiated_checkout", m) ;

    }

    public static void logPurchased(String id,double revenue,double price,int count,String currency,String payType,Boolean success) {
        if(LogHelper.mLogTest)
            return;
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // revenue and price are passed through separately as given, so the caller decides how
        // revenue relates to price times count.
        eventValue.put("af_revenue", revenue);
        eventValue.put("af_price", price);
        eventValue.put("af_quantity", count);
        eventValue.put("af_content_id", id);
        eventValue.put("af_currency", currency);

        AppsFlyerLib.getInstance().trackEvent(Cocos2dxHelper.getActivity(), "af_purchase", eventValue) ;
    }

    protected static boolean isLogSDKInitOnce = false;
    public static final boolean supportToutiaoAdvert = false;
}
