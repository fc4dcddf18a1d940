/*
 * Shows a full-screen low-power warning that counts down from 5 and closes itself when the count
 * runs out, with text chosen by whether the device is a Lite model. A static Handler holding the
 * dialog through a WeakReference drives the countdown with delayed messages, one a second, and
 * also handles an immediate-close message. socketDisConnect and closePushLowpower each cancel any
 * pending messages and close the dialog at once.
 */
package com.brilevex.motioncamera.dialog;

import android.app.ActionBar;
import android.content.Context;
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
import com.brilevex.motioncamera.communication.Communication;

import java.lang.ref.WeakReference;

public class LowPowerHintDialog extends BaseDialog {
    /**
     * Message codes for the countdown tick and the immediate close; they only need to differ from
     * each other.
     */
    private static final int msg_vmate_shutdown_timer = 1004;
    private static final int msg_dialog_dismiss = 1003;
    private MyHandler myHandler;
    Context context;
    private View view;
    private TextView shutdowTime,tv_m_lowpower_hintb;
    private int time;
    private View lowpowerRotateView;

    public LowPowerHintDialog(Context context, int theme,int currentDegress) {
        super(context, theme);
        this.context = context;
        this.currentDegress = currentDegress;
        if (myHandler==null){
            myHandler = new MyHandler(LowPowerHintDialog.this);
        }
        // Inflated before show() below, because the first show() runs onCreate, which sets this
        // view as the content.
        view = LayoutInflater.from(context).inflate(R.layout.lowpowerhintdialoglayout, null);

        shutdowTime = view.findViewById(R.id.shutdowTime);
        lowpowerRotateView = view.findViewById(R.id.lowpowerRotateView);
        tv_m_lowpower_hintb = view.findViewById(R.id.tv_m_lowpower_hintb);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        if (Communication.getInstance().isVmateLite()){
            tv_m_lowpower_hintb.setText(context.getResources().getString(R.string.m_lowpower_hintb_lite));
        }else {
            tv_m_lowpower_hintb.setText(context.getResources().getString(R.string.m_lowpower_hintb));
        }
        show();

        // The countdown starts at 5 and the first tick is sent one second after the dialog is
        // shown.
        time = 5;
        shutdowTime.setText(time+"");
        myHandler.removeMessages(msg_dialog_dismiss);
        myHandler.sendEmptyMessageDelayed(msg_vmate_shutdown_timer, 1000);
        // Registers the rotating view with the base dialog's viewList before the current angle is
        // applied.
        viewList.add(lowpowerRotateView);
        onOrientationChanged(this.currentDegress);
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
     * Drops any pending tick so the countdown cannot fire later, then sends one immediate close
     * message.
     */
    public void socketDisConnect(){
        myHandler.removeMessages(msg_vmate_shutdown_timer);
        myHandler.removeMessages(msg_dialog_dismiss);
        myHandler.sendEmptyMessage(msg_dialog_dismiss);
    }

    public void closePushLowpower(){
        myHandler.removeMessages(msg_vmate_shutdown_timer);
        myHandler.removeMessages(msg_dialog_dismiss);
        myHandler.sendEmptyMessage(msg_dialog_dismiss);
    }

    /**
     * Static, so it keeps no implicit reference to the dialog; the WeakReference lets a dialog
     * with messages still queued be garbage-collected, and such messages are then ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<LowPowerHintDialog> weakReference;
        MyHandler(LowPowerHintDialog lowPowerDialog) {
            weakReference = new WeakReference<>(lowPowerDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            final LowPowerHintDialog lowPowerDialog = weakReference.get();
            if (lowPowerDialog==null||lowPowerDialog.myHandler == null)return;
            switch (msg.what){
                case msg_vmate_shutdown_timer:
                    // Each tick lowers the count and either redraws and queues the next tick or
                    // closes the dialog; starting from 5 the screen shows 4, 3, 2 and 1, and the
                    // fifth tick reaches 0 and dismisses about five seconds after creation.
                    lowPowerDialog.time--;
                    if (lowPowerDialog.time<1){
                        if (lowPowerDialog.isShowing()) {
                            lowPowerDialog.dismiss();
                        }
                    }else {
                        lowPowerDialog.shutdowTime.setText(""+lowPowerDialog.time);
                        lowPowerDialog.myHandler.sendEmptyMessageDelayed(msg_vmate_shutdown_timer, 1000);
                    }
                    break;
                case msg_dialog_dismiss:
                    // Checking isShowing avoids dismissing a dialog that is already closed.
                    if (lowPowerDialog.isShowing()) {
                        lowPowerDialog.dismiss();
                    }
                    break;
            }
        }
    }
}
