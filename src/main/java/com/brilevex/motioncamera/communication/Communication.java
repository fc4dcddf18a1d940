/*
 * Singleton that carries a line-based command protocol to and from a camera and gimbal device.
 * Each outgoing order becomes a frame "type&code&option&params#" handed to SocketHelper. Each
 * reply comes in through parseSocketCMD and is routed by code to a parser. The parsers update
 * flags on this object and the parameter model in MotioncameraAccount, then post
 * BroadcastActionEvent and other event objects on the default EventBus. The usual order is:
 * initContent, then the wifi key/connect handshake that sets hasAuthenticationWifi and syncs the
 * clock, then a camera-attributes reply that sets hasInitCamera, starts battery and SD polling and
 * sends the follow-up queries. ijkPreviewStop, mainActivityDestroy and wifiDissConect each reset a
 * different subset of these flags.
 */
package com.brilevex.motioncamera.communication;

import android.content.Context;
import android.graphics.RectF;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.model.motioncamera.motioncameramodel.FirmWareVersionInfo;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.RxTimer;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.utils.UrlUtils;
import com.brilevex.motioncamera.communication.myEvent.BatterycapacityEvent;
import com.brilevex.motioncamera.communication.myEvent.MyPoint;
import com.brilevex.motioncamera.communication.myEvent.SdstatusEvent;
import com.brilevex.motioncamera.oksocket.common.interfaces.utils.TextUtils;
import com.brilevex.motioncamera.parameter.ParseResult;
import com.brilevex.motioncamera.utils.ParameterListUtils;
import com.brilevex.motioncamera.utils.YuntaiUpdateUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class Communication {

    private static final String TAG = "Communication";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * half-built object.
     */
    private static volatile Communication mHelper;
    /**
     * Application context stored by initContent; it stays null until that call, and the wifi key
     * handlers and the light-painting list lookups read it.
     */
    private Context context;
    /**
     * Set by SP_GET_WIFI_CONNECT_KEY before the request goes out; a key reply is acted on only
     * while this is true, and a handled key reply clears it again.
     */
    public boolean isSelfRequestWifiKey;
    /**
     * Gate for the second dispatch switch in parseCMD: replies in that switch are dropped until a
     * wifi-connect reply of "0;" sets this. Clearing it also clears hasInitSystemTime.
     */
    private boolean hasAuthenticationWifi;
    public float renderWidth;
    public float renderHeight;
    public float videoWidth;
    public float videoHeight;
    public float renderDisplayWidth;
    public float renderDisplayHeight;
    public int wholeWidth;
    public int wholeHeight;


    public boolean forwardIsVideo;
    public String forwardVideoPath;
    public RectF forwardRectF;
    public RectF forwardCanvasRectF;
    public RectF forwardDeviceRectF;

    /**
     * Set when a panorama push reports the full picture count; while set, each finished panorama
     * picture URL is posted as action_pano_path_return. Cleared by preview stop and by both
     * activity lifecycle calls.
     */
    private boolean needCompoundPicture;
    /**
     * One SdstatusEvent object that is created lazily and reused. Every SD reply writes into it
     * and posts the same instance, so fields missing from a reply keep their earlier values until
     * resetSdcardStateInfo drops the object.
     */
    private SdstatusEvent sdcardStateInfo;
    /**
     * Reused battery event object, filled and posted in the same way as sdcardStateInfo; it is set
     * to null on wifi disconnect and activity destroy.
     */
    private BatterycapacityEvent batterycapacityEvent;
    /**
     * Firmware version read from the device, with one slot for each variant. vmateLite decides
     * which slot a version reply fills; the latest-version slots are filled only through their
     * setters.
     */
    private FirmWareVersionInfo currentVmateLiteVersionInfo;
    private FirmWareVersionInfo currentVmateVersionInfo;
    private FirmWareVersionInfo latestVmateLiteVersionInfo;
    private FirmWareVersionInfo latestVmateVersionInfo;
    /**
     * True once the device clock has been checked in this authentication session, so
     * SP_GET_SYSTEM_TIME is not sent again. Reset when authentication is cleared.
     */
    public boolean hasInitSystemTime;
    /**
     * Read when a device version reply arrives: while false and no newer local file exists, a
     * server version request event is posted. Reset on destroy and disconnect.
     */
    public boolean hasCheekYuntaVersion;
    /**
     * Set when a version reply carries swInfo; SP_GET_DEVICE_VERSION does nothing while it is
     * true.
     */
    private boolean hasGetDeviceVersion;
    /**
     * True between ijkPreviewStart and ijkPreviewStop. While no camera attributes are known,
     * sendOrder re-requests them only when this is true.
     */
    public boolean IJKIsPreviewing;
    public int phonelevestatus;
    public int phoneleve;

    /**
     * Mirrors the last preview-allow push: true when the device reported state 0. Reset on wifi
     * disconnect.
     */
    public boolean yuntaiStopPushData;

    /**
     * Pictures the device still has to take for the running panorama. It is seeded by
     * SP_SET_PHOTO_RECORD_STATUS and overwritten by each panorama count push; a value of 1 at a
     * capture-end reply marks the last picture.
     */
    private int panoRemainPicture;


    /**
     * Polling timers for battery and SD status; the start methods replace them and the stop
     * methods cancel them and set them to null.
     */
    private RxTimer electricTimer;
    private RxTimer memoryTimer;
    /**
     * Set by a camera-attributes reply with Ret 0. Until then, sendOrder drops most orders and
     * sendTrackOrder drops all of them.
     */
    public boolean hasInitCamera = false;
    /**
     * Per-mode flags, each set by a successful attribute reply for that mode. SP_GET_VEDIO_ATTR
     * and SP_GET_PHOTO_ATTR skip their request while the matching flag is set. A reset preview
     * stop clears them all.
     */
    public boolean hasInitOrdinaryVideo = false;
    public boolean hasInitDelayVideo = false;
    public boolean hasInitSlowMotionVideo = false;
    public boolean hasInitPicture = false;
    /**
     * Written by the record, photo and panorama parsers and read back by the panorama capture
     * logic, which handles a start reply only while this is 4.
     */
    public int CameraRecoderStatus = 2;//       0表示录像中 2表示录像模式空闲 3表示拍照中  4表示拍照模式空闲

    public int liveStreamStatus = 0;
    public int sourceForm = 2;

    public boolean hasExternalMic = false;

    /**
     * One event object reused for every track-box push; only its extra is replaced before each
     * post.
     */
    private BroadcastActionEvent trackActionEvent;

    public boolean isVmateLite() {
        // Logs on every call, so a caller that polls this fills the log.
        Log.e(TAG, "adfafas isVmateLite: vmateLite =" + vmateLite);
        return vmateLite;
    }

    public void setVmateLite(boolean vmateLite) {
        Log.e(TAG, "adfafas setVmateLite: vmateLite =" + vmateLite);
        this.vmateLite = vmateLite;
    }

    /**
     * Selects the firmware directory searched for local updates, the version slot a device version
     * reply fills, and the frame-rate list used to bound fps indexes.
     */
    private boolean vmateLite;

    /**
     * Private so that the only instance is the one getInstance creates.
     */
    private Communication() {
    }

    public boolean isHasAuthenticationWifi() {
        return hasAuthenticationWifi;
    }

    public void setHasAuthenticationWifi(boolean pHasAuthenticationWifi) {
        hasAuthenticationWifi = pHasAuthenticationWifi;
        // Dropping authentication also forgets the clock sync, so the next successful connect
        // checks the device time again.
        if (!pHasAuthenticationWifi) {
            hasInitSystemTime = false;
        }
    }

    public static Communication getInstance() {
        // Double-checked locking: the unsynchronized check skips the lock once the instance
        // exists, and the second check inside the lock stops two threads from each creating one.
        if (mHelper == null) {
            synchronized (Communication.class) {
                if (mHelper == null) {
                    mHelper = new Communication();
                }
            }
        }
        return mHelper;
    }

    /**
     * IJK 开始推流的时候的响应
     */
    public void ijkPreviewStart(boolean getfilecount) {
        // The optional file-count query goes out before the camera attributes request. The
        // attributes reply drives the whole init sequence in parseCMD.
        Log.d(TAG, "ijkPreviewStart: needGetFileCount =" + getfilecount);
        IJKIsPreviewing = true;
        if (getfilecount) {
            MediaFileUtils.getInstance().getYuntaifileCount();
        }
        SP_GET_CAMERA_ATTR();
    }

    /**
     * IJK 停止推流的时候的响应
     *
     * @param needReset 是否需要重置状态对象
     */
    public void ijkPreviewStop(boolean needReset) {
        Log.d(TAG, "ijkPreviewStop:  needRest =" + needReset);
        // Stopping the battery and SD timers here means no polling orders are sent while there is
        // no preview.
        IJKIsPreviewing = false;
        stopElectricTimer();
        stopMemoryTimer();
        // With needReset, every init flag is cleared, so the next camera-attributes reply runs the
        // full initialization again rather than only re-posting get_camera_attr_return.
        if (needReset) {
            // A status of 3, which the field comment gives as taking a picture, is kept; any other
            // value falls back to 2, the idle video state.
            if (CameraRecoderStatus != 3) {
                CameraRecoderStatus = 2;
            }
            hasInitOrdinaryVideo = false;
            hasInitDelayVideo = false;
            hasInitSlowMotionVideo = false;
            hasInitPicture = false;
            hasInitCamera = false;
        }
        needCompoundPicture = false;
    }


    //MainActivity已经创建
    public void mainActivityCreate() {
        // Resets only live-stream, panorama-compose and update flags; authentication, camera init
        // flags and version state are left as they are.
        liveStreamStatus = 0;
        needCompoundPicture = false;
        isUpdating = false;
    }

    /**
     * MainActivity已经销毁
     */
    public void mainActivityDestroy(boolean isVmateLite) {
        // Clears the version slots of the variant named by the argument, not by the vmateLite
        // field, so the other variant's versions survive.
        Log.d(TAG, "mainActivityDestroy: ");
        stopElectricTimer();
        stopMemoryTimer();
        isUpdating = false;
        batterycapacityEvent = null;
        hasCheekYuntaVersion = false;
        hasGetDeviceVersion = false;
        if (isVmateLite) {
            currentVmateLiteVersionInfo = null;
            latestVmateLiteVersionInfo = null;
        } else {
            currentVmateVersionInfo = null;
            latestVmateVersionInfo = null;
        }
        IJKIsPreviewing = false;
        needCompoundPicture = false;

        // Static hint counters kept in SharedPreferencesUtils go back to zero along with the
        // activity.
        SharedPreferencesUtils.Hint8Count = 0;
        SharedPreferencesUtils.Hint9Count = 0;

        liveStreamStatus = 0;

    }

    /**
     * wifi 断开链接的时候
     */
    public void wifiDissConect() {
        // Unlike mainActivityDestroy, this clears the version slots of both variants. It leaves
        // hasAuthenticationWifi and hasInitCamera unchanged.
        hasGetDeviceVersion = false;
        batterycapacityEvent = null;
        hasCheekYuntaVersion = false;
        hasGetDeviceVersion = false;
        currentVmateLiteVersionInfo = null;
        latestVmateLiteVersionInfo = null;
        currentVmateVersionInfo = null;
        latestVmateVersionInfo = null;
        IJKIsPreviewing = false;
        isUpdating = false;
        getInstance().yuntaiStopPushData = false;
    }

    public void resetSdcardStateInfo() {
        // The next SD reply creates a fresh event, so no values from before the reset are posted
        // again.
        sdcardStateInfo = null;
    }

    public void initContent(Context context) {
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        // Loads the hint flags for both variants from preferences: false as the second argument
        // reads the plain variant and true reads the lite one.
        vmateShowHintRecoderIsFirst = SharedPreferencesUtils.getFisrtShootingVideoHint(this.context, false);
        vmateShowHintShootingModelIsFirst = SharedPreferencesUtils.getHintShootingModel(this.context, false);
        vmateShowHintParameterFirstPageIsFirst = SharedPreferencesUtils.getHint8(this.context, false);
        vmateShowHintParameterSecondPageIsFirst = SharedPreferencesUtils.getHint9(this.context, false);

        vmateNeverShowHintParameterPromoteModel = SharedPreferencesUtils.getPromoreModel(this.context, false);
        vmateNeverShowHintVerticalDialog = SharedPreferencesUtils.getNerVershowHintLensVertical(this.context, false);


        vmateLiteShowHintRecoderIsFirst = SharedPreferencesUtils.getFisrtShootingVideoHint(this.context, true);
        vmateLiteShowHintShootingModelIsFirst = SharedPreferencesUtils.getHintShootingModel(this.context, true);
        vmateLiteShowHintParameterFirstPageIsFirst = SharedPreferencesUtils.getHint8(this.context, true);
        vmateLiteShowHintParameterSecondPageIsFirst = SharedPreferencesUtils.getHint9(this.context, true);

        vmateLiteNeverShowHintParameterPromoteModel = SharedPreferencesUtils.getPromoreModel(this.context, true);
        vmateLiteNeverShowHintVerticalDialog = SharedPreferencesUtils.getNerVershowHintLensVertical(this.context, true);
    }

    public Context getContext() {
        return context;
    }

    /**
     * 发送socket指令
     *
     * @param order
     * @param params
     * @return
     */
    public synchronized boolean sendOrder(int order, String params) {
        // Frames the order as "frametype&order&frameoption&params#"; for example order 515 with
        // null params becomes "1&515&4&-100#". The return value is true only when SocketHelper
        // accepted the text without throwing.
        if (params == null) {
            // Null params are replaced by "-100" so that the frame always has its four fields.
            params = "-100";
        }
        // The payload of order 519 is written to the log as "***" rather than in clear.
        Log.d(TAG, "orderobserve 发送指令 ------: code =" + order + ",msg =" + (order == 519 ? "***" : params) + " , hasInitCamera = " + hasInitCamera);

        String msg;
        int frametype, frameoption;
        // These four codes use frame type 3 and option 11 and skip the camera-attributes gate.
        if (order == 259 || order == 264 || order == 265 || order == 266) {//传输文件指令特殊处理
            frametype = 3;
            frameoption = 11;
        } else if (order == 515 || order == 516 || order == 518 || order == 519 || order == 1034 || order == 533) {//这些指令不需要等待相机参数
            frametype = 1;
            frameoption = 4;
        } else {
            frametype = 1;
            frameoption = 4;
            // While isUpdating is set, codes 520 and 527 also bypass the camera-attributes check.
            if (isUpdating && (order == 520 || order == 527)) {//升级系列指令特殊处理
                Log.d(TAG, "sendOrder: 升级指令正常发送");
            } else {

                // Without camera attributes the order is dropped, not queued, and false is
                // returned. While previewing, each dropped order also sends a fresh attributes
                // request.
                if (hasInitCamera == false) {
                    if (IJKIsPreviewing) {
                        SP_GET_CAMERA_ATTR();
                    }
                    Log.e(TAG, "sendOrder: 没有获取到相机参数，所有指令无效 code =" + order + ",msg =" + params);
                    return false;
                }
            }
        }

        msg = frametype + "&" + order + "&" + frameoption + "&" + params + "#";
        try {
            SocketHelper.getInstance().sendMessage(msg);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Track orders bypass sendOrder and its logging. They require camera attributes, and failures
     * to send are only printed.
     */
    public synchronized void sendTrackOrder(boolean sendTrackData, RectF trackBox, String trackState) {
        if (!hasInitCamera) {
            Log.e(TAG, "sendOrder: 没有获取到相机参数，所有指令无效 sendTrackData =" + sendTrackData);
            return;
        } else {
            Log.d(TAG, "orderobserve 发送指令 ------: code =781,sendTrackData =" + sendTrackData + " , hasInitCamera = " + hasInitCamera);
        }
        if (sendTrackData) {
            if (trackBox == null) {
                Log.e(TAG, "sendTrackOrder: rectF = null!");
                return;
            }
            // Box coordinates are cast to int, truncating toward zero: left 10.7, top 20, right
            // 111.6, bottom 70 gives "x:10;y:20;w:100;h:50;".
            String info = "x:" + (int) trackBox.left + ";y:" + (int) trackBox.top + ";w:" + (int) trackBox.width() + ";h:" + (int) trackBox.height() + ";";
            String cmdTrackPushData = "1&779&4&" + info + "#";
            try {
                SocketHelper.getInstance().sendMessage(cmdTrackPushData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With sendTrackData false, only the trackState text is sent, under code 781; trackBox
            // is ignored.
            String cmdTrackStatus = "1&781&4&State:" + trackState + ";#";
            try {
                SocketHelper.getInstance().sendMessage(cmdTrackStatus);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 解析并处理socket接收到的指令
     *
     * @param type
     * @param msg
     */
    public synchronized void parseSocketCMD(int type, String msg) {

        // Entry point for socket replies. Code 1042 is not logged, and the payload of 518 is
        // masked in the log.
        if (type != 1042) {
            Log.i(TAG, "orderobserve 指令回复 ------: code =" + type + ",msg =" + (type == 518 ? "***" : msg));
        }

        // Type -1 or a null message is dropped before any parser runs.
        if (type == -1 || msg == null) {
            return;
        } else {
            parseCMD(type, msg);
        }
    }

    private synchronized void parseCMD(int type, String msg) {

        // Code 780 is handled before both switches and before the authentication gate, so
        // track-box pushes reach subscribers even before the wifi handshake.
        if (type == 780) {
            parseSP_PUSH_TRACK_BOX(msg);
            return;
        }

        // 放在最上面，在wifi没有连接上的时候，也需要解析
        switch (type) {
            case CMD.SP_GET_SYSTEM_TIME:
                parse_SP_GET_SYSTEM_TIME(msg);
                break;
            case CMD.SP_GET_WIFI_CONNECT_KEY:
                parse_SP_GET_WIFI_CONNECT_KEY(msg);
                break;
            case CMD.SP_WIFI_CONNECT:
                parse_SP_WIFI_CONNECT(msg);
                break;
            case CMD.SP_UI_PENETRATE_TO_APP://穿透信息
                parseSP_UI_PENETRATE_TO_APP();
                break;
            case CMD.SP_GET_SYS_INFO:
                parse_SP_GET_SYS_INFO(msg);
                break;
            default:

                break;
        }


        if (!hasAuthenticationWifi) {//没有认证之前不需要解析
            return;
        }


        switch (type) {
            case CMD.SP_SD_FORMAT:
                parseSP_SD_FORMAT(msg);
                break;
            case CMD.SP_SD_ADD_FILE:
                parseSP_SD_ADD_FILE(msg);
                break;
            case CMD.SP_SD_DEL_ALL_FILE:
                parseSP_SD_DEL_ALL_FILE(msg);
                break;
            case CMD.SP_GET_SD_STATUS_INFO:
                parseSP_GET_SD_STATUS_INFO(msg);
                break;
            case CMD.SP_PUSH_SD_HINT_ID:
                parseSP_PUSH_SD_HINT_ID(msg);
                break;

            case CMD.SP_GET_FILE_COUNT:
                parseSP_GET_FILE_COUNT(msg);
                break;
            case CMD.SP_GET_FILE_LIST:
                parseSP_GET_FILE_LIST(msg);
                break;
            case CMD.SP_GET_FILE_INFO:
                parseSP_GET_FILE_INFO(msg);
                break;

            case CMD.SP_GET_BATTERY_STATUS:
                parseSP_GET_BATTERY_STATUS(msg);
                break;
            case CMD.SP_GET_DEVICE_VERSION:
                parseSP_GET_DEVICE_VERSION(msg);
                break;


            case CMD.SP_SET_UPGRADE_START:
                parse_SP_SET_UPGRADE_START(msg);
                break;
            case CMD.SP_PUSH_UPGRADE_STATUS:
                parse_SP_PUSH_UPGRADE_STATUS(msg);
                break;
            case CMD.SP_LOAD_UPGRADE_FW_STATE:
                parse_SP_LOAD_UPGRADE_FW_STATE(msg);
                break;
            case CMD.SP_PUSH_WIFI_STATUS:
                // Only a trimmed message exactly equal to "state:0" triggers the disconnect; any
                // other wifi status text is ignored.
                if (msg.trim().equals("state:0")) {
                    WifiBroadcast.getInstance().wifiDissConnect(10);
                }
                break;

            case CMD.SP_PUSH_LOW_BAT_POWER_OFF_WARN:
                pareseSP_PUSH_LOW_BAT_POWER_OFF_WARN(msg);
                break;


            case CMD.SP_GET_GIMBAL_ATTR:
                parseSP_GET_GIMBAL_ATTR(msg);
                break;
            case CMD.SP_SET_GIMBAL_FOLLOW_MOD:
                parseSP_SET_GIMBAL_FOLLOW_MOD(msg);
                break;
            case CMD.SP_SET_GIMBAL_CAL:
                parseSP_SET_GIMBAL_CAL(msg);
                break;
            case CMD.SP_GET_TRACK_LAPSE_POINT:
                parseSP_GET_TRACK_LAPSE_POINT(msg);
                break;
            case CMD.SP_SET_TRACK_LAPSE_POINT:
                parseSP_SET_TRACK_LAPSE_POINT(msg);
                break;
            case CMD.SP_SET_TRACK_BOX:
                parseSP_SET_TRACK_BOX(msg);
                break;
            case CMD.SP_SET_TRACK_STATE:
                parseSP_SET_TRACK_STATE(msg);
                break;
            case CMD.SP_PUSH_GIMBAL_CAL_PROGRESS:
                pareseSP_PUSH_GIMBAL_CAL_PROGRESS(msg);
                break;


            case CMD.SP_SET_GIMBAL_REVERSAL:
                // The reversal and reset replies are not inspected; every reply posts its action
                // event.
                BroadcastActionEvent setReversal = new BroadcastActionEvent("action_sp_set_gimbal_reversal");
                EventBus.getDefault().post(setReversal);
                break;
            case CMD.SP_SET_GIMBAL_POS_RESET:
                BroadcastActionEvent setReset = new BroadcastActionEvent("action_sp_set_gimbal_pos_reset");
                EventBus.getDefault().post(setReset);
                break;


            case CMD.SP_SET_ISO:
                parseSP_SET_ISO(msg);
                break;
            case CMD.SP_SET_WB:
                parseSP_SET_WB(msg);
                break;
            case CMD.SP_SET_EV:
                parseSP_SET_EV(msg);
                break;
            case CMD.SP_SET_SHUTTER:
                parseSP_SET_SEC(msg);
                break;
            case CMD.SP_SET_SHOOTMODE:
                parseSP_SET_WORKMODE(msg);
                break;
            case CMD.SP_GET_CAMERA_ATTR:
                // Once hasInitCamera is set, a repeated attributes reply only re-posts
                // get_camera_attr_return and starts no timers or queries.
                if (hasInitCamera == true) {
                    BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("get_camera_attr_return");
                    EventBus.getDefault().post(broadcastActionEvent);
                } else {
                    // Parsing comes first because it sets hasInitCamera. The stream-state,
                    // battery, SD, gimbal and version orders below pass sendOrder's gate only
                    // after that.
                    Parse_SP_GET_CAMERA_ATTR(msg);
                    //获取视频流状态指令 在获取相机参数返回之后发送
                    SP_GET_VIDEO_STREAM_STATE();
                    // 需要在获取相机参数成功之后在请求电量和内存
                    startElectricTimer();
                    startMemoryTimer();

                    //需要在获取相机参数成功之后在请求云台跟随模式
                    SP_GET_GIMBAL_ATTR();

                    //需要在获取相机参数成功之后，开启获取云台版本号任务
                    SP_GET_DEVICE_VERSION();
                }
                break;
            case CMD.SP_SET_FOCUS:
                Parse_SP_SET_FOCUS(msg);
                break;
            case CMD.SP_PUSH_FOCUS_RESULT:
                Parse_SP_PUSH_FOCUS_RESULT(msg);
                break;
            case CMD.SP_SET_LENS_DIRECTION:
                parse_SP_SET_LENS_DIRECTION(msg);
                break;
            case CMD.SP_PUSH_LENS_DIRECTION_WARN:
                parse_SP_PUSH_LENS_DIRECTION_WARN(msg);
                break;
            case CMD.SP_PUSH_VERTICAL_NO_SUPPORT:
                parse_SP_PUSH_VERTICAL_NO_SUPPORT(msg);
                break;
            // Focus-box pushes are consumed here with no parsing and no event.
            case CMD.SP_PUSH_FOUCS_BOX_INFO:
                break;
            case CMD.SP_SET_VIDEO_PREVIEW_STATUS:
                ParseSP_SET_VIDEO_PREVIEW_STATUS(msg);
                break;
            case CMD.SP_PUSH_PREIVEW_ALLOW:
                ParseSP_PUSH_PREIVEW_ALLOW(msg);
                break;
            case CMD.SP_PUSH_VIDEO_STREAM_STATE:
                parse_SP_PUSH_VIDEO_STREAM_STATE(msg);
                break;
            case CMD.SP_SET_VIDEO_RESOLUTION:
                parseSP_SET_VIDEO_RESOLUTION(msg);
                break;
            case CMD.SP_SET_VIDEO_FRAME_RATE:
                parseSP_GET_VIDEO_FRAME_RATE(msg);
                break;
            case CMD.SP_SET_VENC_FORMAT:
                parseSP_SET_VENC_FORMAT(msg);
                break;
            case CMD.SP_SET_AUDIO_STATUS:
                parseSP_SET_AUDIO_STATUS(msg);
                break;
            // The static, dynamic and track lapse replies share one parser because they carry the
            // same interval and totalTime keys.
            case CMD.SP_SET_STATIC_LAPSE_ATTR:
                parseSP_SET_DELAY_ATTR(msg);
                break;
            case CMD.SP_SET_DYNAMIC_LAPSE_ATTR:
                parseSP_SET_DELAY_ATTR(msg);
                break;
            case CMD.SP_SET_TRACK_LAPSE_ATTR:
                parseSP_SET_DELAY_ATTR(msg);
                break;
            case CMD.SP_SET_TRACK_LAPSE_PREVIEW:
                parseSP_SET_TRACK_LAPSE_PREVIEW(msg);
                break;
            case CMD.SP_SET_SLOW_ATTR:
                parseSP_SET_SLOW_ATTR(msg);
                break;
            case CMD.SP_SET_VIDEO_RECORD_STATUS:
                parseSP_SET_VIDEO_RECODE_STATUS(msg);
                break;
            case CMD.SP_GET_VEDIO_ATTR:
                Parse_SP_GET_VEDIO_ATTR(msg);
                break;
            case CMD.SP_PUSH_REC_EXEC_REMAIN_TIME:
                parseSP_PUSH_REC_EXEC_REMAIN_TIME(msg);
                break;
            case CMD.SP_SET_PHOTO_FORMAT:
                parseSP_SET_PHOTO_FORMAT(msg);
                break;
            case CMD.SP_SET_PHOTO_SCALE:
                parseSP_SET_PHOTO_SCALET(msg);
                break;
            case CMD.SP_SET_PANO_ATTR:
                parseSP_SET_PANO_ATTR(msg);
                break;
            case CMD.SP_PUSH_PANO_NUM:
                parseSP_PUSH_PANO_NUM(msg);
                break;
            case CMD.SP_SET_MULTI_FOCUS_ATTR:
                parseSP_SET_MULTI_FOCUS_ATTR(msg);
                break;
            case CMD.SP_SET_LIGHT_STREAKS_ATTR:
                parseSP_SET_LIGHT_STREAKS_ATTR(msg);
                break;
            case CMD.SP_SET_NIGHT_SHOT_ATTR:
                parseSP_SET_NIGHT_SHOT_ATTR(msg);
                break;
            case CMD.SP_SET_PHOTO_RECORD_STATUS:
                parseSP_SET_PHOTO_RECODE_STATUS(msg);
                break;
            case CMD.SP_GET_PHOTO_ATTR:
                Parse_SP_GET_PHOTO_ATTR(msg);
                break;
            case CMD.SP_PUSH_PHOTO_FILE_REMAIN_CNT:
                Parse_SP_PUSH_PHOTO_FILE_REMAIN_CNT(msg);
                break;
            default:
                break;

        }
    }
    /**
     * Splits on whitespace. The first token becomes the ParseResult value and any later token
     * holding "Ret:" gives the result code. "1 Ret:0;" yields success with value "1", while a
     * reply with no Ret token yields failure.
     */
    private synchronized ParseResult commonParse(String msg) {
        String[] msgNums = msg.split("\\s");
        if (msgNums == null) {
            return null;
        }
        int tmpFlag = 0;
        String[] tmpmsgNums;
        boolean result = false;
        String retValue = "";
        String msgType = "";


        for (int i = 0; i < msgNums.length; i++) {
            String tempmsg = msgNums[i];
            if (i == 0) {
                tmpFlag = 1;
                tmpmsgNums = tempmsg.split("\\s");
                // The value is the whole first whitespace token, so in setter replies it is the
                // echoed setting, such as a mode code or a list entry.
                msgType = tmpmsgNums[0].trim();

            } else {
                if (tmpFlag == 1) {
                    if (tempmsg.contains("Ret:")) {
                        retValue = tempmsg.substring(tempmsg.lastIndexOf(":") + 1).trim();
                    }
                }
            }
        }


        if (retValue != null) {
            // The trailing semicolon is dropped before comparing: "Ret:0;" leaves "0;", which
            // becomes "0" and counts as success, while an empty value is a failure.
            String temp = retValue.replace(";", "").trim();


            if ("0".equals(temp)) {
                result = true;
            }


        }
        return new ParseResult(result, msgType);
    }
    /**************************** 内部解析方法 ****************************************************/
    private void parseSP_SD_FORMAT(String msg) {

        // Posts action_sp_sd_format_return with the Ret==0 outcome; no state on this object
        // changes.
        ParseResult parseResult = commonParse(msg);

        if (parseResult == null) {
            return;
        }

        if (parseResult.isSucceed()) {
            BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_sp_sd_format_return", true);
            EventBus.getDefault().post(broadcastActionEvent);
        } else {
            BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_sp_sd_format_return", false);
            EventBus.getDefault().post(broadcastActionEvent);
        }
    }

    private void parseSP_SD_ADD_FILE(String msg) {

    }

    private void parseSP_SD_DEL_ALL_FILE(String msg) {

    }

    private void parseSP_GET_FILE_COUNT(String msg) {
        // File count, list and info replies are handed unparsed to MediaFileUtils, which owns that
        // state.
        MediaFileUtils.getInstance().getfileCountResponse(msg);
    }

    private void parseSP_GET_FILE_LIST(String msg) {
        MediaFileUtils.getInstance().getfilelistwithdetailResponse(msg);
    }

    private void parseSP_GET_FILE_INFO(String msg) {
        MediaFileUtils.getInstance().getFileInfoResponse(msg);
    }


    private void parseSP_PUSH_SD_HINT_ID(String msg) {
        // The number sits between the seven-character "hintId:" prefix and the last character:
        // "hintId:257;" gives "257". If the prefix is not at the start of the message, the parse
        // fails and the exception is swallowed.
        msg = msg.trim();
        if (msg.contains("hintId:")) {
            String numString = msg.substring(7, msg.length() - 1);
            try {
                int number = Integer.parseInt(numString);
                if (sdcardStateInfo == null) {
                    sdcardStateInfo = new SdstatusEvent();
                }
                // The shared SD event is posted with the hint number as its status, and then a
                // separate action event carries the same number.
                sdcardStateInfo.setSdstatus(number + "");
                EventBus.getDefault().post(sdcardStateInfo);
                // Hint 257 also has MediaFileUtils release its data with the arguments false and
                // true.
                if (number == 257) {
                    MediaFileUtils.getInstance().releaseData(false, true);
                }

                EventBus.getDefault().post(new BroadcastActionEvent("action_sp_push_sd_hint_id", number));

            } catch (Exception e) {
            }

        }

    }

    /**
     * May return null before the first SD reply or after resetSdcardStateInfo.
     */
    public SdstatusEvent getSdstatusEvent() {
        return sdcardStateInfo;
    }

    private void parseSP_GET_SD_STATUS_INFO(String msg) {

        // Each SD reply cancels the polling timer, so after startMemoryTimer the request repeats
        // every 2 s only until the first reply arrives. The remaining-time and photo-count pushes
        // route through here as well, so they cancel it too.
        stopMemoryTimer();
        String[] msgNums = msg.split(";");

        if (sdcardStateInfo == null) {
            sdcardStateInfo = new SdstatusEvent();
        }

        // For example "Ret:0;status:1;totalspace:100;freespace:40;" sets success, status "259",
        // total "100" and free "40". A non-zero Ret stops reading but still posts the event with
        // its earlier values.
        outer:
        for (String str : msgNums) {
            String token = str;
            token = token.trim();
            String value = token.substring(token.lastIndexOf(":") + 1);
            value = value.trim();

            if (token.contains("Ret:")) {
                if (!"0".equals(value)) {
                    sdcardStateInfo.setSucceed(false);
                    break outer;
                }
                sdcardStateInfo.setSucceed(true);
            } else if (token.contains("status:")) {
                // Status "1" is stored as "259" and any other value as "260", which are the same
                // kind of codes parseSP_PUSH_SD_HINT_ID posts.
                if ("1".equals(value)) {
                    sdcardStateInfo.setSdstatus("259");
                } else {
                    sdcardStateInfo.setSdstatus("260");
                }
            } else if (token.contains("totalspace")) {
                sdcardStateInfo.setSdtotalspace(value);
            } else if (token.contains("freespace")) {
                sdcardStateInfo.setSdfreespace(value);
            } else if (token.contains("usespace")) {
                sdcardStateInfo.setUsespace(value);
            }


        }

        EventBus.getDefault().post(sdcardStateInfo);
    }

    public BatterycapacityEvent getBatterycapacityEvent() {
        // Lazy creation means callers never get null, even before the first battery reply.
        if (batterycapacityEvent == null) {
            batterycapacityEvent = new BatterycapacityEvent();
        }
        return batterycapacityEvent;
    }

    private void parseSP_GET_BATTERY_STATUS(String msg) {
        //不管是否成功获取 都要停止之前的定时
        stopElectricTimer();
        String[] msgNums = msg.split(";");

        if (batterycapacityEvent == null) {
            batterycapacityEvent = new BatterycapacityEvent();
        }

        outer:
        for (String str : msgNums) {
            String token = str;
            token = token.trim();
            String value = token.substring(token.lastIndexOf(":") + 1);
            value = value.trim();

            if (token.contains("Ret:")) {
                if (!"0".equals(value)) {
                    batterycapacityEvent.setSucceed(false);
                    break outer;
                }
                batterycapacityEvent.setSucceed(true);
            } else if (token.contains("capacity")) {
                batterycapacityEvent.setCapacity(value);
            } else if (token.contains("charge")) {
                batterycapacityEvent.setCharge(value);
            }
        }

        EventBus.getDefault().post(batterycapacityEvent);
    }


    private void parseSP_GET_DEVICE_VERSION(String msg) {
        // A non-zero Ret returns before any event is posted. Without a swInfo token, the version
        // stays null and the local-file check runs with null.
        String[] msgNums = msg.split(";");
        String yuntaiCurenntVersion = null;
        for (String str : msgNums) {
            String token = str;
            token = token.trim();
            String value = token.substring(token.lastIndexOf(":") + 1);
            value = value.trim();

            if (token.contains("Ret:")) {
                if (!"0".equals(value)) {
                    return;
                }
            } else if (token.contains("swInfo:")) {

                if (vmateLite) {
                    if (currentVmateLiteVersionInfo == null) {
                        currentVmateLiteVersionInfo = new FirmWareVersionInfo();
                    }
                    currentVmateLiteVersionInfo.setSystemVersion(value);
                    // The version is also stored on the account and persisted through
                    // updataAccount(false), so the value outlives this singleton's reset.
                    MotioncameraAccount.getInstance().userInfo.vmateLittleCurrentVersion = value;
                } else {
                    if (currentVmateVersionInfo == null) {
                        currentVmateVersionInfo = new FirmWareVersionInfo();
                    }
                    currentVmateVersionInfo.setSystemVersion(value);
                    MotioncameraAccount.getInstance().userInfo.vmateCurrentVersion = value;
                }
                MotioncameraAccount.getInstance().updataAccount(false);

                hasGetDeviceVersion = true;
                yuntaiCurenntVersion = value;
            }
        }
        // The version-return event is posted first. Then either a newer local firmware path is
        // posted, or a server check is requested if none was done yet.
        BroadcastActionEvent actionEvent = new BroadcastActionEvent("action_yuntai_version_return");
        EventBus.getDefault().post(actionEvent);

        String localFilePath = chekLoackFile(yuntaiCurenntVersion);
        Log.e(TAG, "parseSP_GET_DEVICE_VERSION: localUpdateFile =" + localFilePath + ",hasCheekYuntaVersion =" + hasCheekYuntaVersion);
        if (localFilePath != null) {
            actionEvent = new BroadcastActionEvent("action_yuntai_version_local_need_update", localFilePath);
            EventBus.getDefault().post(actionEvent);
        } else {
            if (!hasCheekYuntaVersion) {
                actionEvent = new BroadcastActionEvent("action_yuntai_request_server_version");
                EventBus.getDefault().post(actionEvent);
            }
        }
    }

    /**
     * 检查本地是否有可以升级的文件，有的话返回文件路径
     *
     * @param yuntaiCurenntVersion
     */
    private String chekLoackFile(String yuntaiCurenntVersion) {
        // Scans the variant's firmware directory and returns the first file that YuntaiUpdateUtils
        // reports as newer. File.listFiles gives no fixed order, so with several candidates the
        // winner is not predictable.
        String path = vmateLite ? UrlUtils.FirmwareDriPath_Lite_tpm : UrlUtils.FirmwareDriPath_tpm;
        File directory = new File(path);
        if (directory.isDirectory()) {
            File[] decmoposeFiles = directory.listFiles();
            if (decmoposeFiles != null) {
                for (File file : decmoposeFiles) {
                    String fileName = file.getName();
                    // Names containing "_tpm" are skipped. For the rest, the version is the part
                    // before the first underscore, so "1.2.3_x.bin" is compared as "1.2.3".
                    if (!fileName.contains("_tpm")) {

                        String LocalFilelastVersion = fileName.substring(0, fileName.indexOf("_"));
                        Log.e(TAG, "chekLoackFile: LocalFilelastVersion =" + LocalFilelastVersion + ",yuntaiCurenntVersion =" + yuntaiCurenntVersion);
                        if (YuntaiUpdateUtils.checkFirmwareUpdate(yuntaiCurenntVersion, LocalFilelastVersion)) {
                            return file.getAbsolutePath();
                        }

                    }
                }
            }
        }
        return null;
    }

    private void parse_SP_GET_SYSTEM_TIME(String msg) {
        // The same check is repeated here because this code sits in the switch that runs before
        // authentication.
        if (!hasAuthenticationWifi) {//没有认证之前不需要解析
            return;
        }
        Log.d(TAG, "parse_SP_GET_SYSTEM_TIME: returnmsg =" + msg);
        String date = null;
        String time = null;

        // The time event is posted before the reply is read, so subscribers hear about failed
        // replies too.
        BroadcastActionEvent event = new BroadcastActionEvent("action_sp_get_system_time");
        EventBus.getDefault().post(event);

        String[] msgNums = msg.split(";");
        boolean needSetSystemTime = false;

        if (msgNums != null) {

            for (String str : msgNums) {
                String token = str;
                token = token.trim();
                if (token.contains("Ret:")) {
                    String value = token.substring(token.lastIndexOf(":") + 1);
                    value = value.trim();
                    if (!"0".equals(value)) {
                        return;
                    }
                } else if (token.contains("date")) {
                    String value = token.substring(token.lastIndexOf(":") + 1);
                    date = value.trim();
                } else if (token.contains("time")) {
                    // The time token's value contains colons, so it is cut after the "e" of
                    // "time:" instead of at the last colon: for "time:12:30", lastIndexOf("e") is
                    // 3 and the cut at 5 leaves "12:30".
                    String value = token.substring(token.lastIndexOf("e") + 2);
                    time = value.trim();
                }
            }
        }


        // Builds the phone time as "yyyy-MM-dd HH:mm" and the zone as the raw offset in signed
        // seconds; UTC+8 gives 28800000 ms, which becomes "+28800". Raw offset leaves out daylight
        // saving.
        SimpleDateFormat fortmat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String myString = fortmat.format(new Date());
        TimeZone timeZone = TimeZone.getDefault();
        int mOffset = timeZone.getRawOffset();
        String zone;
        mOffset = mOffset / 1000;
        if (mOffset >= 0) {
            zone = "+" + mOffset;
        } else {
            zone = mOffset + "";
        }
        String[] time_list = myString.split("\\s");
        String sendTimeMsg = "date:" + time_list[0].trim() + ";time:" + time_list[1].trim() + ";zone:" + zone;

        Log.e(TAG, "parse_SP_GET_SYSTEM_TIME: 设置时间 =" + sendTimeMsg);

        Date serverDate = null;
        try {
            // The device date and time are read in the phone's default zone. A missing or
            // malformed value makes the parse fail, and that counts as needing a set.
            serverDate = fortmat.parse(date + " " + time);
        } catch (Exception e) {
            Log.e(TAG, "parse_SP_GET_SYSTEM_TIME: " + e);
        }

        if (serverDate != null) {
            // A drift over 5 × 60 × 1000 = 300000 ms forces a set; for example, a 4-minute
            // difference leaves the device clock alone.
            if (Math.abs(serverDate.getTime() - System.currentTimeMillis()) > 5 * 60 * 1000L) {
                needSetSystemTime = true;
            }
        } else {
            needSetSystemTime = true;
        }

        Log.e(TAG, "parse_SP_GET_SYSTEM_TIME: needSetTime =" + needSetSystemTime);
        //只有需要设置时间并且没有设置过的时候，才需要请求设置时间。
        if (needSetSystemTime && !hasInitSystemTime) {
            hasInitSystemTime = true;
            SP_SET_SYSTEM_TIME(sendTimeMsg);
        } else {
            hasInitSystemTime = true;
        }

    }


    private void parse_SP_GET_WIFI_CONNECT_KEY(String msg) {
        Log.d(TAG, "获取wifikey返回 : isSelfRequestWifiKey =" + isSelfRequestWifiKey);
        // Key replies are dropped once authenticated or when this app did not ask for the key.
        if (hasAuthenticationWifi) {//已经认证过了就放弃接受指令
            return;
        }
        if (!isSelfRequestWifiKey) {
            return;
        }

        String[] msgNums = msg.split(";");

        for (String str : msgNums) {
            String token = str;
            token = token.trim();
            String value = token.substring(token.lastIndexOf(":") + 1).trim();

            if (token.contains("Ret:")) {
                // A non-zero Ret returns here, before the flag reset at the end, so
                // isSelfRequestWifiKey stays set for a later key reply.
                if (!"0".equals(value)) {
                    BroadcastActionEvent event = new BroadcastActionEvent("action_sp_get_wifi_connect_key", true);
                    EventBus.getDefault().post(event);
                    return;
                }
            } else if (token.contains("key")) {
                // A key of "-1" posts the same true-valued event as a failed Ret and sends no
                // connect.
                if ("-1".equals(value)) {
                    BroadcastActionEvent event = new BroadcastActionEvent("action_sp_get_wifi_connect_key", true);
                    EventBus.getDefault().post(event);
                } else {
                    HashMap<String, String> save_ssid_code_map = SharedPreferencesUtils.getAuthenticationCodeMap(context);
                    //需要保存ssid和code 信息
                    String authenticationCode = value;
                    // The key is stored per current SSID, replacing any older code for that
                    // network, and is then used at once for SP_WIFI_CONNECT.
                    save_ssid_code_map.put(MotioncameraAccount.getInstance().userInfo.getNetworkSSID(), authenticationCode);
                    Log.d(TAG, " 新加wifikey code: ssid =" + save_ssid_code_map.keySet());
                    SharedPreferencesUtils.saveAuthenticationCodeMap(context, save_ssid_code_map);
                    SP_WIFI_CONNECT(authenticationCode);

                }
            }
        }
        isSelfRequestWifiKey = false;

    }

    private void parse_SP_WIFI_CONNECT(String msg) {
        Log.e(TAG, "WIFI验证返回: returnmsg =" + msg + ",hasAuthenticationWifi =" + hasAuthenticationWifi);
        // Connect replies are ignored after authentication, so a duplicate reply cannot repeat the
        // success path.
        if (hasAuthenticationWifi) {//已经认证过了就放弃接受指令
            return;
        }
        // Paired with the true-valued timeout event that SP_WIFI_CONNECT posts; any connect reply
        // posts false here first.
        BroadcastActionEvent event = new BroadcastActionEvent("action_sp_wifi_connect_timeout", false);
        EventBus.getDefault().post(event);

        HashMap<String, String> save_ssid_code_map = SharedPreferencesUtils.getAuthenticationCodeMap(context);
        Iterator<String> keyIterator = save_ssid_code_map.keySet().iterator();
        boolean has_same_authentication = false;

        while (keyIterator.hasNext()) {
            String tempsssid = keyIterator.next();
            if (MotioncameraAccount.getInstance().userInfo.getNetworkSSID().equals(tempsssid)) {
                has_same_authentication = true;
                break;
            }
        }

        // A reply is acted on only if a code was saved for the current SSID; otherwise nothing
        // more is posted.
        if (!has_same_authentication) {//hashmap里面没有当前请求信令的wifi
            return;
        }

        String result = msg.substring(msg.lastIndexOf(":") + 1);
        result = result.trim();
        if (result != null) {
            // Only the exact text after the last colon "0;" counts: "Ret:0;" succeeds, while
            // "Ret:0" without the semicolon does not.
            if (result.equals("0;")) {
                // The success event goes out here only if the clock was already synced; otherwise
                // the time reply finishes the flow and SP_GET_SYSTEM_TIME sends the time query.
                if (hasInitSystemTime) {
                    event = new BroadcastActionEvent("action_sp_wifi_connect", true);
                    EventBus.getDefault().post(event);
                }
                hasAuthenticationWifi = true;
                SP_GET_SYSTEM_TIME();
            } else {
                event = new BroadcastActionEvent("action_sp_wifi_connect", false);
                EventBus.getDefault().post(event);
            }
        } else {
            event = new BroadcastActionEvent("action_sp_wifi_connect", false);
            EventBus.getDefault().post(event);
        }


    }


    /**
     * While true, update codes 520 and 527 bypass the camera-attributes gate. The lifecycle
     * methods reset it, and it is set from outside this class.
     */
    public boolean isUpdating = false;

    private void parse_SP_SET_UPGRADE_START(String msg) {
        if (msg == null) {
            BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_sp_set_upgrade_start", false);
            EventBus.getDefault().post(broadcastActionEvent);
            return;
        }

        // Semicolons are stripped before taking the text after the last colon: "Ret:0;" gives "0",
        // which is success.
        msg = msg.replace(";", "");
        String retValue = msg.substring(msg.lastIndexOf(":") + 1).trim();

        if ("0".equals(retValue)) {
            BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_sp_set_upgrade_start", true);
            EventBus.getDefault().post(broadcastActionEvent);
        } else {
            BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_sp_set_upgrade_start", false);
            EventBus.getDefault().post(broadcastActionEvent);
        }
    }


    private void parse_SP_PUSH_UPGRADE_STATUS(String msg) {
        // Status "0" posts 0, "1" posts 1 and anything else posts -1. The value is not trimmed, so
        // "Status: 1" posts -1, and a message without "Status:" posts nothing.
        if (msg != null && msg.contains("Status:")) {
            msg = msg.replace(";", "");
            String status = msg.substring(msg.lastIndexOf(":") + 1);

            if ("0".equals(status)) {
                BroadcastActionEvent event = new BroadcastActionEvent("action_sp_push_upgrade_status", 0);
                EventBus.getDefault().post(event);
            } else if ("1".equals(status)) {
                BroadcastActionEvent event = new BroadcastActionEvent("action_sp_push_upgrade_status", 1);
                EventBus.getDefault().post(event);
            } else {
                BroadcastActionEvent event = new BroadcastActionEvent("action_sp_push_upgrade_status", -1);
                EventBus.getDefault().post(event);
            }
        }
    }


    private void parse_SP_LOAD_UPGRADE_FW_STATE(String msg) {
        //此处为收到云台的回复
        BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_sp_load_upgrade_fw_state");
        EventBus.getDefault().post(broadcastActionEvent);
    }


    private void parse_SP_GET_SYS_INFO(String msg) {
        msg = msg.replace(";", "").trim();
        // The text after the last colon is parsed as an int; if it is not a number, the event
        // carries 1001.
        String retmsg = msg.substring(msg.lastIndexOf(":") + 1);
        int cmd = 1001;
        try {
            cmd = Integer.parseInt(retmsg);
        } catch (NumberFormatException e) {
        }
        BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_sp_get_sys_info", cmd);
        EventBus.getDefault().post(broadcastActionEvent);
    }


    private void parseSP_UI_PENETRATE_TO_APP() {
        BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_sp_ui_penetrate_to_app");
        EventBus.getDefault().post(broadcastActionEvent);
    }

    /**
     * 获取云台跟随模式返回  mod:0
     */
    private void parseSP_GET_GIMBAL_ATTR(String msg) {
        // The labeled block lets a non-zero Ret skip the remaining tokens without a return. The
        // event is posted only when the reported mode differs from the stored one.
        outer:
        {
            String[] msgPcs = msg.split(";");
            if (msgPcs == null) {
                break outer;
            }
            for (String str : msgPcs) {
                String token = str;
                token = token.trim();
                String value = token.substring(token.lastIndexOf(":") + 1);
                value = value.trim();

                if (token.contains("Ret:")) {
                    if (!"0".equals(value)) {
                        break outer;
                    }
                } else if (token.contains("mod:")) {
                    if (!value.equals(MotioncameraAccount.getInstance().userInfo.getFollowingModel())) {
                        MotioncameraAccount.getInstance().userInfo.setFollowingModel(value);
                        // Stored as the last confirmed mode, the value that a failed follow-mode
                        // set rolls back to.
                        MotioncameraAccount.getInstance().userInfo.returnSucceedFollowingModel = value;
                        BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_get_gimbal_attr_return");
                        EventBus.getDefault().post(broadcastActionEvent);
                    }
                }
            }

        }
    }


    /**
     * 设置云台跟随模式返回 mod:0
     */
    private void parseSP_SET_GIMBAL_FOLLOW_MOD(String msg) {
        // The value used is the first whitespace token of the reply. On failure the mode reverts
        // to the last confirmed one, so the stored mode goes back to what the device last
        // reported.
        ParseResult parseResult = commonParse(msg);

        if (parseResult == null) return;
        if (parseResult.isSucceed()) {
            MotioncameraAccount.getInstance().userInfo.setFollowingModel(parseResult.getValue());
            MotioncameraAccount.getInstance().userInfo.returnSucceedFollowingModel = parseResult.getValue();
            BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_followingmodel_return", true);
            EventBus.getDefault().post(broadcastActionEvent);
        } else {
            MotioncameraAccount.getInstance().userInfo.setFollowingModel(MotioncameraAccount.getInstance().userInfo.returnSucceedFollowingModel);
            BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_followingmodel_return", false);
            EventBus.getDefault().post(broadcastActionEvent);
        }
    }

    /**
     * 设置云台校准返回 Ret:
     */
    private void parseSP_SET_GIMBAL_CAL(String msg) {
        // For example "1 Ret:1;" yields start, success and calibrating all true. "0 Ret:0;" yields
        // a successful stop. Any other Ret gives failure.
        String[] strs = msg.split("\\s");
        if (strs == null) {
            return;
        }

        boolean isStart = false;
        boolean isSucceed = false;
        boolean isCalibration = false;
        int i = 0;

        for (String tempmsg : strs) {
            if (i == 0) {
                String msgNum = strs[0];
                msgNum = msgNum.trim();
                if ("1".equals(msgNum)) {//表示开始校准
                    isStart = true;
                } else {//表示关闭校准
                    isStart = false;
                }
            } else {
                String token = tempmsg;
                token = token.trim();

                if (token.contains("Ret:")) {
                    String retValue = token.substring(token.lastIndexOf(":") + 1).trim();
                    retValue = retValue.replace(";", "");

                    if ("0".equals(retValue)) {
                        isSucceed = true;
                    } else if ("1".equals(retValue)) {//云台正在校准
                        isSucceed = true;
                        isCalibration = true;
                    } else {
                        isSucceed = false;
                        isCalibration = false;
                    }
                }
            }
            i++;
        }
        Log.e(TAG, "设置云台校准返回: isStart =" + isStart + ",isSucceed =" + isSucceed + ",isCalibration =" + isCalibration);
        BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_gimbal_calibration_return", isStart, isSucceed, isCalibration);
        EventBus.getDefault().post(broadcastActionEvent);
    }

    // 获取轨迹延时节点坐标返回：Ret:0;point:i;x:-12;y:-13;
    private void parseSP_GET_TRACK_LAPSE_POINT(String msg) {
        // Fields are parsed independently, and a bad number leaves that field at 0.
        // "Ret:0;point:2;x:-12;y:-13;" posts MyPoint(0, 2, "-12", "-13"). The point is posted
        // whatever Ret is, so subscribers must check it.
        String[] msgPcs = msg.split(";");
        if (msgPcs == null) return;
        String x = "0", y = "0";
        int ret = 0, i = 0;
        for (String pc : msgPcs) {
            pc = pc.trim();
            try {
                if (pc.startsWith("Ret:"))
                    ret = Integer.parseInt(pc.substring("Ret:".length()).trim());
                else if (pc.startsWith("point:"))
                    i = Integer.parseInt(pc.substring("point:".length()).trim());
                else if (pc.startsWith("x:"))
                    x = pc.substring("x:".length());
                else if (pc.startsWith("y:"))
                    y = pc.substring("y:".length());
            } catch (Exception e) {
            }
        }
        MyPoint myPoint = new MyPoint(ret, i, x, y);
        Log.d(TAG, "获取轨迹延时节点坐标: myPoint =" + myPoint);
        EventBus.getDefault().post(myPoint);

    }

    private void parseSP_SET_TRACK_LAPSE_POINT(String msg) {
        // Success requires the whole untrimmed reply to equal "Ret:0;"; extra spaces or tokens
        // make it false.
        EventBus.getDefault().post(new BroadcastActionEvent("action_parsesp_set_track_lapse_point", Ret_message.equals(msg)));
    }


    private void parseSP_SET_TRACK_BOX(String msg) {
        // Posts the text after "Ret:" from the first Ret token and stops there; a reply without
        // Ret posts nothing.
        String[] splitMsg = msg.split(";");
        for (String single : splitMsg) {
            if (single.trim().startsWith("Ret:")) {
                String retMsg = single.trim().substring(4).trim();
                BroadcastActionEvent event = new BroadcastActionEvent("action_track_return_init", retMsg);
                EventBus.getDefault().post(event);
                break;
            }
        }
    }

    private void parseSP_PUSH_TRACK_BOX(String msg) {
        // Every push reuses the same event with its extra replaced; a null message posts nothing.
        if (trackActionEvent == null)
            trackActionEvent = new BroadcastActionEvent("action_track_return_info");

        if (msg != null) {
            trackActionEvent.setExtra(msg);
            EventBus.getDefault().post(trackActionEvent);
        }
    }

    /**
     * 返回：Ret:<ret>
     *
     * @param msg
     */
    private void parseSP_SET_TRACK_STATE(String msg) {
        String[] splitMsg = msg.split(";");
        // Same extraction as parseSP_SET_TRACK_BOX, but posted as the close result.
        for (String single : splitMsg) {
            if (single.trim().startsWith("Ret:")) {
                String retMsg = single.trim().substring(4).trim();
                BroadcastActionEvent event = new BroadcastActionEvent("action_track_return_close", retMsg);
                EventBus.getDefault().post(event);
                break;
            }
        }
    }


    /**
     * progress:0
     */
    private void pareseSP_PUSH_GIMBAL_CAL_PROGRESS(String msg) {
        // "progress:45;" posts 45; a non-numeric value or a message not starting with "progress:"
        // posts nothing.
        if (msg.startsWith("progress:")) {
            String progress = msg.substring(msg.lastIndexOf(":") + 1);
            progress = progress.replace(";", "").trim();

            try {
                int progressInt = Integer.parseInt(progress);
                BroadcastActionEvent progressEvent = new BroadcastActionEvent("action_calibration_progress", progressInt);
                EventBus.getDefault().post(progressEvent);
            } catch (Exception e) {
            }
        }
    }


    private void pareseSP_PUSH_LOW_BAT_POWER_OFF_WARN(String msg) {
        // The warning flag is true when the message contains "state:1" anywhere.
        BroadcastActionEvent event = new BroadcastActionEvent("action_sp_push_low_bat_power_off_warn", msg.contains("state:1"));
        EventBus.getDefault().post(event);
    }

    /**
     * The exact reply text that parseSP_SET_TRACK_LAPSE_POINT compares against.
     */
    private String Ret_message = "Ret:0;";


    private void ParseSP_PUSH_PREIVEW_ALLOW(String msg) {
        String[] msgPcs = msg.split(";");
        if (msgPcs == null) return;

        // Defaults apply when a key is missing: open and not closed. Tokens are not trimmed, so a
        // key after a space is not recognised.
        boolean isOpen = true;
        boolean isClose = false;
        for (String pc : msgPcs) {
            if (pc.startsWith("state:")) {
                String state = pc.substring("state:".length());
                isOpen = !"0".equals(state);
            } else if (pc.startsWith("type:")) {
                String type = pc.substring("type:".length());
                isClose = !"0".equals(type);
            }
        }
        // "state:0;type:1;" gives open false and close true, and sets yuntaiStopPushData to true.
        getInstance().yuntaiStopPushData = !isOpen;
        EventBus.getDefault().post(new BroadcastActionEvent("action_sp_push_preivew_allow", isOpen, isClose));
    }

    private void ParseSP_SET_VIDEO_PREVIEW_STATUS(String msg) {

        // The raw reply is forwarded unparsed.
        EventBus.getDefault().post(new BroadcastActionEvent("action_sp_set_video_preview_status", msg));

    }

    /**
     * mirror:1;rotate:1;  视频旋转角度，0：保持正常朝向，1：90度，2：180度，3：270度
     */
    private void parse_SP_PUSH_VIDEO_STREAM_STATE(String msg) {
        // The event is posted only if a mirror or rotate token was seen. Rotation codes 1, 2 and 3
        // become 90, 180 and 270, and other values pass through unchanged. For example
        // "mirror:1;rotate:2;" posts 180 with flip true.
        String[] strs = msg.split(";");
        boolean needTransform = false;
        boolean isFilp = false;
        int roatate = 0;
        for (String tempMsg : strs) {
            String token = tempMsg.trim();
            String retValue = token.substring(token.lastIndexOf(":") + 1).trim();
            if (token.startsWith("mirror:")) {
                isFilp = retValue.startsWith("1");
            } else if (token.startsWith("rotate:")) {
                try {
                    roatate = Integer.parseInt(retValue);
                } catch (NumberFormatException e) {
                }
            } else {
                continue;
            }
            needTransform = true;
        }
        if (roatate == 1) {
            roatate = 90;
        } else if (roatate == 2) {
            roatate = 180;
        } else if (roatate == 3) {
            roatate = 270;
        }
        if (needTransform) {
            EventBus.getDefault().post(new BroadcastActionEvent("action_sp_push_video_stream_state", roatate, isFilp));
        }
    }

    private void parse_SP_SET_LENS_DIRECTION(String msg) {
        // On success, value "1" stores lens direction 1 and anything else stores 0. On failure
        // nothing is stored, but the event is still posted.
        ParseResult parseResult = commonParse(msg);

        if (parseResult == null) return;
        if (parseResult.isSucceed()) {
            if ("1".equals(parseResult.getValue())) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR = 1;

            } else {
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR = 0;
            }

        }
        BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_sp_set_lens_direction");
        EventBus.getDefault().post(broadcastActionEvent);
    }


    // PUSH_LENS_DIRECTION_WARN
    private void parse_SP_PUSH_LENS_DIRECTION_WARN(String msg) {
        // The flag is true when the message starts with "state:0".
        BroadcastActionEvent event = new BroadcastActionEvent("action_sp_push_lens_direction_warn", msg.startsWith("state:0"));
        EventBus.getDefault().post(event);
    }

    //item:[x]
    // PUSH_VERTICAL_NO_SUPPORT
    private void parse_SP_PUSH_VERTICAL_NO_SUPPORT(String msg) {
        if (msg.startsWith("item:")) {
            // Posts the text after the last colon, trimmed, when the message starts with "item:".
            String value = msg.substring(msg.lastIndexOf(":") + 1).trim();
            BroadcastActionEvent event = new BroadcastActionEvent("action_sp_push_vertical_no_support", value);
            EventBus.getDefault().post(event);
        }

    }

    private void parse_SP_PUSH_FOUCS_BOX_INFO(String msg) {

        // Each field stays -1 when its key is missing or its number is malformed; all eight values
        // are posted together.
        int ret = -1, x1 = -1, y1 = -1, x2 = -1, y2 = -1, fucos = -1, pd = -1, c = -1;
        String[] msgNums = msg.split(";");
        for (String str : msgNums) {
            str = str.trim();
            String value = str.substring(str.lastIndexOf(":") + 1);
            value = value.trim();


            try {
                if (str.startsWith("x1")) {
                    x1 = Integer.parseInt(value);
                } else if (str.startsWith("y1")) {
                    y1 = Integer.parseInt(value);

                } else if (str.startsWith("x2")) {
                    x2 = Integer.parseInt(value);

                } else if (str.startsWith("y2")) {
                    y2 = Integer.parseInt(value);


                } else if (str.startsWith("Ret")) {
                    ret = Integer.parseInt(value);

                } else if (str.startsWith("fucos")) {
                    fucos = Integer.parseInt(value);

                } else if (str.startsWith("pd")) {
                    pd = Integer.parseInt(value);

                } else if (str.startsWith("c:")) {
                    c = Integer.parseInt(value);

                }
            } catch (Exception e) {
            }

        }

        BroadcastActionEvent event = new BroadcastActionEvent("action_foucus_box_info", x1, y1, x2, y2, ret, fucos, pd, c);
        EventBus.getDefault().post(event);
    }


    private void Parse_SP_PUSH_FOCUS_RESULT(String msg) {
        // Success only when the trimmed reply is exactly "Ret:0;".
        boolean foucsIsOK = msg.trim().equals("Ret:0;");
        BroadcastActionEvent event = new BroadcastActionEvent("action_foucus_result_return", foucsIsOK);
        EventBus.getDefault().post(event);
    }

    private void Parse_SP_SET_FOCUS(String msg) {
        // The focus value is looked for in the first whitespace token. It is clamped to 0..1023,
        // so "focus:2000;" stores 1023, and a reply without a focus key gives 0.
        ParseResult parseResult = commonParse(msg);

        if (parseResult == null) return;
        int focusValue = 0;

        outer:
        {
            int value = 0;
            try {
                String[] msgNums = parseResult.getValue().split(";");
                for (String str : msgNums) {
                    str = str.trim();
                    if (str.contains("focus:")) {
                        value = Integer.parseInt(str.substring("focus:".length()));
                    }
                }

            } catch (Exception e) {
                // 解析出错时保留已读到的值，不做范围限制
                focusValue = value;
                break outer;
            }
            if (value < 0) {
                focusValue = 0;
            } else if (value > 1023) {
                focusValue = 1023;
            } else {
                focusValue = value;
            }
        }

        // On success AF and AF_Old change together only if the value differs; on failure AF
        // reverts to AF_Old. The event is posted in either case.
        if (parseResult.isSucceed()) {
//			返回成功的时候，更新FOCUS_OLD的值
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.AF != focusValue) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.AF = focusValue;
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.AF_Old = focusValue;
            }
        } else {
//			返回异常的禁止，更新FOCUS的值为历史值FOCUS_OLD
            MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.AF
                    = MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.AF_Old;
        }
        BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_foucs_return");
        EventBus.getDefault().post(broadcastActionEvent);
    }

    private void parseSP_SET_ISO(String msg) {
        // Setter replies store list indexes, not raw values. An unknown value maps to index 0, and
        // the event's integer marks the parameter: 1 for ISO, 4 for WB, 3 for SEC and 2 for EV.
        ParseResult parseResult = commonParse(msg);

        if (parseResult == null) return;
        if (parseResult.isSucceed()) {
//			返回成功的时候，更新ISO_OLD的值
            int index = ParameterListUtils.getInstance().getISOList().indexOf(parseResult.getValue());
            if (index < 0 || index >= ParameterListUtils.getInstance().getISOList().size())
                index = 0;
            // On success the index and its _Old copy update and the event fires only if it
            // changed. On failure the live value rolls back to _Old, and the event fires only if
            // they differed.
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.ISO != index) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.ISO = index;
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.ISO_Old = index;
                BroadcastActionEvent event = new BroadcastActionEvent("action_set_right_second_page_parameter_change", 1);
                EventBus.getDefault().post(event);
            }

        } else {
//			返回异常的禁止，更新ISO的值为历史值ISO_OLD
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.ISO
                    != MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.ISO_Old) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.ISO
                        = MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.ISO_Old;
                BroadcastActionEvent event = new BroadcastActionEvent("action_set_right_second_page_parameter_change", 1);
                EventBus.getDefault().post(event);
            }
        }
    }

    private void parseSP_SET_WB(String msg) {
        // Same success and rollback pattern as ISO, looked up in the white-balance list and
        // reported with 4.
        ParseResult parseResult = commonParse(msg);

        if (parseResult == null) return;
        if (parseResult.isSucceed()) {

//			返回成功的时候，更新WB_OLD的值
            int index = ParameterListUtils.getInstance().getWBList().indexOf(parseResult.getValue());
            if (index < 0 || index >= ParameterListUtils.getInstance().getWBList().size())
                index = 0;
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.WB != index) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.WB = index;
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.WB_Old = index;
                BroadcastActionEvent event = new BroadcastActionEvent("action_set_right_second_page_parameter_change", 4);
                EventBus.getDefault().post(event);
            }

        } else {
//			返回异常的禁止，更新WB的值为历史值WB_OLD
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.WB
                    != MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.WB_Old) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.WB
                        = MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.WB_Old;
                BroadcastActionEvent event = new BroadcastActionEvent("action_set_right_second_page_parameter_change", 4);
                EventBus.getDefault().post(event);
            }
        }
    }

    private void parseSP_SET_SEC(String msg) {
        ParseResult parseResult = commonParse(msg);

        if (parseResult == null) return;
        if (parseResult.isSucceed()) {

//			返回成功的时候，更新SEC_OLD的值
            int sec = 0;
            try {
                // The shutter value is parsed to an int and looked up as an Integer in the SEC
                // list. A non-numeric value searches for 0.
                sec = Integer.parseInt(parseResult.getValue());
            } catch (NumberFormatException e) {
            }
            int index = ParameterListUtils.getInstance().getSECListData().indexOf(sec);
            if (index < 0 || index >= ParameterListUtils.getInstance().getSECListData().size()) {
                index = 0;
            }
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.SEC != index) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.SEC = index;
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.SEC_Old = index;
                BroadcastActionEvent event = new BroadcastActionEvent("action_set_right_second_page_parameter_change", 3);
                EventBus.getDefault().post(event);
            }

        } else {
//			返回异常的禁止，更新SEC的值为历史值SEC_OLD
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.SEC
                    != MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.SEC_Old) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.SEC
                        = MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.SEC_Old;
                BroadcastActionEvent event = new BroadcastActionEvent("action_set_right_second_page_parameter_change", 3);
                EventBus.getDefault().post(event);
            }
        }
    }

    private void parseSP_SET_EV(String msg) {
        ParseResult parseResult = commonParse(msg);

        if (parseResult == null) return;
        if (parseResult.isSucceed()) {

//			返回成功的时候，更新EV_OLD的值
            String tempStr = parseResult.getValue();
            // The value is cut to one digit after the point before the lookup, so "1.30" matches
            // "1.3" and "-0.70" matches "-0.7".
            tempStr = tempStr.substring(0, tempStr.lastIndexOf(".") + 2);
            int index = ParameterListUtils.getInstance().getEVList().indexOf(tempStr);
            if (index < 0 || index >= ParameterListUtils.getInstance().getEVList().size())
                index = 0;
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.EV != index) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.EV = index;
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.EV_Old = index;
                BroadcastActionEvent event = new BroadcastActionEvent("action_set_right_second_page_parameter_change", 2);
                EventBus.getDefault().post(event);
            }

        } else {
//			返回异常的禁止，更新EV的值为历史值EV_OLD
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.EV
                    != MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.EV_Old) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.EV
                        = MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.EV_Old;
                BroadcastActionEvent event = new BroadcastActionEvent("action_set_right_second_page_parameter_change", 2);
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Tokens are applied in order, so values before a non-zero Ret are already stored when the
     * method returns. Each value is stored together with its _Old copy, which the setter parsers
     * roll back to.
     */
    public void Parse_SP_GET_CAMERA_ATTR(String msg) {

        String[] msgNums = msg.split(";");
        for (String str : msgNums) {
            String token = str;
            token = token.trim();
            String value = token.substring(token.lastIndexOf(":") + 1);
            value = value.trim();

            if (token.startsWith("Ret:")) {
                if (!"0".equals(value)) {
                    return;
                }
                hasInitCamera = true;
            } else if (token.startsWith("MOD:")) {
                MotioncameraAccount.getInstance().userInfo.setShootingModel(value);
                MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel = value;
            } else if (token.startsWith("ISO:")) {
                int index = ParameterListUtils.getInstance().getISOList().indexOf(value);
                if (index < 0 || index >= ParameterListUtils.getInstance().getISOList().size())
                    index = 0;
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.ISO = index;
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.ISO_Old = index;
            } else if (token.startsWith("WB:")) {
                int index = ParameterListUtils.getInstance().getWBList().indexOf(value);
                if (index < 0 || index >= ParameterListUtils.getInstance().getWBList().size())
                    index = 0;
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.WB = index;
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.WB_Old = index;
            } else if (token.startsWith("EV:")) {
                value = value.substring(0, value.lastIndexOf(".") + 2);
                int index = ParameterListUtils.getInstance().getEVList().indexOf(value);
                // A missing EV value falls back to index 40, while the other lookups fall back to
                // 0.
                if (index < 0 || index >= ParameterListUtils.getInstance().getEVList().size())
                    index = 40;
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.EV = index;
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.EV_Old = index;
            } else if (token.startsWith("SEC:")) {
                int sec = 0;
                try {
                    sec = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                }
                int index = ParameterListUtils.getInstance().getSECListData().indexOf(sec);
                if (index < 0 || index >= ParameterListUtils.getInstance().getSECListData().size())
                    index = 0;
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.SEC = index;
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.SEC_Old = index;
            } else if (token.startsWith("FOCUS:")) {
                try {
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.AF = Integer.parseInt(value);
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.AF_Old = Integer.parseInt(value);

                } catch (NumberFormatException e) {
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.AF = 0;
                }
            } else if (token.startsWith("LENDIR:")) {
                try {
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR = Integer.parseInt(value);
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR_Old = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR = MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR_Old;
                }
            }
        }
        // Mode "5" asks for type 1 attributes, "6" to "8" for type 2 and "9" for type 3; other
        // video modes send nothing. Non-video modes ask for photo attributes, and each request is
        // skipped once its hasInit flag is set.
        if (MotioncameraAccount.getInstance().userInfo.isVideoModel()) {
//        	视频模式下获取视频参数
            if ("5".equals(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel)) {
                SP_GET_VEDIO_ATTR(1);
            } else if ("6".equals(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel)
                    || "7".equals(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel)
                    || "8".equals(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel)) {
                SP_GET_VEDIO_ATTR(2);
            } else if ("9".equals(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel)) {
                SP_GET_VEDIO_ATTR(3);

            }
        } else {

//        	非视频模式下获取图片参数
            SP_GET_PHOTO_ATTR();
        }

        BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("get_camera_attr_return");
        EventBus.getDefault().post(broadcastActionEvent);

    }

    private void parseSP_SET_WORKMODE(String msg) {
        // On success the status becomes idle for the mode type that userInfo.isVideoModel()
        // reports. The first reply token is stored as the confirmed mode.
        ParseResult parseResult = commonParse(msg);

        if (parseResult == null) return;
        if (parseResult.isSucceed()) {
            if (MotioncameraAccount.getInstance().userInfo.isVideoModel()) {
                CameraRecoderStatus = 2;
            } else {
                CameraRecoderStatus = 4;
            }


            MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel = parseResult.getValue();
            if ("5".equals(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel)) {
                SP_GET_VEDIO_ATTR(1);
            } else if ("6".equals(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel)
                    || "7".equals(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel)
                    || "8".equals(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel)) {
                SP_GET_VEDIO_ATTR(2);
            } else if ("9".equals(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel)) {
                SP_GET_VEDIO_ATTR(3);
            } else {
                if (!hasInitPicture) {
                    SP_GET_PHOTO_ATTR();
                }
            }

        }
        // The event carries the confirmed mode, which is unchanged on failure, together with the
        // success flag.
        BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_workmode_return",
                MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel, parseResult.isSucceed());
        EventBus.getDefault().post(broadcastActionEvent);
    }

    /**
     * Each field is stored as a bounds-checked index together with its _old copy; malformed
     * numbers are skipped.
     */
    private void Parse_SP_GET_VEDIO_ATTR(String msg) {

        String[] msgNums = msg.split(";");

        int duration = 0;
        int remain = 0;

        for (String str : msgNums) {
            String token = str;
            token = token.trim();
            String value = token.substring(token.lastIndexOf(":") + 1);
            value = value.trim();

            if (token.startsWith("Ret:")) {
                if (!"0".equals(value)) {
                    return;
                }
                // The mode is read from the whole message, case-sensitively, with the first match
                // winning: "Fps" marks ordinary video, "Interval" time-lapse and "SlowType" slow
                // motion.
                if (msg.contains("Fps")) {//普通视频参数返回成功
                    hasInitOrdinaryVideo = true;
                } else if (msg.contains("Interval")) {//延时视频参数返回成功
                    hasInitDelayVideo = true;
                } else if (msg.contains("SlowType")) {//慢动作视频参数返回成功
                    hasInitSlowMotionVideo = true;
                }
            } else if (token.startsWith("Res:") || token.startsWith("RES:")) {
                try {
                    int index = Integer.parseInt(value);
                    if (index < 0 || index >= ParameterListUtils.getInstance().getVideoResolutionlist().size()) {
                        index = 0;
                    }
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution_old = index;
                } catch (NumberFormatException e) {
                }
            } else if (token.startsWith("Fps:") || token.startsWith("FPS:")) {
                try {
                    int index = Integer.parseInt(value);
                    if (index < 0 || index >= ParameterListUtils.getInstance().getVideoFPSlist(vmateLite).size()) {
                        index = 0;
                    }
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFps = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFps_old = index;
                } catch (NumberFormatException e) {
                }
            } else if (token.startsWith("Fmt:") || token.startsWith("FMT:")) {
                try {
                    int index = Integer.parseInt(value);
                    if (index < 0 || index >= ParameterListUtils.getInstance().getVideoFormatlist().size()) {
                        index = 0;
                    }
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFormat = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFormat_old = index;
                } catch (NumberFormatException e) {
                }
            } else if (token.startsWith("Interval:")) {
                int index = ParameterListUtils.getInstance().getIntervallistData().indexOf(value);
                if (index < 0 || index >= ParameterListUtils.getInstance().getIntervallistData().size()) {
                    index = 0;
                }
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.timeInterval = index;
            } else if (token.startsWith("Num:")) {
                int index = ParameterListUtils.getInstance().getPicturecountlist().indexOf(value);
                if (index < 0 || index >= ParameterListUtils.getInstance().getDurationDatalist().size()) {
                    index = 0;
                }
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.pictureCount = index;
            } else if (token.startsWith("SlowType:") || token.startsWith("SLOWFPS:")) {
                try {
                    int index = Integer.parseInt(value);
                    if (index < 0 || index >= ParameterListUtils.getInstance().getSlowResolutionlist().size()) {
                        index = 0;
                    }
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.slowFPS = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.slowFPS_old = index;
                } catch (NumberFormatException e) {
                }
            } else if (token.startsWith("State:") || token.startsWith("RECS:")) {
                // A record state of "1" sets status 0; any other value sets 2.
                if ("1".equals(value)) {
                    CameraRecoderStatus = 0;//表示正在录制
                } else {
                    CameraRecoderStatus = 2;//表示空闲模式
                }
            }

            // 录制时长和剩余时长，单位：秒
            else if (token.startsWith("execTime:") || token.startsWith("eTime:")) {
                try {
                    duration = Integer.parseInt(value);
                } catch (Exception e) {
                }
            } else if (token.startsWith("remainTime:")) {
                try {
                    remain = Integer.parseInt(value);
                } catch (Exception e) {
                }
            }
        }
        // The true flag marks video attributes, the opposite of the false posted after photo
        // attributes. Elapsed and remaining seconds default to 0 when absent.
        BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("get_video_or_picture_parameter_return", true);
        EventBus.getDefault().post(broadcastActionEvent);
        EventBus.getDefault().post(new BroadcastActionEvent("action_video_recode_time", duration, remain));
    }

    private void parseSP_PUSH_REC_EXEC_REMAIN_TIME(String msg) {
        // The whole push first goes through the SD parser, which also cancels SD polling and posts
        // the SD event, before the two times are read.
        parseSP_GET_SD_STATUS_INFO(msg);


        String[] strs = msg.split(";");
        if (strs == null) return;

        int duration = 0;
        int remain = 0;
        for (String tempMsg : strs) {
            String token = tempMsg.trim();
            String retValue = token.substring(token.lastIndexOf(":") + 1).trim();
            try {
                // Keys are matched with contains and values are taken after the last colon; a bad
                // number leaves that time at 0.
                if (token.contains("execTime")) {
                    duration = Integer.parseInt(retValue);
                } else if (token.contains("remainTime")) {
                    remain = Integer.parseInt(retValue);
                }
            } catch (Exception e) {
            }
        }

        EventBus.getDefault().post(new BroadcastActionEvent("action_video_recode_time", duration, remain));
    }

    private void parseSP_SET_VIDEO_RESOLUTION(String msg) {
        // The reply's first token is parsed as an index and bounded to 0 when out of range. A
        // change updates the value and its _old copy and posts the first-page event; a failure
        // restores _old.
        ParseResult parseResult = commonParse(msg);
        if (parseResult == null) return;

        if (parseResult.isSucceed()) {
            try {
                int index = Integer.parseInt(parseResult.getValue());
                if (index < 0 || index >= ParameterListUtils.getInstance().getVideoResolutionlist().size()) {
                    index = 0;
                }
                if (index != MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution) {
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution_old = index;
                    BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                    EventBus.getDefault().post(broadcastActionEvent);
                }


            } catch (NumberFormatException e) {
            }


        } else {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution
                    != MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution_old) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution
                        = MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution_old;
                BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                EventBus.getDefault().post(broadcastActionEvent);
            }
        }

    }


    private void parseSP_GET_VIDEO_FRAME_RATE(String msg) {
        // Same pattern as resolution, but bounded by the frame-rate list for the current variant.
        ParseResult parseResult = commonParse(msg);
        if (parseResult == null) return;

        if (parseResult.isSucceed()) {
            try {
                int index = Integer.parseInt(parseResult.getValue());
                if (index < 0 || index >= ParameterListUtils.getInstance().getVideoFPSlist(vmateLite).size()) {
                    index = 0;
                }
                if (index != MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFps) {
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFps = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFps_old = index;
                    BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                    EventBus.getDefault().post(broadcastActionEvent);
                }


            } catch (NumberFormatException e) {
            }


        } else {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFps
                    != MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFps_old) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFps
                        = MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFps_old;
                BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                EventBus.getDefault().post(broadcastActionEvent);
            }
        }
    }

    private void parseSP_SET_VENC_FORMAT(String msg) {
        // Same pattern, bounded by the video format list.
        ParseResult parseResult = commonParse(msg);
        if (parseResult == null) return;

        if (parseResult.isSucceed()) {
            try {
                int index = Integer.parseInt(parseResult.getValue());
                if (index < 0 || index >= ParameterListUtils.getInstance().getVideoFormatlist().size()) {
                    index = 0;
                }
                if (index != MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFormat) {
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFormat = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFormat_old = index;
                    BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                    EventBus.getDefault().post(broadcastActionEvent);
                }

            } catch (NumberFormatException e) {
            }


        } else {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFormat
                    != MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFormat_old) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFormat
                        = MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFormat_old;
                BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                EventBus.getDefault().post(broadcastActionEvent);
            }
        }
    }


    private void parseSP_SET_AUDIO_STATUS(String msg) {
    }

    private void parseSP_SET_DELAY_ATTR(String msg) {
        // commonParse is used only for its null check; the interval and totalTime values below are
        // applied whatever the Ret says.
        ParseResult parseResult = commonParse(msg);

        if (parseResult == null) return;

        String[] msgNums = msg.split(";");
        boolean needNotifyUI = false;

        for (String str : msgNums) {
            String token = str;
            token = token.trim();
            String value = token.substring(token.lastIndexOf(":") + 1);
            value = value.trim();

            if (token.startsWith("interval:")) {
                int index = ParameterListUtils.getInstance().getIntervallistData().indexOf(value);
                if (index < 0 || index >= ParameterListUtils.getInstance().getIntervallistData().size()) {
                    index = 0;
                }
                if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.timeInterval != index) {
                    needNotifyUI = true;
                }
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.timeInterval = index;
            } else if (token.startsWith("totalTime:")) {
                // totalTime is looked up in the duration list, and its index is stored in
                // pictureCount. Neither field here has an _old copy to roll back to.
                int index = ParameterListUtils.getInstance().getDurationDatalist().indexOf(value);
                if (index < 0 || index >= ParameterListUtils.getInstance().getDurationDatalist().size()) {
                    index = 0;
                }
                if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.pictureCount != index) {
                    needNotifyUI = true;
                }
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.pictureCount = index;
            }

        }

        if (needNotifyUI) {
            BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
            EventBus.getDefault().post(broadcastActionEvent);
        }

    }

    private void parseSP_SET_TRACK_LAPSE_PREVIEW(String msg) {
        // Posts whether the echoed value is "1", together with the Ret outcome.
        ParseResult parseResult = commonParse(msg);
        if (parseResult == null) return;

        EventBus.getDefault().post(new BroadcastActionEvent("action_send_track_delay_preview_return", "1".equals(parseResult.getValue()), parseResult.isSucceed()));
    }


    private void parseSP_SET_SLOW_ATTR(String msg) {
        // Same pattern as resolution, bounded by the slow-motion list.
        ParseResult parseResult = commonParse(msg);
        if (parseResult == null) return;

        if (parseResult.isSucceed()) {
            try {
                int index = Integer.parseInt(parseResult.getValue());
                if (index < 0 || index >= ParameterListUtils.getInstance().getSlowResolutionlist().size()) {
                    index = 0;
                }
                if (index != MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.slowFPS) {
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.slowFPS = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.slowFPS_old = index;
                    BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                    EventBus.getDefault().post(broadcastActionEvent);
                }


            } catch (NumberFormatException e) {
            }


        } else {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.slowFPS
                    != MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.slowFPS_old) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.slowFPS
                        = MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.slowFPS_old;
                BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                EventBus.getDefault().post(broadcastActionEvent);
            }
        }
    }

    /**
     * 1:录制中，0:没有录制
     */
    private void parseSP_SET_VIDEO_RECODE_STATUS(String msg) {

        // A first token of "1" marks a start reply. A "/app/" token loses its five-character
        // prefix, gets a file-info request and is turned into the CMDHead + CMDIP + "/" + name
        // URL. "time:12;" gives execTime "12".
        String[] msgNums = msg.split("\\s");
        if (msgNums == null) {
            return;
        }
        String url = null;
        String execTime = null;
        boolean recodeOk = false;
        boolean recodeIsBegin = false;

        for (int i = 0; i < msgNums.length; i++) {

            String tempmsg = msgNums[i];
            if (i == 0) {
                tempmsg = tempmsg.trim();
                recodeIsBegin = "1".equals(tempmsg);
            } else {
                if (tempmsg.contains("/app/")) {//"/app/1496544067283_1.MP4
                    String name = tempmsg.trim().substring(5);
                    MediaFileUtils.getInstance().getfileinfo(name);
                    url = CMD.CMDHead + CMD.CMDIP + "/" + name;
                } else if (tempmsg.contains("Ret:")) {
                    tempmsg = tempmsg.substring(tempmsg.lastIndexOf(":") + 1).trim();
                    tempmsg = tempmsg.replace(";", "").trim();
                    recodeOk = "0".equals(tempmsg);
                } else if (tempmsg.contains("time:")) {
                    execTime = tempmsg.substring(5).trim().replace(";", "");
                }
            }

        }

        // Status 0, recording, requires both a start reply and Ret 0; every other combination sets
        // 2.
        if (recodeIsBegin && recodeOk) {
            CameraRecoderStatus = 0;
        } else {
            CameraRecoderStatus = 2;
        }

        EventBus.getDefault().post(new BroadcastActionEvent("action_video_recode_return", false, recodeIsBegin, recodeOk, url, execTime));
    }


    private void Parse_SP_GET_PHOTO_ATTR(String msg) {

        String[] msgNums = msg.split(";");
        for (String str : msgNums) {
            String token = str;
            token = token.trim();
            String value = token.substring(token.lastIndexOf(":") + 1);
            value = value.trim();

            // Ret 0 sets hasInitPicture, which stops SP_GET_PHOTO_ATTR from asking again until a
            // reset preview stop.
            if (token.startsWith("Ret:")) {
                if (!"0".equals(value)) {
                    return;
                }
                hasInitPicture = true;
            } else if (token.startsWith("Fmt:") || token.startsWith("FMT:")) {
                try {
                    int index = Integer.parseInt(value);
                    if (index < 0 || index >= ParameterListUtils.getInstance().getPictureFormatlist().size()) {
                        index = 0;
                    }
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.pictureFormat = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.pictureFormat_old = index;
                } catch (NumberFormatException e) {
                }
            } else if (token.startsWith("Scale:") || token.startsWith("SCALE:")) {
                try {
                    int index = Integer.parseInt(value);
                    if (index < 0 || index >= ParameterListUtils.getInstance().getPictureScalelist().size()) {
                        index = 0;
                    }
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.picture = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.picture_old = index;
                } catch (NumberFormatException e) {
                }
            } else if (token.startsWith("Pano:") || token.startsWith("PANO:")) {
                try {
                    int index = Integer.parseInt(value);
                    if (index < 0 || index >= ParameterListUtils.getInstance().getPictureSuperPhotoAnglelist().size()) {
                        index = 0;
                    }
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.angle = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.angle_old = index;
                } catch (NumberFormatException e) {
                }
            } else if (token.startsWith("Mulit:") || token.startsWith("MF:")) {
                try {
                    int index = Integer.parseInt(value);
                    if (index < 0 || index >= ParameterListUtils.getInstance().getPictureLightFieldPhotoslist().size()) {
                        index = 0;
                    }
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.LightFieldPictureCount = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.LightFieldPictureCount_old = index;
                } catch (NumberFormatException e) {
                }
            } else if (token.startsWith("Light:") || token.startsWith("LS:")) {
                try {
                    int index = Integer.parseInt(value);
                    if (index < 0 || index >= ParameterListUtils.getInstance().getPictureLightPaintingStrengthlist(context).size()) {
                        index = 0;
                    }
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.strength = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.strength_old = index;
                } catch (NumberFormatException e) {
                }
            } else if (token.startsWith("Night:") || token.startsWith("NS:")) {
                try {
                    int index = Integer.parseInt(value);
                    if (index < 0 || index >= ParameterListUtils.getInstance().getPictureNightExposureTimelist().size()) {
                        index = 0;
                    }
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.time = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.time_old = index;
                } catch (NumberFormatException e) {
                }
            } else if (token.startsWith("State:") || token.startsWith("PHOS:")) {
                try {
                    // A photo state of "1" sets status 3 and any other value sets 4.
                    if ("1".equals(value)) {
                        CameraRecoderStatus = 3;//表示正在拍照中。
                    } else {
                        CameraRecoderStatus = 4;
                    }

                } catch (NumberFormatException e) {
                }
            }
        }


        BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("get_video_or_picture_parameter_return", false);
        EventBus.getDefault().post(broadcastActionEvent);


    }

    //    fileCnt:<fileCnt>;remainCnt:<remainCnt>;
    private void Parse_SP_PUSH_PHOTO_FILE_REMAIN_CNT(String msg) {
        // Like the record-time push, this first runs the SD parser and then reads fileCnt and
        // remainCnt, with malformed numbers left at 0.
        parseSP_GET_SD_STATUS_INFO(msg);

        String[] strs = msg.split(";");
        if (strs == null) return;

        int fileCnt = 0;
        int remainCnt = 0;
        for (String tempMsg : strs) {
            try {
                if (tempMsg.contains("fileCnt")) {
                    fileCnt = Integer.parseInt(tempMsg.substring(tempMsg.lastIndexOf(":") + 1).trim());
                } else if (tempMsg.contains("remainCnt")) {
                    remainCnt = Integer.parseInt(tempMsg.substring(tempMsg.lastIndexOf(":") + 1).trim());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_push_photo_file_remain_cnt", fileCnt, remainCnt);
        EventBus.getDefault().post(broadcastActionEvent);
        Log.d(TAG, " 刷新照片张数和剩余张数 returnmsg =" + msg + ",fileCnt =" + fileCnt + ",remainCnt =" + remainCnt);
    }


    private void parseSP_SET_PHOTO_FORMAT(String msg) {
        // Same rollback pattern as the video setters, bounded by the picture format list.
        ParseResult parseResult = commonParse(msg);
        if (parseResult == null) return;

        if (parseResult.isSucceed()) {
            try {
                int index = Integer.parseInt(parseResult.getValue());
                if (index < 0 || index >= ParameterListUtils.getInstance().getPictureFormatlist().size()) {
                    index = 0;
                }
                if (index != MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.pictureFormat) {
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.pictureFormat = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.pictureFormat_old = index;
                    BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                    EventBus.getDefault().post(broadcastActionEvent);
                }

            } catch (NumberFormatException e) {
            }
        } else {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.pictureFormat
                    != MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.pictureFormat_old) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.pictureFormat
                        = MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.pictureFormat_old;
                BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                EventBus.getDefault().post(broadcastActionEvent);
            }
        }
    }

    private void parseSP_SET_PHOTO_SCALET(String msg) {
        // Same pattern, bounded by the picture scale list.
        ParseResult parseResult = commonParse(msg);
        if (parseResult == null) return;

        if (parseResult.isSucceed()) {
            try {
                int index = Integer.parseInt(parseResult.getValue());
                if (index < 0 || index >= ParameterListUtils.getInstance().getPictureScalelist().size()) {
                    index = 0;
                }
                if (index != MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.picture) {
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.picture = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.picture_old = index;
                    BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                    EventBus.getDefault().post(broadcastActionEvent);
                }

            } catch (NumberFormatException e) {
            }
        } else {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.picture
                    != MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.picture_old) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.picture
                        = MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.picture_old;
                BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                EventBus.getDefault().post(broadcastActionEvent);
            }
        }
    }

    private void parseSP_SET_PANO_ATTR(String msg) {
        // Same pattern for the panorama angle. panoPictureCount and SP_SET_PHOTO_RECORD_STATUS
        // later read the stored angle.
        ParseResult parseResult = commonParse(msg);
        if (parseResult == null) return;

        if (parseResult.isSucceed()) {
            try {
                int index = Integer.parseInt(parseResult.getValue());
                if (index < 0 || index >= ParameterListUtils.getInstance().getPictureSuperPhotoAnglelist().size()) {
                    index = 0;
                }
                if (index != MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.angle) {
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.angle = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.angle_old = index;
                    BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                    EventBus.getDefault().post(broadcastActionEvent);
                }

            } catch (NumberFormatException e) {
            }
        } else {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.angle
                    != MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.angle_old) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.angle
                        = MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.angle_old;
                BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                EventBus.getDefault().post(broadcastActionEvent);
            }
        }
    }

    private void parseSP_SET_MULTI_FOCUS_ATTR(String msg) {
        // Same pattern, bounded by the light-field photo-count list.
        ParseResult parseResult = commonParse(msg);
        if (parseResult == null) return;

        if (parseResult.isSucceed()) {
            try {
                int index = Integer.parseInt(parseResult.getValue());
                if (index < 0 || index >= ParameterListUtils.getInstance().getPictureLightFieldPhotoslist().size()) {
                    index = 0;
                }
                if (index != MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.LightFieldPictureCount) {
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.LightFieldPictureCount = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.LightFieldPictureCount_old = index;
                    BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                    EventBus.getDefault().post(broadcastActionEvent);
                }

            } catch (NumberFormatException e) {
            }
        } else {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.LightFieldPictureCount
                    != MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.LightFieldPictureCount_old) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.LightFieldPictureCount
                        = MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.LightFieldPictureCount_old;
                BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                EventBus.getDefault().post(broadcastActionEvent);
            }
        }
    }

    private void parseSP_SET_LIGHT_STREAKS_ATTR(String msg) {
        // Same pattern, bounded by the light-painting strength list, which needs the context from
        // initContent.
        ParseResult parseResult = commonParse(msg);
        if (parseResult == null) return;

        if (parseResult.isSucceed()) {
            try {
                int index = Integer.parseInt(parseResult.getValue());
                if (index < 0 || index >= ParameterListUtils.getInstance().getPictureLightPaintingStrengthlist(context).size()) {
                    index = 0;
                }
                if (index != MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.strength) {
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.strength = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.strength_old = index;
                    BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                    EventBus.getDefault().post(broadcastActionEvent);
                }

            } catch (NumberFormatException e) {
            }
        } else {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.strength
                    != MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.strength_old) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.strength
                        = MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.strength_old;
                BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                EventBus.getDefault().post(broadcastActionEvent);
            }
        }
    }

    private void parseSP_SET_NIGHT_SHOT_ATTR(String msg) {
        ParseResult parseResult = commonParse(msg);
        if (parseResult == null) return;

        if (parseResult.isSucceed()) {
            try {
                // The first six characters are dropped to remove the "times:" prefix that
                // SP_SET_NIGHT_SHOT_ATTR adds, so "times:3;" gives index 3. Any exception leaves
                // the stored value unchanged.
                int index = Integer.parseInt(parseResult.getValue().substring(6).replace(";", "").trim());
                if (index < 0 || index >= ParameterListUtils.getInstance().getPictureNightExposureTimelist().size()) {
                    index = 0;
                }
                if (index != MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.time) {
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.time = index;
                    MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.time_old = index;
                    BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                    EventBus.getDefault().post(broadcastActionEvent);
                }

            } catch (Exception e) {
            }
        } else {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.time
                    != MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.time_old) {
                MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.time
                        = MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.time_old;
                BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_set_right_first_page_parameter_change");
                EventBus.getDefault().post(broadcastActionEvent);
            }
        }
    }


    //1:录制中，0:没有录制
    private void parseSP_SET_PHOTO_RECODE_STATUS(String msg) {

        // Parses the start flag, file URL and Ret like the video record parser; a plain photo,
        // mode "0", in format 1 whose URL ends in "JPG" returns at once, with no status change and
        // no event.
        String[] msgNums = msg.split("\\s");
        if (msgNums == null) {
            return;
        }
        String url = null;
        boolean recodeOk = false;
        boolean recodeIsBegin = false;

        for (int i = 0; i < msgNums.length; i++) {

            String tempmsg = msgNums[i];
            if (i == 0) {
                tempmsg = tempmsg.trim();
                recodeIsBegin = "1".equals(tempmsg);
            } else {
                if (tempmsg.contains("/app/")) {
                    String name = tempmsg.trim().substring(5);
                    url = CMD.CMDHead + CMD.CMDIP + "/" + name;
                    if ("0".equals(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel)//普通照片
                            && MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.pictureFormat == 1
                            && url.endsWith("JPG")) {
                        return;
                    }

                    // Panorama mode "1" builds the URL but asks MediaFileUtils for no file info.
                    if (!"1".equals(MotioncameraAccount.getInstance().userInfo.returnSucceedShootingModel)) {//(全景拍摄不需要处理信息)
                        MediaFileUtils.getInstance().getfileinfo(name);
                    }

                } else if (tempmsg.contains("Ret:")) {
                    tempmsg = tempmsg.substring(tempmsg.lastIndexOf(":") + 1).replace(";", "").trim();
                    recodeOk = "0".equals(tempmsg);
                }
            }
        }


        // The branch uses getShootingModel(), the current mode, while the checks above read the
        // confirmed returnSucceedShootingModel.
        switch (MotioncameraAccount.getInstance().userInfo.getShootingModel()) {
            case "1"://1: 全景拍摄
                if (recodeIsBegin) {
                    // A panorama start reply is handled only while the status is 4, idle in photo
                    // mode; it becomes 3 only when Ret is 0.
                    if (CameraRecoderStatus == 4) {
                        if (recodeOk) {
                            CameraRecoderStatus = 3;
                        }
                        EventBus.getDefault().post(new BroadcastActionEvent("action_picture_recode_return", false, recodeIsBegin, recodeOk, url));
                    }
                } else {

                    if (url != null && needCompoundPicture) {
                        EventBus.getDefault().post(new BroadcastActionEvent("action_pano_path_return", url));
                    }

                    // Per-picture end replies post only the compose path. The final result and the
                    // return to idle come once panoRemainPicture is 1.
                    if (panoRemainPicture == 1) {//最后一张照片的时候
                        CameraRecoderStatus = 4;
                        EventBus.getDefault().post(new BroadcastActionEvent("action_picture_recode_return", false, recodeIsBegin, recodeOk, url));
                    }
                }
                break;

            default:
                if (recodeIsBegin && recodeOk) {
                    CameraRecoderStatus = 3;
                } else {
                    CameraRecoderStatus = 4;
                }
                EventBus.getDefault().post(new BroadcastActionEvent("action_picture_recode_return", false, recodeIsBegin, recodeOk, url));
                break;

        }

    }


    /** The pictures a panorama takes at the chosen angle index: 1 gives 7, 2 gives 10, 3 gives 9, any other 4. */
    public static int panoPictureCount() {
        // parseSP_PUSH_PANO_NUM compares each pushed remaining count with this target to spot the
        // first picture of a panorama.
        int target = 4;

        switch (MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.angle) {
            case 1:
                target = 7;
                break;

            case 2:
                target = 10;
                break;
            case 3:
                target = 9;
                break;
        }
        return target;
    }

    private void parseSP_PUSH_PANO_NUM(String msg) {
        // An empty message or one without a colon is ignored; otherwise the text between the first
        // and second colons is the count, so "num:7;" gives "7".
        if (TextUtils.isEmpty(msg) || msg.split(":").length < 2) {
            return;
        } else {
            String[] split = msg.split(":");
            msg = split[1].replace(";", "").trim();
        }

        ParseResult parseResult = new ParseResult(true, msg);
        boolean isStart = false;
        boolean isEnd = true;
        //拍摄剩余照片张数
        try {
            // With angle 1 the target is 7: a push of 7 starts the panorama, sets status 3 and
            // arms compose; 3 is in progress; 0 marks the end. A non-numeric count posts nothing
            // and keeps the previous remaining value.
            panoRemainPicture = Integer.parseInt(parseResult.getValue());
            int target = panoPictureCount();
            int total = target;

            if (target == panoRemainPicture) {
                isStart = true;
                needCompoundPicture = true;
                CameraRecoderStatus = 3;
                isEnd = false;
            } else if (panoRemainPicture == 0) {
                isEnd = true;
            } else {
                isEnd = false;
            }


            EventBus.getDefault().post(new BroadcastActionEvent("action_pano_remaining_photo_number", panoRemainPicture, total, isStart, isEnd));

        } catch (NumberFormatException e) {
            isEnd = false;
        }

        Log.e(TAG, "解析推送全景拍摄剩余张数 返回 : isStart =" + isStart + ",isStop =" + isEnd + ",剩余 =" + panoRemainPicture + ",CameraRecoderStatus =" + CameraRecoderStatus);

    }

    /*****************************************
     * sd卡模块
     ************************************************/
    public boolean SP_SD_FORMAT() {
        // A false return means sendOrder dropped the order because no camera attributes were
        // known, or the socket send threw.
        return sendOrder(CMD.SP_SD_FORMAT, null);
    }

    public boolean SP_SD_ADD_FILE(String filepath) {
        return sendOrder(CMD.SP_SD_ADD_FILE, filepath);
    }

    public boolean SP_SD_DEL_FILE(String filepath) {
        return sendOrder(CMD.SP_SD_DEL_FILE, filepath);
    }

    public void SP_SD_DEL_ALL_FILE() {
        sendOrder(CMD.SP_SD_DEL_ALL_FILE, null);
    }


    public void SP_GET_FILE_COUNT(String path_count) {
        sendOrder(CMD.SP_GET_FILE_COUNT, path_count);
    }


    public void SP_GET_FILE_LIST(String param) {
        sendOrder(CMD.SP_GET_FILE_LIST, param);
    }

    public void SP_GET_FILE_INFO(String file_path) {
        sendOrder(CMD.SP_GET_FILE_INFO, file_path);

    }

    public void SP_GET_SD_STATUS_INFO() {
        Log.d(TAG, "获取SD状态信息: ");
        sendOrder(CMD.SP_GET_SD_STATUS_INFO, null);

    }

    /**************************************
     * 系统模块
     *******************************************/
    public void SP_GET_BATTERY_STATUS() {
        // The battery reply cancels the polling timer, so this request is also what
        // startElectricTimer repeats.
        sendOrder(CMD.SP_GET_BATTERY_STATUS, null);
    }

    /**
     * Runs once per session until mainActivityDestroy or wifiDissConect clears
     * hasGetDeviceVersion. The start event is posted even if sendOrder then drops the order.
     */
    public void SP_GET_DEVICE_VERSION() {
        if (hasGetDeviceVersion) return;

        EventBus.getDefault().post(new BroadcastActionEvent("action_start_request_yuntai_version"));
        sendOrder(CMD.SP_GET_DEVICE_VERSION, null);
    }

    /**
     * 获取云台系统时间
     */
    public void SP_GET_SYSTEM_TIME() {
        // Requires authentication. If the clock was already checked, the time event is posted
        // instead of a new query, which lets the connect flow finish without a round trip.
        if (!hasAuthenticationWifi) {
            return;
        }

        if (hasInitSystemTime) {//如果已经请求过SP_GET_SYSTEM_TIME不需要重复请求
            BroadcastActionEvent event = new BroadcastActionEvent("action_sp_get_system_time");
            EventBus.getDefault().post(event);
            return;
        }

        sendOrder(CMD.SP_GET_SYSTEM_TIME, null);
    }

    /**
     * 发送：date:<date>;time:<time>;zone:<zone>
     */
    public void SP_SET_SYSTEM_TIME(String msg) {
        // The text is built by parse_SP_GET_SYSTEM_TIME as "date:...;time:...;zone:...".
        sendOrder(CMD.SP_SET_SYSTEM_TIME, msg);
    }

    /**
     * 返回：Ret:<ret>;key:<key>;
     *
     * @return
     */
    public boolean SP_GET_WIFI_CONNECT_KEY() {

        // The flag is set before sending so the key reply is accepted; it stays set even if the
        // send fails. The current SSID is sent as the params.
        isSelfRequestWifiKey = true;
        boolean result = sendOrder(CMD.SP_GET_WIFI_CONNECT_KEY, MotioncameraAccount.getInstance().userInfo.getNetworkSSID());
        if (result) {
            BroadcastActionEvent event = new BroadcastActionEvent("action_send_get_key_succeed");
            EventBus.getDefault().post(event);
        }
        return result;
    }

    public boolean SP_WIFI_CONNECT(String authenticationCode) {

        // Posts the timeout event with true when the connect order is sent; parse_SP_WIFI_CONNECT
        // posts it with false when any reply arrives.
        BroadcastActionEvent event = new BroadcastActionEvent("action_sp_wifi_connect_timeout", true);
        EventBus.getDefault().post(event);
        return sendOrder(CMD.SP_WIFI_CONNECT, authenticationCode);
    }


    public void SP_SET_UPGRADE_START(String length) {
        sendOrder(CMD.SP_SET_UPGRADE_START, length);
    }

    public void SP_LOAD_UPGRADE_FW_STATE(String msg) {
        sendOrder(CMD.SP_LOAD_UPGRADE_FW_STATE, msg);
    }

    public void SP_GET_SYS_INFO() {
        sendOrder(CMD.SP_GET_SYS_INFO, null);
    }

    public void SP_APP_PENETRATE_TO_UI() {
        sendOrder(CMD.SP_APP_PENETRATE_TO_UI, null);
    }


    /**************************************
     * 云台模块
     *******************************************/
    public void SP_GET_GIMBAL_ATTR() {
        // Also sent automatically after the first camera-attributes reply; the reply updates the
        // follow mode only when it changed.
        sendOrder(CMD.SP_GET_GIMBAL_ATTR, null);
    }

    public void SP_SET_GIMBAL_FOLLOW_MOD(String mod) {
        sendOrder(CMD.SP_SET_GIMBAL_FOLLOW_MOD, mod);
    }

    public boolean SP_SET_GIMBAL_CAL(String state) {
        return sendOrder(CMD.SP_SET_GIMBAL_CAL, state);
    }

    public boolean SP_GET_TRACK_LAPSE_POINT(String param) {
        return sendOrder(CMD.SP_GET_TRACK_LAPSE_POINT, param);
    }

    public boolean SP_SET_TRACK_LAPSE_POINT(String param) {
        return sendOrder(CMD.SP_SET_TRACK_LAPSE_POINT, param);
    }

    /**
     * 设置云台摇杆方向
     *
     * @param pitch
     * @param rotate
     * @param isStopDirection
     */
    public void SP_SET_GIMBAL_ROCKER(int pitch, int rotate, boolean isStopDirection) {

        // Sends pitch and rotate joined by a semicolon: pitch 10 and rotate -5 send "10;-5".
        sendOrder(CMD.SP_SET_GIMBAL_ROCKER, pitch + ";" + rotate);

    }

    public void SP_SET_GIMBAL_REVERSAL() {
        sendOrder(CMD.SP_SET_GIMBAL_REVERSAL, null);
    }


    public void SP_SET_GIMBAL_POS_RESET() {

        sendOrder(CMD.SP_SET_GIMBAL_POS_RESET, null);
    }


    /**************************************
     * 相机参数模块
     *******************************************/
    public void SP_SET_ISO(String parameter) {
        // Concatenating with "" turns a null parameter into the text "null" rather than "-100";
        // the same holds for WB and EV, while SP_SET_SHUTTER passes the value as is.
        sendOrder(CMD.SP_SET_ISO, parameter + "");

    }

    public void SP_SET_WB(String parameter) {
        sendOrder(CMD.SP_SET_WB, parameter + "");

    }

    public void SP_SET_EV(String parameter) {
        sendOrder(CMD.SP_SET_EV, parameter + "");

    }

    public void SP_SET_SHUTTER(String parameter) {
        sendOrder(CMD.SP_SET_SHUTTER, parameter);

    }

    /**
     * Camera模式修改
     *
     * @param param
     */
    public boolean SP_SET_SHOOTMODE(String param) {
        // The reply is handled by parseSP_SET_WORKMODE, which sets the idle status and loads
        // attributes for the confirmed mode.
        return sendOrder(CMD.SP_SET_SHOOTMODE, param);
    }


    public void SP_GET_CAMERA_ATTR() {
        sendOrder(CMD.SP_GET_CAMERA_ATTR, null);
    }


    public void SP_SET_FOCUS(String param) {
        sendOrder(CMD.SP_SET_FOCUS, param);

    }

    public void SP_SET_LENS_DIRECTION(int param) {
        sendOrder(CMD.SP_SET_LENS_DIRECTION, "" + param);

    }

    public void SP_GET_VIDEO_STREAM_STATE() {
        sendOrder(CMD.SP_GET_VIDEO_STREAM_STATE, null);
    }

    public void SP_SET_VIDEO_RESOLUTION(String msg) {
        sendOrder(CMD.SP_SET_VIDEO_RESOLUTION, msg);
    }

    public void SP_GET_VIDEO_RESOLUTION() {
        sendOrder(CMD.SP_GET_VIDEO_RESOLUTION, null);

    }

    public void SP_SET_VIDEO_FRAME_RATE(String msg) {
        sendOrder(CMD.SP_SET_VIDEO_FRAME_RATE, msg);

    }

    public void SP_GET_VIDEO_FRAME_RATE() {
        sendOrder(CMD.SP_GET_VIDEO_FRAME_RATE, null);
    }

    public void SP_SET_VENC_FORMAT(String msg) {
        sendOrder(CMD.SP_SET_VENC_FORMAT, msg);
    }

    public void SP_GET_VENC_FORMAT() {
        sendOrder(CMD.SP_GET_VENC_FORMAT, null);
    }

    public void SP_SET_AUDIO_STATUS(String msg) {
        sendOrder(CMD.SP_SET_AUDIO_STATUS, msg);
    }

    public void SP_GET_AUDIO_STATUS() {
        sendOrder(CMD.SP_GET_AUDIO_STATUS, null);
    }

    public void SP_SET_AUDIO_VOLUME(String msg) {
        sendOrder(CMD.SP_SET_AUDIO_VOLUME, msg);
    }

    public void SP_GET_AUDIO_VOLUME() {
        sendOrder(CMD.SP_GET_AUDIO_VOLUME, null);
    }

    public void SP_SET_STATIC_LAPSE_ATTR(String msg) {
        sendOrder(CMD.SP_SET_STATIC_LAPSE_ATTR, msg);
    }

    public void SP_SET_DYNAMIC_LAPSE_ATTR(String msg) {
        sendOrder(CMD.SP_SET_DYNAMIC_LAPSE_ATTR, msg);

    }

    public void SP_SET_TRACK_LAPSE_ATTR(String msg) {
        sendOrder(CMD.SP_SET_TRACK_LAPSE_ATTR, msg);

    }

    public void SP_SET_TRACK_LAPSE_PREVIEW(String msg) {
        sendOrder(CMD.SP_SET_TRACK_LAPSE_PREVIEW, msg);
    }

    public void SP_SET_SLOW_ATTR(String msg) {
        sendOrder(CMD.SP_SET_SLOW_ATTR, msg);
    }

    public boolean SP_SET_VIDEO_RECORD_STATUS(String msg) {
        return sendOrder(CMD.SP_SET_VIDEO_RECORD_STATUS, msg);
    }

    /**
     * @param type_flag 查询的是哪种模式的录像参数
     */
    public void SP_GET_VEDIO_ATTR(int type_flag) {

        // Types 1, 2 and 3 are skipped once their attributes are loaded, and any other type always
        // sends. The reply does not echo the type; Parse_SP_GET_VEDIO_ATTR works it out from the
        // keys in the reply.
        switch (type_flag) {
            case 1:
                if (hasInitOrdinaryVideo) return;
                break;
            case 2:
                if (hasInitDelayVideo) return;
                break;
            case 3:
                if (hasInitSlowMotionVideo) return;
                break;
        }
        BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_start_get_video_arr", type_flag);
        EventBus.getDefault().post(broadcastActionEvent);
        sendOrder(CMD.SP_GET_VEDIO_ATTR, null);
    }


    public void SP_SET_PHOTO_FORMAT(String msg) {
        sendOrder(CMD.SP_SET_PHOTO_FORMAT, msg);
    }

    public void SP_GET_PHOTO_FORMAT() {
        sendOrder(CMD.SP_GET_PHOTO_FORMAT, null);

    }

    public void SP_SET_PHOTO_SCALE(String msg) {
        sendOrder(CMD.SP_SET_PHOTO_SCALE, msg);

    }

    public void SP_GET_PHOTO_SCALE() {
        sendOrder(CMD.SP_GET_PHOTO_SCALE, null);

    }

    public void SP_SET_PHOTO_DELAY_TIME(String msg) {
        sendOrder(CMD.SP_SET_PHOTO_DELAY_TIME, msg);
    }

    public void SP_GET_PHOTO_DELAY_TIME(String msg) {
        sendOrder(CMD.SP_GET_PHOTO_DELAY_TIME, msg);

    }

    public void SP_SET_PANO_ATTR(String msg) {
        sendOrder(CMD.SP_SET_PANO_ATTR, msg);

    }

    public void SP_SET_MULTI_FOCUS_ATTR(String msg) {
        sendOrder(CMD.SP_SET_MULTI_FOCUS_ATTR, msg);
    }

    public void SP_SET_LIGHT_STREAKS_ATTR(String msg) {
        sendOrder(CMD.SP_SET_LIGHT_STREAKS_ATTR, msg);
    }

    public void SP_SET_NIGHT_SHOT_ATTR(String msg) {
        // The "times:" prefix added here is the one parseSP_SET_NIGHT_SHOT_ATTR strips with
        // substring(6).
        sendOrder(CMD.SP_SET_NIGHT_SHOT_ATTR, "times:" + msg);

    }

    public void SP_SET_PHOTO_RECORD_STATUS(String msg) {
        // Starting a capture in panorama mode seeds the remaining count with the same angle
        // mapping as panoPictureCount, so angle 2 seeds 10. An angle outside 0..3 keeps the
        // previous count.
        if ("1".equals(msg) && "1".equals(MotioncameraAccount.getInstance().userInfo.getShootingModel())) {
            switch (MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.angle) {
                case 0:
                    panoRemainPicture = 4;
                    break;
                case 1:
                    panoRemainPicture = 7;
                    break;
                case 2:
                    panoRemainPicture = 10;
                    break;
                case 3:
                    panoRemainPicture = 9;
                    break;
            }
        }

        sendOrder(CMD.SP_SET_PHOTO_RECORD_STATUS, msg);

    }

    public void SP_GET_PHOTO_ATTR() {
        // The start event is posted only when a request is actually sent.
        if (!hasInitPicture) {//防止连续调用参数获取指令
            BroadcastActionEvent broadcastActionEvent = new BroadcastActionEvent("action_start_get_picture_arr");
            EventBus.getDefault().post(broadcastActionEvent);
            sendOrder(CMD.SP_GET_PHOTO_ATTR, null);
        }
    }

    public void SP_CLOSE_DEVICE() {
        // Builds the frame by hand, bypassing sendOrder, so it is neither logged nor gated by the
        // camera attributes.
        String msg = 1 + "&" + 525 + "&" + 4 + "&" + "-100" + "#";
        try {
            SocketHelper.getInstance().sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startElectricTimer() {
        // Stopping first keeps only one timer alive. One request goes out at once, then RxTimer
        // repeats it every 2000 ms until the battery reply cancels it.
        stopElectricTimer();
        SP_GET_BATTERY_STATUS();
        electricTimer = new RxTimer();
        electricTimer.interval(2 * 1000L, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                SP_GET_BATTERY_STATUS();
            }
        });
    }

    public void stopElectricTimer() {
        // Safe to call repeatedly: with no timer it only sets the field to null.
        if (electricTimer != null) {
            electricTimer.cancel();
        }
        electricTimer = null;
    }

    public void startMemoryTimer() {
        // Same start pattern as the battery timer, for SD status; the SD parser cancels it on the
        // first reply.
        stopMemoryTimer();
        SP_GET_SD_STATUS_INFO();
        memoryTimer = new RxTimer();
        memoryTimer.interval(2 * 1000L, new RxTimer.RxAction() {
            @Override
            public void action(long number) {
                SP_GET_SD_STATUS_INFO();
            }
        });
    }

    public void stopMemoryTimer() {
        // Like stopElectricTimer, this is a no-op apart from setting the field to null when no
        // timer is running.
        if (memoryTimer != null) {
            memoryTimer.cancel();
        }
        memoryTimer = null;
    }

    public FirmWareVersionInfo getCurrentVmateLiteVersionInfo() {
        // Null until a version reply for the Lite variant arrives, and again after disconnect or
        // destroy clears it.
        return currentVmateLiteVersionInfo;
    }

    public FirmWareVersionInfo getLatestVmateLiteVersionInfo() {
        // Filled only through the setter; this class never requests it.
        return latestVmateLiteVersionInfo;
    }

    public void setLatestVmateLiteVersionInfo(FirmWareVersionInfo latestVmateLiteVersionInfo) {
        this.latestVmateLiteVersionInfo = latestVmateLiteVersionInfo;
    }

    public FirmWareVersionInfo getCurrentVmateVersionInfo() {
        // Null until a version reply for the non-Lite variant arrives.
        return currentVmateVersionInfo;
    }

    public FirmWareVersionInfo getLatestVmateVersionInfo() {
        return latestVmateVersionInfo;
    }

    public void setLatestVmateVersionInfo(FirmWareVersionInfo latestVmateVersionInfo) {
        this.latestVmateVersionInfo = latestVmateVersionInfo;
    }


    /**
     * Loaded from preferences by initContent with false as the variant argument. The field at 2992
     * begins the same set read with true. This class only writes these flags.
     */
    public boolean vmateShowHintRecoderIsFirst;
    public boolean vmateShowHintShootingModelIsFirst;
    public boolean vmateShowHintParameterFirstPageIsFirst;
    public boolean vmateShowHintParameterSecondPageIsFirst;
    public boolean vmateNeverShowHintParameterPromoteModel;
    public boolean vmateNeverShowHintVerticalDialog;

    public boolean vmateLiteShowHintRecoderIsFirst;
    public boolean vmateLiteShowHintShootingModelIsFirst;
    public boolean vmateLiteShowHintParameterFirstPageIsFirst;
    public boolean vmateLiteShowHintParameterSecondPageIsFirst;
    public boolean vmateLiteNeverShowHintParameterPromoteModel;
    public boolean vmateLiteNeverShowHintVerticalDialog;


}
