/*
 * Holds app-wide constant strings and static fields that other classes read and overwrite;
 * userCode and registerId start empty, while service_version starts null.
 */
package com.example.administrator.intelligentwatercup.utils;

/**
 * 一些常量数据类
 */
public class CommonData {
    public static final String APP_TYPE = "androidSecret";//密钥
    public static final String LOG = "PRINT";//tag

    public static String userCode = "";//用户唯一标识
    public static String registerId = "";//注册id
    public static String service_version;
}
