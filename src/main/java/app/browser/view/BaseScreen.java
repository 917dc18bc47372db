/*
 * Draws the common frame of every screen: a gradient body, a footer bar with soft-key labels or a
 * connection progress bar, and an optional hint box just above the footer, while subclasses draw
 * the page itself in drawContent. keyPressed only records an internal key code, and the next paint
 * consumes it: it either answers the hint box soft keys or passes the key to updateState, then
 * resets the code. Session starts a worker thread on the screen that runs run and repaints every
 * 100 ms while running is true; when running is false, paint still consumes input but draws
 * nothing. initLayout must run before the first drawn frame, because paint and drawHeaderBars read
 * the colour tables it builds and shutdown drops them.
 */
package app.browser.view;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * 画布基类. 一个画布就是一个单独的屏幕,在应用程序运行期间始终保持.保存画布
 * 的一些基本信息,如界面之间的跳转,每一个画布的名称诸如此类.
 */
public abstract class BaseScreen extends Canvas implements Runnable, CommandListener 
{
	/**
	 * Reads the canvas size and the small font height, sets the line, header and footer heights,
	 * then builds the colour tables. With a 12-pixel font, lineHeight is 14, the footer 24 and
	 * size 16, so the progress table gets 14 entries and the bar and hint tables 16.
	 */
	public final void initLayout(boolean init)
	{
		screenWidth = getWidth();
		screenHeight = getHeight();
		int size = 0;
		lineHeight=smallFont.getHeight()+2;
		headerHeight = lineHeight;
		footerHeight = lineHeight + 10;
		size = smallFont.getHeight() + 4;

		// Twelve entries; drawHeaderBars paints entries 1 to 11 as one footer row each.
		titleGradient = buildGradient(12, 0x304860,0x193042);
		// One entry per 4 pixels of width; drawHeaderBars spends 2 pixels per entry from each edge
		// inward, so the two halves meet in the middle.
		headerGradient = buildGradient(screenWidth / 4, 0x234560,0x75A4CE);
		// One entry per 4-pixel band of the body between header and footer, plus one; paint fills
		// any band left over with the last entry.
		bodyGradient = buildGradient(1 + (screenHeight - footerHeight - headerHeight) / 4, 0x0B3252,0x154B7A);
		// Caps the progress bar at 16 entries on larger fonts and uses size - 2 otherwise.
		progressGradient = buildGradient(size > 18 ? 16 : size - 2, 0x2C7BBF,0x134B7B);							  
		barGradient= buildGradient(size, 0x32A2FF,0x114D7F);							  
		
		buildGradient(size, 0xA5FC,0x167B7);
		hintGradient = buildGradient(size, 0xE5282,0xD375B);
	}

	/**
	 * 屏幕宽度.
	 */
	public static int screenWidth;

	/**
	 * 屏幕高度.
	 */
	public static int screenHeight;

	/**
	 * 标准字体.
	 */
	public final static Font smallFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL);
	

	/** 换行的基本高度. */
	public static int lineHeight;

	/** 屏幕模式: 0 为登录提示, 1 为浏览页面. */
	protected int mode;

	/** 按键盘时. */
	protected int keyCode;

	/** 按键对应的游戏动作. */
	protected int gameAction;
	
	/** 点击屏幕. */
	private boolean pointerDown;

	/** X坐标. */
	private int pointerX;

	/** Y坐标. */
	private int pointerY;

	/** 头部高度. */
	protected int headerHeight;

	/** 底部高度.导航栏的高度. */
	protected int footerHeight;
	
	/** 保持页面线程. */
	protected boolean running;
	
	/** 取消文字. */
	private static String cancelCmd = "\u53d6\u6d88";

	/** 按钮描述打个比方如"返回","菜单"既在软键的上方有一个提示意义.*/
	public static String[] labels = {
			"\u662f", 					//0
			"\u5426", 					//1
			"\u767b\u5f55", 			//2
			"\u9a8c\u8bc1", 			//3
			"\u8fd4\u56de", 			//4
			"\u83dc\u5355",				//5
			"\u786e\u5b9a", 			//6
			"\u52a0\u5165\u4e13\u533a",	//7
			"\u66f4\u6362QQ",			//8
			"\u8fd4\u56de",				//9
			"",							//10
			"",			 				//11
	};

	protected byte leftCommand;

	protected byte rightCommand;

	public byte prevLeftCommand;

	public byte prevRightCommand;

	/** 对话提示框标志. */
	private boolean hintVisible;

	/** 提示文字行. */
	private String[] hintLines;

	 /** 标题的颜色条. 模拟渐变*/
	private int[] titleGradient;

	/** 头部颜色条.模拟渐变*/
	private int[] headerGradient;

	/** 进度条颜色.模拟渐变*/
	private int[] progressGradient;

	/** 提示框颜色.模拟渐变*/
	private int[] hintGradient;

	 /** 横档颜色.模拟渐变*/
	protected int[] barGradient;

	/** 列表颜色.模拟渐变. */
	private int[] bodyGradient;
	
	/** 是否等待重试. */
	protected boolean retryPending;
	 
 	public static Vector images;
	
	public boolean menuOpen;
	
	public boolean exitOnBack;

	public TextBox inputBox;
	public Command okCommand;
	public Command cancelCommand;

	public Thread worker;
	
	protected boolean initialized;
	
	protected void paint(Graphics g)
	{
		// The value -9999 means no key is pending; it is set again below, so each press is handled
		// in exactly one frame.
		if (keyCode != -9999)
		{
			// While the hint box is open, only the two soft keys act and updateState is not
			// called.
			if (hintVisible) 
			{
			    switch(keyCode)
                {
                    case -506:
                        switch (leftCommand) 
                        {
                            // Closing the hint restores the pair that setSoftKeys saved when the
                            // hint replaced it.
                            case 6:
                                hintVisible = false;
                                hintLines = null;
                                setSoftKeys(prevLeftCommand, prevRightCommand);
                                break;
                            // Left label 0 is the one showHint sets; with retryPending the hint
                            // closes, the navigator goes back and shows screen 102, otherwise the
                            // MIDlet ends.
                            case 0:
                                if(retryPending)
                                {//选择重试
                                    retryPending = false;
                                    hintVisible = false;
                                    hintLines = null;
                                    setSoftKeys(prevLeftCommand, prevRightCommand);
                                    Navigator.goBack();
                                    Navigator.showScreen(102);
                                } 
                                else 
                                {
										// With exitOnBack the screen's onDeactivate runs before
										// the MIDlet ends; otherwise the session table is encoded
										// and written to the record store first.
										if(exitOnBack)
										{
												onDeactivate();
												Navigator.midlet.notifyDestroyed();
										}
										else
										{
												Session.saveRecord(RecordCodec.toBytes(Navigator.session.data));
												Navigator.midlet.notifyDestroyed();//退出程序
										}
                                }
                                
                                break;
                            }
                        break;
                    case -507:
                        switch (rightCommand) {
                            // Right label 1, also set by showHint, only dismisses the hint.
                            case 1:
                                hintVisible = false;
                                hintLines = null;
                                setSoftKeys(prevLeftCommand, prevRightCommand);
                                break;
                        }
                        break;
                }  
            } else {
                updateState();
        }
		keyCode = -9999;
		gameAction = -9999;
		}
		// Before the worker starts or after shutdown, key input is still consumed, but nothing is
		// drawn.
		if (!running) {
			return;
		}
		g.setColor(0x155183);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0);
		g.drawRect(0, 0, screenWidth - 1, screenHeight - 1);
		// Called once per frame, before Navigator.state and Navigator.progress are read below.
		Navigator.update();
		int length = bodyGradient.length;
		int deltaY = headerHeight;
		int lenY = screenHeight - footerHeight;
		// Draws one 4-pixel band per table entry and stops at the footer top or at the end of the
		// table, whichever comes first.
		for (int i = 0; deltaY < lenY && i < length; i++) {
			g.setColor(bodyGradient[i]);
			g.fillRect(0, deltaY, screenWidth, 4);
			deltaY += 4;
		}

		if (deltaY < lenY) {
			g.setColor(bodyGradient[length - 1]);
			g.fillRect(0, deltaY, screenWidth, lenY - deltaY);
		}
            
		// The content is drawn before the footer, so the footer covers anything that runs down
		// into it.
		drawContent(g);
		drawHeaderBars(g, 0, screenHeight - footerHeight, screenWidth, footerHeight);
		// State 1 shows a progress bar in place of the right label. Its width is the screen width
		// minus 84, capped at 112, and centred: on a 176-pixel screen w is 92 and x is 42, and the
		// filled part is w * progress / 100.
		if (Navigator.state == 1) {
			int w = screenWidth - 84;
			if (w > 112) {
				w = 112;
			}
			int x = (screenWidth - w) >> 1;
			int y = screenHeight - footerHeight;
			g.setColor(0x041724);
			g.fillRect(x, y + 2, w, lineHeight);
			drawGradientBar(g, x + 1, y + 2, (w * Navigator.progress) / 100,
						lineHeight, progressGradient);
			g.setColor(0x1B3242);
			g.drawRect(x, y + 2, w, lineHeight);
			g.setColor(0x86B9E6);
			if (Navigator.progress != 100) {
				g.drawString("\u8fde\u63a5\u4e2d..." + Navigator.progress + "%", screenWidth >> 1, y + 2,
						Graphics.TOP | Graphics.HCENTER);
			}
			// While connecting, this label takes the place of the right soft-key label.
			drawOutlinedText(g, cancelCmd, screenWidth - 5, screenHeight - footerHeight + 4, 0x5E4300, 0xFFE62A, Graphics.TOP | Graphics.RIGHT);
	    } 
		else if (rightCommand != -1)
		{
			drawOutlinedText(g, labels[rightCommand], screenWidth - 5, screenHeight - footerHeight + 4, 0x5E4300, 0xFFE62A, Graphics.TOP | Graphics.RIGHT);
		}
		// A command value of -1 hides that label.
		if (leftCommand != -1)
		{
			drawOutlinedText(g, labels[leftCommand], 5, screenHeight - footerHeight + 4, 0x5E4300, 0xFFE62A, Graphics.TOP | Graphics.LEFT);
		}
		// The hint box is drawn last so it lies over both the content and the footer.
		if (hintVisible) 
		{
			drawHintBox(g);
		}
	}

	public abstract void drawContent(Graphics g);

	/**
	 * 画栏条
	 * @param g 句柄
	 * @param x 开始X坐标
	 * @param y 开始Y坐标
	 * @param w 栏条宽度
	 * @param h 栏条高度
	 */
	public final void drawHeaderBars(Graphics g, int x, int y, int w, int h) {
		// i counts the rows drawn below y: one dark top line, one row of header colours running
		// from the edges to the centre, then one row for each title entry from index 1 on. The
		// rest of h is filled dark; with 12 title entries that makes 13 rows, so a 24-pixel footer
		// gets 11 filled rows.
		int i = 0;

		g.setColor(0x031625);
		g.drawLine(0, y, w, y);
		i++;
		for (int j = 0; j < headerGradient.length; j++) {
			g.setColor(headerGradient[j]);
			g.drawLine(j << 1, y + 1, (j << 1) + 1, y + 1);
			g.drawLine(w - (j << 1) - 1, y + 1, w - (j << 1) - 2, y + 1);
		}
		i++;
		for (int j = 1; j < titleGradient.length; j++) {
			g.setColor(titleGradient[j]);
			g.drawLine(0, y + i, w, y + i);
			i++;
		}
		if (h > i) {
			g.setColor(0x011321);
			g.fillRect(0, y + i, w, h - i);
		}
	}

	/**
	 * 渐变条
	 * @param g 句柄
	 * @param x 开始X坐标
	 * @param y 开始Y坐标
	 * @param w 长度
	 * @param h 渐变条长度
	 * @param bars 渐变条数组
	 */
	public static void drawGradientBar(Graphics g, int x, int y, int w, int h, int[] bars) {
		// Draws one horizontal line per table entry, up to h lines; if h is larger than the table,
		// the extra lines repeat the last colour. Each line runs from x to x+w inclusive. For
		// example, h 14 with a 16-entry table draws entries 0 to 13, while h 20 draws all 16 and
		// then 4 more lines in the last colour.
		int pos = 0;
		int i = 0;
		int max = bars.length > h ? h : bars.length;
		for (i = 0; i < max; i++) {
			g.setColor(bars[i]);
			g.drawLine(x, y + pos, x + w, y + pos);
			pos++;
		}
		if (h > max) {
			for (; i < h; i++) {
				g.setColor(bars[bars.length - 1]);
				g.drawLine(x, y + pos, x + w, y + pos);
				pos++;
			}
		}
	}

	/** 运行线程.*/
	public void run() 
	{
		// Repaints about ten times a second until shutdown clears running; an interrupted sleep is
		// printed and the loop goes on.
		while (running) 
		{
			try 
			{
				Thread.sleep(100);
				repaint();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置按键
	 * @param left 左软键
	 * @param right 右软键
	 */
	protected final void setSoftKeys(byte left, byte right) {
		// Saves the current pair before replacing it, so only one level can be restored; two calls
		// in a row lose the first pair.
		prevLeftCommand = leftCommand;
		prevRightCommand = rightCommand;
		leftCommand = left;
		rightCommand = right;
	}
	
	/**
	 * navigator 加载后回调
	 * @param event
	 */
	public abstract void onNavigate(int event);

	/**
	 * @param g 描画句柄
	 * @param s 绘制的字符
	 * @param x 绘制X坐标
	 * @param y 绘制Y坐标
	 * @param outline 描边颜色
	 * @param color 文字颜色
	 * @param anchor 锚点
	 */
	private static void drawOutlinedText(Graphics g, String s, int x, int y, int outline, int color, int anchor) {
		// The outline is the text drawn one pixel up-left and one pixel down-right in the outline
		// colour, with the text itself drawn on top.
		g.setColor(outline);
		g.drawString(s, x - 1, y - 1, anchor);
		g.drawString(s, x + 1, y + 1, anchor);
		g.setColor(color);
		g.drawString(s, x, y, anchor);
	}

	/**
	 * 构建渐变颜色
	 * @param colorStart 开始颜色值
	 * @param colorEnd 结束颜色值
	 * @param steps 渐变步数
	 * @return 渐变结果
	 */
	private static int[] buildGradient(int steps, int colorStart, int colorEnd) 
	{
		// Splits both colours into 8-bit channels and steps each channel in hundredths to keep
		// integer precision. Entry 0 is the start colour, the last entry is the end colour, and
		// the entries between are interpolated. With 12 steps from 0x304860 to 0x193042, red goes
		// from 48 to 25, so s_r is -2300 / 10 = -230 and entry 1 has red 48 - 2 = 46.
		int ith = 0;
		int start_r = colorStart >> 16;
		int start_g = colorStart >> 8 & 255;
		int start_b = colorStart & 255;
		int end_r = colorEnd >> 16;
		int end_g = colorEnd >> 8 & 255;
		int end_b = colorEnd & 255;
		int s_r = (100 * (end_r - start_r)) / (steps - 2);
		int s_g = (100 * (end_g - start_g)) / (steps - 2);
		int s_b = (100 * (end_b - start_b)) / (steps - 2);
		int ret[] = new int[steps];
		ret[ith++] = colorStart;
		ret[steps - 1] = colorEnd;
		for (int i = 1; i < steps - 1; i++) {
			int nr = start_r + (i * s_r) / 100;
			int ng = start_g + (i * s_g) / 100;
			int nb = start_b + (i * s_b) / 100;
			ret[ith++] = nr << 16 | ng << 8 | nb;
		}
		return ret;
	}

	/**
	 * 键盘按键.把软键和方向键转换为内部键值
	 * @param code 按键值
	 */
	protected void keyPressed(int code) {
		// Arrow and fire actions become -501 to -505, except when they come from keypad 2, 4, 6, 8
		// or 5, which keep their own codes.
		keyCode = code;
		// The left and right soft keys (-6 and -7) become -506 and -507.
		if(keyCode == -6){
			keyCode = -506;
		}else if(keyCode == -7){
			keyCode = -507;
		}else {
			try 
			{
				// gameAction is updated only on this branch; for soft keys it keeps its previous
				// value, normally the -9999 that paint sets.
				gameAction = getGameAction(keyCode);
			} catch (Exception e) {
				e.printStackTrace();
			}
			switch (gameAction) {
				case Canvas.LEFT:
					if (keyCode != Canvas.KEY_NUM4) {
						keyCode = -503;
					}
					break;
				case Canvas.RIGHT:
					if (keyCode != Canvas.KEY_NUM6) {
						keyCode = -504;
					}
					break;
				case Canvas.UP:
					if (keyCode != Canvas.KEY_NUM2) {
						keyCode = -501;
					}
					break;
				case Canvas.DOWN:
					if (keyCode != Canvas.KEY_NUM8) {
						keyCode = -502;
					}
					break;
				case Canvas.FIRE:
					if(keyCode != Canvas.KEY_NUM5){
						keyCode = -505;
					}
				default:
					break;
			}
		}
	}

	/**
	 * 点击屏幕事件.
	 * @param x 点的X坐标
	 * @param y 点的Y坐标
	 */
	protected void pointerPressed(int x, int y) {
		pointerDown = true;
		pointerX = x;
		pointerY = y;
	}

	/**
	 * 处理按键后的页面状态更新
	 */
	protected abstract void updateState();

	/**
	 * 关闭页面时触发该事件
	 */
	public abstract void onDeactivate();

	/**
	 * 页面激活时的处理事件
	 */
	public abstract void onActivate();

	/**
	 * 画布接送到系统命令时.会更改数据
	 * @param s 命令文本
	 */
	public abstract void handleText(String s);

	/**
	 * 显示对话框
	 * @param text 对话框显示的文字
	 * @param timeout 未使用
	 */
	public final void showHint(String text, int timeout) {
		// Sets the soft keys to labels 0 and 1, the pair that the hint branch of paint acts on,
		// and saves the old pair so it can be restored. The text is wrapped to the screen width
		// less 20.
		setSoftKeys((byte) 0, (byte) 1);
		hintLines = TextUtil.wrapText(text, smallFont, screenWidth - 20);
		hintVisible = true;
	}

	/**
	 * 绘制对话框
	 * @param g 描画句柄
	 */
	private void drawHintBox(Graphics g) {
		// The height allows one row of lineHeight+2 per text line, one extra row, and 2 pixels for
		// the border lines, and the box sits right above the footer. With lineHeight 14 and two
		// lines, the height is 16*3+2 = 50.
		int h = (lineHeight + 2) * (hintLines.length + 1) + 2;
		int y = screenHeight - h - footerHeight;

		g.setColor(0x0A2A44);
		g.drawLine(0, y, screenWidth, y);
		y++;
		g.setColor(0x255D8C);
		g.drawLine(0, y, screenWidth, y);
		y++;
		drawGradientBar(g, 0, y, screenWidth, h - 2, hintGradient);
		int textY = y + (lineHeight + 2) / 2;
		for (int i = 0; i < hintLines.length; i++) {
			// The first line gets a prefix and starts at x 12; the following lines are indented to
			// 24.
			if (i == 0) {
				drawOutlinedText(g, "\u63d0\u793a : " + hintLines[i], 12, textY, 0x5E4300, 0xFFE62A, Graphics.TOP | Graphics.LEFT);
			} else {
				drawOutlinedText(g, hintLines[i], 24, textY, 0x5E4300, 0xFFE62A, Graphics.TOP | Graphics.LEFT);
			}
			textY += lineHeight + 2;
		}
	}
	
	/**
	 * run stops once running is false, and clearing initialized makes Session.startWorker call
	 * onActivate again on the next start. The colour tables are dropped, so paint needs them
	 * rebuilt by initLayout before it draws again.
	 */
	protected final void shutdown() {
            running = false;
            initialized = false;
            hintVisible = false;
            Session.isLoading=false;
            hintLines = null;
            // Clears the static image list shared by all screens, then sets it to null; a later call
            // finds it null and throws.
            images.removeAllElements();
            images=null;
            titleGradient = null;
            headerGradient = null;
  			progressGradient = null;
  			hintGradient = null;
            barGradient = null;
            bodyGradient = null;
	}
}
