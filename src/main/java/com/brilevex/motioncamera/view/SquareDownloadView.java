package com.brilevex.motioncamera.view;

import android.content.Context;
import android.util.AttributeSet;

import com.brilevex.common.view.SynchronizationProgressViewRect;

/**
 * Download progress laid over a thumbnail: the picture stays dimmed except for the part already
 * downloaded.
 */
public class SquareDownloadView extends SynchronizationProgressViewRect {

    public SquareDownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackColor = 0x99000000;
        progressColor = 0x33FFFFFF;
    }
}
