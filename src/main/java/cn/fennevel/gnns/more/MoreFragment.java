/*
 * Builds the "more" tab, a set of rows whose clicks open the account, recharge, update-log,
 * feedback, about, online-support, quiet-time and terminal screens. Setup is split across the base
 * class hooks: init reads the login token, base URL and update flag from preferences, findViews
 * binds the rows, initData fills the user label and the version indicator (it needs the fields set
 * by init and findViews), setListener sends every row to onClick, and afterSetting hides the
 * terminal rows for non-engineer accounts. Requests go through the NetWorkRequestUtlis singleton
 * with callbacks, and some results are passed as messages to mHandler, which shows toasts or the
 * update dialog. The EventBus registration lasts from onCreate to onDestroy.
 */
package cn.fennevel.gnns.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.adapter.CarsNumAdapter;
import cn.fennevel.gnns.base.BaseFragment;
import cn.fennevel.gnns.base.Constant;
import cn.fennevel.gnns.bean.ReqTargetsPar;
import cn.fennevel.gnns.bean.RespVersionBean;
import cn.fennevel.gnns.bean.TargetBeans;
import cn.fennevel.gnns.bean.UserInfoBean;
import cn.fennevel.gnns.net.LogoutUtils;
import cn.fennevel.gnns.net.NetWorkRequestUtlis;
import cn.fennevel.gnns.ui.MainActivity;
import cn.fennevel.gnns.utils.AppUtils;
import cn.fennevel.gnns.utils.PreferenceUtils;
import cn.fennevel.gnns.utils.ToastUtils;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 作用：更多界面
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {


    private TextView mNotVersionTV;
    private ImageView mVersionIV;
    private LinearLayout mMore_offtime;
    /**
     * Request code passed to startActivityForResult when the downloaded package is handed to the
     * installer; onActivityResult reacts only to results carrying it.
     */
    private static final int REQUEST_CODE_INSTALL = 100;
    /**
     * Message code that mHandler accepts but handles with no action.
     */
    private static final int SHOW_ERROR = 111;
    private LinearLayout mUser;
    private LinearLayout mPay;
    private LinearLayout mUpdateservice;
    private LinearLayout mFeedback;
    private LinearLayout mVersionupdate;

    private LinearLayout mAboutmomo;
    public Context mContext;
    private LinearLayout mServiceOnline;
    private View mView;


    String loginToken;
    /**
     * Base address that endpoint names are appended to, for example qryUserInfo in loadUserInfo.
     */
    String loginUrl;
    String locationVersion;
    NetWorkRequestUtlis mNetWorkRequestUtlis;
    ProgressDialog pd;
    private Dialog mDialog;

    /**
     * Preference flag read in init; true shows the version image instead of the "no new version"
     * text, and makes the version row open the download page.
     */
    Boolean mVersionUpdate;
    private TextView mUserNameTV;
    UserInfoBean mUserInfoBean;
    /**
     * Last target list parsed in updateTargetInfo; it is replaced on each successful response.
     */
    public TargetBeans mTargetBeans;
    public String  updateUrl;
    private TextView mTv_Updateservice;
    MainActivity main;
    private MainActivity mainActivity;
    private LinearLayout mMore_regist;
    private LinearLayout mMore_update;


    /**
     * The context argument is not used; the fragment takes its context from the host activity in
     * onCreateView.
     */
    public static MoreFragment newInstance(Context context) {
        return new MoreFragment();
    }

    /**
     * Registering with EventBus before super.onCreate makes the subscriber method below active for
     * the whole life of the fragment, until onDestroy unregisters it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        System.out.println("---------onCreate-----------------MoreFragment页面的onCreate方法");
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mContext is the host activity, so every dialog, toast and intent in this class needs the
        // fragment to be attached.
        mContext = this.getActivity();
        mView = View.inflate(mContext, R.layout.activity_more, null);
        return mView;
    }

    /**
     * Copies session values out of preferences once; later requests in loadUserInfo use these
     * copies, while updateTargetInfo reads the host activity's own fields instead.
     */
    @Override
    public void init() {
        loginToken = PreferenceUtils.getString(mContext, "loginToken");
        loginUrl = PreferenceUtils.getString(mContext, "loginurl");
        mNetWorkRequestUtlis = NetWorkRequestUtlis.getInstance();
        mVersionUpdate = PreferenceUtils.getBoolean(mContext, "updateversionname");
        //获取宿主activity
        mainActivity = (MainActivity) getActivity();
    }

    @Override
    public void findViews() {
        mUser = mView.findViewById(R.id.More_user);
        mPay = mView.findViewById(R.id.More_pay);
        mUpdateservice = mView.findViewById(R.id.More_updateservice);
        mTv_Updateservice = mUpdateservice.findViewById(R.id.Tv_center);
        mFeedback = mView.findViewById(R.id.More_feedback);
        mVersionupdate = mView.findViewById(R.id.versionLayout);

        mAboutmomo = mView.findViewById(R.id.More_aboutmomo);
        mServiceOnline = mView.findViewById(R.id.More_ServiceOnline);
        // This lookup searches the whole view for Tv_center and returns the first match in the
        // tree, while mTv_Updateservice is found with the same id but only inside the update-log
        // row.
        mUserNameTV = mView.findViewById(R.id.Tv_center);
        mNotVersionTV = mView.findViewById(R.id.notVersionTextView);
        mVersionIV = mView.findViewById(R.id.versionImageView);
        mMore_offtime = mView.findViewById(R.id.More_offtime);
        mMore_regist = mView.findViewById(R.id.more_regist);
        mMore_update = mView.findViewById(R.id.more_update);

    }

    /**
     * Shows "name (account)" from the cached name, then refreshes it from the server; the version
     * views are switched so that exactly one of the text and the image is visible.
     */
    @Override
    public void initData() {
        String username = PreferenceUtils.getString(mContext, "username");
        String account = PreferenceUtils.getString(mContext, "login_account");
        if (username != null) {
            mUserNameTV.setText(username + " (" + account + ")");
        } else {
            loadUserInfo(account);
        }
        // Runs whatever the cache holds, so a successful reply overwrites the label with the
        // server nickname and stores it again under "username".
        loadUserInfo(account);
        if (mVersionUpdate) {
            mNotVersionTV.setVisibility(View.GONE);
            mVersionIV.setVisibility(View.VISIBLE);
        } else {
            mNotVersionTV.setVisibility(View.VISIBLE);
            mVersionIV.setVisibility(View.GONE);
        }


    }


    @Override
    public void setListener() {
        mUser.setOnClickListener(this);
        mPay.setOnClickListener(this);
        mUpdateservice.setOnClickListener(this);
        mFeedback.setOnClickListener(this);
        mVersionupdate.setOnClickListener(this);
        mServiceOnline.setOnClickListener(this);
        mAboutmomo.setOnClickListener(this);
        mMore_offtime.setOnClickListener(this);

        mMore_regist.setOnClickListener(this);
        mMore_update.setOnClickListener(this);

    }

    /**
     * The engineer flag defaults to false, so an account with no stored flag also has both
     * terminal rows hidden.
     */
    @Override
    public void afterSetting() {
        boolean engineer = PreferenceUtils.getBoolean(mContext, "engineer", false);
        String loginAppId  = PreferenceUtils.getString(mContext, "loginappid");

        // 只有工程师账号且 appid 为 "4" 时才显示注册/更新终端入口
        if (!engineer || !loginAppId.equals("4")) {
            mMore_regist.setVisibility(View.GONE);
            mMore_update.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.More_user://编辑个人信息
                startActivity(new Intent(mContext, AccountActivity.class));
                break;
            case R.id.More_pay: //充值
                startActivity(new Intent(getActivity(), PayActivity.class));
                break;
            case R.id.More_updateservice: //更新日志
                startActivity(new Intent(getActivity(), UpdateService.class));
                break;
            case R.id.More_feedback://意见反馈
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            // With the update flag false, a tap on this row does nothing.
            case R.id.versionLayout://版本更新
                if (mVersionUpdate) {
                    Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=cn.fennevel.gnns");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                break;
            case R.id.More_aboutmomo:  //关于
                startActivity(new Intent(getActivity(), AboutMoMoActivity.class));
                break;
            case R.id.More_ServiceOnline:  //在线客服
                startActivity(new Intent(mContext, OnlineServer.class));
                break;
            case R.id.More_offtime:  //设置免打扰时间
                startActivity(new Intent(mContext, SettingOffTimeActivity.class));
                break;
            // isRegist true starts the terminal screen in register mode with no target; the update
            // path in showDialog passes false plus a targetId.
            case R.id.more_regist:  //注册终端
                Intent registerIntent = new Intent(mContext, RegisterTerminalActivity.class);
                registerIntent.putExtra("isRegist",true);
                startActivity(registerIntent);
                break;
            case R.id.more_update:  //更新终端
                updateTargetInfo();
                break;


        }
    }

    /**
     * 更新终端目标信息，用于工程师更新已注册的设备
     */
    private void updateTargetInfo() {
        // The progress dialog cannot be cancelled by the user, so it stays until one of the two
        // callbacks below dismisses it.
        pd = ProgressDialog.show(mContext, getString(R.string.note), getString(R.string.login_service), false, false);
        ReqTargetsPar par = new ReqTargetsPar();
        // The token and base URL come from the host MainActivity's fields, not from this
        // fragment's preference copies.
        par.loginToken = mainActivity.loginToken;

        mNetWorkRequestUtlis.postJsonRequest(mContext, mainActivity.loginUrl + "qryTargets", par, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String response) {
                pd.dismiss();
                Gson gson = new Gson();
                mTargetBeans = gson.fromJson(response, TargetBeans.class);
                // A null parse result or any non-zero errCode gets the "request failed" toast;
                // only errCode 0 with a non-empty target list opens the picker.
                if (mTargetBeans != null && mTargetBeans.errCode == 0) {
                    if (mTargetBeans.getResult() != null && mTargetBeans.getResult().getTargetInfoList() != null && mTargetBeans.getResult().getTargetInfoList().size() > 0) {
                        List<TargetBeans.ResultBean.TargetInfoListBean> targetInfoList = mTargetBeans.getResult().getTargetInfoList();
                        showDialog(targetInfoList);

                    } else {
                        ToastUtils.toasts("没有已注册的设备", mContext);
                    }

                } else {
                    ToastUtils.toasts("请求所有目标失败", mContext);
                }
            }

            @Override
            public void onFail(String err) {
                pd.dismiss();
                ToastUtils.toasts(err, mContext);
            }
        });
    }

    //工程师更新终端信息dialog
    public void showDialog(final List<TargetBeans.ResultBean.TargetInfoListBean> data) {
        // A single list, reused for every filter pass: it is cleared and refilled on each
        // keystroke and then handed to the adapter.
        final List tempData = new ArrayList();
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.view_dialog, null);
        mDialog.setContentView(dialogView);
        mDialog.show();
        mDialog.setCancelable(true);
        ListView lvCarsNumber = dialogView.findViewById(R.id.lv_carsNum);
        // The adapter starts with the full list; the search box below swaps its data between the
        // full list and tempData.
        final CarsNumAdapter carsNumAdapter = new CarsNumAdapter(mContext, data);
        lvCarsNumber.setAdapter(carsNumAdapter);
        lvCarsNumber.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current data, so after filtering it selects from
                // the filtered list; for names "A12" and "B34", typing "3" leaves only B34, and
                // tapping row 0 opens B34's targetId.
                Intent intent = new Intent(mContext,RegisterTerminalActivity.class);
                intent.putExtra("isRegist",false);
                intent.putExtra("targetId",carsNumAdapter.getData().get(position).getTargetId());
                startActivity(intent);
                mDialog.dismiss();
            }
        });

        EditText etSearchCarsNumber = dialogView.findViewById(R.id.et_search_carsNum);
        etSearchCarsNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptiness is tested on the trimmed text, but matching uses the untrimmed text,
                // so " 3" with a leading space matches no name that lacks the space.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    carsNumAdapter.setData(data);
                } else {
                    tempData.clear();
                    for (TargetBeans.ResultBean.TargetInfoListBean item : data) {
                        // contains is a case-sensitive substring test on the target name.
                        if (item.getName().contains(s)) {
                            tempData.add(item);
                        }
                    }
                    carsNumAdapter.setData(tempData);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Fetches the user's nickname with the saved token: errCode 0 sets "nickname (account)" and
     * caches the nickname so the next initData can show it at once; errCode -26 shows the
     * logged-in-elsewhere dialog; any other code leaves the label as it is.
     */
    private void loadUserInfo(final String account) {

        // The token goes in the query string of a GET request.
        String qryUserInfoUrl = loginUrl + "qryUserInfo?loginToken=" + loginToken;

        mNetWorkRequestUtlis.getJsonRequest(mContext, qryUserInfoUrl, new NetWorkRequestUtlis.RequestListener() {


            @Override
            public void onSucceed(String response) {
                Gson gson = new Gson();
                mUserInfoBean = gson.fromJson(response, UserInfoBean.class);
                int errCode = mUserInfoBean.errCode;
                if (errCode == 0) {
                    String nickName = mUserInfoBean.result.userInfo.nickName;
                    mUserNameTV.setText(nickName + " (" + account + ")");
                    System.out.println("---------用户信息获取成功---------"+ response.toString());
                    //保存数据信息
                    PreferenceUtils.putString(mContext,"username",mUserInfoBean.result.userInfo.nickName);
                } else if (errCode == -26) {
                    //用户信息弹出对话框
                    LogoutUtils.showLoggedInElsewhereDialog(mContext);

                }
            }

            @Override
            public void onFail(String exception) {
                // A network failure becomes a VISITONFAIL message, so the toast is shown by
                // mHandler.
                Message message = mHandler.obtainMessage();
                message.what = Constant.VISITONFAIL;
                message.sendToTarget();
            }


        });


    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; it is where request outcomes become toasts or the update dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case Constant.VISITONFAIL: //网络访问失败
                    Toast.makeText(mContext, "网络访问失败", Toast.LENGTH_SHORT).show();
                    break;

                case Constant.SHOW_UPDATE: //有新版本
                    showUpdateDialog();
                    break;
                case Constant.SHOW_UPDATE_CANCLE: //已是最新版本
                    Toast.makeText(mContext, getResources().getString(R.string.not_newverision), Toast.LENGTH_SHORT).show();
                    break;

                case SHOW_ERROR:

                    break;
            }
        }
    };


    //版本更新
    private void checkVersionUpdate() {
        // Compares the installed versionName with the version string from a JSON file on the
        // update server and posts SHOW_UPDATE or SHOW_UPDATE_CANCLE to mHandler.
        locationVersion = AppUtils.getVersionName(mContext);
        mNetWorkRequestUtlis.getJsonRequest(mContext, "http://192.168.40.243:8080/update.json", new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String response) {
                Gson gson = new Gson();
                RespVersionBean mVersionBean = gson.fromJson(response, RespVersionBean.class);
                System.out.println("---------获取网络版本成功---------"+ response.toString());

                // Exact string equality, so any difference counts as an update: installed "1.2.0"
                // against remote "1.1.9" still posts SHOW_UPDATE.
                if (locationVersion.equals(mVersionBean.version)) {
                    Message message = mHandler.obtainMessage();
                    message.what = Constant.SHOW_UPDATE_CANCLE;
                    message.sendToTarget();
                } else {
                    Message message = mHandler.obtainMessage();
                    message.what = Constant.SHOW_UPDATE;
                    message.sendToTarget();
                }
            }

            @Override
            public void onFail(String exception) {
                Message message = mHandler.obtainMessage();
                message.what = Constant.VISITONFAIL;
                message.sendToTarget();

            }
        });
    }


    /**
     * The dialog cannot be dismissed with back or an outside tap; the positive button opens the
     * download page with ACTION_VIEW, and the negative button only closes the dialog.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle("版本更新提醒");
        builder.setPositiveButton("立刻更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Uri uri = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=cn.fennevel.gnns");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("稍后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }


    //    更新apk操作
    private void downloadNewVersion() {
        // A horizontal, non-cancellable progress bar is shown before the worker thread starts, and
        // the task dismisses it when it finishes or fails.
        ProgressDialog pd = new ProgressDialog(mContext);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCancelable(false);
        pd.show();
        new Thread(new DownloadVersionTask(pd)).start();
    }

    /**
     * Downloads the package on a worker thread into external storage, updates the progress bar as
     * bytes arrive, then hands the file to the package installer.
     */
    private class DownloadVersionTask implements Runnable {

        private ProgressDialog mDialog;

        public DownloadVersionTask(ProgressDialog pd) {
            mDialog = pd;
        }

        @Override
        public void run() {
            // Also stores the address in the updateUrl field before the request is made.
            updateUrl = "http://192.168.40.243:8080/YiQiCha.apk";
            HttpURLConnection conn = null;
            try {
                URL url = new URL(updateUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.connect();
                InputStream is = conn.getInputStream();
                // Content length is the bar maximum; it is -1 when the server sends no length.
                int total = conn.getContentLength();
                mDialog.setMax(total);

                // A file name built from the current time in milliseconds gives each download its
                // own file.
                File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".apk");
                FileOutputStream fos = new FileOutputStream(file);
                int count = 0;
                int len = 0;
                byte[] buffer = new byte[1024];

                // count is the running total of bytes; if every read fills the 1024-byte buffer, a
                // 3000-byte body reports 1024, 2048 and then 3000.
                while ((len = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    fos.flush();
                    count += len;
                    mDialog.setProgress(count);
                }
                fos.close();
                is.close();

                mDialog.dismiss();

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // The install result returns to onActivityResult with REQUEST_CODE_INSTALL.
                startActivityForResult(intent, REQUEST_CODE_INSTALL);
            } catch (IOException e) {
                // An I/O error only closes the progress bar; no message is shown and no install
                // starts.
                mDialog.dismiss();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Only OK and CANCELED from the install request show a toast; other request or result codes
     * are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_INSTALL) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Toast.makeText(mContext, "进行安卓最新版本", Toast.LENGTH_SHORT).show();

                    break;

                case Activity.RESULT_CANCELED:
                    Toast.makeText(mContext, "取消安卓最新版本", Toast.LENGTH_SHORT).show();
                    break;
            }
        }

    }


    //EventBus 主线程事件回调
    public void onEventMainThread(String message) {
    }


    /**
     * Unregistering here ends the registration made in onCreate, so the bus no longer holds a
     * reference to the destroyed fragment.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Override
    public void setAdapter() {
    }


}
