package cn.fennevel.gnns.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about this app's own package.
 */
public class AppUtils {

    /**
     * The package's versionName, or "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
