/*
 * Withdrawal screen that shows the withdrawable amount from the gold extra and the explanation
 * from the withdrawExplain extra, using the shared info layout.
 */
package com.synerel.housekeeper.bbcz.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.BaseActivity;
import com.synerel.housekeeper.bbcz.R;

/**
 * 提现：显示可提现金额（gold）和提现说明（withdrawExplain）
 */
public class WithdrawalActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        setTitleShow("提现");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TextView infoTxt = (TextView) findViewById(R.id.info_txt);
        String gold = getIntent().getStringExtra("gold");
        String withdrawExplain = getIntent().getStringExtra("withdrawExplain");
        // A missing gold shows 0 and a missing explanation shows nothing; a blank line separates
        // the two parts.
        infoTxt.setText("可提现金额：" + (gold == null ? "0" : gold)
                + "\n\n" + (withdrawExplain == null ? "" : withdrawExplain));
    }
}
