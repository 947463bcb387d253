package cn.fennevel.gnns.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container of a target's detail panel (id rightPanel); callers only show and hide it.
 */
public class Panel extends LinearLayout {

    public Panel(Context context) {
        super(context);
    }

    public Panel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
