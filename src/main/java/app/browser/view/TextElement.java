/*
 * A run of text, optionally a link. setStyle picks a system font and measures the text; draw fills
 * a highlight behind it when selected, and otherwise uses the explicit color or the default link
 * or text color.
 */
package app.browser.view;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 一行文字, 可带链接. 颜色0xFF000000表示默认色.
 */
public final class TextElement extends Element
{
	private final String text;
	private Font font;
	private int color;
	public int width;
	public int height;

	public TextElement(String text, int line, int elemIndex, boolean link, int selIndex)
	{
		super((byte) 0, line, link, selIndex);
		this.text = text;
	}

	public void setStyle(int color, int fontStyle, int fontSize)
	{
		this.color = color;
		font = Font.getFont(Font.FACE_SYSTEM, fontStyle, fontSize);
		// Width and height come from the chosen font, so setStyle must run before draw uses them
		// or the font.
		width = font.stringWidth(text);
		height = font.getHeight();
	}

	public void draw(Graphics g)
	{
		drawX = x;
		drawY = y + Element.paddingY;
		g.setFont(font);
		// Selection takes precedence over an explicit color: the selected element always draws on
		// the highlight fill.
		if (selectable && selectedIndex == BrowserScreen.selectedIndex)
		{
			g.setColor(Element.colorSelected);
			g.fillRect(drawX - 1, drawY, width + 2, height);
			g.setColor(Element.colorHighlight);
		}
		else if (color != 0xFF000000)
		{
			// Any color other than 0xFF000000 is used exactly as given.
			g.setColor(color);
		}
		else
		{
			g.setColor(selectable ? Element.colorLink : Element.colorText);
		}
		g.drawString(text, drawX, drawY, Graphics.TOP | Graphics.LEFT);
		// The small font is restored so that elements drawn afterwards do not inherit this
		// element's font.
		g.setFont(BaseScreen.smallFont);
	}
}
