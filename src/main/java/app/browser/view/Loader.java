/*
 * Runs one HttpRequest on its own thread. At most one loader is current: starting a new one first
 * cancels the old one, which closes its connection and suppresses its callbacks. Each failed
 * attempt closes the connection and tries again, up to the request's retry limit. A 200 response
 * body is stored back in the request, and the listener's onResponse is called. Otherwise onError
 * is called, unless the load was cancelled.
 */
package app.browser.view;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * HTTP工作线程. 在自己的线程里执行一个HttpRequest, 连接失败时最多试getRetryLimit()次.
 * 成功时把响应体放回请求(setBody)并回调onResponse, 否则回调onError; 读取时更新Navigator.progress.
 */
public final class Loader implements Runnable
{
	private static Loader current;

	private final HttpRequest request;
	private HttpConnection connection;
	private boolean cancelled;

	private Loader(HttpRequest request)
	{
		this.request = request;
	}

	/** 取消正在进行的请求, 开始新的请求. */
	static void start(HttpRequest request)
	{
		// Cancelling first marks the previous loader, so a late result from its thread is dropped
		// instead of reaching the listener.
		cancel();
		current = new Loader(request);
		new Thread(current).start();
	}

	/** 取消当前请求: 关闭连接, 不再回调. */
	public static void cancel()
	{
		Loader loader = current;
		// current is cleared before closing, so a start that follows sees no loader left to
		// cancel.
		current = null;
		if (loader != null)
		{
			loader.cancelled = true;
			loader.close();
		}
	}

	/** 退出时放开连接. */
	public static void release()
	{
		cancel();
	}

	private void close()
	{
		try
		{
			if (connection != null)
			{
				connection.close();
			}
		}
		catch (IOException e)
		{
		}
		connection = null;
	}

	public void run()
	{
		// Each IOException closes the connection and starts a fresh attempt; the loop also stops
		// early once the loader is cancelled.
		for (int i = 0; i < request.getRetryLimit() && !cancelled; i++)
		{
			try
			{
				byte[] data = fetch();
				// A cancel that arrives after the body was read still drops the result.
				if (!cancelled)
				{
					request.setBody(data);
					request.getListener().onResponse(request);
				}
				return;
			}
			catch (IOException e)
			{
				close();
			}
		}
		// Reached only when every attempt failed or was cancelled; with a retry limit of 0,
		// onError is called without any connection being made.
		if (!cancelled)
		{
			request.getListener().onError(request);
		}
	}

	private byte[] fetch() throws IOException
	{
		request.startTime = System.currentTimeMillis();
		connection = (HttpConnection) Connector.open(request.getUrl());
		connection.setRequestMethod(request.getMethod());
		byte[] body = request.getBody();
		if (body != null)
		{
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.openOutputStream();
			out.write(body);
			out.close();
		}
		// Any status other than 200 throws, so it counts as a failed attempt and is retried like a
		// network error.
		if (connection.getResponseCode() != HttpConnection.HTTP_OK)
		{
			throw new IOException("HTTP " + connection.getResponseCode());
		}
		// getLength returns -1 when the length is unknown, and progress is then left unchanged.
		int length = (int) connection.getLength();
		InputStream in = connection.openInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[256];
		for (int n; (n = in.read(buf)) > 0;)
		{
			bytes.write(buf, 0, n);
			if (length > 0)
			{
				// Progress is a percentage of the announced length: 512 of 2048 bytes gives 25.
				Navigator.progress = bytes.size() * 100 / length;
			}
		}
		in.close();
		close();
		return bytes.toByteArray();
	}
}
