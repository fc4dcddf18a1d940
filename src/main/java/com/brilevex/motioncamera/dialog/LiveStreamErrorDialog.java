/*
 * Shows a full-screen dialog that reports a live-stream failure, with an optional scrollable
 * error-code line and a button that closes it. Building it shows it at once and also stores the
 * firstHintYoutubeDialog flag through SharedPreferencesUtils.
 */
package com.brilevex.motioncamera.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;

public class LiveStreamErrorDialog extends BaseDialog {
    private Context context;
    private View view;
    private TextView text3;
    private TextView sure;

    public LiveStreamErrorDialog(Context context, int themeResId, String errorCode,boolean firstHintYoutubeDialog ) {
        super(context, themeResId);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.livestream_error_layout, null);
        text3 = view.findViewById(R.id.text3);
        sure = view.findViewById(R.id.sure);
        // With no code, the line is removed. Otherwise it reads "errorCode:" followed by the code
        // and scrolls when the code is long.
        if(errorCode == null){
            text3.setVisibility(View.GONE);
        }else{
            text3.setVisibility(View.VISIBLE);
            text3.setText("errorCode:"+errorCode);
            text3.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        show();
        // The flag is saved each time the dialog is built, whether or not the user taps the
        // button.
        SharedPreferencesUtils.saveFirstHintYoutubeDialog(getContext(),firstHintYoutubeDialog);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Only passes the call on to the base class.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
