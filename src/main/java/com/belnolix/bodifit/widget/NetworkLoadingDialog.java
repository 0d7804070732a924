/*
 * Builds a cancelable loading dialog whose content is inflated and added in the constructor, with
 * its frame animation started right away rather than when the dialog is shown. A cancel, for
 * example from the back key, goes to the dialog's own onCancel, which dismisses it if it is still
 * showing.
 */
package com.belnolix.bodifit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnolix.bodifit.R;

public class NetworkLoadingDialog extends Dialog implements DialogInterface.OnCancelListener {

    public NetworkLoadingDialog(Context context) {
        this(context, R.style.jtseasondialog);
    }

    public NetworkLoadingDialog(Context context, int theme) {
        super(context, theme);
        setCustomDialog();
    }

    private void setCustomDialog() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.network_loading_layout, null);
        setCancelable(true);
        setOnCancelListener(this);

        showAnimation(mView);
        LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addContentView(mView, layout);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setAttributes(lp);
    }

    private void showAnimation(View mView) {
        ImageView animationImg = mView.findViewById(R.id.network_loading_img);
        // The cast requires the image's background in the layout to be an AnimationDrawable; any
        // other drawable throws ClassCastException during construction.
        AnimationDrawable drawable = (AnimationDrawable) animationImg.getBackground();
        drawable.start();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Dismiss runs only while the dialog is showing, so a cancel that arrives after it is
        // hidden does nothing.
        if (isShowing()) {
            dismiss();
        }
    }
}
