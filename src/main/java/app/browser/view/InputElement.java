/*
 * A form input box. While active it takes keys directly: digits are appended up to maxLength, and
 * key -503 deletes the last character. draw fills the box and shows the value, masked as stars for
 * password constraints, or the grey prompt when the value is empty. drawCursor reuses the
 * drawX/drawY that draw last set, so it must run after draw.
 */
package app.browser.view;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextField;

/**
 * 输入框 (type 1). inputMode 0: 按确定键后就地输入数字, 左键删除; 其他: 确定键打开TextBox.
 * setBounds给的right是输入框宽度.
 */
public final class InputElement extends Element
{
	public int height;
	public boolean active;
	public int inputMode;
	public int maxLength;
	public int constraints;
	public String value;
	private String prompt;
	private String name;

	public InputElement(int line, int elemIndex, int selIndex, int constraints, int maxLength, int level, String value)
	{
		super((byte) 1, line, true, selIndex);
		this.constraints = constraints;
		this.maxLength = maxLength;
		this.inputMode = level;
		// A null value becomes "" so that the length checks in handleKey and draw start from an
		// empty string.
		this.value = value == null ? "" : value;
		height = BaseScreen.lineHeight;
	}

	public void setLabels(String prompt, String name)
	{
		this.prompt = prompt;
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public String getPrompt()
	{
		return prompt;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	/** 就地输入时拿走方向键. */
	public boolean capturesKeys()
	{
		return active;
	}

	public void handleKey(int keyCode, int gameAction)
	{
		if (!active)
		{
			return;
		}
		// Only digits are taken, and only while the value is shorter than maxLength: with
		// maxLength 4 and value "123", '5' gives "1235" and any further digit is ignored.
		if (keyCode >= '0' && keyCode <= '9' && value.length() < maxLength)
		{
			value += (char) keyCode;
		}
		else if (keyCode == -503 && value.length() > 0)
		{
			// Key -503 removes one character from the end; on an empty value it does nothing.
			value = value.substring(0, value.length() - 1);
		}
	}

	private String shown()
	{
		// Password inputs show one star per character, so the caret position computed from shown()
		// matches the drawn text.
		return (constraints & TextField.PASSWORD) != 0 ? TextUtil.stars(value.length()) : value;
	}

	public void draw(Graphics g)
	{
		drawX = x;
		drawY = y + Element.paddingY;
		boolean selected = selectedIndex == BrowserScreen.selectedIndex;
		g.setColor(selected ? Element.colorWhite : Element.colorSurface);
		g.fillRect(drawX, drawY, right, height - 1);
		g.setColor(selected ? Element.colorHighlight : Element.colorSelected);
		g.drawRect(drawX, drawY, right - 1, height - 2);
		// An empty value shows the prompt in grey (0x808080); a filled value is drawn in black.
		String text = value.length() > 0 ? shown() : prompt;
		g.setColor(value.length() > 0 ? 0 : 0x808080);
		g.drawString(TextUtil.truncateToWidth(text, right - 4, BaseScreen.smallFont), drawX + 2, drawY, Graphics.TOP | Graphics.LEFT);
	}

	public void drawCursor(Graphics g)
	{
		// The cursor blinks, visible during every other 500 ms period of the system clock.
		if (System.currentTimeMillis() / 500 % 2 == 0)
		{
			// The caret goes just after the shown text, two pixels in from the box edge to match
			// the text inset in draw.
			int cx = drawX + 2 + BaseScreen.smallFont.stringWidth(shown());
			g.setColor(0);
			g.drawLine(cx, drawY + 2, cx, drawY + height - 4);
		}
	}
}
