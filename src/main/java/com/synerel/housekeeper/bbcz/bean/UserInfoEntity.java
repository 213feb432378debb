/*
 * Maps the profile response. Its single userinfo object holds account, balance, level and VIP
 * fields, an ad image and two menu lists. Both menus share one item shape, because ColumnMenuBean
 * adds nothing to RowMenuBean, so the same adapter code binds either list.
 */
package com.synerel.housekeeper.bbcz.bean;

import java.util.List;

/**
 * 我的页面（getuserinfo）
 */
public class UserInfoEntity extends BaseResponse {
    /**
     * Null when the key is missing, so check it before reading any field.
     */
    private UserinfoBean userinfo;

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    public static class UserinfoBean {
        private String appopenid;
        /**
         * A guest's phone is its visitor id ("u" + 11 digits).
         */
        private String phone;
        private String companytel;
        private String withdraw_explain;
        /**
         * Balances and points are strings as sent; parse them before comparing or adding.
         */
        private String gold;
        private String head;
        private String nickname;
        private String level_icon;
        private String level_des;
        private String level_name;
        private String point;
        /**
         * The VIP end time as the server formats it; it is not parsed here.
         */
        private String vipendtime;
        private String savegold;
        private String appsecret;
        /**
         * A nested object holding only an image address; null when absent.
         */
        private AdBean ad;
        /**
         * Typed to match UserMuenAdapter's public constructor.
         */
        private List<RowMenuBean> row_menu;
        /**
         * Typed to match UserMuenListAdapter's constructor.
         */
        private List<ColumnMenuBean> column_menu;

        public String getAppopenid() {
            return appopenid;
        }

        public String getPhone() {
            return phone;
        }

        public String getCompanytel() {
            return companytel;
        }

        public String getWithdraw_explain() {
            return withdraw_explain;
        }

        public String getGold() {
            return gold;
        }

        public String getHead() {
            return head;
        }

        public String getNickname() {
            return nickname;
        }

        public String getLevel_icon() {
            return level_icon;
        }

        public String getLevel_des() {
            return level_des;
        }

        public String getLevel_name() {
            return level_name;
        }

        public String getPoint() {
            return point;
        }

        public String getVipendtime() {
            return vipendtime;
        }

        public String getSavegold() {
            return savegold;
        }

        public String getAppsecret() {
            return appsecret;
        }

        public AdBean getAd() {
            return ad;
        }

        public List<RowMenuBean> getRow_menu() {
            return row_menu;
        }

        public List<ColumnMenuBean> getColumn_menu() {
            return column_menu;
        }

        public static class AdBean {
            private String img;

            public String getImg() {
                return img;
            }
        }

        /**
         * 横向菜单，按 cate 分发
         */
        public static class RowMenuBean {
            /**
             * The menu adapters show only name and icon; cate and url are not read there.
             */
            private String name;
            private String icon;
            private String cate;
            private String url;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }

            public String getCate() {
                return cate;
            }

            public String getUrl() {
                return url;
            }
        }

        /**
         * 竖向菜单，按 cate 分发，字段同横向菜单
         */
        public static class ColumnMenuBean extends RowMenuBean {
        }
    }
}
