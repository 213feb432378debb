/*
 * Lets the user type a card number and password. When the head bar's right button, labelled 绑定, is
 * tapped, it passes both values, trimmed, with mode 3 to HelpInfo.tosumbitData.
 */
package com.synerel.housekeeper.bbcz;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.synerel.housekeeper.bbcz.utils.HelpInfo;

/**
 * 绑定会员卡：已登录（有 ssid）但没有会员卡的会员输入卡号和密码绑卡，成功后保存会话、进入首页
 */
public class CardLoginActivity extends BaseActivity {
    private EditText cardnoEdt, cardpwdEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_login);
        setTitleShow("绑定会员卡");
        setRightBtnShow("绑定");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        cardnoEdt = (EditText) findViewById(R.id.cardno_edt);
        cardpwdEdt = (EditText) findViewById(R.id.cardpwd_edt);
        // This button is the only view that uses the activity as its listener, so onClick below
        // needs no id check.
        head_btn_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        HelpInfo.tosumbitData(this, 3, cardnoEdt.getText().toString().trim(),
                cardpwdEdt.getText().toString().trim());
    }
}
