/*
 * Downloads an avatar straight into a file rather than through the usual response callback. send
 * stores the code and the URL and submits this object to the HTTP client's executor. run then
 * fetches the stream, saves it at localFilePath, sets result to cacheKey on success and posts the
 * event.
 */
package com.lansadex.spmcard.core.request;

import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.task.Task;
import com.lansadex.spmcard.core.task.TaskContext;
import com.lansadex.spmcard.util.NetworkUtil;

import java.io.File;
import java.io.InputStream;

/**
 * 下载头像图片（args[0] 为地址）存为本地缓存文件 localFilePath；成功时事件为 1001，getResult() 为缓存名，
 * 否则为 1003。
 */
public class AvatarDownloadRequest extends ApiRequest<String> implements Task<String> {

	private final String cacheKey;
	private final String localFilePath;
	private String url;
	private String result;

	public AvatarDownloadRequest(Model model, String cacheKey, String localFilePath) {
		super(model);
		this.cacheKey = cacheKey;
		this.localFilePath = localFilePath;
	}

	@Override
	public String getResult() {
		return result;
	}

	/**
	 * 在线程池中下载，数据流直接写入文件。
	 */
	@Override
	public void send(int requestCode, Object... args) {
		this.requestCode = requestCode;
		// args[0] must be a String URL; a missing or wrong argument throws here, before anything
		// is submitted.
		url = (String) args[0];
		httpClient.getExecutor().submit(this, null);
	}

	@Override
	public String run(TaskContext context) {
		// buildRequest reads args[0], so the stored url is passed as its only argument.
		InputStream in = httpClient.fetchStream(buildRequest(url), this);
		File file = new File(localFilePath);
		// The parent directory and the file name are split from localFilePath; for example
		// "/cache/avatar/a.jpg" gives "/cache/avatar" and "a.jpg".
		result = NetworkUtil.saveToFile(in, file.getParent(), file.getName()) ? cacheKey : null;
		// Posted from the executor thread, not from the thread that called send.
		postResult(new ResponseEvent(requestCode, result != null ? 1001 : 1003));
		return result;
	}

	@Override
	public void onResponse(HttpResult response) {
		// fetchStream 同步返回数据流，不回调这里
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo req = new RequestInfo(requestModel);
		req.setPriority(requestCode);
		req.setUrl((String) args[0]);
		return req;
	}
}
