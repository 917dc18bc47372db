/*
 * The launch MIDlet. It builds a full-screen BrowserScreen, makes the Session, and fires action
 * 17. Session then calls dispatch back with an id, and dispatch turns that id into the next
 * action.
 */
package app.browser.view;

import javax.microedition.midlet.MIDlet;

import app.browser.view.model.ActionEvent;
import app.browser.view.model.EventDispatcher;

/**
 * 门户浏览器的启动MIDlet: 先检查登录(事件17, 未登录时提示登录); 已登录时检查验证(18); 验证仍有效时打开首页(10).
 */
public final class PortalMIDlet extends MIDlet implements EventDispatcher
{
	private Session session;

	protected void startApp()
	{
		BrowserScreen screen = new BrowserScreen();
		screen.setFullScreenMode(true);
		screen.onActivate();
		session = new Session(this, screen, this);
		// Action 17 is the login check; the session answers through dispatch, since this MIDlet is
		// its EventDispatcher.
		session.handleAction(2, 17);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}

	public void dispatch(int id, ActionEvent event)
	{
		// Id 1 leads to action 18, the verification check; any other id leads to action 10, the
		// home page.
		session.handleAction(1, id == 1 ? 18 : 10);
	}
}
