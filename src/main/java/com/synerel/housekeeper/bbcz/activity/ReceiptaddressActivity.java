/*
 * Lists the user's delivery addresses fetched from the address_list endpoint. It opens
 * NewReceiptaddressActivity to add an address (no extra) or to edit one (the tapped row's map
 * under modifyaddress). loadData fills the list: BaseActivity calls it first from setContentView,
 * and the EventBus handlers call it again on MessageEvent type 4 or RefreshDataEvent type 2. A
 * result code of 97 makes it resubmit the stored card number and password through HelpInfo.
 * dataInfo is the adapter's only source of rows and is swapped out whole on each successful load.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.MyApplication;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.bean.MessageEvent;
import com.synerel.housekeeper.bbcz.bean.RefreshDataEvent;
import com.synerel.housekeeper.bbcz.utils.HelpClass;
import com.synerel.housekeeper.bbcz.utils.HelpInfo;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;
import com.synerel.housekeeper.bbcz.utils.SerializableMap;
import com.synerel.housekeeper.bbcz.utils.ToastUtil;
import com.synerel.housekeeper.bbcz.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestParams;
import com.synerel.housekeeper.bbcz.utils.okhttp.UrlConfigManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表。点一行修改（modifyaddress），新增地址按钮新建；保存或删除后（MessageEvent 4）重新加载。
 */
public class ReceiptaddressActivity extends BaseActivity {
    private ListView addressLv;
    private TextView emptyTxt;
    private Button addAddressBtn;
    /**
     * Replaced rather than edited by each successful load. The adapter reads this field on every
     * call, so it sees the new list after notifyDataSetChanged.
     */
    private ArrayList<HashMap<String, String>> dataInfo = new ArrayList<>();
    private AddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with MyApplication so that exitAllActivity can finish it; removed again in
        // onDestroy.
        MyApplication.getInstance().addActivity(this);
        // Paired with the unregister call in onDestroy, so both handlers below receive events only
        // while the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_receiptaddress);
        setTitleShow("收货地址");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        addressLv = (ListView) findViewById(R.id.address_lv);
        emptyTxt = (TextView) findViewById(R.id.address_empty_txt);
        addAddressBtn = (Button) findViewById(R.id.add_address_btn);
        addAddressBtn.setOnClickListener(this);

        adapter = new AddressAdapter();
        addressLv.setAdapter(adapter);
        // Shows address_empty_txt whenever the adapter has no rows, which includes before the
        // first load returns and after a failed one.
        addressLv.setEmptyView(emptyTxt);
        addressLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SerializableMap serializableMap = new SerializableMap();
                // The row map is wrapped in SerializableMap so it can travel in the Bundle as a
                // Serializable extra. The position indexes dataInfo directly because the list has
                // no header rows.
                serializableMap.setHashMap(dataInfo.get(position));
                Bundle bundle = new Bundle();
                bundle.putSerializable("modifyaddress", serializableMap);
                Intent intent = new Intent(ReceiptaddressActivity.this, NewReceiptaddressActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Sends an empty parameter set to the address_list URL; the callback then branches on the
        // result field.
        HttpUtilNew.send(this, UrlConfigManager.getURLData(this, "address_list"), new RequestParams(),
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(Exception e, String msg) {
                        ToastUtil.showShort(ReceiptaddressActivity.this, "网络异常，请稍后尝试");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // For result 0, the rows come from the list array, each turned into a
                            // string map by HelpClass.getMap. A missing array yields an empty
                            // list, which shows the empty view.
                            if (jsonObject.optInt("result") == 0) {
                                ArrayList<HashMap<String, String>> list = new ArrayList<>();
                                JSONArray array = jsonObject.optJSONArray("list");
                                for (int i = 0; array != null && i < array.length(); i++) {
                                    list.add(HelpClass.getMap(array.getJSONObject(i)));
                                }
                                dataInfo = list;
                                adapter.notifyDataSetChanged();
                            } else if (jsonObject.optInt("result") == 97) {
                                String cardno = PreferencesUtils.getString(ReceiptaddressActivity.this, "cardno", "");
                                String cardpwd = PreferencesUtils.getString(ReceiptaddressActivity.this, "cardpwd", "");
                                HelpInfo.tosumbitData(ReceiptaddressActivity.this, 2, cardno, cardpwd);
                            } else {
                                // Any other result shows the server's msg. If msg is missing,
                                // getString throws and the catch below only prints the stack
                                // trace.
                                ToastUtil.showShort(ReceiptaddressActivity.this, jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /** 新增、修改或删除地址后重新加载 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageEvent event) {
        // Other MessageEvent types are ignored.
        if (4 == event.getType()) {
            loadData();
        }
    }

    /** 重新登录后重新加载 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(RefreshDataEvent event) {
        // Both handlers share one name; EventBus picks the right one by the event's parameter
        // type.
        if (2 == event.getType()) {
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.add_address_btn) {
            // Opened without extras, which is what separates the new-address case from an edit.
            startActivity(new Intent(this, NewReceiptaddressActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MyApplication.getInstance().removeActivity(this);
    }

    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return dataInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ReceiptaddressActivity.this)
                        .inflate(R.layout.receiptaddress_item, parent, false);
            }
            // Each bind rewrites every field, so a recycled row never keeps the previous address's
            // values.
            HashMap<String, String> map = dataInfo.get(position);
            ((TextView) convertView.findViewById(R.id.linkman_txt)).setText(map.get("linkman"));
            ((TextView) convertView.findViewById(R.id.tel_txt)).setText(map.get("tel"));
            ((TextView) convertView.findViewById(R.id.address_txt)).setText(map.get("province")
                    + map.get("city") + map.get("area") + map.get("address"));
            // Only an isdefault value equal to the string 1 shows the marker; any other value, or
            // a missing key, hides it.
            convertView.findViewById(R.id.default_txt).setVisibility(
                    "1".equals(map.get("isdefault")) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
