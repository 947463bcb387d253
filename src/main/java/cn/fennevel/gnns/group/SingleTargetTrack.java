/*
 * Shows one tracked target's latest reported position on a Baidu map, with a detail panel and
 * buttons for playback, navigation, sharing, track view and terminal commands. The target comes
 * from the launching intent; loadLatestTrack fetches its latest track records, and on a non-empty
 * success setOverlay keeps the record with the newest terminal time in mDetail, marks it on the
 * map and hands it to setPaneContent, which fills the panel and starts a reverse geocode for the
 * address. mDetail is shared state: the click handlers and command senders all read it, so they
 * depend on a load having succeeded first. Empty or failed loads go through mHandler to hide the
 * panel, and each successful response restarts an 11-second countdown label. A separate Baidu
 * location client keeps the device's own position in CurrentLocation for navigation.
 */
package cn.fennevel.gnns.group;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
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
import cn.fennevel.gnns.bean.CommandBean;
import cn.fennevel.gnns.bean.ReqFortifyPar;
import cn.fennevel.gnns.bean.ReqLocationPar;
import cn.fennevel.gnns.bean.TargetBean;
import cn.fennevel.gnns.bean.TrackBean;
import cn.fennevel.gnns.home.CommandActivity;
import cn.fennevel.gnns.home.LocusActivity2;
import cn.fennevel.gnns.home.TrackActivity;
import cn.fennevel.gnns.net.LogoutUtils;
import cn.fennevel.gnns.net.NetWorkRequestUtlis;
import cn.fennevel.gnns.net.OkHttpClientManager;
import cn.fennevel.gnns.utils.PreferenceUtils;
import cn.fennevel.gnns.utils.TimeProcess;
import cn.fennevel.gnns.utils.ToastUtils;
import cn.fennevel.gnns.utils.WeblinkUtils;
import cn.fennevel.gnns.view.Panel;
import cn.fennevel.gnns.view.PopLockChoose;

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
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

//单个目标的轨迹
@SuppressLint("NewApi")
public class SingleTargetTrack extends BaseActivity implements
        View.OnClickListener {
    private TextView mNameTextView, mTermIdTextView, mDBmTextView;
    private TextView mSatlTextView, mTypeTextView, mLocusTextView, mNavTextView, mShareTextView, mTrackTextView, mTermTextView, mSimTextView, oil_way_textView;
    private TextView mTotalHoursTextView, mWorkHoursTextView, mAltitude, mSpeedTextView, mHeadTextView, mStateTextView, mMemoTextView, fortify_TextView, queryLocation_TextView;
    private View view_line_below, view_queryLocation_below,view_line_oil_way;
    private TextView mDate_tv, mLocation_tv, tv_time;
    private ImageView mBackIg, mDisassemblyImageView, mTypeImageView, mBrownImageView, mLostImageView, ivRefresh;
    private RelativeLayout mTitle;
    TargetBean.Result.Target mTarget;
    TrackBean mTrackBean;
    ProgressDialog pd;
    List<TrackBean.Result.TrackDetail> mTrackList;
    private Panel mPanel;
    MapView mMapView;
    BaiduMap mBaiduMap;
    BitmapDescriptor bitmap;
    /**
     * 11000 ms with a 1000 ms interval makes the first tick read 11000 / 1000 = 11, shown as
     * "11s", counting down about once a second.
     */
    private final long TIME = 11000;//超时时间
    private final long INTERVAL = 1000;//回调的间隔时间
    /**
     * Null whenever no countdown exists; cancelTimer resets it to null so the next startTimer
     * builds a new one.
     */
    private MyCountDownTimer timer;
    /**
     * Set only by the refresh icon and cleared only after a successful non-empty load, so the
     * success toast appears for manual refreshes alone; an empty or failed refresh leaves it set.
     */
    private boolean clickRefresh = false;
    BDDraw bdDraw = new BDDraw();

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_singletargettrack);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void init() {
        // The launching intent must carry this extra; if it is absent mTarget is null and the
        // println on the next line throws.
        mTarget = (TargetBean.Result.Target) getIntent().getSerializableExtra("singletargettrack");
        System.out.println("-----------------single-----------------" + mTarget.toString());
        // With no network no request is made, so the panel stays hidden from initData and no
        // progress dialog appears.
        if (WeblinkUtils.TestNetwork(this)) {
            loadLatestTrack(mTarget.targetId);
        }
    }

    /**
     * An existing timer is reused; CountDownTimer.start() restarts from the full duration, so a
     * refresh during a countdown resets the label to 11s.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new MyCountDownTimer(TIME, INTERVAL);
        }
        tv_time.setVisibility(View.VISIBLE);
        timer.start();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void findViews() {
        mTitle = findViewById(R.id.title_groud_singletrack);
        mBackIg = mTitle.findViewById(R.id.Ig_left);
        mPanel = findViewById(R.id.rightPanel);
        mMapView = findViewById(R.id.mapView_singleTrack);
        // initLocation and setOverlay use mBaiduMap, so it must be set here before either runs.
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mNameTextView = findViewById(R.id.nameTextView);
        mTermIdTextView = findViewById(R.id.termIdTextView);
        mDisassemblyImageView = findViewById(R.id.disassemblyImageView);
        mBrownImageView = findViewById(R.id.brownImageView);
        mLostImageView = findViewById(R.id.lostImageView);
        mDate_tv = findViewById(R.id.date_tv);
        mTypeTextView = findViewById(R.id.typeTextView);
        mTypeImageView = findViewById(R.id.typeImageView);
        mLocation_tv = findViewById(R.id.location_tv);
        oil_way_textView = findViewById(R.id.oil_way_textView);
        view_line_oil_way = findViewById(R.id.view_line_oil_way);
        fortify_TextView = findViewById(R.id.fortify_TextView);
        view_line_below = findViewById(R.id.view_line_below);
        queryLocation_TextView = findViewById(R.id.queryLocation_TextView);//实时定位
        view_queryLocation_below = findViewById(R.id.view_queryLocation_below);
        ivRefresh = findViewById(R.id.iv_refresh);

        mLocusTextView = findViewById(R.id.locusTextView);
        mNavTextView = findViewById(R.id.navTextView);
        mShareTextView = findViewById(R.id.shareTextView);
        mTrackTextView = findViewById(R.id.trackTextView);
        mDBmTextView = findViewById(R.id.dBmTextView);
        mSatlTextView = findViewById(R.id.satlTextView);
        mTermTextView = findViewById(R.id.termTextView);
        mSimTextView = findViewById(R.id.simTextView);
        mTotalHoursTextView = findViewById(R.id.totalHoursTextView);
        mWorkHoursTextView = findViewById(R.id.workHoursTextView);
        mAltitude = findViewById(R.id.altitudeTextView);
        mSpeedTextView = findViewById(R.id.speedTextView);
        mHeadTextView = findViewById(R.id.headTextView);
        mMemoTextView = findViewById(R.id.memoTextView);
        mStateTextView = findViewById(R.id.StateTextView);
        tv_time = findViewById(R.id.tv_time);
    }

    @Override
    public void initData() {
        // The panel stays hidden until setPaneContent has data to show.
        mPanel.setVisibility(View.INVISIBLE);
        // 初始化定位
        initLocation();
    }

    @Override
    public void setListener() {
        mBackIg.setOnClickListener(this);
        mLocusTextView.setOnClickListener(this);
        mNavTextView.setOnClickListener(this);
        mShareTextView.setOnClickListener(this);
        mTrackTextView.setOnClickListener(this);
        oil_way_textView.setOnClickListener(this);
        fortify_TextView.setOnClickListener(this);
        queryLocation_TextView.setOnClickListener(this);
        ivRefresh.setOnClickListener(this);
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void afterSetting() {

    }

    @Override
    public void onClick(View v) {
        // Playback, navigation, oil-line, location, share and track cases all read mDetail, which
        // stays null until a load has set it through setOverlay.
        switch (v.getId()) {
            case R.id.Ig_left://返回
                finish();
                break;
            case R.id.fortify_TextView://设防撤防
                sendFortifyCommand(v);
                break;
            case R.id.iv_refresh://刷新
                // The flag is read and cleared in the success callback of loadLatestTrack.
                clickRefresh = true;
                loadLatestTrack(mTarget.getTargetId());
                break;
            case R.id.locusTextView://回放
                Intent intent = new Intent(this, LocusActivity2.class);
                Bundle bundle = new Bundle();
                // Playback and track screens receive the same two extra keys, holding the chosen
                // record and the target.
                bundle.putSerializable("locusplaydetail", mDetail);
                bundle.putSerializable("locusplaytraget", mTarget);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.navTextView://导航
                // CurrentLocation is null until the location listener has received its first fix.
                bdDraw.nav(this, mDetail, v, CurrentLocation);
                break;
            case R.id.oil_way_textView://断油电
                Intent oil_way_intent = new Intent(this, CommandActivity.class);
                // Command code 0 and the terminal id of the shown record are the only extras
                // passed to the command screen.
                oil_way_intent.putExtra("command", 0);
                oil_way_intent.putExtra("terminalId", mDetail.getTermId());
                startActivity(oil_way_intent);
                break;
            case R.id.queryLocation_TextView://实时定位
                sendLocationOrder();
                break;
            case R.id.shareTextView://分享
                bdDraw.share(this, mTarget, v, mDetail);
                break;
            case R.id.trackTextView://轨迹
                Intent intentTrack = new Intent(this, TrackActivity.class);
                Bundle trackBundle = new Bundle();
                trackBundle.putSerializable("locusplaydetail", mDetail);
                trackBundle.putSerializable("locusplaytraget", mTarget);
                intentTrack.putExtras(trackBundle);
                startActivity(intentTrack);
                break;
        }
    }

    /**
     * Shared panel state: swList and NormalState are rebuilt by setPaneContent, mDetail is the
     * record chosen by setOverlay, mLatLng its map position.
     */
    List<TrackBean.Result.TrackDetail.SwList> swList = new ArrayList<TrackBean.Result.TrackDetail.SwList>();
    TrackBean.Result.TrackDetail mDetail = null;
    LatLng mLatLng = null;
    String NormalState = "";

    private void loadLatestTrack(String targetIds) {
        // The dialog cannot be cancelled by the user; both callbacks dismiss it.
        pd = ProgressDialog.show(SingleTargetTrack.this, getString(R.string.note), getString(R.string.login_service), false, false);
        String loginToken = PreferenceUtils.getString(SingleTargetTrack.this, "loginToken");
        String serverurl = PreferenceUtils.getString(SingleTargetTrack.this, "loginurl");
        // The stored server URL must end with a path separator, since the endpoint name is
        // appended directly.
        String latestTrackUrl = serverurl + "qryLatestTracks?loginToken=" + loginToken + "&targetIds=" + targetIds;
        System.out.println("-----FocusGroupIdString----------" + serverurl + "qryLatestTracks?targetIds=" + targetIds);

        NetWorkRequestUtlis.getInstance().getJsonRequest(SingleTargetTrack.this, latestTrackUrl, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String result) {
                // The countdown restarts on every successful response, whatever the errCode turns
                // out to be.
                pd.dismiss();
                startTimer();
                System.out.println("获得单个目标轨迹信息=======" + result);
                Gson gson = new Gson();
                TrackBean bean = gson.fromJson(result, TrackBean.class);
                mTrackBean = bean;
                // 0 means data; -26 shows the logged-in-elsewhere dialog; any other code leaves
                // the screen as it was apart from the dismissed dialog and the restarted timer.
                int errCode = bean.errCode;
                if (errCode == 0) {
                    mTrackList = bean.result.trkList;
                    // An empty list is routed through mHandler, which hides the panel and shows
                    // the empty-track message.
                    if (mTrackList.size() < 1) {
                        //名单数量为空
                        Message message = mHandler.obtainMessage();
                        message.what = Constant.GETTEMPTRACK;
                        message.sendToTarget();
                    } else {
                        //设置物标显示
                        if(clickRefresh){//手动刷新
                            ToastUtils.toasts("刷新成功",SingleTargetTrack.this);
                        }
                        clickRefresh = false;
                        setOverlay();
                    }

                }
                if (errCode == -26) {
                    LogoutUtils.showLoggedInElsewhereDialog(SingleTargetTrack.this);
                }
            }

            @Override
            public void onFail(String result) {
                pd.dismiss();
                // A network failure takes the same handler route, with its own toast.
                Message message = mHandler.obtainMessage();
                message.what = Constant.GETTRACKFAILE;
                message.sendToTarget();
                System.out.println("获得单个目标轨迹信息失败=======" + result);
            }
        });

    }

    /**
     * Picks the record with the largest termTime; with equal times the earlier one stays. For
     * termTimes 100, 300, 200 the second record wins.
     */
    private void setOverlay() {
        // 设置集群覆盖物
        if (mTrackList != null && mTrackList.size() >= 1) {
            for (int i = 0; i < mTrackList.size(); i++) {
                if (i == 0) {
                    mDetail = mTrackList.get(i);
                } else {
                    if (mTrackList.get(i).termTime > mDetail.termTime)
                        mDetail = mTrackList.get(i);
                }
            }
        }

        bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.car_normal);
        // Clearing first leaves only the newest marker on the map after each refresh.
        mBaiduMap.clear();
        // Track coordinates are converted from GPS to Baidu's system so the marker sits correctly
        // on the Baidu map; the result becomes mLatLng.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(mDetail.lat, mDetail.lon));
        mLatLng = converter.convert();
        MarkerOptions markerOptions = new MarkerOptions().position(mLatLng).icon(bitmap)
                .zIndex(100).title(mDetail.targetId).anchor(0.5f, 0.5f);
        Marker marker = (Marker) mBaiduMap.addOverlay(markerOptions);
        // The map recentres on the target and then zooms out one level relative to its current
        // zoom, on every successful load.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatLng));
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
        setPaneContent(mDetail, mTarget);

    }

    private void setPaneContent(TrackBean.Result.TrackDetail trackDetail, TargetBean.Result.Target target) {
        // Fortify and real-time location buttons end up hidden under every setting; the oil-line
        // option shows only when commandtype is "2" or "3". An exception here skips the remaining
        // visibility lines, but the panel is still shown.
        try {//显示设防按钮
            if (PreferenceUtils.getString(this, "commandtype").equals("1") || PreferenceUtils.getString(this, "commandtype").equals("3")) {
                fortify_TextView.setVisibility(View.GONE);
                view_line_below.setVisibility(View.GONE);
            } else {
                fortify_TextView.setVisibility(View.GONE);
                view_line_below.setVisibility(View.GONE);
            }
            if (PreferenceUtils.getString(this, "loginserverid").contains(Constant.EMIV)) {
                queryLocation_TextView.setVisibility(View.GONE);
                view_queryLocation_below.setVisibility(View.GONE);
            } else {
                queryLocation_TextView.setVisibility(View.GONE);
                view_queryLocation_below.setVisibility(View.GONE);
            }
            if (PreferenceUtils.getString(this, "commandtype").equals("2") || PreferenceUtils.getString(this, "commandtype").equals("3")) {
                oil_way_textView.setVisibility(View.VISIBLE);
                view_line_oil_way.setVisibility(View.VISIBLE);
            } else {
                oil_way_textView.setVisibility(View.GONE);
                view_line_oil_way.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        mPanel.setVisibility(View.VISIBLE);
        System.out.println(trackDetail.dBm + "--------------" + target.name);
        // Any other value is shown as a base-station fix with its accuracy, e.g. baaccy 150 gives
        // "(…：150m)".
        if (trackDetail.baaccy == -1) {
            // -1为卫星
            mTypeImageView.setImageResource(R.drawable.satellite);
            mTypeTextView.setText(getString(R.string.target_gps));
        } else {
            mTypeImageView.setImageResource(R.drawable.station);
            mTypeTextView.setText("(" + getString(R.string.target_baaccy) + "："
                    + trackDetail.baaccy + "m" + ")");
        }
        // Heading degrees map to eight direction names; exact 0, 90, 180 and 270 get the cardinal
        // names, values between them the diagonal ones (e.g. 135 gives 东南), and anything outside
        // 0–359 keeps the 正北 default.
        String direction = "正北";
        int head = trackDetail.head;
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
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(trackDetail.lat, trackDetail.lon));
        // The reverse geocode is asynchronous; the address label is filled later by the listener
        // in getLocationAddress.
        getLocationAddress(converter.convert(), "Target");

        // Names longer than 10 characters are cut to their first 10.
        if (target.name.length() > 10) {
            mNameTextView.setText(target.name.substring(0, 10));
        } else {
            mNameTextView.setText(target.name);
        }
        mTermIdTextView.setText("(" + "序列号：" + trackDetail.termId + ")");
        mDisassemblyImageView.setVisibility(View.GONE);
        mBrownImageView.setVisibility(View.GONE);
        mLostImageView.setVisibility(View.GONE);
        String loginappid = PreferenceUtils.getString(this, "loginappid", "");
        String recvTimeText = TimeProcess.toTime(trackDetail.recvTime);
        String termTimeText = TimeProcess.toTime(trackDetail.termTime);
        // App id "9" shows the server receive time; every other id shows the terminal's own time.
        if (loginappid.equals("9")) {
            mDate_tv.setText("" + TimeProcess.toTime(trackDetail.recvTime));
        } else {
            mDate_tv.setText("" + TimeProcess.toTime(trackDetail.termTime));
        }


        // The lost icon depends only on Consts.isLost for the current time against the terminal
        // time and Constant.NOW_OFF_TIME.
        if (Consts.isLost(System.currentTimeMillis(),
                trackDetail.termTime, Constant.NOW_OFF_TIME)) {

            mLostImageView.setVisibility(View.VISIBLE);
        }
        // For names longer than 8 characters only the part from index 8 on is shown, so a
        // 12-character name shows its last 4.
        if (target.name.length() > 8) {
            mDBmTextView.setText("车主名 : "
                    + target.name.substring(8, target.name.length()));
        } else {
            mDBmTextView.setText("车主名 : " + target.name);
        }
        mSatlTextView.setText("定位星数 : " + trackDetail.satl);
        mTermTextView.setText("终端序列号： " + trackDetail.termId);
        mSimTextView.setText("终端SIM卡号： " + target.sim);
        mTotalHoursTextView.setText("总工作小时 : 0小时");
        mWorkHoursTextView.setText("当次工作时长 : 0小时");

        mAltitude.setText("海拔 : " + trackDetail.alt + " m");
        mSpeedTextView.setText("速度 : " + trackDetail.spd + " km/h");
        mHeadTextView.setText(getString(R.string.head) + direction);
        swList = trackDetail.swList;
        // Reset before the loop so status labels from a previous refresh do not pile up.
        NormalState = "";
        if (swList != null) {
            // Each switch group is checked by id; each set bit appends a label padded with spaces.
            // E.g. group 0x01 with bits 0x0001 adds "ACC开    ".
            for (TrackBean.Result.TrackDetail.SwList sw : swList) {
                if (sw.id == 0x00) {
                    if ((sw.bits & 0x0008) != 0) {
                        if (!(NormalState == null)) {
                            NormalState += "拆卸提醒    ";
                        } else {
                            NormalState = "拆卸提醒    ";
                        }
                    }
                    // Mask 0x8000000 is bit 27; besides its label it also shows the brown icon.
                    if ((sw.bits & 0x8000000) != 0) {
                        mBrownImageView.setVisibility(View.VISIBLE);
                        if (!(NormalState == null)) {
                            NormalState += "终端主电源欠压    ";
                        } else {
                            NormalState = "终端主电源欠压    ";
                        }
                    }
                }
                if (sw.id == 0x01) {
                    if ((sw.bits & 0x0001) != 0) {
                        if (!(NormalState == null)) {
                            NormalState += "ACC开    ";
                        } else {
                            NormalState = "ACC开    ";
                        }
                    }
                    // The long literal 0x8000000000L tests bit 39, beyond the range of an int
                    // mask.
                    if ((sw.bits & 0x8000000000L) != 0) {
                        if (!(NormalState == null)) {
                            NormalState += "定位    ";
                        } else {
                            NormalState = "定位    ";
                        }
                    }
                }
                if (sw.id == 0x50) {
                    if ((sw.bits & 0x20) != 0) {
                        if (!(NormalState == null)) {
                            NormalState += "出区报告/报警    ";
                        } else {
                            NormalState = "出区报告/报警    ";
                        }
                    }
                    if ((sw.bits & 0x40) != 0) {
                        if (!(NormalState == null)) {
                            NormalState += "进区报告/报警    ";
                        } else {
                            NormalState = "进区报告/报警    ";
                        }
                    }
                }
            }
        }
        // These are substring tests on the state string, so "024" or "030" anywhere in it adds the
        // label.
        if (trackDetail.getStateStr() != null
                && trackDetail.getStateStr().contains("024")) {
            NormalState += "断油路    ";
        }
        if (trackDetail.getStateStr() != null
                && trackDetail.getStateStr().contains("030")) {
            NormalState += "已设防    ";
        }
        if (NormalState == null) {
            mStateTextView.setText("状态 : ");
        } else {
            mStateTextView.setText("状态 : " + NormalState);
        }
        if (target.memo == null) {
            mMemoTextView.setText("备注 : ");
        } else {
            mMemoTextView.setText("备注 : " + target.memo);
        }

    }

    /**
     * One GeoCoder serves the whole activity; each getLocationAddress call replaces its listener,
     * and onDestroy destroys it.
     */
    GeoCoder geoCoder = GeoCoder.newInstance();

    private void getLocationAddress(LatLng latLng, String name) {
        // 初始化检索模块
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result != null) {
                    if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    }
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // A null or failed reverse-geocode result leaves the previous address text in
                // place and only shows a toast.
                if (result == null
                        || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(SingleTargetTrack.this, "抱歉，未能找到结果",
                            Toast.LENGTH_LONG).show();
                    return;
                }
                mLocation_tv.setText(result.getAddress());
                // Storing the address on mDetail means later share, playback or track launches
                // carry it, but only once this callback has run.
                mDetail.adress = result.getAddress();
            }
        };
        geoCoder.setOnGetGeoCodeResultListener(listener);

        ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(latLng);
        geoCoder.reverseGeoCode(option);
    }

    //开始百度定位
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Requests a fix every 10 s in Baidu bd09ll coordinates, the same system as the converted
     * marker position, so CurrentLocation and mLatLng can be used together for navigation.
     */
    private void initLocation() {
        mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        mBaiduMap.setMyLocationEnabled(true);
        // 设置定位的相关配置
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度，默认值gcj02
        option.setScanSpan(10000); // 设置发起定位请求的间隔时间为10000ms
        option.setOpenGps(true);//打开gps定位

        mLocationClient.setLocOption(option); // 设置定位参数
        mLocationClient.start(); // 启动定位
    }

    LatLng CurrentLocation;

    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Overwritten on every location callback, so it always holds the most recent fix.
            CurrentLocation = new LatLng(location.getLatitude(), location.getLongitude());

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client, map view, geocoder and marker bitmap are released here, and the
        // timer is cancelled so it no longer updates tv_time after the activity is gone.
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        geoCoder.destroy();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        cancelTimer();
    }


    /**
     * Only the empty-track and failure codes are handled; both hide the panel before showing their
     * message.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.GETTEMPTRACK:
                    mPanel.setVisibility(View.INVISIBLE);
                    ToastUtils.showMessage(R.string.reqtrackempty, SingleTargetTrack.this);
                    break;
                case Constant.GETTRACKFAILE:
                    mPanel.setVisibility(View.INVISIBLE);
                    Toast.makeText(SingleTargetTrack.this, "获取目标信息失败", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发送设防撤防命令
     *
     * @param view
     */
    private void sendFortifyCommand(View view) {
        // The popup's two choices map to the two command ids passed to the string overload below.
        PopLockChoose lockChoose = new PopLockChoose();
        lockChoose.setOnPicClickListener(new PopLockChoose.OnPicClickListener() {
            @Override
            public void lock() {
                sendFortifyCommand("120400");
            }

            @Override
            public void unLock() {
                sendFortifyCommand("1204FF");
            }
        });
        lockChoose.showPic(SingleTargetTrack.this, view);
    }

    /**
     * 发送设防撤防命令
     *
     * @param cmdId [1204FF:撤防]，[120400:设防]
     */
    private void sendFortifyCommand(String cmdId) {
        ReqFortifyPar postBean = new ReqFortifyPar();
        // Uses the terminal id of the displayed record, so a load must have succeeded first.
        postBean.setTerminalId(mDetail.getTermId());
        postBean.setCmdId(cmdId);
        postBean.setLoginToken(PreferenceUtils.getString(this, "loginToken"));
        String url = PreferenceUtils.getString(this, "loginurl");
        url += "sendEmivCmd";
        Gson gson = new Gson();
        // The request body is the JSON form of postBean; errCode 0 in the reply shows the sent
        // toast, any other code or a transport error the failure toast.
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<CommandBean>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(SingleTargetTrack.this, SingleTargetTrack.this.getString(R.string.command_send_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(CommandBean response) {
                if (response.getErrCode() == 0) {
                    Toast.makeText(SingleTargetTrack.this, SingleTargetTrack.this.getString(R.string.command_send), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SingleTargetTrack.this, SingleTargetTrack.this.getString(R.string.command_send_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }, gson.toJson(postBean));
    }

    /**
     * 定位
     */
    private void sendLocationOrder() {
        // Posts to the locationCmd endpoint with the terminal id and login token, reporting
        // success or failure the same way as the fortify command.
        String url = PreferenceUtils.getString(SingleTargetTrack.this, "loginurl");
        url += "locationCmd";
        String loginToken = PreferenceUtils.getString(SingleTargetTrack.this, "loginToken");
        ReqLocationPar postBean = new ReqLocationPar();
        postBean.setTerminalId(mDetail.getTermId());
        postBean.setLoginToken(loginToken);
        Gson gson = new Gson();
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback<CommandBean>() {

            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(SingleTargetTrack.this, SingleTargetTrack.this.getString(R.string.command_send_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(CommandBean response) {
                if (response.getErrCode() == 0) {
                    Toast.makeText(SingleTargetTrack.this, SingleTargetTrack.this.getString(R.string.command_send), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SingleTargetTrack.this, SingleTargetTrack.this.getString(R.string.command_send_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }, gson.toJson(postBean));
    }

    /**
     * Drives the tv_time countdown label shown after each successful load.
     */
    public class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // 每1000毫秒回调
            long second = millisUntilFinished / 1000;
            // With TIME at 11000 ms the second count never exceeds 11, so the minute format is
            // reached only with a longer duration; 60500 ms would show "01:00". "%2ds" pads single
            // digits, e.g. " 5s".
            if (second <= 11) {//不超过11秒
                tv_time.setText(String.format("%2ds", second));
            } else {
                long minute = second / 60;
                second = second % 60;
                tv_time.setText(String.format("%02d:%02d", minute, second));
            }
        }

        @Override
        public void onFinish() {
            // The label is hidden when the countdown ends; startTimer shows it again.
            tv_time.setText("0s");
            tv_time.setVisibility(View.GONE);
            // Nulling the field here makes the next startTimer create a fresh timer.
            cancelTimer();
        }
    }
}
