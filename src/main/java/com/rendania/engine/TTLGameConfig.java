/*
 * Loads the bundled asset ttl/gameConfig.json once, when the object is built. The "games" entries
 * fill a map from name to path and version, and "gameH5URL" gives the base web URL. The getters
 * build game paths, versions and URLs from these two. If the asset is missing or its JSON is bad,
 * the map stays empty or only partly filled and the base URL stays null; the remote URL getters
 * then fall back to a fixed default host.
 */
package com.rendania.engine;

import android.content.Context;
import android.content.res.AssetManager;

import com.rendania.engine.core._log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 游戏配置
 */

public class TTLGameConfig {
	
	// 游戏配置节点
	class gameConfigNode {
		/**
		 * Set only by the constructor and exposed only through getters.
		 */
		private String mPath = null;
		private String mName = null;
		private String mVersion = null;
		
		public gameConfigNode(String name, String path, String version) {
			mName = name;
			mPath = path;
			mVersion = version;
		}
		
		public String getPath() {
			return mPath;
		}
		
		public String getName() {
			return mName;
		}
		
		public String getVersion() {
			return mVersion;
		}
	};
	
	private static final String GAME_CONFIG_FILE = "ttl/gameConfig.json";

	/**
	 * Keyed by game name; a later entry with the same name replaces an earlier one.
	 */
	private Map<String, gameConfigNode> mHashMap = null;
	private Context mCurrentContext = null;

	private String mH5URL = null;
	
	public TTLGameConfig(Context context) {
		mCurrentContext = context;
		mHashMap = new HashMap<String, gameConfigNode>();

		_init();
	}

	/**
	 * 得到游戏配置信息
	 * @return 游戏名称与游戏配置相互对应的map
	 */
	public Map<String, gameConfigNode> getGameConfigMap() {
		return mHashMap;
	}

	/**
	 * 根据游戏名称得到游戏相对路径
	 * @param gameName 游戏名称
	 * @return 游戏相对路径
	 */
	public String getGamePath(String gameName) {
		// An unknown name gives an empty string rather than null.
		if (!mHashMap.containsKey(gameName))
			return "";
		else
			return mHashMap.get(gameName).getPath();
	}
	
	/**
	 * 根据游戏名称得到游戏版本
	 * @param gameName 游戏名称
	 * @return 游戏版本号
	 */
	public String getGameVersion(String gameName) {
		if (!mHashMap.containsKey(gameName))
			return "";
		else
			return mHashMap.get(gameName).getVersion();
	}
	
	/**
	 * 获得h5网站URL
	 * @return h5网站URL
	 */
	public String getH5URL(String gameName) {
		return this.mH5URL + "/" + getGamePath(gameName);
	}
	
	/**
	 * 获得远程数据压缩包URL地址
	 */
	public String getRemoteDataZipURL() {
		// Uses the fixed default only when the asset gave no gameH5URL; otherwise the file name is
		// appended to that base.
		return mH5URL != null ? mH5URL + "/remoteData.zip" : "http://203.0.113.10/ttl/remoteData.zip";
	}
	
	/**
	 * 获得远程引擎配置URL地址
	 */
	public String getRemoteEngineConfigURL() {
		return mH5URL != null ? mH5URL + "/engineConfig.json" : "http://203.0.113.10/ttl/engineConfig.json";
	}
	
	private void _init() {
		AssetManager assetManager = mCurrentContext.getAssets();
		try {

			// Reads the whole asset into a buffer sized by available() and decodes it with the
			// platform default charset.
			InputStream jsonStream = assetManager.open(GAME_CONFIG_FILE);
			int lengthCount = jsonStream.available();
			byte[] buffer = new byte[lengthCount];
			jsonStream.read(buffer);
			jsonStream.close();

			String json = new String(buffer);
			_parseJsonData(json);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void _parseJsonData(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			_log.d("[_parseJsonData]:here1");
			if (jsonObject != null) {
				if (jsonObject.has("games")) {
					_log.d("[_parseJsonData]:here2");
					// Reads the array as its JSON text and parses it again into a JSONArray.
					JSONArray games = new JSONArray(jsonObject.getString("games"));
					if (games != null) {
						int length = games.length();
						for(int i = 0; i < length; i++) {
							// Each entry must be an object with name, path and version. A missing
							// key throws, which stops the loop: entries already read stay in the
							// map, and gameH5URL is not read.
							JSONObject object = (JSONObject)games.get(i);
							String name = object.getString("name");
							String path = object.getString("path");
							String version = object.getString("version");
							// Removing first and then putting behaves like a plain put, so the
							// last entry with a given name wins.
							if (mHashMap.containsKey(name))
								mHashMap.remove(name);
							
							mHashMap.put(name, new gameConfigNode(name, path, version));
						}
					}
				}
				// Optional; without it the base URL stays null.
				if (jsonObject.has("gameH5URL")){
					mH5URL = jsonObject.getString("gameH5URL").toString();
				}
			}
			_log.d("[_parseJsonData]:here3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
