/*
 * Shows a full-screen dialog that asks the user to turn on location. One button reports openGPS
 * and the other reports closeGPS to the supplied callback, and each then dismisses the dialog. The
 * three-argument constructor inflates the layout, shows the dialog at once and wires both buttons.
 * The user cannot dismiss it by touching outside or pressing back, so one of the two buttons must
 * be chosen.
 */
package com.brilevex.play.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.play.R;

public class RequstOpenGPSDialog extends BaseDialog {
    Context context;
    private View view;
    private TextView opengps;
    private TextView cancle;
    /**
     * Points to this same dialog; the click listeners dismiss it through this field.
     */
    private RequstOpenGPSDialog requstOpenGPSDialog;
    RequstOpenGPSDialogInterface requstOpenGPSDialogInterface;

    public RequstOpenGPSDialog(Context context) {
        super(context);
    }

    public RequstOpenGPSDialog(Context context, int theme, RequstOpenGPSDialogInterface requstOpenGPSDialogInterface) {
        super(context, theme);
        this.context = context;
        // Inflated before show() below, because show() runs onCreate, which installs this view.
        // The buttons are looked up in it afterwards.
        view = View.inflate(context, R.layout.requstopengpsdialoglayout, null);
        requstOpenGPSDialog = this;
        requstOpenGPSDialog.show();
        requstOpenGPSDialog.setCanceledOnTouchOutside(false);
        requstOpenGPSDialog.setCancelable(false);
        opengps = view.findViewById(R.id.opengps);
        cancle = view.findViewById(R.id.cancle);
        this.requstOpenGPSDialogInterface = requstOpenGPSDialogInterface;

        opengps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequstOpenGPSDialog.this.requstOpenGPSDialogInterface.openGPS();
                requstOpenGPSDialog.dismiss();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequstOpenGPSDialog.this.requstOpenGPSDialogInterface.closeGPS();
                requstOpenGPSDialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public interface RequstOpenGPSDialogInterface {
        void openGPS();

        void closeGPS();
    }
}
