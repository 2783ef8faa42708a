/*
 * Fetches one page of the user's balance records and reports the outcome as an event. The reply
 * body is encrypted: onResponse decrypts it with AesKeys before Gson maps it to PageMybalanceInfo,
 * which getResult then returns. The paging values travel in the send arguments after the cacheable
 * flag.
 */
package com.lansadex.spmcard.core.request;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lansadex.spmcard.application.SpmCardApplication;
import com.lansadex.spmcard.core.event.ResponseEvent;
import com.lansadex.spmcard.core.http.RequestInfo;
import com.lansadex.spmcard.core.http.RequestInfo.Model;
import com.lansadex.spmcard.core.http.HttpResult;
import com.lansadex.spmcard.core.model.PageMybalanceInfo;
import com.lansadex.spmcard.util.AesKeys;
import com.lansadex.spmcard.util.ApiConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class BalanceRequest extends BaseRequest<PageMybalanceInfo>{

	private PageMybalanceInfo balanceModel;
	
	public BalanceRequest(Model model){
		super(model);
	}
	
	@Override
	public PageMybalanceInfo getResult() {
		return getBalanceModel();
	}

	@Override
	public void onResponse(HttpResult response) {
		int requestCode = response.getRequest().getPriority();
		ResponseEvent evt = new ResponseEvent(requestCode, 1001);
		evt.setFinished(response.getRequest().isCacheable());
		
		int httpResultCode = response.getResultCode();
		if (httpResultCode == 0) {
			Gson gson = new Gson();
			try {
				String re = response.readBody();
				Log.d("Jorin", "balance json="+re);
				if (TextUtils.isEmpty(re)) {
					evt.setType(1003);
					postResult(evt);
					return;
				}
				// A decrypt or parse failure is caught below and leaves the field as it was; if
				// the field is still null, the event becomes 1003.
				balanceModel = gson.fromJson(AesKeys.decrypt(re), PageMybalanceInfo.class);
			}catch (Exception e){
				e.printStackTrace();
            }
			if(balanceModel == null){
				//解析失败或请求失败
				evt.setType(1003);
			}
		}else{
			// Result code 1 maps to 1005; 2 and any other nonzero code map to 1006.
			if (httpResultCode == 1) {
				evt.setType(1005);
			}else if(httpResultCode == 2){
				evt.setType(1006);
			}else{
				evt.setType(1006);
			}
		}
		postResult(evt);
	}
	
	public PageMybalanceInfo getBalanceModel(){
		return balanceModel;
	}

	@Override
	public RequestInfo buildRequest(Object... args) {
		RequestInfo req = new RequestInfo(requestModel);
		req.setPriority(requestCode);
		req.setUrl(ApiConstants.BALANCE_URL);
		// Expected arguments are args[0], a Boolean cacheable flag, then args[1] and args[2], page
		// number and page size as Strings, e.g. send(code, true, "1", "20"); an Integer there
		// throws ClassCastException.
		req.setCacheable((Boolean)args[0]);
		
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		String token = SpmCardApplication.getInstance().getToken();
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("pageno", (String) args[1]));
		params.add(new BasicNameValuePair("pagesize", (String) args[2]));
		req.setParams(params);
		return req;
	}

}
