package cn.fennevel.gnns.utils;

import android.app.Activity;

/**
 * Runtime permission helper for an activity; the activity hears the outcome through
 * PermissionCallBack.
 */
public class MPermissionHelper {
    private Activity mActivity;

    public MPermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public interface PermissionCallBack {
        void permissionRegisterSuccess(String... permissions);

        void permissionRegisterError(String... permissions);
    }
}
