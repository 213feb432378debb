/*
 * Login help screen that shows fixed troubleshooting steps in the shared info layout, including
 * the tip to log in as a visitor.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;

/**
 * 遇到问题：登录帮助说明
 */
public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitleShow("遇到问题");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TextView infoTxt = (TextView) findViewById(R.id.info_txt);
        // The newlines in the string lay the steps out as separate lines within one TextView.
        infoTxt.setText("登录遇到问题？\n\n1. 请确认手机号码填写正确；\n2. 收不到验证码时，请稍后重新获取；\n3. 没有会员卡或暂不注册，可以使用游客登录；\n4. 仍无法登录，请联系客服。");
    }
}
