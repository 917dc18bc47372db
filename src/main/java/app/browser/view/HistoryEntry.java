/*
 * Wraps one page's row array for the history; the constructor keeps the given array itself, not a
 * copy.
 */
package app.browser.view;

import java.util.Hashtable;

/**
 * 历史记录中的一页, 保存页面的原始各行, 后退/前进时重新显示.
 */
public final class HistoryEntry
{
	public final Hashtable[] page;

	public HistoryEntry(Hashtable[] page)
	{
		this.page = page;
	}
}
