/*
 * Runs the main camera screen for a WiFi-connected device. It plays the device's RTSP preview in
 * IjkVideoView and turns taps from the function, parameter and recorder layouts into Communication
 * commands. Replies come back as EventBus BroadcastActionEvents in broadcastAction, which update
 * the UI. Most commands are paired with a delayed mHandler message that serves as a timeout and is
 * removed when the matching reply arrives, so every send site and cancel site must stay in step.
 * State is shared through singletons: Communication holds the recorder status, live-stream status,
 * audio source and preview flags, and MotioncameraAccount holds the shooting and following models.
 * Phone rotation, the device's stream angle, mirroring and left-hand mode are combined into view
 * rotations, while live streaming, firmware upload and panorama compositing run as side flows.
 */
package com.brilevex.motioncamera.activity;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevex.common.BrilevexApp;
import com.brilevex.common.activity.BaseActivity;
import com.brilevex.common.codeModel.TrackObject;
import com.brilevex.common.codeModel.preview.PreviewThread;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.model.motioncamera.motioncameramodel.FirmWareVersionInfo;
import com.brilevex.common.utils.FileUtil;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.utils.UrlUtils;
import com.brilevex.common.view.AbsLinearView;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.codeModel.CodeRunnable;
import com.brilevex.motioncamera.codeModel.SendAudioData;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.MediaFileUtils;
import com.brilevex.motioncamera.communication.NetworkSwitcher;
import com.brilevex.motioncamera.communication.SocketHelper;
import com.brilevex.motioncamera.communication.UploadClient;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.motioncamera.communication.myEvent.BatterycapacityEvent;
import com.brilevex.motioncamera.communication.myEvent.MyPoint;
import com.brilevex.motioncamera.communication.myEvent.SdstatusEvent;
import com.brilevex.motioncamera.dialog.DialogControlLite;
import com.brilevex.motioncamera.dialog.WifiDisConnectDialog;
import com.brilevex.motioncamera.layout.DisplayPonitImageLayout;
import com.brilevex.motioncamera.layout.FunctionSelectLayout;
import com.brilevex.motioncamera.layout.ParameterAdjustLayout;
import com.brilevex.motioncamera.layout.PlayBackLayout;
import com.brilevex.motioncamera.layout.RecoderLayoutLite;
import com.brilevex.motioncamera.layout.YellowWhilteHintLayout;
import com.brilevex.motioncamera.livestream.FaceBookParameter;
import com.brilevex.motioncamera.livestream.LivestreamControl;
import com.brilevex.motioncamera.livestream.YoutubeParameter;
import com.brilevex.motioncamera.media.IjkVideoView;
import com.brilevex.motioncamera.utils.AnimationUtil;
import com.brilevex.motioncamera.utils.ImageCompoundUtils;
import com.brilevex.motioncamera.utils.MotionActivityUtils;
import com.brilevex.motioncamera.utils.UtilFunction;
import com.brilevex.motioncamera.utils.YuntaiUpdateUtils;
import com.brilevex.motioncamera.view.MotionSurfaceView;
import com.brilevex.motioncamera.view.RecoderStartStopBt;
import com.brilevex.motioncamera.view.SurfaceGridViewLite;

import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class MotionActivityLite extends BaseActivity implements View.OnClickListener, AbsLinearView.OnViewOperationListener {
    private static final String TAG = "MotionActivitylog";
    /**
     * Message codes for mHandler. Most of them are delayed timeouts posted when a request goes out
     * and removed in broadcastAction when the reply arrives. Only their distinctness matters,
     * because handleMessage switches on the exact value.
     */
    private static final int msg_coverclickview_gone = 1;
    private static final int msg_low_screen_bright = 2;
    private static final int msg_onOrientationChanged = 3;
    private static final int msg_taking_ordinary_photo_wait_timeout = 4;
    private static final int msg_set_shooting_model_timeout = 5;
    private static final int msg_send_star_picture_noresponse_timeOut = 10;
    private static final int msg_send_stop_picture_noresponse_timeOut = 11;
    private static final int msg_send_start_video_noresponse_timeOut = 12;
    private static final int msg_send_stop_video_noresponse_timeOut = 13;
    private static final int msg_update_album_icon = 15;
    private static final int msg_sp_get_camera_attr_timeout = 16;
    private static final int msg_update_upload_file_write_timeout = 17;
    private static final int msg_end_compound_picture = 18;
    private static final int msg_compound_picture_faild = 19;
    private static final int msg_compound_picture_timeout = 20;
    private static final int msg_doConnectLiveStream_delay = 34;
    private static final int msg_request_yuntai_version_timeout = 21;
    private static final int msg_preview_resulet_return = 23;
    private static final int msg_get_video_arr_timeout = 24;
    private static final int msg_get_picture_arr_timeout = 25;
    private static final int msg_reload_yuntai_file = 26;
    private static final int msg_get_yuntai_file_count_no_response = 27;
    private static final int msg_taking_nightexposure_photo_wait_timeout = 28;
    private static final int msg_mirror_ijkvideoview = 29;
    private static final int msg_degress_ijkvideoview = 30;
    private static final int msg_phone_degress = 31;
    private static final int msg_ijk_stream_disconnect = 32;
    private static final int msg_sp_set_lens_direction_timeout = 33;
    /**
     * Preview restart runs in two steps: msg_preview_erro closes the player, then
     * msg_open_ijk_connect reopens it 500 ms later. Both are removed together wherever a pending
     * restart must be cancelled.
     */
    private static final int msg_preview_erro = 8;//预览失败
    private static final int msg_open_ijk_connect = 9;
    private View rl_motion_activity_view;
    private MotionSurfaceView motionSurfaceView;
    private SurfaceGridViewLite surfacegridview;
    private View surfacegridviewParent;
    private ImageView coverclickview;
    private RecoderStartStopBt startrecoderBt;
    private RelativeLayout playBackContainer;
    private FunctionSelectLayout functionselectlayout;
    private RecoderLayoutLite recoderLayout;
    private ParameterAdjustLayout parameteradjustlayout;
    private DisplayPonitImageLayout displayPonitImageLayout;
    private YellowWhilteHintLayout yellowWhilteHintLayout;
    private IjkVideoView ijkVideoView;
    private View yuntaiinmediaView;//设备处于媒体
    private TextView yuntaiinmediatext;//设备
    private DialogControlLite dialogControl;
    private PlayBackLayout playBackLayout;
    private OrientationEventListener mOrientationListener; // 屏幕方向改变监听器
    private int currentOrientation;
    /**
     * Phone rotation snapped to 0, 90, 180 or 270 by the orientation listener. It starts at 270
     * until the first valid sensor reading. It feeds view rotations, the stream focus rotation and
     * the angle stored with time-lapse bitmaps.
     */
    private int currentDegress = 270;
    /**
     * Starts at -1 so that the first snapped reading always differs from it and triggers a layout
     * pass.
     */
    private int oldDegress = -1;
    private boolean isMirror;
    /**
     * Reported stream dimensions. They start at 1, and videoSizeChange turns a reported 0 into 1,
     * because changeFouceViewSize divides the height by the width.
     */
    private int mediaStreamWidth = 1;
    private int mediaStreamHeight = 1;
    /**
     * Last surface size pushed to the grid overlay. ijkPreviewstop zeroes it so that the next size
     * report, even an unchanged one, passes the equality check and resizes the overlay again.
     */
    private int videoRenderWidth;
    private int videoRenderHeight;
    /**
     * Stream angle last pushed by the device in action_sp_push_video_stream_state. Together with
     * currentDegress and isMirror it decides the overlay rotation.
     */
    private int streamAngle;
    /**
     * Rotation last applied to surfacegridview. changeFouceViewSize reads it to decide whether
     * width and height are swapped, so it must be updated before that method is called.
     */
    private int oldfoucesRotate;
    private ImageCompoundUtils imageCompoundUtils;
    private UploadClient uploadClient;
    private SendAudioData sendAudioData;
    private YuntaiUpdateUtils yuntaiUpdateUtils;
    /**
     * Number of delayed retries doConnectLiveStream has made while no cellular network is
     * available. It is reset to 0 on each preview start and on disconnect.
     */
    private int doConnectLiveStreamCount;
    /**
     * When true, the next ijkPreviewStart asks Communication to fetch the file count, and the flag
     * is then cleared. onCreate, socket events, wifiDisConnect and preview-allow pushes set it
     * again so the count is refreshed after each reconnect.
     */
    private boolean needGetFileCount;
    /**
     * Receives firmware check and download results from YuntaiUpdateUtils. A finished download
     * leads straight into startUploadFile, and a newer server version opens the update dialog.
     */
    public YuntaiUpdateUtils.YuntaiUpdateInterface yuntaiUpdateInterface = new YuntaiUpdateUtils.YuntaiUpdateInterface() {
        @Override
        public void downloadError(Throwable e) {
            Log.d(TAG, "downloadError: yuntaiUpdateInterface");
            // Download errors are only surfaced while the update dialog is open. A background
            // check that fails stays silent apart from the log.
            if (dialogControl.isHintUpdateDialogIsShow()) {
                setShowHintYellowDialog(getString(R.string.m_file_download_faild_hint), true);
                dialogControl.downloadError();
            }
        }

        @Override
        public void downloadProgress(int progress) {
            dialogControl.updateProgress(progress, true);
        }

        @Override
        public void downloadComplete() {
            Log.d(TAG, "downloadComplete: yuntaiUpdateInterface");
            // The uploaded file is the firmware directory plus the system firmware file name from
            // the latest version info. The upload only starts if the dialog is still open and that
            // info exists.
            FirmWareVersionInfo latestVmateLiteVersionInfo = Communication.getInstance().getLatestVmateLiteVersionInfo();
            if (dialogControl.isHintUpdateDialogIsShow() && latestVmateLiteVersionInfo != null) {
                String filePath = YuntaiUpdateUtils.FirmwareDriPath + "/" + latestVmateLiteVersionInfo.getSystemFirmwareFileName();
                String systemVersion = latestVmateLiteVersionInfo.getSystemVersion();
                startUploadFile(filePath, systemVersion);
            }
        }

        @Override
        public void requestVersionError(Throwable e) {
            Log.d(TAG, "requestVersionError yuntaiUpdateInterface  Throwable =" + e);

        }

        @Override
        public void requestVersionComplete(FirmWareVersionInfo versionInfo) {
            Log.d(TAG, "requestVersionComplete: yuntaiUpdateInterface versionInfo =" + versionInfo);
            // Without the device's own version nothing can be compared, so the result is dropped.
            // The version polling in mHandler keeps asking the device until that info arrives.
            if (Communication.getInstance().getCurrentVmateLiteVersionInfo() == null) {
                return;
            }
            if (versionInfo != null) {
                // Recorded before the comparison so the check counts as done even when no update
                // is needed. The settings view is then refreshed to show the fetched version.
                Communication.getInstance().hasCheekYuntaVersion = true;
                if (YuntaiUpdateUtils.checkFirmwareUpdate(Communication.getInstance().getCurrentVmateLiteVersionInfo().getSystemVersion(), versionInfo.getSystemVersion())) {
                    showUpdateDialog(false, false, null);
                }
                functionselectlayout.initSettingViewData();
            }
        }
    };
    /**
     * Receives microphone level updates while SendAudioData streams audio and shows them,
     * truncated to an int, on the recorder layout.
     */
    public SendAudioData.VolumeInterface volumeInterface = new SendAudioData.VolumeInterface() {
        @Override
        public void volume(double dB) {
            recoderLayout.setCurrentDB((int) dB);
        }
    };
    /**
     * Bridges touches and tracking selection on the grid overlay to either phone-side tracking in
     * IjkVideoView or device-side tracking commands.
     */
    SurfaceGridViewLite.SurfaceGridViewLisener surfaceGridTouchListener = new SurfaceGridViewLite.SurfaceGridViewLisener() {
        @Override
        public void onClick(int edge, int isShow) {

        }

        @Override
        public void ontouch() {
            // A touch on the preview closes both side panels and, in the idle tracking models,
            // restores full brightness and re-arms the dim timer (see setDelayPhoneScreenBright).
            functionselectlayout.onKeycodeBack();
            parameteradjustlayout.onKeycodeBack();
            setDelayPhoneScreenBright(true);
        }

        @Override
        public void trackDrawFailed() {
            setShowHintYellowDialog(getString(R.string.m_track_init_failed), false);
        }

        @Override
        public void trackCoordinate(RectF rectF) {
            // Acts only while the overlay is in tracking mode. The setting trackFromMobilePhone
            // picks where tracking runs: the phone path starts the tracker on the decoded stream
            // and pauses the socket pulse, while the device path sends the rectangle as a command.
            if (surfacegridview != null) {
                if (surfacegridview.getTracking()) {
                    if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.trackFromMobilePhone) {
                        if (ijkVideoView != null) {
                            ijkVideoView.startTrack(rectF, onTrackRectFCallback);
                            SocketHelper.getInstance().pausePulse();
                        }
                    } else {
                        // The device path sends a stop order first and then a start order with the
                        // new rectangle and the stored trackIndex. A new selection therefore
                        // replaces any target the device was already following.
                        Communication.getInstance().sendTrackOrder(false, null, "0");
                        int trackIndex = MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.trackIndex;
                        Communication.getInstance().sendTrackOrder(true, rectF, trackIndex + "");
                    }
                    MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking = true;
                }
            }
        }

        @Override
        public void trackFailed() {
            setShowHintYellowDialog(getString(R.string.m_tracking_failed), false);
            Communication.getInstance().sendTrackOrder(false, null, "0");
            MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking = false;
        }

        @Override
        public void trackInitFailed() {
            setShowHintYellowDialog(getString(R.string.m_track_init_failed), false);
        }

        @Override
        public void trackClose() {
            // Undoes trackCoordinate on the same path it used. The socket pulse is resumed on both
            // paths so that a pause from phone-side tracking is always released, and isTracking is
            // cleared.
            Log.e(TAG, "trackClose: sssssssssssss" );
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.trackFromMobilePhone) {
                if (ijkVideoView != null) {
                    ijkVideoView.stopTrack();
                    SocketHelper.getInstance().resumePulse();
                }
            } else {
                Communication.getInstance().sendTrackOrder(false, null, "0");
                SocketHelper.getInstance().resumePulse();
            }
            MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking = false;
        }

        @Override
        public void trackCloseFailed() {

        }
    };
    /**
     * One-shot flag shared with onTimeLapseListener. broadcastAction sets it on "add_point", and
     * the pixel reader clears it after capturing exactly one frame.
     */
    private boolean takeTimeLapsePicture;

    /**
     * Results from phone-side tracking. Init results are passed to the overlay as the same
     * "0"/"-1" strings that device-side init replies deliver through action_track_return_init, so
     * the overlay handles both sources alike.
     */
    private CodeRunnable.onTrackRectFCallback onTrackRectFCallback = new CodeRunnable.onTrackRectFCallback() {
        @Override
        public void onTrackObject(TrackObject trackObject, float scale) {
            if (surfacegridview != null) {
                surfacegridview.trackFrame(trackObject, scale);
            }
        }

        @Override
        public void onInitObjectFailed() {
            Log.w(TAG, "onInitObjectFailed: ");
            if (surfacegridview != null) {
                surfacegridview.initTracking("-1");
            }
        }

        @Override
        public void onInitObjectSucceed() {
            if (surfacegridview != null) {
                surfacegridview.initTracking("0");
            }
        }

        @Override
        public void onTrackObjectFailed() {
            Log.w(TAG, "onTrackObjectFailed: ");
        }
    };
    private PreviewThread.OnTimeLapseListener onTimeLapseListener = new PreviewThread.OnTimeLapseListener() {
        private Bitmap mBitmap;

        // Called with each rendered frame's pixels. Only the frame after "add_point" is copied
        // into an ARGB_8888 bitmap the size of the GL surface. The flag is cleared before any UI
        // work, so later frames are ignored.
        @Override
        public void onPixelReader(IntBuffer buffer, int glSurfaceWidth, int glSurfaceHeight) {
            if (takeTimeLapsePicture) {
                mBitmap = Bitmap.createBitmap(glSurfaceWidth, glSurfaceHeight, Bitmap.Config.ARGB_8888);
                mBitmap.copyPixelsFromBuffer(buffer);
                takeTimeLapsePicture = false;
                // The bitmap is passed to the point layout on the UI thread together with the
                // stream angle and the phone rotation of that moment. The pixel callback then
                // tells the video view to stop the time-lapse frame reading.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (displayPonitImageLayout != null) {
                            displayPonitImageLayout.addParameterBitmapPoint(mBitmap, streamAngle, currentDegress);
                        }
                    }
                });
                ijkVideoView.stopDelay();
            }
        }
    };
    private IjkVideoView.IJKVideoViewListener ijkVideoViewListener = new IjkVideoView.IJKVideoViewListener() {
        @Override
        public void videoSizeChange(int surfacewidth, int surfaceheight, int videowidth, int videoheight) {
            surfacegridview.setGlSurfaceWidth(surfacewidth);
            surfacegridview.setGlSurfaceHeight(surfaceheight);
            mediaStreamWidth = videowidth;
            mediaStreamHeight = videoheight;
            if (mediaStreamWidth == 0) {
                mediaStreamWidth = 1;
            }
            if (mediaStreamHeight == 0) {
                mediaStreamHeight = 1;
            }

            if (videoRenderWidth == surfacewidth && videoRenderHeight == surfaceheight) {
                return;
            }
            videoRenderWidth = surfacewidth;
            videoRenderHeight = surfaceheight;
            changeFouceViewSize();
        }

        @Override
        public void ijkPreviewStart() {
            // The stream is playing. This cancels the stream-disconnect watchdog and any pending
            // preview restart, starts the 4 s camera attribute poll, and hides the media-mode
            // cover. A live stream that was waiting for the preview is also started here, with a
            // fresh retry count.
            Log.i(TAG, "ijkVideoViewListener ijkPreviewStart");
            mHandler.removeMessages(msg_ijk_stream_disconnect);
            //4秒获取一次参数
            mHandler.removeMessages(msg_sp_get_camera_attr_timeout);
            // Polling loop: the handler case re-arms itself every 4 s and sends
            // SP_GET_CAMERA_ATTR. It stops only when get_camera_attr_return removes the message or
            // the connection drops.
            mHandler.sendEmptyMessageDelayed(msg_sp_get_camera_attr_timeout, 4000);
            //设置云台预览标志位
            Communication.getInstance().ijkPreviewStart(needGetFileCount);
            needGetFileCount = false;
            mHandler.removeMessages(msg_preview_erro);
            mHandler.removeMessages(msg_open_ijk_connect);

            yuntaiinmediaView.setVisibility(View.GONE);
            if (LivestreamControl.getInstance().needToConnectLiveStream) {
                doConnectLiveStreamCount = 0;
                doConnectLiveStream();
            }
        }

        @Override
        public void ijkPreviewstop(boolean resetting) {
            Log.w(TAG, "ijkVideoViewListener  ijkPreviewstop needRest =" + resetting);
            Communication.getInstance().ijkPreviewStop(resetting);

            videoRenderWidth = 0;
            videoRenderHeight = 0;
            if (MotioncameraAccount.getInstance().userInfo.getShootingModel().equals("0") && Communication.getInstance().CameraRecoderStatus == 3) {
                mHandler.removeMessages(msg_taking_ordinary_photo_wait_timeout);
            } else {
                dialogControl.dismissHandleDialog();
            }

        }

        @Override
        public void onCompletion() {
            Log.e(TAG, "ijkVideoViewListener   onCompletion yuntaiStopPushData =" + Communication.getInstance().yuntaiStopPushData);
            // When the device has stopped pushing data, the end of the stream is expected, so
            // preview is marked stopped without a reset and no reconnect is tried. Otherwise it is
            // marked stopped with reset and a reconnect is scheduled.
            if (Communication.getInstance().yuntaiStopPushData) {
                Communication.getInstance().ijkPreviewStop(false);
            } else {
                Communication.getInstance().ijkPreviewStop(true);
                tryReconnectPreview();
            }
        }

        @Override
        public void errorPreview(int framework_err, int impl_err) {
            Log.e(TAG, "ijkVideoViewListener errorPreview: ,framework_err =" + framework_err + ",impl_err =" + impl_err + ",yuntaiStopPushData =" + Communication.getInstance().yuntaiStopPushData);
            // Same split as onCompletion. Here the reconnect path goes straight to
            // tryReconnectPreview, which schedules the close and reopen.
            if (Communication.getInstance().yuntaiStopPushData) {
                Communication.getInstance().ijkPreviewStop(false);
            } else {
                tryReconnectPreview();
            }
        }

        @Override
        public void updateLiveStreamSize(long size) {
            // Posts to the UI thread before touching the dialog, so the callback may come from any
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogControl.updateLiveStreamSize(size);
                }
            });
        }
    };
    /**
     * Handles actions from the left function panel. Most of them forward to dialogs, shooting
     * model changes or player options.
     */
    private FunctionSelectLayout.OnFunctingViewListener functionViewListener = new FunctionSelectLayout.OnFunctingViewListener() {
        @Override
        public void openAlbumActivity() {
            startActivity(new Intent(MotionActivityLite.this, PhotoAlbumActivity.class));
        }


        @Override
        public void selectMode(String shootingModel) {
            setShootingModel(shootingModel);
        }

        @Override
        public void clickShootingIcon() {
            dialogControl.showSelectShootingModelLiveStreamHintDialog(true);
        }

        @Override
        public void selectNonsupportMode() {
            dialogControl.showToastDialog();
        }

        @Override
        public void gridswitch(int status) {
            surfacegridview.setGridType(status);
        }

        @Override
        public void clickGimbalDrift() {
            // The panel is collapsed (setControlViewVisible with 3) before the calibration dialog
            // opens. The SD format and live-stream items repeat this pattern.
            functionselectlayout.setControlViewVisible(true, 3, false);
            dialogControl.showCalibrationDialog(false);
        }

        @Override
        public void selfieSwitch(boolean selfieSwitch) {
            if (ijkVideoView != null) {
                ijkVideoView.selfieSwitch(selfieSwitch);
            }
        }

        @Override
        public void selfieSwitchNonsupport() {
            dialogControl.showSelfieSwitchHintDialog();
        }

        @Override
        public void lefthandSwitch(boolean lefthandSwitch) {
            OpenLeftHandModel(lefthandSwitch, 500);
        }

        @Override
        public void clickUpdate() {
            showUpdateDialog(true, false, null);
        }

        @Override
        public void homePage() {
            // Tells the home screen which position to select before this activity finishes, as
            // onBackPressed and the exit paths also do.
            EventBus.getDefault().post(new BroadcastActionEvent("action_home_page_select_position", 0));
            finish();
        }

        @Override
        public void setRightBurViewGone() {
            parameteradjustlayout.setControlViewVisible(true);
        }

        @Override
        public void formatSDCard() {
            functionselectlayout.setControlViewVisible(true, 3, false);
            dialogControl.showFormatSDCardDialog(false);
        }

        @Override
        public void clickSettingLiveStream() {
            functionselectlayout.setControlViewVisible(true, 3, false);
            clickLiveStreamBt();
        }

        @Override
        public void openFullScreen(boolean openfullscreen) {
            if (ijkVideoView != null) {
                ijkVideoView.formatFullScreen();
            }
        }

        @Override
        public void openPortraitScreen(int lendir) {
            // Direction 1 hides face tracking and shows the vertical-lens hint; any other value
            // shows face tracking again.
            if (lendir == 1) {//竖屏
                recoderLayout.trackFaceVisible(false);
                dialogControl.showFIrstInhintLensVerticalDialog(true);
            } else {
                recoderLayout.trackFaceVisible(true);
            }
            // Sends the lens direction and arms a 3 s message carrying the same direction in arg1.
            // If no action_sp_push_video_stream_state arrives in time to remove it, the command is
            // sent once more.
            mHandler.removeMessages(msg_sp_set_lens_direction_timeout);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(msg_sp_set_lens_direction_timeout, lendir, 0), 3000);
            Communication.getInstance().SP_SET_LENS_DIRECTION(lendir);
        }

        @Override
        public void changeShootingModeUI() {
            // Recorder status 0 or 3 is shown as running (updateRecoderUI true) and any other
            // status as stopped. setRecoderUI and showUpdateDialog treat the same two values as
            // active.
            if (Communication.getInstance().CameraRecoderStatus == 0 || Communication.getInstance().CameraRecoderStatus == 3) {
                recoderLayout.updateRecoderUI(true);
                startrecoderBt.updateStartrecoderBt(true, false);
            } else {
                recoderLayout.updateRecoderUI(false);
                startrecoderBt.updateStartrecoderBt(false, true);
            }
        }

        @Override
        public void showDownloadFileHint() {
            setShowHintYellowDialog(getString(R.string.m_synchronize_media_file_hint), false);
        }

    };
    /**
     * Handles actions from the right parameter panel: dialogs, hints, collapsing the left panel
     * and restoring screen brightness.
     */
    private ParameterAdjustLayout.OnParameterAjustViewListener mParameterViewListener = new ParameterAdjustLayout.OnParameterAjustViewListener() {
        @Override
        public void openBlueConnect() {
            dialogControl.showBluetoothConnetDialog();
        }

        @Override
        public void showFirstInHint() {
            dialogControl.rightParameterViewFirstPageHintVisible();
        }

        @Override
        public void showSecondInHint() {
            dialogControl.rightParameterViewSecondPageHintVisible();
        }

        @Override
        public void setLeftBurViewGone() {
            functionselectlayout.setControlViewVisible(true, -1, true);
        }

        @Override
        public void setLight() {
            UtilFunction.setLight(MotionActivityLite.this, UtilFunction.getScreenBrightness(MotionActivityLite.this));
        }
    };
    private RecoderLayoutLite.OnRecoderViewListener recoderViewListener = new RecoderLayoutLite.OnRecoderViewListener() {
        @Override
        public void sendTakeVideoRecoderOrder(boolean isStart, String shootModel) {
            // Starting in shooting model "5" also starts sending phone audio unless sourceForm is
            // 3. The SendAudioData instance is created once and reused.
            if (isStart) {
                if ("5".equals(shootModel) && Communication.getInstance().sourceForm != 3) {
                    if (sendAudioData == null) {
                        sendAudioData = new SendAudioData(volumeInterface);
                    }
                    sendAudioData.startSendData();
                }
                if (("6".equals(shootModel))) {
                    // Model "6" needs the point layout to report that tracking delay can start.
                    // Otherwise a hint is shown and no command is sent, so no timeout is armed
                    // either.
                    if (!displayPonitImageLayout.trackDelayCanStart()) {
                        setShowHintYellowDialog(getString(R.string.m_getpoint_at_least_two), true);
                        return;
                    }
                }
            }
            sendStartVideoRecoderOrder(isStart, shootModel);
        }

        @Override
        public void sendTakePictureRecoderOrder(boolean isStart, String shootModel) {
            // Stop requests in models "1" and "4" are dropped here. Those shots end when the
            // device reports it (see action_pano_remaining_photo_number and takepictureReturn).
            if (!isStart) {
                if ("1".equals(shootModel) || "4".equals(shootModel)) {
                    return;
                }
            }
            sendStartPictureRecoderOrder(isStart, shootModel);
        }

        @Override
        public void liveStream() {
            clickLiveStreamBt();
        }

        @Override
        public void followingModelChange(String followingModel) {
            functionselectlayout.setFollowingModelItemIcon(followingModel);
        }

        @Override
        public void showRecoderHint() {
            setLeftRightViewGone();
            dialogControl.showFirstHintRecoderDialog();
        }

        @Override
        public void rockerViewTouchDown() {
            setDelayPhoneScreenBright(false);
        }

        @Override
        public void rockerViewTouchUp() {
            setDelayPhoneScreenBright(true);
        }

        @Override
        public void trace(boolean tracking) {

        }
    };
    /**
     * Uses the no-argument Handler constructor during field setup, which runs on the main thread,
     * so every case runs on the UI thread. Removing a code before posting it, as most senders do,
     * keeps at most one instance of each timeout pending.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage: msg =" + msg.what);
            switch (msg.what) {
                case msg_coverclickview_gone:
                    if (coverclickview != null) {
                        if (coverclickview.getVisibility() == View.VISIBLE) {
                            coverclickview.setVisibility(View.GONE);
                        }
                    }
                    break;
                case msg_low_screen_bright:
                    // Dims the screen to level 5 after the idle delay armed in
                    // setDelayPhoneScreenBright or setRecoderUI.
                    UtilFunction.setLight(MotionActivityLite.this, 5);
                    break;
                case msg_onOrientationChanged:
                    // arg1 carries the snapped phone rotation and arg2 the configuration
                    // orientation. The rotation also becomes the new oldDegress.
                    mHandler.removeMessages(msg_onOrientationChanged);
                    int degress = msg.arg1;
                    int orientation = msg.arg2;
                    oldDegress = degress;
                    if (motionSurfaceView != null) {
                        Log.d(TAG, "onReceive   ACTION_LEFT_HAND_MODEL  : " + degress + " , " + orientation);
                        motionSurfaceView.changeCameraRotation(degress, orientation);
                    }
                    break;
                case msg_set_shooting_model_timeout:
                    // Shooting model switch timed out after 2 s. This clears the flag that would
                    // otherwise start a live stream once the switch reply arrives.
                    forLiveStreamSwitchShootingModel = false;
                    dialogControl.dismissHandleDialog();
                    break;
                case msg_send_star_picture_noresponse_timeOut:
                    // The four no-response timeouts feed the normal reply paths with isTimeOut set
                    // to true. The recorder UI then resets and the recorder status is forced (4
                    // for photos, 2 for video).
                    takepictureReturn(true, true, false, null);
                    break;
                case msg_send_stop_picture_noresponse_timeOut:
                    takepictureReturn(true, false, false, null);
                    break;
                case msg_send_start_video_noresponse_timeOut:
                    takeVideoReturn(true, true, false, null, null);
                    break;
                case msg_send_stop_video_noresponse_timeOut:
                    takeVideoReturn(true, false, false, null, null);
                    break;
                case msg_update_album_icon:
                    updateAlbumIcon(null);
                    break;
                case msg_end_compound_picture:
                    // Compositing finished. The 20 min compositing timeout is cancelled, the
                    // success hint shows only if the compound dialog was actually dismissed, and
                    // the album icon refreshes with the new path, or with null when none was
                    // passed.
                    mHandler.removeMessages(msg_compound_picture_timeout);
                    if (dialogControl.compoundDialogDismiss()) {
                        setShowHintYellowDialog(getApplicationContext().getString(R.string.m_save_picture_succeed), true);
                    }
                    String path = null;
                    if (msg.obj != null) {
                        path = (String) msg.obj;
                    }
                    updateAlbumIcon(path);
                    break;
                case msg_compound_picture_faild:
                    mHandler.removeMessages(msg_compound_picture_timeout);
                    if (dialogControl.compoundDialogDismiss()) {
                        setShowHintYellowDialog(getApplicationContext().getString(R.string.m_save_picture_failed), true);
                    }
                    break;
                case msg_compound_picture_timeout:
                    mHandler.removeMessages(msg_compound_picture_timeout);
                    if (dialogControl.compoundDialogDismiss()) {
                        setShowHintYellowDialog(getApplicationContext().getString(R.string.m_save_picture_failed), true);
                    }
                    break;

                case msg_sp_get_camera_attr_timeout:
                    // Re-arms before sending, so the attribute request repeats every 4 s until a
                    // reply removes the message.
                    mHandler.removeMessages(msg_sp_get_camera_attr_timeout);
                    mHandler.sendEmptyMessageDelayed(msg_sp_get_camera_attr_timeout, 4000);
                    Communication.getInstance().SP_GET_CAMERA_ATTR();
                    break;
                case msg_update_upload_file_write_timeout:
                    Log.d(TAG, "   msg_update_upload_file_write_timeout");
                    // No upload progress for 20 s. The dialog is marked failed and the upload
                    // client is closed; a close error is only printed.
                    dialogControl.setUploadFileResult(false);
                    if (uploadClient != null) {
                        try {
                            uploadClient.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case msg_request_yuntai_version_timeout:
                    // Repeats every 4 s until the device's own version is known. Once it is known
                    // the case returns without re-arming, which ends the loop.
                    if (Communication.getInstance().getCurrentVmateLiteVersionInfo() != null) {
                        return;
                    }
                    //请求云台自己的版本
                    mHandler.removeMessages(msg_request_yuntai_version_timeout);
                    mHandler.sendEmptyMessageDelayed(msg_request_yuntai_version_timeout, 4000);
                    Communication.getInstance().SP_GET_DEVICE_VERSION();
                    break;

                case msg_preview_resulet_return:
                    if (parameteradjustlayout != null) {
                        displayPonitImageLayout.preViewOrderReturn(false, true);
                    }
                    break;
                case msg_get_video_arr_timeout:
                    // arg1 carries the file count from action_start_get_video_arr. The request is
                    // only sent if the app is still in a video model after the 3 s wait.
                    int fileCount1 = msg.arg1;
                    mHandler.removeMessages(msg_get_video_arr_timeout);
                    if (MotioncameraAccount.getInstance().userInfo.isVideoModel()) {
                        Communication.getInstance().SP_GET_VEDIO_ATTR(fileCount1);
                    }
                    break;
                case msg_get_picture_arr_timeout:
                    mHandler.removeMessages(msg_get_picture_arr_timeout);
                    if (!MotioncameraAccount.getInstance().userInfo.isVideoModel()) {
                        Communication.getInstance().SP_GET_PHOTO_ATTR();
                    }
                    break;
                case msg_reload_yuntai_file:
                    // Reloads the device file count 500 ms after an SD hint 0x109 push.
                    MediaFileUtils.getInstance().getYuntaifileCount();
                    break;
                case msg_get_yuntai_file_count_no_response://20秒未响应获取文件个数标志复位
                    // Releases the file-count loading state when no count reply came within 20 s.
                    MediaFileUtils.getInstance().releaseData(false, true);
                    break;
                case msg_taking_ordinary_photo_wait_timeout:
                case msg_taking_nightexposure_photo_wait_timeout:
                    // A photo in model "0" or "4" never finished. The recorder UI is reset as a
                    // timeout and the recorder status is forced to 4.
                    dialogControl.dismissHandleDialog();
                    setRecoderUI(true, false, false, false);
                    Communication.getInstance().CameraRecoderStatus = 4;
                    break;
                case msg_mirror_ijkvideoview:
                    // Applies the mirror flip 500 ms after mirrorIjkVideoView starts its rotate
                    // animation. The stream angle update is posted at 600 ms, so after one push
                    // the mirror flip runs first.
                    ijkVideoView.mirror(isMirror);
                    break;
                case msg_degress_ijkvideoview:
                    yuntaiStreamOrientaionChange();
                    break;
                case msg_phone_degress:
                    phoneOrientationChange();
                    break;
                case msg_ijk_stream_disconnect:
                    // Watchdog armed by action_sp_set_video_preview_status and cancelled by
                    // ijkPreviewStart. If the stream did not restart within 500 ms while preview
                    // is marked active and the device still pushes data, the player is closed
                    // without reset and reopened.
                    Log.e(TAG, "broadcastAction: ijk流断开 IJKIsPreviewing =" + Communication.getInstance().IJKIsPreviewing + ",yuntaiStopPushData=" + Communication.getInstance().yuntaiStopPushData);
                    if (Communication.getInstance().IJKIsPreviewing && !Communication.getInstance().yuntaiStopPushData) {
                        closeIJKConnet(false);
                        openIJKConnect();
                    }
                    break;
                case msg_sp_set_lens_direction_timeout:
                    // The lens direction command got no stream-state push within 3 s and is resent
                    // with the direction carried in arg1.
                    Communication.getInstance().SP_SET_LENS_DIRECTION(msg.arg1);
                    break;
                case msg_doConnectLiveStream_delay:
                    mHandler.removeMessages(msg_doConnectLiveStream_delay);
                    doConnectLiveStream();
                    break;
                case msg_preview_erro:
                    // Second stage of tryReconnectPreview: close with reset, then try to reopen
                    // 500 ms later.
                    closeIJKConnet(true);
                    mHandler.sendEmptyMessageDelayed(msg_open_ijk_connect, 500);
                    break;
                case msg_open_ijk_connect:
                    // The reopen is skipped while the WiFi-disconnect dialog is showing. Recovery
                    // then comes from the reconnect events instead.
                    if (!dialogControl.wifiDisConnectDialogIsShow()) {
                        openIJKConnect();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The IJK native libraries are loaded before the layout inflates the IjkVideoView. The
        // account's isTracking and Communication's forwardIsVideo are reset before any view reads
        // them. initView runs before initData, so dialogControl does not exist yet during
        // initView. The EventBus subscription comes last, after every view field is set.
        super.onCreate(savedInstanceState);
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking = false;
        Communication.getInstance().forwardIsVideo = false;
        setContentView(R.layout.m_motion_activity_lite);
        Communication.getInstance().mainActivityCreate();
        needGetFileCount = true;
        initView();
        initData();
        EventBus.getDefault().register(this);//注册广播

    }

    @Override
    protected void onResume() {
        // The album icon refresh is delayed 300 ms and deduplicated through the handler. Playback
        // is resumed only if its layout is visible, and the click cover is hidden again.
        super.onResume();
        LivestreamControl.getInstance().setInLiveStreamActivity(false);
        mHandler.removeMessages(msg_update_album_icon);
        mHandler.sendEmptyMessageDelayed(msg_update_album_icon, 300);
        if (playBackLayout != null) {
            if (playBackLayout.getVisibility() == View.VISIBLE) {
                playBackLayout.onResume();
            }
        }
        if (coverclickview.getVisibility() == View.VISIBLE) {
            coverclickview.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playBackLayout != null) {
            if (playBackLayout.getVisibility() == View.VISIBLE) {
                playBackLayout.onPause();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: isWifiEnabled =" + WifiBroadcast.getInstance().isWifiEnabled());
        if (!WifiBroadcast.getInstance().isWifiEnabled()) {
            finish();
        } else {
            if (SocketHelper.getInstance().sockerIsConnect() && Communication.getInstance().isHasAuthenticationWifi()) {
                // 打开ijk预览
                openIJKConnect();
                dialogControl.diswifiDisConnectDialog();
                functionselectlayout.updateDeviceName();
                if (dialogControl.isHintUpdateDialogIsShow()) {
                    if (!Communication.getInstance().isUpdating) {
                        dialogControl.disHintUpdateDialog();
                    }
                }
            } else {
                EventBus.getDefault().post(new BroadcastActionEvent("action_start_auto_connetct_wifi"));
            }
        }
    }

    @Override
    protected void onStop() {
        // Stops all activity tied to the visible screen: tracking on whichever side runs it, the
        // socket pulse pause, pending preview restarts, the player (with reset), any live stream,
        // video recording, compositing and phone audio. onStart can then reopen the preview from a
        // clean state.
        super.onStop();
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.trackFromMobilePhone) {
            ijkVideoView.stopTrack();
        } else {
            Communication.getInstance().sendTrackOrder(false, null, "0");
        }
        SocketHelper.getInstance().resumePulse();
        if (surfacegridview != null) {
            surfacegridview.closeTracking("0");
        }
        mHandler.removeMessages(msg_preview_erro);
        mHandler.removeMessages(msg_open_ijk_connect);
        closeIJKConnet(true);
        if (ijkVideoView.isClickStartLiveStream()) {
            ijkVideoView.stopLive();
        }
        if (Communication.getInstance().liveStreamStatus != 0) {
            stopLiveStreamUI(false);
        }
        ijkVideoView.stopRecorder(null, null);
        if (imageCompoundUtils != null) {
            imageCompoundUtils.stopCompoundThread();
        }
        if (sendAudioData != null) {
            sendAudioData.stopSendData();
        }
    }

    @Override
    protected void onDestroy() {
        // Restores the saved screen brightness if the dimming option is on. All pending timeouts
        // are removed so that none fires into a destroyed activity. The account is saved and the
        // EventBus subscription released.
        super.onDestroy();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.screenBright == 1) {
            UtilFunction.setLight(MotionActivityLite.this, UtilFunction.getScreenBrightness(MotionActivityLite.this));
        }
        mHandler.removeCallbacksAndMessages(null);
        MotioncameraAccount.getInstance().updataAccount(false);
        Communication.getInstance().mainActivityDestroy(true);
        EventBus.getDefault().unregister(this);
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    public void onBackPressed() {
        // Back presses are consumed in order: playback view, the point layout (if it handles the
        // press), either side panel, then the click cover. Only when none of them takes the press
        // does the activity leave and select home position 0.
        if (playBackLayout != null && playBackLayout.getVisibility() == View.VISIBLE) {
            playBackLayout.onBackPressed();
            return;
        }
        if (displayPonitImageLayout.getVisibility() == View.VISIBLE) {
            if (displayPonitImageLayout.onBackPressed()) {
                return;
            }
        }
        if (functionselectlayout.onKeycodeBack() || parameteradjustlayout.onKeycodeBack()) {
            return;
        }
        if (coverclickview.getVisibility() == View.VISIBLE) {
            coverclickview.setVisibility(View.GONE);
            return;
        }
        EventBus.getDefault().post(new BroadcastActionEvent("action_home_page_select_position", 0));
        super.onBackPressed();//返回主界面
    }

    @Override
    public void onAnimationStart(boolean isVisible) {
        // The click cover is shown for 1 s while a panel animation starts, and removing any
        // pending hide first restarts the 1 s window. A false argument hides it at once.
        mHandler.removeMessages(msg_coverclickview_gone);
        if (isVisible) {
            mHandler.sendEmptyMessageDelayed(msg_coverclickview_gone, 1000);
            coverclickview.setVisibility(View.VISIBLE);
        } else {
            coverclickview.setVisibility(View.GONE);
        }
    }

    @Override
    public void adjustRecoderSunView(boolean enabled, boolean isCenter) {
        // Only a non-centre adjustment also changes the start button's visibility.
        recoderLayout.adjustRecoderSunView(enabled, isCenter);
        if (!isCenter) {
            setStartRecoderBtVisible(enabled, false);
        }
    }

    @Override
    public boolean isParameterViewVisible() {
        return parameteradjustlayout.isParameterViewVisible();
    }

    @Override
    public boolean isFunctionViewVisible() {
        return functionselectlayout.isFunctionViewVisible();
    }

    @Override
    public void onClick(View v) {
        // Presses of the start button are ignored until the camera reports it is initialised.
        // Clicks from the cover and the media-mode view have no branch here.
        if (v.getId() == R.id.startrecoderbt) {
            if (!Communication.getInstance().hasInitCamera) {
                return;
            }
            recoderLayout.clickRecoderBt(true);
        }
    }

    private void initView() {
        // Binds all views and their listeners. surfacegridview starts in the account's saved
        // tracking state, and left-hand mode is applied with duration 0, which also skips
        // phoneOrientationChange while dialogControl is still null.
        rl_motion_activity_view = findViewById(R.id.rl_motion_activity_view);
        ijkVideoView = findViewById(R.id.jklparentView);
        motionSurfaceView = ijkVideoView.getMotionSurfaceView();
        surfacegridviewParent = findViewById(R.id.surfacegridviewParent);
        surfacegridview = findViewById(R.id.surfacegridview);
        recoderLayout = findViewById(R.id.l_recoerview);
        yellowWhilteHintLayout = findViewById(R.id.l_yellowwhiltehintlayout);
        displayPonitImageLayout = findViewById(R.id.l_displaypointimagelayout);
        functionselectlayout = findViewById(R.id.l_functionselectlayout);
        parameteradjustlayout = findViewById(R.id.l_parameteradjustlayout);
        startrecoderBt = findViewById(R.id.startrecoderbt);
        coverclickview = findViewById(R.id.coverclickview);
        playBackContainer = findViewById(R.id.playBackContainer);
        yuntaiinmediaView = findViewById(R.id.yuntaiinmediaView);
        yuntaiinmediatext = findViewById(R.id.yuntaiinmediatext);//设备处于

        ijkVideoView.setIjkVideoViewListener(ijkVideoViewListener);
        surfacegridview.setSurfaceGridViewLisener(surfaceGridTouchListener);
        functionselectlayout.setOnFunctingViewListener(functionViewListener);
        recoderLayout.setRecoderViewListener(recoderViewListener);
        parameteradjustlayout.setParameterAjustViewListener(mParameterViewListener);
        coverclickview.setOnClickListener(this);

        functionselectlayout.setOnViewOperationListener(this);
        parameteradjustlayout.setOnViewOperationListener(this);
        displayPonitImageLayout.setOnViewOperationListener(this);
        recoderLayout.setOnViewOperationListener(this);
        startrecoderBt.setOnClickListener(this);
        yuntaiinmediaView.setOnClickListener(this);
        surfacegridview.setTracking(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking);
        startrecoderBt.initStartrecoderBt();
        OpenLeftHandModel(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch, 0);
    }

    private void initData() {
        // Creates the dialog controller first, because later callbacks and the orientation pass
        // depend on it. It then records the configuration orientation before starting the
        // orientation listener and sets both panels to the current audio source.
        dialogControl = new DialogControlLite(this);
        dialogControl.showFirstHintDialog();
        currentOrientation = getResources().getConfiguration().orientation;
        SetOrientationListener();
        imageCompoundUtils = new ImageCompoundUtils(MotionActivityLite.this);
        parameteradjustlayout.changeBleState(Communication.getInstance().sourceForm);
        recoderLayout.changeBleState(Communication.getInstance().sourceForm);
        yuntaiUpdateUtils = new YuntaiUpdateUtils(yuntaiUpdateInterface);
    }

    private void openIJKConnect() {
        // Preview opens only when the device is pushing data, the app is in the foreground, WiFi
        // is authenticated, no preview is running and this activity is on top. The process is
        // first bound to the WiFi network, and the RTSP address is built from the device IP in
        // CMD.
        if (Communication.getInstance().yuntaiStopPushData) {
            Log.e(TAG, "openIJKConnect: yuntaiStopPushData 打开被返回");
            return;
        }
        boolean isForeground = BrilevexApp.isForeground;
        boolean isHasAuthenticationWifi = Communication.getInstance().isHasAuthenticationWifi();
        boolean IJKIsPreviewing = Communication.getInstance().IJKIsPreviewing;
        boolean isTopActivity = BrilevexApp.activityIsTopActivity(MotionActivityLite.class.getName());
        Log.d(TAG, "openIJKConnect:isForeground =" + isForeground + ",hasAuthenticationWifi =" + isHasAuthenticationWifi + ",IJKIsPreviewing =" + IJKIsPreviewing + ",isTopActivity =" + isTopActivity);
        if (isForeground && isHasAuthenticationWifi && !IJKIsPreviewing && isTopActivity) {
            NetworkSwitcher.getInstance().bindNetWork(true, "打开ijk预览时需要绑定在WiFi网络");
            try {
                ijkVideoView.setVideoPath("rtsp://" + com.brilevex.motioncamera.communication.CMD.CMDIP + ":8554/12");
            } catch (Exception e) {
                Log.e(TAG, "openIJKConnect: Exception =" + e);
            }
        } else {
            Log.e(TAG, "openIJKConnect:被返回");
        }
    }

    private void closeIJKConnet(boolean resetting) {
        Log.d(TAG, "closeIJKConnet: needRest =" + resetting);
        if (ijkVideoView != null) {
            ijkVideoView.stopPlayback(resetting);
        }
    }

    private void doConnectLiveStream() {
        // Runs on the UI thread. Platforms 2 and 3 start streaming once a cellular network exists
        // and a stream URL is stored. Trace: counts 0 through 3 each schedule a 1 s retry and
        // increment, and at count 4 the method gives up, so there are at most four retries. Other
        // platform values do nothing here.
        Log.d(TAG, "doConnectLiveStream:doConnectLiveStreamCount = " + doConnectLiveStreamCount);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (LivestreamControl.getInstance().currentPlatform) {
                    case 2:
                        YoutubeParameter youtubeParameter = LivestreamControl.getInstance().getYoutubeParameter();
                        if (youtubeParameter != null && youtubeParameter.getStream_url() != null) {
                            if (NetworkSwitcher.getInstance().getCelluarNetwork() == null) {
                                //手机网络未连接上
                                if (doConnectLiveStreamCount > 3) {
                                    return;
                                }
                                mHandler.sendEmptyMessageDelayed(msg_doConnectLiveStream_delay, 1000);
                                doConnectLiveStreamCount++;
                            } else {
                                LivestreamControl.getInstance().needToConnectLiveStream = false;
                                startLiveStream(youtubeParameter.getStream_url());
                                // Only the platform 2 path calls startTransitionBroad after
                                // starting. Both paths clear needToConnectLiveStream so that a
                                // later preview start does not connect again.
                                LivestreamControl.getInstance().startTransitionBroad();
                            }
                        }
                        break;
                    case 3:
                        FaceBookParameter faceBookParameter = LivestreamControl.getInstance().getFaceBookParameter();
                        if (faceBookParameter != null && faceBookParameter.getStream_url() != null) {
                            if (NetworkSwitcher.getInstance().getCelluarNetwork() == null) {
                                //手机网络未连接上
                                if (doConnectLiveStreamCount > 3) {
                                    return;
                                }
                                mHandler.sendEmptyMessageDelayed(msg_doConnectLiveStream_delay, 1000);
                                doConnectLiveStreamCount++;
                            } else {
                                LivestreamControl.getInstance().needToConnectLiveStream = false;
                                startLiveStream(faceBookParameter.getStream_url());
                            }
                        }
                        break;
                }
            }
        });
    }

    private void tryReconnectPreview() {
        // Handles the pending photo the same way ijkPreviewstop does. It then schedules a restart
        // 1 s later, replacing any restart already pending, so repeated errors lead to one close
        // and reopen about 1.5 s later.
        Log.d(TAG, "tryReconnectPreview: ");
        if (MotioncameraAccount.getInstance().userInfo.getShootingModel().equals("0") && Communication.getInstance().CameraRecoderStatus == 3) {
            mHandler.removeMessages(msg_taking_ordinary_photo_wait_timeout);
        } else {
            dialogControl.dismissHandleDialog();
        }
        mHandler.removeMessages(msg_preview_erro);
        mHandler.removeMessages(msg_open_ijk_connect);
        mHandler.sendEmptyMessageDelayed(msg_preview_erro, 1000);
    }


    private void setShootingModel(String shootingModel) {
        // Arms a 2 s timeout that dismisses the dialog. If SP_SET_SHOOTMODE returns false, the
        // timeout fires immediately instead. The picker and point layout switch to the requested
        // model either way, and action_set_workmode_return later rolls back to the model the
        // device confirmed.
        mHandler.removeMessages(msg_set_shooting_model_timeout);
        mHandler.sendEmptyMessageDelayed(msg_set_shooting_model_timeout, 2000);
        if (Communication.getInstance().SP_SET_SHOOTMODE(shootingModel)) {
            dialogControl.showHandleDialog(3000);
        } else {
            mHandler.removeMessages(msg_set_shooting_model_timeout);
            mHandler.sendEmptyMessage(msg_set_shooting_model_timeout);
        }
        parameteradjustlayout.initShootingModelPickerData(shootingModel);
        displayPonitImageLayout.changeShootingModel(shootingModel);
    }

    private void setDelayPhoneScreenBright(boolean delay) {
        // Only when the recorder status is 0, the model is "6", "7" or "8", and the dimming option
        // equals 1: brightness is restored and the pending dim is cancelled. With delay true, the
        // screen dims again 5 s later.
        if (Communication.getInstance().CameraRecoderStatus != 0) {
            return;
        }
        String shootingModel = MotioncameraAccount.getInstance().userInfo.getShootingModel();
        boolean isTrack = shootingModel.equals("6") || shootingModel.equals("7") || shootingModel.equals("8");
        if (isTrack && MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.screenBright == 1) {
            UtilFunction.setLight(MotionActivityLite.this, UtilFunction.getScreenBrightness(MotionActivityLite.this));
            mHandler.removeMessages(msg_low_screen_bright);
            if (delay) {
                mHandler.sendEmptyMessageDelayed(msg_low_screen_bright, 5000);
            }
        }
    }

    private void setShowHintYellowDialog(String hint, boolean toast) {
        yellowWhilteHintLayout.addDialog(hint, toast);
    }

    private void sendStartVideoRecoderOrder(boolean isStart, String shootingModel) {

        // Start waits up to 12 s and stop up to 5 s. The dialog and the no-response timeout use
        // the same duration, so both end together if the device stays silent.
        if (isStart) {
            mHandler.removeMessages(msg_send_start_video_noresponse_timeOut);
            mHandler.sendEmptyMessageDelayed(msg_send_start_video_noresponse_timeOut, 12 * 1000);
            dialogControl.showHandleDialog(12 * 1000);
            Communication.getInstance().SP_SET_VIDEO_RECORD_STATUS("1");
        } else {
            mHandler.removeMessages(msg_send_stop_video_noresponse_timeOut);
            mHandler.sendEmptyMessageDelayed(msg_send_stop_video_noresponse_timeOut, 5 * 1000);
            dialogControl.showHandleDialog(5 * 1000);
            Communication.getInstance().SP_SET_VIDEO_RECORD_STATUS("0");
        }
    }

    private void sendStartPictureRecoderOrder(boolean isStart, String shootingModel) {
        // The dialog has no duration (-1) and depends on the reply or timeouts. Starting a model
        // "0" photo also arms a 15 s wait, next to the 10 s start or 6 s stop no-response
        // timeouts.
        dialogControl.showHandleDialog(-1);
        if (isStart && "0".equals(shootingModel)) {
            mHandler.removeMessages(msg_taking_ordinary_photo_wait_timeout);
            mHandler.sendEmptyMessageDelayed(msg_taking_ordinary_photo_wait_timeout, 15 * 1000);
        }
        if (isStart) {
            mHandler.removeMessages(msg_send_star_picture_noresponse_timeOut);
            mHandler.sendEmptyMessageDelayed(msg_send_star_picture_noresponse_timeOut, 10 * 1000);
            Communication.getInstance().SP_SET_PHOTO_RECORD_STATUS("1");
        } else {
            mHandler.removeMessages(msg_send_stop_picture_noresponse_timeOut);
            mHandler.sendEmptyMessageDelayed(msg_send_stop_picture_noresponse_timeOut, 6 * 1000);
            Communication.getInstance().SP_SET_PHOTO_RECORD_STATUS("0");
        }

    }

    private void resetLeftRightView(boolean isInit) {
        // Brings both side panels back if they were hidden and resets their sub views. It restores
        // the recorder sub views, then shows the start button unless this is an init pass.
        if (functionselectlayout.getVisibility() == View.GONE) {
            functionselectlayout.hideSunView();
            functionselectlayout.setVisibility(View.VISIBLE);
        }
        if (parameteradjustlayout.getVisibility() == View.GONE) {
            parameteradjustlayout.hideSunView();
            parameteradjustlayout.setVisibility(View.VISIBLE);
        }
        recoderLayout.adjustRecoderSunView(true, true);
        recoderLayout.adjustRecoderSunView(true, false);
        setStartRecoderBtVisible(true, isInit);
    }

    private void setLeftRightViewGone() {
        // Hides both side panels and the two first-use hints while a shot runs, and keeps the
        // recorder controls and start button visible.
        functionselectlayout.hideSunView();
        functionselectlayout.setVisibility(View.GONE);
        parameteradjustlayout.hideSunView();
        parameteradjustlayout.setVisibility(View.GONE);
        recoderLayout.adjustRecoderSunView(true, true);
        recoderLayout.adjustRecoderSunView(true, false);
        setStartRecoderBtVisible(true, false);
        dialogControl.showFIrstInhintLensVerticalDialog(false);
        dialogControl.showSelectShootingModelLiveStreamHintDialog(false);

    }

    private void setStartRecoderBtVisible(boolean isVisible, boolean isInit) {
        // During an init pass a request to show the button is ignored, but hiding still animates.
        if (isInit && isVisible) {
            return;
        }
        AnimationUtil.setViewAlphaVisible(startrecoderBt, isVisible);
    }

    private void setRecoderUI(boolean isTimeOut, boolean isStart, boolean shootingSuccess, boolean isInit) {
        // Central recorder UI update. A timeout always resets to stopped, with a failure hint, and
        // stops audio and the point UI. Otherwise the model picks the branch: starts that
        // succeeded hide the side panels and show recording, and every other outcome restores the
        // panels. isInit marks calls that only restore state after reconnect.
        String shootingModel = MotioncameraAccount.getInstance().userInfo.getShootingModel();
        Log.d(TAG, "  setRecoderUI: isTimeout =" + isTimeOut + ",isStart =" + isStart + ",succeed =" + shootingSuccess + ",isInit =" + isInit + ",shootingModel =" + shootingModel);
        if (isTimeOut) {
            setShowHintYellowDialog(getString(R.string.m_recoder_faild), true);
            resetLeftRightView(isInit);
            dialogControl.dismissHandleDialog();
            recoderLayout.updateRecoderUI(false);
            startrecoderBt.updateStartrecoderBt(false, isInit);
            displayPonitImageLayout.stopUI();
            if (sendAudioData != null) {
                sendAudioData.stopSendData();
            }
        } else {
            switch (shootingModel) {
                case "0":
                    if (isStart && shootingSuccess) {
                        recoderLayout.updateRecoderUI(true);
                        startrecoderBt.updateStartrecoderBt(true, isInit);
                    } else {
                        dialogControl.dismissHandleDialog();
                        recoderLayout.updateRecoderUI(false);
                        startrecoderBt.updateStartrecoderBt(false, isInit);
                    }
                    break;
                case "3":
                    // Model "3" dismisses the dialog only on start replies. A stop reply leaves it
                    // to the caller.
                    if (isStart) {
                        dialogControl.dismissHandleDialog();
                    }

                    if (isStart && shootingSuccess) {
                        setLeftRightViewGone();
                        recoderLayout.updateRecoderUI(true);
                        startrecoderBt.updateStartrecoderBt(true, isInit);
                    } else {
                        resetLeftRightView(isInit);
                        recoderLayout.updateRecoderUI(false);
                        startrecoderBt.updateStartrecoderBt(false, isInit);

                    }
                    break;
                case "1":
                case "2":
                case "4":
                    if (isStart && shootingSuccess) {
                        setLeftRightViewGone();
                        recoderLayout.updateRecoderUI(true);
                        startrecoderBt.updateStartrecoderBt(true, isInit);
                    } else {
                        resetLeftRightView(isInit);
                        dialogControl.dismissHandleDialog();
                        recoderLayout.updateRecoderUI(false);
                        startrecoderBt.updateStartrecoderBt(false, isInit);
                    }
                    break;
                case "5":
                case "9":
                    dialogControl.dismissHandleDialog();
                    if (isStart && shootingSuccess) {
                        setLeftRightViewGone();
                        recoderLayout.updateRecoderUI(true);
                        startrecoderBt.updateStartrecoderBt(true, isInit);
                        // Audio for model "5" restarts only on a live, non-init start when
                        // sourceForm is not 3, and isStart guards against a second sender if it is
                        // already running.
                        if ("5".equals(shootingModel) && !isInit && Communication.getInstance().sourceForm != 3) {
                            if (sendAudioData == null) {
                                sendAudioData = new SendAudioData(volumeInterface);
                            }
                            if (!sendAudioData.isStart()) {
                                sendAudioData.startSendData();
                            }
                        }
                    } else {
                        resetLeftRightView(isInit);
                        recoderLayout.updateRecoderUI(false);
                        startrecoderBt.updateStartrecoderBt(false, isInit);
                        if (sendAudioData != null) {
                            sendAudioData.stopSendData();
                        }
                    }
                    break;
                case "6":
                case "7":
                case "8":
                    dialogControl.dismissHandleDialog();
                    if (isStart && shootingSuccess) {
                        setLeftRightViewGone();
                        recoderLayout.updateRecoderUI(true);
                        startrecoderBt.updateStartrecoderBt(true, isInit);
                        displayPonitImageLayout.startUI();
                        // Tracking models with dimming enabled restore brightness at the start and
                        // dim again 5 s later. Stopping cancels the dim and restores brightness.
                        if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.screenBright == 1) {
                            UtilFunction.setLight(MotionActivityLite.this, UtilFunction.getScreenBrightness(MotionActivityLite.this));
                            mHandler.removeMessages(msg_low_screen_bright);
                            mHandler.sendEmptyMessageDelayed(msg_low_screen_bright, 5 * 1000);
                        }
                    } else {
                        displayPonitImageLayout.stopUI();
                        resetLeftRightView(isInit);
                        recoderLayout.updateRecoderUI(false);
                        startrecoderBt.updateStartrecoderBt(false, isInit);
                        if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.screenBright == 1) {
                            mHandler.removeMessages(msg_low_screen_bright);
                            UtilFunction.setLight(MotionActivityLite.this, UtilFunction.getScreenBrightness(MotionActivityLite.this));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Set when the live stream button needed a switch to model "5" first.
     * action_set_workmode_return consumes it to start the stream, and the switch timeout or a
     * disconnect clears it.
     */
    private boolean forLiveStreamSwitchShootingModel;

    private void clickLiveStreamBt() {
        // No stream started and status not 1 opens the platform picker. Otherwise the stop dialog
        // opens with the current time, platform, mute, pause and data counters.
        if (!ijkVideoView.isClickStartLiveStream() && Communication.getInstance().liveStreamStatus != 1) {
            selectLiveStreamPlatform();
        } else {
            dialogControl.showLiveStreamStopDialog(ijkVideoView.getLiveStreamTime(), LivestreamControl.getInstance().currentPlatform, ijkVideoView.isLiveStreamMute(), ijkVideoView.isLiveStreamPause(), ijkVideoView.getFlowmeterCount());
        }
    }

    private void selectLiveStreamPlatform() {
        // Live streaming needs mobile data. Without it only a hint is shown.
        boolean mobileEnabled = BrilevexApp.isMobileEnabled(MotionActivityLite.this);
        if (mobileEnabled) {
            dialogControl.showLiveStreamSelectDialog();
        } else {
            setShowHintYellowDialog(getString(R.string.m_mobile_network_is_not_available), true);
        }
    }

    private void startLiveStream(String urlcode) {
        // The URL is checked before anything is sent. A valid URL sets live status 1 and starts
        // pushing. action_live_stream_connect then moves the status to 2 if it is still 1 and the
        // model is "5", and otherwise stops the stream.
        Log.d(TAG, "startLiveStream:livelog1");
        recoderLayout.connectingLiveStreamUI();
        if (SharedPreferencesUtils.isAvailableRtmpUrl(urlcode)) {
            Communication.getInstance().liveStreamStatus = 1;
            dialogControl.liveStreamStateChange();
            ijkVideoView.startLive(urlcode);
        } else {
            setShowHintYellowDialog(getString(R.string.m_livestrea_url_unusable), true);
        }
    }

    private void startLiveStreamUI() {
        // Marks the stream as established (status 2) after the connect event.
        Log.d(TAG, "startLiveStreamUI: livelog1");
        recoderLayout.startLiveStreamUI();
        setShowHintYellowDialog(getString(R.string.m_livestream_succeed), true);
        Communication.getInstance().liveStreamStatus = 2;
        dialogControl.liveStreamStateChange();
    }

    private void stopLiveStream() {
        // The UI is reset before the status is set to 0, because stopLiveStreamUI only shows the
        // disconnect hint while the status is non-zero. The platform session is then ended through
        // LivestreamControl for platform 2, or platform 3 with its video id.
        int currentPlatform = LivestreamControl.getInstance().currentPlatform;
        Log.d(TAG, "stopLiveStream: livelog1 currentPlatform=" + currentPlatform);
        ijkVideoView.stopLive();
        stopLiveStreamUI(false);
        Communication.getInstance().liveStreamStatus = 0;
        dialogControl.liveStreamStateChange();
        switch (currentPlatform) {
            case 2:
                YoutubeParameter youtubeParameter = LivestreamControl.getInstance().getYoutubeParameter();
                if (youtubeParameter != null) {
                    LivestreamControl.getInstance().stopYoutubeLiveStream();
                }
                break;
            case 3:
                FaceBookParameter faceBookParameter = LivestreamControl.getInstance().getFaceBookParameter();
                if (faceBookParameter != null) {
                    LivestreamControl.getInstance().stopFaceBookLiveStream(faceBookParameter.getVideo_id());
                }
        }
    }

    private void stopLiveStreamUI(boolean isFaild) {
        // Shows a failure or disconnect hint only if a stream was active. The status always ends
        // at 0 and the stop dialog closes.
        Log.d(TAG, "stopLiveStreamUI: livelog1 isFaild=" + isFaild);
        recoderLayout.stopLiveStreamUI();
        if (Communication.getInstance().liveStreamStatus != 0) {
            if (isFaild) {
                setShowHintYellowDialog(getString(R.string.m_livestream_faild), true);
            } else {
                setShowHintYellowDialog(getString(R.string.m_livestream_disconnect), true);
            }
        }
        Communication.getInstance().liveStreamStatus = 0;
        dialogControl.liveStreamStateChange();
        dialogControl.dissmissLiveStreamStopDialog();
    }

    private void takePANOPictureReturnPath(String path) {
        // If the last confirmed model is "1", a compositing thread starts whose callbacks report
        // through mHandler, so the dialog and album updates run on the UI thread. The returned
        // path is then always handed to imageCompoundUtils.downLoadFirmware.
        Log.e(TAG, "takePANOPictureReturnPath:    filePath =" + path);
        if (MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel.trim().equals("1")) {
            if (imageCompoundUtils != null) {
                try {
                    imageCompoundUtils.startCompoundThread(new ImageCompoundUtils.OnCompoundListener() {
                        @Override
                        public void onError(String errorInfo) {
                            Log.e(TAG, "onError:  ");
                            mHandler.sendEmptyMessage(msg_compound_picture_faild);
                        }

                        @Override
                        public void onCompleted(String path) {
                            Log.e(TAG, "onCompleted:   compoundPath =" + path);
                            MediaFileUtils.getInstance().MediaScannerUpdate(path, true, false);
                            mHandler.sendMessage(mHandler.obtainMessage(msg_end_compound_picture, path));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (imageCompoundUtils != null) {
            imageCompoundUtils.downLoadFirmware(path);
        }
    }

    private void showUpdateDialog(boolean isClickEnter, boolean isLocal, String version_info) {
        // Shows the update dialog once, collapsing the left panel when the user opened it. If the
        // recorder status is 0 or 3 and the camera is initialised, the recorder button is clicked
        // with false.
        if (dialogControl.isHintUpdateDialogIsShow()) {
            return;
        }
        if (isClickEnter) {
            functionselectlayout.setControlViewVisible(true, 3, false);
        }
        dialogControl.showHintUpdateDialog(isLocal, version_info);

        if (Communication.getInstance().CameraRecoderStatus == 0 || Communication.getInstance().CameraRecoderStatus == 3) {
            if (Communication.getInstance().hasInitCamera) {
                recoderLayout.clickRecoderBt(false);
            }
        }
    }

    private void startUploadFile(String filepath, String version) {
        // Cancels all media download tasks, then uploads with a 20 s watchdog that every progress
        // callback pushes back. Success is only applied if the dialog accepts the result: the new
        // version is saved to the account and the temporary firmware folder is emptied.
        Log.d(TAG, "startUploadFile: UploadClient version =" + version + ",filePath =" + filepath);
        MediaFileUtils.getInstance().canCleAllDownloadTask();//下载任务都不再进行
        mHandler.removeMessages(msg_update_upload_file_write_timeout);
        mHandler.sendEmptyMessageDelayed(msg_update_upload_file_write_timeout, 20 * 1000);
        uploadClient = new UploadClient(filepath, version, new UploadClient.CallBack() {
            @Override
            public void process(long index) {
                dialogControl.updateProgress((int) index, false);
                mHandler.removeMessages(msg_update_upload_file_write_timeout);
                mHandler.sendEmptyMessageDelayed(msg_update_upload_file_write_timeout, 20 * 1000);
            }

            @Override
            public void loadSucceed(boolean succeed, String vmateLittleCurrentVersion) {
                Log.d(TAG, "HintUpdateDialog 上传文件 succeed =" + succeed);
                if (dialogControl.setUploadFileResult(succeed)) {
                    if (succeed) {
                        MotioncameraAccount.getInstance().userInfo.vmateLittleCurrentVersion = vmateLittleCurrentVersion;
                        MotioncameraAccount.getInstance().updataAccount(false);
                        FileUtil.deleteAllFiles(new File(UrlUtils.FirmwareDriPath_Lite_tpm));
                    }
                }
                mHandler.removeMessages(msg_update_upload_file_write_timeout);
            }
        });
    }

    private void updateTrackButton(String shootingModel, boolean notShootingModel, boolean onClick) {
        // For device replies (onClick false) an empty model is ignored. Leaving any model other
        // than "6" with notShootingModel set stops the time-lapse reader, and tracking stays on
        // only in model "5". Tracking off stops the phone tracker or sends stop order "0";
        // device-side tracking on sends order "1".
        Log.d(TAG, "updateTrackButton: isClick = " + onClick);
        boolean tracking = notShootingModel;
        if (!onClick) {
            if (TextUtils.isEmpty(shootingModel)) {
                Log.e(TAG, "updateTrackButton: value = " + shootingModel);
                return;
            }
            if (!shootingModel.trim().equals("6")) {
                if (notShootingModel) {
                    if (ijkVideoView != null) {
                        ijkVideoView.stopDelay();
                    }
                }
            }
            tracking = shootingModel.trim().equals("5");
        }

        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.trackFromMobilePhone) {
            if (!tracking) {
                if (ijkVideoView != null) {
                    ijkVideoView.stopTrack();
                    SocketHelper.getInstance().resumePulse();
                }
            }
        } else {
            Log.d(TAG, "updateTrackButton: isStart = " + tracking);
            if (!tracking) {
                Communication.getInstance().sendTrackOrder(false, null, "0");
                SocketHelper.getInstance().resumePulse();
            } else {
                Communication.getInstance().sendTrackOrder(false, null, "1");
            }
        }

        if (surfacegridview != null) {
            surfacegridview.setTracking(tracking);
        }
    }

    private void updateAlbumIcon(String path) {
        // Only refreshes while the app is in the foreground with this activity on top. Delayed
        // refreshes that arrive after leaving the screen are dropped.
        if (BrilevexApp.isForeground && BrilevexApp.activityIsTopActivity(MotionActivityLite.class.getName())) {
            functionselectlayout.updateAlbumIcon(path);
        }
    }


    private void wifiDisConnect(boolean sorcket, boolean continueSearch) {
        // Cancels the polling timeouts and pending live-stream retries and resets per-connection
        // flags. Dialog and recorder cleanup runs only while the disconnect dialog is not yet
        // showing, so a second disconnect event skips it.
        Log.d(TAG, "wifiDisConnect: isSorcket =" + sorcket + ",isBackground =" + continueSearch);
        mHandler.removeMessages(msg_sp_get_camera_attr_timeout);
        mHandler.removeMessages(msg_request_yuntai_version_timeout);
        mHandler.removeMessages(msg_get_picture_arr_timeout);
        mHandler.removeMessages(msg_get_video_arr_timeout);
        mHandler.removeMessages(msg_doConnectLiveStream_delay);

        isMirror = false;//关视屏镜像翻转标志
        needGetFileCount = true;//重新打开预览后可以需要重新显示服务器文件个数
        doConnectLiveStreamCount = 0;
        recoderLayout.setYuntaibatteryDisconnectStatus();//不管断开socket 还是 wifi 重置云台电量
        forLiveStreamSwitchShootingModel = false;


        if (!dialogControl.wifiDisConnectDialogIsShow()) {
            ijkVideoView.stopRecorder(null, null);//复位录制
            displayPonitImageLayout.reSetView();
            dialogControl.wifiDissConnect(new WifiDisConnectDialog.WifiDiconnectDialogInterface() {
                @Override
                public void backHomepage() {
                    EventBus.getDefault().post(new BroadcastActionEvent("action_home_page_select_position", 0));
                    finish();
                }

                @Override
                public void continueSercharDevice() {
                    EventBus.getDefault().post(new BroadcastActionEvent("action_home_page_select_position", 1, true));
                    finish();
                }
            });
            if (playBackLayout != null) {
                playBackLayout.dismissPlayBackView(0);
            }
            yuntaiinmediaView.setVisibility(View.GONE);
            if (sendAudioData != null) {
                sendAudioData.stopSendData();
            }
            // Recorder status 3 becomes 4 and status 0 becomes 2, each with the UI reset to
            // stopped. Other values are left as they are.
            if (Communication.getInstance().CameraRecoderStatus == 3) {
                dialogControl.dismissHandleDialog();
                Communication.getInstance().CameraRecoderStatus = 4;
                setRecoderUI(false, false, false, false);
            } else {
                if (Communication.getInstance().CameraRecoderStatus == 0) {
                    dialogControl.dismissHandleDialog();
                    setRecoderUI(false, false, false, false);
                    Communication.getInstance().CameraRecoderStatus = 2;

                }
            }
        }
        Log.e(TAG, "wifiDisConnect: isBackground =" + continueSearch + ",isClickStartLiveStream=" + ijkVideoView.isClickStartLiveStream() + ",liveStreamStatus=" + Communication.getInstance().liveStreamStatus);
        // continueSearch only tells Communication that WiFi is gone. A socket-only loss (sorcket
        // true) does nothing more. A WiFi loss also clears the frame and closes the player if this
        // screen is on top, and stops any live stream.
        if (continueSearch) {
            Communication.getInstance().wifiDissConect();
        } else {
            if (!sorcket) {
                if (BrilevexApp.activityIsTopActivity(MotionActivityLite.class.getName())) {
                    if (motionSurfaceView != null) {
                        motionSurfaceView.clearFrame();
                    }
                    closeIJKConnet(true);
                }
                Communication.getInstance().wifiDissConect();
                if (ijkVideoView.isClickStartLiveStream() || Communication.getInstance().liveStreamStatus == 1) {
                    stopLiveStream();
                }
            }
        }
    }

    private void takepictureReturn(boolean isTimeOut, boolean isStart, boolean succeed, String filePath) {
        // Timeouts force recorder status 4 and reset the UI. A real reply with a stop and a path
        // longer than 5 characters either ends model "1" compositing or refreshes the album with
        // the path plus a time query, so the string differs each call.
        Log.d(TAG, "takepictureReturn  setRecoderUI 拍照指令返回:isTimeOut=" + isTimeOut + ", isStart =" + isStart + ",succeed =" + succeed + ",filePath =" + filePath);
        if (isTimeOut) {
            dialogControl.dismissHandleDialog();
            Communication.getInstance().CameraRecoderStatus = 4;
            setRecoderUI(true, isStart, false, false);
        } else {
            if (!isStart && filePath != null && filePath.length() > 5) {
                if ("1".equals(MotioncameraAccount.getInstance().userInfo.getShootingModel())) {
                    Log.e(TAG, "broadcastAction: adbadgags 开始合成");
                    mHandler.removeMessages(msg_send_stop_picture_noresponse_timeOut);
                    mHandler.removeMessages(msg_compound_picture_timeout);
                    // If not every part file was added, compositing is stopped. Otherwise, if
                    // downloading started, the compound dialog is shown with a 20 min limit and
                    // the picture taking is stopped.
                    if (imageCompoundUtils != null && !imageCompoundUtils.isAddAllFile()) {
                        imageCompoundUtils.stopCompoundThread();
                    } else {
                        if (imageCompoundUtils != null && imageCompoundUtils.isStartDownload()) {
                            dialogControl.showCompoundDialog();//开始合成显示提示
                            mHandler.sendEmptyMessageDelayed(msg_compound_picture_timeout, 20 * 60 * 1000);
                            if (imageCompoundUtils != null) {
                                imageCompoundUtils.stopTakePicture();
                            }
                        }
                    }
                } else {
                    updateAlbumIcon(filePath + "?" + System.currentTimeMillis());
                }
            }
            // A model "0" start keeps a dialog with no duration and a 30 s wait, and its stop
            // clears both. Model "4" allows 40 s after start. All other models just dismiss the
            // dialog.
            if (MotioncameraAccount.getInstance().userInfo.getShootingModel().equals("0")) {
                if (isStart) {
                    dialogControl.showHandleDialog(-1);
                    mHandler.removeMessages(msg_taking_ordinary_photo_wait_timeout);
                    mHandler.sendEmptyMessageDelayed(msg_taking_ordinary_photo_wait_timeout, 30 * 1000);
                } else {
                    mHandler.removeMessages(msg_taking_ordinary_photo_wait_timeout);
                    dialogControl.dismissHandleDialog();
                }
                setRecoderUI(false, isStart, succeed, false);
            } else {
                if (MotioncameraAccount.getInstance().userInfo.getShootingModel().equals("4")) {
                    mHandler.removeMessages(msg_taking_nightexposure_photo_wait_timeout);
                    dialogControl.dismissHandleDialog();
                    if (isStart) {
                        mHandler.sendEmptyMessageDelayed(msg_taking_nightexposure_photo_wait_timeout, 40 * 1000);
                    } else {
                        mHandler.removeMessages(msg_taking_nightexposure_photo_wait_timeout);
                        dialogControl.dismissHandleDialog();
                    }
                    setRecoderUI(false, isStart, succeed, false);
                } else {
                    dialogControl.dismissHandleDialog();
                    setRecoderUI(false, isStart, succeed, false);
                }
            }
        }
    }

    private void takeVideoReturn(boolean isTimeOut, boolean isStart, boolean succeed, String videopath, String thumbPath) {
        // Any video reply closes the playback view. A timeout resets the UI and forces status 2,
        // and a successful start also starts the local recorder.
        Log.d(TAG, "takeVideoReturn  录制指令返回回调:isTimeOut=" + isTimeOut + ", isStart =" + isStart + ",succeed =" + succeed + ",filePath =" + videopath);
        if (playBackLayout != null) {
            playBackLayout.dismissPlayBackView(0);
        }
        if (isTimeOut) {
            dialogControl.dismissHandleDialog();
            setRecoderUI(true, isStart, false, false);
            Communication.getInstance().CameraRecoderStatus = 2;
        } else {
            if (isStart) {
                if (succeed) {
                    setRecoderUI(false, true, true, false);
                    ijkVideoView.startRecorder();
                } else {
                    setRecoderUI(false, true, false, false);
                }
            } else {
                // The local recorder gets the device paths first. For a path longer than 5
                // characters, while this screen is on top, the thumbnail path swaps the extension:
                // "/v/A.MP4" finds ".MP4" and becomes "/v/A.THM". That path feeds both the album
                // icon and the playback view.
                ijkVideoView.stopRecorder(videopath, thumbPath);

                if (videopath != null && videopath.length() > 5) {

                    if (BrilevexApp.isForeground && BrilevexApp.activityIsTopActivity(MotionActivityLite.class.getName())) {
                        String substring = videopath.substring(videopath.lastIndexOf("."));
                        String replace = videopath.replace(substring, ".THM");
                        updateAlbumIcon(replace + "?" + System.currentTimeMillis());
                        if (playBackLayout == null) {
                            addPlayBackLayout();
                        }
                        playBackLayout.showPlaybackView(videopath, replace);
                    }

                }
                setRecoderUI(false, false, true, false);
            }
            dialogControl.dismissHandleDialog();
        }
    }

    private void addPlayBackLayout() {
        // Removes any earlier playback view so the container holds exactly one.
        playBackContainer.removeAllViews();
        playBackLayout = new PlayBackLayout(this);
        playBackContainer.addView(playBackLayout);
    }

    private void clickLiveStreamDialogStart() {
        // If a stream is already running to the stored URL, nothing changes. Any other running
        // stream is stopped, and a new one starts only when none was running.
        String liveurlcode = SharedPreferencesUtils.getLiveUrlCode(this, true);
        if (ijkVideoView.isClickStartLiveStream()) {
            String liveUrl = ijkVideoView.getLiveUrl();
            if (liveUrl != null) {
                if (liveUrl.equals(liveurlcode)) {
                    return;
                }
                stopLiveStream();
            } else {
                stopLiveStream();
            }
        } else {
            startLiveStream(SharedPreferencesUtils.getLiveUrlCode(this, true));
        }
    }

    /**
     * 设置屏幕方向改变监听
     */
    private void SetOrientationListener() {
        // Snaps sensor degrees into four bands: 351–359 and 0–9 map to 0, 71–109 to 90, 171–189 to
        // 180, and 251–289 to 270. Readings between bands, and a flat phone, are ignored, so 95
        // gives 90 while 140 keeps the previous value.
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation == ORIENTATION_UNKNOWN) { // 手机平放时，检测不到有效的角度
                    return;
                } else if ((rotation > 350 || rotation < 10)) {
                    currentDegress = 0;
                } else if (rotation > 70 && rotation < 110) {
                    currentDegress = 90;
                } else if (rotation > 170 && rotation < 190) {
                    currentDegress = 180;
                } else if (rotation > 250 && rotation < 290) {
                    currentDegress = 270;
                } else {
                    return;
                }

                // Only a change of band posts msg_phone_degress. Removing the pending message
                // first means a burst of changes within 150 ms produces a single layout pass with
                // the latest value.
                if (oldDegress != currentDegress) {
                    oldDegress = currentDegress;
                    mHandler.removeMessages(msg_phone_degress);
                    mHandler.sendEmptyMessageDelayed(msg_phone_degress, 150);
                }

                if (currentDegress == 90 || currentDegress == 270) {
                    if (oldDegress != currentDegress) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(msg_onOrientationChanged, currentDegress, currentOrientation), 500);
                    }
                }
            }

        };
        // The listener is enabled only when the device can report orientation.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    private void phoneOrientationChange() {
        // Recomputes the stream rotation first, then rotates every layout. In right-hand mode, 90
        // and 180 turn the root by 180 and the grid parent by -180, while 0 and 270 clear both.
        // Left-hand mode uses 0 and 90 for the turn. Duration 0 applies the change at once.
        Log.d(TAG, "adfdafasdf phoneOrientationChange: ");
        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        yuntaiStreamOrientaionChange();
        if (currentDegress == 90 || currentDegress == 270) {
            if (motionSurfaceView != null) {
                motionSurfaceView.changeCameraRotation(currentDegress, currentOrientation);
            }
        }
        dialogControl.phoneOrientationChange(currentDegress);
        functionselectlayout.onOrientationChanged(currentDegress);
        parameteradjustlayout.onOrientationChanged(currentDegress);
        recoderLayout.onOrientationChanged(currentDegress);
        yellowWhilteHintLayout.onOrientationChanged(currentDegress);
        displayPonitImageLayout.onOrientationChanged(currentDegress);
        MotionActivityUtils.yuntaiInMediaTextViewRotate(yuntaiinmediatext, currentDegress, lefthandSwitch);
        AnimatorSet animatorSet = new AnimatorSet();
        if (lefthandSwitch) {
            switch (currentDegress) {
                case 270:
                case 180:
                    animatorSet.playTogether(ObjectAnimator.ofFloat(rl_motion_activity_view, "rotation", 0));
                    animatorSet.playTogether(ObjectAnimator.ofFloat(surfacegridviewParent, "rotation", 0));
                    break;
                case 90:
                case 0:
                    animatorSet.playTogether(ObjectAnimator.ofFloat(rl_motion_activity_view, "rotation", 180));
                    animatorSet.playTogether(ObjectAnimator.ofFloat(surfacegridviewParent, "rotation", -180));
                    break;
            }
        } else {
            switch (currentDegress) {
                case 270:
                case 0:
                    animatorSet.playTogether(ObjectAnimator.ofFloat(rl_motion_activity_view, "rotation", 0));
                    animatorSet.playTogether(ObjectAnimator.ofFloat(surfacegridviewParent, "rotation", 0));
                    break;
                case 180:
                case 90:
                    animatorSet.playTogether(ObjectAnimator.ofFloat(rl_motion_activity_view, "rotation", 180));
                    animatorSet.playTogether(ObjectAnimator.ofFloat(surfacegridviewParent, "rotation", -180));
                    break;
            }
        }
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    private void yuntaiStreamOrientaionChange() {
        // Passes the unswapped focus rotation to the player. The overlay then gets it with 90 and
        // 270 swapped when mirrored, plus a flip flag at 180. The new rotation is stored before
        // changeFouceViewSize runs, because that method reads oldfoucesRotate.
        Log.w(TAG, "adfdafasdf yuntaiStreamOrientaionChange: ");
        AnimatorSet animatorSet = new AnimatorSet();
        int foucesRotate = MotionActivityUtils.getFoucesRotate(streamAngle, currentDegress, oldfoucesRotate, isMirror);
        ijkVideoView.changeDegress(foucesRotate, streamAngle, currentDegress, oldfoucesRotate, isMirror);
        boolean isLenndir = MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR == 1;
        if (foucesRotate == 90 && isMirror) {
            foucesRotate = 270;
        } else if (foucesRotate == 270 && isMirror) {
            foucesRotate = 90;
        }
        Log.d(TAG, "adfadsa streamAngle =" + streamAngle + ",currentDegress =" + currentDegress + ",foucesRotate=" + foucesRotate
                + ",isMirror=" + isMirror + ",FollowingModel =" + MotioncameraAccount.getInstance().userInfo.getFollowingModel() + ",isLenndir =" + isLenndir);
        motionSurfaceView.setCurrentDegress(currentDegress);
        recoderLayout.setRockerAngle(currentDegress, streamAngle, isLenndir);
        surfacegridview.setCurrentRotate(foucesRotate);
        surfacegridview.setNeedOverturn(foucesRotate == 180);
        surfacegridview.setMirror(isMirror);
        animatorSet.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotation", foucesRotate));
        animatorSet.setDuration(0);
        animatorSet.start();
        if (oldfoucesRotate != foucesRotate) {
            oldfoucesRotate = foucesRotate;
            changeFouceViewSize();
        }
        oldfoucesRotate = foucesRotate;
    }

    private void OpenLeftHandModel(boolean isLeftHand, int duration) {
        // The camera distance of 16000 dp (48000 px at density 3) keeps the rotationY flip from
        // distorting. The overlay is turned 180 exactly when one of left-hand and mirror is set,
        // and 0 when both or neither are. The child layouts follow, with the point and playback
        // layouts changing instantly.
        Log.w(TAG, "adfadsa OpenLeftHandModel: isLeftHand =" + isLeftHand + ",duration =" + duration);
        AnimatorSet animatorSet = new AnimatorSet();
        float cameraDistance = 16000 * getResources().getDisplayMetrics().density;
        rl_motion_activity_view.setCameraDistance(cameraDistance);
        animatorSet.setTarget(rl_motion_activity_view);
        if (isLeftHand) {
            animatorSet.playTogether(ObjectAnimator.ofFloat(rl_motion_activity_view, "rotationY", 180));
            animatorSet.playTogether(ObjectAnimator.ofFloat(yuntaiinmediaView, "rotationY", 180));
            animatorSet.playTogether(ObjectAnimator.ofFloat(startrecoderBt, "rotationY", 180));
            if (isMirror) {
                animatorSet.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 0));
            } else {
                animatorSet.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 180));
            }
        } else {
            if (isMirror) {
                animatorSet.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 180));
            } else {
                animatorSet.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 0));
            }
            animatorSet.playTogether(ObjectAnimator.ofFloat(rl_motion_activity_view, "rotationY", 0));
            animatorSet.playTogether(ObjectAnimator.ofFloat(yuntaiinmediaView, "rotationY", 0));
            animatorSet.playTogether(ObjectAnimator.ofFloat(startrecoderBt, "rotationY", 0));
        }
        animatorSet.setDuration(duration);
        animatorSet.start();
        functionselectlayout.OpenLeftHandModel(isLeftHand, duration);
        parameteradjustlayout.OpenLeftHandModel(isLeftHand, duration);
        recoderLayout.OpenLeftHandModel(isLeftHand, duration);
        displayPonitImageLayout.OpenLeftHandModel(isLeftHand, 0);
        yellowWhilteHintLayout.OpenLeftHandModel(isLeftHand);
        if (playBackLayout != null) {
            playBackLayout.OpenLeftHandModel(isLeftHand, 0);
        }
        // Only user toggles (non-zero duration) trigger an orientation pass. The init call comes
        // before dialogControl exists.
        if (duration != 0) {
            phoneOrientationChange();
        }
    }

    private void changeFouceViewSize() {
        // Unrotated, the overlay matches the render size. At 90 or 270 in full screen it becomes
        // render height squared. Otherwise the width is the render height and the height keeps the
        // stream aspect: render height 1080 with a 1920x1080 stream gives 1080 by 607.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfacegridview.getLayoutParams();
        int width = videoRenderWidth;
        int height = videoRenderHeight;
        if (oldfoucesRotate == 90 || oldfoucesRotate == 270) {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen) {
                width = videoRenderHeight;
                height = videoRenderHeight;
            } else {
                width = videoRenderHeight;
                height = (int) ((width * 1.0f) * (mediaStreamHeight * 1.0f / mediaStreamWidth * 1.0f));
            }
        }
        layoutParams.width = width;
        layoutParams.height = height;
        surfacegridview.setLayoutParams(layoutParams);
    }

    private void mirrorIjkVideoView() {
        // Plays the rotate animator on the player and applies the actual mirror 500 ms later. The
        // overlay's rotationY uses the same left-hand and mirror table as OpenLeftHandModel so
        // that both stay in agreement.
        AnimatorSet animatorSet = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_rotate);
        float cameraDistance1 = 16000 * getResources().getDisplayMetrics().density;
        ijkVideoView.setCameraDistance(cameraDistance1);
        animatorSet.setTarget(ijkVideoView);
        animatorSet.start();
        mHandler.removeMessages(msg_mirror_ijkvideoview);
        mHandler.sendEmptyMessageDelayed(msg_mirror_ijkvideoview, 500);
        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        AnimatorSet animatorSet1 = new AnimatorSet();
        if (isMirror) {//翻转
            if (lefthandSwitch) {
                animatorSet1.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 0));
            } else {
                animatorSet1.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 180));
            }
        } else {
            if (lefthandSwitch) {
                animatorSet1.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 180));
            } else {
                animatorSet1.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 0));
            }
        }
        animatorSet1.setDuration(0);
        animatorSet1.start();
    }

    /**
     * SD card status reaches both the recorder layout and the function panel on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getsdstatus(SdstatusEvent event) {
        recoderLayout.showSDMemory(event);
        functionselectlayout.showSDMemory(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getbatterycapacity(BatterycapacityEvent event) {
        recoderLayout.showYuntaiBattery(event);
    }


    //从手机屏幕获取在手机屏幕上的坐标点
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPointReturn(MyPoint point) {
        // A repeated point is still passed to the layout, flagged as a duplicate, and a hint is
        // shown.
        if (displayPonitImageLayout.isSamePoint(point)) {
            displayPonitImageLayout.requestPointReturn(point, true);
            setShowHintYellowDialog(getString(R.string.m_dont_select_same_point), true);
        } else {
            displayPonitImageLayout.requestPointReturn(point, false);
        }
    }

    /**
     * Main-thread dispatcher for device and app events. Each case usually cancels the timeout its
     * request armed, then updates state and views. Some cases return early, which skips only that
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void broadcastAction(final BroadcastActionEvent event) {
        String action = event.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            //启动延时拍摄
            case "add_point":
                // Installs the pixel reader, starts frame reading and sets the one-shot flag, so
                // the next rendered frame becomes a time-lapse point image.
                ijkVideoView.setOnTimeLapseListener(onTimeLapseListener);
                ijkVideoView.startDelay();
                takeTimeLapsePicture = true;
                break;
            case "action_foucus_result_return":
                break;
            case "get_camera_attr_return":
                // Stops the 4 s attribute poll and refreshes the panels, the picker and the
                // tracking state for the current model.
                mHandler.removeMessages(msg_sp_get_camera_attr_timeout);
                displayPonitImageLayout.getCamareAttrReturn();
                functionselectlayout.getCamareAttrReturn();
                parameteradjustlayout.initShootingModelPickerData(MotioncameraAccount.getInstance().userInfo.getShootingModel());
                updateTrackButton(MotioncameraAccount.getInstance().userInfo.getShootingModel(), true, false);
                break;
            case "get_video_or_picture_parameter_return":
                // aBoolean true marks a video parameter reply and false a photo reply, and each
                // cancels its own timeout. The recorder UI is then restored as an init pass from
                // the recorder status: 0 counts as started, 3 counts as started (model "0" also
                // re-arms its 30 s photo wait), and anything else as stopped.
                if (event.isaBoolean()) {
                    mHandler.removeMessages(msg_get_video_arr_timeout);
                } else {
                    mHandler.removeMessages(msg_get_picture_arr_timeout);
                }
                parameteradjustlayout.updateItemData(MotioncameraAccount.getInstance().userInfo.getShootingModel());
                if (Communication.getInstance().CameraRecoderStatus == 0) {
                    setRecoderUI(false, true, true, true);
                } else {
                    if (Communication.getInstance().CameraRecoderStatus == 3) {
                        if (MotioncameraAccount.getInstance().userInfo.getShootingModel().equals("0")) {//快拍效果加上timeout判断
                            dialogControl.showHandleDialog(-1);
                            mHandler.removeMessages(msg_taking_ordinary_photo_wait_timeout);
                            mHandler.sendEmptyMessageDelayed(msg_taking_ordinary_photo_wait_timeout, 30 * 1000);
                        }
                        setRecoderUI(false, true, true, true);
                    } else {
                        setRecoderUI(false, false, true, true);
                    }
                }
                break;
            case "action_yuntai_version_local_need_update"://下载完成通知，看是否需要弹框提示升级
                // A locally stored firmware needs installing. The dialog opens with the version
                // from extra, unless it is already showing.
                if (dialogControl.isHintUpdateDialogIsShow()) {
                    return;
                }
                showUpdateDialog(false, true, event.getExtra());
                break;
            case "action_yuntai_version_local_need_update_click":
                startUploadFile(event.getExtra(), event.getExtra1());
                break;
            case "action_show_authenticationactivity":
                dialogControl.actionShowAuthenticationActivity(event.isaBoolean());
                break;
            case "action_back_home_page":
                finish();
                break;
            case "action_wifi_can_open_prevew":
                openIJKConnect();
                dialogControl.wifiDisConnectDialogDismiss();
                functionselectlayout.updateDeviceName();
                if (!Communication.getInstance().isUpdating) {
                    dialogControl.disHintUpdateDialog();
                }
                break;
            case "action_socket_connect":
                // Any socket event means the file count must be refetched. A connect closes the
                // disconnect dialog only with authenticated WiFi, and a loss goes through
                // wifiDisConnect with aBoolean2 as continueSearch.
                boolean aBoolean = event.isaBoolean();
                needGetFileCount = true;
                if (aBoolean) {
                    if (Communication.getInstance().isHasAuthenticationWifi()) {
                        dialogControl.wifiDisConnectDialogDismiss();
                    }
                } else {
                    wifiDisConnect(true, event.isaBoolean2());
                }
                break;
            case "action_wifi_dissconnect":
                wifiDisConnect(false, false);
                break;

            case "action_wifi_close":
                // WiFi closing finishes this screen only when the event asks for it and no
                // live-stream activity is in front.
                Log.e(TAG, "broadcastAction: finish: isInLiveStreamActivity =" + LivestreamControl.getInstance().isInLiveStreamActivity());
                if (!LivestreamControl.getInstance().isInLiveStreamActivity()) {
                    if (event.isaBoolean()) {
                        finish();
                    }
                }
                break;

            case "action_battery_changed"://手机电量发生变化
                recoderLayout.showPhoneBattery(Communication.getInstance().phoneleve, Communication.getInstance().phonelevestatus);
                break;
            case "action_exist_app":
                EventBus.getDefault().post(new BroadcastActionEvent("action_home_page_select_position", 0));
                finish();
                break;

            case "action_cancle_syncroniz":
                functionselectlayout.synchronizationFile(false);
                break;

            case "action_set_workmode_return":
                //直播的时候连带拍摄模式的切换
                if (forLiveStreamSwitchShootingModel) {
                    // Mode switch reply. A pending live-stream request starts the stream, the
                    // switch timeout is cleared, and the UI adopts the model the device confirmed.
                    // The point layout is visible only in model "6" and is reset when hidden.
                    // Tracking is then updated from the reply.
                    clickLiveStreamDialogStart();
                }
                forLiveStreamSwitchShootingModel = false;
                mHandler.removeMessages(msg_set_shooting_model_timeout);
                dialogControl.dismissHandleDialog();
                if (!MotioncameraAccount.getInstance().userInfo.getShootingModel().equals(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel)) {
                    MotioncameraAccount.getInstance().userInfo.setShootingModel(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel);
                    functionselectlayout.setShootingModelItemIcon(MotioncameraAccount.getInstance().userInfo.getShootingModel());
                    functionselectlayout.setSelectShootingModel(MotioncameraAccount.getInstance().userInfo.getShootingModel());
                    parameteradjustlayout.initShootingModelPickerData(MotioncameraAccount.getInstance().userInfo.getShootingModel());
                    if("6".equals(MotioncameraAccount.getInstance().userInfo.getShootingModel())){
                        displayPonitImageLayout.setVisibility(View.VISIBLE);
                    }else{
                        displayPonitImageLayout.reSetView();
                        displayPonitImageLayout.setVisibility(View.GONE);
                    }
                }
                updateTrackButton(event.getExtra(), event.isaBoolean(), false);
                break;
            case "action_set_right_first_page_parameter_change":
                parameteradjustlayout.changeControlViewItemData(MotioncameraAccount.getInstance().userInfo.getShootingModel(), true);
                parameteradjustlayout.initListViewSelect();
                break;
            case "action_set_right_second_page_parameter_change":
                parameteradjustlayout.initDetailParameterScrollDataDelay(event.getAnInt1());
                break;
            case "action_get_gimbal_attr_return":
                functionselectlayout.setFollowingModelItemIcon(MotioncameraAccount.getInstance().userInfo.getFollowingModel());
                break;
            case "action_set_followingmodel_return":
                if (event.isaBoolean()) {
                    functionselectlayout.setFollowingModelItemIcon(MotioncameraAccount.getInstance().userInfo.getFollowingModel());
                    recoderLayout.updateFollowingmodelrockview(MotioncameraAccount.getInstance().userInfo.getFollowingModel());
                } else {
                    functionselectlayout.setFollowingModelItemIcon(MotioncameraAccount.getInstance().userInfo.returnSucceedFollowingModel);
                    recoderLayout.updateFollowingmodelrockview(MotioncameraAccount.getInstance().userInfo.returnSucceedFollowingModel);
                }
                break;
            case "action_set_gimbal_calibration_return":
                boolean isSet = event.isaBoolean();
                boolean isReturn = event.isaBoolean1();
                boolean isAppCalibration = event.isaBoolean2();
                // A calibration started on the device opens the dialog, or answers it if it is
                // already open. App-side calibration results only reach the dialog when isSet is
                // true.
                if (isAppCalibration) {
                    if (!dialogControl.isShowCalibrationDialog()) {
                        functionselectlayout.setControlViewVisible(true, 3, false);
                        dialogControl.showCalibrationDialog(true);
                    } else {
                        dialogControl.sendCalibrationOrderAnswer(true);//给ui界面发送指令
                    }
                } else {
                    if (isSet) {
                        dialogControl.calibrationResult(isReturn);
                    }
                }
                break;
            case "action_sp_sd_format_return":
                dialogControl.formatSDCardResult(event.isaBoolean());//格式化完成点击确定以后 的返回
                // After a successful format the cached device file list is emptied before the
                // album icon refreshes.
                if (event.isaBoolean()) {//格式化成功刷新列表
                    MediaFileUtils.getInstance().getYuntaifileInfoList().clear();
                    updateAlbumIcon(null);
                }
                break;
            case "action_start_request_yuntai_version":
                // Starts the 4 s version poll unless the device version is already known.
                if (Communication.getInstance().getCurrentVmateLiteVersionInfo() != null) {
                    return;
                }
                //请求云台自己的版本
                mHandler.removeMessages(msg_request_yuntai_version_timeout);
                mHandler.sendEmptyMessageDelayed(msg_request_yuntai_version_timeout, 4000);
                break;
            case "action_push_photo_file_remain_cnt":
                break;

            case "action_yuntai_version_return":
                functionselectlayout.showYuntaiVersion();
                mHandler.removeMessages(msg_request_yuntai_version_timeout);
                break;

            case "action_yuntai_request_server_version":
                yuntaiUpdateUtils.requestYuntaiLatest(true);
                break;

            //录制时间
            case "action_video_recode_time":
                recoderLayout.checkRecoderTime(event.getAnInt1(), event.getAnInt2());
                break;

            case "action_video_recode_return":
                // Both video timeouts are cleared before handling, so a late reply cannot be
                // followed by a timeout reset. The picture reply below does the same.
                mHandler.removeMessages(msg_send_stop_video_noresponse_timeOut);
                mHandler.removeMessages(msg_send_start_video_noresponse_timeOut);
                takeVideoReturn(event.isaBoolean(), event.isaBoolean1(), event.isaBoolean2(), event.getExtra(), event.getExtra1());
                break;

            case "action_picture_recode_return":
                mHandler.removeMessages(msg_send_star_picture_noresponse_timeOut);
                mHandler.removeMessages(msg_send_stop_picture_noresponse_timeOut);
                takepictureReturn(event.isaBoolean(), event.isaBoolean1(), event.isaBoolean2(), event.getExtra());
                break;

            case "action_pano_remaining_photo_number":
                Log.e(TAG, "ACTION_PANO_REMAINING_PHOTO_NUMBER: remainingPhotoNumber =" + event.getAnInt1() + ",photoCount =" + event.getAnInt2()
                        + ",isRecoderStart =" + event.isaBoolean() + ",isRecoderStop =" + event.isaBoolean1());
                // Updates the panorama counters. A start flag confirms the start. A stop flag
                // while status is 3 sets status 4 and ends or composites the captured parts, as
                // takepictureReturn does for model "1".
                recoderLayout.updatePANORemainCount(event.getAnInt1(), event.getAnInt2());
                if (event.isaBoolean()) {
                    mHandler.removeMessages(msg_send_star_picture_noresponse_timeOut);
                    dialogControl.dismissHandleDialog();
                    setRecoderUI(false, true, true, false);
                } else {
                    if (event.isaBoolean1()) {
                        if (Communication.getInstance().CameraRecoderStatus == 3) {
                            Communication.getInstance().CameraRecoderStatus = 4;
                            mHandler.removeMessages(msg_send_stop_picture_noresponse_timeOut);
                            if (imageCompoundUtils != null && !imageCompoundUtils.isAddAllFile()) {
                                imageCompoundUtils.stopCompoundThread();
                            } else {
                                if (imageCompoundUtils != null && imageCompoundUtils.isStartDownload()) {
                                    dialogControl.showCompoundDialog();//开始合成显示提示
                                    mHandler.sendEmptyMessageDelayed(msg_compound_picture_timeout, 20 * 60 * 1000);
                                    if (imageCompoundUtils != null) {
                                        imageCompoundUtils.stopTakePicture();
                                    }
                                }
                            }
                            setRecoderUI(false, false, true, false);
                        }
                    }
                }
                break;
            case "action_pano_path_return":
                takePANOPictureReturnPath(event.getExtra());
                break;
            case "action_send_track_delay_preview_return":
                // The result goes to the point layout at once if aBoolean is set or aBoolean1 is
                // not set. Only a clear-aBoolean, set-aBoolean1 reply waits 500 ms, after which
                // the handler delivers (false, true).
                if (event.isaBoolean() || !event.isaBoolean1()) {
                    if (parameteradjustlayout != null) {
                        displayPonitImageLayout.preViewOrderReturn(event.isaBoolean(), event.isaBoolean1());
                    }
                } else {
                    mHandler.sendEmptyMessageDelayed(msg_preview_resulet_return, 500);
                }
                break;

            //TRACK
            case "action_track_return_init":
                Log.d(TAG, "broadcastAction: ACTION_TRACK_RETURN_INIT === " + event.getExtra());
                // Device-side tracking replies drive the overlay directly with the raw extra
                // strings.
                surfacegridview.initTracking(event.getExtra());
                break;
            case "action_track_return_info":
                surfacegridview.trackFrame(event.getExtra());
                break;
            case "action_track_return_close":
                Log.d(TAG, "broadcastAction: ACTION_TRACK_RETURN_CLOSE === " + event.getExtra());
                surfacegridview.closeTracking(event.getExtra());
                break;
            case "action_track_return_touch":
                Log.d(TAG, "broadcastAction: ACTION_TRACK_RETURN_TOUCH === " + event.getExtra());
                if (!TextUtils.isEmpty(event.getExtra())) {
                    if (event.getExtra().equals("MotionSurfaceView")) {
                        setShowHintYellowDialog(getApplicationContext().getString(R.string.m_tracking_swapdisplay_failed), false);
                    } else if (event.getExtra().equals("L_RecoderLayout")) {
                        setShowHintYellowDialog(getApplicationContext().getString(R.string.m_track_click_failed), false);
                    }
                }
                break;

            case "action_delete_single_yuntai_file_complete":
            case "action_yuntai_file_load_complete":
            case "action_loacal_file_load_complete":
                // File list changes share one deduplicated 300 ms album refresh.
                mHandler.removeMessages(msg_update_album_icon);
                mHandler.sendEmptyMessageDelayed(msg_update_album_icon, 300);
                break;

            case "action_sp_push_sd_hint_id":
                // sdCardStatusChange decides whether a hint is shown. 0x106 and 0x107 open the
                // format dialog, returning early if it is already open. 0x101 clicks the recorder
                // button with false while the status is 0 or 3. Every other shown hint appears
                // only as text.
                int hintID = event.getAnInt1();
                boolean needToast = dialogControl.sdCardStatusChange(hintID);
                if (hintID == 0x109) {
                    mHandler.removeMessages(msg_reload_yuntai_file);
                    mHandler.sendEmptyMessageDelayed(msg_reload_yuntai_file, 500);
                }
                if (needToast) {
                    if (hintID == 0x106 || hintID == 0x107) {
                        if (dialogControl.formatSDCardDialogisShow()) {
                            return;
                        }
                        dialogControl.showFormatSDCardDialog(true);
                    } else {
                        if (hintID == 0x101) {
                            if (Communication.getInstance().CameraRecoderStatus == 0 || Communication.getInstance().CameraRecoderStatus == 3) {
                                recoderLayout.clickRecoderBt(false);
                            }
                        }
                    }
                    setShowHintYellowDialog(UtilFunction.getSDHintText(this, hintID), true);
                }
                break;
            case "action_sp_set_upgrade_start":
                dialogControl.setUpdateStartResult(event.isaBoolean());
                break;

            case "action_sp_push_upgrade_status":
                dialogControl.setYuntaiPushResult(event.getAnInt1());
                break;

            case "action_sp_load_upgrade_fw_state"://发送镜头升级指令返回
                dialogControl.sendUploadFWOrderRespone();
                break;

            case "action_click_update_download_fw":
                yuntaiUpdateUtils.down(Communication.getInstance().getLatestVmateLiteVersionInfo());
                break;

            case "action_sp_push_preivew_allow":
                // While the device is not sleeping, a present SD card restarts the preview and a
                // missing one closes it behind the media-mode cover. A sleeping device only
                // reopens the preview when none is running.
                boolean sdExist = event.isaBoolean();
                boolean yuntaiSleep = event.isaBoolean1();
                if (!yuntaiSleep) {
                    needGetFileCount = true;
                    if (sdExist) {
                        yuntaiinmediatext.setText(R.string.m_again_get_videostream);
                        closeIJKConnet(false);
                        openIJKConnect();
                    } else {
                        closeIJKConnet(false);
                        yuntaiinmediatext.setText(R.string.m_device_enter_media);
                        yuntaiinmediaView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (sdExist) {
                        if (!Communication.getInstance().IJKIsPreviewing) {
                            closeIJKConnet(false);
                            openIJKConnect();
                        }
                    }
                }
                break;

            case "action_sp_set_video_preview_status":
                // Arms the 500 ms stream watchdog handled in msg_ijk_stream_disconnect.
                mHandler.removeMessages(msg_ijk_stream_disconnect);
                mHandler.sendEmptyMessageDelayed(msg_ijk_stream_disconnect, 500);
                break;

            case "action_show_yellow_hint":
                setShowHintYellowDialog(event.getExtra(), event.isaBoolean());
                break;

            case "action_sp_set_gimbal_reversal":
                setShowHintYellowDialog(getString(R.string.m_turn_over), false);
                break;

            case "action_sp_set_gimbal_pos_reset":
                setShowHintYellowDialog(getString(R.string.m_double_click_on_back_lite), false);
                break;

            //点击延时拍摄点返回
            case "action_parsesp_set_track_lapse_point":
                displayPonitImageLayout.sendPointOrderReturn(event.isaBoolean());
                break;
            case "action_recoder_hint_complete":
                recoderLayout.clickRecoderBt(false);
                break;

            case "action_set_left_burviewgone"://左部框的隐藏和真面板的隐藏
                functionselectlayout.setControlViewVisible(true, -1, true);
                break;
            case "action_click_start_live_stream":
                // Streaming needs model "5". Otherwise the model is switched first and the flag
                // makes action_set_workmode_return start the stream.
                if ("5".equals(MotioncameraAccount.getInstance().userInfo.getShootingModel())) {
                    clickLiveStreamDialogStart();
                } else {
                    forLiveStreamSwitchShootingModel = true;
                    setShootingModel("5");
                }
                break;
            case "action_live_stream_connect":
                // A connect only counts as success while the status is still 1 and the model is
                // "5"; in any other case the stream is torn down.
                if (Communication.getInstance().liveStreamStatus == 1 && "5".equals(MotioncameraAccount.getInstance().userInfo.getShootingModel())) {
                    startLiveStreamUI();
                } else {
                    stopLiveStream();
                }
                break;
            case "action_live_stream_dissconnect":
                // The UI is cleared with the failure flag and the platform session ends, like
                // stopLiveStream but without stopping the pusher.
                stopLiveStreamUI(event.isaBoolean());
                switch (LivestreamControl.getInstance().currentPlatform) {
                    case 2:
                        YoutubeParameter youtubeParameter = LivestreamControl.getInstance().getYoutubeParameter();
                        if (youtubeParameter != null) {
                            LivestreamControl.getInstance().stopYoutubeLiveStream();
                        }
                        break;
                    case 3:
                        FaceBookParameter faceBookParameter = LivestreamControl.getInstance().getFaceBookParameter();
                        if (faceBookParameter != null) {
                            LivestreamControl.getInstance().stopFaceBookLiveStream(faceBookParameter.getVideo_id());
                        }
                        break;
                }
                break;

            case "action_right_dialog_show":
                if (event.isaBoolean()) {
                    parameteradjustlayout.setAlpha(0);
                } else {
                    parameteradjustlayout.setAlpha(1);
                }
                break;

            case "action_chose_mic_from":
                // Reselecting the current source does nothing. Source 1 opens SCO, and any other
                // value closes it. Both panels then show the new source.
                int sourceform = event.getAnInt1();
                if (sourceform == Communication.getInstance().sourceForm) {
                    return;
                }
                Communication.getInstance().sourceForm = sourceform;
                if (sourceform == 1) {
                    WifiBroadcast.getInstance().openSco();
                } else {
                    WifiBroadcast.getInstance().closeSco();
                }
                parameteradjustlayout.changeBleState(Communication.getInstance().sourceForm);
                recoderLayout.changeBleState(Communication.getInstance().sourceForm);
                break;

            case "action_bluetooth_open_sco_failure":
                // A failed SCO or a lost Bluetooth link drops source 1 back to 2. A removed
                // external mic drops source 4 back to 3.
                if (Communication.getInstance().sourceForm == 1) {
                    Communication.getInstance().sourceForm = 2;
                    parameteradjustlayout.changeBleState(Communication.getInstance().sourceForm);
                    recoderLayout.changeBleState(Communication.getInstance().sourceForm);
                }
                break;

            case "action_bluetooth_open_sco_succeed":
                dialogControl.selectType(1);
                Communication.getInstance().sourceForm = 1;
                parameteradjustlayout.changeBleState(Communication.getInstance().sourceForm);
                recoderLayout.changeBleState(Communication.getInstance().sourceForm);
                break;

            case "action_acl_connected":
                boolean isConnected = event.isaBoolean();
                dialogControl.bleConnectChange(isConnected);
                if (!isConnected) {
                    if (Communication.getInstance().sourceForm == 1) {
                        Communication.getInstance().sourceForm = 2;
                        parameteradjustlayout.changeBleState(Communication.getInstance().sourceForm);
                        recoderLayout.changeBleState(Communication.getInstance().sourceForm);
                    }
                }
                break;

            case "action_externalmic_connected":
                boolean externalMicExsit = event.isaBoolean();
                dialogControl.ExternalMicConnectChange(externalMicExsit);
                if (!externalMicExsit) {
                    if (Communication.getInstance().sourceForm == 4) {
                        Communication.getInstance().sourceForm = 3;
                        parameteradjustlayout.changeBleState(Communication.getInstance().sourceForm);
                        recoderLayout.changeBleState(Communication.getInstance().sourceForm);
                    }
                }
                break;

            case "action_yuntai_download_ui_change":
                functionselectlayout.dowloadUpdateUI(event.getAnInt1(), event.getAnInt2());
                break;
            case "action_start_get_video_arr":
                // Waits 3 s for the device's own message before asking for video attributes,
                // carrying the file count in arg1.
                int fileCount = event.getAnInt1();
                //设置等待，云台再发送消息给APP
                mHandler.removeMessages(msg_get_video_arr_timeout);
                Message message = mHandler.obtainMessage(msg_get_video_arr_timeout, fileCount, 0);
                mHandler.sendMessageDelayed(message, 3 * 1000);
                break;
            case "action_start_get_picture_arr":
                mHandler.removeMessages(msg_get_picture_arr_timeout);
                mHandler.sendEmptyMessageDelayed(msg_get_picture_arr_timeout, 3 * 1000);
                break;
            case "action_start_get_file_count":
                // Arms a 20 s limit on the file count request. The count reply cancels it.
                mHandler.removeMessages(msg_get_yuntai_file_count_no_response);
                mHandler.sendEmptyMessageDelayed(msg_get_yuntai_file_count_no_response, 20 * 1000);
                break;
            case "action_start_get_file_count_return":
                mHandler.removeMessages(msg_get_yuntai_file_count_no_response);
                break;
            case "action_calibration_progress":
                dialogControl.updateCalibrationProgress(event.getAnInt1());
                break;
            case "action_sp_push_low_bat_power_off_warn":
                dialogControl.actionSP_PUSH_LOW_BAT_POWER_OFF_WARN(event.isaBoolean());
                break;
            case "action_reset_language":
                finish();
                break;
            case "action_sp_ui_penetrate_to_app":
                dialogControl.calibrationDialogDismiss();
                break;
            case "action_sp_set_lens_direction":
                functionselectlayout.initPortraitScreen();
                break;
            case "action_sp_push_lens_direction_warn":
                if (event.isaBoolean()) {
                    setShowHintYellowDialog(getApplicationContext().getString(R.string.m_current_model_lans), true);
                } else {
                    setShowHintYellowDialog(getApplicationContext().getString(R.string.m_current_model_port), true);
                }
                break;
            case "action_sp_push_vertical_no_support":
                String index = event.getExtra();
                if (index != null) {
                    if (index.equals("1;")) {//开启全景摄像不支持竖屏
                        setShowHintYellowDialog(getApplicationContext().getString(R.string.m_not_portrait_support_panorama), true);
                    } else if (index.equals("0;")) {//开启跟踪不支持你竖屏
                        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking) {
                            setShowHintYellowDialog(getApplicationContext().getString(R.string.m_not_portrait_support_track), true);
                            recoderLayout.clickTracking();
                        }
                    }
                }
                break;
            case "action_sp_push_video_stream_state":
                mHandler.removeMessages(msg_sp_set_lens_direction_timeout);
                // Stores the new stream angle and animates a mirror change only when the flag
                // flips. The rotation pass is delayed 600 ms and deduplicated, and the pending
                // lens direction resend is cancelled.
                streamAngle = event.getAnInt1();
                if (isMirror != event.isaBoolean()) {
                    isMirror = event.isaBoolean();
                    mirrorIjkVideoView();
                }
                Log.d(TAG, "adfadsa broadcastAction: isMirror =" + isMirror + ",streamAngle =" + streamAngle);
                mHandler.removeMessages(msg_degress_ijkvideoview);
                mHandler.sendEmptyMessageDelayed(msg_degress_ijkvideoview, 600);
                break;
            case "action_first_hint_lens_vertical_dialog_dissmiss":
                functionselectlayout.onKeycodeBack();
                break;
            case "action_select_shootingmodel_livestream_dialog_dissmiss":
                functionselectlayout.onKeycodeBack();
                break;
            case "action_phone_is_out_of_memory":
                Toast.makeText(this, getResources().getString(R.string.m_phone_out_of_memory), Toast.LENGTH_SHORT).show();
                break;
            case "action_youtube_transition":
                boolean youtube = event.isaBoolean();
                // A platform 2 transition report of false stops any active stream.
                if (LivestreamControl.getInstance().currentPlatform == 2 && !youtube) {
                    if (Communication.getInstance().liveStreamStatus != 0) {
                        stopLiveStream();
                    }
                }
                break;
            case "action_click_select_livestream_platform":
                // Platform 1 opens the URL editor. Platform 2 shows its first-use dialog once and
                // then opens its activity. Platform 3 opens its activity directly. The activity
                // cases mark that a live-stream activity is in front so that action_wifi_close
                // does not finish this screen.
                int platform = event.getAnInt1();
                switch (platform) {
                    case 1:
                        dialogControl.showLiveStreamEditorlDialog();
                        break;
                    case 2:
                        if (SharedPreferencesUtils.getFirstHintYoutubeDialog(this, true)) {
                            dialogControl.showFirstHintYoutubeLiveStreamDialog();
                        } else {
                            LivestreamControl.getInstance().setInLiveStreamActivity(true);
                            startActivity(new Intent(this, YoutubeLiveStreamActivity.class));
                        }
                        break;
                    case 3:
                        LivestreamControl.getInstance().setInLiveStreamActivity(true);
                        startActivity(new Intent(this, FacebookLiveStreamActivity.class));
                        break;
                }
                break;
            case "action_show_youtube_livestream_activity":
                LivestreamControl.getInstance().setInLiveStreamActivity(true);
                startActivity(new Intent(this, YoutubeLiveStreamActivity.class));
                break;

            case "action_click_dialog_exit_livestream":
                if (ijkVideoView.isClickStartLiveStream() || Communication.getInstance().liveStreamStatus == 1) {
                    stopLiveStream();
                }
                break;
            case "action_livestream_dialog_mute":
                boolean isMute = event.isaBoolean();
                ijkVideoView.setLiveStreamMute(isMute);
                break;
            case "action_livestream_puase":
                boolean isPuase = event.isaBoolean();
                ijkVideoView.setLiveStreamPause(isPuase);
                break;
        }
    }

}
