/*
 * Bridges the web layer to native features: vibration, a device-derived pid, AES string
 * decryption, and taking a photo with the camera. openCamera stores the caller's context, creates
 * a target file and launches the camera; the answer reaches JS later in onActivityResult, which
 * matches the request code. On success JS receives a file path under "path"; on cancel or failure
 * it receives an empty object. The pending callback, the photo path and the upload callback are
 * shared state between the launch and the result handler.
 */
package com.lansadex.apicloud.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.util.AesKeys;
import com.lansadex.spmcard.util.CipherTextDecoder;
import com.lansadex.spmcard.util.NetworkUtil;
import com.lansadex.spmcard.util.EncryptUtils;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.core.imageutils.ImageUtils;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.io.File;
import java.io.IOException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目中需要调用到的一些本地方法封装
 */
public class TTQNativeModule extends UZModule {
	/**
	 * Request code for the image picker branch of onActivityResult.
	 */
	public static final int IMAGE_PICKER_RESULT_CODE = 1000; //选择图片
	/**
	 * Request code sent by openCamera and matched in onActivityResult.
	 */
	public static final int PHOTO_PICKED_RESULT_CODE = 2000; //拍摄照片
	/**
	 * Path of the file the camera writes; on API 19 and above it is replaced by the thumbnail path
	 * before being sent.
	 */
	private String mCurrentPhotoPath;
	private Vibrator mVibrator; // 震动模块
	/**
	 * Gates the picker branch and receives null when a pick or capture ends without RESULT_OK.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Context waiting for the camera result between openCamera and onActivityResult.
	 */
	private UZModuleContext mJsCallback;
	
	public TTQNativeModule(UZWebView webView) {
		super(webView);
	}
	
	/** 开始震动*/
	public void jsmethod_startVibrate(UZModuleContext moduleContext) {
		try {
			if (mVibrator == null) {
				mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
			}
			// Duration is the JS argument "milliseconds"; no callback is sent back.
			mVibrator.vibrate(moduleContext.optLong("milliseconds"));
		} catch (SecurityException e) {
			// Shown when vibrate throws SecurityException because the VIBRATE permission is
			// absent.
			Toast.makeText(mContext, "no vibrate permisson declare", Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 取消震动*/
	public void jsmethod_stopVibrate(UZModuleContext moduleContext) {
		if (mVibrator != null) {
			try {
				mVibrator.cancel();
				// Cleared so the next startVibrate looks the service up again.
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
			// The device id is passed through EncryptUtils.encrypt before it is returned as "pid".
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
		
		// Empty or null input is returned as it is, without decryption.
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
			// With NoPadding the decoded bytes must be a multiple of 16 long, or doFinal throws
			// and the result is sent without "decryptStr".
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			SecretKeySpec key_spec = new SecretKeySpec(AesKeys.getKey().getBytes(),"AES");
			IvParameterSpec iv = new IvParameterSpec(AesKeys.getIv().getBytes());
			cipher.init(Cipher.DECRYPT_MODE, key_spec, iv);
			byte[] plainText = cipher.doFinal(cipherText);
			// trim removes the zero bytes and spaces that fill the last block.
			String deString = new String(plainText).trim();
			ret.put("decryptStr", deString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		moduleContext.success(ret, true);
	}
	
	/**
	 * 从相机获取图片
	 */
	public void jsmethod_openCamera(UZModuleContext moduleContext){
		// Kept so onActivityResult can answer this call once the camera returns.
		mJsCallback = moduleContext;
		//打开相机
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		try {
			// NetworkUtil creates the file under "/photoAlbum" with prefix "crop_img_" and a
			// ".jpg" extension.
			File f = setUpPhotoFile("crop_img_", "/photoAlbum",".jpg");
			mCurrentPhotoPath = f.getAbsolutePath();
			// EXTRA_OUTPUT makes the camera write the full-size image to this file instead of
			// returning a small bitmap in the intent.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		} catch (Exception e) {
			e.printStackTrace();
			// If the file cannot be made, JS gets an empty object at once and the stored context
			// is dropped, so no later result answers it.
			moduleContext.success(new JSONObject(), true);
			mJsCallback = null;
			return;
		}
		 
		// The camera result comes back through onActivityResult with PHOTO_PICKED_RESULT_CODE.
		startActivityForResult(takePictureIntent, PHOTO_PICKED_RESULT_CODE);
	}
	
	/**
	 * 创建照片文件
	 * @param filePrefix 文件名前缀
	 * @param filePath 目录
	 * @param extentionName 扩展名
	 * @return 照片文件
	 * @throws IOException
	 */
	private File setUpPhotoFile(String filePrefix, String filePath, String extentionName) throws IOException {
		File f = NetworkUtil.createImageFile(filePrefix,filePath, extentionName);
		// Records the path as a side effect, so the field is set even if the caller does not
		// assign it.
		mCurrentPhotoPath = f.getAbsolutePath();
		return f;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		Uri result = null;
		// Only RESULT_OK reads result data; every other result code goes to the cancel branch.
		if(resultCode == Activity.RESULT_OK) {
			switch(requestCode){
				case IMAGE_PICKER_RESULT_CODE:
					//从手机选择图片
					if(mUploadMessage != null) {
						result = data == null ? null : data.getData();
						String path = result.getPath();
						JSONObject ret = new JSONObject();
						try {
							// JS receives only the path part of the returned URI.
							ret.put("path", path);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(mJsCallback!=null){
							mJsCallback.success(ret, true);
						}						
					}
					break;
				case PHOTO_PICKED_RESULT_CODE:
					//从相机获取照片
					if(mJsCallback != null) {
						// The photo is the file reserved in openCamera, located through the stored
						// path.
						File f = new File(mCurrentPhotoPath);
						result = Uri.fromFile(f);
						// On API 19 and above the real path is resolved through ImageUtils, a
						// thumbnail is saved under "/photoThum", and JS gets the thumbnail path;
						// older versions get the original photo path.
						if(Build.VERSION.SDK_INT >= 19) {
							String path2 = ImageUtils.getRealPath(getContext(), result);
							mCurrentPhotoPath = NetworkUtil.saveThumbnail(path2, "/photoThum");
							f = new File(mCurrentPhotoPath);
							result = Uri.fromFile(f);
						}
						JSONObject ret = new JSONObject();
						try {
							ret.put("path", mCurrentPhotoPath);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(mJsCallback!=null){
							mJsCallback.success(ret, true);
						}	
					}
					break;
			}
		}else {
			// A cancelled capture still answers JS with an empty object and clears the context so
			// it is answered only once.
			if(requestCode == PHOTO_PICKED_RESULT_CODE && mJsCallback != null) {
				mJsCallback.success(new JSONObject(), true);
				mJsCallback = null;
			}
			if((requestCode == IMAGE_PICKER_RESULT_CODE 
					|| requestCode == PHOTO_PICKED_RESULT_CODE)
					&& mUploadMessage != null) {
				// Passing null releases whoever is waiting on the upload callback.
				mUploadMessage.onReceiveValue(null);
				mUploadMessage = null;
			}
		}
	}
	
	@Override
	protected void onClean() {
		// Drops any context still waiting for a camera result.
		if(mJsCallback!=null)
			mJsCallback = null;
	}
}
