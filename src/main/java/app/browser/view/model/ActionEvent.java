/*
 * An immutable event holding a type, an int value and an attached object.
 */
package app.browser.view.model;

/**
 * 弹出事件. Session把它交给EventDispatcher.
 */
public final class ActionEvent
{
	/** 事件类型. */
	public final int type;
	/** 事件参数. */
	public final int value;
	/** 附带数据. */
	public final Object data;

	public ActionEvent(int type, int value, Object data)
	{
		this.type = type;
		this.value = value;
		this.data = data;
	}
}
