/*
 * Exposes session and device helpers to the web layer as module methods: login state, token, user
 * profile, server address, a device-derived pid, AES decryption of strings, and vibration. Each
 * data method builds a JSONObject and answers through the caller's UZModuleContext exactly once,
 * even when building the object fails. The cached user is refreshed from SpmCardApplication before
 * every read, so changes in login state are seen. The vibrator is fetched on the first start call
 * and dropped on stop, so the next start fetches it again.
 */
package com.lansadex.apicloud.module;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.widget.Toast;

import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.AesKeys;
import com.lansadex.spmcard.util.CipherTextDecoder;
import com.lansadex.spmcard.util.ApiConstants;
import com.lansadex.spmcard.util.EncryptUtils;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.core.model.User;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员中心模块
 */
public class TTQMemberModule extends UZModule {
	// 模块上下文
	private UZModuleContext mJsCallback;
	/**
	 * Filled at construction and overwritten by getToken and getUserInfo; isLogin never reads it.
	 */
	private User user;
	/**
	 * Null until the first startVibrate, and reset to null by stopVibrate.
	 */
	private Vibrator mVibrator; // 震动模块
	
	public TTQMemberModule(UZWebView webView) {
		super(webView);
		// Snapshot taken when the module is built; the getters below fetch again rather than trust
		// it.
		user = SpmCardApplication.getInstance().getUserInfo();
	}
	
	/** 用户是否登录 */
	public void jsmethod_isLogin(UZModuleContext moduleContext) {
		JSONObject ret = new JSONObject();
		try {
			// Login state comes from the application flag, not from whether a User object exists.
			ret.put("isLogin", SpmCardApplication.getInstance().isLoggedIn());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(ret, true);
	}
	
	/**获取token*/
	public void jsmethod_getToken(UZModuleContext moduleContext) {
		user = SpmCardApplication.getInstance().getUserInfo();
		JSONObject ret = new JSONObject();
		// With no user, JS receives an empty object instead of an error, so callers must test for
		// a missing "token" key.
		if (user == null) {
			moduleContext.success(ret, true);
			return;
		}
		try {
			ret.put("token", user.getToken());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(ret, true);
	}
	
	
	/** 获取服务器地址 */
	public void jsmethod_getServerAddress(UZModuleContext moduleContext) {
		JSONObject ret = new JSONObject();
		try {
			ret.put("serverAddress", ApiConstants.SERVER_ADDRESS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(ret, true);
	}
	
	/** 获取用户信息 */
	public void jsmethod_getUserInfo(UZModuleContext moduleContext) {
		user = SpmCardApplication.getInstance().getUserInfo();
		JSONObject ret = new JSONObject();
		if (user == null) {
			moduleContext.success(ret, true);
			return;
		}
		try {
			// Keys use the same spellings as the User getters, including the underscored ones.
			ret.put("expert_type", user.getExpert_type());
			ret.put("id", user.getId());
			ret.put("token", user.getToken());
			ret.put("account", user.getAccount());
			ret.put("logo", user.getLogo());
			ret.put("nickname", user.getNickname());
			ret.put("shoptype", user.getShoptype());
			ret.put("hx_status", user.getHx_status());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(ret, true);
	}
	
	/** 开始震动*/
	public void jsmethod_startVibrate(UZModuleContext moduleContext) {
		try {
			if (mVibrator == null) {
				mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			}
			// Duration is the JS argument "milliseconds"; this call sends no callback to JS.
			mVibrator.vibrate(moduleContext.optLong("milliseconds"));
		} catch (SecurityException e) {
			// vibrate throws SecurityException when the VIBRATE permission is absent, and the user
			// sees a toast instead.
			Toast.makeText(mContext, "no vibrate permisson declare", Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 取消震动*/
	public void jsmethod_stopVibrate(UZModuleContext moduleContext) {
		if (mVibrator != null) {
			try {
				mVibrator.cancel();
				// Clearing the reference makes the next startVibrate look the service up again.
				mVibrator = null;
			} catch (SecurityException e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 获取pid*/
	public void jsmethod_getPid(UZModuleContext moduleContext) {
		JSONObject ret = new JSONObject();
		try {
			// The pid is the device id passed through EncryptUtils.encrypt, so it is not the raw
			// id.
			ret.put("pid", EncryptUtils.encrypt(CommonUtils.getDeviceId(SpmCardApplication.getInstance())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		moduleContext.success(ret, true);
	}
	
	/** AES解密加密字符串*/
	public void jsmethod_decrypt_AES(UZModuleContext moduleContext) {
		String strData = moduleContext.optString("strData");
		JSONObject ret = new JSONObject();
		
		// Empty or null input is echoed back under "decryptStr" without touching the cipher.
		if(TextUtils.isEmpty(strData)){
			try {
				ret.put("decryptStr", strData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			moduleContext.success(ret, true);
			return;
		}
		
		try {
			byte[] cipherText = CipherTextDecoder.decode(strData);
			// NoPadding needs cipher text whose length is a multiple of 16 bytes; any other length
			// makes doFinal throw.
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			// Key and IV are the AesKeys strings turned into bytes with the platform default
			// charset; AES accepts only 16, 24 or 32 key bytes and a 16-byte IV.
			SecretKeySpec key_spec = new SecretKeySpec(AesKeys.getKey().getBytes(),"AES");
			IvParameterSpec iv = new IvParameterSpec(AesKeys.getIv().getBytes());
			cipher.init(Cipher.DECRYPT_MODE, key_spec, iv);
			byte[] plainText = cipher.doFinal(cipherText);
			// trim strips leading and trailing chars up to U+0020, which removes zero bytes used
			// to fill the last block.
			String deString = new String(plainText).trim();
			ret.put("decryptStr", deString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		moduleContext.success(ret, true);
	}
	
	@Override
	protected void onClean() {
		if(mJsCallback!=null)
			mJsCallback = null;
	}
}
