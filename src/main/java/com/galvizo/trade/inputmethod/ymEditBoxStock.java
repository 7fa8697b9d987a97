/*
 * A subclass that only forwards its constructor to ymEditBox and inherits everything else.
 */
package com.galvizo.trade.inputmethod;

import android.content.Context;
import android.util.AttributeSet;

//扩展定义界面 
class ymEditBoxStock extends ymEditBox
{
	public ymEditBoxStock(Context context, AttributeSet attrs)
	{
		super(context, attrs);		
	}
}
