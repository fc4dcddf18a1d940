/*
 * Creates and coordinates the app's overlay dialogs and forwards device and connection events to
 * whichever of them is on screen. Each dialog is built with the shared transparent style and the
 * last known rotation, and one field per dialog kind holds the latest instance. No separate show
 * call is made here; the show methods only construct the dialog. First-run hints form a chain:
 * showFirstHintDialog opens the first hint whose preference flag is still set, and hints given
 * this object can call showNext to open the next one.
 */
package com.brilevex.motioncamera.dialog;

import android.content.Context;

import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.view.dialog.HandleDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.dialog.guidandialog.FirstHintRecoderDialogLite;
import com.brilevex.motioncamera.dialog.guidandialog.FirstHintYoutubeLiveStreamDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintFollowingModelDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintInterface;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintLensVerticalDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintParmaterAutoDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintParmaterMoveDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintParmaterRightDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintRockerDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintShootingModelDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintTrackDialogLite;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintTrackObjectDialogLite;
import com.brilevex.motioncamera.dialog.guidandialog.SelectShootingModelLiveStreamHintDialog;
import com.brilevex.motioncamera.dialog.guidandialog.SelfieSwitchHintDialog;
import com.brilevex.motioncamera.utils.UtilFunction;

/**
 * Implements FirstInHintInterface so the chained hint dialogs can call showNext on this controller
 * when they finish.
 */
public class DialogControlLite implements FirstInHintInterface{
    /**
     * Rotation in degrees handed to every dialog at construction. It keeps this starting value
     * until phoneOrientationChange supplies one, and later changes are pushed to dialogs already
     * showing.
     */
    private int currentDegress = 270;
    private FirstInHintParmaterRightDialog firstInHintParmaterRightDialog;//第一次来时提示专业参数界面右侧弹窗
    /**
     * Built by rightParameterViewFirstPageHintVisible.
     */
    private FirstInHintParmaterMoveDialog firstInHintParmaterMoveDialog;   //第一次来时提示专业参数界面右侧弹窗
    /**
     * Built by rightParameterViewSecondPageHintVisible.
     */
    private FirstInHintParmaterAutoDialog firstInHintParmaterAutoDialog;   //第一次来时提示专业参数界面右侧弹窗
    /**
     * Used to build every dialog, to read and write the hint preferences, and to load the toast
     * string in showNext.
     */
    private Context context;

    public DialogControlLite(Context context) {
        this.context = context;
    }

    private FirstInHintShootingModelDialog firstInHintShootingModelDialog;//第一次来时提示拍摄模式的弹框
    private FirstInHintFollowingModelDialog firstInHintFollowingModelDialog;//第一次来时提示跟随模式的弹框
    private FirstInHintRockerDialog firstInHintRockerDialog;//第一次来时提示摇杆的弹框
    private FirstInHintLensVerticalDialog firstInHintLensVerticalDialog;
    private SelectShootingModelLiveStreamHintDialog selectShootingModelLiveStreamHintDialog;//第一次来时直播选择拍摄模式
    private FirstInHintTrackDialogLite firstInHintTrackDialog;//第一次来追踪拍摄提示弹框
    private FirstInHintTrackObjectDialogLite firstInHintTrackObjectDialog;//第一次来追踪拍摄提示弹框
    private HandleDialog handleDialog;//寻云台手柄提示框
    private ToastDialog toastDialog;
    private CompoundDialog compoundDialog;//引导模式复合模式切换提示框
    private CalibrationDialog calibrationDialog;//校准弹窗提示框

    /**
     * Checks the hint flags in a fixed order and opens only the first hint whose flag is still
     * true. Passing true as the default means a flag that was never saved counts as not yet shown.
     * For example, if the parameter-right flag is already false and the shooting-model flag is
     * true, only the shooting-model hint opens. Later hints then arrive through showNext. If every
     * flag is false, nothing is created.
     */
    public void showFirstHintDialog(){
        if(SharedPreferencesUtils.getFirstInhintPamaterRight(context, true)){
            firstInHintParmaterRightDialog = new FirstInHintParmaterRightDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress, this);
        }else if(SharedPreferencesUtils.getFirstInHintShootingModel(context, true )){
            firstInHintShootingModelDialog = new FirstInHintShootingModelDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress, this);
        }else if(SharedPreferencesUtils.getFirstInHintFollowingModel(context, true)){
            firstInHintFollowingModelDialog = new FirstInHintFollowingModelDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress, this);
        }else if(SharedPreferencesUtils.getFirstInHintRoker(context, true)){
            firstInHintRockerDialog = new FirstInHintRockerDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress, this);
        }else if(SharedPreferencesUtils.getFirstInHintTrack(context, true)){
            firstInHintTrackDialog = new FirstInHintTrackDialogLite(context,R.style.NoDialogTitlAndTransparent , currentDegress, this);
        }else if(SharedPreferencesUtils.getFirstInHintTrackObject(context)){
            firstInHintTrackObjectDialog = new FirstInHintTrackObjectDialogLite(context,R.style.NoDialogTitlAndTransparent , currentDegress, this);
        }
    }

    private SelfieSwitchHintDialog selfieSwitchHintDialog;
    /**
     * Unlike the chained hints, this one is not given this controller, so it never calls showNext.
     * The field exists so that rotation changes and Wi-Fi loss can still reach it.
     */
    public void showSelfieSwitchHintDialog(){
        selfieSwitchHintDialog = new SelfieSwitchHintDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress);
    }

    /**
     * Clears the saved first-page flag and the matching flag on the Communication singleton before
     * opening the move hint, so neither copy of the state offers this hint again.
     */
    public void rightParameterViewFirstPageHintVisible() {
        SharedPreferencesUtils.saveHint8(context, false, true);
        Communication.getInstance().vmateLiteShowHintParameterFirstPageIsFirst = false;
        firstInHintParmaterMoveDialog = new FirstInHintParmaterMoveDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress);
    }

    /**
     * Second-page counterpart of the method above: it clears the saved flag and the shared flag,
     * then opens the auto hint.
     */
    public void rightParameterViewSecondPageHintVisible() {
        SharedPreferencesUtils.saveHint9(context, false, true);
        Communication.getInstance().vmateLiteShowHintParameterSecondPageIsFirst = false;
        firstInHintParmaterAutoDialog = new FirstInHintParmaterAutoDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress);
    }

    /**
     *
     * @param isShow 需要显示或者消失的状态
     */
    public void showFIrstInhintLensVerticalDialog(boolean isShow){
        // With isShow true, a hint is created unless the shared never-show flag is set; no
        // visibility check is made first. With isShow false, a visible hint is closed through
        // onBackPressed rather than dismiss, so any back handling the dialog defines runs.
        if(isShow){
            if(!Communication.getInstance().vmateLiteNeverShowHintVerticalDialog) {
                firstInHintLensVerticalDialog = new FirstInHintLensVerticalDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress);
            }
        }else{
            if(firstInHintLensVerticalDialog != null && firstInHintLensVerticalDialog.isShowing()){
                firstInHintLensVerticalDialog.onBackPressed();
            }
        }
    }

    public void showSelectShootingModelLiveStreamHintDialog(boolean isShow){
        // When liveStreamStatus is 0 this returns before looking at isShow, so in that state it
        // can neither open nor close the hint. Closing then falls to liveStreamStateChange.
        if (Communication.getInstance().liveStreamStatus == 0) {
            return;
        }
        if(isShow){
            // Creates a new hint only when none is visible, so repeated calls while it is open do
            // not stack copies.
            if(selectShootingModelLiveStreamHintDialog == null || !selectShootingModelLiveStreamHintDialog.isShowing()){
                selectShootingModelLiveStreamHintDialog = new SelectShootingModelLiveStreamHintDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress);
            }
        }else{
            if(selectShootingModelLiveStreamHintDialog != null && selectShootingModelLiveStreamHintDialog.isShowing()){
                selectShootingModelLiveStreamHintDialog.dismissnimate(false);
            }
        }
    }

    /**
     * Closes the live-stream shooting-mode hint once the shared status becomes 0.
     * showSelectShootingModelLiveStreamHintDialog ignores calls in that state.
     */
    public void liveStreamStateChange() {
        if (Communication.getInstance().liveStreamStatus == 0){
            if (selectShootingModelLiveStreamHintDialog != null && selectShootingModelLiveStreamHintDialog.isShowing()) {
                selectShootingModelLiveStreamHintDialog.dismissnimate(false);
            }
        }
    }

    /**
     * Stores the new rotation first, so dialogs created later use it. It then passes the rotation
     * to each dialog field that is currently showing; hidden or never-created dialogs are skipped.
     * Every dialog field of this class is checked here, so a new dialog field needs its own check
     * added.
     */
    public void phoneOrientationChange(int degress) {
        currentDegress = degress;

        if(firstInHintParmaterRightDialog != null && firstInHintParmaterRightDialog.isShowing()){
            firstInHintParmaterRightDialog.onOrientationChanged(currentDegress);
        }

        if(firstInHintShootingModelDialog != null && firstInHintShootingModelDialog.isShowing()){
            firstInHintShootingModelDialog.onOrientationChanged(currentDegress);
        }

        if(firstInHintFollowingModelDialog != null && firstInHintFollowingModelDialog.isShowing()){
            firstInHintFollowingModelDialog.onOrientationChanged(currentDegress);
        }

        if(firstInHintRockerDialog != null && firstInHintRockerDialog.isShowing()){
            firstInHintRockerDialog.onOrientationChanged(currentDegress);
        }

        if(firstInHintTrackDialog != null && firstInHintTrackDialog.isShowing()){
            firstInHintTrackDialog.onOrientationChanged(currentDegress);
        }

        if(firstInHintTrackObjectDialog != null && firstInHintTrackObjectDialog.isShowing()){
            firstInHintTrackObjectDialog.onOrientationChanged(currentDegress);
        }

        if(firstInHintParmaterMoveDialog!=null && firstInHintParmaterMoveDialog.isShowing()){
            firstInHintParmaterMoveDialog.onOrientationChanged(currentDegress);
        }

        if(firstInHintParmaterAutoDialog!=null && firstInHintParmaterAutoDialog.isShowing()){
            firstInHintParmaterAutoDialog.onOrientationChanged(currentDegress);
        }

        if (firstInHintLensVerticalDialog != null && firstInHintLensVerticalDialog.isShowing()) {
            firstInHintLensVerticalDialog.onOrientationChanged(currentDegress);
        }

        if (selectShootingModelLiveStreamHintDialog != null && selectShootingModelLiveStreamHintDialog.isShowing()) {
            selectShootingModelLiveStreamHintDialog.onOrientationChanged(currentDegress);
        }

        if(bluetoothConnetDialog != null && bluetoothConnetDialog.isShowing()){
            bluetoothConnetDialog.onOrientationChanged(currentDegress);
        }
        if(liveStreamSelectDialog != null && liveStreamSelectDialog.isShowing()){
            liveStreamSelectDialog.onOrientationChanged(currentDegress);
        }

        if(liveStreamEditorlDialog != null && liveStreamEditorlDialog.isShowing()){
            liveStreamEditorlDialog.onOrientationChanged(currentDegress);
        }

        if(calibrationDialog != null && calibrationDialog.isShowing()){
            calibrationDialog.onOrientationChanged(currentDegress);
        }

        if(compoundDialog != null && compoundDialog.isShowing()){
            compoundDialog.onOrientationChanged(currentDegress);
        }

        if (firstHintRecoderDialog != null && firstHintRecoderDialog.isShowing()) {
            firstHintRecoderDialog.onOrientationChanged(currentDegress);
        }

        if(formatSDCardDialog != null && formatSDCardDialog.isShowing()){
            formatSDCardDialog.onOrientationChanged(currentDegress);
        }

        if(handleDialog != null && handleDialog.isShowing()){
            handleDialog.onOrientationChanged(currentDegress);
        }

        // Same null-and-visible test as the other branches, done through the helper.
        if(isHintUpdateDialogIsShow()){
            hintUpdateDialog.onOrientationChanged(currentDegress);
        }

        if(lowPowerHintDialog != null && lowPowerHintDialog.isShowing()){
            lowPowerHintDialog.onOrientationChanged(currentDegress);
        }

        if(toastDialog != null && toastDialog.isShowing()){
            toastDialog.onOrientationChanged(currentDegress);
        }

        if(wifiDisConnectDialog != null && wifiDisConnectDialog.isShowing()){
            wifiDisConnectDialog.onOrientationChanged(currentDegress);
        }

        if(firstHintYoutubeLiveStreamDialog != null && firstHintYoutubeLiveStreamDialog.isShowing()){
            firstHintYoutubeLiveStreamDialog.onOrientationChanged(currentDegress);
        }

        if (selfieSwitchHintDialog!= null && selfieSwitchHintDialog.isShowing()) {
            selfieSwitchHintDialog.onOrientationChanged(currentDegress);
        }

        if (liveStreamStopDialog!= null && liveStreamStopDialog.isShowing()) {
            liveStreamStopDialog.onOrientationChanged(currentDegress);
        }

    }

    @Override
    public void showNext(int type) {
        Log.e("adfadfadf", "showNext: "+type );
        switch (type){
            case 1:
                //首次进入拍摄模式提示框
                firstInHintShootingModelDialog = new FirstInHintShootingModelDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress, this);
                break;
            case 2:
                //首次进入跟随模式提示框
                firstInHintFollowingModelDialog = new FirstInHintFollowingModelDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress, this);
                break;
            case 3:
                //首次进入摇杆提示框
                firstInHintRockerDialog = new FirstInHintRockerDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress, this);
                break;
            case 4:
                //首次进入追踪拍摄提示框
                firstInHintTrackDialog = new FirstInHintTrackDialogLite(context, R.style.NoDialogTitlAndTransparent, currentDegress, this);
                break;
            case 5:
                //首次进入追踪拍摄提示
                firstInHintTrackObjectDialog = new FirstInHintTrackObjectDialogLite(context, R.style.NoDialogTitlAndTransparent, currentDegress, this);
                break;
            case 6:
                //开始启动黄色toast
                UtilFunction.showToastYellow(context.getResources().getString(R.string.m_boot_and_boot_complete_hint), context);
                break;
        }
    }

    /**
     * Does the same as wifiDisConnectDialogDismiss: it dismisses the disconnect dialog only if it
     * is visible.
     */
    public void diswifiDisConnectDialog(){
        if (wifiDisConnectDialog != null && wifiDisConnectDialog.isShowing()) {
            wifiDisConnectDialog.dismiss();
        }
    }

    /**
     * True only when the update dialog has been created and is on screen. Several forwarding
     * methods below use this as their guard.
     */
    public boolean isHintUpdateDialogIsShow(){
        if(hintUpdateDialog != null && hintUpdateDialog.isShowing()){
            return true;
        }
        return false;
    }

    /**
     * The return value tells the caller whether the result was delivered. False means no update
     * dialog was visible, so the result was dropped.
     */
    public boolean setUploadFileResult(boolean reslut){
        if(hintUpdateDialog != null && hintUpdateDialog.isShowing()){
            hintUpdateDialog.setUploadFileResult(reslut);
            return true;
        }
        return false;
    }

    /**
     * Unlike the other update forwarding methods, this one calls straight through without a
     * visibility check. showHintUpdateDialog must therefore have run before it.
     */
    public void downloadError(){
        hintUpdateDialog.downloadError();
    }

    /**
     * Passes progress and the startupdate flag through only while the update dialog is visible;
     * updates arriving at other times are ignored.
     */
    public void updateProgress(int progress , boolean startupdate){
        if(isHintUpdateDialogIsShow()){
            hintUpdateDialog.updateProgress(progress, startupdate);
        }
    }

    public void disHintUpdateDialog(){
        if(isHintUpdateDialogIsShow()){
            hintUpdateDialog.dismiss();
        }
    }

    /**
     * Builds a new toast dialog on every call and keeps only the newest in the field.
     */
    public void showToastDialog(){
        toastDialog = new ToastDialog(context,R.style.NoDialogTitlAndTransparent, currentDegress);
    }

    public boolean isShowCalibrationDialog(){
        if(calibrationDialog != null && calibrationDialog.isShowing()){
            return true;
        }
        return false;
    }

    /**
     * Calls the calibration dialog without any check, so showCalibrationDialog must have run
     * first.
     */
    public void sendCalibrationOrderAnswer(boolean isTimeOut){
        calibrationDialog.sendCalibrationOrderAnswer(isTimeOut);
    }

    /**
     * The result is delivered only while the calibration dialog is showing; otherwise it is
     * ignored.
     */
    public void calibrationResult(boolean isSuccess){
        if(isShowCalibrationDialog()){
            calibrationDialog.calibrationResult(isSuccess);
        }
    }


    /**
     * Each call builds a new calibration dialog with the given needUpdate flag and replaces the
     * field.
     */
    public void showCalibrationDialog(boolean needUpdate){
        calibrationDialog = new CalibrationDialog(context, needUpdate, R.style.NoDialogTitlAndTransparent, currentDegress);
    }

    /**
     * Progress values are forwarded unchanged and only while the dialog is visible.
     */
    public void updateCalibrationProgress(int progress){
        if(calibrationDialog != null && calibrationDialog.isShowing()){
            calibrationDialog.updateCalibrationProgress(progress);
        }
    }

    public void calibrationDialogDismiss(){
        if(calibrationDialog != null && calibrationDialog.isShowing()){
            calibrationDialog.dismiss();
        }
    }

    private FormatSDCardDialog formatSDCardDialog;
    public boolean formatSDCardDialogisShow(){
        if(formatSDCardDialog != null && formatSDCardDialog.isShowing()){
            return true;
        }
        return false;
    }
    /**
     * Builds a new format dialog on every call. Its outcome is delivered later through
     * formatSDCardResult.
     */
    public void showFormatSDCardDialog(boolean needUpdate){
        formatSDCardDialog = new FormatSDCardDialog(context, R.style.NoDialogTitlAndTransparent,  needUpdate, currentDegress);
    }

    private LiveStreamEditorlDialog liveStreamEditorlDialog;
    public void showLiveStreamEditorlDialog(){
        // The final true is passed straight to the dialog's constructor.
        liveStreamEditorlDialog = new LiveStreamEditorlDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress, true);
    }

    private BluetoothConnetDialogLite bluetoothConnetDialog;
    public void showBluetoothConnetDialog(){
        // sourceForm is read from the Communication singleton once, at construction. Later changes
        // to it do not reach a dialog that is already open.
        bluetoothConnetDialog = new BluetoothConnetDialogLite(context, R.style.NoDialogTitlAndTransparent, Communication.getInstance().sourceForm, currentDegress);
    }

    private LiveStreamStopDialog liveStreamStopDialog;
    /**
     * All arguments go to the constructor once. Afterwards only the stream size can be changed,
     * through updateLiveStreamSize.
     */
    public void showLiveStreamStopDialog(long time, int unReadCount, boolean view, boolean mode_1, long permissionTime){
        liveStreamStopDialog = new LiveStreamStopDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress, time, unReadCount, view, mode_1, permissionTime);
    }

    public void updateLiveStreamSize(long size) {
        if(liveStreamStopDialog != null && liveStreamStopDialog.isShowing()){
            liveStreamStopDialog.updateLiveStreamSize(size);
        }
    }
    public void dissmissLiveStreamStopDialog() {
        if(liveStreamStopDialog != null && liveStreamStopDialog.isShowing()){
            liveStreamStopDialog.dismiss();
        }
    }

    private LiveStreamSelectDialog liveStreamSelectDialog;
    public void showLiveStreamSelectDialog(){
        liveStreamSelectDialog = new LiveStreamSelectDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress);
    }

    /**
     * BLE connection changes reach the Bluetooth dialog only while it is visible.
     */
    public void bleConnectChange(boolean isConnect){
        if(bluetoothConnetDialog != null && bluetoothConnetDialog.isShowing()){
            bluetoothConnetDialog.bleConnectChange(isConnect);
        }
    }

    /**
     * Relays external microphone connection changes to the Bluetooth dialog while it is visible.
     */
    public void ExternalMicConnectChange(boolean isConnect){
        if(bluetoothConnetDialog != null && bluetoothConnetDialog.isShowing()){
            bluetoothConnetDialog.externalMicConnectChange(isConnect);
        }
    }
    /**
     * Relays the selected type to the Bluetooth dialog while it is visible.
     */
    public void selectType(int type){
        if(bluetoothConnetDialog != null && bluetoothConnetDialog.isShowing()){
            bluetoothConnetDialog.selectType(type);
        }
    }

    private FirstHintRecoderDialogLite firstHintRecoderDialog;
    public void showFirstHintRecoderDialog() {
        firstHintRecoderDialog = new FirstHintRecoderDialogLite(context, R.style.NoDialogTitlAndTransparent, currentDegress);
    }

    private HintUpdateDialog hintUpdateDialog;
    /**
     * Passes the force flag and the update text to the constructor. The later setters below only
     * reach this instance while it is showing.
     */
    public void showHintUpdateDialog(boolean isforce, String updateConent) {
        hintUpdateDialog = new HintUpdateDialog(context, R.style.NoDialogTitlAndTransparent, isforce, updateConent, currentDegress, true);
    }

    /**
     * Forwards whether the update start succeeded, only while the update dialog is visible.
     */
    public void setUpdateStartResult(boolean result) {
        if(hintUpdateDialog != null && hintUpdateDialog.isShowing()){
            hintUpdateDialog.setUpdateStartResult(result);
        }
    }

    /**
     * Forwards the push result type to the visible update dialog.
     */
    public void setYuntaiPushResult(int type) {
        if(hintUpdateDialog != null && hintUpdateDialog.isShowing()){
            hintUpdateDialog.setYuntaiPushResult(type);
        }
    }

    /**
     * Tells the visible update dialog that the upload order was answered.
     */
    public void sendUploadFWOrderRespone() {
        if(hintUpdateDialog != null && hintUpdateDialog.isShowing()){
            hintUpdateDialog.sendUploadFWOrderRespone();
        }
    }

    /**
     * If no handle dialog is visible, it builds one with the translucent style, unlike the
     * transparent style used elsewhere. If one is already visible, the new time goes to
     * resetDismiss on that instance instead of opening a second dialog.
     */
    public void showHandleDialog(int time){
        if(handleDialog == null || !handleDialog.isShowing()){
            handleDialog = new HandleDialog(context, R.style.NoDialogTitlAndTranslucence, time, currentDegress);
        }else{
            handleDialog.resetDismiss(time);
        }
    }
    public void dismissHandleDialog(){
        if(handleDialog != null && handleDialog.isShowing()){
            handleDialog.dismiss();
        }
    }


    private WifiDisConnectDialog wifiDisConnectDialog;
    public boolean wifiDisConnectDialogIsShow(){
        if(wifiDisConnectDialog != null && wifiDisConnectDialog.isShowing()){
            return true;
        }
        return false;
    }


    /**
     * Opens the compound-mode dialog only when none is visible, so repeated calls leave the
     * existing one in place.
     */
    public void showCompoundDialog(){
        if(compoundDialog == null || !compoundDialog.isShowing()){
            compoundDialog = new CompoundDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress);
        }
    }

    /**
     * Returns true only if a visible compound dialog was found and dismissed; false means nothing
     * was open.
     */
    public boolean compoundDialogDismiss(){
        if(compoundDialog != null && compoundDialog.isShowing()){
            compoundDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Always builds the disconnect dialog with the caller's callback. It then lets at most one
     * other visible dialog react, checked in this order: update, handle, calibration, low-power,
     * format, Bluetooth, live-stream editor, live-stream select, YouTube hint, live-stream stop.
     * For example, if both the calibration and low-power dialogs are showing, only calibration
     * receives socketDisConnect.
     */
    public void wifiDissConnect(WifiDisConnectDialog.WifiDiconnectDialogInterface wifiDiconnectDialogInterface){
        wifiDisConnectDialog = new WifiDisConnectDialog(context, R.style.NoDialogTitlAndTransparent, wifiDiconnectDialogInterface, currentDegress);
        if (isHintUpdateDialogIsShow()) {
            hintUpdateDialog.wifiDissConnect();
        } else if (handleDialog != null && handleDialog.isShowing()) {
            handleDialog.dismiss();
        } else if (calibrationDialog != null && calibrationDialog.isShowing()) {
            calibrationDialog.socketDisConnect();
        } else if (lowPowerHintDialog != null && lowPowerHintDialog.isShowing()) {
            lowPowerHintDialog.socketDisConnect();
        } else if (formatSDCardDialog != null && formatSDCardDialog.isShowing()) {
            // Reports the format as failed, since the connection was lost before a result arrived.
            formatSDCardDialog.formatSDCardResult(false);
        } else if (bluetoothConnetDialog != null && bluetoothConnetDialog.isShowing()) {
            bluetoothConnetDialog.setDialogDismiss();
        } else if (liveStreamEditorlDialog != null && liveStreamEditorlDialog.isShowing()) {
            liveStreamEditorlDialog.setDialogDismiss();
        } else if (liveStreamSelectDialog != null && liveStreamSelectDialog.isShowing()) {
            liveStreamSelectDialog.setDialogDismiss();
        } else if (firstHintYoutubeLiveStreamDialog != null && firstHintYoutubeLiveStreamDialog.isShowing()) {
            firstHintYoutubeLiveStreamDialog.dismiss();
        } else if (liveStreamStopDialog != null && liveStreamStopDialog.isShowing()) {
            liveStreamStopDialog.setDialogDismiss();
        }
        // Checked outside the else-if chain, so the selfie hint is closed whether or not another
        // dialog was handled above.
        if (selfieSwitchHintDialog != null && selfieSwitchHintDialog.isShowing()) {
            selfieSwitchHintDialog.dismiss();
        }
    }

    private FirstHintYoutubeLiveStreamDialog firstHintYoutubeLiveStreamDialog;
    public void showFirstHintYoutubeLiveStreamDialog() {
        firstHintYoutubeLiveStreamDialog = new FirstHintYoutubeLiveStreamDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress, true, true);
    }


    /**
     * While the authentication screen is shown, the disconnect layout is hidden. When the screen
     * closes, the disconnect dialog is dismissed if Communication reports authenticated Wi-Fi;
     * otherwise the layout is shown again.
     */
    public void actionShowAuthenticationActivity(boolean isShow){
        if(isShow){
            setDisconnectlayoutVisible(false);
        }else{
            if(Communication.getInstance().isHasAuthenticationWifi()){
                wifiDisConnectDialogDismiss();
            }else{
                setDisconnectlayoutVisible(true);
            }
        }
    }

    /**
     * Layout visibility changes only while the disconnect dialog is on screen.
     */
    public void setDisconnectlayoutVisible(boolean isShow){
        if(wifiDisConnectDialog != null && wifiDisConnectDialog.isShowing()){
            wifiDisConnectDialog.setDisconnectlayoutVisible(isShow);
        }
    }


    public void wifiDisConnectDialogDismiss(){
        if(wifiDisConnectDialog != null && wifiDisConnectDialog.isShowing()){
            wifiDisConnectDialog.dismiss();
        }
    }

    /**
     * Passes the format outcome to the format dialog only while it is visible; otherwise the
     * outcome is dropped.
     */
    public void formatSDCardResult(boolean b) {
        if(formatSDCardDialog != null && formatSDCardDialog.isShowing()){
            formatSDCardDialog.formatSDCardResult(b);
        }
    }

    /**
     * When the update dialog is visible, its own answer is returned. Otherwise the method returns
     * true without any other action.
     */
    public boolean sdCardStatusChange(int type){
        if(hintUpdateDialog != null && hintUpdateDialog.isShowing()){
            return hintUpdateDialog.sdCardStatusChange(type);
        }else {
            return true;
        }
    }

    /**
     * Maps the low-battery power-off warning to opening or closing the low-power dialog.
     */
    public void actionSP_PUSH_LOW_BAT_POWER_OFF_WARN(boolean isShow){
        if(isShow){
            showLowPowerHintDialog();
        }else{
            closePushLowpower();
        }
    }

    private LowPowerHintDialog lowPowerHintDialog;
    /**
     * Builds a new low-power dialog only when none is visible, so repeated warnings keep the
     * existing dialog.
     */
    public void showLowPowerHintDialog(){
        if(lowPowerHintDialog == null || !lowPowerHintDialog.isShowing()){
            lowPowerHintDialog = new LowPowerHintDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress);
        }
    }


    /**
     * Calls the dialog's own closePushLowpower rather than dismiss, so the dialog decides how it
     * closes.
     */
    public void closePushLowpower(){
        if(lowPowerHintDialog != null && lowPowerHintDialog.isShowing()){
            lowPowerHintDialog.closePushLowpower();
        }
    }
}
