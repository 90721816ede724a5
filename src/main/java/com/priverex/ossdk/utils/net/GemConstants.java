/*
 * Holds shared string constants for the network code: addresses for looking up location by IP, the
 * address the SDK configuration is requested from, an RSA public key in Base64 form, and the
 * default charset.
 */
package com.priverex.ossdk.utils.net;

public class GemConstants {

    /*获取城市信息地址*/
    public static final String GET_CITY_URL = "http://ip-api.com/json/";
    /*
     * 加解密采用RSA,得到约定的公钥
     * */
    public static final String publicKeyStr = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuc/JzA+BoKrQSz217B3SLNfd/6Pfk9f1\n" +
            "UnVIwDK7/pEx/TSEJhI3Yrl1k4VIcy92rbmTVXhSnzaixs0CTmZg4DUe4lKGmsoMhKesm++Uw+Zm\n" +
            "E0ZLhKVIXg5uJRQ5Rg+Wd5WTkkHFCoyY/WTiB61r6aHvCT1nqJsNwYMkB9dFbo41P9gIoqvGMIN7\n" +
            "al40sRDpgYBPYVkKgNOonPdLCkzo/6T2PveThtfT5IpoX4No2TWPsXa60VXtTManSXOVA1TeKe8m\n" +
            "wQ9mqm0aZd57wh+pD8FbNVkOqdgN57DmJvS1ZkIrqw8ERjAXK8ItwXTJ7x11lWxrdg8/q3usR6kn\n" +
            "sMwfCwIDAQAB";

    /*获取城市信息地址-爱奇艺*/
    public static final String GET_CITY_URL_AQY = "http://ip.geo.iqiyi.com/cityjson?format=json&ip=";

    /*获取城市信息地址-B站*/
    public static final String GET_CITY_URL_BB = "https://api.bilibili.com/x/web-interface/zone?jsonp=jsonp";
    /**
     * 获取安sdk配置信息地址
     */
    public static final String EXCHANGE_TOKEN_URL = "http://adconfig.example/ad/heightenConfig/getAdConfig";

    /**
     * Used by the HttpConnectionHelper overloads that take no charset, to URL-encode request
     * parameter values.
     */
    public static final String DEFAULT_CHARSET = "UTF-8";
}
