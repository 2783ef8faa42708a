package com.rendania.engine;

import android.content.Context;

import com.rendania.engine.core._ttlAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Static facade: every method forwards to the shared _ttlAnalytics instance, so this class keeps
 * no state of its own.
 */
public class TTLAnalytics {
	
	/**
	 * 游戏初始化
	 * @param appKey
	 * @param appChannel
	 * @param subChannel
	 */
	public static void init(String appKey, String appChannel, String subChannel) {
		// Uses the activity stored in TTLGame, so TTLGame.init or setMainActivity must run first;
		// the cast in getMainActivity throws ClassCastException if the stored context is not an
		// Activity.
		_ttlAnalytics.getInstance().init(TTLGame.getInstance().getMainActivity(), subChannel, appKey, appChannel);
	}
	
	/**
	 * 游戏初始化
	 * @param context 游戏Activity
	 * @param appKey
	 * @param appChannel
	 * @param subChannel
	 */
	public static void init(Context context, String appKey, String appChannel, String subChannel) {
		_ttlAnalytics.getInstance().init(context, subChannel, appKey, appChannel);
	}
	
	/**
	 * 游戏关闭
	 */
	public static void onPause() {
		_ttlAnalytics.getInstance().onPause();
	}
	
	/**
	 * 游戏开始
	 */
	public static void onResume() {
		_ttlAnalytics.getInstance().onResume();
	}
	
	/**
	 * 设置用户信息
	 * @param uid
	 * @param nickName
	 */
	public static void setUserInfo(String uid, String nickName) {
		// Sets the id first, then the nickname, each through its own setter.
		setUserId(uid);
		setUserNickName(nickName);
	}
	
	/**
	 * 设置用户id
	 * @param uid
	 */
	public static void setUserId(String uid) {
		_ttlAnalytics.getInstance().setUserId(uid);
	}
	
	/**
	 * 设置用户nickname
	 * @param nickName
	 */
	public static void setUserNickName(String nickName) {
		_ttlAnalytics.getInstance().setUserNickName(nickName);
	}
	
	/**
	 *  启动充值事件
	 * @param orderId 充值订单ID
	 * @param itemId 请求充值的ID
	 * @param paidAmount 充值的金额(RMB元)
	 * @param currentType 请求充值的货币代码
	 */
	public static void chargeGoods(String orderId, String itemId, double paidAmount, String currentType) {
		// paidAmount is in yuan, per the parameter doc; currentType is passed on unchanged.
		_ttlAnalytics.getInstance().chargeGoods(orderId, itemId, paidAmount, currentType);
	}
	
	/**
	 *  充值成功事件
	 * @param orderId 充值订单ID
	 */
	public static void chargeGoodsSuccess(String orderId) {
		_ttlAnalytics.getInstance().chargeGoodsSuccess(orderId);
	}
	
	/**
	 * 奖励金币
	 * @param goldAmount 获得的金币
	 * @param hardCurrencyType 获得虚拟币的类型
	 */
	public static void rewardCurrency(double goldAmount, String hardCurrencyType) {
		_ttlAnalytics.getInstance().rewardCurrency(goldAmount, hardCurrencyType);
	}
	
	/**
	 * 消耗金币
	 * @param item 物品代码id
	 * @param itemNumber 获得的物品数量
	 * @param itemPriceInGold 支付的价格（金币）
	 */
	public static void purchaseItem(String item, int itemNumber, double itemPriceInGold) {
		_ttlAnalytics.getInstance().purchaseItem(item, itemNumber, itemPriceInGold);
	}
	
	/**
	 * 使用道具
	 * @param item 自定义道具名称
	 * @param itemNumber 物品数量
	 */
	public static void useItem(String item, int itemNumber) {
		_ttlAnalytics.getInstance().useItem(item, itemNumber);
	}
	
	/**
	 * 任务开始
	 * @param missionId 自定义任务id
	 */
	public static void missionBegin(String missionId) {
		_ttlAnalytics.getInstance().missionBegin(missionId);
	}
	
	/**
	 * 任务成功
	 * @param missionId 自定义任务id
	 */
	public static void missionCompleted(String missionId) {
		_ttlAnalytics.getInstance().missionCompleted(missionId);
	}
	
	/**
	 * 任务失败
	 * @param missionId 自定义任务id
	 * @param failReason 失败原因
	 */
	public static void missionFailed(String missionId, String failReason) {
		_ttlAnalytics.getInstance().missionFailed(missionId, failReason);
	}

	/**
	 * 自定义事件
	 * @param eventId 自定义事件id
	 * @param eventInfo 自定义事件内容
	 */
	public static void uploadEvent(String eventId, Map<String, String> eventInfo) {
		_ttlAnalytics.getInstance().uploadEvent(eventId, eventInfo);
	}

	/**
	 * 自定义事件
	 * @param eventId 自定义事件id
	 * @param key 自定义事件内容key
	 * @param value 自定义事件内容value
	 */
	public static void uploadEvent(String eventId, String key, String value) {
		_ttlAnalytics.getInstance().uploadEvent(eventId, key, value);
	}
	
	/**
	 * 自定义事件
	 * @param eventId 自定义事件id
	 * @param key1 自定义事件内容key1
	 * @param value1 自定义事件内容value1
	 * @param key2 自定义事件内容key2
	 * @param value2 自定义事件内容value2
	 */
	public static void uploadEvent(String eventId, String key1, String value1, String key2, String value2) {
		// A HashMap holds the pairs, so if key1 equals key2, value2 replaces value1 and only one
		// pair is sent. The pairs keep no order.
		Map<String, String> eventInfo = new HashMap<String, String>();
		eventInfo.put(key1, value1);
		eventInfo.put(key2, value2);
		_ttlAnalytics.getInstance().uploadEvent(eventId, eventInfo);
	}
}
