/*
 * Builds HTTP requests from DeviceInfo's singleton and hands them to the shared UZHttpClient. The
 * listeners handle each response later and only log it, except that a behavior report also
 * notifies the source. reportBehavior takes behavior and event strings from the ReportSource and
 * posts them to the analysis URL with the module's inSecure value. reportLocation posts
 * coordinates to the geo URL with the caller's value. Failures are logged and not retried.
 */
package com.uzmap.pkg.uzkit.report.task;

import android.text.TextUtils;

import com.uzmap.pkg.uzcore.uzmodule.ModuleInfo;
import com.uzmap.pkg.uzkit.fineHttp.RequestListener;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.fineHttp.Response;
import com.uzmap.pkg.uzkit.fineHttp.UZHttpClient;
import com.uzmap.pkg.uzkit.report.DeviceInfo;
import com.uzmap.pkg.uzkit.report.Logger;

import org.json.JSONObject;

import java.text.SimpleDateFormat;

class ReportSender {

    /**
     * Shared by all senders. Each behavior listener takes the next value when it is built, so a
     * log line can be matched to its request; the third request logs ", 3".
     */
    static int requestCount = 0;
    
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    ReportSource source;

    public ReportSender(final ReportSource c) {
        source = c;
    }

    public final void reportBehavior(final ModuleInfo module) {
        if (module == null) {
            return;
        }
        final String behaviorInfo = source.getBehaviorInfo();
        final String eventInfo = source.getEventInfo();
        // Nothing is sent when the source has neither string. If only eventInfo exists,
        // behaviorInfo is still passed along as null.
        if(behaviorInfo == null && eventInfo == null){
            return;
        }
        
        DeviceInfo info = DeviceInfo.getInstance();
        final String inSecure = module.getInSecure();
        final String url = DeviceInfo.analysisUrl;
        RequestParam params = new RequestParam();
        params.setUrl(url);
        params.setMethod(1);
        params.setResultDataType(0);
        params.setEscape(false);
        params.setInSecure(inSecure);
        params.setRqValue("systemType", info.systemType);
        params.setRqValue("appVersion", info.appVersion);
        params.setRqValue("model", info.model);
        params.setRqValue("systemVersion", info.systemVersion);
        params.setRqValue("reportTime", formatTime(System.currentTimeMillis()));
        params.setRqValue("behaviorInfo", behaviorInfo);
        // eventInfo is optional and is left out when null or empty, while behaviorInfo is always
        // set.
        if(!TextUtils.isEmpty(eventInfo)){
            params.setRqValue("eventInfo", eventInfo);
        }
        UZHttpClient.get().execute(params, new RequestListener() {
            private int requestIndex;
            {
                // Runs in the listener's initializer, so the index is fixed on the calling thread
                // before execute, not when the result arrives.
                requestIndex = ++requestCount;
            }
            @Override
            public void onResult(Response result) {
                if (result.success()) {
                    logInfo("analysis ok! result: " + result + " , "
                            + requestIndex);
                    JSONObject jo = com.uzmap.pkg.uzkit.report.ReportManager
                            .parseJson(result.content);
                    // The source hears of success only when the call succeeded and the body parses
                    // to JSON with status 1. A missing status reads as 0 and does not count.
                    if (jo != null && 1 == jo.optInt("status")) {
                        source.onReportSuccess();
                    }

                } else {
                    logError("analysis faild! result: " + result + " , "
                            + requestIndex);
                }
            }
        });
    }

    void reportLocation(final double lat, final double lng,
            final String inSecure) {
        final String url = DeviceInfo.geoUrl;
        RequestParam params = new RequestParam();
        params.setUrl(url);
        params.setMethod(1);
        params.setEscape(false);
        params.setResultDataType(0);
        params.setInSecure(inSecure);
        DeviceInfo info = DeviceInfo.getInstance();
        params.setRqValue("systemType", info.systemType);
        params.setRqValue("appVersion", info.appVersion);
        params.setRqValue("longitude", "" + lng);
        params.setRqValue("latitude", "" + lat);
        // Unlike reportBehavior, the time is sent as raw epoch milliseconds rather than a
        // formatted date.
        params.setRqValue("reportTime", "" + System.currentTimeMillis());

        UZHttpClient.get().execute(params, new RequestListener() {
            @Override
            public void onResult(Response result) {
                if (result.success()) {
                    logInfo("Geo ok! result: " + result);
                } else {
                    logError("Geo faild! result: " + result);
                }
            }
        });
    }
    
    /**
     * Uses the shared pattern in the default time zone; an exception yields an empty string.
     */
    String formatTime(long time){
        String result = "";
        try{
            result = dateFormat.format(time);
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    private void logInfo(String info) {
        // Both log helpers turn null into an empty string before handing it to Logger.
        Logger.log(info == null ? "" : info);
    }

    final void logError(String error) {
        Logger.log(error == null ? "" : error);
    }

}
