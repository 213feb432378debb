package com.synerel.housekeeper.bbcz.activity;

/**
 * 确认订单（商品详情立即购买：type 1, goodsid）
 */
public class ConfirmationOrderActivity1 extends ConfirmationOrderActivity {
}
