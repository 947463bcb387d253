/*
 * Shows one target's recorded track on a Baidu map for a chosen time range and replays it point by
 * point. The target and track detail arrive as Intent extras. qryTracks fetches the range, and
 * drawLine converts the points into trackLatLngs, draws start and end markers and a polyline, fits
 * the camera and stores the point count in TrackTotalPointCount. Playback is a main-thread
 * Runnable that pushes position into the seek bar; the seek bar listener calls drawAllPoints,
 * which moves one marker and info window and advances position. Radio groups change speed and the
 * shown range, a time picker edits a custom range that is checked before a new query, and the menu
 * button passes the range and count to MomentState.
 */
package cn.fennevel.gnns.home;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.BaseActivity;
import cn.fennevel.gnns.base.Constant;
import cn.fennevel.gnns.base.Consts;
import cn.fennevel.gnns.bean.MomentBean;
import cn.fennevel.gnns.bean.TargetBean;
import cn.fennevel.gnns.bean.TrackBean;
import cn.fennevel.gnns.net.OkHttpClientManager;
import cn.fennevel.gnns.utils.ACache;
import cn.fennevel.gnns.utils.PreferenceUtils;
import cn.fennevel.gnns.utils.TimeProcess;
import cn.fennevel.gnns.utils.ToastUtils;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocusActivity2 extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "LocusActivity2";
    /**
     * Track detail from the launching Intent; qryTracks reads only its termId, and it is handed on
     * unchanged to MomentState.
     */
    TrackBean.Result.TrackDetail mDetail;//用于回放轨迹
    /**
     * Target from the launching Intent; its name fills the info window and it is handed to
     * MomentState.
     */
    TargetBean.Result.Target mTarget;//用于信息窗
    TrackBean mTrackBean;
    MapView mMapView;
    private BaiduMap mBaiduMap;

    //顶部
    private ImageView mBackIV, mMenuIV;

    //自定义时间
    private TextView mCustomTV;//自定义
    private LinearLayout mCustomTimeLayout;//自定义时间段编辑器界面  点击自定义之后弹出
    private TextView mStartCustomTV;//自定义开始时间
    private TextView mStopCustomTV;//自定义结束时间
    private TextView mStartTV, mStopTV;
    private ImageView mCancelCustomIV;


    //控制器
    private LinearLayout hideLinearLayout;//轨迹自定义条件布局（0点 - 现在时间）
    private ImageView mExtendIV;//扩展    切换扩展列表
    private ImageView mPlayIV;//（向右的箭头 播放之后 变成暂停的图标）
    private ImageView mStopIV;//重置到第一个轨迹点

    private RadioGroup mSpeedRG;//切换播放速度
    private RadioButton mLineRB, mTodayRB, mNormalRB;
    private SeekBar mSeekBar;//进度条（松开时播放状态关闭）
    private TextView mStartTimeTV, mEndTimeTV;//轨迹查询的开始和结束时间
    private RadioGroup mPlayModeRG;
    private RadioGroup mTimeRG;


    /**
     * Drawtracks and Temptracks1 are only cleared when a new end time is picked; Drawtracks' size
     * is also printed when playback starts.
     */
    private List<TrackBean.Result.TrackDetail> Drawtracks = new ArrayList<TrackBean.Result.TrackDetail>();
    private List<TrackBean.Result.TrackDetail> Temptracks1 = new ArrayList<TrackBean.Result.TrackDetail>();

    //轨迹点信息
    boolean isFirstPlay = true;
    boolean isLine = true;//默认是轨迹线
    boolean isPlay = false;//默认不开始自动播放
    boolean getTrackCountNetAbnormal = false;

    /**
     * Number of points in trackLatLngs after the last query, or 0 after an empty one; it is the
     * seek bar maximum, the point where playback stops, and the gate for the play and menu
     * buttons.
     */
    int TrackTotalPointCount = 0;//画轨迹线的点的数量
    ProgressDialog pd;
    /**
     * Set false at the start of each end-time pick and true only when that pick passes every
     * check, so a failed custom range blocks play until a valid one is chosen.
     */
    Boolean mStartMaxStopTime = true;//开始时间早于结束时间，且间隔不超过1天

    /**
     * Bounds of the drawn points, replaced with a fresh builder in every drawLine so an earlier
     * track does not widen the camera fit.
     */
    LatLngBounds.Builder builder = new LatLngBounds.Builder();
    Gson mgson = new Gson();

    /**
     * Handler() with no Looper binds to the thread that builds the activity, the main thread, so
     * the GETTRACKFAILE message from onError is handled there. Every case but GETTRACKCOUNT
     * dismisses the progress dialog, and the three that toast msg.obj need the sender to have set
     * obj.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.INVALIDPARAMETER:
                    ToastUtils.showMessage(R.string.reqtimeparameter, LocusActivity2.this);
                    pd.dismiss();
                    break;
                case Constant.GETTRACKCOUNT:
                    break;
                case Constant.GETTEMPTRACK:
                    pd.dismiss();
                    break;
                case Constant.VISITONFAIL:
                    pd.dismiss();
                    Toast.makeText(LocusActivity2.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case Constant.NETNORMAL:
                    pd.dismiss();
                    Toast.makeText(LocusActivity2.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case Constant.GETDATENORMAL:
                    pd.dismiss();
                    Toast.makeText(LocusActivity2.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    break;
                case Constant.GETTRACKFAILE:
                    pd.dismiss();
                    Toast.makeText(LocusActivity2.this, "当前网络状况差,请尝试重新加载...", Toast.LENGTH_SHORT).show();

                    break;
            }
        }
    };
    LatLng mStartPoint, mEndPoint;
    //绘制轨迹线
    OverlayOptions ooPolyline;//轨迹线
    Marker mStarMarker, mEndMarker;//轨迹开始点和结束点标注
    private Polyline line;//轨迹
    private String loginUrl;
    int LoginNext = 0;
    int intLatLon = 0;
    int inttrkList = 2;
    private String loginToken;
    /**
     * Converted track points shared by the polyline options, the bounds fit and playback; drawLine
     * clears and refills this same list instead of replacing it.
     */
    List<LatLng> trackLatLngs = new ArrayList<LatLng>();


    //播放标注点
    int position = 1;
    /**
     * Delay in milliseconds between playback steps; 1000 until a speed radio sets 800, 400 or 50.
     */
    int playInterval = 1000;
    /**
     * Info window view inflated once in initData and reused for every played point.
     */
    LinearLayout minfo_linlay;
    ACache mACache;
    /**
     * Red point icon loaded on first use and reused for the moving marker after that.
     */
    BitmapDescriptor bitmap;
    private LatLng latLng;
    InfoWindow mInfoWindow;
    /**
     * The single moving playback marker; the old one is removed before each new one is added.
     */
    Overlay mMarker;
    MarkerOptions option;

    /**
     * Main-thread handler that schedules the playback runnable.
     */
    Handler handler = new Handler();
    /**
     * Each run pushes position into the seek bar, and the seek bar listener draws that point. With
     * 3 points, progress 1, 2 and 3 draw indexes 0, 1 and 2 and leave position at 4, so the third
     * run stops instead of posting again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // A run that fires after onDestroy or after a pause does nothing and does not post
            // again, which is how pausing ends the loop.
            if (!destroyed && isPlay) {
                mSeekBar.setProgress(position);
                // The runnable only reschedules itself; it never advances position. The seek bar
                // change listener does that through drawAllPoints, which increments position, so
                // playback stops once position passes TrackTotalPointCount, ready to play again
                // from the first point.
                if (position <= TrackTotalPointCount) {
                    handler.postDelayed(this, playInterval);
                } else {
                    mPlayIV.setImageResource(R.drawable.bofang);
                    isPlay = false;
                    position = 1;
                }
            }
        }
    };

    /**
     * Set in onDestroy so a run still in the queue does nothing.
     */
    boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_locus2);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        // Both extras must be present: mDetail is dereferenced just below and mTarget in initData,
        // so a missing extra throws there.
        mDetail = (TrackBean.Result.TrackDetail) getIntent().getSerializableExtra("locusplaydetail");
        mTarget = (TargetBean.Result.Target) getIntent().getSerializableExtra("locusplaytraget");
        System.out.println("mDetail.termId" + mDetail.termId + "----------mDetail.targetId--------" + mDetail.targetId);
        mACache = ACache.get(this);
    }

    @Override
    public void findViews() {
        mBackIV = findViewById(R.id.Ig_left);
        mMenuIV = findViewById(R.id.Ig_right);

        mExtendIV = findViewById(R.id.extendImageView);
        mSpeedRG = findViewById(R.id.speedRadioGroup);
        mPlayIV = findViewById(R.id.playImageView);
        mSeekBar = findViewById(R.id.seekBar);
        // The seek bar starts disabled, so its progress comes from the playback runnable and
        // resetStatus.
        mSeekBar.setEnabled(false);
        mStartTimeTV = findViewById(R.id.startTimeTextView);
        mEndTimeTV = findViewById(R.id.endTimeTextView);
        mStopIV = findViewById(R.id.stopImageView);
        mPlayModeRG = findViewById(R.id.modeRadioGroup);
        mTimeRG = findViewById(R.id.timeRadioGroup);

        mCustomTV = findViewById(R.id.customTextView);

        mStartCustomTV = findViewById(R.id.startCustomTextView);
        mStopCustomTV = findViewById(R.id.stopCustomTextView);
        mStartTV = findViewById(R.id.startTextView);
        mStopTV = findViewById(R.id.stopTextView);

        mCancelCustomIV = findViewById(R.id.cancelCustomImageView);


        hideLinearLayout = findViewById(R.id.layout_hide);
        mCustomTimeLayout = findViewById(R.id.customLayout);

        mMapView = findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();

        mLineRB = findViewById(R.id.lineRadioButton);
        mTodayRB = findViewById(R.id.Today_RadioButton);
        mNormalRB = findViewById(R.id.speed1RadioButton);
    }

    @Override
    public void initData() {
        // Default selections are line mode, today's range and the first speed.
        mLineRB.setChecked(true);
        mTodayRB.setChecked(true);
        mNormalRB.setChecked(true);
        mStartTimeTV.setText(TimeProcess.getTodayStartTime());
        // The end field gets the current time minus its last three characters, the form the custom
        // fields also hold, to which ':00' or ':59' is appended later.
        mEndTimeTV.setText(TimeProcess.getNowTime().substring(0, TimeProcess.getNowTime().length() - 3));
        loginUrl = PreferenceUtils.getString(LocusActivity2.this, "loginurl");
        loginToken = PreferenceUtils.getString(LocusActivity2.this, "loginToken");
        // Initial zoom before any track arrives; drawLine replaces it with a fit to the track
        // bounds.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(17).build()));

        // Non-cancelable dialog that stays until a query path dismisses it: the handler, an empty
        // or error response, or drawLine.
        pd = ProgressDialog.show(this, getString(R.string.note), getString(R.string.get_tracks), false, false);
        //默认显示数据
        startTime = mStartTimeTV.getText().toString().trim() + ":00";
        stopTime = mEndTimeTV.getText().toString().trim() + ":59";
        // The first query runs from today's start to the full current time, not to the trimmed end
        // field.
        qryTracks(TimeProcess.getTodayStartTime() + ":00", TimeProcess.getNowTime());

        //infowindow
        minfo_linlay = (LinearLayout) View.inflate(this, R.layout.infowindow_locus, null);
        TextView carNameTV = minfo_linlay.findViewById(R.id.car_name_locusActivity);
        carNameTV.setText(mTarget.name);

    }


    @Override
    public void afterSetting() {

    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        mBackIV.setOnClickListener(this);
        mMenuIV.setOnClickListener(this);
        mExtendIV.setOnClickListener(this);
        mPlayIV.setOnClickListener(this);
        mStopIV.setOnClickListener(this);
        mCustomTV.setOnClickListener(this);

        mStartCustomTV.setOnClickListener(this);
        mStopCustomTV.setOnClickListener(this);
        mStartTV.setOnClickListener(this);
        mStopTV.setOnClickListener(this);
        mCancelCustomIV.setOnClickListener(this);

        mSpeedRG.setOnCheckedChangeListener(this);
        mPlayModeRG.setOnCheckedChangeListener(this);
        mTimeRG.setOnCheckedChangeListener(this);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // resetStatus sets progress to 0, and this guard keeps that from drawing.
                // drawAllPoints reads position, not progress, so each nonzero change draws exactly
                // the next point.
                if (progress != 0) {
                    drawAllPoints();

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the bar pauses playback; the pending run then stops at its next turn.
                mPlayIV.setImageResource(R.drawable.bofang);
                isPlay = false;
            }
        });
    }


    private void qryTracks(String startTime, String stopTime) {
        // Both times are put into the query as given, so callers pass full times with seconds;
        // pageSize is fixed at 10000 and filtrateSameLocation at true.
        String url = loginUrl + "qryTracks?loginToken=" + loginToken + "&termId=" + mDetail.termId + "&startTime=" + startTime + "&endTime=" + stopTime + "&pageSize=10000&filtrateSameLocation=true";
        // 令牌不写入日志
        System.out.println("url=============" + url.replace("loginToken=" + loginToken, "loginToken=***"));

        OkHttpClientManager.getAsyn(url,
                new OkHttpClientManager.ResultCallback<TrackBean>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        System.out.println("Exception==============" + e.toString());
                        // Failure goes through mHandler, whose GETTRACKFAILE case dismisses the
                        // dialog and asks the user to reload.
                        Message msg = mHandler.obtainMessage();
                        msg.what = Constant.GETTRACKFAILE;
                        msg.sendToTarget();
                    }

                    @Override
                    public void onResponse(TrackBean response) {
                        // A non-empty list goes to drawLine, which dismisses the dialog itself.
                        if (response.errCode == 0 && response.result != null && response.result.trkList != null && response.result.trkList.size() > 0) {
                            drawLine(response);
                        } else if (response.errCode == 0 && response.result != null && response.result.trkList != null && response.result.trkList.size() == 0) {
                            TrackTotalPointCount = response.result.trkList.size();
                            pd.dismiss();
                            Toast.makeText(LocusActivity2.this, "该段时间轨迹为空", Toast.LENGTH_LONG).show();
                        } else if (response.errCode != 0) {
                            pd.dismiss();
                            Toast.makeText(LocusActivity2.this, response.errCode + "网络有误 ", Toast.LENGTH_LONG).show();
                        }

                    }
                });

    }

    /**
     * Rebuilds the track from a response with a non-empty trkList: converts each point, replaces
     * both end markers, adds the polyline and fits the camera. The removal below changes the
     * response list in place.
     */
    private synchronized void drawLine(TrackBean response) {
        try {
            trackLatLngs.clear();
            builder = new LatLngBounds.Builder();
            if (response.result.trkList.size() > 0) {
                // With two or more points the first is dropped before drawing, so 5 returned
                // points draw 4; a single point is kept so there is still a start and an end.
                if (response.result.trkList.size() >= 2) {
                    response.result.trkList.remove(0);
                }
                for (int i = 0; i < response.result.trkList.size(); i++) {
                    LatLng origin = new LatLng(response.result.trkList.get(i).lat, response.result.trkList.get(i).lon);
                    // Each point passes through Consts.getConverter before it is stored and added
                    // to the bounds, so markers, line and playback all use the converted
                    // coordinates.
                    trackLatLngs.add(Consts.getConverter(origin));
                    builder.include(Consts.getConverter(origin));
                }
                // Taken from the drawn list after the removal above, so it matches the indexes
                // drawAllPoints reads.
                TrackTotalPointCount = trackLatLngs.size();
                //绘制初始位置
                if (mStarMarker != null) {
                    mStarMarker.remove();
                }
                // Both markers are anchored at their centre on the first and last converted
                // points; with one point they sit on the same spot.
                mStartPoint = trackLatLngs.get(0);
                MarkerOptions startOptions = new MarkerOptions();
                new BitmapDescriptorFactory();
                startOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.locus_start));
                startOptions.position(mStartPoint).anchor(0.5f, 0.5f);
                mStarMarker = (Marker) mBaiduMap.addOverlay(startOptions);
                //绘制结束位置
                if (mEndMarker != null) {
                    mEndMarker.remove();
                }
                mEndPoint = trackLatLngs.get(trackLatLngs.size() - 1);
                MarkerOptions endOptions = new MarkerOptions();
                new BitmapDescriptorFactory();
                endOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.locus_end));
                endOptions.position(mEndPoint).anchor(0.5f, 0.5f);
                mEndMarker = (Marker) mBaiduMap.addOverlay(endOptions);
            }
            //绘制轨迹线
            if (trackLatLngs.size() > 1) {
                // A polyline needs at least two points, so a single point gets only the markers.
                if (line == null) {
                    if (ooPolyline == null) {
                        // ooPolyline is built once and holds a reference to trackLatLngs; because
                        // trackLatLngs is cleared and refilled in place, later additions of the same
                        // options pick up the current points.
                        ooPolyline = new PolylineOptions().width(8).points(trackLatLngs).color(0xFF00FF9C);
                    }
                    line = (Polyline) mBaiduMap.addOverlay(ooPolyline);
                } else {
                    line.setPoints(trackLatLngs);
                }
            }
            // Cleared so the next drawLine adds a fresh overlay from ooPolyline.
            line = null;
            // The camera fits every point included above; builder holds at least one point here
            // because trkList was non-empty.
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
            pd.dismiss();
            if (trackLatLngs.size() == 1) {
                Toast.makeText(LocusActivity2.this, "该时间段轨迹点数为一个，起点和终点重合", Toast.LENGTH_LONG).show();
            }

        } catch (Exception e) {
            // Any failure while drawing is shown as a toast and still dismisses the dialog.
            Toast.makeText(LocusActivity2.this, "drawLine--- " + e.toString(), Toast.LENGTH_LONG).show();
            pd.dismiss();
        }
    }


    /**
     * Stops and rewinds playback: the pending run sees isPlay false and ends, the next play starts
     * at the first point, and the moving marker is removed.
     */
    private void resetStatus() {
        mPlayIV.setImageResource(R.drawable.bofang);
        isPlay = false;
        position = 1;
        intLatLon = 0;
        // The seek bar listener ignores progress 0, so this draws no point.
        mSeekBar.setProgress(0);
        if (null != mMarker) {
            mMarker.remove();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Ig_left:
                finish();
                break;

            // Opens MomentState only when the last query returned points, passing the target,
            // detail, point count and the range now shown.
            case R.id.Ig_right:
                if (TrackTotalPointCount != 0) {

                    Intent intent = new Intent(LocusActivity2.this, MomentState.class);
                    Bundle bundle = new Bundle();
                    MomentBean momentBean = new MomentBean();
                    momentBean.target = mTarget;
                    momentBean.mDetail = mDetail;
                    momentBean.totleCount = TrackTotalPointCount;
                    // Times are read from the fields at the moment of the click and completed with
                    // ':00' and ':59'.
                    momentBean.mStartTIme = mStartTimeTV.getText().toString().trim() + ":00";
                    momentBean.mEndTIme = mEndTimeTV.getText().toString().trim() + ":59";
                    bundle.putSerializable("momentbean", momentBean);
                    intent.putExtras(bundle);
                    startActivity(intent);

                } else {
                    Toast.makeText(this, "该段时间轨迹为空", Toast.LENGTH_LONG).show();
                }
                break;


            case R.id.customTextView:
                // The custom editor opens prefilled with today's range from TimeProcess.
                mStartCustomTV.setText(TimeProcess.getTodayStartTime());
                mStopCustomTV.setText(TimeProcess.getTodayEndTime());
                mCustomTimeLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.cancelCustomImageView:
                mCustomTimeLayout.setVisibility(View.GONE);
                break;


            case R.id.extendImageView:
                controlLayout();
                break;
            case R.id.playImageView:

                // Play is refused, in this order, while the custom range is invalid, while
                // getTrackCountNetAbnormal is set, and while the last query had no points.
                if (!mStartMaxStopTime) {
                    ToastUtils.toasts("请在下方选择轨迹播放时间段，跨度小于1天",this);
                } else {
                    if (getTrackCountNetAbnormal) {
                        ToastUtils.toasts("网络异常,请重新加载轨迹", this);
                    } else {
                        if (TrackTotalPointCount == 0) {
                            ToastUtils.toasts("该段时间轨迹为空", this);
                        } else {
                            //控制只用一次
                            if (isFirstPlay) {
                                isFirstPlay = false;
                            }
                            // Each press toggles; pausing only changes the flag and icon, and the
                            // pending run stops itself at its next turn.
                            isPlay = !isPlay;
                            if (isPlay) {
                                mPlayIV.setImageResource(R.drawable.pause);
                                // The maximum is the point count, so progress 1 to
                                // TrackTotalPointCount covers each point once.
                                mSeekBar.setMax(TrackTotalPointCount);
                                // A runnable still pending from an earlier press is removed first,
                                // so only one plays; the delay between steps comes from playInterval at
                                // each reschedule.
                                handler.removeCallbacks(runnable);
                                handler.postDelayed(runnable, playInterval);
                                System.out.println("开始播放----------" + Drawtracks.size());
                            } else {
                                mPlayIV.setImageResource(R.drawable.bofang);
                            }
                        }
                    }
                }

                break;
            case R.id.stopImageView:
                // Stop rewinds to the first point and clears the marker and seek bar.
                resetStatus();
                break;
            case R.id.startCustomTextView:
                showPop(mStartTimeTV, mStartCustomTV);
                break;


            case R.id.stopCustomTextView:
                showPop(mEndTimeTV, mStopCustomTV);
                break;


            case R.id.startTextView://修改开始时间
                // The first 16 characters of the current time prefill the start field before the
                // picker opens, and the label is then swapped for that field.
                mStartCustomTV.setText(TimeProcess.getNowTime().substring(0, 16));
                showPop(mStartTimeTV, mStartCustomTV);
                mStartTV.setVisibility(View.GONE);
                mStartCustomTV.setVisibility(View.VISIBLE);
                break;

            case R.id.stopTextView://修改结束时间
                mStopCustomTV.setText(TimeProcess.getNowTime().substring(0, 16));
                showPop(mEndTimeTV, mStopCustomTV);
                mStopTV.setVisibility(View.GONE);
                mStopCustomTV.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }


    private void controlLayout() {
        if (hideLinearLayout.getVisibility() == View.VISIBLE) {
            hideLinearLayout.setVisibility(View.GONE);
            mExtendIV.setImageResource(R.drawable.sroll_top);

        } else {
            hideLinearLayout.setVisibility(View.VISIBLE);
            mExtendIV.setImageResource(R.drawable.down);

        }
    }

    String startTime;
    String stopTime;

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One listener serves the mode, speed and time groups; each checked id belongs to only one
        // group, so the switch dispatches on the id alone.
        switch (checkedId) {
            case R.id.lineRadioButton:
                isLine = true;
                break;
            case R.id.pointRadioButton:
                isLine = false;
                break;
            case R.id.speed1RadioButton:
                // Changing speed takes effect on the next reschedule, since the runnable reads
                // playInterval each time it posts itself.
                playInterval = 800;
                break;

            case R.id.speed2RadioButton:
                playInterval = 400;
                break;
            case R.id.speed3RadioButton:
                // Fastest speed: 50 ms per point, so 200 points play in about 10 seconds.
                playInterval = 50;
                break;

            // The time radios only rewrite the two time fields and issue no query, so the drawn
            // track keeps the earlier range until a new end time is picked.
            case R.id.Today_RadioButton:
                mStartTimeTV.setText(TimeProcess.getTodayStartTime());
                mEndTimeTV.setText(TimeProcess.getTodayEndTime());
                break;
            // Yesterday ends at today's start, the same end the last-week choice uses.
            case R.id.Yesterday_RadioButton:
                mStartTimeTV.setText(TimeProcess.getYesterdayStartTime());
                mEndTimeTV.setText(TimeProcess.getTodayStartTime());
                break;
            case R.id.Lastweek_RadioButton:
                mStartTimeTV.setText(TimeProcess.getWeekStartTime());
                mEndTimeTV.setText(TimeProcess.getTodayStartTime());
                break;
        }
    }


    private void showPop(final TextView timeTV, final TextView customTV) {

        // Picker for date and time, opened on the current moment, non-cyclic and dismissible
        // without a choice.
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The picked time goes into both the summary and the custom field before any
                // check, so it is shown even if it fails.
                timeTV.setText(TimeProcess.date2StringMin(date));
                customTV.setText(TimeProcess.date2StringMin(date));

                // Picking a start only warns: the end check runs on the same value when the start
                // check passes, and neither result changes state.
                if (customTV.getId() == R.id.startCustomTextView) {
                    //间隔逻辑判断
                    if (isStartTimeOK(customTV.getText().toString().trim() + ":00"))
                        isEndTimeOK(customTV.getText().toString().trim() + ":59");
                } else {

                    //轨迹点与相关字符串等会清除
                    if (mStarMarker != null) {
                        // Picking an end discards the track, markers and playback before
                        // validating, so a failed pick leaves an empty map.
                        mStarMarker.remove();
                    }
                    if (mEndMarker != null) {
                        mEndMarker.remove();
                    }
                    position = 1;
                    resetStatus();
                    Drawtracks.clear();
                    Temptracks1.clear();
                    // clear removes every overlay, including the polyline drawn by drawLine.
                    mBaiduMap.clear();
                    handler.removeCallbacks(runnable);

                    // Stays false unless every check below passes, which keeps the play button
                    // blocked.
                    mStartMaxStopTime = false;
                    // Both single-time checks run on the picked end value; the start value was
                    // checked when it was picked.
                    if (isEndTimeOK(customTV.getText().toString().trim() + ":59") && isStartTimeOK(customTV.getText().toString().trim() + ":00")) {
                        // The span check compares the two custom fields, each completed with
                        // ':00'.
                        mStartMaxStopTime = isTimeLess1(mStartCustomTV.getText().toString().trim() + ":00", mStopCustomTV.getText().toString().trim() + ":00");
                        if (mStartMaxStopTime) {
                            // The range checked above is the one queried and shown.
                            mStartTimeTV.setText(mStartCustomTV.getText());
                            startTime = mStartTimeTV.getText().toString().trim() + ":00";
                            stopTime = mEndTimeTV.getText().toString().trim() + ":59";
                            // The summary start is copied from the custom start and the summary
                            // end came from the picked end, so the query covers the checked span.
                            qryTracks(mStartTimeTV.getText().toString().trim() + ":00", mEndTimeTV.getText().toString().trim() + ":59");
                            // The dialog is shown after the asynchronous query starts; the query's
                            // callbacks dismiss it.
                            pd = ProgressDialog.show(LocusActivity2.this, getString(R.string.note), getString(R.string.get_tracks), false, false);
                        }
                    }

                }

            }
        });
        pvTime.show();
    }


    /**
     * 画标注点
     */
    private void drawAllPoints() {
        // Called by the seek bar listener for each nonzero progress; shows the point at position,
        // then advances position by one.
        try {
            // position is 1-based against trackLatLngs, so position 1 shows the first point; a
            // position beyond the list size throws and is reported by the catch below rather than
            // stopping playback.
            latLng = trackLatLngs.get(position - 1);
            if (bitmap == null) {
                bitmap = BitmapDescriptorFactory.fromResource(R.drawable.locus_redpoint);
            }
            // The options are built once and only repositioned afterwards, so icon and anchor are
            // set on first use only.
            if (option == null) {
                option = new MarkerOptions().position(latLng).icon(bitmap).
                        anchor(0.5f, 0.5f).title(position + "");
            } else {
                option.position(latLng);
            }
            // Removing the old marker first keeps a single playback marker on the map.
            if (null != mMarker) {
                mMarker.remove();
            }
            mMarker = mBaiduMap.addOverlay(option);
            // The info window is rebuilt at each point with a y offset of 2, reusing the view from
            // initData.
            mInfoWindow = new InfoWindow(minfo_linlay, latLng, 2);
            mBaiduMap.showInfoWindow(mInfoWindow);
            // This increment is what moves playback forward; the runnable only re-reads position.
            position++;

        } catch (Exception e) {
            Toast.makeText(LocusActivity2.this, "drawAllPoints---- " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    //开始时间不得晚于现在、不得早于183天前  --(本地)
    private boolean isStartTimeOK(String time) {
        // First rejects any time TimeProcess.isBigerNowTime flags, with the same message
        // isEndTimeOK uses.
        if (TimeProcess.isBigerNowTime(time)) {
            Toast.makeText(LocusActivity2.this, R.string.starttime_more_than_endTime, Toast.LENGTH_SHORT).show();
            return false;
        }

        // Only the yyyy-MM-dd prefix is parsed, since DateFormat.parse ignores trailing text, so
        // the age check counts from local midnight of that day.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        long formatEnd = 0;
        try {
            formatEnd = df.parse(time).getTime();
            // The limit is 1000 * 60 * 60 * 24 * 183 = 15,811,200,000 ms, that is 183 days; 1000L
            // keeps the product in long. A time 184 days old is rejected.
            if ((now.getTime() - formatEnd) > (1000L * 60 * 60 * 24 * (30 * 6 + 3))) {
                Toast.makeText(LocusActivity2.this, R.string.locus_time_out, Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (ParseException e) {
            // An unparsable date is logged and the time is accepted.
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Same checks as isStartTimeOK on a time ending in ':59': flagged by isBigerNowTime or dated
     * over 183 days ago gives false, and a parse failure gives true.
     */
    private boolean isEndTimeOK(String time) {
        if (TimeProcess.isBigerNowTime(time)) {
            Toast.makeText(LocusActivity2.this, R.string.starttime_more_than_endTime, Toast.LENGTH_SHORT).show();
            return false;
        }
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        long formatEnd = 0;
        try {
            formatEnd = df.parse(time).getTime();
            if ((now.getTime() - formatEnd) > (1000L * 60 * 60 * 24 * (30 * 6 + 3))) {
                Toast.makeText(LocusActivity2.this, R.string.locus_time_out, Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Expects 'yyyy-MM-dd HH:mm:ss'; returns true when end is after start by at most one day, and
     * also when either string fails to parse.
     */
    private boolean isTimeLess1(String start, String end) {
        StringBuffer startBuffer = new StringBuffer(start);
        StringBuffer endBuffer = new StringBuffer(end);
//                清除 - 、空格和 :
        StringBuffer startDigits = startBuffer.delete(4, 5).delete(6, 7).delete(8, 9).delete(10, 11).delete(12, 13);
        // Each delete works on the already shortened buffer: 'yyyy-MM-dd HH:mm:ss' becomes
        // 'yyyyMM-dd HH:mm:ss', then 'yyyyMMdd HH:mm:ss', 'yyyyMMddHH:mm:ss', 'yyyyMMddHHmm:ss'
        // and finally 'yyyyMMddHHmmss', matching the pattern below.
        StringBuffer endDigits = endBuffer.delete(4, 5).delete(6, 7).delete(8, 9).delete(10, 11).delete(12, 13);

//                通过SimpleDateFormat类的parse 转成Date对象--->转成时间戳进行比较（单位毫秒）
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Date startDate = null;
        Date endDate = null;
        long startMillis = 0;
        try {
            startDate = df.parse(startDigits.toString().trim());
            endDate = df.parse(endDigits.toString().trim());
            startMillis = startDate.getTime();
            long diff = endDate.getTime() - startMillis;
            System.out.println("endT.startTime   " + start);
            System.out.println("endT.endTime   " + end);
            // An end equal to or before the start fails.
            if (diff <= 0) {
                Toast.makeText(LocusActivity2.this, R.string.startmaxstoptime, Toast.LENGTH_SHORT).show();
                return false;
            }
            // The bound is 86,400,000 ms and inclusive: a span of exactly 24 hours passes, one of
            // 24 hours and 1 minute fails.
            if (diff > (1000 * 60 * 60 * 24)) {
                Toast.makeText(LocusActivity2.this, R.string.locus_time_max1, Toast.LENGTH_SHORT).show();
                return false;
            }

        } catch (ParseException e) {
            // A parse failure is logged and the span is accepted.
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The flag and the removal together stop playback: a run already dequeued sees destroyed,
        // and any queued run is removed.
        destroyed = true;
        handler.removeCallbacks(runnable);
        super.onDestroy();
        // The MapView's own onDestroy is forwarded after the base class's.
        mMapView.onDestroy();
    }
}
