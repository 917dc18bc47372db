/*
 * Fetches pages from the portal server and hands them to BrowserScreen. follow builds a GET or a
 * POST from a link and its input fields, or serves a cached page, and Loader calls onResponse on
 * its own thread. onResponse parses the body into rows, saves "cache" rows into session.data, and
 * deposits the page. update runs on the paint thread and takes the deposited page under the same
 * lock. It lays the rows out one by one and clears the loading state. state, progress and busy are
 * static fields shared with the progress display.
 */
package app.browser.view;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import app.browser.view.model.PageContent;
import app.browser.view.model.Response;

/**
 * 导航中心. 页面通过静态成员使用它: request/follow向门户服务器取页面, 取回的页面在绘制线程上
 * (update, 每次paint调用)交给BrowserScreen排版; state/progress给进度条. Session持有它的实例.
 * 服务器地址取应用属性Portal-Url, 没有时用HttpRequest里的地址.
 */
public final class Navigator implements RequestListener
{
	public static Session session;
	public static MIDlet midlet;
	public static Display display;

	/** 1: 正在加载. */
	public static int state;
	/** 加载进度, 0-100. */
	public static int progress;
	/** 响应已到, 正在显示, 不能再取消. */
	public static boolean busy;

	/**
	 * The instance created last; load passes it as the listener of every request.
	 */
	private static Navigator current;
	/** 等待显示的页面; loaded是刚从服务器(或页面缓存)取回的, 要记入历史. */
	private static Hashtable[] pending;
	/**
	 * Only one page of each kind waits: a second deposit before the next paint replaces the first.
	 */
	private static Hashtable[] loaded;
	/** 页面缓存: 链接的cache名到页面. */
	private static Hashtable pages = new Hashtable();

	private Response response;
	private PageContent pageData;

	public Navigator(Session session, MIDlet midlet)
	{
		Navigator.session = session;
		Navigator.midlet = midlet;
		display = Display.getDisplay(midlet);
		current = this;
		// When the Portal-Url property is set, it replaces the default, game and base server URLs
		// alike.
		String url = midlet.getAppProperty("Portal-Url");
		if (url != null)
		{
			HttpRequest.defaultServerUrl = HttpRequest.gameServerUrl = HttpRequest.gameServerBaseUrl = url;
		}
	}

	/** 行中key的值, 没有时为"". */
	public static String getString(Hashtable row, String key)
	{
		Object value = row.get(key);
		return value == null ? "" : (String) value;
	}

	public static int getInt(Hashtable row, String key, int def)
	{
		String value = getString(row, key);
		return value.length() == 0 ? def : Integer.parseInt(value);
	}

	/** 取事件event的页面. */
	public static void request(int event)
	{
		MenuItem item = new MenuItem();
		item.href = "?event=" + event;
		follow(item, null);
	}

	/** 切换到编号为id的页面. */
	public static void showScreen(int id)
	{
		request(id);
	}

	/** 放弃正在进行的加载, 留在当前页面. */
	public static void goBack()
	{
		Loader.cancel();
		state = 0;
	}

	/**
	 * 打开链接: fields中各输入框的name=value以POST提交, 没有时GET. 链接成为focusedItem
	 * (菜单的"刷新"再打开它); 有缓存的链接直接显示缓存的页面.
	 */
	public static void follow(MenuItem item, InputElement[] fields)
	{
		session.getNotifier().focusedItem = item;
		// Pages are cached by the link's cache name, so two links with the same name share one
		// cached page.
		Hashtable[] cached = item.cache == null ? null : (Hashtable[]) pages.get(item.cache);
		if (cached != null)
		{
			// A cached page is deposited as fresh, so it goes into history and ends the loading
			// state just like a downloaded one.
			deliver(cached, true);
			return;
		}
		StringBuffer body = new StringBuffer();
		for (int i = 0; fields != null && i < fields.length; i++)
		{
			if (fields[i] != null)
			{
				// Each field adds "name=value&", and the trailing '&' is kept: fields a="1" and
				// b="x y" give "a=1&b=x+y&".
				body.append(fields[i].getName()).append('=').append(encode(fields[i].value)).append('&');
			}
		}
		// Any field makes the request a POST with that body; a link without fields is a GET of the
		// server URL plus href.
		load(HttpRequest.gameServerUrl + item.href, body.length() > 0 ? "POST" : "GET", body.toString());
	}

	/** 按application/x-www-form-urlencoded编码: UTF-8字节, 字母数字和-_.*不变, 空格为+, 其余为%XX. */
	private static String encode(String value)
	{
		StringBuffer out = new StringBuffer();
		try
		{
			byte[] bytes = value.getBytes("UTF-8");
			for (int i = 0; i < bytes.length; i++)
			{
				// Masking with 0xFF turns the signed byte into 0..255, so bytes of non-ASCII
				// characters are escaped rather than going negative.
				char c = (char) (bytes[i] & 0xFF);
				if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-_.*".indexOf(c) >= 0)
				{
					out.append(c);
				}
				else if (c == ' ')
				{
					out.append('+');
				}
				else
				{
					// Or-ing in 0x100 forces three hex digits, and dropping the first leaves two:
					// byte 0x0A gives "10a", then "0A", so the output is %0A.
					out.append('%').append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
				}
			}
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return out.toString();
	}

	private static void load(String url, String method, String body)
	{
		byte[] bytes = null;
		try
		{
			// An empty body becomes null, so Loader neither sets Content-Type nor opens an output
			// stream.
			bytes = body.length() > 0 ? body.getBytes("UTF-8") : null;
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		HttpRequest request = new HttpRequest(url, bytes, current);
		request.setMethod(method);
		// The progress fields are reset before the thread starts, so the display never shows the
		// previous load's values.
		progress = 0;
		busy = false;
		state = 1;
		Loader.start(request);
	}

	/** 显示页面(不记历史), 在下一次绘制时排版. */
	public static void showPage(Hashtable[] rows)
	{
		deliver(rows, false);
	}

	/**
	 * Synchronized because onResponse calls this on the Loader thread while take runs on the paint
	 * thread.
	 */
	private static synchronized void deliver(Hashtable[] rows, boolean fresh)
	{
		if (fresh)
		{
			loaded = rows;
		}
		else
		{
			pending = rows;
		}
	}

	private static synchronized Hashtable[] take()
	{
		// A fresh page wins over a page from showPage; when both are waiting, the showPage page is
		// dropped.
		Hashtable[] rows = loaded != null ? loaded : pending;
		// The flag records whether the page came from showPage, and update reads it after layout.
		ImageElement.skipHistory = rows != loaded;
		loaded = pending = null;
		return rows;
	}

	/** 每次绘制时调用: 把等待的页面逐行交给BrowserScreen. */
	public static void update()
	{
		Hashtable[] rows = take();
		if (rows == null)
		{
			return;
		}
		BrowserScreen screen = session.getNotifier();
		screen.reset();
		for (int i = 0; i < rows.length; i++)
		{
			String type = getString(rows[i], "type");
			if (type.equals("a"))
			{
				screen.addAnchor(rows[i]);
			}
			else if (type.equals("input"))
			{
				screen.addInput(rows[i]);
			}
			else if (type.equals("img"))
			{
				String hex = getString(rows[i], "data");
				if (hex.length() > 0)
				{
					// An image row without an id stores its data at position 1.
					storeImage(getInt(rows[i], "id", 1), hex);
				}
				screen.addImage(rows[i]);
			}
			else if (type.equals("text"))
			{
				screen.addText(rows[i]);
			}
			else if (type.equals("partline"))
			{
				screen.addRule(rows[i]);
			}
			else if (type.equals("br"))
			{
				screen.newLine();
			}
		}
		// The final advanceLine closes the last open line before the page is recorded in history.
		screen.advanceLine();
		screen.pushHistory(rows);
		// Only a freshly loaded or cached page ends the loading state; a page from showPage leaves
		// state and busy as they were.
		if (!ImageElement.skipHistory)
		{
			state = 0;
			busy = false;
		}
	}

	/** 行里的图片(data为PNG的十六进制)放到BaseScreen.images的第id个位置. */
	private static void storeImage(int id, String hex)
	{
		// Two hex digits make one byte: "89504E47" gives four bytes, and an odd last digit is
		// ignored.
		byte[] png = new byte[hex.length() / 2];
		for (int i = 0; i < png.length; i++)
		{
			png[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		// The vector grows so that index id - 1 exists; any slots added in between hold null.
		if (BaseScreen.images.size() < id)
		{
			BaseScreen.images.setSize(id);
		}
		BaseScreen.images.setElementAt(Image.createImage(png, 0, png.length), id - 1);
	}

	/** 服务器返回页面: "cache"行的key=value存入设置, 链接有cache名时缓存页面. */
	public void onResponse(HttpRequest request)
	{
		// busy is set first, marking that the response has arrived while parsing and layout are
		// still to come.
		busy = true;
		try
		{
			response = new Response(request.getBody());
			pageData = new PageContent(response);
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// If decoding threw, pageData still holds the previous page's data, and its rows are used.
		Hashtable[] rows = pageData.rows;
		for (int i = 0; i < rows.length; i++)
		{
			if (getString(rows[i], "type").equals("cache"))
			{
				for (Enumeration e = rows[i].keys(); e.hasMoreElements();)
				{
					Object key = e.nextElement();
					if (!key.equals("type"))
					{
						// Every key of a "cache" row except "type" is copied into session.data,
						// replacing existing values with the same key.
						session.data.put(key, rows[i].get(key));
					}
				}
			}
		}
		MenuItem item = session.getNotifier().focusedItem;
		if (item.cache != null)
		{
			// The page is cached under the name of the link that is current when the response
			// arrives.
			pages.put(item.cache, rows);
		}
		deliver(rows, true);
	}

	public void onError(HttpRequest request)
	{
		// A failed load ends the loading state and shows a message; the current page stays as it
		// was.
		showNetworkScreen(0, 0, 0);
	}

	/** 网络出错页 (连接重试用完后). */
	public void showNetworkScreen(int status, int event, int backTarget)
	{
		state = 0;
		session.getNotifier().showMessage("网络连接失败,请稍后再试!");
	}

	public void connectAndLoad(int offset, String credential, int event, int type, String url, String method, String addr)
	{
		// The credential string becomes the request body, so a non-empty credential makes the
		// request a POST.
		load(url + "?event=" + event, method, credential);
	}

	public void connectWith(String credential, String method, int type)
	{
		load(HttpRequest.defaultServerUrl + "?event=" + type, method, credential);
	}

	public void connectTo(String offset)
	{
		load(HttpRequest.gameServerUrl + offset, "GET", "");
	}

	public Response getResponse()
	{
		return response;
	}

	public PageContent getPageData()
	{
		return pageData;
	}
}
