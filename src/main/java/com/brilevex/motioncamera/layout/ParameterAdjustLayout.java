/*
 * Drives a camera parameter panel made of a tappable item strip and a two-page vertical pager. The
 * strip holds item0–item3 plus a bluetooth item and shows the current values for each shooting
 * model. Pager page 0 is a ParameterAdapter list, and page 1 holds four LineBgScrollPicker sliders
 * for ISO, EV, shutter and white balance. List picks go through setParameter, which writes the
 * shared MotioncameraAccount parameter model, sends the chosen index through Communication and
 * redraws the strip via changeControlViewItemData. Slider moves go to
 * DetailParameterUtils.changeDetailParameter. A weakly referenced MyHandler runs the delayed UI
 * work: the promotion overlay, slider focus mode and deferred slider refresh. onCreateView must
 * run before other public methods, because it inflates the pager pages and loads the list that the
 * strip code indexes into.
 */
package com.brilevex.motioncamera.layout;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.model.motioncamera.motioncameramodel.PictureCommonParameterModel;
import com.brilevex.common.model.motioncamera.motioncameramodel.VideoCommonParameterModel;
import com.brilevex.common.model.motioncamera.motioncameramodel.VideoPictureCommonParameter;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.view.AbsLinearView;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.adapter.ParameterAdapter;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.parameter.LLParameter;
import com.brilevex.motioncamera.utils.AnimationUtil;
import com.brilevex.motioncamera.utils.DetailParameterUtils;
import com.brilevex.motioncamera.utils.ParameterListUtils;
import com.brilevex.motioncamera.utils.UtilFunction;
import com.brilevex.motioncamera.view.LineBgScrollPicker;
import com.brilevex.motioncamera.view.MyScrollPickerView;
import com.brilevex.motioncamera.view.VerticalViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Panel view that acts as its own click listener, as the selection and touch listener of all four
 * sliders, and as their double-click listener; each callback tells the sliders apart by view id.
 */
public class ParameterAdjustLayout extends AbsLinearView implements View.OnClickListener, MyScrollPickerView.OnSelectedListener, MyScrollPickerView.onDoubleClick {

    /**
     * One timestamp, last_response_time, is shared by all four sliders, so a send from one slider
     * also holds back sends from the others for 50 ms.
     */
    private static final long MAX_RESPONSE_TIME = 50;         //滑动时下发参数的最小间隔（毫秒）
    private static final String TAG = "ParameterAdjustlog";

    /**
     * These are MyHandler message codes. Every place that posts one first removes any pending
     * message with the same code, so only the most recent request of each kind is delivered.
     */
    private static final int msg_change_scrollview_alpha = 1001;    //修改详情参数的界面透明度
    private static final int msg_promotevideoresulutionlayout_visible = 1006; //显示视频分辨率的推广界面
    private static final int msg_delay_set_right_parameter = 1007;    //延迟刷新详情参数


    private LineBgScrollPicker ISOscroll;     //iso调节
    /**
     * Row container around the ISO slider. In focus mode changeScrollViewAlphaHandle changes its
     * alpha and background; the EV, SEC and WB rows below are handled the same way.
     */
    private View isoview;
    private TextView isobigtext;    //showBigTextView中
    private LineBgScrollPicker EVscroll;      //ev补偿调节
    private View EVview;
    private TextView EVbigtext; //showBigTextView中
    private LineBgScrollPicker SECscroll;     //快门速度调节
    private View SECview;
    private TextView SECbigtext;    //showBigTextView中
    private LineBgScrollPicker WBscroll;      //WB调节
    private View WBview;
    private TextView WBbigtext; //showBigTextView中
    /**
     * Wall-clock time in ms of the last slider send. onShowSelected compares against it to
     * throttle sends, and onSelected resets it when a slider settles.
     */
    private long last_response_time;
    /**
     * Backdrop behind the pager. changeParameterViewSize sets its width to 280 dp at 0/180 degrees
     * and to 220 dp otherwise, and focus mode hides it while the big-text overlay is shown.
     */
    private ImageView parameterBlurView;
    /**
     * Marker icons that are visible only while their slider sits on its auto position: 0 for ISO,
     * SEC and WB, and 40 for EV.
     */
    private ImageView isopoint, EVpoint, WBpoint, SECpoint;


    /**
     * Lives on pager page 0 and is inflated in initViewPager, so onCreateView can only set its
     * adapter after initViewPager has run.
     */
    private ListView parameterlistView;

    /**
     * Two-page pager holding the list and the sliders; changeParameterViewSize rotates it and
     * sizes it by orientation.
     */
    private VerticalViewPager parameterViewPager;
    /**
     * Tapping this view closes the panel and brings the item strip back through
     * setControlViewVisible(true).
     */
    private View parameterviewback;
    /**
     * Container of the pager panel. setControlViewVisible shows either this view or
     * controlitemview, and swaps them with slide animations.
     */
    private View parameterview;
    /**
     * The adapter is handed this same list instance. It is cleared and refilled in place, and its
     * row indices have a fixed meaning for each shooting model; changeControlViewItemData and
     * initListViewSelect read rows by those indices.
     */
    private List<LLParameter> llParameterList;
    private ParameterAdapter parameterAdapter;
    private View packupmore;
    private OnParameterAjustViewListener onParameterAjustViewListener;

    /**
     * Strip of tappable items. Its visibility is the state that setControlViewVisible checks to
     * decide whether the panel is open.
     */
    private View controlitemview;
    private View item0, item1, item2, item3, bluetoothimageItem;
    /**
     * Model whose list is currently loaded. initShootingModelPickerData skips the rebuild when it
     * is asked for this same model again.
     */
    private String currentShootingModel;


    /**
     * Pager pages in order: index 0 is the list page and index 1 is the slider page. The
     * PagerAdapter reads pages straight from this list by position.
     */
    private List<View> viewpagetViewList;


    private TextView item0text;
    private TextView item1text;
    private TextView item2text;
    private TextView item3text;
    /**
     * Overlay with large value texts for focus mode. It is used only at orientations other than 0
     * and 180, and changeParameterViewSize hides it when rotating to 0 or 180.
     */
    private View showBigTextView;


    private MyHandler mHandler;
    private ImageView bluetoothimage;
    private TextView isodescribe, EVdescribe, WBdescribe, SECdescribe;
    private ImageView item0image, item1image, item2image, item3image, item1line, item2line, item3line, item0bg, item1bg, item2bg, item3bg;
    private ImageView bluetoothimageItemline, bluetoothimageItembg;
    /**
     * State of the do-not-show-again toggle on the promotion overlay. Once the overlay is
     * dismissed while this is true, setPromoteVideoreSulutionLayoutVisible stores the never-show
     * flag permanently.
     */
    private boolean isSelect;


    /**
     * Promotion overlay. It starts GONE, and only the msg_promotevideoresulutionlayout_visible
     * handler makes it visible again.
     */
    private View promotewholeview;
    private ImageView newvershowhintimg;
    private View newvershowhintview;


    /**
     * Set to true as soon as the opening animation starts, not when it ends. hideSunView and a
     * closing setControlViewVisible set it back to false.
     */
    private boolean isParameterViewVisible;


    /**
     * The three constructors only delegate to AbsLinearView and assign no fields themselves.
     */
    public ParameterAdjustLayout(Context context) {
        super(context);
    }


    public ParameterAdjustLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParameterAdjustLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int setContentResID() {
        // Layout resource holding every id that onCreateView looks up.
        return R.layout.m_parameter_adjust;
    }

    @Override
    public void onCreateView() {
        // The handler is created first because strip updates and promotion requests further down
        // check mHandler or post to it.
        mHandler = new MyHandler(this);
        controlitemview = findViewById(R.id.controlitemview);
        promotewholeview = findViewById(R.id.promotewholeview);
        promotewholeview.setVisibility(GONE);
        newvershowhintview = findViewById(R.id.newvershowhintview);
        newvershowhintimg = findViewById(R.id.newvershowhintimg);
        newvershowhintview.setOnClickListener(this);
        promotewholeview.setOnClickListener(this);
        item1line = findViewById(R.id.item1line);
        item2line = findViewById(R.id.item2line);
        item3line = findViewById(R.id.item3line);
        bluetoothimageItemline = findViewById(R.id.bluetoothimageItemline);

        item0 = findViewById(R.id.item0);
        item1 = findViewById(R.id.item1);
        item2 = findViewById(R.id.item2);
        item3 = findViewById(R.id.item3);
        item0text = findViewById(R.id.item0text);
        item1text = findViewById(R.id.item1text);
        item2text = findViewById(R.id.item2text);
        item3text = findViewById(R.id.item3text);

        item0image = findViewById(R.id.item0image);
        item1image = findViewById(R.id.item1image);
        item2image = findViewById(R.id.item2image);
        item3image = findViewById(R.id.item3image);
        item0bg = findViewById(R.id.item0bg);
        item1bg = findViewById(R.id.item1bg);
        item2bg = findViewById(R.id.item2bg);
        item3bg = findViewById(R.id.item3bg);

        bluetoothimageItembg = findViewById(R.id.bluetoothimageItembg);

        bluetoothimageItem = findViewById(R.id.bluetoothimageItem);
        bluetoothimage = findViewById(R.id.bluetoothimage);


        parameterview = findViewById(R.id.parameterview);
        parameterBlurView = findViewById(R.id.parameterBlurView);
        parameterBlurView.setOnClickListener(this);
        parameterViewPager = findViewById(R.id.parameterViewPager);
        parameterviewback = findViewById(R.id.parameterviewback);
        // Assigns parameterlistView and every slider field, so it must run before the adapter is
        // attached and before the slider setup calls below.
        initViewPager();


        item0.setOnClickListener(this);
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        bluetoothimageItem.setOnClickListener(this);

        parameterviewback.setOnClickListener(this);


        // Created before initShootingModelPickerData, because that method hands the loaded rows to
        // the adapter with setData.
        parameterAdapter = new ParameterAdapter(context);

        parameterlistView.setAdapter(parameterAdapter);
        parameterlistView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        setOnParameterAdapterListener();


        // currentShootingModel is still null at this point, so any non-null model triggers a full
        // load of the list and the strip text.
        initShootingModelPickerData(MotioncameraAccount.getInstance().userInfo.getShootingModel());

        // init=true loads all four option lists into the sliders and selects the current model
        // values; the graphId of -1 does not matter when init is true.
        initDetailParameterScrollData(true, -1);
        initDetailParameterScrollListener();


        // Puts the slider rows, big texts, strip, list and overlay into the inherited
        // lefthandViewList. OpenLeftHandModel in this class only adjusts text gravity itself and
        // leaves the rest to super.
        lefthandViewList.add(isoview);
        lefthandViewList.add(isobigtext);
        lefthandViewList.add(EVview);
        lefthandViewList.add(EVbigtext);
        lefthandViewList.add(SECview);
        lefthandViewList.add(SECbigtext);
        lefthandViewList.add(WBview);
        lefthandViewList.add(WBbigtext);


        lefthandViewList.add(controlitemview);
        lefthandViewList.add(parameterlistView);
        lefthandViewList.add(promotewholeview);


        orientationIcomViewList.add(item0);
        orientationIcomViewList.add(item1);
        orientationIcomViewList.add(item2);
        orientationIcomViewList.add(item3);
        orientationIcomViewList.add(bluetoothimageItem);

        orientationViewList.add(promotewholeview);


        // Applies the sizes for the current angle right away, so the first layout already matches
        // currentDegress instead of waiting for a rotation event.
        onOrientationChanged(currentDegress);

    }

    /**
     * Reports the panel as open from the moment the opening animation starts, as set in
     * setControlViewVisible.
     */
    public boolean isParameterViewVisible() {
        return isParameterViewVisible;
    }

    @Override
    public void OpenLeftHandModel(boolean open, int currentDegress) {
        // super runs first, and then the four big-value texts are aligned left in left-hand mode
        // and right otherwise.
        super.OpenLeftHandModel(open, currentDegress);
        if (open) {
            isobigtext.setGravity(Gravity.CENTER | Gravity.LEFT);
            EVbigtext.setGravity(Gravity.CENTER | Gravity.LEFT);
            SECbigtext.setGravity(Gravity.CENTER | Gravity.LEFT);
            WBbigtext.setGravity(Gravity.CENTER | Gravity.LEFT);
        } else {
            isobigtext.setGravity(Gravity.CENTER | Gravity.RIGHT);
            EVbigtext.setGravity(Gravity.CENTER | Gravity.RIGHT);
            SECbigtext.setGravity(Gravity.CENTER | Gravity.RIGHT);
            WBbigtext.setGravity(Gravity.CENTER | Gravity.RIGHT);

        }

    }

    @Override
    public void onOrientationChanged(int orientation) {
        super.onOrientationChanged(orientation);
        // Passes the stored lefthandSwitch setting along with the angle, then resizes the
        // promotion overlay and the item backgrounds for the same angle.
        changeParameterViewSize(orientation, MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch);
        changePromotewholeviewSize(orientation);
        changeClickItemSize(orientation);
    }


    private void changeClickItemSize(int orientation) {
        // The LayoutParams object taken from item0bg is set on all five backgrounds, so they all
        // get item0bg's rules. The width is 48 dp at 0/180 degrees and 60 dp at other angles.
        RelativeLayout.LayoutParams param_item = (RelativeLayout.LayoutParams) item0bg.getLayoutParams();
        if (orientation == 0 || orientation == 180)
            param_item.width = UtilFunction.dip2px(context, 48);
        else
            param_item.width = UtilFunction.dip2px(context, 60);
        item0bg.setLayoutParams(param_item);
        item1bg.setLayoutParams(param_item);
        item2bg.setLayoutParams(param_item);
        item3bg.setLayoutParams(param_item);
        bluetoothimageItembg.setLayoutParams(param_item);

    }

    private void changePromotewholeviewSize(int orientation) {
        // Returns early when onCreateView has not yet assigned the overlay.
        if (this.promotewholeview == null)
            return;
        RelativeLayout.LayoutParams promotewholeviewParam = (RelativeLayout.LayoutParams) this.promotewholeview.getLayoutParams();
        AnimatorSet animatorSet = new AnimatorSet();
        if (orientation == 0 || orientation == 180) {
            promotewholeviewParam.width = Communication.getInstance().wholeHeight;
            promotewholeviewParam.height = UtilFunction.dip2px(context, 240);
            // This offset centres the 240 dp overlay across the full height and then moves it 60
            // dp back. At density 2 with wholeHeight 1080 px: (1080 - 480) / 2 - 120 = 180 px.
            int translate = (Communication.getInstance().wholeHeight - UtilFunction.dip2px(context, 240)) / 2 - UtilFunction.dip2px(context, 60);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(this.promotewholeview, "translationX", translate)
            );
        } else {
            promotewholeviewParam.width = UtilFunction.dip2px(context, 240);
            promotewholeviewParam.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(this.promotewholeview, "translationX", 0)
            );
        }
        this.promotewholeview.setLayoutParams(promotewholeviewParam);
        // A zero-length AnimatorSet applies the translation at once instead of animating it.
        animatorSet.setDuration(0);
        animatorSet.start();


    }

    private void changeParameterViewSize(int orientation, boolean isLeftModel) {
        // parameterBlurView is assigned in onCreateView together with the pager and the list, so
        // this one check covers all three LayoutParams reads below.
        if (parameterBlurView == null)
            return;
        RelativeLayout.LayoutParams paramparameterBlurView = (RelativeLayout.LayoutParams) parameterBlurView.getLayoutParams();
        RelativeLayout.LayoutParams paramviewpager = (RelativeLayout.LayoutParams) parameterViewPager.getLayoutParams();
        RelativeLayout.LayoutParams listviewParam = (RelativeLayout.LayoutParams) parameterlistView.getLayoutParams();


        AnimatorSet animatorSet = new AnimatorSet();
        if (orientation == 0 || orientation == 180) {
            // Focus mode is never entered at 0/180 degrees, so a big-text overlay left over from a
            // drag at another angle is cleared here and every row is made opaque again.
            if (showBigTextView.getVisibility() == View.VISIBLE) {
                isoview.setAlpha(1f);
                SECview.setAlpha(1f);
                EVview.setAlpha(1f);
                WBview.setAlpha(1f);
                packupmore.setAlpha(1f);

                showBigTextView.setVisibility(GONE);
                parameterBlurView.setVisibility(View.VISIBLE);


            }
            paramparameterBlurView.width = UtilFunction.dip2px(context, 280);
            paramviewpager.width = Communication.getInstance().wholeHeight;
            paramviewpager.height = UtilFunction.dip2px(context, 280);
            listviewParam.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            // The translation centres the 280 dp pager within wholeHeight. At density 2 with
            // wholeHeight 1080 px: (1080 - 560) / 2 = 260 px.
            int translate = (Communication.getInstance().wholeHeight - UtilFunction.dip2px(context, 280)) / 2;
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(parameterViewPager, "translationX", 0, translate)
            );
        } else {
            paramparameterBlurView.width = UtilFunction.dip2px(context, 220);
            paramviewpager.width = UtilFunction.dip2px(context, 220);
            paramviewpager.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            listviewParam.width = UtilFunction.dip2px(context, 220);
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(parameterViewPager, "translationX", 0, 0)
            );

        }


        parameterBlurView.setLayoutParams(paramparameterBlurView);
        parameterViewPager.setLayoutParams(paramviewpager);
        parameterlistView.setLayoutParams(listviewParam);


        // Torientation ends at 0 for 90 and 270 degrees and at 90 for any other angle, whatever
        // isLeftModel is. The pager is therefore rotated by -90 degrees only in the 0/180 case.
        int Torientation = 90;
        if (isLeftModel) {
            if (orientation == 270 || orientation == 90)
                Torientation = 0;
        } else {
            if (orientation == 270 || orientation == 90)
                Torientation = 0;
        }
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(parameterViewPager, "rotation", -Torientation)
        );

        // The rotation is added to the same zero-duration set as the translation, so both are
        // applied together in one step.
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    private void initViewPager() {
        // Both pages are inflated without a parent; the PagerAdapter below attaches them to and
        // detaches them from the pager.
        View parameterlistviewview = View.inflate(context, R.layout.m_parameterlistview, null);
        View parameterScrollView = View.inflate(context, R.layout.m_parameterscrollview, null);
        parameterlistView = parameterlistviewview.findViewById(R.id.parameterlist);

        //初始化参数界面
        showBigTextView = parameterScrollView.findViewById(R.id.showBigTextView);

        isobigtext = parameterScrollView.findViewById(R.id.isobigtext);
        EVbigtext = parameterScrollView.findViewById(R.id.evbigtext);
        SECbigtext = parameterScrollView.findViewById(R.id.secbigtext);
        WBbigtext = parameterScrollView.findViewById(R.id.wbbigtext);


        //ISO参数调节
        isoview = parameterScrollView.findViewById(R.id.isoview);
        isotext = parameterScrollView.findViewById(R.id.isotext);
        isodescribe = parameterScrollView.findViewById(R.id.isodescribe);
        isopoint = parameterScrollView.findViewById(R.id.isopoint);
        ISOscroll = parameterScrollView.findViewById(R.id.isoscroll);
        // Single clicks are turned off on every slider, so they respond to drags, touches and
        // double clicks only.
        ISOscroll.setHasSingleClick(false);
        // Tapping a row's description label resets that parameter to auto; onClick routes it to
        // setISOAuto, setEVAuto, setSECAuto or setWBAuto.
        isodescribe.setOnClickListener(this);


        //曝光补偿调节
        EVview = parameterScrollView.findViewById(R.id.evview);
        EVtext = parameterScrollView.findViewById(R.id.evtext);
        EVdescribe = parameterScrollView.findViewById(R.id.evdescribe);
        EVpoint = parameterScrollView.findViewById(R.id.evpoint);
        EVscroll = parameterScrollView.findViewById(R.id.evscroll);
        EVscroll.setHasSingleClick(false);
        EVdescribe.setOnClickListener(this);

        //曝光时间调节
        SECview = parameterScrollView.findViewById(R.id.secview);
        SECdescribe = parameterScrollView.findViewById(R.id.secdescribe);
        SECtext = parameterScrollView.findViewById(R.id.sectext);
        SECpoint = parameterScrollView.findViewById(R.id.secpoint);
        SECscroll = parameterScrollView.findViewById(R.id.secscroll);
        SECscroll.setHasSingleClick(false);
        SECdescribe.setOnClickListener(this);

        //wb调节
        WBview = parameterScrollView.findViewById(R.id.wbview);
        WBtext = parameterScrollView.findViewById(R.id.wbtext);
        WBdescribe = parameterScrollView.findViewById(R.id.wbdescribe);
        WBpoint = parameterScrollView.findViewById(R.id.wbpoint);
        WBscroll = parameterScrollView.findViewById(R.id.wbscroll);
        WBscroll.setHasSingleClick(false);
        WBdescribe.setOnClickListener(this);

        packupmore = parameterScrollView.findViewById(R.id.packupmore);
        packupmore.setOnClickListener(this);
        viewpagetViewList = new ArrayList<>();

        viewpagetViewList.add(parameterlistviewview);
        viewpagetViewList.add(parameterScrollView);
        // The adapter hands out the same pre-inflated View for each position and matches pages by
        // identity, so no page is ever rebuilt.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewpagetViewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewpagetViewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewpagetViewList.get(position));
                return viewpagetViewList.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        parameterViewPager.setAdapter(pagerAdapter);

        parameterViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (onParameterAjustViewListener != null) {
                    // Page 0 shows the first-page hint while the flag for the current device
                    // variant is set, and asks for the promotion; page 1 shows the second-page
                    // hint and hides the promotion.
                    if (position == 0) {
                        if (Communication.getInstance().isVmateLite()){
                            if (Communication.getInstance().vmateLiteShowHintParameterFirstPageIsFirst) {
                                onParameterAjustViewListener.showFirstInHint();
                            }
                        }else {
                            if (Communication.getInstance().vmateShowHintParameterFirstPageIsFirst) {
                                onParameterAjustViewListener.showFirstInHint();
                            }
                        }



                        setPromoteVideoreSulutionLayoutVisible(true);
                    } else {
                        if (Communication.getInstance().isVmateLite()){
                            if (Communication.getInstance().vmateLiteShowHintParameterSecondPageIsFirst) {
                                onParameterAjustViewListener.showSecondInHint();
                            }
                        }else {
                            if (Communication.getInstance().vmateShowHintParameterSecondPageIsFirst) {
                                onParameterAjustViewListener.showSecondInHint();
                            }
                        }

                        setPromoteVideoreSulutionLayoutVisible(false);
                    }


                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setOnParameterAdapterListener() {
        // Hooks list callbacks back into this view: a pick goes to setParameter, the more action
        // turns to the slider page, and a touch requests or hides the promotion depending on the
        // row.
        parameterAdapter.setOnParameterAdapterListener(new ParameterAdapter.OnParameterAdapterListener() {
            @Override
            public void onSelected(String describe, int selectPisition, int listPosition) {
                setParameter(describe, selectPisition, listPosition);
            }

            @Override
            public void onClickMore() {
                parameterViewPager.setCurrentItem(1, true);
            }

            @Override
            public void onTouch(int currentPosition) {
                // Rows 0 and 4 are the rows that setPromoteVideoreSulutionLayoutVisible checks,
                // row 0 for model "5" and row 4 for models "6", "7" and "8"; a touch on any other
                // row hides the overlay.
                if (currentPosition == 0 || currentPosition == 4) {
                    setPromoteVideoreSulutionLayoutVisible(true);
                } else {
                    setPromoteVideoreSulutionLayoutVisible(false);
                }

            }
        });
    }


    /**
     * Synchronized with changeControlViewItemData and setParameter, so a rebuild of
     * llParameterList does not interleave with code that indexes into it.
     */
    public synchronized void initShootingModelPickerData(String shootingModel) {
        if (shootingModel == null || shootingModel.equals(currentShootingModel))
            return;
        currentShootingModel = shootingModel;
        if (llParameterList == null) {
            llParameterList = new ArrayList<>();
        }

        // Clearing and refilling in place keeps the adapter and the strip code working on the same
        // list object.
        llParameterList.clear();
        List<LLParameter> llParameterList_playLoad = UtilFunction.initShootingModelRightParameterList(shootingModel, context, Communication.getInstance().isVmateLite());
        llParameterList.addAll(llParameterList_playLoad);
        parameterAdapter.setData(llParameterList);


        // isUpdate=true also copies the model values into each row's selected position, so a
        // freshly loaded list opens on the current settings.
        changeControlViewItemData(shootingModel, true);
    }





    /**
     * Debounce: each call cancels the pending refresh and posts a new one 500 ms later with
     * graphId in arg1. If graphId 1 and then graphId 2 arrive 100 ms apart, only the EV refresh
     * runs.
     */
    public void initDetailParameterScrollDataDelay(int graphId){
        mHandler.removeMessages(msg_delay_set_right_parameter);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(msg_delay_set_right_parameter,graphId,0),500);

    }
    /**
     * graphId 1 refreshes ISO, 2 EV, 3 SEC and 4 WB, and any other graphId refreshes nothing
     * unless init is true. The model fields are used directly as indices into each slider's option
     * list.
     */
    public void initDetailParameterScrollData(boolean init, int graphId) {
        Log.d(TAG, "initDetailParameterScrollData: line =" + graphId + ",init =" + init);
        VideoPictureCommonParameter videoPictureCommonParameter = MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter;
        if (init) {
            ISOscroll.setData(ParameterListUtils.getInstance().getISOList());
            EVscroll.setData(ParameterListUtils.getInstance().getEVList());
            SECscroll.setData(ParameterListUtils.getInstance().getSECList());
            WBscroll.setData(ParameterListUtils.getInstance().getWBList());
        }
        // At position 0, ISO, SEC and WB show the literal "AUTO" with their point marker rather
        // than the list text.
        if (init || graphId == 1) {
            ISOscroll.setSelectedPosition(videoPictureCommonParameter.ISO);
            if (videoPictureCommonParameter.ISO == 0) {
                isotext.setText("AUTO");
                isobigtext.setText("AUTO");
                isopoint.setVisibility(VISIBLE);
            } else {
                isotext.setText(ParameterListUtils.getInstance().getISOList().get(videoPictureCommonParameter.ISO));
                isobigtext.setText(ParameterListUtils.getInstance().getISOList().get(videoPictureCommonParameter.ISO));
                isopoint.setVisibility(GONE);
            }

        }
        // EV always shows the list text, and its point marker appears only at position 40, the
        // same position that setEVAuto selects.
        if (init || graphId == 2) {
            EVscroll.setSelectedPosition(videoPictureCommonParameter.EV);
            EVtext.setText(ParameterListUtils.getInstance().getEVList().get(videoPictureCommonParameter.EV));
            EVbigtext.setText(ParameterListUtils.getInstance().getEVList().get(videoPictureCommonParameter.EV));
            if (videoPictureCommonParameter.EV == 40)
                EVpoint.setVisibility(VISIBLE);
            else
                EVpoint.setVisibility(GONE);
        }
        if (init || graphId == 3) {
            SECscroll.setSelectedPosition(videoPictureCommonParameter.SEC);
            if (videoPictureCommonParameter.SEC == 0) {
                SECtext.setText("AUTO");
                SECbigtext.setText("AUTO");
                SECpoint.setVisibility(VISIBLE);
            } else {
                SECtext.setText(ParameterListUtils.getInstance().getSECList().get(videoPictureCommonParameter.SEC));
                SECbigtext.setText(ParameterListUtils.getInstance().getSECList().get(videoPictureCommonParameter.SEC));
                SECpoint.setVisibility(GONE);
            }
        }
        if (init || graphId == 4) {
            WBscroll.setSelectedPosition(videoPictureCommonParameter.WB);
            if (videoPictureCommonParameter.WB == 0) {
                WBtext.setText("AUTO");
                WBbigtext.setText("AUTO");

                WBpoint.setVisibility(VISIBLE);
            } else {
                WBtext.setText(ParameterListUtils.getInstance().getWBList().get(videoPictureCommonParameter.WB));
                WBbigtext.setText(ParameterListUtils.getInstance().getWBList().get(videoPictureCommonParameter.WB));

                WBpoint.setVisibility(GONE);
            }
        }

    }

    private void initDetailParameterScrollListener() {

        // The line models are 0 for ISO, 1 for EV and SEC, and 2 for WB. All four sliders share
        // this object as listener and are told apart by id in the callbacks.
        ISOscroll.setLineModel(0);//设置轨道模式
        ISOscroll.setOnSelectedListener(this);//设置滑动监听
        ISOscroll.setOnDoubleClick(this);//设置双击监听


        EVscroll.setLineModel(1);//设置轨道模式
        EVscroll.setOnSelectedListener(this);//设置滑动监听
        EVscroll.setOnDoubleClick(this);//设置双击监听

        SECscroll.setLineModel(1);//设置轨道模式
        SECscroll.setOnSelectedListener(this);//设置滑动监听
        SECscroll.setOnDoubleClick(this);//设置双击监听

        WBscroll.setLineModel(2);//设置轨道模式
        WBscroll.setOnSelectedListener(this);//设置滑动监听
        WBscroll.setOnDoubleClick(this);//设置双击监听

    }

    public void updateItemData(String shootingModel) {
        // Copies the model values into the strip text and the row selections without reloading the
        // rows, then redraws the list so it shows the new selections.
        changeControlViewItemData(shootingModel, true);
        parameterAdapter.notifyDataSetChanged();


    }


    public void initListViewSelect() {
        // Pushes the stored model values into the selected position of each list row for the
        // current model, then redraws the list once at the end.
        VideoCommonParameterModel videoCommonParameterModel = MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel;
        PictureCommonParameterModel pictureCommonParameterModel = MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel;
        String shootingModel = MotioncameraAccount.getInstance().userInfo.getShootingModel();
        switch (shootingModel) {
            case "5":
                llParameterList.get(0).setSelectPosition(videoCommonParameterModel.videoResolution);
                if (Communication.getInstance().isVmateLite()) {
                    // When isVmateLite() is true, a stored frame rate beyond the last index of the
                    // fps list is reset to 2, and the reset is written back into the shared model.
                    // For example, with three entries the last index is 2, so a stored 5 becomes
                    // 2.
                    if (videoCommonParameterModel.videoFps > ParameterListUtils.getInstance().getVideoFPSlist(true).size() - 1)
                        videoCommonParameterModel.videoFps = 2;
                }
                llParameterList.get(1).setSelectPosition(videoCommonParameterModel.videoFps);
                llParameterList.get(2).setSelectPosition(videoCommonParameterModel.videoFormat);
                break;

            case "6":

            case "7":
            case "8":
                // Rows 1 and 2 both show pictureCount; setDelayParamter keeps them equal whenever
                // either one changes.
                llParameterList.get(0).setSelectPosition(videoCommonParameterModel.timeInterval);

                llParameterList.get(1).setSelectPosition(videoCommonParameterModel.pictureCount);
                llParameterList.get(2).setSelectPosition(videoCommonParameterModel.pictureCount);
                llParameterList.get(3).setSelectPosition(videoCommonParameterModel.screenBright);
                llParameterList.get(4).setSelectPosition(videoCommonParameterModel.videoResolution);
                break;

            case "9":
                if (Communication.getInstance().isVmateLite()) {
                    llParameterList.get(0).setSelectPosition(videoCommonParameterModel.videoFormat);
                    llParameterList.get(1).setSelectPosition(videoCommonParameterModel.slowFPS);
                } else {
                    // When isVmateLite() is false, slowFPS 0 maps to row 1, 1 to row 2, and
                    // anything else to row 0. This is the inverse of setParameter, where row 0
                    // becomes slowFPS 2.
                    llParameterList.get(0).setSelectPosition(videoCommonParameterModel.videoFormat);
                    //慢动作帧率值转换为列表位置
                    int index = 0;
                    switch (videoCommonParameterModel.slowFPS ) {
                        case 0:
                            index = 1;
                            break;
                        case 1:
                            index = 2;
                            break;
                        default:
                            index = 0;
                            break;
                    }
                    llParameterList.get(1).setSelectPosition(index);
                    break;
                }
                break;

            // Models with no case here keep their selections unchanged, but the adapter is still
            // notified below.
            case "0":
                llParameterList.get(0).setSelectPosition(pictureCommonParameterModel.pictureFormat);
                llParameterList.get(1).setSelectPosition(pictureCommonParameterModel.picture);
                break;


            case "1":
                llParameterList.get(0).setSelectPosition(pictureCommonParameterModel.angle);
                llParameterList.get(1).setSelectPosition(pictureCommonParameterModel.picture);


                break;


            case "2":
                llParameterList.get(0).setSelectPosition(pictureCommonParameterModel.picture);
                llParameterList.get(1).setSelectPosition(pictureCommonParameterModel.LightFieldPictureCount);
                break;

            case "3":
                llParameterList.get(0).setSelectPosition(pictureCommonParameterModel.strength);
                llParameterList.get(1).setSelectPosition(pictureCommonParameterModel.pictureFormat);
                llParameterList.get(2).setSelectPosition(pictureCommonParameterModel.picture);
                break;
            case "4":

                llParameterList.get(0).setSelectPosition(pictureCommonParameterModel.time);
                llParameterList.get(1).setSelectPosition(pictureCommonParameterModel.pictureFormat);
                llParameterList.get(2).setSelectPosition(pictureCommonParameterModel.picture);
                break;

        }
        parameterAdapter.notifyDataSetChanged();
    }

    //根据不同拍摄模式，更改模式右侧各个参数信息
    public synchronized void changeControlViewItemData(String shootingModel, boolean isUpdate) {
        item0.setVisibility(VISIBLE);
        item1.setVisibility(VISIBLE);
        item2.setVisibility(VISIBLE);
        item3.setVisibility(VISIBLE);
        item1line.setVisibility(VISIBLE);
        item2line.setVisibility(VISIBLE);
        item3line.setVisibility(VISIBLE);
        item0text.setVisibility(VISIBLE);
        item1text.setVisibility(VISIBLE);
        item2text.setVisibility(VISIBLE);
        item3text.setVisibility(VISIBLE);

        item0image.setVisibility(VISIBLE);
        item1image.setVisibility(VISIBLE);
        item2image.setVisibility(VISIBLE);
        item3image.setVisibility(VISIBLE);
        bluetoothimageItem.setVisibility(GONE);
        bluetoothimageItemline.setVisibility(GONE);


        VideoCommonParameterModel videoCommonParameterModel = MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel;
        PictureCommonParameterModel pictureCommonParameterModel = MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel;
        switch (shootingModel) {


            case "5":

                // Only this model shows the bluetooth item, and models "5" to "9" hide the shutter
                // slider row.
                bluetoothimageItem.setVisibility(VISIBLE);
                bluetoothimageItemline.setVisibility(VISIBLE);
                SECbigtext.setVisibility(GONE);
                SECview.setVisibility(GONE);
                item0image.setVisibility(GONE);
                item1image.setVisibility(GONE);
                item2image.setVisibility(GONE);
                item3.setVisibility(GONE);
                item3line.setVisibility(GONE);

                item0text.setText(llParameterList.get(0).getListPicker().get(videoCommonParameterModel.videoResolution));
                // This is the same lite frame-rate reset as in initListViewSelect. It has to
                // happen before the get below, or an out-of-range stored value would index past
                // the fps list.
                if (Communication.getInstance().isVmateLite()) {
                    if (videoCommonParameterModel.videoFps > ParameterListUtils.getInstance().getVideoFPSlist(true).size() - 1)
                        videoCommonParameterModel.videoFps = 2;
                }
                item1text.setText(llParameterList.get(1).getListPicker().get(videoCommonParameterModel.videoFps));
                item2text.setText(llParameterList.get(2).getListPicker().get(videoCommonParameterModel.videoFormat));

                // setParameter passes isUpdate=false, because the adapter already holds the row
                // the user picked; the other callers pass true to sync the rows from the model.
                if (isUpdate) {
                    llParameterList.get(0).setSelectPosition(videoCommonParameterModel.videoResolution);
                    llParameterList.get(1).setSelectPosition(videoCommonParameterModel.videoFps);
                    llParameterList.get(2).setSelectPosition(videoCommonParameterModel.videoFormat);
                }

                // Any resolution other than 2 cancels a pending promotion and hides the overlay at
                // once, because the promotion is only ever shown at resolution 2.
                if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution != 2) {
                    if (mHandler != null)
                        mHandler.removeMessages(msg_promotevideoresulutionlayout_visible);
                    if (promotewholeview != null)
                        promotewholeview.setVisibility(GONE);
                }

                break;


            case "7":
            case "6":

            case "8":
                SECbigtext.setVisibility(GONE);
                SECview.setVisibility(GONE);

                item0image.setVisibility(GONE);
                item1image.setVisibility(GONE);
                item2image.setVisibility(GONE);
                item3text.setVisibility(GONE);
                item0text.setText(llParameterList.get(0).getListPicker().get(videoCommonParameterModel.timeInterval));

                item1text.setText(llParameterList.get(1).getListPicker().get(videoCommonParameterModel.pictureCount));
                item2text.setText(llParameterList.get(2).getListPicker().get(videoCommonParameterModel.pictureCount));
                // Item 3 shows no text for these models. Its icon switches on screenBright: value
                // 0 shows the screen-on icon, and any other value shows the screen-closed icon.
                if (videoCommonParameterModel.screenBright == 0)
                    item3image.setBackgroundResource(R.mipmap.icon_screenon_c);
                else
                    item3image.setBackgroundResource(R.mipmap.icon_screenclose_c);


                if (isUpdate) {
                    llParameterList.get(0).setSelectPosition(videoCommonParameterModel.timeInterval);

                    llParameterList.get(1).setSelectPosition(videoCommonParameterModel.pictureCount);
                    llParameterList.get(2).setSelectPosition(videoCommonParameterModel.pictureCount);
                    llParameterList.get(3).setSelectPosition(videoCommonParameterModel.screenBright);
                    llParameterList.get(4).setSelectPosition(videoCommonParameterModel.videoResolution);
                }
                break;


            case "9":
                SECbigtext.setVisibility(GONE);
                SECview.setVisibility(GONE);
                item0image.setVisibility(GONE);
                item1image.setVisibility(GONE);
                item2.setVisibility(GONE);
                item3.setVisibility(GONE);
                item2line.setVisibility(GONE);
                item3line.setVisibility(GONE);
                item0text.setText(llParameterList.get(0).getListPicker().get(videoCommonParameterModel.videoFormat));
                if (Communication.getInstance().isVmateLite()) {
                    // When isVmateLite() is true, a stored slowFPS past the end of row 1's options
                    // is reset to 0 in the model before it is used as an index.
                    if (videoCommonParameterModel.slowFPS > llParameterList.get(1).getListPicker().size() - 1)
                        videoCommonParameterModel.slowFPS = 0;
                    item1text.setText(llParameterList.get(1).getListPicker().get(videoCommonParameterModel.slowFPS));

                    if (isUpdate) {
                        llParameterList.get(0).setSelectPosition(videoCommonParameterModel.videoFormat);
                        llParameterList.get(1).setSelectPosition(videoCommonParameterModel.slowFPS);
                    }
                    break;
                } else {

                    //慢动作帧率值转换为列表位置
                    int index = 2;
                    // This is the same slowFPS-to-row mapping as in initListViewSelect. Each
                    // switch branch assigns index, so its starting value is never used. For
                    // example, slowFPS 1 gives row 2.
                    switch (videoCommonParameterModel.slowFPS) {
                        case 0:
                            index = 1;
                            break;
                        case 1:
                            index = 2;
                            break;
                        default:
                            index = 0;
                            break;
                    }


                    item1text.setText(llParameterList.get(1).getListPicker().get(index));

                    if (isUpdate) {
                        llParameterList.get(0).setSelectPosition(videoCommonParameterModel.videoFormat);
                        llParameterList.get(1).setSelectPosition(index);
                    }
                    break;
                }


            case "0":
                // Models "0" to "4" bring back the shutter slider row that the video models hide.
                SECbigtext.setVisibility(VISIBLE);
                SECview.setVisibility(VISIBLE);
                item0image.setVisibility(GONE);
                item1image.setVisibility(GONE);
                item2.setVisibility(GONE);
                item3.setVisibility(GONE);
                item2line.setVisibility(GONE);
                item3line.setVisibility(GONE);
                item0text.setText(llParameterList.get(0).getListPicker().get(pictureCommonParameterModel.pictureFormat));
                item1text.setText(llParameterList.get(1).getListPicker().get(pictureCommonParameterModel.picture));

                if (isUpdate) {
                    llParameterList.get(0).setSelectPosition(pictureCommonParameterModel.pictureFormat);
                    llParameterList.get(1).setSelectPosition(pictureCommonParameterModel.picture);
                }
                break;


            case "1":
                SECbigtext.setVisibility(VISIBLE);
                SECview.setVisibility(VISIBLE);

                item1image.setVisibility(GONE);
                item2.setVisibility(GONE);
                item3.setVisibility(GONE);
                item2line.setVisibility(GONE);
                item3line.setVisibility(GONE);
                // At angle value 3 the item shows an icon instead of text; every other angle shows
                // the list text and hides the icon.
                if (pictureCommonParameterModel.angle == 3) {
                    item0text.setVisibility(GONE);
                    item0image.setBackgroundResource(R.mipmap.icon_jiu_c);
                } else {
                    item0text.setText(llParameterList.get(0).getListPicker().get(pictureCommonParameterModel.angle));
                    item0image.setVisibility(GONE);
                }
                item1text.setText(llParameterList.get(1).getListPicker().get(pictureCommonParameterModel.picture));

                if (isUpdate) {
                    llParameterList.get(0).setSelectPosition(pictureCommonParameterModel.angle);
                    llParameterList.get(1).setSelectPosition(pictureCommonParameterModel.picture);
                }


                break;


            case "2":
                SECbigtext.setVisibility(VISIBLE);
                SECview.setVisibility(VISIBLE);
                item0image.setVisibility(GONE);
                item1image.setVisibility(GONE);
                item2.setVisibility(GONE);
                item3.setVisibility(GONE);
                item2line.setVisibility(GONE);
                item3line.setVisibility(GONE);


                item0text.setText(llParameterList.get(0).getListPicker().get(pictureCommonParameterModel.picture));
                item1text.setText(llParameterList.get(1).getListPicker().get(pictureCommonParameterModel.LightFieldPictureCount));

                if (isUpdate) {
                    llParameterList.get(0).setSelectPosition(pictureCommonParameterModel.picture);
                    llParameterList.get(1).setSelectPosition(pictureCommonParameterModel.LightFieldPictureCount);
                }


                break;
            case "3":
                SECbigtext.setVisibility(VISIBLE);
                SECview.setVisibility(VISIBLE);
                item0image.setVisibility(GONE);
                item1image.setVisibility(GONE);
                item2image.setVisibility(GONE);
                item3.setVisibility(GONE);
                item3line.setVisibility(GONE);


                item0text.setText(llParameterList.get(0).getListPicker().get(pictureCommonParameterModel.strength));
                item1text.setText(llParameterList.get(1).getListPicker().get(pictureCommonParameterModel.pictureFormat));
                item2text.setText(llParameterList.get(2).getListPicker().get(pictureCommonParameterModel.picture));

                if (isUpdate) {
                    llParameterList.get(0).setSelectPosition(pictureCommonParameterModel.strength);
                    llParameterList.get(1).setSelectPosition(pictureCommonParameterModel.pictureFormat);
                    llParameterList.get(2).setSelectPosition(pictureCommonParameterModel.picture);
                }
                break;
            case "4":
                SECbigtext.setVisibility(VISIBLE);
                SECview.setVisibility(VISIBLE);
                item0image.setVisibility(GONE);
                item1image.setVisibility(GONE);
                item2image.setVisibility(GONE);
                item3.setVisibility(GONE);
                item3line.setVisibility(GONE);


                item0text.setText(llParameterList.get(0).getListPicker().get(pictureCommonParameterModel.time));
                item1text.setText(llParameterList.get(1).getListPicker().get(pictureCommonParameterModel.pictureFormat));
                item2text.setText(llParameterList.get(2).getListPicker().get(pictureCommonParameterModel.picture));
                if (isUpdate) {
                    llParameterList.get(0).setSelectPosition(pictureCommonParameterModel.time);
                    llParameterList.get(1).setSelectPosition(pictureCommonParameterModel.pictureFormat);
                    llParameterList.get(2).setSelectPosition(pictureCommonParameterModel.picture);
                }
                break;

        }

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending promotion, focus-mode and refresh message, so no delayed UI work
        // runs on a detached view.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }


    private void changeScrollViewAlphaHandle(DetailParameterUtils.DetailParameterType detailParameterType, boolean start) {
        Log.e(TAG, "changeScrollViewAlphaHandle: currentDegress =" + currentDegress + ",init =" + start);
        // Focus mode exists only at orientations other than 0 and 180. At those two angles this
        // method does nothing, and changeParameterViewSize cleans up instead.
        if (currentDegress != 0 && currentDegress != 180) {
            RelativeLayout.LayoutParams viewPagerParam = (RelativeLayout.LayoutParams) parameterViewPager.getLayoutParams();
            // Every row background is cleared first, so in focus mode only the active row ends up
            // with the dark background.
            isoview.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            SECview.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            EVview.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            WBview.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            packupmore.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            // start=true ends focus mode: all rows become opaque, the big-text overlay hides, the
            // backdrop returns and the pager goes back to 220 dp wide.
            if (start) {
                isoview.setAlpha(1f);
                SECview.setAlpha(1f);
                EVview.setAlpha(1f);
                WBview.setAlpha(1f);
                packupmore.setAlpha(1f);
                showBigTextView.setVisibility(GONE);
                parameterBlurView.setVisibility(View.VISIBLE);
                viewPagerParam.width = UtilFunction.dip2px(context, 220);
                parameterViewPager.setLayoutParams(viewPagerParam);
            } else {
                // start=false enters focus mode: all rows fade out, the backdrop hides and the
                // pager widens to 380 dp so the big texts fit. The switch below then brings back
                // only the touched row.
                isoview.setAlpha(0f);
                SECview.setAlpha(0f);
                EVview.setAlpha(0f);
                WBview.setAlpha(0f);
                packupmore.setAlpha(0f);
                parameterBlurView.setVisibility(GONE);
                showBigTextView.setVisibility(View.VISIBLE);
                viewPagerParam.width = UtilFunction.dip2px(context, 380);
                parameterViewPager.setLayoutParams(viewPagerParam);


                isobigtext.setVisibility(View.INVISIBLE);
                // INVISIBLE keeps a big text's space in the layout. When the shutter row is hidden
                // for the current model, its big text is made GONE instead so that it takes no
                // space.
                if (SECview.getVisibility() == VISIBLE)
                    SECbigtext.setVisibility(View.INVISIBLE);
                else
                    SECbigtext.setVisibility(GONE);
                EVbigtext.setVisibility(View.INVISIBLE);
                WBbigtext.setVisibility(View.INVISIBLE);
                switch (detailParameterType) {
                    case ISO:
                        isobigtext.setVisibility(View.VISIBLE);
                        isoview.setAlpha(1f);
                        isoview.setBackgroundColor(context.getResources().getColor(R.color.C202020_80));
                        break;
                    case EV:
                        EVbigtext.setVisibility(View.VISIBLE);
                        EVview.setAlpha(1f);
                        EVview.setBackgroundColor(context.getResources().getColor(R.color.C202020_80));
                        break;
                    case SEC:
                        SECbigtext.setVisibility(View.VISIBLE);
                        SECview.setAlpha(1f);
                        SECview.setBackgroundColor(context.getResources().getColor(R.color.C202020_80));
                        break;
                    case WB:
                        WBbigtext.setVisibility(View.VISIBLE);
                        WBview.setAlpha(1f);
                        WBview.setBackgroundColor(context.getResources().getColor(R.color.C202020_80));
                        break;
                }


            }
        }


    }

    /**
     * Moves focus-mode changes onto the handler. A touch-up (start=true) applies at once, and a
     * touch-down (start=false) waits 400 ms. For example, a tap with down at 0 ms and up at 150 ms
     * cancels the pending dim, so focus mode never appears.
     */
    private void changeScrollViewAlpha(DetailParameterUtils.DetailParameterType detailParameterType, boolean start) {
        if (mHandler == null)
            return;
        mHandler.removeMessages(msg_change_scrollview_alpha);
        Message message = new Message();
        message.what = msg_change_scrollview_alpha;
        Bundle bundle = new Bundle();
        // These bundle keys must match the ones MyHandler reads for msg_change_scrollview_alpha.
        bundle.putBoolean("init", start);
        bundle.putSerializable("detailParameterType", detailParameterType);
        message.setData(bundle);

        if (start) {
            mHandler.removeMessages(msg_change_scrollview_alpha);
            mHandler.sendMessage(message);
        } else
            mHandler.sendMessageDelayed(message, 400);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.parameterviewback) {
            setControlViewVisible(true);
        } else if (id == R.id.item0) {
            // While the host reports its function view as visible, a tap on an item only asks the
            // listener to hide the left blur view and does not open the panel. The same check
            // guards the other items and the bluetooth item.
            if (onViewOperationListener != null && onViewOperationListener.isFunctionViewVisible()) {
                if (onParameterAjustViewListener != null)
                    onParameterAjustViewListener.setLeftBurViewGone();
                return;
            }
            onClickItem(0);
        } else if (id == R.id.item1) {
            if (onViewOperationListener != null && onViewOperationListener.isFunctionViewVisible()) {
                if (onParameterAjustViewListener != null)
                    onParameterAjustViewListener.setLeftBurViewGone();
                return;
            }
            onClickItem(1);
        } else if (id == R.id.item2) {
            if (onViewOperationListener != null && onViewOperationListener.isFunctionViewVisible()) {
                if (onParameterAjustViewListener != null)
                    onParameterAjustViewListener.setLeftBurViewGone();
                return;
            }
            onClickItem(2);
        } else if (id == R.id.item3) {
            if (onViewOperationListener != null && onViewOperationListener.isFunctionViewVisible()) {
                if (onParameterAjustViewListener != null)
                    onParameterAjustViewListener.setLeftBurViewGone();
                return;
            }
            onClickItem(3);
        } else if (id == R.id.packupmore) {
            parameterViewPager.setCurrentItem(0, true);
        } else if (id == R.id.bluetoothimageItem) {

            if (onViewOperationListener != null && onViewOperationListener.isFunctionViewVisible()) {
                if (onParameterAjustViewListener != null)
                    onParameterAjustViewListener.setLeftBurViewGone();
                return;
            }
            if (onParameterAjustViewListener != null) {
                onParameterAjustViewListener.openBlueConnect();
            }
        } else if (id == R.id.isodescribe) {
            setISOAuto();
        } else if (id == R.id.evdescribe) {
            setEVAuto();
        } else if (id == R.id.secdescribe) {
            setSECAuto();
        } else if (id == R.id.wbdescribe) {
            setWBAuto();
        } else if (id == R.id.newvershowhintview) {
            // Only the toggle and its icon change here; setPromoteVideoreSulutionLayoutVisible
            // stores the never-show choice later, when the overlay is dismissed.
            isSelect = !isSelect;
            if (isSelect) {
                newvershowhintimg.setBackgroundResource(R.mipmap.select_nodisplay);
            } else {
                newvershowhintimg.setBackgroundResource(R.mipmap.unselect_nodisplay);
            }
        }


    }


    public void changeBleState(int connectState) {
        // States 1 to 4 each choose an icon, and state 4 depends on the device variant. Any other
        // value keeps the previous icon but still makes the icon visible.
        if (bluetoothimage == null)
            return;
        bluetoothimage.setVisibility(VISIBLE);
        switch (connectState) {
            case 1:
                bluetoothimage.setBackgroundResource(R.mipmap.icon_btmic_home);
                break;
            case 2:
                bluetoothimage.setBackgroundResource(R.mipmap.icon_phonemic_home);
                break;
            case 3:
                bluetoothimage.setBackgroundResource(R.mipmap.icon_vmic_home);
                break;
            case 4:
                if (Communication.getInstance().isVmateLite()) {
                    bluetoothimage.setBackgroundResource(R.mipmap.icon_exmic_home);
                } else
                    bluetoothimage.setBackgroundResource(R.mipmap.icon_phonemic_home);
                break;
        }
    }


    /**
     * Returns true when the back press was used to close an open panel, and false when the panel
     * was already hidden.
     */
    public boolean onKeycodeBack() {
        if (parameterview.getVisibility() == VISIBLE) {
            setControlViewVisible(true);
            return true;
        }
        return false;
    }

    //隐藏参数界面，显示右侧控制界面
    public void hideSunView() {
        parameterview.setVisibility(GONE);
        if (mHandler != null)
            mHandler.removeMessages(msg_promotevideoresulutionlayout_visible);
        setPromoteVideoreSulutionLayoutVisible(false);
        controlitemview.setVisibility(VISIBLE);
        isParameterViewVisible = false;
    }


    //设置控制右侧Item的界面的显示/隐藏，以及参数界面
    public void setControlViewVisible(boolean isControl) {
        if (controlitemview == null || parameterview == null)
            return;

        // mHandler is non-null here, because it is created in onCreateView before controlitemview,
        // which was checked above.
        mHandler.removeMessages(msg_promotevideoresulutionlayout_visible);
        //已处于目标状态
        if (controlitemview.getVisibility() == VISIBLE && isControl)
            return;
        if (controlitemview.getVisibility() == View.GONE && !isControl)
            return;

        isParameterViewVisible = !isControl;

        if (onViewOperationListener != null) {
            onViewOperationListener.onAnimationStart(true);
            onViewOperationListener.adjustRecoderSunView(isControl, false);
        }
        if (isControl) {

            // Resetting to the list page while closing means the panel always reopens on page 0.
            if (parameterViewPager.getCurrentItem() == 1) {
                parameterViewPager.setCurrentItem(0, true);
            }


            setPromoteVideoreSulutionLayoutVisible(false);
            AnimationUtil.setViewRightInOut(context, parameterview, false, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    if (parameterview != null)
                        parameterview.setVisibility(View.GONE);
                    AnimationUtil.setViewRightInOut(context, controlitemview, true, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (controlitemview != null)
                                controlitemview.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (onViewOperationListener != null)
                                onViewOperationListener.onAnimationStart(false);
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

        } else {
            AnimationUtil.setViewRightInOut(context, controlitemview, false, new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (controlitemview != null)
                        controlitemview.setVisibility(View.GONE);
                    AnimationUtil.setViewRightInOut(context, parameterview, true, new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            if (parameterview != null)
                                parameterview.setVisibility(VISIBLE);

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (onViewOperationListener != null)
                                onViewOperationListener.onAnimationStart(false);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    // The hint and promotion request are made only after the strip has slid out,
                    // and they depend on the pager page at that moment; the promotion is requested
                    // on page 0 only.
                    if (onParameterAjustViewListener != null) {

                        boolean isLeft = false;
                        if (parameterViewPager != null && parameterViewPager.getCurrentItem() == 1)
                            isLeft = true;
                        if (isLeft) {
                            if (Communication.getInstance().isVmateLite()){
                                if (Communication.getInstance().vmateLiteShowHintParameterSecondPageIsFirst) {
                                    onParameterAjustViewListener.showSecondInHint();
                                }
                            }else {
                                if (Communication.getInstance().vmateShowHintParameterSecondPageIsFirst) {
                                    onParameterAjustViewListener.showSecondInHint();
                                }
                            }

                            setPromoteVideoreSulutionLayoutVisible(false);
                        } else {
                            if (Communication.getInstance().isVmateLite()){
                                if (Communication.getInstance().vmateLiteShowHintParameterFirstPageIsFirst) {
                                    onParameterAjustViewListener.showFirstInHint();
                                }
                            }else {
                                if (Communication.getInstance().vmateShowHintParameterFirstPageIsFirst) {
                                    onParameterAjustViewListener.showFirstInHint();
                                }
                            }


                            setPromoteVideoreSulutionLayoutVisible(true);
                        }


                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }


    }

    /**
     * A show request never shows the overlay directly. It posts a message after 100 ms, and the
     * handler checks the conditions again before showing it. Removing pending messages first lets
     * a later hide cancel an earlier show.
     */
    private void setPromoteVideoreSulutionLayoutVisible(boolean isVisible) {
        if (parameterAdapter == null || promotewholeview == null)
            return;
        if (mHandler == null)
            return;
        mHandler.removeMessages(msg_promotevideoresulutionlayout_visible);
        String shootingModel = MotioncameraAccount.getInstance().userInfo.getShootingModel();
        // The two device variants follow the same logic but use separate never-show flags, and the
        // last argument to savePromoreModel tells the stored values apart.
        if (Communication.getInstance().isVmateLite()) {

            if (isVisible) {
                if (!Communication.getInstance().vmateLiteNeverShowHintParameterPromoteModel) {
                    if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution == 2) {
                        // A show is posted only for resolution 2 with the relevant row active: row
                        // 0 for model "5", or row 4 for models "6", "7" and "8". In every other
                        // case the request ends up hiding the overlay.
                        if (("5".equals(shootingModel) && parameterAdapter.getCureentOperation() == 0) ||
                                ("6".equals(shootingModel) && parameterAdapter.getCureentOperation() == 4) ||
                                ("8".equals(shootingModel) && parameterAdapter.getCureentOperation() == 4) ||
                                ("7".equals(shootingModel) && parameterAdapter.getCureentOperation() == 4)) {
                            mHandler.sendEmptyMessageDelayed(msg_promotevideoresulutionlayout_visible, 100);
                            return;
                        }
                    }
                }
                if (isSelect) {
                    Communication.getInstance().vmateLiteNeverShowHintParameterPromoteModel = true;
                    SharedPreferencesUtils.savePromoreModel(getContext(), true, true);
                }
                if (promotewholeview != null) {
                    promotewholeview.setVisibility(GONE);
                }
            } else {
                // A hide request stores the never-show choice only when the overlay was actually
                // visible, so closing an overlay that was never shown does not persist isSelect.
                if (promotewholeview.getVisibility() == VISIBLE) {
                    promotewholeview.setVisibility(GONE);
                    if (isSelect) {
                        Communication.getInstance().vmateLiteNeverShowHintParameterPromoteModel = true;
                        SharedPreferencesUtils.savePromoreModel(getContext(), true, true);
                    }

                }
            }

        }else {
            if (isVisible) {
                if (!Communication.getInstance().vmateNeverShowHintParameterPromoteModel) {
                    if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution == 2) {
                        if (("5".equals(shootingModel) && parameterAdapter.getCureentOperation() == 0) ||
                                ("6".equals(shootingModel) && parameterAdapter.getCureentOperation() == 4) ||
                                ("8".equals(shootingModel) && parameterAdapter.getCureentOperation() == 4) ||
                                ("7".equals(shootingModel) && parameterAdapter.getCureentOperation() == 4)) {
                            mHandler.sendEmptyMessageDelayed(msg_promotevideoresulutionlayout_visible, 100);
                            return;
                        }
                    }
                }
                if (isSelect) {
                    Communication.getInstance().vmateNeverShowHintParameterPromoteModel = true;
                    SharedPreferencesUtils.savePromoreModel(getContext(), true, false);
                }
                if (promotewholeview != null) {
                    promotewholeview.setVisibility(GONE);
                }
            } else {
                if (promotewholeview.getVisibility() == VISIBLE) {
                    promotewholeview.setVisibility(GONE);
                    if (isSelect) {
                        Communication.getInstance().vmateNeverShowHintParameterPromoteModel = true;
                        SharedPreferencesUtils.savePromoreModel(getContext(), true, false);
                    }

                }
            }

        }

    }


    /**
     * Opens the panel and then marks the tapped item as the adapter's current row. The opening
     * animation's end callback runs later and reads this row when it decides on the promotion.
     */
    public void onClickItem(int operation) {
        setControlViewVisible(false);
        parameterAdapter.setCureentOperation(operation);

    }


    /**
     * Maps the current model and list row to one model field and one Communication command; the
     * value sent is the selected index as a decimal string. For example, model "5", row 1, index 3
     * sets videoFps=3 and sends SP_SET_VIDEO_FRAME_RATE("3").
     */
    private synchronized void setParameter(String describe, int selectPisition, int position) {

        Log.e(TAG, "setParameter: describeText =" + describe + ",selectPisition =" + selectPisition + ",listPosition =" + position);

        String shootingModel = MotioncameraAccount.getInstance().userInfo.getShootingModel();
        switch (shootingModel) {
            case "5":
                switch (position) {
                    case 0:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution = selectPisition;
                        Communication.getInstance().SP_SET_VIDEO_RESOLUTION("" + selectPisition);
                        if (selectPisition == 2)
                            setPromoteVideoreSulutionLayoutVisible(true);
                        else
                            setPromoteVideoreSulutionLayoutVisible(false);
                        // When isVmateLite() is true, a resolution change reloads the model-5 rows
                        // from UtilFunction and redraws with isUpdate=true, so the other rows and
                        // the strip follow the rows built for the new resolution.
                        if (Communication.getInstance().isVmateLite()) {
                            List<LLParameter> llParameterList_playLoad = UtilFunction.initShootingModelRightParameterList("5", context, true);

                            llParameterList.clear();
                            llParameterList.addAll(llParameterList_playLoad);

                            parameterAdapter.setData(llParameterList);
                            changeControlViewItemData("5", true);
                        }

                        break;
                    case 1:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFps = selectPisition;
                        Communication.getInstance().SP_SET_VIDEO_FRAME_RATE("" + selectPisition);
                        setPromoteVideoreSulutionLayoutVisible(false);

                        break;
                    case 2:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFormat = selectPisition;
                        Communication.getInstance().SP_SET_VENC_FORMAT("" + selectPisition);
                        setPromoteVideoreSulutionLayoutVisible(false);

                        break;
                }
                break;


            case "6":
            case "7":
            case "8":
                switch (position) {
                    case 0:
                    case 1:
                    case 2:
                        // Rows 0 to 2 store into the model first and then send
                        // UtilFunction.getDelayParameter(), which is a different command for each
                        // of the three models.
                        setDelayParamter(position, selectPisition);
                        if ("6".equals(shootingModel))
                            Communication.getInstance().SP_SET_TRACK_LAPSE_ATTR(UtilFunction.getDelayParameter());
                        else if ("7".equals(shootingModel))
                            Communication.getInstance().SP_SET_STATIC_LAPSE_ATTR(UtilFunction.getDelayParameter());
                        else
                            Communication.getInstance().SP_SET_DYNAMIC_LAPSE_ATTR(UtilFunction.getDelayParameter());
                        break;
                    case 3:
                        // Screen brightness is only stored locally, with no device command;
                        // choosing 0 also asks the listener to apply its light setting.
                        MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.screenBright = selectPisition;
                        if (selectPisition == 0) {
                            if (onParameterAjustViewListener != null) {
                                onParameterAjustViewListener.setLight();
                            }
                        }

                        break;
                    case 4:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution = selectPisition;
                        Communication.getInstance().SP_SET_VIDEO_RESOLUTION("" + selectPisition);
                        if (selectPisition == 2)
                            setPromoteVideoreSulutionLayoutVisible(true);
                        else
                            setPromoteVideoreSulutionLayoutVisible(false);

                        break;
                }
                break;
            case "9":
                switch (position) {
                    case 0:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoFormat = selectPisition;
                        Communication.getInstance().SP_SET_VENC_FORMAT("" + selectPisition);

                        break;
                    case 1:
                        if (Communication.getInstance().isVmateLite()) {
                            MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.slowFPS = selectPisition;
                            Communication.getInstance().SP_SET_SLOW_ATTR("" + selectPisition);
                            break;
                        } else {
                            //列表位置转换为慢动作帧率值
                            int slow;
                            switch (selectPisition) {
                                case 0:
                                    slow = 2;
                                    break;
                                case 2:
                                    slow = 1;
                                    break;
                                default:
                                    slow = 0;
                                    break;
                            }
                            MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.slowFPS = slow;
                            Communication.getInstance().SP_SET_SLOW_ATTR("" + slow);
                            break;
                        }

                }
                break;
            case "0":
                switch (position) {
                    case 0:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.pictureFormat = selectPisition;
                        Communication.getInstance().SP_SET_PHOTO_FORMAT("" + selectPisition);

                        break;
                    case 1:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.picture = selectPisition;
                        Communication.getInstance().SP_SET_PHOTO_SCALE("" + selectPisition);

                        break;
                }
                break;
            case "1":
                switch (position) {
                    case 0:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.angle = selectPisition;
                        Communication.getInstance().SP_SET_PANO_ATTR("" + selectPisition);

                        break;
                    case 1:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.picture = selectPisition;
                        Communication.getInstance().SP_SET_PHOTO_SCALE("" + selectPisition);

                        break;
                }
                break;
            case "2":
                switch (position) {
                    case 0:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.picture = selectPisition;
                        Communication.getInstance().SP_SET_PHOTO_SCALE("" + selectPisition);

                        break;
                    case 1:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.LightFieldPictureCount = selectPisition;
                        Communication.getInstance().SP_SET_MULTI_FOCUS_ATTR("" + selectPisition);

                        break;
                }
                break;
            case "3":
                switch (position) {
                    case 0:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.strength = selectPisition;
                        Communication.getInstance().SP_SET_LIGHT_STREAKS_ATTR("" + selectPisition);

                        break;
                    case 1:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.pictureFormat = selectPisition;
                        Communication.getInstance().SP_SET_PHOTO_FORMAT("" + selectPisition);

                        break;
                    case 2:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.picture = selectPisition;
                        Communication.getInstance().SP_SET_PHOTO_SCALE("" + selectPisition);

                        break;
                }
                break;
            case "4":
                switch (position) {
                    case 0:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.time = selectPisition;
                        Communication.getInstance().SP_SET_NIGHT_SHOT_ATTR("" + selectPisition);

                        break;
                    case 1:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.pictureFormat = selectPisition;
                        Communication.getInstance().SP_SET_PHOTO_FORMAT("" + selectPisition);

                        break;
                    case 2:
                        MotioncameraAccount.getInstance().userInfo.parameterModel.pictureCommonParameterModel.picture = selectPisition;
                        Communication.getInstance().SP_SET_PHOTO_SCALE("" + selectPisition);

                        break;
                }
                break;
        }
        // Redraws the strip from the updated model with isUpdate=false, leaving the adapter's own
        // selection as it is.
        changeControlViewItemData(MotioncameraAccount.getInstance().userInfo.getShootingModel(), false);
    }

    /**
     * Row 0 stores timeInterval. Rows 1 and 2 share pictureCount, so picking in one copies the
     * index into the other row's selection and redraws the list to keep them in step.
     */
    private void setDelayParamter(int position, int selectPisition) {
        switch (position) {
            case 0:
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.timeInterval = selectPisition;
                break;
            case 1:
            case 2:
                MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.pictureCount = selectPisition;
                if (position == 1) {
                    llParameterList.get(2).setSelectPosition(selectPisition);
                } else {
                    llParameterList.get(1).setSelectPosition(selectPisition);
                }
                parameterAdapter.notifyDataSetChanged();
                break;
        }

    }

    public void setParameterAjustViewListener(OnParameterAjustViewListener onParameterAjustViewListener) {
        this.onParameterAjustViewListener = onParameterAjustViewListener;
    }

    /**
     * Runs continuously during a drag. Labels update on every change, but a send happens only when
     * isDraw is set and more than 50 ms have passed. For example, with a send at 0 ms, updates at
     * 30 ms and 60 ms give no send and then one send.
     */
    @Override
    public void onShowSelected(MyScrollPickerView parent, int position, boolean isDraw) {
        if (parent.getId() == R.id.isoscroll) {
            // A position that already equals the stored model value is skipped for ISO, EV and WB.
            // The shutter branch below has no such check and updates on every call.
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.ISO != position) {
                if (position != 0) {
                    isotext.setText(ParameterListUtils.getInstance().getISOList().get(position));
                    isobigtext.setText(ParameterListUtils.getInstance().getISOList().get(position));
                    isopoint.setVisibility(GONE);
                } else {
                    isotext.setText("AUTO");
                    isobigtext.setText("AUTO");
                    isopoint.setVisibility(VISIBLE);
                }

                if (System.currentTimeMillis() - last_response_time > MAX_RESPONSE_TIME && isDraw) {
                    last_response_time = System.currentTimeMillis();
                    DetailParameterUtils.changeDetailParameter(DetailParameterUtils.DetailParameterType.ISO, position, ParameterListUtils.getInstance().getISOList().get(position));
                }

            }
        } else if (parent.getId() == R.id.evscroll) {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.EV != position) {

                if (position == 40)
                    EVpoint.setVisibility(VISIBLE);
                else
                    EVpoint.setVisibility(GONE);

                EVtext.setText(ParameterListUtils.getInstance().getEVList().get(position));
                EVbigtext.setText(ParameterListUtils.getInstance().getEVList().get(position));


                if (System.currentTimeMillis() - last_response_time > MAX_RESPONSE_TIME && isDraw) {
                    last_response_time = System.currentTimeMillis();
                    DetailParameterUtils.changeDetailParameter(DetailParameterUtils.DetailParameterType.EV, position, ParameterListUtils.getInstance().getEVList().get(position));

                }

            }
        } else if (parent.getId() == R.id.secscroll) {
            if (position == 0) {
                SECtext.setText("AUTO");
                SECbigtext.setText("AUTO");
                SECpoint.setVisibility(VISIBLE);
            } else {
                SECtext.setText(ParameterListUtils.getInstance().getSECList().get(position));
                SECbigtext.setText(ParameterListUtils.getInstance().getSECList().get(position));
                SECpoint.setVisibility(GONE);
            }

            if (System.currentTimeMillis() - last_response_time > MAX_RESPONSE_TIME && isDraw) {
                last_response_time = System.currentTimeMillis();
                // Shutter sends the value from getSECListData at that position, not the display
                // text that ISO, EV and WB send.
                DetailParameterUtils.changeDetailParameter(DetailParameterUtils.DetailParameterType.SEC, position, ParameterListUtils.getInstance().getSECListData().get(position) + "");

            }

        } else if (parent.getId() == R.id.wbscroll) {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.WB != position) {
                if (position == 0) {
                    WBtext.setText("AUTO");
                    WBbigtext.setText("AUTO");

                    WBpoint.setVisibility(VISIBLE);
                } else {
                    WBtext.setText(ParameterListUtils.getInstance().getWBList().get(position));
                    WBbigtext.setText(ParameterListUtils.getInstance().getWBList().get(position));

                    WBpoint.setVisibility(GONE);
                }


                if (System.currentTimeMillis() - last_response_time > MAX_RESPONSE_TIME && isDraw) {
                    last_response_time = System.currentTimeMillis();
                    DetailParameterUtils.changeDetailParameter(DetailParameterUtils.DetailParameterType.WB, position, ParameterListUtils.getInstance().getWBList().get(position));

                }

            }
        }
    }

    @Override
    public void onMoveSelected(MyScrollPickerView parent, int position) {

    }

    /**
     * Runs when a slider settles. It always sends a changed position without throttling, and
     * resets the timestamp so any drag update within 50 ms afterwards is held back.
     */
    @Override
    public void onSelected(MyScrollPickerView parent, int position) {
        last_response_time = System.currentTimeMillis();
        if (parent.getId() == R.id.isoscroll) {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.ISO != position) {
                if (position != 0) {
                    isotext.setText(ParameterListUtils.getInstance().getISOList().get(position));
                    isobigtext.setText(ParameterListUtils.getInstance().getISOList().get(position));
                    isopoint.setVisibility(GONE);

                } else {
                    isotext.setText("AUTO");
                    isobigtext.setText("AUTO");
                    isopoint.setVisibility(VISIBLE);
                }
                DetailParameterUtils.changeDetailParameter(DetailParameterUtils.DetailParameterType.ISO, position, ParameterListUtils.getInstance().getISOList().get(position));
            }
        } else if (parent.getId() == R.id.evscroll) {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.EV != position) {
                if (position == 40)
                    EVpoint.setVisibility(VISIBLE);
                else
                    EVpoint.setVisibility(GONE);

                EVtext.setText(ParameterListUtils.getInstance().getEVList().get(position));
                EVbigtext.setText(ParameterListUtils.getInstance().getEVList().get(position));
                DetailParameterUtils.changeDetailParameter(DetailParameterUtils.DetailParameterType.EV, position, ParameterListUtils.getInstance().getEVList().get(position));

            }
        } else if (parent.getId() == R.id.secscroll) {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.SEC != position) {
                if (position == 0) {
                    SECtext.setText("AUTO");
                    SECbigtext.setText("AUTO");
                    SECpoint.setVisibility(VISIBLE);
                } else {
                    SECtext.setText(ParameterListUtils.getInstance().getSECList().get(position));
                    SECbigtext.setText(ParameterListUtils.getInstance().getSECList().get(position));
                    SECpoint.setVisibility(GONE);
                }
                DetailParameterUtils.changeDetailParameter(DetailParameterUtils.DetailParameterType.SEC, position, ParameterListUtils.getInstance().getSECListData().get(position) + "");

            }
        } else if (parent.getId() == R.id.wbscroll) {
            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.WB != position) {
                if (position == 0) {
                    WBtext.setText("AUTO");
                    WBbigtext.setText("AUTO");
                    WBpoint.setVisibility(VISIBLE);
                } else {
                    WBtext.setText(ParameterListUtils.getInstance().getWBList().get(position));
                    WBbigtext.setText(ParameterListUtils.getInstance().getWBList().get(position));
                    WBpoint.setVisibility(GONE);
                }
                last_response_time = System.currentTimeMillis();
                DetailParameterUtils.changeDetailParameter(DetailParameterUtils.DetailParameterType.WB, position, ParameterListUtils.getInstance().getWBList().get(position));

            }
        }

    }


    @Override
    public void touchDown(MyScrollPickerView parent) {
        // A touch-down asks for focus mode on that slider after the 400 ms delay in
        // changeScrollViewAlpha.
        if (parent.getId() == R.id.isoscroll) {
            changeScrollViewAlpha(DetailParameterUtils.DetailParameterType.ISO, false);
        } else if (parent.getId() == R.id.evscroll) {
            changeScrollViewAlpha(DetailParameterUtils.DetailParameterType.EV, false);
        } else if (parent.getId() == R.id.secscroll) {
            changeScrollViewAlpha(DetailParameterUtils.DetailParameterType.SEC, false);
        } else if (parent.getId() == R.id.wbscroll) {
            changeScrollViewAlpha(DetailParameterUtils.DetailParameterType.WB, false);
        }

    }

    @Override
    public void touchUp(MyScrollPickerView parent) {
        // A touch-up ends focus mode at once and cancels a dim still waiting from the touch-down.
        if (parent.getId() == R.id.isoscroll) {
            changeScrollViewAlpha(DetailParameterUtils.DetailParameterType.ISO, true);
        } else if (parent.getId() == R.id.evscroll) {
            changeScrollViewAlpha(DetailParameterUtils.DetailParameterType.EV, true);
        } else if (parent.getId() == R.id.secscroll) {
            changeScrollViewAlpha(DetailParameterUtils.DetailParameterType.SEC, true);
        } else if (parent.getId() == R.id.wbscroll) {
            changeScrollViewAlpha(DetailParameterUtils.DetailParameterType.WB, true);
        }

    }

    @Override
    public void doubleClick(MyScrollPickerView parent) {
        // Sends a double-click on a slider to that slider's auto setter, the same one its
        // description label triggers.
        if (parent.getId() == R.id.isoscroll) {
            setISOAuto();
        }
        if (parent.getId() == R.id.evscroll) {
            setEVAuto();
        } else if (parent.getId() == R.id.secscroll) {
            setSECAuto();
        } else if (parent.getId() == R.id.wbscroll) {
            setWBAuto();
        }
    }

    private void setISOAuto() {
        // The labels are set to "AUTO" even when the ISOIsAuto flag is already true. The slider,
        // marker and device are changed only when it is false. The other three auto setters follow
        // this pattern.
        isotext.setText("AUTO");
        isobigtext.setText("AUTO");
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.ISOIsAuto)
            return;
        ISOscroll.setSelectedPosition(0);
        isopoint.setVisibility(VISIBLE);
        DetailParameterUtils.changeDetailParameter(DetailParameterUtils.DetailParameterType.ISO, 0, ParameterListUtils.getInstance().getISOList().get(0));
    }

    private void setEVAuto() {
        // EV's auto position is 40, and its label takes the list text at that position rather than
        // the literal "AUTO".
        EVtext.setText(ParameterListUtils.getInstance().getEVList().get(40));
        EVbigtext.setText(ParameterListUtils.getInstance().getEVList().get(40));

        if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.EVIsAuto)
            return;
        EVscroll.setSelectedPosition(40);
        EVpoint.setVisibility(VISIBLE);
        DetailParameterUtils.changeDetailParameter(DetailParameterUtils.DetailParameterType.EV, 40, ParameterListUtils.getInstance().getEVList().get(40));
    }

    private void setSECAuto() {
        SECtext.setText("AUTO");
        SECbigtext.setText("AUTO");
        if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.SECIsAuto)
            return;
        SECscroll.setSelectedPosition(0);
        SECpoint.setVisibility(VISIBLE);
        DetailParameterUtils.changeDetailParameter(DetailParameterUtils.DetailParameterType.SEC, 0, ParameterListUtils.getInstance().getSECListData().get(0) + "");
    }

    private void setWBAuto() {
        WBtext.setText("AUTO");
        WBbigtext.setText("AUTO");

        if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter.WBIsAuto)
            return;
        WBscroll.setSelectedPosition(0);
        WBpoint.setVisibility(VISIBLE);

        DetailParameterUtils.changeDetailParameter(DetailParameterUtils.DetailParameterType.WB, 0, ParameterListUtils.getInstance().getWBList().get(0));
    }


    /**
     * Small value labels on each slider row, assigned in initViewPager and updated together with
     * the matching big texts.
     */
    private TextView isotext;
    private TextView EVtext;
    private TextView SECtext;
    private TextView WBtext;

    /**
     * Holds the view through a WeakReference, so queued messages do not keep a detached view
     * alive; once the view has been collected, messages are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ParameterAdjustLayout> weakReference;

        MyHandler(ParameterAdjustLayout view) {
            weakReference = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            ParameterAdjustLayout parameterAdjustLayout = weakReference.get();
            if (parameterAdjustLayout == null || parameterAdjustLayout.mHandler == null)
                return;
            switch (msg.what) {
                case msg_promotevideoresulutionlayout_visible:
                    String shootingModel = MotioncameraAccount.getInstance().userInfo.getShootingModel();
                    if (Communication.getInstance().isVmateLite()) {


                        // Checks every promotion condition again when the message arrives and adds
                        // the rule that the pager must be on page 0. For example, a switch to page
                        // 1 within the 100 ms delay hides the overlay instead.
                        if (!Communication.getInstance().vmateLiteNeverShowHintParameterPromoteModel && parameterAdjustLayout.parameterViewPager.getCurrentItem() == 0) {

                            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution == 2) {
                                if (("5".equals(shootingModel) && parameterAdjustLayout.parameterAdapter.getCureentOperation() == 0) ||
                                        ("6".equals(shootingModel) && parameterAdjustLayout.parameterAdapter.getCureentOperation() == 4) ||
                                        ("8".equals(shootingModel) && parameterAdjustLayout.parameterAdapter.getCureentOperation() == 4) ||
                                        ("7".equals(shootingModel) && parameterAdjustLayout.parameterAdapter.getCureentOperation() == 4)) {
                                    parameterAdjustLayout.promotewholeview.setVisibility(VISIBLE);
                                    return;
                                }
                            }
                        }

                        parameterAdjustLayout.promotewholeview.setVisibility(GONE);
                    }else {
                        if (!Communication.getInstance().vmateNeverShowHintParameterPromoteModel && parameterAdjustLayout.parameterViewPager.getCurrentItem() == 0) {

                            if (MotioncameraAccount.getInstance().userInfo.parameterModel.videoCommonParameterModel.videoResolution == 2) {
                                if (("5".equals(shootingModel) && parameterAdjustLayout.parameterAdapter.getCureentOperation() == 0) ||
                                        ("6".equals(shootingModel) && parameterAdjustLayout.parameterAdapter.getCureentOperation() == 4) ||
                                        ("8".equals(shootingModel) && parameterAdjustLayout.parameterAdapter.getCureentOperation() == 4) ||
                                        ("7".equals(shootingModel) && parameterAdjustLayout.parameterAdapter.getCureentOperation() == 4)) {
                                    parameterAdjustLayout.promotewholeview.setVisibility(VISIBLE);
                                    return;
                                }
                            }
                        }

                        parameterAdjustLayout.promotewholeview.setVisibility(GONE);
                    }
                    break;

                case msg_change_scrollview_alpha:
                    Bundle bundle = msg.getData();
                    // The bundle written by changeScrollViewAlpha gives the touched slider type
                    // and whether focus mode ends (true) or starts (false).
                    parameterAdjustLayout.changeScrollViewAlphaHandle((DetailParameterUtils.DetailParameterType) bundle.getSerializable("detailParameterType"), bundle.getBoolean("init"));
                    break;
                case msg_delay_set_right_parameter:
                    // arg1 carries the graphId saved by initDetailParameterScrollDataDelay, so
                    // only that slider is refreshed from the model.
                    parameterAdjustLayout.initDetailParameterScrollData(false,msg.arg1);
                    break;

            }
        }
    }


    /**
     * Callbacks to the host. setLight fires when screen brightness is set to 0, and the two hint
     * calls fire while their first-time flags are set. openBlueConnect comes from the bluetooth
     * item, and setLeftBurViewGone from item taps while the function view is visible.
     */
    public interface OnParameterAjustViewListener {
        void setLight();

        void showFirstInHint();

        void showSecondInHint();

        void openBlueConnect();

        void setLeftBurViewGone();

    }


}
