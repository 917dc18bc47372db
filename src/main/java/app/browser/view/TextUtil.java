/*
 * Text helpers that measure with a given Font or split on '&': truncating to a width, wrapping
 * into lines, splitting into non-empty parts, and building a run of asterisks. The array helpers
 * grow their result as needed and finally shrink it with resizeArray, so its length equals the
 * number of lines or parts found.
 */
package app.browser.view;

import javax.microedition.lcdui.Font;

/**
 * 文字处理辅助类.主要包括文字拆分宽度计算
 */
public final class TextUtil {
	
	/**
	 * 生成指定个数的*号.用于密码
	 * @param len 长度
	 * @return *号字符串
	 */
	public static String stars(int len) {
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < len; i++)
		{
			sb.append('*');
		}
		return sb.toString();
	}
	
	/**
	 * 按最大宽度截取字符串.
	 * @param txt 要截取的字符串
	 * @param w 最大宽度
	 * @param f 字体风格
	 * @return 截取后的字符串
	 */
	public static String truncateToWidth(String txt, int w, Font f) {
		// Keeps the longest prefix whose summed character widths fit in w; the first character
		// that would go past it stops the loop, and empty text gives an empty string.
		char[] chars = txt.toCharArray();
		StringBuffer sb = new StringBuffer();
		int width = 0;
		int i = 0;
		while( i < chars.length){
			width += f.charWidth(chars[i]);
			if(width <= w)
			{
				sb.append(chars[i]);
				i++;
			}
			else
			{
				break;
			}
		}
		return sb.toString();
	}
	
	/**
	 * 拆分字符串为字符串数组,以字符&为拆分标志.
	 * 主要用于拆分URL中的参数
	 * @param txt 字符串
	 * @param propStart 未使用
	 * @return 字符串数组
	 */
	public static String[] split(String txt, char propStart) 
	{
		// Empty parts from leading, trailing or doubled '&' are dropped; the array starts at 6 and
		// grows by 3. For example, "a=1&&b=2&" gives ["a=1", "b=2"], and empty text gives a
		// zero-length array.
		String items[] = new String[6];
		char[] chars = txt.toCharArray();
		int index = 0;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == '&') {
				if (sb.length() > 0) {
					if (index == items.length) {
						items = resizeArray(items, index + 3);
					}
					items[index] = sb.toString();
					index++;
					sb.delete(0, sb.length());
				}
			} else {
				sb.append(chars[i]);
			}
		}

		if (sb.length() > 0) {
			if (index == items.length) {
				items = resizeArray(items, index + 1);
			}
			items[index] = sb.toString();
			index++;
		}
		if(index < items.length)
		{
			items = resizeArray(items, index);
		}
		return items;
	}

	/**
	 * 根据最大宽度对字符串换行.
	 * @param txt 要换行的字符串
	 * @param f 字体风格
	 * @param maxWidth 换行宽度
	 * @return 返回换行后的字符串数组
	 */
	public static String[] wrapText(String txt, Font f, int maxWidth) {
		String items[] = new String[3];
		char[] chars = txt.toCharArray();
		int index = 0;
		int width = 0;
		StringBuffer sb = new StringBuffer();
		// A character starts a new line when the running width would reach maxWidth, so each line
		// stays strictly narrower. The method returns null if a single character is wider than
		// maxWidth, and empty text gives a zero-length array.
		for (int i = 0; i < chars.length; i++) {
			width += f.charWidth(chars[i]);
			if (width < maxWidth) {
				sb.append(chars[i]);
			} else {
				width = f.charWidth(chars[i]);
				if (width > maxWidth) {
					return null;
				}
				if (index == items.length) {
					items = resizeArray(items, index + 3);
				}
				items[index] = sb.toString();
				index++;
				sb.delete(0, sb.length());
				sb.append(chars[i]);
			}
		}

		if (sb.length() > 0) {
			if (index == items.length) {
				items = resizeArray(items, index + 1);
			}
			items[index] = sb.toString();
			index++;
		}
		if(index < items.length)
		{
			items = resizeArray(items, index);
		}
		return items;
	}

	/**
	 * 重置数组的大小.将原来数组的内容重新赋值近新的数组
	 * @param from 要重置大小的数组
	 * @param len 新数组的长度
	 * @return 重置大小后的新数组
	 */
	private static String[] resizeArray(String from[], int len) {
		String temp[];
		// Copies through a temporary array into a new array of length len, keeping the first
		// min(len, old length) entries; an equal length returns the same array.
		if (len < from.length) {
			temp = new String[len];
			int i = 0;
			while(i < len)
			{
				temp[i] = from[i];
				i++;
			}

			from = new String[temp.length];
			i = 0;
			while(i < len)
			{
				from[i] = temp[i];
				i++;
			}
			temp = null;
		} else if (len > from.length) {
			temp = new String[from.length];
			int i = 0;
			while(i < from.length)
			{
				temp[i] = from[i];
				i++;
			}

			from = new String[len];
			i = 0;
			while(i < temp.length)
			{
				from[i] = temp[i];
				i++;
			}
			temp = null;
		}
		return from;
	}


}
