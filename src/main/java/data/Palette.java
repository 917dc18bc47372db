/*
 * Holds five packed 0xRRGGBB colours in a shared static array.
 */
package data;

public final class Palette
{
	public static final int colors[] = {
		0x41AF3C,
		0x335E7A,
		0xDC540F,
		0x388FB3,
		0x8838B3
	};
}
