package cn.fennevel.gnns.utils;

import android.content.Context;

import java.io.File;

/**
 * A file cache in the app's cache folder ("ACache"); one instance per folder.
 */
public class ACache {
    private static ACache mInstance;
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        mCacheDir.mkdirs();
    }

    public static synchronized ACache get(Context context) {
        if (mInstance == null) {
            mInstance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return mInstance;
    }
}
