/*
 * A callback contract with five hooks: GL surface creation, resize, per-frame drawing, surface
 * teardown and onFrameEncoder.
 */
package com.brilevex.common.codeModel.encoder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public interface OnRendererCallback {

    void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig);
    void onSurfaceChanged(GL10 gl10, int width, int height);
    void onDrawFrame(GL10 gl10);
    void onSurfaceDestroyed();
    void onFrameEncoder();

}
