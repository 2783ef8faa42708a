/*
 * Performs an HTTP GET described by a request parameter set and hands the outcome to deliver as a
 * Response with status, parsed headers, and either body content or error text. fetch picks an
 * HTTPS or plain client by URL scheme, attaches a stored cookie, and lets prepareRequest adjust
 * the request before executing it. It follows 301/302/307 responses by recursing with the Location
 * value. Successful bodies are cached when caching is requested.
 */
package com.uzmap.pkg.uzkit.fineHttp;

import android.text.TextUtils;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzkit.http.HttpClientFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class HttpGetRequest extends BaseRequest {

	public HttpGetRequest(RequestParam param) {
		super(param);
	}

	@Override
	protected String fetch() {
		String entityStr = "";
		if (!cancelled) {
			if (param.url == null) {
				fail(new RequestException("url is invalid"));
			} else {
				// On a redirect pass, the stored Location value replaces the configured URL.
				String url = redirected && redirectUrl != null ? redirectUrl
						: param.url;
				url = resolveUrl(url);
				if (url.startsWith("https")) {
					client = HttpClientFactory.createHttpsClient(param);
				} else {
					client = HttpClientFactory.createHttpClient(param);
				}
				if (client == null) {
					fail(new RequestException("client is empty!"));
				} else {
					try {
						// HttpGet throws on a malformed URI; the request then fails and returns
						// the empty string without delivering a Response.
						request = new HttpGet(url);
					} catch (Exception e) {
						fail(new RequestException("url is invalid"));
						return entityStr;
					}
					String cookie = UZCoreUtil.getCookie(url);
					if (cookie != null) {
						request.addHeader("Cookie", cookie);
					}
					// The cookie header is added first, so prepareRequest sees it and can add to
					// it.
					prepareRequest();
					JSONObject headers = null;
					int statusCode = 0;
					try {
						HttpResponse response = client.execute(request);
						statusCode = response.getStatusLine().getStatusCode();
						headers = parseHeaders(response.getAllHeaders());
						handleResponse(url, response);
						switch (statusCode) {
						case HttpStatus.SC_OK:
						case HttpStatus.SC_CREATED:
						case HttpStatus.SC_ACCEPTED:
						case HttpStatus.SC_NON_AUTHORITATIVE_INFORMATION:
						case HttpStatus.SC_NO_CONTENT:
						case HttpStatus.SC_RESET_CONTENT:
						case HttpStatus.SC_PARTIAL_CONTENT:
						case HttpStatus.SC_MULTI_STATUS:
							HttpEntity entity = response.getEntity();
							if (entity != null) {
								entityStr = readEntity(entity);
								entity.consumeContent();
							}
							break;
						case HttpStatus.SC_MOVED_TEMPORARILY:
						case HttpStatus.SC_MOVED_PERMANENTLY:
						case HttpStatus.SC_TEMPORARY_REDIRECT:
							Header locationHeader = response
									.getFirstHeader("Location");
							String location = locationHeader.getValue();
							if (location != null && location.length() > 0) {
								// A non-empty Location sets redirectUrl and redirected before
								// recursing, so the nested fetch requests the new target.
								redirectUrl = location;
								redirected = true;
								entityStr = fetch();
								// the redirected request delivers its own response
								return entityStr;
							} else {
								entityStr = "";
							}
							break;
						default:
							// Any other status, for example 404, uses the body as error text,
							// falling back to a fixed message when it is empty.
							entityStr = readEntity(response.getEntity());
							if (TextUtils.isEmpty(entityStr)) {
								entityStr = "\u7f51\u7edc\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e";
							}
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// The statusCode read so far is kept, and stays 0 if execute itself threw.
						entityStr = "\u7f51\u7edc\u65e0\u6cd5\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u914d\u7f6e";
					} finally {
						release();
					}
					Response response = new Response(statusCode);
					response.setHeaders(headers);
					if (response.success()) {
						response.setContent(entityStr);
						if (param.cache) {
							// The cache key is the configured URL, not the redirect target.
							saveCache(param.url, entityStr);
						}
					} else {
						response.setError(entityStr);
					}
					deliver(response);
				}
			}
		}
		return entityStr;
	}
}
