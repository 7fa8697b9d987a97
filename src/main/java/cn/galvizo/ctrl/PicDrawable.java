/*
 * The contract for objects that draw themselves onto a supplied Canvas.
 */
package cn.galvizo.ctrl;

import android.graphics.Canvas;

public interface PicDrawable
{

	void draw(Canvas canvas);
}
