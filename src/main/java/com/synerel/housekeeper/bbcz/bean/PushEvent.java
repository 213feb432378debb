/*
 * Carries one string, set only in the constructor, from the poster to its subscribers.
 */
package com.synerel.housekeeper.bbcz.bean;

/**
 * 微信授权返回的 code，由 EventBus 送到我的页面去换 access_token
 */
public class PushEvent {
    private String code;

    public PushEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
