/*
 * Holds the shared status fields; response types extend this class so a single result check works
 * for each endpoint.
 */
package com.synerel.housekeeper.bbcz.bean;

/**
 * 接口返回的公共部分：result 为 0 表示成功，97 表示登录已失效
 */
public class BaseResponse {
    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
