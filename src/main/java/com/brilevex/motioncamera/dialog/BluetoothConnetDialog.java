/*
 * Shows a full-screen dialog for choosing the microphone source: a Bluetooth mic, the phone mic,
 * or a third mic option. The constructor inflates the layout, checks through hidden Bluetooth APIs
 * whether a bonded device is connected, marks the initial choice, shows the dialog, slides the
 * panel in and rotates it to the current device orientation. A tap on a mic option restyles the
 * three options and posts the choice on the EventBus as "action_chose_mic_from" with 1, 2 or 3.
 * Back presses and taps on the backdrop run a slide-out animation, and the dialog is dismissed
 * only when it ends. Open and close are announced as "action_right_dialog_show" with true and
 * false.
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

public class BluetoothConnetDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
    private static final String TAG = "BluetoothConnetDialog";
    /**
     * Layout root inflated in the constructor; onCreate passes it to setContentView, so it must
     * exist before show() runs.
     */
    private View view;
    Context context;
    /**
     * Full-screen backdrop that slides in and out; a tap on it starts the animated dismiss.
     */
    private View bluetoothconnectwholeview;
    /**
     * Panel holding the mic options; onOrientationChanged resizes and rotates it.
     */
    private View showView;
    private View bleMic,phoneMic,vmateMic;
    /**
     * Placeholder shown in place of the Bluetooth option when no connected device is found.
     */
    private View nullview;
    private ImageView bleimage,phoneimage,vmateimage;
    private TextView bletext,phonetext,vmatetext;
    /**
     * Default adapter, or null on hardware without Bluetooth; hasBtConnect then fails inside its
     * try and reports false.
     */
    private BluetoothAdapter mBluetoothAdapter;
    private MyHandler myHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView uses the view inflated in the constructor, because show() in the
        // constructor is what triggers this method.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        // -1 is MATCH_PARENT for both width and height, so the window covers the screen and the
        // backdrop can catch taps anywhere.
        getWindow().setLayout(-1,-1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * micType picks the option highlighted at first (1 Bluetooth, 2 phone, 3 third mic).
     * currentDegress chooses the slide direction and the rotation. The constructor shows the
     * dialog itself, so callers must not call show() again.
     */
    public BluetoothConnetDialog(Context context, int themeResId , int micType,int currentDegress) {
        super(context, themeResId);
        this.context = context;
        this.currentDegress = currentDegress;
        view = LayoutInflater.from(context).inflate(R.layout.bluetoothconnetlayout, null);
        bluetoothconnectwholeview = view.findViewById(R.id.bluetoothconnectwholeview);
        showView = view.findViewById(R.id.showView);
        bleMic = view.findViewById(R.id.bleMic);
        phoneMic = view.findViewById(R.id.phoneMic);
        vmateMic = view.findViewById(R.id.vmateMic);
        nullview = view.findViewById(R.id.nullview);
        bleimage = view.findViewById(R.id.bleimage);
        phoneimage = view.findViewById(R.id.phoneimage);
        vmateimage = view.findViewById(R.id.vmateimage);
        bletext = view.findViewById(R.id.bletext);
        phonetext = view.findViewById(R.id.phonetext);
        vmatetext = view.findViewById(R.id.vmatetext);

        bluetoothconnectwholeview.setOnClickListener(this);
        showView.setOnClickListener(this);
        bleMic.setOnClickListener(this);
        phoneMic.setOnClickListener(this);
        vmateMic.setOnClickListener(this);
        myHandler  = new MyHandler(this);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        // Sets the Bluetooth option's visibility before selectType restyles it, so a preselected
        // Bluetooth mic can be highlighted while hidden.
        bleConnectChange(hasBtConnect());
        selectType(micType);
        // Everything from here on runs after onCreate, so the window already exists when the
        // slide-in animation starts.
        show();
        // Tells listeners the dialog is open. onDismiss posts the matching false, including when
        // the dialog is closed by cancel instead of the animation.
        EventBus.getDefault().post(new BroadcastActionEvent("action_right_dialog_show",true));
        setDialogShow();
        setOnDismissListener(this);
        onOrientationChanged(currentDegress);
    }

    @Override
    public void onBackPressed() {
        setDialogDismiss();
    }

    @Override
    public void onOrientationChanged(int degress){
        // Guards calls that could arrive before the layout is bound.
        if (null == showView) return;

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) showView.getLayoutParams();

        if (degress == 270 || degress == 90) {//横屏
            layoutParams.width = UtilFunction.dip2px(context,240);
        } else {//竖屏
            layoutParams.width = Communication.getInstance().wholeHeight - UtilFunction.dip2px(context, 20);
        }
        showView.setLayoutParams(layoutParams);

        // Left-hand mode mirrors the landscape cases by swapping which view is turned 180 degrees.
        boolean settingLefthandMode = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        // Both rotations go into one set, and the duration of 0 below makes them jump to their
        // target angles with no visible animation.
        AnimatorSet set = new AnimatorSet();
        int rotation = 0;
        switch (degress) {
            // Upright portrait: the panel is turned 270 so its content reads sideways, and the
            // backdrop stays at 0.
            case 0: { // 竖屏主界面
                    rotation = 270;
                    set.playTogether(
                            ObjectAnimator.ofFloat(showView, "rotation", rotation)
                    );
                    set.playTogether(
                            ObjectAnimator.ofFloat(bluetoothconnectwholeview, "rotation", 0)
                    );
                }
                break;
            // Example: degress 90 with left-hand off gives panel 0 and backdrop 180. With
            // left-hand on it gives panel 180 and backdrop 0.
            case 90: { // 横屏右
                    rotation = (settingLefthandMode) ? 180 : 0;
                    set.playTogether(
                            ObjectAnimator.ofFloat(showView, "rotation", rotation)
                    );
                    set.playTogether(
                            ObjectAnimator.ofFloat(bluetoothconnectwholeview, "rotation", (settingLefthandMode) ? 0 : 180)
                    );
                }
                break;
            // Same panel angle as case 0, but the backdrop flips 180, so the slide-in side follows
            // the upside-down device.
            case 180: { // 竖屏反转
                    rotation = 270;
                    set.playTogether(
                            ObjectAnimator.ofFloat(showView, "rotation", rotation)
                    );
                    set.playTogether(
                            ObjectAnimator.ofFloat(bluetoothconnectwholeview, "rotation", 180)
                    );

                }

                break;
            // The reverse of case 90: left-hand off gives backdrop 0, left-hand on gives panel 180
            // and backdrop 180.
            case 270: { // 横屏左
                    rotation = (settingLefthandMode) ? 180 : 0;
                    set.playTogether(
                            ObjectAnimator.ofFloat(showView, "rotation", rotation)
                    );
                    set.playTogether(
                            ObjectAnimator.ofFloat(bluetoothconnectwholeview, "rotation", (settingLefthandMode) ? 180 : 0)
                    );
                }
                break;
            // Any degree outside the four right angles resets both views to 0.
            default: {
                    set.playTogether(
                            ObjectAnimator.ofFloat(showView, "rotation", 0)
                    );
                    set.playTogether(
                            ObjectAnimator.ofFloat(bluetoothconnectwholeview, "rotation", 0)
                    );
                }
                break;
        }
        set.setDuration(0);
        set.start();
    }


    /**
     * Resets all three options to the unselected icon and 60% white text, then highlights the one
     * for type. A type other than 1, 2 or 3 leaves all three unselected.
     */
    public void selectType(int type){
        bleimage.setBackgroundResource(R.mipmap.icon_btmic_pop);
        phoneimage.setBackgroundResource(R.mipmap.icon_phonemic_pop);
        vmateimage.setBackgroundResource(R.mipmap.icon_vmic_pop);

        bletext.setTextColor(getContext().getResources().getColor(R.color.CFFFFFF_60));
        phonetext.setTextColor(getContext().getResources().getColor(R.color.CFFFFFF_60));
        vmatetext.setTextColor(getContext().getResources().getColor(R.color.CFFFFFF_60));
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
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.bluetoothconnectwholeview:
                setDialogDismiss();
                break;
            // Each mic case updates the highlight at once and posts the choice. The dialog stays
            // open so the user can pick again.
            case R.id.bleMic:
                selectType(1);
                EventBus.getDefault().post(new BroadcastActionEvent("action_chose_mic_from",1));
                break;
            case R.id.phoneMic:
                selectType(2);
                EventBus.getDefault().post(new BroadcastActionEvent("action_chose_mic_from",2));
                break;
            case R.id.vmateMic:
                selectType(3);
                EventBus.getDefault().post(new BroadcastActionEvent("action_chose_mic_from",3));
                break;
        }
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (myHandler!=null){
            myHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().post(new BroadcastActionEvent("action_right_dialog_show",false));
    }

    /**
     * Connected: shows the Bluetooth option and hides the placeholder. Not connected: does the
     * reverse. The third option's background switches between the two drawables to match the
     * neighbour it now sits next to.
     */
    public void bleConnectChange(boolean connect){
        if (connect) {
            bleMic.setVisibility(View.VISIBLE);
            nullview.setVisibility(View.GONE);
            vmateMic.setBackgroundResource(R.drawable.m_bluetooth_item_click_bg_b);
        }else{
            bleMic.setVisibility(View.GONE);
            nullview.setVisibility(View.VISIBLE);
            vmateMic.setBackgroundResource(R.drawable.m_bluetooth_item_click_bg_a);
        }
    }


    /**
     * Returns true only if the adapter reports STATE_CONNECTED and at least one bonded device
     * reports itself connected. Both checks call hidden methods by reflection. Any failure, such
     * as a missing method, a null adapter or a denied permission, is caught and leaves the result
     * false.
     */
    private boolean hasBtConnect() {
        boolean connect = false;
        try {
            Method getConnectionStateMethod = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[])null);
            getConnectionStateMethod.setAccessible(true);
            int state = (Integer) getConnectionStateMethod.invoke(mBluetoothAdapter, (Object[]) null);
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                // The adapter state alone does not say whether a connection is live, so each
                // bonded device is checked until the first connected one is found.
                Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
                for (BluetoothDevice device : devices) {
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[])null);
                    getConnectionStateMethod.setAccessible(true);
                    boolean isConnected = (Boolean) isConnectedMethod.invoke(device, (Object[])null);
                    if (isConnected) {
                        connect = true;
                        break;
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return connect;
    }

    /**
     * Static class holding only a weak reference, so messages still queued cannot keep a dismissed
     * dialog in memory.
     */
    private static class MyHandler extends Handler {

        private WeakReference<BluetoothConnetDialog> weakReference;

        MyHandler(BluetoothConnetDialog dialog) {
            weakReference = new WeakReference<BluetoothConnetDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {

            BluetoothConnetDialog dialog = weakReference.get();
            // Drops the message if the dialog has been collected or its handler field is null.
            if (dialog == null || dialog.myHandler == null) {
                return;
            }
            Log.d(TAG, "handleMessage: msg.what =" + msg.what);
            switch (msg.what) {
            }
        }
    }

    /**
     * Slides the backdrop in from a side chosen by left-hand mode and degree. Left-hand on: 270 or
     * 180 slides from the left, others from the right. Left-hand off: 270 or 0 slides from the
     * right, others from the left. The backdrop is made visible as the animation starts.
     */
    private void setDialogShow() {

        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch) {
            if (currentDegress == 270 || currentDegress == 180) {
                AnimationUtil.setViewLeftInOut(
                        context,
                        bluetoothconnectwholeview,
                        true,
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                if (null != bluetoothconnectwholeview) {
                                    bluetoothconnectwholeview.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        }
                );
            } else {
                AnimationUtil.setViewRightInOut(
                        context,
                        bluetoothconnectwholeview,
                        true,
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                if (null != bluetoothconnectwholeview) {
                                    bluetoothconnectwholeview.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        }
                );
            }
        } else {
            if (currentDegress == 270 || currentDegress == 0) {
                AnimationUtil.setViewRightInOut(
                        context,
                        bluetoothconnectwholeview,
                        true,
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                if (null != bluetoothconnectwholeview) {
                                    bluetoothconnectwholeview.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        }
                );
            } else {
                AnimationUtil.setViewLeftInOut(
                        context,
                        bluetoothconnectwholeview,
                        true,
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                if (null != bluetoothconnectwholeview) {
                                    bluetoothconnectwholeview.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        }
                );
            }
        }
    }



    /**
     * Mirror of setDialogShow with the same side choice, so the panel leaves the way it came in.
     * At the end of the animation the backdrop is hidden and dismiss() is called, which fires
     * onDismiss. Until the animation ends, the dialog stays open and keeps taking input.
     */
    public void setDialogDismiss() {
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch) {
            // Example: left-hand on and currentDegress 180 slide out to the left; with left-hand
            // off the same degree falls to the left branch of the else block.
            if (currentDegress == 270 || currentDegress == 180) {
                AnimationUtil.setViewLeftInOut(
                        context,
                        bluetoothconnectwholeview,
                        false,
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (null != bluetoothconnectwholeview) {
                                    bluetoothconnectwholeview.setVisibility(View.GONE);
                                }
                                // The dialog closes only after the slide-out finishes. If the
                                // animation never ends, the dialog stays open.
                                dismiss();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        }
                );
            } else {
                AnimationUtil.setViewRightInOut(
                        context,
                        bluetoothconnectwholeview,
                        false,
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                if (null != bluetoothconnectwholeview) {
                                    bluetoothconnectwholeview.setVisibility(View.GONE);
                                }
                                dismiss();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        }
                );
            }
        } else {
            // Without left-hand mode, 270 and 0 use the right-side animation and all other degrees
            // use the left.
            if (currentDegress == 270 || currentDegress == 0) {
                AnimationUtil.setViewRightInOut(
                        context,
                        bluetoothconnectwholeview,
                        false,
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                if (null != bluetoothconnectwholeview) {
                                    bluetoothconnectwholeview.setVisibility(View.GONE);
                                }
                                dismiss();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        }
                );
            } else {
                AnimationUtil.setViewLeftInOut(
                        context,
                        bluetoothconnectwholeview,
                        false,
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                if (null != bluetoothconnectwholeview) {
                                    bluetoothconnectwholeview.setVisibility(View.GONE);
                                }
                                dismiss();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        }
                );
            }
        }
    }
}
