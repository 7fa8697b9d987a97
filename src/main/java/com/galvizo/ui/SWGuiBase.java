/*
 * Base block for these pages: it passes construction and initView on to CBlock and gives
 * subclasses an empty release hook.
 */
package com.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;

import cn.galvizo.ui.CBlock;

public class SWGuiBase extends CBlock {

	public void initView() {
		super.initView();
	}

	public void release() {
		
	}

	public SWGuiBase(Context context) {
		super(context);
	}

	public SWGuiBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
