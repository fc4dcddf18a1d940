/*
 * Shows a full-screen, non-cancelable waiting dialog with a spinning LoadingView and a single
 * cancel button that reports to the caller through LiveStreamLitener before closing. The spinner
 * starts right after show() and stops in the dismiss listener.
 */
package com.brilevex.motioncamera.dialog;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brilevex.common.view.LoadingView;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;

public class LiveStreamWatingDialog  extends BaseDialog {
    Context context;
    private LiveStreamLitener liveStreamLitener;
    private View view;

    private LoadingView loading;
    private TextView cancal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
    }

    public LiveStreamWatingDialog(Context context, int theme,LiveStreamLitener liveStreamLitener) {
        super(context, theme);
        this.context = context;
        this.liveStreamLitener = liveStreamLitener;
        // Inflated before show(), because the first show() runs onCreate, which sets this view as
        // the content.
        view = LayoutInflater.from(context).inflate(R.layout.livestream_handle_dialog, null);

        loading =  view.findViewById(R.id.loading);
        cancal =  view.findViewById(R.id.cancal);
        show();
        loading.start();
        setCanceledOnTouchOutside(false);
        // Back and outside taps do nothing, so the cancel button or a call to dismiss are the only
        // ways out.
        setCancelable(false);
        //关闭动画
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loading.stop();
            }
        });

        //取消直播
        cancal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller is notified before dismiss, and dismissing then stops the spinner
                // through the dismiss listener.
                liveStreamLitener.cancle();
                dismiss();
            }
        });

    }

    /**
     * Callback the caller supplies to learn that the user cancelled while waiting.
     */
    public interface LiveStreamLitener{
        void cancle();
    }
}
