package com.lansadex.spmcard.core.model;

/**
 * 扫码操作的返回。
 */
public class ScanOperate extends CommonModel {
}
