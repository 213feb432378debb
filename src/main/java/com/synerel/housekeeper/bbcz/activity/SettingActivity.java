/*
 * Lets the user change their avatar and nickname, and opens the receipt-address screen. The
 * starting avatar URL and nickname come from the launching intent in initVariables, and initViews
 * needs them set before it fills the views. The avatar path runs from a tap on the head row,
 * through a storage-permission check and a one-image Matisse picker (request code 1), to
 * onActivityResult, which has Luban compress the file and passes it to upLoadHead. The nickname
 * path switches the row into edit mode, and save_tv sends the text through changName. Both
 * requests treat server code 0 as success and code 97 as a case for HelpInfo.tosumbitData with the
 * saved card number and password; any other code shows the server's message.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.MyApplication;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.bean.URLData;
import com.synerel.housekeeper.bbcz.utils.HelpInfo;
import com.synerel.housekeeper.bbcz.utils.ImageBase64;
import com.synerel.housekeeper.bbcz.utils.Logger;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;
import com.synerel.housekeeper.bbcz.utils.ToastUtil;
import com.synerel.housekeeper.bbcz.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestParams;
import com.synerel.housekeeper.bbcz.utils.okhttp.UrlConfigManager;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Implements EasyPermissions.PermissionCallbacks so that the result forwarded from
 * onRequestPermissionsResult comes back to onPermissionsGranted or onPermissionsDenied.
 */
public class SettingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks{
    private LinearLayout headLl,nameLay;
    private ImageView iconIv;
    private TextView addressBtn,nameTv,saveTv;
    private EditText nameEdit;
    /**
     * Avatar URL and nickname from the intent extras "head" and "nickname"; either is null when
     * its extra is absent, and then no avatar image is loaded.
     */
    private String head,name;
    /**
     * Request code for the storage-permission prompt only; the picker uses its own request code 1,
     * which onActivityResult checks.
     */
    private final int RC_PHOTO = 3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application's activity list; onDestroy removes it again,
        // so the two calls must stay paired.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_setting);
        setTitleShow("设置");
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        head = getIntent().getStringExtra("head");
        name = getIntent().getStringExtra("nickname");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        headLl = (LinearLayout) findViewById(R.id.head_ll);
        addressBtn = (TextView) findViewById(R.id.address_btn);
        iconIv = (ImageView) findViewById(R.id.icon_iv);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        nameLay = (LinearLayout) findViewById(R.id.name_lay);
        saveTv = (TextView) findViewById(R.id.save_tv);
        nameTv = (TextView) findViewById(R.id.name_tv);

        headLl.setOnClickListener(this);
        addressBtn.setOnClickListener(this);
        nameLay.setOnClickListener(this);
        saveTv.setOnClickListener(this);

        nameTv.setText(name);

        // Loads only when a URL is present, and skips the load once the activity is finishing,
        // because Glide ties the request to this activity's lifecycle.
        if (!TextUtils.isEmpty(head) && !isFinishing()){
            Glide.with(this).load(head).placeholder(R.mipmap.icon_head1).error(R.mipmap.icon_head1).into(iconIv);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            // Enters edit mode: the label is replaced by the input field and the save button
            // appears; changName's success handler reverses this.
            case R.id.name_lay:
                nameEdit.setVisibility(View.VISIBLE);
                nameTv.setVisibility(View.GONE);
                saveTv.setVisibility(View.VISIBLE);
                break;
            case R.id.address_btn:
                startActivity(new Intent(this, ReceiptaddressActivity.class));
                break;
            case R.id.save_tv:
                nameEdit.setVisibility(View.VISIBLE);
                // TextUtils.isEmpty checks only for length zero, so a nickname made only of spaces
                // still passes and is sent.
                if(!TextUtils.isEmpty(nameEdit.getText().toString())){
                    changName(nameEdit.getText().toString());
                }else{
                    ToastUtil.showShort(SettingActivity.this,"昵称不能为空!");
                }
                break;

            case R.id.head_ll:
                // When the permission is missing, only the prompt is shown; onPermissionsGranted
                // is empty, so after granting, the user has to tap the row again to open the
                // picker.
                String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE};
                if (!EasyPermissions.hasPermissions(SettingActivity.this, perms)) {
                    EasyPermissions.requestPermissions(SettingActivity.this, "需要获取相册权限", RC_PHOTO, perms);
                } else {
                    // Single-image picker; its result comes back to onActivityResult under request
                    // code 1.
                    Matisse.from(SettingActivity.this)
                            .choose(MimeType.ofImage())
                            .showSingleMediaType(true)
                            .countable(true)
                            .maxSelectable(1)
                            .thumbnailScale(0.8f)
                            .theme(R.style.Matisse_Zhihu)
                            .imageEngine(new GlideEngine())
                            .forResult(1);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker, or a result under any other request code, is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            List<String> pathReselt = Matisse.obtainPathResult(data);
            if(pathReselt == null || pathReselt.isEmpty()){
                return;
            }
            if (pathReselt.size() > 0) {
               // Luban leaves files under 100 KB uncompressed, and onSuccess receives one file for
               // each input path; with one path allowed, this gives one upload.
               Luban.with(this)
                        .load(pathReselt)
                        .ignoreBy(100)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                // 压缩开始前调用
                                Logger.i("999", "onStart: ");
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                Logger.i("999", "onSuccess: ");
                                // The same compressed file is sent to the server and, after the
                                // server accepts it, shown from its local path.
                                upLoadHead(file,file.getAbsolutePath());
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 当压缩过程出现问题时调用
                                Logger.i("999", "onError: " + e.getMessage());
                            }
                        }).launch();
                
            }
        } 
    }

    /**
     * Sends the image as a base64 data URI to the "changehead" endpoint; filePath is used only to
     * display the new avatar after code 0.
     */
    private void upLoadHead(File file ,String filePath){
        URLData data = UrlConfigManager.getURLData(this, "changehead");
        RequestParams params = new RequestParams();
        // The prefix always says JPEG, whatever the format of the picked or compressed file.
        params.addBodyParameter("pic", "data:image/jpeg;base64,"+ ImageBase64.getImageStr(file));
        HttpUtilNew.send(this,data,params,new RequestCallBack<String>() {

            @Override
            public void onFailure(Exception e, String netJson) {
                ToastUtil.showShort(SettingActivity.this,"网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String netJson) {
                JSONObject object = null;
                try {
                    object = new JSONObject(netJson);
                    if(object.optInt("code")==0){
                        ToastUtil.showShort(SettingActivity.this,"修改成功");
                        // Shows the local file rather than a URL from the response, so the image
                        // appears without fetching it again.
                        Glide.with(SettingActivity.this).load(filePath).placeholder(R.mipmap.icon_head1).error(R.mipmap.icon_head1).into(iconIv);
                    }else if(object.optInt("code")==97){
                        // The card number and password saved in preferences default to empty
                        // strings when absent, and HelpInfo.tosumbitData receives them in that
                        // case too.
                        String userName=PreferencesUtils.getString(SettingActivity.this,"cardno","");
                        String passWord=PreferencesUtils.getString(SettingActivity.this,"cardpwd","");
                        HelpInfo.tosumbitData(SettingActivity.this,2,userName,passWord);
                    } else{
                        // If the response has no "msg", getString throws, and the catch below only
                        // prints the stack trace, so the user sees no toast.
                        ToastUtil.showShort(SettingActivity.this,object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Posts the new nickname to "changename"; the label is updated only when the server answers
     * with code 0, so a failure leaves the old name showing.
     */
    private void changName(final String nameStr){
        URLData data = UrlConfigManager.getURLData(this, "changename");
        RequestParams params = new RequestParams();
        params.addBodyParameter("nickname",nameStr);
        HttpUtilNew.send(this,data,params,new RequestCallBack<String>() {

            @Override
            public void onFailure(Exception e, String netJson) {
                ToastUtil.showShort(SettingActivity.this,"网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String netJson) {
                JSONObject object = null;
                try {
                    object = new JSONObject(netJson);
                    // Leaves edit mode. The input field becomes INVISIBLE rather than GONE, so it
                    // keeps its space in the layout.
                    if(object.optInt("code")==0){
                        nameEdit.setText("");
                        nameTv.setText(nameStr);
                        nameEdit.setVisibility(View.INVISIBLE);
                        nameTv.setVisibility(View.VISIBLE);
                        saveTv.setVisibility(View.GONE);
                        ToastUtil.showShort(SettingActivity.this,"修改成功");
                    }else if(object.optInt("code")==97){
                        String userName=PreferencesUtils.getString(SettingActivity.this,"cardno","");
                        String passWord=PreferencesUtils.getString(SettingActivity.this,"cardpwd","");
                        HelpInfo.tosumbitData(SettingActivity.this,2,userName,passWord);
                    } else{
                        ToastUtil.showShort(SettingActivity.this,object.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Opens the system app-settings dialog only when a permission was permanently denied; an
        // ordinary denial does nothing more.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the raw result to EasyPermissions, which calls back into the two methods above.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }



}
