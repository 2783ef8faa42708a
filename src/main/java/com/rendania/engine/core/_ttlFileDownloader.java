/*
 * Wraps the global FileDownloader for one download at a time on behalf of the game. init
 * configures the library and registers two listeners. start records the URL, file name and
 * callback, then asks the library to start the URL and to detect it; the detect listener either
 * restarts a known URL or creates a task saved as storagePath/fileName. The status listener reads
 * this object's package-private fields to report the outcome through _ttlFileDownloaderCallback.
 */
package com.rendania.engine.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.rendania.engine.TTLGame;
import com.rendania.engine.core.filedownloader.FileDownloadConfiguration$Builder;
import com.rendania.engine.core.filedownloader.FileDownloader;
import com.rendania.engine.core.filedownloader.listener.OnDownloadFileChangeListener;
import com.rendania.engine.core.filedownloader.listener.OnFileDownloadStatusListener;

@SuppressLint("DefaultLocale")
public class _ttlFileDownloader {
	
	private static final String TAG = "ttlFileDownloader";
	
	/**
	 * Not referenced; the detect listener saves under the plain file name.
	 */
	private static final String TMP_FILE_EXT = ".tmp";

	private static _ttlFileDownloader sTtlFileDownloader = null;
	public static _ttlFileDownloader getInstance() {
		if(sTtlFileDownloader == null)
			sTtlFileDownloader = new _ttlFileDownloader();
		return sTtlFileDownloader;
	}
	
	private Context mCurrentContext;
	/**
	 * Package-private so the listener classes can read it; it is set by init and used when saving
	 * the file and when checking that it was saved.
	 */
	String mStoragePath;
	private String mURL;
	/**
	 * Set by each successful start, so it always names the file of the latest request.
	 */
	String mFileName;
	
	private boolean mIsInited;
	
	private OnFileDownloadStatusListener mOnSimpleFileDownloadStatusListener;
	private OnDownloadFileChangeListener mOnDownloadFileChangeListener;
	
	/**
	 * Kept across start calls, and a start with a null callback leaves the previous one in place.
	 */
	_ttlFileDownloaderCallback mTtlFileDownloaderCallback;
	
	public _ttlFileDownloader() {
		mCurrentContext=null;
		mStoragePath = null;
		mURL = null;
		mFileName = null;
		mIsInited = false;
		mOnSimpleFileDownloadStatusListener = null;
		mOnDownloadFileChangeListener = null;
		mTtlFileDownloaderCallback = null;
	}
	
	/**
	 * Configures the global FileDownloader: a single concurrent task, 5 retries, and a 15 s connect
	 * timeout. Listeners are registered globally, so calling init twice registers them twice.
	 */
	public void init(Context context,String storagePath) {
		mCurrentContext = context;
		mStoragePath = storagePath;
		_logD("storage path="+storagePath);
		// 初始化FileDownloader
        FileDownloadConfiguration$Builder builder = new FileDownloadConfiguration$Builder(mCurrentContext);
        // 设置下载文件的存储路径
        builder.configFileDownloadDir(storagePath);
        // 配置下载管理的最大任务数
        builder.configDownloadTaskSize(1);
        // 设置失败重试的次数
        builder.configRetryDownloadTimes(5);
        // 设置是否开启调试
        builder.configDebugMode(TTLGame.getInstance().isDebugEnabled());
        // 配置连接网络超时时间
        builder.configConnectTimeout(15000);
        FileDownloader.init(builder.build());
        // register listener
        mOnSimpleFileDownloadStatusListener = new _ttlFileDownloader$1(this);
        // 全局注册下载状态监听器
        FileDownloader.registerDownloadStatusListener(mOnSimpleFileDownloadStatusListener);
        
        // 注册一个下载文件改变监听器
        mOnDownloadFileChangeListener = new _ttlFileDownloader$2(this);
		FileDownloader.registerDownloadFileChangeListener(mOnDownloadFileChangeListener);
	
		mIsInited = true;
	}
	
	/**
	 * Only the status listener is unregistered here. The flag is cleared first, so even if
	 * unregistering throws, the downloader is marked uninitialised and later start and pause calls
	 * only log a warning.
	 */
	public void uninit() {
		if(mIsInited) {
			mIsInited = false;
			try {
				FileDownloader.unregisterDownloadStatusListener(mOnSimpleFileDownloadStatusListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void start(String url,String fileName,_ttlFileDownloaderCallback cb) {
		// A null url or file name returns before any field changes, so the previous request's
		// state stays as it was.
		if(url == null) {
			_logE("input url is error");
			return;
		}
		
		if(fileName == null) {
			_logE("input fileName is error");
			return;
		}
		
		if(cb != null)
			mTtlFileDownloaderCallback = cb;
		
		// The URL and file name are stored even before init. In that case nothing is downloaded,
		// but a later pause of this URL is matched against them.
		mURL = url;
		mFileName = fileName;
		_logD("url="+url+",file name="+mFileName);
		if(!mIsInited) {
			_logW("[start]please init at first");
		}else {
			// 开始下载
			FileDownloader.start(mURL);
			// register detect listener
			FileDownloader.detect(mURL, new _ttlFileDownloader$3(this));
		}
	}
	

	/**
	 * Only the URL from the latest start can be paused. For example, after start(A) and then
	 * start(B), pause(A) only logs a mismatch warning.
	 */
	public void pause(String url) {
		if(!mIsInited) {
			_logW("[pause]please init at first");
		}else {
			if(mURL != null && mURL.equals(url)) {
				FileDownloader.pause(url);
			}else {
				_logW("input url is not matched");
			}
		}
	}
	
		
	/**
	 * Warnings and debug lines are written only while debug is enabled; _logE always writes.
	 */
	public void _logW(String msg) {
		if(TTLGame.getInstance().isDebugEnabled())
			Log.w(TAG, msg);
	}
	
	public void _logD(String msg) {
		if(TTLGame.getInstance().isDebugEnabled())
			Log.d(TAG, msg);
	}
	
	public void _logE(String msg) {
		Log.e(TAG, msg);
	}
}
