/*
 * Same web screen as X5Activity, except that every close reports RESULT_OK to the activity that
 * started it.
 */
package com.lansadex.component.x5;

/**
 * X5网页（积分排名、我的奖品等）：同X5Activity，关闭时返回RESULT_OK，
 * 以startActivityForResult打开它的插件（TTQ_Plugin，7002）据此回调H5
 */
public class TTLX5Activity extends X5Activity {

	@Override
	public void finish() {
		// Setting the result before super.finish matters; after finishing, the caller would
		// already have received the default result.
		setResult(RESULT_OK);
		super.finish();
	}
}
