/*
 * Lets the user send feedback. submit reads the account, title, contact and content fields, checks
 * them, and posts a FeedBackBean to the stored "loginurl" plus submitFeedback with the stored
 * loginToken. A progress dialog in pd covers the request, and the reply's errCode decides whether
 * the page closes, the logged-in-elsewhere dialog appears or the server message is shown.
 * findViews also wires the back arrow and submit button to onClick, so setListener has nothing to
 * do.
 */
package cn.fennevel.gnns.more;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.BaseActivity;
import cn.fennevel.gnns.bean.FeedBackBean;
import cn.fennevel.gnns.bean.RespBaseBean;
import cn.fennevel.gnns.net.LogoutUtils;
import cn.fennevel.gnns.net.NetWorkRequestUtlis;
import cn.fennevel.gnns.utils.ContactMethodUtils;
import cn.fennevel.gnns.utils.PreferenceUtils;

import com.google.gson.Gson;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 反馈人账号输入框
     */
    EditText accountEditText;
    /**
     * 反馈标题输入框
     */
    EditText titleEditText;
    /**
     * 反馈联系方式输入框
     */
    EditText contactEditText;
    /**
     * 反馈内容输入框
     */
    EditText contentEditText;
    /**
     * 提交事件响应TextView
     */
    private TextView submitTextView;
    /**
     * 返回键ImageView
     */
    private ImageView backImageView;
    /**
     * 消息提示框
     */
    ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so its views already exist when the base
        // onCreate runs.
        setContentView(R.layout.activity_feed_back);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void init() {

    }


    @Override
    public void findViews() {
        backImageView = findViewById(R.id.backImageView);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(this);
        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(R.string.more_feedback);
        submitTextView = findViewById(R.id.submitTextView);
        submitTextView.setOnClickListener(this);
        titleEditText = findViewById(R.id.titleEditText);
        accountEditText = findViewById(R.id.accountEditText);
        contactEditText = findViewById(R.id.contactEditText);
        contentEditText = findViewById(R.id.contentEditText);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void onClick(View v) {
        // Back closes the page; submit runs the checks and, if they pass, the upload.
        switch (v.getId()) {
            case R.id.backImageView:
                this.finish();
                break;
            case R.id.submitTextView:
                submit();
                break;

            default:
                break;
        }


    }

    public void submit() {
        // The title is trimmed but never checked, so an empty title is sent as an empty string.
        String title = titleEditText.getText().toString().trim();
        // 判断来信人是否为空
        String account = accountEditText.getText().toString().trim();
        /**
         * 联系方式
         */
        String contact = contactEditText.getText().toString().trim();
        /**
         * 反馈内容输入框内容
         */
        String content = contentEditText.getText().toString().trim();

        // Checks run in this order: account, contact, contact format, content. The first failure
        // toasts its message and returns before any dialog or request.
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, R.string.account_null,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // 联系方式判断
        if (TextUtils.isEmpty(contact)) {
            Toast.makeText(this, R.string.contact_null,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The non-short-circuit | runs all four format checks, and the contact is accepted if any
        // of them returns true. The empty branch then falls through to the content check.
        if (ContactMethodUtils.isEmail(contact)
                | ContactMethodUtils.isMobileNO(contact)
                | ContactMethodUtils.isQQ(contact)
                | ContactMethodUtils.isNumeric(contact)) {

        } else {
            Toast.makeText(this, R.string.contactMethod_false,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // 判断反馈内容是否为空
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.feed_back_null,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // 反馈服务
        pd = ProgressDialog.show(this, getString(R.string.note),
                getString(R.string.login_service), false, false);
        // The non-cancelable dialog shown just above is closed in the callbacks below.
        String loginurl = PreferenceUtils.getString(FeedBackActivity.this, "loginurl");
        NetWorkRequestUtlis requestUtils = NetWorkRequestUtlis.getInstance();
        /**
         * 具体urlString
         */
        String urlStr = loginurl + "submitFeedback";
        //获取登陆令牌
        String loginToken = PreferenceUtils.getString(FeedBackActivity.this, "loginToken");
        FeedBackBean feedBackBean = new FeedBackBean();
        feedBackBean.title = title;
        feedBackBean.submitter = account;
        feedBackBean.contact = contact;
        feedBackBean.content = content;
        // Category and app version are fixed values, not taken from any input or from the
        // installed package.
        feedBackBean.category = "advise";
        feedBackBean.appVer = "1.0";
        feedBackBean.loginToken = loginToken;
        requestUtils.postJsonRequest(this, urlStr, feedBackBean, new NetWorkRequestUtlis.RequestListener() {

            @Override
            public void onSucceed(String responseStr) {
                // 解析Json
                Gson gson = new Gson();
                // Only errCode and errMsg are read from the reply.
                RespBaseBean respBaseBean = gson.fromJson(responseStr, RespBaseBean.class);
                int errCode = respBaseBean.errCode;
                // errCode 0 thanks the user and closes the page; any other non -26 code shows the
                // server's reason and keeps the page and its input.
                if (errCode == 0) {
                    pd.dismiss();
                    Toast.makeText(getApplicationContext(), "提交成功，谢谢", Toast.LENGTH_LONG).show();
                    finish();
                } else if (errCode == -26) {
                    // 注销登录
                    LogoutUtils.showLoggedInElsewhereDialog(FeedBackActivity.this);

                } else {
                    pd.dismiss();
                    // These toasts use the application context, so the success toast can show
                    // while the activity finishes.
                    Toast.makeText(getApplicationContext(), respBaseBean.errMsg, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFail(String failStr) {
                // A network failure only closes the dialog: no message is shown, and the input
                // stays for another try.
                pd.dismiss();
            }


        });
    }


    @Override
    public void initData() {

    }

    @Override
    public void afterSetting() {

    }
}
