package com.garbelix.wrapper.util;

public class UtilTool {

    /**
     * 品牌词：域名（<word>.com）、meta-data 键（<word>_family_host）与存储名中使用
     */
    public static String getConcealWord() {
        return "garbelix";
    }
}
