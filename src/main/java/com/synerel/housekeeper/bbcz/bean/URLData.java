package com.synerel.housekeeper.bbcz.bean;

/**
 * 接口地址：res/xml/url.xml 里的一个节点（Key 与 Url）
 */
public class URLData {
    private String key;
    /**
     * Path on the server, e.g. "/api/login"; HttpUtilNew puts MyApplication.BASE_URL in front.
     */
    private String url;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
