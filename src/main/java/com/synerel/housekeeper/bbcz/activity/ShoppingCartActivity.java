/*
 * Shows the user's shopping cart. loadData requests the cart list, and a successful reply (result
 * 0) is parsed into the header map goodsinfo plus one string map per entry of the "goods" array;
 * initData then binds these to the list and to the total and count labels. Each row's add or
 * remove callback posts that row's id to an add or delete endpoint, and the reply goes back
 * through the same parsing path, which rebuilds the list. Result 97 from either request calls
 * HelpInfo.tosumbitData with the stored card number and password, and any other non-zero result
 * shows the server's "msg". The checkout button opens ConfirmationOrderActivity with type 2.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.MyApplication;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.adapter.ShoppCartAdapter;
import com.synerel.housekeeper.bbcz.bean.URLData;
import com.synerel.housekeeper.bbcz.callback.OnClickAddCloseListenter;
import com.synerel.housekeeper.bbcz.utils.HelpClass;
import com.synerel.housekeeper.bbcz.utils.HelpInfo;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;
import com.synerel.housekeeper.bbcz.utils.ToastUtil;
import com.synerel.housekeeper.bbcz.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestParams;
import com.synerel.housekeeper.bbcz.utils.okhttp.UrlConfigManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartActivity extends BaseActivity {
    private ListView listview_shoppcart;
    /**
     * Top-level fields of the latest successful reply, built by HelpClass.getMap; initData reads
     * "sumprice" and "cartnums" from it.
     */
    private HashMap<String,String> goodsinfo=new HashMap<>();
    private TextView cart_num,cart_money;
    private Button cart_shopp_moular;
    private LinearLayout li1,li_nodata;
    /**
     * One map per cart row, in the order of the reply's "goods" array; adapter positions passed to
     * the row callback index into this list.
     */
    private ArrayList<HashMap<String,String>> dataInfo=new ArrayList<>();
    private ShoppCartAdapter shoppCartAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the screen in the application's activity list; onDestroy removes it, so the
        // two calls must stay paired.
        MyApplication.getInstance().addActivity(ShoppingCartActivity.this);
        setContentView(R.layout.activity_shopping_cart);
        setTitleShow("购物车");

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        listview_shoppcart=(ListView)findViewById(R.id.listview_shoppcart);
        cart_num=(TextView)findViewById(R.id.cart_num);
        cart_money=(TextView)findViewById(R.id.cart_money);
        cart_shopp_moular=(Button)findViewById(R.id.cart_shopp_moular);
        li1=(LinearLayout)findViewById(R.id.li1);
        li_nodata=(LinearLayout)findViewById(R.id.li_nodata);

        // The activity itself is the listener, so the tap is handled in onClick below.
        cart_shopp_moular.setOnClickListener(this);

    }


    @Override
    protected void loadData() {
        super.loadData();
        // The request sends empty params; nothing on screen changes until a reply arrives, so a
        // failure only shows a toast and leaves the views as they were.
        HttpUtilNew.send(this, UrlConfigManager.getURLData(this, "getcart_list"), new RequestParams(),
                new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(ShoppingCartActivity.this, "网络异常，请稍后尝试");
            }
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt returns 0 when "result" is missing or not numeric, so a reply without
                    // "result" is treated as success and parsed.
                    if (jsonObject.optInt("result") == 0) {
                        parserData(response);
                    } else {
                        if (jsonObject.optInt("result") == 97) {
                            // Stored credentials default to empty strings when they were never
                            // saved.
                            String cardno = PreferencesUtils.getString(ShoppingCartActivity.this, "cardno", "");
                            String cardpwd = PreferencesUtils.getString(ShoppingCartActivity.this, "cardpwd", "");
                            HelpInfo.tosumbitData(ShoppingCartActivity.this, 2, cardno, cardpwd);
                        } else {
                            // getString throws when "msg" is absent; the catch below swallows it,
                            // so no toast appears in that case.
                            ToastUtil.showShort(ShoppingCartActivity.this,
                                    jsonObject.getString("msg"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }
    private void parserData(String response){
        try {
            // Replaced rather than cleared, so the adapter still holding the previous list is
            // untouched until initData installs a new one.
            dataInfo=new ArrayList<>();
            JSONObject goods=new JSONObject(response);
            goodsinfo= HelpClass.getMap(goods);

            // getJSONArray throws if "goods" is missing, which skips initData and leaves the
            // screen showing the previous cart.
            JSONArray array=goods.getJSONArray("goods");
            for (int i=0;i<array.length();i++){
                JSONObject ob=array.getJSONObject(i);
                HashMap<String,String> map= HelpClass.getMap(ob);
                    dataInfo.add(map);
            }

            initData();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private void initData(){
        // An empty cart hides the list block li1 and shows the li_nodata placeholder instead.
        if(dataInfo.size()>0){
            li1.setVisibility(View.VISIBLE);
            li_nodata.setVisibility(View.GONE);
            // A fresh adapter is built on every successful parse, so the list always reflects the
            // newest dataInfo.
            shoppCartAdapter=new ShoppCartAdapter();
            shoppCartAdapter.setData(dataInfo,ShoppingCartActivity.this);
            listview_shoppcart.setAdapter(shoppCartAdapter);
            // Values are shown exactly as the server sent them; a missing key prints as "null"
            // because string concatenation turns null into that text.
            cart_money.setText("￥"+goodsinfo.get("sumprice"));
            cart_num.setText("共"+goodsinfo.get("cartnums")+"件商品");
            shoppCartAdapter.setOnClickAddCloseListenter(new OnClickAddCloseListenter() {
                @Override
                public void onItemClick(View view, int type, int position, int num) {
                   // Type 1 sends the row to the delete endpoint and any other type sends it to
                   // the add endpoint. For example, type 1 on row 0 posts dataInfo[0]["id"] to
                   // "delcart_list". The num argument is not read here.
                   if(type==1){
                       addANDdelect_shoppcart(dataInfo.get(position).get("id"),"delcart_list");
                   }  else {
                       addANDdelect_shoppcart(dataInfo.get(position).get("id"),"addcar_list");
                   }
                }
            });
        }else {
            li1.setVisibility(View.GONE);
                li_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加和删减商品
     * @param cartId
     */
    private void addANDdelect_shoppcart(String cartId,String type){
        // type is a UrlConfigManager key, either "delcart_list" or "addcar_list" as chosen in
        // initData.
        URLData urlData = UrlConfigManager.getURLData(this,
                type);
        RequestParams params = new RequestParams();
        // Only the row's cart id is sent; the success reply is parsed as a whole cart with the
        // same shape as the getcart_list reply.
        params.addBodyParameter("cartid", cartId);
        HttpUtilNew.send(ShoppingCartActivity.this, urlData, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(Exception e, String msg) {
                        ToastUtil.showShort(ShoppingCartActivity.this, "网络异常，请稍后尝试");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("result") == 0) {
                                parserData(response);
                            } else {
                                if (jsonObject.optInt("result") == 97) {
                                    String cardno = PreferencesUtils.getString(ShoppingCartActivity.this, "cardno", "");
                                    String cardpwd = PreferencesUtils.getString(ShoppingCartActivity.this, "cardpwd", "");
                                    HelpInfo.tosumbitData(ShoppingCartActivity.this, 2, cardno, cardpwd);

                                } else {
                                    ToastUtil.showShort(ShoppingCartActivity.this,
                                            jsonObject.getString("msg"));

                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the checkout button is handled here; the target screen receives the extra "type"
        // set to 2.
        if (v.getId()==R.id.cart_shopp_moular){
            Intent it=new Intent(ShoppingCartActivity.this,ConfirmationOrderActivity.class);
            it.putExtra("type",2);
            startActivity(it);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(ShoppingCartActivity.this);
    }
}
