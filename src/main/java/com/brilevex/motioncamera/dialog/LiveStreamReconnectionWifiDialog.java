/*
 * Shows a full-screen reconnection dialog with a running loader that the user cannot close by
 * tapping outside or pressing back. Its text depends on Communication.isVmateLite(). The
 * constructor builds the views, calls show() itself, and schedules a delayed message. After 30
 * seconds MyHandler reveals the bottom view. Each of the two buttons calls the listener and then
 * dismisses. Dismissal stops the loader and removes any pending message.
 */
package com.brilevex.motioncamera.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brilevex.common.view.LoadingView;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;

import java.lang.ref.WeakReference;

public class LiveStreamReconnectionWifiDialog extends BaseDialog{
    Context context;
    private LoadingView loading;
    private View view;
    private TextView tv_m_livestream_reconnect_vmate;
    private TextView cancal;
    private TextView backHopage;
    private View bottomView;
    private LiveStreamBackLitener liveStreamLitener;
    private static final int msg_show_bottom_view = 2001;
    /**
     * Holds the dialog only through a WeakReference, so a queued delayed message does not keep the
     * dialog and its Context reachable. It acts only while the dialog, its handler and its context
     * are all non-null.
     */
    private static class MyHandler extends Handler {
        private WeakReference<LiveStreamReconnectionWifiDialog> weakReference;

        MyHandler(LiveStreamReconnectionWifiDialog view) {
            weakReference = new WeakReference<LiveStreamReconnectionWifiDialog>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveStreamReconnectionWifiDialog dialog = weakReference.get();
            if (dialog != null && dialog.handler != null && dialog.context != null) {
                if (msg.what == msg_show_bottom_view) {
                    // Clears any other queued copy of the message, so the bottom view is made
                    // visible once.
                    dialog.handler.removeMessages(msg_show_bottom_view);
                    dialog.bottomView.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    private MyHandler handler;
    public LiveStreamReconnectionWifiDialog(Context context, int theme, LiveStreamBackLitener liveStreamLitener) {
        super(context, theme);
        this.context = context;
        this.liveStreamLitener = liveStreamLitener;
        // Inflated with no parent and installed as content in onCreate, so it must exist before
        // show() is called.
        view = LayoutInflater.from(context).inflate(R.layout.livestream_backpress_dialog,null);

        tv_m_livestream_reconnect_vmate = view.findViewById(R.id.tv_m_livestream_reconnect_vmate);

        loading = view.findViewById(R.id.loading);
        cancal = view.findViewById(R.id.cancal);
        backHopage = view.findViewById(R.id.backHopage);
        bottomView = view.findViewById(R.id.bottomView);
        // Starts hidden; only the delayed handler message makes it visible.
        bottomView.setVisibility(View.GONE);

        // Must be created before the delayed message is sent at the end of the constructor.
        handler = new MyHandler(this);
        if (Communication.getInstance().isVmateLite()) {
            tv_m_livestream_reconnect_vmate.setText(context.getResources().getString(R.string.m_livestream_reconnect_vmate_lite));
        } else {
            tv_m_livestream_reconnect_vmate.setText(context.getResources().getString(R.string.m_livestream_reconnect_vmate));
        }

        // The first show() triggers onCreate, which uses the view inflated above.
        show();


        loading.start();

        setCanceledOnTouchOutside(false);
        // With both flags off, only the cancel and back-home buttons can close the dialog.
        setCancelable(false);

        cancal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is called before dismiss(), and it is not null-checked.
                liveStreamLitener.cancle();
                dismiss();
            }
        });
        backHopage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                liveStreamLitener.backHomePage();
                dismiss();
            }
        });

        // Removing the pending message here stops a dismissed dialog from revealing its bottom
        // view later.
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                loading.stop();
                if (handler != null){
                    handler.removeMessages(msg_show_bottom_view);
                }
            }
        });

        // Show the bottom buttons after 30 seconds
        handler.sendEmptyMessageDelayed(msg_show_bottom_view,30000);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        getWindow().setLayout(-1, -1);
    }


    /**
     * Callbacks for the two buttons; each is followed by dismiss().
     */
    public interface LiveStreamBackLitener{
        void cancle();
        void backHomePage();
    }

}
