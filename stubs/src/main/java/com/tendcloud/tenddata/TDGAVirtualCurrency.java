package com.tendcloud.tenddata;

/*
 * Stand-in for the TalkingData game analytics SDK's currency events (not the vendor's code):
 * analytics go nowhere; every call does nothing.
 */
public class TDGAVirtualCurrency {

	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
	}

	public static void onChargeSuccess(String orderId) {
	}

	public static void onReward(double virtualCurrencyAmount, String reason) {
	}
}
