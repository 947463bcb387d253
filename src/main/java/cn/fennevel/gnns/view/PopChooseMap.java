/*
 * Shows a full-screen popup with two map choices and a close option, passes the chosen map to a
 * listener, then dismisses the popup. The caller registers the listener through
 * setOnPicClickListener and opens the popup with showPic. The listener is read only when an option
 * is tapped, so it may be set before or after showPic.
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

public class PopChooseMap {
    /**
     * Replaced by each showPic call; the click handlers dismiss whatever window this field holds
     * when they run.
     */
    public PopupWindow mPopupWindow;
    OnPicClickListener onPicClickListener;

    public void showPic(Context context, View view) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pop_choose_pic, null);
        // Both dimensions are MATCH_PARENT, so the popup covers the whole window.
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
        // The view only identifies the window to show in; Gravity.CENTER with zero offsets centers
        // the popup there.
        mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        TextView amapTextView = contentView.findViewById(R.id.amapTextView);
        amapTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismiss sits inside this check, so with no listener set a tap does nothing
                // and the popup stays open.
                if (onPicClickListener != null) {
                    onPicClickListener.amap();
                    if (mPopupWindow!=null) {
                        mPopupWindow.dismiss();
                    }
                }
            }
        });

        TextView baiduTextView = contentView.findViewById(R.id.baiduTextView);
        baiduTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onPicClickListener != null) {
                    onPicClickListener.baiduMap();
                    if (mPopupWindow!=null) {
                        mPopupWindow.dismiss();
                    }
                }
            }
        });

        TextView finishTextView = contentView.findViewById(R.id.finishTextView);
        finishTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the popup whether or not a listener is set.
                if (mPopupWindow!=null) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * The listener method runs before the popup is dismissed.
     */
    public interface OnPicClickListener {
        void amap();

        void baiduMap();
    }

    public void setOnPicClickListener(OnPicClickListener listener) {
        onPicClickListener = listener;
    }
}
