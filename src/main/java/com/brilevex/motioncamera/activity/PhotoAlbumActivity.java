/*
 * Shows album items from two sources, the Yuntai list and the Local list, in one grid, with tab
 * switching, multi-select, deletion and download queuing. The MediaFileUtils singleton and
 * Communication supply the data, and it arrives mostly through EventBus subscribers on the main
 * thread. Each handler updates currentLocation's list and then re-feeds that list to albumAdapter
 * together with the SelectSatatu flag. selectfilelist holds the same AlbumItem objects as the tab
 * lists, so an item's select flag and its membership in selectfilelist are changed together. A
 * Handler hides the loading overlay 200 ms after data arrives, or after a 60 s timeout. onCreate
 * registers with EventBus before loadData, and onDestroy unregisters and drops pending messages.
 */
package com.brilevex.motioncamera.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brilevex.common.activity.BaseActivity;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.utils.Log;
import com.brilevex.common.view.LoadingView;
import com.brilevex.common.view.MyTrustyGridGridView;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.adapter.AlbumAdapter;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.MediaFileUtils;
import com.brilevex.motioncamera.communication.myEvent.DelectAlbumItemEvent;
import com.brilevex.motioncamera.communication.myEvent.SdstatusEvent;
import com.brilevex.motioncamera.dialog.DelectExecutingDialog;
import com.brilevex.motioncamera.dialog.NullDialog;
import com.brilevex.motioncamera.layout.SynchronizationFileLayout;
import com.brilevex.motioncamera.parameter.AlbumItem;
import com.brilevex.motioncamera.utils.AnimationUtil;
import com.brilevex.motioncamera.utils.UtilFunction;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhotoAlbumActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PhotoAlbumActivityaa";
    private SynchronizationFileLayout l_synchronizationFileLayout;
    private Button delect_file;
    private View selectall;
    private View delect;
    private View downlaod;
    private TextView selectall_text;
    private View delectview;
    private View downlaodview;
    /**
     * Obtained once in onCreate and used only for the short buzz before the delete dialog;
     * onDestroy cancels any vibration still running.
     */
    private Vibrator vibrator;
    //震动参数
    private long[] pattern = {1, 20};
    private ImageView back_camera_view;
    private TextView select_view; //选择
    private TextView sdcardlibrary;
    private TextView locallibrary;
    /**
     * Starts on Yuntai. The two tab branches of onClick are the only writers, and almost every
     * method below uses this value to choose between the two item lists.
     */
    private UtilFunction.MediaLocation currentLocation = UtilFunction.MediaLocation.Yuntai;// 当前处于本地、网络
    private View top_title;
    private View bottom_title;
    private View loadinglayout;
    private MyTrustyGridGridView ablumgridview;
    private AlbumAdapter albumAdapter;
    /**
     * Selection-mode flag. A long press or the select button turns it on; setlectAlbum and
     * localFileLoadComplete turn it off. It is passed to the adapter on every setData call.
     */
    private boolean SelectSatatu;
    /**
     * Items picked in selection mode, plus any single item queued through the adapter's download
     * button. Both async tasks read it. Because these are the same objects held in the tab lists,
     * removing an entry here without clearing the item's select flag leaves the grid showing it as
     * selected.
     */
    private ArrayList<AlbumItem> selectfilelist = new ArrayList<AlbumItem>();
    private View nomediaview;
    private View delectordownloadlayout;
    private NullDialog nullDialog;
    private DelectExecutingDialog executingDialog;

    private LoadingView loading;
    /**
     * Both message codes are handled identically by the handler. The difference is who sends them:
     * data arrival sends this one after 200 ms, while loadData sends the timeout one after 60 s so
     * the overlay cannot stay up if no data ever arrives.
     */
    private static final int msg_gone_load_dialog = 1;
    private static final int msg_load_dialog_time_out = 2;

    private MyDelectFileAsyncTask myDelectFileAsyncTask;

    /**
     * Chooses which deletion routine MyDelectFileAsyncTask runs. The delete confirm button picks
     * the value from currentLocation.
     */
    private static final int delect_local_tpye = 2;
    private static final int delect_yuntai_tpye = 3;
    /**
     * Time of the last accepted grid tap, used to ignore taps that come less than 200 ms after it.
     */
    private long clickTime;
    private Button cancal_download;
    private Button sure_download;
    private DownloadFileAsyncTask downloadFileAsyncTask;
    private Button cancle_delect;
    /**
     * Copies of the file lists held by MediaFileUtils. They are refilled in place by the
     * load-complete handlers and reassigned only when sortList returns a sorted list.
     */
    private ArrayList<AlbumItem> localfileInfolocation = new ArrayList<>();
    private ArrayList<AlbumItem> yuntaifileInfolocation = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_photoalbumactivitylayout);
        vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        initView();
        // Turned off again by the back view, the back key and the Wi-Fi disconnect action.
        MediaFileUtils.getInstance().setNeedPostAlbumItem(true);
        // Registering before loadData means events posted in response to loadData's requests reach
        // the subscribers below.
        EventBus.getDefault().register(this);
        loadData();
        MediaFileUtils.getInstance().resetListSelectState();
    }

    private void loadData() {
        // The overlay shown here is hidden only by the handler: either 200 ms after one of the
        // data paths schedules it, or when the 60 s timeout fires.
        loadinglayout.setVisibility(View.VISIBLE);
        loading.start();
        handler.sendEmptyMessageDelayed(msg_load_dialog_time_out, 1000 * 60);
        selectfilelist = new ArrayList<>();
        localfileInfolocation = new ArrayList<>();
        yuntaifileInfolocation = new ArrayList<>();

        selectfilelist.clear();
        localfileInfolocation.clear();
        yuntaifileInfolocation.clear();
        SdstatusEvent sdstatusEvent = Communication.getInstance().getSdstatusEvent();
        // When an SD status exists and is neither of the two listed codes, the Yuntai tab is shown
        // empty and the overlay goes away after 200 ms. Otherwise the cached Yuntai list is
        // copied, but it is shown only if it is non-empty and getYuntaifileCount returns true. In
        // any other case the overlay waits for a subscriber or for the timeout.
        if (sdstatusEvent != null && !"259".equals(sdstatusEvent.getSdstatus()) && !"265".equals(sdstatusEvent.getSdstatus())) {
            handler.removeMessages(msg_gone_load_dialog);
            handler.removeMessages(msg_load_dialog_time_out);
            handler.sendEmptyMessageDelayed(msg_gone_load_dialog, 200);
            albumAdapter.setData(yuntaifileInfolocation, SelectSatatu, currentLocation);
        } else {
            boolean yuntaifileCount = MediaFileUtils.getInstance().getYuntaifileCount();
            yuntaifileInfolocation.addAll(MediaFileUtils.getInstance().getYuntaifileInfoList());
            if (yuntaifileInfolocation.size()>0) {
                if (yuntaifileCount){
                    handler.removeMessages(msg_gone_load_dialog);
                    handler.removeMessages(msg_load_dialog_time_out);
                    handler.sendEmptyMessageDelayed(msg_gone_load_dialog, 200);
                    albumAdapter.setData(yuntaifileInfolocation, SelectSatatu, currentLocation);
                }
            }
        }

        // Runs in both branches. Its result comes back as action_loacal_file_load_complete and is
        // handled by localFileLoadComplete.
        MediaFileUtils.getInstance().getLoacalFileInfo(PhotoAlbumActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void broadcastAction(BroadcastActionEvent event) {
        String action = event.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "action_wifi_dissconnect":
                MediaFileUtils.getInstance().setNeedPostAlbumItem(false);
                finish();
                break;
            case "action_yuntai_file_load_complete":
                yuntaiFileLoadComplete();
                break;
            case "action_loacal_file_load_complete":
                localFileLoadComplete();
                break;
            case "action_yuntai_download_ui_change":
                l_synchronizationFileLayout.dowloadUpdateUI(event.getAnInt1(), event.getAnInt2());
                break;
            case "action_cancle_syncroniz":
                // After sync is cancelled, every Yuntai item loses its download status, so the
                // adapter stops drawing progress for it. The local list is also re-sorted before
                // the current tab is redrawn.
                for (AlbumItem yuntaifileInfo : yuntaifileInfolocation) {
                    yuntaifileInfo.setDownloadStatus(null);
                }
                localfileInfolocation = MediaFileUtils.getInstance().sortList(localfileInfolocation);
                if (currentLocation == UtilFunction.MediaLocation.Yuntai) {
                    albumAdapter.setData(yuntaifileInfolocation, SelectSatatu, currentLocation);
                } else {
                    albumAdapter.setData(localfileInfolocation, SelectSatatu, currentLocation);
                }
                break;
            case "action_sp_push_sd_hint_id":
                // The load timeout is cancelled for any SD hint. Only the value 257 reloads the
                // Yuntai list from the cache, and only on the Yuntai tab does it also reset
                // selection and the empty view through setlectAlbum.
                handler.removeMessages(msg_load_dialog_time_out);
                if (event.getAnInt1() == 257) {
                    yuntaifileInfolocation.clear();
                    yuntaifileInfolocation.addAll(MediaFileUtils.getInstance().getYuntaifileInfoList());
                    if (currentLocation == UtilFunction.MediaLocation.Yuntai) {
                        if (yuntaifileInfolocation == null || yuntaifileInfolocation.size() == 0) {
                            select_view.setClickable(false);
                        } else {
                            select_view.setClickable(true);
                        }
                        setlectAlbum(currentLocation);
                    }
                }
                break;
            case "action_reset_language":
                finish();
                break;
            case "action_phone_is_out_of_memory":
                Toast.makeText(PhotoAlbumActivity.this, getResources().getString(R.string.m_phone_out_of_memory), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    private void yuntaiFileLoadComplete() {
        // The list is cleared and refilled in place rather than replaced. The overlay hide is
        // scheduled 200 ms out, and the handler then decides the empty view from the refilled
        // list.
        Log.d(TAG, "云台数据拉取 dataComplete: ");
        handler.removeMessages(msg_gone_load_dialog);
        handler.removeMessages(msg_load_dialog_time_out);
        handler.sendEmptyMessageDelayed(msg_gone_load_dialog, 200);
        yuntaifileInfolocation.clear();
        yuntaifileInfolocation.addAll(MediaFileUtils.getInstance().getYuntaifileInfoList());

        if (currentLocation == UtilFunction.MediaLocation.Yuntai) {
            if (yuntaifileInfolocation == null || yuntaifileInfolocation.size() == 0) {
                // The select button is disabled when the list is empty, so selection mode cannot
                // start on an empty grid.
                select_view.setClickable(false);
            } else {
                select_view.setClickable(true);
            }
            albumAdapter.setData(yuntaifileInfolocation, SelectSatatu, currentLocation);
        }
    }

    private void localFileLoadComplete() {
        // Selection mode is switched off whichever tab is showing, but the grid is redrawn through
        // setlectAlbum only when the Local tab is current.
        Log.d(TAG, "本地数据拉取 dataComplete: ");
        localfileInfolocation.clear();
        localfileInfolocation.addAll(MediaFileUtils.getInstance().getLocalfileInfoloList());
        SelectSatatu=false;
        if (currentLocation == UtilFunction.MediaLocation.Local) {
            setlectAlbum(currentLocation);
        }

    }

    AlbumAdapter.AdapterDownloadListener clickAdapterDownloadListener = new AlbumAdapter.AdapterDownloadListener() {
        @Override
        public void download(AlbumItem yuntaifileInfo) {
            // The adapter's per-item download button calls this. The tap is ignored if the item is
            // already waiting or downloading. Otherwise the item is appended to selectfilelist and
            // the confirm dialog opens; sure_download then hands the whole list to
            // DownloadFileAsyncTask.
            if (!MediaFileUtils.getInstance().inWaitQueus(yuntaifileInfo) && !MediaFileUtils.getInstance().inDownloadQueue(yuntaifileInfo)) {
                selectfilelist.add(yuntaifileInfo);
                showDownloadDialog();
            }
        }
    };


    private AdapterView.OnItemLongClickListener mOnItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The press is consumed without any change while selection mode is already on.
            // Returning true also stops the grid from delivering a normal click for the same
            // press.
            if (SelectSatatu) {
                return true;
            }
            selectfilelist.clear();
            select_view.setText(getString(R.string.m_cancle));
            SelectSatatu = true;
            // Enters selection mode with the pressed item as the only selection. If the position
            // is outside the list, the exception is caught, so the mode still turns on with
            // nothing selected.
            if (currentLocation == UtilFunction.MediaLocation.Local) {
                try {
                    AlbumItem yuntaifileInfo = localfileInfolocation.get(position);
                    yuntaifileInfo.setSelect(true);
                    selectfilelist.add(yuntaifileInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                albumAdapter.setData(localfileInfolocation, SelectSatatu, currentLocation);
            } else {
                try {
                    AlbumItem yuntaifileInfo = yuntaifileInfolocation.get(position);
                    yuntaifileInfo.setSelect(true);
                    selectfilelist.add(yuntaifileInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                albumAdapter.setData(yuntaifileInfolocation, SelectSatatu, currentLocation);
            }
            setbottomTitleVisible();
            return true;
        }
    };

    /**
     * 九宫格每项的点击事件
     */
    private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
        // In selection mode a tap toggles one item. Otherwise it opens MediaActivity with the
        // position and the tab name, which presumably index the same list the grid shows.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Debounce: a second tap within 200 ms of the last accepted one is dropped. For
            // example, taps at 1000 ms and 1150 ms give 150 < 200, so the second tap is ignored.
            if (System.currentTimeMillis() - clickTime < 200) {
                return;
            }
            clickTime = System.currentTimeMillis();
            AlbumItem yuntaifileInfo = null;
            try {
                if (currentLocation == UtilFunction.MediaLocation.Local) {
                    yuntaifileInfo = localfileInfolocation.get(position);
                } else {
                    yuntaifileInfo = yuntaifileInfolocation.get(position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A position outside the current tab's list leaves the item null and the tap is
            // ignored.
            if (yuntaifileInfo == null) {
                return;
            }
            if (SelectSatatu) {
                if (yuntaifileInfo.isSelect()) {
                    yuntaifileInfo.setSelect(false);
                    selectfilelist.remove(yuntaifileInfo);
                } else {
                    yuntaifileInfo.setSelect(true);
                    selectfilelist.add(yuntaifileInfo);
                }
                albumAdapter.notifyDataSetChanged();

                // The label flips to cancel-select-all only when every item is selected. For
                // example, with 5 local items and 4 selected, tapping the fifth makes the sizes 5
                // == 5, so the label changes.
                if (currentLocation == UtilFunction.MediaLocation.Local) {
                    if (selectfilelist.size() == localfileInfolocation.size()) {
                        selectall_text.setText(R.string.m_cancle_select_all);
                    } else {
                        selectall_text.setText(R.string.m_select_all);
                    }
                } else {
                    if (selectfilelist.size() == yuntaifileInfolocation.size()) {
                        selectall_text.setText(R.string.m_cancle_select_all);
                    } else {
                        selectall_text.setText(R.string.m_select_all);
                    }
                }

                // With nothing selected, download and delete are dimmed to half opacity. They stay
                // clickable, but their onClick branches check for an empty selection.
                if (selectfilelist.size() > 0) {
                    downlaod.setAlpha(1.0f);
                    delect.setAlpha(1.0f);
                } else {
                    downlaod.setAlpha(0.5f);
                    delect.setAlpha(0.5f);
                }
            } else {
                Bundle bundle = new Bundle();
                try {
                    bundle.putInt("position", position);
                    bundle.putString("currentLocation", currentLocation.name());
                    bundle.putBoolean("isStartFromAcitivty", true);
                    Intent intent = new Intent(PhotoAlbumActivity.this, MediaActivity.class);
                    intent.putExtras(bundle);
                    PhotoAlbumActivity.this.startActivity(intent);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * 更新单个文件
     *
     * @param albumItem
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void dowloadUpdateUI(AlbumItem albumItem) {
        // Dispatches on the item's download status string; any other status is ignored. Only
        // "over" changes the lists. The other statuses just pass downloadDone to the adapter's
        // progress update.
        if ("downloading".equals(albumItem.getDownloadStatus())) {
            albumAdapter.updateProgress(albumItem, false);
        } else if ("over".equals(albumItem.getDownloadStatus())) {
            boolean downloadDone = MediaFileUtils.getInstance().downloadDone();
            // A finished item joins the local list once, marked as existing locally. The list is
            // re-sorted only when downloadDone reports that the whole batch has finished, so the
            // order does not shuffle while the batch is still running.
            if (!localfileInfolocation.contains(albumItem)) {
                albumItem.setExistLocal(true);
                localfileInfolocation.add(albumItem);
                if (currentLocation == UtilFunction.MediaLocation.Local) {
                    albumAdapter.setData(localfileInfolocation, SelectSatatu, currentLocation);
                }
            }
            if (downloadDone) {
                localfileInfolocation = MediaFileUtils.getInstance().sortList(localfileInfolocation);
            }
            albumAdapter.updateProgress(albumItem, downloadDone);
        } else if ("waiting".equals(albumItem.getDownloadStatus())) {
            boolean downloadDone = MediaFileUtils.getInstance().downloadDone();
            albumAdapter.updateProgress(albumItem, downloadDone);
        } else if ("error".equals(albumItem.getDownloadStatus())) {
            boolean downloadDone = MediaFileUtils.getInstance().downloadDone();
            albumAdapter.updateProgress(albumItem, downloadDone);
        } else if ("download_no_memory".equals(albumItem.getDownloadStatus())) {
            boolean downloadDone = MediaFileUtils.getInstance().downloadDone();
            albumAdapter.updateProgress(albumItem, downloadDone);
        }
    }

    /**
     * Receives one page of Yuntai items and appends it rather than replacing the list. On the
     * Yuntai tab the empty view follows this page alone, and the overlay hide is scheduled; on the
     * Local tab only the pending messages are removed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getOnePageYuntaiFile(ArrayList<AlbumItem> albumItems) {
        Log.e(TAG, "拉取一次30条 dataComplete ");
        handler.removeMessages(msg_gone_load_dialog);
        handler.removeMessages(msg_load_dialog_time_out);
        if (albumItems != null) {
            yuntaifileInfolocation.addAll(albumItems);
        }
        if (currentLocation == UtilFunction.MediaLocation.Yuntai) {
            if (albumItems == null || albumItems.size() == 0) {
                nomediaview.setVisibility(View.VISIBLE);
            } else {
                nomediaview.setVisibility(View.GONE);
            }
            handler.sendEmptyMessageDelayed(msg_gone_load_dialog, 200);
            albumAdapter.setData(yuntaifileInfolocation, SelectSatatu, currentLocation);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DelectAlbumItem(DelectAlbumItemEvent event) {
        // Handles the per-item deletion result. Failed deletions and null items leave the lists
        // untouched.
        if (event == null) {
            return;
        }
        AlbumItem albumItem = event.getAlbumItem();
        boolean deleteSucceed = event.deleteSucceed;
        Log.e(TAG, "DelectAlbumItem: deleteSucceed =" + deleteSucceed);
        if (albumItem != null && deleteSucceed) {
            int size = 0;
            if (currentLocation == UtilFunction.MediaLocation.Yuntai) {
                this.yuntaifileInfolocation.remove(albumItem);
                size = this.yuntaifileInfolocation.size();
                albumAdapter.setData(this.yuntaifileInfolocation, SelectSatatu, currentLocation);
            } else {
                localfileInfolocation.remove(albumItem);
                //如果文件在云台中存在，则删除对应的文件存在标记
                if (yuntaifileInfolocation.contains(albumItem)) {
                    albumItem.setExistLocal(false);
                    AlbumItem yuntaifileInfo = yuntaifileInfolocation.get(yuntaifileInfolocation.indexOf(albumItem));
                    yuntaifileInfo.setExistLocal(false);
                    yuntaifileInfo.setDownloadStatus(null);
                    yuntaifileInfo.setDownloadLength(0);
                }
                size = localfileInfolocation.size();
                albumAdapter.setData(localfileInfolocation, SelectSatatu, currentLocation);
            }

            // An empty list after the removal shows the empty view and disables the select button,
            // the same rule setlectAlbum applies.
            if (size == 0) {
                nomediaview.setVisibility(View.VISIBLE);
                select_view.setClickable(false);
            } else {
                nomediaview.setVisibility(View.GONE);
                select_view.setClickable(true);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching a finished screen. Passing null to
        // removeCallbacksAndMessages drops every pending overlay message, so the handler does not
        // touch views afterwards.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        vibrator.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Both message codes run the same code. Each one removes both pending messages, so whichever
     * fires first cancels the other. For example, data at 3 s hides the overlay at 3.2 s and the
     * 60 s timeout is discarded.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msg_gone_load_dialog:
                case msg_load_dialog_time_out:
                    handler.removeMessages(msg_gone_load_dialog);
                    handler.removeMessages(msg_load_dialog_time_out);
                    if (loadinglayout.getVisibility() == View.VISIBLE) {
                        loading.stop();
                        loadinglayout.setVisibility(View.GONE);
                    }
                    // Whichever message fired, the empty view follows the current tab's list size
                    // at that moment.
                    if (currentLocation == UtilFunction.MediaLocation.Yuntai) {
                        if (yuntaifileInfolocation.size() > 0) {
                            nomediaview.setVisibility(View.GONE);
                        } else {
                            nomediaview.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (localfileInfolocation.size() > 0) {
                            nomediaview.setVisibility(View.GONE);
                        } else {
                            nomediaview.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    private void initView() {
        loadinglayout = findViewById(R.id.loadinglayout);
        loading = findViewById(R.id.loading);

        top_title = findViewById(R.id.top_title);
        top_title.setOnClickListener(this);
        ablumgridview = findViewById(R.id.ablumgridview);
        ablumgridview.setAreHeadersSticky(false);
        albumAdapter = new AlbumAdapter(PhotoAlbumActivity.this);
        // The adapter's item click, long click and download listeners are attached here, so they
        // must exist before initView runs; they are field initialisers, which run before onCreate.
        ablumgridview.setAdapter(albumAdapter);
        ablumgridview.setOnItemClickListener(mOnItemClick);
        ablumgridview.setOnItemLongClickListener(mOnItemLongClick);
        albumAdapter.setAdapterDownloadListener(clickAdapterDownloadListener);

        back_camera_view = findViewById(R.id.back_camera_view);
        sdcardlibrary = findViewById(R.id.sdcardlibrary);
        locallibrary = findViewById(R.id.locallibrary);
        back_camera_view.setOnClickListener(this);
        sdcardlibrary.setOnClickListener(this);
        locallibrary.setOnClickListener(this);
        select_view = findViewById(R.id.select_view);
        select_view.setOnClickListener(this);
        bottom_title = findViewById(R.id.bottom_title);
        bottom_title.setVisibility(View.GONE);
        downlaod = findViewById(R.id.downlaod);
        selectall = findViewById(R.id.selectall);
        selectall_text = findViewById(R.id.selectall_text);
        delect = findViewById(R.id.delect);
        downlaod.setOnClickListener(this);
        selectall.setOnClickListener(this);
        delect.setOnClickListener(this);
        // Giving the overlay and the dialog backdrop click listeners makes them swallow taps meant
        // for the grid underneath. A backdrop tap is handled in onClick by closing whichever
        // dialog is open.
        loadinglayout.setOnClickListener(this);
        nomediaview = findViewById(R.id.nomediaview);
        delectordownloadlayout = findViewById(R.id.delectordownloadlayout);
        l_synchronizationFileLayout = findViewById(R.id.l_synchronizationFileLayout);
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
        l_synchronizationFileLayout.initData();
    }

    /**
     * 设置删除和下载弹框的显示
     *
     * @param activity
     * @param view
     */
    private void setDelectDownloadViewAnimation(Context activity, final View view, boolean isshow) {
        if (activity == null || view == null) {
            return;
        }
        // When showing, the view becomes visible at once and zooms in over 200 ms. When hiding,
        // the view is set GONE at once, but the backdrop is removed and the bottom bar restored
        // only when the zoom-out animation ends.
        if (isshow) {
            AnimationUtil.zoom_centre_in(activity, view, 200);
            view.setVisibility(View.VISIBLE);
        } else {
            AnimationUtil.zoom_centre_out(activity, view, 200, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (delectordownloadlayout != null) {
                        delectordownloadlayout.setVisibility(View.GONE);
                    }
                    // showDelectDialog and showDownloadDialog hide the bottom bar, so it is
                    // brought back here only if selection mode is still on after the dialog
                    // closes.
                    if (SelectSatatu && bottom_title != null) {
                        setbottomTitleVisible();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.setVisibility(View.GONE);
        }
    }

    private void setbottomTitleVisible() {
        // Sets the bottom bar from the current selection. Download is hidden on the Local tab, and
        // select-all shows its cancel form when every item of the tab is selected.
        bottom_title.setVisibility(View.VISIBLE);
        if (selectfilelist.size() > 0) {
            downlaod.setAlpha(1.0f);
            delect.setAlpha(1.0f);
        } else {
            downlaod.setAlpha(0.5f);
            delect.setAlpha(0.5f);
        }
        if (currentLocation == UtilFunction.MediaLocation.Local) {
            downlaod.setVisibility(View.GONE);
            if (selectfilelist.size() == localfileInfolocation.size()) {
                selectall_text.setText(R.string.m_cancle_select_all);
            } else {
                selectall_text.setText(R.string.m_select_all);
            }
        } else {
            downlaod.setVisibility(View.VISIBLE);
            if (selectfilelist.size() == yuntaifileInfolocation.size()) {
                selectall_text.setText(R.string.m_cancle_select_all);
            } else {
                selectall_text.setText(R.string.m_select_all);
            }
        }
    }

    /**
     * 正在删除的弹框显示
     */
    protected void showDelectingDialog() {
        // A dialog that is still showing is kept rather than stacked under a new one.
        // MyDelectFileAsyncTask.onPostExecute dismisses it when deletion finishes.
        if (executingDialog != null) {
            if (executingDialog.isShowing()) {
                return;
            } else {
                executingDialog = null;
            }
        }
        executingDialog = new DelectExecutingDialog(PhotoAlbumActivity.this, R.style.NoDialogTitlAndTransparent);
    }

    private void setlectAlbum(UtilFunction.MediaLocation locationTpye) {
        // Leaves selection mode and clears the select flag on every item of the given tab. Every
        // caller passes currentLocation, which is also what the adapter receives.
        select_view.setText(R.string.m_select);
        selectfilelist.clear();
        SelectSatatu = false;
        if (bottom_title.getVisibility() == View.VISIBLE) {
            bottom_title.setVisibility(View.GONE);
        }
        int size = 0;
        if (locationTpye == UtilFunction.MediaLocation.Local) {
            size = localfileInfolocation.size();
            locallibrary.setBackgroundResource(R.drawable.album_local_bt_select);
            sdcardlibrary.setBackgroundResource(R.drawable.album_yuntai_bt_unselect);
            for (AlbumItem yuntaifileInfo : localfileInfolocation) {
                yuntaifileInfo.setSelect(false);
            }
            albumAdapter.setData(localfileInfolocation, SelectSatatu, currentLocation);
        } else {
            size = yuntaifileInfolocation.size();
            locallibrary.setBackgroundResource(R.drawable.album_local_bt_unselect);
            sdcardlibrary.setBackgroundResource(R.drawable.album_yuntai_bt_select);
            for (AlbumItem yuntaifileInfo : yuntaifileInfolocation) {
                yuntaifileInfo.setSelect(false);
            }
            albumAdapter.setData(yuntaifileInfolocation, SelectSatatu, currentLocation);
        }

        // The empty view and the select button's clickability follow the tab's list size, so
        // selection mode cannot start on an empty tab.
        if (size == 0) {
            nomediaview.setVisibility(View.VISIBLE);
            select_view.setClickable(false);
        } else {
            nomediaview.setVisibility(View.GONE);
            select_view.setClickable(true);
        }
    }

    private void showDelectDialog() {
        // The backdrop is shown first so it sits behind the dialog and catches outside taps. The
        // bottom bar is hidden until the dialog's zoom-out ends.
        delectordownloadlayout.setVisibility(View.VISIBLE);
        setDelectDownloadViewAnimation(PhotoAlbumActivity.this, delectview, true);
        bottom_title.setVisibility(View.GONE);
    }

    private void showDownloadDialog() {
        // Shared by the bottom bar's download button and the adapter's per-item download button;
        // both confirm against selectfilelist.
        delectordownloadlayout.setVisibility(View.VISIBLE);
        setDelectDownloadViewAnimation(PhotoAlbumActivity.this, downlaodview, true);
        bottom_title.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_camera_view) {
            MediaFileUtils.getInstance().setNeedPostAlbumItem(false);
            finish();
        } else if (id == R.id.sdcardlibrary) {
            // Tapping the tab that is already current does nothing, so selection is not reset.
            if (currentLocation == UtilFunction.MediaLocation.Yuntai) {
                return;
            }
            currentLocation = UtilFunction.MediaLocation.Yuntai;
            setlectAlbum(currentLocation);
        } else if (id == R.id.locallibrary) {
            if (currentLocation == UtilFunction.MediaLocation.Local) {
                return;
            }
            currentLocation = UtilFunction.MediaLocation.Local;
            setlectAlbum(currentLocation);
        } else if (id == R.id.select_view) {
            // Switching the mode off clears only the items in selectfilelist. The list is cleared
            // in both directions, so entering the mode always starts with nothing selected.
            SelectSatatu = !SelectSatatu;
            albumAdapter.setSelectIconVisible(SelectSatatu);
            if (SelectSatatu) {
                select_view.setText(R.string.m_cancle);
                setbottomTitleVisible();
            } else {
                for (AlbumItem yuntaifileInfo : selectfilelist) {
                    yuntaifileInfo.setSelect(false);
                }

                select_view.setText(R.string.m_select);
                bottom_title.setVisibility(View.GONE);
            }

            selectfilelist.clear();
        } else if (id == R.id.downlaod) {
            if (selectfilelist.size() > 0) {
                showDownloadDialog();
            }
        } else if (id == R.id.selectall) {
            clickSelectAllBt();
        } else if (id == R.id.delect) {
            // Delete needs at least one selected item. On API 26 and above the buzz is a 100 ms
            // one-shot at the default amplitude (-1). Older devices use the pattern, which waits 1
            // ms, vibrates 20 ms and does not repeat.
            if (selectfilelist.size() < 1) {
                return;
            }
            if (vibrator != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(100, -1));
                } else {
                    vibrator.vibrate(pattern, -1);
                }
            }
            showDelectDialog();
        } else if (id == R.id.sure_download) {
            // The confirm dialog starts closing before the task starts, and the task's own overlay
            // covers the grid while items are queued.
            setDelectDownloadViewAnimation(PhotoAlbumActivity.this, downlaodview, false);
            downloadFileAsyncTask = new DownloadFileAsyncTask();
            downloadFileAsyncTask.execute();
        } else if (id == R.id.cancal_download) {
            setDelectDownloadViewAnimation(PhotoAlbumActivity.this, downlaodview, false);
        } else if (id == R.id.delect_file) {
            // The deletion routine is chosen from the tab that is showing when delete is
            // confirmed.
            setDelectDownloadViewAnimation(PhotoAlbumActivity.this, delectview, false);
            if (myDelectFileAsyncTask != null) {
                myDelectFileAsyncTask = null;
            }
            if (currentLocation == UtilFunction.MediaLocation.Yuntai) {
                myDelectFileAsyncTask = new MyDelectFileAsyncTask(delect_yuntai_tpye);
            } else {
                myDelectFileAsyncTask = new MyDelectFileAsyncTask(delect_local_tpye);
            }
            myDelectFileAsyncTask.execute();
        } else if (id == R.id.cancle_delect) {
            setDelectDownloadViewAnimation(PhotoAlbumActivity.this, delectview, false);
        } else if (id == R.id.delectordownloadlayout) {
            // A backdrop tap closes whichever dialog is open. Its animation end removes the
            // backdrop.
            if (delectview.getVisibility() == View.VISIBLE) {
                setDelectDownloadViewAnimation(PhotoAlbumActivity.this, delectview, false);
            }
            if (downlaodview.getVisibility() == View.VISIBLE) {
                setDelectDownloadViewAnimation(PhotoAlbumActivity.this, downlaodview, false);
            }
        }
    }

    /**
     * 点击全选按钮
     */
    private void clickSelectAllBt() {
        // Toggles: if every item of the tab is selected, all are unselected; otherwise all are
        // selected. The lists change, and the grid and labels are refreshed, only in
        // onPostExecute on the main thread.
        new AsyncTask() {
            // A NullDialog is built unless one is already showing; onPostExecute dismisses it
            // after the lists are updated.
            @Override
            protected void onPreExecute() {
                if (nullDialog != null) {
                    if (nullDialog.isShowing()) {
                        return;
                    } else {
                        nullDialog = null;
                    }
                }
                nullDialog = new NullDialog(PhotoAlbumActivity.this, R.style.NoDialogTitlAndTransparent);
                super.onPreExecute();
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                return null;
            }

            // This runs on the main thread, so the selection lists and flags change here and not
            // in doInBackground.
            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                //全选或全不选
                if (currentLocation == UtilFunction.MediaLocation.Yuntai) {
                    // The toggle is decided by size equality. For example, with 10 items: 10
                    // selected clears every selection, while 3 selected clears the list and then
                    // adds all 10 back, so no item is added twice.
                    if (selectfilelist.size() == yuntaifileInfolocation.size()) {
                        selectfilelist.clear();
                        for (AlbumItem yuntaifileInfo : yuntaifileInfolocation) {
                            yuntaifileInfo.setSelect(false);
                        }
                    } else {
                        selectfilelist.clear();
                        for (AlbumItem yuntaifileInfo : yuntaifileInfolocation) {
                            yuntaifileInfo.setSelect(true);
                            selectfilelist.add(yuntaifileInfo);
                        }
                    }
                } else {
                    if (selectfilelist.size() == localfileInfolocation.size()) {
                        selectfilelist.clear();
                        for (AlbumItem yuntaifileInfo : localfileInfolocation) {
                            yuntaifileInfo.setSelect(false);
                        }
                    } else {
                        selectfilelist.clear();
                        for (AlbumItem yuntaifileInfo : localfileInfolocation) {
                            yuntaifileInfo.setSelect(true);
                            selectfilelist.add(yuntaifileInfo);
                        }
                    }
                }
                if (nullDialog != null) {
                    if (nullDialog.isShowing()) {
                        nullDialog.dismiss();
                    }
                }
                // The same dimming and label rules as the single-item tap are applied after the
                // bulk change, and then the grid is redrawn from the tab's list.
                if (selectfilelist.size() > 0) {
                    downlaod.setAlpha(1.0f);
                    delect.setAlpha(1.0f);
                } else {
                    downlaod.setAlpha(0.5f);
                    delect.setAlpha(0.5f);
                }
                if (currentLocation == UtilFunction.MediaLocation.Yuntai) {
                    if (selectfilelist.size() == yuntaifileInfolocation.size()) {
                        selectall_text.setText(R.string.m_cancle_select_all);
                    } else {
                        selectall_text.setText(R.string.m_select_all);
                    }
                    albumAdapter.setData(yuntaifileInfolocation, SelectSatatu, currentLocation);
                } else {
                    if (selectfilelist.size() == localfileInfolocation.size()) {
                        selectall_text.setText(R.string.m_cancle_select_all);
                    } else {
                        selectall_text.setText(R.string.m_select_all);
                    }
                    albumAdapter.setData(localfileInfolocation, SelectSatatu, currentLocation);
                }
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        // A visible bottom bar means selection mode is active, so back leaves that mode instead of
        // closing the screen.
        if (bottom_title.getVisibility() == View.VISIBLE) {
            setlectAlbum(currentLocation);
        } else {
            MediaFileUtils.getInstance().setNeedPostAlbumItem(false);
            super.onBackPressed();
        }
    }

    /**
     * Deletes the selected items off the main thread and applies the outcome to the lists on the
     * main thread. Items that fail to delete stay in both lists.
     */
    private class MyDelectFileAsyncTask extends AsyncTask {

        private int delectType;

        public MyDelectFileAsyncTask(int tpye) {
            this.delectType = tpye;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDelectingDialog();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Local files are deleted one at a time, keeping only the successes. Yuntai files go
            // through a single batch call whose returned items are taken as the successes.
            ArrayList<AlbumItem> deletedList = new ArrayList<>();
            switch (delectType) {
                case delect_local_tpye:
                    for (AlbumItem albumItem : selectfilelist) {
                        boolean deleteSucceed = MediaFileUtils.getInstance().deleteLocalFile(albumItem);
                        if (deleteSucceed) {
                            deletedList.add(albumItem);
                        }
                    }
                    break;
                case delect_yuntai_tpye:
                    ArrayList<AlbumItem> deleteSucceedlist = new ArrayList<>();
                    deleteSucceedlist.addAll(MediaFileUtils.getInstance().delectYuntaiFiles(selectfilelist));
                    deletedList.addAll(deleteSucceedlist);
                    break;
                default:
                    break;
            }
            return deletedList;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            ArrayList<AlbumItem> deletedList = (ArrayList<AlbumItem>) o;
            // Removing a local file also resets the matching Yuntai entry, so it is no longer
            // shown as downloaded. Yuntai deletions just drop the item.
            for (AlbumItem albumItem : deletedList) {
                if (delectType == delect_local_tpye) {
                    if (yuntaifileInfolocation.contains(albumItem)) {
                        AlbumItem yuntaifileInfo = yuntaifileInfolocation.get(yuntaifileInfolocation.indexOf(albumItem));
                        yuntaifileInfo.setExistLocal(false);
                        yuntaifileInfo.setDownloadStatus(null);
                        yuntaifileInfo.setDownloadLength(0);
                    }
                    localfileInfolocation.remove(albumItem);
                } else {
                    yuntaifileInfolocation.remove(albumItem);
                }
            }
            // setlectAlbum leaves selection mode and redraws, so the selection is emptied after
            // every delete, whether it succeeded or failed.
            setlectAlbum(currentLocation);
            if (executingDialog != null) {
                if (executingDialog.isShowing()) {
                    executingDialog.dismiss();
                }
            }
        }
    }

    /**
     * Queues downloads for the selected items while the loading overlay is shown, then resets
     * selection and hides the overlay.
     */
    private class DownloadFileAsyncTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadinglayout.setVisibility(View.VISIBLE);
            loading.start();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            Log.d(TAG, "doInBackground: selectfilelist =" + selectfilelist.size());
            // Items already present locally are skipped. Each of the others is marked waiting
            // before it is queued, so the adapter can draw its state at once.
            for (AlbumItem yuntaifileInfo : selectfilelist) {
                if (!yuntaifileInfo.isExistLocal()) {
                    yuntaifileInfo.setDownloadStatus("waiting");
                    MediaFileUtils.getInstance().download(yuntaifileInfo);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            setlectAlbum(currentLocation);
            if (loadinglayout.getVisibility() == View.VISIBLE) {
                loading.stop();
                loadinglayout.setVisibility(View.GONE);
            }
            // After queuing, changeDowloadSeekBarUI is called with true.
            MediaFileUtils.getInstance().changeDowloadSeekBarUI(true);
        }
    }
}
