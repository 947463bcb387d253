/*
 * Recharge screen that asks for an amount and a remark. The submit button checks both fields in
 * order and, when both are filled, shows a confirmation toast and closes the screen. mHandler
 * reads a payment result string carried in a message and shows success, pending or failure. The
 * base class hooks for init, data, adapter and after-setting have empty bodies here.
 */
package cn.fennevel.gnns.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.BaseActivity;
import cn.fennevel.gnns.utils.ToastUtils;
import cn.fennevel.gnns.zfbpay.PayResult;

/**
 * 作用：充值界面
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {
    private TextView mPayByAli;
    private TextView mPayByWeiXin;

    /**
     * Message code that mHandler treats as a payment result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private ImageView mIgBack;
    private EditText mMoneyEt;
    private EditText remark_edit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup made during the base class's
        // onCreate can resolve against it.
        setContentView(R.layout.activity_pay);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        mPayByAli = findViewById(R.id.commit_payByZFB);
        mPayByWeiXin = findViewById(R.id.commit_payByWeiXin);
        mIgBack = findViewById(R.id.back_pay);
        mMoneyEt = findViewById(R.id.moneyPay_edit);
        remark_edit = findViewById(R.id.remark_edit);
    }

    @Override
    public void setListener() {
        mPayByAli.setOnClickListener(this);
        mPayByWeiXin.setOnClickListener(this);
        mIgBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the amount is checked first: a blank amount stops here even when the remark is
            // also blank, and whitespace-only input counts as blank.
            case R.id.commit_payByZFB:
                if (mMoneyEt.getText().toString().trim().isEmpty()) {
                    ToastUtils.toasts("充值金额不能为空，请检查并填写", this);
                } else if (remark_edit.getText().toString().trim().isEmpty()){
                    ToastUtils.toasts("充值备注不能为空，请检查并填写", this);
                }else {
                    // With both fields filled, the screen shows a toast and finishes; no payment
                    // request is made in this method.
                    ToastUtils.toasts("提交订单成功，跳转到支付页面", this);
                finish();
                }
                break;

            case R.id.back_pay:
                finish();
                break;
        }
    }

    /**
     * Expects msg.obj to be the raw result String for SDK_PAY_FLAG; messages with any other code
     * are ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // TextUtils.equals accepts null, so a missing status goes to the failure
                    // branch rather than throwing.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void init() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void afterSetting() {

    }
}
