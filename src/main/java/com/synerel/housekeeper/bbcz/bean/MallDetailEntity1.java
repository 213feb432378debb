package com.synerel.housekeeper.bbcz.bean;

import java.util.List;

/**
 * 商品详情（goodsinfo）
 */
public class MallDetailEntity1 extends BaseResponse {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String goods_name;
        private String shop_price;
        private String market_price;
        private String goods_remark;
        private String sale_number;
        private List<String> images;
        /**
         * HTML fragment of the description.
         */
        private String content;

        public String getGoods_name() {
            return goods_name;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public String getGoods_remark() {
            return goods_remark;
        }

        public String getSale_number() {
            return sale_number;
        }

        public List<String> getImages() {
            return images;
        }

        public String getContent() {
            return content;
        }
    }
}
