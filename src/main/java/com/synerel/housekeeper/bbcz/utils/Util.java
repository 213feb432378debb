/*
 * Builds a string of n random decimal digits; leading zeros are kept, and n of 0 or less gives "".
 */
package com.synerel.housekeeper.bbcz.utils;

import java.util.Random;

public class Util {

    /**
     * n 位随机数字，例如 randomDigits(3) 可能得到 "072"
     */
    public static String randomDigits(int n) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }
}
