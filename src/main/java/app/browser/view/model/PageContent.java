/*
 * Parses a UTF-8 response body into rows of key=value maps, one map per element. Lines are split
 * at '\n', and the first '=' divides the key from the value. Any line without an '=' after its
 * first character ends the current element. Elements without a type are discarded.
 */
package app.browser.view.model;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 解析出来的页面数据. 页面格式(UTF-8文本): 每行一个key=value, 空行结束一个元素, 例如
 * "type=a\nhref=login\nvalue=登录\naddField=user&pass\n\n". 值里不能有换行; 没有type的元素被丢弃.
 */
public final class PageContent
{
	/** 页面的各元素, 交给Navigator.showPage. */
	public final Hashtable[] rows;

	public PageContent(Response response) throws java.io.UnsupportedEncodingException
	{
		String text = new String(response.data, "UTF-8");
		Vector v = new Vector();
		Hashtable row = new Hashtable();
		int start = 0;
		// The test uses <=, so the text after the last newline is still read; a body ending in
		// '\n' yields one extra empty line, which acts as a separator.
		while (start <= text.length())
		{
			int end = text.indexOf('\n', start);
			if (end < 0)
			{
				end = text.length();
			}
			String line = text.substring(start, end);
			int eq = line.indexOf('=');
			// eq > 0 rejects a line that starts with '=', so such a line acts as a separator, just
			// like an empty line.
			if (eq > 0)
			{
				row.put(line.substring(0, eq), line.substring(eq + 1));
			}
			else
			{
				// A typeless element is dropped, but a new map starts anyway, so its keys do not
				// leak into the next element.
				if (row.get("type") != null)
				{
					v.addElement(row);
				}
				row = new Hashtable();
			}
			start = end + 1;
		}
		// The last element is added here when the body does not end with a separator line.
		if (row.get("type") != null)
		{
			v.addElement(row);
		}
		rows = new Hashtable[v.size()];
		v.copyInto(rows);
	}
}
