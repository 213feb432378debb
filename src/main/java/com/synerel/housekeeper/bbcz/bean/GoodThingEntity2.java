/*
 * Holds one row's fields: goods name, price, two description strings and a selection flag, none of
 * them with a setter here.
 */
package com.synerel.housekeeper.bbcz.bean;

/**
 * 生活惊喜的一行
 */
public class GoodThingEntity2 {

    /**
     * A JSON key must match the field name as spelled, chcek included, for the flag to be filled
     * by name-based binding.
     */
    public static class ListBean {
        private String goodsname;
        private String price;
        private String des;
        private String des2;
        /**
         * 是否选中
         */
        private boolean chcek;

        public String getGoodsname() {
            return goodsname;
        }

        public String getPrice() {
            return price;
        }

        public String getDes() {
            return des;
        }

        public String getDes2() {
            return des2;
        }

        public boolean isChcek() {
            return chcek;
        }
    }
}
