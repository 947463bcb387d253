/*
 * showPop builds a new PopupWindow, fills one row with name and one with shareUrl, and wires a
 * share row and a cancel row. The text shown comes from shareUrl while the text sent uses url, so
 * the two are passed separately. Every close of the window, from either row, an outside tap or the
 * back key, runs through the one dismiss listener registered before it is shown.
 */
package cn.fennevel.gnns.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.bean.TargetBean;

/**
 * Full-screen popup showing a target's shared track link; its share button hands the name and
 * the link to an ACTION_SEND chooser. Closing it, however it happens, calls onDismiss.
 */
public class PopShare {
    public PopupWindow mPopupWindow;
    OnConfirmClickListener onConfirmClickListener;

    public void showPop(TargetBean.Result.Target target, final Activity activity, View view,
                        final String url, final String name, String targetId, String shareUrl) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_share, null);
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //设置动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        //设置空背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        // Set before showAtLocation, so a dismissal by any path reaches onDismiss, including the
        // one made by the share row after it starts the chooser.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onDismiss();
                }
            }
        });
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        TextView nameTextView = contentView.findViewById(R.id.shareNameTextView);
        nameTextView.setText(name);
        TextView urlTextView = contentView.findViewById(R.id.shareUrlTextView);
        urlTextView.setText(shareUrl);

        TextView shareTextView = contentView.findViewById(R.id.shareTextView);
        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, name);
                // The subject is the name alone; the body is the name, a space and url, so name
                // "A" and url "u" give "A u".
                intent.putExtra(Intent.EXTRA_TEXT, name + " " + url);
                // createChooser makes the system offer its list of apps that accept text/plain
                // each time, with a title from a string resource.
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_chooser_title)));
                // This dismissal fires the dismiss listener as well, so the caller hears a share
                // end exactly as it hears a cancel.
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });

        TextView cancelTextView = contentView.findViewById(R.id.shareCancelTextView);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Despite the name, its one method fires on every dismissal, not only after a share.
     */
    public interface OnConfirmClickListener {
        void onDismiss();
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        onConfirmClickListener = listener;
    }
}
