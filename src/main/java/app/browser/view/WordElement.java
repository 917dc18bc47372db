/*
 * A link word that is always selectable. It is drawn in the link color with an underline, or on a
 * filled highlight when selected.
 */
package app.browser.view;

import javax.microedition.lcdui.Graphics;

/**
 * 行内链接文字 (lv为0的"a"). setBounds给的right/bottom是宽和高.
 */
public final class WordElement extends Element
{
	private String text;
	public int height;

	public WordElement(int line, int elemIndex, int selIndex)
	{
		super((byte) 0, line, true, selIndex);
	}

	public void setText(String text)
	{
		this.text = text;
		// The height is taken from the small font, which is the font left set on Graphics after
		// other elements draw.
		height = BaseScreen.smallFont.getHeight();
	}

	public void draw(Graphics g)
	{
		drawX = x;
		drawY = y + Element.paddingY;
		if (selectedIndex == BrowserScreen.selectedIndex)
		{
			g.setColor(Element.colorSelected);
			g.fillRect(drawX - 1, drawY, right + 2, height);
			g.setColor(Element.colorHighlight);
		}
		else
		{
			g.setColor(Element.colorLink);
		}
		g.drawString(text, drawX, drawY, Graphics.TOP | Graphics.LEFT);
		// The underline spans the width given through setBounds, on the last pixel row of the text
		// height.
		g.drawLine(drawX, drawY + height - 1, drawX + right - 1, drawY + height - 1);
	}
}
