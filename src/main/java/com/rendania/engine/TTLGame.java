/*
 * Acts as the singleton entry point for launching games. init stores the context, loads
 * TTLGameConfig from assets and restores the run mode saved in SharedPreferences. It then starts a
 * background fetch of the remote engine config, which may replace and save that mode. startGame
 * records the game name and parameter, then chooses by run mode between TTLAppActivity, used when
 * the engine library is present, and TTLWebViewActivity, given a URL built from the config. Until
 * init has run, startGame, getAllGameName and getGameConfig only log an error and return.
 */
package com.rendania.engine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.rendania.engine.core._log;
import com.rendania.engine.core._ttlCoreGame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 这是一个平台接口类，涉及传入当前context
 * 平台游戏所有操作在该类中，包括获取游戏列表，加载游戏等
 */
@SuppressLint({ "SdCardPath", "DefaultLocale" })
public class TTLGame {
	private static final String TAG = "ttlGame";
	// 单例模式
	private static TTLGame sTTL = null;
	// Set only as the last step of init, and checked by the public start and query methods.
	private boolean mIsInit = false;

	// Has the same value as Context.MODE_PRIVATE, so the preferences file is private to the app.
	private static final int MODE_PRIVATE = 0x0000;
	private static final String KEY_RUN_GAME_MODE = "runGameMode";
	// These strings are what the remote JSON carries; the saved preference holds enum names
	// instead.
	private static final String STRING_RUN_GAME_MODE_AUTO = "auto";
	private static final String STRING_RUN_GAME_MODE_H5_ONLY = "h5_only";
	private static final String STRING_RUN_GAME_MODE_NATIVE_ONLY = "native_only";
	
	/**
	 * 游戏运行模式
	 */
	enum eRunGameMode {
		RUN_GAME_MODE_AUTO,				// 可运行原生游戏就运行，否则运行h5游戏
		RUN_GAME_MODE_H5_ONLY,			// 仅运行h5游戏
		RUN_GAME_MODE_NATIVE_ONLY		// 仅运行native游戏
	};

	// init sets this and setMainActivity replaces it. The requestCode overload of startGame,
	// getMainActivity and the result-based starts cast it to Activity.
	private Context mMainContext = null;
	TTLGameConfig mGameConfig = null;

	private String mGameName = null;
	private String mInputParam = null;
	private boolean mIsDebugEnabled = false;	// 调试标志位
	
	private final eRunGameMode DEFAULT_RUN_GAME_MODE = eRunGameMode.RUN_GAME_MODE_AUTO;
	// The config thread started by init may overwrite this after init returns, so a startGame
	// called right after init can still use the mode restored from preferences.
	private eRunGameMode mCurrentRunGameMode = DEFAULT_RUN_GAME_MODE;
	
	// Creates the instance on the first call; later calls return that same object.
	public static TTLGame getInstance() {
		if (sTTL == null) {
			sTTL = new TTLGame();
		}
		return sTTL;
	}
	
	/**
	 * 初始化context用来获取游戏列表
	 * 
	 */
	public void init(Context context) {
		mMainContext = context;
		// The config has to exist before _requestEngineConfig, because its thread reads the remote
		// URL from it. The saved mode is read first so that a remote answer can override it.
		mGameConfig = new TTLGameConfig(mMainContext);
		mCurrentRunGameMode = _getRunGameMode();
		_requestEngineConfig();
		mIsInit = true;
	}

	/**
	 * 根据游戏名字加载游戏并启动游戏 
	 * @gameName 游戏名字
	 */
	public void startGame(String gameName, String param, int requestCode) {
		if (!mIsInit) {
			Log.e(TAG, "ttl is not inited, please init at first");
			return;
		}
		mGameName = gameName;
		// The stored parameter is the result of _ttlCoreGame.insertOtherKey, and this is what both
		// the web URL and the native activity receive.
		mInputParam = _ttlCoreGame.getInstance().insertOtherKey(param);
		_log.d("game name = " + mGameName + ", input param = " + mInputParam);
		
		// 列出所有可写文件路径
		if (mIsDebugEnabled) {
			// This overload casts the context to Activity here and for startActivityForResult, so
			// init or setMainActivity must have supplied an Activity.
			_ttlCoreGame.getInstance().printWriabledPathFiles((Activity) mMainContext);
		}

		// 判断引擎文件是否完整
		// 启动游戏
		switch (mCurrentRunGameMode) {
			case RUN_GAME_MODE_H5_ONLY:
				_log.w("RUN_GAME_MODE_H5_ONLY");
				_startWebViewActivity(true, requestCode);
				break;
			case RUN_GAME_MODE_NATIVE_ONLY:
				_log.w("RUN_GAME_MODE_NATIVE_ONLY");
				if (_ttlCoreGame.getInstance().isTTLEngineSOExisted((Activity) mMainContext)) {
					_startAppActivity(true, requestCode);
				} else {
					_log.w("IT CAN NOT RUN NATIVE GAME");
					_startWebViewActivity(true, requestCode);
				}
				break;
			case RUN_GAME_MODE_AUTO:     // 默认
			default:
				_log.w("RUN_GAME_MODE_AUTO");
				if (!_ttlCoreGame.getInstance().isTTLEngineSOExisted((Activity) mMainContext)) {
					_startWebViewActivity(true, requestCode);
				}
				else {
					_startAppActivity(true, requestCode);
				}
				break;
		}
	}
	
	// Chooses the same way as the overload above, but starts the activity without asking for a
	// result, so it also works with a non-Activity context.
	public void startGame(String gameName, String param) {
		if (!mIsInit) {
			Log.e(TAG, "ttl is not inited, please init at first");
			return;
		}
		
		mGameName = gameName;
		mInputParam = _ttlCoreGame.getInstance().insertOtherKey(param);
		_log.d("game name = " + mGameName + ", input param = " + mInputParam);
		// 列出所有可写文件路径
		if (mIsDebugEnabled) {
			_ttlCoreGame.getInstance().printWriabledPathFiles(mMainContext);
		}
		

		// 判断引擎文件是否完整
		// 启动游戏
		switch (mCurrentRunGameMode) {
			case RUN_GAME_MODE_H5_ONLY:
				_log.w("RUN_GAME_MODE_H5_ONLY");
				_startWebViewActivity(false, 0);
				break;
			case RUN_GAME_MODE_NATIVE_ONLY:
				_log.w("RUN_GAME_MODE_NATIVE_ONLY");
				if (_ttlCoreGame.getInstance().isTTLEngineSOExisted(mMainContext)) {
					_startAppActivity(false, 0);
				} else {
					_log.w("IT CAN NOT RUN NATIVE GAME");
					_startWebViewActivity(false, 0);
				}
				break;
			case RUN_GAME_MODE_AUTO:     // 默认
			default:
				_log.w("RUN_GAME_MODE_AUTO");
				if (!_ttlCoreGame.getInstance().isTTLEngineSOExisted(mMainContext)) {
					_startWebViewActivity(false, 0);
				}
				else {
					_startAppActivity(false, 0);
				}
				break;
		}

	}
	
	/**
	 * 启动app活动
	 * @param startForResultProc true代表对应返回值 false代表不带返回值             
	 */
	private void _startAppActivity(boolean startForResultProc, int requestCode) {
		Intent intentGame = new Intent(mMainContext, TTLAppActivity.class);
		Bundle bundleGame = new Bundle();
		// TTLAppActivity.onCreate reads these two keys.
		bundleGame.putString("name", mGameName);
		bundleGame.putString("userParamInput", mInputParam);
		intentGame.putExtras(bundleGame);
    	_log.d("[TTLAppActivity]put extras = " + bundleGame.toString());


		// When a result is wanted, the context is cast to Activity; a non-Activity context fails
		// here with ClassCastException.
		if (startForResultProc)
			((Activity) mMainContext).startActivityForResult(intentGame, requestCode);
		else {
			// A context that is not an Activity (e.g. the application) has no task to start in.
			if (!(mMainContext instanceof Activity))
				intentGame.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mMainContext.startActivity(intentGame);
		}
	}


	/**
	 * 启动web游戏
	 * @param startForResultProc true代表对应返回值 false代表不带返回值
	 */
	private void _startWebViewActivity(boolean startForResultProc, int requestCode) {
		Intent intentGame = new Intent(mMainContext, TTLWebViewActivity.class);
		Bundle bundleGame = new Bundle();
		// TTLAppActivity.startWebView uses the same key, so both routes deliver the URL the same
		// way.
		bundleGame.putString("gameH5URL", _getGameURL());
		intentGame.putExtras(bundleGame);
		_log.d("[TTLWebViewActivity]put extras = " + bundleGame.toString());
		if (startForResultProc)
			((Activity) mMainContext).startActivityForResult(intentGame, requestCode);
		else {
			// A context that is not an Activity (e.g. the application) has no task to start in.
			if (!(mMainContext instanceof Activity))
				intentGame.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mMainContext.startActivity(intentGame);
		}
	}

	
	/**
	 * 得到当前所有的游戏名称
	 * 
	 * @return 游戏名称列表
	 */
	public Vector<String> getAllGameName() {
		
		if (!mIsInit) {
			Log.e(TAG, "ttl is not inited, please init at first");
			return null;
		}
		
		// Names are copied into a new Vector in HashMap iteration order, which is unspecified, so
		// callers should not rely on the order.
		Set<String> stringSet = mGameConfig.getGameConfigMap().keySet();
		Vector<String> gameNameVector = new Vector<String>();

		Iterator<String> iterator = stringSet.iterator();
		while (iterator.hasNext()) {
			String string = iterator.next();
			gameNameVector.add(string);
		}

		return gameNameVector;
	}

	public TTLGameConfig getGameConfig() {
		if (!mIsInit) {
			Log.e(TAG, "ttl is not inited, please init at first");
			return null;
		}
		
		return mGameConfig;
	}
	
	public String getGameName() {
		return mGameName;
	}
	
	public String getInputParam() {
		return mInputParam;
	}

	/**
	 * 获取游戏渠道号
	 * @return 游戏渠道号
	 */
	public String getChannelId() {
		// Always returns the same fixed channel id, whatever the config says.
		return "TTQ";
	}

	/**
	 * 设置是否打印详细日志 调试阶段使用
	 * 
	 * @b 详细日志标志位
	 */
	public void setDebugEnabled(boolean b) {
		mIsDebugEnabled = b;
	}

	public boolean isDebugEnabled() {
		return mIsDebugEnabled;
	}
	
	// 软件活动的生命周期
	public void onResume() {
		// Only forwards to the analytics layer, so the host activity has to call these from its
		// own onResume and onPause.
		TTLAnalytics.onResume();
	}

	public void onPause() {
		TTLAnalytics.onPause();
	}
	
	/**
	 * 动态设置Activity( 设置运行游戏后主界面入口Activity )
	 * 
	 * @param activity
	 */
	public void setMainActivity(Activity activity) {
		mMainContext = activity;
	}
	
	/**
	 * 获取当前主activity
	 * @return
	 */
	public Activity getMainActivity() {
		// Fails with ClassCastException if init was given a non-Activity context and
		// setMainActivity has not been called since.
		return (Activity)mMainContext;
	}
	
	/**
	 * 进入推荐活动
	 */
	public void switchToRecommendActivity(Activity activity) {
        // A missing target activity or any other launch failure is only printed, and the caller
        // carries on.
        try
        {
            Intent intent = new Intent();
            intent.setClassName(activity,
                    "com.lansadex.spmcard.activity.recommend.RecommendActivity");
            activity.startActivity(intent);       
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}
	
	
	/** 
	 * 根据内部传递的参数得到真实的游戏URL
	 */
	private String _getGameURL() {
		String strAttr = null;
		String gameH5URL = mGameConfig.getH5URL(mGameName);
		if (mInputParam != null && !mInputParam.isEmpty()) {
			try {
				strAttr = gameH5URL + "?d=" + URLEncoder.encode(mInputParam, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		else
			strAttr = gameH5URL + "?d=\"null\"";
		
		return strAttr;
	}

	/**
	 * 向服务器申请引擎配置
	 */
	private void _requestEngineConfig() {
		// Runs on its own thread because Android rejects network calls on the main thread, so init
		// returns before any remote mode is applied.
		new Thread(new Runnable() {

			@Override
			public void run() {
				String remoteEngineConfigURL;
				remoteEngineConfigURL = mGameConfig.getRemoteEngineConfigURL();
				_log.w("engine config url=" + remoteEngineConfigURL);
				URL url;
				HttpURLConnection connection;
				StringBuffer buffer;
				try {
					url = new URL(remoteEngineConfigURL);
					connection = (HttpURLConnection)url.openConnection();
					if (connection != null) {
						// Each of connecting and reading is allowed one second; a timeout is an
						// IOException, which is printed and leaves the mode as it was.
						connection.setConnectTimeout(1000);
						connection.setReadTimeout(1000);
						
						InputStream inputStream;
						BufferedReader bufferedReader;
						inputStream = connection.getInputStream();
						bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
						buffer = new StringBuffer();
						String line = "";
						// Lines are joined with no separator; for JSON this changes nothing except
						// inside multi-line string values.
						while ((line = bufferedReader.readLine()) != null) {
							buffer.append(line);
						}
						_log.w("get data=" + buffer.toString());
						// An empty body leaves the current mode and the saved preference as they
						// were.
						if (buffer.length() > 0) {
							_parseEngineConfigData(buffer.toString());
						}
					}				
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}).start();

	}
	
	/**
	 * 从json数据中解析引擎配置
	 * @param json
	 */
	final void _parseEngineConfigData(String json) {
		try {
			_log.d("[_parseEngineConfigData]" + json);
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject != null) { 
				// If the key is missing, nothing changes. An unknown value keeps the current mode,
				// but that mode is still saved again below.
				if (jsonObject.has(KEY_RUN_GAME_MODE)) {
					String value = jsonObject.getString(KEY_RUN_GAME_MODE);
					_log.d("[_parseEngineConfigData]get run game mode = " + value);
					if (value.equals(STRING_RUN_GAME_MODE_H5_ONLY)) {
						mCurrentRunGameMode = eRunGameMode.RUN_GAME_MODE_H5_ONLY;
					}
					else if (value.equals(STRING_RUN_GAME_MODE_NATIVE_ONLY)) {
						mCurrentRunGameMode = eRunGameMode.RUN_GAME_MODE_NATIVE_ONLY;
					}
					else if (value.equals(STRING_RUN_GAME_MODE_AUTO)) {
						mCurrentRunGameMode = eRunGameMode.RUN_GAME_MODE_AUTO;
					}
					
					// Saves the enum name, for example RUN_GAME_MODE_H5_ONLY rather than h5_only,
					// because _getRunGameMode restores it with valueOf.
					_saveRunGameMode(mCurrentRunGameMode);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 保存游戏运行模式
	 * @param mode 游戏运行模式
	 * @return true 为成功，反之为失败
	 */
	private boolean _saveRunGameMode(eRunGameMode mode) {
		boolean bRet = false;
		SharedPreferences sharedPreferences = mMainContext.getSharedPreferences("ttl", MODE_PRIVATE);
		if (sharedPreferences != null) {
			SharedPreferences.Editor sharedEditor = sharedPreferences.edit();
			if (sharedEditor != null) {
				sharedEditor.putString(KEY_RUN_GAME_MODE, mode.toString());
				// commit writes synchronously; here it runs on the config thread, not the main
				// thread.
				sharedEditor.commit();
				// Reads the value back from preferences only for logging.
				_log.d(String.format("[_saveRunGameMode]run game mode = %s", sharedPreferences.getString(KEY_RUN_GAME_MODE, DEFAULT_RUN_GAME_MODE.toString())));
				bRet = true;
			}
		}
		return bRet;
	}
	
	/**
	 * 获取本地记录的游戏运行模式
	 * @return 游戏运行模式
	 */
	private eRunGameMode _getRunGameMode() {
		eRunGameMode mode = DEFAULT_RUN_GAME_MODE;
		SharedPreferences sharedPreferences = mMainContext.getSharedPreferences("ttl", MODE_PRIVATE);
		if (sharedPreferences != null) {
			// Falls back to the default enum name when nothing has been saved. valueOf throws
			// IllegalArgumentException for any stored string that is not an enum name.
			String strMode = sharedPreferences.getString(KEY_RUN_GAME_MODE, DEFAULT_RUN_GAME_MODE.toString());
			mode = eRunGameMode.valueOf(strMode);
			_log.d(String.format("[_getRunGameMode]run game mode = %s", mode.toString()));
		}
		return mode;
	}
	
}
