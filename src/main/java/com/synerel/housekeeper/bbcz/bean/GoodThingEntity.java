/*
 * Maps the store response: one page of goods plus banner pictures, with the status fields
 * inherited. Every value stays a string as sent, prices and points included, so callers format or
 * parse them themselves.
 */
package com.synerel.housekeeper.bbcz.bean;

import java.util.List;

/**
 * 商城商品分页（store）
 */
public class GoodThingEntity extends BaseResponse {
    private List<DataBean> data;
    private List<BannerBean> banner;

    public List<DataBean> getData() {
        return data;
    }

    public List<BannerBean> getBanner() {
        return banner;
    }

    /**
     * One goods card: id, name, current price, points and original price, with backstr and apppic
     * carried through as text.
     */
    public static class DataBean {
        private String goodsid;
        private String name;
        private String price;
        /**
         * 扣减积分
         */
        private String score;
        /**
         * 原价
         */
        private String bprice;
        private String backstr;
        private String apppic;

        public String getGoodsid() {
            return goodsid;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getScore() {
            return score;
        }

        public String getBprice() {
            return bprice;
        }

        public String getBackstr() {
            return backstr;
        }

        public String getApppic() {
            return apppic;
        }
    }

    /**
     * Holds only a picture address; banners here carry no action.
     */
    public static class BannerBean {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
