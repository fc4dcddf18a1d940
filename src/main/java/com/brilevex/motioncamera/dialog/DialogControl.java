/*
 * Owns the app's overlay dialogs. It keeps one reference per dialog kind and builds each one with
 * the current screen rotation in degrees. It then forwards device, connection, update and
 * calibration events to whichever of them is showing. The rotation is a single shared field:
 * phoneOrientationChange writes it, and every later construction reads it. First-run hints form a
 * chain: showFirstHintDialog opens the first hint whose stored flag is set, and those hints get
 * this object as their FirstInHintInterface so they can call showNext. A Wi-Fi disconnect builds a
 * new Wi-Fi dialog and notifies at most one other showing dialog, in a fixed priority order.
 */
package com.brilevex.motioncamera.dialog;

import android.content.Context;

import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.view.dialog.HandleDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.dialog.guidandialog.FirstHintRecoderDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstHintYoutubeLiveStreamDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintFollowingModelDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintInterface;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintLensVerticalDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintParmaterAutoDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintParmaterMoveDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintParmaterRightDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintRockerDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintShootingModelDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstInHintTrackDialog;
import com.brilevex.motioncamera.dialog.guidandialog.SelectShootingModelLiveStreamHintDialog;
import com.brilevex.motioncamera.dialog.guidandialog.SelfieSwitchHintDialog;
import com.brilevex.motioncamera.utils.UtilFunction;

/**
 * Implements FirstInHintInterface so the hint dialogs built with this as their last argument can
 * hand control back through showNext when their step ends.
 */
public class DialogControl  implements FirstInHintInterface {
    private Context context;
    /**
     * Angle passed to every dialog constructor and to onOrientationChanged. It stays 270 until the
     * first phoneOrientationChange call, so dialogs built before then start at 270.
     */
    private int currentDegress =270;
    private SelfieSwitchHintDialog selfieSwitchHintDialog;
    private FirstInHintParmaterRightDialog firstInHintParmaterRightDialog;
    private FirstInHintShootingModelDialog firstInHintShootingModelDialog;
    private FirstInHintFollowingModelDialog firstInHintFollowingModelDialog;
    private FirstInHintRockerDialog firstInHintRockerDialog;
    private FirstInHintTrackDialog firstInHintTrackDialog;
    private FirstInHintParmaterMoveDialog firstInHintParmaterMoveDialog;
    private FirstInHintParmaterAutoDialog firstInHintParmaterAutoDialog;
    private FirstInHintLensVerticalDialog firstInHintLensVerticalDialog;
    private SelectShootingModelLiveStreamHintDialog selectShootingModelLiveStreamHintDialog;
    private BluetoothConnetDialog bluetoothConnetDialog;
    private LiveStreamSelectDialog liveStreamSelectDialog;
    private LiveStreamEditorlDialog liveStreamEditorlDialog;
    private LiveStreamStopDialog liveStreamStopDialog;
    private FirstHintRecoderDialog firstHintRecoderDialog;
    private FirstHintYoutubeLiveStreamDialog firstHintYoutubeLiveStreamDialog;
    private HintUpdateDialog hintUpdateDialog;
    private HandleDialog handleDialog;

    private WifiDisConnectDialog wifiDisConnectDialog;

    private CompoundDialog compoundDialog;
    private ToastDialog toastDialog;

    private CalibrationDialog calibrationDialog;

    private FormatSDCardDialog formatSDCardDialog;

    private LowPowerHintDialog lowPowerHintDialog;

    /**
     * Only stores the context; no dialog exists until a show method runs. Every dialog field
     * therefore starts null, which is why the forwarding methods test for null before calling in.
     */
    public DialogControl(Context context){
        this.context = context;
    }

    /**
     * Builds only the first hint, in the order right parameters, shooting mode, following mode,
     * rocker, track, whose stored flag reads true, with false as the default when unset. If no
     * flag is set, nothing opens. Example: right-parameter flag false and shooting-mode flag true
     * builds only the shooting-mode hint; the later ones come through showNext.
     */
    public void showFirstHintDialog(){
        if(SharedPreferencesUtils.getFirstInhintPamaterRight(context,false)){//需要提示右边参数
            firstInHintParmaterRightDialog = new FirstInHintParmaterRightDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress,this);
        }else if(SharedPreferencesUtils.getFirstInHintShootingModel(context,false)){//需要提示拍摄模式
            firstInHintShootingModelDialog = new FirstInHintShootingModelDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress,this);
        }else if(SharedPreferencesUtils.getFirstInHintFollowingModel(context,false)){//需要跟随模式
            firstInHintFollowingModelDialog = new FirstInHintFollowingModelDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress,this);
        }else if(SharedPreferencesUtils.getFirstInHintRoker(context,false)){//需要提示摇杆不能
            firstInHintRockerDialog = new FirstInHintRockerDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress,this);
        }else if(SharedPreferencesUtils.getFirstInHintTrack(context,false)){//需要提示轨迹
            firstInHintTrackDialog = new FirstInHintTrackDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress,this);
        }
    }

    /**
     * Built without this as a callback, so this hint does not take part in the showNext chain.
     */
    public void showSelfieSwitchHintDialog(){
        selfieSwitchHintDialog = new SelfieSwitchHintDialog(context,R.style.NoDialogTitlAndTransparent,currentDegress);
    }

    /**
     * Clears both the stored hint flag and the in-memory flag on the Communication singleton
     * before building the hint. Code that checks either flag then sees the first-page hint as
     * already shown.
     */
    public void rightParameterViewFirstPageHintVisible(){
        SharedPreferencesUtils.saveHint8(context,false,false);
        Communication.getInstance().vmateShowHintParameterFirstPageIsFirst = false;
        firstInHintParmaterMoveDialog = new FirstInHintParmaterMoveDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress);
    }

    /**
     * Same pattern as the first page, using the second-page stored flag and in-memory flag.
     */
    public void rightParameterViewSecondPageHintVisible(){
        SharedPreferencesUtils.saveHint9(context,false,false);
        Communication.getInstance().vmateShowHintParameterSecondPageIsFirst = false;
        firstInHintParmaterAutoDialog = new FirstInHintParmaterAutoDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress);
    }

    /**
     * True builds the vertical-lens hint unless Communication's never-show flag is set. False
     * closes it through onBackPressed, and only when it exists and is showing, so a hide with no
     * dialog does nothing.
     */
    public void showFIrstInhintLensVerticalDialog(boolean isShow){
        if(isShow){
            if((!Communication.getInstance().vmateNeverShowHintVerticalDialog )) {
                firstInHintLensVerticalDialog = new FirstInHintLensVerticalDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress);
            }
        }else {
            if(firstInHintLensVerticalDialog!=null&&firstInHintLensVerticalDialog.isShowing()){
                firstInHintLensVerticalDialog.onBackPressed();
            }
        }
    }

    /**
     * Returns at once while liveStreamStatus is 0, ignoring both show and hide requests. A show
     * builds a new dialog only when none exists or the current one is not showing, so repeated
     * calls do not stack copies. A hide uses dismissnimate(false).
     */
    public void showSelectShootingModelLiveStreamHintDialog(boolean isShow){
        if(Communication.getInstance().liveStreamStatus==0){
            return;
        }
        if(isShow) {
            if (selectShootingModelLiveStreamHintDialog == null||!selectShootingModelLiveStreamHintDialog.isShowing()) {
                selectShootingModelLiveStreamHintDialog = new SelectShootingModelLiveStreamHintDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress);
            }
        }else {
            if (selectShootingModelLiveStreamHintDialog != null && selectShootingModelLiveStreamHintDialog.isShowing()) {
                selectShootingModelLiveStreamHintDialog.dismissnimate(false);
            }
        }
    }


    /**
     * The hide path above is skipped once liveStreamStatus is 0. This method closes the
     * live-stream mode hint in exactly that state.
     */
    public void liveStreamStateChange(){
        if(Communication.getInstance().liveStreamStatus==0){
            if(selectShootingModelLiveStreamHintDialog!=null&& selectShootingModelLiveStreamHintDialog.isShowing()){
                selectShootingModelLiveStreamHintDialog.dismissnimate(false);
            }
        }
    }


    /**
     * Stores the new angle first so that dialogs created later start at it. Then it pushes the
     * angle to each existing, showing dialog. Hidden or never-built dialogs are skipped and get
     * the stored angle when next constructed. A new dialog field needs its own check here to
     * follow rotation.
     */
    public void phoneOrientationChange(int degress){
        currentDegress = degress;
        if(firstInHintParmaterRightDialog!=null&&firstInHintParmaterRightDialog.isShowing()){
            firstInHintParmaterRightDialog.onOrientationChanged(currentDegress);
        }
        if(firstInHintShootingModelDialog!=null&&firstInHintShootingModelDialog.isShowing()){
            firstInHintShootingModelDialog.onOrientationChanged(currentDegress);
        }
        if(firstInHintFollowingModelDialog!=null&&firstInHintFollowingModelDialog.isShowing()){
            firstInHintFollowingModelDialog.onOrientationChanged(currentDegress);
        }

        if(firstInHintRockerDialog!=null&&firstInHintRockerDialog.isShowing()){
            firstInHintRockerDialog.onOrientationChanged(currentDegress);
        }

        if(firstInHintTrackDialog!=null&&firstInHintTrackDialog.isShowing()){
            firstInHintTrackDialog.onOrientationChanged(currentDegress);
        }

        if(firstInHintParmaterMoveDialog!=null&&firstInHintParmaterMoveDialog.isShowing()){
            firstInHintParmaterMoveDialog.onOrientationChanged(currentDegress);
        }

        if(firstInHintParmaterAutoDialog!=null&&firstInHintParmaterAutoDialog.isShowing()){
            firstInHintParmaterAutoDialog.onOrientationChanged(currentDegress);
        }
       if(firstInHintLensVerticalDialog!=null&&firstInHintLensVerticalDialog.isShowing()){
            firstInHintLensVerticalDialog.onOrientationChanged(currentDegress);
        }

        if(selectShootingModelLiveStreamHintDialog!=null&& selectShootingModelLiveStreamHintDialog.isShowing()){
            selectShootingModelLiveStreamHintDialog.onOrientationChanged(currentDegress);
        }

        if(bluetoothConnetDialog!=null&&bluetoothConnetDialog.isShowing()){
            bluetoothConnetDialog.onOrientationChanged(currentDegress);
        }

        if(liveStreamSelectDialog!=null&&liveStreamSelectDialog.isShowing()){
            liveStreamSelectDialog.onOrientationChanged(currentDegress);
        }

        if(liveStreamEditorlDialog!=null&&liveStreamEditorlDialog.isShowing()){
            liveStreamEditorlDialog.onOrientationChanged(currentDegress);
        }

        if(calibrationDialog!=null&&calibrationDialog.isShowing()){
            calibrationDialog.onOrientationChanged(currentDegress);
        }

        if(compoundDialog!=null&&compoundDialog.isShowing()){
            compoundDialog.onOrientationChanged(currentDegress);
        }

        if(firstHintRecoderDialog!=null&&firstHintRecoderDialog.isShowing()){
            firstHintRecoderDialog.onOrientationChanged(currentDegress);
        }


        if(formatSDCardDialog!=null&&formatSDCardDialog.isShowing()){
            formatSDCardDialog.onOrientationChanged(currentDegress);
        }

        if(handleDialog!=null&&handleDialog.isShowing()){
            handleDialog.onOrientationChanged(currentDegress);
        }

        // Same null-and-showing test as the other checks, reached through
        // isHintUpdateDialogIsShow.
        if(isHintUpdateDialogIsShow()){
            hintUpdateDialog.onOrientationChanged(currentDegress);
        }

        if(lowPowerHintDialog!=null&&lowPowerHintDialog.isShowing()){
            lowPowerHintDialog.onOrientationChanged(currentDegress);
        }

        if(toastDialog!=null&&toastDialog.isShowing()){
            toastDialog.onOrientationChanged(currentDegress);
        }

        if(wifiDisConnectDialog!=null&&wifiDisConnectDialog.isShowing()){
            wifiDisConnectDialog.onOrientationChanged(currentDegress);
        }

        if(firstHintYoutubeLiveStreamDialog!=null&&firstHintYoutubeLiveStreamDialog.isShowing()){
            firstHintYoutubeLiveStreamDialog.onOrientationChanged(currentDegress);
        }
        if(selfieSwitchHintDialog!=null&&selfieSwitchHintDialog.isShowing()){
            selfieSwitchHintDialog.onOrientationChanged(currentDegress);
        }

        if(liveStreamStopDialog!=null&&liveStreamStopDialog.isShowing()){
            liveStreamStopDialog.onOrientationChanged(currentDegress);
        }
    }

    /**
     * Called back by a hint dialog with the step it just finished. Values 1 to 4 each build the
     * next hint with this as its callback; 5 shows a yellow toast instead of a dialog; any other
     * value does nothing. Unlike showFirstHintDialog, no stored flag is read here, so the next
     * hint opens whatever its preference says.
     */
    @Override
    public void showNext(int type) {
        // Logs every step number at error level, including values no case handles.
        Log.e("adfadfadf","showNext: "+type);
        switch (type){
            case 1:{//右边参数提示成功后，进行拍摄模式提示
                firstInHintShootingModelDialog = new FirstInHintShootingModelDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress,this);
                break;
            }
            case 2:{//工作模式成功后提示跟随模式
                firstInHintFollowingModelDialog = new FirstInHintFollowingModelDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress,this);
                break;
            }
            case 3:{//跟随模式成功后，提示摇杆不能用
                firstInHintRockerDialog = new FirstInHintRockerDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress,this);
                break;
            }
            case 4:{//提示摇杆后提示轨迹
                firstInHintTrackDialog = new FirstInHintTrackDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress,this);
                break;
            }
            case 5:{//进行第一次开机和关机提示
                UtilFunction.showToastYellow(context.getResources().getString(R.string.m_boot_and_boot_complete_hint),context);
                break;
            }
        }
    }

    /**
     * Has the same effect as wifiDisConnectDialogDismiss below: it dismisses only a showing
     * dialog.
     */
    public void diswifiDisConnectDialog(){
        if(wifiDisConnectDialog!=null&&wifiDisConnectDialog.isShowing()){
            wifiDisConnectDialog.dismiss();
        }
    }


    public boolean isHintUpdateDialogIsShow(){
        return hintUpdateDialog!=null&&hintUpdateDialog.isShowing();
    }

    /**
     * Returns whether the result was delivered: true only when the update dialog exists and is
     * showing. A false return means no dialog received it.
     */
    public boolean setUploadFileResult(boolean uploadSuccess){
        if(hintUpdateDialog!=null&&hintUpdateDialog.isShowing()) {
            hintUpdateDialog.setUploadFileResult(uploadSuccess);
            return true;
        }
        return false;
    }

    /**
     * Calls the update dialog without the null or showing test its neighbours use, so
     * showHintUpdateDialog must already have run.
     */
    public void downloadError(){
        hintUpdateDialog.downloadError();
    }

    /**
     * max and isFw are passed through unchanged. Progress arriving while the update dialog is
     * hidden is dropped, not queued.
     */
    public void updateProgress(int max,boolean isFw){
        if(isHintUpdateDialogIsShow()){
            hintUpdateDialog.updateProgress(max,isFw);
        }
    }
    public void disHintUpdateDialog(){
        if(isHintUpdateDialogIsShow()){
            hintUpdateDialog.dismiss();
        }
    }

    /**
     * Each call builds a new toast dialog and replaces the stored reference, which
     * phoneOrientationChange then rotates.
     */
    public void showToastDialog(){
        toastDialog =  new ToastDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress);
    }

    public boolean isShowCalibrationDialog(){
        return calibrationDialog!=null&&calibrationDialog.isShowing();
    }

    /**
     * Like downloadError, this has no null or showing test, so showCalibrationDialog must have run
     * before the calibration command answer arrives.
     */
    public void sendCalibrationOrderAnswer(boolean isSucess){
        calibrationDialog.sendCalibrationOrderAnswer(isSucess);
    }

    public void calibrationResult(boolean isSuccess){
        if(isShowCalibrationDialog()){
            calibrationDialog.calibrationResult(isSuccess);
        }
    }

    /**
     * isManual is the second constructor argument, ahead of the style, unlike the other dialogs
     * built here.
     */
    public void showCalibrationDialog(boolean isManual){
        calibrationDialog =  new CalibrationDialog(context,isManual, R.style.NoDialogTitlAndTransparent,currentDegress);
    }

    public void updateCalibrationProgress(int progress){
        if(calibrationDialog!=null&&calibrationDialog.isShowing()) {
            calibrationDialog.updateCalibrationProgress(progress);
        }
    }

    public void calibrationDialogDismiss(){
        if(calibrationDialog!=null&&calibrationDialog.isShowing()){
            calibrationDialog.dismiss();
        }
    }

    public boolean formatSDCardDialogisShow(){
        return formatSDCardDialog!=null&&formatSDCardDialog.isShowing();
    }

    /**
     * isSetting is forwarded with the rotation. The dialog's outcome later arrives through
     * formatSDCardResult, or through wifiDissConnect as a failure.
     */
    public void showFormatSDCardDialog(boolean isSetting){
        formatSDCardDialog = new FormatSDCardDialog(context, R.style.NoDialogTitlAndTransparent,isSetting,currentDegress);
    }

    public void showLiveStreamEditorlDialog(){
        // The trailing false is fixed for every editor dialog built through this method.
        liveStreamEditorlDialog =  new LiveStreamEditorlDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress,false);
    }

    public void showBluetoothConnetDialog(){
        // Reads sourceForm from Communication once, at construction. Later changes to it are not
        // pushed to a dialog that is already open.
        bluetoothConnetDialog = new BluetoothConnetDialog(context,R.style.NoDialogTitlAndTransparent,Communication.getInstance().sourceForm,currentDegress);
    }

    /**
     * Duration, state, save and shutdown options are fixed when the dialog is built. Only the size
     * can change later, through updateLiveStreamSize.
     */
    public void showLiveStreamStopDialog(long time, int state,boolean onlySave,boolean showShutdown,long size){
        liveStreamStopDialog =  new LiveStreamStopDialog(context,R.style.NoDialogTitlAndTransparent,currentDegress,time,state,onlySave,showShutdown,size);
    }

    public void updateLiveStreamSize(long size){
        if(liveStreamStopDialog!=null&&liveStreamStopDialog.isShowing()){
            liveStreamStopDialog.updateLiveStreamSize(size);
        }
    }

    public void dissmissLiveStreamStopDialog(){
        if(liveStreamStopDialog!=null&&liveStreamStopDialog.isShowing()){
            liveStreamStopDialog.dismiss();
        }
    }



    public void showLiveStreamSelectDialog(){
        liveStreamSelectDialog =  new LiveStreamSelectDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress);
    }

    /**
     * The connecting state reaches the Bluetooth dialog only while it is showing; otherwise the
     * change is discarded.
     */
    public void bleConnectChange(boolean connecting){
        if(bluetoothConnetDialog!=null&&bluetoothConnetDialog.isShowing()){
            bluetoothConnetDialog.bleConnectChange(connecting);
        }
    }

    /**
     * type is passed through as is, and only while the Bluetooth dialog is showing.
     */
    public void selectType(int type){
        if(bluetoothConnetDialog!=null&&bluetoothConnetDialog.isShowing()){
            bluetoothConnetDialog.selectType(type);
        }
    }

    public void showFirstHintRecoderDialog(){
        firstHintRecoderDialog =  new FirstHintRecoderDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress);
    }

    /**
     * Replaces any earlier update dialog reference, so every later update event goes to this
     * instance.
     */
    public void showHintUpdateDialog(boolean isPortFw,String versinoName){
        hintUpdateDialog =  new HintUpdateDialog(context, R.style.NoDialogTitlAndTransparent,isPortFw,versinoName,currentDegress,false);
    }

    public void setUpdateStartResult(boolean startResult){
        if(hintUpdateDialog!=null&&hintUpdateDialog.isShowing()) {
            hintUpdateDialog.setUpdateStartResult(startResult);
        }
    }

    /**
     * The raw push value from the gimbal goes to a showing update dialog unchanged.
     */
    public void setYuntaiPushResult(int data){
        if(hintUpdateDialog!=null&&hintUpdateDialog.isShowing()) {
            hintUpdateDialog.setYuntaiPushResult(data);
        }
    }

    public void sendUploadFWOrderRespone(){
        if(hintUpdateDialog!=null&&hintUpdateDialog.isShowing()) {
            hintUpdateDialog.sendUploadFWOrderRespone();
        }
    }


    /**
     * If a handle dialog is already showing, resetDismiss receives the new checksum and no second
     * dialog is built. Otherwise a new one is built with the translucent style instead of the
     * transparent style used elsewhere.
     */
    public void showHandleDialog(int checkSum){
        if(handleDialog!=null&&handleDialog.isShowing()) {
            handleDialog.resetDismiss(checkSum);
        }else {
            handleDialog = new HandleDialog(context, R.style.NoDialogTitlAndTranslucence,checkSum,currentDegress);
        }
    }

    public void dismissHandleDialog(){
        if(handleDialog!=null&&handleDialog.isShowing()) {
            handleDialog.dismiss();
        }
    }
    public boolean wifiDisConnectDialogIsShow(){
        return  wifiDisConnectDialog!=null&&wifiDisConnectDialog.isShowing();
    }
    /**
     * Builds a new compound dialog only when none is showing, so repeated calls leave the visible
     * one in place.
     */
    public void showCompoundDialog(){
        if(compoundDialog==null||!compoundDialog.isShowing()) {
            compoundDialog = new CompoundDialog(context, R.style.NoDialogTitlAndTransparent, currentDegress);
        }
    }

    /**
     * Returns true only when a showing dialog was actually dismissed, so the caller knows whether
     * the call consumed anything.
     */
    public boolean compoundDialogDismiss(){
        if(compoundDialog!=null&&compoundDialog.isShowing()) {
            compoundDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Builds a new Wi-Fi disconnect dialog first, then notifies only the first showing dialog in
     * this order: update, handle (dismissed), calibration, low power, SD format (reported as
     * failed), Bluetooth, live-stream editor, live-stream select, YouTube hint (dismissed),
     * live-stream stop. Example: with calibration and low-power both showing, only calibration
     * gets socketDisConnect.
     */
    public void wifiDissConnect(WifiDisConnectDialog.WifiDiconnectDialogInterface wifiDiconnectDialogInterface){
        wifiDisConnectDialog = new WifiDisConnectDialog(context, R.style.NoDialogTitlAndTransparent,wifiDiconnectDialogInterface,currentDegress);

        if(isHintUpdateDialogIsShow()){
            hintUpdateDialog.wifiDissConnect();
        }else if(handleDialog!=null&&handleDialog.isShowing()){
            handleDialog.dismiss();
        }else if(calibrationDialog!=null&&calibrationDialog.isShowing()){
            calibrationDialog.socketDisConnect();
        }else if(lowPowerHintDialog!=null&&lowPowerHintDialog.isShowing()){
            lowPowerHintDialog.socketDisConnect();
        }else if(formatSDCardDialog!=null&&formatSDCardDialog.isShowing()){
            formatSDCardDialog.formatSDCardResult(false);
        }else if(bluetoothConnetDialog!=null&&bluetoothConnetDialog.isShowing()){
            bluetoothConnetDialog.setDialogDismiss();
        }else if(liveStreamEditorlDialog !=null&&liveStreamEditorlDialog.isShowing()){
            liveStreamEditorlDialog.setDialogDismiss();
        }else if(liveStreamSelectDialog !=null&&liveStreamSelectDialog.isShowing()){
            liveStreamSelectDialog.setDialogDismiss();
        }else if(firstHintYoutubeLiveStreamDialog !=null&&firstHintYoutubeLiveStreamDialog.isShowing()){
            firstHintYoutubeLiveStreamDialog.dismiss();
        }else if(liveStreamStopDialog !=null&&liveStreamStopDialog.isShowing()){
            liveStreamStopDialog.setDialogDismiss();
        }
        // Sits outside the else-if chain, so a showing selfie hint is dismissed whether or not a
        // branch above ran.
        if(selfieSwitchHintDialog!=null&&selfieSwitchHintDialog.isShowing()){
            selfieSwitchHintDialog.dismiss();
        }
    }

    /**
     * The two boolean arguments are fixed as true then false for this entry point.
     */
    public void showFirstHintYoutubeLiveStreamDialog() {
        firstHintYoutubeLiveStreamDialog = new FirstHintYoutubeLiveStreamDialog(context, R.style.NoDialogTitlAndTransparent,currentDegress,true,false);
    }

    /**
     * Success hides the disconnect layout inside the Wi-Fi dialog. On failure, the whole dialog is
     * dismissed when Communication reports an authentication Wi-Fi; otherwise the layout is shown
     * again. Each path acts only while the Wi-Fi dialog is showing.
     */
    public void actionShowAuthenticationActivity(boolean isOK){
        if(isOK) {
            setDisconnectlayoutVisible(false);
        }else {
            if(Communication.getInstance().isHasAuthenticationWifi()){
                wifiDisConnectDialogDismiss();
            }else {
                setDisconnectlayoutVisible(true);
            }
        }
    }

    public void setDisconnectlayoutVisible(boolean show){
       if(wifiDisConnectDialog!=null&&wifiDisConnectDialog.isShowing()){
            wifiDisConnectDialog.setDisconnectlayoutVisible(show);
        }
    }

    public void wifiDisConnectDialogDismiss(){
        if(wifiDisConnectDialog!=null&&wifiDisConnectDialog.isShowing()){
            wifiDisConnectDialog.dismiss();
        }
    }

    /**
     * The result goes to the SD format dialog only while it is showing; wifiDissConnect uses the
     * same method to report a failure.
     */
    public void formatSDCardResult(boolean success){
        if(formatSDCardDialog!=null&&formatSDCardDialog.isShowing()){
            formatSDCardDialog.formatSDCardResult(success);
        }
    }

    /**
     * Returns the update dialog's answer while it is showing. With no update dialog showing it
     * returns true, so callers get true whenever no update is in progress.
     */
    public boolean sdCardStatusChange(int sdcard){
        if(hintUpdateDialog!=null&&hintUpdateDialog.isShowing()){
            return hintUpdateDialog.sdCardStatusChange(sdcard);
        }
        return true;
    }

    /**
     * True opens the low-power hint through showLowPowerHintDialog, which skips building when one
     * is already showing. False asks a showing hint to run closePushLowpower rather than
     * dismissing it directly.
     */
    public void actionSP_PUSH_LOW_BAT_POWER_OFF_WARN(boolean show){
        if(show){
            showLowPowerHintDialog();
        }else {
            closePushLowpower();
        }
    }
    /**
     * The guard keeps a second warning from being built over one that is still visible.
     */
    public void showLowPowerHintDialog(){
        if(lowPowerHintDialog==null||!lowPowerHintDialog.isShowing()){
            lowPowerHintDialog = new LowPowerHintDialog(context,R.style.NoDialogTitlAndTransparent,currentDegress);
        }
    }
    public void closePushLowpower(){
        if(lowPowerHintDialog!=null&&lowPowerHintDialog.isShowing()){
            lowPowerHintDialog.closePushLowpower();
        }
    }



}
