package com.tendcloud.tenddata;

/*
 * Stand-in for the TalkingData game analytics SDK's account (not the vendor's code): analytics go
 * nowhere; setting a name does nothing.
 */
public class TDGAAccount {

	/**
	 * Each call returns a new object and records no account id, unlike the TalkingData SDK, which
	 * tracks the account.
	 */
	public static TDGAAccount setAccount(String accountId) {
		return new TDGAAccount();
	}

	public void setAccountName(String accountName) {
	}
}
