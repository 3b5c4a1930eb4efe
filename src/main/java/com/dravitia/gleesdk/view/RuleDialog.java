/*
 * Shows the rules and privacy page in a WebView, with a back button that dismisses it. The
 * constructor turns on JavaScript, fits the page to the view width, hides the zoom controls and
 * loads a page chosen by device language. The back button only dismisses, so a later showDialog
 * reuses the same instance and page, while hideDialog drops the instance and the next use loads
 * the page again.
 */
package com.dravitia.gleesdk.view;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dravitia.sdk.R;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxHelper;

public class RuleDialog extends CustomDialog {
    private WebView     mWebView;
    static RuleDialog   mInstance;
    public RuleDialog() {
        super(Cocos2dxHelper.getActivity(), R.style.Dialog, R.layout.rule_dialog,"RuleDialog");
        FrameLayout layout = (FrameLayout) findView(R.id.Layout);
        adaptation(layout, 350, 300);

        mWebView = (WebView)findView(R.id.web_rule);

        if(mWebView != null) {
            WebSettings webSettings = mWebView.getSettings();

            // 设置WebView属性，能够执行Javascript脚本
            webSettings.setJavaScriptEnabled(true);
            // 调整屏幕
            webSettings.setUseWideViewPort(true);
            // Together with the wide viewport, overview mode scales the page so its full width
            // fits the view.
            webSettings.setLoadWithOverviewMode(true);
            //隐藏缩放控件
            webSettings.setDisplayZoomControls(false);
        }

        Button backBt = (Button)findView(R.id.rule_back_bt);
        if(backBt != null){
            backBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing here keeps mInstance, so the loaded page is shown again on the
                    // next showDialog.
                    dismiss();
                }
            });
        }

        String url;
        Locale locale = Cocos2dxHelper.getActivity().getResources().getConfiguration().locale;
        // A language code ending in "zh" gets the Chinese page, and every other language gets the
        // default page.
        if (locale.getLanguage().endsWith("zh")){
            url = "https://cdn.gamestudio.example/p/privacy_zh-cn.html";
        }
        else{
            url = "https://cdn.gamestudio.example/p/privacy.html";
        }
        // Unlike the settings block above, this line uses mWebView without a null check.
        mWebView.loadUrl(url);
    }

    public static RuleDialog getInstance(){
        if(mInstance == null){
            mInstance = new RuleDialog();
        }
        return mInstance;
    }
    public static void showDialog(){
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                if(!RuleDialog.getInstance().isShowing()){
                    RuleDialog.getInstance().show();
                }
            }
        });
    }

    public static void hideDialog(){
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                if(RuleDialog.getInstance() != null) {
                    RuleDialog.getInstance().dismiss();
                    RuleDialog.mInstance = null;
                }
            }
        });
    }
}
