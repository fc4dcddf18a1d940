/*
 * Shows a full-screen, non-cancelable dialog for a lost Wi-Fi connection with two actions, going
 * back to the home page or continuing to search for the device, each forwarded to a
 * WifiDiconnectDialogInterface. The constructor inflates the layout before show() so the onCreate
 * that show() runs can install it. It then wires the buttons and registers rotateView with the
 * inherited orientation handling. The dialog never dismisses itself: the caller decides what
 * happens after each callback, and can hide the inner layout with setDisconnectlayoutVisible.
 */
package com.brilevex.motioncamera.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brilevex.common.view.DiffuseView;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;

public class WifiDisConnectDialog extends BaseDialog {

    Context context;
    private View view;
    private View disconnectlayout;
    private TextView backhomepage, continueserchardevice;
    private DiffuseView diffuseview;
    private WifiDiconnectDialogInterface wifiDiconnectDialogInterface;
    private View rotateView;

    public WifiDisConnectDialog(Context context, int themeResId, WifiDiconnectDialogInterface wifiDiconnectDialogInterface, int currentDegress) {
        super(context, themeResId);
        this.context = context;
        this.currentDegress = currentDegress;
        view = LayoutInflater.from(context).inflate(R.layout.disconnectwifilayout, null);
        disconnectlayout = view.findViewById(R.id.disconnectlayout);
        backhomepage = view.findViewById(R.id.backhomepage);
        continueserchardevice = view.findViewById(R.id.continueserchardevice);
        diffuseview = view.findViewById(R.id.diffuseview);
        rotateView = view.findViewById(R.id.rotateView);

        diffuseview.setLittle(true);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.show();

        // Assigned after show(), but the click listeners read the field at click time, so the
        // later assignment still reaches them; a null interface just makes both buttons do
        // nothing.
        this.wifiDiconnectDialogInterface = wifiDiconnectDialogInterface;
        backhomepage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WifiDisConnectDialog.this.wifiDiconnectDialogInterface != null) {
                    WifiDisConnectDialog.this.wifiDiconnectDialogInterface.backHomepage();
                }
            }
        });
        continueserchardevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WifiDisConnectDialog.this.wifiDiconnectDialogInterface != null) {
                    WifiDisConnectDialog.this.wifiDiconnectDialogInterface.continueSercharDevice();
                }
            }
        });

        // rotateView is added to viewList before onOrientationChanged runs so that it is already
        // in the list for that call.
        this.viewList.add(rotateView);
        onOrientationChanged(currentDegress);
    }

    public void setDisconnectlayoutVisible(boolean isVisible) {
        if (disconnectlayout == null)
            return;
        if (isVisible) {
            disconnectlayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the layout's space, so the rest of the dialog does
            // not shift.
            disconnectlayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public interface WifiDiconnectDialogInterface {
        void backHomepage();

        void continueSercharDevice();
    }
}
