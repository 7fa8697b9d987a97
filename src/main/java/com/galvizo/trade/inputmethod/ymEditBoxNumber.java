/*
 * A subclass that only forwards its constructor to ymEditBox and inherits everything else.
 */
package com.galvizo.trade.inputmethod;

import android.content.Context;
import android.util.AttributeSet;

class ymEditBoxNumber extends ymEditBox
{
	public ymEditBoxNumber(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
