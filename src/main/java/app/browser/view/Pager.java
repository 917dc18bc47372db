/*
 * Records the top y coordinate of each laid-out line in order, in an int array that grows as
 * needed.
 */
package app.browser.view;

/**
 * 页面各行的起始纵坐标. 第n个记录就是第n行的顶部.
 */
public final class Pager
{
	private int[] offsets = new int[16];
	private int count;

	public void addLine(int y)
	{
		if (count == offsets.length)
		{
			// When the array is full it doubles, 16 to 32 to 64, keeping the entries recorded so
			// far.
			int[] more = new int[count * 2];
			System.arraycopy(offsets, 0, more, 0, count);
			offsets = more;
		}
		offsets[count++] = y;
	}

	public void clear()
	{
		count = 0;
	}

	public int count()
	{
		return count;
	}

	public int offsetAt(int line)
	{
		return offsets[line];
	}
}
