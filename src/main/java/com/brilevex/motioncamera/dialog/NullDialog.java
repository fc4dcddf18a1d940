/*
 * Shows a non-cancelable dialog whose content is the nulldialoglayout view, inflated and shown by
 * the two-argument constructor.
 */
package com.brilevex.motioncamera.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;

public class NullDialog  extends BaseDialog {
    Context context;
    private View view;
    public NullDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
    }

    public NullDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // Inflated before show(), because the first show() runs onCreate, which sets this view as
        // the content.
        view = LayoutInflater.from(context).inflate(R.layout.nulldialoglayout, null);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        show();
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
