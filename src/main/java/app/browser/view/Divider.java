package app.browser.view;

import javax.microedition.lcdui.Graphics;

/**
 * 分隔线。可设置分隔颜色高度及自定义文字分隔或线型分隔
 */
public final class Divider extends Element {
	/** 分隔行文字标识. */
	private String text;
	/** 分隔行高度.. */
	private int rowHeight;
	/** 文字分隔高度或线条分隔粗细. */
	private int contentHeight;
	/** 分隔颜色值. 若为0xFF000000则表示其用默认色. */
	private int color;

	/**
	 * 分隔构造方法
	 * @param index 分隔索引值
	 * @param frequency 未使用
	 * @param selectable 本分隔是否可选,即分隔是否需要像链接一样可以被选中
	 * @param selectedHighlight 焦点的索引
	 */
	public Divider(int index, int frequency, boolean selectable, int selectedHighlight) {
		super((byte) 8, index, selectable, selectedHighlight);
	}

	/**
	 * 设置分隔在页面中的显示
	 * @param text 分隔充填文字
	 * @param lineInsets 间隔
	 * @param fillHeight 分隔行高度
	 * @param fillColor 分隔颜色
	 */
	public final void setDivider(String text, int lineInsets, int fillHeight, int fillColor) {
		if (text != null) {
			this.text = "";
			this.contentHeight = BaseScreen.lineHeight;
			int txtWidth = BaseScreen.smallFont.stringWidth(text);
			// Repeats the text as often as it fits between the insets, e.g. width 176, insets 8,
			// text 16 gives 10 copies. A zero-width text divides by zero.
			int cnt = (BaseScreen.screenWidth - (lineInsets << 1)) / txtWidth;
			for (int i = 0; i < cnt; i++) {
				this.text += text;
			}
		} else {
			// A null text means a two-pixel line divider, two lines of different color.
			this.contentHeight = 2;
		}
		this.x = lineInsets;
		this.rowHeight = fillHeight;
		this.color = fillColor;
	}

	/**
	 * 绘制分隔数据.
	 * @param g 句柄
	 */
	public final void draw(Graphics g) {
		drawX = x;
		// drawX and drawY are rebuilt from x and y on every draw, so an earlier offset never adds
		// up.
		drawY = y+ Element.paddingY;

		// Centres the text or line vertically in the row height.
		drawY += (rowHeight - contentHeight) >> 1;

		if (text != null) {
			// 0xFF000000 marks the default light color.
			if (color != 0xFF000000) {
				g.setColor(color);
			} else {
				g.setColor(Element.colorLight);
			}
	        g.drawString(text, drawX, drawY, Graphics.TOP | Graphics.LEFT);
		} else {
			g.setColor(0);
	        g.drawLine(drawX, drawY, BaseScreen.screenWidth - drawX, drawY);
			g.setColor(0x3674A8);
			g.drawLine(drawX, drawY + 1, BaseScreen.screenWidth - drawX, drawY
					+ 1);
		}
	}
}
