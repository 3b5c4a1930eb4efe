/*
 * Base dialog that inflates one layout and scales a chosen container so that a layout designed at
 * a fixed size in dp fits narrower screens. Subclasses call adaptation with the container and its
 * design size after construction. show then recomputes the scale, resizes the container and
 * applies that scale to its direct children. Only the four-argument constructor inflates the
 * layout, so findView and adaptation depend on it.
 */
package com.dravitia.gleesdk.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;

import org.cocos2dx.lib.Utils;

public class CustomDialog extends Dialog {


    private int mLayout;
    private Context mContext;
    protected View mView;
    private String mTarget;
    private ViewGroup mViewGroup;
    private ArrayList<ViewInfo> mArray;
    /**
     * The last scale computed by calculateSize, at most 1; the public calculateSize overload
     * reuses it.
     */
    private float mScale;
    private int mDesignHeight;
    private int mDesignWidth;
    private boolean mIsFinishActivity;

    class ViewInfo{
        public View view;
        public int width;
        public int height;
        ViewInfo(View v, int w, int h) {
            view = v;
            width = w;
            height = h;
        }
    }

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }


    public CustomDialog(Context context, int theme, int lay, String tag) {
        super(context, theme);
        mLayout = lay;
        mContext = context;
        mTarget = tag;
        mIsFinishActivity = false;
        init();

    }

    public void init() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(mLayout, null);
        this.addContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void calculateSize() {

        WindowManager wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);

        int vW = this.dip2px(mContext, mDesignWidth);
        int vH = this.dip2px(mContext, mDesignHeight);

        int width = metrics.widthPixels;

        // Scaling only goes down: a screen as wide as the design or wider keeps 1. Example:
        // density 2 and design width 480 give vW 960; a 720-pixel screen gives scale 0.75, so a
        // 200 design height becomes 400 * 0.75 = 300 pixels.
        mScale = 1.0f;
        if (width < vW) {
            mScale = (float)width / vW;
        }

        ViewGroup.LayoutParams param = mViewGroup.getLayoutParams();
        param.width = (int)(vW * mScale);
        param.height = (int)(vH * mScale);
        mViewGroup.setLayoutParams(param);

        int childCount = mViewGroup.getChildCount();
        for ( int i = 0; i < childCount; i++) {
            View view = mViewGroup.getChildAt(i);
            // Children keep their own layout sizes and are shrunk by view scaling, which does not
            // change the space they take in layout.
            view.setScaleX(mScale);
            view.setScaleY(mScale);
        }

    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 170 dp at density 2.625 is 446.25, giving 446.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public View findView(int id) {
        return mView.findViewById(id);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show so each showing picks up the current screen width; adaptation must
        // have set the container first.
        this.calculateSize();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        Utils.hideVirtualButton();
    }

    public void setFinishActivity(boolean bFinish) {
        mIsFinishActivity = bFinish;
    }

    public boolean getFinishActivity() {
        return mIsFinishActivity;

    }

    public void calculateSize(View v, int width, int height) {

        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Uses the scale from the last calculateSize, so call this after adaptation.
        params.width = (int) (width * mScale);
        params.height = (int) (height * mScale);
        v.setLayoutParams(params);
    }

    public void adaptation(ViewGroup v, int wid, int ht) {
        mDesignWidth = wid;
        mDesignHeight = ht;
        mViewGroup = v;
        this.calculateSize();
    }

    public void setInfoData() {
        if (mArray == null) {
            mArray = new ArrayList<ViewInfo>();
        }
        else {
            mArray.clear();
        }
        // Records only the direct children's layout sizes; the list is reused and cleared on each
        // call.
        this.getViewInfo(mViewGroup, mArray);
    }

    public void getViewInfo(ViewGroup vg, ArrayList<ViewInfo> array) {
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = vg.getChildAt(i);
            ViewGroup.LayoutParams params = v.getLayoutParams();
            ViewInfo info = new ViewInfo(v, params.width, params.height);
            array.add(info);
        }
    }


}
