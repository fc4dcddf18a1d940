/*
 * Full-screen dialog that offers an app update, passes the download to a caller-supplied callback,
 * shows its progress and then opens the package installer on the downloaded file. The constructor
 * builds and fills the whole view and calls show() itself, so onCreate only attaches that ready
 * view. The caller then drives the rest: updateDownloadProgress while downloading, then
 * downloadError or downloadComplete. Back presses and outside touches are ignored in every case,
 * and a forced update also hides the cancel button. A Handler closes the dialog two seconds after
 * a failure.
 */
package com.brilevex.play.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.brilevex.common.model.VersionInfo;
import com.brilevex.common.utils.Log;
import com.brilevex.common.view.UpdateProgress;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.utils.UtilFunction;
import com.brilevex.play.R;

import java.io.File;

public class UpdateAppDialog extends BaseDialog {
    private final static String TAG = "UpdateAppDialog";
    private final static int msg_dismiss_dialog = 8003;
    private View view, hintupdateview;
    private View downlaodview;
    private TextView currentVersion;
    private TextView latestVersion;
    private TextView updateSize;
    private TextView updateDescribe;
    private RelativeLayout cancelUpdate;
    private RelativeLayout updateNowView;//立即更新
    private TextView dowloadprogress;
    private Context context;

    private UpdateProgress updateProgressSeekbar;

    private ClickUpdate clickUpdateinterface;

    /**
     * Bound to the looper of the thread that builds the dialog; it handles only the delayed
     * dismiss that downloadError queues.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_dismiss_dialog:
                    dismiss();
                    break;
                default:
                    break;
            }

        }
    };


    /**
     * Fills the hint panel from versionInfo and currentVersionName, wires both buttons, then shows
     * the dialog at once. clickUpdateinterface must not be null by the time the update button is
     * pressed, because the click calls it directly.
     */
    public UpdateAppDialog(Context context, int themeResId, boolean isfoceupdate, final VersionInfo versionInfo, String currentVersionName, ClickUpdate clickUpdateinterface) {
        super(context, themeResId);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.app_update_dialog, null);
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        view = LayoutInflater.from(context).inflate(R.layout.app_update_dialog, null);
        currentVersion = view.findViewById(R.id.currentVersion);
        latestVersion = view.findViewById(R.id.latestVersion);
        updateSize = view.findViewById(R.id.updateSize);
        updateDescribe = view.findViewById(R.id.updateDescribe);
        cancelUpdate = view.findViewById(R.id.cancelUpdate);
        updateNowView = view.findViewById(R.id.updateNowView);

        hintupdateview = view.findViewById(R.id.hintupdateview);
        downlaodview = view.findViewById(R.id.downlaodview);
        dowloadprogress = view.findViewById(R.id.dowloadprogress);
        updateProgressSeekbar = view.findViewById(R.id.updateProgressSeekbar);

        // The hint panel starts visible and the progress panel hidden; the update click and
        // downloadError swap them.
        hintupdateview.setVisibility(View.VISIBLE);
        downlaodview.setVisibility(View.INVISIBLE);

        updateProgressSeekbar.setCurrentProgress(0);
        dowloadprogress.setText("0%");

        currentVersion.setText(context.getResources().getString(R.string.s_current_version) + "：" + currentVersionName);
        latestVersion.setText(context.getResources().getString(R.string.s_latest_version) + "：" + versionInfo.getVersionCode());

        updateDescribe.setText(context.getResources().getString(R.string.s_describe_firmware) + "：" + versionInfo.getVersionDesc());

        // A missing or non-numeric size leaves 0, which hides the size line. The value is
        // multiplied by 1024 before formatting, so a size of "5" passes 5120 to bytes2kb.
        long updateSizeLong = 0;
        try {
            updateSizeLong = Long.parseLong(versionInfo.getVersionSize());
        } catch (Exception e) {
        }
        if (updateSizeLong==0){
            updateSize.setVisibility(View.GONE);
        }else {
            updateSize.setVisibility(View.VISIBLE);
           updateSize.setText(context.getResources().getString(R.string.s_size_of_firmware) + "："
                    + UtilFunction.bytes2kb(updateSizeLong * 1024L));
        }

        // With no cancel button and setCancelable(false) above, a forced update closes only
        // through downloadError's delayed dismiss or downloadComplete.
        if (isfoceupdate) {
            cancelUpdate.setVisibility(View.GONE);
        } else {
            cancelUpdate.setVisibility(View.VISIBLE);
        }
        cancelUpdate.setOnClickListener(new View.OnClickListener() { // 取消
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.clickUpdateinterface = clickUpdateinterface;

        // Switches to the progress panel before handing the URL to the caller, so progress updates
        // land on a visible view.
        updateNowView.setOnClickListener(new View.OnClickListener() { // 立即更新
            @Override
            public void onClick(View v) {
                hintupdateview.setVisibility(View.INVISIBLE);
                downlaodview.setVisibility(View.VISIBLE);
                UpdateAppDialog.this.clickUpdateinterface.update(versionInfo.getDownloadUrl());
            }
        });

        show();
    }

    /**
     * The value is shown as given with no clamping, so anything outside 0 to 100 appears unchanged
     * in the text.
     */
    public void updateDownloadProgress(int currentProgress) {
        updateProgressSeekbar.setCurrentProgress(currentProgress);
        dowloadprogress.setText(currentProgress + "%");
    }

    public void downloadError() {
        Log.e(TAG, "downloadError: ");
        if (dowloadprogress != null) {
            dowloadprogress.setText(R.string.s_file_download_faild_hint);
        }
        hintupdateview.setVisibility(View.INVISIBLE);
        downlaodview.setVisibility(View.VISIBLE);
        // Any earlier pending dismiss is dropped first, so repeated errors restart the two-second
        // delay instead of stacking several dismisses.
        handler.removeMessages(msg_dismiss_dialog);
        handler.sendEmptyMessageDelayed(msg_dismiss_dialog, 2 * 1000);
    }

    /**
     * The dialog closes before the installer starts; if the file is missing, installNewApp returns
     * early and nothing is launched.
     */
    public void downloadComplete(File file) {
        dismiss();
        installNewApp(file);
    }

    private void installNewApp(File filePath) {
        Log.w(TAG, "installNewApp: filePath =" + filePath.getAbsolutePath());
        if (!filePath.exists())
            return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the stored context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri contentUri = FileProvider.getUriForFile(
                        context,
                        "com.brilevex.play.fileProvider",
                        filePath);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(filePath), "application/vnd.android.package-archive");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "installNewApp: Exception =" + e);
        }
    }

    /**
     * The view was inflated and filled in the constructor, before show() led to this call; here it
     * is only attached and stretched to fill the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        getWindow().setLayout((WindowManager.LayoutParams.MATCH_PARENT), (WindowManager.LayoutParams.MATCH_PARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public interface ClickUpdate {
        void update(String url);
    }

}
