/*
 * Wraps the raw response body bytes; the array itself is kept, not a copy.
 */
package app.browser.view.model;

/**
 * 服务器返回的原始页面数据.
 */
public final class Response
{
	/** 响应体, UTF-8文本. */
	public final byte[] data;

	public Response(byte[] data)
	{
		this.data = data;
	}
}
