/*
 * Maps the goods detail response as a list. Each entry inherits every category-list field and adds
 * a remark, a sales count, image addresses and a description.
 */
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

    /** 分类商品的一条，加上详情字段 */
    public static class ListBean extends GoodThingEntity1.ListBean {
        private String goods_remark;
        private String sale_number;
        /**
         * Image addresses in the order sent; null when the key is absent, so check before
         * iterating.
         */
        private List<String> images;
        /**
         * HTML fragment of the description.
         */
        private String content;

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
