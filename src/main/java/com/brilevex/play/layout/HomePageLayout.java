/*
 * Shows the home page: taps on its tiles go to a listener set by the host, while the my-works tile
 * starts its activity directly. A banner reflects the connection state read from Communication and
 * WifiBroadcast, and it is only redrawn when that state changes. Two hidden tap counters are
 * present: eight taps on clickdata delete stored camera info and preferences and then end the
 * process, and eight taps on closeDevide call SP_CLOSE_DEVICE. Both counters are cleared by a
 * handler message 2 seconds after the first counted tap.
 */
package com.brilevex.play.layout;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brilevex.common.Common;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.model.motioncamera.motioncameramodel.MotionCameraInfo;
import com.brilevex.common.utils.Log;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.play.R;
import com.brilevex.play.activity.MyWorksActivity;

public class HomePageLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "HomePageLayoutdb";

    private View connectDevice;
    private TextView hasConnectText;

    private View courseClickView;
    private View myworksClickView;

    private View editClickView;
    private View customerClickView;


    public View absView = null;
    public LayoutInflater inflater = null;
    private HomePageViewLisener homePageViewLisener;
    private ImageView clickdata;


    /**
     * Each callback is null-checked in onClick, so these taps do nothing until
     * setHomePageViewLisener has been called.
     */
    public interface HomePageViewLisener {
        //进入设备
        void clickEnterDevice();

        void clickEnterVmateCOURSE();
        void clickEnterVmateHelp();

        void clickEditor();
    }

    public void setHomePageViewLisener(HomePageViewLisener homePageViewLisener) {
        this.homePageViewLisener = homePageViewLisener;
    }

    public int setContentResID() {
        return R.layout.fragment_home_page;
    }

    public HomePageLayout(Context context) {
        super(context);
        onCreateView();
    }

    public HomePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView();
    }

    public HomePageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView();
    }

    /**
     * Calling this again skips inflation, because absView is already set, but it re-runs initView,
     * which finds the views again and re-registers the listeners.
     */
    public void onCreateView() {
        inflater = LayoutInflater.from(getContext());
        if (null == absView) {
            absView = inflate(getContext(), setContentResID(), this);
        }
        initView();
    }

    private ImageView closeDevide;
    private int clicktime;
    private int closeClicktime;
    private final static int msg_click_timeout = 1;

    private void initView() {
        connectDevice = findViewById(R.id.connectDevice);
        hasConnectText = findViewById(R.id.hasConnectText);

        courseClickView = findViewById(R.id.courseClickView);
        myworksClickView = findViewById(R.id.myworksClickView);

        editClickView = findViewById(R.id.editClickView);
        customerClickView = findViewById(R.id.customerClickView);

        clickdata = findViewById(R.id.clickdata);
        closeDevide = findViewById(R.id.closeDevide);

        connectDevice.setOnClickListener(this);
        courseClickView.setOnClickListener(this);
        myworksClickView.setOnClickListener(this);

        editClickView.setOnClickListener(this);
        customerClickView.setOnClickListener(this);

        clickdata.setOnClickListener(this);
        closeDevide.setOnClickListener(this);

        connectStatusChange();
    }

    /**
     * Starts at -1, which matches none of 0, 1 or 2, so the first call with the views present
     * always sets the banner.
     */
    private int lastStaute = -1;

    /**
     * Picks state 0 when Communication reports authenticated Wi-Fi, 1 when the scanned list is not
     * empty, and 2 otherwise. For example, no authentication and three scanned names gives 1.
     */
    public void connectStatusChange() {
        int store;
        //VMATE 配网
        boolean hasAuthenticationWifi = Communication.getInstance().isHasAuthenticationWifi();
        if (hasAuthenticationWifi) {
            store = 0;
        } else {
            //检测提示
            if (WifiBroadcast.getInstance().getWifiList().size() > 0) {
                store = 1;
            } else {
                //默认提示
                store = 2;
            }
        }


        // lastStaute changes only inside this block, so repeated calls with the same state do
        // nothing, and a call made while the views are null is retried on the next call.
        if (store != lastStaute && null != hasConnectText &&null != connectDevice) {
            switch (store) {
                case 0:
                    hasConnectText.setText(R.string.s_hasconnet_device);
                    connectDevice.setBackgroundResource(R.drawable.connect_frame_bg);
                    break;
                case 1:
                    hasConnectText.setText(R.string.s_detection_device);
                    connectDevice.setBackgroundResource(R.drawable.detection_frame_bg);
                    break;
                case 2:
                default:
                    connectDevice.setBackgroundResource(R.drawable.disconnect_frame_bg);
                    hasConnectText.setText(R.string.s_connect_device);
                    break;
            }
            lastStaute = store;
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clickdata:
                Log.e(TAG, "onClick: clicktime =" + clicktime);
                // clicktime counts taps on this view only; closeDevide keeps its own count.
                clicktime++;
                // On the eighth tap it deletes every MotionCameraInfo row, re-queries the account
                // and clears the "vmateparameter" preferences. It uses commit rather than apply
                // because commit writes synchronously, so the data is cleared before
                // System.exit(0) ends the process.
                if (clicktime >= 8) {
                    Common.getInstance().mLiteOrm.deleteAll(MotionCameraInfo.class);
                    MotioncameraAccount.getInstance().queryAccount();
                    SharedPreferences vmateparameter = getContext().getSharedPreferences("vmateparameter", Context.MODE_PRIVATE);
                    if (null != vmateparameter){
                        vmateparameter.edit().clear().commit();
                    }
                    clicktime =0;
                    System.exit(0);
                }
                // Every tap queues a reset for 2 seconds later, and the first one to fire clears
                // everything. So eight taps must fall within 2 seconds of the first counted tap:
                // taps between 0 and 1.5 seconds succeed, while taps spread over 3 seconds are
                // reset at the 2-second mark.
                handler.sendEmptyMessageDelayed(msg_click_timeout,2000);
                break;
            case R.id.closeDevide:
                Log.e(TAG, "onClick: closeClicktime =" + closeClicktime);
                closeClicktime++;
                // Uses the same eight-tap, 2-second rule, but because the reset message is shared,
                // a tap on either view also starts the reset that clears both counters.
                if (closeClicktime >= 8) {
                    Communication.getInstance().SP_CLOSE_DEVICE();
                    closeClicktime =0;
                }
                handler.sendEmptyMessageDelayed(msg_click_timeout,2000);
                break;
            case R.id.connectDevice:
                if (null != homePageViewLisener) {
                    homePageViewLisener.clickEnterDevice();
                }
                break;
            case R.id.courseClickView:
                if (null != homePageViewLisener) {
                    homePageViewLisener.clickEnterVmateCOURSE();
                }
                break;
            case R.id.customerClickView:
                if (null != homePageViewLisener) {
                    homePageViewLisener.clickEnterVmateHelp();
                }
                break;

            case R.id.myworksClickView:
                getContext().startActivity(new Intent(getContext(), MyWorksActivity.class));
                break;

            case R.id.editClickView:
                if (null != homePageViewLisener) {
                    homePageViewLisener.clickEditor();
                }
                break;
        }
    }

    /**
     * The field is initialized before the constructor body runs, and it runs on the looper of the
     * thread that built the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Resets the counts and drops the other pending resets queued by the later taps.
            if (msg.what == msg_click_timeout) {
                clicktime = 0;
                closeClicktime = 0;
                handler.removeMessages(msg_click_timeout);
            }
        }
    };
}
