/*
 * Collects the fields for registering a terminal: terminal id, terminal type, driver type, SIM
 * number, plate number and plate colour. It posts them as a ReqRegTerminalPar to the stored
 * "loginurl" plus emivRegTerminal. Terminal and driver types are chosen from a drop-down
 * PopupWindow that lists TerminalTypeList or DriverTypeList, and showingDriverTypes records which
 * list is open so onItemClick writes to the matching field. Both type lists are requested when the
 * page is created, and a type list is requested again when its field is tapped while the list is
 * null or empty. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package cn.fennevel.gnns.more;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.base.BaseActivity;
import cn.fennevel.gnns.bean.CommandBean;
import cn.fennevel.gnns.bean.DriverModelBean;
import cn.fennevel.gnns.bean.ReqRegTerminalPar;
import cn.fennevel.gnns.net.NetWorkRequestUtlis;
import cn.fennevel.gnns.utils.PreferenceUtils;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.List;

public class EngiRegistActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {

    /**
     * Plate colour code sent to the server as cpltColor; "-1" means no radio button has been
     * chosen yet, and it blocks submission.
     */
    String carColor = "-1";
    EditText et_terminal_Id, et_sim_num, et_car_num;
    TextView et_terminal_Type, et_drive_Type;
    RadioGroup radioGroup_carColor;
    ImageView backImageView;
    TextView tv_regist;
    List<String> TerminalTypeList;
    List<String> DriverTypeList;
    PopupWindow mPopupWindow;
    /**
     * True while the popup shows the driver-type list, false while it shows the terminal-type
     * list.
     */
    Boolean showingDriverTypes = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_engi_regist);
        super.onCreate(savedInstanceState);
        // Registering here is paired with unregister in onDestroy, so the bus stops delivering to
        // this activity once it is destroyed.
        EventBus.getDefault().register(this);
        // Both list requests start right after super.onCreate; their replies arrive later through
        // NetWorkRequestUtlis callbacks.
        getTerminalTypeList();
        getDriverTypeList();
    }

    @Override
    public void init() {
    }

    @Override
    public void findViews() {
        backImageView = findViewById(R.id.Ig_left);
        et_terminal_Id = findViewById(R.id.et_terminal_Id);
        et_terminal_Type = findViewById(R.id.et_terminal_Type);
        et_drive_Type = findViewById(R.id.et_drive_Type);
        et_sim_num = findViewById(R.id.et_sim_num);
        et_car_num = findViewById(R.id.et_car_num);
        radioGroup_carColor = findViewById(R.id.radioGroup_carColor);
        tv_regist = findViewById(R.id.tv_regist);
    }

    @Override
    public void setListener() {
        // Every tappable view routes to this activity's onClick, and colour changes go to
        // onCheckedChanged.
        backImageView.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        et_drive_Type.setOnClickListener(this);
        et_terminal_Type.setOnClickListener(this);
        radioGroup_carColor.setOnCheckedChangeListener(this);
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void afterSetting() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Ig_left is the back arrow; tapping it closes the page.
            case R.id.Ig_left:
                finish();
                break;
            case R.id.et_drive_Type:
                // The popup opens only when the list is non-null and has entries. showingDriverTypes must be
                // set before showing so the selection goes to the right field.
                if (DriverTypeList != null && DriverTypeList.size() > 0) {
                    showingDriverTypes = true;
                    showPopwindow(et_drive_Type, DriverTypeList);
                } else {
                    // With no list loaded, the tap only re-requests the driver types, and no popup
                    // opens on this tap.
                    getDriverTypeList();
                }
                break;
            case R.id.et_terminal_Type:
                // Mirrors the driver-type case but sets showingDriverTypes to false, so a tapped
                // row is read from TerminalTypeList.
                if (TerminalTypeList != null && TerminalTypeList.size() > 0) {
                    showingDriverTypes = false;
                    showPopwindow(et_terminal_Type, TerminalTypeList);
                } else {
                    getTerminalTypeList();
                }
                break;
            case R.id.tv_regist://注册按钮被点击
                // Fields are checked in this order: terminal id, terminal type, driver type, SIM
                // number, plate number, then colour. The first empty trimmed value gets its own
                // toast and nothing is sent. For example, a filled form with no colour chosen
                // leaves carColor at "-1" and shows the colour prompt.
                if ((et_terminal_Id.getText().toString().trim()) != null && !(et_terminal_Id.getText().toString().trim().isEmpty())) {
                    if ((et_terminal_Type.getText().toString().trim()) != null && !(et_terminal_Type.getText().toString().trim().isEmpty())) {
                        if ((et_drive_Type.getText().toString().trim()) != null && !(et_drive_Type.getText().toString().trim().isEmpty())) {
                            if ((et_sim_num.getText().toString().trim() != null && !(et_sim_num.getText().toString().trim().isEmpty()))) {
                                if ((et_car_num.getText().toString().trim() != null && !(et_car_num.getText().toString().trim().isEmpty()))) {
                                    if (!carColor.equals("-1")) {//车牌颜色不为-1
                                        registTerminal();
                                    } else {
                                        Toast.makeText(this, "请选择车牌颜色", Toast.LENGTH_SHORT).show();
                                    }

                                } else {
                                    Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(this, "请输入驱动类型", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "请输入终端类型", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请输入终端号码", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
        // Maps each colour radio button to the code sent as cpltColor. For example, checking
        // rbt_blue sets "1", which then passes the "-1" check in onClick. An unmatched id leaves
        // the previous code in place.
        switch (checkedId) {
            case R.id.rbt_black:
                carColor = "3";
                break;
            case R.id.rbt_white:
                carColor = "4";
                break;
            case R.id.rbt_yello:
                carColor = "2";
                break;
            case R.id.rbt_blue:
                carColor = "1";
                break;
            case R.id.rbt_other:
                carColor = "9";
                break;
            default:
                break;
        }
    }

    private void registTerminal() {
        // The token and URL come from preferences, and each form value is trimmed the same way the
        // checks in onClick trimmed it.
        final String token = PreferenceUtils.getString(EngiRegistActivity.this, "loginToken");
        final String url = PreferenceUtils.getString(this, "loginurl")
                + "emivRegTerminal";

        NetWorkRequestUtlis netWorkRequestUtlis = NetWorkRequestUtlis.getInstance();
        ReqRegTerminalPar regTerminalPar = new ReqRegTerminalPar();

        regTerminalPar.setLoginToken(token);
        regTerminalPar.setTermId(et_terminal_Id.getText().toString().trim());
        regTerminalPar.setModel(et_terminal_Type.getText().toString().trim());
        regTerminalPar.setDriverCode(et_drive_Type.getText().toString().trim());
        regTerminalPar.setSimCardNum(et_sim_num.getText().toString().trim());
        regTerminalPar.setCplt(et_car_num.getText().toString().trim());
        regTerminalPar.setCpltColor(carColor);
        netWorkRequestUtlis.postJsonRequest(this, url, regTerminalPar, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String responseStr) {
                try {
                    Gson gson = new Gson();
                    CommandBean commandBean = gson.fromJson(responseStr, CommandBean.class);

                    // Only errCode 0 toasts success and closes the page. Any other code, a parse
                    // exception or a network failure shows the same failure toast and keeps the
                    // form.
                    if (commandBean.getErrCode() == 0) {

                        Toast.makeText(EngiRegistActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(EngiRegistActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(EngiRegistActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String failStr) {
                Toast.makeText(EngiRegistActivity.this, "注册失败", Toast.LENGTH_SHORT).show();

            }
        });

    }

    private void getTerminalTypeList() {
        // The server id from preferences is appended as the serverId query parameter of the
        // driverModelList endpoint.
        String serverid = PreferenceUtils.getString(this, "loginserverid");
        final String url = PreferenceUtils.getString(this, "loginurl")
                + "driverModelList?serverId=" + serverid;

        NetWorkRequestUtlis.getInstance().getJsonRequest(this, url, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String response) {
                Gson gson = new Gson();
                DriverModelBean driverModelBean = gson.fromJson(response, DriverModelBean.class);

                // A non-zero errCode or a network failure shows a fetch-failed toast.
                if (driverModelBean.getErrCode() == 0) {
                    for (int i = 0; i < driverModelBean.getResult().size(); i++) {

                    }
                } else {
                    Toast.makeText(EngiRegistActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String s) {
                Toast.makeText(EngiRegistActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void getDriverTypeList() {
        // Builds the request the same way as getTerminalTypeList, but against the driverCodeList
        // endpoint.
        String serverid = PreferenceUtils.getString(this, "loginserverid");
        final String url = PreferenceUtils.getString(this, "loginurl")
                + "driverCodeList?serverId=" + serverid;

        NetWorkRequestUtlis.getInstance().getJsonRequest(this, url, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String response) {
                Gson gson = new Gson();
                DriverModelBean driverModelBean = gson.fromJson(response, DriverModelBean.class);

                if (driverModelBean.getErrCode() == 0) {
                    for (int i = 0; i < driverModelBean.getResult().size(); i++) {

                    }
                } else {
                    Toast.makeText(EngiRegistActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String s) {
                Toast.makeText(EngiRegistActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void showPopwindow(TextView anchor, List<String> items) {
        // The width always follows et_drive_Type, whichever field is the anchor, and the height is
        // fixed at 320 pixels.
        int popWindowWidth = et_drive_Type.getWidth();
        int popWindowHeight = 320;
        mPopupWindow = new PopupWindow(popWindowWidth, popWindowHeight);
        ListView listView = new ListView(this);
        // mPopupWindow ends up holding the popup built with the ListView as its content, and
        // onItemClick later dismisses it.
        mPopupWindow = new PopupWindow(listView, popWindowWidth, popWindowHeight);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // the popup, or the back key, close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(anchor);
        listView.setBackgroundResource(R.drawable.listview_background);
        // Each string is shown in R.id.tv_type of the modelitem row layout, and a tapped row
        // reports its position to onItemClick.
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.modelitem, R.id.tv_type, items));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // Index i is read from the list selected by showingDriverTypes, so that list must match the one the
        // popup was opened with.
        if (!showingDriverTypes) {
            et_terminal_Type.setText(TerminalTypeList.get(i));
        }
        if (showingDriverTypes) {
            et_drive_Type.setText(DriverTypeList.get(i));

        }
        // The popup closes after either branch, so one tap both fills the field and hides the
        // list.
        mPopupWindow.dismiss();

    }

    /**
     * EventBus delivers posted String events to this method on the main thread.
     */
    public void onEventMainThread(String event) {

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
