/*
 * Holds one HTTP request: its URL, method (GET unless changed), cookie, body and listener, along
 * with a fixed retry limit of 5 and static server base URLs.
 */
package app.browser.view;

public final class HttpRequest {

	private int retryLimit;

	private String url;

	private String method;

	private String cookie;

	private byte[] body;

	private RequestListener listener;

	public static String defaultServerUrl = "http://api.example/";
	/** 游戏专用的服务器地址 */
	public static String gameServerUrl = "http://portal.example/portal/";
	/** 固定的游戏服务器地址 */
	public static String gameServerBaseUrl = "http://portal.example/portal/";
	public long startTime = 0;
	public HttpRequest(String url, byte[] body, RequestListener listener) {
		this.retryLimit = 5;
		cookie = "";
		startTime = 0L;
		this.url = url;
		this.body = body;
		this.listener = listener;
		method = "GET";
	}

	public final void setUrl(String url)
	{
		this.url = url;
	}

	public final String getMethod() {
		return method;
	}

	public final void setMethod(String method) {
		this.method = method;
	}

	public final String getUrl() {
		return url;
	}

	public final RequestListener getListener() {
		return listener;
	}

	/**
	 * Returns a new copy on each call, so a caller that changes the array does not alter the
	 * stored body; a null body gives null.
	 */
	public final byte[] getBody() {
		byte[] newBody = null;
		if (body != null) {
			newBody = new byte[body.length];
			System.arraycopy(body, 0, newBody, 0, newBody.length);
		}
		return newBody;
	}

	/**
	 * Keeps a copy, so later changes to the caller's array do not reach the request; null clears
	 * the body.
	 */
	public final void setBody(byte value[]) {
		body = null;
		if (value != null) {
			body = new byte[value.length];
			System.arraycopy(value, 0, body, 0, body.length);
		}
	}

	public final String getCookie()
	{
		return cookie;
	}

	public final void setCookie(String ck)
	{
		cookie=ck;
	}

	public final int getRetryLimit() {
		return retryLimit;
	}
}
