/*
 * Shows a vehicle's track records for the terminal and time span carried in the intent's
 * MomentBean. Records are fetched from the server in pages of up to 1000 and appended to one list
 * that backs the adapter. Each page callback posts to mHandler. The handler refreshes the list,
 * tells LoadListView through onComplete whether totleCount leaves more to fetch, and resumes
 * address lookup. Reaching the bottom calls onLoad for the next page, and each scroll stop hands
 * the visible range to compileplace. Addresses are filled one row at a time by reverse geocoding.
 * The lookup walk, its listener and onDestroy share positionLocation, searchPosition and the
 * destroyed flag, and the GeoCoder that setListener creates must exist before the first lookup.
 */
package cn.fennevel.gnns.home;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.adapter.MomentListAdapter;
import cn.fennevel.gnns.base.BaseActivity;
import cn.fennevel.gnns.base.Constant;
import cn.fennevel.gnns.bean.MomentBean;
import cn.fennevel.gnns.bean.TrackBean;
import cn.fennevel.gnns.net.OkHttpClientManager;
import cn.fennevel.gnns.utils.PreferenceUtils;
import cn.fennevel.gnns.utils.ToastUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

/****
 * 行驶记录
 */
public class MomentState extends BaseActivity implements LoadListView.LoadDataListener, View.OnClickListener {
    LoadListView mMoment_Lv;
    /**
     * Holds the rows of every page received, in page order. The adapter is built on this same
     * list, so appending and then notifying refreshes the screen.
     */
    ArrayList<TrackBean.Result.TrackDetail> dataList=new ArrayList<>();
    MomentListAdapter mAdapter;
    ProgressDialog pd;
    private String loginToken;
    private String loginUrl;
    MomentBean momentBean;
    ImageView mBackIg;
    GeoCoder mSearch;
    /**
     * Next row the address walk will examine; each scroll stop resets it to the first visible row.
     */
    int positionLocation=0;
    int endpositionLocation=0;
    int searchPosition=-1;//正在逆地理编码的行，没有为-1
    /**
     * Index of the next page to request. It rises only when a non-empty page arrives, so after a
     * network error the same page is asked for again on the next load.
     */
    int mPageIndex=1;

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constant.GETTRACKFAILE:
                    pd.dismiss();
                    // falls through: the list is refreshed on failure as well
                case Constant.GETTRACKSUCCESS:
                    mAdapter.notifyDataSetChanged();
                    pd.dismiss();
                    // Example with totleCount 2500: after two full pages dataList holds 2000, so
                    // loading stays enabled. After the third page it holds 2500, and
                    // onComplete(false) stops further loads.
                    if(momentBean.totleCount>dataList.size()){
                        mMoment_Lv.onComplete(true);
                    }else {
                        mMoment_Lv.onComplete(false);
                    }
                    // Starts geocoding for the rows now on screen; does nothing while a lookup is
                    // still pending.
                    lookUpNextAddress();
                    break;
            }

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_momentstate);
        super.onCreate(savedInstanceState);


    }

    @Override
    public void init() {
        // The MomentBean supplies the time span, the terminal id, the target passed to the adapter
        // and the total record count that ends paging.
        momentBean = (MomentBean) getIntent().getSerializableExtra("momentbean");
        loginUrl = PreferenceUtils.getString(this, "loginurl");
        loginToken = PreferenceUtils.getString(this, "loginToken");
    }

    @Override
    public void findViews() {
        mBackIg = findViewById(R.id.Ig_left);
        mMoment_Lv= findViewById(R.id.lv_moentstate);
    }

    @Override
    public void initData() {
        // Every page, the first and those from onLoad, asks for 1000 records, with mPageIndex
        // counting pages.
        qryTracks(momentBean.mStartTIme,momentBean.mEndTIme,1000,mPageIndex);
    }

    @Override
    public void setAdapter() {
        mMoment_Lv.setLoadDataListener(this);
        mAdapter=new MomentListAdapter(this,dataList,momentBean.target);
        mMoment_Lv.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
         mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);

        mBackIg.setOnClickListener(this);
    }

    @Override
    public void afterSetting() {

    }

    /**
     * 查询行车记录
     *
     * @param startTime
     * @param endTime
     * @param pageSize
     * @param pageIndex
     */
    private void qryTracks(String startTime, String endTime, int pageSize, final int pageIndex) {

        try {

            // The progress dialog is created only for the first page; later pages rely on the list
            // footer instead.
            if (pageIndex == 1) {
                pd = ProgressDialog.show(this, getString(R.string.note), getString(R.string.get_tracks), false, false);
            }
            // Values are concatenated into the query string exactly as they are held.
            String url = loginUrl + "qryTracks?loginToken=" + loginToken + "&termId=" + momentBean.mDetail.termId
                    + "&startTime=" + startTime + "&endTime=" + endTime + "&pageSize=" + pageSize + "&pageIndex=" + pageIndex;

            System.out.println("url=============" + url);
            OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<TrackBean>() {

                @Override
                public void onError(Request request, Exception e) {

                    System.out.println("Exception==============" + e.toString());
                    Message message = mHandler.obtainMessage();
                    message.what = Constant.GETTRACKFAILE;
                    // The page number travels in obj as a string; the handler shown does not read
                    // it.
                    message.obj = "" + pageIndex;
                    message.sendToTarget();
                }

                @Override
                public void onResponse(TrackBean trackBeanResponse) {

                    System.out.println("或得到第===================="+pageIndex+"页的数据");
                    System.out.println("response==============" + trackBeanResponse.toString());

                    // A page with no record is treated as bad data: a toast is shown and the activity
                    // closes.
                    if (trackBeanResponse.result != null && trackBeanResponse.result.trkList != null && trackBeanResponse.result.trkList.size() > 0) {
                        dataList.addAll(trackBeanResponse.result.trkList);
                        mPageIndex=mPageIndex+1;
                        Message message = mHandler.obtainMessage();
                        message.what = Constant.GETTRACKSUCCESS;
                        message.obj = "" + pageIndex;
                        message.sendToTarget();
                    }else {
                        ToastUtils.toasts("请求数据异常", MomentState.this);
                        pd.dismiss();
                        finish();
                        return;
                    }
                }
            });

        } catch (Exception e) {
            // An exception while building or sending the request is only logged. No message
            // reaches the handler, so neither the dialog nor the footer changes.
            Log.e("mytat", "异常：" + e.toString());

        }

    }

    @Override
    public void onLoad() {
        // Asks for the next page only while fewer records are held than the reported total.
        if(momentBean.totleCount>dataList.size()){
            qryTracks(momentBean.mStartTIme,momentBean.mEndTIme,1000,mPageIndex);
        }

    }


    @Override
    public void compileplace(int firstPosition, int endPosition) {
        // A pending lookup is not cut short: lookUpNextAddress returns at once, and the listener
        // resumes from the new start. Example: a lookup runs on row 5 while the user stops
        // scrolling with row 40 on top; row 5 is filled, then the walk goes on from 40.
        this.positionLocation=firstPosition;
        this.endpositionLocation=endPosition;
        lookUpNextAddress();

    }
    /**
     * Same walk as for the abnormal list: skip rows with an address, otherwise convert GPS to the
     * map's coordinates and reverse-geocode one row; the listener continues from the next index.
     * While a lookup is pending no other starts.
     */
    private void lookUpNextAddress (){
        // Only rows up to the last one on screen are geocoded. Rows below wait until a scroll stop
        // brings them into view. Recursion over rows that already have an address goes as deep as
        // the run of such rows.
        if (searchPosition == -1 && dataList != null && positionLocation < dataList.size()&&positionLocation<=mMoment_Lv.getLastVisiblePosition()){
            //是否已经获取到地址
            if (!TextUtils.isEmpty(dataList.get(positionLocation).adress)){
                positionLocation = positionLocation + 1;
                lookUpNextAddress();

                return;
            }
            //坐标转换
            CoordinateConverter converter=  new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(new LatLng(dataList.get(positionLocation).lat, dataList.get(positionLocation).lon));
            LatLng desLatLng = converter.convert();

            //逆地理编码
            searchPosition = positionLocation;
            // searchPosition is set before the request, so the result lands on this row even if a
            // scroll moves positionLocation meanwhile.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));
        }
    }

    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // After onDestroy, which releases the GeoCoder, the chain stops.
            if (destroyed){
                mSearch.destroy();
                return;
            }
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                dataList.get(searchPosition).adress=result.getAddress();
                mAdapter.notifyDataSetChanged();
                System.out.println("---------------------"+result.getAddress());
            }
            // Advances on failure too, so one failed lookup does not halt the visible rows after
            // it; a scroll meanwhile has already set where to go on.
            if (positionLocation == searchPosition) {
                positionLocation = positionLocation + 1;
            }
            searchPosition = -1;
            lookUpNextAddress();

        }

    };


    /**
     * Set in onDestroy and checked first by the listener, so a late result neither touches the
     * list nor starts another lookup.
     */
    boolean destroyed=false;
    @Override
    protected void onDestroy() {
        destroyed=true;
        mSearch.destroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Ig_left:
                finish();
                break;
        }
    }
}
