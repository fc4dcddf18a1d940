package com.brilevex.common.utils;

/**
 * The uncropped texture coordinate tables of CustomTextureRotationUtil, as static members.
 */
public class TextureRotationUtil {
    public static final float[] TEXTURE_NO_ROTATION = {
            0.0F, 1.0F,
            1.0F, 1.0F,
            0.0F, 0.0F,
            1.0F, 0.0F,
    };

    public static float[] getRotation(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
        return new CustomTextureRotationUtil().getRotation(rotation, flipHorizontal, flipVertical);
    }
}
