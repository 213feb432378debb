package com.synerel.housekeeper.bbcz.bean;

/**
 * 接口地址：res/xml/url.xml 里一个节点的 Url
 */
public class URLData {
    /**
     * Path on the server, e.g. "/api/login"; HttpUtilNew puts MyApplication.BASE_URL in front.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
