package app.browser.view;

/**
 * http请求的回调接口.
 */
public interface RequestListener {

	/**
	 * 服务器请求已获得响应
	 * @param request 请求类
	 */
	public void onResponse(HttpRequest request);

	/**
	 * 网络连接出错时
	 * @param request 请求类
	 */
	public void onError(HttpRequest request);

}
