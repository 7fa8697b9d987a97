/*
 * Pairs an integer with a text string in two package-visible fields.
 */
package cn.galvizo.ctrl;

public final class ImageItem
{

	public ImageItem(int i, String s)
	{
		number = 0;
		text = "";
		number = i;
		text = s;
	}

	int number;
	String text;
}
