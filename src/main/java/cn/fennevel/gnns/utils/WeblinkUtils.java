package cn.fennevel.gnns.utils;

import android.content.Context;

import com.ta.utdid2.android.utils.NetworkUtils;

import cn.fennevel.gnns.R;

/**
 * Network check before a request.
 */
public class WeblinkUtils {

    /**
     * True with a connected network; otherwise toasts that there is none and returns false.
     */
    public static boolean TestNetwork(Context context) {
        if (NetworkUtils.isConnected(context)) {
            return true;
        }
        ToastUtils.showMessage(R.string.network_unconnected, context);
        return false;
    }
}
