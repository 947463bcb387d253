/*
 * Each showPic call inflates the layout into a new PopupWindow centred over the given view and
 * wires its three text rows. The listener field is read only when a row is clicked, so
 * setOnPicClickListener may be called before or after showPic. Lock and unlock each call one
 * listener method and then dismiss; cancel only dismisses and calls nothing.
 */
package cn.fennevel.gnns.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fennevel.gnns.R;

/**
 * Full-screen popup offering arm (lock), disarm (unlock) or cancel; a choice calls the listener
 * and closes the popup.
 */
public class PopLockChoose {
    /**
     * Public and replaced on every showPic call; the click handlers read it when clicked rather
     * than keeping the window they were made with.
     */
    public PopupWindow mPopupWindow;
    OnPicClickListener onPicClickListener;

    public void showPic(Context context, View view) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_lock_choose, null);
        // MATCH_PARENT in both directions makes the popup span the whole window instead of sizing
        // to its content.
        mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //设置动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        //设置空背景
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置可聚集
        mPopupWindow.setFocusable(true);
        //设置外部可触摸
        mPopupWindow.setOutsideTouchable(true);
        // Shown before the rows are looked up and wired; contentView is already inflated, so the
        // lookups below find the rows either way.
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView lockTextView = contentView.findViewById(R.id.lockTextView);
        lockTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, the popup still closes and the choice is simply dropped.
                if (onPicClickListener != null) {
                    onPicClickListener.lock();
                }
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });

        TextView unLockTextView = contentView.findViewById(R.id.unLockTextView);
        unLockTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPicClickListener != null) {
                    onPicClickListener.unLock();
                }
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });

        TextView cancelTextView = contentView.findViewById(R.id.lockCancelTextView);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Each method answers one row; cancel has no callback.
     */
    public interface OnPicClickListener {
        void lock();

        void unLock();
    }

    public void setOnPicClickListener(OnPicClickListener listener) {
        onPicClickListener = listener;
    }
}
