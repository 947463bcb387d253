// Stand-in for the Baidu location SDK's LocationClient (the device's position service): after
// start, and then every scan span, hands the last known Android position (GPS, else network) to
// its listeners on the main thread, in bd09ll when asked.
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // In this stub any span above zero repeats, while Baidu's client treats spans under
            // 1000 ms as a single fix.
            if (option.scanSpan > 0) {
                handler.postDelayed(this, option.scanSpan);
            }
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            // With no last known position this stub calls no listener, whereas Baidu's client
            // reports a location carrying an error type.
            if (fix == null) {
                return;
            }
            LatLng ll = new LatLng(fix.getLatitude(), fix.getLongitude());
            if ("bd09ll".equals(option.coorType)) {
                ll = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(ll).convert();
            }
            BDLocation location = new BDLocation(ll.latitude, ll.longitude);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }
}
