// Stand-in for the Baidu search SDK's GeoCoder (Baidu's geocoding server): answers a reverse
// lookup later on the main thread with an address made from the coordinate itself; a coordinate
// off the globe is not found.
package com.baidu.mapapi.search.geocode;

import java.util.Locale;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        final LatLng ll = option.location;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                listener.onGetReverseGeoCodeResult(ll == null || !(Math.abs(ll.latitude) <= 90)
                        || !(Math.abs(ll.longitude) <= 180)
                        ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                        : new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, address(ll)));
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static String address(LatLng ll) {
        // The China label comes only from this rough latitude and longitude box, whereas the Baidu
        // SDK's GeoCoder asks Baidu's server and returns a looked-up street address.
        boolean china = ll.latitude >= 18 && ll.latitude <= 54 && ll.longitude >= 73 && ll.longitude <= 135;
        return String.format(Locale.US, "%s %s%.4f, %s%.4f", china ? "中国" : "境外",
                ll.latitude >= 0 ? "北纬" : "南纬", Math.abs(ll.latitude),
                ll.longitude >= 0 ? "东经" : "西经", Math.abs(ll.longitude));
    }
}
