/*
 * Carries a verification-code HTTP result to the page's handler thread, where run passes it to
 * handleHttpResponse.
 */
package com.lansadex.spmcard.activity.login;

import com.lansadex.spmcard.core.http.HttpResult;

class VCodeResponseRunnable implements Runnable {

	final InputVCodePage page;
	private final HttpResult response;

	VCodeResponseRunnable(InputVCodePage page, HttpResult response) {
		this.page = page;
		this.response = response;
	}

	@Override
	public void run() {
		page.handleHttpResponse(response);
	}

}
