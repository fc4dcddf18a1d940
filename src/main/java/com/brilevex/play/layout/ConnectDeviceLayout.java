/*
 * Shows a device-connection screen that switches between a search panel, with a pull-to-refresh
 * list of Wi-Fi names, and a connect panel that holds either a code prompt or the normal connect
 * view. The list is a local copy that is refilled from the WifiBroadcast singleton on start-up, on
 * each refresh and on each scan result. The host drives the screen through sendGetKeySucceed,
 * setBundle, scanResultsAvailable, dissconnect and homePageSelection. refresh() queues an 8-second
 * timeout, and scanResultsAvailable cancels it. Taps on list items pass the chosen name to
 * WifiBroadcast, while the back and help buttons post EventBus events.
 */
package com.brilevex.play.layout;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.common.view.DiffuseView;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.play.R;
import com.brilevex.play.adapter.WifiListAdapter;
import com.brilevex.play.view.FreshHeaderLayout;
import com.brilevex.play.view.MyListView;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class ConnectDeviceLayout extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "ConnectDeviceDebug";

    public View absView = null;
    public LayoutInflater inflater = null;
    private View searchView;
    private MyListView wifi_listview;
    private ImageView backhomepage;

    private WifiListAdapter wifiListAdapter;
    private ArrayList<String> wifiList;
    private DiffuseView diffuseView;
    private View nowifisearchView;
    private View connectlayout;
    private Button serachotherdevice;
    private SmartRefreshLayout refreshlayout;

    private final static int msg_refresh_time_out = 1;

    /**
     * Handles the end of a refresh wait: if no scan result arrives within 8 seconds of refresh(),
     * it stops the pull-to-refresh spinner and shows the no-results view only when the list is
     * still empty. The no-argument Handler runs on the looper of the thread that builds the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == msg_refresh_time_out) {
                refreshlayout.finishRefresh();
                if (wifiList.size() > 0) {
                    nowifisearchView.setVisibility(GONE);
                } else {
                    nowifisearchView.setVisibility(VISIBLE);
                }
            }
        }
    };

    /**
     * Every constructor calls onCreateView, so the child views exist whether the layout is built
     * in code or inflated from XML. Field initializers such as handler and onItemClickListener run
     * before the constructor body, so they are already set when initView uses them.
     */
    public ConnectDeviceLayout(Context context) {
        super(context);
        onCreateView();
    }

    public ConnectDeviceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView();
    }

    public ConnectDeviceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView();
    }

    /**
     * Gives the layout resource that onCreateView inflates into this view.
     */
    public int setContentResID() {
        return R.layout.fragment_connect_device;
    }

    private void onCreateView() {
        // Because absView starts null, every constructor inflates the layout here exactly once.
        inflater = LayoutInflater.from(getContext());
        if (null == absView) {
            // Passing this as the root attaches the inflated children to this layout, which lets
            // findViewById in initView find them.
            absView = inflate(getContext(), setContentResID(), this);
        }
        // initView must run before initData, because initData fills wifiListAdapter and calls
        // searchviewVisible, which both need the views found here.
        initView();
        initData();
    }

    private View getcodeconnetlayout;
    private ImageView getcodesureimg;
    private View normalconnetlayout;
    private View wifihelp;

    /**
     * 密钥交换成功
     */
    public boolean sendGetKeysucceed;

    /**
     * Stores the flag first, so a later searchviewVisible(false) sees it. When the flag is true,
     * the code prompt appears only if WifiBroadcast reports the specified Wi-Fi as connected;
     * otherwise the panels stay as they are. When it is false, the normal connect view is always
     * restored.
     */
    public void sendGetKeySucceed(boolean sendGetKeySucceed){
        Log.d("ConnectDeviceDebug", "sendGetKeysucceed  ="+sendGetKeySucceed);
        sendGetKeysucceed = sendGetKeySucceed;
        if(sendGetKeySucceed){
            boolean specifiedIsConnected = WifiBroadcast.getInstance().isSpecifiedWifiIsConnected();
            if(specifiedIsConnected){
                getcodeconnetlayout.setVisibility(VISIBLE);
                normalconnetlayout.setVisibility(GONE);
            }
        }else{
            getcodeconnetlayout.setVisibility(GONE);
            normalconnetlayout.setVisibility(VISIBLE);
        }

    }

    /**
     * Restarts a non-forced scan only for position 1 and only while the search panel is showing,
     * so the connect panel triggers no scan.
     */
    public  void homePageSelection(int position){
        if(position == 1){
            if(null != searchView&& searchView.getVisibility()== VISIBLE){
                WifiBroadcast.getInstance().startScaner(false);
            }
        }
    }

    private void initView() {
        backhomepage = findViewById(R.id.backhomepage);
        wifihelp = findViewById(R.id.wifihelp);
        searchView = findViewById(R.id.searchView);
        diffuseView = findViewById(R.id.diffuseView);
        diffuseView.setLittle(false);
        nowifisearchView = findViewById(R.id.nowifisearch);
        wifi_listview = findViewById(R.id.wifi_listview);

        connectlayout = findViewById(R.id.connectlayout);

        getcodeconnetlayout = findViewById(R.id.getcodeconnetlayout);
        getcodesureimg = findViewById(R.id.getcodesureimg);
        // Chooses the prompt image by the default locale's language code, using the cn image for
        // "zh" and the en image for every other language.
        if ("zh".equals(Locale.getDefault().getLanguage())){
            getcodesureimg.setImageResource(R.mipmap.pic_vmate_connect_cn);
        } else {
            getcodesureimg.setImageResource(R.mipmap.pic_vmate_connect_en);
        }
        normalconnetlayout = findViewById(R.id.normalconnetlayout);
        serachotherdevice = findViewById(R.id.serachotherdevice);
        refreshlayout = findViewById(R.id.refreshlayout);
        //取消加载更多功能
        refreshlayout.setEnableLoadMore(false);
        refreshlayout.setRefreshHeader(new FreshHeaderLayout(getContext()));
        // A pull gesture runs the same refresh() path as the search-other button.
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        serachotherdevice.setOnClickListener(this);
        backhomepage.setOnClickListener(this);
        wifihelp.setOnClickListener(this);
        wifiListAdapter = new WifiListAdapter(getContext());
        wifi_listview.setAdapter(wifiListAdapter);
        wifi_listview.setOnItemClickListener(onItemClickListener);

    }

    /**
     * Seeds the list from WifiBroadcast's current list, which may be empty. If the specified Wi-Fi
     * is already connected, the connect panel opens; otherwise the search panel shows and a
     * non-forced scan starts.
     */
    private void initData() {
        if (wifiList == null) {
            wifiList = new ArrayList<>();
        }
        wifiList.clear();
        wifiList.addAll(WifiBroadcast.getInstance().getWifiList());
        wifiListAdapter.setData(wifiList);
        boolean specifiedIsConnected = WifiBroadcast.getInstance().isSpecifiedWifiIsConnected();

        if (specifiedIsConnected) {
            searchviewVisible(false);
        } else {
            searchviewVisible(true);
            WifiBroadcast.getInstance().startScaner(false);
        }
    }

    /**
     * A null bundle, or one whose "connect" flag is false or missing (getBoolean returns false for
     * a missing key), shows the search panel.
     */
    public void setBundle(Bundle bundle) {
        if (null == bundle) {
            searchviewVisible(true);
        } else {
            if (bundle.getBoolean("connect")) {
                searchviewVisible(false);
            } else {
                searchviewVisible(true);
            }
        }
    }

    /**
     * Clears the key flag and restores the normal connect view, but leaves the choice between the
     * search and connect panels unchanged.
     */
    public void dissconnect(){
        sendGetKeysucceed = false;
        getcodeconnetlayout.setVisibility(GONE);
        normalconnetlayout.setVisibility(VISIBLE);
    }

    public void searchviewVisible(boolean isVisible) {
        // Returns early if called before initView and initData have set searchView and wifiList.
        if (null == searchView || null == wifiList) {
            return;
        }
        // On the search side, the no-results view follows the list size: for example, zero names
        // shows it and three names hide it.
        if (isVisible) {
            searchView.setVisibility(VISIBLE);
            connectlayout.setVisibility(GONE);
            if (wifiList.size() > 0) {
                nowifisearchView.setVisibility(GONE);
            } else {
                nowifisearchView.setVisibility(VISIBLE);
            }
        } else {
            connectlayout.setVisibility(VISIBLE);
            searchView.setVisibility(GONE);
            // The code prompt appears only when the key flag is true and Communication reports no
            // authenticated Wi-Fi. If the flag is true and authentication is present, or if the
            // flag is false, the normal view shows.
            if (sendGetKeysucceed) { //发送过密钥，才显示
                //判断是否需要配网，如果是 VMATE 重新配网
                boolean hasAuthenticationWifi = Communication.getInstance().isHasAuthenticationWifi();
                if (hasAuthenticationWifi) {//是否已经配网
                    getcodeconnetlayout.setVisibility(GONE);
                    normalconnetlayout.setVisibility(VISIBLE);
                } else {
                    getcodeconnetlayout.setVisibility(VISIBLE);
                    normalconnetlayout.setVisibility(GONE);
                }
            }else {
                getcodeconnetlayout.setVisibility(GONE);
                normalconnetlayout.setVisibility(VISIBLE);
            }

        }
    }

    /**
     * Called when a scan finishes. It removes the pending 8-second timeout so the timeout cannot
     * fire later against the new list, then stops the spinner and copies the fresh list.
     */
    public void scanResultsAvailable() {
        if (wifiList == null) {
            wifiList = new ArrayList<>();
        }
        handler.removeMessages(msg_refresh_time_out);
        refreshlayout.finishRefresh();

        wifiList.clear();
        wifiList.addAll(WifiBroadcast.getInstance().getWifiList());
        wifiListAdapter.setData(wifiList);
        if (wifiList.size() > 0) {
            nowifisearchView.setVisibility(GONE);
        } else {
            nowifisearchView.setVisibility(VISIBLE);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Ignores any position outside the current list, which keeps wifiList.get from
            // throwing.
            if (i < 0 || i >= wifiList.size()) {
                return;
            }
            // Resets the key flag and the code prompt before a new connection attempt starts.
            sendGetKeysucceed = false;
            getcodeconnetlayout.setVisibility(GONE);
            normalconnetlayout.setVisibility(VISIBLE);
            String clickWifiName = wifiList.get(i);
            Log.e(TAG, "onItemClick: clickWifiName =" + clickWifiName);

            // Only when WifiBroadcast.isAPI29() is false, a tapped SSID that is already connected
            // is saved on the account, marked as connected and entered straight away. Every other
            // case goes to the connect panel, marks the network as not connected and starts the
            // auto-connect timer.
            if (!WifiBroadcast.isAPI29()) {
                boolean ret = WifiBroadcast.getInstance().isSSIDWifiConnected(clickWifiName);
                if (ret) {
                    MotioncameraAccount.getInstance().userInfo.setNetworkSSID(clickWifiName);
                    WifiBroadcast.getInstance().setWifiConnected(true, clickWifiName);
                    enterMotionActivity();
                    return;
                }
            }
            searchviewVisible(false);
            WifiBroadcast.getInstance().setNewApiIsConnecting(false);
            WifiBroadcast.getInstance().setWifiConnected(false, clickWifiName);
            WifiBroadcast.getInstance().startAutoConnectTimer();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Searching for another device resets the key state, asks WifiBroadcast to search,
            // shows the search panel and starts a refresh, which also sets up the 8-second
            // timeout.
            case R.id.serachotherdevice:
                sendGetKeysucceed = false;
                getcodeconnetlayout.setVisibility(GONE);
                normalconnetlayout.setVisibility(VISIBLE);
                WifiBroadcast.getInstance().searchForOtherDevices();
                searchviewVisible(true);
                refresh();
                break;
            case R.id.backhomepage:
                // Posts the home-page selection event with position 0; the layout itself does no
                // navigation here.
                EventBus.getDefault().post(new BroadcastActionEvent("action_home_page_select_position", 0));
                break;
            case R.id.wifihelp:
                EventBus.getDefault().post(new BroadcastActionEvent("action_wifi_connect_error"));
                break;
        }
    }

    /**
     * 连接过了 wifi，直接进入 MotionActivity
     */
    private void enterMotionActivity() {
        // Shows the connect panel and then leaves the next step to whoever subscribes to the
        // posted event.
        Log.d(TAG, "enterMotionActivity: ");
        searchviewVisible(false);
        EventBus.getDefault().post(new BroadcastActionEvent("action_broadcast_wifi_connect"));
    }

    /**
     * Clears both the local list and WifiBroadcast's list through restWifiList, then copies
     * whatever getWifiList returns after that reset. It then starts a forced scan and re-queues
     * the timeout. Removing the old message first means repeated pulls restart the 8-second wait
     * instead of stacking timeouts.
     */
    private void refresh() {
        if (wifiList == null) {
            wifiList = new ArrayList<>();
        }
        wifiList.clear();
        WifiBroadcast.getInstance().restWifiList();
        wifiList.addAll(WifiBroadcast.getInstance().getWifiList());
        wifiListAdapter.setData(wifiList);
        if (wifiList.size() > 0) {
            nowifisearchView.setVisibility(GONE);
        } else {
            nowifisearchView.setVisibility(VISIBLE);
        }
        WifiBroadcast.getInstance().startScaner(true);
        handler.removeMessages(msg_refresh_time_out);
        handler.sendEmptyMessageDelayed(msg_refresh_time_out, 8000);
    }

}
