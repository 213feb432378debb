/*
 * Maps one page of a category's goods, with inherited status fields. The field names match the
 * server's snake_case keys, so Gson binds them by name without annotations.
 */
package com.synerel.housekeeper.bbcz.bean;

import java.util.List;

/**
 * 分类商品列表（catelist）
 */
public class GoodThingEntity1 extends BaseResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One goods entry. MallDetailEntity1.ListBean extends it, so renaming a field here changes
     * both responses.
     */
    public static class ListBean {
        private String goods_no;
        private String goods_name;
        private String shop_price;
        private String market_price;
        private String original_image;

        public String getGoods_no() {
            return goods_no;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public String getOriginal_image() {
            return original_image;
        }
    }
}
