package com.synerel.housekeeper.bbcz.utils.okhttp;

/**
 * 网络请求回调，两个方法都在主线程执行
 */
public abstract class RequestCallBack<T> {

    public abstract void onResponse(T response);

    /**
     * Network error or an HTTP status other than 2xx.
     */
    public abstract void onFailure(Exception e, String msg);
}
