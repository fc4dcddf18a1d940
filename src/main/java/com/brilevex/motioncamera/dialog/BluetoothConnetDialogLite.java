/*
 * Shows a full-screen panel that slides in for choosing a microphone source, numbered 1 to 4 in
 * selectType and in the posted events. The constructor inflates the layout, reads Bluetooth and
 * external-mic availability, highlights the starting type and calls show(). It then slides the
 * panel in with setDialogShow and rotates it with onOrientationChanged. Each option tap
 * re-highlights through selectType and posts an "action_chose_mic_from" event carrying that
 * number. Back presses and taps on the backdrop go through setDialogDismiss, whose slide-out ends
 * in dismiss(), and onDismiss clears the handler and posts the closing visibility event.
 */
package com.brilevex.motioncamera.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.utils.AnimationUtil;
import com.brilevex.motioncamera.utils.UtilFunction;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class BluetoothConnetDialogLite extends BaseDialog implements View.OnClickListener,DialogInterface.OnDismissListener{
    private static final String TAG = "BluetoothConnetDialogLite";
    Context context;
    private View view;
    /**
     * Its only job here is to be emptied in onDismiss, so no queued message outlives the dialog.
     */
    private MyHandler myHandler;
    /**
     * Full-screen backdrop: a tap on it dismisses, it is the view slid in and out by
     * setDialogShow/setDialogDismiss, and it takes rotationWhole in onOrientationChanged.
     */
    private View bluetoothconnectwholeview;
    /**
     * Inner panel that holds the four options; its width and rotation are recomputed on every
     * orientation change.
     */
    private View showView;
    private View bleMic;
    private View phoneMic;
    private View vmateMic;
    private View externalMic;

    private ImageView bleimage;
    private ImageView phoneimage;
    private ImageView vmateimage;
    private ImageView externalimage;
    private TextView bletext;
    private TextView phonetext;
    private TextView vmatetext;
    private TextView externaltext;

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Availability flags written by bleConnectChange and externalMicConnectChange and read by
     * selectType to pick the normal or "_un" icon and the text alpha.
     */
    private boolean hasBleMic,hasExternalMic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    /**
     * type is the source to highlight at start (1 to 4) and currentDegress the screen rotation in
     * degrees, which sets both the slide direction and the panel rotation.
     */
    public BluetoothConnetDialogLite(Context context, int theme,int type, int currentDegress) {
        super(context, theme);
        this.context = context;
        this.currentDegress = currentDegress;
        view = LayoutInflater.from(context).inflate(R.layout.bluetoothconnetlayout_lite, null);

        bluetoothconnectwholeview = view.findViewById(R.id.bluetoothconnectwholeview);
        showView = view.findViewById(R.id.showView);
        bleMic = view.findViewById(R.id.bleMic);
        phoneMic = view.findViewById(R.id.phoneMic);
        vmateMic = view.findViewById(R.id.vmateMic);
        externalMic = view.findViewById(R.id.externalMic);

        bleimage = view.findViewById(R.id.bleimage);
        phoneimage = view.findViewById(R.id.phoneimage);
        vmateimage = view.findViewById(R.id.vmateimage);
        externalimage = view.findViewById(R.id.externalimage);

        bletext = view.findViewById(R.id.bletext);
        phonetext = view.findViewById(R.id.phonetext);
        vmatetext = view.findViewById(R.id.vmatetext);
        externaltext = view.findViewById(R.id.externaltext);

        bluetoothconnectwholeview.setOnClickListener(this);
        // showView's handler has no branch in onClick, but because it is clickable it takes taps
        // inside the panel, so they never reach the backdrop and close the dialog.
        showView.setOnClickListener(this);

        bleMic.setOnClickListener(this);
        phoneMic.setOnClickListener(this);
        vmateMic.setOnClickListener(this);
        externalMic.setOnClickListener(this);

        myHandler = new MyHandler(this);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);

        // Both availability flags must be set before selectType runs, because selectType chooses
        // the Bluetooth and external icons from them.
        bleConnectChange(hasBtConnect());
        externalMicConnectChange(Communication.getInstance().hasExternalMic);
        selectType(type);

        // show() triggers onCreate, so everything the content view needs is set up above this
        // line.
        show();
        // Paired with the false event posted in onDismiss, so listeners see one open and one close
        // per dialog.
        EventBus.getDefault().post(new BroadcastActionEvent("action_right_dialog_show",true));

        setDialogShow();
        this.setOnDismissListener(this);
        onOrientationChanged(currentDegress);
    }

    @Override
    public void onBackPressed() {
        setDialogDismiss();
    }

    @Override
    public void onOrientationChanged(int degree) {
        if (showView == null){
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) showView.getLayoutParams();
        // In the two sideways rotations the panel gets a fixed 240dp width; otherwise it spans the
        // stored wholeHeight less a 20dp margin, as it is turned 270 degrees in those cases.
        if (degree == 270 || degree == 90) {
            layoutParams.width = (UtilFunction.dip2px(context,240));
        } else {
            layoutParams.width = Communication.getInstance().wholeHeight - UtilFunction.dip2px(context, 20);
        }
        showView.setLayoutParams(layoutParams);

        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;

        int rotationShowView = 0;
        int rotationWhole = 0;
        AnimatorSet animatorSet = new AnimatorSet();
        // Only 90 and 270 depend on the left-hand setting, and in each case it swaps which of the
        // two views carries the 180-degree turn; any other degree leaves both rotations at 0.
        switch (degree) {
            case 0:
                rotationShowView = 270;
                rotationWhole = 0;
                break;
            case 90:
                if (lefthandSwitch) {
                    rotationShowView = 180;
                    rotationWhole = 0;
                } else {
                    rotationShowView = 0;
                    rotationWhole = 180;
                }

                break;
            case 180:
                rotationShowView = 270;
                rotationWhole = 180;
                break;
            case 270:
                if (lefthandSwitch) {
                    rotationShowView = 180;
                    rotationWhole = 180;
                } else {
                    rotationShowView = 0;
                    rotationWhole = 0;
                }
                break;
            default:
                break;
        }
        // Both playTogether calls add to the same set, and a zero duration makes the rotations
        // apply at once rather than animate.
        animatorSet.playTogether(ObjectAnimator.ofFloat(showView, "rotation", rotationShowView));
        animatorSet.playTogether(ObjectAnimator.ofFloat(bluetoothconnectwholeview, "rotation", rotationWhole));
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bluetoothconnectwholeview) {
            setDialogDismiss();
        } else if (id == R.id.bleMic) {
            selectType(1);
            EventBus.getDefault().post(new BroadcastActionEvent("action_chose_mic_from",1));
        } else if (id == R.id.phoneMic) {
            selectType(2);
            EventBus.getDefault().post(new BroadcastActionEvent("action_chose_mic_from",2));
        } else if (id == R.id.vmateMic) {
            selectType(3);
            EventBus.getDefault().post(new BroadcastActionEvent("action_chose_mic_from",3));
        } else if (id == R.id.externalMic) {
            selectType(4);
            EventBus.getDefault().post(new BroadcastActionEvent("action_chose_mic_from",4));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (myHandler != null){
            myHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().post(new BroadcastActionEvent("action_right_dialog_show",false));
    }

    /**
     * Resets every option to its unselected look first and then highlights only the one matching
     * type, so repeated calls never leave two options highlighted.
     */
    public void selectType(int type){
        phoneimage.setBackgroundResource(R.mipmap.icon_phonemic_pop);
        vmateimage.setBackgroundResource(R.mipmap.icon_vmic_pop);
        bletext.setTextColor(getContext().getResources().getColor(R.color.CFFFFFF_60));
        phonetext.setTextColor(getContext().getResources().getColor(R.color.CFFFFFF_60));
        vmatetext.setTextColor(getContext().getResources().getColor(R.color.CFFFFFF_60));
        externaltext.setTextColor(getContext().getResources().getColor(R.color.CFFFFFF_60));

        Log.d(TAG, "selectType: hasBleMic =" + hasBleMic + ",hasExternalMic =" + hasExternalMic + ",type =" + type);

        // Only the Bluetooth and external options vary with availability; the phone and other
        // options always use their normal icons.
        if(hasBleMic){
            bleimage.setBackgroundResource(R.mipmap.icon_btmic_pop);
            bletext.setAlpha(1);
        }else{
            bleimage.setBackgroundResource(R.mipmap.icon_btmic_pop_un);
            bletext.setAlpha(0.8f);
        }
        if(hasExternalMic){
            externalimage.setBackgroundResource(R.mipmap.icon_exmic_pop);
            externaltext.setAlpha(1);
        }else{
            externalimage.setBackgroundResource(R.mipmap.icon_exmic_pop_un);
            externaltext.setAlpha(0.8f);
        }

        // A type outside 1 to 4 leaves every option in its unselected look.
        switch (type){
            case 1:
                bleimage.setBackgroundResource(R.mipmap.icon_btmic_pop_selected);
                bletext.setTextColor(getContext().getResources().getColor(R.color.CF6544D));
                break;
            case 2:
                phoneimage.setBackgroundResource(R.mipmap.icon_phonemic_pop_selected);
                phonetext.setTextColor(getContext().getResources().getColor(R.color.CF6544D));
                break;
            case 3:
                vmateimage.setBackgroundResource(R.mipmap.icon_vmic_pop_selected);
                vmatetext.setTextColor(getContext().getResources().getColor(R.color.CF6544D));
                break;
            case 4:
                externalimage.setBackgroundResource(R.mipmap.icon_exmic_pop_selected);
                externaltext.setTextColor(getContext().getResources().getColor(R.color.CF6544D));
                break;
        }
    }

    //蓝牙设备是否连接
    public void bleConnectChange(boolean b) {
        this.hasBleMic = b;
        if (b) {
            bleMic.setEnabled(true);
        }else{
            bleMic.setEnabled(false);
        }
    }

    //外置麦连接变化
    public void externalMicConnectChange(boolean b) {
        this.hasExternalMic = b;
        if(b){
            externalMic.setEnabled(true);
        }else{
            externalMic.setEnabled(false);
        }
    }

    /**
     * Returns true only when the adapter reports a connected state and at least one bonded device
     * reports itself connected; an empty bonded set gives false.
     */
    private boolean hasBtConnect(){
        boolean isConnect = false;
        try {
            // getConnectionState is reached by reflection, so the lookup and invoke are inside the
            // try and any failure leaves the result false.
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            int state = (int) method.invoke(mBluetoothAdapter, (Object[]) null);

            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
                for (BluetoothDevice device : devices) {
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    method.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                    if (isConnected) {
                        isConnect = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnect;
    }

    /**
     * Holds the dialog only weakly, so a message still waiting in the queue does not keep the
     * dialog in memory; handleMessage returns early once it has been collected.
     */
    private static class MyHandler extends Handler {
        private WeakReference<BluetoothConnetDialogLite> weakReference;

        MyHandler(BluetoothConnetDialogLite bluetoothConnetDialog) {
            weakReference = new WeakReference<BluetoothConnetDialogLite>(bluetoothConnetDialog);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothConnetDialogLite bluetoothConnetDialog = weakReference.get();
            if (bluetoothConnetDialog == null) {
                return;
            }
            if (bluetoothConnetDialog.myHandler == null) {
                return;
            }
            Log.d(TAG, "handleMessage: msg.what =" + msg.what);
            // No message type has a case here, so a delivered message is only logged.
            switch (msg.what) {
                default:
                    break;
            }

        }

    }

    /**
     * Picks the slide side from the left-hand setting and currentDegress: with it on, 270 and 180
     * slide on the left; with it off, 270 and 0 slide on the right; every other value uses the
     * opposite side.
     */
    private void setDialogShow() {
        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        if (lefthandSwitch) {
            if (currentDegress == 270 || currentDegress == 180) {
                AnimationUtil.setViewLeftInOut(context, bluetoothconnectwholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // The backdrop is made visible as the slide-in starts, so it appears
                        // together with the animation.
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                AnimationUtil.setViewRightInOut(context, bluetoothconnectwholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } else {
            if (currentDegress == 270 || currentDegress == 0) {
                AnimationUtil.setViewRightInOut(context, bluetoothconnectwholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                AnimationUtil.setViewLeftInOut(context, bluetoothconnectwholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

    /**
     * Uses the same side mapping as setDialogShow so the panel leaves the way it came, and defers
     * dismiss() to the animation's end so the slide-out is seen in full.
     */
    public void setDialogDismiss() {
        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        if (lefthandSwitch) {
            if (currentDegress == 270 || currentDegress == 180) {
                AnimationUtil.setViewLeftInOut(context, bluetoothconnectwholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.GONE);
                        }
                        // Calling dismiss() here fires onDismiss, which clears the handler and
                        // posts the closing event.
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                AnimationUtil.setViewRightInOut(context, bluetoothconnectwholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.GONE);
                        }
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        } else {
            if (currentDegress == 270 || currentDegress == 0) {
                AnimationUtil.setViewRightInOut(context, bluetoothconnectwholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.GONE);
                        }
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            } else {
                AnimationUtil.setViewLeftInOut(context, bluetoothconnectwholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (bluetoothconnectwholeview != null) {
                            bluetoothconnectwholeview.setVisibility(View.GONE);
                        }
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    }

}
