/*
 * Keeps a process-wide table of download files keyed by address and runs every download on a fixed
 * pool of daemon threads. The first init creates that pool and must come before detect, start and
 * createAndStart. A download runs _submit, then _download with its retry loop, then _downloadOnce.
 * _downloadOnce opens the connection, checks free space, streams the body to saveDir/fileName and
 * reports progress every half second. Every callback is posted to the main looper, so listeners
 * receive waiting, preparing, prepared and downloading, then completed, paused or failed, in that
 * order.
 */
package com.rendania.engine.core.filedownloader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.rendania.engine.core.filedownloader.listener.OnDetectBigUrlFileListener;
import com.rendania.engine.core.filedownloader.listener.OnDetectBigUrlFileListener$DetectBigUrlFileFailReason;
import com.rendania.engine.core.filedownloader.listener.OnDownloadFileChangeListener;
import com.rendania.engine.core.filedownloader.listener.OnDownloadFileChangeListener$Type;
import com.rendania.engine.core.filedownloader.listener.OnFileDownloadStatusListener;
import com.rendania.engine.core.filedownloader.listener.OnFileDownloadStatusListener$FileDownloadStatusFailReason;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 文件下载器：把一个地址下载到文件，在工作线程上下载，所有回调都在主线程。
 * A new address is detected first (detect) and then created with createAndStart; start(url)
 * downloads a file it already knows again. Files are known for the life of the process. Failures
 * of the network are retried up to the configured times before onFileDownloadStatusFailed.
 */
public final class FileDownloader {

	private static final String TAG = "FileDownloader";

	/**
	 * Used only to choose the callback in _notify; any value other than the first four maps to
	 * completed.
	 */
	private static final int STATUS_WAITING = 0;
	private static final int STATUS_PREPARING = 1;
	private static final int STATUS_PREPARED = 2;
	private static final int STATUS_PAUSED = 3;
	private static final int STATUS_COMPLETED = 4;

	private static FileDownloadConfiguration sConfiguration;
	private static ExecutorService sExecutor;
	/**
	 * Copy-on-write lists let the main-thread callback loops iterate while listeners register from
	 * any thread.
	 */
	private static final List<OnFileDownloadStatusListener> sStatusListeners = new CopyOnWriteArrayList<OnFileDownloadStatusListener>();
	private static final List<OnDownloadFileChangeListener> sChangeListeners = new CopyOnWriteArrayList<OnDownloadFileChangeListener>();
	/**
	 * Keyed by the exact address string; calling createAndStart again for an address replaces its
	 * entry.
	 */
	private static final Map<String, DownloadFileInfo> sFiles = new ConcurrentHashMap<String, DownloadFileInfo>();

	private FileDownloader() {
	}

	/** The first call sets the number of downloads that run at once; later calls replace the rest. */
	public static synchronized void init(FileDownloadConfiguration configuration) {
		sConfiguration = configuration;
		// The pool is created only once. A later init swaps in the new directory, retries, timeout
		// and debug flag but keeps the first pool size.
		if (sExecutor == null) {
			sExecutor = Executors.newFixedThreadPool(configuration.downloadTaskSize, new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, TAG);
					thread.setDaemon(true);
					return thread;
				}
			});
		}
	}

	public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
		// The contains check means a listener registered twice is still called once per event.
		if (!sStatusListeners.contains(listener)) {
			sStatusListeners.add(listener);
		}
	}

	public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
		sStatusListeners.remove(listener);
	}

	public static void registerDownloadFileChangeListener(OnDownloadFileChangeListener listener) {
		if (!sChangeListeners.contains(listener)) {
			sChangeListeners.add(listener);
		}
	}

	/** Downloads a known file again; an unknown address must be detected and created first. */
	public static void start(String url) {
		// An unknown address only logs in debug mode and returns without any callback.
		DownloadFileInfo info = sFiles.get(url);
		if (info == null) {
			_logD("[start]no download file for " + url);
			return;
		}
		_submit(info);
	}

	public static void pause(String url) {
		DownloadFileInfo info = sFiles.get(url);
		// Only a running download can be paused. The read loop notices the flag at its next chunk,
		// and a later start downloads from byte zero again.
		if (info != null && info.running) {
			info.paused = true;
		}
	}

	public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
		// A known address skips the network, but the answer is still posted to the main thread.
		if (sFiles.containsKey(url)) {
			_post(new Runnable() {
				@Override
				public void run() {
					listener.onDetectUrlFileExist(url);
				}
			});
			return;
		}
		// Detection runs on the download pool, so it waits behind running downloads when every
		// thread is busy.
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = _open(url);
					final String fileName = _getFileName(connection, url);
					// getContentLengthLong gives -1 when the server sends no length.
					final long fileSize = connection.getContentLengthLong();
					// Reports the configured default directory; the caller may pass a different
					// one to createAndStart.
					final String saveDir = sConfiguration.fileDownloadDir;
					_post(new Runnable() {
						@Override
						public void run() {
							listener.onDetectNewDownloadFile(url, fileName, saveDir, fileSize);
						}
					});
				} catch (final Exception e) {
					_post(new Runnable() {
						@Override
						public void run() {
							listener.onDetectUrlFileFailed(url, new OnDetectBigUrlFileListener$DetectBigUrlFileFailReason(url, e));
						}
					});
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		});
	}

	/** Creates the download file saveDir/fileName for the address and starts it. */
	public static void createAndStart(String url, String saveDir, String fileName) {
		final DownloadFileInfo info = new DownloadFileInfo(url, saveDir, fileName);
		// The entry is stored before submitting, so start and pause can find it at once.
		sFiles.put(url, info);
		_post(new Runnable() {
			@Override
			public void run() {
				for (OnDownloadFileChangeListener listener : sChangeListeners) {
					// This is posted before _submit posts the waiting callback, and both go
					// through the main looper queue, so created always arrives first.
					listener.onDownloadFileCreated(info);
				}
			}
		});
		_submit(info);
	}

	private static void _submit(final DownloadFileInfo info) {
		// The check and the set happen under the file's monitor, so two concurrent starts cannot
		// both pass; the second returns silently.
		synchronized (info) {
			if (info.running) {
				return;
			}
			info.running = true;
			// Clearing paused here is what lets a paused file run again.
			info.paused = false;
		}
		_notify(info, STATUS_WAITING);
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				_download(info);
			}
		});
	}

	private static void _download(final DownloadFileInfo info) {
		// Counts only network failures. With retryDownloadTimes of 2 there are up to three
		// attempts, with Retrying 1 and Retrying 2 before Failed.
		int retryTimes = 0;
		while (true) {
			try {
				boolean completed = _downloadOnce(info);
				// running is cleared before the notification is posted, so a listener reacting to
				// completed or paused can call start straight away.
				info.running = false;
				_notify(info, completed ? STATUS_COMPLETED : STATUS_PAUSED);
				return;
			} catch (final IOException e) {
				final String type = _getFailType(e);
				// Only denied and timeout failures retry; a full storage or an illegal address
				// fails at once.
				boolean networkFault = OnFileDownloadStatusListener$FileDownloadStatusFailReason.TYPE_NETWORK_DENIED.equals(type)
						|| OnFileDownloadStatusListener$FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT.equals(type);
				if (networkFault && retryTimes < sConfiguration.retryDownloadTimes) {
					// Copied into a final local for the posted runnable, because retryTimes keeps
					// changing.
					final int times = ++retryTimes;
					_post(new Runnable() {
						@Override
						public void run() {
							for (OnFileDownloadStatusListener listener : sStatusListeners) {
								listener.onFileDownloadStatusRetrying(info, times);
							}
						}
					});
					// Retries immediately with no delay, and _downloadOnce starts again from byte
					// zero.
					continue;
				}
				info.running = false;
				_post(new Runnable() {
					@Override
					public void run() {
						OnFileDownloadStatusListener$FileDownloadStatusFailReason reason =
								new OnFileDownloadStatusListener$FileDownloadStatusFailReason(info.url, type, e);
						for (OnFileDownloadStatusListener listener : sStatusListeners) {
							listener.onFileDownloadStatusFailed(info.url, info, reason);
						}
					}
				});
				return;
			}
		}
	}

	/** @return true when the whole file is saved, false when paused */
	private static boolean _downloadOnce(final DownloadFileInfo info) throws IOException {
		_notify(info, STATUS_PREPARING);
		HttpURLConnection connection = _open(info.url);
		InputStream in = null;
		OutputStream out = null;
		try {
			long fileSize = connection.getContentLengthLong();
			// Size and progress are reset on every attempt, and the file is rewritten from the
			// start.
			info.fileSize = fileSize;
			info.downloadedSize = 0;
			File dir = new File(info.saveDir);
			dir.mkdirs();
			// Skipped when the size is unknown or zero. A 50 MB file with 30 MB free throws
			// StorageFullException, which is reported as storage full and is not retried.
			if (fileSize > 0 && dir.getUsableSpace() < fileSize) {
				throw new StorageFullException(dir + " has less than " + fileSize + " bytes free");
			}
			_notify(info, STATUS_PREPARED);
			in = connection.getInputStream();
			out = new FileOutputStream(info.getFile());
			byte[] buffer = new byte[8192];
			long startTime = System.currentTimeMillis();
			long reportTime = startTime;
			int read;
			while ((read = in.read(buffer)) != -1) {
				// Checked after a read and before the write, so that chunk is dropped; the partial
				// file stays on disk.
				if (info.paused) {
					return false;
				}
				out.write(buffer, 0, read);
				info.downloadedSize += read;
				long now = System.currentTimeMillis();
				// Posts progress at most every 500 ms, and seconds is then at least 0.5. Example:
				// 2048 KB after 4 s gives 512 KB/s; with a 10240 KB file, remaining is (10240 -
				// 2048) / 512 = 16 s.
				if (now - reportTime >= 500) {
					reportTime = now;
					float seconds = (now - startTime) / 1000f;
					final float speed = info.downloadedSize / 1024f / seconds;
					final long remaining = fileSize > 0 ? (long) ((fileSize - info.downloadedSize) / 1024f / speed) : -1;
					_post(new Runnable() {
						@Override
						public void run() {
							for (OnFileDownloadStatusListener listener : sStatusListeners) {
								listener.onFileDownloadStatusDownloading(info, speed, remaining);
							}
						}
					});
				}
			}
			return true;
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			connection.disconnect();
		}
	}

	/**
	 * openConnection does not connect; getResponseCode sends the request, so the returned
	 * connection already holds the response.
	 */
	private static HttpURLConnection _open(String url) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		if (!(connection instanceof HttpURLConnection)) {
			throw new MalformedURLException("not an http address: " + url);
		}
		HttpURLConnection httpConnection = (HttpURLConnection) connection;
		httpConnection.setConnectTimeout(sConfiguration.connectTimeout);
		// The read timeout uses the same value, so a stall that long in mid-body raises
		// SocketTimeoutException, which counts as a network timeout and is retried.
		httpConnection.setReadTimeout(sConfiguration.connectTimeout);
		int code = httpConnection.getResponseCode();
		// Only 200 is accepted. A 4xx status becomes NoFileException (illegal address, no retry);
		// any other status is a plain IOException (network denied, retried).
		if (code != HttpURLConnection.HTTP_OK) {
			httpConnection.disconnect();
			if (code >= 400 && code < 500) {
				throw new NoFileException("HTTP " + code + " for " + url);
			}
			throw new IOException("HTTP " + code + " for " + url);
		}
		return httpConnection;
	}

	/** The name from Content-Disposition, else the last segment of the address's path. */
	private static String _getFileName(HttpURLConnection connection, String url) throws IOException {
		String disposition = connection.getHeaderField("Content-Disposition");
		if (disposition != null) {
			// Example: attachment; filename="a b.apk"; size=1 is cut at ';' and unquoted to a
			// b.apk.
			int index = disposition.indexOf("filename=");
			if (index != -1) {
				String name = disposition.substring(index + 9);
				int end = name.indexOf(';');
				if (end != -1) {
					name = name.substring(0, end);
				}
				return _safeName(name.replace("\"", "").trim());
			}
		}
		String path = new URL(url).getPath();
		// Falls back to the last path segment, percent-decoded, so /dl/my%20app.apk gives my
		// app.apk.
		return _safeName(URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8"));
	}

	/** Keeps only the last segment of the name so that it stays inside the save directory. */
	private static String _safeName(String name) throws IOException {
		// Cuts at the last slash of either kind, so dir\sub/x.apk gives x.apk; when there is no
		// separator, both indexes are -1 and the whole name is kept.
		String safe = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
		if (".".equals(safe) || "..".equals(safe)) {
			// Thrown during detect, this reaches onDetectUrlFileFailed.
			throw new IOException("illegal file name: " + name);
		}
		return safe;
	}

	/**
	 * StorageFullException and NoFileException are IOException subclasses, so they must be tested
	 * before the catch-all network-denied branch.
	 */
	private static String _getFailType(IOException e) {
		if (e instanceof StorageFullException) {
			return OnFileDownloadStatusListener$FileDownloadStatusFailReason.TYPE_STORAGE_SPACE_IS_FULL;
		} else if (e instanceof SocketTimeoutException) {
			return OnFileDownloadStatusListener$FileDownloadStatusFailReason.TYPE_NETWORK_TIMEOUT;
		} else if (e instanceof MalformedURLException || e instanceof NoFileException) {
			return OnFileDownloadStatusListener$FileDownloadStatusFailReason.TYPE_URL_ILLEGAL;
		} else {
			return OnFileDownloadStatusListener$FileDownloadStatusFailReason.TYPE_NETWORK_DENIED;
		}
	}

	/**
	 * One posted runnable per status: status listeners are called first, then change listeners
	 * with DOWNLOAD_STATUS, for every status including completed.
	 */
	private static void _notify(final DownloadFileInfo info, final int status) {
		_post(new Runnable() {
			@Override
			public void run() {
				for (OnFileDownloadStatusListener listener : sStatusListeners) {
					switch (status) {
					case STATUS_WAITING:
						listener.onFileDownloadStatusWaiting(info);
						break;
					case STATUS_PREPARING:
						listener.onFileDownloadStatusPreparing(info);
						break;
					case STATUS_PREPARED:
						listener.onFileDownloadStatusPrepared(info);
						break;
					case STATUS_PAUSED:
						listener.onFileDownloadStatusPaused(info);
						break;
					default:
						listener.onFileDownloadStatusCompleted(info);
						break;
					}
				}
				for (OnDownloadFileChangeListener listener : sChangeListeners) {
					listener.onDownloadFileUpdated(info, OnDownloadFileChangeListener$Type.DOWNLOAD_STATUS);
				}
			}
		});
	}

	private static void _post(Runnable runnable) {
		// Posts go into the main looper's queue in posting order, which keeps callbacks in the
		// order a worker produced them.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	private static void _logD(String msg) {
		// Silent before init or when debug mode is off.
		if (sConfiguration != null && sConfiguration.debugMode) {
			Log.d(TAG, msg);
		}
	}

	/** Less free storage than the file needs. */
	private static class StorageFullException extends IOException {
		StorageFullException(String message) {
			super(message);
		}
	}

	/** The address gives no file (HTTP 4xx). */
	private static class NoFileException extends IOException {
		NoFileException(String message) {
			super(message);
		}
	}
}
