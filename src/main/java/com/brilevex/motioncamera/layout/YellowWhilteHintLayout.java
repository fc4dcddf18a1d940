/*
 * Shows short text hints stacked in this layout, each slid in from above and taken away after
 * three seconds. addDialog builds and measures a TextView and records it with its size in
 * hintTextVector. startShow then runs a 200 ms animation, whose shared listener lays the stack out
 * newest on top, and queues a delayed removal message carrying the text. MyHandler removes the
 * oldest hint on each such message, unless advanceRemoveVector says the message belongs to a hint
 * that was repeated. onOrientationChanged rotates the whole layout and sets the hints' left
 * margins to match.
 */
package com.brilevex.motioncamera.layout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilevex.common.utils.Log;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.utils.AnimationUtil;
import com.brilevex.motioncamera.utils.PhoneDirectionChange;

import java.lang.ref.WeakReference;
import java.util.Vector;

public class YellowWhilteHintLayout extends RelativeLayout {

    private final static String TAG = "YellowWhilteHintLayout";
    /**
     * Message code for the delayed removal; it is the only case MyHandler handles.
     */
    private static final int remove_view = 10086;
    private Context mContext;
    /**
     * Texts whose next removal message must be absorbed without removing a view. Entries are added
     * when a hint's text is shown again and consumed first-in, first-out by MyHandler.
     */
    private Vector<String> advanceRemoveVector;
    /**
     * Visible hints, oldest first. Index 0 is what each unabsorbed removal message takes away.
     */
    private Vector<TextViewHolder> hintTextVector;//用来管理数据
    /**
     * Last orientation passed to onOrientationChanged. The animation listener uses no left margin
     * for 270 or 90 and 28 dp for any other value.
     */
    private int currentDegress = 270;
    private MyHandler myHandler;
    private AccelerateDecelerateInterpolator accelerateDecelerateInterpolator;
    /**
     * Scratch reference the animation listener reuses for each hint's params on every frame.
     */
    private RelativeLayout.LayoutParams textLayoutParams;
    private boolean isLeftHand;
    public YellowWhilteHintLayout(Context context) {
        super(context);
        init(context);
    }

    public YellowWhilteHintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public YellowWhilteHintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        hintTextVector = new Vector<>();
        advanceRemoveVector = new Vector<>();
        accelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
        myHandler = new MyHandler(this);
    }


    /**
     * Dropping every pending message stops removal callbacks from reaching a layout that is no
     * longer attached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (myHandler!=null)
           myHandler.removeCallbacksAndMessages(null);
    }

    /**
     * A repeated text is not shown twice. If it matches the newest hint, that view stays and a
     * second removal is queued. The text also goes into advanceRemoveVector, so the earlier
     * message is absorbed, which keeps the hint up longer. For example, "A" added at 0 s and again
     * at 2 s: the 3 s message is absorbed and the 5 s message removes it. An older match is
     * removed at once and re-added as a new, newest hint.
     */
    public void addDialog(String hintstr,boolean isYellow){
        if (mContext==null) {
            Log.e(TAG, "addDialog: mContext = null" );
            return;
        }
        if (hintTextVector.size()>0){
            for (int i=0;i<hintTextVector.size();i++) {
                // Only the view's text is trimmed before comparing; hintstr is compared as given.
                if (hintTextVector.get(i).textView.getText().toString().trim().equals(hintstr)) {
                    if (i == hintTextVector.size()-1) {//最后一个
                        advanceRemoveVector.add(hintstr);
                        if (myHandler==null) {
                            myHandler = new MyHandler(this);
                        }
                        myHandler.sendMessageDelayed(myHandler.obtainMessage(remove_view,hintstr),3000);
                        return;
                    }else { //不是最后一个
                        advanceRemoveVector.add(hintstr);
                        stopShow(i);
                        break;
                    }
                }
            }
        }
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Long hints wrap at 384 dp wide. Padding is 10 dp left, 7 top, 7 right and 10 bottom.
        textView.setMaxWidth(dip2px(384));
        textView.setPadding(dip2px(10),dip2px(7),dip2px(7),dip2px(10));
        if (isYellow){
            textView.setBackgroundResource(R.drawable.yellow_hint_bg);
            textView.setTextColor(getResources().getColor(R.color.black));
        }else {
            textView.setBackgroundResource(R.drawable.track_dialog_bg);
            textView.setTextColor(getResources().getColor(R.color.white));
        }
        textView.setTextSize(14);
        textView.setText(hintstr);
        addView(textView);
        // getMode(0) yields the unspecified mode, so the view reports its own desired size. The
        // stored height later spaces the stack.
        int specMode = MeasureSpec.getMode(0);
        textView.measure(specMode, specMode);
        hintTextVector.add(new TextViewHolder(textView,textView.getMeasuredWidth(),textView.getMeasuredHeight()));
        // In left-hand mode each new hint is mirrored at once by a zero-length rotationY to 180.
        if (isLeftHand){
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(ObjectAnimator.ofFloat(textView,"rotationY",180f));
            animatorSet.setDuration(0);
            animatorSet.start();
        }
        // The slide starts one hint-height above the top, so the newest hint enters from out of
        // view.
        startShow(textView.getMeasuredHeight(),hintstr);
    }

    /**
     * Only hints added after this call are mirrored.
     */
    public void OpenLeftHandModel(boolean isHand){
        this.isLeftHand = isHand;
    }

    /**
     * Pairs a hint view with its measured size. The height sets how far each older hint sits below
     * the newer ones.
     */
    private class TextViewHolder{
        TextView textView;
        int width;
        int height;

        public TextViewHolder(TextView textView, int with, int height) {
            this.textView = textView;
            this.width = with;
            this.height = height;
        }
    }

    /**
     * Walks from newest to oldest. Each hint's top margin is the animated value plus the heights
     * of the newer hints plus 10 dp per gap. For example, at density 1 with hints 30 px (older)
     * and 40 px (newest) and a start value of -40, the tops are -40 and 10, and at the end 0 and
     * 50. Older hints are thus pushed down as the new one slides in.
     */
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        private int height;
        TextView preView;
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            try {
                height = 0;
            for (int i = hintTextVector.size();i>0;i--) {
                preView = hintTextVector.get(i-1).textView;
                textLayoutParams = (RelativeLayout.LayoutParams) preView.getLayoutParams();
                if (currentDegress==270||currentDegress ==90)
                    textLayoutParams.setMargins(0,(Integer) animation.getAnimatedValue()+height,0,0);
                else
                    textLayoutParams.setMargins(dip2px(28),(Integer) animation.getAnimatedValue()+height,0,0);
                height+=hintTextVector.get(i-1).height+dip2px(10);
                preView.setLayoutParams(textLayoutParams);
            }
            }catch (Exception e){
                // An exception during a frame is only printed, and the rest of that frame's layout
                // is skipped.
                e.printStackTrace();
            }
        }
    };

    /**
     * 270 and 90 give no rotation and a full-parent size. 0 and 180 rotate the layout -90 degrees,
     * set its width from wholeHeight less an offset, and give hints a 28 dp left margin. Any other
     * value leaves the size and rotation as they were but still resets hint margins to 0. The cast
     * requires this view's parent to use RelativeLayout params.
     */
    public void onOrientationChanged(int orientation) {
        currentDegress = orientation;
        AnimatorSet animatorSet = new AnimatorSet();
        RelativeLayout.LayoutParams trackViewLayoutParams = (LayoutParams) getLayoutParams();
        int marginLeft = 0;
        if (orientation == 270 || orientation == 90) {
            animatorSet.playTogether(ObjectAnimator.ofFloat(this, "rotation", 0, 0));
            trackViewLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            trackViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else if (orientation == 0 || orientation == 180) {
            animatorSet.playTogether(ObjectAnimator.ofFloat(this, "rotation", 0, -90));
            trackViewLayoutParams.width = (int) (Communication.getInstance().wholeHeight - PhoneDirectionChange.dp2px(74f, getContext()));
            marginLeft = dip2px(28);
        }
        // Existing hints get the new left margin now; the animation listener applies it on later
        // frames.
        for (int i=0;i<hintTextVector.size();i++){
            TextView textView = hintTextVector.get(i).textView;
            if (textView!=null){
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
                layoutParams.leftMargin = marginLeft;
                textView.setLayoutParams(layoutParams);
            }
        }

        setLayoutParams(trackViewLayoutParams);
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    /**
     * Every hint queues its own removal, so each message normally accounts for one view.
     */
    private synchronized void startShow(int height,String text) {
        ValueAnimator va = ValueAnimator.ofInt(-height, 0);
        va.setDuration(200);
        va.addUpdateListener(animatorUpdateListener);
        va.setInterpolator(accelerateDecelerateInterpolator);
        va.setRepeatCount(0);
        va.start();
        if (myHandler==null)
            myHandler = new MyHandler(this);
        myHandler.sendMessageDelayed(myHandler.obtainMessage(remove_view,text),3000);
    }

    /**
     * Removes the hint at index and detaches its view right after starting the zoom-out call. An
     * empty vector only logs.
     */
    private synchronized void stopShow(int index) {
        if (hintTextVector.size()<1) {
            Log.e(TAG, "stopShow: hintTextVector.size() = "+hintTextVector.size() );
            return;
        }
        TextView textView = hintTextVector.remove(index).textView;
        if (mContext!=null)
            AnimationUtil.zoom_hint_top_out(mContext,textView);
        textView.setVisibility(GONE);
        removeView(textView);
    }


    /**
     * Holds the layout weakly, so a pending message does not keep it from being collected. A
     * message arriving after collection is dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<YellowWhilteHintLayout> weakReference;
        MyHandler(YellowWhilteHintLayout yellowWhilteHintLayout) {
            weakReference = new WeakReference<YellowWhilteHintLayout>(yellowWhilteHintLayout);
        }

        @Override
        public void handleMessage(Message msg) {
            YellowWhilteHintLayout yellowWhilteHintLayout = weakReference.get();
            if(yellowWhilteHintLayout==null){
                Log.e(TAG,"handleMessage: yellowWhilteHintLayout = null");
                return;
            }
            switch (msg.what) {
                case remove_view:
                    // With nothing to absorb, the oldest hint goes. Otherwise a message whose text
                    // equals the first absorb entry consumes that entry and removes nothing, and
                    // any other message still removes the oldest hint.
                    if (yellowWhilteHintLayout.advanceRemoveVector.size()<1){
                        yellowWhilteHintLayout.stopShow(0);
                    }else {
                        if (((String)msg.obj).trim().equals(yellowWhilteHintLayout.advanceRemoveVector.get(0))){
                            yellowWhilteHintLayout.advanceRemoveVector.remove(0);
                        }else {
                            yellowWhilteHintLayout.stopShow(0);
                        }
                    }
                    break;
            }
        }
    }
    /**
     * Rounds half up. For example, at density 2.75, 10 dp gives 27.5 + 0.5, which is 28 px.
     * Without a context the dp value is returned unchanged.
     */
    private int dip2px(int dpValue) {
        if (mContext == null) {
            return dpValue;
        }
        float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
