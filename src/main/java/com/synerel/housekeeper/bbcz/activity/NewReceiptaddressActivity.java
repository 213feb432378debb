/*
 * Creates a delivery address, or edits and deletes one passed in the "modifyaddress" extra as a
 * SerializableMap. initVariables fills map from that extra. initViews pre-fills the form from map
 * when it is non-empty and shows the delete row, and the map's "id" later tells the save request
 * which address to update. Province, city and area are kept in separate fields, set from map or
 * from the city picker, and sent as separate body parameters. The switch keeps type at 1 or 0 for
 * "isdefault". Saving first validates the four inputs. On success, both save and delete post
 * MessageEvent(4) on EventBus and finish.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.MyApplication;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.bean.MessageEvent;
import com.synerel.housekeeper.bbcz.bean.URLData;
import com.synerel.housekeeper.bbcz.utils.HelpClass;
import com.synerel.housekeeper.bbcz.utils.HelpInfo;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;
import com.synerel.housekeeper.bbcz.utils.SerializableMap;
import com.synerel.housekeeper.bbcz.utils.ToastUtil;
import com.synerel.housekeeper.bbcz.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestParams;
import com.synerel.housekeeper.bbcz.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.bbcz.widgets.dialog.AlertDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class NewReceiptaddressActivity extends BaseActivity {
    private RelativeLayout re_province;
    private EditText goodsreceipt_name;
    private EditText goodsreceipt_phone;
    private TextView goodsreceipt_province;
    private EditText goodsreceipt_detailedaddress;

    /**
     * Separate parts of the region label, set from map in edit mode or by the picker. A new
     * address can only pass CheckInfo after the picker has filled them.
     */
    private String strprovince;
    private String strcity;
    private String area;
    /**
     * Empty for a new address. Any entries switch the screen to edit mode, and the map's "id" is
     * sent by both save and delete.
     */
    private HashMap<String, String> map = new HashMap<String, String>();
    private LinearLayout checkbox_adder;
    private LinearLayout li_delectadress;

    private Switch addressSwitch;
    /**
     * 1为是 0 为否
     */
    private int type = 0;

    /**
     * Needs init(this), called in onCreate, before showCityPicker is used in onClick.
     */
    CityPickerView mPicker=new CityPickerView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the application here and removed in onDestroy, so the two calls stay
        // paired.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_new_receiptaddress);
        setTitleShow("新建地址");
        setRightBtnShow("保存");

        mPicker.init(this);

    }

    @Override
    protected void initVariables() {
        super.initVariables();
        // Replaces the empty map with the one from the extra. Without the extra the map stays
        // empty and the screen stays in create mode.
        if (getIntent().hasExtra("modifyaddress")){
            map = ((SerializableMap) getIntent().getExtras().get("modifyaddress")).getHashMap();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        goodsreceipt_name = (EditText) findViewById(R.id.goodsreceipt_name);
        goodsreceipt_phone = (EditText) findViewById(R.id.goodsreceipt_phone);
        goodsreceipt_province = (TextView) findViewById(R.id.goodsreceipt_province);
        goodsreceipt_detailedaddress = (EditText) findViewById(R.id.goodsreceipt_detailedaddress);
        checkbox_adder = (LinearLayout) findViewById(R.id.checkbox_adder);
        addressSwitch = (Switch) findViewById(R.id.address_switch);

        re_province = (RelativeLayout) findViewById(R.id.re_province);
        li_delectadress = (LinearLayout) findViewById(R.id.li_delectadress);
        li_delectadress.setVisibility(View.GONE);

        // Limits typed input to 10 characters for the name and 50 for the detailed address.
        goodsreceipt_name.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10)
        });
        goodsreceipt_detailedaddress.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(50)
        });

        re_province.setOnClickListener(this);
        head_btn_right.setOnClickListener(this);
        checkbox_adder.setOnClickListener(this);
        li_delectadress.setOnClickListener(this);

        // The pre-fill happens only if map was filled before initViews, so it relies on
        // initVariables having run first.
        if (map!= null && map.size() > 0) {
            li_delectadress.setVisibility(View.VISIBLE);

            goodsreceipt_name.setText(map.get("linkman"));
            goodsreceipt_phone.setText(map.get("tel"));
            // The label is the three names joined with no separator, the same way the picker
            // writes it: province A, city B and area C show as "ABC".
            goodsreceipt_province.setText(map.get("province") + map.get("city") + map.get("area"));
            goodsreceipt_detailedaddress.setText(map.get("address"));
            strprovince = map.get("province");
            strcity = map.get("city");
            area = map.get("area");
            // Only the string "1" counts as default. Any other or missing value leaves the switch
            // off and type at 0.
            if ("1".equals(map.get("isdefault"))) {
                addressSwitch.setChecked(true);
                type = 1;
            } else {
                addressSwitch.setChecked(false);
                type = 0;
            }
        }

        // The listener is installed after the pre-fill, so the setChecked calls above do not fire
        // it; that is why type is set explicitly there.
        addressSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    type = 1;
                } else {
                    type = 0;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the cases below cover only this screen's ids.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.re_province:
                re_province.setFocusable(true);
                HelpClass.hideSoftKeyboard(this);
                // Each tap rebuilds a default config and replaces the selection listener, so only
                // the newest listener receives the result.
                CityConfig cityConfig = new CityConfig.Builder().build();
                mPicker.setConfig(cityConfig);
                //监听选择点击事件及返回结果
                mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        // The names are stored separately because the save request sends province,
                        // city and area as distinct parameters, not the joined label.
                        strprovince = province.getName();
                        strcity = city.getName();
                        area = district.getName();
                        goodsreceipt_province.setText(province.getName() + city.getName() + district.getName());
                    }
                    @Override
                    public void onCancel() {
                        // Cancelling leaves the earlier selection and label unchanged.
                        ToastUtils.showLongToast(NewReceiptaddressActivity.this, "已取消");
                    }
                });
                //显示
                mPicker.showCityPicker();
                break;
            case R.id.head_btn_right:
                // A save is attempted only when every required field is filled.
                if (CheckInfo()) {
                    PreservationData();
                }
                break;

            case R.id.li_delectadress:
                DelectDialog();
                break;
        }
    }

    /**
     * Trims and checks the name, phone, region label and detailed address in that order. It shows
     * a toast for the first empty one and returns false. It tests only for emptiness.
     */
    private boolean CheckInfo() {
        String goodsrecname = goodsreceipt_name.getText().toString().trim();
        String goodsreceiptphone = goodsreceipt_phone.getText().toString().trim();
        String goodsrecepro = goodsreceipt_province.getText().toString().trim();
        String goodsrecedetailed = goodsreceipt_detailedaddress.getText().toString().trim();
        if (TextUtils.isEmpty(goodsrecname)) {
            ToastUtil.showShort(NewReceiptaddressActivity.this, "姓名不能为空");
            return false;
        }
        if (TextUtils.isEmpty(goodsreceiptphone)) {
            ToastUtil.showShort(NewReceiptaddressActivity.this, "电话不能为空");
            return false;
        }
        // The region is tested through the label text, which only the picker or the edit-mode
        // pre-fill sets.
        if (TextUtils.isEmpty(goodsrecepro)) {
            ToastUtil.showShort(NewReceiptaddressActivity.this, "省，市，区不能为空");
            return false;
        }
        if (TextUtils.isEmpty(goodsrecedetailed)) {
            ToastUtil.showShort(NewReceiptaddressActivity.this, "详细地址不能为空");
            return false;
        }
        return true;
    }

    /**
     * One endpoint serves both create and update: the "id" parameter is added only when map is
     * non-empty.
     */
    private void PreservationData() {
        URLData urlData = UrlConfigManager.getURLData(this, "addANDmodify_address");
        RequestParams params = new RequestParams();
        if (map.size() > 0){
            params.addBodyParameter("id", map.get("id"));
        }
        params.addBodyParameter("tel", goodsreceipt_phone.getText().toString().trim());
        params.addBodyParameter("linkman", goodsreceipt_name.getText().toString().trim());
        params.addBodyParameter("address", goodsreceipt_detailedaddress.getText().toString().trim());
        params.addBodyParameter("province", strprovince);
        params.addBodyParameter("city", strcity);
        params.addBodyParameter("area", area);
        // type becomes the string "1" or "0".
        params.addBodyParameter("isdefault", type + "");
        HttpUtilNew.send(NewReceiptaddressActivity.this, urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String s) {
                ToastUtil.showShort(NewReceiptaddressActivity.this, "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // This endpoint reports its status under "code"; the delete call below reads
                    // "result" instead.
                    if (object.optInt("code") == 0) {
                        // The change is announced with MessageEvent(4) before the screen closes,
                        // so any EventBus subscriber learns of it.
                        EventBus.getDefault().post(new MessageEvent(4));
                        ToastUtil.showShort(NewReceiptaddressActivity.this, object.getString("msg"));
                        finish();
                    }else if (object.optInt("code") == 97) {
                        String cardno = PreferencesUtils.getString(
                                NewReceiptaddressActivity.this, "cardno", "");
                        String cardpwd = PreferencesUtils.getString(
                                NewReceiptaddressActivity.this, "cardpwd", "");
                        HelpInfo.tosumbitData(NewReceiptaddressActivity.this,2,cardno,cardpwd);
                    }else {
                        ToastUtil.showShort(NewReceiptaddressActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Asks for confirmation. Only the positive button calls delectData; the negative button runs
     * no code of its own.
     */
    protected void DelectDialog(){
        new AlertDialog(this).builder().setTitle("温馨提示")
                .setMsg("确定要删除此收货地址吗？")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        delectData();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }

    /**
     * Deletes by the map's "id", so it is reachable only in edit mode, where the delete row is
     * made visible.
     */
    private void delectData() {
        URLData urlData = UrlConfigManager.getURLData(this, "delect_address");
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", map.get("id"));
        HttpUtilNew.send(NewReceiptaddressActivity.this, urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String s) {
                ToastUtil.showShort(NewReceiptaddressActivity.this, "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    // Handled the same way as save, except that the status key here is "result".
                    if (object.optInt("result") == 0) {
                        EventBus.getDefault().post(new MessageEvent(4));
                        ToastUtil.showShort(NewReceiptaddressActivity.this, object.getString("msg"));
                        finish();
                    }else if (object.optInt("result") == 97) {
                        String cardno = PreferencesUtils.getString(
                                NewReceiptaddressActivity.this, "cardno", "");
                        String cardpwd = PreferencesUtils.getString(
                                NewReceiptaddressActivity.this, "cardpwd", "");
                        HelpInfo.tosumbitData(NewReceiptaddressActivity.this,2,cardno,cardpwd);
                    }else {
                        ToastUtil.showShort(NewReceiptaddressActivity.this, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
    }
}
