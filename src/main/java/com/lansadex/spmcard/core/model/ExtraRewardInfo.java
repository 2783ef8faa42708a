package com.lansadex.spmcard.core.model;

/**
 * 额外奖励。
 */
public class ExtraRewardInfo extends CommonModel {
}
