package com.brilevex.common.view.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the dialogs. Subclasses build their content, call show() themselves, register the
 * views that must stay upright in viewList and then call onOrientationChanged(currentDegress).
 */
public class BaseDialog extends Dialog {
    //记录当前方向
    protected int currentDegress = 270;
    //存放需要旋转的所有的对象
    protected List<View> viewList = new ArrayList<>();

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Same angle rule as AbsLinearView: 90 or 270 leave the views at 0; any other angle turns
     * them by -90, or by 90 in left-hand mode.
     */
    public void onOrientationChanged(int degress) {
        this.currentDegress = degress;
        int rotate;
        if (degress == 270 || degress == 90)
            rotate = 0;
        else
            rotate = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch ? -90 : 90;
        AnimatorSet animatorSet = new AnimatorSet();
        for (View v : viewList)
            animatorSet.playTogether(ObjectAnimator.ofFloat(v, "rotation", -rotate));
        animatorSet.setDuration(0);
        animatorSet.start();
    }
}
