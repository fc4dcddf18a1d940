/*
 * Shows a full-screen dialog with a continuously spinning icon that neither the back key nor
 * outside taps can close. The constructor inflates the layout, builds the rotation, calls show(),
 * then hands rotateView and the starting degrees to the base class. onDismiss clears the icon's
 * animation to stop the spin.
 */
package com.brilevex.motioncamera.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;

public class CompoundDialog extends BaseDialog implements DialogInterface.OnDismissListener{

    Context context;
    private View view, rotateView;
    private ImageView compound_icon;
    private RotateAnimation animation;

    public CompoundDialog(Context context, int themeResId, int currentDegress) {
        super(context, themeResId);
        this.context = context;
        this.currentDegress = currentDegress;
        // Inflated before show() because show() triggers onCreate, which sets this view as the
        // content.
        view = LayoutInflater.from(context).inflate(R.layout.compounddialog, null);
        compound_icon = view.findViewById(R.id.compound_icon);
        rotateView = view.findViewById(R.id.rotateView);

        //动画
        animation = new RotateAnimation(0f,360f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The rotation pivots at the icon's centre (0.5 of its own width and height), so it spins
        // in place. With a linear interpolator and 1500 ms per turn it moves at a steady 240
        // degrees per second and repeats without end.
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setFillAfter(true);
        animation.setStartOffset(10);
        compound_icon.setAnimation(animation);


        // Together with setCancelable(false), the dialog stays up until code dismisses it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
        // rotateView goes into the inherited viewList before onOrientationChanged receives the
        // starting degrees.
        viewList.add(rotateView);
        onOrientationChanged(this.currentDegress);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);

        Window dialogWindow = getWindow();
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        if(compound_icon != null){
            compound_icon.clearAnimation();
        }
    }
}
