/*
 * Maps the response as four lists: banners, menu items, recommended goods and goods categories.
 * The item types form a chain from banner to menu item to recommended goods, so code that takes a
 * BannerBean accepts all three and can act on act and actvar.
 */
package com.synerel.housekeeper.bbcz.bean;

import java.util.List;

/**
 * 爱购首页（tbknew）。act 为 "cate"、"goods" 或 "link"，actvar 是对应的分类 id、商品 id 或网址
 */
public class OptimizationEntity extends BaseResponse {
    /**
     * Any of these lists is null when its key is missing, so check before calling size.
     */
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

    /** 菜单：图标、名称，点击同横幅 */
    public static class NavcateBean extends BannerBean {
        private String name;

        public String getName() {
            return name;
        }
    }

    /** 推荐商品：菜单项加价格 */
    public static class RecgoodsBean extends NavcateBean {
        private String price;

        public String getPrice() {
            return price;
        }
    }

    /**
     * Categories are a separate type outside the chain, with only a name and a category id and no
     * picture.
     */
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
