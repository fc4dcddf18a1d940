/*
 * Full-screen viewer that pages through album items copied from the local or remote list held by
 * MediaFileUtils, chosen by the "currentLocation" extra. onCreate binds views, copies the list,
 * renders the clicked item through updateUI and registers for EventBus; ViewPageChangeListener
 * calls updateUI on each page selection and releases playback once a swipe passes halfway. Adapter
 * callbacks drive the page's player and a muted picture-in-picture VideoView whose state lives in
 * pipHasInit and pipCurrentDuration. mHandler hides the title and operation bars 5 s after the
 * latest interaction. Deletion runs in MyDelectFileAsyncTask and download progress arrives as
 * AlbumItem events.
 */
package com.brilevex.motioncamera.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brilevex.common.activity.BaseActivity;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.utils.Log;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.adapter.MediaPagerAdapter;
import com.brilevex.motioncamera.communication.MediaFileUtils;
import com.brilevex.motioncamera.communication.myEvent.DelectAlbumItemEvent;
import com.brilevex.motioncamera.dialog.DelectExecutingDialog;
import com.brilevex.motioncamera.parameter.AlbumItem;
import com.brilevex.motioncamera.utils.AnimationUtil;
import com.brilevex.motioncamera.utils.UtilFunction;
import com.brilevex.motioncamera.view.BackGroundBlurView;
import com.brilevex.motioncamera.view.CustomIjkPlayView;
import com.brilevex.motioncamera.view.PIPPlayerLayout;
import com.brilevex.motioncamera.view.WaveHelper;
import com.brilevex.motioncamera.view.WaveView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each view that initView gives this listener has a case in the single onClick switch, so one
 * method holds all button handling.
 */
public class MediaActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MediaActivitylog";
    /**
     * The only message mHandler handles; callers remove any pending copy before re-posting it with
     * a 5000 ms delay, so the bars hide 5 s after the most recent interaction rather than the
     * first.
     */
    private static final int msg_set_title_and_operation_view_gone = 1;
    private ViewPager viewPager;
    private View toptitle;
    private ImageView back_media_view;
    private TextView media_list_location;
    private View operation_view;
    private ImageView message,download,mediaedit;
    private WaveView mWaveView;
    private Vibrator vibrator;
    private TextView mWaveViewText;
    private WaveHelper mWaveHelper;
    private ImageView delect;
    private BackGroundBlurView picture_details_view;
    private BackGroundBlurView video_details_view;
    private TextView video_duration, video_resolution, video_fps, video_size, video_format, video_data;
    private TextView picture_resolution, picture_size,picture_format,picture_data,picture_iso,picture_focus,picture_mm,picture_s;
    private View delectordownloadlayout,delectview,downlaodcontainer,downlaodview;
    private Button delect_file,cancle_delect,sure_download,cancal_download;
    private ImageView pipImage;
    private VideoView videoView;
    private PIPPlayerLayout playPIPContainer;
    private MediaPagerAdapter mediaPagerAdapter;

    /**
     * Index of the item opened from the extras; it must be below the list size or initData fails
     * and the activity finishes.
     */
    private int clickPosition = -1;
    /**
     * Compared against the MediaLocation names: "Local" picks the local list and a fixed
     * downloaded icon, and any other value, null included, is treated as the remote list.
     */
    private String currentLocation = UtilFunction.MediaLocation.Local.name();
    /**
     * A separate list container filled by addAll, so removals after a delete do not touch the
     * MediaFileUtils list, while the AlbumItem objects stay shared and status setters change them
     * for both.
     */
    private ArrayList<AlbumItem> mediaPathList = new ArrayList<>();

    private DelectExecutingDialog executingDialog;
    private AlbumItem currentAlbumItem;
    private MyDelectFileAsyncTask myDelectFileAsyncTask;
    /**
     * Delete type codes passed to MyDelectFileAsyncTask and switched on in doInBackground; the
     * delect_file click picks one from currentLocation.
     */
    private static final int delect_local_tpye = 2;
    private static final int delect_yuntai_tpye = 3;
    /**
     * Index of the page currently shown; set from clickPosition, updated in onPageSelected,
     * clamped after a delete, and used for the "n/total" counter and the halfway-swipe checks.
     */
    private int currentPosition;
    /**
     * Armed by page selection and by the settling and idle scroll states; onPageScrolled consumes
     * it so releaseVideo runs once per page change.
     */
    private boolean isreset;
    /**
     * Set when the opening item is a video, so the first onPageScrolled callback starts its
     * playback and clears the flag.
     */
    private boolean fistInIsVideoNeePlay;

    /**
     * When true the download container and picture-in-picture are used and a lost wifi connection
     * closes the screen; when false the edit button is shown instead.
     */
    private boolean isStartFromAcitivty;
    /**
     * True once the picture-in-picture VideoView has been prepared; every stop, completion and
     * updateUI call sets it back to false.
     */
    private boolean pipHasInit;
    /**
     * Picture-in-picture position in milliseconds saved on a non-user pause; initPIP's prepared
     * listener seeks back to it, and it returns to 0 whenever pipHasInit is cleared.
     */
    private int pipCurrentDuration;
    private RelativeLayout whole_view;
    /**
     * Pre-Oreo vibrate pattern in the Vibrator long[] form: wait 1 ms, then vibrate 20 ms; the
     * repeat index -1 plays it once.
     */
    private long[] pattern = {1, 20};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_mediaacitivity);
        // Views are bound before initData so that updateUI and the adapter have their targets; if
        // initData fails the activity finishes before registering with EventBus.
        initView();
        if (!initData()) {
            finish();
            return;
        }
        if (isStartFromAcitivty) {
            mediaedit.setVisibility(View.GONE);
            downlaodcontainer.setVisibility(View.VISIBLE);
        } else {
            mediaedit.setVisibility(View.VISIBLE);
            downlaodcontainer.setVisibility(View.GONE);
            playPIPContainer.setVisibility(View.GONE);
            pipHasInit = false;
            pipCurrentDuration = 0;
        }
        // The adapter was built in initView over this same list reference, which initData has
        // filled since then.
        mediaPagerAdapter.setData(mediaPathList);
        // Playback of an opening video is deferred: the flag makes the first onPageScrolled
        // callback call playFirstVideo, which looks up the player inside the adapter's current
        // page view.
        if (currentAlbumItem.isVideo()) {
            fistInIsVideoNeePlay = true;
        }
        // currentPosition already equals clickPosition here, so the counter reads correctly before
        // the pager moves; opening item 4 of 10 shows "5/10".
        updateUI(currentAlbumItem);
        viewPager.setCurrentItem(clickPosition);
        // Starts the auto-hide countdown for the bars that are visible when the screen opens.
        mHandler.sendEmptyMessageDelayed(msg_set_title_and_operation_view_gone, 5000);
        // Registration comes last, after the early return, so the subscribers only run once
        // currentAlbumItem and the views are set.
        EventBus.getDefault().register(this);
    }

    /**
     * Reads the extras and copies the selected source list, returning false for a missing intent,
     * missing extras, an empty or null list, or a position not below the list size; with 3 items a
     * position of 3 fails because 3 <= 3.
     */
    private boolean initData() {
        // Fetched before any early return, so onDestroy's vibrator.cancel() has an object even
        // when the activity finishes straight away.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        Intent intent = getIntent();
        if (intent == null) return false;
        Bundle bundle = intent.getExtras();
        if (bundle == null) return false;
        // Bundle.getInt yields 0 when the key is absent, which opens the first item.
        clickPosition = bundle.getInt("position");
        currentLocation = bundle.getString("currentLocation");
        isStartFromAcitivty = bundle.getBoolean("isStartFromAcitivty");

        currentPosition = clickPosition;
        ArrayList<AlbumItem> sourceArrayList;
        // Any location other than "Local" takes the remote list.
        if (UtilFunction.MediaLocation.Local.name().equals(currentLocation)) {
            sourceArrayList = MediaFileUtils.getInstance().getLocalfileInfoloList();
        } else {
            sourceArrayList = MediaFileUtils.getInstance().getYuntaifileInfoList();
        }
        if (sourceArrayList == null || sourceArrayList.size() < 1) {
            return false;
        }
        mediaPathList.addAll(sourceArrayList);
        if (mediaPathList.size() <= clickPosition) return false;
        currentAlbumItem = mediaPathList.get(clickPosition);
        return true;
    }

    /**
     * Runs on the main thread for each posted AlbumItem but acts only when it equals the item on
     * screen, updating that shared object and the download control. "over" marks it downloaded and
     * disables the button, "error" and "download_no_memory" restore the active button, and any
     * other status is treated as progress.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dowloadUpdateUI(AlbumItem albumItem) {
        if (albumItem == null) return;
        if (albumItem.equals(currentAlbumItem)) {
            if ("over".equals(albumItem.getDownloadStatus())) {
                currentAlbumItem.setDownloadStatus("over");
                currentAlbumItem.setExistLocal(true);
                download.setClickable(false);
                download.setVisibility(View.VISIBLE);
                download.setBackgroundResource(R.mipmap.icon_havedownload_albumview_c);
                mWaveView.setVisibility(View.GONE);
                mWaveViewText.setVisibility(View.GONE);
            } else if ("error".equals(albumItem.getDownloadStatus()) || "download_no_memory".equals(albumItem.getDownloadStatus())) {
                currentAlbumItem.setDownloadStatus(albumItem.getDownloadStatus());
                currentAlbumItem.setExistLocal(false);
                download.setClickable(true);
                download.setVisibility(View.VISIBLE);
                download.setBackgroundResource(R.mipmap.icon_download_albumview_c);
                mWaveView.setVisibility(View.GONE);
                mWaveViewText.setVisibility(View.GONE);
            } else {
                // A zero content length means the total is not known yet, so the plain button is
                // shown; this also keeps the long division in the percentage text from dividing by
                // zero.
                long totalSize = albumItem.getContentLength();
                long currentSize = albumItem.getDownloadLength();
                if (totalSize == 0) {
                    download.setVisibility(View.VISIBLE);
                    mWaveView.setVisibility(View.GONE);
                    mWaveViewText.setVisibility(View.GONE);
                } else {
                    download.setVisibility(View.GONE);
                    mWaveView.setVisibility(View.VISIBLE);
                    mWaveViewText.setVisibility(View.VISIBLE);
                    // Worked example: 500,000 of 2,000,000 bytes gives a water level of 0.25 and
                    // the text "25%"; the text uses long division and truncates, so 1,999 of 8,000
                    // shows "24%".
                    final float percentage = currentSize * 1.0f / totalSize * 1.0f;
                    mWaveView.setWaterLevelRatio(percentage);
                    mWaveViewText.setText(currentSize*100/totalSize + "%");
                }
            }
        }
    }

    /**
     * Closes the screen on some broadcast actions; a language reset closes it in every case, while
     * the other two act only when isStartFromAcitivty is true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void broadcastAction(final BroadcastActionEvent broadcastActionEvent) {
        final String action = broadcastActionEvent.getAction();
        if (action == null) return;
        if (action.equals("action_wifi_dissconnect")) {
            if (isStartFromAcitivty) {
                finish();
            }
        } else if (action.equals("action_sp_push_sd_hint_id")) {
            // Closes only when opened with isStartFromAcitivty set, the remote list is shown, and
            // the event's first int equals 257.
            int num = broadcastActionEvent.getAnInt1();
            if (isStartFromAcitivty && num == 257 && UtilFunction.MediaLocation.Yuntai.name().equals(currentLocation)) {
                finish();
            }
        } else if (action.equals("action_yuntai_download_ui_change")) {
        } else if (action.equals("action_reset_language")) {
            finish();
        }
    }


    /**
     * Stops both players, cancels any vibration, drops pending hide messages so the handler no
     * longer touches the views, and unregisters from EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseVideo();
        vibrator.cancel();
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds every view, makes this activity the click listener, sets up the wave progress
     * indicator and both blur panels, and installs the adapter callbacks that tie the page player
     * to the bars, the details panels and the picture-in-picture view.
     */
    private void initView() {
        viewPager = findViewById(R.id.view_pager);
        toptitle = findViewById(R.id.toptitle);
        back_media_view = findViewById(R.id.back_media_view);
        back_media_view.setOnClickListener(this);
        media_list_location = findViewById(R.id.media_list_location);
        operation_view = findViewById(R.id.operation_view);
        message = findViewById(R.id.message);
        message.setOnClickListener(this);
        downlaodcontainer = findViewById(R.id.downlaodcontainer);
        download = findViewById(R.id.download);
        download.setOnClickListener(this);
        mediaedit = findViewById(R.id.mediaedit);
        mediaedit.setOnClickListener(this);

        mWaveView = findViewById(R.id.mWaveView);
        mWaveViewText = findViewById(R.id.mWaveViewText);
        // The circular wave shows download progress; its animation starts here once, and updateUI
        // and dowloadUpdateUI only toggle its visibility and level.
        mWaveView.setShapeType(WaveView.ShapeType.CIRCLE);
        mWaveView.setShowBehindLine(false);
        mWaveView.setWaveColor(
                Color.parseColor("#F6544D"),
                Color.parseColor("#F6544D"));
        mWaveHelper = new WaveHelper(mWaveView);
        mWaveHelper.start();

        delect = findViewById(R.id.delect);
        delect.setOnClickListener(this);

        picture_details_view = findViewById(R.id.picture_details_view);
        picture_details_view.setOnClickListener(this);
        picture_resolution = findViewById(R.id.picture_resolution);
        picture_size = findViewById(R.id.picture_size);
        picture_format = findViewById(R.id.picture_format);
        picture_data = findViewById(R.id.picture_data);
        picture_iso = findViewById(R.id.picture_iso);
        picture_focus = findViewById(R.id.picture_focus);
        picture_mm = findViewById(R.id.picture_mm);
        picture_s = findViewById(R.id.picture_s);

        video_details_view = findViewById(R.id.video_details_view);
        video_details_view.setOnClickListener(this);
        video_resolution = findViewById(R.id.video_resolution);
        video_fps = findViewById(R.id.video_fps);
        // Kept invisible; initVideoDetails still writes text into it.
        video_fps.setVisibility(View.INVISIBLE);
        video_size = findViewById(R.id.video_size);
        video_format = findViewById(R.id.video_format);
        video_duration = findViewById(R.id.video_duration);
        video_data = findViewById(R.id.video_data);

        playPIPContainer = findViewById(R.id.playPIPContainer);
        videoView = findViewById(R.id.videoView);
        pipImage = findViewById(R.id.pipImage);

        // Both details panels get the window background as their clear drawable, whole_view as
        // their root and the same overlay colour, so they render alike.
        Drawable mWindowBackground = getWindow().getDecorView().getBackground();
        whole_view = findViewById(R.id.whole_view);

        video_details_view.setFrameClearDrawable(mWindowBackground);
        video_details_view.setOverlayColor(Color.parseColor("#665e5959"));
        video_details_view.setRootView(whole_view);
        picture_details_view.setFrameClearDrawable(mWindowBackground);
        picture_details_view.setOverlayColor(Color.parseColor("#665e5959"));
        picture_details_view.setRootView(whole_view);

        delectordownloadlayout = findViewById(R.id.delectordownloadlayout);
        delectview = findViewById(R.id.delectview);
        delect_file = findViewById(R.id.delect_file);
        cancle_delect = findViewById(R.id.cancle_delect);
        downlaodview = findViewById(R.id.downlaodview);
        sure_download = findViewById(R.id.sure_download);
        cancal_download = findViewById(R.id.cancal_download);
        delectordownloadlayout.setOnClickListener(this);
        delect_file.setOnClickListener(this);
        cancle_delect.setOnClickListener(this);
        sure_download.setOnClickListener(this);
        cancal_download.setOnClickListener(this);


        if (mediaPathList == null) mediaPathList = new ArrayList<>();
        // The adapter receives this activity both as context and as a second argument, together
        // with the list that initData fills and setData refreshes.
        mediaPagerAdapter = new MediaPagerAdapter(this, this, mediaPathList);
        viewPager.setAdapter(mediaPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPageChangeListener());
        // Picture and video thumbnail taps share itemClick; the video callbacks keep the
        // picture-in-picture view in step with the page player.
        mediaPagerAdapter.setOnItemClick(new MediaPagerAdapter.OnPlayViewListener() {
            @Override
            public void pictureThumbnailClick() {// PIC ITEM
                itemClick();
            }

            @Override
            public void videoThumbnailClick() {// video
                itemClick();
            }

            @Override
            public void videoViewClick(boolean isshowOperationView,
                                       boolean isvideoview,
                                       boolean fristClickisPlay) {
                // With isvideoview and isshowOperationView set, the bars are shown and the timer
                // restarted, and the video panel closes first if fristClickisPlay. With
                // isvideoview alone, fristClickisPlay closes the panel and otherwise itemClick
                // toggles the bars. Without isvideoview, an open panel with fristClickisPlay false
                // returns and leaves everything as it is; otherwise the panel closes and the bars
                // are hidden.
                if (isvideoview) {
                    if (isshowOperationView) {
                        if (fristClickisPlay) {
                            if (video_details_view.getVisibility() == View.VISIBLE) {
                                setDetailsViewAnimation(MediaActivity.this, video_details_view, false);
                            }
                        }
                        toptitle.setVisibility(View.VISIBLE);
                        operation_view.setVisibility(View.VISIBLE);
                        mHandler.removeMessages(msg_set_title_and_operation_view_gone);
                        mHandler.sendEmptyMessageDelayed(msg_set_title_and_operation_view_gone, 5000);
                    } else {
                        if (fristClickisPlay) {
                            if (video_details_view.getVisibility() == View.VISIBLE) {
                                setDetailsViewAnimation(MediaActivity.this, video_details_view, false);
                            }
                        } else {
                            itemClick();
                        }
                    }
                } else {
                    if (video_details_view.getVisibility() == View.VISIBLE) {
                        if (fristClickisPlay) {
                            setDetailsViewAnimation(MediaActivity.this, video_details_view, false);
                        } else {
                            return;
                        }
                    }
                    toptitle.setVisibility(View.GONE);
                    operation_view.setVisibility(View.GONE);
                }
            }

            @Override
            public void videoStartPlay() {
                Log.d(TAG, "videoStartPlay: pipHasInit =" + pipHasInit);
                if (video_details_view.getVisibility() == View.VISIBLE) {
                    setDetailsViewAnimation(MediaActivity.this, video_details_view, false);
                }
                if (pipHasInit) {
                    videoView.start();
                    pipImage.setVisibility(View.GONE);
                } else {
                    String pipFilePath = getPIPFilePath(currentAlbumItem);
                    if (pipFilePath != null) {
                        videoView.setVideoPath(pipFilePath);
                        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                Log.d(TAG, "onPrepared: videoView");
                                // The picture-in-picture copy is muted so that only the page
                                // player is heard.
                                mp.setVolume(0, 0);
                                videoView.start();
                                pipHasInit = true;
                                pipImage.setVisibility(View.GONE);
                            }
                        });
                        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Log.d(TAG, "onCompletion: videoView");
                                pipHasInit = false;
                                pipCurrentDuration = 0;
                                pipImage.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
            }

            @Override
            public void videoPausePlay(CustomIjkPlayView playerview, boolean isuser) {
                Log.d(TAG, "videoPausePlay: isUser =" + isuser + ",isPlaying =" + videoView.isPlaying() + ",pipHasInit =" + pipHasInit);
                if (isuser) {
                    playerview.stoptPlay();
                } else {
                    operation_view.setVisibility(View.VISIBLE);
                    toptitle.setVisibility(View.VISIBLE);
                    mHandler.removeMessages(msg_set_title_and_operation_view_gone);
                    mHandler.sendEmptyMessageDelayed(msg_set_title_and_operation_view_gone, 5000);
                }
                if (pipHasInit) {
                    if (isuser) {
                        videoView.stopPlayback();
                        pipHasInit = false;
                        pipCurrentDuration = 0;
                        pipImage.setVisibility(View.VISIBLE);
                    } else {
                        if (videoView.isPlaying()) {
                            pipCurrentDuration = videoView.getCurrentPosition();
                            videoView.pause();
                            Log.d(TAG, "videoPausePlay: pipCurrentDuration =" + pipCurrentDuration);
                        }
                    }
                }
            }

            @Override
            public void videoResumePlay() {
                Log.d(TAG, "videoResumePlay: isPlaying =" + videoView.isPlaying() + ",pipHasInit =" +pipHasInit);
                if (pipHasInit) {
                    pipImage.setVisibility(View.GONE);
                    if (!videoView.isPlaying()) {
                        videoView.resume();
                    }
                }
            }

            @Override
            public void videoPlayComplete() {
                Log.d(TAG, "videoPlayComplete: pipHasInit =" +pipHasInit);
                if (pipHasInit) {
                    videoView.stopPlayback();
                    pipImage.setVisibility(View.VISIBLE);
                    pipHasInit = false;
                    pipCurrentDuration = 0;
                }
                operation_view.setVisibility(View.VISIBLE);
                toptitle.setVisibility(View.VISIBLE);
                mHandler.removeMessages(msg_set_title_and_operation_view_gone);
                mHandler.sendEmptyMessageDelayed(msg_set_title_and_operation_view_gone, 5000);
            }

        });
    }


    /**
     * whole_view has its measured size only after layout, so the size is passed to the
     * picture-in-picture container here rather than in onCreate, and again on each focus change.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (playPIPContainer != null && whole_view != null) {
            playPIPContainer.setParentSize(whole_view.getWidth(), whole_view.getHeight());
        }
    }

    /**
     * Closing an open details panel takes priority: the video panel, then the picture panel, each
     * ending the tap there and restarting the timer if the bars are up. Only when no panel is open
     * does the tap toggle the bars, and showing them restarts the 5 s timer.
     */
    private void itemClick() {
        if (video_details_view.getVisibility() == View.VISIBLE) {
            setDetailsViewAnimation(MediaActivity.this, video_details_view, false);
            if (toptitle.getVisibility() == View.VISIBLE) {
                mHandler.removeMessages(msg_set_title_and_operation_view_gone);
                mHandler.sendEmptyMessageDelayed(msg_set_title_and_operation_view_gone, 5000);
            }
            return;
        }
        if (picture_details_view.getVisibility() == View.VISIBLE) {
            setDetailsViewAnimation(MediaActivity.this, picture_details_view, false);
            if (toptitle.getVisibility() == View.VISIBLE) {
                mHandler.removeMessages(msg_set_title_and_operation_view_gone);
                mHandler.sendEmptyMessageDelayed(msg_set_title_and_operation_view_gone, 5000);
            }
            return;
        }
        if (toptitle.getVisibility() == View.VISIBLE) {
            toptitle.setVisibility(View.GONE);
            operation_view.setVisibility(View.GONE);
        } else {
            toptitle.setVisibility(View.VISIBLE);
            operation_view.setVisibility(View.VISIBLE);
            mHandler.removeMessages(msg_set_title_and_operation_view_gone);
            mHandler.sendEmptyMessageDelayed(msg_set_title_and_operation_view_gone, 5000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeVideo();
    }

    /**
     * Hides the bars at once, with no delay, and starts the current page's player with
     * startPlay(true); a page without a playerview is skipped.
     */
    private void playFirstVideo() {
        mHandler.sendEmptyMessage(msg_set_title_and_operation_view_gone);
        View currentView = mediaPagerAdapter.getmCurrentView();
        if (currentView == null) return;
        CustomIjkPlayView playerview = currentView.findViewById(R.id.playerview);
        if (playerview != null) {
            playerview.startPlay(true);
        }
    }


    /**
     * Stops the page player only if it has a play URL, hiding its thumbnail layout first, and
     * stops the picture-in-picture view when it was prepared.
     */
    private void releaseVideo() {
        View currentView = mediaPagerAdapter.getmCurrentView();
        if (currentView == null) return;
        CustomIjkPlayView playerview = currentView.findViewById(R.id.playerview);
        if (playerview.getPlayUrl() != null) {
            View thumbnailImageLayout = currentView.findViewById(R.id.thumbnailImageLayout);
            thumbnailImageLayout.setVisibility(View.GONE);
            playerview.stoptPlay();
        }
        if (pipHasInit) {
            pipImage.setVisibility(View.VISIBLE);
            videoView.stopPlayback();
            Log.d(TAG, "releaseVideo: ");
        }
    }

    /**
     * Pictures have no player, so the method returns before the view lookup for them; onResume's
     * resumeVideo uses the same guard.
     */
    private void pauseVideo() {
        if (!currentAlbumItem.isVideo()) return;
        View currentView = mediaPagerAdapter.getmCurrentView();
        if (currentView == null) return;
        CustomIjkPlayView playerview = currentView.findViewById(R.id.playerview);
        playerview.pausePlay(false);

    }

    private void resumeVideo() {
        if (!currentAlbumItem.isVideo()) return;
        View currentView = mediaPagerAdapter.getmCurrentView();
        if (currentView == null) return;
        CustomIjkPlayView playerview = currentView.findViewById(R.id.playerview);
        playerview.resumePlay();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_media_view:
                finish();
                break;
            case R.id.message:
                // The info button closes whichever details panel is open, or opens the panel
                // matching the current item's type, and always restarts the bar timer.
                mHandler.removeMessages(msg_set_title_and_operation_view_gone);
                mHandler.sendEmptyMessageDelayed(msg_set_title_and_operation_view_gone, 5000);
                if (video_details_view.getVisibility() == View.VISIBLE || picture_details_view.getVisibility() == View.VISIBLE) {
                    if (video_details_view.getVisibility() == View.VISIBLE) {
                        setDetailsViewAnimation(MediaActivity.this,video_details_view,false);
                    }
                    if (picture_details_view.getVisibility() == View.VISIBLE) {
                        setDetailsViewAnimation(MediaActivity.this,picture_details_view,false);
                    }
                } else {
                    if (currentAlbumItem.isVideo()) {
                        setDetailsViewAnimation(MediaActivity.this,video_details_view,true);
                    }else {
                        setDetailsViewAnimation(MediaActivity.this,picture_details_view,true);
                    }
                }
                break;
            case R.id.download:
                mHandler.removeMessages(msg_set_title_and_operation_view_gone);
                mHandler.sendEmptyMessageDelayed(msg_set_title_and_operation_view_gone, 5000);
                // Download needs confirmation: the overlay container is shown and the download
                // dialog scales in.
                delectordownloadlayout.setVisibility(View.VISIBLE);
                setDelectDownloadViewAnimation(MediaActivity.this,downlaodview,true);
                break;
            // Marks the item "waiting" and runs the download on a new thread so the click handler
            // returns at once; the button is disabled with the downloaded icon right away, and
            // dowloadUpdateUI later switches it to progress, done or error from posted AlbumItem
            // events.
            case R.id.sure_download:
                setDelectDownloadViewAnimation(MediaActivity.this,downlaodview,false);
                this.currentAlbumItem.setDownloadStatus("waiting");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MediaFileUtils.getInstance().download(currentAlbumItem);
                        MediaFileUtils.getInstance().changeDowloadSeekBarUI(true);
                    }
                }).start();
                download.setClickable(false);
                download.setBackgroundResource(R.mipmap.icon_havedownload_albumview_c);
                break;
            case R.id.cancal_download:
                download.setClickable(true);
                setDelectDownloadViewAnimation(MediaActivity.this,downlaodview,false);
                break;
            // Vibrates briefly and shows the delete confirmation; on Oreo and above it is a 100 ms
            // one-shot where -1 is VibrationEffect.DEFAULT_AMPLITUDE, and older versions use the
            // pattern field.
            case R.id.delect:
                mHandler.removeMessages(msg_set_title_and_operation_view_gone);
                mHandler.sendEmptyMessageDelayed(msg_set_title_and_operation_view_gone, 5000);
                if (currentAlbumItem == null) return;
                if (vibrator != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(100, -1));
                    }else {
                        vibrator.vibrate(pattern, -1);
                    }
                }
                delectordownloadlayout.setVisibility(View.VISIBLE);
                setDelectDownloadViewAnimation(MediaActivity.this,delectview,true);
                break;
            // Each confirmation builds a new task, since an AsyncTask runs only once; its type
            // follows currentLocation and it captures currentAlbumItem when constructed, so
            // swiping during the delete does not change which item is removed.
            case R.id.delect_file:
                setDelectDownloadViewAnimation(MediaActivity.this,delectview,false);
                if (myDelectFileAsyncTask != null) {
                    myDelectFileAsyncTask = null;
                }
                if (UtilFunction.MediaLocation.Yuntai.name().equals(currentLocation)) {
                    myDelectFileAsyncTask = new MyDelectFileAsyncTask(delect_yuntai_tpye);
                } else {
                    myDelectFileAsyncTask = new MyDelectFileAsyncTask(delect_local_tpye);
                }
                myDelectFileAsyncTask.execute();
                break;
            case R.id.cancle_delect:
                setDelectDownloadViewAnimation(MediaActivity.this,delectview,false);
                break;
            // Tapping the overlay background dismisses whichever confirmation view is open; the
            // container itself hides when the closing animation ends.
            case R.id.delectordownloadlayout:
                if (delectview.getVisibility() == View.VISIBLE) {
                    setDelectDownloadViewAnimation(MediaActivity.this,delectview,false);
                }
                if (downlaodview.getVisibility() == View.VISIBLE) {
                    setDelectDownloadViewAnimation(MediaActivity.this,downlaodview,false);
                }
                break;
            // Taps on an open details panel only restart the bar timer.
            case R.id.picture_details_view:
            case R.id.video_details_view:
                mHandler.removeMessages(msg_set_title_and_operation_view_gone);
                mHandler.sendEmptyMessageDelayed(msg_set_title_and_operation_view_gone, 5000);
                break;
            case R.id.mediaedit:
                mediaEdit(currentAlbumItem);
                break;

        }
    }


    /**
     * Sends the item's file as a file Uri in an ACTION_SEND_MULTIPLE intent aimed at a fixed
     * external activity; when startActivity throws, it falls back to a view intent for a web page,
     * and a failure there is ignored.
     */
    private void mediaEdit(AlbumItem albumItem){
        if(albumItem==null){
            return;
        }
        try {
            final ArrayList<Uri> imageUris = new ArrayList<>();
            imageUris.add(Uri.fromFile(new File(albumItem.getFilePath())));
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            ComponentName componentName = new ComponentName("com.frontrow.vlog","com.frontrow.vlog.ui.main.MainActivity");
            intent. putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            intent.setComponent(componentName);
            startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            // editor app not installed: open its web page instead
            try {
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://vlognow.me/"));
                startActivity(viewIntent);
            } catch (Exception e1){

            }

        }

    }


    /**
     * A new dialog instance replaces the field unless the current one is showing; onPostExecute
     * dismisses it through the same field.
     */
    protected void showDelectingDialog() {
        if (executingDialog != null && executingDialog.isShowing()) return;
        executingDialog = new DelectExecutingDialog(MediaActivity.this, R.style.NoDialogTitlAndTransparent);
    }

    /**
     * Fills the video panel from the item: a yyyy-MM-dd date, "W x H" or "unknown size" when
     * either side is 0, a formatted size and the format. The duration string is parsed to an int
     * for UtilFunction.formatetime, and a null or non-numeric value such as "abc" shows "00:00".
     * It ends with initPIP, so the picture-in-picture view is set up again on every video
     * selection.
     */
    private void initVideoDetails(AlbumItem albumItem) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String data = format.format(albumItem.getLastModifiedTime());
        int width = albumItem.getMediaWidth();
        int height = albumItem.getMediaHeight();

        if (width != 0 && height != 0) {
            video_resolution.setText(width + " x " + height);
        } else {
            video_resolution.setText("unknown size");
        }
        video_fps.setText("fps:XX");
        video_size.setText(UtilFunction.formatFileSize(albumItem.getContentLength()));
        video_format.setText(albumItem.getMediaFormat());
        String videoDuration = albumItem.getVideoDuration();
        if (videoDuration == null) {
            video_duration.setText("00:00");
        } else {
            try {
                video_duration.setText(UtilFunction.formatetime(Integer.parseInt(videoDuration)));
            } catch (NumberFormatException e) {
                video_duration.setText("00:00");
            }
        }
        video_data.setText(data);
        initPIP(albumItem);
    }

    /**
     * Prepares the picture-in-picture view only when opened with isStartFromAcitivty, for remote
     * items whose file exists. It shows the container with a still drawn by Glide from the file,
     * with black as placeholder and error, and loads the path into the VideoView.
     */
    private void initPIP(AlbumItem albumItem) {
        if (!isStartFromAcitivty) return;
        String pipFilePath = getPIPFilePath(albumItem);
        if (UtilFunction.MediaLocation.Yuntai.name().equals(currentLocation)) {
            if (pipFilePath != null) {
                playPIPContainer.setVisibility(View.VISIBLE);
                pipImage.setVisibility(View.VISIBLE);
                videoView.setVideoPath(pipFilePath);
                RequestOptions options =  new RequestOptions();
                options.placeholder(R.color.black);
                options.error(R.color.black);
                options.fitCenter();
                options.dontAnimate();
                Glide.with(this).load(pipFilePath).apply(options).into(pipImage);
                Log.d(TAG, "initPIP: ");
                // updateUI has just set pipHasInit to false, so the first prepare only marks the
                // view ready, and videoStartPlay then starts it directly. A later prepare while
                // pipHasInit is true starts it and seeks to the saved position: a pause at 12,340
                // ms resumes from 12,340.
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.setVolume(0, 0);
                        Log.d(TAG, "onPrepared: 111111 pipHasInit =" +pipHasInit +",pipCurrentDuration =" + pipCurrentDuration);
                        if (pipHasInit) {
                            videoView.start();
                            videoView.seekTo(pipCurrentDuration);
                        }
                        pipHasInit = true;
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        pipHasInit = false;
                        pipCurrentDuration = 0;
                        Log.d(TAG, "onCompletion: 2222222222");
                    }
                });
            }
        }
    }

    /**
     * Builds the local copy path from the external storage root, a fixed folder, the duration
     * string and the relative path with every '/' replaced by '_': duration "15" and "/DCIM/a.mp4"
     * give "<root>/<folder>/15_DCIM_a.mp4". It returns null for the local list, a null relative
     * path or a missing file.
     */
    private String getPIPFilePath(AlbumItem albumItem) {
        if (!UtilFunction.MediaLocation.Yuntai.name().equals(currentLocation)) return null;
        String path = albumItem.getRelativePath();
        if (path == null) return null;
        String pipPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Vmate/" + albumItem.getVideoDuration() + path.replace("/", "_");
        File file = new File(pipPath);
        Log.d(TAG, "getPIPFilePath:111111-----" + pipPath +",filePath =" + path);
        if (file.exists()) return pipPath;
        return null;
    }

    /**
     * Same date, resolution, size and format rules as initVideoDetails; the remaining four fields
     * get the fixed text "-1".
     */
    private void initPictureDetails(AlbumItem albumItem) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String data = format.format(albumItem.getLastModifiedTime());

        int width = albumItem.getMediaWidth();
        int height = albumItem.getMediaHeight();

        if (width != 0 && height != 0) {
            picture_resolution.setText(width + " x " + height);
        }else {
            picture_resolution.setText("unknown size");
        }
        picture_size.setText(UtilFunction.formatFileSize(albumItem.getContentLength()));
        picture_format.setText(albumItem.getMediaFormat());
        picture_data.setText(data);

        picture_iso.setText("-1");
        picture_focus.setText("-1");
        picture_mm.setText("-1");
        picture_s.setText("-1");
    }

    /**
     * Deletes one item off the main thread: onPreExecute and onPostExecute run on the UI thread
     * around doInBackground, and the outcome passes between them in delectSucceed.
     */
    private class MyDelectFileAsyncTask extends AsyncTask {
        private int delectType;
        private boolean delectSucceed;
        private AlbumItem delectItem;

        public MyDelectFileAsyncTask(int delectType) {
            this.delectType = delectType;
            // Captured at construction, so the item deleted is the one on screen when the user
            // confirmed.
            this.delectItem = currentAlbumItem;
            delectSucceed = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDelectingDialog();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // An unknown type leaves delectSucceed false, which onPostExecute reports as a failed
            // delete.
            switch (delectType) {
                case delect_local_tpye:
                    // Runs on the AsyncTask worker thread; the item leaves mediaPathList in
                    // onPostExecute only when the file delete reports success.
                    if (MediaFileUtils.getInstance().deleteLocalFile(delectItem)) {
                        delectSucceed = true;
                    }
                    break;
                case delect_yuntai_tpye:
                    if (MediaFileUtils.getInstance().delectYuntaiFile(delectItem)) {
                        delectSucceed = true;
                    }
                    break;
                default:
                    break;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            if (executingDialog != null && executingDialog.isShowing()) {
                executingDialog.dismiss();
            }
            if (!delectSucceed) {
                UtilFunction.showToast(getResources().getString(R.string.m_delect_faild), MediaActivity.this);
            } else {
                mediaPathList.remove(delectItem);
            }
            EventBus.getDefault().post(new DelectAlbumItemEvent(delectItem, delectSucceed));
            mediaPagerAdapter.setData(mediaPathList);
            if (mediaPathList.size() < 1) {
                finish();
                return;
            }
            if (currentPosition > mediaPathList.size() - 1) {
                currentPosition = mediaPathList.size() - 1;
            }
            AlbumItem albumItem = mediaPathList.get(currentPosition % mediaPathList.size());
            updateUI(albumItem);
        }
    }

    /**
     * Central refresh for the item on screen. It resets picture-in-picture state, updates the
     * counter (index 2 of 7 shows "3/7"), closes any open details panel, then sets the download
     * control. Local items always show the disabled downloaded icon. Remote items in the wait or
     * download queue show progress, or the button while the total size is 0, and other remote
     * items get an active button. isExistLocal overrides the remote cases with the downloaded
     * state. Last it fills the panel for the item's type.
     */
    private void updateUI(AlbumItem albumItem) {
        if (albumItem == null) return;
        playPIPContainer.setVisibility(View.GONE);
        pipHasInit = false;
        pipCurrentDuration = 0;
        currentAlbumItem = albumItem;
        if (mediaPathList != null) {
            media_list_location.setText((currentPosition + 1) + "/" + mediaPathList.size());
        }
        if (video_details_view.getVisibility() == View.VISIBLE) {
            setDetailsViewAnimation(MediaActivity.this, video_details_view, false);
        }
        if (picture_details_view.getVisibility() == View.VISIBLE) {
            setDetailsViewAnimation(MediaActivity.this, picture_details_view, false);
        }
        if (UtilFunction.MediaLocation.Local.name().equals(currentLocation)) {
            download.setClickable(false);
            download.setBackgroundResource(R.mipmap.icon_havedownload_albumview_c);
            download.setVisibility(View.VISIBLE);
            mWaveView.setVisibility(View.GONE);
            mWaveViewText.setVisibility(View.GONE);
        } else {
            if (MediaFileUtils.getInstance().inWaitQueus(albumItem) || MediaFileUtils.getInstance().inDownloadQueue(albumItem)) {
                long totalSize = albumItem.getContentLength();
                long currentSize = albumItem.getDownloadLength();
                download.setClickable(false);
                download.setBackgroundResource(R.mipmap.icon_havedownload_albumview_c);
                if (totalSize == 0) {
                    download.setVisibility(View.VISIBLE);
                    mWaveView.setVisibility(View.GONE);
                    mWaveViewText.setVisibility(View.GONE);
                } else {
                    download.setVisibility(View.GONE);
                    mWaveView.setVisibility(View.VISIBLE);
                    mWaveViewText.setVisibility(View.VISIBLE);
                    final float percentage = currentSize * 1.0f / totalSize * 1.0f;
                    mWaveView.setWaterLevelRatio(percentage);
                    mWaveViewText.setText(currentSize*100/totalSize + "%");
                }
            } else {
                download.setClickable(true);
                download.setBackgroundResource(R.mipmap.icon_download_albumview_c);
                download.setVisibility(View.VISIBLE);
                mWaveView.setVisibility(View.GONE);
                mWaveViewText.setVisibility(View.GONE);
            }
            if (albumItem.isExistLocal()) {
                download.setClickable(false);
                download.setBackgroundResource(R.mipmap.icon_havedownload_albumview_c);
                mWaveView.setVisibility(View.GONE);
                mWaveViewText.setVisibility(View.GONE);
            }
        }
        if (albumItem.isVideo()) {
            initVideoDetails(albumItem);
        } else {
            initPictureDetails(albumItem);
        }
    }

    /**
     * Both panels are flagged as animating before the animation starts, and only the animated one
     * clears its flag at the end. Visibility is set right after the animation starts, so
     * getVisibility checks elsewhere see the final state at once. Closing the video panel restarts
     * the 5 s bar timer when the zoom-out ends.
     */
    private void setDetailsViewAnimation(Context context, final BackGroundBlurView zoomView, boolean isin) {
        if (context == null || zoomView == null) return;
        picture_details_view.setAnimationDoing(true);
        video_details_view.setAnimationDoing(true);
        if (isin) {
            AnimationUtil.zoom_in(context, zoomView, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    zoomView.setAnimationDoing(false);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            zoomView.setVisibility(View.VISIBLE);
        } else {
            AnimationUtil.zoom_out(context, zoomView, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    zoomView.setAnimationDoing(false);
                    if (zoomView.getId() == R.id.video_details_view) {
                        mHandler.removeMessages(msg_set_title_and_operation_view_gone);
                        mHandler.sendEmptyMessageDelayed(msg_set_title_and_operation_view_gone, 5000);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            zoomView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows or hides a confirmation view with a 350 ms centred scale; a view is made visible
     * before it scales in, and on the way out the whole overlay container is hidden only when the
     * animation ends.
     */
    private void setDelectDownloadViewAnimation(Context context, View alphaView, boolean isin) {
        if (context == null || alphaView == null) return;

        picture_details_view.setAnimationDoing(true);
        video_details_view.setAnimationDoing(true);

        if (isin) {
            alphaView.setVisibility(View.VISIBLE);
            AnimationUtil.zoom_centre_in(context, alphaView, 350L);
        } else {
            AnimationUtil.zoom_centre_out(context, alphaView, 350L, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (delectordownloadlayout != null) {
                        delectordownloadlayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            alphaView.setVisibility(View.GONE);
        }
    }

    // hides the title and operation bars unless a details panel is open
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // While a details panel is open the message does nothing and is not re-posted, so the
            // bars stay until a later interaction schedules it again, such as closing the video
            // panel.
            switch (msg.what) {
                case msg_set_title_and_operation_view_gone:
                    if (video_details_view.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    if (picture_details_view.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    toptitle.setVisibility(View.GONE);
                    operation_view.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Links swipes to playback and rendering: selection updates currentPosition and calls
     * updateUI, scrolling releases the old page's playback past halfway, and scroll states pause
     * or restart the bar timer.
     */
    private final class ViewPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The first scroll callback after opening starts the opening video instead of
            // releasing anything.
            if (fistInIsVideoNeePlay) {
                fistInIsVideoNeePlay = false;
                playFirstVideo();
            } else {
                // Releases playback once a swipe crosses the halfway point. From page 2 toward
                // page 3 the callback reports position 2 with a rising offset, and the release
                // happens at 0.5. Toward page 1 it reports position 1 with an offset falling from
                // 1, and the release happens at or below 0.5. Clearing isreset keeps it to one
                // release per change.
                if (isreset && position == currentPosition && positionOffset >= 0.5) {
                    releaseVideo();
                    isreset = false;
                } else if (isreset && position == currentPosition - 1 && positionOffset <= 0.5) {
                    releaseVideo();
                    isreset = false;
                }
            }
        }

        public void onPageSelected(int position) {
            isreset = true;
            // Stores the selected index as the pager's tag.
            viewPager.setTag(position);
            currentPosition = position;
            // The bounds check skips updateUI for an index the list no longer holds.
            if (mediaPathList != null && position < mediaPathList.size()) {
                AlbumItem albumItem = mediaPathList.get(position);
                updateUI(albumItem);
            }
        }

        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // Dragging cancels the pending hide so the bars stay up during a swipe; when the
                // pager comes to rest with the bars visible, the 5 s countdown is posted again.
                case ViewPager.SCROLL_STATE_IDLE:
                    isreset = true;
                    if (toptitle.getVisibility() == View.VISIBLE)
                        mHandler.sendEmptyMessageDelayed(msg_set_title_and_operation_view_gone, 5000);
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    mHandler.removeMessages(msg_set_title_and_operation_view_gone);
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isreset = true;
                    break;
                default:
                    break;
            }
        }
    }
}
