/*
 * Drives the login screen: it restores the saved account and password from preferences, picks the
 * server to log in to (from the launching intent, a fetched or cached server list, or a popup
 * picker), and posts a JSON login request to that server's URL prefix. The chosen server lives in
 * the shared fields Serverid, appid and Serverurl, which both the login and captcha requests read,
 * so a server has to be chosen before either request can reach the right endpoint. The field code
 * keeps the last login error code; -25 and -26 reveal the captcha row and fetch an image whose id
 * goes out with the next attempt. A successful login writes session and account values to
 * preferences, opens MainActivity with a LoginDataBean and finishes this screen. A first-run
 * dialog and the agreement checkbox control whether login is sent at all.
 */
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

/**
 * Acts as its own click listener for the login, server and captcha widgets and as the item
 * listener of the server popup list, so both kinds of event come back to onClick and onItemClick
 * here.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Extra key read by PrivacyPolicyActivity; this class passes "service" or "privacy" under it
     * to pick the page.
     */
    public static final String ARG_PARAM1 = "param1";
    /**
     * Credentials read back from preferences in initData; when either is null the matching field
     * is not prefilled.
     */
    String mAccount, mPassword;
    private EditText phone_edit;
    private EditText password_edit;
    /**
     * Shows the chosen server's desc; tapping it opens the picker, and testPwdAcc refuses to log
     * in while it is empty.
     */
    private EditText selectSever_edit;
    private EditText authCode_edit;
    /**
     * Stays hidden until a login response returns -25 or -26, then is made visible.
     */
    private RelativeLayout authCode_layout;
    private ImageView authCode_Img;
    private ImageView selectSever_Img;
    PopupWindow mPopupWindow;
    private TextView login_btn;
    private TextView tv_serviceAgreement,tv_privacyPolicy;
    private CheckBox cb_agreeRb;
    /**
     * Consent dialog shared between showServicePrivacyDialog and the listeners built in initData;
     * reset to null whenever that method decides not to show it, so the next call builds a new
     * one.
     */
    private Dialog dialog;
    /**
     * Id of the most recent captcha, set by getVerificationImage and sent with every login
     * request; it stays null until a captcha has been fetched.
     */
    private String captchaId = null;
    /**
     * Error code of the last login response, 0 until one arrives; testPwdAcc requires a typed
     * captcha only while this holds -25 or -26.
     */
    private int code;
    /**
     * Server entries from the live list request or the cached JSON; backs the popup adapter and is
     * indexed by position in onItemClick and by 0 in the handler.
     */
    List<ServerDetail> mServerDatas;
    ProgressDialog pd;
    Context mContext;
    private RadioGroup rgUserType;
    private RadioButton rbPerson,rbCompany;
    /**
     * Server selection shared by login and captcha requests. Paths are joined straight onto
     * Serverurl, so a prefix P gives the endpoint P + "login".
     */
    private int appid;
    private String Serverid;
    private String Serverurl;
    /**
     * Sent as idType in each login request and saved as user_idType; nothing in this class assigns
     * it another value.
     */
    private String idType="userName";
    /**
     * Created while the activity is constructed, so it posts to that thread's looper; the
     * single-server case from a list response is applied to the views through it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Auto-selects the only server when the list has exactly one entry, filling the
                // same four values that onItemClick sets.
                case Constant.GETONLYONESERVICE:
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
     // The layout is set before super.onCreate, so views already exist for any lookups the base
     // class performs during its own onCreate.
     setContentView(R.layout.activity_login);
     super.onCreate(savedInstanceState);

 }
    @Override
    public void init() {
        // Application context used for preference access and the captcha request; dialogs and
        // toasts use the activity itself.
        mContext = getApplicationContext();
    }

 @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void afterSetting() {

    }
 /**
  * True until a launch has been recorded; reloaded from the "first" flag in initData and checked
  * both there and in showServicePrivacyDialog.
  */
 private boolean isFirst=true;
    @Override
    public void findViews() {
        phone_edit = findViewById(R.id.phone_edit);
        password_edit = findViewById(R.id.password_edit);
        selectSever_Img = findViewById(R.id.selectSever_Img);
        selectSever_edit = findViewById(R.id.server_edit);
        login_btn = findViewById(R.id.login_btn);
        authCode_layout = findViewById(R.id.authCode_layout);
        authCode_edit = findViewById(R.id.authCode_edit);
        authCode_Img = findViewById(R.id.authCode_Img);
        rgUserType = findViewById(R.id.rg_userType);
        rbPerson = findViewById(R.id.radioButton_person);
        rbCompany = findViewById(R.id.radioButton_company);
        tv_serviceAgreement=findViewById(R.id.registr_server_tv);
        tv_privacyPolicy=findViewById(R.id.registr_privacy_tv);
        cb_agreeRb=findViewById(R.id.agree_rb);
    }

    @Override
    public void initData() {
        // These keys match the ones the success path writes, including the spelling
        // login_passworld, so a saved login prefills the next launch.
        mAccount = PreferenceUtils.getString(mContext, "login_account");
        mPassword = PreferenceUtils.getString(mContext, "login_passworld");
        // Consent and first-run flags sit in their own private preference file rather than in
        // PreferenceUtils storage; agree defaults to false and first to true.
        boolean isAgree = getSharedPreferences("yiqicha_configure", MODE_PRIVATE).getBoolean("agree", false);
        isFirst=getSharedPreferences("yiqicha_configure", MODE_PRIVATE).getBoolean("first", true);
        //默认false
        cb_agreeRb.setChecked(isAgree);
        if (mAccount != null) {
            phone_edit.setText(mAccount);
            phone_edit.setSelection(mAccount.length());
        }
        if (mPassword != null) {
            password_edit.setText(mPassword);
            // When a password was restored, focus moves to it with the cursor at its end, ready
            // for the next field.
            password_edit.requestFocus();
            password_edit.setSelection(mPassword.length());
        }
        // A server passed in under updateservicecommit is used directly and the list is not
        // requested; with no such extra the list is fetched and a single entry may be
        // auto-selected.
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
        if (TextUtils.isEmpty(mAccount) && TextUtils.isEmpty(mPassword)&&isFirst) {
            // The consent dialog is attempted only with no saved account, no saved password and
            // the first-run flag still true; showServicePrivacyDialog also skips it when the box
            // is already checked.
            showServicePrivacyDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Accepting stores agree=true, ticks the box and opens the service agreement
                    // page before closing the dialog.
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
                    // Declining stores agree=false and unticks the box, so login keeps refusing
                    // until the user checks it.
                    getSharedPreferences("yiqicha_configure", MODE_PRIVATE).edit().putBoolean("agree", false).commit();
                    cb_agreeRb.setChecked(false);
                    dialog.dismiss();
                }
            }, "", true);
        }
        // first is cleared after the check above on every initData run, so later launches read
        // false and do not offer the dialog.
        getSharedPreferences("yiqicha_configure", MODE_PRIVATE).edit().putBoolean("first", false).commit();

    }


    @Override
    public void setListener() {
        // The server field and its arrow image share one case in onClick, so either opens the
        // picker.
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
                // Both agreement links open PrivacyPolicyActivity; only the value under ARG_PARAM1
                // differs, "service" here and "privacy" below.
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

        // Each change of the box is committed to the agree flag at once, so initData can restore
        // it on the next launch.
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
                // Network state is checked first; when it reports false this branch does nothing
                // further.
                Boolean network = WeblinkUtils.TestNetwork(this);
                // All four inputs are trimmed, so entries of only spaces count as empty in
                // testPwdAcc.
                String account = phone_edit.getText().toString().trim();
                String password = password_edit.getText().toString().trim();
                String serverName = selectSever_edit.getText().toString().trim();
                String authcode = authCode_edit.getText().toString().trim();
                //检查网络联通
                if (network) {
                    //检查登录的各项条件
                    testPwdAcc(account, password, serverName, authcode);
                }
                break;
            case R.id.selectSever_Img:
            case R.id.server_edit:
               // The server list JSON cached by getServerList is used before any network request.
               String serverinfo = PreferenceUtils.getString(mContext, "serverListInfo", "");
                if (TextUtils.isEmpty(serverinfo)) {
                    // Without a cache, a new list request is started only when no list is held in
                    // memory.
                    if (mServerDatas == null) {
                        getServerList();
                    }
                    showPopwindow();

                } else {
                    Gson mGson = new Gson();
                    // The cache holds the raw response body, so it parses with the same ServerList
                    // shape as a live response.
                    ServerList serverList = mGson.fromJson(serverinfo, ServerList.class);
                    mServerDatas = serverList.getResult().serverList;
                    // A single cached entry is auto-selected through the handler, the same way a
                    // fresh fetch does it.
                    if (serverList.result.serverList.size() == 1) {
                        Message message = mHandler.obtainMessage();
                        message.what = Constant.GETONLYONESERVICE;
                        message.sendToTarget();
                    }
                    showPopwindow();
                }
                break;
            case R.id.authCode_Img:
                // Tapping the captcha image fetches a new one, which also replaces captchaId and
                // clears the typed code.
                getVerificationImage();
                break;
        }
    }

    /**
     * Checks account, then password, then server, then captcha, and toasts only the first failure.
     * The captcha is demanded only when code is -25 or -26; for example code -25 with an empty
     * authcode shows install_authcode_null and sends nothing. The | between the two comparisons
     * evaluates both sides but gives the same result as ||.
     */
    private void testPwdAcc(String account, String password, String serverName, String authcode) {
        if(account.isEmpty()||account==null){
            ToastUtils.toasts(getString(R.string.login_phone_no_null),this);
            phone_edit.setFocusable(true);
        }else if(password.isEmpty()||account==null){
            ToastUtils.toasts(getString(R.string.install_pwd_null),this);
            password_edit.setFocusable(true);
        }else if(serverName.isEmpty()){
            ToastUtils.toasts(getString(R.string.select_server),this);
        }else if((code==-25|code==-26)&&authcode.isEmpty()){
            ToastUtils.toasts(getString(R.string.install_authcode_null),this);
        }else {
            // All field checks passed; login still checks the agreement box before it sends
            // anything.
            login(account,password, serverName,authcode);
        }
    }

    /**
     * @function 旧的登录方式
     */
    private void loginWithOkHttp(String account, String password, String serverName, String authcode) {
        // Builds the same ReqLoginPar as login but serializes it with Gson and posts the string
        // through OkHttpClientManager, with a progress dialog the user cannot cancel.
        pd = ProgressDialog.show(LoginActivity.this, getString(R.string.note), getString(R.string.login_service), false, false);
        Gson mGson = new Gson();
        ReqLoginPar reqLoginPar = new ReqLoginPar();
        // Endpoint is the selected server prefix followed by "login".
        String mLoginVerUrl = Serverurl + "login";
        reqLoginPar.serverId = Serverid;
        reqLoginPar.appId = appid;
        reqLoginPar.idType = idType;
        reqLoginPar.devType = "android";
        reqLoginPar.id = account;
        reqLoginPar.password = password;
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
                // Response handling matches login's onSucceed, including the preference writes and
                // the -24, -25 and -26 branches.
                RespLoginBean respLoginBean = mGson.fromJson(response, RespLoginBean.class);
                code = respLoginBean.getErrCode();
                System.out.println("mRespLoginPar-----------------" + respLoginBean.toString());
                if (code == 0) {
                    PreferenceUtils.putString(mContext, "loginToken", respLoginBean.getResult().getLoginToken());
                    if (PreferenceUtils.getString(mContext, "loginappid") != null) {
                        if (!String.valueOf(appid).equals(PreferenceUtils.getString(mContext, "loginappid"))) {
                            PreferenceUtils.putString(mContext, "off_time", "5");
                            Constant.NOW_OFF_TIME = 5;
                        }
                    }
                    PreferenceUtils.putString(mContext, "loginurl", Serverurl);
                    PreferenceUtils.putString(mContext, "loginserverid", Serverid);
                    PreferenceUtils.putString(mContext, "loginappid", String.valueOf(appid));
                    PreferenceUtils.putString(mContext, "login_account", account);
                    PreferenceUtils.putString(mContext, "login_passworld", password);
                    PreferenceUtils.putString(mContext, "user_idType", idType);
                    if (respLoginBean.getResult().getUserType() != null && !respLoginBean.getResult().getUserType().isEmpty()) {
                        if (respLoginBean.getResult().getUserType().equals("8")) {
                            PreferenceUtils.putBoolean(mContext, "engineer", true);
                        } else {
                            PreferenceUtils.putBoolean(mContext, "engineer", false);
                        }
                    } else {
                        PreferenceUtils.putBoolean(mContext, "engineer", false);
                    }
                    if (respLoginBean != null && respLoginBean.getResult() != null && respLoginBean.getResult().getAllows() != null && respLoginBean.getResult().getAllows().size() > 0) {
                        if (respLoginBean.getResult().getAllows().contains(1) && respLoginBean.getResult().getAllows().contains(2)) {
                            PreferenceUtils.putString(LoginActivity.this, "commandtype", "3");
                        } else if (respLoginBean.getResult().getAllows().contains(2)) {
                            PreferenceUtils.putString(LoginActivity.this, "commandtype", "2");
                        } else if (respLoginBean.getResult().getAllows().contains(1)) {
                            PreferenceUtils.putString(LoginActivity.this, "commandtype", "1");
                        }
                    } else {
                        PreferenceUtils.putString(LoginActivity.this, "commandtype", "0");
                    }
                    PreferenceUtils.putBoolean(mContext, "loginagain", true);
                    Intent intent = new Intent(mContext, MainActivity.class);
                    LoginDataBean data = new LoginDataBean();
                    data.logintoken = respLoginBean.getResult().getLoginToken();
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
                // The progress dialog is closed after the response is handled, whatever code came
                // back.
                pd.dismiss();
            }
        }, mGson.toJson(reqLoginPar));
    }

    /**
     * @function 当前所用的登录方式
     */
    private void login(String account, String password, String serverName, String authcode) {
        //判断是否点击了同意
        boolean isAgree=cb_agreeRb.isChecked();
        // Nothing is sent unless the agreement box is checked; the user only gets a toast.
        if (!isAgree){
            Toast.makeText(this, "请认真阅读服务协议和隐私政策", Toast.LENGTH_SHORT).show();
        }else {
            // The user cannot cancel this progress dialog; both request callbacks dismiss it
            // first.
            pd = ProgressDialog.show(LoginActivity.this, getString(R.string.note), getString(R.string.login_service), false, false);
            NetWorkRequestUtlis instance = NetWorkRequestUtlis.getInstance();
            ReqLoginPar reqLoginPar = new ReqLoginPar();
            String mLoginVerUrl = Serverurl + "login";
            reqLoginPar.serverId = Serverid;
            reqLoginPar.appId = appid;
            reqLoginPar.idType = idType;
            reqLoginPar.devType = "android";
            reqLoginPar.id = account;
            reqLoginPar.password = password;
            reqLoginPar.captchaId = captchaId;
            // captchaId and captcha go out on every attempt; before any captcha fetch captchaId is
            // null and the captcha text is usually empty.
            reqLoginPar.captcha = authcode;
            System.out.println("---------------"+reqLoginPar.toString());
            System.out.println("---------url------"+mLoginVerUrl);
            instance.postJsonRequest(LoginActivity.this, mLoginVerUrl, reqLoginPar, new NetWorkRequestUtlis.RequestListener() {
                @Override
                public void onSucceed(String response) {
                    pd.dismiss();
                    Gson mGson = new Gson();
                    RespLoginBean respLoginBean = mGson.fromJson(response, RespLoginBean.class);
                    // Kept in the field so the next testPwdAcc knows whether a captcha must be
                    // typed.
                    code = respLoginBean.getErrCode();
                    System.out.println("mRespLoginPar-----------------" + respLoginBean.toString());
                    if (code == 0) {
                        // On success the token is stored first, then the previous appId is
                        // compared and the server selection saved.
                        PreferenceUtils.putString(mContext, "loginToken", respLoginBean.getResult().getLoginToken());
                        // When an earlier appId was stored and differs from the current one,
                        // off_time is reset to "5" both in preferences and in
                        // Constant.NOW_OFF_TIME. Example: stored "3" and appid 4 gives "4" not
                        // equal to "3", so the reset happens; with no stored value or the same
                        // appId both stay as they were.
                        if (PreferenceUtils.getString(mContext, "loginappid") != null) {
                            if (!String.valueOf(appid).equals(PreferenceUtils.getString(mContext, "loginappid"))) {
                                PreferenceUtils.putString(mContext, "off_time", "5");
                                Constant.NOW_OFF_TIME = 5;
                            }
                        }
                        PreferenceUtils.putString(mContext, "loginurl", Serverurl);
                        PreferenceUtils.putString(mContext, "loginserverid", Serverid);
                        // loginappid is written only after the comparison above, so that check
                        // always sees the value from the previous login.
                        PreferenceUtils.putString(mContext, "loginappid", String.valueOf(appid));
                        PreferenceUtils.putString(mContext, "login_account", account);
                        // Account and password are stored in the keys initData reads back to
                        // prefill the fields.
                        PreferenceUtils.putString(mContext, "login_passworld", password);
                        PreferenceUtils.putString(mContext, "user_idType", idType);
                        // engineer is true only when userType is exactly "8"; null, empty or any
                        // other value stores false.
                        if (respLoginBean.getResult().getUserType() != null && !respLoginBean.getResult().getUserType().isEmpty()) {
                            if (respLoginBean.getResult().getUserType().equals("8")) {
                                PreferenceUtils.putBoolean(mContext, "engineer", true);
                            } else {
                                PreferenceUtils.putBoolean(mContext, "engineer", false);
                            }
                        } else {
                            PreferenceUtils.putBoolean(mContext, "engineer", false);
                        }
                        // commandtype follows allows: both 1 and 2 give "3", only 2 gives "2",
                        // only 1 gives "1", and a null or empty list gives "0". A non-empty list
                        // holding neither 1 nor 2 writes nothing, so any earlier value remains.
                        if (respLoginBean != null && respLoginBean.getResult() != null && respLoginBean.getResult().getAllows() != null && respLoginBean.getResult().getAllows().size() > 0) {
                            if (respLoginBean.getResult().getAllows().contains(1) && respLoginBean.getResult().getAllows().contains(2)) {
                                PreferenceUtils.putString(LoginActivity.this, "commandtype", "3");
                            } else if (respLoginBean.getResult().getAllows().contains(2)) {
                                PreferenceUtils.putString(LoginActivity.this, "commandtype", "2");
                            } else if (respLoginBean.getResult().getAllows().contains(1)) {
                                PreferenceUtils.putString(LoginActivity.this, "commandtype", "1");
                            }
                        } else {
                            PreferenceUtils.putString(LoginActivity.this, "commandtype", "0");
                        }
                        // loginagain is set to true on each successful login.
                        PreferenceUtils.putBoolean(mContext, "loginagain", true);
                        Intent intent = new Intent(mContext, MainActivity.class);
                        // MainActivity receives the token, URL prefix and appId in a LoginDataBean
                        // stored under the key loginbean.
                        LoginDataBean data = new LoginDataBean();
                        data.logintoken = respLoginBean.getResult().getLoginToken();
                        data.loginurl = Serverurl;
                        data.appId = appid;
                        Bundle bdlogin = new Bundle();
                        bdlogin.putSerializable("loginbean", data);
                        intent.putExtras(bdlogin);
                        startActivity(intent);
                        Toast.makeText(LoginActivity.this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                        // Finishing removes the login screen from the back stack once MainActivity
                        // has been started.
                        LoginActivity.this.finish();
                    } else if (code == -24) {
                        // -24 only shows a toast; the captcha row keeps whatever visibility it
                        // had.
                        Toast.makeText(LoginActivity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                    } else if (code == -25) {
                        // -25 and -26 show the captcha row and fetch a new image, which clears
                        // authCode_edit and replaces captchaId. Other non-zero codes get no
                        // branch, so nothing is shown for them.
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
                    // Every failure is reported to the user as a connection timeout, whatever the
                    // error text was.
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
        // The list comes from a fixed endpoint that does not depend on any selected server, so it
        // can run before a server is chosen.
        NetWorkRequestUtlis instance = NetWorkRequestUtlis.getInstance();
        System.out.println(" URLContent.URLL_CUSHION_GET_SERVERLIST" + "https://gate.example/serv-resolver/qryServerList");
        instance.getJsonRequest(getApplicationContext(), "https://gate.example/serv-resolver/qryServerList",new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String response) {
                Gson mGson = new Gson();
                ServerList serverList = mGson.fromJson(response, ServerList.class);
                // Only errCode 0 counts as success; for any other code the server's errMsg is
                // shown.
                if (serverList.errCode == 0) {
                    // A non-empty list replaces mServerDatas and its raw response is cached under
                    // serverListInfo for the picker; an empty list keeps whatever was held before.
                    if (serverList.result.serverList.size() > 0) {
                        mServerDatas = serverList.getResult().serverList;

                        PreferenceUtils.putString(mContext, "serverListInfo", response);
                    }
                    // Exactly one entry triggers auto-selection, posted through mHandler rather
                    // than set directly in this callback.
                    if (serverList.result.serverList.size() == 1) {
                        Message message = mHandler.obtainMessage();
                        message.what = Constant.GETONLYONESERVICE;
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

    /**
     * Requests a captcha from the selected server, decodes its base64 imageData into the captcha
     * ImageView, clears the typed code and keeps the returned captchaId for the next login
     * request. It depends on Serverurl, so it only reaches the right server once one has been
     * chosen.
     */
    private void getVerificationImage() {
        NetWorkRequestUtlis instance = NetWorkRequestUtlis.getInstance();
        // The image size is fixed in the query string: 70 wide and 35 high.
        String getAuthCodeUrl = Serverurl + "getCaptcha?height=35&width=70";
        instance.getJsonRequest(mContext, getAuthCodeUrl, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String response) {
                Gson mGson = new Gson();
                AuthCodeBean mAuthCodeBean = mGson.fromJson(response, AuthCodeBean.class);
                Bitmap captchaBitmap = ToolFor9Ge.getBitmapFromBase64(mAuthCodeBean.result.imageData);
                authCode_Img.setImageBitmap(captchaBitmap);
                // The typed code is cleared because it belonged to the image now being replaced.
                authCode_edit.       setText("");
                captchaId = mAuthCodeBean.result.captchaId;
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(LoginActivity.this, getString(R.string.getVerificationImage_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the server list as a focusable dropdown under the server field, as wide as that field
     * and 320 pixels tall; touches outside dismiss it and taps on an item go to onItemClick.
     */
    private void showPopwindow() {
        // Width is read when the user taps, so the field has already been laid out and has a real
        // width.
        int mWidth = selectSever_edit.getWidth();
        mPopupWindow = new PopupWindow(mWidth, 320);
        ListView spListview = new ListView(this);
        mPopupWindow = new PopupWindow(spListview, mWidth, 320);
        // PopupWindow needs a background set for touches outside it and the back key to dismiss it
        // on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(selectSever_edit);
        spListview.setBackgroundResource(R.drawable.listview_background);
        // The adapter is built from mServerDatas as it stands when the popup opens.
        spListview.setAdapter(new ServerAdapter(this, mServerDatas));
        spListview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes mServerDatas because the adapter was built from that same list; the
        // tapped entry fills the four server values and the field text.
        mPopupWindow.dismiss();
        selectSever_edit.setText(mServerDatas.get(position).desc);
        Serverid = mServerDatas.get(position).id;
        appid = mServerDatas.get(position).appId;
        Serverurl = mServerDatas.get(position).urlPrefix;
    }

    /**
     * Builds or reuses the consent dialog, attaches the two given listeners to its two buttons and
     * dims the activity window to alpha 0.3 while it is shown, restoring 1.0 when it is dismissed.
     * msg is not used here.
     */
    public void showServicePrivacyDialog(Activity context, View.OnClickListener positive,
                                         View.OnClickListener negative, String msg, boolean dismissable) {

        // An existing instance is reused but its content view is set again, so listeners are
        // rebound on each call.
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
        // lp is the activity window's own attribute object; the show and dismiss listeners change
        // its alpha and apply it again.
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
        // The dialog is shown only when dismissable is true, isFirst is true and the agree box is
        // unchecked; for example a first launch with agree=false shows it. In every other case it
        // is dismissed and the field set to null, so a later call builds a new one.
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
