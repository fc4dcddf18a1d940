/*
 * Signs the user in to Facebook through the Facebook SDK, creates a live video through the Graph
 * API, and stores the returned stream URL and video id in the LivestreamControl singleton, where
 * it also sets the needToConnectLiveStream flag. onCreate moves traffic off Wi-Fi first. On API 29
 * and above initData runs at once. Below that, Wi-Fi is switched off and initData waits for a true
 * action_wifi_close event. SDK login and Graph callbacks only post message codes to the Handler,
 * which updates the login or logout UI and the dialogs. Leaving while the socket is down goes
 * through reconnectVmate, and EventBus socket and Wi-Fi events close dialogs or finish the screen.
 */
package com.brilevex.motioncamera.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.brilevex.common.BrilevexApp;
import com.brilevex.common.activity.BaseActivity;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.play.activity.MyWebViewActivity;
import com.brilevex.common.utils.BrandUtils;
import com.brilevex.common.utils.Log;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.NetworkSwitcher;
import com.brilevex.motioncamera.communication.SocketHelper;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.motioncamera.dialog.LiveStreamErrorDialog;
import com.brilevex.motioncamera.dialog.LiveStreamLoginWatingDialog;
import com.brilevex.motioncamera.dialog.LiveStreamReconnectionWifiDialog;
import com.brilevex.motioncamera.dialog.LiveStreamWatingDialog;
import com.brilevex.motioncamera.livestream.FaceBookParameter;
import com.brilevex.motioncamera.livestream.LivestreamControl;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, and onClick dispatches on view id for back, help, privacy,
 * login/logout and start buttons.
 */
public class FacebookLiveStreamActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Spacer images that setPortraitView shows or hides by orientation: T, P1 and P2 in portrait,
     * L and R in landscape.
     */
    private ImageView nullviewL;
    private ImageView nullviewR;
    private ImageView nullviewT;
    private ImageView nullviewP1;
    private ImageView nullviewP2;

    private ImageView back;
    private View livestreamhelp;
    private EditText livestreamTitle;
    private View privacyStateView;

    private ImageView logoutImage;
    private ImageView userThumbnail;
    private TextView userThumbnailText;
    private TextView userAccount;
    private TextView userLogout;

    private TextView startLivestream;
    private LiveStreamWatingDialog watingDialog;
    private LiveStreamReconnectionWifiDialog reconnectionWifiDialog;
    private LiveStreamLoginWatingDialog liveStreamLoginWatingDialog;
    /**
     * Request code for the settings screens opened when GET_ACCOUNTS is refused; onActivityResult
     * only forwards it to the CallbackManager and does not request the permission again.
     */
    private final int CODE_REQUEST_GET_ACCOUNTS_PERMISSIONS = 11002;
    private AccessToken accessToken;
    /**
     * Message codes posted by the SDK callbacks and Graph responses and handled in the Handler at
     * the end of the class.
     */
    private static final int msg_login_succeed = 1;
    private static final int msg_login_error = 2;
    private static final int msg_login_cancle = 3;
    private static final int msg_get_url_succeed = 4;
    private static final int msg_get_url_faild = 5;
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    /**
     * Set by logIn; when true, a cancelled login leaves the logged-in UI in place, as after
     * revoking and re-asking for publish_video.
     */
    private boolean isgetPermissions;
    /**
     * Set by logIn; when still true on a successful login, the Handler calls getLiveStreamURL
     * again. onCancel and onError clear it.
     */
    private boolean isGetUrl;
    /**
     * Profile name cached by changLogOutUI and used to build the default stream title.
     */
    private String UserName;
    /**
     * Failure code set by getLiveStreamURL: "1" no response JSON, "2" missing or unreadable
     * fields, "3" exception while building or sending the request.
     */
    private String errorCode;
    private static final String TAG = "onekeylog";
    /**
     * Guards initData so repeated action_wifi_close events do not register the login callback or
     * profile tracker again.
     */
    private boolean isInitData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebooklivesream_activity);
        initView();
        // Registered before any Wi-Fi or network call so socket and Wi-Fi events posted in
        // response are not missed; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        isInitData = false;
        // bindNetWork returns false when it cannot bind, and initNetWork is then used instead; the
        // same pattern repeats before login and on Wi-Fi close.
        if (!NetworkSwitcher.getInstance().bindNetWork(false, "FacebookLiveStreamActivity onCreate")) {
            NetworkSwitcher.getInstance().initNetWork(false);
        }
        // Cleared on entry so a flag left set by an earlier visit does not carry over before a new
        // URL is fetched.
        LivestreamControl.getInstance().needToConnectLiveStream = false;
        LivestreamControl.getInstance().setlectPlatform(3);
        callbackManager = CallbackManager.Factory.create();
        // The login waiting dialog stays up until initData finds a valid token, a login result
        // message arrives, or a socket-connect event dismisses it.
        showLiveStreamLoginWatingDialog();
        // Below API 29 the code turns Wi-Fi off and defers initData to the action_wifi_close
        // handler. If Wi-Fi is already off, initData runs now.
        if (WifiBroadcast.isAPI29()) {
            initData();
        } else {
            if (WifiBroadcast.getInstance().isWifiEnabled()) {
                WifiBroadcast.getInstance().setWifiEnabled(false);
            } else {
                initData();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On API 29 and above, returning to the screen with the reconnection dialog up restarts
        // the auto-connect timer if Wi-Fi is on, or drops the dialog if it is off.
        if (WifiBroadcast.isAPI29()) {
            if (reconnectionWifiDialog != null && reconnectionWifiDialog.isShowing()) {
                if (WifiBroadcast.getInstance().isWifiEnabled()) {
                    WifiBroadcast.getInstance().startAutoConnectTimer();
                } else {
                    dismissReconnectionWifiDialog();
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued login and URL messages so none reaches handleMessage after the activity's
        // views are gone.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (profileTracker != null && profileTracker.isTracking()) {
            profileTracker.stopTracking();
        }
    }

    /**
     * Delivered on the main thread, so the dialogs and views can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void broadcastAction(BroadcastActionEvent event) {
        String action = event.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "action_socket_connect":
                Log.d(TAG, "broadcastAction: ACTION_SOCKET_CONNECT");
                if (event.isaBoolean()) {
                    // The || short-circuits, so only the first showing dialog is dismissed before
                    // finishing. If no dialog is showing, a socket connect leaves the screen open.
                    if (dismissWaitingDialog() || dismissReconnectionWifiDialog() || dismissLiveStreamLoginWatingDialog()) {
                        finish();
                    }
                }
                break;
            case "action_wifi_cancle_connect":
                dismissReconnectionWifiDialog();
                break;
            case "action_wifi_close":
                Log.d(TAG, "broadcastAction: ACTION_WIFI_CLOSE " + event.isaBoolean());
                // True means Wi-Fi is now off, so the network is rebound and initData runs (once,
                // via isInitData). False restarts the Wi-Fi auto-connect timer.
                if (event.isaBoolean()) {
                    if (!NetworkSwitcher.getInstance().bindNetWork(false, "ACTION_WIFI_CLOSE  ")) {
                        NetworkSwitcher.getInstance().initNetWork(false);
                    }
                    initData();
                } else {
                    WifiBroadcast.getInstance().startAutoConnectTimer();
                }
                break;
        }
    }

    private void showLiveStreamLoginWatingDialog() {
        // Returns early while a dialog is showing so a second instance is not created over it.
        if (liveStreamLoginWatingDialog != null && liveStreamLoginWatingDialog.isShowing()) {
            return;
        }
        liveStreamLoginWatingDialog = new LiveStreamLoginWatingDialog(this, R.style.NoDialogTitlAndTranslucence
                , false, new LiveStreamLoginWatingDialog.LiveStreamLogInTimeOutLitener() {
            @Override
            public void timeout() {
            }
        });
    }

    /**
     * Returns true only when a showing dialog was actually dismissed; broadcastAction uses this to
     * decide whether to finish.
     */
    private boolean dismissLiveStreamLoginWatingDialog() {
        if (liveStreamLoginWatingDialog != null && liveStreamLoginWatingDialog.isShowing()) {
            liveStreamLoginWatingDialog.dismiss();
            return true;
        }
        return false;
    }

    private void showWaitingDialog() {
        if (watingDialog != null && watingDialog.isShowing()) {
            return;
        }
        watingDialog = new LiveStreamWatingDialog(this, R.style.NoDialogTitlAndTranslucence
                , new LiveStreamWatingDialog.LiveStreamLitener() {
            @Override
            public void cancle() {
                // Cleared first so a Graph response arriving after cancel stops the created live
                // video instead of reporting success.
                gettingRUL = false;
                // With the socket up the screen simply closes; otherwise it starts reconnecting
                // before the user can leave.
                if (SocketHelper.getInstance().sockerIsConnect()) {
                    finish();
                } else {
                    reconnectVmate();
                }
            }
        });
    }

    private boolean dismissWaitingDialog() {
        if (watingDialog != null && watingDialog.isShowing()) {
            watingDialog.dismiss();
            return true;
        }
        return false;
    }

    private void showReconnectionWifiDialog() {
        Log.e(TAG, "  showReconnectionWifiDialog: ");
        if (reconnectionWifiDialog != null && reconnectionWifiDialog.isShowing()) {
            return;
        }
        reconnectionWifiDialog = new LiveStreamReconnectionWifiDialog(this, R.style.NoDialogTitlAndTranslucence
                , new LiveStreamReconnectionWifiDialog.LiveStreamBackLitener() {
            @Override
            public void cancle() {
                // Cancelling reconnection stops the Facebook live video whose id was stored by an
                // earlier successful URL request, then redraws the UI from the current login
                // state.
                FaceBookParameter parameter = LivestreamControl.getInstance().getFaceBookParameter();
                if (parameter != null) {
                    if (parameter.getVideo_id() != null) {
                        LivestreamControl.getInstance().stopFaceBookLiveStream(parameter.getVideo_id());
                    }
                }
                if (isLogIn()) {
                    Profile profile = Profile.getCurrentProfile();
                    changLogOutUI(profile);
                } else {
                    changLogInUI();
                }
            }

            @Override
            public void backHomePage() {
                // Posts two events for the home page, the second selecting position 0, then closes
                // this screen.
                EventBus.getDefault().post(new BroadcastActionEvent("action_back_home_page"));
                EventBus.getDefault().post(new BroadcastActionEvent("action_home_page_select_position", 0));
                finish();
            }
        });
    }

    private boolean dismissReconnectionWifiDialog() {
        Log.e(TAG, "  dismissReconnectionWifiDialog: ");
        if (reconnectionWifiDialog != null && reconnectionWifiDialog.isShowing()) {
            reconnectionWifiDialog.dismiss();
            return true;
        }
        return false;
    }

    private void initData() {
        Log.d(TAG, "initData: ");
        if (isInitData) {
            return;
        }
        isInitData = true;
        // A fresh FaceBookParameter discards any stream URL and video id from a previous session.
        LivestreamControl.getInstance().setFaceBookParameter(new FaceBookParameter());
        // The callback must be registered before any logIn call, since login results come back
        // through callbackManager in onActivityResult.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback);
        // Switches between the login and logout UI whenever the SDK's current profile changes, for
        // example after logOut clears it.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile == null) {
                    changLogInUI();
                } else {
                    changLogOutUI(currentProfile);
                }
            }
        };
        if (!profileTracker.isTracking()) {
            profileTracker.startTracking();
        }
        // A valid token whose profile is not loaded yet still shows the login UI until the
        // ProfileTracker reports the profile.
        if (isLogIn()) {
            dismissLiveStreamLoginWatingDialog();
            Profile profile = Profile.getCurrentProfile();
            if (profile == null) {
                changLogInUI();
            } else {
                changLogOutUI(profile);
            }
        } else {
            // Starts login with both flags false, so success only dismisses the waiting dialog and
            // fetches no URL.
            logIn(false, false);
            changLogInUI();
        }
    }

    private void initView() {
        nullviewL = findViewById(R.id.nullviewL);
        nullviewR = findViewById(R.id.nullviewR);
        nullviewT = findViewById(R.id.nullviewT);
        nullviewP1 = findViewById(R.id.nullviewP1);
        nullviewP2 = findViewById(R.id.nullviewP2);
        back = findViewById(R.id.back);
        livestreamhelp = findViewById(R.id.livestreamhelp);
        // The help entry is hidden here but still has its click listener wired below.
        livestreamhelp.setVisibility(View.GONE);
        livestreamTitle = findViewById(R.id.livestreamTitle);
        privacyStateView = findViewById(R.id.privacyStateView);
        logoutImage = findViewById(R.id.logoutImage);
        logoutImage.setBackgroundResource(R.mipmap.facebook);

        userThumbnail = findViewById(R.id.userThumbnail);
        userThumbnailText = findViewById(R.id.userThumbnailText);
        userAccount = findViewById(R.id.userAccount);
        userLogout = findViewById(R.id.userLogout);
        startLivestream = findViewById(R.id.startLivestream);

        back.setOnClickListener(this);
        livestreamhelp.setOnClickListener(this);
        privacyStateView.setOnClickListener(this);
        userLogout.setOnClickListener(this);
        startLivestream.setOnClickListener(this);
        // Applies the initial spacer layout; onConfigurationChanged does the same on rotation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitView(true);
        } else {
            setPortraitView(false);
        }
    }

    private void setPortraitView(boolean isUp) {
        // Does nothing if any spacer is missing from the layout.
        if (nullviewL == null || nullviewR == null || nullviewP1 == null || nullviewP2 == null || nullviewT == null) {
            return;
        }
        if (isUp) {
            nullviewL.setVisibility(View.GONE);
            nullviewR.setVisibility(View.GONE);
            nullviewP1.setVisibility(View.VISIBLE);
            nullviewP2.setVisibility(View.VISIBLE);
            nullviewT.setVisibility(View.VISIBLE);
        } else {
            nullviewL.setVisibility(View.VISIBLE);
            nullviewR.setVisibility(View.VISIBLE);
            nullviewP1.setVisibility(View.GONE);
            nullviewP2.setVisibility(View.GONE);
            nullviewT.setVisibility(View.GONE);
        }
    }

    private boolean isLogIn() {
        // Side effects: caches the token in accessToken, creates a FaceBookParameter if none is
        // stored, and copies the current token into it.
        accessToken = AccessToken.getCurrentAccessToken();
        if (LivestreamControl.getInstance().getFaceBookParameter() == null) {
            LivestreamControl.getInstance().setFaceBookParameter(new FaceBookParameter());
        }
        LivestreamControl.getInstance().getFaceBookParameter().setAccessToken(AccessToken.getCurrentAccessToken());
        // Logged in means a non-null token that has not expired; an expired token gives false even
        // though it is still stored.
        boolean facebookHasLogin = accessToken != null && !accessToken.isExpired() ? true : false;
        Log.e(TAG, "hasLogin: facebookHasLogin =" + facebookHasLogin);
        return facebookHasLogin;
    }

    private void logIn(boolean isgetPermissions, boolean isgetLiveStreamURL) {
        // Both flags are stored before the async permission request because the login callback and
        // Handler read them later.
        this.isgetPermissions = isgetPermissions;
        isGetUrl = isgetLiveStreamURL;
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission for GET_ACCOUNTS. Only when granted is the network
        // bound and login started with public_profile and publish_video.
        rxPermissions.requestEach(Manifest.permission.GET_ACCOUNTS)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        Log.e(TAG, "accept: permission =" + permission);
                        if (permission.granted) {
                            if (!NetworkSwitcher.getInstance().bindNetWork(false, "FacebookLiveStreamActivity logIn")) {
                                NetworkSwitcher.getInstance().initNetWork(false);
                            }
                            LoginManager.getInstance().logIn(FacebookLiveStreamActivity.this, Arrays.asList("public_profile", "publish_video"));
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            dismissLiveStreamLoginWatingDialog();
                        } else {
                            dismissLiveStreamLoginWatingDialog();
                            showGetAccountsDialog();
                        }
                    }
                });
    }

    private void showGetAccountsDialog() {
        // When BrandUtils reports the matched OS value, that system's own permission editor is
        // tried. Otherwise the standard app-details settings page for this package opens.
        if (TextUtils.equals(BrandUtils.getSystemInfo().getOs(), "sys_miui")) {
            openXiaomiSetting();
            return;
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, CODE_REQUEST_GET_ACCOUNTS_PERMISSIONS);
        }
    }

    public void openXiaomiSetting() {
        try {
            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.putExtra("extra_pkgname", getPackageName());
            // The editor starts only if some activity resolves the intent. The app-details
            // fallback below runs only on ActivityNotFoundException.
            if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                startActivityForResult(intent, CODE_REQUEST_GET_ACCOUNTS_PERMISSIONS);
            }
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(intent, CODE_REQUEST_GET_ACCOUNTS_PERMISSIONS);
        }
    }


    private void logOut() {
        // Logging out clears the SDK's current profile, and the ProfileTracker from initData turns
        // that into the login UI.
        LoginManager.getInstance().logOut();
        AccessToken.refreshCurrentAccessTokenAsync();// refresh the token

    }

    private void changLogInUI() {
        Log.d(TAG, "changLogInUI: ");
        // Shows the login state: a login label, the platform logo, no user details, and a cleared
        // title.
        userLogout.setText(getString(R.string.m_login));
        userLogout.setTextColor(getResources().getColor(R.color.CF6544D));
        logoutImage.setVisibility(View.VISIBLE);
        userThumbnail.setVisibility(View.GONE);
        userThumbnailText.setVisibility(View.GONE);
        userAccount.setVisibility(View.GONE);
        privacyStateView.setVisibility(View.GONE);
        livestreamTitle.setText("");
        // The start button is only dimmed, not disabled; onClick checks login again and shows a
        // toast instead.
        startLivestream.setAlpha(0.4f);
    }

    private void changLogOutUI(Profile profile) {
        Log.d(TAG, "changLogOutUI: ");
        // The logged-in UI is applied before the null check, so a missing profile still shows the
        // logout state, just without a name or picture.
        userLogout.setText(getString(R.string.m_logout));
        userLogout.setTextColor(getResources().getColor(R.color.white_99));
        logoutImage.setVisibility(View.GONE);
        userThumbnail.setVisibility(View.VISIBLE);
        userThumbnailText.setVisibility(View.VISIBLE);
        userAccount.setVisibility(View.VISIBLE);
        privacyStateView.setVisibility(View.VISIBLE);
        startLivestream.setAlpha(1f);
        if (profile == null) {
            return;
        }
        userAccount.setText(profile.getName());
        UserName = profile.getName();
        // Loads a 100x100 profile picture and crops it to a circle.
        Glide.with(this).load(profile.getProfilePictureUri(100, 100)).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(userThumbnail);
    }

    private boolean titleEditTextIsEmpty() {
        Editable editable = livestreamTitle.getText();
        // Whitespace counts as empty: a title of "   " returns true and gets the default title.
        if (editable == null || editable.toString() == null || editable.toString().trim().equals("")) {
            return true;
        }
        return false;
    }

    /**
     * SDK login results are not acted on here directly; each path posts a message code so the
     * Handler does the UI work.
     */
    private FacebookCallback facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            Log.e(TAG, "onSuccess: getPermissions =" + AccessToken.getCurrentAccessToken().getPermissions());
            // The refresh is async, so the token read right after it is the current one, not the
            // refreshed one.
            AccessToken.refreshCurrentAccessTokenAsync();// refresh the token
            LivestreamControl.getInstance().getFaceBookParameter().setAccessToken(AccessToken.getCurrentAccessToken());
            accessToken = AccessToken.getCurrentAccessToken();
            // A missing token after a reported success is treated as a login error.
            if (accessToken == null) {
                handler.sendEmptyMessage(msg_login_error);
            } else {
                handler.sendEmptyMessage(msg_login_succeed);
                Log.d(TAG, "onSuccess: getUserId=" + accessToken.getUserId() + ",isGetUrl =" + isGetUrl);
            }

        }

        @Override
        public void onCancel() {
            Log.d(TAG, "onCancel: ");
            AccessToken.refreshCurrentAccessTokenAsync();// refresh the token
            handler.sendEmptyMessage(msg_login_cancle);
            // Clearing isGetUrl means a later successful login will not start a stream fetch by
            // itself.
            isGetUrl = false;
        }

        @Override
        public void onError(FacebookException exception) {
            Log.d(TAG, "onError: exception =" + exception);
            isGetUrl = false;
            // An authorization failure with a token still present logs out, so isLogIn reports
            // logged out afterwards.
            if (exception instanceof FacebookAuthorizationException) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
            }
            handler.sendEmptyMessage(msg_login_error);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is required; without it the SDK login result never reaches facebookCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back only leaves when the socket is connected; otherwise it starts reconnecting and
        // shows the reconnection dialog.
        if (SocketHelper.getInstance().sockerIsConnect()) {
            super.onBackPressed();
        } else {
            reconnectVmate();
        }
    }

    private void reconnectVmate() {
        // With Wi-Fi on, an auto-connect event is posted. With it off, Wi-Fi is switched on first,
        // and if that call fails only a toast is shown and the screen stays.
        if (WifiBroadcast.getInstance().isWifiEnabled()) {
            EventBus.getDefault().post(new BroadcastActionEvent("action_start_auto_connetct_wifi"));
            showReconnectionWifiDialog();
        } else {
            if (WifiBroadcast.getInstance().setWifiEnabled(true)) {
                showReconnectionWifiDialog();
            } else {
                Toast.makeText(this, getString(R.string.m_openwifi_hint), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the spacer layout for the new orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitView(true);
        } else {
            setPortraitView(false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            // Cleared so leaving by the back button never leaves a stream connection requested.
            LivestreamControl.getInstance().needToConnectLiveStream = false;
            if (SocketHelper.getInstance().sockerIsConnect()) {
                finish();
            } else {
                reconnectVmate();
            }
        } else if (id == R.id.livestreamhelp) {
            // The tutorial page opens in a web view only when mobile data is available; otherwise
            // a yellow hint event is posted.
            if (BrilevexApp.isMobileEnabled(this)) {
                Intent intent = new Intent(this, MyWebViewActivity.class);
                intent.putExtra("weburl", "https://www.vendor.example/livetutorial.html");
                startActivity(intent);
            } else {
                EventBus.getDefault().post(new BroadcastActionEvent("action_show_yellow_hint"
                        , getString(R.string.m_mobile_network_is_not_available), true));
            }
        } else if (id == R.id.privacyStateView) {
            if (this.accessToken == null) {
                return;
            }
            // Sends a Graph DELETE for this user's publish_video permission. On completion,
            // whatever the response, logIn runs with isgetPermissions true to ask for it again.
            GraphRequest graphRequest = new GraphRequest(this.accessToken
                    , "/" + this.accessToken.getUserId() + "/permissions/publish_video"
                    , new Bundle(), HttpMethod.DELETE, new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    logIn(true, false);
                }
            });
            graphRequest.executeAsync();
        } else if (id == R.id.userLogout) {
            // The same button toggles: log out when logged in, otherwise show the waiting dialog
            // and start login.
            if (isLogIn()) {
                logOut();
            } else {
                showLiveStreamLoginWatingDialog();
                logIn(false, false);
            }
        } else if (id == R.id.startLivestream) {
            if (isLogIn()) {
                getLiveStreamURL();
            } else {
                changLogInUI();
                Toast.makeText(this, getString(R.string.m_please_login), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * True from the start of getLiveStreamURL until the waiting dialog is cancelled; a Graph
     * response only counts as success while it is still true.
     */
    private boolean gettingRUL;

    private void getLiveStreamURL() {
        String JSONObjectString;
        String title;
        // Empty titles get a default: UserName "X" gives "X Live Stream", and no cached name gives
        // "Live Stream".
        if (titleEditTextIsEmpty()) {
            if (UserName == null) {
                livestreamTitle.setText("Live Stream");
            } else {
                livestreamTitle.setText(UserName + " " + "Live Stream");
            }
        }
        title = livestreamTitle.getText().toString();
        // Below API 29, Wi-Fi is turned off while the socket is connected; the network is then
        // bound before the request on every API level.
        if (!WifiBroadcast.isAPI29()) {
            if (SocketHelper.getInstance().sockerIsConnect()) {
                WifiBroadcast.getInstance().setWifiEnabled(false);
            }
        }
        NetworkSwitcher.getInstance().bindNetWork(false, "getLiveStreamURL");
        showWaitingDialog();
        gettingRUL = true;
        try {
            // Without publish_video the user logs in again with both flags set. The success
            // message then calls this method again while the waiting dialog stays up.
            if (!AccessToken.getCurrentAccessToken().getPermissions().contains("publish_video")) {
                logIn(true, true);
                return;
            }
            Log.e(TAG, "getLiveStreamURL: getUserId =" + accessToken.getUserId() + ",getPermissions =" +
                    AccessToken.getCurrentAccessToken().getPermissions());
            // The title is sent as both title and description of the live video created under the
            // user's live_videos edge.
            JSONObjectString = new JSONObject().put("title", title).put("description", title).toString();
            Log.e(TAG, "getLiveStreamURL: JSONObjectString =" + accessToken.getUserId());
            GraphRequest request = GraphRequest.newPostRequest(accessToken, "/" + accessToken.getUserId() + "/live_videos"
                    , new JSONObject(JSONObjectString), new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    Log.e(TAG, "onCompleted: error =" + (response != null ? response.getError() : null));
                    // A null response or body gives errorCode "1". A missing stream_url or id
                    // makes get throw, which gives errorCode "2".
                    if (response != null && response.getJSONObject() != null) {
                        try {
                            String stream_url = (String) response.getJSONObject().get("stream_url");
                            String id = (String) response.getJSONObject().get("id");
                            // The URL and id are stored before checking gettingRUL. If the user
                            // cancelled meanwhile, the flag is reset and the new live video is
                            // stopped at once.
                            LivestreamControl.getInstance().needToConnectLiveStream = true;
                            LivestreamControl.getInstance().getFaceBookParameter().setStream_url(stream_url);
                            LivestreamControl.getInstance().getFaceBookParameter().setVideo_id(id);
                            Log.e(TAG, "onCompleted: gettingRUL =" + gettingRUL + "\nvideo_id =" + id);
                            if (gettingRUL) {
                                handler.sendEmptyMessage(msg_get_url_succeed);
                            } else {
                                LivestreamControl.getInstance().needToConnectLiveStream = false;
                                LivestreamControl.getInstance().stopFaceBookLiveStream(id);
                            }
                        } catch (Exception e) {
                            errorCode = "2";
                            handler.sendEmptyMessage(msg_get_url_faild);
                        }
                    } else {
                        errorCode = "1";
                        handler.sendEmptyMessage(msg_get_url_faild);
                    }
                }
            });
            // Privacy is sent as a request parameter whose value is the JSON string
            // {"value":"EVERYONE"}.
            JSONObject obj = new JSONObject();
            obj.put("value", "EVERYONE");
            Bundle parameters = new Bundle();
            parameters.putString("privacy", obj.toString());
            request.setParameters(parameters);
            request.executeAsync();
        } catch (Exception e) {
            Log.e(TAG, "getLiveStreamURL: Exception =" + e);
            errorCode = "3";
            handler.sendEmptyMessage(msg_get_url_faild);
        }
    }


    /**
     * Handles every message code on the thread that created the activity, so SDK callbacks can
     * post results without touching views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.e(TAG, "handleMessage: " + msg.what);
            switch (msg.what) {
                case msg_login_succeed:
                    // A login started for a missing publish_video retries the URL fetch; the flag
                    // is cleared first so a further success does not loop.
                    if (isGetUrl) {
                        isGetUrl = false;
                        getLiveStreamURL();
                    } else {
                        dismissLiveStreamLoginWatingDialog();
                    }
                    break;
                case msg_login_cancle:
                    dismissLiveStreamLoginWatingDialog();
                    // When the login was only to re-grant a permission, cancelling keeps the
                    // logged-in UI instead of resetting it.
                    if (!isgetPermissions) {
                        changLogInUI();
                    }
                    break;
                case msg_login_error:
                    dismissLiveStreamLoginWatingDialog();
                    // The error dialog receives the current errorCode field, which only URL
                    // failures set.
                    new LiveStreamErrorDialog(FacebookLiveStreamActivity.this
                            , R.style.NoDialogTitlAndTransparent, errorCode, Communication.getInstance().isVmateLite());
                    break;
                case msg_get_url_succeed:
                    // On success the screen finishes if the socket is connected; otherwise it
                    // reconnects first, and the socket-connect event later finishes it.
                    LivestreamControl.getInstance().needToConnectLiveStream = true;
                    dismissWaitingDialog();
                    if (SocketHelper.getInstance().sockerIsConnect()) {
                        finish();
                    }else {
                        reconnectVmate();
                    }

                    break;
                case msg_get_url_faild:
                    // On failure the flag is cleared so nothing tries to connect to a stream that
                    // was not created.
                    LivestreamControl.getInstance().needToConnectLiveStream = false;
                    dismissWaitingDialog();
                    Toast.makeText(FacebookLiveStreamActivity.this, "msg_get_url_faild", Toast.LENGTH_SHORT).show();

                    break;

            }
        }
    };



}
