/*
 * Builds an EGL window surface through EglSurfaceBase from either a Surface or a SurfaceTexture.
 * release frees the EGL surface and, if requested at construction, the Surface too. recreate
 * rebuilds the EGL surface on a new EglCore.
 */
package com.brilevex.common.codeModel.encoder;

import android.graphics.SurfaceTexture;
import android.view.Surface;

/**
 * EGL window surface.
 * <p>
 * It's good practice to explicitly call release() on the surface, preferably from a "finally" block.
 */
public class WindowSurface extends EglSurfaceBase {
    /**
     * True when release must also release the Surface; when false, the caller keeps ownership of
     * it.
     */
    private boolean mReleaseSurface;
    private Surface mSurface;

    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore);
        createWindowSurface(surface);
        mSurface = surface;
        mReleaseSurface = releaseSurface;
    }

    /**
     * Keeps no reference to the SurfaceTexture, so mSurface stays null: release frees only the EGL
     * surface and recreate throws.
     */
    public WindowSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore);
        createWindowSurface(surfaceTexture);
    }

    public void release() {
        releaseEglSurface();
        if (mSurface != null) {
            if (mReleaseSurface) {
                mSurface.release();
            }
            // Once nulled, a second release cannot release the Surface again, and recreate then
            // throws.
            mSurface = null;
        }
    }

    public void recreate(EglCore newEglCore) {
        if (mSurface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
        mEglCore = newEglCore;
        createWindowSurface(mSurface);
    }
}
