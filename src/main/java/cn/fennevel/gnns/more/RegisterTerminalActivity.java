/*
 * Registers a new vehicle terminal or edits an existing one, chosen by the "isRegist" intent
 * extra. In register mode, init fetches the terminal type, driver type and company lists. In edit
 * mode it keeps only targetId, and initData loads the stored record to fill the form. The type
 * fields open a shared popup list and the company field opens a searchable dialog. Each choice
 * puts a display name in its view and a code in terminalValue, driverTypeValue or companyValue.
 * The save button runs checkInput and then registTerminal, which posts the form, broadcasts
 * "updateGroupInfo" on EventBus and closes on success.
 */
package cn.fennevel.gnns.more;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.fennevel.gnns.R;
import cn.fennevel.gnns.adapter.CompanyNameAdapter;
import cn.fennevel.gnns.adapter.ModelAdapter;
import cn.fennevel.gnns.base.BaseActivity;
import cn.fennevel.gnns.bean.CommandBean;
import cn.fennevel.gnns.bean.CompanyBean;
import cn.fennevel.gnns.bean.DriverModelBean;
import cn.fennevel.gnns.bean.RegistTargetInfoBean;
import cn.fennevel.gnns.bean.ReqRegTerminalPar;
import cn.fennevel.gnns.net.NetWorkRequestUtlis;
import cn.fennevel.gnns.utils.PreferenceUtils;
import cn.fennevel.gnns.utils.ToastUtils;
import cn.fennevel.gnns.view.TitleStyle;

import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RegisterTerminalActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    TitleStyle title;
    ImageView backImageView;
    EditText et_terminal_Id;
    TextView et_terminal_Type;
    TextView et_drive_Type, et_company;
    EditText et_sim_num;
    EditText et_car_num;
    RadioGroup radioGroup_carColor;
    RadioGroup rb_monitoringState;
    TextView tv_regist;
    RadioButton rb_blue, rb_yellow, rb_black, rb_white, rb_other;
    /**
     * "-1" means no plate color is chosen yet; checkInput blocks saving while it still holds this
     * value.
     */
    String carColor = "-1";
    String monitoringState = "-1";
    /**
     * Tells onItemClick which list the shared popup is showing: true for driver types, false for
     * terminal types.
     */
    Boolean showingDriverTypes = false;
    ProgressDialog pd;
    /**
     * The three lists below stay null until their fetch returns a non-empty result; the click
     * handlers use that to decide whether to fetch or to show.
     */
    List<DriverModelBean.ResultBean> driverTypeList;
    List<CompanyBean.ResultBean.CorpListBean> companyList;
    List<DriverModelBean.ResultBean> terminalTypeList;
    boolean isRegist;
    String targetId;
    private Dialog mDialog;
    private List<CompanyBean.ResultBean.CorpListBean> mCompanys;
    PopupWindow mPopupWindow;
    TextView tv_update;
    /**
     * Codes sent to the server, kept apart from the names shown in the views; they start empty and
     * are set by a list choice or by the record loaded in edit mode.
     */
    String driverTypeValue = "";
    String terminalValue = "";
    String companyValue = "";
    EditText etSearchCompany;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base onCreate runs, and this activity registers with
        // EventBus here to receive String events until onDestroy.
        setContentView(R.layout.activity_register_terminal);
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);//隐藏软键盘
    }

    @Override
    public void init() {//取值、是否注册  或者是否修改
        Intent intent = getIntent();
        // Defaults to true, so an intent without the extra opens in register mode.
        isRegist = intent.getBooleanExtra("isRegist", true);
        if (isRegist) {
            // The three requests run in parallel and only store their lists; none of them opens a
            // popup when it completes.
            getTerminalTypeList();
            getDriverTypeList();
            getCompany();
        } else {
            // Edit mode does not prefetch the lists; each one is fetched the first time its field
            // is tapped.
            targetId = intent.getStringExtra("targetId");
        }
    }


    @Override
    public void findViews() {
        backImageView = findViewById(R.id.Ig_left);
        et_terminal_Id = findViewById(R.id.et_terminal_Id);
        et_terminal_Type = findViewById(R.id.et_terminal_Type);
        et_drive_Type = findViewById(R.id.et_drive_Type);
        et_company = findViewById(R.id.et_company);
        et_sim_num = findViewById(R.id.et_sim_num);
        et_car_num = findViewById(R.id.et_car_num);
        radioGroup_carColor = findViewById(R.id.radioGroup_carColor);
        rb_monitoringState = findViewById(R.id.radioGroup_monitoringState);
        tv_regist = findViewById(R.id.tv_regist);
        rb_blue = findViewById(R.id.rbt_blue);
        rb_yellow = findViewById(R.id.rbt_yello);
        rb_black = findViewById(R.id.rbt_black);
        rb_white = findViewById(R.id.rbt_white);
        rb_other = findViewById(R.id.rbt_other);
        title = findViewById(R.id.registTitle);
    }

    @Override
    public void setAdapter() {

    }

    @Override
    public void initData() {
        // Only edit mode loads an existing record; register mode starts with an empty form.
        if (!isRegist) {
            tv_regist.setText("修改");
            title.setCenterTitle("修改注册终端");
            String url, loginToken;
            NetWorkRequestUtlis requestUtils = NetWorkRequestUtlis.getInstance();
            loginToken = PreferenceUtils.getString(this, "loginToken");
            // The token and targetId are appended to the query string unencoded.
            url = PreferenceUtils.getString(this, "loginurl") + "qryRegisterTarget?loginToken=" + loginToken + "&targetId=" + targetId;
            requestUtils.getJsonRequest(this, url, new NetWorkRequestUtlis.RequestListener() {
                @Override
                public void onSucceed(String response) {
                    RegistTargetInfoBean registTargetInfoBean = new Gson().fromJson(response, RegistTargetInfoBean.class);
                    if (registTargetInfoBean.getErrCode() == 0) {
                        et_terminal_Id.setText(registTargetInfoBean.getResult().getTermId());
                        et_sim_num.setText(registTargetInfoBean.getResult().getSim());
                        et_car_num.setText(registTargetInfoBean.getResult().getPlate());
                        et_terminal_Type.setText(registTargetInfoBean.getResult().getDriverModelName());
                        et_drive_Type.setText(registTargetInfoBean.getResult().getDriverCodeName());
                        et_company.setText(registTargetInfoBean.getResult().getOrgName());
                        // Appending "" turns the numeric ids into Strings, so an unchanged field
                        // still sends its stored code when saved.
                        terminalValue = registTargetInfoBean.getResult().getDriverModel() + "";
                        companyValue = registTargetInfoBean.getResult().getOrgId() + "";
                        driverTypeValue = registTargetInfoBean.getResult().getDriverCode();
                        // carColor is set directly, so a code outside 1, 2, 3, 4 and 9 is kept and
                        // still sent on save even though no button in the switch below gets
                        // checked.
                        carColor = registTargetInfoBean.getResult().getPlateColor() + "";
                        switch (registTargetInfoBean.getResult().getPlateColor()) {
                            case 1:
                                rb_blue.setChecked(true);
                                break;
                            case 2:
                                rb_yellow.setChecked(true);
                                break;
                            case 3:
                                rb_black.setChecked(true);
                                break;
                            case 4:
                                rb_white.setChecked(true);
                                break;
                            case 9:
                                rb_other.setChecked(true);
                                break;
                        }
                    } else {
                        ToastUtils.toasts(registTargetInfoBean.getErrMsg(), RegisterTerminalActivity.this);
                    }
                }

                @Override
                public void onFail(String error) {
                    ToastUtils.toasts("获取信息失败", RegisterTerminalActivity.this);
                }
            });
        }
    }

    @Override
    public void setListener() {
        backImageView.setOnClickListener(this);
        tv_regist.setOnClickListener(this);
        et_drive_Type.setOnClickListener(this);
        et_company.setOnClickListener(this);
        et_terminal_Type.setOnClickListener(this);
        radioGroup_carColor.setOnCheckedChangeListener(this);
        rb_monitoringState.setOnCheckedChangeListener(this);
    }

    @Override
    public void afterSetting() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Ig_left:
                finish();
                break;
            case R.id.tv_regist:
                checkInput();
                break;
            case R.id.et_terminal_Type:
                // With no list loaded, the tap only starts a fetch and no popup opens when it
                // arrives, so the user must tap again.
                if (terminalTypeList != null && terminalTypeList.size() > 0) {
                    // The flag has to be set before the popup opens so that onItemClick reads the
                    // matching list.
                    showingDriverTypes = false;
                    showPopwindow(et_terminal_Type, terminalTypeList);
                } else {
                    getTerminalTypeList();
                }
                break;
            case R.id.et_drive_Type:
                if (driverTypeList != null && driverTypeList.size() > 0) {
                    showingDriverTypes = true;
                    showPopwindow(et_drive_Type, driverTypeList);
                } else {
                    getDriverTypeList();
                }
                break;
            case R.id.et_company:
                // Same fetch-or-show pattern as the type fields, but companies appear in a
                // searchable dialog instead of a popup.
                if (companyList != null && companyList.size() > 0) {
                    showCompanyDialog(companyList);
                } else {
                    getCompany();
                }

                break;

        }
    }
    /**
     * A single list reused on every keystroke: it is cleared and refilled, then handed to the
     * adapter as the filtered data.
     */
    private List<CompanyBean.ResultBean.CorpListBean> mTempCompany  =  new ArrayList<>();
    /**
     * Builds a new dialog on each call. The adapter starts on companyList while filtering reads
     * mdata; the only caller passes companyList, so both hold the same entries.
     */
    public void showCompanyDialog(final List<CompanyBean.ResultBean.CorpListBean> mdata) {
        mCompanys = new ArrayList<>();
        mDialog = new Dialog(this);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater
                .from(this)
                .inflate(R.layout.view_dialog, null);
        // The search box's hint is changed to fit companies; it is the same view that is looked up
        // again further down for the text listener.
        etSearchCompany = dialogView.findViewById(R.id.et_search_carsNum);

        etSearchCompany.setHint("搜索单位名称");
        mDialog.setContentView(dialogView);
        mDialog.show();
        mDialog.setCancelable(true);
        ListView list = dialogView.findViewById(R.id.lv_carsNum);
        final CompanyNameAdapter adapter = new CompanyNameAdapter(this, companyList);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is read through adapter.getData(), so it indexes the filtered list:
                // if a search leaves two entries, tapping position 1 picks the second match, not
                // companyList.get(1).
                et_company.setText(adapter.getData().get(position).getCorpShortName());
                companyValue = adapter.getData().get(position).getCorpRID();
                mDialog.dismiss();
            }

        });
        EditText etSearchCarsNum = dialogView.findViewById(R.id.et_search_carsNum);
        etSearchCarsNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A blank or all-space query restores the full list instead of filtering.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    adapter.setData(mdata);
                    return;
                }
                mTempCompany.clear();
                for (CompanyBean.ResultBean.CorpListBean corpListBean : mdata) {
                    // The match is a case-sensitive substring test on the short name, using the
                    // raw text, spaces included.
                    if (corpListBean.getCorpShortName().contains(s)) {
                        mTempCompany.add(corpListBean);
                    }
                }
                adapter.setData(mTempCompany);
            }

            @Override
            public void afterTextChanged(Editable s) {


            }


        });
    }


    /**
     * Sends the form; the progress dialog cannot be cancelled and is dismissed in both callbacks
     * before anything else happens.
     */
    private void registTerminal() {
        pd = ProgressDialog.show(this, getString(R.string.note), getString(R.string.login_service), false, false);
        String url, loginToken;
        loginToken = PreferenceUtils.getString(this, "loginToken");
        url = PreferenceUtils.getString(this, "loginurl") + "emivRegTerminal";
        ReqRegTerminalPar par = new ReqRegTerminalPar();
        par.setLoginToken(loginToken);
        // Text fields are trimmed; the type and company codes come from the fields, not from the
        // displayed text.
        par.setTermId(et_terminal_Id.getText().toString().trim());
        par.setModel(terminalValue);
        par.setDriverCode(driverTypeValue);
        par.setSimCardNum(et_sim_num.getText().toString().trim());
        par.setCplt(et_car_num.getText().toString().trim());
        par.setCpltColor(carColor);
        // companyValue must hold a decimal integer here; otherwise parseInt throws
        // NumberFormatException before any request is made.
        par.setOrgId(Integer.parseInt(companyValue));
        // Only edit mode sends targetId; a registration leaves it unset on the request object.
        if (!isRegist) {
            par.setTargetId(targetId);
        }
        NetWorkRequestUtlis.getInstance().postJsonRequest(this, url, par, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String response) {
                pd.dismiss();
                // Any parse or access failure on the response, including a null bean, ends in the
                // catch and shows the generic failure toast.
                try {
                    CommandBean bean = new Gson().fromJson(response, CommandBean.class);
                    if (bean.getErrCode() == 0) {
                        // The broadcast reaches every String subscriber, including this activity's
                        // own empty handler, since it stays registered until onDestroy.
                        EventBus.getDefault().post("updateGroupInfo");
                        if (isRegist) {
                            ToastUtils.toasts("注册成功", RegisterTerminalActivity.this);
                        } else {
                            ToastUtils.toasts("修改成功", RegisterTerminalActivity.this);
                        }
                        finish();
                    } else if (bean.getErrCode() == -30) {
                        ToastUtils.toasts("修改失败，您填写的信息（终端号码、车牌号、sim卡号）已被其他用户使用", RegisterTerminalActivity.this);
                    } else {
                        Toast.makeText(RegisterTerminalActivity.this, bean.getErrMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(RegisterTerminalActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String error) {
                pd.dismiss();
                if (isRegist)
                    ToastUtils.toasts("注册失败", RegisterTerminalActivity.this);
                else
                    ToastUtils.toasts("服务器异常,修改失败", RegisterTerminalActivity.this);
            }
        });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // One listener serves both radio groups; the button ids tell them apart. The plate codes
        // (blue 1, yellow 2, black 3, white 4, other 9) match the switch in initData.
        switch (checkedId) {
            case R.id.rbt_blue:
                carColor = "1";
                break;
            case R.id.rbt_yello:
                carColor = "2";
                break;
            case R.id.rbt_black:
                carColor = "3";
                break;
            case R.id.rbt_white:
                carColor = "4";
                break;
            case R.id.rbt_other:
                carColor = "9";
                break;
            case R.id.rb_formal:
                monitoringState = "1";
                break;
            case R.id.rb_pause:
                monitoringState = "4";
                break;

        }
    }

    /**
     * Fields are checked in order and only the first missing one is reported. The type and company
     * fields are checked by their displayed text, not by their codes.
     */
    private void checkInput() {
        if (et_terminal_Id.getText().toString().trim() == null || et_terminal_Id.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请输入终端号码", Toast.LENGTH_SHORT).show();
        } else if (et_terminal_Type.getText().toString().trim() == null || et_terminal_Type.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请输入终端类型", Toast.LENGTH_SHORT).show();
        } else if (et_drive_Type.getText().toString().trim() == null || et_drive_Type.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请输入驱动类型", Toast.LENGTH_SHORT).show();
        } else if (et_company.getText().toString().trim() == null || et_company.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请选择所属单位", Toast.LENGTH_SHORT).show();
        } else if (et_sim_num.getText().toString().trim() == null || et_sim_num.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请输入卡号", Toast.LENGTH_SHORT).show();
        } else if (et_car_num.getText().toString().trim() == null || et_car_num.getText().toString().trim().isEmpty()) {
            Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
        } else if (carColor.equals("-1")) {
            Toast.makeText(this, "请选择车牌颜色", Toast.LENGTH_SHORT).show();
        } else {
            registTerminal();
        }

    }


    /**
     * The list is stored only for a non-empty result, so after an error it stays unset and the
     * next tap on the field fetches again.
     */
    private void getTerminalTypeList() {
        String serverId = PreferenceUtils.getString(this, "loginserverid");
        String url = PreferenceUtils.getString(this, "loginurl") + "driverModelList?serverId=" + serverId;
        NetWorkRequestUtlis.getInstance().getJsonRequest(this, url, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String response) {
                // modelBean is null when the response holds no JSON, which is reported as a fetch
                // failure.
                DriverModelBean modelBean = new Gson().fromJson(response, DriverModelBean.class);
                if (modelBean != null) {
                    if (modelBean.getErrCode() == 0) {
                        if (modelBean.getResult() != null && modelBean.getResult().size() > 0) {
                            terminalTypeList = modelBean.getResult();
                        } else {
                            ToastUtils.toasts("未获取到终端类型", RegisterTerminalActivity.this);
                        }
                    } else {
                        ToastUtils.toasts(modelBean.getErrMsg(), RegisterTerminalActivity.this);
                    }
                } else {
                    Toast.makeText(RegisterTerminalActivity.this, "获取终端类型失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(RegisterTerminalActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Same flow as the terminal type fetch, but from the driverCodeList endpoint; both lists share
     * DriverModelBean.ResultBean and its name/value pairs.
     */
    private void getDriverTypeList() {
        String serverId = PreferenceUtils.getString(this, "loginserverid");
        String url = PreferenceUtils.getString(this, "loginurl") + "driverCodeList?serverId=" + serverId;
        NetWorkRequestUtlis.getInstance().getJsonRequest(this, url, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String response) {
                DriverModelBean modelBean = new Gson().fromJson(response, DriverModelBean.class);
                if (modelBean != null) {
                    if (modelBean.getErrCode() == 0) {
                        if (modelBean.getResult() != null && modelBean.getResult().size() > 0) {
                            driverTypeList = modelBean.getResult();
                        } else {
                            ToastUtils.toasts("没有驱动类型数据", RegisterTerminalActivity.this);
                        }
                    } else {
                        ToastUtils.toasts(modelBean.getErrMsg(), RegisterTerminalActivity.this);
                    }
                } else {
                    ToastUtils.toasts("驱动类型获取失败", RegisterTerminalActivity.this);
                }
            }

            @Override
            public void onFail(String error) {
                Toast.makeText(RegisterTerminalActivity.this, "驱动类型获取失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The company list is tied to the login token rather than to the server id used by the two
     * type lists.
     */
    private void getCompany() {
        String token, url;
        token = PreferenceUtils.getString(this, "loginToken");
        url = PreferenceUtils.getString(this, "loginurl") + "qryCorpList?loginToken=" + token;
        NetWorkRequestUtlis.getInstance().getJsonRequest(this, url, new NetWorkRequestUtlis.RequestListener() {
            @Override
            public void onSucceed(String response) {
                CompanyBean companyBean = new Gson().fromJson(response, CompanyBean.class);
                if (companyBean != null) {
                    if (companyBean.getErrCode() == 0) {
                        // getResult() is dereferenced before getCorpList() is checked, so a
                        // successful response is expected to always carry a result object.
                        if (companyBean.getResult().getCorpList() != null && companyBean.getResult().getCorpList().size() > 0) {
                            companyList = companyBean.getResult().getCorpList();
                        } else {
                            ToastUtils.toasts("所属单位数据为空", RegisterTerminalActivity.this);
                        }
                    } else {
                        ToastUtils.toasts("所属单位获取失败:" + companyBean.getErrMsg(), RegisterTerminalActivity.this);
                    }
                } else {
                    ToastUtils.toasts("所属单位获取失败", RegisterTerminalActivity.this);
                }

            }

            @Override
            public void onFail(String error) {
                Toast.makeText(RegisterTerminalActivity.this, "所属单位获取失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The popup's width comes from et_drive_Type whatever the anchor is, and its height is fixed
     * at 320 pixels.
     */
    private void showPopwindow(TextView anchor, List<DriverModelBean.ResultBean> body) {
        int width = et_drive_Type.getWidth();
        int height = 320;
        mPopupWindow = new PopupWindow(width, height);
        ListView view = new ListView(this);
        mPopupWindow = new PopupWindow(view, width, height);
        // Setting a background drawable together with focusable and outside-touchable lets a tap
        // outside the popup or the back key close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAsDropDown(anchor);
        view.setBackgroundResource(R.drawable.listview_background);
        view.setAdapter(new ModelAdapter(this, body));
        // Item taps go to this activity's onItemClick, which uses showingDriverTypes to decide
        // which field to fill.
        view.setOnItemClickListener(this);
    }

    /**
     * Receives every String event posted on the default bus, including "updateGroupInfo", and
     * ignores them; greenrobot's register() rejects a subscriber that has no onEvent methods.
     */
    public void onEventMainThread(String message) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Exactly one of the two branches runs, as the flag cannot change between the two checks.
        if (!showingDriverTypes) {
            // position refers to the list chosen by showingDriverTypes, so the flag and the list shown must
            // belong to the same field.
            et_terminal_Type.setText(terminalTypeList.get(position).getName());
            terminalValue = terminalTypeList.get(position).getValue();
        }
        if (showingDriverTypes) {
            et_drive_Type.setText(driverTypeList.get(position).getName());
            driverTypeValue = driverTypeList.get(position).getValue();
        }
        // mPopupWindow is the popup most recently built by showPopwindow, which is the one that
        // raised this click.
        mPopupWindow.dismiss();
    }

    @Override
    protected void onDestroy() {
        // The activity unregisters before the base teardown so the bus keeps no reference to it
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
