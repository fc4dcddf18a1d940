/*
 * Lets the user sign in with Google, pick a privacy level and a title, and then create a YouTube
 * live broadcast and stream, bind them and store the resulting RTMP ingest URL in the shared
 * LivestreamControl parameter for the rest of the app. onCreate shows a login waiting dialog and
 * reaches initData either at once or, before API 29, after the Wi-Fi-closed event arrives;
 * initData builds the OAuth credential and sign-in client, then shows the account or starts
 * sign-in. The start button runs a worker thread that fetches a token, then inserts the broadcast,
 * inserts the stream and binds them. Outcomes come back as handler messages that close dialogs and
 * either finish the screen or reconnect the camera socket over Wi-Fi. The UI and worker share
 * gettingRUL, errorCode, title, privacyState and mYoutubeParameter.
 */
package com.brilevex.motioncamera.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.CdnSettings;
import com.google.api.services.youtube.model.LiveBroadcast;
import com.google.api.services.youtube.model.LiveBroadcastContentDetails;
import com.google.api.services.youtube.model.LiveBroadcastSnippet;
import com.google.api.services.youtube.model.LiveBroadcastStatus;
import com.google.api.services.youtube.model.LiveStream;
import com.google.api.services.youtube.model.LiveStreamContentDetails;
import com.google.api.services.youtube.model.LiveStreamSnippet;
import com.google.api.services.youtube.model.MonitorStreamInfo;
import com.brilevex.common.activity.BaseActivity;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.BrandUtils;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.utils.UrlUtils;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.NetworkSwitcher;
import com.brilevex.motioncamera.communication.SocketHelper;
import com.brilevex.motioncamera.communication.WifiBroadcast;
import com.brilevex.motioncamera.dialog.LiveStreamErrorDialog;
import com.brilevex.motioncamera.dialog.LiveStreamLoginWatingDialog;
import com.brilevex.motioncamera.dialog.LiveStreamReconnectionWifiDialog;
import com.brilevex.motioncamera.dialog.LiveStreamWatingDialog;
import com.brilevex.motioncamera.dialog.guidandialog.FirstHintYoutubeLiveStreamDialog;
import com.brilevex.motioncamera.livestream.LivestreamControl;
import com.brilevex.motioncamera.livestream.YoutubeParameter;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One OnClickListener serves every clickable view and is dispatched by view id in onClick;
 * EventBus events and handler messages drive the rest of the screen state.
 */
public class YoutubeLiveStreamActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The nullview spacers are shown or hidden by setPortraitView so the same layout fits both
     * orientations.
     */
    private ImageView nullviewL, nullviewR, nullviewT, nullviewP1, nullviewP2, back;
    private View livestreamhelp;
    private EditText livestreamTitle;
    private View streamOpen, streamCovert, streamPrivate;
    private ImageView streamOpenImage, streamCovertImage, streamPrivateImage;
    private TextView streamOpenText, streamCovertText, streamPrivateText, privateDescribe;
    private ImageView logoutImage;
    private ImageView userThumbnail;
    private TextView userThumbnailText, userAccount, userLogout;
    private TextView startLivestream;
    private LiveStreamWatingDialog watingDialog;
    private LiveStreamLoginWatingDialog liveStreamLoginWatingDialog;
    /**
     * Request code for the permission settings screens; onActivityResult acts only on RC_SIGN_IN,
     * so returning from settings changes nothing here.
     */
    private final int CODE_REQUEST_GET_ACCOUNTS_PERMISSIONS = 11002;

    /**
     * Message codes posted to handler by onActivityResult and by the worker thread, so that every
     * UI change after sign-in or URL creation runs on the main thread.
     */
    private static final int msg_login_succeed = 1;
    private static final int msg_login_error = 2;
    private static final int msg_login_cancle = 3;
    private static final int msg_get_url_succeed = 4;
    private static final int msg_get_url_faild = 5;

    /**
     * Set true when a stream request starts and cleared by the waiting dialog's cancel; the worker
     * checks it before each later step and skips the rest once it is false.
     */
    private boolean gettingRUL = false;
    private String title;
    private String UserName;
    /**
     * Privacy choice from selectPrivateSetting: createLiveBroad maps 2 to unlisted, 3 to private
     * and 1 or any other value to public.
     */
    private int privacyState;
    private String key_authtoken;

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Asks for the email and the same two YouTube scopes that SCOPES gives mCredential, which is
     * the object that actually fetches the token for the API calls.
     */
    private GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(new Scope("https://www.googleapis.com/auth/youtube.readonly"),
                    new Scope("https://www.googleapis.com/auth/youtube.force-ssl"))
            .build();
    /**
     * Created in initData; onActivityResult sets its account name after sign-in, and isLogIn and
     * getService both read it, so they depend on initData having run.
     */
    private GoogleAccountCredential mCredential;
    private static final String[] SCOPES = {"https://www.googleapis.com/auth/youtube.readonly",
            "https://www.googleapis.com/auth/youtube.force-ssl"};

    private static final int RC_SIGN_IN = 11001;
    private static final String TAG = "onekeylog";
    private static final JsonFactory JSON_FACTORY =
            new JacksonFactory();
    private static final String APPLICATION_NAME = "com.brilevex.play";
    /**
     * Built once by getService and reused for the broadcast insert, the stream insert and the
     * bind.
     */
    private YouTube youTubeService;
    /**
     * The YoutubeParameter of the current attempt, also held by LivestreamControl; the worker
     * fills in token, service, broadcast, stream and URL as each step succeeds.
     */
    private YoutubeParameter mYoutubeParameter;
    private LiveBroadcast liveBroadcast;
    private LiveStream liveStream;
    /**
     * Written by the worker just before it posts msg_get_url_faild, and shown by the error dialog
     * that the handler opens.
     */
    private String errorCode;
    private LiveStreamReconnectionWifiDialog reconnectionWifiDialog;
    /**
     * initData can be reached from onCreate and from each Wi-Fi-closed event; this flag lets its
     * body run only once per activity instance.
     */
    private boolean isInitData;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so handleMessage may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Log.e(TAG, "handleMessage: " + msg.what);
            // A worker still running after onDestroy posts here too; a closed screen shows nothing.
            if (isDestroyed())
                return;
            switch (msg.what) {
                // Sign-in was cancelled or failed with an ApiException: the login dialog closes
                // and the screen returns to the signed-out layout, which changLogInUI draws.
                case msg_login_cancle: {
                    dismissLiveStreamLoginWatingDialog();
                    changLogInUI();
                }
                break;
                case msg_login_error: {
                    Toast.makeText(YoutubeLiveStreamActivity.this, "msg_login_error", Toast.LENGTH_SHORT).show();
                    dismissLiveStreamLoginWatingDialog();
                    changLogInUI();
                }
                break;
                // Sign-in produced an account: the signed-in layout is shown and filled with the
                // account's name and photo.
                case msg_login_succeed: {
                    dismissLiveStreamLoginWatingDialog();
                    changLogOutUI();
                    setAcountName();
                }
                break;
                // Any failed step clears needToConnectLiveStream and opens the error dialog with
                // the errorCode the worker set.
                case msg_get_url_faild: {
                    LivestreamControl.getInstance().needToConnectLiveStream = false;
                    dismissWaitingDialog();
                    new LiveStreamErrorDialog(YoutubeLiveStreamActivity.this, R.style.NoDialogTitlAndTransparent, errorCode, Communication.getInstance().isVmateLite());
                }
                break;
                // With a URL ready, the screen closes if the camera socket is up; otherwise
                // reconnectVmate starts Wi-Fi reconnection, and the later action_socket_connect
                // event closes the screen.
                case msg_get_url_succeed: {
                    LivestreamControl.getInstance().needToConnectLiveStream = true;
                    dismissWaitingDialog();
                    if (SocketHelper.getInstance().sockerIsConnect()) {
                        finish();
                    } else
                        reconnectVmate();
                }
                break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtubelivesream_activity);
        initView();
        EventBus.getDefault().register(this);
        isInitData = false;
        // If binding the network fails, it is initialised instead; the same two-call pattern
        // recurs before each network-dependent step.
        if (!NetworkSwitcher.getInstance().bindNetWork(false, "YoutubeLiveStreamActivity onCreate"))
            NetworkSwitcher.getInstance().initNetWork(false);

        // Starts with no pending live stream; only msg_get_url_succeed sets this flag to true.
        LivestreamControl.getInstance().needToConnectLiveStream = false;
        LivestreamControl.getInstance().setlectPlatform(2);
        // Stays up until initData finds a signed-in account, a sign-in result arrives, or the
        // GET_ACCOUNTS permission is refused.
        showLiveStreamLoginWatingDialog();
        if (WifiBroadcast.isAPI29()) {
            initData();
        } else {
            // Wi-Fi is switched off first; initData runs once the close event arrives
            if (WifiBroadcast.getInstance().isWifiEnabled())
                WifiBroadcast.getInstance().setWifiEnabled(false);
            else
                initData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On API 29 devices, coming back with the reconnection dialog open restarts the
        // auto-connect timer if Wi-Fi is on; if Wi-Fi is off, the dialog is closed instead.
        if (WifiBroadcast.isAPI29()) {
            if (reconnectionWifiDialog != null && reconnectionWifiDialog.isShowing()) {
                if (WifiBroadcast.getInstance().isWifiEnabled())
                    WifiBroadcast.getInstance().startAutoConnectTimer();
                else
                    dismissReconnectionWifiDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops only messages already queued. A worker still running can post later ones, which
        // handleMessage ignores.
        handler.removeCallbacksAndMessages(null);
        // Pairs with the register call in onCreate, so events stop reaching this closed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the dialogs and finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void broadcastAction(BroadcastActionEvent event) {
        String action = event.getAction();
        if (action == null)
            return;
        switch (action) {
            case "action_socket_connect": {
                Log.d(TAG, "broadcastAction: ACTION_SOCKET_CONNECT");
                // The || stops at the first dismiss that returns true, so only the first open
                // dialog of waiting, reconnection and login is closed before finish; if none is
                // open, the screen stays.
                if (event.isaBoolean()) {
                    if (dismissWaitingDialog() || dismissReconnectionWifiDialog() || dismissLiveStreamLoginWatingDialog()) {
                        finish();
                    }
                }
            }
            break;
            case "action_wifi_close": {
                Log.d(TAG, "broadcastAction: ACTION_WIFI_CLOSE " + event.isaBoolean());
                // A true value means Wi-Fi has closed: the network is bound again and initData
                // runs, which does nothing after its first run; a false value starts the
                // auto-connect timer.
                if (event.isaBoolean()) {
                    if (!NetworkSwitcher.getInstance().bindNetWork(false, "ACTION_WIFI_CLOSE  "))
                        NetworkSwitcher.getInstance().initNetWork(false);
                    initData();
                } else
                    WifiBroadcast.getInstance().startAutoConnectTimer();
            }
            break;
            // The user gave up reconnecting, so only the reconnection dialog is closed.
            case "action_wifi_cancle_connect":
                dismissReconnectionWifiDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new dialog only when none is showing; the timeout callback is empty, so a login
     * timeout triggers no action from this activity.
     */
    private void showLiveStreamLoginWatingDialog() {
        if (liveStreamLoginWatingDialog == null || !liveStreamLoginWatingDialog.isShowing()) {
            liveStreamLoginWatingDialog = new LiveStreamLoginWatingDialog(YoutubeLiveStreamActivity.this, R.style.NoDialogTitlAndTranslucence, true, new LiveStreamLoginWatingDialog.LiveStreamLogInTimeOutLitener() {
                @Override
                public void timeout() {
                }
            });
        }
    }

    /**
     * Returns whether a dialog was actually closed, which broadcastAction uses to decide whether
     * to finish.
     */
    private boolean dismissLiveStreamLoginWatingDialog() {
        if (liveStreamLoginWatingDialog != null && liveStreamLoginWatingDialog.isShowing()) {
            liveStreamLoginWatingDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * The cancel callback clears gettingRUL so the worker skips its remaining API steps, then
     * leaves the screen or reconnects the camera.
     */
    private void showWaitingDialog() {
        if (watingDialog == null || !watingDialog.isShowing()) {
            watingDialog = new LiveStreamWatingDialog(YoutubeLiveStreamActivity.this, R.style.NoDialogTitlAndTranslucence, new LiveStreamWatingDialog.LiveStreamLitener() {
                @Override
                public void cancle() {
                    gettingRUL = false;
                    if (SocketHelper.getInstance().sockerIsConnect()) {
                        finish();
                    } else
                        reconnectVmate();
                }
            });
        }
    }

    private boolean dismissWaitingDialog() {
        if (watingDialog != null && watingDialog.isShowing()) {
            watingDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Cancel stops the YouTube stream if the current parameter has one available and redraws the
     * login state; backHomePage posts two navigation events and closes this screen.
     */
    private void showReconnectionWifiDialog() {
        Log.e(TAG, "  showReconnectionWifiDialog: ");
        if (reconnectionWifiDialog == null || !reconnectionWifiDialog.isShowing()) {
            reconnectionWifiDialog = new LiveStreamReconnectionWifiDialog(YoutubeLiveStreamActivity.this, R.style.NoDialogTitlAndTranslucence, new LiveStreamReconnectionWifiDialog.LiveStreamBackLitener() {
                @Override
                public void cancle() {
                    // Reads the shared parameter rather than mYoutubeParameter, so the check
                    // applies to whatever attempt LivestreamControl currently holds.
                    YoutubeParameter youtubeParameter = LivestreamControl.getInstance().getYoutubeParameter();
                    if (youtubeParameter != null && youtubeParameter.isStreamAvailable())
                        LivestreamControl.getInstance().stopYoutubeLiveStream();
                    if (isLogIn())
                        changLogOutUI();
                    else
                        changLogInUI();
                }

                @Override
                public void backHomePage() {
                    EventBus.getDefault().post(new BroadcastActionEvent("action_back_home_page"));
                    EventBus.getDefault().post(new BroadcastActionEvent("action_home_page_select_position", 0));
                    finish();
                }
            });
        }
    }

    private boolean dismissReconnectionWifiDialog() {
        Log.e(TAG, "  dismissReconnectionWifiDialog: ");
        if (reconnectionWifiDialog != null && reconnectionWifiDialog.isShowing()) {
            reconnectionWifiDialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Must run before isLogIn, logIn and getService, because it creates mCredential and
     * mGoogleSignInClient.
     */
    private void initData() {
        Log.d(TAG, "initData: isInitData =" + isInitData);
        if (isInitData)
            return;
        isInitData = true;
        mCredential = GoogleAccountCredential.usingOAuth2(
                YoutubeLiveStreamActivity.this, Arrays.asList(SCOPES))
                .setBackOff(new ExponentialBackOff());
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // Already signed in: the waiting dialog closes and the account is shown; otherwise sign-in
        // starts and the screen shows the login button meanwhile.
        if (isLogIn()) {
            dismissLiveStreamLoginWatingDialog();
            changLogOutUI();
            setAcountName();
        } else {
            logIn();
            changLogInUI();
        }
    }

    /**
     * Binds views and click listeners, then restores the saved privacy choice and the orientation
     * layout.
     */
    private void initView() {
        nullviewL = findViewById(R.id.nullviewL);
        nullviewR = findViewById(R.id.nullviewR);
        nullviewT = findViewById(R.id.nullviewT);
        nullviewP1 = findViewById(R.id.nullviewP1);
        nullviewP2 = findViewById(R.id.nullviewP2);
        back = findViewById(R.id.back);
        livestreamhelp = findViewById(R.id.livestreamhelp);
        livestreamTitle = findViewById(R.id.livestreamTitle);

        streamOpen = findViewById(R.id.streamOpen);
        streamOpenImage = findViewById(R.id.streamOpenImage);
        streamOpenText = findViewById(R.id.streamOpenText);
        streamCovert = findViewById(R.id.streamCovert);
        streamCovertImage = findViewById(R.id.streamCovertImage);
        streamCovertText = findViewById(R.id.streamCovertText);
        streamPrivate = findViewById(R.id.streamPrivate);
        streamPrivateImage = findViewById(R.id.streamPrivateImage);
        streamPrivateText = findViewById(R.id.streamPrivateText);
        privateDescribe = findViewById(R.id.privateDescribe);
        logoutImage = findViewById(R.id.logoutImage);
        logoutImage.setBackgroundResource(R.mipmap.youtube);
        userThumbnail = findViewById(R.id.userThumbnail);
        userThumbnailText = findViewById(R.id.userThumbnailText);
        userAccount = findViewById(R.id.userAccount);
        userLogout = findViewById(R.id.userLogout);
        startLivestream = findViewById(R.id.startLivestream);

        back.setOnClickListener(this);
        livestreamhelp.setOnClickListener(this);
        streamOpen.setOnClickListener(this);
        streamCovert.setOnClickListener(this);
        streamPrivate.setOnClickListener(this);
        userLogout.setOnClickListener(this);
        startLivestream.setOnClickListener(this);

        // The saved position is kept separately per isVmateLite value; selectPrivateSetting sets
        // the privacyState field and saves the value back.
        int privacyState = SharedPreferencesUtils.getYoutubePrivatePostion(this, Communication.getInstance().isVmateLite());
        selectPrivateSetting(privacyState);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            setPortraitView(true);
        else
            setPortraitView(false);
    }

    /**
     * Resets all three options to their plain icons and grey text, then highlights the chosen one;
     * a value outside 1 to 3 leaves none highlighted but is still stored.
     */
    private void selectPrivateSetting(int position) {
        privacyState = position;
        SharedPreferencesUtils.saveYoutubePrivatePostion(this, position, Communication.getInstance().isVmateLite());
        streamOpenImage.setBackgroundResource(R.mipmap.icon_public);
        streamCovertImage.setBackgroundResource(R.mipmap.icon_friend);
        streamPrivateImage.setBackgroundResource(R.mipmap.icon_private);
        streamOpenText.setTextColor(getResources().getColor(R.color.white_99));
        streamCovertText.setTextColor(getResources().getColor(R.color.white_99));
        streamPrivateText.setTextColor(getResources().getColor(R.color.white_99));

        // For example, position 2 highlights the friend icon and its text, sets the matching
        // description, and later makes createLiveBroad send unlisted.
        switch (position) {
            case 1: {
                streamOpenImage.setBackgroundResource(R.mipmap.icon_public_selected);
                streamOpenText.setTextColor(getResources().getColor(R.color.CF6544D));
                privateDescribe.setText(getString(R.string.m_privatedescribe_c));
            }
            break;
            case 2: {
                streamCovertImage.setBackgroundResource(R.mipmap.icon_friend_selected);
                streamCovertText.setTextColor(getResources().getColor(R.color.CF6544D));
                privateDescribe.setText(getString(R.string.m_privatedescribe_b));
            }
            break;
            case 3: {
                streamPrivateImage.setBackgroundResource(R.mipmap.icon_private_selected);
                streamPrivateText.setTextColor(getResources().getColor(R.color.CF6544D));
                privateDescribe.setText(getString(R.string.m_privatedescribe_a));
            }
            default:
                break;

        }
    }

    /**
     * Returns early if any spacer is missing from the layout; portrait shows P1, P2 and T, while
     * landscape shows L and R.
     */
    private void setPortraitView(boolean portrait) {
        if (nullviewL == null || nullviewR == null || nullviewP1 == null || nullviewP2 == null || nullviewT == null)
            return;
        if (portrait) {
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

    /**
     * Both conditions are needed: the sign-in library must have a last account, and mCredential
     * must have an account name, which this code sets only in onActivityResult.
     */
    private boolean isLogIn() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        boolean isLoggedIn = false;
        if (account != null) {
            Log.e(TAG, "isLogIn: " + account.getAccount());
            String name = mCredential.getSelectedAccountName();
            if (name != null) {
                isLoggedIn = true;
            }
        }
        Log.e(TAG, "isLogIn: isLoggedIn =" + isLoggedIn + ",account =" + account);
        return isLoggedIn;
    }

    /**
     * GET_ACCOUNTS must be granted before the sign-in intent starts; a refusal that can still be
     * asked again only closes the waiting dialog, while a permanent refusal also opens a settings
     * screen.
     */
    private void logIn() {
        Log.d(TAG, "logIn: ");
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.requestEach("android.permission.GET_ACCOUNTS").subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                Log.e(TAG, "accept: permission =" + permission);
                if (permission.granted) {
                    // The network is bound before the sign-in screen opens, as in onCreate.
                    if (!NetworkSwitcher.getInstance().bindNetWork(false, "YoutubeLiveStreamActivity logIn"))
                        NetworkSwitcher.getInstance().initNetWork(false);
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    // The result comes back to onActivityResult under RC_SIGN_IN.
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                } else if (permission.shouldShowRequestPermissionRationale) {
                    dismissLiveStreamLoginWatingDialog();
                } else {
                    dismissLiveStreamLoginWatingDialog();
                    showGetAccountsDialog();
                }
            }
        });
    }

    /**
     * Uses the MIUI permission editor when BrandUtils reports that system; every other system gets
     * the standard app details settings screen for this package.
     */
    private void showGetAccountsDialog() {
        if (TextUtils.equals(BrandUtils.getSystemInfo().getOs(), "sys_miui")) {
            openXiaomiSetting();
        } else {
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(localIntent, CODE_REQUEST_GET_ACCOUNTS_PERMISSIONS);
        }
    }

    /**
     * The MIUI editor is started only if some activity resolves the intent; if none does, nothing
     * opens, and ActivityNotFoundException falls back to the app details settings.
     */
    public void openXiaomiSetting() {
        try {
            Intent localIntent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            localIntent.putExtra("extra_pkgname", getPackageName());
            if (getPackageManager().queryIntentActivities(localIntent, 65536).size() > 0) {
                startActivityForResult(localIntent, CODE_REQUEST_GET_ACCOUNTS_PERMISSIONS);
            }
        } catch (ActivityNotFoundException e) {
            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivityForResult(localIntent, CODE_REQUEST_GET_ACCOUNTS_PERMISSIONS);
        }
    }

    /**
     * 退出登录
     */
    private void logOut() {
        Log.d(TAG, "logOut: ");
        // The returned task is not observed; onClick switches to the signed-out layout straight
        // after this call.
        mGoogleSignInClient.signOut();
    }

    /**
     * Draws the signed-out state: login button, YouTube logo instead of the account, an empty
     * title and the start button dimmed to 0.4 alpha, though it still receives clicks and onClick
     * checks isLogIn.
     */
    private void changLogInUI() {
        Log.d(TAG, "changLogInUI: ");
        userLogout.setText(getString(R.string.m_login));
        userLogout.setTextColor(getResources().getColor(R.color.CF6544D));
        logoutImage.setVisibility(View.VISIBLE);
        userThumbnail.setVisibility(View.GONE);
        userThumbnailText.setVisibility(View.GONE);
        userAccount.setVisibility(View.GONE);
        livestreamTitle.setText("");
        startLivestream.setAlpha(0.4f);
    }

    /**
     * Draws the signed-in state; setAcountName fills the thumbnail and the name afterwards.
     */
    private void changLogOutUI() {
        userLogout.setText(getString(R.string.m_logout));
        userLogout.setTextColor(getResources().getColor(R.color.white_99));
        logoutImage.setVisibility(View.GONE);
        userThumbnail.setVisibility(View.VISIBLE);
        userThumbnailText.setVisibility(View.VISIBLE);
        userAccount.setVisibility(View.VISIBLE);
        startLivestream.setAlpha(1.0f);
    }

    private boolean titleEditTextIsEmpty() {
        Editable editable = livestreamTitle.getText();
        // Null and whitespace-only text both count as empty; for example "   " trims to "" and
        // returns true.
        if (editable == null || editable.toString() == null || editable.toString().trim().equals(""))
            return true;
        else return false;
    }

    /**
     * Also keeps the display name in UserName for the default stream title; with no account,
     * nothing changes.
     */
    private void setAcountName() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        Uri picture = null;
        String name = null;
        if (account != null) {
            picture = account.getPhotoUrl();
            name = account.getDisplayName();
            UserName = name;
            // Without a photo, the first letter of the trimmed name stands in, for example "Ann
            // Lee" gives "A"; with a photo, Glide loads it with a circular crop.
            if (picture == null) {
                userThumbnailText.setVisibility(View.VISIBLE);
                userThumbnail.setVisibility(View.GONE);
                if (name != null && name.length() >= 1) {
                    String substring = name.trim().substring(0, 1);
                    userThumbnailText.setText(substring);
                }
            } else {
                userThumbnailText.setVisibility(View.GONE);
                userThumbnail.setVisibility(View.VISIBLE);
                Glide.with(YoutubeLiveStreamActivity.this).load(picture).apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(userThumbnail);
            }
            userAccount.setText(name);
        }
        Log.e(TAG, "setAcountName: picture =" + picture + ",name =" + name + ",account =" + account);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: requestCode =" + requestCode + ",resultCode =" + resultCode);
        // getResult throws ApiException when the sign-in screen was cancelled or failed, which is
        // reported as a cancel; an account with no Android account counts as an error.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount signInAccount = task.getResult(ApiException.class);
                Log.e(TAG, "onActivityResult: getAccount=" + signInAccount.getAccount());
                if (signInAccount.getAccount() == null) {
                    handler.sendEmptyMessage(msg_login_error);
                } else {
                    // Giving the credential this name is what makes isLogIn true and lets getToken
                    // fetch a token for this account.
                    mCredential.setSelectedAccountName(signInAccount.getAccount().name);
                    handler.sendEmptyMessage(msg_login_succeed);
                }
            } catch (ApiException e) {
                Log.w(TAG, "ApiException signInResult:failed code=" + e);
                handler.sendEmptyMessage(msg_login_cancle);
                // Redraws the signed-out layout at once; the queued cancel message redraws it
                // again after closing the dialog.
                changLogInUI();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves only while the camera socket is connected; otherwise it starts reconnection
        // and the user stays here.
        if (SocketHelper.getInstance().sockerIsConnect()) {
            super.onBackPressed();
        } else {
            reconnectVmate();
        }
    }

    /**
     * If Wi-Fi is on, an auto-connect event is posted; if not, Wi-Fi is switched on first. The
     * reconnection dialog appears either way unless switching Wi-Fi on fails, in which case a
     * toast asks the user to do it.
     */
    private void reconnectVmate() {
        if (WifiBroadcast.getInstance().isWifiEnabled()) {
            EventBus.getDefault().post(new BroadcastActionEvent("action_start_auto_connetct_wifi"));
            showReconnectionWifiDialog();
        } else {
            if (WifiBroadcast.getInstance().setWifiEnabled(true))
                showReconnectionWifiDialog();
            else
                Toast.makeText(this, getString(R.string.m_openwifi_hint), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Redraws the spacers for the new orientation, using the same rule as initView.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
            setPortraitView(true);
        else
            setPortraitView(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back: {
                // Leaving by the back button clears any pending live stream before closing or
                // reconnecting.
                LivestreamControl.getInstance().needToConnectLiveStream = false;
                if (SocketHelper.getInstance().sockerIsConnect()) {
                    finish();
                } else
                    reconnectVmate();
            }

            break;
            case R.id.livestreamhelp: {
                // The last argument selects the isVmateLite variant of the help dialog, as
                // elsewhere on this screen.
                new FirstHintYoutubeLiveStreamDialog(YoutubeLiveStreamActivity.this, R.style.NoDialogTitlAndTransparent, 0, false, Communication.getInstance().isVmateLite());
            }
            break;
            case R.id.streamOpen: {
                selectPrivateSetting(1);
            }
            break;
            case R.id.streamCovert: {
                selectPrivateSetting(2);
            }
            break;
            case R.id.streamPrivate: {
                selectPrivateSetting(3);
            }
            break;
            case R.id.userLogout: {
                // The button toggles: signed in means sign out now, signed out means show the
                // waiting dialog and start the permission and sign-in flow.
                if (isLogIn()) {
                    logOut();
                    changLogInUI();
                } else {
                    showLiveStreamLoginWatingDialog();
                    logIn();
                }
            }
            break;
            case R.id.startLivestream: {
                // Starting needs a signed-in account; otherwise the login layout is redrawn and
                // the user is asked to log in.
                if (isLogIn()) {
                    getLiveStreamURL();
                } else {
                    changLogInUI();
                    Toast.makeText(YoutubeLiveStreamActivity.this, getString(R.string.m_please_login), Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    private void getLiveStreamURL() {
        // An empty title becomes "Live Stream", or "<name> Live Stream" when a name is known, for
        // example "Ann Live Stream".
        if (titleEditTextIsEmpty()) {
            if (UserName == null)
                livestreamTitle.setText("Live Stream");
            else
                livestreamTitle.setText(UserName + " Live Stream");
        }
        title = livestreamTitle.getText().toString();
        // Before API 29, Wi-Fi is switched off while the camera socket is up; the network is then
        // bound for the API calls.
        if (!WifiBroadcast.isAPI29()) {
            if (SocketHelper.getInstance().sockerIsConnect())
                WifiBroadcast.getInstance().setWifiEnabled(false);
        }
        NetworkSwitcher.getInstance().bindNetWork(false, "getLiveStreamURL");
        showWaitingDialog();
        gettingRUL = true;
        // Clears the previous attempt's parameter, so other code reading LivestreamControl sees no
        // stale stream while this one is being built.
        LivestreamControl.getInstance().setYoutubeParameter(null);
        // The token fetch and the API calls block, so they run on a separate thread and report
        // back only through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // GoogleAccountCredential.getToken blocks on a network call and must not run
                    // on the main thread.
                    key_authtoken = mCredential.getToken();
                    LivestreamControl.getInstance().setYoutubeParameter(new YoutubeParameter());
                    mYoutubeParameter = LivestreamControl.getInstance().getYoutubeParameter();
                    mYoutubeParameter.setKey_authtoken(key_authtoken);
                    // A null token fails with "authtoken = null"; any exception in this block is
                    // reported as code "1".
                    if (key_authtoken == null) {
                        Log.e(TAG, "run: getLiveStreamURL key_authtoken == null");
                        errorCode = "authtoken = null";
                        handler.sendEmptyMessage(msg_get_url_faild);
                    } else {
                        // If the user cancelled during the token fetch, the chain stops here and
                        // no message is posted.
                        if (gettingRUL) {
                            getLiveStreamURL(key_authtoken);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "run: getLiveStreamURL Exception =" + e);
                    errorCode = "1";
                    handler.sendEmptyMessage(msg_get_url_faild);
                }
            }
        }).start();
    }

    /**
     * Runs on the worker thread: broadcast insert, stream insert, then bind; each failed step sets
     * its own errorCode, 2 to 4, and posts a single failure message.
     */
    private void getLiveStreamURL(String auth_token) {
        Log.d(TAG, "getLiveStreamURL: ");
        // An earlier attempt's broadcast and stream are dropped, so a failed insert stops the chain.
        liveBroadcast = null;
        liveStream = null;
        try {
            liveBroadcast = createLiveBroad(auth_token);
        } catch (Exception e) {
            Log.e(TAG, "getLiveStreamURL: createLiveBroad Exception =" + e);
            // For an API error the server's message text is used as the code shown to the user;
            // other exceptions give "2".
            if (e instanceof GoogleJsonResponseException)
                errorCode = ((GoogleJsonResponseException) e).getDetails().getMessage();
            else
                errorCode = "2";
            handler.sendEmptyMessage(msg_get_url_faild);
        }
        if (liveBroadcast == null)
            return;

        try {
            liveStream = createLiveStream(auth_token);
        } catch (Exception e) {
            Log.e(TAG, "getLiveStreamURL: createLiveStream Exception =" + e);
            errorCode = "3";
            handler.sendEmptyMessage(msg_get_url_faild);
        }
        if (liveStream == null)
            return;

        // Both resources are stored before binding, so the cancelled path below can call
        // stopYoutubeLiveStream with them in place.
        mYoutubeParameter.setLiveBroadcast(liveBroadcast);
        mYoutubeParameter.setLiveStream(liveStream);
        // Cancelled after both inserts: the stream is stopped and no message is posted, so the
        // dialog's own cancel decides the next screen.
        if (gettingRUL) {
            try {
                bindBroad(liveBroadcast, liveStream, auth_token);
            } catch (Exception e) {
                Log.e(TAG, "getLiveStreamURL: bindBroad Exception =" + e);
                errorCode = "4";
                handler.sendEmptyMessage(msg_get_url_faild);
            }
        } else {
            LivestreamControl.getInstance().stopYoutubeLiveStream();
        }

    }

    /**
     * Inserts a broadcast scheduled to start now in UTC, with the user's title and privacy, DVR
     * on, recording from start, embedding off and the monitor stream off.
     */
    private LiveBroadcast createLiveBroad(String auth_token) throws Exception {
        Log.d(TAG, "createLiveBroad: ");
        getService();
        mYoutubeParameter.setYoutubeService(youTubeService);
        // This code constructs the payload that will be sent to the API.
        LiveBroadcast liveBroadcast = new LiveBroadcast();

        // Set the broadcast's content details.
        LiveBroadcastContentDetails details = new LiveBroadcastContentDetails();
        details.setEnableClosedCaptions(true);
        details.setEnableContentEncryption(true);
        details.setEnableDvr(true);
        details.setEnableEmbed(false);
        details.setRecordFromStart(true);
        details.setStartWithSlate(true);

        MonitorStreamInfo streamInfo = new MonitorStreamInfo();
        streamInfo.setEnableMonitorStream(false);
        details.setMonitorStream(streamInfo);

        liveBroadcast.setContentDetails(details);
        LiveBroadcastSnippet snippet = new LiveBroadcastSnippet();
        snippet.setScheduledStartTime(new DateTime(new Date(), TimeZone.getTimeZone("UTC")));

        snippet.setTitle(title);
        liveBroadcast.setSnippet(snippet);

        LiveBroadcastStatus status = new LiveBroadcastStatus();
        String privacyStatus = "public";
        // Maps the selectPrivateSetting positions: 2 unlisted, 3 private, while 1 and any other
        // value keep public.
        switch (privacyState) {
            case 2:
                privacyStatus = "unlisted";
                break;
            case 3:
                privacyStatus = "private";
                break;
            case 1:
            default:
                break;
        }
        status.setPrivacyStatus(privacyStatus);
        liveBroadcast.setStatus(status);

        // Create the API request that inserts the liveBroadcast resource.
        YouTube.LiveBroadcasts.Insert liveBroadcastInsert =
                youTubeService.liveBroadcasts()
                        .insert("snippet,contentDetails,status", liveBroadcast);
        liveBroadcastInsert.setOauthToken(auth_token);
        return liveBroadcastInsert.execute();
    }

    /**
     * Inserts a reusable RTMP stream at 30fps; the resolution is 720P when the account's
     * render_pbo_error equals 1 and 1080P for every other value.
     */
    private LiveStream createLiveStream(String auth_token) throws Exception {
        Log.d(TAG, "createLiveStream: ");
        getService();
        mYoutubeParameter.setYoutubeService(youTubeService);
        // This code constructs the payload that will be sent to the API.
        LiveStream liveStream = new LiveStream();

        // Set the stream's CDN settings.
        CdnSettings cdnSettings = new CdnSettings();
        cdnSettings.setFrameRate("30fps");
        cdnSettings.setIngestionType("rtmp");
        if (MotioncameraAccount.getInstance().userInfo.render_pbo_error == 1) {
            cdnSettings.setResolution("720P");
        } else {
            cdnSettings.setResolution("1080P");
        }
        liveStream.setCdn(cdnSettings);
        LiveStreamContentDetails details = new LiveStreamContentDetails();
        details.setIsReusable(true);
        liveStream.setContentDetails(details);

        // Set the stream's title.
        LiveStreamSnippet liveStreamSnippet = new LiveStreamSnippet();
        liveStreamSnippet.setTitle(title);
        liveStream.setSnippet(liveStreamSnippet);
        // Create an API request to the API.
        YouTube.LiveStreams.Insert liveStreamInsert =
                youTubeService.liveStreams()
                        .insert("snippet,cdn,contentDetails,status", liveStream);
        liveStreamInsert.setOauthToken(auth_token);
        return liveStreamInsert.execute();
    }

    private void bindBroad(LiveBroadcast liveBroadcast, LiveStream liveStream, String key_authtoken) throws Exception {
        Log.d(TAG, "bindBroad: \nliveBroadcast=" + liveBroadcast + "\nliveStream=" + liveStream);
        String id = liveBroadcast.getId();
        String id2 = liveStream.getId();
        LiveBroadcast response = getService().liveBroadcasts().bind(id, "id,snippet,contentDetails,status")
                .setOauthToken(key_authtoken).setStreamId(id2).execute();
        Log.d(TAG, "bindLiveBroadcast: response = " + response +
                "\n 播放地址 =" + liveBroadcast.getContentDetails().getMonitorStream().getEmbedHtml() +
                "\n 直播地址 =" + liveStream.getCdn().getIngestionInfo().getStreamName() +
                ",ingestionAddress =" + liveStream.getCdn().getIngestionInfo().getIngestionAddress());
        String streamUrl = liveStream.getCdn().getIngestionInfo().getIngestionAddress()
                + "/" + liveStream.getCdn().getIngestionInfo().getStreamName();
        mYoutubeParameter.setStream_url(streamUrl);
        // Concatenation always produces a non-null string, so this branch is decided by
        // gettingRUL: a cancel during binding gives code "5" and stops the stream.
        if (gettingRUL && streamUrl != null)
            handler.sendEmptyMessage(msg_get_url_succeed);
        else {
            errorCode = "5";
            handler.sendEmptyMessage(msg_get_url_faild);
            LivestreamControl.getInstance().stopYoutubeLiveStream();
        }
    }

    /**
     * Build and return an authorized API client service.
     *
     * @return an authorized API client service
     * @throws GeneralSecurityException, IOException
     */
    private YouTube getService() throws GeneralSecurityException, IOException {
        NetHttpTransport transport = new NetHttpTransport();

        // Later calls return the cached client; the first call builds it with mCredential and a
        // root URL that UrlUtils.liveApi derives from the library's default.
        if (youTubeService != null) {
            return youTubeService;
        }
        Log.e(TAG, "getService: ");
        youTubeService = new YouTube.Builder(
                transport, JSON_FACTORY, mCredential)
                .setApplicationName(APPLICATION_NAME)
                .setRootUrl(UrlUtils.liveApi(YouTube.DEFAULT_ROOT_URL))
                .build();
        return youTubeService;
    }

}
