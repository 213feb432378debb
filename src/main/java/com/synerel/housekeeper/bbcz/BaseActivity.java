/*
 * Gives every screen a common frame. setContentView inflates activity_base, wires the head bar,
 * puts the screen's own layout into the base_content area and then calls initVariables, initViews
 * and loadData in that order. Because the hooks run inside setContentView, subclasses must call
 * super.onCreate before it so the saved state is stored, and any code after setContentView in
 * onCreate runs after loadData has already started. The head bar fields and loadingView stay null
 * until setContentView has run.
 */
package com.synerel.housekeeper.bbcz;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.widgets.dialog.NoButtonDialog;

/**
 * Base of every screen: puts the screen's layout under a head bar (back, title, right button) and
 * then runs initVariables, initViews and loadData in that order.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    protected LinearLayout ll_head;
    protected LinearLayout ll_title_left;
    protected TextView head_btn_right;
    private TextView head_title;
    private View loadingView;
    private NoButtonDialog progressDialog;
    private Bundle savedState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that initViews, which runs later from setContentView, receives the same bundle
        // the activity was created with.
        savedState = savedInstanceState;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base);
        ll_head = (LinearLayout) findViewById(R.id.ll_head);
        head_title = (TextView) findViewById(R.id.head_title);
        head_btn_right = (TextView) findViewById(R.id.head_btn_right);
        loadingView = findViewById(R.id.base_loading);
        ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
        // The left head area closes the screen; a screen that needs other back behavior has to
        // replace this listener.
        ll_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Attaching with attachToRoot true places the page under the head bar. The page's views
        // must exist before the hooks below run, since initViews looks them up.
        LayoutInflater.from(this).inflate(layoutResID, (FrameLayout) findViewById(R.id.base_content), true);
        initVariables();
        initViews(savedState);
        loadData();
    }

    /** 读取页面参数 */
    protected void initVariables() {
    }

    /** 查找并设置控件 */
    protected void initViews(Bundle savedInstanceState) {
    }

    /** 加载页面数据 */
    protected void loadData() {
    }

    /** Screens that set themselves as a view's click listener override this. */
    @Override
    public void onClick(View v) {
    }

    public void setTitleShow(String title) {
        head_title.setText(title);
    }

    public void setRightBtnShow(String text) {
        head_btn_right.setText(text);
        head_btn_right.setVisibility(View.VISIBLE);
    }

    public void showProgressDialog() {
        // Created on the first call and reused on later calls.
        if (progressDialog == null) {
            progressDialog = new NoButtonDialog(this, R.style.MyDialog);
        }
        progressDialog.show();
    }

    public void dissmissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** 显示或隐藏整页加载中视图 */
    public void showLoadingView(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
