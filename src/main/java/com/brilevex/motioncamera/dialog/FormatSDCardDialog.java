/*
 * Runs an SD-card format from a full-screen dialog that cannot be cancelled. A prompt, in a normal
 * or an error variant, offers start and close buttons. Start swaps in a spinner and sends the
 * format order through Communication. formatSDCardResult is the only way out of the spinner state:
 * outside code calls it with the outcome, or MyHandler calls it when the 10-second timeout fires.
 * It then shows the result text and schedules a dismiss 2 seconds later.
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
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;

import java.lang.ref.WeakReference;

public class FormatSDCardDialog extends BaseDialog {
    /**
     * Posted 10000 ms after a start tap; if it is handled, the format is reported as failed.
     */
    private static final int msg_sendOrderTimeOut = 1001;
    private static final int msg_dialog_dismiss = 1002;
    private MyHandler myHandler;

    Context context;
    private View view, formatsdcardview, formatsdcarderrorview, formatingView;
    private TextView startformat, dismissdialog, startrrorformat, dismissrrordialog, resulttext;
    private LoadingView formating;

    public FormatSDCardDialog(Context context, int themeResId, boolean formatError, int currentDegress) {
        super(context, themeResId);
        this.context = context;
        this.currentDegress = currentDegress;
        if(myHandler == null){
            // Built without a Looper argument, so the handler delivers on the constructing
            // thread's Looper. From there it calls back into this dialog's formatSDCardResult and
            // dismiss.
            myHandler = new MyHandler(this);
        }
        // Inflated before show() because show() triggers onCreate, which sets this view as the
        // content.
        view = LayoutInflater.from(context).inflate(R.layout.formatsdcarddialoglayout, null);
        formatsdcardview = view.findViewById(R.id.formatsdcardview);
        dismissdialog = view.findViewById(R.id.dismissdialog);
        startformat = view.findViewById(R.id.startformat);
        resulttext = view.findViewById(R.id.resulttext);
        formatsdcarderrorview = view.findViewById(R.id.formatsdcarderrorview);
        startrrorformat = view.findViewById(R.id.startrrorformat);
        dismissrrordialog = view.findViewById(R.id.dismissrrordialog);
        formatingView = view.findViewById(R.id.formatingView);
        formating = view.findViewById(R.id.formating);

        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        // formatError picks which prompt opens the dialog; both prompts lead to the same format
        // flow.
        if(formatError){
            formatsdcarderrorview.setVisibility(View.VISIBLE);
            formatsdcardview.setVisibility(View.GONE);
        }else {
            formatsdcarderrorview.setVisibility(View.GONE);
            formatsdcardview.setVisibility(View.VISIBLE);
        }

        resulttext.setVisibility(View.GONE);
        formatingView.setVisibility(View.GONE);

        startformat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formatsdcardview.setVisibility(View.GONE);
                formatsdcarderrorview.setVisibility(View.GONE);
                resulttext.setVisibility(View.GONE);
                formatingView.setVisibility(View.VISIBLE);
                formating.start();

                // Clearing before reposting keeps only one timeout pending after repeated taps.
                // For example, a tap at 0 ms and another at 4000 ms leave a single timeout at
                // 14000 ms.
                myHandler.removeMessages(msg_sendOrderTimeOut);
                myHandler.sendEmptyMessageDelayed(msg_sendOrderTimeOut, 10000);
                // A false return from the send counts as failure. The delayed timeout is swapped
                // for an immediate one, so the failure text shows on the next loop pass instead of
                // after 10 seconds.
                if(!Communication.getInstance().SP_SD_FORMAT()){
                    myHandler.removeMessages(msg_sendOrderTimeOut);
                    myHandler.sendEmptyMessage(msg_sendOrderTimeOut);
                }
            }
        });
        // Runs the same sequence as startformat, reached from the error variant of the prompt.
        startrrorformat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                formatsdcardview.setVisibility(View.GONE);
                formatsdcarderrorview.setVisibility(View.GONE);
                resulttext.setVisibility(View.GONE);
                formatingView.setVisibility(View.VISIBLE);
                formating.start();

                myHandler.removeMessages(msg_sendOrderTimeOut);
                myHandler.sendEmptyMessageDelayed(msg_sendOrderTimeOut, 10000);
                if(!Communication.getInstance().SP_SD_FORMAT()){
                    myHandler.removeMessages(msg_sendOrderTimeOut);
                    myHandler.sendEmptyMessage(msg_sendOrderTimeOut);
                }
            }
        });

        dismissdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dismissrrordialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The prompts, the spinner panel and the result text go into the inherited viewList before
        // onOrientationChanged receives the starting degrees.
        viewList.add(formatsdcardview);
        viewList.add(formatsdcarderrorview);
        viewList.add(formatingView);
        viewList.add(formatingView);
        viewList.add(resulttext);
        onOrientationChanged(this.currentDegress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window dialogWindow = getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Cancels the timeout, so a late timeout cannot overwrite a real result. For example, with a
     * start at 0 ms and a result at 3000 ms, the timeout due at 10000 ms is dropped and the dialog
     * closes at 5000 ms.
     */
    public void formatSDCardResult(boolean succeed){
        myHandler.removeMessages(msg_sendOrderTimeOut);
        // Removing first means a second call restarts the 2000 ms wait instead of queueing two
        // dismiss messages.
        myHandler.removeMessages(msg_dialog_dismiss);
        myHandler.sendEmptyMessageDelayed(msg_dialog_dismiss, 2000);
        formating.stop();
        formatingView.setVisibility(View.GONE);
        formatsdcardview.setVisibility(View.GONE);
        formatsdcarderrorview.setVisibility(View.GONE);
        resulttext.setVisibility(View.VISIBLE);

        if(succeed){
            resulttext.setText(context.getResources().getString(R.string.m_format_sdcard_succeed));
        }else {
            resulttext.setText(context.getResources().getString(R.string.m_format_sdcard_faild));
        }
    }
    /**
     * Holds the dialog weakly, so queued messages such as the 10-second timeout do not keep a
     * closed dialog reachable. Messages that arrive after the dialog is collected are dropped.
     */
    private static class MyHandler extends Handler{
        private WeakReference<FormatSDCardDialog> weakReference;
        MyHandler(FormatSDCardDialog formatSDCardDialog){
            weakReference = new WeakReference<FormatSDCardDialog>(formatSDCardDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            FormatSDCardDialog formatSDCardDialog = weakReference.get();
            if(formatSDCardDialog != null){
                if(formatSDCardDialog.myHandler != null){
                    switch (msg.what){
                        case msg_sendOrderTimeOut:
                            formatSDCardDialog.formatSDCardResult(false);
                            break;
                        case msg_dialog_dismiss:
                            // Closes the dialog only while it is still on screen.
                            if(formatSDCardDialog.isShowing()){
                                formatSDCardDialog.dismiss();
                            }
                            break;
                    }
                }
            }
        }
    }

}
