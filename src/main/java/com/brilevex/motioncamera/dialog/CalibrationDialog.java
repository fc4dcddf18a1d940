/*
 * Shows a dialog that cannot be cancelled and walks through a calibration: a prompt panel whose
 * start button sends SP_SET_GIMBAL_CAL("1"), then a calibrating panel with a spinner that gives
 * way to a progress bar once progress arrives. The owner reports back through
 * sendCalibrationOrderAnswer, updateCalibrationProgress, calibrationResult and socketDisConnect.
 * MyHandler runs three timers: a 3-second wait for the command's answer, a 240-second limit for
 * the whole calibration, and a delayed dismiss. Both timeouts end in calibrationResult(false),
 * which cancels every timer and shows the outcome, then either waits for the confirm button or
 * closes itself after 2 seconds.
 */
package com.brilevex.motioncamera.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilevex.common.view.LoadingView;
import com.brilevex.common.view.UpdateProgress;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;

import java.lang.ref.WeakReference;

public class CalibrationDialog extends BaseDialog {
    /**
     * Message codes for MyHandler: waiting for the command's answer, the overall calibration
     * limit, and closing the dialog.
     */
    private static final int msg_sendOrderTimeOut = 1001;
    private static final int msg_Calibration_TimeOut = 1002;
    private static final int msg_dialog_dismiss = 1003;

    Context context;
    private View view;
    private View Calibrationview;
    private TextView tv_m_calibrationhint;
    private TextView startCalibration;
    private TextView dismissdialog;
    private View CalibratingView;
    private TextView calibratingTitle;
    private TextView progrestext;
    private UpdateProgress progresseekbar;
    private View progresseekbarView;
    private TextView dontmovehint;
    private TextView sure;
    private LoadingView Calibrating;

    private MyHandler myHandler;

    /**
     * UPDATE_PROGRESS true opens straight in the calibrating state with the spinner and the
     * 240-second limit already running, skipping the prompt and its start button.
     */
    public CalibrationDialog(Context context, boolean UPDATE_PROGRESS, int theme, int currentDegress) {
        super(context, theme);
        this.context = context;
        this.currentDegress = currentDegress;
        if (myHandler == null) {
            myHandler = new MyHandler(this);
        }
        view = LayoutInflater.from(context).inflate(R.layout.calibrationdialoglayout, null);
        Calibrationview = view.findViewById(R.id.Calibrationview);
        tv_m_calibrationhint = view.findViewById(R.id.tv_m_calibrationhint);
        startCalibration = view.findViewById(R.id.startCalibration);
        dismissdialog = view.findViewById(R.id.dismissdialog);
        CalibratingView = view.findViewById(R.id.CalibratingView);
        calibratingTitle = view.findViewById(R.id.calibratingTitle);
        progrestext = view.findViewById(R.id.progrestext);
        progresseekbarView = view.findViewById(R.id.progresseekbarView);
        progresseekbar = view.findViewById(R.id.progresseekbar);
        dontmovehint = view.findViewById(R.id.dontmovehint);
        sure = view.findViewById(R.id.sure);
        Calibrating = view.findViewById(R.id.Calibrating);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // show() triggers onCreate, which needs view, so the layout is inflated above; the texts
        // are set after it.
        show();
        if (Communication.getInstance().isVmateLite()){
            String info = context.getResources().getString(R.string.m_calibrationhint_lite);
            tv_m_calibrationhint.setText(info);
        }else{
            String info = context.getResources().getString(R.string.m_calibrationhint);
            tv_m_calibrationhint.setText(info);
        }
        calibratingTitle.setText(R.string.m_calibrating);
        dontmovehint.setVisibility(View.VISIBLE);
        sure.setVisibility(View.GONE);
        progrestext.setText("0%");
        progresseekbar.setCurrentProgress(0);

        if (UPDATE_PROGRESS) {
            Calibrationview.setVisibility(View.GONE);
            CalibratingView.setVisibility(View.VISIBLE);
            Calibrating.setVisibility(View.VISIBLE);
            Calibrating.start();
            progresseekbarView.setVisibility(View.GONE);
            progrestext.setVisibility(View.GONE);

            myHandler.removeMessages(msg_Calibration_TimeOut);
            // 240000 ms is a 4-minute limit; if calibrationResult has not run by then, the timeout
            // reports failure.
            myHandler.sendEmptyMessageDelayed(msg_Calibration_TimeOut, 240000);
        } else {
            Calibrationview.setVisibility(View.VISIBLE);
            CalibratingView.setVisibility(View.GONE);
        }

        dismissdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalibrationDialog.this.dismiss();
            }
        });

        // Confirm button, shown only after a result with the progress bar visible; it calls
        // SP_APP_PENETRATE_TO_UI before closing.
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Communication.getInstance().SP_APP_PENETRATE_TO_UI();
                CalibrationDialog.this.dismiss();
            }
        });

        // Switches to the calibrating panel, starts both timers and then sends the command; the
        // 3-second timer is cancelled by sendCalibrationOrderAnswer.
        startCalibration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calibrationview.setVisibility(View.GONE);
                CalibratingView.setVisibility(View.VISIBLE);
                Calibrating.setVisibility(View.VISIBLE);
                Calibrating.start();
                progresseekbarView.setVisibility(View.GONE);
                progrestext.setVisibility(View.GONE);
                calibratingTitle.setText(R.string.m_calibrating);
                dontmovehint.setVisibility(View.VISIBLE);
                sure.setVisibility(View.GONE);
                myHandler.removeMessages(msg_Calibration_TimeOut);
                myHandler.sendEmptyMessageDelayed(msg_Calibration_TimeOut, 240000);
                myHandler.removeMessages(msg_sendOrderTimeOut);
                myHandler.sendEmptyMessageDelayed(msg_sendOrderTimeOut, 3000);
                // If the send call returns false, the answer timeout fires at once, so the dialog
                // shows failure without waiting 3 seconds.
                if(!Communication.getInstance().SP_SET_GIMBAL_CAL("1")){
                    myHandler.removeMessages(msg_sendOrderTimeOut);
                    myHandler.sendEmptyMessage(msg_sendOrderTimeOut);
                }
            }
        });

        viewList.add(Calibrationview);
        viewList.add(CalibratingView);

        onOrientationChanged(currentDegress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * The first progress report swaps the spinner for the bar and percentage text; later calls
     * only update them, for example 45 shows "45%".
     */
    public void updateCalibrationProgress(int Progress) {
        if (progresseekbarView.getVisibility() != View.VISIBLE) {
            progresseekbarView.setVisibility(View.VISIBLE);
            progrestext.setVisibility(View.VISIBLE);
        }

        if(Calibrating.getVisibility() == View.VISIBLE){
            Calibrating.stop();
            Calibrating.setVisibility(View.GONE);
        }

        progrestext.setText(Progress + "%");
        progresseekbar.setCurrentProgress(Progress);
    }

    /**
     * Cancels every timer and posts an immediate dismiss through the handler rather than
     * dismissing directly.
     */
    public void socketDisConnect(){
        myHandler.removeMessages(msg_sendOrderTimeOut);
        myHandler.removeMessages(msg_Calibration_TimeOut);
        myHandler.removeMessages(msg_dialog_dismiss);
        myHandler.sendEmptyMessage(msg_dialog_dismiss);
    }

    /**
     * Cancels every pending timer, so a late timeout cannot report a second result. The visible
     * progress bar decides the ending: with it, the bar is filled to 100% and the user confirms;
     * without it, the spinner stops and the dialog closes itself after 2 seconds.
     */
    public void calibrationResult(boolean isSuceed) {
        myHandler.removeMessages(msg_sendOrderTimeOut);
        myHandler.removeMessages(msg_Calibration_TimeOut);
        myHandler.removeMessages(msg_dialog_dismiss);
        Calibrationview.setVisibility(View.GONE);
        CalibratingView.setVisibility(View.VISIBLE);

        if (isSuceed) {
            calibratingTitle.setText(R.string.m_calibrationsucceed);
        } else {
            calibratingTitle.setText(R.string.m_calibrationfaild);
        }
        if (progresseekbarView.getVisibility() == View.VISIBLE) {
            progresseekbar.setCalibration(true);
            progresseekbar.setCalibrationSuceed(isSuceed);
            progrestext.setText("100%");
            progresseekbar.setCurrentProgress(100);
            dontmovehint.setVisibility(View.GONE);
            sure.setVisibility(View.VISIBLE);
        } else {
            Calibrating.stop();
            Calibrating.setVisibility(View.GONE);
            sure.setVisibility(View.GONE);
            dontmovehint.setVisibility(View.GONE);
            myHandler.sendEmptyMessageDelayed(msg_dialog_dismiss, 2000);
        }
    }

    /**
     * A successful answer only stops the 3-second wait, leaving the 240-second limit running until
     * calibrationResult arrives; a failed answer ends the calibration at once.
     */
    public void sendCalibrationOrderAnswer(boolean isSuceed){
        myHandler.removeMessages(msg_sendOrderTimeOut);
        if(!isSuceed){
            calibrationResult(false);
        }
    }

    /**
     * Holds the dialog weakly, so a pending timer does not keep a closed dialog in memory;
     * messages arriving after it is collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<CalibrationDialog> weakReference;

        MyHandler(CalibrationDialog calibrationDialog) {
            weakReference = new WeakReference<CalibrationDialog>(calibrationDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            CalibrationDialog calibrationDialog = weakReference.get();
            if (calibrationDialog == null) {
                return;
            }
            if (calibrationDialog.myHandler == null) {
                return;
            }

            switch (msg.what) {
                case msg_sendOrderTimeOut:
                    calibrationDialog.calibrationResult(false);
                    break;
                case msg_Calibration_TimeOut:
                    calibrationDialog.calibrationResult(false);
                    break;
                case msg_dialog_dismiss:
                    // The dialog may already be closed by its own buttons, so dismiss is only
                    // called while it is still showing.
                    if (calibrationDialog.isShowing()) {
                        calibrationDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }

        }

    }
}
