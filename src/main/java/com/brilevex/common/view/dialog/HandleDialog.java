/*
 * Wait overlay whose content is a full-window frame with a 40 dp HandleLoadingView in its centre.
 * Both constructors build the frame and show the dialog through init(). The timeout constructor
 * arms the auto-close timer and turns the frame to the given angle with BaseDialog's rule. The
 * other constructor sets cancelability and a dismiss listener that clears the timer and then calls
 * back. The timer is one Runnable posted on a main-looper Handler, removed again by resetDismiss()
 * and dismiss().
 */
package com.brilevex.common.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.brilevex.motioncamera.view.HandleLoadingView;

/**
 * Translucent wait overlay shown while the device handles a command. It shows itself when built
 * and closes on dismiss(), or by itself after the timeout (-1 keeps it open).
 */
public class HandleDialog extends BaseDialog {
    /**
     * Bound to the main looper, so the dismiss runs on the UI thread whatever thread arms the
     * timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // A timer that fires after the dialog has already closed does nothing.
            if (isShowing()) dismiss();
        }
    };
    private FrameLayout view;

    public HandleDialog(Context context, int theme, int timeout, int currentDegress) {
        super(context, theme);
        this.currentDegress = currentDegress;
        init(false);
        resetDismiss(timeout);
        // The frame exists once init() returns, so it can be registered to be turned with the
        // dialog.
        viewList.add(view);
        onOrientationChanged(currentDegress);
    }

    public HandleDialog(Context context, int theme, boolean cancelable, final onDisMissInterface disMissInterface) {
        super(context, theme);
        init(cancelable);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacks(dismissRunnable);
                if (disMissInterface != null) disMissInterface.onDismiss();
            }
        });
    }

    private void init(boolean cancelable) {
        view = new FrameLayout(getContext());
        // 40 dp in pixels for this screen, e.g. 120 px at density 3.
        int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        view.addView(new HandleLoadingView(getContext()), new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        // view must be assigned first: the first show() runs onCreate, which sets view as the
        // content.
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Restarts the timer: the dialog closes timeout ms from now, or stays open for -1.
     */
    public void resetDismiss(int timeout) {
        handler.removeCallbacks(dismissRunnable);
        // A timeout of zero or below, such as -1, only cancels the pending timer.
        if (timeout > 0) handler.postDelayed(dismissRunnable, timeout);
    }

    @Override
    public void dismiss() {
        // Clears the timer so it cannot fire after this close.
        handler.removeCallbacks(dismissRunnable);
        super.dismiss();
    }

    public interface onDisMissInterface {
        void onDismiss();
    }
}
