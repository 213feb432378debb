/*
 * Wraps a string HashMap in a Serializable holder so it can travel as one Intent or Bundle extra
 * and be read back.
 */
package com.synerel.housekeeper.bbcz.utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 用 Intent 传递 HashMap
 */
public class SerializableMap implements Serializable {
    private HashMap<String, String> hashMap;

    public HashMap<String, String> getHashMap() {
        return hashMap;
    }

    public void setHashMap(HashMap<String, String> hashMap) {
        this.hashMap = hashMap;
    }
}
