/*
 * Manages the waypoint list of a track-lapse shooting mode. The layout is shown only while the
 * account's shooting model is "6". Adding a point asks the device for its current position. Each
 * accepted position is stored, and once two or more exist the whole list is sent back to the
 * device. Thumbnails arrive separately through addParameterBitmapPoint, are kept in a parallel
 * list and are shown in a horizontal RecyclerView. Tapping a thumbnail selects and enlarges it;
 * tapping it again deletes both the image and the matching point. A Handler holds timeouts for the
 * point request, the point upload and the preview start and run, and reSetView cancels all of
 * them.
 */
package com.brilevex.motioncamera.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.common.view.AbsLinearView;
import com.brilevex.common.view.dialog.HandleDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.adapter.DisplayBitmap;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.myEvent.MyPoint;
import com.brilevex.motioncamera.dialog.TrackPreviewDialog;
import com.brilevex.motioncamera.utils.UtilFunction;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds two lists that must stay index-aligned: bitmapList (images, reversed in left-hand mode)
 * and myPoints (device positions, always in request order). Both are capped at MAX_POINT_COUNT.
 */
public class DisplayPonitImageLayout extends AbsLinearView implements View.OnTouchListener, View.OnClickListener {
    private static final String TAG = "L_DisplayPonitImageLayo";
    //点击保存按钮获取图片并显示，同时获取停留点数据，存满5个点后，保存按钮不显示
    //点击图片选中，再次点击删除该停留点（复位时删除全部图片）
    //点击预览可以查看当前编辑好的路线，预览完成或者取消预览后回到此页面
    //如果停留点列表有停留成功，点击保存按钮之后，设置预览按钮可见，反之不可见，或者点击复位按钮的时候

    private static final int MAX_POINT_COUNT = 5;
    /**
     * Thumbnails in display order. In left-hand mode new items are inserted at index 0, so this
     * list runs opposite to myPoints.
     */
    private ArrayList<DisplayBitmap> bitmapList;
    /**
     * Positions returned by the device, in the order they were requested. Their count drives the
     * request label, the preview gate and the upload.
     */
    private ArrayList<MyPoint> myPoints;
    //预览
    private View preview;
    private ImageView diverline1;
    private RecyclerView bitmapgridview;
    private BtimapAdapter btimapAdapter;
    /**
     * Time of the last accepted click, used by onClick to drop any click within 1000 ms of it.
     */
    private long clicktime;

    //停留列表分割线
    private ImageView diverline2;
    private TextView addpointdescrible;
    private View addpoint;
    private View showPointImageLayout;
    private ImageView displayAddPointImage;
    private View previewcontrolView;
    /**
     * Dialog created while a point request is pending. It is dismissed by the reply or by the 3 s
     * getpoint timeout.
     */
    private HandleDialog handleDialog;
    private TrackPreviewDialog trackPreviewDialog;
    /**
     * True while a thumbnail is selected. Together with the adapter's clickPosition it decides
     * whether the next tap on that thumbnail deletes it.
     */
    private boolean isDelectStatus;
    /**
     * What codes for mHandler. Each timer is removed before it is re-sent, so at most one of each
     * kind is pending.
     */
    private static final int msg_preview_send_start_order_timeout = 2201;
    private static final int msg_preview_timeout = 2203;
    private static final int msg_getpoint_timeout = 2204;
    private static final int msg_send_preview_point_timeout = 2205;
    /**
     * Created in onCreateView; methods that call it unguarded assume onCreateView has run.
     */
    private MyHandler mHandler;

    public DisplayPonitImageLayout(Context context) {
        super(context);
    }

    public DisplayPonitImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisplayPonitImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int setContentResID() {
        return R.layout.m_displaypointimagelayout;
    }

    /**
     * Binds the views and creates the two empty lists and the adapter. reSetView runs only after
     * the handler and views exist, so its null guards pass and the layout starts in the empty
     * state.
     */
    @Override
    public void onCreateView() {
        setOnTouchListener(this);
        mHandler = new MyHandler(this);
        preview = findViewById(R.id.preview);
        diverline1 = findViewById(R.id.diverline1);
        bitmapgridview = findViewById(R.id.bitmapgridview);
        // Thumbnails scroll horizontally in one row.
        bitmapgridview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        diverline2 = findViewById(R.id.diverline2);
        addpointdescrible = findViewById(R.id.addpointdescrible);
        addpoint = findViewById(R.id.addpoint);
        showPointImageLayout = findViewById(R.id.showPointImageLayout);
        displayAddPointImage = findViewById(R.id.displayAddPointImage);
        previewcontrolView = findViewById(R.id.previewcontrolView);
        preview.setOnClickListener(this);
        addpoint.setOnClickListener(this);
        addpointdescrible.setOnClickListener(this);
        bitmapList = new ArrayList<>();
        myPoints = new ArrayList<>();
        // The adapter takes its initial angle from currentDegress, which comes from the base
        // class.
        btimapAdapter = new BtimapAdapter(currentDegress);
        bitmapgridview.setAdapter(btimapAdapter);
        reSetView();
        // Initial visibility follows the stored shooting model, in the same way as
        // changeShootingModel.
        if ("6".equals(MotioncameraAccount.getInstance().userInfo.getShootingModel())) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
        // Registers views with base-class lists used by its left-hand and orientation handling.
        lefthandViewList.add(preview);
        lefthandViewList.add(bitmapgridview);
        lefthandViewList.add(addpointdescrible);
        lefthandViewList.add(showPointImageLayout);
        orientationViewList.add(preview);
        orientationViewList.add(showPointImageLayout);
    }

    /**
     * Any ACTION_DOWN on this layout while the enlarged image is open closes it, clears the
     * selection and consumes the event. Otherwise the touch passes through.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (showPointImageLayout.getVisibility() == View.VISIBLE) {
                showPointImageLayout.setVisibility(GONE);
                isDelectStatus = false;
                btimapAdapter.setClickPosition(-1);
                Log.e(TAG, "onTouch: afafdadfad");
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Returns true only when it closed an open enlarged image, so a caller can treat the back
     * press as handled. It returns false when the view has not been bound yet or nothing is open.
     */
    public boolean onBackPressed() {
        if (showPointImageLayout != null) {
            if (showPointImageLayout.getVisibility() == View.VISIBLE) {
                showPointImageLayout.setVisibility(GONE);
                isDelectStatus = false;
                btimapAdapter.setClickPosition(-1);
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Handles the preview button and both add-point controls.
     */
    @Override
    public void onClick(View v) {
        // Debounce: if the last accepted click was at 5000 ms, a click at 5800 ms is ignored and
        // does not move clicktime, so a click at 6001 ms is accepted.
        if (System.currentTimeMillis() - clicktime < 1000) {
            return;
        }
        clicktime = System.currentTimeMillis();
        if (v.getId() == R.id.preview) {
            // Preview needs at least two stored points. It arms a 10 s timer for the device's
            // start reply, sends the start command and opens the preview UI before that reply
            // arrives.
            if (trackDelayCanStart()) {
                mHandler.removeMessages(msg_preview_send_start_order_timeout);
                mHandler.sendEmptyMessageDelayed(msg_preview_send_start_order_timeout, 10000);
                Communication.getInstance().SP_SET_TRACK_LAPSE_PREVIEW("1");
                startPreviewTrackUI();
            } else {
                EventBus.getDefault().post(new BroadcastActionEvent("action_show_yellow_hint", getResources().getString(R.string.m_getpoint_at_least_two), true));
            }

        } else if (v.getId() == R.id.addpoint || v.getId() == R.id.addpointdescrible) {
            // Both the button and the description text start a point request.
            requestAddPoint();
        }
    }

    @Override
    public void OpenLeftHandModel(boolean isRight2Left, int orientation) {
        super.OpenLeftHandModel(isRight2Left, orientation);
    }

    /**
     * Passes the new angle to any open dialog and to the adapter, which rebinds every thumbnail
     * with the new rotations.
     */
    @Override
    public void onOrientationChanged(int streamAngle) {
        super.onOrientationChanged(streamAngle);
        if (handleDialog != null && handleDialog.isShowing()) {
            handleDialog.onOrientationChanged(streamAngle);
        }
        if (trackPreviewDialog != null && trackPreviewDialog.isShowing()) {
            trackPreviewDialog.onOrientationChanged(streamAngle);
        }
        if (btimapAdapter != null) btimapAdapter.onOrientationChanged(streamAngle);
    }

    /**
     * Any model change clears all points and thumbnails first, then shows the layout only for
     * model "6".
     */
    public void changeShootingModel(String name) {
        reSetView();
        if ("6".equals(name)) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

    }

    /**
     * Unlike changeShootingModel, the data is kept when the model is still "6" and is cleared only
     * when the layout is hidden.
     */
    public void getCamareAttrReturn() {
        if ("6".equals(MotioncameraAccount.getInstance().userInfo.getShootingModel())) {
            setVisibility(VISIBLE);
        } else {
            reSetView();
            setVisibility(GONE);
        }
    }

    /**
     * Returns the layout to the no-points state: it hides the preview button and thumbnail row,
     * shows the add controls and empties both lists. The bitmaps removed here are not recycled in
     * this method.
     */
    public void reSetView() {
        //===========已经保存的停留点开始=========
        //========预览按钮1====================
        if (preview != null) preview.setVisibility(GONE);
        if (diverline1 != null) diverline1.setVisibility(GONE);
        if (bitmapgridview != null) bitmapgridview.setVisibility(GONE);
        // Cancels every pending timeout, including a preview or point request in progress.
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        //===========已经保存的停留点结束===========
        //===========停留列表分割线和添加停留点按钮开始==========
        if (diverline2 != null) {
            diverline2.setVisibility(GONE);
        }
        if (addpointdescrible != null) addpointdescrible.setVisibility(VISIBLE);
        //===========停留列表分割线和添加停留点按钮结束===========
        //===========添加停留点时显示的窗口开始==============
        if (showPointImageLayout != null) showPointImageLayout.setVisibility(GONE);
        //===========添加停留点时显示的窗口结束===============
        if (bitmapList != null) bitmapList.clear();
        // Both lists are cleared together to keep them aligned.
        if (myPoints != null) myPoints.clear();
        addpoint.setVisibility(VISIBLE);
        if (btimapAdapter != null) btimapAdapter.notifyDataSetChanged();
    }

    //bitmap为需要添加的停留点图片，streamAngle为录像角度
    public void addParameterBitmapPoint(Bitmap bitmap, int streamAngle, int streamType) {
        // The first thumbnail switches the layout from the description text to the preview button
        // and thumbnail row. Later calls skip this block because the description is then hidden.
        if (addpointdescrible != null && addpointdescrible.getVisibility() == View.VISIBLE) {
            //预览按钮1
            preview.setVisibility(VISIBLE);
            diverline1.setVisibility(VISIBLE);
            diverline2.setVisibility(VISIBLE);
            addpointdescrible.setVisibility(GONE);
//==========已经保存的停留点开始==========
            bitmapgridview.setVisibility(VISIBLE);//==========已经保存的停留点结束==========
        }
        // A null bitmap still goes through the size check below but adds nothing.
        if (bitmap != null && btimapAdapter != null) {
            btimapAdapter.addBitmap(new DisplayBitmap(bitmap, streamAngle, streamType));
        }
        // Checked after the insert: the fifth thumbnail hides the add button and its divider.
        if (addpoint != null && bitmapList.size() >= MAX_POINT_COUNT) {
            //==========停留列表分割线和添加停留点按钮开始==========
            addpoint.setVisibility(GONE);
            diverline2.setVisibility(GONE);
        }
    }

    /**
     * Uses INVISIBLE, so the layout keeps its space while hidden.
     */
    public void startUI() {
        if ("6".equals(MotioncameraAccount.getInstance().userInfo.getShootingModel())) {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * For model "6", any stored points are discarded and the layout is shown again. With no points
     * the current state is kept.
     */
    public void stopUI() {
        if ("6".equals(MotioncameraAccount.getInstance().userInfo.getShootingModel())) {
            // Resets only when points exist; thumbnails without points stay as they are.
            if (myPoints != null && myPoints.size() > 0) {
                reSetView();
            }
            setVisibility(VISIBLE);
        }
    }

    /**
     * Inner adapter that shares bitmapList, isDelectStatus and the layout views with the outer
     * class. It rotates each thumbnail from the angle stored with it, the current orientation and
     * the left-hand setting.
     */
    class BtimapAdapter extends RecyclerView.Adapter {
        private int clickPosition = -1;
        private int degress = 270;
        private boolean isLefhand;

        /**
         * The initial 270 is overwritten here. isLefhand is read again only in
         * onOrientationChanged.
         */
        public BtimapAdapter(int streamAngle) {
            degress = streamAngle;
            isLefhand = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        }

        public int getClickPosition() {
            return clickPosition;
        }

        public void setClickPosition(int clickPosition) {
            this.clickPosition = clickPosition;
            notifyDataSetChanged();
        }

        /**
         * Stores the new angle, reloads the left-hand setting and rebinds all items.
         */
        public void onOrientationChanged(int streamAngle) {
            degress = streamAngle;
            isLefhand = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
            notifyDataSetChanged();
        }

        /**
         * Adds a thumbnail and clears any selection.
         */
        public void addBitmap(DisplayBitmap bitmap) {
            if (bitmapList == null) {
                bitmapList = new ArrayList<>();
            }
            // Rejects the image only once more than MAX_POINT_COUNT items are present. The
            // rejected bitmap is recycled here, because nothing else holds it.
            if (bitmapList.size() > MAX_POINT_COUNT) {
                isDelectStatus = false;
                clickPosition = -1;
                notifyDataSetChanged();
                if (!bitmap.getOriginalBitmap().isRecycled())
                    bitmap.getOriginalBitmap().recycle();
                return;
            }
            // Reads the setting live rather than using isLefhand, so insertion order follows the
            // current switch.
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch) {
                bitmapList.add(0, bitmap);
            } else {
                bitmapList.add(bitmap);
            }
            isDelectStatus = false;
            clickPosition = -1;
            notifyDataSetChanged();
        }

        /**
         * Deletes one thumbnail and its point, re-uploads the remaining points and restores the
         * add controls. If the list becomes empty, the whole layout is reset.
         */
        public void removeBitmap(int position) {
            try {
                // Any exception in these steps is logged and the remaining steps are skipped.
                DisplayBitmap displayBitmap = bitmapList.remove(position);
                // In left-hand mode the bitmap list is in reverse order of the points, so the
                // point index is mirrored. The remaining points are resent to the device only
                // while at least two are left.
                myPoints.remove(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch ? myPoints.size() - 1 - position : position);
                // With one or zero points left nothing is sent, matching the two-point minimum in
                // requestPointReturn and trackDelayCanStart.
                if (myPoints.size() > 1) {
                    sendPoint();
                }
                // The bitmap is recycled after removal from the list, so no bind can still draw
                // it.
                Bitmap bitmap = displayBitmap.getOriginalBitmap();
                if (null != bitmap && !bitmap.isRecycled()) bitmap.recycle();
                isDelectStatus = false;
                clickPosition = -1;
                btimapAdapter.notifyDataSetChanged();
                // Falling below five thumbnails shows the add button and divider again.
                if (addpoint != null && bitmapList.size() < MAX_POINT_COUNT) {
                    addpoint.setVisibility(VISIBLE);
                    diverline2.setVisibility(VISIBLE);
                }
                // Removing the last thumbnail also resets visibility and cancels all timers.
                if (bitmapList.size() == 0) {
                    reSetView();
                }
            } catch (Exception e) {
                Log.e("Exception", "removeBitmap:e = " + e);
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ImageHolder(LayoutInflater.from(getContext()).inflate(R.layout.m_parameterbitmapitem, parent, false));
        }

        /**
         * Binds the image, shows the delete badge only on the selected item, and sets rotations
         * for the badge and the image.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            ImageHolder imageHolder = (ImageHolder) holder;
            DisplayBitmap displayBitmap = bitmapList.get(position);
            imageHolder.bitmap.setImageBitmap(displayBitmap.getOriginalBitmap());
            // The badge needs both the selection flag and a matching position, so clearing either
            // one hides it.
            if (isDelectStatus && position == clickPosition) {
                imageHolder.delecticon.setVisibility(View.VISIBLE);
                imageHolder.delecticonbg.setVisibility(View.VISIBLE);
            } else {
                imageHolder.delecticon.setVisibility(View.GONE);
                imageHolder.delecticonbg.setVisibility(View.GONE);
            }
            int rota = 0;
            Log.e(TAG, "onBindViewHolder: degress =" + degress + ",isLefhand =" + isLefhand + ",streamAngle =" + displayBitmap.getStreamAngle());
            // Badge rotation depends only on orientation: at 0 or 180 it is 90 in left-hand mode
            // and 270 otherwise. Any other angle gives 0.
            if (isLefhand) {
                if (degress == 0 || degress == 180) {
                    rota = 90;
                } else {
                    rota = 0;
                }
            } else {
                if (degress == 0 || degress == 180) {
                    rota = 270;
                } else {
                    rota = 0;
                }
            }
            // The image rotation also depends on the angle recorded with that thumbnail; see
            // getBitmapDegress.
            int dis_rota = getBitmapDegress(displayBitmap, degress);
            imageHolder.delecticon.setRotation(rota);
            imageHolder.bitmap.setRotation(dis_rota);
            // The listener captures the position of this bind. Every selection change calls
            // notifyDataSetChanged, so listeners are rebound with current positions.
            imageHolder.bitmap.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Second tap on the selected item deletes it and closes the enlarged view.
                    if (isDelectStatus && position == btimapAdapter.getClickPosition()) {
                        btimapAdapter.removeBitmap(position);
                        showPointImageLayout.setVisibility(View.GONE);
                        return;
                    } else {
                        // First tap selects the item and opens an enlarged copy sized from the
                        // bitmap's aspect ratio.
                        isDelectStatus = true;
                        btimapAdapter.setClickPosition(position);
                        // Height is fixed at 122 dp. Width keeps the aspect ratio with integer
                        // division, for example 366 px × 1920 / 1080 = 650 px for a 1920×1080
                        // bitmap.
                        int size = UtilFunction.dip2px(getContext(), 122);
                        ViewGroup.LayoutParams layoutParams = showPointImageLayout.getLayoutParams();
                        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) layoutParams;
                        layoutParams1.height = size;
                        layoutParams1.width = (size * displayBitmap.getOriginalBitmap().getWidth()) / displayBitmap.getOriginalBitmap().getHeight();
                        showPointImageLayout.setLayoutParams(layoutParams1);
                        showPointImageLayout.setVisibility(View.VISIBLE);
                        // The enlarged copy always uses the rotation for orientation 90, whatever
                        // the current angle is.
                        int degress = getBitmapDegress(displayBitmap, 90);
                        displayAddPointImage.setRotation(degress);
                        displayAddPointImage.setImageBitmap(displayBitmap.getOriginalBitmap());
                    }
                }
            });

        }

        /**
         * Creates the shared list if it is missing, so the RecyclerView can query the count before
         * any thumbnail exists.
         */
        @Override
        public int getItemCount() {
            if (bitmapList == null) {
                bitmapList = new ArrayList<>();
            }
            return bitmapList.size();
        }

        //根据录像角度和当前方向计算图片旋转角度
        private int getBitmapDegress(DisplayBitmap displayBitmap, int degress) {
            // Maps the recorded angle (0, 90, 180, 270) and the given orientation to a rotation.
            // Any value outside these cases yields 0. Example: recorded 180, orientation 0,
            // right-handed gives 90; left-handed gives 270.
            int rota = 0;
            int streamAngle = displayBitmap.getStreamAngle();
            // Within each recorded angle, orientations 0 and 180 share one result that depends on
            // handedness. Orientations 90 and 270 share one fixed result.
            switch (streamAngle) {
                case 90:
                    switch (degress) {
                        case 0:
                        case 180:
                            if (isLefhand) {
                                rota = 180;
                            } else {
                                rota = 0;
                            }
                            break;
                        case 90:
                        case 270:
                            rota = 90;
                            break;
                    }
                    break;
                case 180:
                    switch (degress) {
                        case 0:
                        case 180:
                            if (isLefhand) {
                                rota = 270;
                            } else {
                                rota = 90;
                            }
                            break;
                        case 90:
                            rota = 180;
                            break;
                        case 270:
                            rota = 180;
                            break;
                    }
                    break;
                case 270:
                    switch (degress) {
                        case 0:
                        case 180:
                            if (isLefhand) {
                                rota = 0;
                            } else {
                                rota = 180;
                            }
                            break;
                        case 90:
                            rota = 270;
                            break;
                        case 270:
                            rota = 270;
                            break;
                    }
                    break;
                case 0:
                    switch (degress) {
                        case 0:
                        case 180:
                            if (isLefhand) {
                                rota = 90;
                            } else {
                                rota = 270;
                            }
                            break;
                        case 90:
                        case 270:
                            rota = 0;
                            break;
                    }
                    break;
            }
            return rota;
        }

        /**
         * The item id is just its current position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds the thumbnail image and the two delete-badge views of one item.
         */
        public class ImageHolder extends RecyclerView.ViewHolder {
            public final ImageView bitmap;
            public final ImageView delecticon;
            public final ImageView delecticonbg;

            public ImageHolder(View itemview) {
                super(itemview);
                bitmap = itemview.findViewById(R.id.bitmap);
                delecticon = itemview.findViewById(R.id.delecticon);
                delecticonbg = itemview.findViewById(R.id.delecticonbg);
            }
        }
    }


    /**
     * Does nothing once five points are stored. Otherwise it arms a 3 s timeout, creates the wait
     * dialog and asks the device for the next point.
     */
    private void requestAddPoint() {
        if (myPoints.size() < MAX_POINT_COUNT) {
            // Restarts the timer so a repeated request gets a full 3 s window.
            mHandler.removeMessages(msg_getpoint_timeout);
            mHandler.sendEmptyMessageDelayed(msg_getpoint_timeout, 3000);
            // The dialog's 3000 matches the handler timeout, and it is oriented with the current
            // angle.
            handleDialog = new HandleDialog(getContext(), R.style.NoDialogTitlAndTranslucence, 3000, currentDegress);
            if (onViewOperationListener != null && onViewOperationListener.isFunctionViewVisible()) {
                EventBus.getDefault().post(new BroadcastActionEvent("action_set_left_burviewgone"));
            }
            // The label is the 1-based index of the point being requested, for example "point:3"
            // when two are stored.
            String mess = "point:" + (myPoints.size() + 1);
            Communication.getInstance().SP_GET_TRACK_LAPSE_POINT(mess);
        }
    }

    /**
     * Device reply to requestAddPoint. The dialog and timer are cleared first, whatever the
     * outcome.
     */
    public void requestPointReturn(MyPoint point, boolean isTimeout) {
        if (myPoints == null) {
            myPoints = new ArrayList<>();
        }
        if (handleDialog != null && handleDialog.isShowing()) {
            handleDialog.dismiss();
        }
        // On a timeout reply nothing is stored after the cleanup.
        mHandler.removeMessages(msg_getpoint_timeout);
        if (isTimeout) return;
        // Stores the point only when the device reports ret 0, the point is not null and there is
        // room below the limit.
        if (myPoints.size() < MAX_POINT_COUNT && point != null && point.getRet() == 0) {
            EventBus.getDefault().post(new BroadcastActionEvent("add_point"));
            myPoints.add(point);
            // The upload starts with the second point and repeats with the full list on every
            // later addition.
            if (myPoints.size() > 1) {
                sendPoint();
            }
        }
    }

    /**
     * Sends every stored point in list order and arms a 5 s timer that sendPointOrderReturn
     * clears. When that timer fires, the handler takes no action.
     */
    private void sendPoint() {
        StringBuilder stringBuilder = new StringBuilder();
        // Format: with points (10,20) and (30,40) the command is "n:2;p1:10,20;p2:30,40;".
        stringBuilder.append("n:").append(myPoints.size()).append(";");
        for (int i = 0; i < myPoints.size(); i++) {
            MyPoint myPoint = myPoints.get(i);
            stringBuilder.append("p").append(i + 1).append(":").append(myPoint.getX()).append(",").append(myPoint.getY()).append(";");
        }
        mHandler.removeMessages(msg_send_preview_point_timeout);
        mHandler.sendEmptyMessageDelayed(msg_send_preview_point_timeout, 5000);
        Communication.getInstance().SP_SET_TRACK_LAPSE_POINT(stringBuilder.toString());
    }

    /**
     * Clears the upload timer whatever the result; the result is only logged.
     */
    public void sendPointOrderReturn(boolean ret) {
        mHandler.removeMessages(msg_send_preview_point_timeout);
        Log.d(TAG, "sendPointOrderReturn: succeed =" + ret);
    }

    /**
     * Closes the enlarged image and restarts the 60 s preview limit. A preview dialog is created
     * only when none is showing, so a repeated call only extends the timer.
     */
    public void startPreviewTrackUI() {
        Log.d(TAG, "startPreviewTrackUI: ");
        showPointImageLayout.setVisibility(View.GONE);
        mHandler.removeMessages(msg_preview_timeout);
        mHandler.sendEmptyMessageDelayed(msg_preview_timeout, 60000);
        // previewcontrolView stays hidden until the dialog reports dismiss.
        if (trackPreviewDialog == null || !trackPreviewDialog.isShowing()) {
            previewcontrolView.setVisibility(View.GONE);
            // The cancel callback dismisses the dialog and stops the preview timer. The dismiss
            // callback also clears the start-order timer and shows the controls again.
            trackPreviewDialog = new TrackPreviewDialog(getContext(), R.style.NoDialogTitlAndTransparent, new TrackPreviewDialog.CanclePreview() {
                @Override
                public void canclepreview() {
                    if (trackPreviewDialog != null && trackPreviewDialog.isShowing()) {
                        trackPreviewDialog.dismiss();
                    }
                    mHandler.removeMessages(msg_preview_timeout);
                }

                @Override
                public void dismiss() {
                    mHandler.removeMessages(msg_preview_timeout);
                    mHandler.removeMessages(msg_preview_send_start_order_timeout);
                    previewcontrolView.setVisibility(View.VISIBLE);
                }
            }, currentDegress);
        }
    }

    //isstart：true为开始预览，false为结束预览
    public void preViewOrderReturn(boolean isstart, boolean ret) {
        // Every reply clears the 10 s start timer set in onClick.
        Log.d(TAG, "preViewOrderReturn: isStart =" + isstart + ",succeed =" + ret);
        mHandler.removeMessages(msg_preview_send_start_order_timeout);
        if (isstart) {
            if (ret) {
                // On a successful start the 60 s limit is restarted and the preview runs only in a
                // dialog that is already showing.
                startPreviewTrackUI();
                if (trackPreviewDialog != null && trackPreviewDialog.isShowing()) {
                    trackPreviewDialog.startPreview();
                }
            } else {
                if (trackPreviewDialog != null && trackPreviewDialog.isShowing()) {
                    trackPreviewDialog.dismiss();
                }
                mHandler.removeMessages(msg_preview_timeout);
                EventBus.getDefault().post(new BroadcastActionEvent("action_show_yellow_hint", getResources().getString(R.string.m_preview_faild), true));
            }
        } else {
            // A stop reply ends the time limit and closes the dialog.
            mHandler.removeMessages(msg_preview_timeout);
            if (trackPreviewDialog != null && trackPreviewDialog.isShowing()) {
                trackPreviewDialog.dismiss();
            }
        }
    }


    /**
     * Preview is allowed only with at least two stored points.
     */
    public boolean trackDelayCanStart() {
        return myPoints != null && myPoints.size() > 1;
    }

    /**
     * Returns false when no points are stored, and true for a null point. Otherwise it returns
     * true only if every non-null stored point equals the given one.
     */
    public boolean isSamePoint(MyPoint point) {
        if (myPoints == null || myPoints.size() < 1) {
            return false;
        }
        if (point == null) {
            return true;
        }
        for (MyPoint myPoint : myPoints) {
            if (myPoint == null) continue;
            if (!myPoint.equals(point)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Static handler with a weak reference, so pending delayed messages do not keep the layout
     * alive.
     */
    private static class MyHandler extends Handler {
        private WeakReference<DisplayPonitImageLayout> weakReference;

        MyHandler(DisplayPonitImageLayout layout) {
            weakReference = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            DisplayPonitImageLayout layout = weakReference.get();
            // Messages that arrive after the layout is collected are ignored.
            if (layout != null && layout.mHandler != null) {
                switch (msg.what) {
                    // A missing start reply and an overrun of the 60 s preview end the same way:
                    // the dialog closes and a failure hint is posted.
                    case msg_preview_send_start_order_timeout:
                    case msg_preview_timeout:
                        if (layout.trackPreviewDialog != null && layout.trackPreviewDialog.isShowing()) {
                            layout.trackPreviewDialog.dismiss();
                        }
                        EventBus.getDefault().post(new BroadcastActionEvent("action_show_yellow_hint", layout.getResources().getString(R.string.m_preview_faild), true));
                        break;
                    // A point request with no reply only closes the wait dialog; no point is
                    // stored.
                    case msg_getpoint_timeout:
                        if (layout.handleDialog != null && layout.handleDialog.isShowing()) {
                            layout.handleDialog.dismiss();
                        }
                        break;
                    case msg_send_preview_point_timeout:
                        break;
                }
            }
        }
    }
}
