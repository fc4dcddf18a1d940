/*
 * Shows a full-screen, non-cancelable dialog with a running LoadingView while a track preview is
 * in progress, along with a cancel button. The main constructor inflates the layout, starts the
 * loader and calls show(). Android's show() runs onCreate, which installs the inflated view, so
 * inflation has to happen first. A cancel tap reports canclepreview() and then dismisses. Every
 * dismissal, whether by that button or by a dismiss() call from outside, reports dismiss() to the
 * same listener and stops the loader. startPreview() hides the cancel button.
 */
package com.brilevex.motioncamera.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brilevex.common.view.LoadingView;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;

public class TrackPreviewDialog extends BaseDialog {

    Context context;
    private View view;
    private LoadingView previewing;
    private ImageView cancle_preview;
    /**
     * Receives both callbacks; only the four-argument constructor sets it.
     */
    private CanclePreview canclePreviewListener;
    private TrackPreviewDialog trackPreviewDialog;
    private View rotateView;

    public TrackPreviewDialog(Context context) {
        super(context);
    }

    public TrackPreviewDialog(Context context, int themeResId, CanclePreview canclePreviewListener, int currentDegress) {
        super(context, themeResId);
        this.context = context;
        this.currentDegress = currentDegress;
        this.canclePreviewListener = canclePreviewListener;
        view = LayoutInflater.from(context).inflate(R.layout.trackpreviewdialoglayout, null);
        cancle_preview = view.findViewById(R.id.cancle_preview);
        previewing = view.findViewById(R.id.previewing);
        rotateView = view.findViewById(R.id.rotateView);

        previewing.start();
        trackPreviewDialog = this;
        trackPreviewDialog.setCanceledOnTouchOutside(false);
        trackPreviewDialog.setCancelable(false);
        trackPreviewDialog.show();

        cancle_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears canclepreview() first, then dismiss() from the dismiss
                // listener that this dismiss() call triggers.
                TrackPreviewDialog.this.canclePreviewListener.canclepreview();
                TrackPreviewDialog.this.dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                TrackPreviewDialog.this.canclePreviewListener.dismiss();
                previewing.stop();
            }
        });

        viewList.add(rotateView);
        onOrientationChanged(currentDegress);
    }

    /**
     * Hides the cancel button; since back and outside taps are disabled, the dialog can then only
     * close through dismiss() called from outside.
     */
    public void startPreview() {
        if (cancle_preview != null)
            cancle_preview.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                , WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    public interface CanclePreview {
        void canclepreview();

        void dismiss();
    }
}
