package app.browser.view;

/**
 * 链接目标. 页面上的每个可选元素对应一个MenuItem.
 */
public final class MenuItem
{
	/** 链接地址, 接在HttpRequest.gameServerUrl后面. */
	public String href;
	/** 随链接提交的输入框名, 以'&'分隔. */
	public String addField;
	/** 页面缓存名; 有缓存名的链接再次打开时显示缓存的页面, 不再连接. */
	public String cache;

	/**
	 * A null name turns caching off for this link.
	 */
	public void setCache(String cache)
	{
		this.cache = cache;
	}
}
