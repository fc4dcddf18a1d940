/*
 * Inflates each layout named in a table under Robolectric and checks the views found there by id
 * against expected classes. Each table entry is split into a layout name and id tokens, and the
 * names become resource ids at run time. Short class names are widened to full names through a
 * prefix table. Problems are gathered in one buffer instead of failing at the first, and a single
 * assertion at the end compares that buffer with the empty string, so one run lists every bad
 * layout and id together.
 */
package com.brilevex.play;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Every layout inflates, and each view its class looks up is there with the class the code casts it to.
 * One entry per layout: its name, then each looked-up id, with ":Class" where the code casts it
 * (no class: any View; short prefixes as in PREFIXES).
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * Pairs of short prefix and full package, tried in order by className; the first prefix a name
     * starts with is replaced. Each prefix ends with a dot, so "m." never matches "ml." or "mm."
     * names: "ml.ItemLayout" starts with "ml." but not with "m.". A new prefix must not begin any
     * fully qualified name used in LAYOUTS, or that name would be rewritten.
     */
    private static final String[][] PREFIXES = {{"c.", "com.brilevex.common.view."},
            {"ml.", "com.brilevex.motioncamera.layout."}, {"mm.", "com.brilevex.motioncamera.media."},
            {"m.", "com.brilevex.motioncamera.view."}, {"pl.", "com.brilevex.play.layout."},
            {"pv.", "com.brilevex.play.view."}};
    /**
     * Each entry is one space-separated string: the layout resource name first, then id tokens. A
     * token with no colon only has to exist; "idName:Class" must also be an instance of Class.
     * Class is a widget simple name, a prefixed short name or a fully qualified name. Entries with
     * no ids, such as "nulldialoglayout", are only checked for inflating. Names must match
     * resource names exactly, because they are looked up by string at run time and a typo shows up
     * only as a failure line.
     */
    private static final String[] LAYOUTS = {
            "alter_tips_dialog alter_tips_dialog_message_text:TextView alter_tips_dialog_continue_text:TextView alter_tips_dialog_cancel_text:TextView",
            "app_update_dialog currentVersion:TextView latestVersion:TextView updateSize:TextView updateDescribe:TextView cancelUpdate:RelativeLayout updateNowView:RelativeLayout hintupdateview downlaodview dowloadprogress:TextView updateProgressSeekbar:c.UpdateProgress",
            "apply_for_permission_dialog sure:TextView gridview:GridView",
            "authencationdialoglayout backHomepage:TextView continuesearchdevice:TextView",
            "bluetoothconnetlayout bluetoothconnectwholeview showView bleMic phoneMic vmateMic nullview bleimage:ImageView phoneimage:ImageView vmateimage:ImageView bletext:TextView phonetext:TextView vmatetext:TextView",
            "bluetoothconnetlayout_lite bluetoothconnectwholeview showView bleMic phoneMic vmateMic externalMic bleimage:ImageView phoneimage:ImageView vmateimage:ImageView externalimage:ImageView bletext:TextView phonetext:TextView vmatetext:TextView externaltext:TextView",
            "calibrationdialoglayout Calibrationview tv_m_calibrationhint:TextView startCalibration:TextView dismissdialog:TextView CalibratingView calibratingTitle:TextView progrestext:TextView progresseekbarView progresseekbar:c.UpdateProgress dontmovehint:TextView sure:TextView Calibrating:c.LoadingView",
            "compounddialog compound_icon:ImageView rotateView",
            "controlplayvideolayout playerview:m.CustomIjkPlayView thumbnailImageLayout thumbnailImage:c.photoview.PhotoView",
            "customfollowingmodellayout whole_view followingModelSelectView:m.FollowingModelSelectView quickfollow:ImageView quicklevelfollow:ImageView quickfullfollow:ImageView lockmode:ImageView fullfollow:ImageView levelfollow:ImageView showModelText:TextView currentFollowModel:ImageView",
            "customtoastlayout mymessage:TextView",
            "customtoastyellowlayout mymessage:TextView",
            "disconnectwifilayout disconnectlayout backhomepage:TextView continueserchardevice:TextView diffuseview:c.DiffuseView rotateView",
            "facebooklivesream_activity nullviewL:ImageView nullviewR:ImageView nullviewT:ImageView nullviewP1:ImageView nullviewP2:ImageView back:ImageView livestreamhelp livestreamTitle:EditText privacyStateView logoutImage:ImageView userThumbnail:ImageView userThumbnailText:TextView userAccount:TextView userLogout:TextView startLivestream:TextView",
            "first_hint_recoder_dialog_layout hintfllowingcenterview hintfllowingtext:TextView hintfllowinggif:ImageView hintfllowingnext:TextView hintfoucscenterview hintfoucstext:TextView hintfoucsgif:ImageView hintfoucscomplete:TextView",
            "first_hint_recoder_dialog_layout_lite hintfllowingcenterview hintfllowingtext:TextView hintfllowinggif:ImageView hintfllowingnext:TextView",
            "firsthintyoutubelivestream_layout rotateView text2:TextView sure:TextView",
            "firstinhintfollowingmodeldialog_layout dialogWholeView clickNullView clickView rotateView hintText:TextView",
            "firstinhintlensverticaldialoglayout whole_view rightNullView leftNullView lensverticalhintlayoutcoverRotateView gif:ImageView newvershowhintview newvershowhintimg:ImageView lensverticalhintlayoutcoverRotateView1 gif1:ImageView newvershowhintview1 newvershowhintimg1:ImageView",
            "firstinhintparmaterautodialog_layout dialogWholeView clickNullView clickView hintText:TextView clickViewP hintTextP:TextView",
            "firstinhintparmatermovedialog_layout dialogWholeView clickNullView clickView clickViewP rotateView hintText:TextView hintTextP:TextView",
            "firstinhintparmaterrightdialog_layout dialogWholeView clickNullView clickView rotateView hintText:TextView",
            "firstinhintrockerdialog_layout dialogWholeView clickNullView clickView3 rotateView3 hintText3:TextView hintText4:TextView gif3:ImageView",
            "firstinhintshootingmodeldialog_layout dialogWholeView clickNullView clickView rotateView hintText:TextView",
            "firstinhinttrackdialog_layout dialogWholeView clickNullView clickView rotateView hintText:TextView gif:ImageView",
            "firstinhinttrackdialog_layout_lite dialogWholeView clickNullView clickView rotateView hintText:TextView gif:ImageView",
            "firstinhinttrackobjectdialog_layout_lite clickView hintText:TextView gif:ImageView",
            "formatsdcarddialoglayout formatsdcardview dismissdialog:TextView startformat:TextView resulttext:TextView formatsdcarderrorview startrrorformat:TextView dismissrrordialog:TextView formatingView formating:c.LoadingView",
            "fragment_connect_device backhomepage:ImageView wifihelp searchView diffuseView:c.DiffuseView nowifisearch wifi_listview:pv.MyListView connectlayout getcodeconnetlayout getcodesureimg:ImageView normalconnetlayout serachotherdevice:Button refreshlayout:com.scwang.smartrefresh.layout.SmartRefreshLayout",
            "fragment_home_page connectDevice hasConnectText:TextView courseClickView myworksClickView editClickView customerClickView clickdata:ImageView closeDevide:ImageView",
            "fragment_my_works loadinglayout loading:c.LoadingView ablumgridview:c.MyTrustyGridGridView back_camera_view:ImageView select_view:TextView bottom_title selectall selectall_text:TextView mediaedit delect nomediaview delectordownloadlayout delectview delect_file:Button cancle_delect:Button",
            "home_page_activity homepageactivityview homefragment:pl.HomePageLayout connectfragment:pl.ConnectDeviceLayout",
            "itemlayout showImage:ImageView showText:TextView",
            "livestream_backpress_dialog tv_m_livestream_reconnect_vmate:TextView loading:c.LoadingView cancal:TextView backHopage:TextView bottomView",
            "livestream_error_layout text3:TextView sure:TextView",
            "livestream_handle_dialog loading:c.LoadingView cancal:TextView",
            "livestream_login_dialog loading:c.LoadingView titleImage:ImageView connetingName:TextView",
            "livestreamselectdialoglayout bluetoothconnectwholeview showView rtmp youtube facebook",
            "livestreamstopdialoglayout wholeview showView livestreamTime:TextView livestreamTimeDescribe:TextView flowmeter:TextView platformImage:ImageView muteSwitch:Switch exitLivestream:TextView pauseLivestream:TextView",
            "livestreamurldialoglayout livestreamwholeview livestreamcontralview livestreamurledit:EditText livestreamcodeedit:EditText saveurltext:TextView startlivestreamtext:TextView livestreamhelp",
            "lowpowerhintdialoglayout shutdowTime:TextView lowpowerRotateView tv_m_lowpower_hintb:TextView",
            "m_delect_executingdialog delecting:c.LoadingView",
            "m_displaypointimagelayout preview diverline1:ImageView bitmapgridview:androidx.recyclerview.widget.RecyclerView diverline2:ImageView addpointdescrible:TextView addpoint showPointImageLayout displayAddPointImage:ImageView previewcontrolView",
            "m_following_contextual_mode_layout following_model_Title followingmodelitemback following_model_view levelfollowmodel:ml.ItemLayout fastlevelfollowmodel:ml.ItemLayout allfollowingmodel:ml.ItemLayout fastallfollowingmodel:ml.ItemLayout locksmodel:ml.ItemLayout fastmodel:ml.ItemLayout",
            "m_function_select controlview functionselectblurlayout:RelativeLayout album_item album_image:ImageView video_picture_item video_picture_item_image followingmodelitem followingmodel_item_image:ImageView settingviewitem homepageitem",
            "m_hitnupdatedialog hintupdateview latest_version:TextView updateyuntai:TextView dismissdialog:TextView hintupdateNoSDCard knowSDCantUpdate:TextView sdcarhint:TextView hintupdateNoElectric knowElectricCantUpdate:TextView hintUpdateCompleted greedLightImage:ImageView hintUpdateCompletedText:TextView updatingView progresseekbar:c.UpdateProgress progrestext:TextView updateresultView updateresultText:TextView",
            "m_ijkvideplaylayout wholeijkplayview ijkvideoplayview:mm.IjkPlayVideoView videoloading:ProgressBar bottomcontrolview video_currenttime:TextView videotimeseekBar:SeekBar video_endTime:TextView videoplayicon:ImageView videothumbnaillayout videothumbnail:ImageView videoreplaycom:ImageView",
            "m_item_image iv_image:ImageView iv_blur:ImageView waveview:m.SquareDownloadView videotime:TextView selectitem:ImageView selectviewbg:ImageView mediatype:ImageView mediadownload:ImageView mediadownloadview",
            "m_item_time_header tv_time_header:TextView",
            "m_mediaacitivity view_pager:androidx.viewpager.widget.ViewPager toptitle back_media_view:ImageView media_list_location:TextView operation_view message:ImageView downlaodcontainer download:ImageView mediaedit:ImageView mWaveView:m.WaveView mWaveViewText:TextView delect:ImageView picture_details_view:m.BackGroundBlurView picture_resolution:TextView picture_size:TextView picture_format:TextView picture_data:TextView picture_iso:TextView picture_focus:TextView picture_mm:TextView picture_s:TextView video_details_view:m.BackGroundBlurView video_resolution:TextView video_fps:TextView video_size:TextView video_format:TextView video_duration:TextView video_data:TextView playPIPContainer:m.PIPPlayerLayout videoView:VideoView pipImage:ImageView whole_view:RelativeLayout delectordownloadlayout delectview delect_file:Button cancle_delect:Button downlaodview sure_download:Button cancal_download:Button",
            "m_motion_activity rl_motion_activity_view jklparentView:mm.IjkVideoView surfacegridviewParent surfacegridview:m.SurfaceGridView l_recoerview:ml.RecoderLayout l_yellowwhiltehintlayout:ml.YellowWhilteHintLayout l_displaypointimagelayout:ml.DisplayPonitImageLayout l_functionselectlayout:ml.FunctionSelectLayout l_parameteradjustlayout:ml.ParameterAdjustLayout startrecoderbt:m.RecoderStartStopBt coverclickview:ImageView playBackContainer:RelativeLayout yuntaiinmediaView yuntaiinmediatext:TextView",
            "m_motion_activity_lite rl_motion_activity_view jklparentView:mm.IjkVideoView surfacegridviewParent surfacegridview:m.SurfaceGridViewLite l_recoerview:ml.RecoderLayoutLite l_yellowwhiltehintlayout:ml.YellowWhilteHintLayout l_displaypointimagelayout:ml.DisplayPonitImageLayout l_functionselectlayout:ml.FunctionSelectLayout l_parameteradjustlayout:ml.ParameterAdjustLayout startrecoderbt:m.RecoderStartStopBt coverclickview:ImageView playBackContainer:RelativeLayout yuntaiinmediaView yuntaiinmediatext:TextView",
            "m_parameter_adjust controlitemview promotewholeview newvershowhintview newvershowhintimg:ImageView item1line:ImageView item2line:ImageView item3line:ImageView bluetoothimageItemline:ImageView item0 item1 item2 item3 item0text:TextView item1text:TextView item2text:TextView item3text:TextView item0image:ImageView item1image:ImageView item2image:ImageView item3image:ImageView item0bg:ImageView item1bg:ImageView item2bg:ImageView item3bg:ImageView bluetoothimageItembg:ImageView bluetoothimageItem bluetoothimage:ImageView parameterview parameterBlurView:ImageView parameterViewPager:m.VerticalViewPager parameterviewback",
            "m_parameterbitmapitem bitmap:ImageView delecticon:ImageView delecticonbg:ImageView",
            "m_parameterfooter list_item footermoreview",
            "m_parameteritem describe:TextView scrollPicker:m.ParameterScrollPicker list_item",
            "m_parameterlistview parameterlist:ListView",
            "m_parameterscrollview showBigTextView isobigtext:TextView evbigtext:TextView secbigtext:TextView wbbigtext:TextView isoview isotext:TextView isodescribe:TextView isopoint:ImageView isoscroll:m.LineBgScrollPicker evview evtext:TextView evdescribe:TextView evpoint:ImageView evscroll:m.LineBgScrollPicker secview secdescribe:TextView sectext:TextView secpoint:ImageView secscroll:m.LineBgScrollPicker wbview wbtext:TextView wbdescribe:TextView wbpoint:ImageView wbscroll:m.LineBgScrollPicker packupmore",
            "m_photoalbumactivitylayout loadinglayout loading:c.LoadingView top_title ablumgridview:c.MyTrustyGridGridView back_camera_view:ImageView sdcardlibrary:TextView locallibrary:TextView select_view:TextView bottom_title downlaod selectall selectall_text:TextView delect nomediaview delectordownloadlayout l_synchronizationFileLayout:ml.SynchronizationFileLayout delectview delect_file:Button cancle_delect:Button downlaodview sure_download:Button cancal_download:Button",
            "m_recoder_layout leftSunAdjustView topNullView:ImageView batteryContainer phonebattery:m.PhoneBatteryView yuntaibattery:m.YuntaiBatteryView memoryView memory:m.StrokeTextView sdcardicon:ImageView recodertopview recodertime:m.StrokeTextView recodereredpoint:m.RecoderBlinkPointView voicejumpyview:m.VoiceJumpyView bluetoothimage:ImageView livestream:ImageView livestreamforwardview:m.LiveStreamForwardView livestate:ImageView trackimage:ImageView followingModelSelect_layout:ml.FollowingModelSelect_Layout rockview:m.RockerView selectOverTurn:ImageView focusSeekBar:m.VerticalFocusSeekBar focusSeekbarNullView:ImageView focusViewContainer panorecoderlayout:ml.Pano_Recoder_Layout takingPictureLayout:ml.TakingPicture_Layout delayRecoderView delayTimeDuration:TextView",
            "m_recoder_layout_lite leftSunAdjustView topNullView:ImageView phonebattery:m.PhoneBatteryView yuntaibattery:m.YuntaiBatteryView memoryView memory:m.StrokeTextView sdcardicon:ImageView recodertopview recodertime:m.StrokeTextView recodereredpoint:m.RecoderBlinkPointView voicejumpyview:m.VoiceJumpyView bluetoothimage:ImageView livestream:ImageView livestreamforwardview:m.LiveStreamForwardView livestate:ImageView trackface:ImageView followingModelSelect_layout:ml.FollowingModelSelect_Layout rockview:m.RockerView selectOverTurn:ImageView panorecoderlayout:ml.Pano_Recoder_Layout takingPictureLayout:ml.TakingPicture_Layout delayRecoderView delayTimeDuration:TextView",
            "m_setting_layout settingviewback setting_blur_scroll_view gridding_view:ml.ItemLayout gridding_add_diagonal_view:ml.ItemLayout pip_view:ml.ItemLayout lefthand_view:ml.ItemLayout portrait_screen:ml.ItemLayout openfullscreenview:ml.ItemLayout drift_calibration_view:ml.ItemLayout livestreamview:ml.ItemLayout synchronization_save_to_phone_view synchronization_save_to_phone_image:ImageView synchronization_save_to_phone_text:TextView synchronization_save_to_phone_progress:TextView formattingsdcard sdcardmemory:TextView update_view update_image:ImageView update_text:TextView newversionview newversiontextview:TextView filesizetextview:TextView updatecontenttextview:TextView updatetimetextview:TextView devicenameItem devicename:TextView version:TextView versionItme appversionItem appversion:TextView",
            "m_shooting_mode_layout shootingmodeblurview shootingmodeblurTitle shootingitemback ordinary_film_view:ml.ItemLayout ordinary_photo_view:ml.ItemLayout track_delay_view:ml.ItemLayout super_photo_view:ml.ItemLayout static_time_delay_view:ml.ItemLayout light_painting_view:ml.ItemLayout dynamic_time_delay_view:ml.ItemLayout night_exposure_view:ml.ItemLayout slow_motion_view:ml.ItemLayout showFirstShootingModleView shootingModelhintDragImg:ImageView",
            "my_webview_activity webview:android.webkit.WebView refresh:Button refresh_view",
            "newapi_wificonenct_hint_activity_layout cancle:TextView",
            "nulldialoglayout",
            "openwifidialoglayout openwifi:TextView cancle:TextView",
            "pano_recoder_view rotateView portraitView landscapeView remainpanocnt:TextView remainpanocntP:TextView add_PointContainer:LinearLayout add_portrait_PointContainer:LinearLayout",
            "permission_item image:ImageView name:TextView description:TextView",
            "playbacklayout playbackwholeView:RelativeLayout playbackView:RelativeLayout roundRelativeLayout:m.RoundRelativeLayout roundframe:m.RoundFrame palybackgestview:m.GestureNullView customIjkPlayView:m.CustomIjkPlayView playbackcontrolview back_main_view:ImageView delect_video_icom:ImageView delectview delect_file:Button cancle_delect:Button",
            "productinfodialoglayout exitApp:TextView cancle:TextView",
            "requstopengpsdialoglayout opengps:TextView cancle:TextView",
            "selectshootingmodellivestreamdialoglayout whole_view rightNullView leftNullView leftbackView selectshootingmodellivehintlayoutRotateView exitlivestream:TextView",
            "selfieweitchhintdialog_layout whole_view rotateView:TextView",
            "synchronizationfile_layout whole_view transferingView synchronizationprogressview:c.SynchronizationProgressViewRect synchronizationprogresstext:TextView synchronizationprogresstextl:TextView cancal_transfer:TextView",
            "takingpicture_view rotateView",
            "toastdialoglayout",
            "trackpreviewdialoglayout cancle_preview:ImageView previewing:c.LoadingView rotateView",
            "youtubelivesream_activity nullviewL:ImageView nullviewR:ImageView nullviewT:ImageView nullviewP1:ImageView nullviewP2:ImageView back:ImageView livestreamhelp livestreamTitle:EditText streamOpen streamOpenImage:ImageView streamOpenText:TextView streamCovert streamCovertImage:ImageView streamCovertText:TextView streamPrivate streamPrivateImage:ImageView streamPrivateText:TextView privateDescribe:TextView logoutImage:ImageView userThumbnail:ImageView userThumbnailText:TextView userAccount:TextView userLogout:TextView startLivestream:TextView"
    };

    /**
     * Declares throws because Class.forName throws a checked exception; an unknown class name
     * aborts the test at once instead of being added to the failure list.
     */
    @Test
    public void everyLayoutInflatesWithItsViews() throws Exception {
        // setup() takes the activity through create, start and resume, so inflated views get a
        // running activity as their context rather than the bare application; the plain Activity
        // class sets no layout of its own.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // home_page_activity's connect page reads the Wi-Fi helper that HomePageActivity sets up first
        com.brilevex.motioncamera.communication.WifiBroadcast.getInstance().initContxt(activity, null);
        // Layout and id names from the table are both resolved against this package.
        String pkg = activity.getPackageName();
        // Holds one line per problem across all layouts, so later layouts are still checked after
        // an earlier one fails.
        StringBuilder failures = new StringBuilder();
        // Entries are checked in table order, and each layout is inflated into its own fresh tree,
        // so one layout's views never satisfy another's ids.
        for (String entry : LAYOUTS) {
            // Tokens are split on single spaces; a doubled space would produce an empty token,
            // treated as an id with an empty name.
            String[] parts = entry.split(" ");
            // getIdentifier returns 0 when no layout has this name; inflating 0 throws
            // Resources.NotFoundException, a RuntimeException, so the catch below records the name
            // instead of stopping the loop.
            int layout = activity.getResources().getIdentifier(parts[0], "layout", pkg);
            // Assigned only when inflation succeeds; the catch ends with continue, so the id
            // checks never see an unset root.
            View root;
            try {
                // The FrameLayout parent lets the root's layout_ attributes become layout params,
                // while attachToRoot false keeps the root detached. The returned view is therefore
                // the layout's own root, and findViewById searches only that tree. Custom views
                // are constructed here, so a constructor that throws fails this layout.
                root = LayoutInflater.from(activity).inflate(layout, new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                // Inflation errors usually arrive wrapped, such as an InflateException around what
                // a view's constructor threw; following getCause to the end reports the innermost
                // exception, which names the actual problem.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                // The line reads "<layout name>: <innermost exception's toString>".
                failures.append(parts[0]).append(": ").append(cause).append('\n');
                // A layout that did not inflate has no views to look up, so its id tokens are
                // skipped instead of all being reported as missing.
                continue;
            }
            // Starts at 1 because parts[0] is the layout name.
            for (int i = 1; i < parts.length; i++) {
                // Example: "updateProgressSeekbar:c.UpdateProgress" yields the id
                // "updateProgressSeekbar" and the class "c.UpdateProgress". "hintupdateview"
                // yields one element, so any View is accepted. Class names hold no colon, so
                // splitting on it is unambiguous.
                String[] idAndClass = parts[i].split(":");
                // findViewById searches the root and all its descendants and returns null when no
                // view in the tree has that id.
                View view = root.findViewById(activity.getResources().getIdentifier(idAndClass[0], "id", pkg));
                // With no class part the token uses View.class, which any found view satisfies, so
                // such tokens only test presence.
                Class<?> type = idAndClass.length > 1 ? Class.forName(className(idAndClass[1])) : View.class;
                // isInstance is false for null, so this one test catches both a missing view and
                // one of the wrong class. A subclass of the expected class passes; a custom view
                // extending TextView satisfies ":TextView".
                if (!type.isInstance(view)) {
                    // Each problem is one line naming layout and id, then either "missing" or the
                    // class actually found, as in
                    // "alter_tips_dialog/alter_tips_dialog_cancel_text: missing".
                    failures.append(parts[0]).append('/').append(idAndClass[0]).append(": ")
                            .append(view == null ? "missing" : view.getClass().getName()).append('\n');
                }
            }
        }
        // Comparing with the empty string rather than asserting a flag puts every collected line
        // into the failure message.
        assertEquals("", failures.toString());
    }

    /**
     * Turns a class token from LAYOUTS into a name Class.forName can load.
     */
    private static String className(String name) {
        // Prefixes are tried in PREFIXES order and the first match wins. "c.photoview.PhotoView"
        // becomes the common view package plus "photoview.PhotoView", so everything after the
        // prefix, sub-packages included, is kept.
        for (String[] prefix : PREFIXES) {
            // substring drops exactly the prefix's length, so only the leading short form is
            // replaced.
            if (name.startsWith(prefix[0])) return prefix[1] + name.substring(prefix[0].length());
        }
        // Without a prefix, a dotted name such as "androidx.viewpager.widget.ViewPager" is taken
        // as fully qualified. A bare name like "TextView" or "Switch" is assumed to be in
        // android.widget, so a platform view from another package needs its full name, as
        // android.webkit.WebView has.
        return name.contains(".") ? name : "android.widget." + name;
    }
}
