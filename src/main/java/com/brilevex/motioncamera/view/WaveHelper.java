/*
 * Drives a WaveView with two looping property animations played together: one shifts the wave
 * sideways and one swings its amplitude. start shows the wave and starts the set only while
 * isStart is false. cancel ends the set and clears the flag, so a later start can run it again.
 */
package com.brilevex.motioncamera.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class WaveHelper {

    private WaveView mWaveView;

    private AnimatorSet mAnimatorSet;

    private boolean isStart;

    public boolean isStart() {
        return isStart;
    }

    public void setStart(boolean start) {
        isStart = start;
    }

    public WaveHelper(WaveView WaveView) {
        mWaveView = WaveView;
        initAnimation();
    }
    public void start() {
        mWaveView.setShowWave(true);
        // setShowWave runs on every call, but the animations start only when they are not already
        // marked as running.
        if (mAnimatorSet != null&&!isStart) {
            isStart=true;
            mAnimatorSet.start();
        }
    }

    private void initAnimation() {
        List<Animator> animators = new ArrayList<>();
        // horizontal animation.
        // wave waves infinitely.
        ObjectAnimator waveShiftAnim = ObjectAnimator.ofFloat(
                mWaveView, "waveShiftRatio", 0f, 1f);
        // ObjectAnimator sets the value through WaveView's waveShiftRatio setter, sweeping 0 to 1
        // each second and repeating forever.
        waveShiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        waveShiftAnim.setDuration(1000);
        waveShiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveShiftAnim);
        // amplitude swings back and forth between 0.01 and 0.02
        ObjectAnimator waveAmRatioAnim = ObjectAnimator.ofFloat(mWaveView,
                "amplitudeRatio", 0.01f, 0.02f);
        waveAmRatioAnim.setRepeatCount(ValueAnimator.INFINITE);
        // With REVERSE, the amplitude rises from 0.01 to 0.02 over 5 s and falls back over the
        // next 5 s.
        waveAmRatioAnim.setRepeatMode(ObjectAnimator.REVERSE);
        waveAmRatioAnim.setDuration(5000);
        waveAmRatioAnim.setInterpolator(new LinearInterpolator());
        animators.add(waveAmRatioAnim);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    public void cancel() {

        if (mAnimatorSet != null) {
            mAnimatorSet.end();
            isStart=false;
        }
    }
}
