/*
 * Looks up a splash image URL for a store and downloads the image into the image cache when it
 * differs from the last one saved. buildRequest stores the requested width and height in fields.
 * onResponse reads the url from the JSON reply and passes it to downloadSplash, which uses those
 * fields, so both calls must go to the same instance in that order. No ResponseEvent is posted.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;

import com.lansadex.spmcard.core.http.HttpRequestSender;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.util.AppPrefs;
import com.lansadex.spmcard.util.CommonUtils;
import com.lansadex.spmcard.util.NetworkUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 获取启动页图片
 */
public class SplashUrlRequest extends ApiRequest {

	private String splashUrl;
	private int height;
	private int width;
	
	public SplashUrlRequest(Model requestModel) {
		super(requestModel);
	}

	@Override
	public void onResponse(HttpResult result) {
		if (result.getResultCode() == 0) {
			try {
				String json = result.readBody();
				if(TextUtils.isEmpty(json)){
					return;
				}
				JSONTokener tokener = new JSONTokener(json);
				JSONObject root = (JSONObject) tokener.nextValue();
				String url = root.getString("url");
				if(!TextUtils.isEmpty(url)){
					downloadSplash(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public RequestInfo buildRequest(Object... params) {
		// Expects {String lookup URL, String storeid, Integer width, Integer height}; the lookup
		// is always a GET.
		RequestInfo request = new RequestInfo(Model.GET);
		request.setPriority(requestCode);
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		pairs.add(new BasicNameValuePair("storeid", (String) params[1]));
		request.setParams(pairs);
		width = (Integer)params[2];
		height = (Integer)params[3];
		request.setUrl((String)params[0]);
		return request;
	}

	@Override
	public Object getResult() {
		return getSplashUrl();
	}
	
	public String getSplashUrl() {
		return splashUrl;
	}

	private void downloadSplash(String url){
		AppPrefs prefs = new AppPrefs(context,"splash_url");
		String name = CommonUtils.md5(url);
		// The md5 of the image URL is the key: if it matches the name saved by the last successful
		// download, the fetch is skipped.
		if(name.equals(prefs.getStringByKey("key_splash_url"))){
			return;
		}
		RequestInfo request = new RequestInfo(Model.GET);
		List<BasicNameValuePair> pairs=new ArrayList<BasicNameValuePair>();
		// For width 720 and height 1280 the spec value is "720x1280xfit".
		pairs.add(new BasicNameValuePair("spec", width+"x"+height+"xfit"));
		request.setParams(pairs);
		request.setUrl(CommonUtils.toFullUrl(url));
		InputStream inputStream = new HttpRequestSender().fetchStream(request, this);
		String fileName = CommonUtils.md5(url);
		boolean isDownload = NetworkUtil.saveToFile(inputStream,
				CommonUtils.getImageCacheDir(context),
				fileName + ".png");
		// The preference is written only when saveToFile reports success, so after a failed save
		// the same URL is downloaded again the next time it arrives.
		if(isDownload){//保存下来的md5命名存入配置文件中
			prefs.setStringByKey("key_splash_url", fileName);
		}
	}
}
