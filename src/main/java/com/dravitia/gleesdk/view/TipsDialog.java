/*
 * Shows a confirmation dialog with cancel and delete buttons. Callers pick an image with
 * setTipsType and register a callback with setListener, both on the shared instance, before
 * calling showDialog. Delete calls onAgreement with an empty string and then dismisses, and cancel
 * just dismisses. Since there is one static instance, each setListener replaces the previous
 * callback, which stays set across shows until hideDialog discards the instance.
 */
package com.dravitia.gleesdk.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dravitia.sdk.R;

import org.cocos2dx.lib.Cocos2dxHelper;

public class TipsDialog extends CustomDialog {
    /**
     * The callback for the delete button. It is replaced on every setListener call and kept across
     * dismiss and show.
     */
    public CallBackListener mListener;

    public interface CallBackListener {
        void onAgreement(String html);
    }
    static TipsDialog   mInstance;

    public TipsDialog() {
        super(Cocos2dxHelper.getActivity(), R.style.Dialog, R.layout.tips_dialog,"TipsDialog");
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        FrameLayout layout = (FrameLayout) findView(R.id.Layout);
        adaptation(layout, 480, 200);

        // Both buttons share one listener shape that branches on the clicked view's id.
        final int btIdArray[] = {R.id.Tip_cancel_bt, R.id.Tip_del_bt};
        for(int i = 0; i < btIdArray.length; i++) {
            View bt = findView(btIdArray[i]);
            if (bt != null) {
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int clickedId = v.getId();
                        if (clickedId == R.id.Tip_cancel_bt) {
                            dismiss();
                        } else if(clickedId == R.id.Tip_del_bt){
                            // With no listener set, the delete button does nothing and the dialog
                            // stays open.
                            if(mListener != null) {
                                // The callback runs before dismiss, so it can still read the
                                // dialog's state.
                                mListener.onAgreement("");
                                dismiss();
                            }
                        }
                    }
                });
            }
        }
    }

    public void setTipsType(int type){
        ImageView tip  = (ImageView) findView(R.id.Image_tips);
        if(tip != null){
            // Type 1 selects the first tips image, and any other value selects the second.
            if(type == 1) {
                tip.setImageResource(R.drawable.wenzi_tishi1);
            }else{
                tip.setImageResource(R.drawable.wenzi_tishi2);
            }
        }
    }

    public void setListener(CallBackListener listener){
        mListener = listener;
    }

    public static TipsDialog getInstance(){
        if(mInstance == null){
            mInstance = new TipsDialog();
        }
        return mInstance;
    }

    public static void showDialog(){
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                if(!TipsDialog.getInstance().isShowing()){
                    TipsDialog.getInstance().show();
                }
            }
        });
    }

    public static void hideDialog(){
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                if(TipsDialog.getInstance() != null) {
                    TipsDialog.getInstance().dismiss();
                    TipsDialog.mInstance = null;
                }
            }
        });
    }

}
