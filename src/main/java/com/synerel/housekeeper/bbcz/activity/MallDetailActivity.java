package com.synerel.housekeeper.bbcz.activity;

/**
 * 商品详情（goodsid），同 MallDetailActivity1
 */
public class MallDetailActivity extends MallDetailActivity1 {
}
