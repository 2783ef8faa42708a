/*
 * Two mutable static fields that stay null until something assigns them.
 */
package com.lansadex.spmcard.util;

/**
 * H5 页面地址，启动时由配置接口（h5ConfigUrl）或上次保存的配置填入。
 */
public class AppConfig {

    public static String integralRankUrl;// 积分排行
    public static String myPrizeUrl;// 我的奖品
}
