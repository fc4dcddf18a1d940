/*
 * Runs the main capture screen for a camera device reached over Wi‑Fi. It opens an RTSP preview in
 * an IjkVideoView and turns taps on the layout panels into orders sent through the Communication
 * singleton. Device replies arrive as BroadcastActionEvent and other EventBus events, and update
 * the panels. Each order that expects a reply arms a delayed mHandler message; the reply event
 * removes it, and if no reply comes the handler case runs the timeout path, which either resets
 * the UI or resends the order. State is shared between fields here and the Communication,
 * MotioncameraAccount and LivestreamControl singletons. onStart opens the preview, onStop tears
 * down preview, tracking, live stream and audio, and onDestroy unregisters from EventBus.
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
import com.brilevex.motioncamera.dialog.DialogControl;
import com.brilevex.motioncamera.dialog.WifiDisConnectDialog;
import com.brilevex.motioncamera.layout.DisplayPonitImageLayout;
import com.brilevex.motioncamera.layout.FunctionSelectLayout;
import com.brilevex.motioncamera.layout.ParameterAdjustLayout;
import com.brilevex.motioncamera.layout.PlayBackLayout;
import com.brilevex.motioncamera.layout.RecoderLayout;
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
import com.brilevex.motioncamera.view.SurfaceGridView;

import java.io.File;
import java.io.IOException;
import java.nio.IntBuffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Acts as the click listener for the start button, the cover view and the media-mode view. It is
 * also the OnViewOperationListener of the four panels, which report slide animations and
 * visibility back through it.
 */
public class MotionActivity extends BaseActivity implements View.OnClickListener, AbsLinearView.OnViewOperationListener {
    private static final String TAG = "MotionActivitylog";
    private View rl_motion_activity_view;
    private MotionSurfaceView motionSurfaceView;

    private SurfaceGridView surfacegridview;
    private View surfacegridviewParent;
    private RecoderLayout recoderLayout;
    private OrientationEventListener mOrientationListener;
    /**
     * Holds the last phone rotation, always one of 0, 90, 180 or 270. It starts at 270 so the
     * rotation and rocker maths have a valid value before the first sensor reading arrives.
     */
    private int currentDegress = 270;
    /**
     * Starts at -1, which no quantized reading can equal, so the first sensor reading always
     * counts as a change and schedules a full layout rotation.
     */
    private int oldDegress = -1;
    private YellowWhilteHintLayout yellowWhilteHintLayout;
    private DisplayPonitImageLayout displayPonitImageLayout;
    private FunctionSelectLayout functionselectlayout;
    private ParameterAdjustLayout parameteradjustlayout;
    private RecoderStartStopBt startrecoderBt;
    private ImageView coverclickview;
    private RelativeLayout playBackContainer;
    private PlayBackLayout playBackLayout;
    private IjkVideoView ijkVideoView;
    private DialogControl dialogControl;
    private View yuntaiinmediaView;//设备进入媒体模式时的提示视图
    private TextView yuntaiinmediatext;

    private boolean needGetFileCount;//是否需要获取文件数量
    private boolean forLiveStreamSwitchShootingModel;//为直播切换拍摄模式
    /**
     * Message codes for mHandler. Each constant has a distinct value, so each code reaches exactly
     * one case in handleMessage, although the ordinary-photo and night-photo timeouts share a case
     * body. Most codes are timeouts that a reply event cancels with removeMessages.
     */
    private static final int msg_coverclickview_gone = 0x0001;
    private static final int msg_low_screen_bright = 0x002;
    private static final int msg_onOrientationChanged = 0x0003;
    private static final int msg_taking_ordinary_photo_wait_timeout = 0x0004;//普通拍照等待超时
    private static final int msg_delay_set_focus_parameter = 0x0007;//延时更新对焦UI
    private ImageCompoundUtils imageCompoundUtils;//合成图片的函数
    private int currentOrientation;
    private UploadClient uploadClient;//上传固件的功能
    private YuntaiUpdateUtils yuntaiUpdateUtils;//云台版本管理

    private SendAudioData sendAudioData;//发送音频数据

    private static final int msg_preview_erro = 0x0008;
    private static final int msg_open_ijk_connect = 0x009;
    private static final int msg_send_star_picture_noresponse_timeOut = 0x000A;//发送开始拍照指令后超时
    private static final int msg_send_stop_picture_noresponse_timeOut = 0x000B;//发送停止拍照指令后超时

    private static final int msg_send_start_video_noresponse_timeOut = 0x000C;//发送开始录制指令后超时
    private static final int msg_send_stop_video_noresponse_timeOut = 0x000D;//发送停止录制指令后超时

    private static final int msg_send_send_focus_noresponse_timeOut = 0x000E;//发送对焦指令后的无响应
    private static final int msg_update_album_icon =0x00000F;//更新相册图标
    private static final int msg_sp_get_camera_attr_timeout =0x000010;//获取相机参数指令超时
    private static final int msg_update_upload_file_write_timeout =0x00011;//上传固件到服务器超时
    private static final int msg_compound_picture_faild =0x00013;//图像合成失败
    private static final int msg_end_compound_picture =0x00012;//合成完成
    private static final int msg_compound_picture_timeout =0x00014;//图像合成超时
    private static final int msg_request_yuntai_version_timeout =0x000015;//请求云台版本超时
    private static final int msg_preview_resulet_return=0x000017;//预览返回

    private static final int msg_set_shooting_model_timeout=0x000005;//设置拍摄模式时超时

    private static final int msg_get_video_arr_timeout=0x000018;//获取视频参数阵列超时
    private static final int msg_get_picture_arr_timeout=0x000019;//获取图片参数阵列超时

    private static final int msg_reload_yuntai_file=0x00001A;//请求获取云台文件

    private static final int msg_get_yuntai_file_count_no_response=0x00001B;//获取云台文件个数超时

    private static final int msg_taking_nightexposure_photo_wait_timeout=0x00001C;//拍摄夜景照片超时

    private static final int msg_mirror_ijkvideoview=0x00001D;//镜像ijkvideoview
    private static final int msg_degress_ijkvideoview=0x00001E;//改变ijkvideoview的角度

    private static final int msg_phone_degress=0x00001F;//手机角度变化

    private static final int msg_ijk_stream_disconnect =0x000020;//ijk流断开

    private static final int msg_sp_set_lens_direction_timeout=0x000021;//设置镜头方向超时

    private static final int msg_doConnectLiveStream_delay=0x000022;//延时连接直播

    /**
     * Holds the last rotation applied to surfacegridview. changeFouceViewSize reads it to decide
     * whether the width and height of the grid overlay must be swapped, and
     * yuntaiStreamOrientaionChange only resizes when it changes.
     */
    private int oldfoucesRotate;

    /**
     * Receives player callbacks. Size changes resize the grid overlay; start and stop are
     * forwarded to Communication; completion and errors lead to a reconnect unless the device has
     * stopped pushing data.
     */
    private IjkVideoView.IJKVideoViewListener ijkVideoViewListener =new IjkVideoView.IJKVideoViewListener() {
        // Copies the decoded size and the surface size into the grid view. It keeps the stream
        // size for aspect maths and recomputes the overlay size only when the on-screen render
        // size really changed.
        @Override
        public void videoSizeChange(int width, int height, int mVideoWidth, int mVideoHeight) {
            surfacegridview.setPlayVideoWidth(mVideoWidth);
            surfacegridview.setPlayVideoHeight(mVideoHeight);
            surfacegridview.setGlSurfaceWidth(width);
            surfacegridview.setGlSurfaceHeight(height);
            mediaStreamWidth =mVideoWidth;
            mediaStreamHeight =mVideoHeight;

            // A zero stream dimension is raised to 1 because changeFouceViewSize divides
            // mediaStreamHeight by mediaStreamWidth; a 0 width would give an infinite or NaN
            // height.
            if(mediaStreamWidth ==0){
                mediaStreamWidth =1;
            }
            if(mediaStreamHeight ==0){
                mediaStreamHeight =1;
            }

            // When only the stream size changed, the overlay keeps its size, since with the same
            // render size changeFouceViewSize would produce the same result.
            if(videoRenderWidth ==width && videoRenderHeight ==height){
                return;
            }
            videoRenderWidth =width;
            videoRenderHeight =height;
            changeFouceViewSize();
        }

        // Fires once frames flow. It cancels the pending stream-disconnect check and starts the
        // camera-attribute poll. It tells Communication whether a file count is still needed,
        // clears the reconnect timers and hides the media-mode notice. If a live stream is still
        // waiting, it starts the connect attempts with a fresh retry count.
        @Override
        public void ijkPreviewStart() {
            Log.i(TAG, "ijkVideoViewListener ijkPreviewStart");
            mHandler.removeMessages(msg_ijk_stream_disconnect);//停止视频流断开检查

            //检查相机是否初始化完成
            mHandler.removeMessages(msg_sp_get_camera_attr_timeout);
            // Arms a 4 s timeout whose handler case resends SP_GET_CAMERA_ATTR and re-arms itself.
            // The device is therefore polled every 4 s until the get_camera_attr_return event
            // removes the message.
            mHandler.sendEmptyMessageDelayed(msg_sp_get_camera_attr_timeout,4000);

            //设置预览
            Communication.getInstance().ijkPreviewStart(needGetFileCount);
            // needGetFileCount is consumed by the first preview start. onCreate, socket events,
            // Wi‑Fi loss and a media-mode push set it back to true, so the next preview start asks
            // for the count again.
            needGetFileCount =false;
            mHandler.removeMessages(msg_preview_erro);
            mHandler.removeMessages(msg_open_ijk_connect);
            yuntaiinmediaView.setVisibility(View.GONE);//隐藏媒体模式提示

            if(LivestreamControl.getInstance().needToConnectLiveStream){
                doConnectLiveStreamCount =0;
                doConnectLiveStream();
            }
        }

        // Resets the render size to 0 so the next videoSizeChange always counts as new and
        // recomputes the overlay. In mode "0" with CameraRecoderStatus 3 only the ordinary-photo
        // timer is dropped and the busy dialog stays up. In every other case the busy dialog is
        // dismissed.
        @Override
        public void ijkPreviewstop(boolean needReset) {
            Log.w(TAG, "ijkVideoViewListener  ijkPreviewstop needRest ="+needReset);
            Communication.getInstance().ijkPreviewStop(needReset);

            videoRenderWidth =0;
            videoRenderHeight =0;
            surfacegridview.setRenderWidth(0);
            surfacegridview.setRenderHeight(0);

            if(MotioncameraAccount.getInstance().userInfo.getShootingModel().equals("0")
                    && Communication.getInstance().CameraRecoderStatus ==3){
                mHandler.removeMessages(msg_taking_ordinary_photo_wait_timeout);
            }else{
                dialogControl.dismissHandleDialog();
            }
        }

        // Reached when the RTSP stream ends. If Communication reports that the device stopped
        // pushing data, the preview is marked stopped without a reset and no reconnect is tried.
        // Otherwise it is stopped with a reset and a reconnect cycle is scheduled.
        @Override
        public void onCompletion() {
            Log.e(TAG, "ijkVideoViewListener   onCompletion yuntaiStopPushData ="+ Communication.getInstance().yuntaiStopPushData );
            if (Communication.getInstance().yuntaiStopPushData) {//云台已停止推流
                Communication.getInstance().ijkPreviewStop(false);
                return;
            }
            Communication.getInstance().ijkPreviewStop(true);
            tryReconnectPreview();
        }

        // Handles a player error the same way as a stream end: no reconnect while the device has
        // stopped pushing data, otherwise a delayed close-and-reopen through tryReconnectPreview.
        @Override
        public void errorPreview(int framework_err, int impl_err) {
            Log.e(TAG, "ijkVideoViewListener errorPreview: "
                    + ",framework_err =" + framework_err
                    + ",impl_err =" + impl_err
                    + ",yuntaiStopPushData =" + Communication.getInstance().yuntaiStopPushData);
            if(Communication.getInstance().yuntaiStopPushData){
                Communication.getInstance().ijkPreviewStop(false);
                return;
            }
            tryReconnectPreview();
        }

        // Posts the byte count to the UI thread, so the dialog is only touched there whatever
        // thread the player reports from.
        @Override
        public void updateLiveStreamSize(final long size) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogControl.updateLiveStreamSize(size);
                }
            });
        }
    };

    /**
     * Starts pushing to YouTube (platform 2) or Facebook (platform 3) once a cellular network
     * exists; any other platform value does nothing here. Without cellular it retries every 1 s.
     * The count is checked before it is incremented: starting from 0, it schedules retries at
     * counts 0, 1, 2 and 3, then returns at 4. That makes four retries, after which
     * needToConnectLiveStream stays true.
     */
    private void doConnectLiveStream() {
        Log.d(TAG, "doConnectLiveStream:doConnectLiveStreamCount = " + doConnectLiveStreamCount);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (LivestreamControl.getInstance().currentPlatform) {
                    case 2://YOUTUBE
                        YoutubeParameter youtubeParameter = LivestreamControl.getInstance().getYoutubeParameter();
                        if (youtubeParameter != null && youtubeParameter.getStream_url() != null) {
                            if (NetworkSwitcher.getInstance().getCelluarNetwork() == null) {
                                if (doConnectLiveStreamCount > 3) {
                                    return;
                                }
                                mHandler.sendEmptyMessageDelayed(msg_doConnectLiveStream_delay, 1000);//自动推流
                                doConnectLiveStreamCount++;
                                return;
                            }
                            // The pending flag is cleared only when the push really starts, so a
                            // later ijkPreviewStart can try again if every retry failed.
                            LivestreamControl.getInstance().needToConnectLiveStream = false;
                            startLiveStream(youtubeParameter.getStream_url());
                            LivestreamControl.getInstance().startTransitionBroad();//开始YoUTUBE过渡
                        }
                        break;
                    case 3://FaceBook
                        FaceBookParameter faceBookParameter = LivestreamControl.getInstance().getFaceBookParameter();
                        if (faceBookParameter != null && faceBookParameter.getStream_url() != null) {
                            if (NetworkSwitcher.getInstance().getCelluarNetwork() == null) {
                                if (doConnectLiveStreamCount > 3) {
                                    return;
                                }
                                mHandler.sendEmptyMessageDelayed(msg_doConnectLiveStream_delay, 1000);//自动推流
                                doConnectLiveStreamCount++;
                                return;
                            }
                            LivestreamControl.getInstance().needToConnectLiveStream = false;
                            startLiveStream(faceBookParameter.getStream_url());
                        }
                        break;
                }
            }
        });
    }

    /**
     * Counts the delayed live-connect retries. It is reset to 0 on each preview start and on Wi‑Fi
     * loss.
     */
    private int doConnectLiveStreamCount;

    /**
     * Ends any photo wait or busy dialog the same way ijkPreviewstop does. It then arms
     * msg_preview_erro for 1 s; that case closes the player and reopens it 500 ms later, so a
     * reconnect takes about 1.5 s. Both codes are removed first so only one close-and-reopen cycle
     * is ever pending.
     */
    private void tryReconnectPreview() {
        Log.d(TAG, "tryReconnectPreview: ");
        if(MotioncameraAccount.getInstance().userInfo.getShootingModel().equals("0")
                && Communication.getInstance().CameraRecoderStatus ==3){
            mHandler.removeMessages(msg_taking_ordinary_photo_wait_timeout);
        }else{
            dialogControl.dismissHandleDialog();
        }
        mHandler.removeMessages(msg_preview_erro);
        mHandler.removeMessages(msg_open_ijk_connect);
        mHandler.sendEmptyMessageDelayed(msg_preview_erro,1000);
    }

    /**
     * Firmware callbacks. The version check can open the update dialog, and a finished download
     * starts the upload of the firmware file to the device through startUploadFile.
     */
    public YuntaiUpdateUtils.YuntaiUpdateInterface yuntaiUpdateInterface = new YuntaiUpdateUtils.YuntaiUpdateInterface() {
        // Errors are shown only while the update dialog is still open, so a download that fails
        // after the user left the dialog stays silent.
        @Override
        public void downloadError(Throwable e) {
            Log.d(TAG, "downloadError: yuntaiUpdateInterface");
            if (dialogControl.isHintUpdateDialogIsShow()) {
                setShowHintYellowDialog(getString(R.string.m_file_download_faild_hint), true);
                dialogControl.downloadError();
            }
        }

        @Override
        public void downloadProgress(int progress) {
            dialogControl.updateProgress(progress, true);
        }

        // Builds the firmware file path from the download directory and the latest version's file
        // name, then uploads it. Nothing happens if the dialog was closed or no latest version
        // info is held.
        @Override
        public void downloadComplete() {
            Log.d(TAG, "downloadComplete: yuntaiUpdateInterface");
            FirmWareVersionInfo firmWareVersionInfo = Communication.getInstance().getLatestVmateVersionInfo();
            if (dialogControl.isHintUpdateDialogIsShow()) {//仍然在更新界面时才开始执行升级逻辑
                if (firmWareVersionInfo != null) {
                    String fileDir = YuntaiUpdateUtils.FirmwareDriPath + "/" + firmWareVersionInfo.getSystemFirmwareFileName();
                    String vmateVersionInfo = firmWareVersionInfo.getSystemVersion();
                    startUploadFile(fileDir, vmateVersionInfo);
                }
            }
        }

        @Override
        public void requestVersionError(Throwable e) {
            Log.d(TAG, "requestVersionError yuntaiUpdateInterface  Throwable =" + e);
        }

        // Needs both the current device version and the server version. hasCheekYuntaVersion is
        // set even when no update is found. The update dialog opens only when checkFirmwareUpdate
        // reports the server version as newer, and the settings data is refreshed either way.
        @Override
        public void requestVersionComplete(FirmWareVersionInfo versionInfo) {
            Log.d(TAG, "requestVersionComplete: yuntaiUpdateInterface versionInfo =" + versionInfo);
            if (Communication.getInstance().getCurrentVmateVersionInfo() != null && versionInfo != null) {
                Communication.getInstance().hasCheekYuntaVersion = true;
                if (YuntaiUpdateUtils.checkFirmwareUpdate(Communication.getInstance().getCurrentVmateVersionInfo().getSystemVersion(), versionInfo.getSystemVersion())) {
                    showUpdateDialog(false, false, null);
                }
                functionselectlayout.initSettingViewData();
            }
        }
    };
    /**
     * Forwards the microphone level to the recording panel; the cast to int drops the fraction, so
     * 42.9 shows as 42.
     */
    public SendAudioData.VolumeInterface volumeInterface = new SendAudioData.VolumeInterface() {
        @Override
        public void volume(double v) {
            recoderLayout.setCurrentDB((int) v);
        }
    };
    /**
     * Handles touches on the preview grid: closing side panels, tap-to-focus, and the two tracking
     * modes.
     */
    SurfaceGridView.SurfaceGridViewLisener surfaceGridTouchListener = new SurfaceGridView.SurfaceGridViewLisener() {
        // Any touch closes open sub-views in both side panels and restarts the screen-dim
        // countdown, which setDelayPhoneScreenBright only runs in modes 6, 7 and 8.
        @Override
        public void ontouch() {
            functionselectlayout.onKeycodeBack();
            parameteradjustlayout.onKeycodeBack();
            setDelayPhoneScreenBright(true);
        }

        // Sends a focus order such as "focus:0;x:120;y:45;" for a tap at (120, 45). A 10 s timer
        // marks the focus as failed unless action_foucus_result_return cancels it first.
        @Override
        public void onClick(int x, int y) {
            mHandler.removeMessages(msg_send_send_focus_noresponse_timeOut);
            mHandler.sendEmptyMessageDelayed(msg_send_send_focus_noresponse_timeOut, 10000);
            Communication.getInstance().SP_SET_FOCUS("focus:0;x:" + x
                    + ";y:" + y + ";");
        }

        @Override
        public void trackDrawFailed() {
            setShowHintYellowDialog(getString(R.string.m_track_init_failed), false);
        }

        @Override
        public void trackCloseFailed() {

        }

        // Ignores rectangles once tracking has been switched off. With phone-side tracking the
        // frames are tracked locally and the socket pulse is paused until tracking stops.
        // Otherwise the device is told to stop and then to track the new rectangle at the
        // configured trackIndex.
        @Override
        public void trackCoordinate(RectF rectF) {
            if (surfacegridview == null || !surfacegridview.getTracking()) {
                return;//跟踪图像已经停止
            }
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.trackFromMobilePhone) {
                if (ijkVideoView != null) {
                    ijkVideoView.startTrack(rectF, onTrackRectFCallback);
                    //跟踪停止心跳
                    SocketHelper.getInstance().pausePulse();
                }
            } else {
                // The stop order goes first so that the device drops any earlier target before it
                // receives the new rectangle.
                Communication.getInstance().sendTrackOrder(false, null,"0");
               int trackDegree= MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.trackIndex;
                Communication.getInstance().sendTrackOrder(true, rectF,trackDegree+"");
            }
        }

        @Override
        public void trackInitFailed() {
            setShowHintYellowDialog(getString(R.string.m_track_init_failed), false);
        }

        // After a tracking loss the device tracker is stopped as well, so it does not keep
        // following a lost target.
        @Override
        public void trackFailed() {
            setShowHintYellowDialog(getString(R.string.m_tracking_failed), false);
            Communication.getInstance().sendTrackOrder(false, null,"0");
        }
    };

    /**
     * Turns the results of phone-side tracking into grid calls. initTracking gets "-1" on a failed
     * init and "0" on success, and each tracked frame is drawn through trackFrame.
     */
    private CodeRunnable.onTrackRectFCallback onTrackRectFCallback = new CodeRunnable.onTrackRectFCallback() {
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

        @Override
        public void onTrackObject(TrackObject trackObject, float index) {
            if (surfacegridview != null) {
                surfacegridview.trackFrame(trackObject, index);
            }
        }
    };

    /**
     * Grabs a single preview frame for a point of the point-list mode. The "add_point" event sets
     * takeTimeLapsePicture, and the next pixel readback is copied and then clears it. Further
     * readbacks are ignored until the next request.
     */
    private PreviewThread.OnTimeLapseListener onTimeLapseListener = new PreviewThread.OnTimeLapseListener() {
        private Bitmap mBitmap;

        // The bitmap is built on the reader's thread and handed to the UI thread. streamAngle and
        // currentDegress are read when the posted Runnable runs, not when the pixels were
        // captured.
        @Override
        public void onPixelReader(IntBuffer bitmapBuffer, int width, int height) {
            if (takeTimeLapsePicture) {
                mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                mBitmap.copyPixelsFromBuffer(bitmapBuffer);
                takeTimeLapsePicture = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (displayPonitImageLayout != null) {
                            displayPonitImageLayout.addParameterBitmapPoint(mBitmap,streamAngle,currentDegress);
                        }
                    }
                });
                // Once the frame is copied, the delayed-readback mode that startDelay turned on is
                // switched off again.
                ijkVideoView.stopDelay();
            }
        }
    };

    /**
     * Handles the left function panel: album, shooting mode, grid type, selfie, left-hand mode,
     * update, SD format, live stream, full screen, lens direction and home.
     */
    private FunctionSelectLayout.OnFunctingViewListener functionViewListener = new FunctionSelectLayout.OnFunctingViewListener() {
        @Override
        public void openAlbumActivity() {
            startActivity(new Intent(MotionActivity.this, PhotoAlbumActivity.class));
        }

        @Override
        public void selectMode(String string) {
            setShootingModel(string);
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
        public void gridswitch(int type) {
            surfacegridview.setGridType(type);
        }

        @Override
        public void clickGimbalDrift() {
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

        // Uses a 500 ms animation; a non-zero duration also makes OpenLeftHandModel rerun the full
        // orientation layout.
        @Override
        public void lefthandSwitch(boolean lefthandSwitch) {
            OpenLeftHandModel(lefthandSwitch,500);
        }

        @Override
        public void clickUpdate() {
            showUpdateDialog(true, false, null);
        }

        // Tells the home screen to select tab 0 before closing, the same event onBackPressed and
        // action_exist_app post.
        @Override
        public void homePage() {
            EventBus.getDefault().post(new BroadcastActionEvent("action_home_page_select_position",0));
            finish();
        }

        @Override
        public void setRightBurViewGone() {
            parameteradjustlayout.setControlViewVisible(true);
        }

        @Override//格式化SD卡
        public void formatSDCard() {
            functionselectlayout.setControlViewVisible(true, 3, false);
            dialogControl.showFormatSDCardDialog(false);
        }

        @Override//点击直播
        public void clickSettingLiveStream() {
            functionselectlayout.setControlViewVisible(true, 3, false);
            clickLiveStreamBt();
        }

        @Override
        public void openFullScreen(boolean fullScreen) {
            if (ijkVideoView != null) {
                ijkVideoView.formatFullScreen();
            }
        }

        // Type 1 hides the track button and shows the vertical-lens hint. A 3 s timer carries the
        // type in arg1; when it fires, the handler resends SP_SET_LENS_DIRECTION once.
        // action_sp_push_video_stream_state cancels that resend.
        @Override
        public void openPortraitScreen(int type) {
            if(type ==1){
                recoderLayout.trackImageVisible(false);
                dialogControl.showFIrstInhintLensVerticalDialog(true);
            }else{
                recoderLayout.trackImageVisible(true);
            }
            mHandler.removeMessages(msg_sp_set_lens_direction_timeout);
            mHandler.sendMessageDelayed(mHandler.obtainMessage(msg_sp_set_lens_direction_timeout,type,0),3000);

            Communication.getInstance().SP_SET_LENS_DIRECTION(type);
        }

        // CameraRecoderStatus 0 or 3 puts the record panel and the start button in their active
        // look; any other status puts them in the idle look.
        @Override//切换拍摄模式后，需要改变UI
        public void changeShootingModeUI() {
            if (Communication.getInstance().CameraRecoderStatus == 0 || Communication.getInstance().CameraRecoderStatus == 3) {
                recoderLayout.updateRecoderUI(true);
                startrecoderBt.updateStartrecoderBt(true,false);
            } else {
                recoderLayout.updateRecoderUI(false);
                startrecoderBt.updateStartrecoderBt(false,true);
            }
        }

        @Override//点击同步文件后的提示
        public void showDownloadFileHint() {
            setShowHintYellowDialog(getString(R.string.m_synchronize_media_file_hint), false);
        }
    };
    /**
     * Handles the right parameter panel: Bluetooth dialog, first and second page hints, closing
     * the left panel, and brightness.
     */
    private ParameterAdjustLayout.OnParameterAjustViewListener mParameterViewListener = new ParameterAdjustLayout.OnParameterAjustViewListener() {

        @Override//开始蓝牙连接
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

        // Restores the window brightness to the system value, undoing the dim to 5 that
        // msg_low_screen_bright applies.
        @Override
        public void setLight() {
            UtilFunction.setLight(MotionActivity.this,UtilFunction.getScreenBrightness(MotionActivity.this));
        }
    };

    /**
     * Turns record-panel actions into device orders and layout changes.
     */
    private RecoderLayout.OnRecoderViewListener recoderViewListener = new RecoderLayout.OnRecoderViewListener() {
        // On a start in mode "5" it also starts streaming microphone audio unless sourceForm is 3,
        // creating the sender on first use. Mode "6" refuses to start while the point panel
        // reports fewer than two points; it shows the hint and sends no order.
        @Override
        public void sendTakeVideoRecoderOrder(boolean isStart, String mode) {
            if (isStart) {
                if ("5".equals(mode) && Communication.getInstance().sourceForm != 3) {//开始发送音频数据
                    if (sendAudioData == null) {
                        sendAudioData = new SendAudioData(volumeInterface);
                    }
                    sendAudioData.startSendData();
                }
                if ("6".equals(mode) && !displayPonitImageLayout.trackDelayCanStart()) {//至少需要两个点
                    setShowHintYellowDialog(getString(R.string.m_getpoint_at_least_two), true);
                    return;
                }
            }
            sendStartVideoRecoderOrder(isStart, mode);
        }

        // A stop request in mode "1" or "4" is dropped here and never sent; every other start or
        // stop goes to sendStartPictureRecoderOrder.
        @Override
        public void sendTakePictureRecoderOrder(boolean isStart, String mode) {
            if (!isStart && ("1".equals(mode) || "4".equals(mode))) {
                return;
            }
            sendStartPictureRecoderOrder(isStart, mode);
        }

        @Override
        public void trace(boolean isTrack) {
            updateTrackButton("", isTrack, true);
        }

        @Override
        public void liveStream() {
            clickLiveStreamBt();
        }

        @Override
        public void followingModelChange(String model) {
            functionselectlayout.setFollowingModelItemIcon(model);
        }

        @Override
        public void showRecoderHint() {
            setLeftRightViewGone();
            dialogControl.showFirstHintRecoderDialog();
        }

        // While the rocker is held the dim timer stays cancelled. Release restarts the 5 s
        // countdown.
        @Override
        public void rockerViewTouchDown() {
            setDelayPhoneScreenBright(false);
        }

        @Override
        public void rockerViewTouchUp() {
            setDelayPhoneScreenBright(true);
        }
    };

    /**
     * Runs on the thread that builds the activity, so every case touches views directly. Timeouts
     * are re-armed with removeMessages followed by send, so a code never has two copies queued.
     */
    private Handler mHandler = new Handler() {
        // Dispatches by message.what. Several cases re-arm their own code, which turns a single
        // timeout into a poll that repeats until a reply event removes it.
        @Override
        public void handleMessage(Message message) {
            Log.d(TAG, "handleMessage: msg =" + message.what);
            switch (message.what) {
                case msg_coverclickview_gone:
                    if (coverclickview != null && coverclickview.getVisibility() == View.VISIBLE) {
                        coverclickview.setVisibility(View.GONE);
                    }
                    break;
                case msg_low_screen_bright://屏幕变暗
                    // Dims the window to brightness 5 while a long recording runs;
                    // setDelayPhoneScreenBright and setRecoderUI schedule this 5 s after the last
                    // touch.
                    UtilFunction.setLight(MotionActivity.this, 5);
                    break;
                case msg_onOrientationChanged:
                    // arg1 carries the quantized phone rotation and arg2 the configuration
                    // orientation stored in initData; duplicates still queued are removed first.
                    mHandler.removeMessages(msg_onOrientationChanged);
                    int orientation = message.arg1;
                    int currentOrientation = message.arg2;
                    oldDegress = orientation;
                    if (motionSurfaceView != null) {
                        Log.d(TAG, "onReceive   ACTION_LEFT_HAND_MODEL  : " + orientation + " , " + currentOrientation);
                        motionSurfaceView.changeCameraRotation(orientation, currentOrientation);
                    }
                    break;
                case msg_taking_ordinary_photo_wait_timeout://普通拍照等待指令相应成功
                case msg_taking_nightexposure_photo_wait_timeout://夜景拍摄等待指令超时
                    // A photo that never completed ends in the idle UI with CameraRecoderStatus
                    // set to 4.
                    dialogControl.dismissHandleDialog();
                    setRecoderUI(true, false, false,false);
                    Communication.getInstance().CameraRecoderStatus = 4;
                    break;
                case msg_set_shooting_model_timeout://设置工作模式指令回应超时
                    forLiveStreamSwitchShootingModel =false;
                    dialogControl.dismissHandleDialog();
                    break;

                case msg_delay_set_focus_parameter://更新对焦UI
                    mHandler.removeMessages(msg_delay_set_focus_parameter);
                    recoderLayout.updateFocusUI();
                    break;

                // Closes the player with a reset and reopens it 500 ms later, so it never opens
                // while the old session is still closing.
                case msg_preview_erro://预览失败后，重新尝试连接预览
                    closeIJKConnet(true);
                    mHandler.sendEmptyMessageDelayed(msg_open_ijk_connect,500);
                    break;
                case msg_open_ijk_connect:
                    // No reopen while the Wi‑Fi-lost dialog is showing; the reconnect events
                    // reopen the preview instead.
                    if (!dialogControl.wifiDisConnectDialogIsShow()) {//重新连接ijk预览流
                        openIJKConnect();
                    }
                    break;
                case msg_degress_ijkvideoview:
                    yuntaiStreamOrientaionChange();
                    break;
                case msg_phone_degress:
                    phoneOrientationChange();
                    break;

                case msg_send_star_picture_noresponse_timeOut:
                    takepictureReturn(true,true,false,null);
                    break;

                case msg_send_stop_picture_noresponse_timeOut://发送停止拍照指令超时
                    takepictureReturn(true,false,false,null);
                    break;

                case msg_send_start_video_noresponse_timeOut://发送开始录制指令后超时
                    takeVideoReturn(true,true,false,null,null);
                    break;
                case msg_send_stop_video_noresponse_timeOut://发送停止录制指令后超时
                    takeVideoReturn(true,false,false,null,null);
                    break;
                case msg_send_send_focus_noresponse_timeOut://发送对焦后超时
                    surfacegridview.focusResultReturn(false,false);
                    break;
                case msg_update_album_icon://更新相册
                    updateAlbumIcon(null);
                    break;
                // Resends the camera-attribute request and re-arms itself, so it keeps polling
                // every 4 s until the reply event arrives or wifiDisConnect removes it.
                case msg_sp_get_camera_attr_timeout://获取相机属性指令超时
                    mHandler.removeMessages(msg_sp_get_camera_attr_timeout);
                    mHandler.sendEmptyMessageDelayed(msg_sp_get_camera_attr_timeout,4000);
                    Communication.getInstance().SP_GET_CAMERA_ATTR();
                    break;

                // Fires when no upload progress arrived for 20 s; it marks the upload failed and
                // closes the client, and IOException on close is only printed.
                case msg_update_upload_file_write_timeout://更新固件写入超时
                    Log.d(TAG, "   msg_update_upload_file_write_timeout");
                    dialogControl.setUploadFileResult(false);
                    if (uploadClient != null) {
                        try {
                            uploadClient.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                // The path from the compound thread arrives in message.obj and becomes the new
                // album icon; the success hint shows only if compoundDialogDismiss returns true.
                case msg_end_compound_picture://合成结束
                    mHandler.removeMessages(msg_compound_picture_timeout);
                    if (dialogControl.compoundDialogDismiss()) {
                        setShowHintYellowDialog(getApplicationContext().getString(R.string.m_save_picture_succeed), true);
                    }
                    String path = message.obj != null ? (String) message.obj : null;
                    updateAlbumIcon(path);
                    break;

                case msg_compound_picture_timeout://合成超时
                    mHandler.removeMessages(msg_compound_picture_timeout);
                    if (dialogControl.compoundDialogDismiss()) {
                        setShowHintYellowDialog(getApplicationContext().getString(R.string.m_save_picture_failed), true);
                    }
                    break;

                case msg_compound_picture_faild://合成失败
                    mHandler.removeMessages(msg_compound_picture_timeout);
                    if (dialogControl.compoundDialogDismiss()) {
                        setShowHintYellowDialog(getApplicationContext().getString(R.string.m_save_picture_failed), true);
                    }
                    break;

                // Stops polling as soon as a device version is known; until then it resends
                // SP_GET_DEVICE_VERSION every 4 s.
                case msg_request_yuntai_version_timeout://请求云台版本超时
                    if (Communication.getInstance().getCurrentVmateVersionInfo() != null) {
                        return;
                    }
                    mHandler.removeMessages(msg_request_yuntai_version_timeout);
                    mHandler.sendEmptyMessageDelayed(msg_request_yuntai_version_timeout, 4000);
                    Communication.getInstance().SP_GET_DEVICE_VERSION();
                    break;

                case msg_preview_resulet_return://设置预览后的回应
                    if (parameteradjustlayout != null) {
                        displayPonitImageLayout.preViewOrderReturn(false, true);
                    }
                    break;

                // arg1 carries the try count given by action_start_get_video_arr; the request is
                // resent only while the account is still in a video mode.
                case msg_get_video_arr_timeout://获取视频参数阵列超时
                    int count= message.arg1;
                    mHandler.removeMessages(msg_get_video_arr_timeout);
                    if (MotioncameraAccount.getInstance().userInfo.isVideoModel()) {
                        Communication.getInstance().SP_GET_VEDIO_ATTR(count);
                    }
                    break;

                // The photo-attribute request is resent only while the account is not in a video
                // mode; the video and photo polls are never both resent.
                case msg_get_picture_arr_timeout://获取图片参数阵列超时
                    mHandler.removeMessages(msg_get_picture_arr_timeout);
                    if (!MotioncameraAccount.getInstance().userInfo.isVideoModel()) {
                        Communication.getInstance().SP_GET_PHOTO_ATTR();
                    }
                    break;

                case msg_reload_yuntai_file://重载云台视频
                    MediaFileUtils.getInstance().getYuntaifileCount();
                    break;

                // Fires when no file count reply came within 20 s of action_start_get_file_count;
                // the file data is released.
                case msg_get_yuntai_file_count_no_response:
                    MediaFileUtils.getInstance().releaseData(false,true);
                    break;
                // Applies the mirror flag to the player 500 ms after mirrorIjkVideoView starts its
                // flip animation.
                case msg_mirror_ijkvideoview:
                    ijkVideoView.mirror(isMirror);
                    break;
                // Debounced 500 ms after action_sp_set_video_preview_status; ijkPreviewStart
                // cancels it. The player is restarted without a reset only if it still counts as
                // previewing and the device has not stopped pushing.
                case msg_ijk_stream_disconnect:
                    Log.e(TAG, "broadcastAction: ijk流断开 IJKIsPreviewing ="+ Communication.getInstance().IJKIsPreviewing+",yuntaiStopPushData="+ Communication.getInstance().yuntaiStopPushData);
                    if(Communication.getInstance().IJKIsPreviewing && !Communication.getInstance().yuntaiStopPushData){
                        closeIJKConnet(false);
                        openIJKConnect();
                    }
                    break;
                case msg_sp_set_lens_direction_timeout://设置镜头方向超时，重新发送
                    Communication.getInstance().SP_SET_LENS_DIRECTION(message.arg1);
                    break;
                // Each retry from doConnectLiveStream lands here and calls it again, which either
                // starts the push or schedules the next retry.
                case msg_doConnectLiveStream_delay://延时连接直播
                    mHandler.removeMessages(msg_doConnectLiveStream_delay);
                    doConnectLiveStream();
                    break;
            }
        }
    };


    /**
     * Clears the tracking flag before initView, because initView copies isTracking into
     * surfacegridview. EventBus is registered last, so no event handler can run before the views
     * and dialogControl exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking=false;//取消跟踪
        Communication.getInstance().forwardIsVideo =false;

        setContentView(R.layout.m_motion_activity);
        Communication.getInstance().mainActivityCreate();
        needGetFileCount = true;
        initView();//初始化页面
        initData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LivestreamControl.getInstance().setInLiveStreamActivity(false);

        mHandler.removeMessages(msg_update_album_icon);
        mHandler.sendEmptyMessageDelayed(msg_update_album_icon, 300);

        if (playBackLayout != null && playBackLayout.getVisibility() == View.VISIBLE) {
            playBackLayout.onResume();
        }
        if (coverclickview.getVisibility() == View.VISIBLE) {
            coverclickview.setVisibility(View.GONE);
        }
    }

    /**
     * A pending focus request is cancelled as not completed, so its 10 s timeout cannot fire while
     * paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (playBackLayout != null && playBackLayout.getVisibility() == View.VISIBLE) {
            playBackLayout.onPause();
        }

        mHandler.removeMessages(msg_send_send_focus_noresponse_timeOut);
        surfacegridview.focusResultReturn(false,true);
    }

    /**
     * Leaves the screen at once when Wi‑Fi is off. When the socket is down or the network is not
     * authenticated it asks for an automatic reconnect. Otherwise it reopens the preview, closes
     * the Wi‑Fi-lost dialog and refreshes the device name. The update dialog is closed unless an
     * update is in progress.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: isWifiEnabled =" + WifiBroadcast.getInstance().isWifiEnabled());
        if (WifiBroadcast.getInstance().isWifiEnabled()) {
            if (!SocketHelper.getInstance().sockerIsConnect() || !Communication.getInstance().isHasAuthenticationWifi()) {//socket没有连接，发出重新链接的提示
                EventBus.getDefault().post(new BroadcastActionEvent("action_start_auto_connetct_wifi"));
            } else {
                openIJKConnect();
                dialogControl.diswifiDisConnectDialog();
                functionselectlayout.updateDeviceName();
                if (dialogControl.isHintUpdateDialogIsShow()) {
                    if (!Communication.getInstance().isUpdating) {
                        dialogControl.disHintUpdateDialog();
                    }
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Stops tracking on the phone or the device and resumes the socket pulse that phone tracking
     * paused. It then cancels reconnect timers, closes the preview with a reset, ends any live
     * push and its UI, and stops local recording. Any running compound thread and the audio sender
     * are stopped as well.
     */
    @Override
    protected void onStop() {
        super.onStop();

        //停止跟踪并恢复心跳
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.trackFromMobilePhone) {
            ijkVideoView.stopTrack();
        } else {
            Communication.getInstance().sendTrackOrder(false, null,"0");
        }
        SocketHelper.getInstance().resumePulse();


        if (surfacegridview != null) {
            surfacegridview.closeTracking("0");
        }
        mHandler.removeMessages(msg_preview_erro);
        mHandler.removeMessages(msg_open_ijk_connect);
        closeIJKConnet(true);
        if(ijkVideoView.isClickStartLiveStream()){
            ijkVideoView.stopLive();
        }
        if(Communication.getInstance().liveStreamStatus !=0){
            stopLiveStreamUI(false);
        }

        ijkVideoView.stopRecorder(null,null);

        if(imageCompoundUtils !=null){
            imageCompoundUtils.stopCompoundThread();
        }
        if(sendAudioData !=null){
            sendAudioData.stopSendData();
        }
    }

    /**
     * When screenBright is 1 the window may still be dimmed to 5, so system brightness is
     * restored. removeCallbacksAndMessages(null) drops every pending timeout, so none fires after
     * destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        //关闭了自动调节屏幕，此时终端处于锁屏状态不亮屏，需要把亮度还原
        if(MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.screenBright ==1){
            UtilFunction.setLight(MotionActivity.this,UtilFunction.getScreenBrightness(MotionActivity.this));
        }
        mHandler.removeCallbacksAndMessages(null);
        MotioncameraAccount.getInstance().updataAccount(false);
        Communication.getInstance().mainActivityDestroy(false);
        EventBus.getDefault().unregister(this);
        IjkMediaPlayer.native_profileEnd();
    }

    /**
     * Back is consumed by the first layer that handles it: playback view, point panel, side
     * panels, then the cover view. Only when none of them does is the home tab selected and the
     * activity finished.
     */
    @Override
    public void onBackPressed() {
        if (playBackLayout != null && playBackLayout.getVisibility() == View.VISIBLE) {
            playBackLayout.onBackPressed();
        } else {
            if (displayPonitImageLayout.getVisibility() == View.VISIBLE && displayPonitImageLayout.onBackPressed()) {
                return;
            }
            if (functionselectlayout.onKeycodeBack() || parameteradjustlayout.onKeycodeBack()) {
                return;
            }
            if (coverclickview.getVisibility() == View.VISIBLE) {
                coverclickview.setVisibility(View.GONE);
                return;
            }
            //回到首界面
            EventBus.getDefault().post(new BroadcastActionEvent("action_home_page_select_position",0));
            super.onBackPressed();
        }
    }

    /**
     * Shows the cover view for at most 1 s while a panel animates. Taps on it reach onClick, which
     * acts only for the start button, so they are swallowed.
     */
    @Override
    public void onAnimationStart(boolean b) {
        mHandler.removeMessages(msg_coverclickview_gone);
        if (b) {
            mHandler.sendEmptyMessageDelayed(msg_coverclickview_gone, 1000);
            coverclickview.setVisibility(View.VISIBLE);
        } else {
            coverclickview.setVisibility(View.GONE);
        }
    }

    /**
     * When state is false the right-hand view is appearing or disappearing, and the start button
     * fades with it.
     */
    @Override
    public void adjustRecoderSunView(boolean show, boolean state) {
        recoderLayout.adjustRecoderSunView(show, state);
        if (!state) {//表示右侧视图出现或消失
            setStartRecoderBtVisible(show, false);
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


    /**
     * The start button works only after Communication reports the camera initialised; clicks from
     * the cover and media-mode views fall through and do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.startrecoderbt && Communication.getInstance().hasInitCamera) {//相机已初始化完成
            recoderLayout.clickRecoderBt(true);
        }
    }

    /**
     * Finds the views and wires every listener. OpenLeftHandModel runs with duration 0, which
     * skips phoneOrientationChange; that matters because dialogControl, which that method uses, is
     * only created afterwards in initData.
     */
    private void initView() {
        rl_motion_activity_view =findViewById(R.id.rl_motion_activity_view);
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
        yuntaiinmediaView =findViewById(R.id.yuntaiinmediaView);
        yuntaiinmediatext =findViewById(R.id.yuntaiinmediatext);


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
        OpenLeftHandModel(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch,0);//打开左手模式
    }

    /**
     * Must run after initView: the orientation listener, the compositor and the Bluetooth state
     * all target views that already exist. yuntaiUpdateUtils is created last with the callbacks
     * defined above.
     */
    private void initData() {

        dialogControl = new DialogControl(this);
        dialogControl.showFirstHintDialog();
        currentOrientation = getResources().getConfiguration().orientation;
        SetOrientationListener();
        imageCompoundUtils = new ImageCompoundUtils(MotionActivity.this);
        parameteradjustlayout.changeBleState(Communication.getInstance().sourceForm);
        recoderLayout.changeBleState(Communication.getInstance().sourceForm);
        yuntaiUpdateUtils = new YuntaiUpdateUtils(yuntaiUpdateInterface);
    }

    /**
     * Opens the device's RTSP stream on port 8554, path /12, at the command IP. It requires the
     * app in the foreground, an authenticated network, no preview already running, and this
     * activity on top. NetworkSwitcher is asked to bind to Wi‑Fi first, and exceptions from
     * setVideoPath are only logged.
     */
    private void openIJKConnect() {
        if(Communication.getInstance().yuntaiStopPushData){
            Log.e(TAG, "openIJKConnect: yuntaiStopPushData 打开被返回" );
            return;
        }
        boolean isForeground =BrilevexApp.isForeground;
        boolean hasAuthenticationWifi=Communication.getInstance().isHasAuthenticationWifi();
        boolean IJKIsPreviewing=Communication.getInstance().IJKIsPreviewing;
        boolean isTopActivity =BrilevexApp.activityIsTopActivity(MotionActivity.class.getName());
        Log.d(TAG, "openIJKConnect:isForeground =" +isForeground
        +",hasAuthenticationWifi ="+hasAuthenticationWifi
        +",IJKIsPreviewing ="+IJKIsPreviewing
        +",isTopActivity ="+isTopActivity);
        if (isForeground && hasAuthenticationWifi && !IJKIsPreviewing && isTopActivity) {//IJKplayer未在预览
            NetworkSwitcher.getInstance().bindNetWork(true, "打开ijk预览时需要绑定在WiFi网络");
            try {
                ijkVideoView.setVideoPath("rtsp://" + com.brilevex.motioncamera.communication.CMD.CMDIP + ":8554/12");
            }catch (Exception e){
                Log.e(TAG, "openIJKConnect: Exception ="+e );
            }
        }else{
            Log.e(TAG, "openIJKConnect:被返回" );
        }

    }

    /**
     * needRest is passed on to stopPlayback; the error-reconnect path and onStop pass true, while
     * preview-permission changes pass false.
     */
    private void closeIJKConnet(boolean needRest) {
        Log.d(TAG, "closeIJKConnet: needRest ="+needRest);
        if (ijkVideoView != null) {
            ijkVideoView.stopPlayback(needRest);
        }
    }

    /**
     * Arms a 2 s reply timeout and shows a 3 s busy dialog. If the send fails right away, the
     * timeout fires at once to clear the live-stream flag and the dialog. The picker and point
     * panel switch before the reply; action_set_workmode_return corrects them if the device
     * reports another mode.
     */
    private void setShootingModel(String mode) {
        mHandler.removeMessages(msg_set_shooting_model_timeout);
        mHandler.sendEmptyMessageDelayed(msg_set_shooting_model_timeout, 2000);
        if (Communication.getInstance().SP_SET_SHOOTMODE(mode)) {
            dialogControl.showHandleDialog(3000);
        }else{
            mHandler.removeMessages(msg_set_shooting_model_timeout);
            mHandler.sendEmptyMessage(msg_set_shooting_model_timeout);
        }
        parameteradjustlayout.initShootingModelPickerData(mode);
        displayPonitImageLayout.changeShootingModel(mode);
    }

    /**
     * Acts only when CameraRecoderStatus is 0, the mode is "6", "7" or "8" and screenBright is 1.
     * Brightness is restored, then re-dimmed after 5 s only when bright is true. false keeps the
     * screen lit, as while the rocker is held.
     */
    private void setDelayPhoneScreenBright(boolean bright) {
        if (Communication.getInstance().CameraRecoderStatus != 0) {
            return;
        }
        String mode = MotioncameraAccount.getInstance().userInfo.getShootingModel();
        if ((mode.equals("6") || mode.equals("7") || mode.equals("8"))
                && MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.screenBright == 1) {
            UtilFunction.setLight(MotionActivity.this,UtilFunction.getScreenBrightness(MotionActivity.this));
            mHandler.removeMessages(msg_low_screen_bright);
            if (bright) {
                mHandler.sendEmptyMessageDelayed(msg_low_screen_bright, 5000);//5秒屏幕变暗
            }
        }
    }

    private void setShowHintYellowDialog(String msg, boolean clear) {
        yellowWhilteHintLayout.addDialog(msg, clear);
    }

    /**
     * Start orders wait 12 s and stop orders 5 s; the busy dialog uses the same limit.
     * action_video_recode_return removes both timers before handling the reply.
     */
    private void sendStartVideoRecoderOrder(boolean isStart, String shootingModel) {
        if (isStart) {
            mHandler.removeMessages(msg_send_start_video_noresponse_timeOut);
            mHandler.sendEmptyMessageDelayed(msg_send_start_video_noresponse_timeOut, 12000);
            dialogControl.showHandleDialog(12000);
            Communication.getInstance().SP_SET_VIDEO_RECORD_STATUS("1");
        } else {
            mHandler.removeMessages(msg_send_stop_video_noresponse_timeOut);
            mHandler.sendEmptyMessageDelayed(msg_send_stop_video_noresponse_timeOut, 5000);
            dialogControl.showHandleDialog(5000);
            Communication.getInstance().SP_SET_VIDEO_RECORD_STATUS("0");
        }
    }

    /**
     * Every picture order shows an open-ended busy dialog. A start in mode "0" also arms a 15 s
     * ordinary-photo timer next to the 10 s reply timer. Stop orders wait 6 s.
     */
    private void sendStartPictureRecoderOrder(boolean isStart, String mode) {
        dialogControl.showHandleDialog(-1);
        if (isStart && "0".equals(mode)) {
            mHandler.removeMessages(msg_taking_ordinary_photo_wait_timeout);
            mHandler.sendEmptyMessageDelayed(msg_taking_ordinary_photo_wait_timeout, 15000);
        }
        if (isStart) {
            mHandler.removeMessages(msg_send_star_picture_noresponse_timeOut);
            mHandler.sendEmptyMessageDelayed(msg_send_star_picture_noresponse_timeOut, 10000);
            Communication.getInstance().SP_SET_PHOTO_RECORD_STATUS("1");
        } else {
            mHandler.removeMessages(msg_send_stop_picture_noresponse_timeOut);
            mHandler.sendEmptyMessageDelayed(msg_send_stop_picture_noresponse_timeOut, 6000);
            Communication.getInstance().SP_SET_PHOTO_RECORD_STATUS("0");
        }
    }

    /**
     * Shows both side panels again with their sub-views closed, then restores the record panel.
     * isFromInit skips the start-button fade while the initial state is being set up.
     */
    private void resetLeftRightView(boolean isFromInit) {
        if (functionselectlayout.getVisibility() == View.GONE) {
            functionselectlayout.hideSunView();//隐藏子视图
            functionselectlayout.setVisibility(View.VISIBLE);//显示自身
        }
        if (parameteradjustlayout.getVisibility() == View.GONE) {
            parameteradjustlayout.hideSunView();//隐藏子视图
            parameteradjustlayout.setVisibility(View.VISIBLE);//显示自身
        }
        recoderLayout.adjustRecoderSunView(true, true);
        recoderLayout.adjustRecoderSunView(true, false);
        setStartRecoderBtVisible(true, isFromInit);
    }

    /**
     * Hides both side panels and their sub-views during capture, and closes the vertical-lens and
     * live-stream hints so they do not float over the recording.
     */
    private void setLeftRightViewGone() {
        functionselectlayout.hideSunView();//隐藏子视图
        functionselectlayout.setVisibility(View.GONE);//隐藏自身
        parameteradjustlayout.hideSunView();//隐藏子视图
        parameteradjustlayout.setVisibility(View.GONE);//隐藏自身
        recoderLayout.adjustRecoderSunView(true, true);
        recoderLayout.adjustRecoderSunView(true, false);
        setStartRecoderBtVisible(true, false);
        dialogControl.showFIrstInhintLensVerticalDialog(false);
        dialogControl.showSelectShootingModelLiveStreamHintDialog(false);
    }

    /**
     * Skips the fade-in during the initial setup; a hide request always fades, even during setup.
     */
    private void setStartRecoderBtVisible(boolean normal, boolean isFromInit) {
        if (isFromInit && normal) {
            return;
        }
        AnimationUtil.setViewAlphaVisible(startrecoderBt, normal);
    }

    //设置录制UI
    private void setRecoderUI(boolean timeOut, boolean isStart, boolean succeed,boolean isFromInit) {
        // A timeout always shows the failure hint and returns the whole UI to idle, stopping
        // audio. Otherwise the mode picks the layout. Modes 6–8 also drive the dim timer and point
        // UI. Modes 5 and 9 run audio capture for mode 5 only, and mode 0 keeps the side panels.
        // Modes 1, 2 and 4 hide the panels while active, and mode 3 dismisses the busy dialog only
        // on start.
        String mode = MotioncameraAccount.getInstance().userInfo.getShootingModel();
        Log.d(TAG, "  setRecoderUI: isTimeout =" + timeOut + ",isStart =" + isStart+",succeed ="+succeed+",isInit ="+isFromInit+",shootingModel ="+mode);
        if (timeOut) {
            //设置录制结果
            setShowHintYellowDialog(getString(R.string.m_recoder_faild), true);
            resetLeftRightView(isFromInit);
            dialogControl.dismissHandleDialog();
            recoderLayout.updateRecoderUI(false);
            startrecoderBt.updateStartrecoderBt(false,isFromInit);
            displayPonitImageLayout.stopUI();
            if(sendAudioData !=null){
                sendAudioData.stopSendData();
            }
            return;
        }
        switch (mode) {
            case "6":
            case "7":
            case "8":
                dialogControl.dismissHandleDialog();
                if (isStart && succeed) {
                    setLeftRightViewGone();
                    recoderLayout.updateRecoderUI(true);
                    startrecoderBt.updateStartrecoderBt(true,isFromInit);
                    displayPonitImageLayout.startUI();
                    if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.screenBright == 1) {//开始延迟
                        UtilFunction.setLight(MotionActivity.this,UtilFunction.getScreenBrightness(MotionActivity.this));
                        mHandler.removeMessages(msg_low_screen_bright);
                        mHandler.sendEmptyMessageDelayed(msg_low_screen_bright, 5000);//5秒屏幕变暗
                    }
                } else {
                    displayPonitImageLayout.stopUI();
                    resetLeftRightView(isFromInit);
                    recoderLayout.updateRecoderUI(false);
                    startrecoderBt.updateStartrecoderBt(false,isFromInit);
                    if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.screenBright == 1) {//恢复亮度
                        mHandler.removeMessages(msg_low_screen_bright);
                        UtilFunction.setLight(MotionActivity.this,UtilFunction.getScreenBrightness(MotionActivity.this));
                    }
                }
                break;

            case "5":
            case "9":
                dialogControl.dismissHandleDialog();
                if (isStart && succeed) {
                    setLeftRightViewGone();
                    recoderLayout.updateRecoderUI(true);
                    startrecoderBt.updateStartrecoderBt(true,isFromInit);
                    // Audio is not started during the initial setup or when sourceForm is 3; the
                    // isStart check avoids a second start after sendTakeVideoRecoderOrder already
                    // started it.
                    if ("5".equals(mode) && !isFromInit && Communication.getInstance().sourceForm != 3) {
                        if (sendAudioData == null) {
                            sendAudioData = new SendAudioData(volumeInterface);
                        }
                        if (!sendAudioData.isStart()) {
                            sendAudioData.startSendData();
                        }
                    }
                } else {
                    resetLeftRightView(isFromInit);
                    recoderLayout.updateRecoderUI(false);
                    startrecoderBt.updateStartrecoderBt(false,isFromInit);
                    if(sendAudioData !=null){
                        sendAudioData.stopSendData();
                    }
                }
                break;

            case "0":
                if (isStart && succeed) {
                    recoderLayout.updateRecoderUI(true);
                    startrecoderBt.updateStartrecoderBt(true,isFromInit);
                } else {
                    dialogControl.dismissHandleDialog();
                    recoderLayout.updateRecoderUI(false);
                    startrecoderBt.updateStartrecoderBt(false,isFromInit);
                }
                break;

            case "1":
            case "2":
            case "4":
                if (isStart && succeed) {
                    setLeftRightViewGone();
                    recoderLayout.updateRecoderUI(true);
                    startrecoderBt.updateStartrecoderBt(true,isFromInit);
                } else {
                    resetLeftRightView(isFromInit);
                    dialogControl.dismissHandleDialog();
                    recoderLayout.updateRecoderUI(false);
                    startrecoderBt.updateStartrecoderBt(false,isFromInit);
                }
                break;

            case "3":
                if (isStart)
                    dialogControl.dismissHandleDialog();
                if (isStart && succeed) {
                    setLeftRightViewGone();
                    recoderLayout.updateRecoderUI(true);
                    startrecoderBt.updateStartrecoderBt(true,isFromInit);
                } else {
                    resetLeftRightView(isFromInit);
                    recoderLayout.updateRecoderUI(false);
                    startrecoderBt.updateStartrecoderBt(false,isFromInit);
                }
                break;
        }
    }

    /**
     * Opens platform selection only when no push was started and liveStreamStatus is not 1, which
     * startLiveStream sets while connecting. Otherwise the stop dialog opens with duration,
     * platform, mute, pause and byte count.
     */
    private void clickLiveStreamBt() {
        if (!ijkVideoView.isClickStartLiveStream() && Communication.getInstance().liveStreamStatus != 1) {
            selectLiveStreamPlatform();
        } else {
            dialogControl.showLiveStreamStopDialog(ijkVideoView.getLiveStreamTime(), LivestreamControl.getInstance().currentPlatform,ijkVideoView.isLiveStreamMute(),ijkVideoView.isLiveStreamPause(),ijkVideoView.getFlowmeterCount());
        }
    }

    /**
     * A live stream needs mobile data; without it only a hint is shown.
     */
    private void selectLiveStreamPlatform() {//选择直播平台
        if (BrilevexApp.isMobileEnabled(MotionActivity.this)) {
            dialogControl.showLiveStreamSelectDialog();
        } else {
            setShowHintYellowDialog(getString(R.string.m_mobile_network_is_not_available), true);
        }
    }

    /**
     * Sets liveStreamStatus to 1 and starts the push only when isAvailableRtmpUrl accepts the URL;
     * otherwise the panel stays in its connecting look and a hint is shown.
     */
    private void startLiveStream(String url) {
        Log.d(TAG, "startLiveStream:livelog1 urlcode ="+url);
        recoderLayout.connectingLiveStreamUI();
        if(SharedPreferencesUtils.isAvailableRtmpUrl(url)){
            Communication.getInstance().liveStreamStatus = 1;
            dialogControl.liveStreamStateChange();
            ijkVideoView.startLive(url);
        }else{
            setShowHintYellowDialog(getString(R.string.m_livestrea_url_unusable),true);
        }
    }

    /**
     * Called on action_live_stream_connect while in mode "5"; it moves liveStreamStatus from 1 to
     * 2.
     */
    private void startLiveStreamUI() {
        Log.d(TAG, "startLiveStreamUI: livelog1");
        recoderLayout.startLiveStreamUI();
        setShowHintYellowDialog(getString(R.string.m_livestream_succeed), true);
        Communication.getInstance().liveStreamStatus=2;
        dialogControl.liveStreamStateChange();
    }


    /**
     * stopLiveStreamUI runs while liveStreamStatus is still non-zero, so the disconnect hint
     * appears. The platform's remote broadcast is then ended when its parameters exist.
     */
    private void stopLiveStream() {
        Log.d(TAG, "stopLiveStream: livelog1 currentPlatform="+LivestreamControl.getInstance().currentPlatform);
        ijkVideoView.stopLive();
        stopLiveStreamUI(false);
        Communication.getInstance().liveStreamStatus = 0;
        dialogControl.liveStreamStateChange();


        switch (LivestreamControl.getInstance().currentPlatform){
            case 2://YOUTUBE
                if(LivestreamControl.getInstance().getYoutubeParameter()!=null){
                    LivestreamControl.getInstance().stopYoutubeLiveStream();
                }
                break;
            case 3://FaceBook
                if(LivestreamControl.getInstance().getFaceBookParameter()!=null){
                    LivestreamControl.getInstance().stopFaceBookLiveStream(LivestreamControl.getInstance().getFaceBookParameter().getVideo_id());
                }
                break;
        }
    }

    /**
     * Shows the failure or disconnect hint only if a stream was active, so a second call after the
     * status became 0 stays silent.
     */
    private void stopLiveStreamUI(boolean isFaild) {
        Log.d(TAG, "stopLiveStreamUI: livelog1 isFaild="+isFaild);
        recoderLayout.stopLiveStreamUI();
        if(Communication.getInstance().liveStreamStatus !=0){
            if (isFaild) {
                setShowHintYellowDialog(getString(R.string.m_livestream_faild),true);
            }else{
                setShowHintYellowDialog(getString(R.string.m_livestream_disconnect),true);
            }
        }
        Communication.getInstance().liveStreamStatus = 0;
        dialogControl.liveStreamStateChange();
        dialogControl.dissmissLiveStreamStopDialog();
    }

    //合成全景照片
    private void takePANOPictureReturnPath(final String mediaPath) {
        // Starts the compound thread only when the device-confirmed mode, trimmed, is "1". Every
        // returned path is then handed to downLoadFirmware, which the compound thread collects.
        // Results return through msg_compound_picture_faild or msg_end_compound_picture, because
        // the listener may be called off the UI thread.
        Log.e(TAG, "takePANOPictureReturnPath:    filePath =" + mediaPath);
        if(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel.trim().equals("1")){
            if (imageCompoundUtils != null) {
                try {
                    imageCompoundUtils.startCompoundThread(new ImageCompoundUtils.OnCompoundListener() {
                        @Override
                        public void onError(String errorMessage) {
                            Log.e(TAG, "onError:  ");
                            mHandler.sendEmptyMessage(msg_compound_picture_faild);
                        }

                        @Override
                        public void onCompleted(String path) {
                            Log.e(TAG, "onCompleted:   compoundPath =" + path);
                            //更新合成图片
                            MediaFileUtils.getInstance().MediaScannerUpdate(path, true, false);
                            mHandler.sendMessage(mHandler.obtainMessage(msg_end_compound_picture, path));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if(imageCompoundUtils !=null){
            imageCompoundUtils.downLoadFirmware(mediaPath);
        }
    }

    //展示更新视图
    private void showUpdateDialog(boolean showCurrent, boolean fromLocal, String filePath) {
        // Does nothing while an update dialog is already open. When CameraRecoderStatus is 0 or 3
        // and the camera is initialised, it also calls clickRecoderBt(false), the call the SD-hint
        // path makes to stop recording.
        if (dialogControl.isHintUpdateDialogIsShow()) {//更新窗口正在显示
            return;
        }
        if (showCurrent) {
            functionselectlayout.setControlViewVisible(true, 3, false);
        }
        dialogControl.showHintUpdateDialog(fromLocal, filePath);
        if (Communication.getInstance().CameraRecoderStatus == 0 || Communication.getInstance().CameraRecoderStatus == 3) {
            if (Communication.getInstance().hasInitCamera) {//相机已初始化完成
                recoderLayout.clickRecoderBt(false);
            }
        }
    }

    //上传文件
    private void startUploadFile(String fileDir, String version) {
        // Cancels all media downloads first. Each progress callback re-arms the 20 s watchdog, so
        // only a stalled upload times out. On success the new version is saved and the temporary
        // firmware directory is deleted.
        Log.d(TAG, "startUploadFile: UploadClient version =" + version + ",filePath =" + fileDir);
        MediaFileUtils.getInstance().canCleAllDownloadTask();//取消所有下载任务
        mHandler.removeMessages(msg_update_upload_file_write_timeout);
        mHandler.sendEmptyMessageDelayed(msg_update_upload_file_write_timeout, 20000);
        uploadClient = new UploadClient(fileDir, version, new UploadClient.CallBack() {
            @Override
            public void process(long total) {
                dialogControl.updateProgress((int) total, false);
                mHandler.removeMessages(msg_update_upload_file_write_timeout);
                mHandler.sendEmptyMessageDelayed(msg_update_upload_file_write_timeout, 20000);
            }

            @Override
            public void loadSucceed(boolean succeed, String vmateCurrentVersion) {
                Log.d(TAG, "HintUpdateDialog 上传文件 succeed =" + succeed);
                if(dialogControl.setUploadFileResult(succeed)){
                    if (succeed) {
                        MotioncameraAccount.getInstance().userInfo.vmateCurrentVersion = vmateCurrentVersion;
                        MotioncameraAccount.getInstance().updataAccount(false);
                        FileUtil.deleteAllFiles(new File((UrlUtils.FirmwareDriPath_tpm)));
                    }
                }
                mHandler.removeMessages(msg_update_upload_file_write_timeout);
            }
        });
    }

    /**
     * Mirror state reported by action_sp_push_video_stream_state. It decides the grid's Y flip and
     * swaps 90 and 270 in the stream rotation; wifiDisConnect resets it to false.
     */
    private boolean isMirror;
    /**
     * Set by "add_point" and cleared by onPixelReader after one frame, so each request stores
     * exactly one bitmap.
     */
    private boolean takeTimeLapsePicture;


    /**
     * Start at 1 so changeFouceViewSize never divides by zero before the first size callback.
     */
    private int mediaStreamWidth =1;
    private int mediaStreamHeight =1;
    private int videoRenderWidth;
    private int videoRenderHeight;
    /**
     * Stream angle from the device's video stream state; it is combined with currentDegress in
     * yuntaiStreamOrientaionChange and in point capture.
     */
    private int streamAngle;


    /**
     * For a shooting-mode reply an empty value does nothing. A value other than "6" stops delayed
     * readback when isTrack is set, and isTrack is then recomputed as value "5". Nothing more
     * happens unless tracking is enabled. Stopping also resumes the socket pulse, and the grid's
     * tracking flag always ends equal to isTrack.
     */
    private void updateTrackButton(String value, boolean isTrack, boolean isFromClick) {

        if (!isFromClick) {//来自设置拍摄模式返回
            if (TextUtils.isEmpty(value)) {
                Log.e(TAG, "updateTrackButton: value = " + value);
                return;
            }

            if (!value.trim().equals("6") && isTrack&& ijkVideoView !=null) {
                ijkVideoView.stopDelay();
            }
            isTrack = value.trim().equals("5");
            if (!MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking) {
                return;
            }
        }

        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.trackFromMobilePhone) {
            if (!isTrack&&ijkVideoView !=null) {
                ijkVideoView.stopTrack();
                //恢复心跳
                SocketHelper.getInstance().resumePulse();

            }
        } else {
            Log.d(TAG, "updateTrackButton: isStart = " + isTrack);
            if (!isTrack) {
                Communication.getInstance().sendTrackOrder(false, null,"0");
                //恢复心跳
                SocketHelper.getInstance().resumePulse();

            } else {
                Communication.getInstance().sendTrackOrder(false, null,"1");
            }
        }
        if (surfacegridview != null) {
            surfacegridview.setTracking(isTrack);
        }
    }


    /**
     * The album icon is refreshed only while the app is in the foreground and this activity is on
     * top; other callers' updates are dropped.
     */
    private void  updateAlbumIcon(String iconPath){
        if(BrilevexApp.isForeground && BrilevexApp.activityIsTopActivity(MotionActivity.class.getName())){
            functionselectlayout.updateAlbumIcon(iconPath);
        }
    }

    /**
     * Cancels every poll and live retry and resets mirror, file-count and retry state. Only the
     * first call while the Wi‑Fi-lost dialog is closed resets views, playback, audio and the
     * capture status. Status 3 becomes 4 and status 0 becomes 2.
     */
    private void wifiDisConnect(boolean isSorcket,boolean fromBackGroundBroadcast){
        Log.d(TAG, "wifiDisConnect: isSorcket ="+isSorcket+",isBackground ="+fromBackGroundBroadcast);
        mHandler.removeMessages(msg_sp_get_camera_attr_timeout);
        mHandler.removeMessages(msg_request_yuntai_version_timeout);
        mHandler.removeMessages(msg_get_video_arr_timeout);
        mHandler.removeMessages(msg_get_picture_arr_timeout);
        mHandler.removeMessages(msg_doConnectLiveStream_delay);
        isMirror =false;
        needGetFileCount =true;
        doConnectLiveStreamCount =0;
        recoderLayout.setYuntaibatteryDisconnectStatus();
        forLiveStreamSwitchShootingModel=false;
        if(!dialogControl.wifiDisConnectDialogIsShow()){
            ijkVideoView.stopRecorder(null,null);
            displayPonitImageLayout.reSetView();
            dialogControl.wifiDissConnect(new WifiDisConnectDialog.WifiDiconnectDialogInterface() {
                @Override
                public void backHomepage() {//回到首页
                    EventBus.getDefault().post(new BroadcastActionEvent("action_home_page_select_position",0));
                    finish();
                }
                @Override
                public void continueSercharDevice() {//继续搜索设备
                    EventBus.getDefault().post(new BroadcastActionEvent("action_home_page_select_position",1,true));
                    finish();
                }
            });
            if (playBackLayout != null) {
                playBackLayout.dismissPlayBackView(0f);
            }
            yuntaiinmediaView.setVisibility(View.GONE);//隐藏媒体模式提示
            if(sendAudioData !=null){
                sendAudioData.stopSendData();
            }
            if (Communication.getInstance().CameraRecoderStatus == 3) {
                dialogControl.dismissHandleDialog();
                Communication.getInstance().CameraRecoderStatus =4;
                setRecoderUI(false, false,false,false);
            }else if(Communication.getInstance().CameraRecoderStatus == 0){
                //设置界面为未初始化
                dialogControl.dismissHandleDialog();
                setRecoderUI(false, false,false,false);
                Communication.getInstance().CameraRecoderStatus =2;
            }
        }
        Log.e(TAG, "wifiDisConnect: isBackground ="+fromBackGroundBroadcast+",isClickStartLiveStream="+ijkVideoView.isClickStartLiveStream()+",liveStreamStatus="+Communication.getInstance().liveStreamStatus);
        // A background-broadcast loss only notifies Communication. A socket-only loss changes
        // nothing further. A Wi‑Fi loss clears the frame and closes the player when this activity
        // is on top, notifies Communication and ends any live push.
        if(fromBackGroundBroadcast){
            Communication.getInstance().wifiDissConect();
        }else {
            if(!isSorcket){
                if(BrilevexApp.activityIsTopActivity(MotionActivity.class.getName())){
                    if (motionSurfaceView != null) {
                        motionSurfaceView.clearFrame();
                    }
                    closeIJKConnet(true);
                }
                Communication.getInstance().wifiDissConect();
                if(ijkVideoView.isClickStartLiveStream() ||Communication.getInstance().liveStreamStatus == 1){
                    stopLiveStream();
                }
            }
        }
    }


    //拍照回调
    private void takepictureReturn(boolean isTimeout, boolean isStart, boolean succeed, String mediaPath) {
        // On timeout it sets status 4 and resets the UI. On a stop with a path longer than 5
        // characters, mode "1" either stops the compositor or shows compound progress with a
        // 20‑minute limit (1200000 ms). Other modes refresh the album icon. Mode "0" then waits up
        // to 30 s after a start and mode "4" up to 40 s.
        Log.d(TAG, "takepictureReturn  setRecoderUI 拍照指令返回:isTimeOut=" + isTimeout
                + ", isStart ="+isStart+",succeed =" +succeed+ ",filePath =" +mediaPath);
        if (isTimeout) {
            dialogControl.dismissHandleDialog();
            Communication.getInstance().CameraRecoderStatus = 4;
            //设置录制结果
            setRecoderUI(true, isStart,false,false);
         } else {
            if(!isStart && mediaPath !=null && mediaPath.length()>5){
                if("1".equals(MotioncameraAccount.getInstance().userInfo.getShootingModel())){//合成图片
                    Log.e(TAG, "broadcastAction: adbadgags 开始合成");
                    mHandler.removeMessages(msg_send_stop_picture_noresponse_timeOut);
                    mHandler.removeMessages(msg_compound_picture_timeout);
                    if(imageCompoundUtils !=null && !imageCompoundUtils.isAddAllFile()){//合成失败
                        imageCompoundUtils.stopCompoundThread();
                    }else if(imageCompoundUtils !=null && imageCompoundUtils.isStartDownload()){//开始合成，展示提示合成进度的框
                        dialogControl.showCompoundDialog();
                        mHandler.sendEmptyMessageDelayed(msg_compound_picture_timeout,1200000);
                        if(imageCompoundUtils !=null){
                            imageCompoundUtils.stopTakePicture();
                        }
                    }
                }else{//普通拍照
                    // The current millis are appended so the icon string differs on each call,
                    // even when the same file path comes back.
                    updateAlbumIcon(mediaPath+"?"+System.currentTimeMillis());
                }

            }
            if (MotioncameraAccount.getInstance().userInfo.getShootingModel().equals("0")) {
                if(isStart){
                    dialogControl.showHandleDialog(-1);
                    mHandler.removeMessages(msg_taking_ordinary_photo_wait_timeout);
                    mHandler.sendEmptyMessageDelayed(msg_taking_ordinary_photo_wait_timeout,30000);
                }else{
                    mHandler.removeMessages(msg_taking_ordinary_photo_wait_timeout);
                    dialogControl.dismissHandleDialog();
                }
                setRecoderUI(false, isStart, succeed,false);
            }else if(MotioncameraAccount.getInstance().userInfo.getShootingModel().equals("4")){//夜景拍照
                mHandler.removeMessages(msg_taking_nightexposure_photo_wait_timeout);
                dialogControl.dismissHandleDialog();
                if(isStart){//夜景拍摄等待超时40s
                    mHandler.sendEmptyMessageDelayed(msg_taking_nightexposure_photo_wait_timeout,40000);
                }else{
                    mHandler.removeMessages(msg_taking_nightexposure_photo_wait_timeout);
                    dialogControl.dismissHandleDialog();
                }
                setRecoderUI(false, isStart, succeed,false);
            }else{
                dialogControl.dismissHandleDialog();
                setRecoderUI(false, isStart, succeed,false);
            }
        }
    }


    //录制录制后视频回调
    private void takeVideoReturn(boolean isTimeout, boolean isStart, boolean succeed, String videoPath, String thumPath) {
        // A timeout resets the UI and sets status 2. A start starts local recording only when the
        // device accepted it. A stop ends local recording and, in the foreground, replaces the
        // extension with .THM: "/d/V1.MP4" becomes "/d/V1.THM". That path is used as the album
        // icon and opens playback.
        Log.d(TAG, "takeVideoReturn  录制指令返回回调:isTimeOut=" + isTimeout
                + ", isStart =" + isStart + ",succeed =" + succeed + ",filePath =" + videoPath);
        if (playBackLayout != null) {
            playBackLayout.dismissPlayBackView(0f);
        }
        if (isTimeout) {
            dialogControl.dismissHandleDialog();
            //设置录制结果
            setRecoderUI(true, isStart,false,false);
            Communication.getInstance().CameraRecoderStatus = 2;
         } else {
            if (isStart) {
                if (succeed) {
                    setRecoderUI(false, true, true,false);
                    ijkVideoView.startRecorder();
                } else {
                    setRecoderUI(false, true, false,false);
                }
            } else {
                //停止录制
                ijkVideoView.stopRecorder(videoPath,thumPath);
                if (videoPath != null && videoPath.length() > 5) {
                    if(BrilevexApp.isForeground && BrilevexApp.activityIsTopActivity(MotionActivity.class.getName())){
                        String thumbnailpath = videoPath.replace(videoPath.substring(videoPath.lastIndexOf(".")), ".THM");
                        updateAlbumIcon(thumbnailpath+"?"+System.currentTimeMillis());
                        //回放的界面
                        if (playBackLayout == null) {
                            addPlayBackLayout();
                        }
                        playBackLayout.showPlaybackView(videoPath, thumbnailpath);
                    }
                }
                setRecoderUI(false, false, true,false);
            }
            dialogControl.dismissHandleDialog();
        }
    }

    /**
     * Built on first use and kept afterwards; the container is emptied first so it never holds two
     * playback views.
     */
    private void addPlayBackLayout() {
        playBackContainer.removeAllViews();
        playBackLayout = new PlayBackLayout(this);
        playBackContainer.addView(playBackLayout);
    }


    /**
     * Already pushing to the stored URL does nothing. Pushing to another URL, or to an unknown
     * one, only stops the push and does not restart it. When not pushing, it starts with the
     * stored URL.
     */
    private void clickLiveStreamDialogStart() {
      String rtmpcode=  SharedPreferencesUtils.getLiveUrlCode(this,false);
        if(ijkVideoView.isClickStartLiveStream()){
            String liverUrl=ijkVideoView.getLiveUrl();
            if(liverUrl !=null){
                if(liverUrl.equals(rtmpcode)){
                    return;//相同一个地址
                }else{
                    stopLiveStream();
                }
            }else{
                stopLiveStream();
            }
        }else{
            startLiveStream(SharedPreferencesUtils.getLiveUrlCode(this,false));
        }
    }



    /**
     * Snaps raw degrees to a rotation: 350–10 wraps to 0, 71–109 gives 90, 171–189 gives 180,
     * 251–289 gives 270. Other readings keep the previous value, so 95 gives 90 while 130 changes
     * nothing. A change triggers phoneOrientationChange 150 ms later, and a newer change replaces
     * the pending one.
     */
    private void SetOrientationListener() {
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;
                if (orientation <= 350 && orientation >= 10) {
                    if (orientation > 70 && orientation < 110) {
                        currentDegress = 90;
                    } else if (orientation > 170 && orientation < 190) {
                        currentDegress = 180;
                    } else if (orientation > 250 && orientation < 290) {
                        currentDegress = 270;
                    } else {
                        return;
                    }
                } else {
                    currentDegress = 0;
                }
                if (oldDegress != currentDegress){
                    oldDegress =currentDegress;
                    mHandler.removeMessages(msg_phone_degress);
                    mHandler.sendEmptyMessageDelayed(msg_phone_degress,150);
                }


                if ((currentDegress == 90 || currentDegress == 270) && oldDegress != currentDegress) {
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(msg_onOrientationChanged, currentDegress, currentOrientation), 500);
                }
            }
        };
        // Without an orientation sensor the listener stays off and currentDegress keeps its
        // initial 270.
        if (mOrientationListener.canDetectOrientation()) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    /**
     * Recomputes the stream rotation, turns the camera view for landscape values and passes the
     * rotation to every panel and dialog. The root view turns 0 or 180 depending on left-hand
     * mode: left-hand maps 270 and 180 to 0, right-hand maps 270 and 0 to 0. The grid parent gets
     * the opposite angle. A duration of 0 applies it at once.
     */
    private void phoneOrientationChange(){
        Log.d(TAG, "adfdafasdf phoneOrientationChange: ");
        boolean lefthandModel=  MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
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
        MotionActivityUtils.yuntaiInMediaTextViewRotate(yuntaiinmediatext,currentDegress,lefthandModel);

        AnimatorSet animatorSet = new AnimatorSet();
        //0,90,180,270
        if (lefthandModel) {
            if (currentDegress == 270 || currentDegress == 180) {
                animatorSet.playTogether(ObjectAnimator.ofFloat(rl_motion_activity_view, "rotation", 0));
                animatorSet.playTogether(ObjectAnimator.ofFloat(surfacegridviewParent, "rotation", 0));
            } else if (currentDegress == 90 || currentDegress == 0) {
                animatorSet.playTogether(ObjectAnimator.ofFloat(rl_motion_activity_view, "rotation", 180));
                animatorSet.playTogether(ObjectAnimator.ofFloat(surfacegridviewParent, "rotation", -180));
            }
        } else {
            if (currentDegress == 270 || currentDegress == 0) {
                animatorSet.playTogether(ObjectAnimator.ofFloat(rl_motion_activity_view, "rotation", 0));
                animatorSet.playTogether(ObjectAnimator.ofFloat(surfacegridviewParent, "rotation", 0));
            } else if (currentDegress == 180 || currentDegress == 90) {
                animatorSet.playTogether(ObjectAnimator.ofFloat(rl_motion_activity_view, "rotation", 180));
                animatorSet.playTogether(ObjectAnimator.ofFloat(surfacegridviewParent, "rotation", -180));
            }
        }

        animatorSet.setDuration(0);
        animatorSet.start();
    }


    /**
     * Gets the overlay rotation from MotionActivityUtils and gives the player the unswapped value.
     * When mirrored, 90 and 270 are swapped for the grid, and 180 also sets the grid's overturn
     * flag. The overlay is resized only when the rotation differs from the last one applied.
     */
    private void yuntaiStreamOrientaionChange(){
        Log.w(TAG, "adfdafasdf yuntaiStreamOrientaionChange: ");
        AnimatorSet animatorSet = new AnimatorSet();
        int streamOrientation=MotionActivityUtils.getFoucesRotate(streamAngle,currentDegress,oldfoucesRotate,isMirror);
        ijkVideoView.changeDegress(streamOrientation,streamAngle,currentDegress,oldfoucesRotate,isMirror);

        // LENDIR equal to 1 is passed to the rocker as the lens-direction flag.
        boolean lenddir = MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR==1?true:false;
        if(streamOrientation ==90 && isMirror){
            streamOrientation =270;
        }else if(streamOrientation ==270 && isMirror){
            streamOrientation =90;
        }
        Log.d(TAG, "adfadsa streamAngle ="+streamAngle+",currentDegress ="+currentDegress+",foucesRotate="+streamOrientation+",isMirror="+isMirror+",FollowingModel ="+MotioncameraAccount.getInstance().userInfo.getFollowingModel()+",isLenndir ="+lenddir);
        motionSurfaceView.setCurrentDegress(currentDegress);
        recoderLayout.setRockerAngle(currentDegress,streamAngle,lenddir);
        surfacegridview.setCurrentRotate(streamOrientation);
        surfacegridview.setNeedOverturn(streamOrientation ==180);
        surfacegridview.setMirror(isMirror);
        animatorSet.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotation", streamOrientation));
        animatorSet.setDuration(0);
        animatorSet.start();
        if(oldfoucesRotate !=streamOrientation){
            oldfoucesRotate =streamOrientation;
            changeFouceViewSize();
        }
        oldfoucesRotate =streamOrientation;
    }

    /**
     * Flips the root, the media-mode view and the start button by 180 degrees around Y for
     * left-hand mode. The grid is flipped only when left-hand mode and mirroring differ, so both
     * together cancel. The camera distance is raised to 16000 dp (48000 px at density 3) so the 3D
     * flip does not distort.
     */
    private void OpenLeftHandModel(boolean isLeftHand,int duration) {
        Log.w(TAG, "adfadsa OpenLeftHandModel: isLeftHand ="+isLeftHand+",duration ="+duration);
        AnimatorSet set = new AnimatorSet();
        float distance = 16000 * getResources().getDisplayMetrics().density;
        rl_motion_activity_view.setCameraDistance(distance);
        set.setTarget(rl_motion_activity_view);
        if (isLeftHand) {
            set.playTogether(ObjectAnimator.ofFloat(rl_motion_activity_view, "rotationY", 180));
            set.playTogether(ObjectAnimator.ofFloat(yuntaiinmediaView, "rotationY", 180));
            set.playTogether(ObjectAnimator.ofFloat(startrecoderBt, "rotationY", 180));
            if(isMirror){//镜像处理
                set.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 0));
            }else{
                set.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 180));
            }
        } else {
            if(isMirror){//镜像处理
                set.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 180));
            }else{
                set.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 0));
            }
            set.playTogether(ObjectAnimator.ofFloat(rl_motion_activity_view, "rotationY", 0));
            set.playTogether(ObjectAnimator.ofFloat(yuntaiinmediaView, "rotationY", 0));
            set.playTogether(ObjectAnimator.ofFloat(startrecoderBt, "rotationY", 0));
        }
        set.setDuration(duration);
        set.start();
        functionselectlayout.OpenLeftHandModel(isLeftHand,duration);
        parameteradjustlayout.OpenLeftHandModel(isLeftHand,duration);
        recoderLayout.OpenLeftHandModel(isLeftHand,duration);
        displayPonitImageLayout.OpenLeftHandModel(isLeftHand,0);
        yellowWhilteHintLayout.OpenLeftHandModel(isLeftHand);
        if (playBackLayout != null) {
            playBackLayout.OpenLeftHandModel(isLeftHand,0);
        }

        // A zero duration, used at init, skips the orientation pass because the panels and
        // dialogControl may not be ready yet.
        if(duration !=0){//需要更新角度
            phoneOrientationChange();
        }
    }




    /**
     * At 90 or 270 the overlay lies sideways. Full screen makes it a square of the render height.
     * Otherwise width is the render height and height follows the stream ratio: a 1920x1080 render
     * with a 1920x1080 stream gives 1080x607, cast to int from 607.5. Other rotations use the
     * render size.
     */
    private void changeFouceViewSize() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfacegridview.getLayoutParams();

        int width;
        int height;

        if (oldfoucesRotate == 90 || oldfoucesRotate == 270) {
            if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen){
                width = videoRenderHeight;
                height = videoRenderHeight;
            }else{
                width =videoRenderHeight;
                height = (int) (width * ((mediaStreamHeight * 1.0f) / mediaStreamWidth * 1.0f));
            }
        } else {
            width = videoRenderWidth;
            height = videoRenderHeight;
        }

        surfacegridview.setRenderWidth(width);
        surfacegridview.setRenderHeight(height);

        layoutParams.width = width;
        layoutParams.height = height;
        surfacegridview.setLayoutParams(layoutParams);

    }


    /**
     * Plays the rotate animation on the player, applies the mirror 500 ms later, and sets the
     * grid's Y flip with the same rule as OpenLeftHandModel: 180 only when mirroring and left-hand
     * mode differ.
     */
    private void mirrorIjkVideoView() {
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.anim_rotate);
        float distance = 16000 * getResources().getDisplayMetrics().density;
        ijkVideoView.setCameraDistance(distance);
        set.setTarget(ijkVideoView);
        set.start();
        mHandler.removeMessages(msg_mirror_ijkvideoview);
        mHandler.sendEmptyMessageDelayed(msg_mirror_ijkvideoview,500);
        boolean lefthandModel =MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        AnimatorSet animatorSetLeftDirection = new AnimatorSet();

        if(isMirror){//需要镜像
            if(lefthandModel){
                animatorSetLeftDirection.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 0));
            }else{
                animatorSetLeftDirection.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 180));
            }
        }else{
            if(lefthandModel){
                animatorSetLeftDirection.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 180));
            }else{
                animatorSetLeftDirection.playTogether(ObjectAnimator.ofFloat(surfacegridview, "rotationY", 0));
            }
        }
        animatorSetLeftDirection.setDuration(0);
        animatorSetLeftDirection.start();
    }
//----------------------------------------------------------EventBus
    //磁盘容量
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getsdstatus(SdstatusEvent event) {
        // Shows the SD card space on both the record panel and the function panel.
        recoderLayout.showSDMemory(event);
        functionselectlayout.showSDMemory(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getbatterycapacity(BatterycapacityEvent event) {
        recoderLayout.showYuntaiBattery(event);
    }

    /**
     * A point equal to one already chosen is reported back as a duplicate and a hint is shown;
     * otherwise it is accepted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPointReturn(MyPoint myPoint) {
        if (displayPonitImageLayout.isSamePoint(myPoint)) {
            displayPonitImageLayout.requestPointReturn(myPoint, true);
            setShowHintYellowDialog(getString(R.string.m_dont_select_same_point), true);
        } else {
            displayPonitImageLayout.requestPointReturn(myPoint, false);
        }
    }
//----------------------------------------------------------------------------------广播消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void broadcastAction(BroadcastActionEvent event) {
        // Runs on the main thread, so each case can touch views and mHandler directly. Events
        // without an action are ignored, and unknown actions fall to default.
        String action = event.getAction();
        if(action ==null){
            return;
        }

        switch (action) {
            // The listener is attached and delayed readback started before the flag is set, so the
            // next frame delivered to onPixelReader is captured.
            case "add_point":
                ijkVideoView.setOnTimeLapseListener(onTimeLapseListener);
                ijkVideoView.startDelay();
                takeTimeLapsePicture = true;
                break;

            // The reply ends the 4 s attribute poll and refreshes the panels from the now-known
            // shooting mode.
            case "get_camera_attr_return"://相机参数配置返回
                mHandler.removeMessages(msg_sp_get_camera_attr_timeout);
                displayPonitImageLayout.getCamareAttrReturn();
                functionselectlayout.getCamareAttrReturn();
                parameteradjustlayout.initShootingModelPickerData(MotioncameraAccount.getInstance().userInfo.getShootingModel());
                break;
            case "get_video_or_picture_parameter_return"://获取相机相片参数
                // isaBoolean tells which poll answered, so only that timer is removed. The UI is
                // then rebuilt from the capture status with isFromInit true. Status 0 shows
                // active, and status 3 shows active with a 30 s wait in mode "0". Any other status
                // shows idle.
                if (event.isaBoolean()) {//视频参数配置成功
                    mHandler.removeMessages(msg_get_video_arr_timeout);
                } else {
                    mHandler.removeMessages(msg_get_picture_arr_timeout);
                }
                parameteradjustlayout.updateItemData(MotioncameraAccount.getInstance().userInfo.getShootingModel());
                if (Communication.getInstance().CameraRecoderStatus == 0) {
                    setRecoderUI(false, true, true,true);
                } else if (Communication.getInstance().CameraRecoderStatus == 3)  {
                    //解析出相机的工作模式
                    if(MotioncameraAccount.getInstance().userInfo.getShootingModel().equals("0")){
                        dialogControl.showHandleDialog(-1);
                        mHandler.removeMessages(msg_taking_ordinary_photo_wait_timeout);
                        mHandler.sendEmptyMessageDelayed(msg_taking_ordinary_photo_wait_timeout,30000);
                    }
                    setRecoderUI(false, true, true,true);
                }  else {
                    setRecoderUI(false, false, true,true);
                }
                break;

            case "action_yuntai_version_local_need_update"://本地升级
                if (!dialogControl.isHintUpdateDialogIsShow()) {
                    showUpdateDialog(false, true, event.getExtra());
                }
                break;

            case "action_yuntai_version_local_need_update_click"://本地点击更新
                startUploadFile(event.getExtra(), event.getExtra1());
                break;

            case "action_show_authenticationactivity"://显示认证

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
            // Every socket event asks for the file count again. A drop goes through wifiDisConnect
            // as socket-only, with isaBoolean2 as the background flag.
            case "action_socket_connect"://socket连接
                boolean socketConnect = event.isaBoolean();
                needGetFileCount = true;
                if (socketConnect) {//重新连接SOCKET，
                    if (Communication.getInstance().isHasAuthenticationWifi()) { //当前连接的是认证过的wifi
                        dialogControl.wifiDisConnectDialogDismiss();
                    }
                } else {
                    wifiDisConnect(true, event.isaBoolean2());
                }
                break;

            case "action_wifi_dissconnect"://WiFi断开链接
                wifiDisConnect(false, false);
                break;

            case "action_wifi_close":
                Log.e(TAG, "broadcastAction: finish: isInLiveStreamActivity ="+LivestreamControl.getInstance().isInLiveStreamActivity());
                // Closes only when isaBoolean is set and no live-stream screen is in front.
                if (!LivestreamControl.getInstance().isInLiveStreamActivity() && event.isaBoolean()) {//关闭程序
                    finish();
                }
                break;
            case "action_battery_changed":
                recoderLayout.showPhoneBattery(Communication.getInstance().phoneleve, Communication.getInstance().phonelevestatus);
                break;

            case "action_exist_app":
                EventBus.getDefault().post(new BroadcastActionEvent("action_home_page_select_position",0));
                finish();
                break;

            case "action_cancle_syncroniz"://取消媒体文件同步
                functionselectlayout.synchronizationFile(false);
                break;

            // Finishes a live-stream start that needed a mode switch, then clears the timer and
            // dialog. When the confirmed mode differs from the local one, the local mode and every
            // picker are changed to match. The point panel is visible only in mode "6".
            case "action_set_workmode_return"://设置拍摄模式返回
                if (forLiveStreamSwitchShootingModel) {
                    clickLiveStreamDialogStart();
                }
                forLiveStreamSwitchShootingModel=false;
                mHandler.removeMessages(msg_set_shooting_model_timeout);
                dialogControl.dismissHandleDialog();
                if(!MotioncameraAccount.getInstance().userInfo.getShootingModel().equals(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel)){
                    MotioncameraAccount.getInstance().userInfo.setShootingModel(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel);
                    functionselectlayout.setShootingModelItemIcon(MotioncameraAccount.getInstance().userInfo.getShootingModel());
                    functionselectlayout.setSelectShootingModel(MotioncameraAccount.getInstance().userInfo.getShootingModel());
                    parameteradjustlayout.initShootingModelPickerData(MotioncameraAccount.getInstance().userInfo.getShootingModel());
                    if ("6".equals(MotioncameraAccount.getInstance().userInfo.getShootingModel())) {
                        displayPonitImageLayout.setVisibility(View.VISIBLE);
                    } else {
                        displayPonitImageLayout.reSetView();
                        displayPonitImageLayout.setVisibility(View.GONE);
                    }
                }
                updateTrackButton(event.getExtra(), event.isaBoolean(), false);
                break;

            case "action_set_right_first_page_parameter_change"://右侧参数变化
                parameteradjustlayout.changeControlViewItemData(MotioncameraAccount.getInstance().userInfo.getShootingModel(), true);
                parameteradjustlayout.initListViewSelect();
                break;

            case "action_set_right_second_page_parameter_change"://二级页面参数变化
                parameteradjustlayout.initDetailParameterScrollDataDelay(event.getAnInt1());
                break;


            // Debounces focus replies: several within 500 ms trigger a single updateFocusUI.
            case "action_set_foucs_return"://对焦回调
                mHandler.removeMessages(msg_delay_set_focus_parameter);
                mHandler.sendEmptyMessageDelayed(msg_delay_set_focus_parameter, 500);
                break;


            case "action_get_gimbal_attr_return"://获取运动云台模式
                functionselectlayout.setFollowingModelItemIcon(MotioncameraAccount.getInstance().userInfo.getFollowingModel());
                break;

            case "action_set_followingmodel_return":///设置云台模式
                // A failed reply shows the last confirmed following mode again instead of the
                // requested one.
                boolean succeed = event.isaBoolean();
                if(succeed){
                    functionselectlayout.setFollowingModelItemIcon(MotioncameraAccount.getInstance().userInfo.getFollowingModel());
                    recoderLayout.updateFollowingmodelrockview(MotioncameraAccount.getInstance().userInfo.getFollowingModel());
                }else{
                    functionselectlayout.setFollowingModelItemIcon(MotioncameraAccount.getInstance().userInfo.returnSucceedFollowingModel);
                    recoderLayout.updateFollowingmodelrockview(MotioncameraAccount.getInstance().userInfo.returnSucceedFollowingModel);
                }
                break;

            // isaBoolean2 means the calibration order was acknowledged and opens or updates the
            // dialog; otherwise isaBoolean marks a result, and isaBoolean1 tells whether it
            // finished.
            case "action_set_gimbal_calibration_return"://标定云台
                boolean calibrationResult = event.isaBoolean();
                boolean finish = event.isaBoolean1();
                boolean detailSucess=event.isaBoolean2();

                if(detailSucess){//应答标定开始发送成功
                    if (!dialogControl.isShowCalibrationDialog()) {
                        functionselectlayout.setControlViewVisible(true, 3, false);
                        dialogControl.showCalibrationDialog(true);
                    }else{
                        dialogControl.sendCalibrationOrderAnswer(true);
                    }
                }else if (calibrationResult) {
                    dialogControl.calibrationResult(finish);
                }
                break;
            // After a successful format the cached device file list is emptied and the album icon
            // is reset.
            case "action_sp_sd_format_return":
                boolean result = event.isaBoolean();
                dialogControl.formatSDCardResult(result);
                if (result) {//清除SD卡
                    MediaFileUtils.getInstance().getYuntaifileInfoList().clear();
                    updateAlbumIcon(null);
                }
                break;

            // Starts the 4 s version poll only while no version is known;
            // action_yuntai_version_return stops it.
            case "action_start_request_yuntai_version"://开始请求云台版本
                if (Communication.getInstance().getCurrentVmateVersionInfo() != null) {
                    return;
                }
                mHandler.removeMessages(msg_request_yuntai_version_timeout);
                mHandler.sendEmptyMessageDelayed(msg_request_yuntai_version_timeout, 4000);
                break;
            case "action_yuntai_version_return":
                functionselectlayout.showYuntaiVersion();
                mHandler.removeMessages(msg_request_yuntai_version_timeout);
                break;

            case "action_yuntai_request_server_version"://请求服务器版本
                yuntaiUpdateUtils.requestYuntaiLatest(false);
                break;

            case "action_video_recode_time"://视频录制需要更新时间信息
                recoderLayout.checkRecoderTime(event.getAnInt1(), event.getAnInt2());
                break;

            // Both start and stop timers are removed first, because the reply may answer either
            // order.
            case "action_video_recode_return"://录制返回

                mHandler.removeMessages(msg_send_stop_video_noresponse_timeOut);
                mHandler.removeMessages(msg_send_start_video_noresponse_timeOut);
                takeVideoReturn(event.isaBoolean(), event.isaBoolean1(), event.isaBoolean2(), event.getExtra(),event.getExtra1());
                break;

            case "action_picture_recode_return"://拍照返回回调
                mHandler.removeMessages(msg_send_star_picture_noresponse_timeOut);
                mHandler.removeMessages(msg_send_stop_picture_noresponse_timeOut);
                takepictureReturn(event.isaBoolean(), event.isaBoolean1(), event.isaBoolean2(), event.getExtra());
                break;


            // isaBoolean marks the start of a panorama and isaBoolean1 its end; the end is handled
            // only while the status is 3, which then becomes 4. The same compositor check as in
            // takepictureReturn then chooses between stopping and showing progress.
            case "action_pano_remaining_photo_number"://全景拍摄剩余照片数量
                Log.e(TAG, "ACTION_PANO_REMAINING_PHOTO_NUMBER: remainingPhotoNumber =" + event.getAnInt1()
                        + ",photoCount =" + event.getAnInt2()
                        + ",isRecoderStart =" + event.isaBoolean()
                        + ",isRecoderStop =" + event.isaBoolean1());
                recoderLayout.updatePANORemainCount(event.getAnInt1(), event.getAnInt2());
                if (event.isaBoolean()) {//录制开始
                    mHandler.removeMessages(msg_send_star_picture_noresponse_timeOut);
                    dialogControl.dismissHandleDialog();
                    setRecoderUI(false, true, true,false);
                } else if(event.isaBoolean1() && Communication.getInstance().CameraRecoderStatus == 3) {
                    Communication.getInstance().CameraRecoderStatus = 4;
                    mHandler.removeMessages(msg_send_stop_picture_noresponse_timeOut);
                    if(imageCompoundUtils !=null && !imageCompoundUtils.isAddAllFile()){//合成失败
                        imageCompoundUtils.stopCompoundThread();
                    }else if(imageCompoundUtils !=null && imageCompoundUtils.isStartDownload()){//开始合成，展示提示合成进度的框
                        dialogControl.showCompoundDialog();
                        mHandler.sendEmptyMessageDelayed(msg_compound_picture_timeout,1200000);
                        if(imageCompoundUtils !=null){
                            imageCompoundUtils.stopTakePicture();
                        }
                    }
                    setRecoderUI(false, false, true,false);
                }
                break;

            case "action_pano_path_return"://开始合成
                takePANOPictureReturnPath(event.getExtra());
                break;
            case "action_send_track_delay_preview_return"://流同步跟踪
                // A failure with isaBoolean1 set reports the failure 500 ms later through
                // msg_preview_resulet_return; other replies go to the point panel at once.
                if (!event.isaBoolean() && event.isaBoolean1()) {//应答预览的时候再次应答预览了，需要关闭预览一次，再次打开
                    mHandler.sendEmptyMessageDelayed(msg_preview_resulet_return, 500);
                } else {
                    if (parameteradjustlayout != null) {
                        displayPonitImageLayout.preViewOrderReturn(event.isaBoolean(), event.isaBoolean1());
                    }
                }
                break;

            case "action_track_return_init":
                Log.d(TAG, "broadcastAction: ACTION_TRACK_RETURN_INIT === " + event.getExtra());
                surfacegridview.initTracking(event.getExtra());
                break;

            case "action_track_return_info":

                surfacegridview.trackFrame(event.getExtra());

                break;

            case "action_track_return_close":
                Log.d(TAG, "broadcastAction: ACTION_TRACK_RETURN_CLOSE === " + event.getExtra());
                surfacegridview.closeTracking(event.getExtra());
                break;

            // The extra names the view where the tracking tap failed, and a matching hint is
            // shown.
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
            case "action_foucus_result_return":

                mHandler.removeMessages(msg_send_send_focus_noresponse_timeOut);
                surfacegridview.focusResultReturn(event.isaBoolean(),false);
                break;

            case "action_foucus_box_info":
                surfacegridview.focusBoxInfo(event);
                break;
            // Deleting a device file, loading device files and loading local files all end with
            // the same 300 ms album icon refresh.
            case "action_delete_single_yuntai_file_complete"://删除云台文件返回

            case "action_yuntai_file_load_complete"://云台文件加载完成

            case "action_loacal_file_load_complete"://本地文件加载完成
                mHandler.removeMessages(msg_update_album_icon);//更新相册
                mHandler.sendEmptyMessageDelayed(msg_update_album_icon, 300);
                break;
            case "action_sp_push_sd_hint_id":
                // dialogControl decides whether the hint id needs a dialog. 265 reloads the device
                // file list after 500 ms. When a dialog is due, 262 and 263 open the format dialog
                // unless it is already open, and 257 stops capture when status is 0 or 3. Every
                // other shown id only gets the hint text.
                int hindid = event.getAnInt1();
                boolean showDialog = dialogControl.sdCardStatusChange(hindid);
                if (hindid == 265) {
                    mHandler.removeMessages(msg_reload_yuntai_file);
                    mHandler.sendEmptyMessageDelayed(msg_reload_yuntai_file,500);
                }
                if (showDialog) {
                    if (hindid == 262 || hindid == 263) {//内存卡需要重新格式化
                        if (dialogControl.formatSDCardDialogisShow()) {
                            return;
                        }
                        dialogControl.showFormatSDCardDialog(true);
                    } else if (hindid == 257) {
                        //视频录制停止
                        if (Communication.getInstance().CameraRecoderStatus == 0 || Communication.getInstance().CameraRecoderStatus == 3) {
                            recoderLayout.clickRecoderBt(false);
                        }
                    }
                    setShowHintYellowDialog(UtilFunction.getSDHintText(MotionActivity.this, hindid), true);
                }
                break;
            case "action_sp_set_upgrade_start":
                dialogControl.setUpdateStartResult(event.isaBoolean());
                break;

            case "action_sp_push_upgrade_status":
                dialogControl.setYuntaiPushResult(event.getAnInt1());
                break;

            case "action_sp_load_upgrade_fw_state":
                dialogControl.sendUploadFWOrderRespone();
                break;

            case "action_click_update_download_fw":
                yuntaiUpdateUtils.down(Communication.getInstance().getLatestVmateVersionInfo());
                break;

            case "action_sp_push_preivew_allow":
                // When both flags allow, the player is restarted only if not already previewing.
                // Otherwise the file count is needed again, and an allowed preview is reopened
                // with the stream text. A refused preview is closed and the media-mode notice
                // shown; ijkPreviewStart hides it again.
                boolean allow = event.isaBoolean();
                boolean allowAndvideoAllow = event.isaBoolean1();
                if (allowAndvideoAllow) {
                    if (allow && !Communication.getInstance().IJKIsPreviewing) {//需要开启预览
                        closeIJKConnet(false);
                        openIJKConnect();
                    }
                } else {
                    needGetFileCount =true;
                    if (allow) {//需要开启预览
                        yuntaiinmediatext.setText(R.string.m_again_get_videostream);
                        closeIJKConnet(false);
                        openIJKConnect();
                    }else{
                        closeIJKConnet(false);
                        yuntaiinmediatext.setText(R.string.m_device_enter_media);
                        yuntaiinmediaView.setVisibility(View.VISIBLE);
                    }
                }
                break;

            // Only arms the 500 ms stream-disconnect check; ijkPreviewStart cancels it once frames
            // arrive.
            case "action_sp_set_video_preview_status":
                mHandler.removeMessages(msg_ijk_stream_disconnect);
                mHandler.sendEmptyMessageDelayed(msg_ijk_stream_disconnect,500);
                break;
            case "action_show_yellow_hint":
                setShowHintYellowDialog(event.getExtra(), event.isaBoolean());
                break;

            case "action_sp_set_gimbal_reversal"://云台翻转
                setShowHintYellowDialog(getString(R.string.m_turn_over), false);
                break;
            case "action_sp_set_gimbal_pos_reset":
                setShowHintYellowDialog(getString(R.string.m_double_click_on_back), false);
                break;

            case "action_parsesp_set_track_lapse_point"://点排列应答

                displayPonitImageLayout.sendPointOrderReturn(event.isaBoolean());
                break;

            case "action_recoder_hint_complete"://开始录制

                //视频录制停止
                recoderLayout.clickRecoderBt(false);
                break;

            case "action_set_left_burviewgone"://设置左侧视图隐藏左侧控制
                functionselectlayout.setControlViewVisible(true, -1, true);
                break;
            // Live streaming runs in mode "5". In another mode it first switches to it and sets
            // forLiveStreamSwitchShootingModel, so action_set_workmode_return starts the push.
            case "action_click_start_live_stream":
                if("5".equals(MotioncameraAccount.getInstance().userInfo.getShootingModel())){
                    clickLiveStreamDialogStart();
                }else{
                    forLiveStreamSwitchShootingModel=true;
                    setShootingModel("5");
                }
                break;
            // Only a push still connecting, with mode "5" active, becomes connected; any other
            // state is stopped.
            case "action_live_stream_connect":
                if (Communication.getInstance().liveStreamStatus == 1) {
                    if("5".equals(MotioncameraAccount.getInstance().userInfo.getShootingModel())){
                        startLiveStreamUI();
                    }else{
                        stopLiveStream();
                    }
                } else {
                    stopLiveStream();
                }
                break;
            // Resets the UI and ends the platform's remote broadcast when its parameters exist,
            // like stopLiveStream but without calling stopLive on the player.
            case "action_live_stream_dissconnect":
                stopLiveStreamUI(event.isaBoolean());
                switch (LivestreamControl.getInstance().currentPlatform){
                    case 2://YOUTUBE
                        if(LivestreamControl.getInstance().getYoutubeParameter()!=null){
                            LivestreamControl.getInstance().stopYoutubeLiveStream();
                        }
                        break;
                    case 3://FaceBook
                        if(LivestreamControl.getInstance().getFaceBookParameter()!=null){
                            LivestreamControl.getInstance().stopFaceBookLiveStream(LivestreamControl.getInstance().getFaceBookParameter().getVideo_id());
                        }
                        break;
                }
                break;

            case "action_right_dialog_show"://点击更多的时候，右侧需要隐藏，
                if(event.isaBoolean()){
                    parameteradjustlayout.setAlpha(0);
                }else{
                    parameteradjustlayout.setAlpha(1);
                }
                break;

            case "action_chose_mic_from"://切换录音

                // A source equal to the current one is ignored; 1 opens Bluetooth SCO and any
                // other value closes it.
                int form = event.getAnInt1();
                if(form==Communication.getInstance().sourceForm){
                    return;
                }
                Communication.getInstance().sourceForm=form;
                if(form==1){//切换为蓝牙
                    WifiBroadcast.getInstance().openSco();
                }else{
                    WifiBroadcast.getInstance().closeSco();
                }
                parameteradjustlayout.changeBleState(Communication.getInstance().sourceForm);
                recoderLayout.changeBleState(Communication.getInstance().sourceForm);
                break;

            case "action_acl_connected"://蓝牙连接状态变化
                // When Bluetooth drops while it is the source, the source falls back to 2 and both
                // panels are updated.
                boolean connected=event.isaBoolean();
                dialogControl.bleConnectChange(connected);//蓝牙连接改变
                if(!connected){//蓝牙未连接
                    if(Communication.getInstance().sourceForm == 1){
                        Communication.getInstance().sourceForm =2;
                        parameteradjustlayout.changeBleState(Communication.getInstance().sourceForm);
                        recoderLayout.changeBleState(Communication.getInstance().sourceForm);
                    }
                }
                break;
            case "action_bluetooth_open_sco_failure"://蓝牙切换失败
                if(Communication.getInstance().sourceForm == 1){
                    Communication.getInstance().sourceForm =2;
                    parameteradjustlayout.changeBleState(Communication.getInstance().sourceForm);
                    recoderLayout.changeBleState(Communication.getInstance().sourceForm);
                }

                break;
            case "action_bluetooth_open_sco_succeed"://蓝牙切换成功
                dialogControl.selectType(1);
                Communication.getInstance().sourceForm =1;
                parameteradjustlayout.changeBleState(Communication.getInstance().sourceForm);
                recoderLayout.changeBleState(Communication.getInstance().sourceForm);
                break;
            case "action_yuntai_download_ui_change"://下载固件的更新UI
                functionselectlayout.dowloadUpdateUI(event.getAnInt1(),event.getAnInt2());
                break;

            case "action_start_get_video_arr":
                // The try count rides in arg1, so the handler can resend with the same count 3 s
                // later.
                int tryCount=event.getAnInt1();
                mHandler.removeMessages(msg_get_video_arr_timeout);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(msg_get_video_arr_timeout,tryCount,0),3000);
                break;
            case "action_start_get_picture_arr":
                mHandler.removeMessages(msg_get_picture_arr_timeout);
                mHandler.sendEmptyMessageDelayed(msg_get_picture_arr_timeout,3000);
                break;

            case "action_start_get_file_count"://开启一个20秒的定时器，判断有没有获取到云台文件数量
                mHandler.removeMessages(msg_get_yuntai_file_count_no_response);
                mHandler.sendEmptyMessageDelayed(msg_get_yuntai_file_count_no_response,20000);
                break;

            case "action_start_get_file_count_return"://获取文件完成,云台获取文件数量返回

                mHandler.removeMessages(msg_get_yuntai_file_count_no_response);
                break;

            case "action_calibration_progress":
                dialogControl.updateCalibrationProgress(event.getAnInt1());
                break;

            case "action_sp_push_low_bat_power_off_warn"://低电量应答
                dialogControl.actionSP_PUSH_LOW_BAT_POWER_OFF_WARN(event.isaBoolean());
                break;
            case "action_reset_language":
                finish();
                break;
            case "action_sp_ui_penetrate_to_app"://穿透桌面
                dialogControl.calibrationDialogDismiss();
                break;

            case "action_sp_set_lens_direction"://设置镜头方向

                functionselectlayout.initPortraitScreen();
                break;

            case "action_sp_push_lens_direction_warn"://模式镜头出现变化

                if (event.isaBoolean()) {
                    setShowHintYellowDialog(getApplicationContext().getString(R.string.m_current_model_lans), true);
                } else {
                    setShowHintYellowDialog(getApplicationContext().getString(R.string.m_current_model_port), true);
                }
                break;

            case "action_sp_push_vertical_no_support"://不支持
                String vertical =event.getExtra();
            if(vertical !=null){
                if(vertical.equals("1;")){//不支持全景
                    setShowHintYellowDialog(getApplicationContext().getString(R.string.m_not_portrait_support_panorama), true);
                }else if(vertical.equals("0;")){//竖向不支持跟踪
                    if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isTracking){
                        setShowHintYellowDialog(getApplicationContext().getString(R.string.m_not_portrait_support_track), true);
                        recoderLayout.clickTracking();
                    }

                }
            }

                break;
            // The new angle cancels the lens-direction resend. Mirroring is animated only when the
            // flag really changes, and the rotation update is debounced by 600 ms.
            case "action_sp_push_video_stream_state"://视频状态说明

                mHandler.removeMessages(msg_sp_set_lens_direction_timeout);
                streamAngle = event.getAnInt1();
                if(isMirror != event.isaBoolean()){
                    isMirror =event.isaBoolean();
                    mirrorIjkVideoView();
                }
                Log.d(TAG, "adfadsa broadcastAction: isMirror ="+isMirror+",streamAngle ="+streamAngle);
                mHandler.removeMessages(msg_degress_ijkvideoview);
                mHandler.sendEmptyMessageDelayed(msg_degress_ijkvideoview,600);
                break;

            case "action_first_hint_lens_vertical_dialog_dissmiss"://竖向提示框消失
                functionselectlayout.onKeycodeBack();
                break;
            case "action_select_shootingmodel_livestream_dialog_dissmiss"://控制提示框消失
                functionselectlayout.onKeycodeBack();
                break;

            case "action_phone_is_out_of_memory"://phone磁盘存储空间已经满了
                Toast.makeText(MotionActivity.this,getResources().getString(R.string.m_phone_out_of_memory),Toast.LENGTH_SHORT).show();
                break;

            // A failed YouTube transition ends the push while a stream is active; other platforms
            // ignore this event.
            case "action_youtube_transition"://过渡广播过来的
                boolean transIsSucceed=event.isaBoolean();
                if(LivestreamControl.getInstance().currentPlatform== 2){
                    if(!transIsSucceed){//推流失败
                        if(Communication.getInstance().liveStreamStatus != 0){//直播服务开启
                            stopLiveStream();
                        }
                    }
                }
                break;

            case "action_click_select_livestream_platform"://选择了直播平台
                // Platform 1 opens the custom URL editor. Platform 2 shows the first-use hint, or
                // opens the YouTube screen directly. Platform 3 opens the Facebook screen. Both
                // screens are flagged so that action_wifi_close does not finish this activity.
                int platform= event.getAnInt1();
                switch (platform){
                    case 1://自定义
                        dialogControl.showLiveStreamEditorlDialog();
                        break;
                    case 2://YOUTUBE
                        if(SharedPreferencesUtils.getFirstHintYoutubeDialog(this,false)){//显示第一次登录界面
                            dialogControl.showFirstHintYoutubeLiveStreamDialog();
                        }else{
                            LivestreamControl.getInstance().setInLiveStreamActivity(true);
                            startActivity(new Intent(this,YoutubeLiveStreamActivity.class));
                        }
                        break;
                    case 3://FaceBook
                        LivestreamControl.getInstance().setInLiveStreamActivity(true);
                        startActivity(new Intent(this,FacebookLiveStreamActivity.class));
                        break;
                }

                break;
            case "action_show_youtube_livestream_activity"://YOUTUBE第一次登陆成功打开直播界面
                LivestreamControl.getInstance().setInLiveStreamActivity(true);
                startActivity(new Intent(this,YoutubeLiveStreamActivity.class));
                break;

            case "action_click_dialog_exit_livestream":
                // Stops a push that is running or still connecting; otherwise the event does
                // nothing.
                if(ijkVideoView.isClickStartLiveStream() ||Communication.getInstance().liveStreamStatus == 1){
                    stopLiveStream();
                }
                break;
            case "action_livestream_dialog_mute"://调节静音
                boolean mute=event.isaBoolean();
                ijkVideoView.setLiveStreamMute(mute);
                break;
            case "action_livestream_puase"://暂停推流
                boolean puase=event.isaBoolean();
                ijkVideoView.setLiveStreamPause(puase);
                break;
            case "action_push_photo_file_remain_cnt":

                break;

            default:
                break;
        }
    }
}
