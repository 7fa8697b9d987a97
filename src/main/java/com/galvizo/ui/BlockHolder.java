/*
 * Passes the given CBlock straight to the PurchaseHelper constructor and adds nothing.
 */
package com.galvizo.ui;

import cn.galvizo.ui.CBlock;
import cn.galvizo.ui.PurchaseHelper;

public final class BlockHolder extends PurchaseHelper
{
	public BlockHolder(CBlock block)
	{
		super(block);
	}
}
