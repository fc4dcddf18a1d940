/*
 * A full-screen hint overlay that shows the same animated rotation image in one of two cover
 * panels, picked by whether the orientation is 0/180 or 90/270. The constructor inflates the
 * layout, hides both covers and shows the dialog. It then posts a delayed show message, and the
 * handler answers it by calling onOrientationChanged with the stored degrees to choose, rotate,
 * size and shift the visible cover in one instant step. Tapping a "never show" view flips
 * isSelect. Tapping a side area or pressing back runs dismissnimate, which may persist that
 * choice, may post an event, hides the covers and lets the handler dismiss 200 ms later.
 */
package com.brilevex.motioncamera.dialog.guidandialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.utils.UtilFunction;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class FirstInHintLensVerticalDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Held by the dialog and checked for null in handleMessage; it delivers both delayed messages
     * below.
     */
    private MyHandler myHandler;

    /**
     * Message codes: one applies the orientation layout after showing, the other dismisses after
     * the covers are hidden.
     */
    private static final int msg_dialog_show = 1002;
    private static final int msg_dialog_dismiss = 1003;
    private View whole_view;
    private View view;
    private View rightNullView;
    private View leftullView;
    private View lensverticalhintlayoutcoverRotateView;
    private ImageView gif;
    private View newvershowhintview;
    private ImageView newvershowhintimg;
    private View lensverticalhintlayoutcoverRotateView1;
    private ImageView gif1;
    private View newvershowhintview1;
    private ImageView newvershowhintimg1;
    private Context context;

    /**
     * State of the "never show again" toggle, false at first; dismissnimate persists the choice
     * only when it is true.
     */
    private boolean isSelect;

    public FirstInHintLensVerticalDialog(Context context, int themeResId, int mlocation) {
        super(context, themeResId);
        this.context = context;
        currentDegress = mlocation;
        myHandler = new MyHandler(this);
        // Inflated with no parent; onCreate installs it with setContentView.
        view = LayoutInflater.from(context).inflate(R.layout.firstinhintlensverticaldialoglayout, null);
        whole_view = view.findViewById(R.id.whole_view);
        rightNullView = view.findViewById(R.id.rightNullView);
        leftullView = view.findViewById(R.id.leftNullView);
        lensverticalhintlayoutcoverRotateView = view.findViewById(R.id.lensverticalhintlayoutcoverRotateView);
        gif = view.findViewById(R.id.gif);
        newvershowhintview = view.findViewById(R.id.newvershowhintview);
        newvershowhintimg = view.findViewById(R.id.newvershowhintimg);
        newvershowhintview.setOnClickListener(this);
        Glide.with(context).load(R.drawable.lensverticalrotate).into(gif);
        lensverticalhintlayoutcoverRotateView1 = view.findViewById(R.id.lensverticalhintlayoutcoverRotateView1);
        gif1 = view.findViewById(R.id.gif1);
        newvershowhintview1 = view.findViewById(R.id.newvershowhintview1);
        newvershowhintimg1 = view.findViewById(R.id.newvershowhintimg1);
        Glide.with(context).load(R.drawable.lensverticalrotate).into(gif1);
        newvershowhintview1.setOnClickListener(this);
        leftullView.setOnClickListener(this);
        rightNullView.setOnClickListener(this);
        lensverticalhintlayoutcoverRotateView.setOnClickListener(this);
        lensverticalhintlayoutcoverRotateView1.setOnClickListener(this);
        // Outside touches do nothing, but back still works and goes through onBackPressed below.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // Both covers stay hidden until the first orientation pass decides which one belongs on
        // screen.
        lensverticalhintlayoutcoverRotateView.setVisibility(View.GONE);
        lensverticalhintlayoutcoverRotateView1.setVisibility(View.GONE);
        // show() runs onCreate, so the content view exists before the delayed layout pass.
        show();
        // The orientation layout runs 200 ms after showing, through the handler, rather than
        // directly here.
        myHandler.sendEmptyMessageDelayed(msg_dialog_show, 200);
    }

    @Override
    public void onBackPressed() {
        // Back counts as a full close, so the dismissal event is posted.
        dismissnimate(true);
    }

    @Override
    public void onOrientationChanged(int mlocation) {
        this.currentDegress = mlocation;
        Log.d("adfadfads", "onOrientationChanged: " + mlocation);
        int wholerotation = 0;
        int cover = 0;
        // Maps degrees to a rotation for the whole layout and for the covers, with separate tables
        // for left- and right-hand mode; for example 270 gives whole 180 and cover 180 in
        // left-hand mode but 0 and 0 otherwise, and any other value leaves both at 0.
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch) {
            switch (mlocation) {
                case 90:
                    wholerotation = 0;
                    cover = 180;
                    break;
                case 180:
                    wholerotation = 180;
                    cover = 270;
                    break;
                case 270:
                    wholerotation = 180;
                    cover = 180;
                    break;
                case 0:
                    wholerotation = 0;
                    cover = 270;
                    break;
                default:
                    break;
            }
        } else {
            switch (mlocation) {
                case 90:
                    wholerotation = 180;
                    cover = 0;
                    break;
                case 180:
                    wholerotation = 180;
                    cover = 270;
                    break;
                case 270:
                    wholerotation = 0;
                    cover = 0;
                    break;
                case 0:
                    wholerotation = 0;
                    cover = 270;
                    break;
                default:
                    break;
            }
        }
        // Cover 1 is used at 0/180 and the first cover at 90/270, so only one panel is ever
        // visible.
        if (mlocation == 0 || mlocation == 180) {
            lensverticalhintlayoutcoverRotateView.setVisibility(View.GONE);
            lensverticalhintlayoutcoverRotateView1.setVisibility(View.VISIBLE);
        } else {
            lensverticalhintlayoutcoverRotateView.setVisibility(View.VISIBLE);
            lensverticalhintlayoutcoverRotateView1.setVisibility(View.GONE);
        }
        // Re-applies the checkbox images so both toggles match isSelect after the swap.
        initneverShowIcomUI();
        // Every animator added with playTogether belongs to this one set and starts at the same
        // moment.
        AnimatorSet setwhole = new AnimatorSet();
        Animator w1 = ObjectAnimator.ofFloat(whole_view,
                "rotation", wholerotation);
        setwhole.playTogether(w1);
        Animator cover1 = ObjectAnimator.ofFloat(lensverticalhintlayoutcoverRotateView,
                "rotation", cover);
        setwhole.playTogether(cover1);
        //同时旋转 另一个 cover
        Animator cover2 = ObjectAnimator.ofFloat(lensverticalhintlayoutcoverRotateView1,
                "rotation", cover);
        setwhole.playTogether(cover2);
        // This single LayoutParams object, read from the first cover, is assigned to both covers
        // below, so the two always share one size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lensverticalhintlayoutcoverRotateView.getLayoutParams();//取控件当前的布局参数
        // At 0/180 the panel spans wholeHeight by 240 dp and is shifted left by half the
        // difference; with wholeHeight 1920 px and 240 dp = 720 px this gives -(1200)/2 = -600,
        // computed in integer arithmetic before becoming a float.
        if (mlocation == 0 || mlocation == 180) {
            layoutParams.width = Communication.getInstance().wholeHeight;
            layoutParams.height = UtilFunction.dip2px(context, 240);
            Animator t1 = ObjectAnimator.ofFloat(lensverticalhintlayoutcoverRotateView,
                    "translationX", -(Communication.getInstance().wholeHeight - UtilFunction.dip2px(context, 240))/2);
            setwhole.playTogether(t1);
            Animator t2 = ObjectAnimator.ofFloat(lensverticalhintlayoutcoverRotateView1,
                    "translationX", -(Communication.getInstance().wholeHeight - UtilFunction.dip2px(context, 240))/2);
            setwhole.playTogether(t2);
        } else {
            // At 90/270 the panel is 240 dp wide and full height, and translationX goes back to 0
            // so an earlier shift does not remain.
            layoutParams.width = UtilFunction.dip2px(context, 240);
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            Animator t1 = ObjectAnimator.ofFloat(lensverticalhintlayoutcoverRotateView,
                    "translationX", 0f);
            setwhole.playTogether(t1);
            Animator t2 = ObjectAnimator.ofFloat(lensverticalhintlayoutcoverRotateView1,
                    "translationX", 0f);
            setwhole.playTogether(t2);
        }
        lensverticalhintlayoutcoverRotateView.setLayoutParams(layoutParams);
        lensverticalhintlayoutcoverRotateView1.setLayoutParams(layoutParams);
        // A zero duration applies all rotations and shifts at once with no visible motion.
        setwhole.setDuration(0);
        setwhole.start();
    }


    /**
     * 关闭弹窗
     */
    private void dismissnimate(boolean isclose) {
        // The choice is stored only when the toggle is on, both in the Communication flag and in
        // shared preferences; the device type from isVmateLite selects which flag is set and is
        // passed as the third argument.
        if (isSelect) {
            if (Communication.getInstance().isVmateLite()) {
                Communication.getInstance().vmateLiteNeverShowHintVerticalDialog = true;
                SharedPreferencesUtils.saveNerVershowHintLensVertical(getContext(), true, true);
            } else {
                Communication.getInstance().vmateNeverShowHintVerticalDialog = true;
                SharedPreferencesUtils.saveNerVershowHintLensVertical(getContext(), true, false);
            }

        }
        // Turns off the side areas so repeat taps during the 200 ms delay cannot run this again.
        rightNullView.setClickable(false);
        leftullView.setClickable(false);
        //发送广播
        if (isclose) {
            // Posted for the right side area and back, not for the left side area, which passes
            // false.
            EventBus.getDefault().post(new BroadcastActionEvent("action_first_hint_lens_vertical_dialog_dissmiss"));
        }
        lensverticalhintlayoutcoverRotateView.setVisibility(View.GONE);
        lensverticalhintlayoutcoverRotateView1.setVisibility(View.GONE);
        // The handler dismisses only if the dialog is still showing when the delay ends.
        myHandler.sendEmptyMessageDelayed(msg_dialog_dismiss, 200);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both toggle views share one isSelect, so either one flips the same state.
        if (id == R.id.newvershowhintview || id == R.id.newvershowhintview1) {
            isSelect = !isSelect;
            initneverShowIcomUI();
        } else if (id == R.id.leftNullView) {
            dismissnimate(false);
        } else if (id == R.id.rightNullView) {
            dismissnimate(true);
        }
    }

    /**
     * Sets both images so whichever cover is visible shows the current choice.
     */
    private void initneverShowIcomUI() {
        if (isSelect) {
            newvershowhintimg.setBackgroundResource(R.mipmap.select_nodisplay);
            newvershowhintimg1.setBackgroundResource(R.mipmap.select_nodisplay);
        } else {
            newvershowhintimg.setBackgroundResource(R.mipmap.unselect_nodisplay);
            newvershowhintimg1.setBackgroundResource(R.mipmap.unselect_nodisplay);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题栏
        setContentView(view);
        // -1 is MATCH_PARENT for both width and height.
        getWindow().setLayout(-1, -1); // 设置充满父窗口
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Static, with a weak reference, so a pending delayed message does not keep the dialog
     * reachable.
     */
    private static class MyHandler extends Handler {
        private WeakReference<FirstInHintLensVerticalDialog> weakReference;

        MyHandler(FirstInHintLensVerticalDialog weakReference) {
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public void handleMessage(Message msg) {
            FirstInHintLensVerticalDialog mDialog = weakReference.get();
            // Drops the message if the dialog has been collected or its handler is gone.
            if (mDialog == null || mDialog.myHandler == null) {
                return;
            }
            switch (msg.what) {
                case msg_dialog_dismiss:
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    break;
                case msg_dialog_show:
                    // Uses the degrees stored at construction or by a later orientation change.
                    mDialog.onOrientationChanged(mDialog.currentDegress);
                    break;
                default:
                    break;
            }
        }
    }
}
