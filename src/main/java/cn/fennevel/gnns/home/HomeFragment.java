/*
 * Draws the vehicles of the chosen group on a Baidu map and counts those judged lost. A group id
 * arrives as a String posted on EventBus, or from MainActivity.groudId in initData when it was
 * chosen before this fragment existed. Either way, showGroup joins the group's target ids, asks
 * the server for their latest tracks, and on success setOverlay places the markers. Markers are
 * kept by target id in mMarkerMap so an OffLineBean event can centre the map on one. Lost targets
 * collect in mAbnormalList, which the abnormal-count text opens in AbnormalTargetActivity.
 */
package cn.fennevel.gnns.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.BaseFragment;
import cn.fennevel.gnns.base.Constant;
import cn.fennevel.gnns.base.Consts;
import cn.fennevel.gnns.bean.AbnormalBean;
import cn.fennevel.gnns.bean.TargetBean;
import cn.fennevel.gnns.bean.TrackBean;
import cn.fennevel.gnns.event.OffLineBean;
import cn.fennevel.gnns.net.LogoutUtils;
import cn.fennevel.gnns.net.NetWorkRequestUtlis;
import cn.fennevel.gnns.ui.MainActivity;
import cn.fennevel.gnns.utils.PreferenceUtils;
import cn.fennevel.gnns.utils.ToastUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作用：首页地图，显示选中分组的车辆
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    public Context mContext;
    private View mView;
    MapView mMapView;
    BaiduMap mBaiduMap;
    private TextView mAbnormalTv;
    MainActivity main;
    NetWorkRequestUtlis mNetWorkRequestUtlis;
    /**
     * The group whose request was last sent, so initData does not redraw it on every onStart.
     */
    String mShowGroupId;
    /**
     * Keyed by targetId and rebuilt on every draw, so it holds only the markers of the group drawn
     * last.
     */
    Map<String, Marker> mMarkerMap = new HashMap<String, Marker>();
    /**
     * Declared as ArrayList rather than List because putExtra takes it as a Serializable.
     */
    ArrayList<AbnormalBean> mAbnormalList = new ArrayList<AbnormalBean>();

    public static HomeFragment newInstance(Context context) {
        return new HomeFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = this.getActivity();
        mView = View.inflate(mContext, R.layout.fragment_home, null);
        return mView;
    }

    @Override
    public void init() {
        main = (MainActivity) getActivity();
        mNetWorkRequestUtlis = NetWorkRequestUtlis.getInstance();
    }

    @Override
    public void findViews() {
        mMapView = mView.findViewById(R.id.mapView_home);
        mBaiduMap = mMapView.getMap();
        mAbnormalTv = mView.findViewById(R.id.abnormal_tv);
    }

    @Override
    public void initData() {
        // 分组id可能在本页面创建之前就已发出
        String groupId = main.groudId;
        // Example: if groudId is "5" and mShowGroupId is already "5", coming back to this page
        // sends no new request. A group is also skipped while targetMap has no entry for it.
        if (groupId != null && !groupId.equals(mShowGroupId) && main.getTargetMap() != null
                && main.getTargetMap().get(groupId) != null) {
            showGroup(groupId);
        }
    }

    @Override
    public void setAdapter() {
    }

    @Override
    public void setListener() {
        mAbnormalTv.setOnClickListener(this);
    }

    @Override
    public void afterSetting() {
        // Shows the count from the last draw, which is zero before any draw has happened.
        mAbnormalTv.setText(mContext.getString(R.string.home_abnormal, mAbnormalList.size()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.abnormal_tv://异常车辆
                Intent intent = new Intent(mContext, AbnormalTargetActivity.class);
                // Passes the list from the last draw, which is empty if no tracks have been drawn
                // yet.
                intent.putExtra("targets", mAbnormalList);
                startActivity(intent);
                break;
        }
    }

    /**
     * Only group ids that main's targetMap holds are shown; "updategroupdata" and
     * "updateGroupInfo" are no keys there and change nothing.
     */
    public void onEventMainThread(String groupId) {
        // main is null until init has run, so an event that arrives earlier is dropped.
        if (main != null && main.getTargetMap() != null && main.getTargetMap().containsKey(groupId)) {
            showGroup(groupId);
        }
    }

    //异常车辆列表点击后，地图移到该车辆
    public void onEventMainThread(OffLineBean event) {
        // A target with no marker, because it had no track or belongs to another group, leaves the
        // map where it is.
        Marker marker = mMarkerMap.get(event.getTargetId());
        if (marker != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
        }
    }

    private void showGroup(String groupId) {
        // Recorded before the request goes out, so initData will not resend for this group even if
        // the request fails.
        mShowGroupId = groupId;
        final List<TargetBean.Result.Target> targets = main.getTargetMap().get(groupId);
        StringBuilder targetIds = new StringBuilder();
        if (targets != null) {
            // Example: targets with ids 11, 12 and 13 give "11,12,13"; a missing or empty list
            // gives an empty targetIds parameter.
            for (int i = 0; i < targets.size(); i++) {
                if (i > 0) {
                    targetIds.append(",");
                }
                targetIds.append(targets.get(i).targetId);
            }
        }
        String loginToken = PreferenceUtils.getString(mContext, "loginToken");
        String serverurl = PreferenceUtils.getString(mContext, "loginurl");
        // The path is appended straight to the stored base url, so that url has to end with its
        // separator.
        String url = serverurl + "qryLatestTracks?loginToken=" + loginToken + "&targetIds=" + targetIds;
        // The logged url leaves out the loginToken parameter.
        System.out.println("-----HomeFragment qryLatestTracks----------" + serverurl + "qryLatestTracks?targetIds=" + targetIds);

        mNetWorkRequestUtlis.getJsonRequest(mContext, url, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String result) {
                TrackBean bean = new Gson().fromJson(result, TrackBean.class);
                // Only errCode 0 redraws. -26 opens the logged-in-elsewhere dialog, and any other
                // code keeps the current markers.
                if (bean.errCode == 0) {
                    setOverlay(targets, bean.result.trkList);
                }
                if (bean.errCode == -26) {
                    LogoutUtils.showLoggedInElsewhereDialog(mContext);
                }
            }

            @Override
            public void onFail(String error) {
                System.out.println("首页获取车辆位置失败=======" + error);
                ToastUtils.toasts(mContext.getString(R.string.home_track_fail), mContext);
            }
        });
    }

    /**
     * One marker per target at its newest position; targets with no track get none.
     */
    private void setOverlay(List<TargetBean.Result.Target> targets, List<TrackBean.Result.TrackDetail> trkList) {
        // trkList can hold several points per target, and only the one with the largest termTime
        // is kept. Example: for points at termTime 100 and 250, the 250 one wins. On equal times
        // the first one seen stays, because the test is strict.
        Map<String, TrackBean.Result.TrackDetail> newest = new HashMap<String, TrackBean.Result.TrackDetail>();
        if (trkList != null) {
            for (TrackBean.Result.TrackDetail detail : trkList) {
                TrackBean.Result.TrackDetail old = newest.get(detail.targetId);
                if (old == null || detail.termTime > old.termTime) {
                    newest.put(detail.targetId, detail);
                }
            }
        }

        // Map overlays and the marker index are emptied together, so mMarkerMap never refers to
        // removed markers.
        mBaiduMap.clear();
        mMarkerMap.clear();
        mAbnormalList = new ArrayList<AbnormalBean>();
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        if (targets != null) {
            for (TargetBean.Result.Target target : targets) {
                TrackBean.Result.TrackDetail detail = newest.get(target.targetId);
                if (detail == null) {
                    continue;
                }
                // The converted point, not the raw lat/lon, is used both for the marker and for
                // the bounds.
                LatLng latLng = Consts.getConverter(new LatLng(detail.lat, detail.lon));
                int icon;
                // The current time, the track's termTime and Constant.NOW_OFF_TIME decide this. A
                // lost target gets the exception icon and an AbnormalBean entry; any other target
                // gets the normal icon.
                if (Consts.isLost(System.currentTimeMillis(), detail.termTime, Constant.NOW_OFF_TIME)) {
                    icon = Consts.getSrcExceptionFromKey(target.icon);
                    AbnormalBean abnormal = new AbnormalBean();
                    abnormal.name = target.name;
                    abnormal.termId = detail.termId;
                    abnormal.targetId = target.targetId;
                    abnormal.recvTime = detail.recvTime;
                    abnormal.lat = detail.lat;
                    abnormal.lon = detail.lon;
                    mAbnormalList.add(abnormal);
                } else {
                    icon = Consts.getSrcFromKey(target.icon);
                }
                MarkerOptions markerOptions = new MarkerOptions().position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(icon))
                        .zIndex(100).title(target.name).anchor(0.5f, 0.5f);
                // addOverlay returns an Overlay, and the cast to Marker relies on the options
                // being MarkerOptions.
                mMarkerMap.put(target.targetId, (Marker) mBaiduMap.addOverlay(markerOptions));
                builder.include(latLng);
            }
        }
        // When no target had a track, the bounds hold no point and the camera stays where it was.
        if (!mMarkerMap.isEmpty()) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
        }
        // Refreshed after every draw, so a group with no lost targets shows zero.
        mAbnormalTv.setText(mContext.getString(R.string.home_abnormal, mAbnormalList.size()));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
