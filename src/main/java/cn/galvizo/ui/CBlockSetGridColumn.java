/*
 * A block subclass that holds a grid column count, 0 by default, with only the attribute-set
 * constructor.
 */
package cn.galvizo.ui;

import android.content.Context;
import android.util.AttributeSet;

public class CBlockSetGridColumn extends CBlock {
	int columns=0;
    public  CBlockSetGridColumn(Context ctx, AttributeSet attrs) {
	    super(ctx, attrs);	
    }
}
