/*
 * Base LinearLayout that inflates a subclass's layout into itself and rotates or mirrors child
 * views that subclasses register in its lists. Each constructor stores the context and then calls
 * createView. createView creates the three view lists, inflates the resource from setContentResID
 * with this view as parent, and then calls onCreateView so the subclass can fill the lists.
 * onOrientationChanged turns a device angle into a counter-rotation for the registered views,
 * reading the left-hand switch from the account singleton. OpenLeftHandModel mirrors the left-hand
 * list about its vertical axis.
 */
package com.brilevex.common.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsLinearView extends LinearLayout {
    public String TAG = "mylayout";
    /**
     * Inflation gets this view as root and attaches to it, so the returned root is this layout
     * itself rather than a separate child.
     */
    public View absView = null;
    public LayoutInflater inflater = null;
    //用于接收activity 的context 参数
    public Context context = null;
    public OnViewOperationListener onViewOperationListener;//左右手模式监听器
    //存放一些必须在左手瓢移图标
    protected List<View> orientationIcomViewList;
    //存放所有录制界面需要旋转的所有的对象
    protected List<View> orientationViewList;
    //存放所有录制界面需要旋转调换的所有的对象
    protected List<View> lefthandViewList;
    //记录当前方向
    protected int currentDegress = 270;

    public AbsLinearView(Context context) {
        super(context);
        this.context = context;
        createView();

    }

    public AbsLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        createView();

    }

    public AbsLinearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        createView();
    }

    /**
     * 初始化一些数据，view
     */
    private void createView() {

        // The lists must exist before onCreateView runs, because subclasses add their views to
        // them there; creating them afterwards would drop those views.
        lefthandViewList = new ArrayList<>();
        orientationViewList = new ArrayList<>();
        orientationIcomViewList = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        if (absView == null)
            absView = inflate(context, setContentResID(), this);
        // This call comes from inside the superclass constructor, so subclass field initializers
        // have not run yet and can overwrite anything onCreateView assigns to those fields.
        onCreateView();

    }


    /**
     * 左手模式
     *
     * @param isLefeHand 是否开户左手模式
     * @param degrees    开启左手模式时需要旋转的角度
     */
    public void OpenLeftHandModel(boolean isLefeHand, int degrees) {
        AnimatorSet animatorSet = new AnimatorSet();
        // A rotationY of 180 flips each view horizontally, and 0 restores it; the targets are
        // absolute, so repeating a call does not compound.
        if (isLefeHand) {

            for (View v : lefthandViewList)
                animatorSet.playTogether(ObjectAnimator.ofFloat(v, "rotationY", 180f));
        } else {
            for (View v : lefthandViewList)
                animatorSet.playTogether(ObjectAnimator.ofFloat(v, "rotationY", 0f));
        }
        // A zero duration makes the flip take effect at once, with no visible animation.
        animatorSet.setDuration(0);
        animatorSet.start();

    }

    //返回panle各子View运动方向
    public void onOrientationChanged(int degress) {
        // The field keeps the raw angle, while the local variable of the same name is replaced by
        // the mapped rotation.
        this.currentDegress = degress;
        int currentDegress = degress;
        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        // Angles of 90 or 270 map to 0 in both modes, and every other angle maps to -90 when
        // left-handed or 90 otherwise. For example, 0 right-handed gives 90, so each view is
        // turned to -90.
        if (lefthandSwitch) {//左手模式
            if (currentDegress == 270 || currentDegress == 90)
                currentDegress = 0;
            else
                currentDegress = -90;
        } else {
            if (currentDegress == 270 || currentDegress == 90)
                currentDegress = 0;
            else
                currentDegress = 90;
        }
//     RotationAnimation
        AnimatorSet animatorSet = new AnimatorSet();
        // Icons ease to the new angle over 300 ms, while the views in orientationViewList below
        // snap with zero duration.
        for (View v : orientationIcomViewList)
            animatorSet.playTogether(ObjectAnimator.ofFloat(v, "rotation", -currentDegress));
        animatorSet.setDuration(300);
        animatorSet.start();


        AnimatorSet animatorSet_r = new AnimatorSet();
        for (View v : orientationViewList)
            animatorSet_r.playTogether(ObjectAnimator.ofFloat(v, "rotation", -currentDegress));
        animatorSet_r.setDuration(0);
        animatorSet_r.start();

    }

    //初始化控件，子类View控件的初始化在些方法中进行，
    public abstract void onCreateView();

    //关联xml资源文件
    public abstract int setContentResID();


    public void setOnViewOperationListener(OnViewOperationListener lisetne) {
        onViewOperationListener = lisetne;
    }

    public interface OnViewOperationListener {
        public void onAnimationStart(boolean isOpen);//动画开始

        public boolean isFunctionViewVisible();//功能设置是否打开

        public boolean isParameterViewVisible();//参数功能是否打开

        public void adjustRecoderSunView(boolean isLeft, boolean isLefthand);//调节录制按钮位置

    }
}
