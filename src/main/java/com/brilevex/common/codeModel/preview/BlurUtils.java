/*
 * Blurs bitmaps in place with RenderScript's intrinsic Gaussian blur, keeping one output
 * Allocation that is reused while successive bitmaps have the same width and height. The
 * constructor creates the RenderScript context and script, onDestroy frees them, and the next blur
 * call recreates them if they are missing. objectLock serializes the allocation work in blur with
 * onDestroy.
 */
package com.brilevex.common.codeModel.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSInvalidStateException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;

public class BlurUtils {
    private static final String TAG = "BlurUtils";
    private Context mContext;
    private RenderScript renderScript;
    private ScriptIntrinsicBlur blurScript;
    private Allocation outAllocation;

    /**
     * -1 matches no real bitmap size, so the first blur always allocates an output.
     */
    private int lastBitmapWidth = -1;
    private int lastBitmapHeight = -1;
    private final Object objectLock = new Object();

    public BlurUtils(Context context){
        mContext = context;
        init(context);
    }
    public void onDestroy(){
        synchronized (objectLock) {
            blurScript.destroy();
            // From API 23 the context is the process-wide one, which Glide's RSBlur (BlurTransformation)
            // releases after each blur; destroying it again then throws.
            try {
                renderScript.destroy();
            } catch (RSInvalidStateException released) {
            }
            if (outAllocation != null) {
                outAllocation.destroy();
            }
            // Nulling the fields lets the next blur call detect the destroyed state and run init
            // again.
            blurScript = null;
            renderScript = null;
            outAllocation = null;
        }
    }
    public final Bitmap blur(Bitmap bitmap, float radius) {
        if (blurScript == null || renderScript == null) {
            init(mContext);
        }
        // A new input Allocation wraps the caller's bitmap on each call and is destroyed at the
        // end of the call.
        Allocation inAllocation = Allocation.createFromBitmap(renderScript, bitmap);

        synchronized (objectLock) {
            try {
                // On a size change, the old output is destroyed and a new one is built with the
                // input's type.
                if (!canReuseAllocation(bitmap) || outAllocation == null) {
                    if (outAllocation != null) {
                        outAllocation.destroy();
                    }

                    Type tt = inAllocation.getType();
                    outAllocation = Allocation.createTyped(renderScript, tt);
                    lastBitmapWidth = bitmap.getWidth();
                    lastBitmapHeight = bitmap.getHeight();
                }

                blurScript.setRadius(radius);
                blurScript.setInput(inAllocation);
                blurScript.forEach(outAllocation);
                // The blurred pixels overwrite the input bitmap, which is then returned; if an
                // exception is caught, the bitmap comes back without this copy.
                outAllocation.copyTo(bitmap);

            } catch (Exception e) {
                e.printStackTrace();
            }

            inAllocation.destroy();
        }
        return bitmap;
    }
    private boolean canReuseAllocation(Bitmap bitmap) {
        return bitmap.getHeight() == lastBitmapHeight && bitmap.getWidth() == lastBitmapWidth;
    }
    private void init(Context context){
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }
}
