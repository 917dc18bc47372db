package app.browser.view.model;

import java.util.Hashtable;
import java.util.Vector;

import app.browser.view.TextUtil;

/**
 * 解析出来的页面数据. 页面格式: 每行一个元素, 行内是以'&'分隔的key=value,
 * 例如 "type=a&href=?event=10&value=首页". 值里不能有'&'和换行; 没有type的行被丢弃.
 */
public final class PageContent
{
	/** 页面的各行, 交给Navigator.showPage. */
	public final Hashtable[] rows;

	public PageContent(Response response) throws java.io.UnsupportedEncodingException
	{
		String text = new String(response.data, "UTF-8");
		Vector v = new Vector();
		int start = 0;
		while (start < text.length())
		{
			int end = text.indexOf('\n', start);
			if (end < 0)
			{
				end = text.length();
			}
			String[] parts = TextUtil.split(text.substring(start, end), '&');
			Hashtable row = new Hashtable();
			for (int i = 0; i < parts.length; i++)
			{
				int eq = parts[i].indexOf('=');
				if (eq > 0)
				{
					row.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
				}
			}
			if (row.get("type") != null)
			{
				v.addElement(row);
			}
			start = end + 1;
		}
		rows = new Hashtable[v.size()];
		v.copyInto(rows);
	}
}
