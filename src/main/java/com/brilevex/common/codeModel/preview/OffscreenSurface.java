/*
 * Creates an offscreen EGL surface of the given size through the EglSurfaceBase parent when
 * constructed, and frees it with releaseEglSurface in release.
 */
package com.brilevex.common.codeModel.preview;

import com.brilevex.common.codeModel.encoder.EglCore;
import com.brilevex.common.codeModel.encoder.EglSurfaceBase;

public class OffscreenSurface extends EglSurfaceBase {

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        createOffscreenSurface(width, height);
    }

    /**
     * Releases any resources associated with the surface.
     */
    public void release() {
        releaseEglSurface();
    }
}
