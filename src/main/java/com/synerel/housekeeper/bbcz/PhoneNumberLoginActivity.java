/*
 * Runs the phone-number login screen: the user enters a phone number, asks for an SMS code,
 * optionally adds an inviter's number, and submits them to the "login" endpoint, whose response
 * leads to card binding, the main screen or a QR-scan step. Scanning is a chain of calls. A result
 * of 43 opens a prompt, its confirm button requests the camera permission through EasyPermissions,
 * the granted callback opens the capture screen for request 11002, and onActivityResult resubmits
 * the login with the scanned text. A visitor login path and a sixty-second countdown on the code
 * button share the same views and preferences.
 */
package com.synerel.housekeeper.bbcz;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.housekeeper.bbcz.activity.ChatActivity;
import com.synerel.housekeeper.bbcz.activity.CustomWebActivity;
import com.synerel.housekeeper.bbcz.bean.URLData;
import com.synerel.housekeeper.bbcz.utils.ExampleUtil;
import com.synerel.housekeeper.bbcz.utils.HelpClass;
import com.synerel.housekeeper.bbcz.utils.HelpInfo;
import com.synerel.housekeeper.bbcz.utils.Logger;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;
import com.synerel.housekeeper.bbcz.utils.ToastUtil;
import com.synerel.housekeeper.bbcz.utils.Util;
import com.synerel.housekeeper.bbcz.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestParams;
import com.synerel.housekeeper.bbcz.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.bbcz.utils.permission.CheckPermission;
import com.synerel.housekeeper.bbcz.utils.permission.PermissionActivity;
import com.synerel.housekeeper.bbcz.utils.permission.PermissionList;
import com.synerel.housekeeper.bbcz.utils.statusbar.StatusBarUtil;
import com.synerel.housekeeper.bbcz.widgets.dialog.AlertDialog;
import com.synerel.housekeeper.bbcz.widgets.dialog.NoButtonDialog;
import com.synerel.housekeeper.bbcz.zxing.activity.CaptureActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * 手机号码登入
 */
public class PhoneNumberLoginActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * The trimmed text of these three fields is read again on every submit, including the resubmit
     * after a scan, so they must still hold the values from the first attempt.
     */
    private EditText edittext_phonenumber, edittext_code, edittext_invest;
    private TextView button_sumbit;
    private RelativeLayout logoRl;
    /**
     * textview_code also shows the countdown; getPhoneCodeInfo compares its text against the two
     * idle labels to decide whether to start a new timer.
     */
    private TextView text_problems, textview_code;
    private String password;
    /**
     * Loading dialog for login requests; it is replaced on each submit so that only one is shown
     * at a time.
     */
    private NoButtonDialog myDialog;
    /**
     * Kept in a field so that onDestroy can cancel the running countdown.
     */
    private MyCount myCount;
    /**
     * 权限页面 RequestCode
     */
    private static final int REQUEST_CODE = 0;
    private CheckPermission checkPermission;
    private LinearLayout visitorBtn;//游客登入
    private TextView agreementTxt;

    /**
     * 方法描述：跳转（启动）本类的方法
     *
     * @param context 上下文
     */
    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PhoneNumberLoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        // Hides the header view that BaseActivity provides.
        ll_head.setVisibility(View.GONE);

        // Only the major part of the release string is parsed, so "8.1" gives 8.0. A first part
        // that is not a number throws NumberFormatException, which is caught, and then the
        // permission screen is simply not opened.
        try {
            checkPermission = new CheckPermission(this);
            //Android6.0需要动态获取权限
            double sysVersion = Double.valueOf(Build.VERSION.RELEASE.split("\\.")[0]);
            // The permission screen opens only when permissionSet returns true for the full
            // permission list and the major version is at least 6.
            if (checkPermission.permissionSet(PermissionList.getAllPermissonList())) {
                if (sysVersion >= 6.0) {
                    startPermissionActivity();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        edittext_phonenumber = (EditText) findViewById(R.id.edittext_phonenumber);
        edittext_code = (EditText) findViewById(R.id.edittext_code);
        textview_code = (TextView) findViewById(R.id.textview_code);
        edittext_invest = (EditText) findViewById(R.id.edittext_invest);
        text_problems = (TextView) findViewById(R.id.text_problems);
        button_sumbit = (TextView) findViewById(R.id.button_sumbit);
        logoRl = (RelativeLayout) findViewById(R.id.logo_rl);
        visitorBtn = (LinearLayout) findViewById(R.id.visitor_layout);
        agreementTxt = (TextView) findViewById(R.id.agreement_txt);

        //适配
        RelativeLayout.LayoutParams lp
                = (RelativeLayout.LayoutParams) logoRl.getLayoutParams();
        // Margins are fractions of the phone width. On a 1080 px wide screen this top margin is
        // 152 px, and the 0.08 side margins below are 86 px after truncation.
        lp.topMargin = (int) (HelpClass.getPhoneWidth(this) * 0.141);
        logoRl.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp0
                = (RelativeLayout.LayoutParams) edittext_code.getLayoutParams();
        lp0.leftMargin = (int) (HelpClass.getPhoneWidth(this) * 0.08);
        lp0.rightMargin = (int) (HelpClass.getPhoneWidth(this) * 0.08);
        lp0.topMargin = (int) (HelpClass.getPhoneWidth(this) * 0.05);
        edittext_code.setLayoutParams(lp0);

        LinearLayout.LayoutParams lp1
                = (LinearLayout.LayoutParams) edittext_invest.getLayoutParams();
        lp1.leftMargin = (int) (HelpClass.getPhoneWidth(this) * 0.08);
        lp1.rightMargin = (int) (HelpClass.getPhoneWidth(this) * 0.08);
        lp1.topMargin = (int) (HelpClass.getPhoneWidth(this) * 0.05);
        edittext_invest.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp2
                = (LinearLayout.LayoutParams) edittext_phonenumber.getLayoutParams();
        lp2.leftMargin = (int) (HelpClass.getPhoneWidth(this) * 0.08);
        lp2.rightMargin = (int) (HelpClass.getPhoneWidth(this) * 0.08);
        lp2.topMargin = (int) (HelpClass.getPhoneWidth(this) * 0.152);
        edittext_phonenumber.setLayoutParams(lp2);

        //设置获取验证码按钮的适配
        RelativeLayout.LayoutParams codelp
                = (RelativeLayout.LayoutParams) textview_code.getLayoutParams();
        codelp.rightMargin = (int) (HelpClass.getPhoneWidth(this) * 0.1093);
        textview_code.setLayoutParams(codelp);

        LinearLayout.LayoutParams lp3
                = (LinearLayout.LayoutParams) button_sumbit.getLayoutParams();
        lp3.leftMargin = (int) (HelpClass.getPhoneWidth(this) * 0.08);
        lp3.rightMargin = (int) (HelpClass.getPhoneWidth(this) * 0.08);
        lp3.topMargin = (int) (HelpClass.getPhoneWidth(this) * 0.2);
        button_sumbit.setLayoutParams(lp3);

        // All five clickable views report to onClick in this activity, which tells them apart by
        // id.
        agreementTxt.setOnClickListener(this);
        textview_code.setOnClickListener(this);
        button_sumbit.setOnClickListener(this);
        text_problems.setOnClickListener(this);
        visitorBtn.setOnClickListener(this);
    }

    /**
     * 控件的点击监听
     *
     * @param view 点击View
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_problems://遇到问题
                startActivity(new Intent(this, ChatActivity.class));
                break;
            case R.id.textview_code://验证码
                // Trimming makes input made only of spaces count as empty, so no code request is
                // sent for it.
                String phoneNumber = edittext_phonenumber.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    getPhoneCodeInfo(phoneNumber);
                } else {
                    ToastUtil.showShort(PhoneNumberLoginActivity.this, "请输入手机号");
                }
                break;
            case R.id.button_sumbit://提交登录信息
                if (CheckInfo()) {
                    // fromType "1" with an empty scan text sends a plain login without the
                    // scancode field.
                    tosumbitData(edittext_phonenumber.getText().toString().trim(),
                            edittext_code.getText().toString().trim(), "",
                            edittext_invest.getText().toString().trim(), "1");
                }
                break;
            case R.id.visitor_layout:
                // The visitor id is stored in preferences, so later visitor logins reuse it. On
                // first use it is "u" followed by 11 random digits, which is 12 characters in all.
                String visitorId = PreferencesUtils.getString(this, "visitor_id", "");
                if (TextUtils.isEmpty(visitorId)) {
                    String id = "u" + Util.randomDigits(11);
                    PreferencesUtils.putString(PhoneNumberLoginActivity.this, "visitor_id", id);
                    // Both branches pass the same type 3 and the same fixed fourth argument; they
                    // differ only in whether the id was just generated.
                    HelpInfo.tosumbitData(this, 3, id, "8888");
                } else {
                    HelpInfo.tosumbitData(this, 3, visitorId, "8888");
                }
                break;

            case R.id.agreement_txt:
                Intent intentAgreement = new Intent(this, CustomWebActivity.class);
                // The agreement page is opened in the in-app web screen, built from the
                // application's base URL.
                intentAgreement.putExtra("webUrl", MyApplication.BASE_URL + "/api/prirule");
                intentAgreement.putExtra("title", "用户及隐私协议");
                startActivity(intentAgreement);
                break;
            default:
                break;
        }
    }

    /**
     * 方法描述：获取手机验证码
     *
     * @param phoneNumber 手机号码
     */
    private void getPhoneCodeInfo(String phoneNumber) {
        // The progress dialog is closed in onFailure and in the finally block of onResponse, so
        // every outcome dismisses it.
        showProgressDialog();
        URLData url = UrlConfigManager.getURLData(PhoneNumberLoginActivity.this, "getsmscodebyapp");
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phoneNumber);
        HttpUtilNew.send(PhoneNumberLoginActivity.this, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(Exception e, String jsonStr) {
                ToastUtil.showShort(PhoneNumberLoginActivity.this, "网络异常，请稍后尝试");
                dissmissProgressDialog();
            }

            @Override
            public void onResponse(String jsonStr) {
                try {
                    JSONObject jo = new JSONObject(jsonStr);
                    // Fallback text used if the response gives no message.
                    String msg = "网络异常，请稍后尝试";
                    if (jo.getString("msg") != null) {
                        msg = jo.getString("msg");
                    }
                    int result = jo.getInt("result");
                    if (result == 0) {//成功
                        // The button is disabled before the timer starts and is enabled again only
                        // by MyCount.onFinish.
                        textview_code.setEnabled(false);
                        Toast.makeText(PhoneNumberLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // While a countdown runs, the label reads something like "42s", so this
                        // check keeps a second timer from being created. Only the idle texts let
                        // one start.
                        if (textview_code.getText().equals("重新发送")
                                || textview_code.getText().equals("获取验证码")) {
                            // Sixty seconds, ticking every 1000 ms.
                            myCount = new MyCount(60000, 1000);
                            myCount.start();
                        }
                    } else {//失败
                        ToastUtil.showShort(PhoneNumberLoginActivity.this, jo.getString("msg"));
                    }
                } catch (JSONException e1) {
                    // Malformed JSON or a missing "result" or "msg" key ends up here and shows the
                    // generic network message.
                    e1.printStackTrace();
                    ToastUtil.showShort(PhoneNumberLoginActivity.this, "网络异常，请稍后尝试");
                } finally {
                    dissmissProgressDialog();
                }
            }

        });
    }

    /**
     * Runs on textview_code for the code-resend cooldown; created in getPhoneCodeInfo and
     * cancelled in onDestroy.
     */
    class MyCount extends CountDownTimer {//验证码倒计时
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows the whole seconds left, truncated by integer division. A tick at 58996 ms
            // shows "58s".
            textview_code.setText((int) millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Re-enables the button and switches it to the resend label, which lets the next
            // successful request start a fresh countdown.
            textview_code.setEnabled(true);
            textview_code.setText("重新发送");
        }

    }

    /**
     * 方法描述：登录提交数据
     *
     * @param phone           手机号码
     * @param code            验证码
     * @param stringExtra     扫码结果
     * @param invitephone     邀请号码
     * @param fromType        "1" 普通登录，"2" 扫码登录
     */
    public void tosumbitData(String phone, String code, String stringExtra, final String
            invitephone, final String fromType) {
        // Any earlier dialog is dismissed before a new one is made, so a resubmit after scanning
        // does not leave two dialogs open.
        if (myDialog == null) {
            myDialog = new NoButtonDialog(this, R.style.MyDialog);
        } else {
            myDialog.dismiss();
            myDialog = new NoButtonDialog(this, R.style.MyDialog);
        }
        myDialog.show();
        URLData url = UrlConfigManager.getURLData(PhoneNumberLoginActivity.this, "login");
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("code", code);
        params.addBodyParameter("invitephone", invitephone);
        params.addBodyParameter("imei", ExampleUtil.getImei(this, ""));
        // The scan text is sent only for fromType "2"; for a plain login, stringExtra is ignored.
        if ("2".equals(fromType)) {//会员扫码登录
            params.addBodyParameter("scancode", stringExtra);
        }

        HttpUtilNew.send(PhoneNumberLoginActivity.this, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(Exception e, String jsonStr) {
                Toast.makeText(PhoneNumberLoginActivity.this, "网络异常，请稍后尝试", Toast.LENGTH_SHORT).show();
                if (myDialog != null) {
                    myDialog.dismiss();
                }
            }

            @Override
            public void onResponse(String jsonStr) {
                try {
                    JSONObject jo = new JSONObject(jsonStr);
                    // optInt returns 0 when "result" is missing, which takes the success branch.
                    // Any getString below that finds no key throws JSONException, and the catch
                    // turns it into the network-error toast.
                    if (jo.optInt("result") == 0) {
                        PreferencesUtils.putString(PhoneNumberLoginActivity.this, "ssid",
                                jo.getString("ssid"));
                        PreferencesUtils.putString(PhoneNumberLoginActivity.this, "uid",
                                jo.getString("uid"));
                        //判断是否需要绑定会员卡 0 否，1是
                        int needBindCard = jo.optInt("needBindCard");
                        // With needBindCard equal to 1, the "Logged" flag is not set and the
                        // card-binding screen opens instead. Both branches store cardno and
                        // cardpwd and finish this screen.
                        if (1 == needBindCard) {//绑卡成功后才算登录，进入首页
                            Intent bindCardIntent = new Intent(PhoneNumberLoginActivity.this, CardLoginActivity.class);
                            startActivity(bindCardIntent);
                            PreferencesUtils.putString(PhoneNumberLoginActivity.this, "cardno",
                                    jo.getString("cardno"));
                            PreferencesUtils.putString(PhoneNumberLoginActivity.this, "cardpwd",
                                    jo.getString("cardpwd"));
                            finish();
                        } else {
                            PreferencesUtils.putBoolean(PhoneNumberLoginActivity.this, "Logged",
                                    true);
                            PreferencesUtils.putString(PhoneNumberLoginActivity.this, "cardno",
                                    jo.getString("cardno"));
                            PreferencesUtils.putString(PhoneNumberLoginActivity.this, "cardpwd",
                                    jo.getString("cardpwd"));
                            MainActivity.actionStart(PhoneNumberLoginActivity.this);
                            finish();
                        }
                        // finish() does not end this method, so the server message is still shown
                        // after navigation.
                        ToastUtil.showShort(PhoneNumberLoginActivity.this, jo.getString("msg"));
                    } else if (jo.optInt("result") == 43) {//需要扫码
                        scanDialog(jo.getString("msg"));
                    } else {
                        ToastUtil.showShort(PhoneNumberLoginActivity.this, jo.getString("msg"));
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    ToastUtil.showShort(PhoneNumberLoginActivity.this, "网络异常，请稍后尝试");
                } finally {
                    // Runs after success, after server errors and after parse errors, so the
                    // loading dialog never stays on screen.
                    if (myDialog != null) {
                        myDialog.dismiss();
                    }
                }
            }

        });
    }


    /**
     * 方法描述：检查信息方法
     *
     * @return FALSE 检查失败
     */
    private boolean CheckInfo() {

        // Only the phone number and the code are required; the inviter's number may be left empty.
        if (TextUtils.isEmpty(edittext_phonenumber.getText().toString().trim())) {
            ToastUtil.showShort(this, "请输入手机号");
            return false;
        }

        if (TextUtils.isEmpty(edittext_code.getText().toString().trim())) {
            ToastUtil.showShort(this, "请输入手机验证码");
            return false;
        }
        return true;
    }

    /*扫码登录提示*/
    private void scanDialog(String msg) {
        // Confirm starts the camera-permission request that leads to scanning, and cancel does
        // nothing. Because the dialog is not cancelable, one of the two buttons must be pressed.
        AlertDialog dialog = new AlertDialog(this).builder();
        dialog.setTitle("温馨提示");
        dialog.setMsg(msg);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requiresPermission();
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).setCancelable(false);
        dialog.show();
    }

    /**
     * Request code shared by requiresPermission and both permission callbacks; the callbacks act
     * only when this code comes back.
     */
    private final int RC_CAMERA = 4;

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Logger.d("scanCode", "允许了==" + requestCode);
        // The 11002 request code must match the check in onActivityResult, or the scan result is
        // dropped.
        if (requestCode == RC_CAMERA) {
            Intent intent = new Intent(PhoneNumberLoginActivity.this, CaptureActivity.class);
            startActivityForResult(intent, 11002);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Logger.d("scanCode", " 拒绝了==" + requestCode);
        if (requestCode == RC_CAMERA) {//拒绝
            // The settings dialog appears only when the camera permission is permanently denied;
            // an ordinary denial is only logged.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
                new AppSettingsDialog.Builder(this)
                        .setRationale("需要拍照权限")
                        .setPositiveButton("确认")
                        .setNegativeButton("取消")
                        .build().show();
            }
        }
    }

    /**
     * Both branches ask EasyPermissions for the camera with RC_CAMERA and the same rationale text,
     * the second with explicit button labels. The outcome comes back through
     * onRequestPermissionsResult to onPermissionsGranted or onPermissionsDenied.
     */
    private void requiresPermission() {
        String[] perms = {"android.permission.CAMERA"};
        if (EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "需要拍照权限",
                    RC_CAMERA, perms);
        } else {
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, RC_CAMERA, perms)
                            .setRationale("需要拍照权限")
                            .setPositiveButtonText("确认")
                            .setNegativeButtonText("取消")
                            .build());
        }
    }

    /**
     * 方法描述：跳转到PermissionActivity方法
     */
    private void startPermissionActivity() {
        // Opens the permission screen with the full permission list under REQUEST_CODE 0.
        PermissionActivity.startActivityForResult(this, REQUEST_CODE, PermissionList.getAllPermissonList());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful scan is handled. The text stored under "qr_scan_result" is resubmitted
        // with the current field values and fromType "2", which adds the scancode field.
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("qr_scan_result");
            tosumbitData(edittext_phonenumber.getText().toString().trim(),
                    edittext_code.getText().toString().trim(), result,
                    edittext_invest.getText().toString().trim(), "2");
            Logger.d("scanCode", result);
        }
        // super is called for every request code, so results this screen does not handle still
        // reach BaseActivity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to textview_code after the activity is
        // destroyed.
        if (myCount != null) {
            myCount.cancel();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which calls this activity's
        // onPermissionsGranted or onPermissionsDenied with the same request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
