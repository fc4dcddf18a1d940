/*
 * Produces texture-coordinate arrays, four (x, y) corner pairs in 0..1, for 0, 90, 180 and 270
 * degree rotations, optionally mirrored and cropped inward. The upper-case arrays hold the
 * unscaled coordinates and are only read; the lower-case arrays start with the same values and are
 * what getRotation hands out. To crop, call setScaleX and setScaleY, then formatScale to rebuild
 * the lower-case arrays, then getRotation; until formatScale runs, a new scale changes nothing
 * returned.
 */
package com.brilevex.common.utils;

public class CustomTextureRotationUtil {
    private static final String TAG = "CustomTextureRotationUt";
    private final float TEXTURE_NO_ROTATION[] = {
            0.0F, 1.0F,
            1.0F, 1.0F,
            0.0F, 0.0F,
            1.0F, 0.0F,
    };
    private final float TEXTURE_ROTATED_90[] = {
            1.0F, 1.0F,
            1.0F, 0.0F,
            0.0F, 1.0F,
            0.0F, 0.0F,
    };
    private final float TEXTURE_ROTATED_180[] = {
            1.0F, 0.0F,
            0.0F, 0.0F,
            1.0F, 1.0F,
            0.0F, 1.0F,
    };
    private final float TEXTURE_ROTATED_270[] = {
            0.0F, 0.0F,
            0.0F, 1.0F,
            1.0F, 0.0F,
            1.0F, 1.0F,
    };

    /**
     * Hold half of what the setters receive; both start at 0, which leaves coordinates unchanged
     * in formatScale.
     */
    private float scaleX;
    private float scaleY;
    private float[] textureNoRotation = {
            0.0F, 1.0F,
            1.0F, 1.0F,
            0.0F, 0.0F,
            1.0F, 0.0F,
    };
    private float[] textureRotated90 = {
            1.0F, 1.0F,
            1.0F, 0.0F,
            0.0F, 1.0F,
            0.0F, 0.0F,
    };
    private float[] textureRotated180 = {
            1.0F, 0.0F,
            0.0F, 0.0F,
            1.0F, 1.0F,
            0.0F, 1.0F,
    };
    private float[] textureRotated270 = {
            0.0F, 0.0F,
            0.0F, 1.0F,
            1.0F, 0.0F,
            1.0F, 1.0F,
    };
    float [] tempMatrix;

    public float getScaleX() {
        return scaleX;
    }

    /**
     * Halving spreads the crop over both edges: setScaleX(0.2f) stores 0.1, and formatScale then
     * maps x 0 to 0.1 and 1 to 0.9, trimming 0.2 in total.
     */
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX / 2f;


    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY / 2f;
    }

    /**
     * Returns the unscaled base array itself, not a copy and not the scaled textureNoRotation.
     */
    public float[] getTEXTURE_NO_ROTATION() {
        return TEXTURE_NO_ROTATION;
    }
    /**
     * Without flips the returned array is the stored lower-case array, so writing to it alters
     * later results; a flip returns a fresh array. Any rotation other than the three named cases
     * takes the default, and a null rotation throws NullPointerException at the switch.
     */
    public float[] getRotation(final Rotation rotation,
                               final boolean flipHorizontal, final boolean flipVertical) {
        float[] rotatedTex = null;
        switch (rotation) {
            case ROTATION_90:
                rotatedTex = textureRotated90;
                break;
            case ROTATION_180:
                rotatedTex = textureRotated180;
                break;
            case ROTATION_270:
                rotatedTex = textureRotated270;
                break;
            default:
                rotatedTex = textureNoRotation;
                break;

        }
        if (flipHorizontal) {
            rotatedTex = new float[]{
                    flip(rotatedTex[0]), rotatedTex[1],
                    flip(rotatedTex[2]), rotatedTex[3],
                    flip(rotatedTex[4]), rotatedTex[5],
                    flip(rotatedTex[6]), rotatedTex[7],
            };
        }
        // Runs after the horizontal step, so with both flags every x and y becomes 1 minus itself,
        // e.g. (0.1, 0.9) turns into (0.9, 0.1).
        if (flipVertical) {
            rotatedTex = new float[]{
                    rotatedTex[0], flip(rotatedTex[1]),
                    rotatedTex[2], flip(rotatedTex[3]),
                    rotatedTex[4], flip(rotatedTex[5]),
                    rotatedTex[6], flip(rotatedTex[7]),
            };
        }
        return rotatedTex;

    }

    /**
     * Each array is rebuilt from its unchanged upper-case source, so repeated calls with the same
     * scale give the same result instead of cropping further.
     */
    public void formatScale() {
        tempMatrix = TEXTURE_NO_ROTATION;
        textureNoRotation = new float[]{
                flipScale(tempMatrix[0], scaleX), flipScale(tempMatrix[1], scaleY),
                flipScale(tempMatrix[2], scaleX), flipScale(tempMatrix[3], scaleY),
                flipScale(tempMatrix[4], scaleX), flipScale(tempMatrix[5], scaleY),
                flipScale(tempMatrix[6], scaleX), flipScale(tempMatrix[7], scaleY),
        };
        tempMatrix = TEXTURE_ROTATED_90;
        textureRotated90 = new float[]{
                flipScale(tempMatrix[0], scaleX), flipScale(tempMatrix[1], scaleY),
                flipScale(tempMatrix[2], scaleX), flipScale(tempMatrix[3], scaleY),
                flipScale(tempMatrix[4], scaleX), flipScale(tempMatrix[5], scaleY),
                flipScale(tempMatrix[6], scaleX), flipScale(tempMatrix[7], scaleY),
        };

        tempMatrix = TEXTURE_ROTATED_180;
        textureRotated180 = new float[]{
                flipScale(tempMatrix[0], scaleX), flipScale(tempMatrix[1], scaleY),
                flipScale(tempMatrix[2], scaleX), flipScale(tempMatrix[3], scaleY),
                flipScale(tempMatrix[4], scaleX), flipScale(tempMatrix[5], scaleY),
                flipScale(tempMatrix[6], scaleX), flipScale(tempMatrix[7], scaleY),
        };


        tempMatrix = TEXTURE_ROTATED_270;
        textureRotated270 = new float[]{
                flipScale(tempMatrix[0], scaleX), flipScale(tempMatrix[1], scaleY),
                flipScale(tempMatrix[2], scaleX), flipScale(tempMatrix[3], scaleY),
                flipScale(tempMatrix[4], scaleX), flipScale(tempMatrix[5], scaleY),
                flipScale(tempMatrix[6], scaleX), flipScale(tempMatrix[7], scaleY),
        };

    }

    /**
     * Shifts a coordinate inward by scale: with scale 0.1, 1.0 becomes 0.9, while 0.0 fails the
     * test and becomes 0.1. The two ends stay in order only while scale is below 0.5, i.e. setter
     * values below 1.
     */
    private float flipScale(float f, float scale) {
        if (f - scale > 0) {
            return f - scale;
        } else {
            return scale;
        }
    }

    /**
     * Mirrors a coordinate within 0..1, so 0.1 becomes 0.9.
     */
    private static float flip(final float f) {
        return 1.0f - f;
    }
}
