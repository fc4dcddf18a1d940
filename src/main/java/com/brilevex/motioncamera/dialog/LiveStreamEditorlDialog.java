/*
 * Shows a full-screen dialog where the user types a live-stream server address and a stream key,
 * checks the joined address, saves it for the selected device type and can start streaming. The
 * constructor inflates the layout, shows the dialog and announces it over EventBus, then runs
 * initView and onOrientationChanged. initView slides the panel in, wires the buttons and text
 * watchers, and fills the fields from saved values. createUrlCode joins the two fields, and
 * SharedPreferencesUtils.isAvailableRtmpUrl judges the result; that decides both the start text
 * color and whether saving goes ahead. Every way out goes through setDialogDismiss, which slides
 * the panel out and calls dismiss when the animation ends, and the dismiss listener announces that
 * the dialog is gone.
 */
package com.brilevex.motioncamera.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilevex.common.BrilevexApp;
import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.utils.Log;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;
import com.brilevex.play.activity.MyWebViewActivity;
import com.brilevex.motioncamera.communication.Communication;
import com.brilevex.motioncamera.livestream.LivestreamControl;
import com.brilevex.motioncamera.utils.AnimationUtil;
import com.brilevex.motioncamera.utils.UtilFunction;

import org.greenrobot.eventbus.EventBus;

/**
 * The inherited currentDegress holds the screen rotation passed to the constructor. It decides
 * both how the views are rotated and which side the panel slides in and out from.
 */
public class LiveStreamEditorlDialog extends BaseDialog {
    private final static String TAG = "LiveStreamlog";
    Context context;
    private View view;
    /**
     * Full-screen backdrop that carries the slide animations. A tap on it closes the dialog.
     */
    private View livestreamwholeview;
    /**
     * Panel holding the inputs. onOrientationChanged rotates and resizes it separately from the
     * backdrop.
     */
    private View livestreamcontralview;
    private EditText livestreamurledit;
    private EditText livestreamcodeedit;
    private TextView saveurltext;
    private TextView startlivestreamtext;
    private View livestreamhelp;
    /**
     * Selects which saved set of URL, key and combined address is read and written. It is passed
     * to every SharedPreferencesUtils call here.
     */
    private boolean isLittleVmate;

    public LiveStreamEditorlDialog(Context context, int themeResId, int oldDegree,boolean isLittleVmate) {
        super(context, themeResId);
        this.context = context;
        this.currentDegress = oldDegree;
        this.isLittleVmate = isLittleVmate;
        // Inflated in the constructor so the views below can be found before show() runs. onCreate
        // later installs this same view.
        view = LayoutInflater.from(context).inflate(R.layout.livestreamurldialoglayout, null);
        livestreamwholeview = view.findViewById(R.id.livestreamwholeview);
        livestreamcontralview = view.findViewById(R.id.livestreamcontralview);
        livestreamurledit = view.findViewById(R.id.livestreamurledit);
        livestreamcodeedit = view.findViewById(R.id.livestreamcodeedit);
        saveurltext = view.findViewById(R.id.saveurltext);
        startlivestreamtext = view.findViewById(R.id.startlivestreamtext);

        livestreamhelp = view.findViewById(R.id.livestreamhelp);

        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // Stays hidden until the entry animation starts, and that animation's listener makes it
        // visible, so it does not appear in its final place first.
        livestreamwholeview.setVisibility(View.INVISIBLE);
        // show() triggers onCreate, which sets the content view. initView and the orientation pass
        // run after that.
        show();
        // Paired with the false event that the dismiss listener set in initView posts.
        EventBus.getDefault().post(new BroadcastActionEvent("action_right_dialog_show", true));
        initView();
        onOrientationChanged(currentDegress);
        LivestreamControl.getInstance().setlectPlatform(1);


    }

    @Override
    public void onOrientationChanged(int degrees) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) livestreamcontralview.getLayoutParams();
        // The panel is 320dp wide when degrees is 90 or 270. Otherwise it takes the shared
        // wholeHeight from Communication minus 20dp.
        if(degrees == 270 || degrees == 90){
            layoutParams.width = UtilFunction.dip2px(context,320);
        }else{
            layoutParams.width = Communication.getInstance().wholeHeight - UtilFunction.dip2px(context,20);
        }
        livestreamcontralview.setLayoutParams(layoutParams);

        // These hold the target rotations for the panel (relativë) and the backdrop (whole). A
        // degrees value other than 0, 90, 180 or 270 leaves both at 0.
        int relativë = 0;
        int whole = 0;
        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        // With left-hand mode on, 90 gives the panel 180 and the backdrop 0. With it off, 90 gives
        // the panel 0 and the backdrop 180. Both modes map 0 to 270/0 and 180 to 270/180.
        if(lefthandSwitch){
            switch (degrees) {
                case 0:
                    relativë = 270;
                    whole = 0;

                    break;
                case 90:
                    relativë = 180;
                    whole = 0;
                    break;
                case 180:
                    relativë = 270;
                    whole = 180;
                    break;
                case 270:
                    relativë = 180;
                    whole = 180;
                    break;
            }

        }else{
            switch (degrees) {
                case 0:
                    relativë = 270;
                    whole = 0;
                    break;
                case 90:
                    relativë = 0;
                    whole = 180;
                    break;
                case 180:
                    relativë = 270;
                    whole = 180;
                    break;
                case 270:
                    relativë = 0;
                    whole = 0;
                    break;
            }
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(livestreamcontralview, "rotation", relativë);
        animatorSet.playTogether(animator);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(livestreamwholeview, "rotation", whole);
        animatorSet.playTogether(animator1);
        // A zero duration applies both rotations at once instead of animating them.
        animatorSet.setDuration(0);
        animatorSet.start();
    }

    /**
     * Slides the backdrop in, wires every listener and fills the fields from stored values. With
     * left-hand mode on, the panel enters with the left animation at 270 or 180 and the right one
     * otherwise. With it off, it uses the right animation at 270 or 0 and the left one otherwise.
     * setDialogDismiss repeats this mapping, so the panel leaves on the side it came from.
     */
    private void initView() {
        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        if (lefthandSwitch) {
            if(currentDegress == 270 ||currentDegress ==180){
                AnimationUtil.setViewLeftInOut(context, livestreamwholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Visibility is switched here so the backdrop appears exactly when it
                        // starts moving.
                        if(livestreamwholeview!=null)
                            livestreamwholeview.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) { }
                });
            }else{
                AnimationUtil.setViewRightInOut(context, livestreamwholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if(livestreamwholeview!=null)
                            livestreamwholeview.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) { }
                });
            }

        } else {
            if(currentDegress == 270 ||currentDegress == 0){
                AnimationUtil.setViewRightInOut(context, livestreamwholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if(livestreamwholeview!=null)
                            livestreamwholeview.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }else{
                AnimationUtil.setViewLeftInOut(context, livestreamwholeview, true, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if(livestreamwholeview!=null)
                            livestreamwholeview.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

        }
        // Taps on the backdrop outside the panel close the dialog through the exit animation.
        livestreamwholeview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialogDismiss();
            }
        });
        // This empty handler still consumes taps on the panel, so they do not reach the backdrop's
        // listener and close the dialog.
        livestreamcontralview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Saves without starting. The combined address must pass isAvailableRtmpUrl; then the
        // combined, URL and key strings are each trimmed and saved under isLittleVmate. A yellow
        // hint reports either success or an unusable address.
        saveurltext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = null;
                // getText is null-checked, so a missing Editable passes null on, and createUrlCode
                // then returns null.
                if (livestreamurledit.getText() != null) {
                    url = livestreamurledit.getText().toString();
                }
                String code = null;
                if (livestreamcodeedit.getText() != null) {
                    code = livestreamcodeedit.getText().toString();
                }
                // For example, URL "abc " and key " k1" are trimmed and joined into "abc/k1".
                String saveDirectory = createUrlCode(url, code);
                if(SharedPreferencesUtils.isAvailableRtmpUrl(saveDirectory)){
                    if (saveDirectory != null)
                        SharedPreferencesUtils.saveLiveUrlCode(getContext(), saveDirectory.trim(),isLittleVmate);
                    if (url != null)
                        SharedPreferencesUtils.saveLiveUrl(getContext(), url.trim(),isLittleVmate);
                    if (code != null)
                        SharedPreferencesUtils.saveLiveCode(getContext(), code.trim(),isLittleVmate);
                    EventBus.getDefault().post(new BroadcastActionEvent("action_show_yellow_hint", getContext().getResources().getString(R.string.m_save_picture_succeed), true));

                }else{
                    EventBus.getDefault().post(new BroadcastActionEvent("action_show_yellow_hint", getContext().getResources().getString(R.string.m_livestrea_url_unusable), true));

                }
            }
        });
        // Runs the same validation and saving as the save button. On success it posts the
        // start-stream event and closes the dialog; on failure the dialog stays open and shows a
        // hint.
        startlivestreamtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When BrilevexApp.isMobileEnabled reports false, nothing is read or saved and only
                // the network hint is posted.
                if (BrilevexApp.isMobileEnabled(getContext())) {
                    String url = null;
                    if (livestreamurledit.getText() != null)
                        url = livestreamurledit.getText().toString();
                    String code = null;
                    if (livestreamcodeedit.getText() != null)
                        code = livestreamcodeedit.getText().toString();
                    String saveDirectory = createUrlCode(url, code);
                    if(SharedPreferencesUtils.isAvailableRtmpUrl(saveDirectory)){
                        if (saveDirectory != null)
                            SharedPreferencesUtils.saveLiveUrlCode(getContext(), saveDirectory.trim(),isLittleVmate);
                        if (url != null)
                            SharedPreferencesUtils.saveLiveUrl(getContext(), url.trim(),isLittleVmate);
                        if (code != null)
                            SharedPreferencesUtils.saveLiveCode(getContext(), code.trim(),isLittleVmate);
                        // Posted only after the three values have been saved.
                        EventBus.getDefault().post(new BroadcastActionEvent("action_click_start_live_stream"));
                        setDialogDismiss();
                    }else{
                        EventBus.getDefault().post(new BroadcastActionEvent("action_show_yellow_hint", getContext().getResources().getString(R.string.m_livestrea_url_unusable), true));

                    }
                } else {
                    EventBus.getDefault().post(new BroadcastActionEvent("action_show_yellow_hint", getContext().getResources().getString(R.string.m_mobile_network_is_not_available), true));
                }
            }
        });
        // The stored URL and key are shown only when the stored combined address still passes the
        // check. The start text color marks the same result.
        String liveUrlCode = SharedPreferencesUtils.getLiveUrlCode(getContext(),isLittleVmate);
        Log.e(TAG, "LiveStreamEditorlDialog: urlcode ="+liveUrlCode );
        if(SharedPreferencesUtils.isAvailableRtmpUrl(liveUrlCode)){
            String liveUrl = SharedPreferencesUtils.getLiveUrl(getContext(),isLittleVmate);
            String liveCode = SharedPreferencesUtils.getLiveCode(getContext(),isLittleVmate);
            if (liveUrl != null)
                livestreamurledit.setText(liveUrl);
            if (liveCode != null)
                livestreamcodeedit.setText(liveCode);
            startlivestreamtext.setTextColor(getContext().getResources().getColor(R.color.CF6544D));
        }else{
            startlivestreamtext.setTextColor(getContext().getResources().getColor(R.color.C545458));
        }

        // Every dismissal path reaches this listener, including dismiss() from the exit animation,
        // and reports the dialog as closed.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                EventBus.getDefault().post(new BroadcastActionEvent("action_right_dialog_show", false));

            }
        });
        // The watchers are added after the preload above, so its setText calls do not trigger
        // them. That is why the color is set directly there.
        livestreamurledit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The changed text comes from s, and the other field is read from its view. Both
                // go to watchEditorString.
                String url = s==null?null:s.toString();
                String code = null;
                if (livestreamcodeedit.getText() != null)
                    code = livestreamcodeedit.getText().toString();
                watchEditorString(url, code);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        livestreamcodeedit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String url = null;
                if (livestreamurledit.getText() != null)
                    url = livestreamurledit.getText().toString();
                String code = s==null?null:s.toString();
                watchEditorString(url, code);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The tutorial page opens in MyWebViewActivity only when the network check passes.
        livestreamhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BrilevexApp.isMobileEnabled(getContext())) {
                    Intent intent1 = new Intent(getContext(), MyWebViewActivity.class);
                    intent1.putExtra("weburl", "https://www.camera-maker.example/livetutorial.html");
                    getContext().startActivity(intent1);

                } else {
                    EventBus.getDefault().post(new BroadcastActionEvent("action_show_yellow_hint", getContext().getResources().getString(R.string.m_mobile_network_is_not_available), true));
                }
            }
        });
    }

    /**
     * Recolors the start text as the user types: one color when the joined address passes
     * isAvailableRtmpUrl, the other when it does not. It only sets the color; both buttons run the
     * check again when clicked.
     */
    private void watchEditorString(String url,String code){
        String urlcode = createUrlCode(url, code);
        if(SharedPreferencesUtils.isAvailableRtmpUrl(urlcode)){
            startlivestreamtext.setTextColor(getContext().getResources().getColor(R.color.CF6544D));

        }else{
            startlivestreamtext.setTextColor(getContext().getResources().getColor(R.color.C545458));

        }
    }

    /**
     * Back uses the exit animation instead of closing the dialog at once.
     */
    @Override
    public void onBackPressed() {
        setDialogDismiss();
    }

    /**
     * Slides the backdrop out using the same side mapping as initView. When the animation ends it
     * hides the backdrop and only then calls dismiss, so the dialog stays up for the length of the
     * exit animation. It is called on a backdrop tap, a back press and a successful start.
     */
    public void setDialogDismiss() {

        boolean lefthandSwitch = MotioncameraAccount.getInstance().userInfo.parameterModel.settingParameterModel.lefthandSwitch;
        if (lefthandSwitch) {
            if(currentDegress == 270 ||currentDegress ==180){
                AnimationUtil.setViewLeftInOut(context, livestreamwholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (livestreamwholeview != null) {
                            livestreamwholeview.setVisibility(View.GONE);
                        }
                        // dismiss runs when the exit animation ends, not when setDialogDismiss is
                        // called.
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }else{
                AnimationUtil.setViewRightInOut(context, livestreamwholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        if (livestreamwholeview != null) {
                            livestreamwholeview.setVisibility(View.GONE);
                        }
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

        } else {
            if(currentDegress == 270 ||currentDegress == 0){
                AnimationUtil.setViewRightInOut(context, livestreamwholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (livestreamwholeview != null) {
                            livestreamwholeview.setVisibility(View.GONE);
                        }
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }else{
                AnimationUtil.setViewLeftInOut(context, livestreamwholeview, false, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (livestreamwholeview != null) {
                            livestreamwholeview.setVisibility(View.GONE);
                        }
                        dismiss();

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

        }

    }

    // Joins the stream URL and the stream key with a single "/" between them.
    private String createUrlCode(String url, String code) {
        // A null URL gives null whatever the key is.
        if(url == null )
            return null;
        url = url.trim();
        if(code!=null)
        code = code.trim();
        // A URL ending in "/" gets the key appended directly, so "abc/" and "k1" give "abc/k1".
        // Otherwise, a null or blank key leaves the URL unchanged.
        if (url.endsWith("/")) {
            if (code != null)
                url = url + code;
        } else if (code != null&&!code.trim().equals("")) {
            // A key starting with "/" is appended as it is. Any other key gets a "/" first, so
            // "abc" and "k1" also give "abc/k1".
            if (code.startsWith("/")) {
                url = url + code;
            } else {
                url = url +"/" +code;
            }
        }
        // url cannot be null here, so the result is the trimmed join.
        return url!=null?url.trim():url;
    }

    /**
     * Runs during show(). The no-title feature must be requested before setContentView. The window
     * is then stretched to match its parent and made full screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(view);
        Window window = getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


}
