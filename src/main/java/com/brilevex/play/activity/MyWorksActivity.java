/*
 * Shows the locally stored media files in a grid and lets the user select items to share or delete
 * them. loadData shows a spinner and asks MediaFileUtils to load; the list only arrives later,
 * when an "action_loacal_file_load_complete" event comes over the EventBus, so registration in
 * onCreate must come before the load. Selection is kept in three places that the handlers keep in
 * step: the SelectSatatu flag, selectfilelist, and each AlbumItem's own select flag, which
 * AlbumAdapter reads. Confirmed deletions run in MyDelectFileAsyncTask off the main thread, then
 * the deleted items are dropped and setlectAlbum resets the screen.
 */
package com.brilevex.play.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevex.common.activity.BaseActivity;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.utils.Log;
import com.brilevex.common.view.LoadingView;
import com.brilevex.common.view.MyTrustyGridGridView;
import com.brilevex.motioncamera.activity.MediaActivity;
import com.brilevex.motioncamera.adapter.AlbumAdapter;
import com.brilevex.motioncamera.communication.MediaFileUtils;
import com.brilevex.motioncamera.communication.myEvent.DelectAlbumItemEvent;
import com.brilevex.motioncamera.dialog.DelectExecutingDialog;
import com.brilevex.motioncamera.parameter.AlbumItem;
import com.brilevex.motioncamera.utils.AnimationUtil;
import com.brilevex.motioncamera.utils.UtilFunction;
import com.brilevex.play.R;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyWorksActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MyWorksFragment";
    private  ImageView back_camera_view;
    private  TextView select_view;
    private  MyTrustyGridGridView ablumgridview;
    private  boolean SelectSatatu;
    private Vibrator vibrator;
    private ArrayList<AlbumItem> localfileInfolocation = new ArrayList<>();
    private AlbumAdapter albumAdapter;
    /**
     * Vibration pattern for devices below API 26: 1 ms off, then 20 ms on; it is passed with
     * repeat index -1 so it plays once.
     */
    private long[] pattern = {1, 20};
    /**
     * Holds the same AlbumItem objects as localfileInfolocation, so it is always a subset of that
     * list; an item is in here exactly when its select flag is set.
     */
    private ArrayList<AlbumItem> selectfilelist = new ArrayList<>();
    private View bottom_title,selectall,mediaedit,delect,nomediaview,delectordownloadlayout;
    private TextView selectall_text;
    private MyDelectFileAsyncTask myDelectFileAsyncTask;
    private View delectview;

    private Button delect_file;
    private Button cancle_delect;
    private View loadinglayout;
    private LoadingView loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_works);
        vibrator  = (Vibrator)this.getSystemService(Context.VIBRATOR_SERVICE);
        initView();
        // Registered before loadData so the completion event from MediaFileUtils has a subscriber
        // when it is posted.
        EventBus.getDefault().register(this);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops any vibration still playing from the delete button when the screen goes away.
        vibrator.cancel();
    }

    private void loadData(){
        nomediaview.setVisibility(View.GONE);
        loadinglayout.setVisibility(View.VISIBLE);
        loading.start();
        // Both lists are replaced with empty ones because localFileLoadComplete appends with
        // addAll; without this, loading again would duplicate every item.
        selectfilelist = new ArrayList<>();
        localfileInfolocation = new ArrayList<>();
        MediaFileUtils.getInstance().getLoacalFileInfo(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void broadcastAction(BroadcastActionEvent broadcastActionEvent){
        String action = broadcastActionEvent.getAction();
        if (action == null) return;
        switch (action){
            case "action_loacal_file_load_complete" :
                localFileLoadComplete();
                break;
            case "action_reset_language":
                // ProductInfoDialogAcitvity posts this action when it restarts at WelcomeActivity,
                // so this screen closes then.
                finish();
                break;
        }
    }

    private void localFileLoadComplete(){
        loading.stop();
        loadinglayout.setVisibility(View.GONE);
        // Copies the loaded items from the MediaFileUtils singleton into this screen's own list.
        localfileInfolocation.addAll(MediaFileUtils.getInstance().getLocalfileInfoloList());
        Log.d(TAG, "本地数据拉取 dataComplete: localfileInfolocation ="+localfileInfolocation.size());
        SelectSatatu = false;
        // Always starts in browse mode after a load, with nothing selected and the adapter
        // refreshed.
        setlectAlbum();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void DelectAlbumItem(DelectAlbumItemEvent delectAlbumItemEvent){
        if (delectAlbumItemEvent == null)return;
        AlbumItem albumItem = delectAlbumItemEvent.getAlbumItem();
        boolean deleteSucceed = delectAlbumItemEvent.deleteSucceed;
        Log.e(TAG, "DelectAlbumItem: deleteSucceed ="+deleteSucceed );
        if (albumItem == null||!deleteSucceed) return;
        localfileInfolocation.remove(albumItem);
        // Empty list: show the empty view and make the Select toggle unclickable, since there is
        // nothing to select.
        if (localfileInfolocation.size() == 0){
            nomediaview.setVisibility(View.VISIBLE);
            select_view.setClickable(false);
        }else{
            nomediaview.setVisibility(View.GONE);
            select_view.setClickable(true);
        }
        albumAdapter.setData(localfileInfolocation,SelectSatatu, UtilFunction.MediaLocation.Local);
    }

    private void initView(){
        loadinglayout = findViewById(R.id.loadinglayout);
        loadinglayout.setOnClickListener(this);
        loading =findViewById(R.id.loading);
        ablumgridview = findViewById(R.id.ablumgridview);
        ablumgridview.setAreHeadersSticky(false);
        albumAdapter = new AlbumAdapter(this);
        ablumgridview.setAdapter(albumAdapter);
        ablumgridview.setOnItemClickListener(mOnItemClick);
        ablumgridview.setOnItemLongClickListener(mOnItemLongClick);

        back_camera_view = findViewById(R.id.back_camera_view);
        select_view = findViewById(R.id.select_view);

        bottom_title = findViewById(R.id.bottom_title);
        bottom_title.setVisibility(View.GONE);
        selectall = findViewById(R.id.selectall);
        selectall_text = findViewById(R.id.selectall_text);
        mediaedit = findViewById(R.id.mediaedit);
        delect = findViewById(R.id.delect);
        nomediaview = findViewById(R.id.nomediaview);
        delectordownloadlayout = findViewById(R.id.delectordownloadlayout);
        delectview = findViewById(R.id.delectview);
        delect_file = findViewById(R.id.delect_file);
        cancle_delect = findViewById(R.id.cancle_delect);
        delectordownloadlayout.setOnClickListener(this);
        back_camera_view.setOnClickListener(this);
        select_view.setOnClickListener(this);
        selectall.setOnClickListener(this);
        mediaedit.setOnClickListener(this);
        delect.setOnClickListener(this);

        delect_file.setOnClickListener(this);
        cancle_delect.setOnClickListener(this);

    }

    /**
     * Opens or closes the delete confirmation panel with a 200 ms zoom from the centre. When
     * closing, the outer delectordownloadlayout is hidden only once the animation ends. At that
     * point the bottom action bar comes back if selection mode is still on, because
     * showDelectDialog hid it.
     */
    private void setDelectDownloadViewAnimation(Context context,  View view, boolean iscenterZoomin){
        if (context == null || view == null) return;
        if (iscenterZoomin){
            AnimationUtil.zoom_centre_in(context, view,200);
            view.setVisibility(View.VISIBLE);
        }else {
            AnimationUtil.zoom_centre_out(context, view, 200, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (delectordownloadlayout!= null) {

                        delectordownloadlayout.setVisibility(View.GONE);
                    }

                    if (SelectSatatu && bottom_title != null){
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
    /**
     * A long press starts selection mode with the pressed item as the first selection. While
     * selection mode is on it does nothing. Returning true consumes the press, so the same gesture
     * does not also fire mOnItemClick.
     */
    private AdapterView.OnItemLongClickListener mOnItemLongClick = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (SelectSatatu) return true;
            selectfilelist.clear();
            select_view.setText(getString(R.string.m_cancle));
            SelectSatatu = true;
            // Guards a stale position; if get fails, selection mode still starts but with nothing
            // selected.
            try {
                AlbumItem albumItem = localfileInfolocation.get(position);
                albumItem.setSelect(true);
                selectfilelist.add(albumItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
            albumAdapter.setData(localfileInfolocation,SelectSatatu, UtilFunction.MediaLocation.Local);
            setbottomTitleVisible();
            return true;
        }
    };

    /**
     * Time of the last accepted item click, used by mOnItemClick to drop taps less than 200 ms
     * apart.
     */
    private long clickTime=0;
    /**
     * Shows the bottom bar and refreshes it from the selection. Share and delete are dimmed to
     * half opacity when nothing is selected. The select-all label reads "cancel select all" when
     * every item is selected; with 4 items and 4 selected it shows cancel, with 3 selected it
     * shows select all.
     */
    private void setbottomTitleVisible(){
        bottom_title.setVisibility(View.VISIBLE);
        if (selectfilelist.size() > 0){
            mediaedit.setAlpha(1f);
            delect.setAlpha(1f);
        }else{
            mediaedit.setAlpha(0.5f);
            delect.setAlpha(0.5f);
        }
        if (selectfilelist.size() == localfileInfolocation.size()){
            selectall_text.setText(R.string.m_cancle_select_all);
        }else{
            selectall_text.setText(R.string.m_select_all);
        }
    }
    private AdapterView.OnItemClickListener mOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
            // Debounce: a tap 150 ms after the last accepted one is dropped, while a tap 250 ms
            // later goes through and resets clickTime.
            if(System.currentTimeMillis() - clickTime < 200)return;
            clickTime = System.currentTimeMillis();
            AlbumItem fileinfo=null;
            try{
                fileinfo = localfileInfolocation.get(position);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (fileinfo==null)return;
            // In selection mode a tap toggles the item's flag and its membership in selectfilelist
            // together. It then refreshes the labels and alpha the same way setbottomTitleVisible
            // does, but leaves the bar's visibility alone.
            if (SelectSatatu) {
                if (fileinfo.isSelect()){
                    fileinfo.setSelect(false);
                    selectfilelist.remove(fileinfo);
                }else{
                    selectfilelist.add(fileinfo);
                    fileinfo.setSelect(true);
                }
                albumAdapter.notifyDataSetChanged();
                if (selectfilelist.size() == localfileInfolocation.size()){
                    selectall_text.setText(R.string.m_cancle_select_all);
                }else{
                    selectall_text.setText(R.string.m_select_all);
                }
                if (selectfilelist.size() >0){
                    mediaedit.setAlpha(1f);
                    delect.setAlpha(1f);
                }else{
                    mediaedit.setAlpha(0.5f);
                    delect.setAlpha(0.5f);
                }
                return;
            }
                // Outside selection mode the tap opens MediaActivity at this position in the local
                // list, flagged as not started from the camera screen.
                Bundle bundle = new Bundle();
                try {
                    bundle.putInt("position", position);
                    bundle.putString("currentLocation", UtilFunction.MediaLocation.Local.name());
                    bundle.putBoolean("isStartFromAcitivty",false);
                    Intent intent = new Intent(MyWorksActivity.this, MediaActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
        }
    };



    private DelectExecutingDialog executingDialog;
    /**
     * Creates a new DelectExecutingDialog unless one is already showing; onPostExecute dismisses
     * it if it is showing.
     */
    protected void showDelectingDialog() {
        if(executingDialog!=null&&executingDialog.isShowing())return ;
        executingDialog=new DelectExecutingDialog(this, R.style.NoDialogTitlAndTransparent);
    }

    /**
     * Resets the screen to browse mode: it clears the selection, hides the bottom bar, clears
     * every item's select flag and updates the empty view. It then hands the list to the adapter.
     * It runs after each load and after each batch deletion.
     */
    private void setlectAlbum(){
        select_view.setText(R.string.m_select);
        selectfilelist.clear();
        SelectSatatu = false;
        if (bottom_title.getVisibility() == View.VISIBLE){
            bottom_title.setVisibility(View.GONE);
        }
        if (localfileInfolocation.size() == 0){
            nomediaview.setVisibility(View.VISIBLE);
            select_view.setClickable(false);
        }else{
            nomediaview.setVisibility(View.GONE);
            select_view.setClickable(true);
        }
        for (AlbumItem albumItem : localfileInfolocation){
            albumItem.setSelect(false);
        }
        albumAdapter.setData(localfileInfolocation,SelectSatatu, UtilFunction.MediaLocation.Local);
    }

    /**
     * The bottom bar is hidden while the confirmation panel is up; the close animation in
     * setDelectDownloadViewAnimation brings it back.
     */
    private void showDelectDialog() {
        delectordownloadlayout.setVisibility(View.VISIBLE);
        setDelectDownloadViewAnimation(this, delectview,true);
        bottom_title.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_camera_view:
                finish();
                break;
            case R.id.select_view:
                // Toggles selection mode. When leaving, only the items in selectfilelist need
                // their flags cleared, because those are the only flagged ones. Either way the
                // selection list ends up empty.
                SelectSatatu = !SelectSatatu;
                albumAdapter.setSelectIconVisible(SelectSatatu);
                if (SelectSatatu) {
                    select_view.setText(R.string.m_cancle);
                    setbottomTitleVisible();
                } else {
                    for (AlbumItem albumItem : selectfilelist) {
                        albumItem.setSelect(false);
                    }
                    select_view.setText(R.string.m_select);
                    bottom_title.setVisibility(View.GONE);
                }
                selectfilelist.clear();
                break;
            case R.id.selectall:
                // Select-all toggles. If everything is already selected, all items are deselected;
                // otherwise all are selected. For example, with 5 items and 2 selected, the list
                // is rebuilt with all 5 and the label becomes "cancel select all".
                if (selectfilelist.size() == localfileInfolocation.size()){
                    selectfilelist.clear();
                    for (AlbumItem albumItem:localfileInfolocation){
                        albumItem.setSelect(false);
                    }
                }else{
                    selectfilelist.clear();
                    for (AlbumItem albumItem:localfileInfolocation){
                        selectfilelist.add(albumItem);
                        albumItem.setSelect(true);
                    }
                }
                if (selectfilelist.size() == localfileInfolocation.size()){
                    selectall_text.setText(R.string.m_cancle_select_all);
                }else{
                    selectall_text.setText(R.string.m_select_all);
                }
                albumAdapter.setData(localfileInfolocation,SelectSatatu, UtilFunction.MediaLocation.Local);
                if (selectfilelist.size() > 0){
                    mediaedit.setAlpha(1f);
                    delect.setAlpha(1f);
                }else{
                    mediaedit.setAlpha(0.5f);
                    delect.setAlpha(0.5f);
                }
                break;
            case R.id.mediaedit:
                // Sends the selected files as file Uris in one ACTION_SEND_MULTIPLE intent to a
                // fixed component of another app. If that launch throws, for example because the
                // app is not installed, it opens a web page with ACTION_VIEW instead. A failure of
                // that second launch is ignored.
                if (selectfilelist.size() == 0) return;
                try {
                    ArrayList<Uri> arrayList=new ArrayList<>();
                    for(AlbumItem albumItem:selectfilelist){
                        arrayList.add(Uri.fromFile(new File(albumItem.getFilePath())));
                    }
                    Intent intent=new Intent(Intent.ACTION_SEND_MULTIPLE);
                    ComponentName componentName=new ComponentName("com.frontrow.vlog","com.frontrow.vlog.ui.main.MainActivity");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,arrayList);
                    intent.setComponent(componentName);
                    startActivity(intent);
                }catch (Exception e){
                    e.printStackTrace();
                    try {
                        Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://vlognow.me/"));
                        startActivity(intent);
                    } catch (Exception e1) {

                    }
                }

                break;
            case R.id.delect:
                // Gives haptic feedback before asking for confirmation: a 100 ms one-shot on API
                // 26 and above, otherwise the pattern field.
                if (selectfilelist.size() < 1) return;
                if (vibrator != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot( 100, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        vibrator.vibrate(pattern, -1);
                    }
                }
                showDelectDialog();
                break;
            case R.id.delect_file:
                // Confirming closes the panel and starts a new task; the old task reference is
                // only replaced, so a running task keeps going.
                setDelectDownloadViewAnimation(this, delectview,false);
                if (myDelectFileAsyncTask!=null){
                    myDelectFileAsyncTask = null;
                }
                myDelectFileAsyncTask = new MyDelectFileAsyncTask();
                myDelectFileAsyncTask.execute();
                break;
            case R.id.cancle_delect:
                setDelectDownloadViewAnimation(this, delectview,false);
                break;
        }
    }

    /**
     * Deletes the selected files in three steps. onPreExecute runs on the main thread and copies
     * the selection. doInBackground deletes each copied item through MediaFileUtils and records
     * only the successes. onPostExecute, back on the main thread, removes those successes from the
     * grid list and resets the selection. Items whose deletion failed stay in the list.
     */
    private class MyDelectFileAsyncTask extends AsyncTask{
        private ArrayList<AlbumItem> mArrayListTemp = new ArrayList<>();
        private ArrayList<AlbumItem> mDeletedList = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The copy is taken on the main thread before the background loop starts, so the loop
            // does not iterate selectfilelist while the UI can change it.
            mArrayListTemp.addAll(selectfilelist);
            showDelectingDialog();
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            for(AlbumItem albumItem : mArrayListTemp){
                //删除本地媒体文件的方法
                boolean deleteFile = MediaFileUtils.getInstance().deleteLocalFile(albumItem);
                if (deleteFile) {
                    mDeletedList.add(albumItem);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Only the items that were actually deleted are removed; setlectAlbum then clears
            // whatever selection is left.
            localfileInfolocation.removeAll(mDeletedList);
            setlectAlbum();
            if (executingDialog != null && executingDialog.isShowing()){
                executingDialog.dismiss();
            }
        }
    }
}
