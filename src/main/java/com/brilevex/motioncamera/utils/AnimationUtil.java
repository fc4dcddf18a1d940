/*
 * Starts view animations, mostly from animation resources. Each helper loads one resource, sets
 * either a fixed duration or one from the caller, sets a repeat count of 1, optionally attaches a
 * listener and calls startAnimation on the view. Each call builds a new Animation, and starting it
 * replaces any animation the view was already running. The left/right helpers use a boolean to
 * pick the in or the out resource. setViewAlphaVisible builds its fade in code and is the only
 * helper that changes a view's visibility, so any hide or show around the other animations has to
 * come from the listener passed in.
 */
package com.brilevex.motioncamera.utils;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brilevex.common.R;

public class AnimationUtil {
    /**
     * Plays zoom_left_in for 350 ms and takes no listener, so the caller gets no callback when it
     * ends. setDuration overrides the duration declared in the resource, and for a set loaded from
     * XML it is also applied to each child animation.
     */
    public static void zoom_left_in(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_left_in);
        animation.setDuration(350);
        animation.setRepeatCount(1);
        view.startAnimation(animation);
    }

    /**
     * Uses the same 350 ms timing as zoom_left_in. A null listener is skipped. A non-null one gets
     * the start, repeat and end callbacks, and its onAnimationEnd is where to hide the view,
     * because nothing here changes visibility.
     */
    public static void zoom_left_out(Context context, View view, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_left_out);
        animation.setDuration(350);
        animation.setRepeatCount(1);
        if (listener != null)
            animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Mirror of zoom_left_in for the right side, with the same 350 ms duration, but it accepts an
     * optional listener.
     */
    public static void zoom_right_in(Context context, View view, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_right_in);
        animation.setDuration(350);
        animation.setRepeatCount(1);
        if (listener != null)
            animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Top-edge zoom-in at 350 ms. A null listener leaves the animation without callbacks.
     */
    public static void zoom_top_in(Context context, View view, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_top_in);
        animation.setDuration(350);
        animation.setRepeatCount(1);
        if (listener != null)
            animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Counterpart of zoom_top_in with the same duration and the same optional listener.
     */
    public static void zoom_top_out(Context context, View view, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_top_out);
        animation.setDuration(350);
        animation.setRepeatCount(1);
        if (listener != null)
            animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Uses the short 150 ms timing and accepts no listener. top_out_a below is its reverse with
     * identical timing.
     */
    public static void top_in_a(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.top_in_a);
        animation.setDuration(150);
        animation.setRepeatCount(1);
        view.startAnimation(animation);
    }

    public static void top_out_a(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.top_out_a);
        animation.setDuration(150);
        animation.setRepeatCount(1);
        view.startAnimation(animation);
    }

    /**
     * Plain zoom at the shared 350 ms. The listener is optional, as in zoom_out.
     */
    public static void zoom_in(Context context, View view, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        animation.setDuration(350);
        animation.setRepeatCount(1);
        if (listener != null)
            animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Reverse of zoom_in with the same 350 ms duration and the same listener handling.
     */
    public static void zoom_out(Context context, View view, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_out);
        animation.setDuration(350);
        animation.setRepeatCount(1);
        if (listener != null)
            animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }


    /**
     * The caller sets the duration in milliseconds, so this and zoom_centre_out can be timed to
     * match. For example, passing 300 to both makes each run for 300 ms.
     */
    public static void zoom_centre_in(Context context, View view,long time) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_centre_in);
        animation.setDuration(time);
        animation.setRepeatCount(1);
        view.startAnimation(animation);
    }

    /**
     * Same caller-set duration as zoom_centre_in. Only a non-null listener is attached.
     */
    public static void zoom_centre_out(Context context, View view,long time, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_centre_out);
        animation.setDuration(time);
        animation.setRepeatCount(1);
        if (listener != null)
            animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Runs at 200 ms without a listener, shorter than the 350 ms zoom helpers.
     */
    public static void zoom_hint_top_out(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_hint_top_out);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        view.startAnimation(animation);
    }

    /**
     * Runs at 200 ms with no listener. zoom_centre_50_out is its counterpart and does accept one.
     */
    public static void zoom_centre_50_in(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_centre_50_in);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        view.startAnimation(animation);
    }
    /**
     * Unlike every other resource-based helper, this one keeps the duration and repeat count
     * declared in the shootinghintdrag resource.
     */
    public static void shootinghintdrag(Context context, View view){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.shootinghintdrag);
        view.startAnimation(animation);
    }
    /**
     * Same 200 ms as zoom_centre_50_in. The listener is attached only when non-null.
     */
    public static void zoom_centre_50_out(Context context, View view, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_centre_50_out);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        if (listener != null)
            animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * The listener is passed on without a null check. setAnimationListener accepts null, and then
     * no callbacks fire.
     */
    public static void zoom_right_out(Context context, View view, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_right_out);
        animation.setDuration(350);
        animation.setRepeatCount(1);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Loads the same right_in resource that setViewRightInOut uses when its flag is true, at the
     * same 150 ms, but without that method's null guard.
     */
    public static void right_in(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.right_in);
        animation.setDuration(150);
        animation.setRepeatCount(1);
        view.startAnimation(animation);
    }

    /**
     * At 400 ms this is the longest fixed duration here, while lens_vertical_left_out runs for
     * only 200 ms.
     */
    public static void lens_vertical_left_in(Context context, View view) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.lens_vertical_left_in);
        animation.setDuration(400);
        animation.setRepeatCount(1);
        view.startAnimation(animation);
    }

    /**
     * The listener is passed unchecked, as in zoom_right_out.
     */
    public static void lens_vertical_left_out(Context context, View view, Animation.AnimationListener listener) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.lens_vertical_left_out);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Runs at 200 ms and passes the listener unchecked, like lens_vertical_left_out.
     */
    public static void scale_left_out(Context context, View view, Animation.AnimationListener listener){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.scale_left_out);
        animation.setDuration(200);
        animation.setRepeatCount(1);
        animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }


    /**
     * Returns without animating when context or view is null. A true flag loads left_in and false
     * loads left_out, and both run for 150 ms with an optional listener.
     */
    public static void setViewLeftInOut(Context context, View view, boolean left,
            Animation.AnimationListener listener) {
        if (context == null || view == null) {
            return;
        }
        Animation animation;
        if (left) {
            animation = AnimationUtils.loadAnimation(context, R.anim.left_in);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.left_out);
        }
        animation.setDuration(150);
        animation.setRepeatCount(1);
        if (listener != null)
            animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Works like setViewLeftInOut with right_in for true and right_out for false. The flag keeps
     * the name left here as well.
     */
    public static void setViewRightInOut(Context context, View view, boolean left,
            Animation.AnimationListener listener) {
        if (context == null || view == null) {
            return;
        }
        Animation animation;
        if (left) {
            animation = AnimationUtils.loadAnimation(context, R.anim.right_in);
        } else {
            animation = AnimationUtils.loadAnimation(context, R.anim.right_out);
        }
        animation.setDuration(150);
        animation.setRepeatCount(1);
        if (listener != null)
            animation.setAnimationListener(listener);
        view.startAnimation(animation);
    }

    /**
     * Fades the view over 200 ms. It returns early when the view is already in the requested
     * state: asking to show a VISIBLE view, or to hide a view that is INVISIBLE or GONE, does
     * nothing, so repeated calls do not restart the fade.
     */
    public static void setViewAlphaVisible(final View view, final boolean visible) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE && visible) {
            return;
        } else if (view.getVisibility() != View.VISIBLE && !visible) {
            return;
        }
        Animation animation;
        if (visible) {
            animation = new AlphaAnimation(0.0f, 1.0f);
        } else {
            animation = new AlphaAnimation(1.0f, 0.0f);
        }
        // Fill-after keeps the end alpha applied once the fade finishes, instead of snapping back
        // to the view's own alpha.
        animation.setFillAfter(true);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            // Visibility and clickability are set only here, so the view keeps its old state until
            // the fade ends. Hiding uses GONE, which frees the view's layout space, and clears
            // clickable so it stops taking taps.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (visible) {
                    view.setVisibility(View.VISIBLE);
                    view.setClickable(true);
                } else {
                    view.setVisibility(View.GONE);
                    view.setClickable(false);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }
}
