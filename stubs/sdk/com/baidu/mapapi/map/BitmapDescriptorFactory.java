// Stand-in for the Baidu map SDK's BitmapDescriptorFactory: decodes a drawable into a
// BitmapDescriptor, with the resources of the app a MapView was made in.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.BitmapFactory;

public class BitmapDescriptorFactory {
    static Context context;

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(context == null ? null
                : BitmapFactory.decodeResource(context.getResources(), resId));
    }
}
