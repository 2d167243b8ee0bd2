/*
 * Shows a styled two-button alert dialog built from the dialog_common layout, with rendering
 * options fixed at construction. The flags choose whether content is parsed as HTML, shown as text
 * with tappable spans, or shown as plain text, and whether it is left-aligned. The button
 * listeners are fields read at click time, so they may be set before or after showDialog. Each
 * showDialog call builds and shows a new dialog.
 */
package cn.solsarex.android.saas.duomaishengxian.ui.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.solsarex.android.saas.duomaishengxian.R;

public class CommonDialog {

    /**
     * When true, the content must be a String holding HTML, and mIsSpan is ignored.
     */
    private boolean mIsRichText = false;
    /**
     * Used only for non-HTML content; it makes ClickableSpan links inside the content respond to
     * taps.
     */
    private boolean mIsSpan = false;
    /**
     * Any value other than 1 leaves the content gravity as the layout defines it.
     */
    private int mGravity = 0;
    private OnclickListener mNevagateListener;
    private OnclickListener mPositiveListener;
    private Context mContext;

    public CommonDialog(Context context) {
        this.mContext = context;
    }

    public CommonDialog(Context context, boolean isRichText, int gravity) {
        this(context, isRichText, gravity, false);
    }

    public CommonDialog(Context context, boolean isRichText, int gravity, boolean isSpan) {
        this.mContext = context;
        this.mIsRichText = isRichText;
        this.mGravity = gravity;
        this.mIsSpan = isSpan;
    }

    public void showDialog(CharSequence title, CharSequence content, String negative, String positive) {
        // The theme wrapper applies the CommonDialog style to the dialog, while the content view
        // is inflated from the plain context.
        final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.CommonDialog)).create();
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_common,null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvNegative = view.findViewById(R.id.tv_negative);
        TextView tvPositive = view.findViewById(R.id.tv_positive);

        tvTitle.setText(title);

        if (mIsRichText) {
            // A rich-text dialog must receive a String here; a Spanned or any other CharSequence
            // throws ClassCastException on this cast.
            String html = (String) content;
            tvContent.setText(Html.fromHtml(html));
        } else {
            if (mIsSpan) {
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                // A transparent highlight hides the background that LinkMovementMethod draws
                // behind a tapped span.
                tvContent.setHighlightColor(mContext.getResources().getColor(R.color.transparent));
            }
            tvContent.setText(content);
        }
        // gravity 1 means left-aligned content
        if (mGravity == 1) {
            tvContent.setGravity(Gravity.LEFT);
        }
        // A null or empty negative label hides that button, leaving a single-button dialog. The
        // positive button is always shown.
        if (TextUtils.isEmpty(negative)) {
            tvNegative.setVisibility(View.GONE);
        } else {
            tvNegative.setVisibility(View.VISIBLE);
            tvNegative.setText(negative);
        }
        tvPositive.setText(positive);

        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener check, so either button closes it
                // even when no listener is set.
                dialog.dismiss();
                if (mNevagateListener != null) {
                    mNevagateListener.onclick();
                }

            }
        });
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mPositiveListener != null) {
                    mPositiveListener.onclick();
                }
            }
        });
        dialog.setView(view);
        dialog.show();
    }


    /**
     * Click callback with no arguments, shared by both buttons.
     */
    public interface OnclickListener {
        void onclick();
    }

    public void setNevagateListener(OnclickListener nevagateListener) {
        mNevagateListener = nevagateListener;
    }

    public void setPositiveListener(OnclickListener positiveListener) {
        mPositiveListener = positiveListener;
    }
}
