/*
 * Holds the constants shared by the engine code: where engine files live, the remote download
 * sources and names, default channel and currency values, and the keys read from game
 * configuration and intent extras.
 */
package com.rendania.engine;

public class TTLGlobalDefine {
    public static final String TTL_ENGINE_SO_NAME = "cocos2djs";
    public static final String TTL_ENGINE_REMOTE_SO_FULL_PATH = "ttl/libs/libcocos2djs.so";
    /**
     * Both library paths sit in the same folder as TTL_ENGINE_SO_PATH and differ only in the file
     * name.
     */
    public static final String TTL_ENGINE_SO_FULL_PATH = "ttl/libs/libcocos2djs_loaded.so";
    public static final int DEFAULT_OS_TYPE = 1;
    
    //存放引擎文件的根路径
    public static final String TTL_ENGINE_ROOT_PATH = "ttl";
    public static final String TTL_ENGINE_CONFIG_NAME = "engineConfig.json";
    /**
     * Built from the root constant, so it resolves to "ttl/libs". The full library paths above are
     * written out in full, so they would not follow a change to the root.
     */
    public static final String TTL_ENGINE_SO_PATH = TTL_ENGINE_ROOT_PATH + "/libs";
    public static final String DEFAULT_CHANNEL_ID = "TTQ";
    public static final String DEFAULT_CURRENCY_TYPE = "CNY";
    public static final double DEFAULT_VIRTUAL_CURRENCY_AMOUNT = 0.0;
    
    /* 游戏H5地址参数*/
    public static final String GAME_H5URL_PARAM_FLAG = "?d=";
    /**
     * The default includes its double quotes, so the value is the six-character text "null" in
     * quotes, not an empty or null string.
     */
    public static final String GAME_H5URL_DEFAULT_PARAM = "\"null\"";
    
    /* 远程下载相关*/
	public static final String DEFAULT_TTL_REMOTE_ENGINE_CONFIG_URL = "http://203.0.113.1/ttl/engineConfig.json";
	public static final String DEFAULT_TTL_REMOTE_DATA_ZIP_URL = "http://203.0.113.1/ttl/remoteData.zip";
	public static final String DEFAULT_TTL_REMOTE_DATA_ZIP_NAME = "remoteData.zip";
	/**
	 * Has the same value as DEFAULT_TTL_REMOTE_DATA_ZIP_NAME, so both names refer to one archive.
	 */
	public static final String TTL_ENGINE_SO_ZIP_NAME = "remoteData.zip";
	public static final String DEFAULT_TTL_REMOTE_ENGINE_CONFIG_NAME = "engineConfig.json";
	
    //游戏配置文件相关
	public static final String KEY_GAME_CONFIG_GAMES 		 = "games";
	public static final String KEY_GAME_CONFIG_GAME_VERSION  = "version";
	public static final String KEY_GAME_CONFIG_GAME_PATH 	 = "path";
	public static final String KEY_GAME_CONFIG_GAME_NAME 	 = "name";
	public static final String KEY_GAME_CONFIG_H5_URL 		 = "gameH5URL";
	public static final String KEY_GAME_CONFIG_WEBVIEW_CACHE_MODE   = "webViewCacheMode";
	
	/* 标识符*/
	public static final String KEY_CHANNEL_ID = "channelId";
	public static final String KEY_OS_TYPE = "ostype";
	public static final String KEY_APP_PARAM_INPUT = "userParamInput";
}
