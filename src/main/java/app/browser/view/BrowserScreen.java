/*
 * Lays out a page of text, links, form inputs, images and dividers from attribute tables, then
 * draws it as a scrolling view and turns key presses into focus moves, link follows and menu
 * actions. Each add method places its element at cursorX/currentY, breaks the line through newLine
 * when the item would pass contentWidth, and gives every link or input a MenuItem, so
 * selectedIndex indexes menuItems and matches each Element's selectedIndex. Pager stores each
 * line's top, which the scrolling code reads through offsetOfLine. updateState sends keys to the
 * login prompt (mode 0) or to browsing (mode 1), where moveUp/moveDown shift focus and scrolling
 * and pushHistory keeps up to five pages for back and forward. onActivate must run first, because
 * it creates the vectors, the pager and the screen geometry.
 */
package app.browser.view;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * BrowserScreen - 主页面视图
 *
 */
public final class BrowserScreen
extends BaseScreen
{
    /**
     * Index of the selected link or input in menuItems, compared with Element.selectedIndex. It is
     * -1 after reset and becomes 0 when the first menu item is added.
     */
    public static int selectedIndex;
    /**
     * Position in elements of the first element whose selectedIndex equals the selection, as found
     * by indexOfItem, or -1.
     */
    private int focusIndex;
    /**
     * Highlighted row of the option menu; it wraps around in both directions over the rows of
     * menuLabels.
     */
    private int menuCursor;
    private int scrollBarWidth;
    private int scrollBarHeight;
    private int scrollBarX;
    private int scrollBarY;
    private int thumbWidth;
    private int thumbHeight;
    /**
     * Content y of the topmost shown line; Element.paddingY is contentTop minus this value, so
     * elements draw shifted up by it.
     */
    private int scrollOffset;
    /**
     * Top of the line being laid out, counted from 0 in content space; after advanceLine it is the
     * total content height.
     */
    private int currentY;
    /**
     * Height of the tallest item placed on the current line so far; the next line starts 1 pixel
     * below it.
     */
    private int currentLineHeight;
    public int contentWidth;
    private int viewportHeight;
    /**
     * Number of the current line; elements store it as tagIndex and it is also the pager index of
     * that line.
     */
    private int lineCount;
    /**
     * First line shown at the top of the viewport; bottomIndex is the last line whose top lies
     * above the footer.
     */
    private int topIndex;
    private int bottomIndex;
    /**
     * Next free x on the current line; newLine sets it to the left margin of 5.
     */
    public int cursorX;
    /**
     * Index in history of the page on screen; -1 when browsing starts with no pages recorded.
     */
    private int historyPos;
    private boolean scrollable;
    /**
     * Set when the confirm key switches the focused input on; while it is true, updateSelection
     * also switches on the next input that gains focus.
     */
    private boolean inputActive;
    /**
     * Element index of the last focused input, or -1; it only counts as focused when it equals
     * focusIndex.
     */
    private int activeIndex;

    public Vector elements;

    /**
     * One MenuItem for each link or input, in page order, so that the index of an item is its
     * selectedIndex.
     */
    private Vector menuItems;
    private Vector history;
    /**
     * Option menu rows; their order matches the menuCursor cases handled in updateState, and row 4
     * is rewritten when the menu opens.
     */
    private String[] menuLabels = {"1.首页", "2.刷新", "3.前进", "4.帮助", "5.登录", "6.退出"};

    /**
     * Item followed again by the second menu row.
     */
    public MenuItem focusedItem;

    public static Pager pager;
    public static Image errorImage;

    /**
     * Set by addAnchor when the page defines its own left (lv 1) or right (lv 2) soft key; soft
     * key codes 10 and 11 then replace the defaults.
     */
    private boolean leftLabelSet;
    private boolean rightLabelSet;
    private MenuItem leftItem;
    private MenuItem rightItem;
    /**
     * Chooses the logout confirmation for menu row 4; opening the menu sets it back to false.
     */
    private boolean accountRegistered;

    // ========================================
    // drawContent - 绘制内容页
    // ========================================
    public final void drawContent(Graphics g)
    {
    	g.setFont(BaseScreen.smallFont);

    	// The header goes first so that the content clip below cannot hide it.
    	this.drawHeaderBars(g, 0, 0, BaseScreen.screenWidth, super.headerHeight);

    	if (this.elements.size()>0)
    	{
    		// Element positions already include the scroll shift through paddingY, so clipping to
    		// the area between header and footer cuts the lines that are scrolled partly out of
    		// view.
    		g.setClip(0, super.headerHeight, BaseScreen.screenWidth, this.viewportHeight);
    		for (int i=0; i<this.elements.size(); i++)
    		{
				Element el=(Element)this.elements.elementAt(i);
				el.draw(g);
    		}
    		// The in-place cursor is drawn only for the focused input while it is switched on and
    		// in inputMode 0; the other modes edit through the TextBox.
    		if ((this.isFocusedInput()) && (((InputElement)this.elements.elementAt(this.activeIndex)).active)&&(((InputElement)this.elements.elementAt(this.activeIndex)).inputMode==0))
    			((InputElement)this.elements.elementAt(this.activeIndex)).drawCursor(g);
    		g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
    	}
    	if (g.getFont()!=BaseScreen.smallFont) {
    		g.setFont(BaseScreen.smallFont);
    	}

    	// Draw scroll bar
    	if (this.scrollable)
    	{
    		g.setClip(this.scrollBarX, this.scrollBarY, this.scrollBarWidth, this.scrollBarHeight);
    		// The scaled factor is the share of the maximum scroll (content height minus viewport)
    		// that has already been scrolled, applied to the free track. Example: scrollOffset 50,
    		// currentY 300, viewportHeight 200, bar 196, thumb 130 gives 50*10000/100 = 5000,
    		// times 66 = 330000, divided by 10000 = 33 pixels down.
    		int thumbOffset = this.scrollOffset * 10000 / (this.currentY - this.viewportHeight)*
    		    (this.scrollBarHeight - this.thumbHeight) / 10000;
    		g.setColor(464686);
    		g.fillRect(this.scrollBarX, this.scrollBarY, this.scrollBarWidth, this.scrollBarHeight);
    		g.setColor(1657987);
    		g.drawRect(this.scrollBarX, this.scrollBarY, this.scrollBarWidth, this.scrollBarHeight);
    		g.setColor(1587307);
    		g.fillRect(this.scrollBarX + 2, this.scrollBarY + 1 + thumbOffset, this.thumbWidth, this.thumbHeight);

    		g.setClip(0, 0, BaseScreen.screenWidth, BaseScreen.screenHeight);
    	}

    	// Draw option menu
    	if (this.menuOpen)
    	{
    		// One lineHeight per row plus 6 pixels of frame; the menu is placed so that its bottom
    		// touches the footer.
    		int menuHeight = BaseScreen.lineHeight * menuLabels.length + 6;
    		int menuY = BaseScreen.screenHeight - this.footerHeight - menuHeight;

    		// Row 4 sets the menu width, and every row uses this same text width for centering, so
    		// all labels start at the same x.
    		int textWidth = BaseScreen.smallFont.stringWidth(menuLabels[4]);
    		int menuWidth = textWidth + 20;

    		g.setColor(0);
    		g.fillRect(1, menuY, menuWidth, menuHeight);
    		g.setColor(534079);
    		g.drawRect(1, menuY, menuWidth - 1, menuHeight - 1);
    		g.setColor(0);
    		g.drawRect(2, menuY + 1, menuWidth - 3, menuHeight - 3);

    		g.setColor(1991325);
    		g.drawRect(2, menuY + 1, menuWidth - 3, menuHeight - 3);

    		for (int row=0; row<menuLabels.length; row++)
    		{
    			if (row==this.menuCursor) {
    				// The gradient bar marks the row under menuCursor.
    				BaseScreen.drawGradientBar(g, 4, menuY + 2 + BaseScreen.lineHeight * row, menuWidth - 7, BaseScreen.lineHeight,this.barGradient);
    			}
    			g.setColor(Element.colorWhite);
					// The forward row (row 2) is greyed when historyPos is already the last
					// history entry.
					if ((row == (2)) && (((this.historyPos < this.history.size() - 1) ? 1 : 0) == 0)) {
						g.setColor(9803157);
					}

					// Shift binds looser than minus, so x is 1 + ((menuWidth - textWidth) >> 1),
					// which is 1 + 10 = 11 for every row.
					g.drawString(menuLabels[row], 1 + (menuWidth - textWidth >> 1), menuY + 3 + BaseScreen.lineHeight * row, Graphics.TOP | Graphics.LEFT);
				}

    	}
    }

    // ========================================
    // showMessage - 显示单行提示页
    // ========================================
    public final void showMessage(String text)
    {
        // A null message is shown as the default no-data text.
        if (text == null) {
            text = "无数据";
        }
        // blank rows placed above the message to center it vertically
        int blankRows = (BaseScreen.screenHeight - super.footerHeight) / BaseScreen.lineHeight >> 1;
        // Example: screen height 320, footer 20 and lineHeight 20 give 300/20 = 15 rows, and the
        // shift halves that to 7 blank rows.
        int textWidth = BaseScreen.smallFont.stringWidth(text);
        int space = 8;
        // Wider text wraps onto textWidth/screenWidth + 1 rows, and half of those rows is taken
        // from blankRows to keep the block centered. For example, 500 px on a 240 px screen makes
        // 3 rows, so 7 becomes 6. Narrower text is centered by its left space instead: (240 - 100
        // - 10) >> 1 = 65.
        if (textWidth > BaseScreen.screenWidth) {
            if ((blankRows -= (textWidth / BaseScreen.screenWidth + 1) / 2) < 0) {
                blankRows = 0;
            }
        } else {
            space = BaseScreen.screenWidth - textWidth - 10 >> 1;
        }
        if (space < 0) {
            space = 0;
        }
        // The message becomes an ordinary page, with blankRows entries of type tags[4] followed by
        // one text entry, and Navigator.showPage displays it.
        Hashtable[] page = new Hashtable[blankRows + 1];
        for (int i = 0; i < blankRows; i++) {
            page[i] = new Hashtable();
            page[i].put("type", Element.tags[4]);
        }
        page[page.length - 1] = new Hashtable();
        page[page.length - 1].put("type", "text");
        page[page.length - 1].put("value", text);
        page[page.length - 1].put("space", String.valueOf(space));
        Navigator.showPage(page);
    }

    // ========================================
    // findInputsByName - 按名称查找输入框
    // ========================================
    public final InputElement[] findInputsByName(String names)
    {
        String[] parts;
        // Names are split on '&', and the result has one slot per name in the same order. An input
        // of type 1 fills the slot of the first name it equals, and names with no matching input
        // leave their slot null.
        InputElement[] found = new InputElement[(parts = TextUtil.split(names, '&')).length];
        int count = 0;
        for (int i = 0; i < this.elements.size(); i++) {
            Element el;
            if ((el = (Element) this.elements.elementAt(i)).type == 1) {
                InputElement input = (InputElement) el;
                for (int j = 0; j < parts.length; j++) {
                    if (input.getName().equals(parts[j])) {
                        found[j] = input;
                        count++;
                        break;
                    }
                }
                // Once the number of matches reaches the number of slots, the search ends early.
                if (count == found.length) {
                    return found;
                }
            }
        }
        return found;
    }

    // ========================================
    // addMenuItem - 添加链接项
    // ========================================
    private void addMenuItem(String href, String cache, String addField)
    {
        MenuItem item;
        (item = new MenuItem()).href = href;
        // An empty cache string leaves the item's cache unset.
        if (cache.length() > 0) {
            item.setCache(cache);
        }
        item.addField = addField;
        this.menuItems.addElement(item);
        // The first menu item on a page makes it the selection, so a freshly laid-out page has its
        // first link or input selected.
        if (BrowserScreen.selectedIndex == -1) {
            BrowserScreen.selectedIndex = 0;
        }
    }

    // ========================================
    // setSoftKeyItem - 设置软键链接 (1: 左, 2: 右)
    // ========================================
    private void setSoftKeyItem(String href, String cache, String addField, int slot)
    {
        MenuItem item;
        (item = new MenuItem()).href = href;
        if (cache.length() > 0) {
            item.setCache(cache);
        }
        item.addField = addField;
        // Slot 1 stores the left item and slot 2 the right; any other slot builds the item and
        // keeps no reference to it.
        switch (slot) {
            case 1:
                this.leftItem = item;
                return;
            case 2:
                this.rightItem = item;
                break;
            default:
                break;
        }
    }

    // ========================================
    // addElement - 添加页面元素
    // ========================================
    private void addElement(Element el)
    {
        // el.y + paddingY is the element's screen y. Because elements arrive in line order,
        // bottomIndex ends at the last line that starts above the footer.
        if (el.y + Element.paddingY < BaseScreen.screenHeight - super.footerHeight) {
            this.bottomIndex = el.tagIndex;
        }
        this.elements.addElement(el);
    }

    // ========================================
    // addAnchor - 添加页面链接元素
    // ========================================
    public final void addAnchor(Hashtable attrs)
    {
        String href=Navigator.getString(attrs, "href");

         Navigator.getString(attrs, "name");

        String value=Navigator.getString(attrs, "value");

        // lv 0 puts the link inline as a word, while lv 1 and lv 2 make it the left or right page
        // soft key, whose label goes into labels[10] or labels[11]. Any other lv adds nothing.
        switch (Navigator.getInt(attrs, "lv",0)) {
        case 0:
        	int textWidth=BaseScreen.smallFont.stringWidth(value);
        	 // The line breaks before the word is placed; a word wider than a whole line still
        	 // goes on its own line without being split.
        	 if (this.cursorX+textWidth>this.contentWidth) {
        		 this.newLine();
        	 }
        	// The current menuItems size is the selectedIndex this word will have, since
        	// addMenuItem appends its item right after.
        	WordElement word= new WordElement(this.lineCount, this.elements.size(), this.menuItems.size());
        	 word.setText(value);

        	 word.setBounds(this.cursorX, this.currentY, textWidth, BaseScreen.lineHeight);

						this.cursorX += textWidth;
						if (word.height > this.currentLineHeight) {
							this.currentLineHeight = word.height;
						}

        	 this.addElement(word);
						this.addMenuItem(href, Navigator.getString(attrs, "cache"), Navigator.getString(attrs, "addField"));
						break;
        case 1:
        	BaseScreen.labels[10]=value;
        	this.leftLabelSet = true;
        	this.setSoftKeyItem(href, Navigator.getString(attrs, "cache"), Navigator.getString(attrs, "addField"), 1);
        	return;
        case 2:
            this.rightLabelSet=true;
            BaseScreen.labels[11]=value;
        	this.setSoftKeyItem(href,Navigator.getString(attrs, "cache"),Navigator.getString(attrs, "addField"), 2);
        	return;
        }
    }

    // ========================================
    // addInput - 添加表单输入元素
    // ========================================
    public final void addInput(Hashtable attrs)
    {
        String name=Navigator.getString(attrs, "name");
        String prompt = Navigator.getString(attrs, "prompt");
 				// len defaults to 20 characters and size, the width in pixels, defaults to 0.
 				int maxLength = Navigator.getInt(attrs, "len",20);
 				int w = Navigator.getInt(attrs, "size",0);
 				int imp = Navigator.getInt(attrs, "imp",0);

 				int constraints = TextField.ANY;

        // imp picks a MIDP TextField constraint, from 1 NUMERIC to 7 UNEDITABLE; 0 or an unknown
        // value keeps ANY.
        switch (imp) {
        	case 1:constraints = TextField.NUMERIC;break;
        	case 2:constraints = TextField.PASSWORD;break;
        	case 3:constraints = TextField.DECIMAL;break;
        	case 4:constraints = TextField.PHONENUMBER;break;
        	case 5:constraints = TextField.EMAILADDR;break;
        	case 6:constraints = TextField.URL;break;
        	case 7:constraints = TextField.UNEDITABLE;break;
        }

         int level = Navigator.getInt(attrs, "lv",1);
         if (this.cursorX+w>this.contentWidth) {
        	 this.newLine();
         }
         InputElement input= new InputElement(this.lineCount, this.elements.size(), this.menuItems.size(), constraints, maxLength, level,null);

        input.setBounds(this.cursorX, this.currentY, w, BaseScreen.lineHeight);

				input.setLabels(prompt, name);
				this.cursorX += w;

				if (input.height > this.currentLineHeight) {
					this.currentLineHeight = input.height;
				}

				this.addElement(input);
				// Inputs get an empty menu item so that they take a selection slot and can receive
				// focus like links.
				this.addMenuItem("", "", "");

         // When this input brings the first menu item, addMenuItem has just set selectedIndex to
         // 0, so focus and activeIndex are set from the element that carries that index.
         if(this.menuItems.size()==1)
         {
         this.focusIndex = this.indexOfItem
        		 (BrowserScreen.selectedIndex);
         this.activeIndex = this.focusIndex;
         }
    }

    // ========================================
    // addImage - 添加图片元素
    // ========================================
    public final void addImage(Hashtable attrs)
    {
        String href = Navigator.getString(attrs, "href");

        // Only a linked image takes a menu item, so an image without a link is skipped by
        // navigation.
        boolean hasLink = false;
        if (href.length()>0) {
        	hasLink = true;
        }

        int imageId = Navigator.getInt(attrs, "id", -1);
        Image image;

        // Image ids are 1-based into images. A missing, zero, negative or out-of-range id
        // shows errorImage and is recorded as -1.
        if ((BaseScreen.images.size()>0)
        		&&(imageId>0)
        		&&(imageId<=BaseScreen.images.size()))
        	image = (Image)BaseScreen.images.elementAt(imageId - 1);
        else {
        image = BrowserScreen.errorImage;
        imageId=-1;
        }

        int width = image.getWidth();
        int height = image.getHeight();

        // The image is measured before placement so that it wraps as a whole.
        if (this.cursorX + width > this.contentWidth) {
        	this.newLine();
        }
        ImageElement imageEl = new ImageElement(this.lineCount, this.elements.size(), hasLink, this.menuItems.size());
        // A tall image raises the current line's height, which pushes the next line down when
        // newLine runs.
        if (height>this.currentLineHeight)
        	this.currentLineHeight=height;

        imageEl.setBounds(this.cursorX, this.currentY, width, height);

        imageEl.setImage(imageId, Navigator.getInt(attrs, "align",1),
        Navigator.getInt(attrs, "valign",2));

        this.cursorX += width;
        this.addElement(imageEl);

        // The menu item is added after the element, which matches the index passed to
        // ImageElement.
        if (hasLink) {
        	this.addMenuItem(href, Navigator.getString(attrs, "cache"), Navigator.getString(attrs, "addField"));
        }
    }

    // ========================================
    // addText - 添加文本元素
    // ========================================
    public final void addText(Hashtable attrs)
    {
        String text = Navigator.getString(attrs, "value");

        String href=Navigator.getString(attrs, "href");

        boolean hasLink=false;
        if (href.length()>0) {
        	hasLink= true;
        }

        // Width left on the current line before contentWidth.
        int available = this.contentWidth-this.cursorX;

        int size = Navigator.getInt(attrs, "size",-1);

        int style = Navigator.getInt(attrs, "style",-1);

        Font font;
        // With neither size nor style given, the text uses the shared smallFont; otherwise a
        // system font is built.
        if (size<0 && style<0) {
        	font=BaseScreen.smallFont;

        }else
        {
        	int fontSize;
        	int fontStyle;

        	fontSize=size;
        	// Style codes act as bits: 1 bold, 2 italic and 4 underlined, so for example 5 is bold
        	// plus underlined. Any other value is plain.
        	switch(style)
        	{
        	case 1:
        		fontStyle=Font.STYLE_BOLD;
        		break;
        	case 2:
        		fontStyle=Font.STYLE_ITALIC;
        		break;
        	case 3:
        		fontStyle=Font.STYLE_BOLD | Font.STYLE_ITALIC;
        		break;
        	case 4:
        		fontStyle=Font.STYLE_UNDERLINED;
        		break;
        	case 5:
        		fontStyle=Font.STYLE_BOLD | Font.STYLE_UNDERLINED;
        		break;
        	case 6:
        		fontStyle=Font.STYLE_ITALIC | Font.STYLE_UNDERLINED;
        		break;
        	case 7:
        		fontStyle=Font.STYLE_BOLD | Font.STYLE_ITALIC | Font.STYLE_UNDERLINED;
        		break;
        	default:
        		fontStyle=Font.STYLE_PLAIN;

        	}
        	// Size 1 is large and 2 is medium; every other value, including -1 when only style is
        	// set, is small.
        	switch (fontSize) {
        	case 1:
        		fontSize=Font.SIZE_LARGE;
        		break;
        	case 2:
        		fontSize=Font.SIZE_MEDIUM;
        		break;
        	default:
        		fontSize=Font.SIZE_SMALL;
        	}
        	font=Font.getFont(Font.FACE_SYSTEM, fontStyle,fontSize);
        }

        int color=Navigator.getInt(attrs, "color",-16777216);

        int textWidth = font.stringWidth(text);

        int space=Navigator.getInt(attrs, "space",0);

        // Text that overflows fills the rest of a line that already has content, where cursorX is
        // not 5, with the longest head that fits. The remainder is wrapped to contentWidth - 5,
        // and each piece starts with newLine.
        if (textWidth>available)
        {
        	// fill the rest of the current line first
        	if (this.cursorX !=5) {
        		String head=TextUtil.truncateToWidth(text,available,font);
        		this.addTextLine(head, hasLink, color, font.getStyle(), font.getSize(), space);
        		// The head is cut off by its length, so the wrapped part continues at the next
        		// character.
        		text = text.substring(head.length(), text.length());
        	}
    		String[] lines = TextUtil.wrapText(text, font, this.contentWidth - 5);
    		for (int j=0;j<lines.length; j++) {
    			this.newLine();
    			this.addTextLine(lines[j], hasLink, color, font.getStyle(), font.getSize(), space);
    		}
        }
        else this.addTextLine(text, hasLink, color, font.getStyle(), font.getSize(), space);
        // A link split over several pieces gets a single menu item, because every piece took the
        // same menuItems size, so the pieces are selected together.
        if (hasLink) {
        	this.addMenuItem(href, Navigator.getString(attrs, "cache"), Navigator.getString(attrs, "addField"));
        }
    }

    // ========================================
    // addTextLine - 添加文本行
    // ========================================

		private void addTextLine(String content, boolean hasLink, int color, int style, int fontSize, int spacing) {
    	TextElement textEl = new TextElement(content, this.lineCount, this.elements.size(), hasLink, this.menuItems.size());
    	// spacing moves where the text is drawn, but cursorX grows by the text width alone.
    	textEl.setPosition(this.cursorX+spacing, this.currentY);

			textEl.setStyle(color, style, fontSize);
			this.cursorX += textEl.width;
			if (this.currentLineHeight < textEl.height) {
				this.currentLineHeight=textEl.height;
			}
			this.addElement(textEl);
    }

    // ========================================
    // newLine - 换行
    // ========================================
    public final void newLine()
    {
    	// The left margin is 5, and addText checks this value to detect the start of a line.
    	this.cursorX =5;

    	// The finished line's top is stored at pager index lineCount, and offsetOfLine later reads
    	// it back.
    	BrowserScreen.pager.addLine(this.currentY);

    	// Lines are separated by 1 pixel, and the next line starts with a minimum height of
    	// lineHeight - 2.
    	this.currentY += this.currentLineHeight+1;
    	this.currentLineHeight=BaseScreen.lineHeight-2;
    	this.lineCount+=1;
    }

    // ========================================
    // advanceLine - 移动行号
    // ========================================
    public final void advanceLine()
    {
        // The last line's top goes into pager too, so offsetOfLine reaches it.
        BrowserScreen.pager.addLine(this.currentY);
        this.currentY += this.currentLineHeight+1;

        // The scroll bar appears only when the content is taller than the viewport. The thumb is
        // viewport/content of the track minus 2, but never shorter than one lineHeight. Example:
        // 200*10000/400 = 5000, times 196 = 980000, divided by 10000 = 98.
        if (this.currentY>this.viewportHeight)
        {
            this.scrollable=true;
            this.thumbHeight=this.viewportHeight*10000/this.currentY *(this.scrollBarHeight - 2)/10000;

            if (this.thumbHeight<BaseScreen.lineHeight)
                this.thumbHeight=BaseScreen.lineHeight;
        }
        return;
    }

    // ========================================
    // addRule - 添加分割线
    // ========================================
    public final void addRule(Hashtable attrs)
    {
        String value = Navigator.getString(attrs, "value");

        String href = Navigator.getString(attrs, "href");

        int space = Navigator.getInt(attrs, "space",0);

        int height = Navigator.getInt(attrs, "height",0);

        int color = Navigator.getInt(attrs, "color",-16777216);

        boolean hasLink = false;
        if (href.length()>0) {
        	hasLink = true;
        }

        // An empty value is passed as null to setDivider.
        if (value.length()<=0) {
        	value=null;
        }
        // A divider takes a menu index only when it has a link; otherwise it gets -1.
        Divider d= new Divider(this.lineCount, this.elements.size(), hasLink,
        		hasLink? this.menuItems.size():-1);

        d.setDivider(value, space, height, color);
        d.y=this.currentY;
        // Moving cursorX close to the right edge makes the next inline item of nonzero width break
        // onto a new line. With space 0, any width above 0 passes contentWidth.
        this.cursorX=this.contentWidth-space;
        if (height>this.currentLineHeight)
        	this.currentLineHeight=height;
        this.addElement(d);

        if (hasLink) {
        	this.addMenuItem(href, Navigator.getString(attrs, "cache"), Navigator.getString(attrs, "addField"));
        }

    }

    // ========================================
    // pushHistory - 记录历史
    // ========================================
    public final void pushHistory(Hashtable[] page)
    {
    	int his_size;

    	// History is only kept in the browsing state, mode 1. Empty pages, and pages flagged
    	// by ImageElement.skipHistory, are not recorded.
    	if (super.mode==1)
    	{
    		if ((page!=null) && (page.length>0) && (!ImageElement.skipHistory) ) {
    			HistoryEntry entry=new HistoryEntry(page);

    			his_size = this.history.size();

    			// drop forward entries
    			if (this.historyPos!=his_size-1)
    			{
    				his_size=his_size-1;
    				for (;(his_size>this.historyPos); his_size--)
    					this.history.removeElementAt(his_size);
    			}
    			// At five entries the oldest is dropped and historyPos stays the same, so it
    			// points at the new last entry; below five it moves forward by one.
    			if (!(this.history.size()<5))
    			{
    				this.history.removeElementAt(0);
    				this.history.addElement(entry);
    			}
    			else {
    				this.historyPos=this.historyPos+1;
    				this.history.addElement(entry);
    			}
    		}

    		// This runs even when the page was not recorded. The left soft key is the page's key
    		// (10) or the menu (5); the right is the page's key (11), back (9) when an earlier
    		// page exists, or exit (4).
    		this.setSoftKeys
            (this.leftLabelSet?(byte)10:5, this.rightLabelSet?(byte)11:(this.hasHistoryBack()?(byte)9:4));

    	}
    }

    // ========================================
    // hasHistoryBack - 检查可后退
    // ========================================
    private boolean hasHistoryBack()
    {
        // Back is possible only when a page sits before historyPos.
        if (this.historyPos>0)
            return true;
        return false;
    }

    // ========================================
    // reset - 重置状态
    // ========================================
    public final void reset()
    {
    	 // Clears all layout state before a page is built through the add methods. elements,
    	 // menuItems and the pager must start empty, because the line and menu indexes stored in
    	 // elements count from 0.
    	 this.cursorX=5;
         this.currentY=0;
         this.scrollOffset=0;
         // With scrollOffset 0, elements draw at contentTop.
         Element.paddingY=Element.contentTop-this.scrollOffset;
         this.lineCount=0;

         this.activeIndex=-1;
         this.focusIndex=-1;
         BrowserScreen.selectedIndex=-1;

         this.topIndex=0;
         this.bottomIndex=0;

         this.scrollable=false;
         this.leftLabelSet=false;
         this.rightLabelSet=false;

         this.currentLineHeight=0;

         this.elements.removeAllElements();

         this.menuItems.removeAllElements();
         BrowserScreen.pager.clear();
    }

    // ========================================
    // onNavigate - 导航事件
    // ========================================
    public final void onNavigate(int mode)
    {
        // Mode 0 shows the login prompt with soft keys 6 and 4. Mode 1 starts browsing: historyPos
        // becomes -1 and focus is cleared, while the history vector itself is kept.
        super.mode = mode;
        super.exitOnBack = true;
        switch(mode)
        {
            case 0:
                this.showMessage("包月游戏运行时,必须登录,请先登录!");

                this.setSoftKeys((byte)6, (byte)4);

                return;

            case 1:
                this.setSoftKeys((byte)5, (byte)4);

                this.historyPos=-1;
                this.inputActive=false;
                this.scrollable=false;
                this.activeIndex=-1;
                this.focusIndex=-1;
                break;
        }

    }

    // ========================================
    // connect - 连接
    // ========================================
    public final void connect(int index)
    {
    	// The waiting message is laid out as a page before the request is sent.
    	this.showMessage("正在连接中...请稍后!");

        Navigator.request(index);
    }

    // ========================================
    // findNavTarget - 查找导航目标
    // ========================================
    private int findNavTarget(int direction)
    {
    	int line=0;
    	Element el;
    	int i=0;
    	// Callers use 0 for up, 1 for down, 2 for left, 3 for right and 5 for "the line of the
    	// current selection". Odd values search forward and even values search backward. Every
    	// search returns a line number (tagIndex), or -1 when nothing fits.
    	if ((direction)%2==1) // direction 1, 3 or 5
    	{
    		for (;i<this.elements.size();i++)
    		{
    			el=(Element)this.elements.elementAt(i);
    			if (el.selectedIndex==BrowserScreen.selectedIndex )
    			{
    				line=el.tagIndex;
    				// If no element has the selected index, direction 5 ends the loop and returns
    				// -1.
    				if (direction==5) { // line of the current selection
    					return line;
    				}
    			}
    			if ((el.selectedIndex>BrowserScreen.selectedIndex) && (el.selectable))
    			{
    				if ((direction)==1)
    					if ((el.tagIndex)>line) {
    						return el.tagIndex;
    					}
    				if (direction==3) {
    					return el.tagIndex;
    				}
    			}

    		}
    	} else { // direction 0 or 2
    	 // Backward search from the end. Up (0) returns an earlier selectable item on a smaller
    	 // line, and left (2) returns the line of the nearest earlier selectable item.
    	 for (i=this.elements.size()-1;i>=0;i--)
    	    {
		        		el=(Element)this.elements.elementAt(i);
		        		if (el.selectedIndex==BrowserScreen.selectedIndex ) {
		        			line=el.tagIndex;
		        		}
		        		// If the selection continues onto the next line, that line is treated as
		        		// the current one. This makes "up" leave the whole wrapped item.
		        		if (this.findIndexByLine(line+1, 0)==BrowserScreen.selectedIndex ) {
		        			line+=1;
		        		}
		        		int elementIndex=el.selectedIndex;
		        		if ((elementIndex<BrowserScreen.selectedIndex)&&(el.selectable))
		        		{
		        			if (direction==0)
		        			{
		        				if (el.tagIndex<line) {
		        					return el.tagIndex;
		        				}
		        			}
		        			if (direction==2) {
		        				return el.tagIndex;
		        			}
		        		}
    	    }

    		}
    return -1;
	}

    // ========================================
    // indexOfItem - 查找元素索引
    // ========================================
    private int indexOfItem(int selectedIndex)
    {
    	// Returns the position of the first element with the given selectedIndex, or -1, so a link
    	// wrapped over several lines resolves to its first piece.
    	int i=0;
    	while (i<this.elements.size())
    	{
    		if (((Element)this.elements.elementAt(i)).selectedIndex==selectedIndex)
    		{
    			return i;
    		}
    		i++;
    	}
    	return -1;
    }

    // ========================================
    // offsetOfLine - 返回行的纵向位置
    // ========================================
    private int offsetOfLine(int line, int range)
    {
        int i = line;
        // a non-zero range skips the first line
        boolean skip_1st = range != 0;

        while (i >= 0 && i < pager.count()) {
            if (skip_1st)
                skip_1st = false;
            else
                return pager.offsetAt(i);
            i++;
        }
        return 0;
    }

    // ========================================
    // findIndexByLine - 按行号找标签
    // ========================================
    private int findIndexByLine(int line, int unused)
    {
    	// Returns the selectedIndex of the first selectable element on the given line, or -1 when
    	// the line has none.
    	int ret=-1;
    	int i=0;
        for (; i<this.elements.size(); i++)
        {
        	Element elmnt = (Element)this.elements.elementAt(i);
        	if (elmnt.selectable && (elmnt.tagIndex==line)) {
        		ret=elmnt.selectedIndex;
        		break;
        	}
        }
        return ret;
    }

    // ========================================
    // moveUp - 标签向上移动
    // ========================================
    private void moveUp(int selectDireciton)
    {

    	 // The focused input is switched off before focus leaves it; updateSelection switches on
    	 // the new input when inputActive is set.
    	 if (this.isFocusedInput())
             ((InputElement)this.elements.elementAt(this.activeIndex)).active=false;

    	 // target is the line to move to, and current is the line of the present selection.
    	 int target=this.findNavTarget(selectDireciton);
         int current = this.findNavTarget(5);
         if (target!=-1)
         {
        	 // Up selects the first selectable item on the target line. Left steps back one item,
        	 // but only while the target line is at or below topIndex and the index is above 0.
        	 if (selectDireciton==0) {
        		 BrowserScreen.selectedIndex = this.findIndexByLine(target, 0);
        		 this.focusIndex=this.indexOfItem(BrowserScreen.selectedIndex);
        	 } else if ((selectDireciton==2) && (target>=this.topIndex))
        	         if (BrowserScreen.selectedIndex > 0) {
        	        	 BrowserScreen.selectedIndex-=1;
        	        	 this.focusIndex=this.indexOfItem(BrowserScreen.selectedIndex);
        	         }
         }
         // middle is the line one past halfway between topIndex and bottomIndex, and it decides
         // when scrolling follows the selection.
         int middle=this.topIndex+(this.bottomIndex-this.topIndex)/2+1;
         // Scrolling up by one line happens only below the top. It happens when nothing selectable
         // lies above, when the current line is in the upper half, or when a target line starts
         // above the scroll position.
         if (this.topIndex > 0)
         {

        	 boolean activeFlag=false;
        	 if (target==-1) {
        		 activeFlag=true;
        	 } else if ((selectDireciton==0) && (current<=middle)) {
        		 activeFlag=true;
        	 } else if ((current>target) & (current<=middle)) {
        		 activeFlag=true;
        	 } else if ((selectDireciton==3) && (this.offsetOfLine(target, 1)<this.scrollOffset)) {
        		 activeFlag=true;
        	 }

        	 if (activeFlag)
        	 {
        		 this.topIndex-=1;
        		 this.updateScroll();
        	 }
         }
         this.updateSelection();
    }

    // ========================================
    // moveDown - 标签向下移动
    // ========================================
    private void moveDown(int selectDireciton)
    {
    	if (this.isFocusedInput())
    		((InputElement)this.elements.elementAt(this.activeIndex)).active=false;
        int target=this.findNavTarget(selectDireciton);
        int current = this.findNavTarget(5);


        if (target!=-1)
        {
        	// Down and right change the selection only when the target line is on screen (at most
        	// bottomIndex); otherwise the key only scrolls.
        	if ((selectDireciton==1) && (target<=this.bottomIndex)) {
        		BrowserScreen.selectedIndex = this.findIndexByLine(target, 0);
        		this.focusIndex=this.indexOfItem(BrowserScreen.selectedIndex);
        	}else if ((selectDireciton==3) && (target<=this.bottomIndex))
        		if (BrowserScreen.selectedIndex<this.menuItems.size()) {
        			BrowserScreen.selectedIndex+=1;
        			this.focusIndex=this.indexOfItem(BrowserScreen.selectedIndex);
        		}
        }
         int middle=this.topIndex+(this.bottomIndex-this.topIndex)/2+1;
        // Scrolling down is possible only while content remains below the viewport.
        if (this.currentY-this.scrollOffset>=this.viewportHeight)
        {
        	int j=0;
        	if (target==-1) {
        		j=1;
        	} else if ((selectDireciton==1) && (current>=middle)) {
            	j=1;
            } else if ((selectDireciton==3) && (current<target) & (current>=middle)) {
            	j=1;
            } else if (this.offsetOfLine(target, 0)>this.scrollOffset+this.viewportHeight) {
            	j=1;
            }
        	if (j!=0)
        	{
        		this.topIndex+=1;
        		this.updateScroll();
        	}
        }
        this.updateSelection();
   }

    // ========================================
    // updateScroll - 更新滚动位置
    // ========================================
    private void updateScroll()
    {
        // The view is aligned to the top of line topIndex, and paddingY moves every element by the
        // new offset.
        this.scrollOffset=this.offsetOfLine(
				this.topIndex, 0);

        Element.paddingY=Element.contentTop-this.scrollOffset;
        // bottomIndex is again the last line that starts above the footer, as addElement measures
        // it. Lines differ in height, so it does not move one line per scroll step.
        this.bottomIndex=this.topIndex;
        while ((this.bottomIndex<this.lineCount)
        		&& (this.offsetOfLine(this.bottomIndex+1, 0)+Element.paddingY<BaseScreen.screenHeight-super.footerHeight))
        	this.bottomIndex++;
    }

    // ========================================
    // updateSelection - 更新选中
    // ========================================
    private void updateSelection()
    {
         // An input gaining focus becomes activeIndex and is switched on if inputActive carries
         // over. Any other element ends in-place input.
         if (this.focusIndex!=-1)
         {
         Element el=(Element)this.elements.elementAt(this.focusIndex);
         if (el.type==1)
         {
        	 this.activeIndex=this.focusIndex;
        	 if (this.inputActive)
        		 ((InputElement)el).active=true;
         }else {
        	 this.inputActive=false;
         }
         }
    }

    // ========================================
    // isFocusedInput
    // ========================================
    private boolean isFocusedInput()
    {
        // Only when the last active input is also the focused element does this return true.
        if (this.activeIndex>=0)
            if (this.activeIndex==this.focusIndex)
			        return true;
        return false;
    }

    // ========================================
    // updateState - 按键处理
    // ========================================
    public final void updateState()
    {
        // Key codes used here are -501 up, -502 down, -503 left, -504 right, -505 confirm, -506
        // left soft key and -507 right soft key.
        switch (super.mode) {
        case 0:
            switch (super.keyCode) {
                case -507:
                	// In the login prompt the right soft key asks to exit when it shows command 4.
                	// The left soft key with command 6 connects using the session status and
                	// switches to browsing.
                	if (this.rightCommand==4)
                		this.showHint("您确定要退出吗?",1);
                	break;

                case -506:
                    if (this.leftCommand==6) {
                        this.connect(Navigator.session.status);
                        this.onNavigate(1);
                        return;
                    }
                    break;

                default:
                    break;
            }
            return;

        case 1:
            /*--- Option menu shown ---*/
            if (this.menuOpen) {
                switch (this.keyCode) {
                // While the menu is open, the right soft key closes it and restores the soft keys
                // saved earlier. Both the left soft key and confirm run the highlighted row.
                case -507:
                    this.menuOpen = false;
                    this.setSoftKeys(this.prevLeftCommand, this.prevRightCommand);
                    return;

                case -506:
                case -505:
                    this.menuOpen = false;

                    switch (this.menuCursor)
                    {
                    case 0:
                    	this.setSoftKeys(this.prevLeftCommand, this.prevRightCommand);
                        Navigator.request(10);
                        return;

                    case 1:
                    	this.setSoftKeys(this.prevLeftCommand, this.prevRightCommand);
                        Navigator.follow(this.focusedItem, null);
                        return;

                    case 2:
                        // Forward is done only when a later page exists; the page is shown again
                        // from its stored table.
                        if (this.historyPos < this.history.size() - 1) {
                        	this.historyPos++;
                            Navigator.showPage(((HistoryEntry)this.history.elementAt(this.historyPos)).page);
                            this.setSoftKeys(this.leftLabelSet ? (byte)10 : (byte)5, this.rightLabelSet ? (byte)11 : this.hasHistoryBack() ? (byte)9 : (byte)4);
                        }
                    	return;

                    case 3:
                    	this.setSoftKeys(this.prevLeftCommand, this.prevRightCommand);
                        Navigator.request(100);
                        return;

                    case 4:
                    	this.setSoftKeys(this.prevLeftCommand, this.prevRightCommand);

                        // When an account is registered, the row asks to confirm logout and sets
                        // retryPending instead of requesting 101.
                        if (this.accountRegistered)
                        {
                            this.showHint("你确定要注销当前的号码吗?", 1);
                            this.retryPending = true;
                            return;
                        }

                        Navigator.request(101);
                        return;

                    case 5:
                    	// onDeactivate saves the session record before the MIDlet ends.
                    	this.onDeactivate();
                        Navigator.midlet.notifyDestroyed();
                        break;

                    default:
                        break;
                    }
                    return;

                case -502: // 下键
                    // Down wraps from the last row to row 0.
                    this.menuCursor=(this.menuCursor+1)%menuLabels.length;
                    break;

                case -501: // 上键
                    // Adding the row count before subtracting keeps the result non-negative: (0 +
                    // 6 - 1) % 6 = 5.
                    this.menuCursor=((this.menuCursor+menuLabels.length)-1)%menuLabels.length;
                    return;

                default:
                    break;
                }

                return;
            }

            switch (this.keyCode) {
            case -507:
            	// While Navigator.state is 1, the right soft key only cancels through Loader and
            	// resets state to 0, and does so only when Navigator.busy is false.
            	if (Navigator.state==1)
            	{
            		if (!Navigator.busy)
            		{
            			Loader.cancel();
            			Navigator.state=0;
            		}

            		return;
            	}
                switch (this.rightCommand)
                {
                case 4:
                    this.showHint("您确定要退出吗?", 1);
                    return;

                case 9:
                    // Back moves historyPos down one and shows that stored page, then resets the
                    // soft keys for it.
                    if ((this.historyPos > 0) && (this.historyPos < this.history.size()))
                    {
                        this.historyPos--;
                        Navigator.showPage(((HistoryEntry)this.history.elementAt(this.historyPos)).page);
                        this.setSoftKeys(this.leftLabelSet ? (byte)10 : (byte)5, this.rightLabelSet ? (byte)11 : this.hasHistoryBack() ? (byte)9 : (byte)4);
                        return;
                    }
                    break;

                case 11:
                	// The page's right soft key sends the values of the inputs named in the item's
                	// addField.
                	Navigator.follow(this.rightItem, this.findInputsByName(this.rightItem.addField));
                    this.setSoftKeys(this.prevLeftCommand, this.prevRightCommand);
                    break;

                default:
                    break;
                }
                return;

            case -506:
            	// The left soft key is ignored while Navigator.state is 1.
            	if (Navigator.state==1) {
            		return;
            	}

                switch (this.leftCommand)
                {
                case 5: // open the option menu
                    // Opening the menu resets the account flag and row 4 label, and sets the soft
                    // keys to 6 and 9 for choosing and closing.
                    this.menuOpen = true;

                    this.accountRegistered = false;
                    menuLabels[4] = "5.QQ登录";

                    this.setSoftKeys((byte)6, (byte)9);
                    return;

                case 10:
                	Navigator.follow(this.leftItem, this.findInputsByName(this.leftItem.addField));
                    this.setSoftKeys(this.prevLeftCommand, this.prevRightCommand);
                    break;

                default:
                    break;
                }
                return;

            default:
                // With an input focused, the key goes to the input first, and the switch below
                // then handles focus and editing.
                if (this.isFocusedInput()) {
                    InputElement inputEl = (InputElement)this.elements.elementAt(this.activeIndex);
                    inputEl.handleKey(this.keyCode, this.gameAction);

                    switch (this.keyCode)
                    {
                    case -505:
                        // In inputMode 0 confirm switches in-place editing on or off; in other
                        // modes it opens the full-screen TextBox.
                        if (inputEl.inputMode == 0) {
                            // 切换输入激活状态
                            inputEl.active = !inputEl.active;
                            this.inputActive = inputEl.active;
                            return;
                        }

                        // The TextBox and its two commands are built once and reused. Size,
                        // constraints and title are set again for each input, and the text starts
                        // empty.
                        if (this.inputBox == null) {
                        	this.inputBox = new TextBox("请输入", "", 16, TextField.ANY);
                        	this.okCommand = new Command("确定", Command.OK, 1);
                        	this.cancelCommand = new Command("返回", Command.BACK, 1);
                        }

                        this.inputBox.setMaxSize(inputEl.maxLength);
                        this.inputBox.setConstraints(inputEl.constraints);
                        this.inputBox.setTitle(inputEl.getPrompt());
                        this.inputBox.setString("");

                        this.inputBox.addCommand(this.okCommand);
                        this.inputBox.addCommand(this.cancelCommand);
                        this.inputBox.setCommandListener(this);

                        // The typed value returns through commandAction.
                        Navigator.display.setCurrent(this.inputBox);
                        break;

                    case -504: // 右键
                        // Left and right move focus only when the input does not take those keys and
                        // is not active. Up and down ignore the active state.
                        if (!inputEl.capturesKeys() && !this.inputActive)
                            this.moveDown(3);
                            break;

                    case -503: // 左键
                        if (!inputEl.capturesKeys() && !this.inputActive)
                            this.moveUp(2);
                            break;

                    case -502: // 下键
                        if (!inputEl.capturesKeys())
                            this.moveDown(1);
                            break;

                    case -501: // 上键
                        if (!inputEl.capturesKeys())
                            this.moveUp(0);
                            break;

                    default:
                        break;
                    }
                    return;
                }

                // 无焦点输入框时, 确定键打开选中链接
                switch (this.keyCode) {
                // With no input focused, confirm follows the selected menu item, sending the
                // inputs named in its addField.
                case -505:
                    if (this.menuItems.size() > 0) {
                        MenuItem item = (MenuItem)this.menuItems.elementAt(BrowserScreen.selectedIndex);
                        Navigator.follow(item, this.findInputsByName(item.addField));
                    }

                    break;

                case -504: // 右键
                    this.moveDown(3);
                    return;

                case -503: // 左键
                    this.moveUp(2);
                    return;

                case -502: // 下键
                    this.moveDown(1);
                    return;

                case -501: // 上键
                    this.moveUp(0);
                    return;

                default:
                    break;
                }
                break;
            }
            break;

        default:
            break;
        }
    }

    // commandAction - 命令
    public final void commandAction(Command command, Displayable displayable)
    {
    	// OK copies the typed text into the input at activeIndex; both OK and back return the
    	// display to this screen.
    	if (command==okCommand)
    	{
    		InputElement ie=(InputElement)this.elements.elementAt(this.activeIndex);
    		ie.setValue(this.inputBox.getString());
    	}
        Navigator.display.setCurrent(this);
    }

    // ========================================
    // onDeactivate - 停用
    // ========================================
    public final void onDeactivate()
    {
        // Saves the session data as a record, then drops the page, menu, pager and history
        // references. The screen needs these objects again before it can lay out a page.
        this.shutdown();

        Session.saveRecord(RecordCodec.toBytes(Navigator.session.data));

        BrowserScreen.errorImage = null;
        this.elements.removeAllElements();
        this.menuItems.removeAllElements();
        BrowserScreen.pager.clear();
        this.elements=null;
        this.menuItems=null;
        BrowserScreen.pager=null;


        this.history.removeAllElements();
        this.history=null;

        this.focusedItem=null;
        this.leftItem=null;
        this.rightItem=null;
        Loader.release();
    }

    // ========================================
    // onActivate - 激活
    // ========================================
    public final void onActivate()
    {
        // Runs once: later calls return at once while initialized is set.
        if (super.initialized)
            return;
        super.initLayout(true);

        this.activeIndex=-1;
        this.focusIndex=-1;
        this.elements = new Vector();
        this.menuItems = new Vector();
        this.history = new Vector();

        BaseScreen.images = new Vector();
        BrowserScreen.pager = new Pager();
        this.scrollBarWidth = 5;
        // The 5-pixel scroll bar sits 1 pixel from the right edge. Content stops 2 pixels before
        // it, so a 240-pixel screen gives scrollBarX 234 and contentWidth 233.
        this.scrollBarX = BaseScreen.screenWidth - this.scrollBarWidth - 1;
        this.scrollBarY = super.headerHeight + 1;
        this.scrollBarHeight = BaseScreen.screenHeight - super.headerHeight - super.footerHeight - 2;
        this.thumbWidth = this.scrollBarWidth - 2;
        this.thumbHeight = 0;
        this.contentWidth = BaseScreen.screenWidth - this.scrollBarWidth - 2;
        this.viewportHeight = BaseScreen.screenHeight - super.headerHeight - super.footerHeight;
        Element.contentTop = super.headerHeight+2;

        // If loading fails, the stack trace is printed and errorImage stays as it was.
        try {
        	BrowserScreen.errorImage = Image.createImage("/com/tencent/mbox/error.png");
        } catch (Exception e) {
        	e.printStackTrace();
        }

        super.initialized = true;
        this.accountRegistered=false;
        
    }
    // ========================================
    // handleText
    // ========================================
    public final void handleText(String text)
    {
        // Incoming text is shown as a centered one-message page.
        this.showMessage(text);
    }
}
