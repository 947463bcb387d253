package cn.fennevel.gnns.home;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.adapter.AbnormalListAdapter;
import cn.fennevel.gnns.base.BaseActivity;
import cn.fennevel.gnns.bean.AbnormalBean;
import cn.fennevel.gnns.event.OffLineBean;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;

import de.greenrobot.event.EventBus;

import java.util.List;

/***
 * GPS 车辆异常
 *
 */
public class AbnormalTargetActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBackIV;
    private ListView mLv_abnormal;
    List<AbnormalBean> targets;
    AbnormalListAdapter mAdapter;
    GeoCoder mSearch;

    int positionLocation=0;
    int searchPosition=-1;//正在逆地理编码的行，没有为-1
    /**
     * Reverse geocoding runs one row at a time: each result fills searchPosition's row, then
     * advances to the next visible row without an address.
     */
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // Once the activity is destroyed, which releases the GeoCoder, the chain stops here.
            if (destroyed){
                mSearch.destroy();
                return;
            }
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                targets.get(searchPosition).adress=result.getAddress();
                mAdapter.notifyDataSetChanged();
                System.out.println("---------------------"+result.getAddress());
            }
            // The index advances even on a failed lookup, so one bad coordinate never stalls the
            // rows after it; a scroll meanwhile has already set where to go on.
            if (positionLocation == searchPosition) {
                positionLocation = positionLocation + 1;
            }
            searchPosition = -1;
            lookUpNextAddress();

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, whose lifecycle hooks look up views in it.
        setContentView(R.layout.activity_abnormal_target);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        // The caller must pass "targets" as a serializable list; without it the size print below
        // throws.
        targets = (List<AbnormalBean>) getIntent().getSerializableExtra("targets");
        System.out.println("-----------------"+targets.size());
    }

    @Override
    public void findViews() {
        mBackIV=findViewById(R.id.Ig_left);
        mLv_abnormal=findViewById(R.id.lv_abnormal);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setAdapter() {
        mAdapter=new AbnormalListAdapter(this,targets);
        mLv_abnormal.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        mBackIV.setOnClickListener(this);
        mLv_abnormal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping a row hands its targetId to EventBus subscribers and closes this screen.
                EventBus.getDefault().post(new OffLineBean(targets.get(position).targetId));
                System.out.println("--------------------------"+targets.get(position).targetId);
                AbnormalTargetActivity.this.finish();
            }
        });

        mLv_abnormal.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                    // When scrolling stops, lookup restarts from the first visible row; rows
                    // already holding an address are skipped.
                    positionLocation=mLv_abnormal.getFirstVisiblePosition();
                    lookUpNextAddress();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(listener);
        // The first lookup is delayed 300 ms so the list has laid out rows and
        // getLastVisiblePosition is meaningful.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lookUpNextAddress();
            }
        },300);
    }

    /**
     * Walks rows from positionLocation up to the last visible one. Rows with an address recurse
     * forward; the first row without one converts its GPS coordinate to the map's system and
     * starts one async lookup, which continues the walk. While a lookup is pending no other starts.
     */
    private void lookUpNextAddress (){
        if (searchPosition == -1 && targets != null && positionLocation < targets.size()&&positionLocation<=mLv_abnormal.getLastVisiblePosition()){
            //是否已经获取到地址
            if (!TextUtils.isEmpty(targets.get(positionLocation).adress)){
                positionLocation = positionLocation + 1;
                lookUpNextAddress();

                return;
            }
            //坐标转换
            CoordinateConverter converter=  new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.GPS);
            converter.coord(new LatLng(targets.get(positionLocation).lat, targets.get(positionLocation).lon));
            LatLng desLatLng = converter.convert();

            //逆地理编码
            searchPosition = positionLocation;
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(desLatLng));
        }
    }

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

    @Override
    public void afterSetting() {

    }
}
