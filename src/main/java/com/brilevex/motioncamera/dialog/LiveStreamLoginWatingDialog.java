/*
 * Shows a non-cancelable waiting dialog with a spinner while logging in to one of two streaming
 * services, chosen by isyoutube. If nothing else has closed it, it closes itself after ten
 * seconds. The constructor shows the dialog and queues one delayed message on MyHandler. If that
 * message fires while the dialog is still showing, the listener's timeout is called and the dialog
 * is dismissed. Dismissal by any path stops the spinner and removes the pending message, so the
 * timeout cannot fire later.
 */
package com.brilevex.motioncamera.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevex.common.view.LoadingView;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;

import java.lang.ref.WeakReference;

public class LiveStreamLoginWatingDialog extends BaseDialog{
    Context context;
    private View view;
    private MyHandler myHandler;
    private LoadingView loading;
    /**
     * The what code of the single timeout message.
     */
    private static final int msg_login_time_out = 1002;
    private TextView connetingName;
    private ImageView titleImage;
    /**
     * May be null, in which case the timeout closes the dialog without a callback.
     */
    private LiveStreamLogInTimeOutLitener liveStreamLogInTimeOutLitener;
    public LiveStreamLoginWatingDialog(Context context,int themeResId, boolean isyoutube, LiveStreamLogInTimeOutLitener liveStreamLogInTimeOutLitener){
        super(context, themeResId);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.livestream_login_dialog, null);
        // MyHandler uses the no-argument Handler constructor, so this dialog must be built on a
        // thread that has a Looper, normally the main thread.
        myHandler = new MyHandler(this);
        loading = view.findViewById(R.id.loading);
        titleImage = view.findViewById(R.id.titleImage);
        connetingName = view.findViewById(R.id.connetingName);
        this.liveStreamLogInTimeOutLitener = liveStreamLogInTimeOutLitener;
        if(isyoutube){
            titleImage.setBackgroundResource(R.mipmap.youtube);
            connetingName.setText(context.getString(R.string.m_connting_youtube));
        }else{
            titleImage.setBackgroundResource(R.mipmap.facebook);
            connetingName.setText(context.getString(R.string.m_connting_facebook));

        }
        show();
        // Removing first keeps at most one timeout pending. The 10000 ms delay gives the
        // ten-second limit.
        myHandler.removeMessages(msg_login_time_out);
        myHandler.sendEmptyMessageDelayed(msg_login_time_out, 10000);
        loading.start();
        setCanceledOnTouchOutside(false);
        // Back cannot close the dialog. Only the timeout or a dismiss() from the caller ends it.
        setCancelable(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loading.stop();
                myHandler.removeMessages(msg_login_time_out);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Static and holding only a weak reference, so a queued message does not keep the dialog
     * alive. Once the dialog has been collected, the message does nothing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<LiveStreamLoginWatingDialog> weakReference;

        MyHandler(LiveStreamLoginWatingDialog liveStreamLoginWatingDialog) {
            weakReference = new WeakReference<>(liveStreamLoginWatingDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveStreamLoginWatingDialog liveStreamLoginWatingDialog = weakReference.get();
            if (liveStreamLoginWatingDialog == null) {
                return;
            }
            if (liveStreamLoginWatingDialog.myHandler == null) {
                return;
            }
            switch (msg.what) {
                case msg_login_time_out:
                    // The isShowing check skips the callback if the dialog was already closed.
                    if(liveStreamLoginWatingDialog.isShowing()){
                        if(liveStreamLoginWatingDialog.liveStreamLogInTimeOutLitener!=null){
                            liveStreamLoginWatingDialog.liveStreamLogInTimeOutLitener.timeout();
                        }
                        liveStreamLoginWatingDialog.dismiss();

                    }
                    break;

            }
        }
    }

    /**
     * Called on the handler's thread just before the dialog is dismissed for timing out.
     */
    public interface LiveStreamLogInTimeOutLitener{
        public void timeout();
    }
}
