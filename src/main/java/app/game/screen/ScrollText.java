/*
 * Shows one line of outlined text inside a window of fixed width. When the text is wider than the
 * window, each draw call slides it left and back by two pixels.
 */
package app.game.screen;

import app.game.text.TextRenderer;

import javax.microedition.lcdui.Graphics;

public final class ScrollText {
   private int direction = -1;
   private int speed;
   private int offset;
   private int viewWidth;
   private int textWidth;
   private String text;

    
	/**
	 * The speed is always 2 whatever the speed argument is, and loop has no effect.
	 */
	public final void setText(String text, int width, int speed, boolean loop) {
      this.text = text;
	  viewWidth = width;
      this.speed = 2;
      offset = 0;
      textWidth = TextRenderer.getWidth(text,false);
	}
	
	public final void draw(Graphics g, int x, int y, boolean update, int fill, int outline) {
      int savedX = g.getClipX();
      int savedY = g.getClipY();
      int savedWidth = g.getClipWidth();
      int savedHeight = g.getClipHeight();
      
      // clipRect narrows the current clip, so the saved rectangle is restored right after the text
      // is drawn. The 220-pixel height starts at y 0.
      g.clipRect(x, 0, viewWidth, 220);
      
      TextRenderer.drawOutlined(text, x + offset, y, Graphics.TOP | Graphics.LEFT, fill, outline);
      g.setClip(savedX,savedY,savedWidth,savedHeight);
      if (viewWidth < textWidth) {
			offset += direction * speed;
			// With a 100-pixel window and 130-pixel text, the offset falls by 2 to -30, clamps
			// there and reverses, then climbs back to 0 and reverses again.
			if (offset <= viewWidth - textWidth) {
					direction = - direction;
					offset = viewWidth - textWidth;
			}	
			if (offset >= 0) {
					direction = - direction;
					offset = 0;
			}
	   }
	 
	}
	
	public final boolean isScrolling() {
		if (textWidth > viewWidth) {
			return true;
		}
		return false;
	}
	
	public final String getText() {
		return text;
	}
}
