/*
 * Hosts the Cocos2d-x game as its Android activity and connects it to the channel SDK, OpenInstall
 * attribution, analytics and the game login layer. onCreate sets up the engine, GleeCore, login,
 * the QuickSDK notifiers and OpenInstall, and lifecycle callbacks are passed on to GleeCore and
 * Sdk. Static callbacks for hot-update progress record guide steps and reach the activity through
 * the static instance on the UI thread. The game calls submitRoleInfo to store the current role in
 * mRoleInfo. A later pay call hands that role to the payment request and keeps the bridge callback
 * in mPayCallback until a pay notifier answers on the GL thread.
 */
package com.dravitia.gleesdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.dravitia.core.GleeCore;
import com.dravitia.core.LogHelper;
import com.dravitia.gleesdk.apiwrapper.bridgeapi.BridgeAPI;
import com.dravitia.gleesdk.apiwrapper.login.Login;
import com.dravitia.sdk.R;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.GleeBridge;
import org.cocos2dx.lib.GleeBridgeCallback;

public class GleeActivity extends Cocos2dxActivity {

    /**
     * Set at the start of onCreate so the static callbacks can reach the activity; while it is
     * still null those callbacks do nothing.
     */
    public static GleeActivity instance = null;
    /**
     * Overlay shown above the engine while loading; it must be set before onCreate reaches its
     * addContentView check to be added full screen, and hideLaunchingView clears it.
     */
    protected View mLaunchingView;
    /**
     * Records guide step 2 and starts the online loop on whatever thread calls it, with no hop to
     * the UI thread.
     */
    public static void onCheckUpdateCallback() {
        LogHelper.commitGuide(2, "热更新检查完成");
        LogHelper.startOnlineLoop();
    }

    public static void onFileListDownloadCompleteCallback() {
        LogHelper.commitGuide(3, "新文件列表下载完成");
    }

    /**
     * Records step 4, then posts onLoadingComplete to the UI thread so subclasses can touch views
     * there.
     */
    public static void onLoadingCompleteCallback() {
        LogHelper.commitGuide(4, "热更新完成");
        if( instance != null ){
            instance.runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    instance.onLoadingComplete();
                }
            });
        }
    }

    /**
     * progress and total are final so the Runnable can pass them on unchanged to onLoadingProgress
     * on the UI thread.
     */
    public static void onLoadingProgressCallback(final int progress, final int total) {
        if( instance != null ) {
            instance.runOnUiThreadSafe(new Runnable() {
                @Override
                public void run() {
                    instance.onLoadingProgress(progress,total);
                }
            });
        }
    }

    protected void setLaunchingView(View v) {
        mLaunchingView = v;
    }

    /**
     * Empty hook for subclasses, called on the UI thread once loading is complete.
     */
    protected void onLoadingComplete() {

    }

    /**
     * Fades the view to transparent over 250 ms, then after the same delay removes it from layout
     * and drops the reference, so any call after that does nothing.
     */
    public void hideLaunchingView() {
        if( mLaunchingView != null ) {
            mLaunchingView.animate().alpha(0).setDuration(250).start();

            // The no-argument Handler binds to the calling thread's Looper, so this must be called
            // from a thread that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    // Checked again because an earlier delayed run may already have cleared the
                    // field.
                    if( mLaunchingView != null ) {
                        mLaunchingView.setVisibility(View.GONE);
                        mLaunchingView = null;
                    }
                }
            }, 250);
        }
    }

    protected void onLoadingProgress(int completed , int total) {

    }

    /**
     * Reads the hidden Window styleable array by reflection, resolves it against this activity's
     * theme and asks ActivityInfo's hidden static test whether the window is translucent or
     * floating. Any reflection failure is printed and yields false, so orientation requests then
     * go through as normal.
     */
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[])Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            m.setAccessible(false);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Only on API 26 exactly, and only for a translucent or floating window, is the request
        // dropped and logged instead of passed to the framework.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()){
            Log.i("BUG", "avoid calling setRequestedOrientation when Oreo.");
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Sets the private mActivityInfo orientation to unspecified by reflection so a declared fixed
     * orientation no longer applies; returns false if the field cannot be reached.
     */
    private boolean fixOrientation(){
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo o = (ActivityInfo)field.get(this);
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Bridge callback from the latest pay call; the pay notifiers answer it on the GL thread, and
     * each new pay call replaces it.
     */
    GleeBridgeCallback mPayCallback = null;

    /**
     * Role last stored by submitRoleInfo; each QuickSDK login or account switch clears it, so the
     * next submit counts as a login.
     */
    public GameRoleInfo mRoleInfo;

    /**
     * Request code that links the overlay settings screen's result back to doQuickLogin in
     * onActivityResult.
     */
    public static final int OverLayRequestCode = 7777;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        instance = this;


        // On API 26 with a translucent or floating window, the orientation is reset before the
        // base class sets up, and the result is only logged.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()){
            boolean result = fixOrientation();
            Log.i("BUG", "onCreate fixOrientation when Oreo, result = " + result);
        }

        super.onCreate(savedInstanceState);
        // A second instance launched into an existing task stops here after base setup and skips
        // engine and SDK setup.
        if( !isTaskRoot() ) {
            return;
        }

        if( mLaunchingView != null ) {
            addContentView(mLaunchingView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        onCreateCocos();
        GleeCore.getInstance().init(this);
        // Active is committed at once only when no permission check is started; otherwise it is
        // left to onRequestPermissionsResult.
        boolean doCheck = GleeCore.checkSelfPermission();
        if( !doCheck ) {
            LogHelper.commitActive();
        }
        Login.init();
        AppsFlyerSDK.init();
        initQuickSDK();
        // OpenInstall is set up only in the process named after the package; any failure is logged
        // and does not stop startup.
        if( isMainProcess() ) {
            try {
                OpenInstall.init(this);
                // Wake-up data from the launch intent; intents that arrive later are handled in
                // onNewIntent with the same adapter.
                OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
                OpenInstall.getInstall(new AppInstallAdapter() {
                    @Override
                    public void onInstall(AppData appData) {
                        //获取渠道数据
                        appData.getChannel();
                        //获取自定义数据
                        appData.getData();
                        Log.d("OpenInstall", "getInstall : installData = " + appData.toString());
                    }
                });
            } catch (Exception e){
                Log.e(getApplicationInfo().packageName,"初始化openinstall失败:",e);
            }
        }
        LogHelper.commitGuide(1,"启动激活");
        Log.d("DEVICE_ID",GleeCore.getDeviceId() +" "+GleeCore.getGameDeviceId());
    }

    /**
     * Registers the six QuickSDK notifiers first and only then calls Sdk init, so init and later
     * calls already have listeners to report to.
     */
    private void initQuickSDK(){
        Sdk.getInstance().onCreate(this);
        //设置初始化回调
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Log.d("Test","quicksdk init success");
            }

            @Override
            public void onFailed(String msg, String trace) {
                //初始化失败
                Toast.makeText(GleeActivity.this, msg, Toast.LENGTH_LONG).show();
            }
        });
        //设置登录回调
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                //获取登录用户信息

                onQuickUserLogin(userInfo);
            }

            @Override
            public void onFailed(String msg,String trace) {
                //登录失败
                Toast.makeText(GleeActivity.this, msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                //登录关闭回调
            }
        });
        //设置注销回调
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            // Tells the game layer through the bridge "logout" event with an empty payload.
            @Override
            public void onSuccess() {
                //通知游戏层注销
                GleeBridge.emit("logout", "");
            }

            @Override
            public void onFailed(String message,String trace) {
            }
        });
        //设置切换账号回调
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            // An account switch goes through the same path as a login, which clears the stored
            // role.
            @Override
            public void onSuccess(UserInfo userInfo) {
                //切换账号成功
                onQuickUserLogin(userInfo);
            }

            @Override
            public void onFailed(String msg, String trace) {
                //切换账号失败
            }

            @Override
            public void onCancel() {
            }
        });
        //设置支付回调
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID,
                                  String extrasParams) {
                //支付成功
                Log.d("Test","on pay success");
                Log.d("Test","sdkOrderId:"+sdkOrderID);
                Log.d("Test","cpOrderId:"+cpOrderID);
                // Results go back through the bridge callback on the GL thread; success sends code
                // 0, while failure and cancel both send code 1.
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        mPayCallback.callback("{\"code\":0}");
                    }
                });
            }

            @Override
            public void onFailed(String cpOrderID,String msg,String extrasParams) {
                //支付失败
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        mPayCallback.callback("{\"code\":1}");
                    }
                });
            }

            // Cancel is reported the same way as failure, so the game sees no difference between
            // the two.
            @Override
            public void onCancel(String cpOrderID) {
                //支付取消
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        mPayCallback.callback("{\"code\":1}");
                    }
                });
            }
        });
        //设置退出回调
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            // Finishes the engine activity once the SDK confirms exit; this is how onBackPressed
            // ends when the SDK shows its own exit dialog.
            @Override
            public void onSuccess() {
                //退出成功
                Cocos2dxHelper.getActivity().finish();
            }

            @Override
            public void onFailed(String message,String trace) {
            }
        });
        Log.d("Test","Custom appid:"+Extend.getInstance().getExtrasConfig("appid"));
        // Product code and key are read through BridgeAPI.getMetaValue and passed to Sdk init
        // after all notifiers are registered.
        Sdk.getInstance().init(this,BridgeAPI.INSTANCE.getMetaValue("QUICKSDK_PRODUCT_CODE"), BridgeAPI.INSTANCE.getMetaValue("QUICKSDK_PRODUCT_KEY"));
    }

    /**
     * Parses the role JSON sent by the game, copies each field as a string into a new GameRoleInfo
     * and reports it to the SDK. An exception before the assignment to mRoleInfo leaves the stored
     * role as it was; in every failing case the SDK is not told, and the error is only printed.
     */
    public void submitRoleInfo(String data){
        try {
            JSONObject v = JSON.parseObject(data);
            GameRoleInfo info = new GameRoleInfo();  //这个值最后传递给支付接口
            info.setServerID(v.getString("serverID"));
            info.setServerName(v.getString("serverName"));
            info.setGameRoleName(v.getString("gameRoleName"));
            info.setGameRoleID(v.getString("gameRoleID"));
            info.setVipLevel(v.getString("vipLevel"));
            info.setGameBalance(v.getString("gameRoleBalance"));
            info.setGameUserLevel(v.getString("gameRoleLevel"));
            info.setPartyName(v.getString("partyName"));
            info.setRoleCreateTime(v.getString("roleCreateTime")); //Unix时间戳，单位秒
            info.setPartyId(v.getString("partyId"));
            info.setGameRoleGender(v.getString("gameRoleGender"));
            info.setGameRolePower(v.getString("gameRolePower"));
            info.setPartyRoleId(v.getString("partyRoleId"));
            info.setPartyRoleName(v.getString("partyRoleName"));
            info.setProfessionId(v.getString("professionId"));
            info.setProfession(v.getString("profession"));
            info.setFriendlist(v.getString("friendlist"));

            boolean isLogin = false;
            boolean isNewRole = false;

            // A submit counts as a login when no role is stored or the role ID differs; a missing
            // gameRoleID makes getGameRoleID null, and the exception this throws is caught below.
            if( mRoleInfo == null || !info.getGameRoleID().equals(mRoleInfo.getGameRoleID()) ) {
                isLogin = true;
            }
            if( !isLogin ) {
                try {
                    int oldLv = Integer.parseInt(mRoleInfo.getGameRoleLevel());
                    int newLv = Integer.parseInt(info.getGameRoleLevel());
                    if( oldLv < newLv ) {

                    }
                } catch (NumberFormatException e) {
                    // A level that is missing or not a number leaves nothing to compare.
                }
            }
            mRoleInfo = info;
            if( isLogin ) {
                long time = System.currentTimeMillis() / 1000;
                // Creation time is in seconds, like time; for example, created at 1000 with now at
                // 1003 gives a gap of 3, under 5, so the role is new, while 1006 is not. A
                // creation time that is not a number throws here after mRoleInfo has already been
                // replaced.
                long createTimeV = Long.parseLong(mRoleInfo.getRoleCreateTime());
                Log.d("Test","Time:"+time);
                Log.d("Test","CreateTimeV:"+createTimeV);
                // 创建时间与当前时间相差不到5秒视为新角色
                if( Math.abs(createTimeV - time) < 5 ) {
                    isNewRole = true;
                }
            }
            // isNewRole can only be true when this submit counted as a login.
            User.getInstance().setGameRoleInfo(this, mRoleInfo, isNewRole);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an order from the game's JSON: sku becomes the goods ID and gleeOrderNo the CP order
     * ID. Price and count come from fastjson's primitive getters, which give 0 when the key is
     * absent.
     */
    public void pay(String data, GleeBridgeCallback cb){
        try{
            JSONObject json = JSON.parseObject(data);
            String productId = json.getString("sku");
            double price = json.getDoubleValue("price");
            int count = json.getIntValue("count");
            AppsFlyerSDK.logRequestPay(productId, price, count, json.getString("currency"));
            OrderInfo orderInfo = new OrderInfo();

            orderInfo.setCpOrderID(json.getString("gleeOrderNo"));
            orderInfo.setGoodsID(productId);
            orderInfo.setExtrasParams(json.getString("extraStr"));
            orderInfo.setCount(count);  //道具个数
            orderInfo.setAmount(price);
            orderInfo.setGoodsName(json.getString("title"));
            // Stored before the pay call so the notifier has a callback when it answers; the role
            // passed is whatever submitRoleInfo last kept, which is null after a new login until
            // the next submit.
            mPayCallback = cb;
            Payment.getInstance().pay(this, orderInfo, mRoleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored role so the next submitRoleInfo counts as a login, then passes UID, token
     * and user name to Login under the "quick" channel with two empty fields.
     */
    public void onQuickUserLogin(UserInfo userInfo) {
        mRoleInfo = null;
        Log.d("Test","LoginInfo:"+userInfo.toString());
        Login.login("quick", userInfo.getUID(), userInfo.getToken(), userInfo.getUserName(), "", "");
    }

    /**
     * Below API 23 no overlay grant is needed, and from API 27 the settings answer is returned as
     * is. On 23 to 26 a negative settings answer is checked again by adding and removing a
     * zero-size, untouchable view, and success there counts as permission.
     */
    public boolean canDrawOverlays() {
        boolean result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result = true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            return Settings.canDrawOverlays(this);
        } else {
            if (Settings.canDrawOverlays(this)) return true;
            // 通过尝试添加悬浮窗来确认权限
            try {
                WindowManager mgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                if (mgr == null) return false;
                View viewToAdd = new View(this);
                WindowManager.LayoutParams params = new  WindowManager.LayoutParams(0, 0,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSPARENT);

                viewToAdd.setLayoutParams(params);
                mgr.addView(viewToAdd, params);
                mgr.removeView(viewToAdd);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return result;
    }
    /**
     * Without overlay permission, shows a dialog that cannot be dismissed: OK opens the overlay
     * settings for this package, and Cancel finishes the activity. On return, onActivityResult
     * calls this again, so the dialog comes back until permission is granted.
     */
    public void doQuickLogin() {
        if( !canDrawOverlays() ) {
            AlertDialog dialog = new AlertDialog.Builder(Cocos2dxHelper.getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert).
                    setTitle(R.string.overlay_dialog_title).setMessage(R.string.overlay_dialog_message ).setCancelable(false).setPositiveButton(R.string.overlay_dialog_ok,new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, OverLayRequestCode);
                        }
                    });
                }
            }
            ).setNegativeButton(R.string.overlay_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Cocos2dxHelper.getActivity().finish();
                }
            }).create();
            // The window is made full screen so the dialog does not bring back the status bar over
            // the game.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
            return;
        }
        // QuickSDK login runs only once overlays are allowed; its result arrives through the login
        // notifier.
        User.getInstance().login(this);
    }

    /**
     * Finds this pid among running processes and compares that process's name with the package
     * name; returns false if the pid is not listed.
     */
    public boolean isMainProcess() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean isMainProcess = false;
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                isMainProcess = getApplicationInfo().packageName.equals(appProcess.processName);
                break;
            }
        }
        return isMainProcess;
    }

    /**
     * Used by both onCreate and onNewIntent; it only logs the wake-up data, and onDestroy sets it
     * to null.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            //获取渠道数据
            appData.getChannel();
            //获取绑定数据
            appData.getData();
            Log.d("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());
        }
    };

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests RGB 5-6-5 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        GleeCore.getInstance().onResume();
        AppsFlyerSDK.logOnResume(this);
        // The loop restarts only once the engine exists; before that the hot-update check callback
        // starts it.
        if( isCocosCreated() ) {
            LogHelper.startOnlineLoop();
        }
        Sdk.getInstance().onResume(this);
    }


    @Override
    protected void onPause() {
        GleeCore.getInstance().onPause();
        // Stopped before the base pause so the loop does not keep running while the activity is
        // paused.
        LogHelper.stopOnlineLoop();
        super.onPause();
        Sdk.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Teardown is wrapped so a failure is logged instead of thrown; steps after the failing
        // one in the block are skipped.
        try {
            GleeCore.getInstance().onDestroy();
            super.onDestroy();
            Sdk.getInstance().onDestroy(this);
        } catch (Exception e) {
            Log.e("onDestroy", "onDestroy: " + e.toString());
        }
        wakeUpAdapter = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Returning from the overlay settings screen runs the login check again, whatever the
        // result code.
        if( requestCode == OverLayRequestCode ) {
            doQuickLogin();
        }
        GleeCore.getInstance().onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
        try {
            // Handles wake-up data from intents delivered to the running activity; a failure is
            // only logged.
            OpenInstall.getWakeUp(intent, wakeUpAdapter);
        }catch (Exception e) {
            Log.e(getApplicationInfo().packageName,"OpenInstall.getWakeUp失败",e);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GleeCore.getInstance().onStop();
        Sdk.getInstance().onStop(this);
    }


    @Override
    public void onBackPressed() {
        // When the SDK supplies its own exit dialog, exit goes through Sdk and the exit notifier
        // finishes the activity; otherwise the app's own dialog asks, and OK finishes on the UI
        // thread.
        if( QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(this);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(Cocos2dxHelper.getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert).
                    setTitle(R.string.exit_dialog_title).setMessage(R.string.exit_dialog_message).
                    setPositiveButton(R.string.exit_dialog_ok,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                                @Override
                                public void run() {
                                    Cocos2dxHelper.getActivity().finish();
                                }
                            });
                        }
                    }
                    ).setNegativeButton(R.string.exit_dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {}
            }).create();
            // Full-screen flag set before show, the same as the overlay dialog, so the game stays
            // full screen behind it.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * GleeCore is started after the base class, then the SDK, matching the order used in onResume.
     */
    @Override
    protected void onStart() {
        super.onStart();
        GleeCore.getInstance().onStart();
        Sdk.getInstance().onStart(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogHelper.commitActive();
    }
}
