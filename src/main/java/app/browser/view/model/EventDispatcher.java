package app.browser.view.model;

/**
 * 接收Session弹出事件的宿主. id 1: 已有_uid/_sid, 无需登录; id 2: 验证仍然有效.
 */
public interface EventDispatcher
{
	/**
	 * Called by Session. The id picks the next step as the type comment describes.
	 */
	public void dispatch(int id, ActionEvent event);
}
