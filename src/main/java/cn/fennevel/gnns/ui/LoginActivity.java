package cn.fennevel.gnns.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.adapter.ServerAdapter;
import cn.fennevel.gnns.base.BaseActivity;
import cn.fennevel.gnns.base.Constant;
import cn.fennevel.gnns.bean.AuthCodeBean;
import cn.fennevel.gnns.bean.LoginDataBean;
import cn.fennevel.gnns.bean.ReqLoginPar;
import cn.fennevel.gnns.bean.RespLoginBean;
import cn.fennevel.gnns.bean.ServerDetail;
import cn.fennevel.gnns.bean.ServerList;
import cn.fennevel.gnns.net.NetWorkRequestUtlis;
import cn.fennevel.gnns.net.OkHttpClientManager;
import cn.fennevel.gnns.utils.PreferenceUtils;
import cn.fennevel.gnns.utils.ToastUtils;
import cn.fennevel.gnns.utils.ToolFor9Ge;
import cn.fennevel.gnns.utils.WeblinkUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String ARG_PARAM1 = "param1";
    String mAcount, mPassWorld;
    private EditText phone_edit;
    private EditText password_edit;
    private EditText selectSever_edit;
    private EditText authCode_edit;
    private RelativeLayout authCode_layout;
    private ImageView authCode_Img;
    private ImageView selectSever_Img;
    PopupWindow mPopupWindow;
    private TextView login_btn;
    private TextView tv_serviceAgreement,tv_privacyPolicy;
    private CheckBox cb_agreeRb;
    private Dialog dialog;
    private String captchaId = null;
    private int code;
    List<ServerDetail> mServerDatas;
    ProgressDialog pd;
    Context mcContext;
    private RadioGroup rgUserType;
    private RadioButton rbPersion,rbCompany;
    private int appid;
    private String Serverid;
    private String Serverurl;
    private String idType="userName";
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 210:
                    selectSever_edit.setText(mServerDatas.get(0).desc);
                    Serverid = mServerDatas.get(0).id;
                    appid = mServerDatas.get(0).appId;
                    Serverurl = mServerDatas.get(0).urlPrefix;
                    break;
            }
        }
    };
 @Override
    public void onCreate(Bundle savedInstanceState) {
     setContentView(R.layout.activity_login);
     super.onCreate(savedInstanceState);

 }
    @Override
    public void init() {
        mcContext = getApplicationContext();
    }

 @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void afterSetting() {

    }
 private boolean isFirst=true;
    @Override
    public void findViews() {
        phone_edit = (EditText) findViewById(R.id.phone_edit);
        password_edit = (EditText) findViewById(R.id.password_edit);
        selectSever_Img = (ImageView) findViewById(R.id.selectSever_Img);
        selectSever_edit = (EditText) findViewById(R.id.server_edit);
        login_btn = (TextView) findViewById(R.id.login_btn);
        authCode_layout = (RelativeLayout) findViewById(R.id.authCode_layout);
        authCode_edit = (EditText) findViewById(R.id.authCode_edit);
        authCode_Img = (ImageView) findViewById(R.id.authCode_Img);
        rgUserType = findViewById(R.id.rg_userType);
        rbPersion = findViewById(R.id.radioButton_person);
        rbCompany = findViewById(R.id.radioButton_company);
        tv_serviceAgreement=findViewById(R.id.registr_server_tv);
        tv_privacyPolicy=findViewById(R.id.registr_privacy_tv);
        cb_agreeRb=findViewById(R.id.agree_rb);
    }

    @Override
    public void initData() {
        mAcount = PreferenceUtils.getString(mcContext, "login_account");
        mPassWorld = PreferenceUtils.getString(mcContext, "login_passworld");
        boolean isAgree = getSharedPreferences("yiqicha_configure", MODE_PRIVATE).getBoolean("agree", false);
        isFirst=getSharedPreferences("yiqicha_configure", MODE_PRIVATE).getBoolean("first", true);
        //默认false
        cb_agreeRb.setChecked(isAgree);
        if (mAcount != null) {
            phone_edit.setText(mAcount);
            phone_edit.setSelection(mAcount.length());
        }
        if (mPassWorld != null) {
            password_edit.setText(mPassWorld);
            password_edit.requestFocus();
            password_edit.setSelection(mPassWorld.length());
        }
        ServerDetail server = (ServerDetail) getIntent().getSerializableExtra("updateservicecommit");
        if (server != null) {
            selectSever_edit.setText(server.desc);
            Serverid = server.id;
            appid = server.appId;
            Serverurl = server.urlPrefix;
        } else {
           getServerList();
        }
        //第一次提示
        if (TextUtils.isEmpty(mAcount) && TextUtils.isEmpty(mPassWorld)&&isFirst) {
            showServicePrivacyDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getSharedPreferences("yiqicha_configure", MODE_PRIVATE).edit().putBoolean("agree", true).commit();
                    cb_agreeRb.setChecked(true);
                    Intent intent = new Intent(getApplicationContext(), PrivacyPolicyActivity.class);
                    intent.putExtra(ARG_PARAM1, "service");
                    startActivity(intent);
                    dialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getSharedPreferences("yiqicha_configure", MODE_PRIVATE).edit().putBoolean("agree", false).commit();
                    cb_agreeRb.setChecked(false);
                    dialog.dismiss();
                }
            }, "", true);
        }
        getSharedPreferences("yiqicha_configure", MODE_PRIVATE).edit().putBoolean("first", false).commit();

    }


    @Override
    public void setListener() {
        login_btn.setOnClickListener(this);
        selectSever_Img.setOnClickListener(this);
        selectSever_edit.setOnClickListener(this);
        authCode_Img.setOnClickListener(this);
        rgUserType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                radioGroup.getCheckedRadioButtonId();
            }
        });

        //服务协议栏点击跳转
        tv_serviceAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),PrivacyPolicyActivity.class);
                intent.putExtra(ARG_PARAM1,"service");
                startActivity(intent);
            }
        });


        //协议栏点击跳转
        tv_privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getApplicationContext(),PrivacyPolicyActivity.class);
                intent.putExtra(ARG_PARAM1,"privacy");
                startActivity(intent);
            }
        });

        cb_agreeRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getSharedPreferences("yiqicha_configure", MODE_PRIVATE).edit().putBoolean("agree", b).commit();
                cb_agreeRb.setChecked(b);

            }
        });

    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.login_btn:
                Boolean network = WeblinkUtils.TestNetwork(this);
                String account = phone_edit.getText().toString().trim();
                String mPwd = password_edit.getText().toString().trim();
                String serverid = selectSever_edit.getText().toString().trim();
                String authcode = authCode_edit.getText().toString().trim();
                //检查网络联通
                if (network) {
                    //检查登录的各项条件
                    testPwdAcc(account, mPwd, serverid, authcode);
                }
                break;
            case R.id.selectSever_Img:
            case R.id.server_edit:
               String serverinfo = PreferenceUtils.getString(mcContext, "serverListInfo", "");
                if (TextUtils.isEmpty(serverinfo)) {
                    if (mServerDatas == null) {
                        getServerList();
                    }
                    showPopwindow();

                } else {
                    Gson mGson = new Gson();
                    ServerList serverList = mGson.fromJson(serverinfo, ServerList.class);
                    mServerDatas = serverList.getResult().serverList;
                    if (serverList.result.serverList.size() == 1) {
                        Message message = mHandler.obtainMessage();
                        message.what = 210;
                        message.sendToTarget();
                    }
                    showPopwindow();
                }
                break;
            case R.id.authCode_Img:
                getVerificationImage();
                break;
        }
    }

    private void testPwdAcc(String account, String mPwd, String serverid, String authcode) {
        if(account.isEmpty()||account==null){
            ToastUtils.toasts(getString(R.string.login_phone_no_null),this);
            phone_edit.setFocusable(true);
        }else if(mPwd.isEmpty()||account==null){
            ToastUtils.toasts(getString(R.string.install_pwd_null),this);
            password_edit.setFocusable(true);
        }else if(serverid.isEmpty()){
            ToastUtils.toasts(getString(R.string.select_server),this);
        }else if((code==-25|code==-26)&&authcode.isEmpty()){
            ToastUtils.toasts(getString(R.string.install_authcode_null),this);
        }else {
            login(account,mPwd, serverid,authcode);
        }
    }

    /**
     * @function 旧的登录方式
     */
    private void login1(String account, String mPwd, String serverid, String authcode) {
        pd = ProgressDialog.show(LoginActivity.this, getString(R.string.note), getString(R.string.login_service), false, false);
        Gson mGson = new Gson();
        ReqLoginPar reqLoginPar = new ReqLoginPar();
        String mLoginVerUrl = Serverurl + "login";
        reqLoginPar.serverId = Serverid;
        reqLoginPar.appId = appid;
        reqLoginPar.idType = idType;
        reqLoginPar.devType = "android";
        reqLoginPar.id = account;
        reqLoginPar.password = mPwd;
        reqLoginPar.captchaId = captchaId;
        reqLoginPar.captcha = authcode;
        OkHttpClientManager.postAsyn(mLoginVerUrl, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(LoginActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                Log.e("LoginActivity", response);
                Gson mGson = new Gson();
                RespLoginBean mRespLoginPar = mGson.fromJson(response, RespLoginBean.class);
                code = mRespLoginPar.getErrCode();
                System.out.println("mRespLoginPar-----------------" + mRespLoginPar.toString());
                if (code == 0) {
                    PreferenceUtils.putString(mcContext, "loginToken", mRespLoginPar.getResult().getLoginToken());
                    if (PreferenceUtils.getString(mcContext, "loginappid") != null) {
                        if (!String.valueOf(appid).equals(PreferenceUtils.getString(mcContext, "loginappid"))) {
                            PreferenceUtils.putString(mcContext, "off_time", "5");
                            Constant.NOW_OFF_TIME = 5;
                        }
                    }
                    PreferenceUtils.putString(mcContext, "loginurl", Serverurl);
                    PreferenceUtils.putString(mcContext, "loginserverid", Serverid);
                    PreferenceUtils.putString(mcContext, "loginappid", String.valueOf(appid));
                    PreferenceUtils.putString(mcContext, "login_account", account);
                    PreferenceUtils.putString(mcContext, "login_passworld", mPwd);
                    PreferenceUtils.putString(mcContext, "user_idType", idType);
                    if (mRespLoginPar.getResult().getUserType() != null && !mRespLoginPar.getResult().getUserType().isEmpty()) {
                        if (mRespLoginPar.getResult().getUserType().equals("8")) {
                            PreferenceUtils.putBoolean(mcContext, "engineer", true);
                        } else {
                            PreferenceUtils.putBoolean(mcContext, "engineer", false);
                        }
                    } else {
                        PreferenceUtils.putBoolean(mcContext, "engineer", false);
                    }
                    if (mRespLoginPar != null && mRespLoginPar.getResult() != null && mRespLoginPar.getResult().getAllows() != null && mRespLoginPar.getResult().getAllows().size() > 0) {
                        if (mRespLoginPar.getResult().getAllows().contains(1) && mRespLoginPar.getResult().getAllows().contains(2)) {
                            PreferenceUtils.putString(LoginActivity.this, "commandtype", "3");
                        } else if (mRespLoginPar.getResult().getAllows().contains(2)) {
                            PreferenceUtils.putString(LoginActivity.this, "commandtype", "2");
                        } else if (mRespLoginPar.getResult().getAllows().contains(1)) {
                            PreferenceUtils.putString(LoginActivity.this, "commandtype", "1");
                        }
                    } else {
                        PreferenceUtils.putString(LoginActivity.this, "commandtype", "0");
                    }
                    PreferenceUtils.putBoolean(mcContext, "loginagain", true);
                    Intent intent = new Intent(mcContext, MainActivity.class);
                    LoginDataBean data = new LoginDataBean();
                    data.logintoken = mRespLoginPar.getResult().getLoginToken();
                    data.loginurl = Serverurl;
                    data.appId = appid;
                    Bundle bdlogin = new Bundle();
                    bdlogin.putSerializable("loginbean", data);
                    intent.putExtras(bdlogin);
                    startActivity(intent);
                    Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    LoginActivity.this.finish();
                } else if (code == -24) {
                    Toast.makeText(LoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                } else if (code == -25) {
                    Toast.makeText(LoginActivity.this, getString(R.string.more_login_failed), Toast.LENGTH_SHORT).show();
                    authCode_layout.setVisibility(View.VISIBLE);
                    getVerificationImage();
                } else if (code == -26) {
                    Toast.makeText(LoginActivity.this, getString(R.string.invalid_verification), Toast.LENGTH_SHORT).show();
                    authCode_layout.setVisibility(View.VISIBLE);
                    getVerificationImage();
                }
                pd.dismiss();
            }
        }, mGson.toJson(reqLoginPar));
    }

    /**
     * @function 当前所用的登录方式
     */
    private void login(String account, String mPwd, String serverid, String authcode) {
        //判断是否点击了同意
        boolean isAgree=cb_agreeRb.isChecked();
        if (!isAgree){
            Toast.makeText(this, "请认真阅读服务协议和隐私政策", Toast.LENGTH_SHORT).show();
        }else {
            pd = ProgressDialog.show(LoginActivity.this, getString(R.string.note), getString(R.string.login_service), false, false);
            NetWorkRequestUtlis instance = NetWorkRequestUtlis.getInstance();
            ReqLoginPar reqLoginPar = new ReqLoginPar();
            String mLoginVerUrl = Serverurl + "login";
            reqLoginPar.serverId = Serverid;
            reqLoginPar.appId = appid;
            reqLoginPar.idType = idType;
            reqLoginPar.devType = "android";
            reqLoginPar.id = account;
            reqLoginPar.password = mPwd;
            reqLoginPar.captchaId = captchaId;
            reqLoginPar.captcha = authcode;
            System.out.println("---------------"+reqLoginPar.toString());
            System.out.println("---------url------"+mLoginVerUrl);
            instance.postJsonRequest(LoginActivity.this, mLoginVerUrl, reqLoginPar, new NetWorkRequestUtlis.RequestListener() {
                @Override
                public void onSucceed(String response) {
                    pd.dismiss();
                    Gson mGson = new Gson();
                    RespLoginBean mRespLoginPar = mGson.fromJson(response, RespLoginBean.class);
                    code = mRespLoginPar.getErrCode();
                    System.out.println("mRespLoginPar-----------------" + mRespLoginPar.toString());
                    if (code == 0) {
                        PreferenceUtils.putString(mcContext, "loginToken", mRespLoginPar.getResult().getLoginToken());
                        if (PreferenceUtils.getString(mcContext, "loginappid") != null) {
                            if (!String.valueOf(appid).equals(PreferenceUtils.getString(mcContext, "loginappid"))) {
                                PreferenceUtils.putString(mcContext, "off_time", "5");
                                Constant.NOW_OFF_TIME = 5;
                            }
                        }
                        PreferenceUtils.putString(mcContext, "loginurl", Serverurl);
                        PreferenceUtils.putString(mcContext, "loginserverid", Serverid);
                        PreferenceUtils.putString(mcContext, "loginappid", String.valueOf(appid));
                        PreferenceUtils.putString(mcContext, "login_account", account);
                        PreferenceUtils.putString(mcContext, "login_passworld", mPwd);
                        PreferenceUtils.putString(mcContext, "user_idType", idType);
                        if (mRespLoginPar.getResult().getUserType() != null && !mRespLoginPar.getResult().getUserType().isEmpty()) {
                            if (mRespLoginPar.getResult().getUserType().equals("8")) {
                                PreferenceUtils.putBoolean(mcContext, "engineer", true);
                            } else {
                                PreferenceUtils.putBoolean(mcContext, "engineer", false);
                            }
                        } else {
                            PreferenceUtils.putBoolean(mcContext, "engineer", false);
                        }
                        if (mRespLoginPar != null && mRespLoginPar.getResult() != null && mRespLoginPar.getResult().getAllows() != null && mRespLoginPar.getResult().getAllows().size() > 0) {
                            if (mRespLoginPar.getResult().getAllows().contains(1) && mRespLoginPar.getResult().getAllows().contains(2)) {
                                PreferenceUtils.putString(LoginActivity.this, "commandtype", "3");
                            } else if (mRespLoginPar.getResult().getAllows().contains(2)) {
                                PreferenceUtils.putString(LoginActivity.this, "commandtype", "2");
                            } else if (mRespLoginPar.getResult().getAllows().contains(1)) {
                                PreferenceUtils.putString(LoginActivity.this, "commandtype", "1");
                            }
                        } else {
                            PreferenceUtils.putString(LoginActivity.this, "commandtype", "0");
                        }
                        PreferenceUtils.putBoolean(mcContext, "loginagain", true);
                        Intent intent = new Intent(mcContext, MainActivity.class);
                        LoginDataBean data = new LoginDataBean();
                        data.logintoken = mRespLoginPar.getResult().getLoginToken();
                        data.loginurl = Serverurl;
                        data.appId = appid;
                        Bundle bdlogin = new Bundle();
                        bdlogin.putSerializable("loginbean", data);
                        intent.putExtras(bdlogin);
                        startActivity(intent);
                        Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                        LoginActivity.this.finish();
                    } else if (code == -24) {
                        Toast.makeText(LoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                    } else if (code == -25) {
                        Toast.makeText(LoginActivity.this, getString(R.string.more_login_failed), Toast.LENGTH_SHORT).show();
                        authCode_layout.setVisibility(View.VISIBLE);
                        getVerificationImage();
                    } else if (code == -26) {
                        Toast.makeText(LoginActivity.this, getString(R.string.invalid_verification), Toast.LENGTH_SHORT).show();
                        authCode_layout.setVisibility(View.VISIBLE);
                        getVerificationImage();
                    }
                }

                @Override
                public void onFail(String error) {
                    pd.dismiss();
                    Toast.makeText(LoginActivity.this, getString(R.string.connection_overtime), Toast.LENGTH_SHORT).show();
                    System.out.println(error.toString());
                }
            });
        }

    }

/**
 * @function 获取服务器列表
 */
    private void getServerList() {
        NetWorkRequestUtlis instance = NetWorkRequestUtlis.getInstance();
        System.out.println(" URLContent.URLL_CUSHION_GET_SERVERLIST" + "https://gate.example/serv-resolver/qryServerList");
        instance.getJsonRequest(getApplicationContext(), "https://gate.example/serv-resolver/qryServerList",new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String response) {
                Gson mGson = new Gson();
                ServerList serverList = mGson.fromJson(response, ServerList.class);
                if (serverList.errCode == 0) {
                    if (serverList.result.serverList.size() > 0) {
                        mServerDatas = serverList.getResult().serverList;

                        PreferenceUtils.putString(mcContext, "serverListInfo", response);
                    }
                    if (serverList.result.serverList.size() == 1) {
                        Message message = mHandler.obtainMessage();
                        message.what = 210;
                        message.sendToTarget();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, serverList.errMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(LoginActivity.this, getString(R.string.getservelist_failed), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void getVerificationImage() {
        NetWorkRequestUtlis instance = NetWorkRequestUtlis.getInstance();
        String getAuthCodeUrl = Serverurl + "getCaptcha?height=35&width=70";
        instance.getJsonRequest(mcContext, getAuthCodeUrl, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String response) {
                Gson mGson = new Gson();
                AuthCodeBean mAuthCodeBean = mGson.fromJson(response, AuthCodeBean.class);
                Bitmap bitmapFromBase6 = ToolFor9Ge.getBitmapFromBase64(mAuthCodeBean.result.imageData);
                authCode_Img.setImageBitmap(bitmapFromBase6);
                authCode_edit.       setText("");
                captchaId = mAuthCodeBean.result.captchaId;
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(LoginActivity.this, getString(R.string.getVerificationImage_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showPopwindow() {
        int mWidth = selectSever_edit.getWidth();
        mPopupWindow = new PopupWindow(mWidth, 320);
        ListView spListview = new ListView(this);
        mPopupWindow = new PopupWindow(spListview, mWidth, 320);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(selectSever_edit);
        spListview.setBackgroundResource(R.drawable.listview_background);
        spListview.setAdapter(new ServerAdapter(this, mServerDatas));
        spListview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mPopupWindow.dismiss();
        selectSever_edit.setText(mServerDatas.get(position).desc);
        Serverid = mServerDatas.get(position).id;
        appid = mServerDatas.get(position).appId;
        Serverurl = mServerDatas.get(position).urlPrefix;
    }

    public void showServicePrivacyDialog(Activity context, View.OnClickListener positive,
                                         View.OnClickListener negative, String msg, boolean dismissable) {

        if (dialog == null) {
            dialog = new Dialog(context, R.style.CustomDialog);
        }
        dialog.setContentView(R.layout.dialog_serviceprivacy);
        RelativeLayout cancel_tv = dialog.findViewById(R.id.canecl_rl);
        TextView confirm_tv = dialog.findViewById(R.id.confirm_txt);
        //提示文字
        TextView hint_tv = dialog.findViewById(R.id.hint_tv);

        if (positive != null) {
            cancel_tv.setOnClickListener(positive);
        }

        if (negative != null) {
            confirm_tv.setOnClickListener(negative);
        }
        final Window window = context.getWindow();
        final WindowManager.LayoutParams lp = window.getAttributes();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                lp.alpha = 1.0f; //0.0-1.0
                window.setAttributes(lp);
            }
        });
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                lp.alpha = 0.3f;
                window.setAttributes(lp);
            }
        });
        if (dismissable&&isFirst) {
            if (!cb_agreeRb.isChecked()){
                dialog.show();
            }else {
                dialog.dismiss();
                dialog = null;
            }

        } else {
            dialog.dismiss();
            dialog = null;
        }
    }
}
