/*
 * Shadows EGL14 so that swapping a window surface built on an encoder's input surface feeds that
 * encoder one frame through drawn(). eglCreateWindowSurface records the link in a static map,
 * eglSwapBuffers looks it up, and eglDestroySurface drops it.
 */
package com.brilevex.play.host;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEGL14;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/** The phone's EGL, as far as Robolectric's lacks it: swapping a window surface made from an encoder's input surface hands that encoder a frame. */
@Implements(EGL14.class)
public class PhoneEGL14 extends ShadowEGL14 {
    /**
     * Keyed by reference identity and synchronized, so each EGLSurface object maps to exactly one
     * encoder.
     */
    private static final Map<EGLSurface, PhoneMediaCodec> encoders = Collections.synchronizedMap(new IdentityHashMap<>());

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes, int offset) {
        EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
        PhoneMediaCodec encoder = PhoneMediaCodec.inputOf(window);
        if (encoder != null) {
            encoders.put(surface, encoder);
        }
        return surface;
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        PhoneMediaCodec encoder = encoders.get(surface);
        if (encoder != null) {
            // The frame is dropped when the encoder has no free input buffer.
            encoder.drawn();
        }
        return true;
    }

    @Implementation
    protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        // Removing the link stops later swaps on this surface from reaching the encoder.
        encoders.remove(surface);
        return true;
    }
}
