/*
 * Lets the user pick a server from a list fetched over HTTP and hands that choice to the login
 * screen. initData asks for the list, and the callback fills mServerDatas and raises mGetService.
 * Tapping the field or its icon asks again if no list has arrived yet, then opens a dropdown
 * ListView under the field. Picking a row stores it in selectedServer and writes its desc into the
 * field. The confirm button goes on to goLoginPage only when the field has text and mGetService is
 * true; otherwise it shows a prompt to choose a server.
 */
package cn.fennevel.gnns.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.adapter.ServerAdapter;
import cn.fennevel.gnns.base.BaseActivity;
import cn.fennevel.gnns.base.MyApplication;
import cn.fennevel.gnns.bean.LoginDataBean;
import cn.fennevel.gnns.bean.ReqLoginPar;
import cn.fennevel.gnns.bean.RespLoginBean;
import cn.fennevel.gnns.bean.ServerDetail;
import cn.fennevel.gnns.bean.ServerList;
import cn.fennevel.gnns.net.NetWorkRequestUtlis;
import cn.fennevel.gnns.ui.LoginActivity;
import cn.fennevel.gnns.ui.MainActivity;
import cn.fennevel.gnns.utils.PreferenceUtils;
import cn.fennevel.gnns.utils.ToastUtils;

import com.google.gson.Gson;

import java.util.List;

/**
 * 更新服务器
 */
public class UpdateService extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private int code;
    private ImageView mBackImg;
    private ImageView mSelectSer_Img;
    private TextView mSerCommit_Tv;// 确定按钮
    private EditText mSer_Et;// 选择服务器输入框
    List<ServerDetail> mServerDatas;// 服务器列表
    PopupWindow mPopupWindow;
    Context mContext;
    /**
     * Set to true only by a successful fetch that returns a non-empty list, and never cleared, so
     * once the list has loaded it stays loaded for this activity's lifetime; onClick reads it to
     * decide whether to fetch again and whether confirm may proceed.
     */
    private boolean mGetService = false;

    private String serverId;
    private String serverUrl;
    private int appId;

    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_updateservice);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {
        // Toasts and preference calls below use this application context rather than the activity.
        mContext = getApplicationContext();
    }

    @Override
    public void findViews() {
        mBackImg = findViewById(R.id.back_updateservice);
        mSelectSer_Img = findViewById(R.id.selectSever_Img);
        mSerCommit_Tv = findViewById(R.id.updataService_commit);
        mSer_Et = findViewById(R.id.server_edit);

    }

    @Override
    public void initData() {
        // 获取服务器列表
        getServerList();

    }

    @Override
    public void setListener() {
        mBackImg.setOnClickListener(this);
        mSelectSer_Img.setOnClickListener(this);
        mSerCommit_Tv.setOnClickListener(this);
        mSer_Et.setOnClickListener(this);

    }

    /**
     * 选择服务器
     */
    private void showPopwindow() {
        // The popup takes the field's current pixel width so the list lines up under it; getWidth
        // returns 0 if the field has not been laid out yet, while the height is a fixed 320
        // pixels.
        int width = mSer_Et.getWidth();
        int height = 320;

        mPopupWindow = new PopupWindow(width, height);
        ListView listView = new ListView(this);
        mPopupWindow = new PopupWindow(listView, width, height);
        // A background drawable together with setOutsideTouchable lets a tap outside the list
        // close the popup, and setFocusable lets the popup take key events such as back.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(mSer_Et);
        listView.setBackgroundResource(R.drawable.listview_background);
        // The adapter reads mServerDatas as it stands at this moment; until a fetch has succeeded
        // that field is still null.
        listView.setAdapter(new ServerAdapter(UpdateService.this, mServerDatas));
        listView.setOnItemClickListener(this);

    }

    /**
     * The row last picked in the popup, null until the user picks one; goLoginPage passes it on to
     * the login screen.
     */
    ServerDetail selectedServer;

    /**
     * position indexes mServerDatas directly because the popup's adapter was built from that same
     * list. The popup closes first, then the chosen desc goes into the field, which is the text
     * the confirm button checks.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPopupWindow.dismiss();
        selectedServer = mServerDatas.get(position);
        mSer_Et.setText(mServerDatas.get(position).desc);

        serverId = mServerDatas.get(position).id;
        serverUrl = mServerDatas.get(position).urlPrefix;
        appId = mServerDatas.get(position).appId;

    }

    /**
     * The icon and the field itself lead to the same branch: fetch again if needed, then open the
     * server popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_updateservice:
                finish();
                break;
            case R.id.selectSever_Img:
                // getServerList only queues a request, so the popup below opens at once with
                // whatever list was already loaded; a reply that arrives later shows up the next
                // time the popup is opened.
                if (!mGetService) {
                    ToastUtils.toasts("获取服务器列表失败，重新获取中", mContext);
                    getServerList();
                }
                showPopwindow();

                break;
            case R.id.server_edit:
                if (!mGetService) {
                    ToastUtils.toasts("获取服务器列表失败，重新获取中", mContext);
                    getServerList();
                }
                showPopwindow();
                break;
            case R.id.updataService_commit:
                // Confirm needs both non-empty field text and a loaded list; text with no loaded
                // list gets the same choose-a-server prompt as an empty field.
                if (mSer_Et.getText().toString().isEmpty()) {
                    ToastUtils.toasts("请选择服务器", mContext);
                } else if (mGetService) {
                    // 重新登录
                    goLoginPage();
                } else {
                    ToastUtils.toasts("请选择服务器", mContext);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 获取服务器列表
     */
    private void getServerList() {
        // The list always comes from this fixed address, not from any server stored in
        // preferences.
        String url = "https://server-list.example/serv-resolver/qryServerList";
        System.out.println(" URLContent.URLL_CUSHION_GET_SERVERLIST" + url);
        NetWorkRequestUtlis.getInstance().getJsonRequest(this, url, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String json) {
                Gson gson = new Gson();
                ServerList serverList = gson.fromJson(json, ServerList.class);
                // The reply is adopted only when errCode is 0 and the list has at least one entry.
                // Any other reply, like a network failure in onFail, leaves mServerDatas and
                // mGetService as they were, so the next tap on the field or icon asks again.
                if (serverList.errCode == 0 && serverList.result.serverList.size() > 0) {
                    mServerDatas = serverList.result.serverList;
                    mGetService = true;
                }
            }

            @Override
            public void onFail(String errorMessage) {
                System.out.println("errorMessage================" + errorMessage.toString());
            }
        });
    }

    /**
     * 登陆
     */
    ProgressDialog pd;

    private void login() {
        pd = ProgressDialog.show(this, getString(R.string.note), getString(R.string.login_service), true, true);
        String username = PreferenceUtils.getString(mContext, "login_account");
        String password = PreferenceUtils.getString(mContext, "login_passworld");

        ReqLoginPar par = new ReqLoginPar();
        par.appId = appId;
        par.idType = "userName";
        par.id = username;
        par.password = password;
        par.devType = "android";
        par.serverId = serverId;

        NetWorkRequestUtlis.getInstance().postJsonRequest(this, serverUrl + "login", par, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String json) {
                pd.dismiss();
                Gson gson = new Gson();
                RespLoginBean respLoginBean = gson.fromJson(json, RespLoginBean.class);

                code = respLoginBean.getErrCode();
                if (code == 0) {

                    PreferenceUtils.putString(mContext, "loginToken", respLoginBean.getResult().getLoginToken());
                    PreferenceUtils.putString(mContext, "loginurl", serverUrl);
                    PreferenceUtils.putString(mContext, "loginserverid", serverId);

                    ((MyApplication) getApplication()).finishActivity();
                    getSupportFragmentManager().popBackStack();
                    Intent intent = new Intent(mContext, MainActivity.class);
                    LoginDataBean mLoginDataBean = new LoginDataBean();
                    mLoginDataBean.logintoken = respLoginBean.getResult().getLoginToken();
                    mLoginDataBean.loginurl = serverUrl;
                    Bundle b = new Bundle();
                    b.putSerializable("loginbean", mLoginDataBean);
                    intent.putExtras(b);
                    startActivity(intent);
                    Toast.makeText(UpdateService.this, getString(R.string.more_serviceupdate_commit), Toast.LENGTH_SHORT).show();
                    System.gc();
                    finish();

                } else if (code == -24) {
                    Toast.makeText(UpdateService.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                } else if (code == -26) {
                    Toast.makeText(UpdateService.this, getString(R.string.invalid_verification), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFail(String errorMessage) {
                pd.dismiss();
                Toast.makeText(UpdateService.this, getString(R.string.connection_overtime), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void afterSetting() {

    }

    @Override
    public void setAdapter() {

    }

    /**
     * 跳转到登陆页面
     */
    private void goLoginPage() {
        ((MyApplication) getApplication()).finishActivity();
        // The application's finishActivity runs before the login screen starts, and this activity
        // finishes itself afterwards. The chosen ServerDetail travels as the updateservicecommit
        // extra, so it has to be Serializable or Parcelable for this putExtra call to compile.
        Intent intent = new Intent(UpdateService.this, LoginActivity.class);
        Bundle b = new Bundle();
        intent.putExtra("updateservicecommit", selectedServer);
        startActivity(intent);
        finish();

    }

}
