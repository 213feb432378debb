package com.synerel.housekeeper.bbcz.utils.okhttp;

import java.util.LinkedHashMap;

/**
 * 表单参数
 */
public class RequestParams {
    private LinkedHashMap<String, String> bodyParams = new LinkedHashMap<>();

    /**
     * A null value is sent as "". Adding the same name again replaces the value.
     */
    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value == null ? "" : value);
    }

    public LinkedHashMap<String, String> getBodyParams() {
        return bodyParams;
    }
}
