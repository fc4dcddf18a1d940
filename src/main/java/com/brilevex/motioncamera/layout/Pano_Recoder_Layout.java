/*
 * A panorama-shooting progress indicator: one dot per shot plus a "remaining" text, drawn in a
 * landscape container and, for 10-shot panoramas, also in a portrait one. updatePoint is the entry
 * point. It builds the dot lists when they are null or the wrong size, then marks the first
 * panoCount − remainTakeCount dots as taken. onOrientationChanged moves rotateView and both
 * containers with zero-duration animators. It also picks the portrait or landscape container from
 * the orientation and the stored picture angle setting. The dot lists are shared state in which
 * null means "not built", a state clearView restores.
 */
package com.brilevex.motioncamera.layout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.common.view.AbsLinearView;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.utils.UtilFunction;

import java.util.ArrayList;

public class Pano_Recoder_Layout extends AbsLinearView {
    private static final String TAG="Pano_Recoder_Layout";
    private View rotateView,portraitView,landscapeView;
    private TextView remainpanocnt,remainpanocntP;
    private LinearLayout add_PointContainer,add_portrait_PointContainer;
    /**
     * Dots in shot order, landscape and portrait; index i in both lists stands for the same shot,
     * and null means the list must be rebuilt.
     */
    private ArrayList<ImageView> imageViewList,imageViewPortrait;

    public Pano_Recoder_Layout(Context context) {
        super(context);
    }

    public Pano_Recoder_Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Pano_Recoder_Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int setContentResID() {
        return R.layout.pano_recoder_view;
    }

    @Override
    public void onCreateView() {

        rotateView = findViewById(R.id.rotateView);
        portraitView=findViewById(R.id.portraitView);
        landscapeView=findViewById(R.id.landscapeView);
        remainpanocnt=findViewById(R.id.remainpanocnt);
        remainpanocntP=findViewById(R.id.remainpanocntP);
        add_PointContainer=findViewById(R.id.add_PointContainer);
        add_portrait_PointContainer=findViewById(R.id.add_portrait_PointContainer);

        lefthandViewList.add(rotateView);
        lefthandViewList.add(portraitView);
        lefthandViewList.add(landscapeView);
        orientationViewList.add(rotateView);
        orientationViewList.add(portraitView);
        orientationViewList.add(landscapeView);

    }


    /**
     * 动态变化下
     * 方向盘位置  动态调整
     *
     * @param Orientation 屏幕角度
     * @param vTarget     目标View
     * @param context     上下文
     */
    private void adjustViewSize(int Orientation, View vTarget, Context context) {
        // Does nothing when the target is missing.
        if (vTarget == null) {
            return;
        }
        // Duration 0 below makes the translation jump into place without a visible animation.
        AnimatorSet animationSet_i = new AnimatorSet();
        //动画
        int transX = 0, transY = 0;

        // Only 0/180-style orientations get offsets; for 90 or 270 both translations animate back
        // to 0.
        if (Orientation != 90 && Orientation != 270) {
            //避免高度为0
            int fanHeight = vTarget.getHeight();
            // Before the first layout pass the height is 0, so a 30dp fallback keeps the offset
            // from being computed against nothing.
            if (fanHeight == 0) {
                fanHeight = (int) dp2px(30, context);
            }
            //需要从右边移动至左边
            transX = (int) (-(Communication.getInstance().wholeWidth / 2 - fanHeight / 2) + dp2px(17, context));
            transY = (Communication.getInstance().wholeHeight / 2) - (fanHeight / 2);
        }
        animationSet_i.playTogether(ObjectAnimator.ofFloat(vTarget, "translationX", 0, transX));
        animationSet_i.playTogether(ObjectAnimator.ofFloat(vTarget, "translationY", 0, transY));

        animationSet_i.setDuration(0);
        animationSet_i.start();
    }
    /**
     * Without a context, density cannot be read, so the value is simply doubled.
     */
    public float dp2px(float dp, Context context) {
        if (context == null) {
            return dp * 2;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onOrientationChanged(int Orientation) {
        // The base class handles its registered lists first; rotateView is then repositioned here.
        super.onOrientationChanged(Orientation);
        adjustViewSize(Orientation, rotateView, getContext());
        // Only when the stored angle is 2 does orientation choose between the portrait and
        // landscape containers; any other angle always shows the landscape container.
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.angle==2){
            if (Orientation != 270 && Orientation != 90) {
                portraitView.setVisibility(VISIBLE);
                landscapeView.setVisibility(GONE);
            } else {
                portraitView.setVisibility(GONE);
                landscapeView.setVisibility(VISIBLE);
            }

        }else{
            portraitView.setVisibility(GONE);
            landscapeView.setVisibility(VISIBLE);
        }

        AnimatorSet animationSet = new AnimatorSet();//动画
        // Half of the width-minus-height difference, less 100dp. For example, 2000 by 1000 px at
        // density 2 gives 500 − 200 = 300px. A single-value ofFloat animates from the current
        // translation to this value, and for 90 or 270 both containers return to 0.
        int fanWidth = (Communication.getInstance().wholeWidth-Communication.getInstance().wholeHeight)/2;

        fanWidth=fanWidth-UtilFunction.dip2px(getContext(),100);
        if (Orientation!=90&&Orientation!=270){
            animationSet.playTogether(ObjectAnimator.ofFloat(portraitView, "translationX",fanWidth));
            animationSet.playTogether(ObjectAnimator.ofFloat(landscapeView, "translationX",fanWidth));
        }else{
            animationSet.playTogether(ObjectAnimator.ofFloat(portraitView, "translationX",0));
            animationSet.playTogether(ObjectAnimator.ofFloat(landscapeView, "translationX",0));
        }

        animationSet.setDuration(0);
        animationSet.start();

    }


    /**
     * Rebuilds the landscape dots from scratch. For 9 shots it builds three vertical columns and
     * puts dot i in column i % 3, so column one holds 0, 3 and 6. Any other count produces one row
     * of panoCount dots with 6dp gaps, and a count of 0 or less leaves the container empty.
     * imageViewList always follows shot order, not screen position.
     */
    public void initAddPointContainer(int panoCount){
        add_PointContainer.removeAllViews();
        if (imageViewList==null){
            imageViewList=new ArrayList<>();
        }
        imageViewList.clear();

        if (panoCount==9){
            LinearLayout linearLayout1=new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout1.setOrientation(LinearLayout.VERTICAL);
            layoutParams1.leftMargin= UtilFunction.dip2px(getContext(),6);
            linearLayout1.setLayoutParams(layoutParams1);
            add_PointContainer.addView(linearLayout1);

            LinearLayout linearLayout2=new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout2.setOrientation(LinearLayout.VERTICAL);
            layoutParams2.leftMargin= UtilFunction.dip2px(getContext(),6);
            linearLayout2.setLayoutParams(layoutParams2);
            add_PointContainer.addView(linearLayout2);

            LinearLayout linearLayout3=new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams3=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout3.setOrientation(LinearLayout.VERTICAL);
            layoutParams3.leftMargin= UtilFunction.dip2px(getContext(),6);
            linearLayout3.setLayoutParams(layoutParams3);
            add_PointContainer.addView(linearLayout3);

            for (int i=0;i<9;i++){
                ImageView imageView=new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin=UtilFunction.dip2px(getContext(),4);
                imageView.setLayoutParams(layoutParams);
                imageView.setBackgroundResource(R.drawable.pano_point_bg);
                if (i==0||i==3||i==6){
                    linearLayout1.addView(imageView);
                }else if (i==1||i==4||i==7){
                    linearLayout2.addView(imageView);
                }else{
                    linearLayout3.addView(imageView);
                }
                imageViewList.add(imageView);
            }

        }else {
            for (int i=0;i<panoCount;i++){
                ImageView imageView=new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin=UtilFunction.dip2px(getContext(),6);
                imageView.setLayoutParams(layoutParams);
                imageView.setBackgroundResource(R.drawable.pano_point_bg);
                imageViewList.add(imageView);
                add_PointContainer.addView(imageView);

            }
        }

    }


    /**
     * Builds the fixed portrait grid of two horizontal rows: shots 0–4 go in the first row and 5–9
     * in the second.
     */
    private void initPortrait10(){
        add_portrait_PointContainer.removeAllViews();
        if (imageViewPortrait==null){
            imageViewPortrait=new ArrayList<>();
        }
        imageViewPortrait.clear();

        LinearLayout linearLayout1=new LinearLayout(getContext());
            LinearLayout.LayoutParams layoutParams1=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
            layoutParams1.leftMargin= UtilFunction.dip2px(getContext(),6);
            linearLayout1.setLayoutParams(layoutParams1);
            add_portrait_PointContainer.addView(linearLayout1);

        LinearLayout linearLayout2=new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams2.leftMargin= UtilFunction.dip2px(getContext(),6);
        linearLayout2.setLayoutParams(layoutParams2);
        add_portrait_PointContainer.addView(linearLayout2);

        for (int i=0;i<10;i++){
                ImageView imageView=new ImageView(getContext());
                LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin=UtilFunction.dip2px(getContext(),4);
                imageView.setLayoutParams(layoutParams);
                imageView.setBackgroundResource(R.drawable.pano_point_bg);
               if (i<5){
                   linearLayout1.addView(imageView);
               }else{
                   linearLayout2.addView(imageView);
               }
                imageViewPortrait.add(imageView);
            }

    }

    /**
     * Setting the lists to null, not just clearing them, makes the next updatePoint rebuild the
     * chosen orientation's dots.
     */
    public void clearView(boolean isLandScape,boolean isPortrait){
        if (isLandScape){
            if (imageViewList!=null){
                imageViewList.clear();
            }
            add_PointContainer.removeAllViews();
            imageViewList=null;
        }
        if (isPortrait){
            if (imageViewPortrait!=null){
                imageViewPortrait.clear();
            }
            add_portrait_PointContainer.removeAllViews();
            imageViewPortrait=null;
        }

    }

    /**
     * Marks dot i as taken when i < panoCount − remainTakeCount. For example, 10 shots with 3
     * remaining mark dots 0–6 as pano_pic and 7–9 as pano_nopic. A remaining count of 0 marks
     * every dot, and one at or above panoCount marks none. Both "remaining" labels get the same
     * text whichever container is showing.
     */
    public void updatePoint(int panoCount,int remainTakeCount){
       Log.d(TAG,"updatePoint: count ="+panoCount+",remain ="+remainTakeCount);

       // Only a 10-shot panorama gets a portrait grid; both sets are built so either container can
       // be shown.
       if (panoCount==10){ //竖屏与横屏两套

           if (imageViewPortrait==null){
               initPortrait10();
           }
           Log.e(TAG, "updatePoint: "+imageViewPortrait.size() );
            // A list of the wrong size is discarded and rebuilt so that its length matches
            // panoCount.
            if (imageViewPortrait.size()!=panoCount){
                clearView(false,true);
               initPortrait10();
            }

           if (imageViewList==null){
               initAddPointContainer(panoCount);
           }
           if (imageViewList.size()!=panoCount){
               clearView(true,false);
               initAddPointContainer(panoCount);
           }
           remainpanocnt.setText(getContext().getResources().getString(R.string.m_remain_take_cnt)+remainTakeCount);
           remainpanocntP.setText(getContext().getResources().getString(R.string.m_remain_take_cnt)+remainTakeCount);

           // Both lists hold 10 dots here, so the same index addresses the same shot in each.
           for (int i=0;i<imageViewList.size();i++){
               ImageView imageView=imageViewList.get(i);
               ImageView imageViewP=imageViewPortrait.get(i);
               if (i<panoCount-remainTakeCount){
                   imageView.setBackgroundResource(R.mipmap.pano_pic);
                   imageViewP.setBackgroundResource(R.mipmap.pano_pic);
               }else {
                   imageView.setBackgroundResource(R.mipmap.pano_nopic);
                   imageViewP.setBackgroundResource(R.mipmap.pano_nopic);
               }
           }
           // Uses the base class's last recorded orientation and, unlike onOrientationChanged,
           // does not check the picture angle setting.
           if (currentDegress == 270 || currentDegress == 90) {
               portraitView.setVisibility(GONE);
               landscapeView.setVisibility(VISIBLE);
           } else {
               portraitView.setVisibility(VISIBLE);
               landscapeView.setVisibility(GONE);
           }



       } else{ //横屏
           // Any count other than 10 has no portrait grid, so the landscape container is forced on
           // whatever the orientation.
           portraitView.setVisibility(GONE);
           landscapeView.setVisibility(VISIBLE);
           if (imageViewList==null) initAddPointContainer(panoCount);
           if (imageViewList.size()!=panoCount){
               clearView(true,false);
               initAddPointContainer(panoCount);
           }
           remainpanocnt.setText(getContext().getResources().getString(R.string.m_remain_take_cnt)+remainTakeCount);
           remainpanocntP.setText(getContext().getResources().getString(R.string.m_remain_take_cnt)+remainTakeCount);
           // Only the landscape list is updated in this branch; the portrait dots, if any remain,
           // keep their previous state.
           for (int i=0;i<imageViewList.size();i++){
               ImageView imageView=imageViewList.get(i);
               if (i<panoCount-remainTakeCount){
                   imageView.setBackgroundResource(R.mipmap.pano_pic);
               }else {
                   imageView.setBackgroundResource(R.mipmap.pano_nopic);
               }
           }


       }



    }

}
