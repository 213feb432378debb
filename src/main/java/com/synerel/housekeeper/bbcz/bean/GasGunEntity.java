/*
 * Nests an oil-type choice: a name plus a selection flag. This class has no setters or constructor
 * for either field, so neither can be set here.
 */
package com.synerel.housekeeper.bbcz.bean;

/**
 * 加油站油枪
 */
public class GasGunEntity {

    public static class ListBean {

        /**
         * 油品类型
         */
        public static class OilListBean {
            private String oilName;
            /**
             * 是否选中
             */
            private boolean check;

            public String getOilName() {
                return oilName;
            }

            public boolean isCheck() {
                return check;
            }
        }
    }
}
