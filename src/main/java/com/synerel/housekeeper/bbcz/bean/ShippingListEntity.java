/*
 * Maps the review list response. The orders sit two levels down, under data and then list, so
 * callers must null-check data before reaching the list. Every order value is a string.
 */
package com.synerel.housekeeper.bbcz.bean;

import java.util.List;

/**
 * 货单审核列表（checkorder）
 */
public class ShippingListEntity extends BaseResponse {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * For example, id "42" with a url ending in /detail opens /detail?id=42.
             */
            private String id;
            /**
             * Detail page; the list screen opens it with "?id=" and the id appended.
             */
            private String url;
            private String ordersn;
            private String goods_name;
            private String price;
            private String linkman;
            /**
             * Shown as given; no date parsing happens here.
             */
            private String addtime;

            public String getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }

            public String getOrdersn() {
                return ordersn;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public String getPrice() {
                return price;
            }

            public String getLinkman() {
                return linkman;
            }

            public String getAddtime() {
                return addtime;
            }
        }
    }
}
