/*
 * Shows a full-screen dialog with a running LoadingView that neither the back key nor outside taps
 * can close. The spinner starts right after show(), and a dismiss listener stops it, so callers
 * only need to dismiss the dialog.
 */
package com.brilevex.motioncamera.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brilevex.common.view.LoadingView;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;

public class DelectExecutingDialog extends BaseDialog {

    Context context;
    private View previewdialog;
    private LoadingView delecting;

    public DelectExecutingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        // Inflated before show() because show() runs onCreate, which sets this view as the
        // content.
        previewdialog = LayoutInflater.from(context).inflate(R.layout.m_delect_executingdialog, null);
        delecting = previewdialog.findViewById(R.id.delecting);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        delecting.start();
        // Stopping the spinner here ties its lifetime to the dialog, whatever path dismisses it.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                delecting.stop();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(previewdialog);

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
