/*
 * Finds the engine's native library and rewrites JSON parameters before they are passed on.
 * isTTLEngineSOExisted checks candidate locations in a fixed order and stops at the first hit: two
 * files under the app's files directory, then three app directories, then the APK assets.
 * insertOtherKey stamps a fixed channel id and OS type into a JSON string. printWriabledPathFiles
 * walks the files/ttl tree and only logs what it finds.
 */
package com.rendania.engine.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SdCardPath")
public class _ttlCoreGame {
	
	static _ttlCoreGame s_CoreGame = null;

	public static _ttlCoreGame getInstance() {
		if(s_CoreGame == null)
			s_CoreGame = new _ttlCoreGame();
		
		return s_CoreGame;
	}
	
	/**
	 * A file candidate counts only if it exists and is non-empty. The assets fallback runs only
	 * when no file candidate matched.
	 */
	public boolean isTTLEngineSOExisted(Context context) {
		boolean exists = false;
		String tmpTTLSOPath = context.getFilesDir().getAbsolutePath() + "/ttl/libs/libcocos2djs.so";
		File file = new File(tmpTTLSOPath);
		if(file.exists() && file.length() > 0) {
			exists = true;
			_log.d("ext path = " + tmpTTLSOPath + " is existed, size="+file.length());
		}else {
			_log.w("ext path = " + tmpTTLSOPath + " is not existed or size is 0.");
			
			tmpTTLSOPath = context.getFilesDir().getAbsolutePath() + "/ttl/libs/libcocos2djs_loaded.so";
			file = new File(tmpTTLSOPath);
			if(file.exists() && file.length() > 0) {
				exists = true;
				_log.d("ext path = " + tmpTTLSOPath + " is existed, size="+file.length());
			}else {
				_log.w("ext path = " + tmpTTLSOPath + " is not existed or size is 0.");
				// then check the app's data and native library directories
				for (int i = 0; i < 3; i++) {
					tmpTTLSOPath = _getLibraryDirectory(context,i)+ "/libcocos2djs.so";
					
					file = new File(tmpTTLSOPath);
					if(file.exists() && file.length() > 0) {
						exists = true;
						_log.d(" path = " + tmpTTLSOPath + " is existed, size="+file.length());
						break;
					}else {
						_log.w(" path = " + tmpTTLSOPath + " is not existed");
					}
				}
			}
		}
		
		if(!exists) {
			// finally check whether assets/ttl/libs/libcocos2djs.so exists
			try {
				// Opening the asset successfully is enough. The stream is closed without being
				// read, so a zero-length asset still counts as present.
				InputStream is = context.getResources().getAssets().open("ttl/libs/libcocos2djs.so");
				if(is != null) {
					is.close();
				}
				_log.d("assets path = " + "ttl/libs/libcocos2djs.so"+" is existed");
				exists = true;
			} catch (IOException e) {
				_log.w("assets  path = " + "ttl/libs/libcocos2djs.so" + " is not existed");
				e.printStackTrace();
				exists = false;
			}
		}
		
		return exists;
	}
	
	/**
	 * Null or empty input produces an object holding only channelId "TTQ" and ostype 1. Existing
	 * keys with those names are overwritten. If the input is not valid JSON, the JSONException is
	 * caught and the input string is returned unchanged.
	 */
	public String insertOtherKey(String orgJsonParams) {
		_log.d("[_insertChannelIdNode]:input "+orgJsonParams);
		JSONObject jsonObject = null;
		try {
			if(orgJsonParams == null || orgJsonParams.isEmpty()) {
				jsonObject = new JSONObject();
			}else {
				jsonObject = new JSONObject(orgJsonParams);
			}
			jsonObject.put("channelId", "TTQ");
			jsonObject.put("ostype", 1);
			orgJsonParams = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		_log.d("[_insertChannelIdNode]:return"+orgJsonParams);
		return orgJsonParams;
	}
	
	
	/**
	 * The collected list is not returned, so this method's only effect is its log output.
	 */
	public void printWriabledPathFiles(Context context) {
		ArrayList<File> results = new ArrayList<File>();
		String tmpTTLSOPath = context.getFilesDir().getAbsolutePath() + "/ttl";
		_displayFiles(results,tmpTTLSOPath);
	}
	
	
	private String _getLibraryDirectory(Context context, int index) {
		String ret = "/data/data/" + context.getPackageName();
		// Any index other than 1 or 2, including 0, keeps the /data/data/<package> path.
		switch (index) {
		case 1:
			ret = context.getApplicationInfo().nativeLibraryDir;
			break;
		case 2:
			ret = context.getApplicationInfo().dataDir;
			break;
		default:
			break;
		}
		return ret;
	}
	
	

	/**
	 * Recurses depth-first, adding plain files to results and logging each one. Any directory
	 * whose absolute path contains ".thumnail" is skipped together with its whole subtree.
	 */
	private void _displayFiles(ArrayList<File> results, String path) {
		File directory = new File(path);
		if(!directory.exists()) {
			Log.d("ttl_engine", String.format("path %s is NOT exists", path));
			return;
		}
	
	    // get all the files from a directory
	    File[] fList = directory.listFiles();
	    for (int _i = 0; _i < fList.length; _i++) {
	    	File file = fList[_i];
	        if (file.isFile()) {
	        	Log.d("ttl_engine", String.format("found %s,size= %d", fList[_i],file.length()));
	        	results.add(file);
	        } else if (file.getAbsolutePath().contains(".thumnail")) {
	        	// thumbnail directories are skipped
	        }else
	        {
	        	_displayFiles(results,file.getAbsolutePath());
	        }
	    }
	}

}
