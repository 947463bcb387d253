/*
 * Lets the user schedule an oil command for one terminal. Two check boxes choose whether an oil-on
 * time, an oil-off time or both are sent. Each choice is shown as a tappable text field that opens
 * a date-time picker and takes the picked time as text. On the send button, each visible field is
 * checked for a picked time later than now. The times and the matching command constants from
 * Constant then go into a ReqOilwayPar with the stored login token and terminal id, which is
 * posted as JSON. The reply's error code decides which toast the user sees.
 */
package cn.fennevel.gnns.home;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.BaseActivity;
import cn.fennevel.gnns.base.Constant;
import cn.fennevel.gnns.bean.CommandBean;
import cn.fennevel.gnns.bean.ReqOilwayPar;
import cn.fennevel.gnns.net.NetWorkRequestUtlis;
import cn.fennevel.gnns.utils.PreferenceUtils;
import cn.fennevel.gnns.utils.TimeProcess;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;

import java.util.Date;

public class CommandActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    TextView startTextView;
    TextView stopTextView;
    TextView send_command_textView;
    ImageView Ig_back;
    CheckBox chb_open_oil;
    CheckBox chb_break_oil;

    /**
     * Terminal id from the launching intent's "terminalId" extra, copied into every request; null
     * when the extra is absent.
     */
    String terminalId;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        terminalId = this.getIntent().getStringExtra("terminalId");
        setContentView(R.layout.activity_command);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void init() {

    }

    @Override
    public void findViews() {
        startTextView = findViewById(R.id.startTextView);
        stopTextView = findViewById(R.id.stopTextView);
        send_command_textView = findViewById(R.id.send_command_textView);
        Ig_back = findViewById(R.id.Ig_left);
        chb_open_oil = findViewById(R.id.chb_open_oil);
        chb_break_oil = findViewById(R.id.chb_break_oil);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void setListener() {
        startTextView.setOnClickListener(this);
        stopTextView.setOnClickListener(this);
        send_command_textView.setOnClickListener(this);
        Ig_back.setOnClickListener(this);
        chb_open_oil.setOnCheckedChangeListener(this);
        chb_break_oil.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.startTextView:
                // Each time field is its own picker target: the chosen time replaces that field's
                // text.
                showPop(startTextView, startTextView);
                break;
            case R.id.stopTextView:
                showPop(stopTextView, stopTextView);
                break;
            case R.id.send_command_textView:
                // The endpoint is the login URL saved in preferences with "oilCmdJob" appended;
                // the login token also comes from preferences.
                String url = PreferenceUtils.getString(this, "loginurl") + "oilCmdJob";
                ReqOilwayPar par = new ReqOilwayPar();
                par.setLoginToken(PreferenceUtils.getString(CommandActivity.this, "loginToken"));
                par.setTerminalId(terminalId);
                // Visibility is set only by the check boxes, so it stands here for which commands
                // the user selected.
                int startVisibility = startTextView.getVisibility();
                int stopVisibility = stopTextView.getVisibility();
                if (startVisibility == View.VISIBLE && stopVisibility == View.VISIBLE) {
                    // A field whose text still contains the time wording has had no time picked
                    // yet, so sending stops with a toast naming the missing time.
                    if (startTextView.getText().toString().contains("时间")) {
                        Toast.makeText(CommandActivity.this, getString(R.string.oil_online_time), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (stopTextView.getText().toString().contains("时间")) {
                        Toast.makeText(CommandActivity.this, getString(R.string.oil_offline_time), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // With both fields visible, both times and both command codes are filled
                        // in.
                        par.setOilOnTime(startTextView.getText().toString().trim());
                        par.setOilOffTime(stopTextView.getText().toString().trim());
                        par.setOilOnCmd(Constant.OIL_ONLINE_CMD);
                        par.setOilOffCmd(Constant.OIL_OFFLINE_CMD);
                        // The picked strings are compared with the current time through
                        // TimeProcess; failing this check stops the send with a toast.
                        if (!(TimeProcess.isBigerNowTime(startTextView.getText().toString().trim()) || TimeProcess.isBigerNowTime(stopTextView.getText().toString().trim()))) {
                            Toast.makeText(CommandActivity.this, "指令下发时间应大于当前时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else if (startVisibility == View.VISIBLE && stopVisibility != View.VISIBLE) {
                    if (startTextView.getText().toString().contains(getString(R.string.time))) {
                        Toast.makeText(CommandActivity.this, getString(R.string.oil_online_time), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        par.setOilOnTime(startTextView.getText().toString().trim());
                        // Both times are copied from their fields, but only the oil-on command
                        // code is set in this branch.
                        par.setOilOffTime(stopTextView.getText().toString().trim());
                        par.setOilOnCmd(Constant.OIL_ONLINE_CMD);
                        if (!(TimeProcess.isBigerNowTime(startTextView.getText().toString().trim()))) {
                            Toast.makeText(CommandActivity.this, "指令下发时间应大于当前时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else if (startVisibility != View.VISIBLE && stopVisibility == View.VISIBLE) {
                    if (stopTextView.getText().toString().contains(getString(R.string.time))) {
                        Toast.makeText(CommandActivity.this, getString(R.string.oil_offline_time), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        par.setOilOnTime(startTextView.getText().toString().trim());
                        par.setOilOffTime(stopTextView.getText().toString().trim());
                        // Mirror of the branch above: only the oil-off command code is set.
                        par.setOilOffCmd(Constant.OIL_OFFLINE_CMD);
                        if (!(TimeProcess.isBigerNowTime(stopTextView.getText().toString().trim()))) {
                            Toast.makeText(CommandActivity.this, "指令下发时间应大于当前时间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
                // Reached only when the checks above pass, since every failed check returns before
                // this call.
                sendOilwayCommand(url, par);
                break;
            case R.id.Ig_left:
                finish();
                break;
        }
    }

    @Override
    public void afterSetting() {

    }

    /**
     * 发送油路指令
     *
     * @param url
     * @param par
     */
    private void sendOilwayCommand(String url, ReqOilwayPar par) {
        NetWorkRequestUtlis.getInstance().postJsonRequest(this, url, par, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String response) {
                try {
                    // A reply whose errCode is 0 counts as sent. Any other code shows the failure
                    // toast. So does any exception thrown inside the try while parsing or reading
                    // the reply, including a null result from Gson on empty input.
                    CommandBean commandBean = new Gson().fromJson(response, CommandBean.class);
                    if (commandBean.getErrCode() == 0) {
                        Toast.makeText(CommandActivity.this, getString(R.string.command_send), Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(CommandActivity.this, getString(R.string.command_send_fail), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(CommandActivity.this, getString(R.string.command_send_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String error) {
                // A network failure shows the same toast as a rejected command.
                Toast.makeText(CommandActivity.this, getString(R.string.command_send_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 弹出选择下发时间框
     *
     * @param timeTV
     * @param view
     */
    private void showPop(final TextView timeTV, final TextView view) {
        // The picker shows date and time wheels, starts at the current moment, does not wrap at
        // the ends of its wheels and can be dismissed.
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.ALL);
        pvTime.setTime(new Date());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // The formatted string written here is what the send handler later reads back,
                // checks for the time wording and compares with now.
                timeTV.setText(TimeProcess.date2String(date));
            }
        });
        pvTime.show();
    }

    /**
     * 多选框选择事件
     *
     * @param buttonView
     * @param isChecked  渲染状态
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unchecking either box checks the other. So after any change at least one box is checked
        // and its time field is shown.
        switch (buttonView.getId()) {
            case R.id.chb_open_oil:
                if (isChecked) {
                    startTextView.setVisibility(View.VISIBLE);
                } else {
                    startTextView.setVisibility(View.GONE);
                    chb_break_oil.setChecked(true);
                }

                break;
            case R.id.chb_break_oil:
                if (isChecked) {
                    stopTextView.setVisibility(View.VISIBLE);
                } else {
                    stopTextView.setVisibility(View.GONE);
                    chb_open_oil.setChecked(true);
                }

                break;
        }

    }
}
