package cn.fennevel.gnns.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fennevel.gnns.R;

/**
 * Title bar with a back image (Ig_left, wired by its activity) and a centre title, which reads
 * the register text until setCenterTitle is called.
 */
public class TitleStyle extends RelativeLayout {
    private TextView mCenterTitle;

    public TitleStyle(Context context) {
        this(context, null);
    }

    public TitleStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.title_style, this, true);
        mCenterTitle = findViewById(R.id.title_center);
    }

    public void setCenterTitle(String title) {
        mCenterTitle.setText(title);
    }
}
