/*
 * Shows the signed-in user's nickname, phone and email fetched from the server. The request URL is
 * the stored "loginurl" plus qryUserInfo with the stored loginToken. The JSON reply is parsed into
 * mUserInfoBean, and its errCode picks the path: 0 fills the text views, -26 shows the
 * logged-in-elsewhere dialog, and anything else toasts errMsg. A progress dialog in pd is shown
 * before the request and dismissed in the callback. The terminal-registration row appears only
 * when the stored "engineer" flag is true, and the logout row opens the logout dialog.
 */
package cn.fennevel.gnns.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.BaseActivity;
import cn.fennevel.gnns.base.Constant;
import cn.fennevel.gnns.bean.UserInfoBean;
import cn.fennevel.gnns.net.LogoutUtils;
import cn.fennevel.gnns.net.NetWorkRequestUtlis;
import cn.fennevel.gnns.net.OkHttpClientManager;
import cn.fennevel.gnns.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.squareup.okhttp.Request;

/**
 * 账户管理
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {
    //用户信息bean类
    UserInfoBean mUserInfoBean;
    TextView emailTextView, idCardTextView, phoneTextView, nickTextView;
    LinearLayout  registerLayout;
    Button exitButton;
    /**
     * ProgressDialog控件
     */
    ProgressDialog pd;
    private TextView logoutButton;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account);
        super.onCreate(savedInstanceState);
    }

    /**
     * init is the only caller of loadUserInfo in this class, so the fetch starts when this
     * template hook runs.
     */
    @Override
    public void init() {
    	    loadUserInfo();
    }
    /**
     * Handles two message codes on the thread that created it. VISITONFAIL toasts a network
     * failure. VISITSUCCESS copies nickname, phone and email from mUserInfoBean, and skips the
     * copy while the bean is still null.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.VISITONFAIL:
				Toast.makeText(AccountActivity.this, "网络访问失败",
						Toast.LENGTH_SHORT).show();
				break;
			case Constant.VISITSUCCESS:
				if (mUserInfoBean != null) {
					nickTextView.setText(mUserInfoBean.result
							.userInfo.nickName);
					phoneTextView.setText(mUserInfoBean.result
							.userInfo.phoneNum);
					emailTextView.setText(mUserInfoBean.result
							.userInfo.email);
				}
				break;
			}
		}
	};
	/**
	 * Reset to false each time loadUserInfo starts.
	 */
	Boolean getAccount = false;

    /**
     * Does the same user-info fetch as loadUserInfo, but through OkHttpClientManager.getAsyn with
     * a ResultCallback. onError only logs the request, while each onResponse branch dismisses pd.
     */
    private void requestUserInfo() {
        pd = ProgressDialog.show(this, getString(R.string.note), getString(R.string.login_service), true, false);
        String token = PreferenceUtils.getString(AccountActivity.this, "loginToken");
        String url = PreferenceUtils.getString(this, "loginurl") + "qryUserInfo?loginToken=" + token;
        System.out.println(url);
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                Log.e("AccountActivity", request.toString());
            }

            @Override
            public void onResponse(String response) {
                Log.e("AccountActivity", response);
                Gson gson = new Gson();
                mUserInfoBean = gson.fromJson(response,
                        UserInfoBean.class);
                int errCode = mUserInfoBean.errCode;
                if (errCode == 0) {
                    System.out.println("---------用户信息获取成功---------" + response);
                    nickTextView.setText(mUserInfoBean.result.userInfo.nickName);
                    phoneTextView.setText(mUserInfoBean.result.userInfo.phoneNum);
                    emailTextView.setText(mUserInfoBean.result.userInfo.email);
                    pd.dismiss();
                } else if (errCode == -26) {//注销操作
                    LogoutUtils.showLoggedInElsewhereDialog(AccountActivity.this);
                    pd.dismiss();
                } else {
                    Toast.makeText(AccountActivity.this,
                            mUserInfoBean.errMsg, Toast.LENGTH_SHORT)
                            .show();
                    pd.dismiss();
                }
            }
        });

    }

    @Override
    public void findViews() {
        ImageView backImageView = findViewById(R.id.backImageView);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(this);
        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(R.string.account_info);
        nickTextView = findViewById(R.id.nikeTextView);
        idCardTextView = findViewById(R.id.idCardTextView);
        phoneTextView = findViewById(R.id.phoneTextView);
        emailTextView = findViewById(R.id.emailTextView);
        registerLayout = findViewById(R.id.register_terminal);
        LinearLayout phoneLayout = findViewById(R.id.phoneLayout);
        // Unless the stored "engineer" flag is true (default false), the register-terminal row and
        // its divider line are hidden, so the row that opens RegisterTerminalActivity can't be
        // tapped.
        if (!PreferenceUtils.getBoolean(AccountActivity.this,"engineer",false)){
            registerLayout.setVisibility(View.GONE);
            findViewById(R.id.view_line).setVisibility(View.GONE);
        }
        logoutButton = findViewById(R.id.login_btn);
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void setListener() {
        // Relies on findViews having already assigned registerLayout; called before it, the field
        // would still be null.
        registerLayout.setOnClickListener(this);

    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void onClick(View v) {
        // Dispatches taps by view id: back closes the page, the register row opens
        // RegisterTerminalActivity, and the logout row opens LogoutUtils' logout dialog.
        switch (v.getId()) {
            case R.id.backImageView:

                finish();

                break;
            case R.id.register_terminal:
                Intent intent = new Intent(AccountActivity.this, RegisterTerminalActivity.class);
                startActivity(intent);
                break;
            case R.id.login_btn:
                LogoutUtils.loginOutDialog(AccountActivity.this);

            default:
                break;
        }
    }


    @Override
    public void initData() {

    }

    @Override
    public void afterSetting() {

    }

    /**
     * 获取并显示用户信息
     */
    private void loadUserInfo() {
		getAccount = false;
		// The dialog is indeterminate and not cancelable, so it stays up until one of the
		// callbacks below dismisses it.
		pd = ProgressDialog.show(this, getString(R.string.note),
				getString(R.string.login_service), true, false);
		String token = PreferenceUtils.getString(this, "loginToken");
		// 个人信息获取
		String urlStr = PreferenceUtils.getString(this, "loginurl")
				+ "qryUserInfo?" + "loginToken=" + token;
		System.out.println(urlStr);
		NetWorkRequestUtlis requestUtils = NetWorkRequestUtlis.getInstance();
		try {
			requestUtils.getJsonRequest(AccountActivity.this, urlStr,
					new NetWorkRequestUtlis.RequestListener() {
						@Override
						public void onSucceed(String responseStr) {
							// 解析Json
							Gson gson = new Gson();
							// The reply is parsed into the mUserInfoBean field, so the handler's
							// VISITSUCCESS branch reads the same data.
							mUserInfoBean = gson.fromJson(responseStr,
									UserInfoBean.class);
							int errCode = mUserInfoBean.errCode;
							if (errCode == 0) {
								System.out.println("---------用户信息获取成功---------"
										+ responseStr.toString());
								nickTextView.setText(mUserInfoBean.result
										.userInfo.nickName);
								phoneTextView.setText(mUserInfoBean.result
										.userInfo.phoneNum);
								emailTextView.setText(mUserInfoBean.result
										.userInfo.email);
							} else if (errCode == -26) {
								// 注销登录
								LogoutUtils.showLoggedInElsewhereDialog(AccountActivity.this);

							} else {
								Toast.makeText(AccountActivity.this,
										mUserInfoBean.errMsg,
										Toast.LENGTH_SHORT).show();
							}
							// This runs after every errCode branch, so the dialog closes whether
							// the fetch succeeded, hit -26 or returned another error.
							pd.dismiss();
						}

						@Override
						public void onFail(String failStr) {
							// On a transport failure the listener's text is toasted and the dialog
							// is closed.
							Toast.makeText(AccountActivity.this,
									failStr.toString(), Toast.LENGTH_SHORT)
									.show();
							pd.dismiss();
						}
					});
		} catch (Exception e) {

		}
	}
}
