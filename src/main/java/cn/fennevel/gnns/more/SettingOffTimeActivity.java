/*
 * Lets the user set the maximum offline time in minutes. initData fills the field with the value
 * stored under "off_time". The confirm button checks the input, saves it to preferences, copies it
 * into Constant.NOW_OFF_TIME and closes the screen.
 */
package cn.fennevel.gnns.more;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.BaseActivity;
import cn.fennevel.gnns.base.Constant;
import cn.fennevel.gnns.utils.PreferenceUtils;
import cn.fennevel.gnns.utils.ToastUtils;

/**
 * 设置最大离线时间（分钟）
 */
public class SettingOffTimeActivity extends BaseActivity implements View.OnClickListener {
    ImageView mBack;
    Button mBtn;
    EditText editText;
    String offTime;

    @Override
    public void init() {
        setContentView(R.layout.activity_settingoffline);
    }

    @Override
    public void findViews() {
        mBack = findViewById(R.id.IgBack_offTime);
        mBtn = findViewById(R.id.bt_ok);
        editText = findViewById(R.id.et_offtime);
    }

    @Override
    public void setAdapter() {
    }

    @Override
    public void initData() {
        offTime = PreferenceUtils.getString(this, "off_time");
        // The value is null when none has been saved; otherwise the cursor is placed after the
        // prefilled text.
        if (offTime != null) {
            editText.setText(offTime);
            editText.setSelection(offTime.length());
        }
    }

    @Override
    public void setListener() {
        mBack.setOnClickListener(this);
        mBtn.setOnClickListener(this);
    }

    @Override
    public void afterSetting() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.IgBack_offTime:
                finish();
                break;
            case R.id.bt_ok:
                offTime = editText.getText().toString();
                // Empty or non-numeric input, and values above 30000 minutes, are rejected before
                // anything is saved.
                if (!offTime.matches("\\d{1,9}")) {
                    ToastUtils.toasts(getString(R.string.hint_offtime), SettingOffTimeActivity.this);
                    return;
                }
                // The 1-9 digit rule keeps the parse within long range, and this bound keeps it
                // within int range for the parseInt below. For example, "30000" passes and "30001"
                // is rejected.
                if (Long.parseLong(offTime) > 30000) {
                    ToastUtils.toasts("可设置的最大离线时间不能超过  3万分钟", SettingOffTimeActivity.this);
                    return;
                }
                // A leading zero is kept as typed: "031" is stored as the string "031" while the
                // constant becomes 31.
                if (offTime != null)
                    PreferenceUtils.putString(this, "off_time", offTime);
                // Updating the in-memory constant makes the new limit apply at once, without
                // rereading preferences.
                Constant.NOW_OFF_TIME = Integer.parseInt(offTime);
                finish();
                break;

        }
    }
}
