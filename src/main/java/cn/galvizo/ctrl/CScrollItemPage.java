/*
 * A LinearLayout subclass that only passes its constructors through, so it behaves exactly like
 * LinearLayout.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CScrollItemPage extends LinearLayout
{

	public CScrollItemPage(Context c)
	{
		super(c);
	}
	public CScrollItemPage(Context c, AttributeSet a)
	{
		super(c, a);
	}
}
