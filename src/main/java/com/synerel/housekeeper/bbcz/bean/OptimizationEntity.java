package com.synerel.housekeeper.bbcz.bean;

import java.util.List;

/**
 * 爱购首页（tbknew）。act 为 "cate"、"goods" 或 "link"，actvar 是对应的分类 id、商品 id 或网址
 */
public class OptimizationEntity extends BaseResponse {
    private List<BannerBean> banner;
    private List<NavcateBean> navcate;
    private List<RecgoodsBean> recgoods;
    private List<GoodscateBean> goodscate;

    public List<BannerBean> getBanner() {
        return banner;
    }

    public List<NavcateBean> getNavcate() {
        return navcate;
    }

    public List<RecgoodsBean> getRecgoods() {
        return recgoods;
    }

    public List<GoodscateBean> getGoodscate() {
        return goodscate;
    }

    public static class BannerBean {
        private String pic;
        private String act;
        private String actvar;

        public String getPic() {
            return pic;
        }

        public String getAct() {
            return act;
        }

        public String getActvar() {
            return actvar;
        }
    }

    public static class NavcateBean {
        private String name;
        private String pic;
        private String act;
        private String actvar;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getAct() {
            return act;
        }

        public String getActvar() {
            return actvar;
        }
    }

    public static class RecgoodsBean {
        private String name;
        private String pic;
        private String price;
        private String act;
        private String actvar;

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }

        public String getAct() {
            return act;
        }

        public String getActvar() {
            return actvar;
        }
    }

    public static class GoodscateBean {
        private String name;
        /**
         * Category id handed to FragmentFuYong1.
         */
        private String actvar;

        public String getName() {
            return name;
        }

        public String getActvar() {
            return actvar;
        }
    }
}
