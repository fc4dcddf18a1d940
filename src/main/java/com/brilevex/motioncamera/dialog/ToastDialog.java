/*
 * Shows a full-screen toast-style dialog that closes itself two seconds after it appears, or
 * sooner on Back or an outside tap. A static Handler holding the dialog through a WeakReference
 * receives the delayed close message, and the dismiss listener removes that message if the dialog
 * closes early.
 */
package com.brilevex.motioncamera.dialog;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;

import java.lang.ref.WeakReference;

public class ToastDialog  extends BaseDialog {
    private static final int msg_dialog_dismiss = 1002;
    Context context;
    private View view;
    private MyHandler myHandler;

    public ToastDialog(Context context) {
        super(context);
    }

    public ToastDialog(Context context, int theme,int currentDegress) {
        super(context, theme);
        this.context = context;
        this.currentDegress = currentDegress;
        view = LayoutInflater.from(context).inflate(R.layout.toastdialoglayout, null);
        // Unlike the low-power dialog, Back and taps outside close this one right away.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();
        myHandler = new MyHandler(ToastDialog.this);
        // Queues the automatic close 2000 ms ahead; the handler dismisses the dialog if it is
        // still showing then.
        myHandler.sendEmptyMessageDelayed(msg_dialog_dismiss, 2000);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Removes the queued close when the dialog closes early, so no message stays
                // pending for a dialog already gone.
                myHandler.removeMessages(msg_dialog_dismiss);
            }
        });
        // The whole content view is registered with the base dialog's viewList before the current
        // angle is applied.
        viewList.add(view);
        onOrientationChanged(currentDegress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    /**
     * Static with a WeakReference, so a queued close message does not keep the dialog in memory;
     * if it has been collected, the message is ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ToastDialog> weakReference;
        MyHandler(ToastDialog toastDialog) {
            weakReference = new WeakReference<>(toastDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            final ToastDialog toastDialog = weakReference.get();
            if (toastDialog==null||toastDialog.myHandler == null)return;
            switch (msg.what){
                case msg_dialog_dismiss:
                    if (toastDialog.isShowing()) {
                        toastDialog.dismiss();
                    }
                    break;
            }
        }
    }
}
