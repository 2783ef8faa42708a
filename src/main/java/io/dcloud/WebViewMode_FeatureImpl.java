/*
 * Implements a minimal DCloud feature whose init and dispose do nothing and whose execute answers
 * only one action.
 */
package io.dcloud;

import io.dcloud.common.DHInterface.AbsMgr;
import io.dcloud.common.DHInterface.IFeature;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.util.JSUtil;

public class WebViewMode_FeatureImpl implements IFeature {

	@Override
	public void init(AbsMgr mgr, String name) {}

	// 仅处理 "test" 动作，返回固定的测试值
	@Override
	public String execute(IWebview webview, String action, String[] args) {
		if("test".equals(action)){
			return JSUtil.wrapJsVar("xxxxxxxxxx");
		}
		// Any other action gets null.
		return null;
	}

	@Override
	public void dispose(String name) {}

}
