/*
 * Shows a full-screen, non-cancelable dialog that walks the user through a gimbal firmware update,
 * from the prompt through the battery and SD-card checks, progress, and a success, failure or
 * blinking-light screen. The update starts from the update button's click handler. Outside callers
 * then report events through the public methods: download errors, upload results, the start-update
 * reply, Wi-Fi loss, SD-card changes, device pushes and progress. Each event switches which child
 * panel is visible. State sends to the device are retried through a weak-referenced Handler on
 * 2-second timeouts, and the start-update order has a 2-minute timeout. Dismissing the dialog
 * clears every pending message and resets the shared Communication.isUpdating flag.
 */
package com.brilevex.motioncamera.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.utils.FileUtil;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.UrlUtils;
import com.brilevex.common.view.UpdateProgress;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.myEvent.SdstatusEvent;
import com.brilevex.motioncamera.utils.UtilFunction;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * The child panels are registered in viewList so that BaseDialog's orientation handling applies to
 * them. Failure screens close themselves 2 seconds after they are shown, through
 * msg_dismiss_dialog.
 */
public class HintUpdateDialog extends BaseDialog {

    private static final String TAG = "HintUpdateDialog";

    private Context context;

    private View hintupdateview;
    private TextView latest_version;
    private TextView updateyuntai;
    private TextView dismissdialog;

    private View hintupdateNoSDCard;
    private TextView knowSDCantUpdate;
    private TextView sdcarhint;

    private View hintupdateNoElectric;
    private TextView knowElectricCantUpdate;

    private View hintUpdateCompleted;
    private ImageView greedLightImage;
    private TextView hintUpdateCompletedText;

    private View updatingView;
    private UpdateProgress progresseekbar;
    private TextView progrestext;

    private View updateresultView;
    private TextView updateresultText;

    private String latestVersion;

    /**
     * This is set by setUpdateStartResult and read by wifiDissConnect to choose between a silent
     * delayed close and an explicit failure screen.
     */
    private boolean hasReceiveStartUpdateOrder;
    private Animation animation;
    /**
     * Holds the progress as shown, 0 to 100, after updateProgress has mapped any two-stage value.
     */
    private int currentProgress;
    /**
     * When true, the firmware comes from fromLocalUpdateFile, the version is parsed from that file
     * name, progress is single-stage, and downloadError is ignored.
     */
    private boolean formLocalUpdate;
    private String fromLocalUpdateFile;
    private boolean isLittleVmate;
    private View view;

    /**
     * These are Handler message codes. Codes 2002 to 2004 resend the matching firmware-state order
     * when no reply arrives in time, and 2005 turns a missing start-update reply into a failure.
     */
    private static final int msg_dismiss_dialog = 2001;
    private static final int msg_send_upload_faild_timeout = 2002;//发送上传固件结果指令超时
    private static final int msg_send_uploading_timeout = 2003;
    private static final int msg_send_upload_succeed_timeout = 2004;
    private static final int msg_send_start_update_timeout = 2005;


    /**
     * Counts sendUploadFWOrder calls since the last device reply. It is shared by all three states
     * and reset only by sendUploadFWOrderRespone.
     */
    private int sendUploadStatuCount;
    /**
     * The handler is bound to the looper of the thread that constructs the dialog, so the timeout
     * callbacks touch views on that thread.
     */
    private MyHandler handler;

    /**
     * The constructor shows the dialog right away, binds the panels, and starts on the prompt
     * panel with the version in brackets. The click listeners are wired here. The dialog cannot be
     * dismissed by a back press or an outside touch, so only the buttons or the handler can close
     * it.
     */
    public HintUpdateDialog(Context context, int themeResId, boolean formLocalUpdate, String localUpdateFile, int currentDegress, boolean isLittleVmate) {
        super(context, themeResId);
        Log.d(TAG, "HintUpdateDialog: formLocal =" + formLocalUpdate + ",localUpdateFile =" + localUpdateFile);
        this.context = context;
        this.currentDegress = currentDegress;
        this.isLittleVmate = isLittleVmate;
        this.fromLocalUpdateFile = localUpdateFile;
        this.formLocalUpdate = formLocalUpdate;
        view = LayoutInflater.from(this.context).inflate(R.layout.m_hitnupdatedialog, null);
        if (handler == null) {
            handler = new MyHandler(this);
        }
        // show() runs before the findViewById calls; it also asks the device for SD and battery
        // status, so fresh values can arrive before the user taps update.
        show();
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        hintupdateview = view.findViewById(R.id.hintupdateview);
        latest_version = view.findViewById(R.id.latest_version);//最新版本号
        updateyuntai = view.findViewById(R.id.updateyuntai);//更新云台
        dismissdialog = view.findViewById(R.id.dismissdialog);

        hintupdateNoSDCard = view.findViewById(R.id.hintupdateNoSDCard);//云台1次更新----检测到内存卡未数据、文件系统异常、文件丢失状态
        knowSDCantUpdate = view.findViewById(R.id.knowSDCantUpdate);//无法升级，更新已结束
        sdcarhint = view.findViewById(R.id.sdcarhint);

        hintupdateNoElectric = view.findViewById(R.id.hintupdateNoElectric);//云台1次更新----电量不足50%  无法升级
        knowElectricCantUpdate = view.findViewById(R.id.knowElectricCantUpdate);//无法升级，更新已结束

        hintUpdateCompleted = view.findViewById(R.id.hintUpdateCompleted);
        greedLightImage = view.findViewById(R.id.greedLightImage);//请勿断电和中途关闭手机app的指示灯
        hintUpdateCompletedText = view.findViewById(R.id.hintUpdateCompletedText);

        updatingView = view.findViewById(R.id.updatingView);//更新中
        progresseekbar = view.findViewById(R.id.progresseekbar);
        progrestext = view.findViewById(R.id.progrestext);

        updateresultView = view.findViewById(R.id.updateresultView);
        updateresultText = view.findViewById(R.id.updateresultText);


        hintupdateview.setVisibility(View.VISIBLE);
        updatingView.setVisibility(View.GONE);
        updateresultView.setVisibility(View.GONE);
        hintupdateNoSDCard.setVisibility(View.GONE);
        hintupdateNoElectric.setVisibility(View.GONE);
        greedLightImageVisible(false);

        if (formLocalUpdate) {
            // Takes the last path segment and keeps the text before the first underscore. For
            // example, "/x/2.1.0_fw.bin" gives "2.1.0". A name without "_" makes indexOf return
            // -1, and substring then throws.
            String substring = localUpdateFile.substring(localUpdateFile.lastIndexOf("/") + 1);
            latestVersion = substring.substring(0, substring.indexOf("_"));
        } else {
            // For remote updates, the version comes from the latest-version info cached in
            // Communication, which differs between the Lite and the standard model.
            if (isLittleVmate) {
                latestVersion = Communication.getInstance().getLatestVmateLiteVersionInfo().getSystemVersion();
            } else {
                latestVersion = Communication.getInstance().getLatestVmateVersionInfo().getSystemVersion();
            }
        }
        latest_version.setText("(V" + latestVersion + ")");

        knowSDCantUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        knowElectricCantUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dismissdialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Before any transfer, the update button checks the battery and then the SD card. Each
        // failed check replaces the prompt with a matching hint panel.
        updateyuntai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The busy flag is raised before the checks, so even a rejected attempt keeps it
                // set until the dialog is dismissed.
                Communication.getInstance().isUpdating = true;
                SdstatusEvent sdstatusEvent = Communication.getInstance().getSdstatusEvent();
                String capacity = Communication.getInstance().getBatterycapacityEvent().getCapacity();
                // An unparsable capacity leaves the level at 0, which counts as low battery.
                int level = 0;
                try {
                    level = Integer.parseInt(capacity);
                } catch (NumberFormatException e) {
                }
                Log.d(TAG, "onClick:levellevel = " + level);
                if (level < 50) {
                    hintupdateview.setVisibility(View.GONE);
                    hintupdateNoElectric.setVisibility(View.VISIBLE);
                } else {
                    // Without an SD status event, the update is refused and the no-info hint is
                    // shown.
                    if (sdstatusEvent != null) {
                        String sdstatus = sdstatusEvent.getSdstatus();
                        String sdfreespace = sdstatusEvent.getSdfreespace();
                        long sdSpace = 0L;
                        try {
                            sdSpace = Long.parseLong(sdfreespace);
                        } catch (Exception e) {

                        }
                        // Free space divided by 1,048,576 must be at least 500. For example,
                        // 524,288,000 gives exactly 500 and passes, while a parse failure leaves 0
                        // and fails. When space suffices, the listed status codes still block the
                        // update.
                        if ((sdSpace / (1024 * 1024)) < 500) {
                            sdcarhint.setText(R.string.m_sd_undercapacity);
                            hintupdateview.setVisibility(View.GONE);
                            hintupdateNoSDCard.setVisibility(View.VISIBLE);

                            return;
                        } else if (sdstatus != null && (sdstatus.equals("257") || sdstatus.equals("260") || sdstatus.equals("261") || sdstatus.equals("262") || sdstatus.equals("263") || sdstatus.equals("267") || sdstatus.equals("268"))) {
                            //无内存卡  文件系统异常 文件中断 无法识别损坏
                            sdcarhint.setText(R.string.m_no_sd_cant_update);
                            hintupdateview.setVisibility(View.GONE);
                            hintupdateNoSDCard.setVisibility(View.VISIBLE);
                            return;
                        }
                        // All checks passed, so the dialog moves to the progress panel at 0%.
                        updatingView.setVisibility(View.VISIBLE);
                        currentProgress = 0;
                        updateProgress(0, true);
                        hintupdateview.setVisibility(View.GONE);
                        updateresultView.setVisibility(View.GONE);
                        greedLightImageVisible(false);
                        Log.d(TAG, "onClick:  formLocalUpdate =" + formLocalUpdate);
                        // The first state-1 order counts as attempt 1 and arms the 2-second resend
                        // timer before the transfer is requested.
                        sendUploadFWOrder(1);
                        // Local updates pass the file path and the parsed version on the event
                        // bus; remote updates post a download request instead.
                        if (formLocalUpdate) {
                            EventBus.getDefault().post(new BroadcastActionEvent("action_yuntai_version_local_need_update_click", fromLocalUpdateFile, latestVersion));
                        } else {
                            EventBus.getDefault().post(new BroadcastActionEvent("action_click_update_download_fw"));
                        }

                    } else {
                        sdcarhint.setText(R.string.m_no_sdcard_info);
                        hintupdateview.setVisibility(View.GONE);
                        hintupdateNoSDCard.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // Clearing all callbacks stops pending resends or delayed closes from running after
        // dismissal.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacksAndMessages(null);
                Communication.getInstance().isUpdating = false;//重置标志
            }
        });
        // Registers every panel with BaseDialog, then applies the current orientation at once so
        // the layout matches the device angle from the first frame.
        viewList.add(hintupdateview);
        viewList.add(updatingView);
        viewList.add(updateresultView);
        viewList.add(hintupdateNoSDCard);
        viewList.add(hintupdateNoElectric);
        viewList.add(hintUpdateCompleted);
        onOrientationChanged(currentDegress);

    }

    /**
     * Besides the base rotation, this widens the completion text to 290dp in landscape (90 or 270)
     * and narrows it to 150dp otherwise. It returns early while the views are not yet bound.
     */
    @Override
    public void onOrientationChanged(int degress) {
        super.onOrientationChanged(degress);
        if (hintUpdateCompletedText == null) {
            return;
        }
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) hintUpdateCompletedText.getLayoutParams();
        if (degress == 270 || degress == 90) {
            parms.width = UtilFunction.dip2px(getContext(), 290);
        } else {
            parms.width = UtilFunction.dip2px(getContext(), 150);
        }
        hintUpdateCompletedText.setLayoutParams(parms);
    }

    /**
     * True shows the completion panel with a blinking indicator; false stops the blink and hides
     * the panel.
     */
    private void greedLightImageVisible(boolean boolean1) {
        Log.d(TAG, "greedLightImageVisible: visible =" + boolean1);
        if (boolean1) {
            hintUpdateCompleted.setVisibility(View.VISIBLE);
            // Cancelling and clearing first keeps repeated calls from stacking animations on the
            // image.
            if (animation != null) {
                animation.cancel();
            }
            greedLightImage.clearAnimation();
            // This fades from opaque to transparent in 150ms, then reverses forever, so one full
            // blink takes 300ms. Fill-after keeps the last frame if the animation stops.
            animation = new AlphaAnimation(1, 0);
            animation.setFillAfter(true);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);
            animation.setDuration(150);
            greedLightImage.startAnimation(animation);
        } else {
            greedLightImage.clearAnimation();
            hintUpdateCompleted.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        // Each show() requests fresh SD and battery status, which the update button later reads
        // back from Communication.
        Communication.getInstance().SP_GET_SD_STATUS_INFO();
        Communication.getInstance().SP_GET_BATTERY_STATUS();
    }

    /**
     * This is called when the firmware download fails. It reports state -1 to the device, shows
     * the download-failure text, and closes after 2 seconds.
     */
    public void downloadError() {
        // Local updates have no download, so the call is ignored.
        if (formLocalUpdate) return;
        Log.d(TAG, "cellularNetworkOnlost: ");
        sendUploadFWOrder(-1);
        updatingView.setVisibility(View.GONE);
        hintupdateview.setVisibility(View.GONE);
        updateresultView.setVisibility(View.VISIBLE);
        updateresultText.setText(R.string.m_file_download_faild_hint);
        // Removing any earlier close message before posting keeps exactly one close pending, 2
        // seconds from now.
        handler.removeMessages(msg_dismiss_dialog);
        handler.sendEmptyMessageDelayed(msg_dismiss_dialog, 2000);
    }

    /**
     * The device acknowledged a state order. Resetting the counter and cancelling all three resend
     * timers ends the retry loop.
     */
    public void sendUploadFWOrderRespone() {
        Log.d(TAG, "sendUploadFWOrderRespone: ");
        sendUploadStatuCount = 0;
        handler.removeMessages(msg_send_upload_succeed_timeout);
        handler.removeMessages(msg_send_uploading_timeout);
        handler.removeMessages(msg_send_upload_faild_timeout);
    }

    //发送 上传固件结果通知
    /**
     * @param state 1 上传中，0成功，-1失败
     */
    private void sendUploadFWOrder(int state) {
        Log.d(TAG, "sendUploadFWOrder: sendUploadStatuCount =" + sendUploadStatuCount + ",state =" + state);
        // Each call, whether the first send or a timeout resend, increments the counter. The sixth
        // call without a reply (count 6) shows "update failed", drops every pending message, and
        // closes after 2 seconds.
        sendUploadStatuCount++;
        if (sendUploadStatuCount > 5) {
            handler.removeMessages(msg_send_upload_succeed_timeout);
            handler.removeMessages(msg_send_uploading_timeout);
            handler.removeMessages(msg_send_upload_faild_timeout);
            updatingView.setVisibility(View.GONE);
            hintupdateview.setVisibility(View.GONE);
            greedLightImageVisible(false);
            updateresultView.setVisibility(View.VISIBLE);
            updateresultText.setText(R.string.m_update_faild);
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(msg_dismiss_dialog, 2000);
            return;
        }
        // Every send arms its own 2-second timer before writing. If no reply cancels it, the
        // handler calls back with the same state. Unknown state values send nothing.
        switch (state) {
            case 1:
                handler.removeMessages(msg_send_uploading_timeout);
                handler.sendEmptyMessageDelayed(msg_send_uploading_timeout, 2000);
                Communication.getInstance().SP_LOAD_UPGRADE_FW_STATE("state:1");
                break;
            case 0:
                handler.removeMessages(msg_send_upload_succeed_timeout);
                handler.sendEmptyMessageDelayed(msg_send_upload_succeed_timeout, 2000);
                Communication.getInstance().SP_LOAD_UPGRADE_FW_STATE("state:0");
                break;
            case -1:
                handler.removeMessages(msg_send_upload_faild_timeout);
                handler.sendEmptyMessageDelayed(msg_send_upload_faild_timeout, 2000);
                Communication.getInstance().SP_LOAD_UPGRADE_FW_STATE("state:-1");
                break;
        }
    }

    //发送 通知开始更新
    private void sendStartUpdateOrder() {
        // Arms a 2-minute (120,000 ms) timer; if no reply arrives first, the handler reports start
        // failure through setUpdateStartResult(false).
        Log.d(TAG, "sendStartUpdateOrder: ");
        handler.removeMessages(msg_send_start_update_timeout);
        handler.sendEmptyMessageDelayed(msg_send_start_update_timeout, 1000 * 60 * 2);
        Communication.getInstance().SP_SET_UPGRADE_START("0");
    }

    /**
     * Cancelling the 2-minute timer stops a late timeout from overriding a start result already
     * received.
     */
    public void sendStartUpdateOrderRespone() {
        Log.d(TAG, "sendStartUpdateOrderRespone: ");
        handler.removeMessages(msg_send_start_update_timeout);
    }

    /**
     * This reports whether the firmware upload to the device succeeded. On success, the dialog
     * sends state 0, asks the device to begin updating, and shows the blinking completion panel.
     * On failure, it sends state -1 and closes after 2 seconds.
     */
    public void setUploadFileResult(boolean success) {
        Log.d(TAG, "setUploadFileResult: succeed =" + success);
        if (success) {
            sendUploadFWOrder(0);
            sendStartUpdateOrder();
            updateresultText.setText(R.string.m_upload_succeed);
            updatingView.setVisibility(View.GONE);
            greedLightImageVisible(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Html.fromHtml with a mode flag exists from API 24 (N); older releases use the
                // single-argument form.
                hintUpdateCompletedText.setText(Html.fromHtml(context.getString(R.string.m_update_completed_hint), Html.FROM_HTML_MODE_COMPACT));
            } else {
                hintUpdateCompletedText.setText(Html.fromHtml(context.getString(R.string.m_update_completed_hint)));
            }
        } else {
            sendUploadFWOrder(-1);
            updateresultText.setText(R.string.m_upload_faild);
            updatingView.setVisibility(View.GONE);
            hintupdateview.setVisibility(View.GONE);
            greedLightImageVisible(false);
            updateresultView.setVisibility(View.VISIBLE);
            handler.removeMessages(msg_dismiss_dialog);
            handler.sendEmptyMessageDelayed(msg_dismiss_dialog, 2000);
        }
    }

    /**
     * This handles the device's answer to the start-update order, or the timeout's synthetic
     * false. It always cancels the start timer first.
     */
    public void setUpdateStartResult(boolean success) {
        Log.d(TAG, "setUpdateStartResult: succeed =" + success);
        sendStartUpdateOrderRespone();
        if (success) {
            // Recording the start lets a later Wi-Fi loss be treated as expected, since the device
            // may drop the link while it installs.
            hasReceiveStartUpdateOrder = true;
            updatingView.setVisibility(View.VISIBLE);
            hintupdateview.setVisibility(View.GONE);
            updatingView.setVisibility(View.GONE);
            greedLightImageVisible(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                hintUpdateCompletedText.setText(Html.fromHtml(context.getString(R.string.m_update_completed_hint), Html.FROM_HTML_MODE_COMPACT));
            } else {
                hintUpdateCompletedText.setText(Html.fromHtml(context.getString(R.string.m_update_completed_hint)));
            }
        } else {
            hasReceiveStartUpdateOrder = false;
            updateresultText.setText(R.string.m_start_update_faild);
            updatingView.setVisibility(View.GONE);
            hintupdateview.setVisibility(View.GONE);
            greedLightImageVisible(false);
            updateresultView.setVisibility(View.VISIBLE);
            handler.removeMessages(msg_dismiss_dialog);
            handler.sendEmptyMessageDelayed(msg_dismiss_dialog, 2000);
            //发起失败
        }
    }

    /**
     * When the start was already confirmed, this only schedules a close after 5 seconds and leaves
     * the completion panel showing. Otherwise, it shows "update failed" and closes after 2
     * seconds.
     */
    public void wifiDissConnect() {
        Log.d(TAG, "wifiDissConnect: hasReceiveStartUpdateOrder =" + hasReceiveStartUpdateOrder);
        updateresultText.setText(R.string.m_update_faild);
        if (hasReceiveStartUpdateOrder) {// 已收到开始指令
            handler.sendEmptyMessageDelayed(msg_dismiss_dialog, 5000);
        } else {
            updateresultText.setText(R.string.m_update_faild);
            updatingView.setVisibility(View.GONE);
            hintupdateview.setVisibility(View.GONE);
            greedLightImageVisible(false);
            updateresultView.setVisibility(View.VISIBLE);
            handler.removeMessages(msg_dismiss_dialog);
            handler.sendEmptyMessageDelayed(msg_dismiss_dialog, 2000);
            //失败
        }
    }

    /**
     * This returns false when status 257 or 261 arrives while progress or completion is showing.
     * In that case it reports state -1, shows "update failed", and closes after 2 seconds. Any
     * other status returns true and changes nothing.
     */
    public boolean sdCardStatusChange(int status) {
        // 257 内存卡无 261 内存未
        Log.d(TAG, "sdCardStatusChange: hintid =" + status);
        if ((status == 257 || status == 261) && (updatingView.getVisibility() == View.VISIBLE || hintUpdateCompleted.getVisibility() == View.VISIBLE)) {
            sendUploadFWOrder(-1);
            updatingView.setVisibility(View.GONE);
            hintupdateview.setVisibility(View.GONE);
            greedLightImageVisible(false);
            updateresultView.setVisibility(View.VISIBLE);
            updateresultText.setText(R.string.m_update_faild);
            handler.removeCallbacksAndMessages(null);
            handler.sendEmptyMessageDelayed(msg_dismiss_dialog, 2000);
            return false;
        }
        return true;
    }

    /**
     * This handles update states pushed by the device: 0 keeps the progress panel and closes after
     * 2 seconds, 1 shows progress, and any other value is failure.
     */
    public void setYuntaiPushResult(int state) {//升级由云台推送
        Log.e(TAG, "orderobserve setYuntaiPushResult: state =" + state);
        if (state == 0) {//成功
            updatingView.setVisibility(View.VISIBLE);
            hintupdateview.setVisibility(View.GONE);
            handler.removeMessages(msg_dismiss_dialog);
            handler.sendEmptyMessageDelayed(msg_dismiss_dialog, 2000);
        } else if (state == 1) {//更新中
            updatingView.setVisibility(View.VISIBLE);
            hintupdateview.setVisibility(View.GONE);
        } else {//失败
            updateresultText.setText(R.string.m_start_update_faild);
            updatingView.setVisibility(View.GONE);
            hintupdateview.setVisibility(View.GONE);
            greedLightImageVisible(false);
            updateresultView.setVisibility(View.VISIBLE);
            handler.removeMessages(msg_dismiss_dialog);
            handler.sendEmptyMessageDelayed(msg_dismiss_dialog, 2000);
            // On a failed local update, the whole temporary firmware directory for the current
            // model is deleted.
            if (formLocalUpdate) {//是本地升级则删掉当前升级文件
                if (isLittleVmate) {
                    FileUtil.deleteAllFiles(new File(UrlUtils.FirmwareDriPath_Lite_tpm));
                } else {
                    FileUtil.deleteAllFiles(new File(UrlUtils.FirmwareDriPath_tpm));
                }
            }
        }
    }


    /**
     * Local updates show the value as given. Remote updates split the bar in two: stage true maps
     * 0 to 100 onto 0 to 50, and stage false maps it onto 50 to 100. For example, 60 with stage
     * false shows 80, and integer division turns 61 with stage true into 30.
     */
    public void updateProgress(int currentProgress, boolean stage) {
        if (formLocalUpdate) {
            this.currentProgress = currentProgress;
            progrestext.setText(this.currentProgress + "%");
            progresseekbar.setCurrentProgress(this.currentProgress);
        } else {
            if (stage) {
                this.currentProgress = (int) (currentProgress / 2);
                progrestext.setText(this.currentProgress + "%");
                progresseekbar.setCurrentProgress(this.currentProgress);
            } else {
                this.currentProgress = (int) (currentProgress / 2 + 50);
                progrestext.setText(this.currentProgress + "%");
                progresseekbar.setCurrentProgress(this.currentProgress);
            }
        }


    }

    /**
     * Sets the prebuilt view as content with no title bar, filling the screen in full-screen mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * The handler holds the dialog only weakly, so a pending delayed message does not keep a
     * dismissed dialog alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<HintUpdateDialog> weakReference;

        MyHandler(HintUpdateDialog hintUpdateDialog) {
            this.weakReference = new WeakReference<>(hintUpdateDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            final HintUpdateDialog gpsDialog = weakReference.get();
            // Messages are dropped if the dialog has been collected or lacks its handler or
            // context.
            if (gpsDialog != null && gpsDialog.handler != null && gpsDialog.context != null) {
                Log.d(TAG, "handleMessage: msg.what =" + msg.what);
                // Each timeout code resends its matching state order, and each resend increments
                // the shared counter, so a device that never replies ends in failure on the sixth
                // call.
                switch (msg.what) {
                    case msg_send_start_update_timeout:
                        //开始更新超时，发失败
                        gpsDialog.setUpdateStartResult(false);
                        break;
                    case msg_dismiss_dialog:
                        gpsDialog.dismiss();
                        break;
                    case msg_send_uploading_timeout:
                        // timeout 重新发送“上传中的状态”
                        gpsDialog.sendUploadFWOrder(1);
                        break;
                    case msg_send_upload_succeed_timeout:
                        // timeout 重新发送“上传固件结果”
                        gpsDialog.sendUploadFWOrder(0);
                        break;
                    case msg_send_upload_faild_timeout:
                        //timeout 重新发送“上传固件结果”
                        gpsDialog.sendUploadFWOrder(-1);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
