/*
 * Displays the page whose address arrives in the "weburl" intent extra in a WebView, and lets the
 * user retry when the main page fails. Two flags carry load state between callbacks: loadError is
 * cleared when a page starts and set by a main-frame error, and loadSucceed is derived from it
 * once progress reaches 100 or the page finishes, which also closes the waiting dialog. The
 * refresh button and the network-available event both reload only while loadSucceed is false,
 * first asking NetworkSwitcher to rebind depending on Wi-Fi and mobile state. It also serves
 * file-chooser requests, hands downloads to another app and lets page script close the screen.
 */
package com.brilevex.play.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.brilevex.common.BrilevexApp;
import com.brilevex.common.activity.BaseActivity;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.utils.AndroidBug5497Workaround;
import com.brilevex.common.utils.Log;
import com.brilevex.common.view.dialog.HandleDialog;
import com.brilevex.motioncamera.communication.NetworkSwitcher;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.play.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyWebViewActivity extends BaseActivity {
    private static final String TAG = "MyWebViewActivitylog";

    /**
     * Request code for the chooser started in onShowFileChooser; onActivityResult matches on it to
     * route the picked file back to mUploadMessage5.
     */
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;

    private WebView webView;

    private Button refresh;
    private View refresh_view;

    /**
     * Set only by a main-frame error and cleared on each page start, so a failing sub-resource
     * such as an image does not mark the whole page as failed.
     */
    private boolean loadError;
    /**
     * True once the last load completed without a main-frame error; reloads from the refresh
     * button or a network event are skipped while it is true.
     */
    private boolean loadSucceed;

    private String url;

    private HandleDialog handleDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_webview_activity);
        AndroidBug5497Workaround.assistActivity(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        webView = findViewById(R.id.webview);
        refresh = findViewById(R.id.refresh);
        refresh_view = findViewById(R.id.refresh_view);
        Intent intent = getIntent();
        // May be null when the extra is absent; the lifecycle methods below check url before
        // touching the WebView.
        url = intent.getStringExtra("weburl");

        /**
         * 如果当前是有连接wifi,检测是否有自建wifi网络,有则绑定移动网络。就为了移动网络打开webview。
         */
        if (WifiBroadcast.getInstance().isSpecifiedWifiIsConnected()) {
            // The cellular network is looked up first so the bind is attempted only when one
            // exists.
            if (NetworkSwitcher.getInstance().getCelluarNetwork() != null) {
                NetworkSwitcher.getInstance()
                        .bindNetWork(false, "启动webviewAcitivity时如果当前WiFi连接vmate需要绑定蜂窝");
            }
        }
        //刷新当前页面
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the specified Wi-Fi connected, or with mobile data enabled, the page
                // reloads only if bindNetWork returns true, and otherwise the retry view stays
                // visible. A page that already loaded is never reloaded from here.
                if (WifiBroadcast.getInstance().isSpecifiedWifiIsConnected()) {
                    if (NetworkSwitcher.getInstance().bindNetWork(false,"refresh")){
                        if (!loadSucceed){
                            showHandleDialog();
                            webView.loadUrl(url);
                        }
                        refresh_view.setVisibility(View.GONE);
                    }else{
                        refresh_view.setVisibility(View.VISIBLE);
                    }
                }else{
                    if(BrilevexApp.isMobileEnabled(MyWebViewActivity.this)){
                        if (NetworkSwitcher.getInstance().bindNetWork(false,"refresh")){
                            if (!loadSucceed){
                                showHandleDialog();
                                webView.loadUrl(url);
                            }
                            refresh_view.setVisibility(View.GONE);
                        }else{
                            refresh_view.setVisibility(View.VISIBLE);
                        }
                    }else{
                        // Neither the specified Wi-Fi nor mobile data: the reload is attempted
                        // without binding, and refresh_view is left as it is.
                        if (!loadSucceed) {
                            showHandleDialog();
                            webView.loadUrl(url);
                        }
                    }
                }

            }
        });

        initData();
        EventBus.getDefault().register(this);
    }

    /**
     * A new HandleDialog is built only when none exists or the previous one is no longer showing,
     * which keeps dialogs from stacking; its dismiss callback only logs.
     */
    private void showHandleDialog() {
        if (null != handleDialog && handleDialog.isShowing()) {
            return;
        }
        handleDialog = new HandleDialog(this, R.style.NoDialogTitlAndTranslucence, true, new HandleDialog.onDisMissInterface() {
            @Override
            public void onDismiss() {
                Log.e(TAG, "onDismiss: loadSucceed =" + loadSucceed);
            }
        });
    }

    /**
     * Both onProgressChanged and onPageFinished call this for the same load; the isShowing check
     * turns the second call into a no-op.
     */
    private void dismissHandleDialog() {
        if (null != handleDialog && handleDialog.isShowing()) {
            handleDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed and paused with the activity only when a url was given.
        if (webView != null && url != null) {
            webView.onResume();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null && url != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null && url != null) {
            // The WebView is detached from its parent before destroy(), as the platform expects a
            // WebView to be out of the view hierarchy when it is destroyed.
            webView.clearHistory();
            webView.clearCache(true);
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void broadcastAction(BroadcastActionEvent action) {
        String actions = action.getAction();
        if (actions == null)
            return;

        switch (actions) {
            // Carries a flag telling whether the new network is Wi-Fi. Every branch hides the
            // retry view, shows the WebView and reloads only if the last load failed. They differ
            // in binding: the specified Wi-Fi or a non-Wi-Fi network calls bindNetWork first,
            // while any other Wi-Fi reloads without rebinding.
            case "action_network_onavailable":
                boolean iswifi = action.isaBoolean();
                Log.d(TAG, "broadcastAction: iswifi =" + iswifi);
                if (iswifi) {
                    if (WifiBroadcast.getInstance().isSpecifiedWifiIsConnected()) {
                        NetworkSwitcher.getInstance().bindNetWork(false, "Webview NETWORK_ONAVAILABLE");
                        refresh_view.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        if (!loadSucceed) {
                            showHandleDialog();
                            webView.loadUrl(url);
                        }

                    } else {
                        refresh_view.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        if (!loadSucceed) {
                            showHandleDialog();
                            webView.loadUrl(url);
                        }
                    }
                } else {
                    NetworkSwitcher.getInstance().bindNetWork(false, "Webview NETWORK_ONAVAILABLE");
                    refresh_view.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    if (!loadSucceed) {
                        showHandleDialog();
                        webView.loadUrl(url);
                    }

                }
                break;
            case "action_reset_language":
                finish();
                break;
        }
    }

    /**
     * All callbacks are installed before the first loadUrl, so the initial load is tracked by the
     * same flags and dialog as later reloads.
     */
    private void initData() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//允许使用js
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Only one chooser callback is kept at a time. An earlier one still waiting is
                // answered with null first, because the WebView expects every callback to be
                // answered exactly once.
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }
                mUploadMessage5 = filePathCallback;
                // createIntent builds a picker intent from the accept types and options the page
                // requested.
                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    // Returning false tells the WebView no chooser was shown, so it cancels the
                    // request itself; clearing the field makes onActivityResult ignore any stray
                    // result.
                    mUploadMessage5 = null;
                    return false;
                }
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.d(TAG, "onProgressChanged newProgress =" + newProgress + ",  loadError =" + loadError);
                // Progress 100 settles the load. With loadError set, the retry view is shown and
                // the WebView hidden; otherwise the load is marked successful. Either way the
                // waiting dialog is closed.
                if (newProgress == 100) {
                    if (loadError) {
                        loadSucceed = false;
                        refresh_view.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    } else {
                        loadSucceed = true;
                        webView.setVisibility(View.VISIBLE);
                    }
                    dismissHandleDialog();
                }
            }
        });

        // Downloads are not kept in the WebView: the URL is handed to any app that can view it,
        // and when none exists the failure is only logged.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.e(TAG, "onDownloadStart: no activity to view " + url);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(TAG, "onPageStarted: ");
                // Cleared at each page start so an error from an earlier load does not carry over.
                loadError = false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: ");
                // Mirrors the progress-100 branch, except that on error it only clears
                // loadSucceed; onReceivedError has already shown the retry view.
                if (!loadError) {
                    loadSucceed = true;
                    webView.setVisibility(View.VISIBLE);

                } else {
                    loadSucceed = false;
                }
                dismissHandleDialog();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= 23) {
                    Log.d(TAG, "onReceivedError: webResourceError =" + error);
                }
                // Errors for sub-resources return here, so only a main-frame failure switches to
                // the retry view.
                if (!request.isForMainFrame()) {
                    return;
                }
                loadError = true;
                refresh_view.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
                // When mobile data is enabled, a rebind is requested right after the failure.
                if (BrilevexApp.isMobileEnabled(MyWebViewActivity.this)) {
                    NetworkSwitcher.getInstance().bindNetWork(false, "");
                }
            }
        });
        // Exposes WebAppInterface to page script under the name atom; a page calling
        // atom.EnterDevice() closes this activity.
        webView.addJavascriptInterface(new WebAppInterface(this), "atom");
        // The first load shows the waiting dialog and starts with the retry view hidden.
        showHandleDialog();
        webView.loadUrl(url);
        refresh_view.setVisibility(View.GONE);
    }


    private class WebAppInterface {
        Context mContext;
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void EnterDevice() {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed pick answers the callback with null. RESULT_OK passes the single
        // returned Uri, or null when the result carries no data. The field is cleared in every
        // case, so each callback is answered once.
        if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5) {
                return;
            }
            if (resultCode != RESULT_OK && mUploadMessage5 != null) {
                mUploadMessage5.onReceiveValue(null);
                mUploadMessage5 = null;
            }
            if (resultCode == RESULT_OK) {
                Uri fileUri = data == null ? null : data.getData();
                if (mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(fileUri == null ? null : new Uri[]{fileUri});
                    mUploadMessage5 = null;
                }
            }
        }
    }

    /**
     * Pending file-chooser callback. It is non-null only between onShowFileChooser and the
     * matching result.
     */
    private ValueCallback<Uri[]> mUploadMessage5;
}
