/*
 * Shows a brief full-screen hint that closes itself one second after creation, or earlier on a tap
 * on its root view, an outside touch or the back key, whichever comes first. The constructor shows
 * the dialog, queues a delayed message on a handler, and registers a dismiss listener that removes
 * that message so it cannot fire later.
 */
package com.brilevex.motioncamera.dialog.guidandialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;

import java.lang.ref.WeakReference;

public class SelfieSwitchHintDialog extends BaseDialog {

    private View view;

    private TextView rotateView;

    private Context context;

    private View wholeView;

    /**
     * Created with Handler's no-argument constructor, so the dialog must be constructed on a
     * thread with a Looper, normally the main thread.
     */
    private MyHandler myHandler;

    /**
     * Identifies the delayed auto-dismiss message, so the dismiss listener can remove exactly that
     * message.
     */
    private static final int msg_dialog_dismiss = 1003;

    public SelfieSwitchHintDialog(Context context, int themeResId, int currentDegress) {
        super(context, themeResId);
        this.context = context;
        this.currentDegress = currentDegress;
        myHandler = new MyHandler(this);
        view = LayoutInflater.from(context).inflate(R.layout.selfieweitchhintdialog_layout, null);
        wholeView = view.findViewById(R.id.whole_view);
        rotateView = view.findViewById(R.id.rotateView);
        wholeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        show();
        // Auto-dismiss after 1000 ms; the isShowing check in the handler keeps this harmless if
        // the dialog closed first.
        myHandler.sendEmptyMessageDelayed(msg_dialog_dismiss, 1000);
        viewList.add(rotateView);
        onOrientationChanged(currentDegress);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                myHandler.removeMessages(msg_dialog_dismiss);
            }
        });
    }

    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    /**
     * Static and holding only a weak reference, so a queued message does not keep the dialog
     * strongly reachable after it is gone.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SelfieSwitchHintDialog> weakReference;

        MyHandler(SelfieSwitchHintDialog dialog) {
            weakReference = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            SelfieSwitchHintDialog recordDialog = weakReference.get();

            // Skips the message when the dialog has already been garbage-collected.
            if (recordDialog == null || recordDialog.myHandler == null) {
                return;
            }

            switch (msg.what) {

                case msg_dialog_dismiss:
                    if (recordDialog.isShowing()) {
                        recordDialog.dismiss();
                    }
                    break;

                default:
                    break;
            }
        }
    }
}
