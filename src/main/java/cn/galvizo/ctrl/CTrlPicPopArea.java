/*
 * Provides a popup panel whose grid and label steps are all empty, so onDraw paints only what the
 * area renderer draws, with no frame.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class CTrlPicPopArea extends CTrlPicAreaAbstract
{

    public CTrlPicPopArea(Context mContext)
    {
        super(mContext);
    }

    public CTrlPicPopArea(Context mContext, AttributeSet attrs)
    {
        super(mContext, attrs);
    }

    @Override
    protected final void drawContent(Canvas dc)
    {
        // Without a renderer, nothing is drawn here.
        if (this.areaRenderer != null)
        {
            this.areaRenderer.draw(dc);
        }
    }

    @Override
    protected final void drawGrid(Canvas dc)
    {

    }

    @Override
	protected final void drawRightLabels(Canvas dc) {
	}

    @Override
	protected final void drawLeftLabels(Canvas dc) {
	}

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }
}
