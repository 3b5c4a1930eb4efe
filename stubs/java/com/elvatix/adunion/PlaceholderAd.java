// Stand-in helper for the ad union's and the ad networks' stand-ins: a placeholder ad, shown as a
// dialog in the network's colours, that reports a tap on it as the ad's click and when the user
// closes it.
package com.elvatix.adunion;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public class PlaceholderAd {
    public static Dialog show(Activity activity, String label, int textColor, int background, DialogInterface.OnDismissListener onClose, View.OnClickListener onClick) {
        TextView ad = new TextView(activity);
        ad.setText(label);
        ad.setTextColor(textColor);
        ad.setBackgroundColor(background);
        ad.setOnClickListener(onClick);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(ad);
        dialog.setOnDismissListener(onClose);
        dialog.show();
        return dialog;
    }
}
