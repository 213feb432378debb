package com.synerel.housekeeper.bbcz;

import android.os.Bundle;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;

/**
 * 绑定会员卡：显示已保存的会员卡号
 */
public class CardLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitleShow("绑定会员卡");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TextView infoTxt = (TextView) findViewById(R.id.info_txt);
        String cardno = PreferencesUtils.getString(this, "cardno", "");
        infoTxt.setText("会员卡号：" + cardno);
    }
}
