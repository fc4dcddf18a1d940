/*
 * Shows a progress panel for files being synchronised, with a cancel button revealed by tapping
 * the progress bar. initData checks MediaFileUtils: if the download is done it hides the panel,
 * otherwise it resets to progress mode and calls dowloadUpdateUI with the current counts.
 * dowloadUpdateUI can also be called directly to hide or update the panel from a total and
 * completed count. Tapping the progress view swaps it for the cancel button, and any touch on
 * whole_view swaps back. Cancelling posts an EventBus action and hides the panel.
 */
package com.brilevex.motioncamera.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.view.AbsLinearView;
import com.brilevex.common.view.SynchronizationProgressViewRect;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.MediaFileUtils;

import org.greenrobot.eventbus.EventBus;

public class SynchronizationFileLayout extends AbsLinearView implements View.OnClickListener {
    private static final String TAG = "L_SynchronizationFileLa";
    private View whole_view;
    private View transferingView;
    private SynchronizationProgressViewRect synchronizationprogressview;
    private TextView cancal_transfer, synchronizationprogresstext, synchronizationprogresstextl;

    public SynchronizationFileLayout(Context context) {
        super(context);
    }

    public SynchronizationFileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SynchronizationFileLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public int setContentResID() {
        return R.layout.synchronizationfile_layout;
    }

    @Override
    public void onCreateView() {
        whole_view = findViewById(R.id.whole_view);
        transferingView = findViewById(R.id.transferingView);
        synchronizationprogressview = findViewById(R.id.synchronizationprogressview);
        synchronizationprogresstext = findViewById(R.id.synchronizationprogresstext);
        synchronizationprogresstextl = findViewById(R.id.synchronizationprogresstextl);
        cancal_transfer = findViewById(R.id.cancal_transfer);
        // Returning false leaves the touch to normal handling, so clicks on the panel still fire
        // after the swap back.
        whole_view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (cancal_transfer.getVisibility() == View.VISIBLE) {
                    transferingView.setVisibility(View.VISIBLE);
                    cancal_transfer.setVisibility(View.GONE);
                }
                return false;
            }
        });
        synchronizationprogressview.setOnClickListener(SynchronizationFileLayout.this);
        cancal_transfer.setOnClickListener(SynchronizationFileLayout.this);
    }

    public void initData() {
        boolean flag = MediaFileUtils.getInstance().downloadDone();
        Log.d(TAG, "initData: downloadDone =" + flag);
        if (flag) {
            setVisibility(View.GONE);
        } else {
            transferingView.setVisibility(View.VISIBLE);
            cancal_transfer.setVisibility(View.GONE);
            dowloadUpdateUI(MediaFileUtils.getInstance().getDownloadFileCount(), MediaFileUtils.getInstance().getDownloadCompleteFileCount());
        }
    }

    /**
     * downfileCount is the total number of files and compilethile the number already completed.
     */
    public void dowloadUpdateUI(int downfileCount, int compilethile) {
        Log.d(TAG, "dowloadUpdateUI: downloadFileCount =" + downfileCount + ",downloadCompleteFileCount =" + compilethile);
        // Equal counts mean the transfer is finished. This includes 0/0, which also keeps the
        // division below from running with a zero total.
        if (downfileCount == compilethile) {
            setVisibility(View.GONE);
            return;
        }
        // When saveSDSwitch is off, a transfer of fewer than 2 files shows no panel.
        if (!MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.saveSDSwitch && downfileCount < 2) {
            setVisibility(GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        synchronizationprogresstextl.setText("(" + compilethile + "/" + downfileCount + ")");
        // Integer division truncates, so 2 of 3 files shows 66%.
        synchronizationprogresstext.setText((compilethile * 100 / downfileCount) + "%");
        synchronizationprogressview.setTotalProgress(downfileCount);
        synchronizationprogressview.setCurrentProgress(compilethile);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.synchronizationprogressview) {
            transferingView.setVisibility(View.GONE);
            cancal_transfer.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.cancal_transfer) {
            // The cancel request goes out as a broadcast action string. The panel then hides and
            // resets to progress mode so the next showing starts without the cancel button.
            EventBus.getDefault().post(new BroadcastActionEvent("action_cancle_syncroniz"));
            setVisibility(View.GONE);
            transferingView.setVisibility(View.VISIBLE);
            cancal_transfer.setVisibility(View.GONE);
        }
    }
}
