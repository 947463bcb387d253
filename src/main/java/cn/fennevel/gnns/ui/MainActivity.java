/*
 * Hosts three tab fragments in one container and, after a login or with data handed over from an
 * earlier screen, loads the data they share: the user's target groups, the target ids in each
 * group, each group's targets sorted by name, and which group starts selected. The chain runs
 * login, then a version check with an optional update dialog (skipped when the app id is 2), then
 * obtainGroup, obtainTargetid, and finally obtainFocusId and one qryTargets request per group,
 * sent one after another. Network callbacks pass outcomes to mHandler as Constant message codes.
 * Results are exposed through public fields and EventBus: the selected group id is posted as a
 * String when its targets are ready, and "updategroupdata" is posted when the group tab opens
 * after a load. An incoming GroudIdEvent changes the selection, and the String "updateGroupInfo"
 * reloads the groups.
 */
package cn.fennevel.gnns.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.BaseActivity;
import cn.fennevel.gnns.base.Constant;
import cn.fennevel.gnns.bean.GroupBean;
import cn.fennevel.gnns.bean.LoginDataBean;
import cn.fennevel.gnns.bean.ReqLoginPar;
import cn.fennevel.gnns.bean.ReqTargetsPar;
import cn.fennevel.gnns.bean.RespLoginBean;
import cn.fennevel.gnns.bean.RespVersionBean;
import cn.fennevel.gnns.bean.ResqSysBean;
import cn.fennevel.gnns.bean.TargetBean;
import cn.fennevel.gnns.event.GroudIdEvent;
import cn.fennevel.gnns.group.GroupFragment;
import cn.fennevel.gnns.home.HomeFragment;
import cn.fennevel.gnns.more.MoreFragment;
import cn.fennevel.gnns.net.LogoutUtils;
import cn.fennevel.gnns.net.NetWorkRequestUtlis;
import cn.fennevel.gnns.utils.AppUtils;
import cn.fennevel.gnns.utils.MPermissionHelper;
import cn.fennevel.gnns.utils.PreferenceUtils;
import cn.fennevel.gnns.utils.ToastUtils;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, MPermissionHelper.PermissionCallBack {
    private RadioGroup mGroup;
    private RadioButton mHome_rb;
    private RadioButton mGroup_rb;
    private RadioButton mMore_rb;
    private FrameLayout mLayout;
    private FragmentManager mFragmentManager;
    /**
     * Login result handed over in the intent extra "loginbean". It is null when the activity
     * starts without that extra, and initData then logs in again from stored preferences.
     */
    private LoginDataBean mLoginBean;
    private Context mContext;
    /**
     * -1 means unknown; login then reads the app id from preferences instead.
     */
    public int appId = -1;
    private NetWorkRequestUtlis mNetWorkRequestUtlis;
    /**
     * These stay null unless initData read them from preferences; login treats a null argument as
     * a request to read the stored value.
     */
    String mName;
    String mPwd;
    public String loginUrl;
    public String loginServerid;
    String userIdType;
    public String appid;
    public String loginToken;
    /**
     * Id and name of the selected group. They are set from the stored favourite group, from the
     * first group as a fallback, or from a GroudIdEvent. Posting this id on EventBus signals that
     * its targets are in targetMap.
     */
    public String groudId;
    public int screenHeigh;
    public  int  screenWidth;
    public String groudName;
    /**
     * Id of the group chosen when the groups first load, used to look up groudName in the group
     * list.
     */
    public String startId;
    private MPermissionHelper permissionHelper;
    /**
     * errCode of the most recent login response.
     */
    private  int code;
    private  View  title_detail;
    /**
     * Holds the most recent parsed qryTargets reply; each group's reply overwrites it, so it
     * reflects whichever finished last.
     */
    public TargetBean mTempTargetBean;
    public List<GroupBean.Everygroup> mEverygroupsList;
    public GroupBean mGroupBean;
    /**
     * Maps a group id to that group's targets sorted by name, one entry per qryTargets reply. A
     * reply with a nonzero errCode stores an empty list, and a reply without a target list stores
     * null.
     */
    public Map<String, List<TargetBean.Result.Target>> targetMap;
    /**
     * Maps a group id to a copy of that group's target ids. Groups whose targetIdList is null get
     * no entry and are never requested.
     */
    public Map<String, List<String>> targetIdMap;
    HomeFragment homeFragment = HomeFragment.newInstance(this);
    /**
     * True when targets have arrived since the group tab last posted "updategroupdata"; the first
     * visit after a load posts it and clears this flag.
     */
    boolean updateGroup = true;
    String localVersion ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        mLoginBean = (LoginDataBean) getIntent().getSerializableExtra("loginbean");
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Screen size in pixels is kept in the public fields for other code to read.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeigh= metrics.heightPixels;
    }

    @Override
    public void init() {
        mContext = getApplicationContext();
        mNetWorkRequestUtlis = NetWorkRequestUtlis.getInstance();
    }

    @Override
    public void findViews() {
        mGroup = this.findViewById(R.id.control_rb_group);
        mHome_rb = this.findViewById(R.id.home_rb);
        mGroup_rb = this.findViewById(R.id.group_rb);
        mMore_rb = this.findViewById(R.id.more_rb);
        mLayout = this.findViewById(R.id.fl_manager);
        title_detail=findViewById(R.id.title_detail);
    }

    @Override
    public void setAdapter() {
    }

    @Override
    public void initData() {
        mFragmentManager = this.getSupportFragmentManager();
        selectHome();



        // Nothing is loaded unless the stored flag "loginagain" is true.
        if (Boolean.valueOf(PreferenceUtils.getBoolean(mContext, "loginagain"))) {
            //判断是否是从欢迎界面跳转过来的
            if (mLoginBean!=null){
                loginToken=mLoginBean.logintoken;
                loginUrl=mLoginBean.loginurl;

                // App id 2 goes straight to loading groups. Every other id checks the version
                // first, and each outcome of that check also ends in obtainGroup.
                if (mLoginBean.appId!=2) {
                    //检测版本更新
                    checkVersionUpdate();
                }else {
                    obtainGroup();
                }

            }
            else {
                // Without a login bean, all six stored values are needed to log in again. Any
                // empty value opens LoginActivity. An exception, such as a non-numeric app id in
                // Integer.parseInt, opens it too, and this activity keeps running behind it.
                try {
                    loginUrl = PreferenceUtils.getString(mContext, "loginurl");
                    //serverId
                    loginServerid = PreferenceUtils.getString(mContext, "loginserverid");
                    //name
                    mName=PreferenceUtils.getString(mContext, "login_account");
                    //密码
                    mPwd=PreferenceUtils.getString(mContext, "login_passworld");
                    //appId
                    appid=PreferenceUtils.getString(mContext, "loginappid");
                    //用户名类型
                    userIdType = PreferenceUtils.getString(mContext, "user_idType");


                    if (loginUrl.isEmpty() ||loginServerid.isEmpty() || mName.isEmpty() || mPwd.isEmpty() || appid.isEmpty() ||userIdType.isEmpty()){
                        startActivity(new Intent(this,LoginActivity.class));
                    }else {
                        appId=Integer.parseInt(appid);
                        // The values stay in the fields, so a later relogin from the home tab
                        // reuses them.
                        login(mName,mPwd,loginServerid,appId);
                    }


                }catch (Exception e){

                    startActivity(new Intent(this,LoginActivity.class));
                }
            }



        }
    }


    @Override
    public void setListener() {
        mGroup.setOnCheckedChangeListener(this);
    }


    @Override
    public void afterSetting() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus stops delivering events to the destroyed activity.
        if (EventBus.getDefault() != null)
            EventBus.getDefault().unregister(this);

    }

    /**
     * Changes the selected group without loading anything; the next visit to the home tab posts
     * this id.
     */
    public void onEventMainThread(GroudIdEvent event) {
        groudId = event.GroudId;
        groudName = event.GroudName;

    }

    /**
     * Receives every String event, including the group ids and "updategroupdata" that this
     * activity posts itself. Only the exact text "updateGroupInfo" reloads the groups and targets
     * from scratch.
     */
    public void onEventMainThread(String event) {
        if (event.equals("updateGroupInfo")) {
            obtainGroup();
        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        switch (checkId) {

            case R.id.home_rb:
                openFragment(HomeFragment.newInstance(this));
                // mGroupBean stays null until the qryTargetGroups reply arrives, so visiting home
                // before that logs in again, and login fills null fields from preferences.
                // Otherwise the selected group id is posted so that listeners show its targets.
                if (mGroupBean==null){
                    login(mName,mPwd,loginServerid,appId);

                }else {
                    if (groudId != null) {
                        EventBus.getDefault().post(groudId);

                    }
                }
                break;
            case R.id.group_rb:
                openFragment(GroupFragment.newInstance(this));
                // Posts at most once per batch of target replies. For example, two visits to the
                // group tab with no new reply in between post only once.
                if ( targetMap != null && mEverygroupsList != null && updateGroup) {
                    EventBus.getDefault().post("updategroupdata");
                    updateGroup = false;
                }
                break;
            case R.id.more_rb:
                openFragment(MoreFragment.newInstance(this));
                break;
        }
    }

    public void openFragment(Fragment fragment) {
        // Both branches show the fragment in fl_manager, and a HomeFragment also checks the home
        // button. If another tab was checked and the listener is set, setChecked(true) fires
        // onCheckedChanged for home_rb, which opens a further HomeFragment and runs the home-tab
        // logic.
        if (fragment.getClass() == HomeFragment.class) {
            showFragment(fragment, R.id.fl_manager);
            mHome_rb.setChecked(true);
        } else {
            showFragment(fragment, R.id.fl_manager);
        }
    }


    /**
     * Checks the home button before opening the fragment.
     */
    public void selectHome() {
        mHome_rb.setChecked(true);
        openFragment(HomeFragment.newInstance(this));
    }
    public  void setDteailTitle(String type){
        // "open" hides all three tab buttons and "close" shows them again. Any other value changes
        // nothing, and a null type throws NullPointerException from the string switch.
        switch (type){
            case "open":
                mHome_rb.setVisibility(View.GONE);
                mGroup_rb.setVisibility(View.GONE);
                mMore_rb.setVisibility(View.GONE);
                break;
            case  "close":
                mHome_rb.setVisibility(View.VISIBLE);
                mGroup_rb.setVisibility(View.VISIBLE);
                mMore_rb.setVisibility(View.VISIBLE);
                break;
        }
    }



    /**
     * Returns the field itself: it is null until the group reply arrives and is replaced outright
     * on each reload.
     */
    public  List<GroupBean.Everygroup> getEverygroupsList(){
        return mEverygroupsList;
    }

    /**
     * Returns the live map. obtainAllTargetByMore assigns a new map on every load, so a reference
     * kept from before a reload no longer receives entries.
     */
    public  Map<String, List<TargetBean.Result.Target>> getTargetMap(){
     return targetMap;
    }

    /**
     * Sends a GET for the group list with the login token. An absent result or an empty groupList
     * ends in the ALLGROUP_ISNULL toast; otherwise obtainTargetid continues the chain. A transport
     * failure shows the OBTAIN_ALLGROUP_FAILE toast.
     */
    private void obtainGroup() {
        String mGroupUrl = loginUrl + "qryTargetGroups?loginToken=" + loginToken;
        System.out.println("loginUrl qryTargetGroups----------" + loginUrl + "qryTargetGroups");
        mNetWorkRequestUtlis.getJsonRequest(mContext, mGroupUrl, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String res) {
                Gson gson = new Gson();
                mGroupBean = gson.fromJson(res, GroupBean.class);
                mEverygroupsList = mGroupBean.result == null ? null : mGroupBean.result.groupList;
                if (mEverygroupsList==null || mEverygroupsList.isEmpty() || mEverygroupsList.size()<=0){
                    Message msg = mHandler.obtainMessage();
                    msg.what = Constant.ALLGROUP_ISNULL;
                    msg.sendToTarget();

                }else {
                    obtainTargetid();
                }

            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage();
                msg.what = Constant.OBTAIN_ALLGROUP_FAILE;
                msg.sendToTarget();
            }
        });
    }


    private void obtainTargetid() {
        // Rebuilt on each load, so groups removed from the reply drop out.
        targetIdMap = new HashMap<String, List<String>>();
        for (int i = 0; i < mEverygroupsList.size(); i++) {
            String groupId = mEverygroupsList.get(i).id;
            List<String> targetIds = new ArrayList<>();
            if (mEverygroupsList.get(i).targetIdList != null) {
                for (int m = 0; m < mEverygroupsList.get(i).targetIdList.size(); m++) {
                    targetIds.add(mEverygroupsList.get(i).targetIdList.get(m));
                }
                targetIdMap.put(groupId, targetIds);
            }
        }

        // The reply to obtainFocusId calls obtainEveryGroupTarget, which reads targetMap; that map
        // is created by obtainAllTargetByMore, and both requests are issued here one after the
        // other.
        obtainFocusId();
        obtainAllTargetByMore();
    }

    private void obtainAllTargetByMore() {
        // A fresh map is made for each load, and entries appear as each group's reply arrives, so
        // a group can be missing for a while. For example, three groups with id lists send three
        // qryTargets requests, and targetMap fills in reply order.
        targetMap = new HashMap<String, List<TargetBean.Result.Target>>();
        for (int i = 0; i < mEverygroupsList.size(); i++) {
            String groupId = mEverygroupsList.get(i).id;
            List<String> groupTargetIds = targetIdMap.get(groupId);
            if (groupTargetIds!= null){
                obtainEveryGroupTarget(groupTargetIds, groupId);
            }
        }
    }

    private void obtainEveryGroupTarget(List<String> targetIdList, final String groupId) {
        // When groupId is the same String instance as groudId (compared with ==) and targetMap
        // already holds its list, only the id is posted again and no request is sent.
        if (groudId != null && !groudId.isEmpty() && groupId == groudId) {
            //表示已经成功获取到之前的数据
            if (targetMap.get(groudId) != null) {
                EventBus.getDefault().post(groudId);
                System.out.println("Groud------------" + groudId);
                return;
            }
        }

        // The POST body carries the login token and this group's target ids.
        ReqTargetsPar par = new ReqTargetsPar();
        par.loginToken = loginToken;
        par.targetIdList = targetIdList;
        String url = loginUrl + "qryTargets";
        System.out.println("分组的url" + url);
        mNetWorkRequestUtlis.postJsonRequest(mContext, url, par, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String res) {
                Gson gson = new Gson();
                mTempTargetBean = gson.fromJson(res, TargetBean.class);
                // Any successful target reply re-arms the group-tab post.
                updateGroup = true;
                if (mTempTargetBean.errCode == 0) {
                    List<TargetBean.Result.Target> targetInfoList = mTempTargetBean.result.targetInfoList;
                    if ( targetInfoList != null) {
                        // Sorts by name with String.compareTo, so the order is case-sensitive: for
                        // example, "Bus" comes before "alpha".
                        Collections.sort(targetInfoList, new Comparator<TargetBean.Result.Target>(){
                            @Override
                            public int compare(TargetBean.Result.Target o1, TargetBean.Result.Target o2) {
                                return o1.name.compareTo(o2.name);
                            }
                        });
                    }
                    // A null targetInfoList is stored as null.
                    targetMap.put(groupId, targetInfoList);
                } else {
                    //没有看到车辆
                    List<TargetBean.Result.Target> targetInfoList = new ArrayList<TargetBean.Result.Target>();
                    targetMap.put(groupId, targetInfoList);
                }
                // Posting the id tells listeners that the selected group's targets are now in
                // targetMap; replies for other groups post nothing.
                if (groudId != null && !groudId.isEmpty() && groudId == groupId) {
                    EventBus.getDefault().post(groudId);
               }
            }

            @Override
            public void onFail(String error) {
                System.out.println(error);
                // Each failing group request shows its own toast.
                mHandler.obtainMessage(Constant.OBTAIN_ALLGROUP_FAILE).sendToTarget();
            }
        });

    }


    /**
     * Reads the user's stored favourite group id to choose the starting group.
     */
    public void obtainFocusId() {
        String focusIdUrl = loginUrl + "qryProfile?loginToken=" + loginToken + "&scope=user&propName=fav-group-id";
        System.out.println("obtainFocusId-----------------" + loginUrl + "qryProfile?scope=user&propName=fav-group-id");
        mNetWorkRequestUtlis.getJsonRequest(mContext, focusIdUrl, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String res) {
                Gson gson = new Gson();
                ResqSysBean resqSysBean = gson.fromJson(res, ResqSysBean.class);
                //获取到群组的ID
                if (resqSysBean == null || resqSysBean.result == null || resqSysBean.result.itemList == null || resqSysBean.result.itemList.isEmpty()){

                    // With no favourite stored, the first group is used as a fallback: its targets
                    // are requested and its id is posted at once, before those targets arrive.
                    groudId = mEverygroupsList.get(0).id;
                    startId = mEverygroupsList.get(0).id;
                    obtainEveryGroupTarget(targetIdMap.get(groudId), groudId);
                    groudName = mGroupBean.result.groupList.get(0).name;
                    EventBus.getDefault().post(groudId);
                }else {
                    // Only the first item is used. If its value is null or empty nothing more
                    // happens here, and the per-group requests from obtainAllTargetByMore still
                    // run.
                    groudId = resqSysBean.result.itemList.get(0).propValue;
                    startId = resqSysBean.result.itemList.get(0).propValue;
                    if (groudId != null && !groudId.isEmpty()) {
                        //开始获取群组的信息
                        obtainEveryGroupTarget(targetIdMap.get(groudId), groudId);
                        // A linear scan for the group's name; if no group has this id, groudName
                        // keeps its previous value.
                        for (GroupBean.Everygroup  mEverygroup:mGroupBean.result.groupList){
                            if (startId.equals(mEverygroup.id)){
                                groudName = mEverygroup.name;

                            }
                        }

                    }
                }

            }
            @Override
            public void onFail(String error) {
                //获取群组的ID
                if (mEverygroupsList != null && mEverygroupsList.size() > 0){
                    // On failure the first group is selected and posted, but no target request is
                    // sent from here; its targets come from obtainAllTargetByMore.
                    groudId = mEverygroupsList.get(0).id;
                    startId = mEverygroupsList.get(0).id;
                    groudName = mEverygroupsList.get(0).name;
                    EventBus.getDefault().post(groudId);
                }
            }
        });
    }



    /**
     * Null arguments, an appId of -1 and an unset login URL are filled from the stored preferences,
     * so callers may pass fields that were never set. If that read fails the login screen is
     * opened, but the request below is still sent.
     */
    private void login(String name, String pwd, String serverid, int appId){
        // An indeterminate, cancelable dialog, dismissed first in either callback.
        pd = ProgressDialog.show(this, getString(R.string.note), getString(R.string.login_service),true, true);
        try {

            if (name == null) {
                name = PreferenceUtils.getString(mContext, "login_account");
            }
            //密码
            if (pwd == null) {
                pwd=PreferenceUtils.getString(mContext, "login_passworld");
            }
            //serverId
            if (serverid == null) {
                serverid = PreferenceUtils.getString(mContext, "loginserverid");
            }
            //appId
            if (appId == -1) {
                appId = Integer.parseInt(PreferenceUtils.getString(mContext, "loginappid"));
            }
            //用户名类型
            if (TextUtils.isEmpty(userIdType)) {
                userIdType = PreferenceUtils.getString(mContext, "user_idType");
            }
            if (loginUrl == null) {
                loginUrl = PreferenceUtils.getString(mContext, "loginurl");
            }
        }catch (Exception e){
            startActivity(new Intent(this,LoginActivity.class));
        }
        // The credentials resolved above are local variables; the name and password fields keep
        // their values.
        NetWorkRequestUtlis instance = NetWorkRequestUtlis.getInstance();
        String mLoginUrl = loginUrl + "login";
        ReqLoginPar par = new ReqLoginPar();
        System.out.println("登陆次數--------------------------------------------");
        par.appId = appId;
        par.idType = userIdType;
        par.id = name;
        par.password = pwd;
        par.devType = "android";
        par.serverId = serverid;
        instance.postJsonRequest(this, mLoginUrl, par, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String res) {
                try {
                pd.dismiss();
                Gson gson = new Gson();
                RespLoginBean respLoginBean = gson.fromJson(res, RespLoginBean.class);
                // errCode 0 means success. The codes -26 and -24 get their own handling, and any
                // other code shows a generic failure toast.
                code = respLoginBean.getErrCode();
                if (code == 0) {
                    // The new token replaces the field used by later requests and is also stored
                    // in preferences.
                    loginToken = respLoginBean.getResult().getLoginToken();
                    PreferenceUtils.putString(mContext, "loginToken", respLoginBean.getResult().getLoginToken());

                    // A userType of "8" stores engineer as true; any other, empty or missing value
                    // stores false.
                    if (respLoginBean.getResult().getUserType() != null && !respLoginBean.getResult().getUserType().isEmpty()) {
                        if ( respLoginBean.getResult().getUserType().equals("8")) {
                            PreferenceUtils.putBoolean(mContext, "engineer", true);
                        } else {
                            PreferenceUtils.putBoolean(mContext, "engineer", false);
                        }
                    } else {
                        PreferenceUtils.putBoolean(mContext, "engineer", false);
                    }

                    // Sets commandtype from the allows list: 1 and 2 give "3", only 2 gives "2",
                    // only 1 gives "1", and a null or empty list gives "0". A non-empty list
                    // holding neither value leaves the stored value unchanged. For example, [2, 5]
                    // stores "2".
                    if (respLoginBean != null && respLoginBean.getResult() != null && respLoginBean.getResult().getAllows() != null && respLoginBean.getResult().getAllows().size() > 0) {
                        Integer cmd = 1;
                        Integer phtot = 2;
                        if (respLoginBean.getResult().getAllows().contains(cmd) && respLoginBean.getResult().getAllows().contains(phtot)) {
                            PreferenceUtils.putString(MainActivity.this, "commandtype", "3");
                        } else if (respLoginBean.getResult().getAllows().contains(phtot)) {
                            PreferenceUtils.putString(MainActivity.this, "commandtype", "2");
                        } else if (respLoginBean.getResult().getAllows().contains(cmd)) {
                            PreferenceUtils.putString(MainActivity.this, "commandtype", "1");
                        }
                    } else {
                        PreferenceUtils.putString(MainActivity.this, "commandtype", "0");
                    }
                    // This reads the app id from preferences, not from the appId argument. A
                    // missing or non-numeric value ends in the catch below, which tells the user
                    // that the login failed.
                    if (Integer.parseInt(PreferenceUtils.getString(mContext, "loginappid"))!=2) {
                        //检测版本更新
                        checkVersionUpdate();
                    }else {
                        obtainGroup();
                    }
                } else if (code == -26) {
                    // Hands off to LogoutUtils with the application context.
                    LogoutUtils.showLoggedInElsewhereDialog(mContext);
                } else if (code == -24) {
                    Toast.makeText(MainActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.login_failed_byanyerror), Toast.LENGTH_SHORT).show();
                }


                }catch (Exception e){
                    // Any exception while parsing or storing ends here, including a success code
                    // with a null result. The dialog was already dismissed at the top of the try
                    // block.
                    Toast.makeText(MainActivity.this, getString(R.string.login_failed_byanyerror), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String error) {
                // Timeouts and other transport failures share this toast.
                pd.dismiss();
                Toast.makeText(MainActivity.this, getString(R.string.connection_overtime), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void checkVersionUpdate() {
        // The installed version is compared numerically with the server's android-app-version,
        // both parsed with Double.parseDouble. For example, local "1.2" and server "1.3" give 1.2
        // < 1.3, so SHOW_UPDATE is sent.
        localVersion = AppUtils.getVersionName(this);
        String netWorkUrl=loginUrl+"qryProfile?loginToken="+loginToken+"&scope=*&propName=android-app-version";
        System.out.println("url网络版本成功========="+loginUrl+"qryProfile?scope=*&propName=android-app-version");
        mNetWorkRequestUtlis.getJsonRequest(this, netWorkUrl, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String res) {
                try {
                    Gson gson = new Gson();
                    RespVersionBean respVersionBean = gson.fromJson(res, RespVersionBean.class);
                    System.out.println("网络版本成功========="+respVersionBean.result.itemList.get(0).propValue);
                    System.out.println("本地版本成功========="+localVersion);
                    // A missing or empty server version also asks for an update.
                    if (respVersionBean.result.itemList.get(0).propValue != null && !respVersionBean.result.itemList.get(0).propValue.isEmpty()) {
                        if (Double.parseDouble(localVersion) >= Double.parseDouble(respVersionBean.result.itemList.get(0).propValue)) {
                            //版本相同
                            Message msg = mHandler.obtainMessage();
                            msg.what = Constant.SHOW_UPDATE_CANCLE;
                            msg.sendToTarget();

                        } else {
                            //版本不同
                            Message msg = mHandler.obtainMessage();
                            msg.what = Constant.SHOW_UPDATE;
                            msg.sendToTarget();
                        }

                    } else {
                        //没有网络版本号时提示更新
                        Message msg = mHandler.obtainMessage();
                        msg.what = Constant.SHOW_UPDATE;
                        msg.sendToTarget();
                    }
                }catch (Exception e){
                    // A missing item list, or a value that does not parse as a double such as
                    // "1.2.3", skips the update check and goes on to load groups.
                    obtainGroup();
                }
            }

            @Override
            public void onFail(String error) {
                Message msg = mHandler.obtainMessage();
                // If the server cannot be reached, the check is skipped and the handler goes on to
                // obtainGroup.
                msg.what = Constant.VISITONFAIL;
                msg.sendToTarget();
            }
        });

    }

    /**
     * Created on the main thread while the activity is constructed, so it handles messages there.
     * Request callbacks send it Constant codes, and it routes each to the update dialog,
     * obtainGroup or a toast.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {


                //提示下载最新的版本 并且返回界面
                case Constant.SHOW_UPDATE:
                    // Records whether the server version is newer than the installed one.
                    PreferenceUtils.putBoolean(MainActivity.this, "updateversionname", true);
                    showUpdateDialog();
                    break;
                //版本相同
                case Constant.SHOW_UPDATE_CANCLE:
                    PreferenceUtils.putBoolean(MainActivity.this, "updateversionname", false);
                    obtainGroup();
                    break;

                case  Constant.VISITONFAIL:
                    //不需要更新
                    obtainGroup();
                    break;
                case  Constant.OBTAIN_ALLGROUP_FAILE:
                    ToastUtils.showMessage(R.string.getallGrooupInfo_Failure, mContext);
                    break;
                case Constant.ALLGROUP_ISNULL:
                    ToastUtils.showMessage(R.string.getallGrooupInfo_Isnull, mContext);
                    break;
            }
        }
    };

    /**
     * Shared by login and getUpdateVersionUrl. login replaces it with a new dialog each time,
     * while getUpdateVersionUrl creates one only when none exists yet.
     */
    ProgressDialog pd;
    //版本升级对话框
    private void showUpdateDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so one of the two buttons must be chosen. Both lead on
        // to obtainGroup, either directly or after the download lookup.
        alertDialog.setCancelable(false);
        alertDialog.setTitle("版本更新提醒");
        alertDialog.setPositiveButton("立刻更新", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getUpdateVersionUrl();
            }
        });
        alertDialog.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                obtainGroup();
            }
        });
        alertDialog.show();
    }
    /**
     * Asks the server for android-app-download. A non-empty value opens the page given by the
     * literal URI below, since the returned value is not used as the address, and then loads
     * groups. An empty value or any exception just loads groups.
     */
    private void getUpdateVersionUrl() {
        if (pd == null) {
            pd = new ProgressDialog(this);
        }
        pd.show();
        String netWorkUrl = loginUrl + "qryProfile?loginToken=" + loginToken + "&scope=*&propName=android-app-download";
        mNetWorkRequestUtlis.getJsonRequest(this, netWorkUrl, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String res) {
                try {
                    Gson gson = new Gson();
                    RespVersionBean respVersionBean = gson.fromJson(res, RespVersionBean.class);
                    //服务器成功返回了链接地址
                    if (!respVersionBean.result.itemList.get(0).propValue.isEmpty()) {
                        Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=cn.fennevel.gnns");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        pd.dismiss();
                        startActivity(intent);
                        obtainGroup();
                    } else {
                        pd.dismiss();
                        //继续获取群组
                        obtainGroup();
                    }
                }catch (Exception e){
                    pd.dismiss();
                    obtainGroup();
                }
            }
            @Override
            public void onFail(String error) {
                //请求失败
                Message msg = mHandler.obtainMessage();
                msg.what = Constant.VISITONFAIL;
                msg.sendToTarget();
                // The failure message also ends in obtainGroup through the handler.
                pd.dismiss();
            }
        });
    }


    @Override
    public void permissionRegisterSuccess(String... permissions) {

    }

    @Override
    public void permissionRegisterError(String... permissions) {
        // A denied permission only produces this long toast; nothing is retried.
        Toast.makeText(this, "权限获取失败，后续使用功能可能受到影响", Toast.LENGTH_LONG).show();
    }

    /**
     * Created on first call and reused after that, giving one helper per activity.
     */
    public MPermissionHelper getPermissionHelper() {
        if (permissionHelper == null) {
            permissionHelper = new MPermissionHelper(this);
        }
        return permissionHelper;
    }
}
