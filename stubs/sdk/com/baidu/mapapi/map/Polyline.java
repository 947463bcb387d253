// Stand-in for the Baidu map SDK's Polyline: a line overlay through its points.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

import com.baidu.mapapi.model.LatLng;

public class Polyline extends Overlay {
    List<LatLng> points;

    Polyline(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }
}
