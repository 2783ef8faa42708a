package com.tendcloud.tenddata;

/*
 * Stand-in for the TalkingData game analytics SDK's item events (not the vendor's code): analytics
 * go nowhere; every call does nothing.
 */
public class TDGAItem {

	public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
	}

	public static void onUse(String item, int itemNumber) {
	}
}
