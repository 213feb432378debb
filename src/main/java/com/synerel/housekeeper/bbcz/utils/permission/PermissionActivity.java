/*
 * Asks the user for the permissions a caller passed in and finishes with RESULT_OK once all are
 * granted. onResume drives the flow: it finishes at once when nothing is missing, and otherwise
 * raises the system request a single time per screen. onRequestPermissionsResult re-checks and, if
 * anything is still denied, lists the missing names and shows the Exit and Settings buttons. Exit
 * returns RESULT_CANCELED; Settings opens the app's system page, and the next onResume finishes
 * the screen if everything was granted there.
 */
package com.synerel.housekeeper.bbcz.utils.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请页：申请所缺的权限，全部允许后返回 RESULT_OK；被拒绝时说明原因，可退出或去设置里开启
 */
public class PermissionActivity extends BaseActivity {
    private static final String EXTRA_PERMISSIONS = "permissions";
    /**
     * Code for the system dialog only, separate from the caller's requestCode under which the
     * result is returned.
     */
    private static final int PERMISSION_REQUEST_CODE = 0;

    private String[] permissions;
    /**
     * Keeps the system dialog to one showing; after a denial, granting is left to the Settings
     * page.
     */
    private boolean requested = false;
    private TextView permissionTxt;
    private LinearLayout permissionBtnLl;

    /**
     * 方法描述：打开权限申请页，结果回到 activity 的 onActivityResult(requestCode)
     */
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        setTitleShow("权限申请");
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null) {
            // An empty list means nothing is missing, so onResume finishes straight away with
            // RESULT_OK.
            permissions = new String[0];
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        permissionTxt = (TextView) findViewById(R.id.permission_txt);
        permissionBtnLl = (LinearLayout) findViewById(R.id.permission_btn_ll);
        Button exitBtn = (Button) findViewById(R.id.permission_exit_btn);
        Button settingBtn = (Button) findViewById(R.id.permission_setting_btn);
        exitBtn.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
    }

    /**
     * Checked again on every return, so permissions granted in the system settings end the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<String> missing = getMissingPermissions();
        if (missing.isEmpty()) {
            allGranted();
        } else if (!requested) {
            // Set before asking because the dialog pauses and resumes this screen; without it
            // onResume would ask again in a loop.
            requested = true;
            // Only missing ones are asked for: with android.permission.CAMERA granted and a
            // storage permission not, just the storage one.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    private List<String> getMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // Re-checks live state rather than grantResults, which is empty when the request is
        // interrupted.
        List<String> missing = getMissingPermissions();
        if (missing.isEmpty()) {
            allGranted();
        } else {
            showMissingPermissionTips(missing);
        }
    }

    private void showMissingPermissionTips(List<String> missing) {
        StringBuilder builder = new StringBuilder("当前应用缺少必要权限，部分功能无法正常使用：\n");
        for (String permission : missing) {
            builder.append("\n").append(permission);
        }
        builder.append("\n\n请点击“设置”-“权限”打开所需权限。");
        permissionTxt.setText(builder.toString());
        // Reveals the Exit and Settings buttons together with the list of raw permission names.
        permissionBtnLl.setVisibility(View.VISIBLE);
    }

    private void allGranted() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.permission_exit_btn:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.permission_setting_btn:
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package: URI opens this app's own details page, where permissions can be
                // switched on.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
                break;
        }
    }
}
