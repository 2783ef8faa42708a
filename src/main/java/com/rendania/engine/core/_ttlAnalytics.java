/*
 * Forwards game analytics to the TalkingData SDK and keeps the state those calls need: the
 * context, app and channel ids, game version, the current account and the last order id. init must
 * come first, because every other public method checks _isInit and, before init, only logs a
 * warning. Charge tracking is a two-step sequence: chargeGoods records the order id, and
 * chargeGoodsSuccess reports success only for that same id. Custom events are sent with the game
 * version and channel id added to their parameters.
 */
package com.rendania.engine.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talkingdata.game.TalkingDataSDK;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class _ttlAnalytics {
	
    private static final String TAG = "Analytics";

    /**
     * Created on the first getInstance call and reused after that; there is no locking around the
     * null check.
     */
    private static _ttlAnalytics s_ttlAnalytics = null;
    public static _ttlAnalytics getInstance() {
        if (s_ttlAnalytics == null) {
            s_ttlAnalytics = new _ttlAnalytics();
        }
        return s_ttlAnalytics;
    }
    
    private Context mContext;
    private String mAppId;
    private String mChannelId;
    private String mGameVersion;
    private String mCurrencyType;
    private TDGAAccount mTdgaAccount;
    private double mVirtualCurrencyAmount;
    private String mOrderId;
    
    private boolean mIsInit;

    public _ttlAnalytics() {
    	
    	mContext = null;
        mAppId = null;
        mChannelId = null;
        mGameVersion = null;
        // Every charge request is reported in this fixed currency, because nothing else assigns
        // mCurrencyType.
        mCurrencyType = "CNY";
        mTdgaAccount = null;
        // No method in this class changes this amount, so every charge request reports 0 virtual
        // currency.
        mVirtualCurrencyAmount = 0;
        // Holds the order id from the most recent chargeGoods and is compared in
        // chargeGoodsSuccess.
        mOrderId = null;
        
        mIsInit = false;
    }
    
    /**
     * The context is kept for onPause and onResume, which cast it to Activity, so those two calls
     * need an Activity here. mIsInit is set only after the SDK init call returns.
     */
    public void init(Context inContext, String gameVersion, String appId, String channelId) {
    	mContext = inContext;
    	mGameVersion = gameVersion;
    	mAppId = appId;
    	mChannelId = channelId;
    	
    	Log.d(TAG, "TalkingDataSDK.init");
        TalkingDataSDK.init(mContext, mAppId, mChannelId);
        
        mIsInit = true;
    }
    
    public void onPause() {
    	if (_isInit()) {
	        Log.d(TAG, "TalkingDataSDK.onPause");
	        TalkingDataGA.onPause((Activity) mContext);
    	}
    }
    
    public void onResume() {
    	if (_isInit()) {
	    	Log.d(TAG, "TalkingDataSDK.onResume");
	        TalkingDataGA.onResume((Activity) mContext);
    	}
    }
    
    public void setUserId(String userId) {
    	if (_isInit()) {
	    	Log.d(TAG, "TDGAAccount.setAccount " + userId);
	    	// The returned account is stored because setUserNickName works on it, so setUserId
	    	// must be called before setUserNickName.
	    	mTdgaAccount = TDGAAccount.setAccount(userId);
    	}
    }
    
    public void setUserNickName(String nickName) {
    	if (_isInit()) {
	    	if (mTdgaAccount != null) {
	    		Log.d(TAG, "TDGAAccount.setAccountName " + nickName);
	    		mTdgaAccount.setAccountName(nickName);
	    	} else {
	    		Log.w(TAG, "Please set user id at first");
	    	}
    	}
    }
    
    public void chargeGoods(String orderId, String itemName, double currenyAmount, String iapId) {
    	if (_isInit()) {
	    	Log.d(TAG, "TDGAVirtualCurrency.onChargeRequest " +orderId +", " + itemName +", " + currenyAmount +", " + iapId);
	    	TDGAVirtualCurrency.onChargeRequest(orderId, itemName, currenyAmount, mCurrencyType, mVirtualCurrencyAmount, iapId);
	    	// The id is stored after the request is sent, and a later chargeGoods overwrites it.
	    	// For example, after chargeGoods("A") and then chargeGoods("B"),
	    	// chargeGoodsSuccess("A") only logs an error.
	    	mOrderId = orderId;
    	}
    }
    
    public void chargeGoodsSuccess(String orderId) {
    	if (_isInit()) {
	    	// A mismatched id is logged as an error and nothing is sent to the SDK.
	    	if (!mOrderId.equals(orderId)) {
	    		Log.e(TAG, String.format("input order id = \"%s\" is error, mOrderId = \"%s\"", orderId, mOrderId));
	    	} else {
		    	Log.d(TAG, "TDGAVirtualCurrency.onChargeSuccess " +mOrderId);
		    	TDGAVirtualCurrency.onChargeSuccess(mOrderId);
	    	}
    	}
    }
    
    public void rewardCurrency(double currencyAmount, String reason) {
    	if (_isInit()) {
	    	Log.d(TAG, "TDGAVirtualCurrency.onReward " +currencyAmount + ", " + reason);
	    	TDGAVirtualCurrency.onReward(currencyAmount, reason);
    	}
    }
    
    public void purchaseItem(String item, int itemNumber, double priceInVirtualCurrency) {
    	if (_isInit()) {
	    	Log.d(TAG, "TDGAItem.onPurchase " +item + ", " + itemNumber + ", " + priceInVirtualCurrency);
	    	TDGAItem.onPurchase(item, itemNumber, priceInVirtualCurrency);
    	}
    }
    
    public void useItem(String item, int itemNumber) {
    	if (_isInit()) {
	    	Log.d(TAG, "TDGAItem.onUse " +item + ", " + itemNumber);
	    	TDGAItem.onUse(item, itemNumber);
    	}
    }
    
    public void missionBegin(String missionId) {
    	if (_isInit()) {
	    	Log.d(TAG, "TDGAMission.onBegin " + missionId);
	    	TDGAMission.onBegin(missionId);
    	}
    }

    public void missionCompleted(String missionId) {
    	if (_isInit()) {
	    	Log.d(TAG, "TDGAMission.onCompleted " + missionId);
	    	TDGAMission.onCompleted(missionId);
    	}
    }

    public void missionFailed(String missionId, String failedCause) {
    	if (_isInit()) {
	    	Log.d(TAG, "TDGAMission.onFailed " +missionId + ", " + failedCause);
	    	TDGAMission.onFailed(missionId, failedCause);
    	}
    }
    
    public void uploadEvent(String eventID, Map<String, String> params) {
    	if (_isInit()) {
	    	Map<String, String> tmpParams = _getDefaultEventMap();
	    	// The caller's entries are added after the defaults, so a caller key equal to a
	    	// default key replaces the default value.
	    	tmpParams.putAll(params);
	    	Log.d(TAG, "TalkingDataGA.onEvent " +eventID + ", " + tmpParams.toString());
	    	TalkingDataGA.onEvent(eventID, tmpParams);
    	}
    }
    
    public void uploadEvent(String eventID, String eventKey, String eventValue) {
    	if (_isInit()) {
	    	Map<String, String> tmpParams = _getDefaultEventMap();
	    	tmpParams.put(eventKey, eventValue);
	    	Log.d(TAG, "TalkingDataGA.onEvent " +eventID + ", " + tmpParams.toString());
	    	TalkingDataGA.onEvent(eventID, tmpParams);
    	}
    }
    
    private Map<String, String> _getDefaultEventMap() {
    	// A new map is built on each call, so entries from one event never carry over into the
    	// next.
    	Map<String, String> ret = new HashMap<String, String>();
    	ret.put("版本号", mGameVersion);
    	ret.put("渠道id", mChannelId);
    	return ret;
    }

    private boolean _isInit() {
    	// Logs a warning on every call made before init, not only on the first one.
    	if (!mIsInit) {
    		Log.w(TAG, "Please init at first");
    		return false;
    	}
    	
    	return true;
    }
}
