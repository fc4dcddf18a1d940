/*
 * Builds a camera screen's side menu. The menu is a strip of album, shooting-mode, following-mode,
 * settings and home buttons (controlview), plus three panels for shooting modes, following modes
 * and settings. Each panel is inflated into functionselectblurlayout the first time it is opened.
 * setControlViewVisible swaps between the strip and one panel, with or without slide animations,
 * and onKeycodeBack and the panels' back buttons use it to return to the strip. Selections are
 * written into MotioncameraAccount's userInfo, some are sent to the device through the
 * Communication singleton, and the host hears about them through OnFunctingViewListener. Each
 * panel adds its views to the inherited left-hand and orientation lists so later handedness and
 * rotation updates reach them.
 */
package com.brilevex.motioncamera.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.model.motioncamera.motioncameramodel.FirmWareVersionInfo;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.utils.UpdateVersionUtil;
import com.brilevex.common.view.AbsLinearView;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.communication.MediaFileUtils;
import com.brilevex.motioncamera.communication.myEvent.SdstatusEvent;
import com.brilevex.motioncamera.parameter.AlbumItem;
import com.brilevex.motioncamera.utils.AnimationUtil;
import com.brilevex.motioncamera.utils.UtilFunction;
import com.brilevex.motioncamera.utils.YuntaiUpdateUtils;

import java.util.ArrayList;

/**
 * Serves as the single click listener for the strip and for every panel item it builds.
 * controlview, functionselectblurlayout and the strip icons are assigned only in onCreateView, so
 * methods that touch them rely on onCreateView having run.
 */
public class FunctionSelectLayout extends AbsLinearView implements View.OnClickListener {

   /**
    * The button strip. setControlViewVisible compares its visibility with the requested state to
    * decide whether any switch is needed.
    */
   private View controlview;
   /**
    * Holds the three panels once they are built. It is hidden whenever the strip is shown and made
    * visible whenever a panel is opened.
    */
   private RelativeLayout functionselectblurlayout;

   private View album_item ;//相冊
   private View video_picture_item,video_picture_item_image;//相機
   private View followingmodelitem ;//跟隨
   private View settingviewitem ;//設置
   private View homepageitem ;//首頁

   private ImageView album_image;
   private ImageView followingmodel_item_image;

   /**
    * One debounce timestamp is shared by the album, shooting, following, settings and home
    * buttons, so a tap on one also blocks the others for the window. For example, album at 1000 ms
    * then camera at 1200 ms drops the camera tap, because 200 < 300.
    */
   private long clickItemLastTime;
   /**
    * The PIP toggle has its own timestamp, so its 2000 ms window neither blocks nor is blocked by
    * the strip buttons.
    */
   private long clickItemLastTimePIP;
   /**
    * Every use is null-checked, so without a listener the layout still updates its own state and
    * views but the host is never told.
    */
   private OnFunctingViewListener onFunctingViewListener;

   public FunctionSelectLayout(Context context) {
      super(context);
   }

   public FunctionSelectLayout(Context context, AttributeSet set) {
      super(context, set);
   }

   public FunctionSelectLayout(Context context, AttributeSet set, int defStyle) {
      super(context, set, defStyle);
   }

   /**
    * Opens the shooting-mode panel. The host is notified first, then the panel is built on first
    * use and the drag hint is shown once per device type. Only then does the strip slide out with
    * position 1. The hint must come after initShootingView, because it animates
    * showFirstShootingModleView and shootingModelhintDragImg, which are found there.
    */
   public void clickVideoPictureItem() {
      if (onFunctingViewListener != null) {
         onFunctingViewListener.clickShootingIcon();
      }
      if (!hasInitShootingView) {
         initShootingView();
      }
      // Lite and regular devices keep separate first-time flags in Communication, so the hint can
      // appear once for each type.
      if(Communication.getInstance().isVmateLite()){
         if(Communication.getInstance().vmateLiteShowHintShootingModelIsFirst){
            showShootingModelHint();
         }
      }else {
         if(Communication.getInstance().vmateShowHintShootingModelIsFirst){
            showShootingModelHint();
         }
      }
      setControlViewVisible(false, 1, true);
   }

   @Override
   public int setContentResID() {
      // setContentResID returns the layout this view inflates as its content, and onCreateView
      // looks up the strip ids from it.
      return R.layout.m_function_select;
   }

   @Override
   public void onCreateView() {
      // The strip lookups and listeners must precede initItemData, which sets backgrounds on
      // video_picture_item_image and followingmodel_item_image and would fail on null fields.
      controlview = findViewById(R.id.controlview);
      functionselectblurlayout = findViewById(R.id.functionselectblurlayout);

      album_item = findViewById(R.id.album_item);
      album_image = findViewById(R.id.album_image);
      album_item.setOnClickListener(this);

      video_picture_item = findViewById(R.id.video_picture_item);
      video_picture_item_image = findViewById(R.id.video_picture_item_image);
      video_picture_item.setOnClickListener(this);

      followingmodelitem = findViewById(R.id.followingmodelitem);
      followingmodel_item_image = findViewById(R.id.followingmodel_item_image);
      followingmodelitem.setOnClickListener(this);

      settingviewitem = findViewById(R.id.settingviewitem);
      settingviewitem.setOnClickListener(this);

      homepageitem = findViewById(R.id.homepageitem);
      homepageitem.setOnClickListener(this);

      // Sets the two strip icons from the stored modes. No panel exists yet, so the
      // panel-selection steps inside those calls are skipped by their hasInit checks.
      initItemData();

      // Only the strip joins the left-hand list here; each panel adds its own views when it is
      // built.
      lefthandViewList.add(controlview);

      // The strip buttons go into the icon orientation list, which differs from the list the
      // panels use for their items.
      orientationIcomViewList.add(album_item);
      orientationIcomViewList.add(video_picture_item);
      orientationIcomViewList.add(followingmodelitem);
      orientationIcomViewList.add(settingviewitem);
      orientationIcomViewList.add(homepageitem);

      // Applies the current angle once the strip buttons are registered, so the first layout
      // already matches the device rotation.
      onOrientationChanged(currentDegress);
   }

   public boolean isFunctionViewVisible(){
      // Mirrors the flag written by setControlViewVisible and hideSunView. It reports the target
      // state as soon as a switch starts, not when its animation ends.
      return isFunctionViewVisible;
   }

   @Override
   public void onOrientationChanged(final int orientation) {
      // The superclass handling runs first. The two setting labels get a 100-em limit at 90 or 270
      // degrees and a 5-em limit otherwise. Both labels stay null until the settings panel is
      // built, hence the checks. For example, 0 degrees limits them to 5 ems.
      super.onOrientationChanged(orientation);
      if(synchronization_save_to_phone_text!=null){
         if (orientation == 90 || orientation == 270) {
            synchronization_save_to_phone_text.setMaxEms(100);
         }else{
            synchronization_save_to_phone_text.setMaxEms(5);
         }
      }
      if(update_text!=null){
         if (orientation == 90 || orientation == 270) {
            update_text.setMaxEms(100);
         }else{
            update_text.setMaxEms(5);
         }
      }
   }

   /**
    * 跟新相冊圖標
    * @param imagepath
    */
   public void updateAlbumIcon(String imagepath){
      // With no path, the newest item is chosen by comparing the first entry of the local list
      // with the first entry of the remote list. A local entry shows its file path and a remote
      // entry shows its thumbnail URL. If both lists are empty the path stays null and the default
      // album icon is used.
      if(imagepath==null){//沒有傳入路徑，需要對比雲台還是本地最新
         ArrayList<AlbumItem> locationfileInfolocation_tpm = MediaFileUtils.getInstance().getLocalfileInfoloList();
         ArrayList<AlbumItem> yuntaifileInfolocation_tpm = MediaFileUtils.getInstance().getYuntaifileInfoList();
         if(locationfileInfolocation_tpm.size()>0&&yuntaifileInfolocation_tpm.size()>0){
            AlbumItem localalbum=locationfileInfolocation_tpm.get(0);
            AlbumItem yuntaialbum=yuntaifileInfolocation_tpm.get(0);

            // The remote entry wins only when its last-modified time is strictly greater. Equal
            // times, such as 1700 against 1700, show the local file.
            if(yuntaialbum.getLastModifiedTime()>localalbum.getLastModifiedTime()){
               imagepath=yuntaialbum.getThumbnailurl();
            }else{
               imagepath=localalbum.getFilePath();
            }
         }else if(locationfileInfolocation_tpm.size()>0){
            AlbumItem localalbum=locationfileInfolocation_tpm.get(0);
            imagepath=localalbum.getFilePath();
         }else if(yuntaifileInfolocation_tpm.size()>0){
            AlbumItem yuntaialbum=yuntaifileInfolocation_tpm.get(0);
            imagepath=yuntaialbum.getThumbnailurl();
         }
      }
      // This check runs after path resolution, so both lists are read even when the icon view is
      // not available.
      if(album_image==null){
         return;
      }
      if(imagepath==null){
         album_image.setImageResource(R.mipmap.icon_album_c);
      }else {
         // Glide shows the default album icon while loading and on failure, and dontAnimate makes
         // the new image replace the old one without a transition.
         RequestOptions options = new RequestOptions();
         options.placeholder(R.mipmap.icon_album_c);
         options.error(R.mipmap.icon_album_c);
         options.dontAnimate();
         Glide.with(context).load(imagepath).apply(options).into(album_image);
      }
   }

   //初始化相機以及跟隨圖標
   private void initItemData(){
      // Both strip icons come from the stored userInfo values, so they match the last known modes
      // before any panel is opened.
      setShootingModelItemIcon(MotioncameraAccount.getInstance().userInfo.getShootingModel());//相機圖標
      setFollowingModelItemIcon(MotioncameraAccount.getInstance().userInfo.getFollowingModel());//跟隨
   }

   //ItemLayout相機模式view相關
   private boolean hasInitShootingView;//判斷是否初始化了相機模式view
   /**
    * The panel root, its title, back button and blur view. The title and items are registered with
    * the left-hand list when the panel is built.
    */
   private View shooting_model_view,shootingmodeblurview,shootingmodeblurTitle,shootingitemback;//View相關控件
   private ItemLayout ordinary_film_view;//普通拍攝
   private ItemLayout ordinary_photo_view;//普通拍照
   private ItemLayout track_delay_view;//軌跡延時
   private ItemLayout super_photo_view;//超級拍攝
   private ItemLayout static_time_delay_view,light_painting_view;//靜態延時，光雕拍攝
   private ItemLayout dynamic_time_delay_view;//動態延時
   private ItemLayout night_exposure_view;//夜景拍攝
   private ItemLayout slow_motion_view;//慢動作
   /**
    * The first-time drag hint overlay and its animated image, both inside the shooting panel.
    */
   private View showFirstShootingModleView;
   private ImageView shootingModelhintDragImg;
   //創建相機模式view
   private void initShootingView(){
      // The flag is set before anything else because setSelectShootingModel, called below, returns
      // immediately while it is false; setting it later would leave no item ticked.
      hasInitShootingView=true;
      // Inflated without a parent, then added to the container with match-parent size so it fills
      // the whole area.
      shooting_model_view = inflate(context, R.layout.m_shooting_mode_layout, null);
      // Registering a click listener makes the panel root clickable, so taps on empty panel space
      // are consumed here rather than reaching views underneath.
      shooting_model_view.setOnClickListener(this);
      RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      layoutparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      shooting_model_view.setLayoutParams(layoutparams);
      functionselectblurlayout.addView(shooting_model_view);
      //初始化View控件
      shootingmodeblurview = shooting_model_view.findViewById(R.id.shootingmodeblurview);
      shootingmodeblurTitle = shooting_model_view.findViewById(R.id.shootingmodeblurTitle);
      shootingitemback = shooting_model_view.findViewById(R.id.shootingitemback);
      ordinary_film_view = shooting_model_view.findViewById(R.id.ordinary_film_view);
      ordinary_photo_view = shooting_model_view.findViewById(R.id.ordinary_photo_view);
      track_delay_view = shooting_model_view.findViewById(R.id.track_delay_view);
      super_photo_view = shooting_model_view.findViewById(R.id.super_photo_view);
      static_time_delay_view = shooting_model_view.findViewById(R.id.static_time_delay_view);
      light_painting_view = shooting_model_view.findViewById(R.id.light_painting_view);
      dynamic_time_delay_view = shooting_model_view.findViewById(R.id.dynamic_time_delay_view);
      night_exposure_view = shooting_model_view.findViewById(R.id.night_exposure_view);
      slow_motion_view = shooting_model_view.findViewById(R.id.slow_motion_view);
      showFirstShootingModleView = shooting_model_view.findViewById(R.id.showFirstShootingModleView);
      shootingModelhintDragImg = shooting_model_view.findViewById(R.id.shootingModelhintDragImg);
      // The hint starts hidden; showShootingModelHint reveals it and onClick hides it again when
      // it is tapped.
      showFirstShootingModleView.setVisibility(GONE);
      //监听
      shootingitemback.setOnClickListener(this);
      showFirstShootingModleView.setOnClickListener(this);
      ordinary_film_view.setOnClickListener(this);
      ordinary_photo_view.setOnClickListener(this);
      track_delay_view.setOnClickListener(this);
      super_photo_view.setOnClickListener(this);
      static_time_delay_view.setOnClickListener(this);
      light_painting_view.setOnClickListener(this);
      dynamic_time_delay_view.setOnClickListener(this);
      night_exposure_view.setOnClickListener(this);
      slow_motion_view.setOnClickListener(this);
      //设置选中
      setSelectShootingModel(MotioncameraAccount.getInstance().userInfo.getShootingModel());

      lefthandViewList.add(shootingmodeblurTitle);
      lefthandViewList.add(ordinary_film_view);
      lefthandViewList.add(ordinary_photo_view);
      lefthandViewList.add(track_delay_view);
      lefthandViewList.add(super_photo_view);
      lefthandViewList.add(static_time_delay_view);
      lefthandViewList.add(light_painting_view);
      lefthandViewList.add(dynamic_time_delay_view);
      lefthandViewList.add(night_exposure_view);
      lefthandViewList.add(slow_motion_view);
      // Calling OpenLeftHandModel after the list grows applies the stored left-hand switch to the
      // items just added, not only to views registered earlier.
      OpenLeftHandModel(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch,0);

      // Only the nine mode items join the rotation list; the title and back button do not.
      orientationViewList.add(ordinary_film_view);
      orientationViewList.add(ordinary_photo_view);
      orientationViewList.add(track_delay_view);
      orientationViewList.add(super_photo_view);
      orientationViewList.add(static_time_delay_view);
      orientationViewList.add(light_painting_view);
      orientationViewList.add(dynamic_time_delay_view);
      orientationViewList.add(night_exposure_view);
      orientationViewList.add(slow_motion_view);
      // Applies the current orientation to the shooting items just added.
      onOrientationChanged(currentDegress);
   }


   /**
    * Clears the in-memory first-time flag and persists the change. The last argument is true for
    * Lite devices and false otherwise, so the hint does not come back for that type. It then zooms
    * the hint in and starts the drag animation, which onClick clears when the hint is tapped.
    */
   private void showShootingModelHint(){
      if(Communication.getInstance().isVmateLite()){
         Communication.getInstance().vmateLiteShowHintShootingModelIsFirst = false;
         SharedPreferencesUtils.saveHintShootingModel(getContext(),false,true);
      }else {
         Communication.getInstance().vmateShowHintShootingModelIsFirst = false;
         SharedPreferencesUtils.saveHintShootingModel(getContext(),false,false);
      }

      AnimationUtil.zoom_centre_50_in(context,showFirstShootingModleView);
      showFirstShootingModleView.setVisibility(VISIBLE);
      AnimationUtil.shootinghintdrag(getContext(),shootingModelhintDragImg);
   }

   //ItemLayout跟隨模式view相关
   private boolean hasInitFollowingView;//判斷是否初始化了跟隨view
   /**
    * Root, title, back button and item container of the following panel. The six items below match
    * following codes "0" to "5".
    */
   private View following_contextual_model_view,//view
           following_model_Title,followingmodelitemback,//title及其back
           following_model_view;
   private ItemLayout levelfollowmodel;//水平跟隨
   private ItemLayout fastlevelfollowmodel;//快速水平跟隨
   private ItemLayout allfollowingmodel;//全向跟隨
   private ItemLayout fastallfollowingmodel;//快速全向跟隨
   private ItemLayout locksmodel;//鎖頭模式
   private ItemLayout fastmodel;//快速模式
   //创建跟隨模式view
   private void initFollowingView(){
      // As with the shooting panel, the flag goes first. clickFllowingItem selects the stored mode
      // right after this returns, and selectFollowingModel needs the item fields found here.
      hasInitFollowingView=true;
      following_contextual_model_view = inflate(context, R.layout.m_following_contextual_mode_layout, null);
      // Makes the panel root clickable, so touches on its empty space do not fall through.
      following_contextual_model_view.setOnClickListener(this);
      RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      layoutparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      following_contextual_model_view.setLayoutParams(layoutparams);
      functionselectblurlayout.addView(following_contextual_model_view);
      //初始化View控件
      following_model_Title = following_contextual_model_view.findViewById(R.id.following_model_Title);
      followingmodelitemback = following_contextual_model_view.findViewById(R.id.followingmodelitemback);
      following_model_view = following_contextual_model_view.findViewById(R.id.following_model_view);
      levelfollowmodel = following_contextual_model_view.findViewById(R.id.levelfollowmodel);
      fastlevelfollowmodel = following_contextual_model_view.findViewById(R.id.fastlevelfollowmodel);
      allfollowingmodel = following_contextual_model_view.findViewById(R.id.allfollowingmodel);
      fastallfollowingmodel = following_contextual_model_view.findViewById(R.id.fastallfollowingmodel);
      locksmodel = following_contextual_model_view.findViewById(R.id.locksmodel);
      fastmodel = following_contextual_model_view.findViewById(R.id.fastmodel);
      //监听
      followingmodelitemback.setOnClickListener(this);
      levelfollowmodel.setOnClickListener(this);
      fastlevelfollowmodel.setOnClickListener(this);
      allfollowingmodel.setOnClickListener(this);
      fastallfollowingmodel.setOnClickListener(this);
      locksmodel.setOnClickListener(this);
      fastmodel.setOnClickListener(this);

      // The title and the six items follow handedness; the re-run of OpenLeftHandModel applies the
      // stored switch to them at once.
      lefthandViewList.add(following_model_Title);
      lefthandViewList.add(levelfollowmodel);
      lefthandViewList.add(fastlevelfollowmodel);
      lefthandViewList.add(allfollowingmodel);
      lefthandViewList.add(fastallfollowingmodel);
      lefthandViewList.add(locksmodel);
      lefthandViewList.add(fastmodel);
      OpenLeftHandModel(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch,0);

      // The items rotate with the device, and onOrientationChanged is re-run so they start at the
      // current angle.
      orientationViewList.add(levelfollowmodel);
      orientationViewList.add(fastlevelfollowmodel);
      orientationViewList.add(allfollowingmodel);
      orientationViewList.add(fastallfollowingmodel);
      orientationViewList.add(locksmodel);
      orientationViewList.add(fastmodel);
      onOrientationChanged(currentDegress);
   }


   //ItemLayout設置模式view相关
   private boolean hasInitSettingView;//判斷是否初始化了設置view
   /**
    * Root, back button and scroll area of the settings panel; the rows below are filled from
    * userInfo when the panel is built.
    */
   private View setting_view,settingviewback,setting_blur_scroll_view;//view
   //View控件
   private ItemLayout gridding_view;//网格
   private ItemLayout gridding_add_diagonal_view;//网格加对角线
   private ItemLayout lefthand_view;//左手
   private ItemLayout portrait_screen;//豎屏
   private ItemLayout openfullscreenview;//手动全屏
   private ItemLayout drift_calibration_view;//雲台矯正
   /**
    * The sync row, its icon, label and percentage text. These stay null until the settings panel
    * is built, which synchronizationFile and dowloadUpdateUI check.
    */
   private View synchronization_save_to_phone_view;//同步保存到手機
   private ImageView synchronization_save_to_phone_image;//同步保存到手機圖標
   private TextView synchronization_save_to_phone_progress,synchronization_save_to_phone_text;
   private ItemLayout livestreamview;//直播模式
   private ItemLayout pip_view;//自拍模式
   private View formattingsdcard;//格式化SD卡
   private TextView sdcardmemory,devicename,currentversion;//SD卡剩餘空間，設備名字，現在設備固件版本

   /**
    * The update row and its detail block. initSettingViewData toggles these between the
    * update-available and no-update states.
    */
   private View update_view,newversionview,devicenameItem,versionItme,appversionItem;//固件更新
   private ImageView update_image;//固件更新圖標
   private TextView update_text;//固件更新
   private TextView newversiontextview,filesizetextview,updatecontenttextview,updatetimetextview;//新版本，文件大小，更新內容，更新時間
   private TextView appversion;

   /**
    * Written on the UI thread and read by the download worker started in
    * autoSynchronizationYuntaiFile. It is volatile so the worker sees a switch-off without locking
    * and stops before its next file.
    */
   private volatile boolean isCheckedFlag;
   //創建設置模式view
   private void initSettingView(){
      // There is no guard against a second build here. Callers check hasInitSettingView, which is
      // set only near the end of this method.
      setting_view = inflate(context, R.layout.m_setting_layout, null);
      RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      layoutparams.width = ViewGroup.LayoutParams.MATCH_PARENT;
      layoutparams.height = ViewGroup.LayoutParams.MATCH_PARENT;
      setting_view.setLayoutParams(layoutparams);
      functionselectblurlayout.addView(setting_view);
      //初始化View控件
      settingviewback = setting_view.findViewById(R.id.settingviewback);
      setting_blur_scroll_view = setting_view.findViewById(R.id.setting_blur_scroll_view);
      gridding_view = setting_view.findViewById(R.id.gridding_view);
      gridding_add_diagonal_view = setting_view.findViewById(R.id.gridding_add_diagonal_view);
      pip_view = setting_view.findViewById(R.id.pip_view);
      lefthand_view = setting_view.findViewById(R.id.lefthand_view);
      portrait_screen = setting_view.findViewById(R.id.portrait_screen);
      openfullscreenview = setting_view.findViewById(R.id.openfullscreenview);
      drift_calibration_view = setting_view.findViewById(R.id.drift_calibration_view);
      livestreamview = setting_view.findViewById(R.id.livestreamview);

      synchronization_save_to_phone_view = setting_view.findViewById(R.id.synchronization_save_to_phone_view);
      synchronization_save_to_phone_image = setting_view.findViewById(R.id.synchronization_save_to_phone_image);
      synchronization_save_to_phone_text = setting_view.findViewById(R.id.synchronization_save_to_phone_text);
      synchronization_save_to_phone_progress = setting_view.findViewById(R.id.synchronization_save_to_phone_progress);


      formattingsdcard = setting_view.findViewById(R.id.formattingsdcard);
      sdcardmemory = setting_view.findViewById(R.id.sdcardmemory);

      // Must follow the sdcardmemory lookup, since showSDMemory does nothing while that field is
      // null.
      showSDMemory(Communication.getInstance().getSdstatusEvent());

      update_view = setting_view.findViewById(R.id.update_view);
      update_image = setting_view.findViewById(R.id.update_image);
      update_text = setting_view.findViewById(R.id.update_text);
      newversionview = setting_view.findViewById(R.id.newversionview);
      newversiontextview = setting_view.findViewById(R.id.newversiontextview);
      filesizetextview = setting_view.findViewById(R.id.filesizetextview);
      updatecontenttextview = setting_view.findViewById(R.id.updatecontenttextview);
      updatetimetextview = setting_view.findViewById(R.id.updatetimetextview);
      devicenameItem = setting_view.findViewById(R.id.devicenameItem);
      devicename = setting_view.findViewById(R.id.devicename);
      // Double quotes are stripped from the stored SSID, so "\"ABC\"" shows as ABC.
      // updateDeviceName repeats this later.
      devicename.setText(MotioncameraAccount.getInstance().userInfo.getNetworkSSID().replace("\"",""));
      currentversion = setting_view.findViewById(R.id.version);
      versionItme = setting_view.findViewById(R.id.versionItme);
      appversionItem = setting_view.findViewById(R.id.appversionItem);
      appversion = setting_view.findViewById(R.id.appversion);
      // replace removes every lowercase v, so "v1.2.3" shows as 1.2.3. The null check avoids
      // calling replace on a missing name.
      String versionname = UpdateVersionUtil.getVersionName(getContext());
      if(versionname!=null){
         versionname = versionname.replace("v","");
      }
      appversion.setText("" + versionname);

      //監聽
      settingviewback.setOnClickListener(this);
      gridding_view.setOnClickListener(this);
      gridding_add_diagonal_view.setOnClickListener(this);
      pip_view.setOnClickListener(this);
      lefthand_view.setOnClickListener(this);
      drift_calibration_view.setOnClickListener(this);
      synchronization_save_to_phone_view.setOnClickListener(this);
      livestreamview.setOnClickListener(this);
      portrait_screen.setOnClickListener(this);
      openfullscreenview.setOnClickListener(this);
      formattingsdcard.setOnClickListener(this);

      update_view.setOnClickListener(this);

      //設置數據
      gridding_view.setSelect(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGridding);
      gridding_add_diagonal_view.setSelect(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGriddingAddDiagonal);
      pip_view.setSelect(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch);
      lefthand_view.setSelect(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch);
      // Portrait is shown selected only when LENDIR equals 1; any other value shows it off.
      portrait_screen.setSelect(MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR == 1);
      openfullscreenview.setSelect(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen);
      // The percentage starts hidden; dowloadUpdateUI reveals it while a sync download runs.
      synchronization_save_to_phone_progress.setVisibility(GONE);
      // The sync icon and label colour follow saveSDSwitch. synchronizationFile applies the same
      // styling whenever the switch changes later.
      if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.saveSDSwitch){//第一次检测是否自动同步
         synchronization_save_to_phone_image.setBackgroundResource(R.mipmap.icon_transmission_selected_c);
         synchronization_save_to_phone_text.setTextColor(context.getResources().getColor(R.color.CF6544D));
      }else{
         synchronization_save_to_phone_image.setBackgroundResource(R.mipmap.icon_transmission_c);
         synchronization_save_to_phone_text.setTextColor(context.getResources().getColor(R.color.white_59));
      }

      // Set only after every lookup, so initPortraitScreen and initSettingViewData never reach the
      // panel's views before they exist. clickSettingItem calls initSettingViewData right after
      // this.
      hasInitSettingView=true;

      // Handedness covers the info rows as well as the toggles. OpenLeftHandModel then applies the
      // stored switch to everything just added.
      lefthandViewList.add(gridding_view);
      lefthandViewList.add(gridding_add_diagonal_view);
      lefthandViewList.add(pip_view);
      lefthandViewList.add(lefthand_view);
      lefthandViewList.add(portrait_screen);
      lefthandViewList.add(openfullscreenview);
      lefthandViewList.add(drift_calibration_view);
      lefthandViewList.add(livestreamview);
      lefthandViewList.add(synchronization_save_to_phone_view);
      lefthandViewList.add(formattingsdcard);
      lefthandViewList.add(update_view);
      lefthandViewList.add(newversionview);
      lefthandViewList.add(devicenameItem);
      lefthandViewList.add(versionItme);
      lefthandViewList.add(appversionItem);
      OpenLeftHandModel(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch,0);

      // The info rows (newversionview, devicenameItem, versionItme, appversionItem) follow
      // handedness but are left out of rotation.
      orientationViewList.add(gridding_view);
      orientationViewList.add(gridding_add_diagonal_view);
      orientationViewList.add(pip_view);
      orientationViewList.add(lefthand_view);
      orientationViewList.add(openfullscreenview);
      orientationViewList.add(portrait_screen);
      orientationViewList.add(drift_calibration_view);
      orientationViewList.add(synchronization_save_to_phone_view);
      orientationViewList.add(livestreamview);
      orientationViewList.add(formattingsdcard);
      orientationViewList.add(update_view);
      onOrientationChanged(currentDegress);
   }

   public void initPortraitScreen() {
      // Does nothing before the settings panel exists; the panel reads LENDIR itself when it is
      // built.
      if(hasInitSettingView)
         portrait_screen.setSelect(MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR == 1);
   }

   public void updateDeviceName(){
      // Refreshes the name with quotes removed, and only after the settings panel has created the
      // text view.
      if(devicename!=null)
         devicename.setText(MotioncameraAccount.getInstance().userInfo.getNetworkSSID().replace("\"",""));
   }

   /**
    * 點擊手機返回鍵
    * @return
    */
   public boolean onKeycodeBack(){
      // Panels are checked in the order shooting, following, settings. The first visible one is
      // closed by switching back to the strip with its position. True tells the caller the key was
      // handled; false means no panel was open.
      if(shooting_model_view!=null&&shooting_model_view.getVisibility()==VISIBLE){//如果相機模式view顯示中，点击back就退到控制view
         setControlViewVisible(true,1,true);
         return true;
      }else if(following_contextual_model_view!=null&&following_contextual_model_view.getVisibility()==VISIBLE){//如果跟隨模式view顯示中，点击back就退到控制view
         setControlViewVisible(true,2,true);
         return true;
      }else if(setting_view!=null&&setting_view.getVisibility()==VISIBLE){//如果設置模式view顯示中，点击back就退到控制view
         setControlViewVisible(true,3,true);
         return true;
      }else return false;
   }
   //隱藏全部子view，只顯示控制view
   public void hideSunView(){
      // An immediate reset without animation: it hides the container, shows the strip, hides any
      // visible panel and clears the flag. It skips the early returns and listener calls of
      // setControlViewVisible.
      functionselectblurlayout.setVisibility(GONE);
      controlview.setVisibility(VISIBLE);
      //非控制view
      if(shooting_model_view!=null&&shooting_model_view.getVisibility()==VISIBLE){//如果相機模式view顯示中，就隱藏
         shooting_model_view.setVisibility(GONE);
      }
      if(following_contextual_model_view!=null&&following_contextual_model_view.getVisibility()==VISIBLE){//如果跟隨模式view顯示中，就隱藏
         following_contextual_model_view.setVisibility(GONE);
      }
      if(setting_view!=null&&setting_view.getVisibility()==VISIBLE){//如果設置模式view顯示中，就隱藏
         setting_view.setVisibility(GONE);
      }
      isFunctionViewVisible = false;
   }
   private boolean isFunctionViewVisible;

   /**
    * 顯示/關閉相機，跟隨，設置view，可帶動畫
    * @param isControlVisible true表示顯示控制view，false表示關閉控制，顯示其他view
    * @param position
    * 1：表示相機模式view；2：表示跟隨模式view；3：表示設置模式view
    * -1:表示隐藏全部，其他的都是按之前的逻辑顯示或隐藏
    * @param isAnim 是否使用動畫
    */
   public void setControlViewVisible(final boolean isControlVisible, final int position, final boolean isAnim){
      // These early returns skip a switch to a state already shown: the strip visible and asked to
      // show, or the strip GONE and asked to hide. A repeated request therefore neither restarts
      // animations nor notifies the host.
      if(controlview.getVisibility()==VISIBLE&&isControlVisible){
         return;
      }
      if(controlview.getVisibility()==GONE&&!isControlVisible){
         return;
      }
      // The flag changes before any animation starts, so isFunctionViewVisible reports the target
      // state during the transition.
      isFunctionViewVisible = !isControlVisible;
      // With animation, the host gets onAnimationStart(true) now and onAnimationStart(false) only
      // when the second slide ends. adjustRecoderSunView is called on every switch that passes the
      // early returns.
      if (onViewOperationListener != null) {
         if(isAnim){
            onViewOperationListener.onAnimationStart(true);
         }
         onViewOperationListener.adjustRecoderSunView(isControlVisible, true);
      }
      if(isAnim){
         if(isControlVisible){

            // Closing runs two slides in sequence. The container slides out and its end handler
            // hides it and the panels; then the strip slides in and becomes visible as that slide
            // starts.
            AnimationUtil.setViewLeftInOut(context, functionselectblurlayout, false, new Animation.AnimationListener() {
               @Override
               public void onAnimationStart(Animation animation) {

               }

               @Override
               public void onAnimationEnd(Animation animation) {
                  if(functionselectblurlayout!=null){
                     functionselectblurlayout.setVisibility(GONE);
                  }
                  // Position -1 goes through hideSunView, which also shows the strip and clears
                  // the flag before the strip slide begins.
                  if(position==-1){
                     //全部都隐藏
                     hideSunView();
                  }else{
                     //非控制view
                     if(shooting_model_view!=null&&shooting_model_view.getVisibility()==VISIBLE){//如果相機模式view顯示中，就隱藏
                        shooting_model_view.setVisibility(GONE);
                     }
                     if(following_contextual_model_view!=null&&following_contextual_model_view.getVisibility()==VISIBLE){//如果跟隨模式view顯示中，就隱藏
                        following_contextual_model_view.setVisibility(GONE);
                     }
                     if(setting_view!=null&&setting_view.getVisibility()==VISIBLE){//如果設置模式view顯示中，就隱藏
                        setting_view.setVisibility(GONE);
                     }
                  }

                  AnimationUtil.setViewLeftInOut(context, controlview, true, new Animation.AnimationListener() {
                     @Override
                     public void onAnimationStart(Animation animation) {
                        if(controlview!=null){
                           controlview.setVisibility(VISIBLE);
                        }
                     }

                     @Override
                     public void onAnimationEnd(Animation animation) {
                        if (onViewOperationListener != null) {
                           onViewOperationListener.onAnimationStart(false);
                        }
                     }

                     @Override
                     public void onAnimationRepeat(Animation animation) {

                     }
                  });

               }

               @Override
               public void onAnimationRepeat(Animation animation) {

               }
            });

         }else{
            // Opening runs two slides. The strip slides out and the requested panel becomes
            // visible as that slide starts. When it ends the strip is hidden and the container
            // slides in, becoming visible at its start.
            AnimationUtil.setViewLeftInOut(context, controlview, false, new Animation.AnimationListener() {
               @Override
               public void onAnimationStart(Animation animation) {
                  // An unknown position, or a panel not yet built, shows no panel, but the
                  // container still slides in.
                  if( position == 1 && shooting_model_view != null){
                     shooting_model_view.setVisibility(VISIBLE);
                  }else if(position == 2 && following_contextual_model_view != null){
                     following_contextual_model_view.setVisibility(VISIBLE);
                  }else if(position == 3 && setting_view != null){
                     setting_view.setVisibility(VISIBLE);
                  }
               }

               @Override
               public void onAnimationEnd(Animation animation) {
                  if(controlview!=null){
                     controlview.setVisibility(GONE);
                  }

                  AnimationUtil.setViewLeftInOut(context, functionselectblurlayout, true, new Animation.AnimationListener() {
                     @Override
                     public void onAnimationStart(Animation animation) {
                        if(functionselectblurlayout!=null){
                           functionselectblurlayout.setVisibility(VISIBLE);
                        }
                     }

                     @Override
                     public void onAnimationEnd(Animation animation) {
                        if (onViewOperationListener != null) {
                           onViewOperationListener.onAnimationStart(false);
                        }
                     }

                     @Override
                     public void onAnimationRepeat(Animation animation) {

                     }
                  });
               }

               @Override
               public void onAnimationRepeat(Animation animation) {

               }
            });
         }
      }else{
         if (isControlVisible) {//显示controlview，關闭其他隐藏
            // Without animation, the same end state is applied at once: container hidden, strip
            // shown, and the open panels hidden or everything reset for -1.
            functionselectblurlayout.setVisibility(GONE);
            controlview.setVisibility(VISIBLE);
            if(position==-1){
               //全部都隐藏
               hideSunView();
            }else{
               //非控制view
               if(shooting_model_view!=null&&shooting_model_view.getVisibility()==VISIBLE){//如果相機模式view顯示中，就隱藏
                  shooting_model_view.setVisibility(GONE);
               }
               if(following_contextual_model_view!=null&&following_contextual_model_view.getVisibility()==VISIBLE){//如果跟隨模式view顯示中，就隱藏
                  following_contextual_model_view.setVisibility(GONE);
               }
               if(setting_view!=null&&setting_view.getVisibility()==VISIBLE){//如果設置模式view顯示中，就隱藏
                  setting_view.setVisibility(GONE);
               }
            }
         }else{//显示黑幕，隐藏controlview
            // Only the requested panel is made visible; the others are not touched here and stay
            // hidden only if the previous close hid them.
            functionselectblurlayout.setVisibility(VISIBLE);
            controlview.setVisibility(GONE);
            //非控制view
            if(position==1){
               // If the requested panel is null, the checks for other positions also fail, so the
               // container is shown empty.
               if(shooting_model_view!=null){
                  shooting_model_view.setVisibility(VISIBLE);
                  return;
               }
            }
            if(position==2){
               if(following_contextual_model_view!=null){//顯示跟隨模式view
                  following_contextual_model_view.setVisibility(VISIBLE);
                  return;
               }
            }
            if(position==3){
               if(setting_view!=null){//顯示設置模式view
                  setting_view.setVisibility(VISIBLE);
                  return;
               }
            }
         }
      }
   }
   //點擊跟隨按鈕
   public void clickFllowingItem(){
      // Builds the panel on first use, then re-ticks the stored following mode with isfromGimbal
      // true so no command is sent, and finally opens panel 2.
      if(!hasInitFollowingView){
         initFollowingView();
      }
      selectFollowingModel(MotioncameraAccount.getInstance().userInfo.getFollowingModel(),true);
      setControlViewVisible(false,2,true);
   }
   //點擊設置按鈕
   public void clickSettingItem(){
      if(!hasInitSettingView){
         initSettingView();
      }

      // The device version is requested every time settings opens. initSettingViewData then fills
      // the rows from the version info Communication holds at that moment.
      Communication.getInstance().SP_GET_DEVICE_VERSION();
      initSettingViewData();
      setControlViewVisible(false,3,true);
   }

   @Override
   public void onClick(View view) {
      // Dispatches by view id. The shooting, following and settings ids can only arrive after
      // their panel was built, because listeners are attached in the init methods.
      int id = view.getId();
      if (id == R.id.album_item) {//相冊按鈕
         // The album button uses an 800 ms window and the other strip buttons use 300 ms, all
         // measured against the shared timestamp. For example, camera at 1000 ms then album at
         // 1500 ms drops the album tap.
         if(System.currentTimeMillis()-clickItemLastTime<800){
            return;
         }
         clickItemLastTime = System.currentTimeMillis();
         if (onFunctingViewListener != null) {
            onFunctingViewListener.openAlbumActivity();
         }
      } else if (id == R.id.video_picture_item) {//相機按鈕
         if(System.currentTimeMillis()-clickItemLastTime<300){
            return;
         }
         clickItemLastTime = System.currentTimeMillis();
         // While the host reports its parameter view open, a strip tap only asks the host to hide
         // it, so a second tap is needed to open the panel. The timestamp is updated either way.
         if (onViewOperationListener != null && onViewOperationListener.isParameterViewVisible()) {
            //参数view如果显示，就不能点击其他的按钮
            if (onFunctingViewListener != null) {
               onFunctingViewListener.setRightBurViewGone();
            }
         } else {
            clickVideoPictureItem();
         }
      } else if (id == R.id.followingmodelitem) {//跟隨按鈕
         if(System.currentTimeMillis()-clickItemLastTime<300){
            return;
         }
         clickItemLastTime = System.currentTimeMillis();
         if (onViewOperationListener != null && onViewOperationListener.isParameterViewVisible()) {
            //参数view如果显示，就不能点击其他的按钮
            if (onFunctingViewListener != null) {
               onFunctingViewListener.setRightBurViewGone();
            }
         } else {
            clickFllowingItem();
         }
      } else if (id == R.id.settingviewitem) {//設置按鈕
         if(System.currentTimeMillis()-clickItemLastTime<300){
            return;
         }
         clickItemLastTime = System.currentTimeMillis();
         if (onViewOperationListener != null && onViewOperationListener.isParameterViewVisible()) {
            //参数view如果显示，就不能点击其他的按钮
            if (onFunctingViewListener != null) {
               onFunctingViewListener.setRightBurViewGone();
            }
         } else {
            clickSettingItem();
         }
      } else if (id == R.id.shootingitemback) {//返回
         // Each panel's back button closes with its own position, matching what onKeycodeBack
         // passes for that panel.
         setControlViewVisible(true,1,true);
      } else if (id == R.id.showFirstShootingModleView) {//首次点击相機模式时，提示拖动
         // Tapping the hint hides it and stops the drag animation; the persisted flag was already
         // cleared when it was shown.
         showFirstShootingModleView.setVisibility(GONE);
         shootingModelhintDragImg.clearAnimation();
      } else if (id == R.id.ordinary_film_view) {//普通视频
         // Each item passes a mode code string. clickShootingModeItem rejects "3", and
         // selectShootingMode does nothing when the code is already the current mode.
         clickShootingModeItem("5");
      } else if (id == R.id.ordinary_photo_view) {//普通拍照
         clickShootingModeItem("0");
      } else if (id == R.id.track_delay_view) {//軌跡延時
         clickShootingModeItem("6");
      } else if (id == R.id.super_photo_view) {//超级拍摄
         clickShootingModeItem("1");
      } else if (id == R.id.static_time_delay_view) {//静态延时
         clickShootingModeItem("7");
      } else if (id == R.id.light_painting_view) {//光雕
         clickShootingModeItem("3");
      } else if (id == R.id.dynamic_time_delay_view) {//动态延时
         clickShootingModeItem("8");
      } else if (id == R.id.night_exposure_view) {//夜景拍攝
         clickShootingModeItem("4");
      } else if (id == R.id.slow_motion_view) {//慢动作
         clickShootingModeItem("9");
      } else if (id == R.id.followingmodelitemback) {//返回
         setControlViewVisible(true,2,true);
      } else if (id == R.id.settingviewback) {//返回
         setControlViewVisible(true,3,true);
      } else if (id == R.id.levelfollowmodel) {//水平跟隨
         // Following items pass codes "0" to "5" with isfromGimbal false, so every tap is sent
         // through Communication.SP_SET_GIMBAL_FOLLOW_MOD even when the mode is unchanged.
         selectFollowingModel("0",false);
      } else if (id == R.id.fastlevelfollowmodel) {//快速水平跟隨
         selectFollowingModel("3",false);
      } else if (id == R.id.allfollowingmodel) {//全向跟隨
         selectFollowingModel("1",false);
      } else if (id == R.id.fastallfollowingmodel) {//快速全向跟隨
         selectFollowingModel("4",false);
      } else if (id == R.id.locksmodel) {//鎖頭
         selectFollowingModel("2",false);
      } else if (id == R.id.fastmodel) {//快速跟隨
         selectFollowingModel("5",false);
      } else if (id == R.id.gridding_view) {//网格
         // gridswitch is 0 for off and 1 for grid, and afterwards the two grid flags are never
         // both true. If diagonal was on, grid is forced on; otherwise grid flips. For example,
         // grid off and diagonal on gives grid on, diagonal off, and the host receives 1.
         int gridswitch = 0;
         if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGriddingAddDiagonal){
            MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGridding = true;
            gridswitch = 1;
         }else{
            if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGridding){
               MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGridding = false;
            }else{
               MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGridding = true;
               gridswitch = 1;
            }
         }
         MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGriddingAddDiagonal = false;
         gridding_add_diagonal_view.setSelect(false);
         gridding_view.setSelect(gridswitch==1);
         if(onFunctingViewListener!=null){
            onFunctingViewListener.gridswitch(gridswitch);
         }
      } else if (id == R.id.gridding_add_diagonal_view) {//添加对角线
         // Mirrors the grid branch with 3 for the diagonal grid. With grid on, a tap gives
         // diagonal on and grid off, sending 3. With both off, diagonal turns on. With only
         // diagonal on, both end off and the host receives 0.
         int gridswitch = 0;
         if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGridding){
            MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGriddingAddDiagonal = true;
            gridswitch = 3;
         }else{
            if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGriddingAddDiagonal){
               MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGriddingAddDiagonal = false;
            }else{
               MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGriddingAddDiagonal = true;
               gridswitch = 3;
            }
         }
         MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.isGridding = false;
         gridding_view.setSelect(false);
         gridding_add_diagonal_view.setSelect(gridswitch==3);
         if(onFunctingViewListener!=null){
            onFunctingViewListener.gridswitch(gridswitch);
         }
      } else if (id == R.id.pip_view) {//自拍
         // PIP is accepted only in mode "5". Other modes tell the host and return before the PIP
         // timestamp is updated, so they never start the 2000 ms window.
         if(!"5".equals(MotioncameraAccount.getInstance().userInfo.getShootingModel())){
            if(onFunctingViewListener!=null){
               onFunctingViewListener.selfieSwitchNonsupport();
            }
            return;
         }
         if(System.currentTimeMillis()-clickItemLastTimePIP<2000){
            return;
         }
         clickItemLastTimePIP = System.currentTimeMillis();
         // A front sensor offset of -1 stops the toggle after logging. The timestamp is already
         // updated, so a retry within 2000 ms is also ignored.
         if(MotioncameraAccount.getInstance().userInfo.front_sensor_orientation_offset==-1){
            Log.e(TAG, "onClick: selfieSwitch has not front camera." );
            return;
         }
         // Toggles the stored switch, tells the host, then redraws the row. forwardVideoPath is
         // cleared on every toggle, as when setShootingModelItemIcon forces PIP off.
         MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch = !MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch;
         if(onFunctingViewListener!=null){
            onFunctingViewListener.selfieSwitch(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch);
         }
         pip_view.setSelect(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch);
         Communication.getInstance().forwardVideoPath = null;
      } else if (id == R.id.lefthand_view) {//左手
         // Flips handedness and tells the host before redrawing the toggle; OpenLeftHandModel is
         // not called from here.
         MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch = !MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
         if(onFunctingViewListener!=null){
            onFunctingViewListener.lefthandSwitch(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch);
         }
         lefthand_view.setSelect(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch);
      } else if (id == R.id.drift_calibration_view) {//雲台矯正
         if(onFunctingViewListener!=null){
            onFunctingViewListener.clickGimbalDrift();
         }
      } else if (id == R.id.synchronization_save_to_phone_view) {//同步保存到手機
         // Flips saveSDSwitch; synchronizationFile stores the same value again and starts or
         // cancels the downloads to match.
         MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.saveSDSwitch = !MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.saveSDSwitch;
         synchronizationFile(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.saveSDSwitch);
      } else if (id == R.id.livestreamview) {//直播
         if(onFunctingViewListener!=null){
            onFunctingViewListener.clickSettingLiveStream();
         }
      } else if (id == R.id.portrait_screen) {//豎屏/橫屏切換
         // LENDIR 1 becomes 0 and any other value becomes 1. The toggle and the host both receive
         // the new value.
         if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR == 1) {
            MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR = 0;
         } else {
            MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR = 1;
         }
         portrait_screen.setSelect(MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR == 1);
         if (onFunctingViewListener != null) {
            onFunctingViewListener.openPortraitScreen(MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.LENDIR);
         }
      } else if (id == R.id.openfullscreenview) {//手动全屏
         MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen = !MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen;
         openfullscreenview.setSelect(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen);
         if(onFunctingViewListener!=null){
            onFunctingViewListener.openFullScreen(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.openfullscreen);
         }
      } else if (id == R.id.formattingsdcard) {//格式化sd卡
         if(onFunctingViewListener!=null){
            onFunctingViewListener.formatSDCard();
         }
      } else if (id == R.id.update_view) {//固件更新
         if(onFunctingViewListener!=null){
            onFunctingViewListener.clickUpdate();
         }
      } else if (id == R.id.homepageitem) {//主页按钮
         // The home button shares the 300 ms window and the parameter-view rule with the other
         // strip buttons.
         if(System.currentTimeMillis()-clickItemLastTime<300){
            return;
         }
         clickItemLastTime = System.currentTimeMillis();
         if (onViewOperationListener != null && onViewOperationListener.isParameterViewVisible()) {
            //参数view如果显示，就不能点击其他的按钮
            if (onFunctingViewListener != null) {
               onFunctingViewListener.setRightBurViewGone();
            }
         } else {
            if (onFunctingViewListener != null) {
               onFunctingViewListener.homePage();
            }
         }
      }
   }

   public void initSettingViewData(){
      // Returns until the settings panel exists, since every view written below is found in
      // initSettingView.
      if(!hasInitSettingView){
         return;
      }

      FirmWareVersionInfo latestVersionInfo = null;
      FirmWareVersionInfo currentVersionInfo = null;
      // The latest and current version info both come from the pair matching the device type, Lite
      // or regular.
      if(Communication.getInstance().isVmateLite()){
         latestVersionInfo = Communication.getInstance().getLatestVmateLiteVersionInfo();
         currentVersionInfo = Communication.getInstance().getCurrentVmateLiteVersionInfo();
      }else{
         latestVersionInfo = Communication.getInstance().getLatestVmateVersionInfo();
         currentVersionInfo = Communication.getInstance().getCurrentVmateVersionInfo();

      }
      // Shows "unknow" when there is no current info or it has no version string. The update check
      // below still needs both infos to be non-null.
      if(currentVersionInfo==null){
         currentversion.setText("unknow");
      }else{
         String  cur_version = currentVersionInfo.getSystemVersion();
         if(cur_version==null){
            currentversion.setText("unknow");
         }else{
            currentversion.setText(cur_version);
         }
         Log.d(TAG, "onClick: afasfsdd yuntaiInfoVersion =" + cur_version);
      }
      boolean showUpdate = false;
      // 检测固件更新
      if(currentVersionInfo != null && latestVersionInfo != null) {
         // checkFirmwareUpdate compares the current and latest version strings. Only a true result
         // enables the update row and fills the new-version details.
         boolean isNewVersion = YuntaiUpdateUtils.checkFirmwareUpdate(currentVersionInfo.getSystemVersion(), latestVersionInfo.getSystemVersion());
         if (isNewVersion) {
            showUpdate = true;
            //初始化UI
            if(Communication.getInstance().isVmateLite()){
               update_text.setText(R.string.m_device_can_update_lite);
            }else{
               update_text.setText(R.string.m_device_can_update);
            }
            update_view.setClickable(true);
            update_image.setBackgroundResource(R.mipmap.icon_upgrade_c);
            newversionview.setVisibility(VISIBLE);
            String version = latestVersionInfo.getSystemVersion();
            newversiontextview.setText(version);

            String filesize = latestVersionInfo.getSystemSize();
            // A missing or non-numeric size leaves fileL at 0, shown as unknown. Otherwise the
            // value is multiplied by 1024 before bytes2kb, so "2048" passes 2097152.
            long fileL = 0;
            try{
               fileL=Long.parseLong(filesize);
            }catch (Exception e){
            }
            if(fileL==0){
               filesizetextview.setText("unknown");
            }else{
               filesizetextview.setText( UtilFunction.bytes2kb(fileL*1024) );
            }

            if(latestVersionInfo.getReleaseDate()==null){
               updatetimetextview.setText("unknown");
            }else{
               updatetimetextview.setText(latestVersionInfo.getReleaseDate());
            }
            if(latestVersionInfo.getReleaseDescription()==null){
               updatecontenttextview.setText("unknown");
            }else{
               // The description is read again from the Communication getter for the device type,
               // matching the source of latestVersionInfo.
               if(Communication.getInstance().isVmateLite()){
                  updatecontenttextview.setText(Communication.getInstance().getLatestVmateLiteVersionInfo().getReleaseDescription());
               }else{
                  updatecontenttextview.setText(Communication.getInstance().getLatestVmateVersionInfo().getReleaseDescription());
               }
            }
         }
      }
      // Any outcome without an update, whether missing info or no newer version, disables the row
      // and hides the details. This overwrites a previous update-available state.
      if(!showUpdate) {
         update_view.setClickable(false);
         update_image.setBackgroundResource(R.mipmap.icon_upgrade_cannot_c);
         update_text.setText(R.string.m_not_found_new_version);
         newversionview.setVisibility(GONE);
      }
   }


   public void synchronizationFile(boolean isChecked) {
      // Stores the switch and starts or cancels sync even when the settings panel was never built.
      // Only the restyling below needs the panel's views.
      MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.saveSDSwitch = isChecked;
      autoSynchronizationYuntaiFile(isChecked);
      if(synchronization_save_to_phone_image==null)
         return;
      if(isChecked){
         synchronization_save_to_phone_image.setBackgroundResource(R.mipmap.icon_transmission_selected_c);
         synchronization_save_to_phone_text.setTextColor(context.getResources().getColor(R.color.CF6544D));
      }else{
         synchronization_save_to_phone_image.setBackgroundResource(R.mipmap.icon_transmission_c);
         synchronization_save_to_phone_text.setTextColor(context.getResources().getColor(R.color.white_59));
         // Switching off hides the percentage, since no further progress is expected.
         synchronization_save_to_phone_progress.setVisibility(GONE);
      }
   }


   public void dowloadUpdateUI(int max,int downfilenum){
      //1.下载完，关闭ui
      //2.正在下载时，显示ui
      if(synchronization_save_to_phone_progress==null){
         // Updates are ignored until the settings panel exists and while the sync switch is off.
         return;
      }
      if(!MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.saveSDSwitch){
         return;
      }
      // When max equals downfilenum, including both being zero, the progress is hidden and the
      // method returns before the division.
      if(max==downfilenum){
         synchronization_save_to_phone_progress.setVisibility(GONE);
         return;
      }
      // The host's showDownloadFileHint fires only when the percentage goes from hidden to
      // visible, not on every update.
      if(synchronization_save_to_phone_progress.getVisibility()!=VISIBLE){
         synchronization_save_to_phone_progress.setVisibility(VISIBLE);
         if(onFunctingViewListener!=null){
            onFunctingViewListener.showDownloadFileHint();
         }
      }
      // Integer division truncates: max 8 and downfilenum 3 give 300/8 = 37, shown as "37%".
      synchronization_save_to_phone_progress.setText((downfilenum*100)/max+"%");
   }

   //跟隨模式圖標
   public void setFollowingModelItemIcon(String MAV_CMD_GREEN_DRON_GET_FOLLOW_MOD_gimbal) {
      // If the panel is built, selectFollowingModel ticks the item and sets the icon, with
      // isfromGimbal true so nothing is sent. The strip icon is then set again below, so it also
      // updates before the panel exists.
      if(hasInitFollowingView){
         selectFollowingModel(MAV_CMD_GREEN_DRON_GET_FOLLOW_MOD_gimbal,true);
      }
      int i=-1;
      // Maps a code to a slot, then the slot to an icon. For example, "1" gives slot 2 and
      // icon_fullfollow_h_c. Unknown codes leave i at -1 and the icon unchanged.
      switch (MAV_CMD_GREEN_DRON_GET_FOLLOW_MOD_gimbal) {
         case "0":
            i=0;
            break;
         case "1":
            i=2;
            break;
         case "2":
            i=4;
            break;
         case "3":
            i=1;
            break;
         case "4":
            i=3;
            break;
         case "5":
            i=5;
            break;
         default:
            break;
      }
      switch (i){
         case 0://水平跟隨
            followingmodel_item_image.setBackgroundResource(R.mipmap.icon_levelfollow_h_c);
            break;
         case 1://快速水平跟隨
            followingmodel_item_image.setBackgroundResource(R.mipmap.icon_quicklevelfollow_h_c);
            break;
         case 2://全向跟隨
            followingmodel_item_image.setBackgroundResource(R.mipmap.icon_fullfollow_h_c);
            break;
         case 3://快速全向跟隨
            followingmodel_item_image.setBackgroundResource(R.mipmap.icon_quickfullfollow_h_c);
            break;
         case 4://鎖頭
            followingmodel_item_image.setBackgroundResource(R.mipmap.icon_lockmode_h_c);
            break;
         case 5://快速跟隨
            followingmodel_item_image.setBackgroundResource(R.mipmap.icon_quickfollow_h_c);
            break;
         default:
            break;
      }
   }
   /**
    * 點擊跟隨模式
    * 1.選中它；2.UI選中；3.通知雲台改變
    * @param MAV_CMD_GREEN_DRON_GET_FOLLOW_MOD_gimbal
    */
   private void selectFollowingModel(String MAV_CMD_GREEN_DRON_GET_FOLLOW_MOD_gimbal, boolean isfromGimbal) {

      // The code is stored first, even when unknown. An unknown code then clears every item
      // without ticking one.
      MotioncameraAccount.getInstance().userInfo.setFollowingModel(MAV_CMD_GREEN_DRON_GET_FOLLOW_MOD_gimbal);
      // Commands go out only for user taps, so a value reported by the gimbal is displayed without
      // being sent back.
      if(!isfromGimbal){
         Communication.getInstance().SP_SET_GIMBAL_FOLLOW_MOD(MAV_CMD_GREEN_DRON_GET_FOLLOW_MOD_gimbal);
      }

      int currentindex=-1;
      // All six items are cleared before one is ticked, so at most one appears selected. Slot
      // numbers follow the same mapping as setFollowingModelItemIcon.
      initbtFollowingWhite();
      switch (MAV_CMD_GREEN_DRON_GET_FOLLOW_MOD_gimbal) {
         case "0":
            currentindex=0;
            break;
         case "1":
            currentindex=2;
            break;
         case "2":
            currentindex=4;
            break;
         case "3":
            currentindex=1;
            break;
         case "4":
            currentindex=3;
            break;
         case "5":
            currentindex=5;
            break;
         default:
            break;
      }
      switch (currentindex){
         case 0://水平跟隨
            levelfollowmodel.setSelect(true);
            followingmodel_item_image.setBackgroundResource(R.mipmap.icon_levelfollow_h_c);
            break;
         case 1:
            fastlevelfollowmodel.setSelect(true);
            followingmodel_item_image.setBackgroundResource(R.mipmap.icon_quicklevelfollow_h_c);
            break;
         case 2://全向跟隨
            allfollowingmodel.setSelect(true);
            followingmodel_item_image.setBackgroundResource(R.mipmap.icon_fullfollow_h_c);
            break;
         case 3:
            fastallfollowingmodel.setSelect(true);
            followingmodel_item_image.setBackgroundResource(R.mipmap.icon_quickfullfollow_h_c);
            break;
         case 4:
            locksmodel.setSelect(true);
            followingmodel_item_image.setBackgroundResource(R.mipmap.icon_lockmode_h_c);
            break;
         case 5:
            fastmodel.setSelect(true);
            followingmodel_item_image.setBackgroundResource(R.mipmap.icon_quickfollow_h_c);
            break;
         default:
            break;
      }
   }

   private void initbtFollowingWhite() {
      // Touches all six panel items and so requires the following panel to be built; both callers
      // run only after it exists.
      levelfollowmodel.setSelect(false);
      fastlevelfollowmodel.setSelect(false);
      allfollowingmodel.setSelect(false);
      fastallfollowingmodel.setSelect(false);
      locksmodel.setSelect(false);
      fastmodel.setSelect(false);
   }

   /**
    * 點擊拍攝模式
    * @param modelstring 拍攝模式
    */
   public void clickShootingModeItem(String modelstring) {
      // Mode "3" is never stored or selected from a tap; the host is told it is unsupported
      // instead.
      if("3".equals(modelstring)){
         if(onFunctingViewListener!=null){
            onFunctingViewListener.selectNonsupportMode();
         }
      }else{
         selectShootingMode(modelstring);
      }
   }

   /**
    * 選擇拍攝模式
    * @param modelstring 拍攝模式
    */
   private void selectShootingMode(String modelstring){
      // Tapping the current mode does nothing, not even a host call. On a change the code is
      // stored, the strip icon and ticks are refreshed, and then the host is told.
      if(!MotioncameraAccount.getInstance().userInfo.getShootingModel().equals(modelstring)){
         MotioncameraAccount.getInstance().userInfo.setShootingModel(modelstring);
         setShootingModelItemIcon(modelstring);
         setSelectShootingModel(modelstring);
         // An exception from the host is caught and printed, so the stored mode and the refreshed
         // views stay as already applied.
         try{
            if(onFunctingViewListener!=null){
               onFunctingViewListener.selectMode(modelstring);
            }
         }catch (Exception e){
            e.printStackTrace();
         }
      }
   }

   public void getCamareAttrReturn(){
      // Re-applies the stored mode to the strip icon and panel ticks, and LENDIR to the portrait
      // toggle. setSelectShootingModel and initPortraitScreen skip their parts for panels not yet
      // built.
      setShootingModelItemIcon(MotioncameraAccount.getInstance().userInfo.getShootingModel());
      setSelectShootingModel(MotioncameraAccount.getInstance().userInfo.getShootingModel());
      initPortraitScreen();
   }
   /**
    * 設置拍攝模式的圖標;
    * 遙控設置或者返回重新設置
    * @param modelstring 拍攝模式
    */
   public void setShootingModelItemIcon(String modelstring){
      // The host gets changeShootingModeUI on every call, even when the icon does not change.
      Log.e(TAG, "setShootingModelItemIcon: "+modelstring);
      if(onFunctingViewListener!=null){
         onFunctingViewListener.changeShootingModeUI();
      }
      // PIP is only kept in mode "5". Any other code turns it off, tells the host, unticks
      // pip_view if built and clears forwardVideoPath.
      if(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch&&!"5".equals(modelstring)){
         MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch = false;
         if(onFunctingViewListener!=null){
            onFunctingViewListener.selfieSwitch(MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.selfieSwitch);
         }
         if(pip_view!=null){
            pip_view.setSelect(false);
         }
         Communication.getInstance().forwardVideoPath = null;
      }
      // Maps a code to a slot, then the slot to an icon; for example, "6" gives slot 1 and
      // icon_trackdelay_c. These slot numbers differ from setSelectShootingModel's. "2" has an
      // icon here but no panel item. Unknown codes leave the icon as it was.
      int currentindex=-1;
      switch (modelstring) {
            case "5"://普通视频
               currentindex=0;
               break;
            case "0"://普通拍照
               currentindex=5;
               break;
            case "6"://軌跡延時
               currentindex=1;
               break;
            case "1"://超级拍摄
               currentindex=6;
               break;
            case "7"://静态延时
               currentindex=2;
               break;
            case "2":
               currentindex=7;
               break;
            case "3"://光雕
               currentindex=8;
               break;
            case "8"://动态延时
               currentindex=3;
               break;
            case "4"://夜景拍攝
               currentindex=9;
               break;
            case "9"://慢动作
               currentindex=4;
               break;
            default:
               break;
      }
      switch (currentindex){
         case 0://视频
            video_picture_item_image.setBackgroundResource(R.mipmap.icon_video_c);
            break;
         case 1://軌跡延時
            video_picture_item_image.setBackgroundResource(R.mipmap.icon_trackdelay_c);
            break;
         case 2://静态延时
            video_picture_item_image.setBackgroundResource(R.mipmap.icon_delay_c);
            break;
         case 3://动态延时
            video_picture_item_image.setBackgroundResource(R.mipmap.icon_movingdelay_c);
            break;
         case 4://慢动作
            video_picture_item_image.setBackgroundResource(R.mipmap.icon_slow_c);
            break;
         case 5://拍照
            video_picture_item_image.setBackgroundResource(R.mipmap.icon_photo_c);
            break;
         case 6://超级拍攝
            video_picture_item_image.setBackgroundResource(R.mipmap.icon_panoramic_c);
            break;
         case 7:
            video_picture_item_image.setBackgroundResource(R.mipmap.icon_lightfield_c);
            break;
         case 8://光雕
            video_picture_item_image.setBackgroundResource(R.mipmap.icon_lightpainting_c);
            break;
         case 9://夜景
            video_picture_item_image.setBackgroundResource(R.mipmap.icon_nightview_c);
            break;
         default:
            break;
      }
   }

   /**
    * 點擊拍攝模式，选中他们，其他的都要取消
    * @param modelstring 拍攝模式
    */
   public void setSelectShootingModel(String modelstring){
      // Does nothing until the shooting panel is built. Later panel creation calls this with the
      // stored mode.
      if(!hasInitShootingView){
         return;
      }
      // All nine items are cleared first, so at most one ends up ticked.
      ordinary_film_view.setSelect(false);
      ordinary_photo_view.setSelect(false);
      track_delay_view.setSelect(false);
      super_photo_view.setSelect(false);
      static_time_delay_view.setSelect(false);//静态延时
      light_painting_view.setSelect(false);//光雕拍摄
      dynamic_time_delay_view.setSelect(false);
      night_exposure_view.setSelect(false);
      slow_motion_view.setSelect(false);
      int currentindex=-1;
      switch (modelstring) {
            case "5"://普通视频
               currentindex=0;
               break;
            case "0"://普通拍照
               currentindex=1;
               break;
            case "6"://軌跡延時
               currentindex=2;
               break;
            case "1"://超级拍摄
               currentindex=3;
               break;
            case "7"://静态延时
               currentindex=4;
               break;
            case "3"://光雕
               currentindex=5;
               break;
            case "8"://动态延时
               currentindex=6;
               break;
            case "4"://夜景拍攝
               currentindex=7;
               break;
            case "9"://慢动作
               currentindex=8;
               break;
            default:
               break;
      }
      switch (currentindex){
         case 0://视频
            ordinary_film_view.setSelect(true);
            break;
         case 1://拍照
            ordinary_photo_view.setSelect(true);
            break;
         case 2://軌跡延時
            track_delay_view.setSelect(true);
            break;
         case 3://超级拍攝
            super_photo_view.setSelect(true);
            break;
         case 4://静态延时
            static_time_delay_view.setSelect(true);
            break;
         case 5://光雕拍摄
            light_painting_view.setSelect(true);
            break;
         case 6://动态延时
            dynamic_time_delay_view.setSelect(true);
            break;
         case 7://夜景拍摄
            night_exposure_view.setSelect(true);
            break;
         case 8://慢动作
            slow_motion_view.setSelect(true);
            break;
         // A code with no item, such as "2", returns after clearing, so nothing is ticked and the
         // stored mode is left unchanged.
         default://未知模式，不保存
            return;
      }
      // The code is saved only after it was recognized and its item ticked.
      MotioncameraAccount.getInstance().userInfo.setShootingModel(modelstring);//保存选中了哪个模式
   }

   /**
    *
    * @param toDeviceName true表示同步雲台文件到手機，false表示取消全部下載
    */
   public void autoSynchronizationYuntaiFile(boolean toDeviceName) {
      // The flag is written before any branch, so a worker thread from an earlier enable sees a
      // disable at its next loop check.
      isCheckedFlag = toDeviceName;
      try {//初始化雲台文件列表
         if(toDeviceName){
            ArrayList<AlbumItem> yuntaifileInfolocation = MediaFileUtils.getInstance().getYuntaifileInfoList();
            if(yuntaifileInfolocation!=null){
               // The worker iterates its own copy, not the list object returned by MediaFileUtils.
               // A null list starts no thread.
               final ArrayList<AlbumItem> yuntaifileInfolocation_tpm = new ArrayList<>();
               yuntaifileInfolocation_tpm .addAll(yuntaifileInfolocation);
               new Thread(new Runnable() {
                  @Override
                  public void run() {
                     for(AlbumItem albumItem:yuntaifileInfolocation_tpm){
                        // Before each file the flag is re-read. If sync was switched off, all
                        // download tasks are cancelled and the thread ends without the final
                        // progress call.
                        if(!isCheckedFlag){
                           MediaFileUtils.getInstance().canCleAllDownloadTask();
                           return;
                        }
                        MediaFileUtils.getInstance().download(albumItem);
                     }
                     // Reached only when every item was passed to download without a switch-off in
                     // between.
                     MediaFileUtils.getInstance().changeDowloadSeekBarUI(true);
                  }
               }).start();
            }
         }else{//cancel all task..
            // Disabling cancels all tasks directly. Exceptions from either branch are caught and
            // dropped, leaving the stored switch as set.
            MediaFileUtils.getInstance().canCleAllDownloadTask();
         }
      } catch (Exception e) {
      }
   }

   public void showSDMemory(SdstatusEvent sdstatusEvent){
      // Acts only on a successful event, and only once the settings panel has created
      // sdcardmemory; otherwise the text keeps its previous value.
      if(sdstatusEvent!=null&&sdstatusEvent.isSucceed()&&sdcardmemory!=null){
         try{
            String errorcode = sdstatusEvent.getSdstatus();
            // Each listed status code selects its own string resource. "259", "265", "266" and any
            // unlisted code show the free space instead.
            switch (errorcode){
               case "257"://无sd卡
                  sdcardmemory.setText(R.string.m_sdcard_hint257);
                  break;
               case "258"://sd卡错误
                  sdcardmemory.setText(R.string.m_sdcard_hint258);
                  break;
               case "260"://格式化中
                  sdcardmemory.setText(R.string.m_sdcard_hint260);
                  break;
               case "261"://格式化失败
                  sdcardmemory.setText(R.string.m_sdcard_hint261);
                  break;
               case "262"://温度过高
                  sdcardmemory.setText(R.string.m_sdcard_hint262);
                  break;
               case "263"://写文件失败
                  sdcardmemory.setText(R.string.m_sdcard_hint263);
                  break;
               case "264"://读文件失败
                  sdcardmemory.setText(R.string.m_sdcard_hint264);
                  break;
               case "259":
               case "265":
               case "266"://显示剩余空间
                  // The free space string is parsed as a long and formatted by bytes2kb. A parse
                  // failure is caught below and leaves the text unchanged.
                  sdcardmemory.setText(UtilFunction.bytes2kb(Long.parseLong(sdstatusEvent.getSdfreespace())));
                  break;
               case "267"://SD卡格式化成功
                  sdcardmemory.setText(R.string.m_sdcard_hint267);
                  break;
               case "268"://SD卡格式化失败
                  sdcardmemory.setText(R.string.m_sdcard_hint268);
                  break;
               default:
                  sdcardmemory.setText(UtilFunction.bytes2kb(Long.parseLong(sdstatusEvent.getSdfreespace())));
                  break;
            }
         }catch (Exception e){
            e.printStackTrace();
         }
      }
   }

   public void showYuntaiVersion(){
      // Runs only after the settings panel exists. A missing version info throws inside the try,
      // is printed, and leaves the old text in place.
      if(devicename!=null&&currentversion!=null){
         try{
            String yuntaiInfoVersion = "";
            if(Communication.getInstance().isVmateLite()){
               yuntaiInfoVersion = Communication.getInstance().getCurrentVmateLiteVersionInfo().getSystemVersion();
            }else{
               yuntaiInfoVersion = Communication.getInstance().getCurrentVmateVersionInfo().getSystemVersion();
            }
            currentversion.setText(yuntaiInfoVersion);
         }catch (Exception e){
            e.printStackTrace();
         }
      }
   }


   public void setOnFunctingViewListener(OnFunctingViewListener listener){
      // Replaces any earlier listener; passing null silences every host callback, since each call
      // site checks for null.
      this.onFunctingViewListener = listener;
   }

   /**
    * Host callbacks for actions this layout cannot finish itself. gridswitch receives 0, 1 or 3 as
    * computed in onClick, and openPortraitScreen receives the new LENDIR.
    */
   public interface OnFunctingViewListener {
      //改变拍摄模式了
      void changeShootingModeUI();
      //雲台校正按钮被点击了
      void clickGimbalDrift();
      //点击直播按钮
      void clickSettingLiveStream();
      //点击拍攝模式按钮
      void clickShootingIcon();
      //点击更新
      void clickUpdate();
      //格式化sd卡
      void formatSDCard();
      //网格按钮被点击了
      void gridswitch(int gridindex);
      //返回主界面
      void homePage();
      //修改左右手
      void lefthandSwitch(boolean lefthandSwitch);
      //打开相冊
      void openAlbumActivity();
      //打开全屏
      void openFullScreen(boolean fullScreen);
      //切换竖屏，参数为LENDIR
      void openPortraitScreen(int lensDirection);
      //选中模式
      void selectMode(String selectmodestring);
      //不支持的拍攝模式
      void selectNonsupportMode();
      //PIP改变了
      void selfieSwitch(boolean selfieSwitch);
      //不支持的PIP模式
      void selfieSwitchNonsupport();
      //隐藏右边的参数view
      void setRightBurViewGone();
      //显示文件同步中
      void showDownloadFileHint();

   }
}
