package app.browser.view;

import javax.microedition.lcdui.Graphics;

/**
 * 页面元素基类. 标签被解析成Element并由其自身完成绘制.
 */
public abstract class Element {

	/** 支持的标签名. */
	public final static String tags[];

	static
	{
		// An element's tagIndex is a position in this array, e.g. 8 is "partline", the value
		// Divider passes as type.
		tags = new String[]{"a", "input", "button", "cache", "br","img", "tab", "return", "partline", "blank","redirect","struct"};
	}

	/**
	 * 能否获取焦点.
	 */
	public boolean selectable;

	/**
	 * 焦点的索引. 不可选时为-1
	 */
	public int selectedIndex;

	/**
	 * 对应标签的索引.
	 */
	public int tagIndex;

	/**
	 * 显示类型或种类.
	 */
	public byte type;

	/**
	 * 绘制范围的右边界.
	 */
	public int right;

	/**
	 * 最下边.
	 */
	public int bottom;

	/**
	 * 元素的X开始位置.
	 */
	public int x;

	/**
	 * 元素的Y开始位置.
	 */
	public int y;

	/**
	 * 内容区顶部的Y坐标.
	 */
	public static int contentTop;

	/**
	 * 填充高度.
	 */
	public static int paddingY;

	/**
	 * 描写的X坐标.
	 */
	public int drawX;

	/**
	 * 描写的Y坐标.
	 */
	public int drawY;

	/**  浅色 */
	public static int colorLight = 0xBFDFF8;
	/**  深色 */
	public static int colorDark = 0xFDC689;

	/** 正文 */
	public static int colorText = 0x86B9E6;

	public static int colorSelected = 0x0D3558;
	public static int colorHighlight = 0xF7640A;
	
	public static int colorSurface = 0xB2D1ED;
	
	public static int colorAccent = 0x78D1FF;

	public static int colorBackground = 0x155183;
	public static int colorPanel = 0x155183;
	
	/** link */
	public static int colorLink = 0x8DD4FF;

	/** 白色 */
	public static int colorWhite = 0xFFFFFF;
	/**  蓝色 */
	public static int colorBlue = 0xFF;

	/**
	 * 元素构造方法
	 * @param type 显示类型
	 * @param tagIndex 标签索引
	 * @param selectable 能否获取焦点
	 * @param selectedIndex 焦点的索引, 不可选时忽略
	 */
	public Element(byte type, int tagIndex, boolean selectable, int selectedIndex) {
		this.type = type;
		this.tagIndex = tagIndex;
		this.selectable = selectable;
		// Non-selectable elements always get selectedIndex -1, whatever was passed.
		if (this.selectable) {
			this.selectedIndex = selectedIndex;
			return;
		}
		this.selectedIndex = -1;
	}

	/**
	 * 设置位置和绘制范围
	 * @param x X开始位置
	 * @param y Y开始位置
	 * @param right 右边界
	 * @param bottom 最下边
	 */
	public final void setBounds(int x, int y, int right, int bottom) {
		this.x = x;
		this.y = y;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * 设置位置
	 * @param x X开始位置
	 * @param y Y开始位置
	 */
	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * 绘制元素.
	 * @param g 句柄
	 */
	public abstract void draw(Graphics g);
}
