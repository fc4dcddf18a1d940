/*
 * A drag-to-choose picker for six follow modes, wrapped around a FollowingModelSelectView.
 * onCreateView binds the children, hides the option icons and wires the inner view's callbacks. A
 * touch-down notifies the outer listener and expands the panel. Drag updates refresh the
 * highlighted icon and the label. A touch-up reports the final position and collapses the panel.
 * Positions are the strings "0" to "5", and showTextModel is the single place that maps them to
 * icons and text. The outer listener must be set through the one-argument
 * setOnSelectFollowingModelListener before the first touch, because the callbacks call it
 * directly.
 */
package com.brilevex.motioncamera.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilevex.common.utils.Log;
import com.brilevex.common.view.AbsLinearView;
import com.brilevex.motioncamera.R;
import com.brilevex.motioncamera.view.FollowingModelSelectView;

public class FollowingModelSelect_Layout extends AbsLinearView {
    private FollowingModelSelectView followingmodelrockview;
    /**
     * currentFollowModel shows the icon of the active mode; dismissView leaves it visible, so it
     * stays on screen while the other six icons are hidden.
     */
    private ImageView quickfollow, quicklevelfollow, quickfullfollow, lockmode, fullfollow, levelfollow, currentFollowModel;
    /**
     * Outer listener that receives touch-down and the released position.
     */
    private OnSelectFollowingModelListener listener;
    /**
     * Backdrop that is tinted while the panel is open and cleared when it closes.
     */
    private View whole_view;
    private TextView showModelText;

    public FollowingModelSelect_Layout(Context context) {
        super(context);
    }

    public FollowingModelSelect_Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowingModelSelect_Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int setContentResID() {
        return R.layout.customfollowingmodellayout;
    }

    @Override
    public void onCreateView() {
        whole_view = findViewById(R.id.whole_view);
        followingmodelrockview = findViewById(R.id.followingModelSelectView);
        quickfollow = findViewById(R.id.quickfollow);
        quicklevelfollow = findViewById(R.id.quicklevelfollow);
        quickfullfollow = findViewById(R.id.quickfullfollow);
        lockmode = findViewById(R.id.lockmode);
        fullfollow = findViewById(R.id.fullfollow);
        levelfollow = findViewById(R.id.levelfollow);
        showModelText=findViewById(R.id.showModelText);
        currentFollowModel=findViewById(R.id.currentFollowModel);
        // Collapsing first makes the panel start closed, showing only currentFollowModel.
        dismissView();
        // The no-argument overload wires the inner view's callbacks; the one-argument overload
        // only stores the outer listener.
        setOnSelectFollowingModelListener();
        lefthandViewList.add(quickfollow);
        lefthandViewList.add(quicklevelfollow);
        lefthandViewList.add(quickfullfollow);
        lefthandViewList.add(lockmode);
        lefthandViewList.add(fullfollow);
        lefthandViewList.add(levelfollow);
        lefthandViewList.add(currentFollowModel);
        lefthandViewList.add(showModelText);

        orientationViewList.add(quickfollow);
        orientationViewList.add(quicklevelfollow);
        orientationViewList.add(quickfullfollow);
        orientationViewList.add(lockmode);
        orientationViewList.add(fullfollow);
        orientationViewList.add(levelfollow);
        orientationViewList.add(showModelText);
        // currentFollowModel goes into orientationIcomViewList instead of orientationViewList, so
        // the base class lists keep it apart from the option icons and the label.
        orientationIcomViewList.add(currentFollowModel);
    }

    /**
     * 设置主界面是否切换左手模式
     *
     * @param mode 是否打开主界面的左手模式  true:开 false:关
     */
    @Override
    public void OpenLeftHandModel(boolean mode, int udid)
    {
        super.OpenLeftHandModel(mode, udid);

    }

    /**
     * 主界面旋转屏幕时 View 旋转角度
     *
     * @param orien 屏幕方向
     */
    @Override
    public void onOrientationChanged(int orien)
    {
        super.onOrientationChanged(orien);

    }


    /**
     * Syncs both the inner view and the icons and label to a position from outside; this method
     * does not call the outer listener itself.
     */
    public void setSelectPosition(String position) {
        followingmodelrockview.setSelectPosition(position);
        showTextModel(position);
    }

    public void setOnSelectFollowingModelListener() {
        followingmodelrockview.setOnSelectFollowingModelListener(new FollowingModelSelectView.OnSelectFollowingModelListener() {
            @Override
            public void ontouchDown() {
                // The listener is told before the panel expands, so it sees the touch while the
                // options are still hidden.
                listener.ontouchDown();
                showView();
            }

            @Override
            public void showText(String position) {
                // Only refreshes highlights and the label during the drag; the outer listener
                // hears nothing until release.
                showTextModel(position);
            }

            @Override
            public void ontouchUp(String position) {
                // Reports the chosen position first, then collapses the panel back to the single
                // current-mode icon.
                listener.ontouchUp(position);
                dismissView();
            }
        });
    }

    /**
     * Resets all six option icons to their plain images, then highlights the one matching the
     * position and copies its plain icon onto currentFollowModel. For example, "3" highlights
     * quicklevelfollow, sets currentFollowModel to the plain quick-level icon and shows the
     * m_fastlevelfollowmodel text. An unmatched string leaves every option plain, empties the
     * label and leaves currentFollowModel unchanged. A null position throws NullPointerException
     * at the switch.
     */
    private void showTextModel(String position)
    {
        Log.e("lololo","showTextModel: "+position);
        // Resetting every icon first guarantees that at most one option is drawn as selected after
        // a change.
        levelfollow.setBackgroundResource(R.mipmap.icon_levelfollow_c);
        fullfollow.setBackgroundResource(R.mipmap.icon_fullfollow_c);
        lockmode.setBackgroundResource(R.mipmap.icon_lockmode_c);
        quicklevelfollow.setBackgroundResource(R.mipmap.icon_quicklevelfollow_c);
        quickfullfollow.setBackgroundResource(R.mipmap.icon_quickfullfollow_c);
        quickfollow.setBackgroundResource(R.mipmap.icon_quickfollow_c);


        // Stays empty when no case matches, which clears the label.
        String showText = "";
        switch (position)
        {
            case "0":
                showText = context.getString(R.string.m_levelfollowmodel);//平视跟随
                levelfollow.setBackgroundResource(R.mipmap.icon_levelfollow_seclected_c);
                currentFollowModel.setBackgroundResource(R.mipmap.icon_levelfollow_c);
                break;
            case "1":
                showText = context.getString(R.string.m_allfollowingmodel);//全跟随
                fullfollow.setBackgroundResource(R.mipmap.icon_fullfollow_seclected_c);
                currentFollowModel.setBackgroundResource(R.mipmap.icon_fullfollow_c);
                break;
            case "2":
                showText = context.getString(R.string.m_locksmodel);//锁定
                lockmode.setBackgroundResource(R.mipmap.icon_lockmode_seclected_c);
                currentFollowModel.setBackgroundResource(R.mipmap.icon_lockmode_c);
                break;
            case "3":
                showText = context.getString(R.string.m_fastlevelfollowmodel);//快速平视跟随
                quicklevelfollow.setBackgroundResource(R.mipmap.icon_quicklevelfollow_seclected_c);
                currentFollowModel.setBackgroundResource(R.mipmap.icon_quicklevelfollow_c);
                break;
            case "4":
                showText = context.getString(R.string.m_fastallfollowingmodel);//快速全跟随
                quickfullfollow.setBackgroundResource(R.mipmap.icon_quickfullfollow_seclected_c);
                currentFollowModel.setBackgroundResource(R.mipmap.icon_quickfullfollow_c);
                break;
            case "5":
                showText = context.getString(R.string.m_fastmodel);//快速跟随
                quickfollow.setBackgroundResource(R.mipmap.icon_quickfollow_seclected_c);
                currentFollowModel.setBackgroundResource(R.mipmap.icon_quickfollow_c);
                break;
        }
       showModelText.setText(showText);
    }

    private void showView()
    {
        // Alpha 0x66 (about 40%) over dark grey dims whatever lies behind the open panel.
        whole_view.setBackgroundColor(Color.parseColor("#66202020"));
        showModelText.setVisibility(VISIBLE);
        quickfollow.setVisibility(VISIBLE);
        quicklevelfollow.setVisibility(VISIBLE);
        quickfullfollow.setVisibility(VISIBLE);
        lockmode.setVisibility(VISIBLE);
        fullfollow.setVisibility(VISIBLE);
        levelfollow.setVisibility(VISIBLE);
    }

    private void dismissView()
    {
        // Fully transparent; currentFollowModel is not in the hide list, so the active mode stays
        // visible when the panel is closed.
        whole_view.setBackgroundColor(Color.parseColor("#00000000"));
        showModelText.setVisibility(GONE);
        quickfollow.setVisibility(GONE);
        quicklevelfollow.setVisibility(GONE);
        quickfullfollow.setVisibility(GONE);
        lockmode.setVisibility(GONE);
        fullfollow.setVisibility(GONE);
        levelfollow.setVisibility(GONE);
    }


    /**
     * Must be called before the user touches the picker, because the touch callbacks call this
     * listener without a null check.
     */
    public void setOnSelectFollowingModelListener(OnSelectFollowingModelListener listener) {
        this.listener = listener;
    }

    public interface OnSelectFollowingModelListener {
        void ontouchDown();
        void ontouchUp(String position);
    }
}
