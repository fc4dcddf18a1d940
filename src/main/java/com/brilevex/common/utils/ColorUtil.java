/*
 * Blends two ARGB colors linearly, one channel at a time, for a given fraction.
 */
package com.brilevex.common.utils;

import android.graphics.Color;

/**
 * 颜色工具类
 */
public class ColorUtil {

    /**
     * 定义一个计算渐变色的公共方法
     *
     * @param startColor 开始颜色
     * @param endColor   结束颜色
     * @param fraction   百分比（为0时显示开始颜色，为1时显示结束颜色）
     */
    public static int computeGradientColor(int startColor, int endColor, float fraction) {
        // Out-of-range fractions are clamped to 0..1; a NaN fraction passes both tests and every
        // channel then rounds to 0.
        if (fraction < 0.0f) {
            fraction = 0.0f;
        }
        if (fraction > 1.0f) {
            fraction = 1.0f;
        }
        //透明度
        int startColorA = Color.alpha(startColor);
        int endColorA = Color.alpha(endColor);
        //红色
        int startColorR = Color.red(startColor);
        int endColorR = Color.red(endColor);
        //绿色
        int startColorG = Color.green(startColor);
        int endColorG = Color.green(endColor);
        //蓝色
        int startColorB = Color.blue(startColor);
        int endColorB = Color.blue(endColor);

        //得到一步渐变的色值，即改变颜色的百分比
        int changedA = Math.round(startColorA + (endColorA - startColorA) * fraction);
        int changedR = Math.round(startColorR + (endColorR - startColorR) * fraction);
        int changedG = Math.round(startColorG + (endColorG - startColorG) * fraction);
        int changedB = Math.round(startColorB + (endColorB - startColorB) * fraction);

        return Color.argb(changedA, changedR, changedG, changedB);
    }
}
