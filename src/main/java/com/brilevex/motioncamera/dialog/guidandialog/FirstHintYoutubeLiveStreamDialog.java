/*
 * Shows a full-screen, non-cancelable hint about starting a YouTube live stream from a computer,
 * with a confirm button. The hint text is an HTML string that mixes colored text, non-breaking
 * spaces and two inline icons. It is rendered through an ImageGetter that turns each img src back
 * into a drawable. The constructor stores the caller's isFirst value in SharedPreferences as soon
 * as the dialog shows. needSendBroad decides whether confirming posts an
 * action_show_youtube_livestream_activity event before dismissing, and whether rotateView is
 * registered for orientation handling.
 */
package com.brilevex.motioncamera.dialog.guidandialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brilevex.common.model.BroadcastActionEvent;
import com.brilevex.common.utils.SharedPreferencesUtils;
import com.brilevex.common.view.dialog.BaseDialog;
import com.brilevex.motioncamera.R;

import org.greenrobot.eventbus.EventBus;

public class FirstHintYoutubeLiveStreamDialog extends BaseDialog {

    Context context;
    private View view;
    private TextView text2;
    private TextView sure;
    private boolean needSendBroad;
    private View rotateView;

    public FirstHintYoutubeLiveStreamDialog(Context context, int themeResId, int currentDegress, boolean needSendBroad, boolean isFirst) {
        super(context, themeResId);
        this.context = context;
        this.currentDegress = currentDegress;
        view = LayoutInflater.from(context).inflate(R.layout.firsthintyoutubelivestream_layout, null);
        rotateView = view.findViewById(R.id.rotateView);
        text2 = view.findViewById(R.id.text2);
        sure = view.findViewById(R.id.sure);
        this.needSendBroad = needSendBroad;

        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.show();
        SharedPreferencesUtils.saveFirstHintYoutubeDialog(getContext(), isFirst);

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With needSendBroad false, confirming only closes the dialog.
                if (FirstHintYoutubeLiveStreamDialog.this.needSendBroad)
                    EventBus.getDefault().post(new BroadcastActionEvent("action_show_youtube_livestream_activity"));
                FirstHintYoutubeLiveStreamDialog.this.dismiss();
            }
        });
        // img src values are drawable resource ids, resolved by the ImageGetter below
        String text = "<font color='#F6544D'>" + getContext().getString(R.string.m_on_the_computer) + "</font>" + getContext().getString(R.string.m_youtube_hint_text)
                + "&#160;&#160;<img src='"
                + R.mipmap.icon_youtube_live + "'>"
                + "&#160;&#160;<img src='"
                + R.mipmap.icon_back_left_c + "'>" + "&#160;&#160;"
                + getContext().getString(R.string.m_youtube_hint_text_a)
                + "";

        // API 24 added the overload that takes flags, so FROM_HTML_MODE_COMPACT is used there and
        // the older overload otherwise; both branches use the same ImageGetter and no TagHandler.
        if (Build.VERSION.SDK_INT >= 24) {
            text2.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String id) {
                    // parseInt throws on a src that is not a number; the two img tags built above
                    // always carry integer resource ids.
                    int rId = Integer.parseInt(id);
                    Drawable d = getContext().getResources().getDrawable(rId, null);
                    // Bounds of the intrinsic size are needed because a drawable with empty bounds
                    // draws nothing inside the text.
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    return d;
                }
            }, null));
        } else {
            text2.setText(Html.fromHtml(text, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String id) {
                    int rId = Integer.parseInt(id);
                    Drawable d = getContext().getResources().getDrawable(rId, null);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    return d;
                }
            }, null));
        }
        // Without needSendBroad the rotate view is never added and onOrientationChanged is not
        // called here.
        if (this.needSendBroad) {
            viewList.add(rotateView);
            onOrientationChanged(currentDegress);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }
}
