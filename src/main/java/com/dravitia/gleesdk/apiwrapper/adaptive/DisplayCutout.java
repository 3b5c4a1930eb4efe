/*
 * Answers the script's "DisplayCutout:getSafeArea" request with the screen's safe-area insets in
 * pixels, as JSON {top, bottom, left, right}. The handler reads the insets on the UI thread and
 * sends the reply from the GL thread. On API 28 and above it uses the platform DisplayCutout from
 * the decor view's root window insets. Below that it asks a chain of vendor probes in turn, each
 * reached through reflection or a system feature, and the first that reports a notch sets a single
 * cut height. That height then goes on the top edge in portrait, or on both left and right in
 * landscape.
 */
package com.dravitia.gleesdk.apiwrapper.adaptive;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.GleeBridge;
import org.cocos2dx.lib.GleeBridgeAction;
import org.cocos2dx.lib.GleeBridgeCallback;

public class DisplayCutout {

    public static void registerActions() {
        GleeBridge.registerAction("DisplayCutout:getSafeArea", new GleeBridgeAction() {
            @Override
            public void logic(String data, final GleeBridgeCallback callback) {
                Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject obj = new JSONObject();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            // The platform's safe insets already follow the current rotation, so
                            // this branch needs no portrait or landscape handling.
                            android.view.DisplayCutout cutout = Cocos2dxHelper.getActivity().getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
                            // no cutout on this screen: all insets are zero
                            if (cutout != null) {
                                obj.put("top", cutout.getSafeInsetTop());
                                obj.put("bottom", cutout.getSafeInsetBottom());
                                obj.put("left", cutout.getSafeInsetLeft());
                                obj.put("right", cutout.getSafeInsetRight());
                            } else {
                                obj.put("top", 0);
                                obj.put("bottom", 0);
                                obj.put("left", 0);
                                obj.put("right", 0);
                            }
                        }
                        else {
                            int cutHeight = 0;
                            // The probes run in the order hasNotchAtHuawei, hasNotchAtVivo,
                            // hasNotchInScreenAtOPPO, hasNotchInXiaomi and stop at the first true.
                            // If none matches, cutHeight stays 0 and every inset is 0.
                            if (DisplayCutout.hasNotchAtHuawei(Cocos2dxHelper.getActivity())) {
                                int[] outputs = DisplayCutout.getNotchSizeAtHuawei(Cocos2dxHelper.getActivity());
                                // Index 1 of the reported size is the height, so a reported {w,
                                // 80} gives cutHeight 80. If the size lookup fails, the {0, 0}
                                // default gives 0 even though a notch was reported.
                                cutHeight = outputs[1];
                            }
                            else if (DisplayCutout.hasNotchAtVivo(Cocos2dxHelper.getActivity())) {
                                // The remaining probes report only whether a notch exists, not its
                                // size, so each of them uses the same fixed 90.
                                cutHeight = 90;
                            }
                            else if (DisplayCutout.hasNotchInScreenAtOPPO(Cocos2dxHelper.getActivity())) {
                                cutHeight = 90;
                            }
                            else if (DisplayCutout.hasNotchInXiaomi(Cocos2dxHelper.getActivity())) {
                                cutHeight = 90;
                            }
                            // With no platform API, the notch is assumed to sit on the top edge in
                            // portrait. In landscape it could be on either side, so both get the
                            // height: cutHeight 90 in landscape gives left 90, right 90, top 0,
                            // bottom 0.
                            if (Cocos2dxHelper.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                obj.put("top", cutHeight);
                                obj.put("bottom", 0);
                                obj.put("left", 0);
                                obj.put("right", 0);
                            }
                            else {
                                obj.put("top", 0);
                                obj.put("bottom", 0);
                                obj.put("left", cutHeight);
                                obj.put("right", cutHeight);
                            }
                        }
                        // Only the reply crosses to the GL thread; the window and the decor view
                        // were read on the UI thread above.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.callback(obj.toJSONString());
                            }
                        });
                    }
                });
            }
        });
    }
    public static final int VIVO_FILLET = 0x00000008;
    /**
     * Flag passed to FtFeature.isFeatureSupport in hasNotchAtVivo.
     */
    public static final int VIVO_NOTCH = 0x00000020;

    //=============================华为刘海屏=============================

    /**
     * 判断是否有刘海
     */
    public static boolean hasNotchAtHuawei(Context ctx) {
        boolean ret = false;
        try {
            ClassLoader classLoader = ctx.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Passing the Class object as the receiver works because Method.invoke ignores the
            // target for a static method; if the method were not static, invoke would throw and
            // the catch below would leave false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtHuawei Exception");
        } finally {
            // Returning from finally discards any throwable, including ones the catches above do
            // not name, so on a device without the class the probe simply answers false.
            return ret;
        }
    }

    /**
     * 获取刘海尺寸：width、height
     * int[0]值为刘海宽度
     * int[1]值为刘海高度
     */
    public static int[] getNotchSizeAtHuawei(Context ctx) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader classLoader = ctx.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            // The cast expects an int[] of width and height; any other result throws
            // ClassCastException, which is caught below and leaves {0, 0}.
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "getNotchSizeAtHuawei Exception");
        } finally {
            return ret;
        }
    }
    //=============================vivo刘海屏=============================

    /**
     * 判断是否有刘海
     */
    public static boolean hasNotchAtVivo(Context ctx) {
        boolean ret = false;
        try {
            ClassLoader classLoader = ctx.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            // The looked-up method takes a primitive int, so getMethod must be given int.class;
            // looking it up with Integer.class would throw NoSuchMethodException.
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            ret = (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            Log.e("Notch", "hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e("Notch", "hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Log.e("Notch", "hasNotchAtVivo Exception");
        } finally {
            return ret;
        }
    }
    //=============================oppo刘海屏=============================


    public static boolean hasNotchInScreenAtOPPO(Context context) {
        // No reflection is used here: the notch is advertised as a named system feature, and the
        // package manager returns false for a name the device does not declare.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    public static boolean hasNotchInXiaomi(Context context) {
        boolean ret = false;
        try {
            // Reads the ro.miui.notch property through the hidden SystemProperties.getInt with a
            // default of 0. Only the value 1 counts as a notch, so 0 or a missing property gives
            // false.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("getInt", String.class, int.class);
            int result = (int) method.invoke(clazz, "ro.miui.notch", 0);
            if (result == 1) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (Exception e) {
            // Failures here print a stack trace instead of logging under the Notch tag, and the
            // return in finally still yields false.
            e.printStackTrace();
        } finally {
            return ret;
        }
    }
}
