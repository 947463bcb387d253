/*
 * Shows one tracked target live on a Baidu map. A repeating timer polls the server for the
 * target's latest track records, and each non-empty reply picks the newest record, converts its
 * GPS coordinates to Baidu coordinates, moves the target marker, extends the drawn path by one
 * segment and refills the detail panel with address, heading and decoded status flags. The
 * starting record and the target arrive as serializable intent extras, and the newest record is
 * forwarded to the playback screen. A Baidu location client separately pins the phone's own
 * position, which navigation uses. A destroyed flag set in onDestroy keeps timer ticks and network
 * callbacks away from the released map.
 */
package cn.fennevel.gnns.home;

import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.BaseActivity;
import cn.fennevel.gnns.base.Constant;
import cn.fennevel.gnns.base.Consts;
import cn.fennevel.gnns.bdmap.BDDraw;
import cn.fennevel.gnns.bean.TargetBean;
import cn.fennevel.gnns.bean.TrackBean;
import cn.fennevel.gnns.net.NetWorkRequestUtlis;
import cn.fennevel.gnns.utils.PreferenceUtils;
import cn.fennevel.gnns.utils.TimeProcess;
import cn.fennevel.gnns.view.Panel;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class TrackActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mTitle;
    private ImageView mBackIg;
    private TextView mNameTextView;
    private TextView mTermIdTextView;
    private ImageView mLostImageView;
    private ImageView mDisassemblyImageView;
    private ImageView mBrownImageView;
    private TextView mDate_tv;
    private TextView mTypeTextView;
    private ImageView mTypeImageView;
    private TextView mLocation_tv;
    private TextView locusTextView;
    private TextView navTextView;
    private TextView shareTextView;
    private TextView trackTextView;
    private TextView mDBmTextView;
    private TextView mTermTextView;
    private TextView mSimTextView;
    private TextView mAltitude;
    private TextView mSpeedTextView;
    private TextView mHeadTextView;
    private TextView mMemoTextView;
    private TextView mStateTextView;
    MapView mMapView;
    BaiduMap mBaiduMap;
    /**
     * Target marker and its aperture marker from the latest poll; setOverlay removes both before
     * adding replacements, so at most one pair is on the map.
     */
    Marker mMarkerAperture, mMarkerOption;
    /**
     * Used only by the navigation and share clicks.
     */
    BDDraw bdDraw = new BDDraw();
    Timer timer = new Timer();
    /**
     * The task runs on the timer thread and posts the request to the UI thread; the destroyed
     * check drops ticks that were posted before onDestroy cancelled the timer.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed) {
                        getTargetsInfo(mTarget.targetId);
                    }
                }
            });
        }
    };
    /**
     * Record currently displayed; starts as the intent extra and is replaced by the newest record
     * of each non-empty poll.
     */
    TrackBean.Result.TrackDetail mDetail;
    TargetBean.Result.Target mTarget;

    /**
     * Holds at most two points, the previous and the newest marker position; see drawline.
     */
    List<LatLng> mLatLngs = new ArrayList<LatLng>();
    /**
     * Record handed to playback, navigation and share; it is the same object as mDetail after
     * initData and after every setOverlay, so the reverse-geocoded address written to mDetail
     * travels with it.
     */
    TrackBean.Result.TrackDetail mLatestDetail;

    List<TrackBean.Result.TrackDetail.SwList> swList = new ArrayList<TrackBean.Result.TrackDetail.SwList>();
    /**
     * Rebuilt on every panel fill; null means no known flag bit was set.
     */
    String NormalState;
    /**
     * Phone's own position in bd09ll from the location client; null until the first fix and passed
     * as-is to navigation.
     */
    LatLng CurrentLocation;
    /**
     * One geocoder shared by all reverse lookups; each lookup replaces its listener, and it is
     * destroyed in onDestroy.
     */
    GeoCoder geoCoder = GeoCoder.newInstance();
    BitmapDescriptor bitmap;
    private Panel mPanel;
    // 定位相关
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    BitmapDescriptor locationBitmap;
    Marker LocationMark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view is set ahead of super.onCreate, so any view lookup made during the base
        // class's onCreate already finds this layout.
        setContentView(R.layout.activity_track);
        super.onCreate(savedInstanceState);
    }

    /**
     * @Title: findViews
     * @Description: 得到控件
     */
    @Override
    public void findViews() {
        mTitle = findViewById(R.id.title_groud_singletrack);
        mBackIg = mTitle.findViewById(R.id.Ig_left);
        mPanel = findViewById(R.id.rightPanel);
        findViewById(R.id.zoomInImageView).setOnClickListener(this);
        findViewById(R.id.zoomOutImageView).setOnClickListener(this);
        mMapView = findViewById(R.id.mapView_singleTrack);
        // mBaiduMap is assigned here and initLocation dereferences it, so findViews must run
        // before initData.
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        // 目标信息
        mNameTextView = findViewById(R.id.nameTextView);
        mTermIdTextView = findViewById(R.id.termIdTextView);
        mDisassemblyImageView = findViewById(R.id.disassemblyImageView);
        mBrownImageView = findViewById(R.id.brownImageView);
        mLostImageView = findViewById(R.id.lostImageView);
        mDate_tv = findViewById(R.id.date_tv);
        mTypeTextView = findViewById(R.id.typeTextView);
        mTypeImageView = findViewById(R.id.typeImageView);
        mLocation_tv = findViewById(R.id.location_tv);
        locusTextView = findViewById(R.id.locusTextView);
        navTextView = findViewById(R.id.navTextView);
        shareTextView = findViewById(R.id.shareTextView);
        trackTextView = findViewById(R.id.trackTextView);

        mDBmTextView = findViewById(R.id.dBmTextView);
        mTermTextView = findViewById(R.id.termTextView);
        mSimTextView = findViewById(R.id.simTextView);
        mAltitude = findViewById(R.id.altitudeTextView);
        mSpeedTextView = findViewById(R.id.speedTextView);
        mHeadTextView = findViewById(R.id.headTextView);
        mMemoTextView = findViewById(R.id.memoTextView);
        mStateTextView = findViewById(R.id.StateTextView);
    }

    /**
     * 设置初始化
     */
    @Override
    public void initData() {
        // ---------- 实例化定位服务，LocationClient类 ------------
        initLocation();
        // These extra keys must match the ones onClick uses when opening playback; a missing
        // target extra leaves mTarget null, and the first timer tick reads mTarget.targetId.
        mDetail = (TrackBean.Result.TrackDetail) getIntent().getSerializableExtra("locusplaydetail");
        mLatestDetail = mDetail;
        mTarget = (TargetBean.Result.Target) getIntent().getSerializableExtra("locusplaytraget");
        // First poll after 1 s, then every 7 s until onDestroy cancels the timer.
        timer.schedule(task, 1000, 7000);
    }

    @Override
    public void init() {


    }

    /**
     * 得到控件后的设置
     */
    @Override
    public void afterSetting() {

        mPanel.setVisibility(View.VISIBLE);

    }

    /**
     * 设置监听
     */
    @Override
    public void setListener() {
        // The zoom buttons are wired in findViews instead.
        mBackIg.setOnClickListener(this);
        locusTextView.setOnClickListener(this);
        navTextView.setOnClickListener(this);
        shareTextView.setOnClickListener(this);

    }


    /**
     * 设置adapter
     */
    @Override
    public void setAdapter() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.Ig_left:

                finish();
                break;
            case R.id.locusTextView:
                // 轨迹回放

                Intent intent = new Intent(TrackActivity.this, LocusActivity2.class);
                Bundle bundle = new Bundle();
                // Forwards the newest record rather than the intent's original, under the same
                // keys initData reads.
                bundle.putSerializable("locusplaydetail", mLatestDetail);
                bundle.putSerializable("locusplaytraget", mTarget);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            case R.id.navTextView:
                // CurrentLocation stays null until the location client reports its first fix.
                bdDraw.nav(TrackActivity.this, mLatestDetail, view, CurrentLocation);
                break;
            case R.id.shareTextView:
                bdDraw.share(this, mTarget, view, mLatestDetail);
                break;
            case R.id.zoomInImageView:
                // 放大
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                break;
            case R.id.zoomOutImageView:
                // 缩小
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                break;
            default:
                break;
        }
    }

    TrackBean mTrackBean;
    /**
     * Last non-empty list from the server; an empty or missing reply keeps the previous one.
     */
    List<TrackBean.Result.TrackDetail> mTrackList;

    /**
     * 获取目标信息
     */
    private void getTargetsInfo(String targetIds) {
        String loginToken = PreferenceUtils.getString(this, "loginToken");
        // The stored server base plus query parameters, joined as raw strings.
        String url = PreferenceUtils.getString(this, "loginurl") + "qryLatestTracks?loginToken=" +
                loginToken + "&targetIds=" + targetIds;
        NetWorkRequestUtlis instance = NetWorkRequestUtlis.getInstance();
        System.out.println("-----------------------" + url);
        instance.getJsonRequest(this, url, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String jsonString) {
                // 页面已销毁，不再绘制
                if (destroyed) {
                    return;
                }
                System.out.println("获得单个目标轨迹信息=======" + jsonString);
                Gson gson = new Gson();
                mTrackBean = gson.fromJson(jsonString, TrackBean.class);
                // Only a non-empty trkList triggers drawing; an empty or missing list leaves
                // marker, path and panel as they were.
                if (mTrackBean.result.trkList == null || mTrackBean.result.trkList.size() <= 0) {
                    // 如果是null
                } else {
                    // 有点的话,绘制线路
                    mTrackList = mTrackBean.result.trkList;
                    setOverlay(mTrackBean);
                }
            }

            @Override
            public void onFail(String error) {
                System.out.println("获得单个目标轨迹信息失败=======" + error);
            }
        });
    }

    // 画线
    private void drawline(LatLng newLatLng) {
        // Keeps only the last two points, so each call draws one new segment from the previous
        // position. Example: the first call gives [A] and draws nothing; the second gives [A,B]
        // and draws A to B; the third keeps B, gives [B,C] and draws B to C. Earlier segments stay
        // on the map as separate overlays, and an unchanged position still adds a zero-length
        // segment.
        if (mLatLngs.size() > 1) {
            LatLng oldLatLng = mLatLngs.get(mLatLngs.size() - 1);
            mLatLngs.clear();
            mLatLngs.add(oldLatLng);
            mLatLngs.add(newLatLng);
        } else {
            mLatLngs.add(newLatLng);
        }
        if (mLatLngs.size() == 2) {
            PolylineOptions polylineOptions = new PolylineOptions().width(8).points(mLatLngs).color(0xff00ff9c);
            mBaiduMap.addOverlay(polylineOptions);
        }

    }

    // 地图上的设置
    private void setOverlay(TrackBean trackBean) {
        if (mTrackList != null && mTrackList.size() > 0) {
            // Picks the record with the largest termTime; on ties the earliest index wins because
            // only a strictly greater value replaces it. Example: termTimes 5, 9, 9 select index
            // 1.
            for (int i = 0; i < mTrackList.size(); i++) {
                if (i == 0) {
                    mDetail = mTrackList.get(i);
                } else {
                    if (mTrackList.get(i).termTime > mDetail.termTime) {
                        mDetail = mTrackList.get(i);
                    }
                }
            }
            mLatestDetail = mDetail;
        }
        // Previous markers are removed first so repeated polls leave a single marker pair.
        if (mMarkerAperture != null) {
            mMarkerAperture.remove();
        }
        if (mMarkerOption != null) {
            mMarkerOption.remove();
        }
        Geocoder coder = new Geocoder(this, Locale.getDefault());
        // ----------------经纬度转换为百度经纬度-----------------------
        CoordinateConverter converter = new CoordinateConverter();
        // Server coordinates are read as GPS and converted to Baidu coordinates; the markers, the
        // path segment, the map centre and the reverse lookup all use the converted point.
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(mDetail.lat, mDetail.lon));
        LatLng sourceLatLngDesc = converter.convert();
        setPaneContent(mDetail, mTarget, sourceLatLngDesc);
        System.out.println("------------" + trackBean.result.serverTime);
        // trkList is non-empty here because getTargetsInfo calls setOverlay only for a non-empty
        // list.
        System.out.println("------------" + trackBean.result.trkList.get(0).recvTime);
        // 判断目标是否离线
        if (Consts.isLost(System.currentTimeMillis(), mDetail.termTime, Constant.NOW_OFF_TIME)) {
            mLostImageView.setVisibility(View.VISIBLE);
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.track_offline);
        } else {
            mLostImageView.setVisibility(View.GONE);
            bitmap = BitmapDescriptorFactory.fromResource(R.drawable.track_online);
        }
        // 创建marker，然后将它显示到地图上
        MarkerOptions option = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(sourceLatLngDesc)
                .icon(bitmap);
        // Second marker at the same point with a fixed image, kept in mMarkerAperture so the next
        // poll can remove it.
        MarkerOptions aperture_option = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(sourceLatLngDesc)
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.aperture));
        mMarkerOption = (Marker) mBaiduMap.addOverlay(option);
        mMarkerAperture = (Marker) mBaiduMap.addOverlay(aperture_option);
        // Recentres the map on the target on every poll.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(sourceLatLngDesc));


    }

    private void setPaneContent(TrackBean.Result.TrackDetail detail, TargetBean.Result.Target target, LatLng sourceLatLngDesc) {
        // 画线
        drawline(sourceLatLngDesc);
        System.out.println(detail.dBm + "--------------" + target.name);
        // 是否是卫星定位
        if (detail.baaccy == -1) {
            mTypeImageView.setImageResource(R.drawable.satellite);
            mTypeTextView.setText(getString(R.string.target_gps));
        } else {
            mTypeImageView.setImageResource(R.drawable.station);
            mTypeTextView.setText("(" + getString(R.string.target_baaccy) + "：" + detail.baaccy + "m)");
        }
        // 获取方向
        int head = detail.head;
        // Headings exactly on 0, 90, 180 or 270 get a due direction and the open ranges between
        // them get the diagonal; values outside 0 to 359 keep the default due north. Example: 135
        // falls between 90 and 180 and shows southeast.
        String direction = "正北";
        if (head == 0) {
            direction = "正北";
        } else if (head > 0 && head < 90) {
            direction = "东北";
        } else if (head == 90) {
            direction = "正东";
        } else if (head > 90 && head < 180) {
            direction = "东南";
        } else if (head == 180) {
            direction = "正南";
        } else if (head > 180 && head < 270) {
            direction = "西南";
        } else if (head == 270) {
            direction = "正西";
        } else if (head > 270 && head < 360) {
            direction = "西北";
        }
        // 显示当前位置
        getLocationAddress(sourceLatLngDesc);
        // 判断车主名长度
        if (target.name.length() > 10) {

            mNameTextView.setText(target.name);
            mNameTextView.requestFocus();
            mDBmTextView.setText("车主名 : " + target.name);
        } else {
            mNameTextView.setText(target.name);
            mDBmTextView.setText("车主名 : " + target.name);
        }
        mTermIdTextView.setText("序列号：" + detail.termId);
        // 拆卸隐藏
        mDisassemblyImageView.setVisibility(View.GONE);
        mBrownImageView.setVisibility(View.GONE);
        mLostImageView.setVisibility(View.GONE);
        mDate_tv.setText("" + TimeProcess.toTime(detail.termTime));
        mLostImageView.setVisibility(View.GONE);
        if (Consts.isLost(System.currentTimeMillis(), detail.termTime, Constant.NOW_OFF_TIME)) {
            mLostImageView.setVisibility(View.VISIBLE);
        }
        mTermTextView.setText("终端序列号： " + detail.termId);
        mSimTextView.setText("终端SIM卡号： " + detail.sim);
        mAltitude.setText("海拔 : " + detail.alt + " m");
        mSpeedTextView.setText("速度 : " + detail.spd + " km/h");
        mHeadTextView.setText(getString(R.string.head) + direction);
        mMemoTextView.setText("备注 : " + target.memo);

        // Reset per call so flags from a previous record do not carry over; the null checks below
        // keep the first label from gaining a "null" prefix through string concatenation.
        NormalState = null;
        swList = detail.swList;
        if (swList != null) {
            for (TrackBean.Result.TrackDetail.SwList sw : swList) {
                // Decoded bits: group 0 bit 3 disassembly reminder and bit 27 main power
                // undervoltage; group 1 bit 0 ACC on and bit 39 positioned; group 80 bit 5 leaving
                // area and bit 6 entering area. Labels append in list order, then bit order, e.g.
                // group 0 with bits 0x08000008 gives the disassembly label then the undervoltage
                // label. Groups with other ids are ignored.
                if (sw.id == 0) {
                    if ((sw.bits & 0x00000008L) != 0) {
                        if (NormalState != null) {
                            NormalState += "拆卸提醒    ";
                        } else {
                            NormalState = "拆卸提醒    ";
                        }
                    }
                    if ((sw.bits & 0x08000000L) != 0) {
                        if (NormalState != null) {
                            NormalState += "终端主电源欠压    ";
                        } else {
                            NormalState = "终端主电源欠压    ";
                        }
                    }
                }
                if (sw.id == 1) {
                    if ((sw.bits & 0x00000001L) != 0) {
                        if (NormalState != null) {
                            NormalState += "ACC开    ";
                        } else {
                            NormalState = "ACC开    ";
                        }
                    }
                    // A long literal is required because bit 39 lies beyond the int range.
                    if ((sw.bits & 0x8000000000L) != 0) {
                        if (NormalState != null) {
                            NormalState += "定位    ";
                        } else {
                            NormalState = "定位    ";
                        }
                    }

                }
                if (sw.id == 80) {
                    if ((sw.bits & 0x00000020L) != 0) {
                        if (NormalState != null) {
                            NormalState += "出区报告/报警    ";
                        } else {
                            NormalState = "出区报告/报警    ";
                        }
                    }
                    if ((sw.bits & 0x00000040L) != 0) {
                        if (NormalState != null) {
                            NormalState += "进区报告/报警    ";
                        } else {
                            NormalState = "进区报告/报警    ";
                        }
                    }
                }
            }
        }
        if (NormalState == null) {
            mStateTextView.setText("状态 : ");
        } else {
            mStateTextView.setText("状态 : " + NormalState);
        }
        // Overrides the memo text set earlier so a null memo shows an empty value instead of
        // "null".
        if (target.memo == null) {
            mMemoTextView.setText("备注 : ");
        } else {
            mMemoTextView.setText("备注 : " + target.memo);
        }


    }

    private void getLocationAddress(LatLng point) {
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            // 反地理编码查询结果回调函数
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Only a null result returns early; a non-null result carrying an error still has
                // its address written after the toast.
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(TrackActivity.this, "抱歉，未能找到结果",
                            Toast.LENGTH_LONG).show();
                    if (result == null) {
                        return;
                    }
                }
                // 地址
                mLocation_tv.setText(result.getAddress());
                // Written to whatever mDetail holds when the callback arrives.
                mDetail.adress = result.getAddress();
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                // Forward-geocode failures are ignored; only reverse lookups are issued here.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    // 详情页面获取详细地址失败
                }
            }
        };
        // Each call installs a new listener on the shared geocoder, so results arrive through the
        // listener set most recently.
        geoCoder.setOnGetGeoCodeResultListener(listener);
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(point));
    }

    // ------------ 点位定位服务start ---------------

    // 实现定位回调监听
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Receive Location
            CurrentLocation = new LatLng(location.getLatitude(),
                    location.getLongitude());
            // The client reports bd09ll (set in initLocation), so unlike track points this
            // position is used without conversion.
            showLocation(mBaiduMap, CurrentLocation);
        }
    }

    // 初始化当前地点的定位方式
    private void initLocation() {
        // ------------ 实例化定位服务，LocationClient类 -----------
        mLocationClient = new LocationClient(getApplicationContext());
        // 注册监听器
        mLocationClient.registerLocationListener(myListener);
        // Needs mBaiduMap, so findViews must have run already. The options below ask for high
        // accuracy, bd09ll output and a fix every 10 s with GPS allowed.
        mBaiduMap.setMyLocationEnabled(true);

        // 配置定位SDK参数
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式，默认高精度LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；
        // LocationMode. Device_Sensors：仅设备
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置定位结果类型
        option.setCoorType("bd09ll");
        // 设置发起定位请求的间隔时间为10000ms
        option.setScanSpan(10 * 1000);
        // 在网络定位时，是否需要设备打开GPS来获取周围设备用于测算位置
        option.setOpenGps(true);
        // 设置locationClientOption
        mLocationClient.setLocOption(option);

        // 开启定位
        mLocationClient.start();
    }

    // 标记自己的位置，大头针
    private void showLocation(BaiduMap mBaiduMap, LatLng myLocation) {
        try {
            // The previous own-position pin is removed so only one exists.
            if (LocationMark != null) {
                LocationMark.remove();
            }
            locationBitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_center_point);
            // 创建marker，然后将它显示到地图上
            MarkerOptions option = new MarkerOptions().position(myLocation)
                    .icon(locationBitmap).zIndex(0).anchor(0.5f, 0.5f);

            // Any exception while building the marker is printed and swallowed, leaving the old
            // pin removed and no new one added.
            LocationMark = (Marker) mBaiduMap.addOverlay(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 页面销毁标记，用于停止定时任务
     */
    boolean destroyed = false;

    /**
     * destroyed is set right after super.onDestroy; timer ticks already posted and late network
     * replies check it before reaching mBaiduMap, which is set to null below.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // ---------取消百度地图定位--------
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        // Removes every overlay, including the path segments, markers and own-position pin.
        mBaiduMap.clear();
        mBaiduMap = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // ---------地理编码 释放资源--------
        geoCoder.destroy();
        // 释放图像
        if (bitmap != null) {
            bitmap.recycle();
        }
        if (locationBitmap != null) {
            locationBitmap.recycle();
        }
    }


}
