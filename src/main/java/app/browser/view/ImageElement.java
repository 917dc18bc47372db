/*
 * An image element that may be a link. setImage resolves an id to an image from BaseScreen.images,
 * or to the error image. draw places the image so that its Graphics anchor point lands at the
 * matching spot inside the element's box, then outlines the box when this element is the selected
 * one.
 */
package app.browser.view;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 图片, 可带链接. setBounds给的right/bottom是图片的宽和高.
 */
public final class ImageElement extends Element
{
	/** 正在排版的页面不记历史时为true; 只有刚从服务器(或页面缓存)取回的页面才记入历史 (Navigator.update设置). */
	public static boolean skipHistory;

	private Image image;
	private int anchor;

	public ImageElement(int line, int elemIndex, boolean link, int selIndex)
	{
		super((byte) 5, line, link, selIndex);
	}

	/**
	 * @param imageId BaseScreen.images中从1开始的序号, -1为errorImage
	 * @param align Graphics的水平锚点 (LEFT, HCENTER, RIGHT)
	 * @param valign Graphics的垂直锚点 (TOP, VCENTER, BOTTOM)
	 */
	public void setImage(int imageId, int align, int valign)
	{
		// Ids are 1-based, so id 3 reads vector element 2; any id of 0 or below, not only -1,
		// gives the error image.
		image = imageId > 0 ? (Image) BaseScreen.images.elementAt(imageId - 1) : BrowserScreen.errorImage;
		anchor = align | valign;
	}

	public void draw(Graphics g)
	{
		// The anchor names which point of the image sits at (drawX, drawY), so that point is moved
		// to the same place in the box: HCENTER with a width of 40 gives x + 20, and RIGHT gives x
		// + 40.
		drawX = x + ((anchor & Graphics.HCENTER) != 0 ? right / 2 : (anchor & Graphics.RIGHT) != 0 ? right : 0);
		drawY = y + Element.paddingY + ((anchor & Graphics.VCENTER) != 0 ? bottom / 2 : (anchor & Graphics.BOTTOM) != 0 ? bottom : 0);
		g.drawImage(image, drawX, drawY, anchor);
		if (selectable && selectedIndex == BrowserScreen.selectedIndex)
		{
			g.setColor(Element.colorHighlight);
			// The outline sits one pixel outside the image on every side, which is why the size is
			// right + 1 by bottom + 1.
			g.drawRect(x - 1, y + Element.paddingY - 1, right + 1, bottom + 1);
		}
	}
}
