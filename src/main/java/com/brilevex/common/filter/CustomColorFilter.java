package com.brilevex.common.filter;

import android.opengl.GLES20;

/**
 * A CustomFilter that can paint its area in solid black instead of the texture, for the frames
 * read back while addCustomColor is set.
 */
public class CustomColorFilter extends CustomFilter {
    private static final String CUSTOM_COLOR_FRAGMENT_SHADER = ""
            + "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputTexture;\n"
            + "uniform int drawBox;\n"
            + "uniform int addCustomColor;\n"
            + "uniform vec4 backGroundColor;\n"
            + "void main()\n"
            + "{\n"
            + "     if(drawBox > 0){\n"
            + "       gl_FragColor = backGroundColor;\n"
            + "     }else if(addCustomColor > 0){\n"
            + "       gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n"
            + "     }else{\n"
            + "       gl_FragColor = texture2D(inputTexture, textureCoordinate);\n"
            + "     }\n"
            + "}";

    private int mGLAddCustomColor;
    private volatile boolean addCustomColor;

    public CustomColorFilter(int displayLocation) {
        super(displayLocation, CUSTOM_FILTER_VERTEX_SHADER, CUSTOM_COLOR_FRAGMENT_SHADER);
    }

    public void setAddCustomColor(boolean addCustomColor) {
        this.addCustomColor = addCustomColor;
    }

    @Override
    public void onInit() {
        super.onInit();
        mGLAddCustomColor = GLES20.glGetUniformLocation(mGLProgId, "addCustomColor");
    }

    @Override
    protected void onDrawArraysPre() {
        super.onDrawArraysPre();
        GLES20.glUniform1i(mGLAddCustomColor, addCustomColor ? 1 : 0);
    }
}
