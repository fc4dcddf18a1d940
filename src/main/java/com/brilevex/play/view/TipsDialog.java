/*
 * Builds and shows a simple message dialog with a continue text button and a cancel text button,
 * using a Builder. The Builder's constructor creates the dialog, inflates its layout and finds the
 * text views, so the setters write straight into the views and can be called before or after
 * createDialog shows the dialog. A click runs only the listener passed in; the Builder never
 * dismisses the dialog on a click, so callers close it with dismissDialog.
 */
package com.brilevex.play.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brilevex.play.R;

public class TipsDialog extends Dialog {
    private static final String TAG = TipsDialog.class.getSimpleName();
    public TipsDialog(Context context) {
        super(context);
    }

    public TipsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TipsDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    public static class Builder {
        public Context context;
        public boolean isCancelable = false;
        public LayoutInflater inflater;
        public View view;
        public TipsDialog tipsDialog;

        public TextView messageView, continueView, cancelView;
        public TextView titleView;
        public String titleText, messageText, continueText, cancelText;

        /**
         * isCancelable controls both cancelling with the back button and cancelling by touching
         * outside.
         */
        public Builder(Context context, boolean isCancelable) {
            this.context = context;
            this.isCancelable = isCancelable;
            tipsDialog = new TipsDialog(context, R.style.NoDialogTitle);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.alter_tips_dialog, null);
            initView();
        }

        /**
         * Shortcut for a builder with only the message set. A null or empty message keeps the
         * layout's default text.
         */
        public static Builder createBuilder(Context context, String message, boolean isCancelable) {
            return new Builder(context, isCancelable).setMessageText(message);
        }

        private void initView() {
            tipsDialog.setContentView(view);
            tipsDialog.setCancelable(isCancelable);
            tipsDialog.setCanceledOnTouchOutside(isCancelable);

            messageView = view.findViewById(R.id.alter_tips_dialog_message_text);
            continueView = view.findViewById(R.id.alter_tips_dialog_continue_text);
            cancelView = view.findViewById(R.id.alter_tips_dialog_cancel_text);
        }

        /**
         * TextUtils.isEmpty is true for both null and the empty string, so such input leaves the
         * field and the view's current text unchanged. The other two text setters follow the same
         * rule.
         */
        public Builder setMessageText(String message) {
            if (!TextUtils.isEmpty(message)) {
                messageText = message;
                messageView.setText(messageText);
            }
            return this;
        }

        public Builder setContinueText(String _continueText) {
            if (!TextUtils.isEmpty(_continueText)) {
                continueText = _continueText;
                continueView.setText(continueText);
            }
            return this;
        }

        public Builder setCancelText(String _cancelText) {
            if (!TextUtils.isEmpty(_cancelText)) {
                cancelText = _cancelText;
                cancelView.setText(cancelText);
            }
            return this;
        }

        /**
         * Each argument goes through its own setter, so a null or empty argument keeps that view's
         * text while the others are still applied.
         */
        public Builder setTipsRes(String _messageText, String _continueText, String _cancelText) {
            setMessageText(_messageText);
            setCancelText(_cancelText);
            setContinueText(_continueText);
            return this;
        }

        /**
         * Either listener may be null, which leaves that view without a click handler.
         */
        public Builder setTipsDialogListener(View.OnClickListener listener, View.OnClickListener cancelListener) {
            continueView.setOnClickListener(listener);
            cancelView.setOnClickListener(cancelListener);
            return this;
        }


        public Builder createDialog() {
            tipsDialog.show();
            return this;
        }

        public Builder dismissDialog() {
            tipsDialog.dismiss();
            return this;
        }

    }
}
