package com.brilevex.motioncamera.utils;

import android.widget.TextView;

/**
 * Angle helpers of the camera screens.
 */
public class MotionActivityUtils {

    /**
     * The turn to apply to the preview and its overlays: the angle the camera reports for its
     * stream (0, 90, 180 or 270). Any other value keeps the current turn. The caller swaps 90 and
     * 270 for a mirrored stream and turns the screen with the phone itself.
     */
    public static int getFoucesRotate(int streamAngle, int currentDegress, int oldRotate, boolean isMirror) {
        if (streamAngle == 0 || streamAngle == 90 || streamAngle == 180 || streamAngle == 270)
            return streamAngle;
        return oldRotate;
    }

    /**
     * Turns the "camera in media mode" text upright with the rule of AbsLinearView: at 90 or 270
     * it is not turned; at any other angle it turns by -90, or by 90 in left-hand mode.
     */
    public static void yuntaiInMediaTextViewRotate(TextView textView, int currentDegress, boolean lefthand) {
        if (textView == null) return;
        int rotate = currentDegress == 270 || currentDegress == 90 ? 0 : (lefthand ? -90 : 90);
        textView.setRotation(-rotate);
    }
}
