/*
 * Discards a pending key by overwriting the shared screen's key code and game action with the
 * -9999 marker value.
 */
package app.browser.view;

/**
 * 按键事件的分发: 切换页面前丢掉还没处理的按键, 免得它落到新页面上.
 */
public final class Dispatcher
{
	private final BaseScreen screen;

	public Dispatcher(BaseScreen screen)
	{
		this.screen = screen;
	}

	public void flush()
	{
		screen.keyCode = -9999;
		screen.gameAction = -9999;
	}
}
